/*
 * Runs the screen that shows the saved user's current bank account as an IBAN and sends a request
 * to change it. initScreen loads the saved user and attaches the IBAN field listeners. If the
 * device is online, it then fetches the current account with bankAccountCallback behind a progress
 * dialog that cannot be cancelled. askChange sends the text of mEditCC with changeCallback, while
 * the six other inputs are only reset by clearInputs. Both callbacks share progressDialog and
 * close it at the end of each branch, and a 403 from either one logs the user out.
 */
package es.sydenor.app.core.requests.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import nl.garvelink.iban.IBAN;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ChangeCheckingAccountActivity extends FragmentActivity {

    @BindView(R.id.image_background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    /**
     * Filled by bankAccountCallback with the parsed IBAN's string form; it stays as the layout
     * left it if the fetch fails or is never made.
     */
    @BindView(R.id.current_number)
    public TextView mCurrentNumber;
    /**
     * The IBAN input, and the only input that isFormFilled and askChange read.
     */
    @BindView(R.id.edit_cc)
    public EditText mEditCC;
    @BindView(R.id.edit_ci1)
    public EditText mEditCI1;
    @BindView(R.id.edit_ci2)
    public EditText mEditCI2;
    @BindView(R.id.edit_cc1)
    public EditText mEditCC1;
    @BindView(R.id.edit_cc2)
    public EditText mEditCC2;
    @BindView(R.id.edit_cc3)
    public EditText mEditCC3;
    @BindView(R.id.edit_cc4)
    public EditText mEditCC4;
    @BindView(R.id.button_ask)
    public Button mButtonAsk;

    // Model Data
    public Context context;
    /**
     * Shared by the account fetch and the change request; each callback closes it only while it is
     * still showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Loaded in initScreen before the fetch that needs its token; askChange reads the same token.
     */
    public User user;


    // //////////////// //
    // ACTIVITY METHODS //
    // //////////////// //

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate, makes every resource on this screen resolve through
        // ViewPumpContextWrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind finds the views, and initScreen then uses
        // them, so these steps keep this order.
        setContentView(R.layout.activity_change_checking_account);
        // Butter Knife
        ButterKnife.bind(this);

        // ProgressDialog
        progressDialog = new ProgressDialog(this);
        context = this;

        initScreen();
    }


    public final void initScreen() {
        // Headbar Header
        mImageBackgroundHeadbar.setImageResource(R.drawable.app_header);
        // Must be read before the fetch below, which sends user.getToken().
        user = CommonUtils.getSavedUser(getApplicationContext());
        mTitleCategory.setText(R.string.cc_screen_title);
        mTitleCategory.setTextColor(getResources().getColor(R.color.text_headbar_title));

        // The listeners are attached before any text is set, so every later change to mEditCC goes
        // through them.
        setupInputListeners();
        // Load the current bank account
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

            progressDialog.setMessage(getString(R.string.cc_request_getting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Request bank account
            ApiClient.getBankApi(context).getBankAccount(
                    user.getToken(),
                    bankAccountCallback);
        } else {
            // Offline, the current account is never fetched and no retry follows.
            CommonUtils.showErrorDialog(ChangeCheckingAccountActivity.this, getApplicationContext(), getString(R.string.generic_request_no_internet));
        }
    }


    @OnClick(R.id.back_bar_button)
    public void goBack(View view) {
        finish();
    }

    @OnClick(R.id.button_ask)
    public void askChange(View view) {
        CommonUtils.ClickGuard.debounceClick(view);
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            // 1) Check all needed data
            if (!isFormFilled()) {
                // An empty IBAN stops here with no request and no progress dialog.
                CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.error_no_filled));
                return;
            }
            // 2) SHOW PROGRESS DIALOG
            progressDialog.setMessage(getString(R.string.generic_request_in_progress));
            // The dialog cannot be cancelled, so only the dismiss calls in changeCallback close
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Main request
            ApiClient.getBankApi(getApplicationContext()).requestChange(
                    user.getToken(),
                    mEditCC.getText().toString(),
                    changeCallback);
        } else {
            CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.generic_request_no_internet));
        }
    }

    /**
     * Empties all seven inputs. changeCallback calls it only after a successful reply that parses
     * as JSON. Emptying mEditCC also runs afterTextChanged, which does nothing at length 0.
     */
    public void clearInputs() {
        // iban
        mEditCC.setText("");
        mEditCI1.setText("");
        mEditCI2.setText("");
        // cc
        mEditCC1.setText("");
        mEditCC2.setText("");
        mEditCC3.setText("");
        mEditCC4.setText("");
    }

    /**
     * Checks only that mEditCC is not empty and does not trim, so text made only of spaces counts
     * as filled.
     */
    public boolean isFormFilled() {
        return !mEditCC.getText().toString().isEmpty();
    }

    public final void setupInputListeners() {
        // When the field loses focus, IBAN.toPretty formats the typed text into groups of four
        // characters separated by spaces.
        mEditCC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Format iban when focus is lost
                    String iban = IBAN.toPretty(mEditCC.getText().toString());
                    // The text is rewritten only when toPretty changed it. This avoids a setText,
                    // and the TextWatcher run it triggers, for text that is already clean.
                    if (!iban.equals(mEditCC.getText().toString())) {
                        // The cursor is moved to the end of the new text and focus is dropped
                        // again after the rewrite.
                        mEditCC.setText(iban);
                        mEditCC.setSelection(mEditCC.getText().toString().length());
                        mEditCC.clearFocus();
                    }
                }
            }
        });
        // afterTextChanged runs after every change, including the setText calls made by the focus
        // listener and by clearInputs.
        mEditCC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // leave the field once the iban reaches 24 chars
                if (mEditCC.getText().length() == 24) {
                    // At exactly 24 characters, focus is dropped, which runs the focus listener
                    // above and formats the text. Twenty-four characters gain five spaces and
                    // become 29, so this branch does not fire again for the formatted text.
                    mEditCC.clearFocus();
                    mEditCC.setSelection(mEditCC.getText().toString().length());
                }
            }
        });
    }

    // ////////////////////////////////// //
    // RETROFIT CALLBACKS - changeCallback  //
    // ////////////////////////////////// //

    public Callback<Response> changeCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            // response from change request
            String jsonResponse = CommonUtils.readTypedInput(result.getBody());
            try {
                // The parsed object is thrown away; parsing only checks that the body is JSON. A
                // body that is not JSON leaves the inputs filled and shows no success dialog.
                new JSONObject(jsonResponse);

                // 1) clear fields
                clearInputs();


                // 2) SHOW SUCCESS POPUP
                CommonUtils.showTrackedDialog(ChangeCheckingAccountActivity.this, getApplicationContext(), getString(R.string.cc_screen_title),
                        getString(R.string.cc_request_success));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs whether or not parsing succeeded, so the progress dialog closes either way.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (retrofitError != null && retrofitError.getResponse() != null) {
                CommonUtils.readTypedInput(retrofitError.getResponse().getBody());
                // A 403 logs the user out, 400 and 500 show the internal-error dialog, and 405
                // shows its own message. Other statuses, or an error with no response, show
                // nothing but still close the progress dialog.
                if (retrofitError.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ChangeCheckingAccountActivity.this);
                } else if (retrofitError.getResponse().getStatus() == 400) {
                    //400: BAD REQUEST
                    CommonUtils.showErrorDialog(ChangeCheckingAccountActivity.this, getApplicationContext(), getString(R.string.error_internal_error));
                } else if (retrofitError.getResponse().getStatus() == 405) {
                    CommonUtils.showErrorDialog(ChangeCheckingAccountActivity.this, getApplicationContext(), getString(R.string.error_mail_incorrect));
                } else if (retrofitError.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(ChangeCheckingAccountActivity.this, getApplicationContext(), getResources().getString(R.string.error_internal_error));
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };


    // //////////////////////////////////////// //
    // RETROFIT CALLBACKS - bankAccountCallback //
    // //////////////////////////////////////// //

    public Callback<Response> bankAccountCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            // response from call
            String jsonResponse = CommonUtils.readTypedInput(result.getBody());
            try {
                JSONObject obj = new JSONObject(jsonResponse);
                // Only a body whose status reads as "200" updates the label; getString also turns
                // a numeric 200 into "200".
                if (obj.getString("status").equals("200")) {
                    JSONObject jsResult = obj.getJSONObject("result");
                    String cc = jsResult.getString("iban");
                    // IBAN.parse throws IllegalArgumentException for text that is not a valid
                    // IBAN. The multi-catch absorbs that along with JSON errors and leaves the
                    // label unchanged.
                    mCurrentNumber.setText(IBAN.parse(cc).toString());
                }
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (retrofitError != null && retrofitError.getResponse() != null) {
                CommonUtils.readTypedInput(retrofitError.getResponse().getBody());
                // On a failed fetch, only 403 (logout) and 500 (error dialog) get a reaction;
                // other failures only close the progress dialog.
                if (retrofitError.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ChangeCheckingAccountActivity.this);
                } else if (retrofitError.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(ChangeCheckingAccountActivity.this, getApplicationContext(), getResources().getString(R.string.error_internal_error));
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };
}
