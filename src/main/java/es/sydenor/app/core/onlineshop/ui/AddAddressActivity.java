/*
 * Lets the user add a new customer address, or edit one passed in as JSON in the "json_address"
 * intent extra. onCreate decodes that extra into address, whose null or non-null value selects add
 * or edit mode. setupViews then fills the form and starts two independent requests that load
 * regions and via types into the lists the spinners index. addAddress checks the fields in a fixed
 * order and stops at the first problem. Otherwise it asks the server to check the zip code and
 * sends the address only if that check succeeds, reusing one progress dialog across the steps.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.model.AddressCustomer;
import es.sydenor.app.core.onlineshop.model.Region;
import es.sydenor.app.model.User;
import es.sydenor.app.model.Via;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.ShopApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.RegionAdapter;
import unnamed.ShopConstants;
import com.google.gson.reflect.TypeToken;
import unnamed.ViaAdapter;

public class AddAddressActivity extends AppCompatActivity {

    /**
     * Filled by regionsCallback in server order and only appended to; spinner positions index this
     * list directly, so it must stay in the same order as the adapter built from it.
     */
    public ArrayList<Region> regions = new ArrayList<>();
    public ArrayList<Via> vias = new ArrayList<>();
    /**
     * Set only by the region spinner listener; while it is null, addAddress reports the region as
     * an empty field and sends nothing.
     */
    public Region selectedRegion;
    /**
     * Set only by the via spinner listener; while it is null, addAddress stops with the via type
     * reported as an empty field.
     */
    public Via selectedVia = null;
    /**
     * Null means add mode; non-null means edit mode, which changes the title, button text,
     * progress message and result dialog, and adds the "id" parameter to the request.
     */
    public AddressCustomer address = null;

    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.spinner_region)
    public Spinner mSpinnerRegion;
    @BindView(R.id.spinner_via)
    public Spinner mSpinnerVia;
    @BindView(R.id.image_back)
    public ImageView mImageBack;
    @BindView(R.id.button_add_edit)
    public Button mButtonAddEdit;
    @BindView(R.id.edit_firstname)
    public EditText mEditFirstname;
    @BindView(R.id.edit_surname)
    public EditText mEditSurname;
    @BindView(R.id.edit_phone)
    public EditText mEditPhone;
    @BindView(R.id.edit_enterprise)
    public EditText mEditEnterprise;
    @BindView(R.id.edit_nif)
    public EditText mEditNIF;
    @BindView(R.id.edit_city)
    public EditText mEditCity;
    @BindView(R.id.edit_name_via)
    public EditText mEditNameVia;
    @BindView(R.id.edit_number_via)
    public EditText mEditNumberVia;
    @BindView(R.id.edit_extra_via)
    public EditText mEditExtraVia;
    @BindView(R.id.edit_zipcode)
    public EditText mEditZipcode;
    @BindView(R.id.checkbox_default_shipping)
    public CheckBox mCheckBoxDefaultShipping;
    @BindView(R.id.checkbox_default_billing)
    public CheckBox mCheckBoxDefaultBilling;

    public User user;
    /**
     * Created once in onCreate and shared by the via-type load and every step of the save, each of
     * which dismisses it only if it is showing.
     */
    public ProgressDialog mProgress;


    @OnClick(R.id.layout_back)
    public void goBack(View v) {
        // Debounced before finishing so a quick double tap on the back area does not trigger
        // twice.
        CommonUtils.ClickGuard.debounceClick(v);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        ButterKnife.bind(this);

        // Built before setupViews so the callbacks started there always find a dialog instance to
        // check.
        mProgress = new ProgressDialog(this);

        // Recuperem la (possible) adreça associada a l'usuari
        String json = getIntent().getStringExtra("json_address");
        // TypeToken describes one AddressCustomer object, not a list, despite the variable name.
        Type listType = new TypeToken<AddressCustomer>() {}.getType();
        Gson jsonSerializer = new Gson();
        address = jsonSerializer.fromJson(json, listType);

        // Must run after address is decoded, since setupViews branches on it and the callbacks it
        // starts read it.
        setupViews();
    }

    public final void setupViews() {
        mTitleCategory.setTextColor(getResources().getColor(R.color.colorAccentText));
        mImageBack.setImageResource(R.drawable.shop_arrow_back_black);

        // The saved user supplies the token for every request, the prefilled name and phone in add
        // mode, and the email sent on save.
        user = CommonUtils.getSavedUser(getApplicationContext());

        if(address != null) {
            mTitleCategory.setText(getString(R.string.edit_address_title));
            // Reiniciem camps text
            mEditFirstname.setText(address.getFirstName());
            mEditSurname.setText(address.getLastName());
            mEditPhone.setText(address.getTelephone());
            mEditEnterprise.setText(address.getCompany());
            mEditCity.setText(address.getCity());
            mEditNameVia.setText(address.getStreetName());
            mEditZipcode.setText(address.getPostCode());
            mEditNumberVia.setText(address.getVia_number());
            mEditEnterprise.setText(address.getCompany());
            mEditNIF.setText(address.getNif());

            // A default shipping address stays marked as default and cannot be unchecked
            if(address.isDefaultShipping()) {
                mCheckBoxDefaultShipping.setChecked(true);
                mCheckBoxDefaultShipping.setAlpha(0.5f);
                mCheckBoxDefaultShipping.setEnabled(false);
            }

            // A default billing address stays marked as default and cannot be unchecked
            if(address.isDefaultBilling()) {
                mCheckBoxDefaultBilling.setChecked(true);
                mCheckBoxDefaultBilling.setAlpha(0.5f);
                mCheckBoxDefaultBilling.setEnabled(false);
            }

            mButtonAddEdit.setText(R.string.edit_address_button);
        } else {
            mTitleCategory.setText(getString(R.string.add_address_title));
            // Reiniciem camps text
            mEditFirstname.setText(user.getName());
            // The surname field joins both surnames with a space, e.g. "Garcia" and "Lopez" give
            // "Garcia Lopez"; addAddress trims the value before sending it.
            mEditSurname.setText(user.getFirst_surname() + " " + user.getSecond_surname());
            mEditPhone.setText(user.getMobile_phone());
        }

        // Keep track of the selected region
        mSpinnerRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into regions because the adapter is built from that list
                // in the same order.
                Region region = regions.get(position);
                selectedRegion = region;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keep track of the selected via type
        mSpinnerVia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-list mapping as the region spinner, here against vias.
                Via via = vias.get(position);
                selectedVia = via;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Regions and via types load in parallel and may finish in either order; each callback
        // touches only its own list and spinner, so neither depends on the other.
        ShopApiClient.getInstance(getApplicationContext()).getRegionsAddress(user.getToken(), regionsCallback);
        ApiClient.Services apiClient = ApiClient.getInstance(getApplicationContext());
        apiClient.getViaType(user.getToken(), viaTypesCallback);
    }

    public Callback<Response> regionsCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            // The body is expected to be a JSON object whose "result" value holds the array;
            // getString returns the array's text, which is parsed again here.
            String json = CommonUtils.readTypedInput(result.getBody());

            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));

                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject elem = jsonArray.getJSONObject(i);
                    String id = elem.getString("id");
                    String name = elem.getString("name");
                    String code = elem.getString("code");
                    // The constructor takes id, code, name, an order that differs from the order
                    // the keys are read.
                    regions.add(new Region(id, code, name));
                }

                // The adapter receives an array copy, so later changes to regions do not reach the
                // spinner without a new adapter.
                RegionAdapter adapter = new RegionAdapter(AddAddressActivity.this, regions.toArray(new Region[regions.size()]));

                mSpinnerRegion.setAdapter(adapter);

                // If address is set we need to update combo region index
                if(address != null && !address.getRegionId().equals("")) {
                    // Every entry is compared without breaking, so if ids repeated the last match
                    // would be selected; the spinner listener then records that region in
                    // selectedRegion.
                    for (int i = 0; i < regions.size(); i++) {
                        if(regions.get(i).getId().equals(address.getRegionId())) {
                            mSpinnerRegion.setSelection(i);
                        }
                    }
                }

            } catch (JSONException e) {
                // On malformed JSON the loop stops partway, regions may be partly filled, and the
                // spinner may be left without an adapter.
                e.printStackTrace();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Only failures carrying an HTTP response are handled: the body is read and ignored,
            // and a 403 logs the user out; errors without a response are dropped silently.
            if(error != null && error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());
                if(error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(AddAddressActivity.this);
                }
            }
        }
    };

    public Callback<Response> viaTypesCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            String json = CommonUtils.readTypedInput(result.getBody());

            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));

                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject elem = jsonArray.getJSONObject(i);
                    String id = elem.getString("id");
                    String type = elem.getString("type");
                    String title = elem.getString("title");
                    // Via takes id, type, title in the same order the keys are read.
                    vias.add(new Via(id, type, title));
                }

                ViaAdapter adapter = new ViaAdapter(AddAddressActivity.this, vias.toArray(new Via[vias.size()]));

                mSpinnerVia.setAdapter(adapter);

                // If address is set we need to update combo via index
                if(address != null && !address.getVia_id().equals("")) {
                    for (int i = 0; i < vias.size(); i++) {
                        if(vias.get(i).getId().equals(address.getVia_id())) {
                            mSpinnerVia.setSelection(i);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only the via-type load dismisses the progress dialog; the region load never touches
            // it.
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            if(error != null && error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());
                if(error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(AddAddressActivity.this);
                }
            }
        }
    };

    @OnClick(R.id.button_add_edit)
    public void addAddress(View v) {
        CommonUtils.ClickGuard.debounceClick(v);

        if(CommonUtils.isNetworkAvailable(getApplicationContext())) {

            // Keys are the field names the server receives; the map is final so the nested
            // callbacks can send it after the zip check.
            final HashMap<String, Object> params = new HashMap<>();
            // Set customer id
            if(address != null)
                params.put("id", address.getId());
            // The customer id comes from ShopConstants, not from the saved user.
            params.put("customer_id", ShopConstants.customerId);

            // Empresa és opcional
            if (!mEditEnterprise.getText().toString().trim().isEmpty()) {
                params.put("company", mEditEnterprise.getText().toString().trim());
            }

            // Comprovació del NIF
            if (!mEditNIF.getText().toString().trim().isEmpty()) {
                // A non-empty NIF must also pass CommonUtils.isValidDocumentId; the trimmed text
                // is both checked and sent.
                if(CommonUtils.isValidDocumentId(mEditNIF.getText().toString().trim())) {
                    params.put("nif", mEditNIF.getText().toString().trim());
                } else {
                    CommonUtils.showSnackbar(this, getString(R.string.error_invalid_field) + getResources().getString(R.string.address_field_nif));
                    return;
                }
            } else {
                CommonUtils.showSnackbar(this, getString(R.string.error_empty_field) + getResources().getString(R.string.address_field_nif));
                return;
            }

            if (!mEditFirstname.getText().toString().trim().isEmpty()) {
                params.put("firstname", mEditFirstname.getText().toString().trim());
            } else {
                CommonUtils.showSnackbar(this, getString(R.string.error_empty_field) + getResources().getString(R.string.address_field_firstname));
                return;
            }

            // Comprovació del segon nom
            if (!mEditSurname.getText().toString().trim().isEmpty()) {
                params.put("lastname", mEditSurname.getText().toString().trim());
            } else {
                CommonUtils.showSnackbar(this, getString(R.string.error_empty_field) + getResources().getString(R.string.address_field_surname));
                return;
            }

            // Comprovació del número telefon
            if (!mEditPhone.getText().toString().trim().isEmpty()) {
                params.put("telephone", mEditPhone.getText().toString().trim());
            } else {
                CommonUtils.showSnackbar(this, getString(R.string.error_empty_field) + getResources().getString(R.string.address_field_phone));
                return;
            }

            // The email always comes from the saved user, as the form has no email field.
            params.put("email", user.getEmail());

            // Tipus vía
            if(selectedVia != null) {
                // Only the via's id is sent, under "via_tipo".
                params.put("via_tipo", selectedVia.getId());
            } else {
                CommonUtils.showSnackbar(this, getString(R.string.error_empty_field) + getResources().getString(R.string.address_field_via_type));
                return;
            }

            // Nom vía
            if (!mEditNameVia.getText().toString().trim().isEmpty()) {
                params.put("street", mEditNameVia.getText().toString().trim());
            } else {
                CommonUtils.showSnackbar(this, getString(R.string.error_empty_field) + getResources().getString(R.string.address_field_via_name));
                return;
            }

            // Número   via
            if (!mEditNumberVia.getText().toString().trim().isEmpty()) {
                params.put("via_numero", mEditNumberVia.getText().toString().trim());
            } else {
                CommonUtils.showSnackbar(this, getString(R.string.error_empty_field) + getResources().getString(R.string.address_field_via_number));
                return;
            }

            // City
            if (!mEditCity.getText().toString().trim().isEmpty()) {
                params.put("city", mEditCity.getText().toString().trim());
            } else {
                CommonUtils.showSnackbar(this, getString(R.string.error_empty_field) + getResources().getString(R.string.address_field_city));
                return;
            }

            // Region
            if(selectedRegion != null){
                // Region is sent three ways, by name, code and id, all taken from the spinner
                // selection.
                params.put("region", selectedRegion.getName());
                params.put("region_code", selectedRegion.getCode());
                params.put("region_id", selectedRegion.getId());
            } else {
                CommonUtils.showSnackbar(this, getString(R.string.error_empty_field) + getResources().getString(R.string.address_field_region));
                return;
            }

            // Codi postal
            if (!mEditZipcode.getText().toString().trim().isEmpty()) {
                params.put("postcode", mEditZipcode.getText().toString().trim());
            } else {
                CommonUtils.showSnackbar(this, getString(R.string.error_empty_field) + getResources().getString(R.string.address_field_zipcode));
                return;
            }

            // Country is fixed to "ES"; both default flags are sent as booleans, so a disabled but
            // checked box still sends true.
            params.put("country_id", "ES");
            params.put("default_shipping", mCheckBoxDefaultShipping.isChecked());
            params.put("default_billing", mCheckBoxDefaultBilling.isChecked());

            // Shown non-cancelable so the user cannot leave or edit while the zip check runs.
            mProgress.setMessage(getString(R.string.loading_category));
            mProgress.setCancelable(false);
            mProgress.show();

            // Connectivity is checked again here; when offline, this branch and the outer one show
            // the same error dialog.
            if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                // The zip code is checked first; the address is saved only if it is accepted
                ShopApiClient.getInstance(getApplicationContext()).checkZipCode(user.getToken(), mEditZipcode.getText().toString().trim(), new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        // The dialog is dismissed and shown again so its message can switch from
                        // loading to saving.
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }

                        if(address != null) {
                            mProgress.setMessage(getString(R.string.saving_edit_address));
                        } else {
                            mProgress.setMessage(getString(R.string.saving_add_address));
                        }
                        mProgress.setCancelable(false);
                        mProgress.show();

                        // Sends the params built above; it runs only inside the zip check's
                        // success callback, so a rejected zip code never saves.
                        ShopApiClient.getInstance(getApplicationContext()).addAddress(user.getToken(), params, new Callback<Response>() {
                            @Override
                            public void success(Response result, Response response) {
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }

                                // On success a result dialog is shown and the activity is not
                                // finished here.
                                if(address == null) {
                                    CommonUtils.showResultDialog(AddAddressActivity.this, getApplicationContext(),
                                            getResources().getString(R.string.add_address_title),
                                            getString(R.string.saving_address_success));
                                } else {
                                    CommonUtils.showResultDialog(AddAddressActivity.this, getApplicationContext(),
                                            getResources().getString(R.string.edit_address_title),
                                            getString(R.string.saving_address_modified_success));
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A failed save shows no message to the user; only a 403 is acted
                                // on, by logging out.
                                if(error != null && error.getResponse() != null) {
                                    CommonUtils.readTypedInput(error.getResponse().getBody());
                                    if(error.getResponse().getStatus() == 403) {
                                        CommonUtils.logout(AddAddressActivity.this);
                                    }
                                }
                                // Dismissed after the error handling, so the progress dialog never
                                // outlives a failed save.
                                if (mProgress != null && mProgress.isShowing()) {
                                    mProgress.dismiss();
                                }
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // We need to recover any possible error message
                        if(error != null && error.getResponse() != null) {
                            // The body is parsed before the status is checked, so a body that is
                            // not a JSON object throws here and neither the dialogs nor the 403
                            // logout run.
                            String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                if(error.getResponse().getStatus() == 403) {
                                    CommonUtils.logout(AddAddressActivity.this);
                                } else {
                                    if (error.getResponse().getStatus() == 500) {
                                        // A 500 shows a fixed error text instead of the server
                                        // message.
                                        CommonUtils.showErrorDialog(AddAddressActivity.this, getApplicationContext(), getResources().getString(R.string.error_500));
                                    } else {
                                        // Any other status shows the server's own "message" field;
                                        // if that key is missing, the JSONException is caught and
                                        // nothing is shown.
                                        CommonUtils.showErrorDialog(AddAddressActivity.this, getApplicationContext(), jsonObject.getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after every zip-check failure, with or without a response.
                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                    }
                });
            } else {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.error_login_another_again));
            }
        } else {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            // When offline at the start, nothing was sent or validated and only the error dialog
            // appears.
            CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.error_login_another_again));
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped by ViewPump so view inflation for this screen passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
