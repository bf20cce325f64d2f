/*
 * Activity that lets a user either bind an existing card, entering a card number (typed or read by
 * CaptureCardActivity) plus an ID, or request a new card with an ID alone. Both dialogs send their
 * request through the user API with the one shared cardCallback. That callback closes whichever
 * dialog field is still set, records an Adjust event and, on success, forwards password, email,
 * nif and promo to FinishRegisterActivity, adding a Gson-serialized user when the response holds a
 * result object. The two dialog fields also mark which flow is running: each is set when its
 * dialog opens and nulled when it closes, and the callback branches on which one is non-null.
 * onCreate must run before any dialog opens, because it reads the intent extras, creates the
 * progress dialog and loads the saved user whose token goes with each request.
 */
package es.sydenor.app.core.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import es.sydenor.app.R;
import es.sydenor.app.api.services.UserApiInterface;
import es.sydenor.app.model.Advertiser;
import es.sydenor.app.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import androidx.core.app.ActivityCompat;
import unnamed.AdjustEventTokens;
import unnamed.PreferenceHelper;
import unnamed.CommonUtils;
import unnamed.DniValidator;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;
import unnamed.NieValidator;

public class GetCardActivity extends AppCompatActivity {

    @BindView(R.id.text_thanks_for_register)
    public TextView mTextThanksForRegister;
    @BindView(R.id.text_jump)
    public TextView mTextJump;

    /**
     * Non-null means that flow's dialog was opened and not yet cleared; cardCallback checks each
     * field on its own, so if both were set both branches would run, firing two Adjust events or
     * two advertiser dialogs.
     */
    public Dialog syncCardDialog = null, requestCardDialog = null;
    /**
     * Created in onCreate and reused for every request; shown only before calls sent with a
     * 9-character NIF, and dismissed by both callback paths if it is still showing.
     */
    public ProgressDialog progressDialog;

    /**
     * Reassigned to the sync dialog's card field each time that dialog opens, so it stays null
     * until the first sync dialog. cardCallback reads it for the "card_no" extra, and
     * onActivityResult writes the scanned number into it.
     */
    public EditText cardNumberInput;
    /**
     * Passed to startActivityForResult when launching CaptureCardActivity; onActivityResult
     * ignores any result whose request code differs.
     */
    public int cardRequestCode = 1000; //QR Scanning code
    public String password;
    public String email;
    /**
     * Set by the dialogs to the ID with spaces removed, and only after it passes DniValidator or
     * NieValidator; it stays null until then.
     */
    public String nif;
    /**
     * Boxed Boolean filled from the "promo" extra, which defaults to false, and forwarded
     * unchanged on every navigation to FinishRegisterActivity.
     */
    public Boolean promo;
    /**
     * Read from the "frommain" extra; when true, the register texts are hidden and the skip link
     * returns to the previous screen instead of moving on.
     */
    public boolean fromMain = false;;

    /**
     * Loaded in initViews; its token is sent with each card request, and an empty string is sent
     * in its place when no user is saved.
     */
    public User currentUser;

    /**
     * Static accessors that take the activity explicitly; the anonymous listeners and the callback
     * use them to reach the instance fields.
     */
    public static String getNif(GetCardActivity activity) {
        return activity.nif;
    }

    /**
     * Stores the value on the activity and returns that same value, so a caller can assign and use
     * it in one expression.
     */
    public static String setNif(GetCardActivity activity, String nif) {
        activity.nif = nif;
        return nif;
    }

    public static User getCurrentUser(GetCardActivity activity) {
        return activity.currentUser;
    }

    public static Callback getCardCallback(GetCardActivity activity) {
        return activity.cardCallback;
    }

    public static int getCardRequestCode(GetCardActivity activity) {
        return activity.cardRequestCode;
    }

    public static String getPassword(GetCardActivity activity) {
        return activity.password;
    }

    public static String getEmail(GetCardActivity activity) {
        return activity.email;
    }

    public static Boolean getPromo(GetCardActivity activity) {
        return activity.promo;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every layout
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.btn_vinculate)
    public void doVinculate(View view) {
        CommonUtils.ClickGuard.debounceClick(view);
        // The activity owns the dialog window, while the application context is only passed along
        // and is not used inside the sync dialog itself.
        showSyncCardDialog(this, getApplicationContext());
    }

    @OnClick(R.id.btn_get_card)
    public void getCard(View view) {
        CommonUtils.ClickGuard.debounceClick(view);
        showGetCardDialog(this, getApplicationContext());
    }

    @OnClick(R.id.layout_jump)
    public void jumpCardStuff(View view) {
        CommonUtils.ClickGuard.debounceClick(view);
        // From the main screen, skipping just goes back; otherwise registration continues with an
        // empty nif and neither the "sync_card" nor the "request_card" flag.
        if(fromMain)
            onBackPressed();
        else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), FinishRegisterActivity.class);
            intent.putExtra("password_user", password);
            intent.putExtra("email", email);
            intent.putExtra("nif", "");
            intent.putExtra("promo", promo);
            startActivity(intent);
        }
    }

    /**
     * Shared by requestCard and syncCard; it tells the two flows apart only through which dialog
     * field is still non-null when the response arrives.
     */
    public Callback<Response> cardCallback = new Callback<Response>() {

        @Override
        public void success(Response result, Response response) {

            // The body is read into a string first; a JSONException below is only printed, so no
            // screen opens, but the progress dialog is still dismissed because that step comes
            // after the try block.
            String jsonResponse = CommonUtils.readTypedInput(result.getBody());

            // Check if previously there is an opened dialog, if so, then close.
            if (syncCardDialog != null) {
                // Dismissing and nulling the field here stops a later callback or error branch
                // from treating this flow as still open.
                syncCardDialog.dismiss();
                syncCardDialog = null;
                Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.SYNC_CARD));
            }
            // Check if previously there is an opened dialog, if so, then close.
            if (requestCardDialog != null) {
                // The request dialog was already dismissed before the call but left non-null, so
                // this is where it gets cleared and its Adjust event recorded.
                requestCardDialog.dismiss();
                requestCardDialog = null;
                Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.REQUEST_CARD));
            }

            User user = new User();

            try {
                JSONObject object = new JSONObject(jsonResponse);
                // optJSONObject gives null when "result" is missing or is not an object; that case
                // opens the finish screen with "request_card" set to 1 and the nif typed in the
                // dialog.
                JSONObject result1 = object.optJSONObject("result");

                if(result1 == null) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), FinishRegisterActivity.class);
                    intent.putExtra("password_user", password);
                    intent.putExtra("email", email);
                    intent.putExtra("nif", nif);
                    intent.putExtra("request_card", 1);
                    intent.putExtra("promo", promo);
                    startActivity(intent);
                }
                else {
                    // getString throws JSONException if any of these keys is missing, which aborts
                    // navigation; image, image_tmb and facebook use optString instead, giving ""
                    // when absent.
                    String email = result1.getString("email");
                    String name = result1.getString("name");
                    String first_surname = result1.getString("first_surname");
                    String second_surname = result1.getString("second_surname");
                    String address_type = result1.getString("address_type");
                    String address_name = result1.getString("address_name");
                    String address_number = result1.getString("address_number");
                    String address_extra = result1.getString("address_extra");
                    String address_zip = result1.getString("address_zip");
                    String province = result1.getString("province");
                    String city = result1.getString("city");
                    String phone = result1.getString("phone");
                    String mobile_phone = result1.getString("mobile_phone");
                    String image = result1.optString("image");
                    // A relative path is made absolute by prefixing the API base URL, for example
                    // base plus "img/a.png"; an empty value stays empty so no URL is built.
                    if (!image.equals(""))
                        image = ApiClient.baseUrl(getApplicationContext()) + image;
                    String image_tmb = result1.optString("image_tmb");
                    if (!image_tmb.equals(""))
                        image_tmb = ApiClient.baseUrl(getApplicationContext()) + image_tmb;
                    String newsletter = result1.getString("newsletter");
                    // The locals email, promo and nif hide the fields of the same names. So the
                    // email and nif extras below carry the server's values.
                    String promo = result1.getString("promo");
                    String nif = result1.getString("nif");
                    String facebook = result1.optString("facebook");


                    // When the server sends an empty email, the email received through the intent
                    // is used for both the user object and the extra.
                    if (email.isEmpty())
                        email = getEmail(GetCardActivity.this);

                    user.setEmail(email);
                    user.setName(name);
                    user.setFirst_surname(first_surname);
                    user.setSecond_surname(second_surname);
                    user.setAddress_type(address_type);
                    user.setAddress_name(address_name);
                    user.setAddress_number(address_number);
                    user.setAddress_extra(address_extra);
                    user.setAddress_zip(address_zip);
                    user.setProvince(province);
                    user.setCity(city);
                    user.setPhone(phone);
                    user.setMobile_phone(mobile_phone);
                    user.setImage(image);
                    user.setImage_tmb(image_tmb);
                    user.setNewsletter(newsletter);
                    user.setPromo(promo);
                    // The token comes from the stored preference "pref_token_user", defaulting to
                    // "" when that preference is absent.
                    user.setToken(PreferenceHelper.getString (getApplicationContext(), "pref_token_user", ""));
                    user.setNif(nif);
                    user.setFacebook(facebook);
                    // The whole user is serialized with Gson so the finish screen can rebuild it
                    // from the "json_user" string extra.
                    String jsonUser = new Gson().toJson(user);
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), FinishRegisterActivity.class);
                    intent.putExtra("password_user", password);
                    intent.putExtra("email", email);
                    intent.putExtra("nif", nif);
                    intent.putExtra("sync_card", 1);
                    // The card number is taken from the sync dialog's field, trimmed, so
                    // surrounding spaces never reach the finish screen.
                    intent.putExtra("card_no", cardNumberInput.getText().toString().trim());
                    intent.putExtra("json_user", jsonUser);
                    // GetCardActivity.this.promo reaches past the String local to send the
                    // activity's Boolean field, not the server's promo text.
                    intent.putExtra("promo", GetCardActivity.this.promo);

                    startActivity(intent);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {

            // With no HTTP response, as on a network failure, no dialog is shown and only the
            // progress dialog is dismissed.
            if(error.getResponse() != null) {
                // The error body is read and discarded.
                CommonUtils.readTypedInput(error.getResponse().getBody());

                // Status 403 logs the user out; 500 shows a generic server error; statuses not
                // handled below only dismiss the progress dialog.
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout (GetCardActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(GetCardActivity.this, getApplicationContext(), getResources().getString(R.string.server_error));
                } else if (error.getResponse().getStatus() == 405) {

                    // Check if previously there is an opened dialog, if so, then close.
                    if (syncCardDialog != null) {
                        syncCardDialog.dismiss();
                        syncCardDialog = null;
                        // For 405, both flows show the advertiser dialog with the
                        // not-registered-cardholder message and an empty second text.
                        showAdvertiserDialog (GetCardActivity.this, getApplicationContext(), getString(R.string.user_not_register_cardholder), "");
                    }
                    // Check if previously there is an opened dialog, if so, then close.
                    if (requestCardDialog != null) {
                        requestCardDialog.dismiss();
                        requestCardDialog = null;
                        showAdvertiserDialog (GetCardActivity.this, getApplicationContext(), getString(R.string.user_not_register_cardholder), "");
                    }

                } else if (error.getResponse().getStatus() == 404) {

                    // Check if previously there is an opened dialog, if so, then close.
                    if (syncCardDialog != null) {
                        syncCardDialog.dismiss();
                        syncCardDialog = null;
                        // For 404, only the sync flow shows a message, asking the user to review
                        // the ID; the request flow just clears its field.
                        showAdvertiserDialog (GetCardActivity.this, getApplicationContext(), getString(R.string.cardholder_alreadybind), getString(R.string.review_ID));
                    }

                    // Check if previously there is an opened dialog, if so, then close
                    if (requestCardDialog != null) {
                        requestCardDialog.dismiss();
                        requestCardDialog = null;
                    }
                } else if (error.getResponse().getStatus() == 406) {

                    // Check if previously there is an opened dialog, if so, then close.
                    if (syncCardDialog != null) {
                        syncCardDialog.dismiss();
                        syncCardDialog = null;
                        // For 406, the sync flow reports an invalid card; the request flow again
                        // closes silently.
                        showAdvertiserDialog(GetCardActivity.this, getApplicationContext(), getString(R.string.card_not_valid), getString(R.string.review_ID));
                    }
                    // Check if previously there is an opened dialog, if so, then close.
                    if (requestCardDialog != null) {
                        requestCardDialog.dismiss();
                        requestCardDialog = null;
                    }
                }

            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    // this function shows the popup dialog to get the card
    public void showGetCardDialog (final Activity thisActivity, final Context context) {

        // custom dialog
        requestCardDialog = new Dialog(thisActivity);
        // Not cancelable, so the back key does not close it; only the dismiss button and the
        // callback do.
        requestCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestCardDialog.setCancelable(false);
        requestCardDialog.setContentView(R.layout.dialog_get_card);
        TextView text = requestCardDialog.findViewById(R.id.text_my_card);
        text.setText (thisActivity.getString (R.string.get_my_card));

        // nif input
        final EditText input = requestCardDialog.findViewById(R.id.edit_nif);

        // if button is clicked, close the custom dialog
        Button buttonDismiss = requestCardDialog.findViewById(R.id.btn_dismiss_sync);
        buttonDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                // Nulling the field after dismiss stops a later callback from counting this flow
                // as open.
                requestCardDialog.dismiss();
                requestCardDialog = null;
            }
        });

        //Set OnclickListener
        Button buttonSend = requestCardDialog.findViewById(R.id.btn_request_send);
        buttonSend.setText (thisActivity.getString (R.string.get));
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                // An empty field shows the field_empty error and leaves this dialog open for
                // another try.
                if (!input.getText().toString().isEmpty()) {
                    String dniString = input.getText().toString();
                    // Spaces are removed before validation; DniValidator is tried first, then
                    // NieValidator, and if neither accepts the input the dni_not_valid error
                    // appears while the dialog stays open.
                    if (DniValidator.isValid (dniString.replace (" ", "").trim())) {
                        // Dismissed before the network check, so a missing connection or a bad
                        // length leaves the user with only a snackbar and the dialog must be
                        // reopened.
                        requestCardDialog.dismiss();
                        if(CommonUtils.isNetworkAvailable(getApplicationContext())) {
                            progressDialog.setMessage(getString(R.string.progress_loading));
                            progressDialog.setCancelable(false);

                            // Stored trimmed with inner spaces removed: "A1234 5678" (10
                            // characters) becomes "A12345678" (9), which passes the length check
                            // below.
                            setNif(GetCardActivity.this, input.getText().toString().trim().replace(" ", ""));
                            // Only a 9-character value is sent; any other length shows
                            // invalid_data and sends nothing.
                            if (getNif (GetCardActivity.this).length() == 9) {
                                progressDialog.show();
                                UserApiInterface api = ApiClient.getUserApi (getApplicationContext());
                                // Sends the saved user's token, or "" when no user is saved,
                                // together with the cleaned NIF, and gives cardCallback as the
                                // result handler.
                                api.requestCard((getCurrentUser(GetCardActivity.this) != null)
                                                ? getCurrentUser(GetCardActivity.this).getToken() : "",
                                        getNif(GetCardActivity.this), getCardCallback(GetCardActivity.this));
                            } else
                                CommonUtils.showSnackbar (GetCardActivity.this, thisActivity.getString (R.string.invalid_data));
                        }
                        else
                            CommonUtils.showSnackbar (GetCardActivity.this, getResources().getString (R.string.no_internet_connection));
                    } else if (NieValidator.isValid (input.getText ().toString ().replace (" ", "").trim ())) {
                        // Same steps as the DniValidator branch, reached only when the input fails
                        // DniValidator but passes NieValidator.
                        requestCardDialog.dismiss();
                        if (CommonUtils.isNetworkAvailable (getApplicationContext ())) {
                            progressDialog.setMessage (getString (R.string.progress_loading));
                            progressDialog.setCancelable (false);

                            setNif (GetCardActivity.this, input.getText ().toString ().trim ().replace (" ", ""));
                            if (getNif (GetCardActivity.this).length () == 9) {
                                progressDialog.show ();
                                UserApiInterface api = ApiClient.getUserApi (getApplicationContext ());
                                api.requestCard ((getCurrentUser (GetCardActivity.this) != null)
                                                ? getCurrentUser (GetCardActivity.this).getToken () : "",
                                        getNif (GetCardActivity.this), getCardCallback (GetCardActivity.this));
                            } else
                                CommonUtils.showSnackbar (GetCardActivity.this, thisActivity.getString (R.string.invalid_data));
                        } else
                            CommonUtils.showSnackbar (GetCardActivity.this, getResources ().getString (R.string.no_internet_connection));
                    } else
                        CommonUtils.showErrorDialog(GetCardActivity.this, getApplicationContext(), getResources().getString(R.string.dni_not_valid));
                } else
                    CommonUtils.showErrorDialog(thisActivity, context, thisActivity.getString (R.string.field_empty));

            }
        });

        //Show Dialog
        requestCardDialog.show();
    }

    //this function shows the popup dialog to sync the card
    public void showSyncCardDialog (final Activity thisActivity, final Context context) {

        // custom dialog
        syncCardDialog = new Dialog(thisActivity);
        // Not cancelable, like the request dialog; it stays open during the request and is closed
        // by the callback.
        syncCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        syncCardDialog.setCancelable(false);
        syncCardDialog.setContentView(R.layout.dialog_sync_card);

        // if read qr is clicked
        LinearLayout qrLayout = syncCardDialog.findViewById(R.id.layout_scan_qr);
        qrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                // check if camera permission is granted
                if (ContextCompat.checkSelfPermission(GetCardActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Without camera permission this tap only asks for it with request code 1 and
                    // does not start scanning; once it is granted, a later tap opens the scanner.
                    ActivityCompat.requestPermissions(GetCardActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass (thisActivity, CaptureCardActivity.class);
                    // The scanned number comes back through onActivityResult under cardRequestCode
                    // and is written into cardNumberInput.
                    startActivityForResult (intent, getCardRequestCode(GetCardActivity.this));
                }
            }
        });

        // setup input fields
        final EditText inputNif = syncCardDialog.findViewById(R.id.edit_nif);
        // The field is replaced each time the dialog opens, so scan results and the callback
        // always use the latest dialog's input.
        cardNumberInput = syncCardDialog.findViewById(R.id.edit_card_number);

        // if info is clicked, show qr dialog
        ImageView infoButton = syncCardDialog.findViewById(R.id.info_sync_card);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog (thisActivity, getApplicationContext());
            }
        });

        // if dismiss button is clicked
        Button buttonDismiss = syncCardDialog.findViewById(R.id.btn_dismiss_sync);
        buttonDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                syncCardDialog.dismiss();
                syncCardDialog = null;
            }
        });

        // if send button is clicked
        Button buttonSend = syncCardDialog.findViewById(R.id.btn_sync_send);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);

                // The card number must be non-blank after trimming; otherwise the insert_card
                // error shows and the dialog stays open.
                if (!cardNumberInput.getText ().toString ().trim ().isEmpty ()) {
                    String dniString = inputNif.getText().toString();
                    // The ID is validated the same way as in the request dialog, spaces removed
                    // and DniValidator tried before NieValidator, but here the dialog is not
                    // dismissed first.
                    if (DniValidator.isValid(dniString.replace(" ", "").trim())) {
                        if (!CommonUtils.isNetworkAvailable(getApplicationContext()))
                            CommonUtils.showSnackbar(GetCardActivity.this, getResources().getString(R.string.no_internet_connection));
                        else {
                            progressDialog.setMessage(getString(R.string.progress_updating));
                            progressDialog.setCancelable(false);
                            setNif (GetCardActivity.this, inputNif.getText().toString().trim().replace(" ", ""));

                            // A 9-character NIF shows the progress dialog and calls syncCard with
                            // the token, the NIF and the trimmed card number.
                            if (getNif (GetCardActivity.this).length() == 9) {
                                progressDialog.show();
                                UserApiInterface api = ApiClient.getUserApi (getApplicationContext ());

                                api.syncCard((getCurrentUser (GetCardActivity.this) != null)
                                                ? getCurrentUser (GetCardActivity.this).getToken () : "",
                                        getNif (GetCardActivity.this),
                                        cardNumberInput.getText().toString().trim(),
                                        getCardCallback(GetCardActivity.this));
                            } else {
                                // With an empty stored NIF the call still goes out, without the
                                // progress dialog; any other length shows invalid_data and sends
                                // nothing.
                                if (getNif(GetCardActivity.this).equals("")) {
                                    UserApiInterface api = ApiClient.getUserApi(getApplicationContext());
                                    api.syncCard ((getCurrentUser (GetCardActivity.this) != null)
                                                    ? getCurrentUser (GetCardActivity.this).getToken () : "",
                                            getNif(GetCardActivity.this),
                                            cardNumberInput.getText().toString().trim(),
                                            getCardCallback(GetCardActivity.this));
                                } else
                                    CommonUtils.showSnackbar(GetCardActivity.this, thisActivity.getString(R.string.invalid_data));
                            }
                        }
                    } else if (NieValidator.isValid (inputNif.getText ().toString ().replace (" ", "").trim ())) {
                        // Same steps as the DniValidator branch, reached only for input that fails
                        // DniValidator and passes NieValidator.
                        if (!CommonUtils.isNetworkAvailable(getApplicationContext()))
                            CommonUtils.showSnackbar(GetCardActivity.this, getResources ().getString(R.string.no_internet_connection));
                        else {
                            progressDialog.setMessage(getString(R.string.progress_updating));
                            progressDialog.setCancelable(false);

                            setNif(GetCardActivity.this, inputNif.getText().toString().trim().replace(" ", ""));
                            if (getNif (GetCardActivity.this).length() == 9) {
                                progressDialog.show();
                                UserApiInterface api = ApiClient.getUserApi (getApplicationContext ());

                                api.syncCard ((getCurrentUser (GetCardActivity.this) != null)
                                                ? getCurrentUser (GetCardActivity.this).getToken() : "",
                                        getNif(GetCardActivity.this),
                                        cardNumberInput.getText ().toString ().trim (),
                                        getCardCallback(GetCardActivity.this));
                            } else {
                                if (getNif(GetCardActivity.this).equals("")) {
                                    UserApiInterface api = ApiClient.getUserApi(getApplicationContext());
                                    api.syncCard((getCurrentUser (GetCardActivity.this) != null)
                                                    ? getCurrentUser (GetCardActivity.this).getToken () : "",
                                            getNif(GetCardActivity.this),
                                            cardNumberInput.getText().toString().trim(),
                                            getCardCallback(GetCardActivity.this));
                                } else
                                    CommonUtils.showSnackbar(GetCardActivity.this, thisActivity.getString(R.string.invalid_data));
                            }
                        }

                    } else
                        CommonUtils.showErrorDialog(GetCardActivity.this, getApplicationContext(), getResources ().getString(R.string.dni_not_valid));
                } else
                    CommonUtils.showErrorDialog(thisActivity, context, getString (R.string.insert_card));

            }
        });

        //Show Dialog
        syncCardDialog.show();
    }

    //this function shows the popup dialog with the qr help
    public void showHelpDialog (final Activity thisActivity, final Context context) {

        //custom dialog
        Dialog qrDialog = new Dialog(thisActivity);
        qrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets only the help layout's own shapes show.
        qrDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so the back key closes it; it keeps no field and has no buttons wired here.
        qrDialog.setCancelable(true);
        qrDialog.setContentView(R.layout.dialog_help_qr);

        qrDialog.show();
    }

    // returns the card number read by the capture activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner's request code with RESULT_OK is handled; a cancelled scan leaves the
        // card field unchanged.
        if(requestCode == cardRequestCode){
            if(resultCode == Activity.RESULT_OK){
                Bundle extra2 = data.getExtras();
                // A missing "card_no" extra gives null, which is skipped so any number already
                // typed is kept.
                String card_no = extra2.getString("card_no");
                if(card_no != null) {                                   // Process result if its not null
                    cardNumberInput.setText(card_no);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, since binding looks up the annotated
        // views in it.
        setContentView (R.layout.activity_get_card);
        // create instance of butterknife
        ButterKnife.bind (this);

        // A missing extra leaves password or email null, and that null is forwarded unchanged to
        // FinishRegisterActivity.
        password = getIntent().getStringExtra("password_user");
        email = getIntent().getStringExtra("email");
        fromMain = getIntent().getBooleanExtra("frommain", false);
        promo = getIntent().getBooleanExtra("promo", false);

        // Created before any dialog can open, because every send path calls setMessage on it
        // without a null check.
        progressDialog = new ProgressDialog (this);

        // Runs after binding, since initViews changes the visibility of the bound text views.
        initViews ();
    }

    public final void initViews () {
        // load the saved user
        currentUser = CommonUtils.getSavedUser (getApplicationContext ());

        /* When opened from main, the register texts are hidden */
        if (fromMain) {
            // GONE removes both texts from the layout entirely, rather than just hiding them.
            mTextThanksForRegister.setVisibility (View.GONE);
            mTextJump.setVisibility (View.GONE);
        }
    }

    // this function shows the popup dialog with the contact info of the advertiser
    public void showAdvertiserDialog (final Activity thisActivity, final Context context, String textDialog, String textDialog2) {
        //custom dialog
        final Dialog thanksDialog = new Dialog(thisActivity);
        thanksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, and it has two close controls, the close layout and the accept button, which
        // both only dismiss it.
        thanksDialog.setCancelable(true);
        thanksDialog.setContentView(R.layout.dialog_cards_advertiser);

        // The saved advertiser is read once when the dialog is built; if it is null, the phone and
        // mail icons do nothing when tapped.
        final Advertiser advertiser = CommonUtils.getSavedAdvertiser(getApplicationContext());

        TextView text = thanksDialog.findViewById(R.id.text_my_card);
        text.setText(textDialog2);

        //set dialog message
        TextView textAdv = thanksDialog.findViewById(R.id.text_advertiser);
        textAdv.setText(textDialog);

        LinearLayout closeDialog = thanksDialog.findViewById(R.id.close_advertiser_dialog);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                thanksDialog.dismiss();
            }
        });

        //Set OnclickListener
        Button buttonOk = thanksDialog.findViewById(R.id.btn_advertiser_accept);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                thanksDialog.dismiss();
            }
        });

        //dialog phone_call
        ImageView phoneAdv = thanksDialog.findViewById(R.id.img_phone_adv);
        phoneAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advertiser != null) {
                    CommonUtils.ClickGuard.debounceClick(v);
                    // ACTION_CALL dials straight away and needs CALL_PHONE; without that
                    // permission, this tap only requests it with code 1 and places no call.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+advertiser.getPhone()));
                    if (ContextCompat.checkSelfPermission (thisActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions (thisActivity, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    else {
                        // Once permission is granted, the call starts only if some activity can
                        // handle the intent, so a device with no dialer ignores the tap.
                        if (callIntent.resolveActivity (getPackageManager ()) != null)
                            startActivity (callIntent);
                    }
                }
            }
        });

        //dialog send mail
        ImageView mailAdv = thanksDialog.findViewById(R.id.img_mail_adv);
        mailAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advertiser != null) {
                    CommonUtils.ClickGuard.debounceClick(v);
                    // Uri.fromParts builds a mailto URI from the advertiser's address; the subject
                    // comes from a string resource, the body is empty, and a chooser lets the user
                    // pick the mail app.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", advertiser.getEmail(), null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_adv_subject));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.share)));
                }
            }
        });
        //Show Dialog
        thanksDialog.show();
    }
}
