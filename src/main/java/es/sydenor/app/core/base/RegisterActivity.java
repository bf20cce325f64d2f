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

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import es.sydenor.app.R;

import unnamed.AdjustEventTokens;
import unnamed.ApiClient;
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Pantalla de registro.
 * Muestra el formulario para crear una cuenta nueva.
 *
 * @FlujoDePantallas Login → [RegisterActivity] → GetCardActivity
 */
public class RegisterActivity extends Activity {

    /** Indicador de si la contraseña está visible o oculta. */
    public boolean passwordVisible = true;

    /** Indicador de carga mostrado mientras se procesa el registro. */
    public ProgressDialog progressDialog;

    /** Checkbox de aceptación de términos y condiciones. */
    @BindView(R.id.check_accept)
    public CheckBox mCheckAccept;
    /** Campo de entrada de la contraseña. */
    @BindView(R.id.edit_password)
    public EditText mEditPassword;
    /** Campo de entrada del correo electrónico. */
    @BindView(R.id.edit_email)
    public EditText mEditEmail;
    /** Enlace para ir a la pantalla de términos y condiciones. */
    @BindView(R.id.text_terms)
    public TextView mTextTerms;
    /** Checkbox de aceptación de promociones. */
    @BindView(R.id.check_promociones)
    public CheckBox mCheckPromociones;
    /** Texto de promociones; al pulsarlo marca o desmarca el checkbox de promociones. */
    @BindView(R.id.text_promociones)
    public TextView mTextPromociones;
    /** Botón que envía el formulario de registro. */
    @BindView(R.id.button_register)
    public Button mButtonRegister;
    /** Enlace para navegar a la pantalla de login. */
    @BindView(R.id.text_i_have_account)
    public TextView mTextIHaveAccount;
    /** Botón para mostrar u ocultar la contraseña. */
    @BindView(R.id.image_show_pass)
    public ImageView mImageShowPass;

    /** Callback invocado al completar (o fallar) la llamada de registro a la API. */
    public Callback<Response> registerCallback = new Callback<Response>() {
        // On success the email, password and promotions choice are read from the form when the
        // response arrives. They are passed to GetCardActivity under the keys password_user, email
        // and promo. This activity is not finished, so going back returns to the filled form.
        @Override
        public void success(Response response, Response response2) {

            // Every successful response sends both completion events. The attempt event was
            // already sent when the button was tapped.
            Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.REGISTER_COMPLETED));
            Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.REGISTER_SUCCESS));

            //ocultar dialogo espera
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            //continuar el proceso de registro
            startActivity(
                new Intent(getApplicationContext(), GetCardActivity.class)
                    .putExtra("password_user", mEditPassword.getText().toString())
                    .putExtra("promo", mCheckPromociones.isChecked())
                    .putExtra("email", mEditEmail.getText().toString())
            );
        }

        // Only statuses 401, 402, 404 and 500 show an error dialog. Any other status, or a failure
        // with no response at all, shows nothing and only closes the progress dialog.
        @Override
        public void failure(RetrofitError error) {

            if (error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 401) {
                    CommonUtils.showErrorDialog(RegisterActivity.this,
                            getApplicationContext(),
                            getString(R.string.error_invalid_client_id));
                } else if (error.getResponse().getStatus() == 404) {
                    CommonUtils.showErrorDialog(RegisterActivity.this,
                            getApplicationContext(),
                            getResources().getString(R.string.error_server_no_user_email));
                } else if (error.getResponse().getStatus() == 402) {
                    CommonUtils.showErrorDialog(RegisterActivity.this,
                            getApplicationContext(), (
                            getResources().getString(R.string.error_status_402)));
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(RegisterActivity.this,
                            getApplicationContext(),
                            getResources().getString(R.string.error_server_no_conection));
                }
            }

            //ocultar dialogo espera
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Aplica cadenas HTML a los textos de términos, promociones y acceso
     * para soportar negritas y enlaces embebidos.
     */
    public final void applyHtmlTexts() {
        // Each string is parsed as HTML, so markup in these resources is rendered rather than
        // shown as text.
        mTextTerms.setText(Html.fromHtml(getResources().getString(R.string.text_terms)));
        mTextPromociones.setText(Html.fromHtml(getResources().getString(R.string.text_accept_promotions)));
        mTextIHaveAccount.setText(Html.fromHtml(getResources().getString(R.string.text_i_have_account)));
    }

    /**
     * Envuelve el contexto base antes de adjuntarlo a la actividad.
     *
     * @param base host context
     */
    @Override
    public void attachBaseContext(Context base) {
        // All resources of this activity, including the strings used below, are resolved through
        // the context returned by ViewPumpContextWrapper.wrap.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Inicializa la pantalla de registro, infla el layout, vincula las vistas
     * con ButterKnife y prepara los textos con HTML.
     *
     * @param savedInstanceState estado previo de la actividad (puede ser {@code null})
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds, and binding must happen before
        // applyHtmlTexts uses the bound text views.
        setContentView(R.layout.activity_register);

        //inicializar butterknife
        ButterKnife.bind(this);

        //instanciar dialogo espera
        progressDialog = new ProgressDialog(this);

        //aplicar estilos texto html en terminos cond y promociones
        applyHtmlTexts();
    }

    /**
     * Botón de promociones.
     * Marca o desmarca el checkbox de aceptación de promociones.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.text_promociones)
    public void checkPromos(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        // Tapping the text flips the checkbox, so the text acts as the checkbox's label.
        mCheckPromociones.setChecked(!mCheckPromociones.isChecked());
    }

    /**
     * Botón de los terminos y condiciones.
     * Abre la pantalla que muestra los terminos y condiciones.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.text_terms)
    public void goTerms(View v) {
        CommonUtils.ClickGuard.debounceClick(v);

        Intent intentTerms = new Intent();
        intentTerms.setClass(getApplicationContext(), TOSActivity.class);
        startActivity(intentTerms);
    }

    /**
     * Enlace "ya tengo cuenta".
     * Vuelve a la pantalla de login.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.text_i_have_account)
    public void goLogin(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        // Finishing returns to whatever screen started this one; no new login screen is created.
        finish(); //volver a login activity
    }

    /**
     * Botón registrarse.
     * Pasa a ejecutar el proceso de registro del usuario, comprobando el email, contraseña,...
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.button_register)
    public void doRegister(View v) {
        CommonUtils.ClickGuard.debounceClick(v);

        // The attempt is tracked on every tap, before any validation, so it also counts taps
        // rejected by the checks below.
        Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.REGISTER_ATTEMPT));

        //check valid email
        if (!CommonUtils.isValidEmail(this.mEditEmail.getText().toString())) {
            // Checks run in the order email, password, terms, and only the first failing one is
            // reported.
            CommonUtils.showErrorDialog(this,
                    getApplicationContext(),
                    getResources().getString(R.string.error_email));
        } else if (!CommonUtils.isValidPassword(this.mEditPassword.getText().toString().trim())) { //evitar espacios: validador contraseña
            CommonUtils.showErrorDialog(this,
                    getApplicationContext(),
                    getResources().getString(R.string.error_password));
        } else if (!this.mCheckAccept.isChecked()) { // check TOS
            CommonUtils.showErrorDialog(this,
                    getApplicationContext(),
                    getResources().getString(R.string.error_TOS));
        } else { //check network available

            // Without a connection only a snackbar is shown and the progress dialog never opens.
            if (!CommonUtils.isNetworkAvailable(getApplicationContext())) { //no inet
                CommonUtils.showSnackbar(RegisterActivity.this, getResources().getString(R.string.text_check_connection));
            } else {
                //do register call
                progressDialog.setMessage(getString(R.string.dialog_loading_content));
                // The user cannot dismiss the dialog; only the callback closes it, on success or
                // failure.
                progressDialog.setCancelable(false);
                progressDialog.show();

                //llamar a la api
                ApiClient.getClient(getApplicationContext()).registerUser(
                        this.mEditEmail.getText().toString(),
                        this.mEditPassword.getText().toString(),
                        registerCallback
                );

            }
        }
    }

    /**
     * Botón con el ojo.
     * Permite ver u ocultar la contraseña facilitando que el usuario pueda comprobar lo que ha escrito.
     *
     * @param v referencia al elemento presionado
     */
    @OnClick(R.id.image_show_pass)
    public void showPassword(View v) {
        // The flag flips on every tap. When it is true this tap switches to plain text and clears
        // it; when false it restores password masking and sets it. Only the binding's debouncing
        // listener guards this handler.
        if (passwordVisible) {
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            // Changing the input type can reset the typeface, so the light typeface is applied
            // again after each change.
            mEditPassword.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));
            passwordVisible = false;
            // The eye icon is tinted while the text is shown and untinted while it is masked.
            mImageShowPass.setColorFilter(getResources().getColor(R.color.colorLogoViaje));
        } else {
            mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEditPassword.setTypeface(CommonUtils.getLightTypeface(getApplicationContext()));
            passwordVisible = true;
            mImageShowPass.clearColorFilter();
        }
    }

}
