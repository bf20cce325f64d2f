/*
 * Collects the registration form, checks it, and sends it to the register endpoint through
 * ApiClient.registerV2. onCreate binds the views, optionally prefills name, surnames and phone
 * from a User passed as JSON in the "json_user" extra, and creates the progress dialog. doComplete
 * shows that dialog before the request, and registerCallback hides it when the call ends. On
 * success, the returned user is stored in preferences as JSON together with its token and a
 * logged-in flag, and tracking events are sent. Once the person confirms a dialog, the app
 * restarts at LoginActivity in a fresh task.
 */
package es.sydenor.app.core.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AdjustEventTokens;
import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.PreferenceHelper;
import com.google.gson.reflect.TypeToken;

public class FinishRegisterV2Activity extends Activity {

    @BindView(R.id.editTextName)
    public EditText mEditTextName ;
    @BindView(R.id.editTextFirstSurname)
    public EditText mEditTextFirstSurname;
    @BindView(R.id.editTextSecondSurname)
    public EditText mEditTextSecondSurname;
    @BindView(R.id.editTextPhone)
    public EditText mEditTextPhone;
    @BindView(R.id.editTextDNI)
    public EditText mEditTextDNI;
    @BindView(R.id.labelDNI)
    public TextView mLabeltDNI;

    @BindView(R.id.buttonFinish)
    public Button mButtonFinish;
    @BindView(R.id.editEmail)
    public EditText mEditEmail;

    @BindView(R.id.editPassword)
    public EditText mEditPassword;

    @BindView(R.id.etConfirmPassword)
    public EditText etConfirmPassword;

    @BindView(R.id.imageShowPass)
    public ImageView mImageShowPass;

    @BindView(R.id.ivConfirmPassword)
    public ImageView ivConfirmPassword;

    @BindView(R.id.checkAccept)
    public CheckBox mCheckAccept;

    @BindView(R.id.textTerms)
    public TextView mTextTerms;

    @BindView(R.id.checkPromociones)
    public CheckBox mCheckPromociones;

    @BindView(R.id.textPromociones)
    public TextView mTextPromociones;

    /**
     * Holds only the prefill data decoded in onCreate and stays null when the extra is missing or
     * empty; the success callback builds its own separate User rather than updating this one.
     */
    public User user;

    /**
     * Created once in onCreate and shared: doComplete shows it, and both callback branches dismiss
     * it only if it is still showing.
     */
    public ProgressDialog progressDialog;

    /**
     * showPassword treats true as masked: on true it switches to plain text and stores false, and
     * on false it restores the password variation and stores true.
     */
    public boolean passwordVisible = true;
    /**
     * Same toggle rule for the confirmation field, read and flipped only by showConfirmPassword.
     */
    public boolean confirmPasswordVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_register_v2);

        // Must follow setContentView so the views exist to be looked up; fillFields below writes
        // into these bindings.
        ButterKnife.bind(this);

        //Revisamos si llegan datos...
        String jsonUser = this.getIntent().getStringExtra("json_user");
        // Both null and an empty string skip decoding and leave user null, so fillFields then sets
        // only the two HTML labels.
        if (jsonUser != null && !jsonUser.equals("")) {
            // The anonymous subclass keeps the generic User type so Gson can rebuild the
            // object from the extra.
            final Type userType = new TypeToken<User>() {
            }.getType();
            user = new Gson().fromJson(jsonUser, userType);
        }

        // Built here, before any click can reach doComplete, so the request and its callback
        // always find a dialog.
        progressDialog = new ProgressDialog(FinishRegisterV2Activity.this);

        // Runs after the optional decode so the prefill sees the parsed user.
        fillFields();

    }

    /**
     * Copies name, surnames and phone into the form only when user exists; email, passwords and
     * DNI are always left for the person to type. The terms and promotions labels are set on every
     * call from HTML string resources so their markup renders.
     */
    public final void fillFields() {
        if (user!=null){
            mEditTextName.setText(user.getName());
            mEditTextFirstSurname.setText(user.getFirst_surname());
            mEditTextSecondSurname.setText(user.getSecond_surname());
            mEditTextPhone.setText(user.getPhone());
        }

        mTextTerms.setText(Html.fromHtml(getResources().getString(R.string.register_terms)));
        mTextPromociones.setText(Html.fromHtml(getResources().getString(R.string.register_promos)));
    }

    /**
     * Wrapping with ViewPump lets its interceptors act on the views inflated later by
     * setContentView.
     */
    @Override
    public void attachBaseContext(Context base) {
        // Apply locale context wrapper
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Closes the screen without sending anything.
     */
    @OnClick(R.id.buttonCancel)
    public void cancelProcess(View v){
        CommonUtils.ClickGuard.debounceClick(v);

        finish();

    }

    /**
     * Tapping the promotions text flips the checkbox, so the label works as part of it; the box is
     * read only when the form is sent.
     */
    @OnClick(R.id.textPromociones)
    public void checkPromos(View v){
        CommonUtils.ClickGuard.debounceClick(v);

        mCheckPromociones.setChecked(!mCheckPromociones.isChecked());

    }
    /**
     * Checks run in order: matching passwords, then the accepted privacy box, then network. The
     * first check that fails shows its own error dialog and stops. Both passwords are trimmed
     * before comparing, so "abc " and "abc" count as equal, the same trimmed value that is sent.
     */
    @OnClick(R.id.buttonFinish)
    public void doComplete(View v) {
        CommonUtils.ClickGuard.debounceClick(v);

        if (this.mEditPassword.getText().toString().trim().equals(this.etConfirmPassword.getText().toString().trim())) {

            if (mCheckAccept.isChecked()) {
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

                    //Preparamos el submit...
                    HashMap<String, String> registerMap = new HashMap<>();
                    // These keys are the field names sent to the endpoint; every text value is
                    // trimmed first.
                    registerMap.put("email", mEditEmail.getText().toString().trim());
                    registerMap.put("password", mEditPassword.getText().toString().trim());
                    registerMap.put("name", mEditTextName.getText().toString().trim());
                    registerMap.put("first_surname", mEditTextFirstSurname.getText().toString().trim());
                    registerMap.put("second_surname", mEditTextSecondSurname.getText().toString().trim());
                    registerMap.put("phone", mEditTextPhone.getText().toString().trim());
                    // The promotions choice goes as the string "1" or "0", not as a boolean.
                    registerMap.put("promo", this.mCheckPromociones.isChecked()?"1":"0");
                    // All inner spaces are removed as well, so "ab 12 3" is sent as "ab123".
                    registerMap.put("nif", mEditTextDNI.getText().toString().replace(" ", "").trim());

                    //Grab registration_id...
                    String arnFCM = PreferenceHelper.getString(getApplicationContext(), "registration_id", "");
                    // Defaults to an empty string when no registration_id was stored, so the "arn"
                    // key is always present in the request.
                    registerMap.put("arn", arnFCM);

                    //Mostramos el diálogo de espera...
                    progressDialog.setMessage(getString(R.string.common_loading));
                    // Not cancelable, so the screen stays blocked until registerCallback dismisses
                    // the dialog.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Runs asynchronously; the outcome arrives in registerCallback, which does the
                    // saving, the navigation and the dialog dismissal.
                    ApiClient.getInstance(getApplicationContext()).registerV2(registerMap, registerCallback);
                }
                else
                {
                    CommonUtils.showErrorDialog(FinishRegisterV2Activity.this, getApplicationContext(), getResources().getString(R.string.common_error_connection));


                }
            }
            else
            {
                CommonUtils.showErrorDialog(FinishRegisterV2Activity.this, getApplicationContext(), "Por favor, asegúrate de aceptar la política de privacidad y seguridad.");

            }
        }else{
            CommonUtils.showErrorDialog(FinishRegisterV2Activity.this, getApplicationContext(), "Las contraseñas no coinciden. Por favor, asegúrate de ingresar la misma contraseña en ambos campos.");
        }

    }

    @OnClick(R.id.textTerms)
    public void goTerms(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        Intent intentActivity = new Intent();
        intentActivity.setClass(getApplicationContext(), TOSActivity.class);
        startActivity(intentActivity);

    }


    /**
     * Retrofit handler for the register call. success parses the body's "result" object and stores
     * the user. failure maps HTTP statuses to messages. Both end by dismissing the progress dialog
     * if it is showing.
     */
    public final Callback<Response> registerCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {

            //Leemos typed input
            String responseString = CommonUtils.readTypedInput(response.getBody());

            try {

                User user = new User();

                // getString throws JSONException for any missing key. A response lacking one of
                // these fields therefore skips saving, tracking and navigation and drops into the
                // catch, with only the dialog dismissal still running.
                final JSONObject jObject = new JSONObject(responseString);
                JSONObject result = jObject.getJSONObject("result");
                String id = result.getString("id");
                String email = result.getString("email");
                String name = result.getString("name");
                String first_surname = result.getString("first_surname");
                String second_surname = result.getString("second_surname");
                String card_no = result.getString("card_no");
                String address_type = result.getString("address_type");
                String address_name = result.getString("address_name");
                String address_number = result.getString("address_number");
                String address_extra = result.getString("address_extra");
                String address_zip = result.getString("address_zip");
                String province = result.getString("province");
                String city = result.getString("city");
                String phone = result.getString("phone");
                String mobile_phone = result.getString("mobile_phone");
                String role_id = result.getString("role_id");
                String shop = result.getString("shop");

                //Imagen...
                String image = result.optString("image");

                // optString yields an empty string when the key is absent. Only a non-empty
                // relative path gets the API base URL prefixed, so "/u/1.png" becomes the base URL
                // followed by "/u/1.png", and a missing image stays empty.
                if (!image.equals(""))
                    image = ApiClient.baseUrl(getApplicationContext()) + image;

                // Same rule for the thumbnail path.
                String image_tmb = result.optString("image_tmb");
                if (!image_tmb.equals(""))
                    image_tmb = ApiClient.baseUrl(getApplicationContext()) + image_tmb;

                String newsletter = result.getString("newsletter");
                String promo = result.getString("promo");
                String token = result.getString("token");
                String coupons = result.getString("coupons");
                String nif = result.getString("nif");
                String child = result.getString("child");
                String facebook = result.getString("facebook");

                //Lo guardamos...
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
                user.setShop(shop);
                // The token is also stored on its own under pref_token_user, in addition to its
                // copy inside the saved user JSON.
                PreferenceHelper.putString(getApplicationContext(), "pref_token_user", token);
                user.setCoupons(coupons);
                user.setRole_id(role_id);
                user.setNif(nif);
                user.setChild(child);
                user.setFacebook(facebook);

                //user
                String jsonUser = new Gson().toJson(user);
                // The saved JSON holds every field set above, including the prefixed image URLs.
                PreferenceHelper.putString(getApplicationContext(), "json_user", jsonUser);

                //logged
                PreferenceHelper.putBoolean(getApplicationContext(), "is_logged", true);

                //Adjust
                AdjustEvent event = new AdjustEvent(AdjustEventTokens.COMPLETE_REGISTRATION);
                // Tracking is sent only after the user and the logged-in flag have been saved.
                Adjust.trackEvent(event);

                //Evento de registro
                Bundle extras = new Bundle();
                extras.putString("fb_registration_method", "email");
                // Logged through CommonUtils with the registration method set to email.
                CommonUtils.logAnalyticsEvent(FinishRegisterV2Activity.this, "fb_mobile_complete_registration", extras);

                //Diálogo y volvemos...

                CommonUtils.showConfirmDialog(FinishRegisterV2Activity.this, new CommonUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                        // This activity finishes first; LoginActivity then starts with NEW_TASK
                        // and CLEAR_TASK, which leaves the login screen as the only activity in a
                        // new task.
                        FinishRegisterV2Activity.this.finish();

                        //Una vez acabado, abrimos la activity
                        Intent intentActivity = new Intent();
                        intentActivity.setClass(FinishRegisterV2Activity.this, LoginActivity.class);
                        intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intentActivity.putExtra("register", true);
                        startActivity(intentActivity);

                    }
                }, getString(R.string.info), getString(R.string.register_success));


            } catch (JSONException e) {
                e.printStackTrace();

            }

            //Quitamos el progressDialog
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        // With no HTTP response, only the dialog is dismissed. With one, the status picks the
        // message. 400 shows the body's "message", or the generic server error if that cannot be
        // read as JSON. 500 and 404 share the generic server error. 405, 401 and 408 each have
        // their own string. Any other status shows nothing.
        @Override
        public void failure(RetrofitError error) {

            if (error.getResponse() != null) {


                // 403 logs out through CommonUtils. Because this is a separate if, the chain below
                // is still checked, though none of its statuses equal 403.
                if (error.getResponse().getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {

                    CommonUtils.logout(FinishRegisterV2Activity.this);

                }

                if (error.getResponse().getStatus() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        // The error body is read before parsing; a body that is not JSON, or that
                        // has no "message" key, lands in the catch below.
                        String responseString = CommonUtils.readTypedInput(error.getResponse().getBody());

                        //Leemos el mensaje amistoso...
                        JSONObject jObject = new JSONObject(responseString);
                        //Preparamos un diálogo informativo.
                        CommonUtils.showErrorDialog(FinishRegisterV2Activity.this, getApplicationContext(), jObject.getString("message"));
                    } catch (JSONException e) {
                        CommonUtils.showErrorDialog(FinishRegisterV2Activity.this, getApplicationContext(), getResources().getString(R.string.error_server));
                    }
                }

                else if (error.getResponse().getStatus() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    CommonUtils.showErrorDialog(FinishRegisterV2Activity.this, getApplicationContext(), getResources().getString(R.string.error_server));
                }

                else if (error.getResponse().getStatus() == HttpURLConnection.HTTP_BAD_METHOD) {
                    CommonUtils.showErrorDialog(FinishRegisterV2Activity.this, getApplicationContext(), getResources().getString(R.string.error_method_not_allowed));
                }

                else if (error.getResponse().getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
                    CommonUtils.showErrorDialog(FinishRegisterV2Activity.this, getApplicationContext(), getResources().getString(R.string.error_server));
                }

                else if (error.getResponse().getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {

                    CommonUtils.showErrorDialog(FinishRegisterV2Activity.this, getApplicationContext(), getString(R.string.common_error_credentials));
                }

                else if (error.getResponse().getStatus() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {

                    CommonUtils.showErrorDialog(FinishRegisterV2Activity.this, getApplicationContext(), getString(R.string.common_error_timeout));
                }
            }

            //Quitamos el progressDialog
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    };


    /**
     * setInputType can replace the typeface (password variations pick a monospace one), so the
     * light typeface is applied again after each switch. The icon is tinted while the text is
     * shown and cleared when masking returns.
     */
    @OnClick(R.id.imageShowPass)
    public void showPassword(View v) {
        if (passwordVisible) {
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditPassword.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));
            passwordVisible = false;
            mImageShowPass.setColorFilter(getResources().getColor(R.color.password_show));
        } else{
            // The password variation takes effect only together with TYPE_CLASS_TEXT, hence the
            // combined flags.
            mEditPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            mEditPassword.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));
            passwordVisible = true;
            mImageShowPass.clearColorFilter();
        }
    }

    /**
     * Same toggle as showPassword, applied to the confirmation field with its own flag and icon.
     */
    @OnClick(R.id.ivConfirmPassword)
    public void showConfirmPassword(View v) {
        if (confirmPasswordVisible) {
            etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            etConfirmPassword.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));
            confirmPasswordVisible = false;
            ivConfirmPassword.setColorFilter(getResources().getColor(R.color.password_show));
        } else{
            etConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etConfirmPassword.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));
            confirmPasswordVisible = true;
            ivConfirmPassword.clearColorFilter();
        }
    }

}
