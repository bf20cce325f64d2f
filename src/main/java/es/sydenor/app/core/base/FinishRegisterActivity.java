/*
 * Runs the final registration form. It reads the password, email, promo flag, optional user JSON,
 * card flags and NIF from the launching intent, then pre-fills and locks fields in populateFields.
 * doComplete validates the form, builds a parameter map and posts it asynchronously with
 * registerCallback. On success the callback rebuilds a User from the response, saves the token,
 * user JSON and logged-in flag to preferences, and then sends the user to the login screen. The
 * date picker fills the birthdate button's text, and doComplete later sends that text unchanged.
 * The requestCard and syncCard flags steer which fields are shown or locked and which extra
 * parameters are sent.
 */
package es.sydenor.app.core.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AdjustEventTokens;
import unnamed.ApiClient;
import unnamed.CommonUtils;
import unnamed.DniValidator;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.NieValidator;
import unnamed.PreferenceHelper;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

/**
 * This class manages the Finish Register screen
 */
public class FinishRegisterActivity extends Activity implements DatePickerDialog.OnDateSetListener {

    // Butter Knife
    @BindView(R.id.editTextName)
    public EditText mEditTextName;
    @BindView(R.id.editTextFirstSurname)
    public EditText mEditTextFirstSurname;
    @BindView(R.id.editTextSecondSurname)
    public EditText mEditTextSecondSurname;
    @BindView(R.id.editTextDni)
    public EditText mEditTextDNI;
    @BindView(R.id.editTextPhone)
    public EditText mEditTextPhone;
    @BindView(R.id.editTextZip)
    public EditText mEditTextZip;
    @BindView(R.id.finishProfileButton)
    public Button mButtonFinish;
    @BindView(R.id.label_dni_register)
    public TextView mLabeltDNI;
    @BindView(R.id.birthdate)
    public Button birthdate;
    //Variables
    public String nif;
    /**
     * Raw user JSON from the intent. When it is non-empty, onCreate parses it into user, and
     * populateFields pre-fills the form from it.
     */
    public String jsonUser;
    public String email;
    /**
     * Assigned only in populateFields, when a user exists and syncCard is 1; otherwise it stays
     * null when doComplete adds it to the parameters.
     */
    public String cardNo;
    /**
     * Sent to the server as "1" or "0". It defaults to false when the intent lacks the extra.
     */
    public boolean promo;
    public User user;
    public ProgressDialog progressDialog;
    public String password;
    /**
     * Both flags are meaningful only when equal to 1. Any other value, including the default 0,
     * leaves the normal registration path in place.
     */
    public int requestCard = 0;
    public int syncCard = 0;

    /**
     * Attach base context
     *
     * @param newBase base context to wrap
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context routes layout inflation for this activity through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Called when the activity is created. Reads the intent data and fills the form.
     *
     * @param savedInstanceState state
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_register);
        // Binding must happen before populateFields, because populateFields writes to the view
        // fields that this call fills.
        ButterKnife.bind(this);

        // Get user data from bundle
        password = getIntent().getStringExtra("password_user");
        email = getIntent().getStringExtra("email");
        promo = getIntent().getBooleanExtra("promo", false);

        // If we already have user data, convert json
        jsonUser = getIntent().getStringExtra("json_user");
        // A null or empty extra leaves user null, and populateFields then fills only the DNI
        // field.
        if (jsonUser != null && !jsonUser.equals("")) {
            Type typeuser = new TypeToken<User>() {
            }.getType();
            user = (User) new Gson().fromJson(jsonUser, typeuser);
        }
        requestCard = getIntent().getIntExtra("request_card", 0);
        syncCard = getIntent().getIntExtra("sync_card", 0);
        nif = getIntent().getStringExtra("nif");

        // The dialog is created here so that doComplete and registerCallback can both use the same
        // instance.
        progressDialog = new ProgressDialog(this);
        //set fields if user data exists
        populateFields();
    }

    /**
     * Rellena los datos del formulario si el usuario ya se habia registrado
     */
    public final void populateFields() {
        // The intent's NIF is shown first. When a user exists and no card is being requested, it
        // is overwritten with the user's own NIF.
        mEditTextDNI.setText(nif != null ? nif : "");
        if (user != null) {
            mEditTextName.setText(user.getName());
            mEditTextFirstSurname.setText(user.getFirst_surname());
            mEditTextSecondSurname.setText(user.getSecond_surname());
            mEditTextZip.setText(user.getAddress_zip());
            mEditTextPhone.setText(user.getPhone());

            // When a card is being requested, the DNI label and field are hidden, and the DNI
            // keeps the value set from the intent.
            if (requestCard == 1) {
                mLabeltDNI.setVisibility(View.GONE);
                mEditTextDNI.setVisibility(View.GONE);
            } else {
                mEditTextDNI.setText(user.getNif());
                // A non-empty stored NIF locks the field: it is disabled and dimmed to half
                // opacity, so the user cannot change it.
                if (!user.getNif().equals("")) {
                    mEditTextDNI.setEnabled(false);
                    mEditTextDNI.setAlpha(0.5f);
                }
            }

            if (syncCard == 1) {
                // During card sync, the zip code is locked only when both the filled-in zip and
                // the user's address type are non-empty.
                if (!mEditTextZip.getText().toString().isEmpty() && !user.getAddress_type().isEmpty()) {
                    mEditTextZip.setEnabled(false);
                    mEditTextZip.setAlpha(0.5f);
                }
                // The card number is read only on the sync path and is sent later as card_no.
                cardNo = getIntent().getStringExtra("card_no");

            } else {
                //si el usuario es menor se bloquea el cp para que no pueda ser modificado
                if (user.getChild() != null) {
                    mEditTextZip.setEnabled(false);
                    mEditTextZip.setAlpha(0.5f);
                }
            }
        }
    }

    /**
     * Verifies forms data and finish the process.
     */
    @OnClick(R.id.finishProfileButton)
    public void doComplete(View v) {

        CommonUtils.ClickGuard.debounceClick(v);

        // The DNI check counts characters after removing spaces, so exactly 9 are needed. For
        // example, a 10-character entry containing one space becomes 9 and passes this step. Any
        // empty name, first surname or phone, or a wrong length, shows the generic error.
        if (mEditTextName.getText().toString().isEmpty() || mEditTextFirstSurname.getText().toString().isEmpty() || mEditTextPhone.getText().toString().isEmpty() || mEditTextDNI.getText().toString().trim().replace(" ", "").length() != 9) {
            CommonUtils.showErrorDialog(this, this.getApplicationContext(), getResources().getString(R.string.error_generic));
        } else if (CommonUtils.isNetworkAvailable(this.getApplicationContext())) {
            // Setup insert params
            HashMap<String, String> params = new HashMap<>();
            // The email of an already known user takes precedence over the email passed in the
            // intent.
            params.put("email", user != null ? user.getEmail() : email);
            params.put("password", password);
            params.put("name", mEditTextName.getText().toString().trim());
            params.put("first_surname", mEditTextFirstSurname.getText().toString().trim());
            params.put("second_surname", mEditTextSecondSurname.getText().toString().trim());
            params.put("mobile_phone", mEditTextPhone.getText().toString().trim());
            params.put("promo", (promo) ? "1" : "0");
            //Comprobar si es un NIE o DNI
            if (DniValidator.isValid(mEditTextDNI.getText().toString().replace(" ", "").trim()) || NieValidator.isValid(mEditTextDNI.getText().toString().replace(" ", "").trim())) {
                params.put("nif", mEditTextDNI.getText().toString().replace(" ", "").trim());
            } else {
                CommonUtils.showErrorDialog(this, this.getApplicationContext(), getResources().getString(R.string.error_contact_dni));
                // Returning here skips the progress dialog and the request, so the user can
                // correct the field and tap again.
                return;
            }
            params.put("zip", mEditTextZip.getText().toString().trim());
            //fecha de nacimiento
            params.put("birthdate", birthdate.getText().toString());
            //Campos para tarjeta
            if (requestCard == 1) {
                params.put("request_card", String.valueOf(requestCard));
            }
            if (syncCard == 1) {
                params.put("sync_card", String.valueOf(syncCard));
                params.put("card_no", cardNo);
            }
            //Show progress dialog
            progressDialog.setMessage(getString(R.string.dialog_save_data));
            // Making the dialog non-cancelable keeps it on screen until registerCallback dismisses
            // it, in either success or failure.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Send data to the server
            ApiClient.getService(this.getApplicationContext()).completeProfile(params, registerCallback);
        } else {
            CommonUtils.showErrorDialog(this, this.getApplicationContext(), getResources().getString(R.string.errornoconnection));
        }
    }

    /**
     * Closes this screen
     */
    @OnClick(R.id.cancelFinishRegisterButton)
    public void cancelProcess(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        finish();
    }

    /**
     * Método para cargar la fecha de cumpleaños
     */
    @OnClick(R.id.birthdate)
    public void onDataPickerClicked() {
        // The picker opens on today's date, and this activity receives the chosen date through
        // onDateSet.
        final Calendar c = Calendar.getInstance();

        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        DatePickerDialog dp = new DatePickerDialog(this, this, mYear, mMonth, mDay);
        dp.show();
    }

    /**
     * Obtenemos la fecha de nacimiento, comprobamos que sea anterior a la actual
     * y le aplicamos un formato
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Builds the current date and the chosen date through the same dd-MM-yyyy format, using
        // the same zero-based month values, and then compares them.
        final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        final Calendar c = Calendar.getInstance();

        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        //fecha actual
        try {
            Date currentDate = format.parse(mDay + "-" + mMonth + "-" + mYear);
            Date birthdate_user = format.parse(day + "-" + month + "-" + year);

            // The chosen date must be strictly earlier than today. Picking today itself shows the
            // error.
            if (currentDate != null && (currentDate.compareTo(birthdate_user)) > 0) {
                // The month is made one-based for display only. For example, day 5, month 2 and
                // year 1990 are shown as "5/3/1990".
                birthdate.setText(String.format("%s/%s/%s", day, (month + 1), year));
            } else {
                CommonUtils.showErrorDialog(this, this.getApplicationContext(), "Tu fecha de nacimiento no puede ser mayor que la fecha actual");
            }
        } catch (ParseException e) {
            // A parse failure is only logged, and the button text stays unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Server request callback
     */
    public Callback<Response> registerCallback = new Callback<Response>() {
        @Override
        public void success(Response s, Response response) {

            String responseJson = CommonUtils.readTypedInput(s.getBody());
            // Convert json to object

            try {
                JSONObject obj = new JSONObject(responseJson);
                User newUser = new User();
                // Get result
                JSONObject resultObj = obj.getJSONObject("result");

                String id = resultObj.getString("id");
                String email = resultObj.getString("email");
                String name = resultObj.getString("name");
                String first_surname = resultObj.getString("first_surname");
                String second_surname = resultObj.getString("second_surname");

                String card_no = resultObj.getString("card_no");
                String address_type = resultObj.getString("address_type");
                String address_name = resultObj.getString("address_name");
                String address_number = resultObj.getString("address_number");
                String address_extra = resultObj.getString("address_extra");
                String address_zip = resultObj.getString("address_zip");
                String province = resultObj.getString("province");
                String city = resultObj.getString("city");
                String phone = resultObj.getString("phone");
                String mobile_phone = resultObj.getString("mobile_phone");

                String role_id = resultObj.getString("role_id");

                // Shop
                String shop = resultObj.getString("shop");

                // optString yields an empty string for a missing image key. Only non-empty paths
                // get the server base URL prefixed, so an absent image stays empty.
                String image = resultObj.optString("image");
                if (!image.equals("")) {
                    image = ApiClient.baseUrl(getApplicationContext()) + image;
                }
                String image_tmb = resultObj.optString("image_tmb");
                if (!image_tmb.equals("")) {
                    image_tmb = ApiClient.baseUrl(getApplicationContext()) + image_tmb;
                }
                String newsletter = resultObj.getString("newsletter");
                // These locals shadow the activity's promo and email fields inside this method.
                String promo = resultObj.getString("promo");
                String token = resultObj.getString("token");

                String coupons = resultObj.getString("coupons");
                String nif = resultObj.getString("nif");
                String minor = resultObj.getString("child");
                String facebook = resultObj.getString("facebook");

                newUser.setId(id);
                newUser.setEmail(email);
                newUser.setName(name);
                newUser.setFirst_surname(first_surname);
                newUser.setSecond_surname(second_surname);
                newUser.setCard_no(card_no);
                newUser.setAddress_type(address_type);
                newUser.setAddress_name(address_name);
                newUser.setAddress_number(address_number);
                newUser.setAddress_extra(address_extra);
                newUser.setAddress_zip(address_zip);
                newUser.setProvince(province);
                newUser.setCity(city);
                newUser.setPhone(phone);
                newUser.setMobile_phone(mobile_phone);
                newUser.setImage(image);
                newUser.setImage_tmb(image_tmb);
                newUser.setNewsletter(newsletter);
                newUser.setPromo(promo);
                newUser.setToken(token);
                newUser.setShop(shop);

                //Guardar el token
                PreferenceHelper.putString(FinishRegisterActivity.this.getApplicationContext(), "pref_token_user", token);

                // Set user coupons
                newUser.setCoupons(coupons);
                newUser.setRole_id(role_id);
                newUser.setNif(nif);
                newUser.setChild(minor);
                newUser.setFacebook(facebook);

                // Save current user in phone
                String json_user_new = new Gson().toJson(newUser);
                PreferenceHelper.putString(FinishRegisterActivity.this.getApplicationContext(), "json_user", json_user_new);
                PreferenceHelper.putBoolean(FinishRegisterActivity.this.getApplicationContext(), "is_logged", true);

                //Vaciar los datos de login guardados
                if (getRequestCard(FinishRegisterActivity.this) == 1 || getSyncCard(FinishRegisterActivity.this) == 1) {
                    PreferenceHelper.putString(FinishRegisterActivity.this.getApplicationContext(), "key_login_pref", "");
                }

                // Evento
                Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.COMPLETE_REGISTRATION));

                Bundle params = new Bundle();
                params.putString("fb_registration_method", "email");
                CommonUtils.logAnalyticsEvent(FinishRegisterActivity.this, "fb_mobile_complete_registration", params);

                // Navigation waits for the user to confirm the success dialog. The clear-task
                // flags then drop the back stack, so this screen cannot be returned to.
                CommonUtils.showConfirmDialog(FinishRegisterActivity.this, new CommonUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        //Finish register activity
                        FinishRegisterActivity.this.finish();
                        // Going to Login screen automatically
                        Intent i = new Intent();
                        i.setClass(FinishRegisterActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.putExtra("register", true);
                        FinishRegisterActivity.this.startActivity(i);
                    }
                }, getString(R.string.ok_button), getString(R.string.dialog_success));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Hide progress dialog
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        public void failure(RetrofitError error) {

            // Failures without an HTTP response, such as network errors, show no message and only
            // dismiss the dialog.
            if (error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 403) {
                    // A 403 response logs the user out instead of showing an error.
                    CommonUtils.logout(FinishRegisterActivity.this);
                } else {
                    // Only 500, 405, 404 and 401 show a dialog; 500 and 404 share the server error
                    // text. Any other status is silent.
                    if (error.getResponse().getStatus() == 500) {
                        CommonUtils.showErrorDialog(FinishRegisterActivity.this, FinishRegisterActivity.this.getApplicationContext(), getResources().getString(R.string.errorserver));
                    } else if (error.getResponse().getStatus() == 405) {
                        CommonUtils.showErrorDialog(FinishRegisterActivity.this, FinishRegisterActivity.this.getApplicationContext(), getResources().getString(R.string.error_empty_fields));
                    } else if (error.getResponse().getStatus() == 404) {
                        CommonUtils.showErrorDialog(FinishRegisterActivity.this, FinishRegisterActivity.this.getApplicationContext(), getResources().getString(R.string.errorserver));
                    } else if (error.getResponse().getStatus() == 401) {
                        CommonUtils.showErrorDialog(FinishRegisterActivity.this, FinishRegisterActivity.this.getApplicationContext(), getString(R.string.error_cant_synchronizing));
                    }
                }
            }
            // Hide progress dialog
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    };

    /**
     * Petición de tarjeta
     *
     * @return request card flag of the given activity
     */
    public static int getRequestCard(FinishRegisterActivity activity) {
        // Static accessor for the flag that registerCallback uses to decide whether to clear saved
        // login data.
        return activity.requestCard;
    }

    /**
     * Parámetros de sincronización
     *
     * @return sync card flag of the given activity
     */
    public static int getSyncCard(FinishRegisterActivity activity) {
        return activity.syncCard;
    }
}
