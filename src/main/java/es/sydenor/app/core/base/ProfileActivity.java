/*
 * Shows the signed-in user's profile and lets them switch the digital ticket on or off, change the
 * password, close the session, delete the account, send an invitation email or open the edit
 * screen. On create it loads the saved user from preferences. When online, it then fetches the
 * user again from the server with the stored token, merges the reply into that user, saves it back
 * and redraws. A second request fetches the street types that turn the user's address type id into
 * a readable label. populateProfile always rebuilds the screen from the user saved in preferences,
 * so the login callback has to save before it asks for a redraw. One ProgressDialog is shared by
 * every request that shows a loading message, and each of those requests hides it when its
 * callback finishes, on success or on failure.
 */
package es.sydenor.app.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.model.User;
import es.sydenor.app.model.Via;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.PreferenceHelper;
import unnamed.TextNormalizer;
import androidx.core.content.ContextCompat;

public class ProfileActivity extends Activity {

    /**
     * Every view below is injected by ButterKnife.bind in onCreate, so these fields are null until
     * that call has run on the inflated layout.
     */
    @BindView(R.id.image_back) public ImageView mImageBack;
    @BindView(R.id.title_category) public TextView mTitleCategory;
    @BindView(R.id.text_name_user) public TextView mTextNameUser;
    @BindView(R.id.text_email_user) public TextView mTextEmailUser;
    @BindView(R.id.image_user) public ImageView mImageUser;
    @BindView(R.id.text_type_via) public TextView mTextTypeVia;
    @BindView(R.id.text_name_via) public TextView mTextNameVia;
    @BindView(R.id.text_number_via) public TextView mTextNumberVia;
    @BindView(R.id.text_extra_via) public TextView mTextExtraVia;
    @BindView(R.id.text_zip) public TextView mTextZip;
    @BindView(R.id.text_province) public TextView mTextProvince;
    @BindView(R.id.text_city) public TextView mTextCity;
    @BindView(R.id.text_phone) public TextView mTextPhone;
    @BindView(R.id.text_mobile_phone) public TextView mTextMobilePhone;
    @BindView(R.id.button_change_password) public Button mButtonChangePassword;
    @BindView(R.id.button_close_session) public Button mButtonCloseSession;
    @BindView(R.id.btn_send_invitation) public Button mBtnSendInvitation;
    @BindView(R.id.sw_digital_ticket) public Switch swDigitalTicket;

    /**
     * Current user. setupViews, populateProfile and onActivityResult replace it with the saved
     * copy. The login and digital-ticket callbacks change it in place and then serialize it back
     * to the json_user preference.
     */
    public User user;
    /**
     * Street types filled by viaTypesCallback. populateProfile looks up the user's address_type
     * among their ids. While the list is empty, the address type shows as a dash.
     */
    public ArrayList<Via> vias = new ArrayList<>();

    /**
     * Shared loading dialog for the login, password change, close-session and delete-account
     * requests. Each of those sets its own message before showing it.
     */
    public ProgressDialog progressDialog;
    /**
     * This activity, kept so anonymous callbacks can reach it through getActivityContext and pass
     * it to ApiClient.
     */
    public Context context;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so ViewPump can step
        // into view inflation for this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // setContentView must come first so the annotated views exist when ButterKnife looks them
        // up.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        context = this;

        // setupViews loads the saved user. Both requests below read the token from that user, so
        // this call must come before them.
        setupViews();

        // Offline, the screen is drawn only from the saved user. Online, it is drawn once the
        // auto-login reply has been merged and saved.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.loading_profile));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Auto-login with the stored token. It also sends the platform name, the app version
            // label and the push registration id saved under registration_id, or an empty string
            // when none is saved.
            ApiClient.getUserService(getApplicationContext()).loginAutoUser(user.getToken(), "android", "1.2.5", PreferenceHelper.getString(getApplicationContext(), "registration_id", ""), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {

                    String jsonLogin = CommonUtils.readTypedInput(result.getBody());

                    try {

                        // Each getString below throws JSONException when its key is missing. That
                        // skips the remaining setters and the save, but refreshViews still runs
                        // afterwards and draws the previously saved user.
                        JSONObject json_object = new JSONObject(jsonLogin);
                        JSONObject json_result = json_object.getJSONObject("result");

                        String id = json_result.getString("id");
                        String email = json_result.getString("email");
                        String name = json_result.getString("name");
                        String first_surname = json_result.getString("first_surname");
                        String second_surname = json_result.getString("second_surname");
                        String card_no = json_result.getString("card_no");
                        String address_type = json_result.getString("address_type");
                        String address_name = json_result.getString("address_name");
                        String address_number = json_result.getString("address_number");
                        String address_extra = json_result.getString("address_extra");
                        String address_zip = json_result.getString("address_zip");
                        String province = json_result.getString("province");
                        String city = json_result.getString("city");
                        String phone = json_result.getString("phone");
                        String mobile_phone = json_result.getString("mobile_phone");
                        String roleId = json_result.getString("role_id");
                        String shop = json_result.getString("shop");
                        // optString returns an empty string when the key is absent. Only a
                        // non-empty path is turned into an absolute URL: a path p becomes
                        // ApiClient.baseUrl(context) + p. populateProfile treats an empty image as
                        // "no photo".
                        String image = json_result.optString("image");
                        if (!image.equals("")) {
                            image = ApiClient.baseUrl(context)+image;
                        }
                        String image_tmb = json_result.optString("image_tmb");
                        if (!image_tmb.equals("")) {
                            image_tmb = ApiClient.baseUrl(context)+image_tmb;
                        }
                        String newsletter = json_result.getString("newsletter");
                        String promo = json_result.getString("promo");
                        String token = json_result.getString("token");
                        String coupons = json_result.getString("coupons");
                        String nif = json_result.getString("nif");
                        String child = json_result.getString("child");
                        String facebook = json_result.getString("facebook");
                        // ticket_digital is optional. When it is absent, the user keeps the
                        // digital ticket value it already had.
                        if (json_result.has("ticket_digital")) {
                            String ticketDigital = json_result.getString("ticket_digital");
                            user.setDigitalTicket(ticketDigital);
                        }

                        user.setId(id);
                        user.setEmail(email);
                        user.setName(name);
                        user.setFirst_surname(first_surname);
                        user.setSecond_surname(second_surname);
                        user.setCard_no(card_no);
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
                        user.setToken(token);
                        user.setNif(nif);
                        user.setShop(shop);

                        // The token returned by the server replaces the old one, both on the user
                        // and in pref_token_user, so later requests use the new token.
                        PreferenceHelper.putString(getApplicationContext(), "pref_token_user", token);

                        user.setCoupons(coupons);
                        user.setRole_id(roleId);
                        user.setChild(child);
                        user.setFacebook(facebook);

                        // The merged user must be saved before refreshViews below, because
                        // populateProfile reads the user from preferences rather than from this
                        // field.
                        Gson serializer = new Gson();
                        String json_user = serializer.toJson(user);

                        // Guardamos el usuario en preferencias
                        PreferenceHelper.putString(getApplicationContext(), "json_user", json_user);

                        PreferenceHelper.putBoolean(getApplicationContext(), "is_logged", true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This runs even after a parse failure, in which case it redraws from whatever
                    // was saved before.
                    refreshViews(ProfileActivity.this);

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    // Only a 403 status is acted on, and it logs the user out. Any other status,
                    // or an error with no response, only closes the loading dialog.
                    if (error.getResponse() != null) {
                        Response r = error.getResponse();
                        CommonUtils.readTypedInput(r.getBody());
                        int status_code = r.getStatus();
                        if (status_code == 403) {
                            CommonUtils.logout(ProfileActivity.this);
                        }
                    }

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });

        } else {
            populateProfile();
        }

        // Street types are requested whether or not the network check passed. The profile is
        // redrawn after each of the two replies, so the address type label fills in once both have
        // arrived. The success callback here also hides the shared loading dialog, which can close
        // it before the login reply comes in.
        ApiClient.getViaService(context).getViaType(user.getToken(), viaTypesCallback);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the saved user and sets up the header, the invitation button background and the switch
     * listener. The profile fields themselves are filled only by populateProfile.
     */
    public final void setupViews() {
        user = CommonUtils.getSavedUser(ProfileActivity.this.getApplicationContext());

        mTitleCategory.setText(getString(R.string.nav_profile));
        mImageBack.setImageResource(R.drawable.ic_arrow_back);
        mBtnSendInvitation.setBackground(getResources().getDrawable(R.drawable.bg_button_invitation));

        swDigitalTicket.setOnClickListener(view -> {
            updateDigitalTicket(view);
        });
    }

    /**
     * Sends the switch's new state to the server, as 1 when checked and 0 when unchecked. The
     * switch stays disabled until either callback runs, so a second toggle cannot start while a
     * request is pending.
     */
    private void updateDigitalTicket(View view) {
        swDigitalTicket.setEnabled(false);
        // setThumbTintList exists only from API 23 (M). There the thumb takes dark_background
        // while checked and the default tint (null) otherwise. Older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            swDigitalTicket.setThumbTintList( swDigitalTicket.isChecked() ? ColorStateList.valueOf( ContextCompat.getColor( this , R.color.dark_background ) ) : null );
        }
        ApiClient.getTicketService(this).setTicketDigital(user.getToken(), swDigitalTicket.isChecked() ? 1 : 0, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // On success the in-memory user gets the same "1" or "0" string and is saved to
                // json_user, so the next populateProfile shows the new state. Nothing is redrawn
                // here.
                getUser(ProfileActivity.this).setDigitalTicket(swDigitalTicket.isChecked() ? "1" : "0");

                Gson serializer = new Gson();
                String json_user = serializer.toJson(getUser(ProfileActivity.this));

                // Guardamos el usuario en preferencias
                PreferenceHelper.putString(getApplicationContext(), "json_user", json_user);
                swDigitalTicket.setEnabled(true);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the switch is only re-enabled. Its checked state and tint stay as the
                // user left them.
                swDigitalTicket.setEnabled(true);
            }
        });
    }

    @OnClick (R.id.button_change_password) public void changePassword(View view) {
        CommonUtils.ClickGuard.debounceClick(view);

        showChangePasswordDialog();
    }

    @OnClick (R.id.button_close_session) public void closeSession(View view) {
        CommonUtils.ClickGuard.debounceClick(view);

        showCloseSessionDialog();
    }

    @OnClick (R.id.delete_account) public void deleteAccount(View view) {
        CommonUtils.ClickGuard.debounceClick(view);

        showDeleteAccountDialog();
    }

    @OnClick (R.id.btn_send_invitation) public void sendInvitation(View view) {
        CommonUtils.ClickGuard.debounceClick(view);

        // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mailto links. The
        // body is the email_invite text with its XXXXXXXXXX marker replaced by the user's card
        // number, followed by the Android and iOS store links.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Rewards Program");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_invite).replace("XXXXXXXXXX", user.getCard_no()) + "Android: https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME" + "\n\n" + "iOS: https://itunes.apple.com/app/idYOUR_APP_STORE_ID");

        startActivity(intent);
    }

    /**
     * Builds a non-cancelable confirmation, so only its two buttons close it. Confirm passes this
     * dialog to confirmDeleteAccount, which closes it once the server has accepted the deletion.
     */
    public final void showDeleteAccountDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_delete_account);

        TextView title = dialog.findViewById(R.id.textView_title);
        title.setText(getString(R.string.delete_account_dialog_title));

        TextView body = dialog.findViewById(R.id.dialog_body);
        body.setText(getString(R.string.delete_account_dialog_body));

        Button btnCancel = dialog.findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(view -> {
            CommonUtils.ClickGuard.debounceClick(view);
            dialog.dismiss();
        });

        Button btnDelete = dialog.findViewById(R.id.button_confirm);
        btnDelete.setOnClickListener(view -> {
            confirmDeleteAccount(dialog, view);
        });

        dialog.show();
    }

    /**
     * Asks the server to delete the account with the current token. Offline, it only shows a
     * snackbar and leaves the confirmation dialog open.
     */
    private void confirmDeleteAccount(Dialog dialog, View view) {
        CommonUtils.ClickGuard.debounceClick(view);

        if (CommonUtils.isNetworkAvailable(context)) {
            progressDialog.setMessage(getString(R.string.deleting_account));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient.getUserService(context).deleteAccount(user.getToken(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    dialog.dismiss();

                    // The local wipe and the jump to login happen only while the loading dialog is
                    // still showing. If that dialog was already dismissed, this success only
                    // closes the confirmation dialog.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            // Cerramos aplicación de vuelta al login
                            PreferenceHelper.clear(ProfileActivity.this);

                            // After all preferences are cleared, pref_first_time_app is set to
                            // false and the three version-code keys are set to "1". These are the
                            // same values the close-session path writes.
                            PreferenceHelper.putBoolean(getApplicationContext(), "pref_first_time_app", false);
                            PreferenceHelper.putString(getApplicationContext(), "pref_last_version_code_not", "1");
                            PreferenceHelper.putString(getApplicationContext(), "pref_last_version_code_not_internal", "1");
                            PreferenceHelper.putString(getApplicationContext(), "pref_last_version_codsurvey", "1");

                            // Products and cart items in the shop database, and the tables of the
                            // helper database, are emptied as well.
                            ShopDatabase.getInstance().getProductDao().deleteAll();
                            ShopDatabase.getInstance().getCartItemDao().deleteAll();
                            CommonUtils.getDbHelper(getApplicationContext()).clearTables();

                            progressDialog.dismiss();

                            Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops every activity in the
                            // current task, so Back cannot return to this profile after the
                            // account is gone.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    if (error != null) {

                        if (error.getResponse() != null) {
                            Response r = error.getResponse();
                            CommonUtils.readTypedInput(r.getBody());
                            int status_code = r.getStatus();
                            // A 405 shows the delete-user error and a 403 logs out. Any other
                            // status, or an error with no response, only hides the loading dialog,
                            // which leaves the confirmation dialog open for another try.
                            if (status_code == 405) {
                                CommonUtils.showErrorDialog(ProfileActivity.this, getActivityContext(ProfileActivity.this), getActivityContext(ProfileActivity.this).getString(R.string.msg_error_delete_user));

                            } else if (status_code == 403) {
                                CommonUtils.logout(ProfileActivity.this);
                            }
                        }
                    }

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });

        } else {
            CommonUtils.showSnackbar(this, getResources().getString(R.string.connection_error));
        }

    }

    /**
     * Builds a non-cancelable dialog holding the current-password and new-password fields, an eye
     * toggle for each field, Cancel, and a confirm button. The confirm button validates the input
     * and then sends the change request.
     */
    public final void showChangePasswordDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_changepass);

        LinearLayout mLayout = dialog.findViewById(com.google.android.material.R.id.content);

        final EditText password_actual = dialog.findViewById(R.id.et_password_actual);
        final EditText password = dialog.findViewById(R.id.et_password);

        final ImageView mButtonShowPasswordNew = dialog.findViewById(R.id.image_show_pass_new);
        // Each eye icon keeps its state in its view tag. "password" means the field is masked and
        // "visible" means the text is shown. A tap flips between the two and tints the icon with
        // highlight while the text is visible.
        mButtonShowPasswordNew.setTag("password");
        mButtonShowPasswordNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mButtonShowPasswordNew.getTag().toString().equals("password")) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    // The typeface is reapplied after each input type change, so masked and plain
                    // text both use the same light font.
                    password.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));

                    mButtonShowPasswordNew.setTag("visible");
                    mButtonShowPasswordNew.setColorFilter(getResources().getColor(R.color.highlight));
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));

                    mButtonShowPasswordNew.setTag("password");
                    mButtonShowPasswordNew.clearColorFilter();
                }
            }
        });

        // Same toggle as above, for the current-password field.
        final ImageView mButtonShowPasswordNew2 = dialog.findViewById(R.id.image_show_pass);
        mButtonShowPasswordNew2.setTag("password");
        mButtonShowPasswordNew2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mButtonShowPasswordNew2.getTag().toString().equals("password")) {
                    password_actual.setInputType(InputType.TYPE_CLASS_TEXT);
                    password_actual.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));

                    mButtonShowPasswordNew2.setTag("visible");
                    mButtonShowPasswordNew2.setColorFilter(getResources().getColor(R.color.highlight));
                } else {
                    password_actual.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password_actual.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));

                    mButtonShowPasswordNew2.setTag("password");
                    mButtonShowPasswordNew2.clearColorFilter();
                }
            }
        });

        final Button btnCancelDialog = dialog.findViewById(R.id.button_cancel);
        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final Button btnChangePass = dialog.findViewById(R.id.bt_changepass);
        // The confirm button gets the blue background only when the window's status bar color at
        // this moment equals section_blue.
        int colorPrimary = getWindow().getStatusBarColor();
        if (colorPrimary == getResources().getColor(R.color.section_blue)) {
            btnChangePass.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
        }

        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.ClickGuard.debounceClick(view);

                final HashMap<String, String> options = new HashMap<>();

                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

                    // The loading dialog is shown before validation runs, so the invalid branch
                    // further down has to dismiss it again.
                    progressDialog.setMessage(getString(R.string.changing_password));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // checkPasswords forwards to validatePasswords, which shows its own error
                    // dialog whenever it returns false.
                    if (checkPasswords(ProfileActivity.this, password_actual, password)) {
                        // After validation passes, both trimmed fields are non-empty, so both keys
                        // are always sent: password carries the current value and newpassword the
                        // replacement.
                        if (!password_actual.getText().toString().trim().isEmpty()) {
                            options.put("password", password_actual.getText().toString().trim());
                        }

                        if (!password.getText().toString().trim().isEmpty()) {
                            options.put("newpassword", password.getText().toString().trim());
                        }

                        ApiClient.getUserService(getApplicationContext()).changePass(getUser(ProfileActivity.this).getToken(), options, new Callback<Response>() {
                            @Override
                            public void success(Response response, Response response2) {
                                String responseString = CommonUtils.readTypedInput(response.getBody());

                                try {

                                    // The reply is parsed only to check that it is JSON. A parse
                                    // failure keeps the password dialog open and skips the
                                    // confirmation message, but the loading dialog is still hidden
                                    // below.
                                    JSONObject json_response = new JSONObject(responseString);

                                    dialog.dismiss();

                                    CommonUtils.showTrackedDialog(ProfileActivity.this, getApplicationContext(), getResources().getString(R.string.dialog_title_info_password), getResources().getString(R.string.msg_info_password_updated));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (progressDialog != null) {

                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (error != null) {
                                    if (error.getResponse() != null) {
                                        Response r = error.getResponse();
                                        CommonUtils.readTypedInput(r.getBody());
                                        int status_code = r.getStatus();
                                        // A 405 means the server rejected the password and shows
                                        // msg_error_no_valid_pass. A 403 logs out. Anything else
                                        // just hides the loading dialog.
                                        if (status_code == 405) {
                                            CommonUtils.showErrorDialog(ProfileActivity.this, getApplicationContext(), getResources().getString(R.string.msg_error_no_valid_pass));
                                        } else if (status_code == 403) {
                                            CommonUtils.logout(ProfileActivity.this);
                                        }
                                    }
                                }

                                if (progressDialog != null) {

                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        });


                    } else {
                        if (progressDialog != null) {

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                } else {
                    CommonUtils.showSnackbar(ProfileActivity.this, getResources().getString(R.string.connection_error));
                }

            }
        });

        dialog.show();
    }

    /**
     * Returns true only when both trimmed fields are filled and the new password passes
     * CommonUtils.isValidPassword. Both fields empty, or exactly one empty, show the same
     * empty-password message. For example, current "abc" with an empty new field fails the second
     * test. Only the new field is checked for format and recolored: black text when valid,
     * highlight when not. The current password is left for the server to reject.
     */
    public final boolean validatePasswords(EditText password_actual, EditText password) {
        boolean success = true;

        if (password_actual.getText().toString().trim().isEmpty() && password.getText().toString().trim().isEmpty()) {
            CommonUtils.showErrorDialog(this, getApplicationContext(), getResources().getString(R.string.msg_error_empty_pass));
            success = false;
        } else if (password_actual.getText().toString().trim().isEmpty() && !password.getText().toString().trim().isEmpty() || !password_actual.getText().toString().trim().isEmpty() && password.getText().toString().trim().isEmpty()) {
            CommonUtils.showErrorDialog(this, getApplicationContext(), getResources().getString(R.string.msg_error_empty_pass));
            success = false;
        } else {
            if (CommonUtils.isValidPassword(password.getText().toString().trim())) {
                password.setTextColor(getResources().getColor(R.color.textColorBlack));
                password.setHintTextColor(getResources().getColor(R.color.hintColor));

                success = true;
            } else {
                password.setTextColor(getResources().getColor(R.color.highlight));
                password.setHintTextColor(getResources().getColor(R.color.hintColor));

                CommonUtils.showErrorDialog(this, getApplicationContext(), getResources().getString(R.string.msg_error_pass_invalid));
                success = false;
            }
        }

        return success;
    }

    /**
     * Unlike the other dialogs, this one is cancelable, so Back or a tap outside closes it.
     * Confirm sends the logout request and, on success, resets local data and returns to login.
     */
    public void showCloseSessionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_close_session);

        LinearLayout mLayout = dialog.findViewById(com.google.android.material.R.id.content);

        final Button btnCancelClose = dialog.findViewById(R.id.button_cancel);
        btnCancelClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.ClickGuard.debounceClick(view);
                dialog.dismiss();
            }
        });

        final Button btnCloseSession = dialog.findViewById(R.id.button_confirm);
        int colorPrimary = getWindow().getStatusBarColor();
        if (colorPrimary == getResources().getColor(R.color.section_blue)) {
            btnCloseSession.setBackground(getResources().getDrawable(R.drawable.bg_button_blue));
        }
        btnCloseSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.ClickGuard.debounceClick(view);

                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

                    progressDialog.setMessage(getString(R.string.dialog_loading_close_session));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Sends the current token and the subscription_id saved in preferences, or an
                    // empty string when none is saved.
                    ApiClient.getUserService(getApplicationContext()).closeSession(getUser(ProfileActivity.this).getToken(), PreferenceHelper.getString(getApplicationContext(), "subscription_id", ""), new Callback<Response>() {
                        @Override
                        public void success(Response response, Response response2) {

                            final String responseString = CommonUtils.readTypedInput(response.getBody());

                            try {
                                JSONObject json_response = new JSONObject(responseString);
                                String status = json_response.getString("status");
                                // The local logout runs only when the body's status string is
                                // "200". Any other value keeps the confirmation dialog open and
                                // only hides the loading dialog.
                                if (status.equals("200")) {

                                    dialog.dismiss();

                                    // Cerramos aplicación de vuelta al login
                                    String token_firebase = PreferenceHelper.getString(getApplicationContext(), "pref_token_firebase", "");
                                    // These values, together with the Firebase token read just
                                    // above, are read before the clear and written back after it,
                                    // so they survive the logout. Every other preference is
                                    // dropped.
                                    String json_advertiser = PreferenceHelper.getString(getApplicationContext(), "json_advertiser", "");
                                    String bio_encrypt_data = PreferenceHelper.getString(getApplicationContext(), "bio_encrypt_data", "");
                                    String bio_encrypt_sk = PreferenceHelper.getString(getApplicationContext(), "bio_encrypt_sk", "");

                                    PreferenceHelper.clear(ProfileActivity.this);

                                    PreferenceHelper.putBoolean(getApplicationContext(), "pref_first_time_app", false);
                                    PreferenceHelper.putString(getApplicationContext(), "pref_token_firebase", token_firebase);
                                    PreferenceHelper.putString(getApplicationContext(), "bio_encrypt_data", bio_encrypt_data);
                                    PreferenceHelper.putString(getApplicationContext(), "bio_encrypt_sk", bio_encrypt_sk);
                                    // enqueueJob gets the Firebase token read back after the
                                    // restore, which is the same value that was saved before the
                                    // clear.
                                    CommonUtils.enqueueJob(PreferenceHelper.getString(getApplicationContext(), "pref_token_firebase", ""));
                                    PreferenceHelper.putString(getApplicationContext(), "json_advertiser", json_advertiser);
                                    PreferenceHelper.putString(getApplicationContext(), "pref_last_version_code_not", "1");
                                    PreferenceHelper.putString(getApplicationContext(), "pref_last_version_code_not_internal", "1");
                                    PreferenceHelper.putString(getApplicationContext(), "pref_last_version_codsurvey", "1");

                                    // Local shop and helper database tables are emptied the same
                                    // way as when an account is deleted, before the login screen
                                    // replaces the task.
                                    ShopDatabase.getInstance().getProductDao().deleteAll();
                                    ShopDatabase.getInstance().getCartItemDao().deleteAll();
                                    CommonUtils.getDbHelper(getApplicationContext()).clearTables();

                                    Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A 403 logs out and a 500 shows the generic error message. Other
                            // statuses, or an error with no response, only hide the loading
                            // dialog.
                            if (error.getResponse() != null) {
                                Response r = error.getResponse();
                                CommonUtils.readTypedInput(r.getBody());
                                if (r.getStatus() == 403) {
                                    CommonUtils.logout(ProfileActivity.this);
                                } else if (r.getStatus() == 500) {
                                    CommonUtils.showErrorDialog(ProfileActivity.this, getApplicationContext(), getResources().getString(R.string.errorMessage));
                                }
                            }

                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    });
                } else {
                    CommonUtils.showSnackbar(ProfileActivity.this, getResources().getString(R.string.connection_error));
                }
            }
        });

        dialog.show();
    }

    @OnClick(R.id.layout_back) public void goBack(View view) {
        CommonUtils.ClickGuard.debounceClick(view);

        finish();
    }

    @OnClick(R.id.textView_edit) public void goEditProfile(View view) {
        CommonUtils.ClickGuard.debounceClick(view);

        Intent intent = new Intent();

        intent.setClass(this, EditProfileActivity.class);
        // Request code 1000 is the value onActivityResult checks to recognize the return from the
        // edit screen.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 for request 1000 reloads the profile. A cancel or any other result
        // leaves the shown data unchanged.
        if (requestCode == 1000 && resultCode == 1) {
            // Volver a obtener los datos del usuario
            user = CommonUtils.getSavedUser(ProfileActivity.this.getApplicationContext());

            populateProfile();
        }
    }

    /**
     * Always rebuilds from the user saved in preferences, not from the field, so the screen shows
     * the last save. If nothing is saved, no view is changed.
     */
    public final void populateProfile() {
        user = CommonUtils.getSavedUser(getApplicationContext());

        if (user != null) {

            // These colors are set on every redraw. The password and close-session dialogs compare
            // the status bar color against section_blue to pick their button background.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_background));
            mTitleCategory.setTextColor(getResources().getColor(R.color.highlight));

            // The name parts are joined with single spaces, so an empty surname leaves an extra
            // space in the label.
            mTextNameUser.setText(user.getName() + " " + user.getFirst_surname() + " " + user.getSecond_surname());

            mTextEmailUser.setText(user.getEmail());

            // An empty image shows the default photo. Otherwise Picasso loads the URL and shows
            // the same default photo as a placeholder until the load finishes.
            if (!user.getImage().equals("")) {
                Picasso.with(getApplicationContext()).load(user.getImage()).placeholder(R.drawable.ic_default_photo_places).into(mImageUser);
            } else {
                mImageUser.setImageResource(R.drawable.ic_default_photo_places);
            }

            // The label is a dash when the user has no address type or the street types have not
            // loaded. Otherwise the loop sets the matching title, lowercased and then passed
            // through TextNormalizer. If several ids match, the last one wins. If none match, the
            // label keeps its previous text.
            if (user.getAddress_type().equals("") || vias.size() == 0) {
                mTextTypeVia.setText("-");
            } else {
                for (int i = 0; i < vias.size(); i++) {
                    if (vias.get(i).getId().equals(user.getAddress_type())) {
                        mTextTypeVia.setText(TextNormalizer.normalize(vias.get(i).getTitle().toLowerCase()));
                    }
                }
            }

            // Each remaining address and phone field shows a dash for an empty value and the
            // stored text otherwise.
            if (user.getAddress_name().equals("")) {
                mTextNameVia.setText("-");
            } else {
                mTextNameVia.setText(user.getAddress_name());
            }

            if (user.getAddress_number().equals("")) {
                mTextNumberVia.setText("-");
            } else {
                mTextNumberVia.setText(user.getAddress_number());
            }

            if (user.getAddress_extra().equals("")) {
                mTextExtraVia.setText("-");
            } else {
                mTextExtraVia.setText(user.getAddress_extra());
            }

            if (user.getAddress_zip().equals("")) {
                mTextZip.setText("-");
            } else {
                mTextZip.setText(user.getAddress_zip());
            }

            if (user.getProvince().equals("")) {
                mTextProvince.setText("-");
            } else {
                mTextProvince.setText(user.getProvince());
            }

            if (user.getCity().equals("")) {
                mTextCity.setText("-");
            } else {
                mTextCity.setText(user.getCity());
            }

            if (user.getPhone().equals("")) {
                mTextPhone.setText("-");
            } else {
                mTextPhone.setText(user.getPhone());
            }

            if (user.getMobile_phone().equals("")) {
                mTextMobilePhone.setText("-");
            } else {
                mTextMobilePhone.setText(user.getMobile_phone());
            }

            // An empty card number hides the invitation button, because the invitation text is
            // built from that number.
            if (user.getCard_no().equals("")) {
                mBtnSendInvitation.setVisibility(View.GONE);
            }

            // A facebook value of "1" hides the password change button. Any other value shows it.
            if (user.getFacebook().equals("1")) {
                mButtonChangePassword.setVisibility(View.GONE);
            } else {
                mButtonChangePassword.setVisibility(View.VISIBLE);
            }

            // Icono ticket digital
            swDigitalTicket.setChecked(user.getDigitalTicket().equals("1"));
            // The thumb tint follows the checked state, as in updateDigitalTicket, and only from
            // API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                swDigitalTicket.setThumbTintList( swDigitalTicket.isChecked() ? ColorStateList.valueOf( ContextCompat.getColor( this , R.color.dark_background ) ) : null );
            }

        }
    }

    /**
     * "result" holds a JSON array encoded as a string, so it is read with getString and then
     * parsed with new JSONArray. Each entry becomes a Via(id, type, title) appended to vias. A
     * missing key in any entry stops the loop: entries already added stay, and the redraw is
     * skipped.
     */
    public Callback<Response> viaTypesCallback = new Callback<Response>() {

        @Override
        public void success(Response response, Response response2) {

            String myJson = CommonUtils.readTypedInput(response.getBody());

            try {
                JSONObject jsonObject = new JSONObject(myJson);

                JSONArray viasJsonArray = new JSONArray(jsonObject.getString("result"));

                for (int i = 0; i < viasJsonArray.length(); i++) {

                    JSONObject viaJsonObject = viasJsonArray.getJSONObject(i);

                    String id = viaJsonObject.getString("id");
                    String type = viaJsonObject.getString("type");
                    String title = viaJsonObject.getString("title");

                    Via via = new Via(id, type, title);

                    vias.add(via);
                }

                // Redraws now that vias can map the user's address type id to a title.
                refreshViews(ProfileActivity.this);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }

        @Override
        public void failure(RetrofitError error) {

            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // A 403 logs out. Other failures leave vias empty, so the address type stays a dash.
            if (error != null) {
                if (error.getResponse() != null) {
                    Response r = error.getResponse();
                    CommonUtils.readTypedInput(r.getBody());

                    int status_code = r.getStatus();
                    if (status_code == 403) {
                        CommonUtils.logout(ProfileActivity.this);
                    }
                }
            }

        }
    };

    /**
     * Static accessors that let anonymous callbacks reach this activity's user, its redraw, its
     * password validation and its stored context.
     */
    public static User getUser(ProfileActivity mainActivity) {
        return mainActivity.user;
    }

    public static void refreshViews(ProfileActivity mainActivity) {
        mainActivity.populateProfile();
    }

    public static boolean checkPasswords(ProfileActivity mainActivity, EditText password_actual, EditText password) {
        return mainActivity.validatePasswords(password_actual, password);
    }

    public static Context getActivityContext(ProfileActivity profileActivity) {
        return profileActivity.context;
    }

}
