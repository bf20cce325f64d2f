package es.sydenor.app.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.PreferenceHelper;

/**
 * Pantalla de login.
 * Inicia sesión con email y contraseña o con Facebook, y permite recuperar la contraseña.
 *
 * @FlujoDePantallas Splash → [LoginActivity] → MainActivity | RegisterActivity
 */
public class LoginActivity extends Activity {

    /** Indicador de si la contraseña está oculta; el siguiente toque la muestra. */
    public boolean passwordVisible = true;

    /** Indicador de carga mostrado mientras se procesa el login. */
    public ProgressDialog progressDialog;

    /** Recibe el resultado del login de Facebook. */
    public CallbackManager callbackManager;

    @BindView(R.id.image_logo)
    public ImageView mImageLogo;
    @BindView(R.id.edit_email)
    public EditText mEditEmail;
    @BindView(R.id.edit_password)
    public EditText mEditPassword;
    @BindView(R.id.image_show_pass)
    public ImageView mImageShowPass;
    @BindView(R.id.login_facebook_button)
    public LoginButton mFacebookLoginButton;
    @BindView(R.id.button_login)
    public Button mButtonLogin;
    @BindView(R.id.text_im_new)
    public TextView mTextImNew;
    @BindView(R.id.layout_jump)
    public LinearLayout mLayoutJump;
    @BindView(R.id.layout_biometric)
    public LinearLayout mLayoutBiometric;

    /**
     * Callback común al login por email y al de Facebook: ambos responden con el usuario en
     * "result", como el autologin de MainActivity.
     */
    public Callback<Response> loginCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            String responseString = CommonUtils.readTypedInput(response.getBody());

            try {
                // getString throws if a required key is missing; then nothing is stored and the
                // user stays on this screen with an error.
                JSONObject result = new JSONObject(responseString).getJSONObject("result");

                User user = new User();
                user.setId(result.getString("id"));
                user.setEmail(result.getString("email"));
                user.setName(result.getString("name"));
                user.setFirst_surname(result.getString("first_surname"));
                user.setSecond_surname(result.getString("second_surname"));
                user.setCard_no(result.getString("card_no"));
                user.setAddress_type(result.getString("address_type"));
                user.setAddress_name(result.getString("address_name"));
                user.setAddress_number(result.getString("address_number"));
                user.setAddress_extra(result.getString("address_extra"));
                user.setAddress_zip(result.getString("address_zip"));
                user.setProvince(result.getString("province"));
                user.setCity(result.getString("city"));
                user.setPhone(result.getString("phone"));
                user.setMobile_phone(result.getString("mobile_phone"));
                user.setRole_id(result.getString("role_id"));
                user.setShop(result.getString("shop"));

                // As in MainActivity.refreshSession: only a non-empty relative path gets the host.
                String image = result.optString("image");
                if (!image.equals("")) {
                    image = ApiClient.baseUrl(getApplicationContext()) + image;
                }
                String image_tmb = result.optString("image_tmb");
                if (!image_tmb.equals("")) {
                    image_tmb = ApiClient.baseUrl(getApplicationContext()) + image_tmb;
                }
                user.setImage(image);
                user.setImage_tmb(image_tmb);

                // ticket_digital is optional, as in the autologin response.
                if (result.has("ticket_digital")) {
                    user.setDigitalTicket(result.getString("ticket_digital"));
                }

                user.setNewsletter(result.getString("newsletter"));
                user.setPromo(result.getString("promo"));
                String token = result.getString("token");
                user.setToken(token);
                user.setCoupons(result.getString("coupons"));
                user.setNif(result.getString("nif"));
                user.setChild(result.getString("child"));
                user.setFacebook(result.getString("facebook"));

                //guardar sesion
                PreferenceHelper.putString(getApplicationContext(), "pref_token_user", token);
                PreferenceHelper.putString(getApplicationContext(), "json_user", new Gson().toJson(user));
                PreferenceHelper.putBoolean(getApplicationContext(), "is_logged", true);
                // SplashActivity opens MainActivity directly from now on.
                PreferenceHelper.putBoolean(getApplicationContext(), "register_complete", true);

                dismissProgress();

                // The "register" extra of a just finished sign-up is handed on, so MainActivity
                // shows its welcome dialog.
                Intent intentMain = new Intent(LoginActivity.this, MainActivity.class);
                intentMain.putExtra("register", getIntent().getBooleanExtra("register", false));
                startActivity(intentMain);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgress();
                CommonUtils.showErrorDialog(LoginActivity.this, getApplicationContext(), getString(R.string.error_server));
            }
        }

        @Override
        public void failure(RetrofitError error) {
            dismissProgress();

            if (error.getResponse() == null) {
                CommonUtils.showErrorDialog(LoginActivity.this, getApplicationContext(), getString(R.string.common_error_connection));
                return;
            }

            CommonUtils.readTypedInput(error.getResponse().getBody());
            int status = error.getResponse().getStatus();
            if (status == 403) {
                CommonUtils.logout(LoginActivity.this);
            } else if (status == 401 || status == 404) {
                // Wrong email or password.
                CommonUtils.showErrorDialog(LoginActivity.this, getApplicationContext(), getString(R.string.common_error_credentials));
            } else if (status == 408) {
                CommonUtils.showErrorDialog(LoginActivity.this, getApplicationContext(), getString(R.string.common_error_timeout));
            } else {
                CommonUtils.showErrorDialog(LoginActivity.this, getApplicationContext(), getString(R.string.error_server));
            }
        }
    };

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //inicializar butterknife
        ButterKnife.bind(this);

        //instanciar dialogo espera
        progressDialog = new ProgressDialog(this);

        // The biometric entry is offered only when biometric data was stored on this device.
        mLayoutBiometric.setVisibility(hasBiometricData() ? View.VISIBLE : View.GONE);

        setupFacebookLogin();
    }

    /**
     * Conecta el botón de Facebook: con el token obtenido se inicia sesión en el servidor.
     */
    public final void setupFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        mFacebookLoginButton.setPermissions("email");
        mFacebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    CommonUtils.showSnackbar(LoginActivity.this, getString(R.string.text_check_connection));
                    return;
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("token", loginResult.getAccessToken().getToken());
                map.put("platform", "android");
                map.put("version", "1.2.5");
                map.put("arn", PreferenceHelper.getString(getApplicationContext(), "registration_id", ""));

                showProgress();
                ApiClient.getUserService(getApplicationContext()).loginUserFacebook(map, loginCallback);
            }

            @Override
            public void onCancel() {
                // Cancelled by the user: the screen stays as it is.
            }

            @Override
            public void onError(FacebookException exception) {
                CommonUtils.showErrorDialog(LoginActivity.this, getApplicationContext(), getString(R.string.error_server));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login screen reports back here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Botón entrar.
     * Comprueba que los campos no estén vacíos y envía las credenciales.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.button_login)
    public void doLogin(View v) {
        CommonUtils.ClickGuard.debounceClick(v);

        String email = mEditEmail.getText().toString().trim();
        String password = mEditPassword.getText().toString().trim();

        if (email.isEmpty() || password.isEmpty()) {
            CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.error_empty_fields));
        } else if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            CommonUtils.showSnackbar(LoginActivity.this, getString(R.string.text_check_connection));
        } else {
            showProgress();
            // role is sent empty: this screen serves every kind of user. platform, version and
            // arn are the values MainActivity's autologin sends.
            ApiClient.getUserService(getApplicationContext()).loginUser(email, password, "", "android", "1.2.5",
                    PreferenceHelper.getString(getApplicationContext(), "registration_id", ""), loginCallback);
        }
    }

    /**
     * Botón con el ojo.
     * Muestra u oculta la contraseña.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.image_show_pass)
    public void showPassword(View v) {
        if (passwordVisible) {
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditPassword.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));
            passwordVisible = false;
            mImageShowPass.setColorFilter(getResources().getColor(R.color.password_show));
        } else {
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEditPassword.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));
            passwordVisible = true;
            mImageShowPass.clearColorFilter();
        }
    }

    /**
     * Enlace "soy nuevo".
     * Abre el registro.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.text_im_new)
    public void goRegister(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
    }

    /**
     * Acceso con huella.
     * Only the stored bio_encrypt_data / bio_encrypt_sk prefs are known here; this app has no
     * biometric prompt to unlock them, so the user is told to sign in with email and password.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.layout_biometric)
    public void checkBiometric(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.biometric_not_available));
    }

    /**
     * Enlace "he olvidado mi contraseña".
     * Pide el email y solicita la recuperación.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.text_recover)
    public void showRecover(View v) {
        CommonUtils.ClickGuard.debounceClick(v);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_recover_password);

        final EditText input = dialog.findViewById(R.id.edit_recover_email);
        // Starts with whatever was typed in the login form.
        input.setText(mEditEmail.getText().toString().trim());

        Button buttonCancel = dialog.findViewById(R.id.button_recover_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button buttonSend = dialog.findViewById(R.id.button_recover_send);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.ClickGuard.debounceClick(view);
                String email = input.getText().toString().trim();
                if (!CommonUtils.isValidEmail(email)) {
                    CommonUtils.showErrorDialog(LoginActivity.this, getApplicationContext(), getString(R.string.error_email));
                } else if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    CommonUtils.showSnackbar(LoginActivity.this, getString(R.string.text_check_connection));
                } else {
                    dialog.dismiss();
                    recover(email);
                }
            }
        });

        dialog.show();
    }

    /**
     * Solicita al servidor el email de recuperación de contraseña.
     *
     * @param email dirección a la que se envía
     */
    public final void recover(String email) {
        showProgress();
        ApiClient.getUserService(getApplicationContext()).recover(email, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                dismissProgress();
                CommonUtils.showTwoLineDialog(LoginActivity.this, getApplicationContext(),
                        getString(R.string.recover_title), getString(R.string.recover_sent));
            }

            @Override
            public void failure(RetrofitError error) {
                dismissProgress();
                if (error.getResponse() == null) {
                    CommonUtils.showErrorDialog(LoginActivity.this, getApplicationContext(), getString(R.string.common_error_connection));
                    return;
                }
                CommonUtils.readTypedInput(error.getResponse().getBody());
                int status = error.getResponse().getStatus();
                if (status == 403) {
                    CommonUtils.logout(LoginActivity.this);
                } else if (status == 404) {
                    CommonUtils.showErrorDialog(LoginActivity.this, getApplicationContext(), getString(R.string.error_server_no_user_email));
                } else {
                    CommonUtils.showErrorDialog(LoginActivity.this, getApplicationContext(), getString(R.string.error_server));
                }
            }
        });
    }

    /**
     * Biometric sign-in needs both secrets that ProfileActivity keeps across a logout.
     */
    public final boolean hasBiometricData() {
        return !PreferenceHelper.getString(getApplicationContext(), "bio_encrypt_data", "").equals("")
                && !PreferenceHelper.getString(getApplicationContext(), "bio_encrypt_sk", "").equals("");
    }

    public final void showProgress() {
        progressDialog.setMessage(getString(R.string.dialog_loading_content));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
