/*
 * Runs the screen where the saved user asks for an advance of a given quantity. onCreate sets the
 * layout, binds the views with ButterKnife, creates the progress dialog and then runs setupViews,
 * which loads the saved user whose token every request needs. A tap on the ask button checks the
 * connection and the quantity, shows a progress dialog the user cannot cancel, and sends the
 * quantity with requestCallback. That callback either clears the field and shows a success dialog,
 * or reports the HTTP error, and both of its branches end by closing the progress dialog.
 */
package es.sydenor.app.core.requests.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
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
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AskAdvanceActivity extends FragmentActivity {

    @BindView(R.id.image_background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.edit_quantity)
    public EditText mEditQuantity;
    @BindView(R.id.button_ask)
    public Button mButtonAsk;

    // Model Data
    public Context context;
    /**
     * Shared between askAdvance, which shows it, and both callback branches, which dismiss it only
     * while it is still showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Set in setupViews; askAdvance reads its token for each request, so setupViews has to run
     * before any tap.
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

        // The layout must be set before ButterKnife.bind, which looks the bound views up in it,
        // and setupViews then uses those views, so these steps keep this order.
        setContentView(R.layout.activity_ask_advance);
        // Butter Knife
        ButterKnife.bind(this);

        // ProgressDialog
        progressDialog = new ProgressDialog(this);
        context = this;

        setupViews();
    }


    public final void setupViews() {
        // Header
        mImageBackgroundHeadbar.setImageResource(R.drawable.app_header);
        user = CommonUtils.getSavedUser(getApplicationContext());
        mTitleCategory.setText(R.string.menu_ask_advance);
        mTitleCategory.setTextColor(getResources().getColor(R.color.text_headbar_title));
    }

    /**
     * Any text that is not a valid int counts as below the minimum: "99", "abc", "12.5" and
     * "3000000000" return true, while "100" returns false.
     */
    private static boolean isBelowMinimum(String quantity) {
        try {
            return Integer.parseInt(quantity) < 100;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    @OnClick(R.id.back_bar_button)
    public void goBack(View view) {
        finish();
    }

    @OnClick(R.id.button_ask)
    public void askAdvance(View view) {
        // A second guard against repeated taps, on top of the debouncing listener that calls this
        // method.
        CommonUtils.ClickGuard.debounceClick(view);

        if(CommonUtils.isNetworkAvailable(getApplicationContext())) {
            // 1) Check all needed data
            String quantity = mEditQuantity.getText().toString().trim();
            // Quantity has to be a number >= 100
            if (quantity.equals("") ||
                    isBelowMinimum(quantity)) {
                // Empty input, a value under 100 such as 99, or a number too long for an int stops
                // here with an error dialog; no request is sent.
                CommonUtils.showErrorDialog(this, getApplicationContext(), getResources().getString(R.string.error_no_data));
                return;
            }
            // The dialog cannot be cancelled, so only the dismiss calls in requestCallback close
            // it.
            progressDialog.setMessage(getString(R.string.generic_request_in_progress));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Main request
            ApiClient.getRequestApi(getApplicationContext()).requestSalary(
                    user.getToken(),
                    quantity,
                    requestCallback);
        }
        else {
            // Without a connection nothing is sent and the quantity field keeps its text.
            CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.generic_request_no_internet));
        }
    }



    // ////////////////////////////////// //
    // RETROFIT CALLBACKS - Request Callback  //
    // ////////////////////////////////// //

    public Callback<Response> requestCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            // response from request
            String jsonResponse = CommonUtils.readTypedInput(result.getBody());
            try {
                // The parsed object is thrown away; parsing only checks that the body is JSON. A
                // body that is not JSON jumps to the catch, so the field keeps its text and no
                // success dialog appears.
                new JSONObject(jsonResponse);

                // 1) clear fields
                mEditQuantity.setText("");

                // 2) SHOW SUCCESS POPUP
                CommonUtils.showTrackedDialog(AskAdvanceActivity.this, getApplicationContext(), getString(R.string.menu_ask_advance),
                        getString(R.string.pay_request_success));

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
            if(retrofitError != null && retrofitError.getResponse() != null) {
                CommonUtils.readTypedInput(retrofitError.getResponse().getBody());
                // A 403 ends the session through CommonUtils.logout, and 400 and 500 each show an
                // error dialog. Any other status, or an error with no response, shows nothing but
                // still closes the progress dialog below.
                if(retrofitError.getResponse().getStatus()==403) {
                    CommonUtils.logout(AskAdvanceActivity.this);
                }
                else if(retrofitError.getResponse().getStatus()==400) {
                    //400: BAD REQUEST
                    CommonUtils.showErrorDialog(AskAdvanceActivity.this, getApplicationContext(), getResources().getString(R.string.error_no_data));
                }
                else if(retrofitError.getResponse().getStatus()==500){
                    CommonUtils.showErrorDialog(AskAdvanceActivity.this, getApplicationContext(), getResources().getString(R.string.error_internal_error));
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };
}
