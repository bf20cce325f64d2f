/*
 * Lets the signed-in user view and edit their saved profile, pick or remove a profile photo, and
 * send the changes to the server. onCreate binds the views and calls loadData, which reads the
 * saved User, wires the address-type spinner, starts the address-type request and fills the form
 * through populateViews. viaTypesCallback later fills viaList and preselects the user's type.
 * Camera and gallery picks pass through permission requests and onActivityResult, which keep the
 * chosen image as base64 in imageData; deletePicProfile clears it and may set imageDeleted.
 * editProfile packs the form and image state into a parameter map, and updateProfileCallback
 * copies the server reply into the User and persists it; both callbacks share one progress dialog
 * and log out on HTTP 403.
 */
package es.sydenor.app.core.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.User;
import es.sydenor.app.model.Via;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.BitmapRotator;
import androidx.core.content.ContextCompat;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.squareup.picasso.Picasso;
import unnamed.PreferenceHelper;
import unnamed.ViaAdapter;

public class EditProfileActivity extends Activity {

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped before it reaches super, so every resource and string lookup
        // in this activity goes through ViewPumpContextWrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @BindView(R.id.textNewsletter) public TextView mTextNewsletter;
    @BindView(R.id.textPromociones) public TextView mTextPromociones;
    @BindView(R.id.buttonSave) public Button mButtonSave;
    @BindView(R.id.spinnerVia) public Spinner mSpinnerVia;
    @BindView(R.id.spDigitalTicket) public Spinner spDigitalTicket;
    @BindView(R.id.layoutDelete) public LinearLayout mLayoutDelete;
    @BindView(R.id.checkNewsletter) public CheckBox mCheckNewsletter;
    @BindView(R.id.checkPromociones) public CheckBox mCheckPromociones;
    @BindView(R.id.layoutCamera) public LinearLayout mLayoutCamera;
    @BindView(R.id.layoutGallery) public LinearLayout mLayoutGallery;
    @BindView(R.id.titleCategory) public TextView mTitleCategory;
    @BindView(R.id.imageUser) public ImageView mImageUser;
    @BindView(R.id.edittext_name) public EditText mEditTextName;
    @BindView(R.id.edittext_first_surname) public EditText mEditTextFirstSurname;
    @BindView(R.id.edittext_second_surname) public EditText mEditTextSecondSurname;
    @BindView(R.id.edittext_name_via) public EditText mEditTextNameVia;
    @BindView(R.id.edittext_number_via) public EditText mEditTextNumberVia;
    @BindView(R.id.edittext_extra_via) public EditText mEditTextExtraVia;
    @BindView(R.id.edittext_province) public EditText mEditTextProvince;
    @BindView(R.id.edittext_city) public EditText mEditTextCity;
    @BindView(R.id.edittext_zip) public EditText mEditTextZip;
    @BindView(R.id.edittext_phone) public EditText mEditTextPhone;
    @BindView(R.id.edittext_mobile_phone) public EditText mEditTextMobilePhone;

    /**
     * One dialog shared by the address-type load and the save request; each callback dismisses it
     * only if it is still showing, so either callback can finish first without error.
     */
    public ProgressDialog progressDialog;
    public Context context;
    public User user;
    /**
     * Set only on the KITKAT-or-older camera path, where onActivityResult needs the same file URI
     * that was handed to the camera; newer levels rebuild the FileProvider URI instead of reading
     * this field.
     */
    public Uri photoUri;
    /**
     * Base64 of the newly picked or captured photo, sent as "image"; it stays empty until an image
     * is chosen and is reset to empty on delete, so a save without a new photo sends an empty
     * string.
     */
    public String imageData = "";
    /**
     * Sent as "image_deleted"; it becomes "1" only when the user removes a photo the saved profile
     * already had, and nothing on this screen sets it back to "0".
     */
    public String imageDeleted = "0";
    /**
     * True when the saved user had a non-empty image URL at load time, so removing a photo picked
     * only in this session does not flag a server-side delete.
     */
    public boolean hasImage = false;
    /**
     * Read by goBack to decide whether result 1 is returned to the caller.
     */
    public boolean profileChanged = false;
    /**
     * Filled by viaTypesCallback in server order; spinner positions index straight into it, so the
     * list and the adapter array must keep the same order.
     */
    public ArrayList<Via> viaList = new ArrayList<>();
    /**
     * Last address type reported by the spinner; it stays null until a selection event arrives,
     * and while it is null editProfile omits "address_type".
     */
    public Via selectedVia = null;

    /**
     * Binding must come before loadData, because loadData and populateViews touch the bound views
     * at once; context holds the activity for the callbacks and ApiClient calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        context = this;

        // Load saved user and populate data
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * The spinner listener is registered before the network request so that the selection made
     * later by viaTypesCallback reaches selectedVia. The form is filled right away by
     * populateViews, before the address types arrive, so the spinner gets its adapter and
     * preselection afterwards.
     */
    public final void loadData() {
        user = CommonUtils.getSavedUser(getApplicationContext());

        // Both strings go through Html.fromHtml, so any markup in the resources is rendered as
        // formatting instead of shown as text.
        mTextNewsletter.setText(Html.fromHtml(getResources().getString(R.string.deseo_recibir_newsletter)));
        mTextPromociones.setText(Html.fromHtml(getResources().getString(R.string.deseo_recibir_promociones)));

        // An empty image URL means the user has no photo; a non-empty one shows the delete option
        // and records hasImage for deletePicProfile.
        if (!user.getImage().equals("")) {
            mLayoutDelete.setVisibility(View.VISIBLE);
            hasImage = true;
        } else {
            mLayoutDelete.setVisibility(View.GONE);
        }

        // Set title
        mTitleCategory.setText(getString(R.string.profile_account));

        // Set custom checkbox drawables
        mCheckNewsletter.setButtonDrawable(getResources().getDrawable(R.drawable.selector_check));
        mCheckPromociones.setButtonDrawable(getResources().getDrawable(R.drawable.selector_check));

        mSpinnerVia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes viaList directly because viaTypesCallback builds the adapter
                // array from viaList in the same order.
                Via via = viaList.get(position);
                selectedVia = via;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Get via types from network
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.getting_via_list));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient.getViaApi(context).getViaType(user.getToken(), viaTypesCallback);
        }
        else {
            CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.internet_error));
        }

        populateViews();
    }
    
    /**
     * Copies the User fields into the form and styles the header; it does nothing when user is
     * null.
     */
    public final void populateViews() {
        if (user != null) {
            // Set custom status bar color
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorTitleBar));
            mTitleCategory.setTextColor(getResources().getColor(R.color.white));

            mButtonSave.setBackground(getResources().getDrawable(R.drawable.bg_accent_round_button));

            // If user has an associated picture, show it. Otherwise, show the default profile picture
            if (!user.getImage().equals("")) {
                // Picasso shows the default picture as a placeholder until the URL loads.
                Picasso.with(getApplicationContext())
                        .load(user.getImage())
                        .placeholder(R.drawable.img_default_profile)
                        .into(mImageUser);
            }
            else {
                mImageUser.setImageResource(R.drawable.img_default_profile);
            }

            mEditTextName.setText(user.getName());
            mEditTextFirstSurname.setText(user.getFirst_surname());
            mEditTextSecondSurname.setText(user.getSecond_surname());
            mEditTextNameVia.setText(user.getAddress_name());
            mEditTextNumberVia.setText(user.getAddress_number());
            mEditTextExtraVia.setText(user.getAddress_extra());
            mEditTextProvince.setText(user.getProvince());
            mEditTextCity.setText(user.getCity());
            mEditTextZip.setText(user.getAddress_zip());
            mEditTextPhone.setText(user.getPhone());
            mEditTextMobilePhone.setText(user.getMobile_phone());

            // Only the exact value "0" leaves a box unchecked; any other value checks it, and the
            // promo check below follows the same rule.
            if (user.getNewsletter().equals("0"))
                mCheckNewsletter.setChecked(false);
            else
                mCheckNewsletter.setChecked(true);

            if (user.getPromo().equals("0"))
                mCheckPromociones.setChecked(false);
            else
                mCheckPromociones.setChecked(true);

            // Child accounts can't edit address fields
            if (user.getChild().equals("1")) {
                mEditTextNameVia.setEnabled(false);
                mEditTextNumberVia.setEnabled(false);
                mEditTextExtraVia.setEnabled(false);
                mEditTextProvince.setEnabled(false);
                mEditTextCity.setEnabled(false);
                mEditTextZip.setEnabled(false);
                mSpinnerVia.setEnabled(false);

                mEditTextNameVia.setAlpha(0.5f);
                mEditTextNumberVia.setAlpha(0.5f);
                mEditTextExtraVia.setAlpha(0.5f);
                mEditTextProvince.setAlpha(0.5f);
                mEditTextCity.setAlpha(0.5f);
                mEditTextZip.setAlpha(0.5f);
                mSpinnerVia.setAlpha(0.5f);
            }

            // Position 0 means digital ticket on and position 1 means off; editProfile maps
            // position 0 back to "1" and any other position to "0", so this order must stay fixed.
            String[] options_digital = {"S\u00ed", "No"};
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(this,
                            R.layout.item_spinner_center,
                            options_digital);
            spDigitalTicket.setAdapter(adapter);
            // A value of "1" selects position 0; anything else, including an empty or unexpected
            // value, selects position 1.
            if (user.getDigitalTicket().equals("1")) {
                spDigitalTicket.setSelection(0);
            }
            else {
                spDigitalTicket.setSelection(1);
            }
        }
    }

    /**
     * Closes the screen; result 1 is set only when profileChanged is true, otherwise no result is
     * set.
     */
    @OnClick(R.id.layoutBack)
    public void goBack(View view) {
        CommonUtils.clickGuard.debounceClick(view);

        if (profileChanged)
            setResult(1);

        finish();
    }

    @OnClick(R.id.layoutCamera)
    public void selectCamera(View view) {
        CommonUtils.clickGuard.debounceClick(view);

        openCamera();
    }

    @OnClick(R.id.layoutGallery)
    public void selectGallery(View view) {
        CommonUtils.clickGuard.debounceClick(view);

        openGallery();
    }

    /**
     * Above LOLLIPOP without read-storage permission it only requests it under code 5, and
     * onRequestPermissionsResult opens the same picker once granted. Otherwise it opens a chooser
     * for an image pick whose result comes back under request code 1.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void openGallery() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final String[] PERMISSIONS_READ_EXTERNAL_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions(PERMISSIONS_READ_EXTERNAL_STORAGE, 5);
        }
        else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo)), 1);
        }
    }

    /**
     * Permission is requested under code 6, and the capture result always comes back under code 2,
     * whichever branch launched it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void openCamera() {
        // Check for Android permission
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            requestPermissions(PERMISSIONS_CAMERA, 6);
        }
        else {
            // Open camera
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(Environment.getExternalStorageDirectory(), "Photo.png");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                photoUri = Uri.fromFile(f);
                startActivityForResult(intent, 2);
            }
            else {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photo);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, 2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photo);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, 2);
            }
        } else if (requestCode == 5) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo)), 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri imageUri = intent.getData();
                Bitmap rotatedBitmap = null;
                try {
                    // If decoding succeeds but rotation throws IOException, the decoded bitmap is
                    // kept unrotated and still used; only a decode failure leaves it null and
                    // leads to the error dialog.
                    rotatedBitmap = CommonUtils.decodeSampledBitmap(getApplicationContext(), imageUri);
                    rotatedBitmap = BitmapRotator.rotateFromUri(this, imageUri, rotatedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (rotatedBitmap != null) {
                    // Guardar imagen en base64
                    imageData = CommonUtils.bitmapToBase64(rotatedBitmap);

                    // Mostrar imagen
                    mLayoutDelete.setVisibility(View.VISIBLE);
                    mImageUser.setImageBitmap(rotatedBitmap);
                }
                else {
                    CommonUtils.showErrorDialog(this, getApplicationContext(), getResources().getString(R.string.image_failure));
                }
            }
            else if (requestCode == 2) {
                Bitmap rotatedBitmap = null;

                // Load photo taken with the camera
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    Uri imageUri = photoUri;
                    try {
                        Bitmap original_bitmap = CommonUtils.decodeSampledBitmap(getApplicationContext(), imageUri);
                        rotatedBitmap = original_bitmap;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // The file path and URI must match those used in openCamera and
                    // onRequestPermissionsResult, since nothing from the capture launch is stored
                    // for this branch.
                    File photo = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photo);
                    try {
                        rotatedBitmap = CommonUtils.decodeSampledBitmap(getApplicationContext(), imageUri);
                        rotatedBitmap = BitmapRotator.rotateFromPath(this, photo.getCanonicalPath(), rotatedBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (rotatedBitmap != null) {
                    // Guardar imagen en base64
                    imageData = CommonUtils.bitmapToBase64(rotatedBitmap);

                    // Mostrar imagen
                    mLayoutDelete.setVisibility(View.VISIBLE);
                    mImageUser.setImageBitmap(rotatedBitmap);
                }
                else {
                    CommonUtils.showErrorDialog(this, getApplicationContext(), getResources().getString(R.string.image_failure));
                }
            }
        }
    }

    @OnClick(R.id.layoutDelete)
    public void deletePicProfile(View view) {
        CommonUtils.clickGuard.debounceClick(view);

        // Eliminar imagen
        mImageUser.setImageResource(R.drawable.img_default_profile);
        mLayoutDelete.setVisibility(View.GONE);

        // Marcar para eliminar imagen
        imageData = "";
        // Example: the saved profile had a photo, the user picks a new one and then deletes it, so
        // imageData is "" and imageDeleted is "1". Without a saved photo only the picked image is
        // discarded.
        if (hasImage)
            imageDeleted = "1";
    }

    @OnClick(R.id.buttonSave)
    public void editProfile(View view) {
        CommonUtils.clickGuard.debounceClick(view);

        // Check empty fields
        if (mEditTextName.getText().toString().isEmpty() ||
            mEditTextFirstSurname.getText().toString().isEmpty() ||
            mEditTextSecondSurname.getText().toString().isEmpty() ||
            mEditTextMobilePhone.getText().toString().isEmpty()) {

            CommonUtils.showErrorDialog(this, getApplicationContext(), getResources().getString(R.string.error_empty_fields));
        // Check network availability
        } else if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.saving_changes));
            progressDialog.setCancelable(false);
            progressDialog.show();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("name", mEditTextName.getText().toString().trim());
            params.put("first_surname", mEditTextFirstSurname.getText().toString().trim());
            params.put("second_surname", mEditTextSecondSurname.getText().toString().trim());
            // viaList is never reassigned in this class, so in practice selectedVia alone decides
            // whether address_type is sent.
            if (viaList != null && selectedVia != null)
                params.put("address_type", selectedVia.getId());
            params.put("address_name", mEditTextNameVia.getText().toString().trim());
            params.put("address_number", mEditTextNumberVia.getText().toString().trim());
            params.put("address_extra", mEditTextExtraVia.getText().toString().trim());
            params.put("zip", mEditTextZip.getText().toString().trim());
            params.put("city", mEditTextCity.getText().toString().trim());
            params.put("province", mEditTextProvince.getText().toString().trim());
            // An empty landline is replaced by the mobile number, so "phone" always has a value;
            // for example, phone "" and mobile "600" sends "600" for both keys.
            if (mEditTextPhone.getText().toString().trim().isEmpty())
                params.put("phone", mEditTextMobilePhone.getText().toString().trim());
            else
                params.put("phone", mEditTextPhone.getText().toString().trim());
            params.put("mobile_phone", mEditTextMobilePhone.getText().toString().trim());
            if (mCheckNewsletter.isChecked())
                params.put("newsletter", "1");
            else
                params.put("newsletter", "0");
            if (mCheckPromociones.isChecked())
                params.put("promo", "1");
            else
                params.put("promo", "0");
            // imageData and imageDeleted are sent independently, so a new image after a delete
            // sends both a base64 image and "1".
            params.put("image", imageData);
            params.put("image_deleted", imageDeleted);
            if (spDigitalTicket.getSelectedItemPosition() == 0) {
                params.put("ticket_digital", "1");
            }
            else {
                params.put("ticket_digital", "0");
            }

            // The progress dialog stays up until one of updateProfileCallback's methods dismisses
            // it.
            ApiClient.getProfileApi(getApplicationContext()).updateProfile(user.getToken(), params, updateProfileCallback);
        } else {
            CommonUtils.showErrorDialog(this, getApplicationContext(), getResources().getString(R.string.internet_error));
        }
    }

    /**
     * Callback listener to manage API responses to the edit profile request
     */
    public Callback<Response> updateProfileCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {

            String responseJson = CommonUtils.readTypedInput(result.getBody());

            try {
                JSONObject mainObject = new JSONObject(responseJson);
                // Each getString throws JSONException when its key is missing, which skips every
                // update, the save and the success dialog; the progress dialog is still dismissed
                // afterwards.
                JSONObject obj = mainObject.getJSONObject("result");

                String id = obj.getString("id");
                String email = obj.getString("email");
                String name = obj.getString("name");
                String first_surname = obj.getString("first_surname");
                String second_surname = obj.getString("second_surname");
                String card_no = obj.getString("card_no");
                String address_type = obj.getString("address_type");
                String address_name = obj.getString("address_name");
                String address_number = obj.getString("address_number");
                String address_extra = obj.getString("address_extra");
                String address_zip = obj.getString("address_zip");
                String province = obj.getString("province");
                String city = obj.getString("city");
                String phone = obj.getString("phone");
                String mobile_phone = obj.getString("mobile_phone");
                String role_id = obj.getString("role_id");
                String shop_id = obj.getString("shop");

                // optString yields "" when the key is absent; a non-empty value is prefixed with
                // ApiClient's base URL, and an empty one stays empty, so populateViews treats it
                // as no photo.
                String image = obj.optString("image");
                if (!image.equals("")) {
                    image = ApiClient.baseUrl(context) + image;
                }
                String image_tmb = obj.optString("image_tmb");
                if (!image_tmb.equals("")) {
                    image_tmb = ApiClient.baseUrl(context) + image_tmb;
                }

                String newsletter = obj.getString("newsletter");
                String promo = obj.getString("promo");
                String token = obj.getString("token");
                String coupons = obj.getString("coupons");
                String nif = obj.getString("nif");
                String child = obj.getString("child");
                String facebook = obj.getString("facebook");

                // ticket_digital is optional in the reply; when it is absent the User keeps its
                // previous value.
                if (obj.has("ticket_digital")) {
                    String ticket_digital = obj.getString("ticket_digital");

                    user.setDigitalTicket(ticket_digital);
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
                user.setShop(shop_id);

                // Save new token
                PreferenceHelper.putString(getApplicationContext(), "pref_token_user", token);

                user.setCoupons(coupons);
                user.setRole_id(role_id);
                user.setNif(nif);
                user.setChild(child);
                user.setFacebook(facebook);

                // Save user data as JSON
                Gson ser = new Gson();
                // The whole User, including fields this screen does not edit, overwrites
                // "json_user".
                String userJSON = ser.toJson(user);
                PreferenceHelper.putString(getApplicationContext(), "json_user", userJSON);

                PreferenceHelper.putBoolean(getApplicationContext(), "is_logged", true);

                // Show result message
                CommonUtils.showResultDialog(EditProfileActivity.this, getApplicationContext(), getResources().getString(R.string.profile_account), getResources().getString(R.string.success_edit_profile));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The dialog is dismissed first; a 403 reply logs the user out, and any other failure
            // shows nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null && error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());
                // Cerrar sesión si el código de error es 403
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(EditProfileActivity.this);
                }
            }
        }
    };

    /**
     * Callback listener to manage API responses to the via types request
     */
    public Callback<Response> viaTypesCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {

            String responseJson = CommonUtils.readTypedInput(result.getBody());

            try {
                JSONObject mainObject = new JSONObject(responseJson);
                // "result" is read as a string and then parsed, so the server must send either an
                // array or a string holding one.
                JSONArray array = new JSONArray(mainObject.getString("result"));

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    String id = obj.getString("id");
                    String type = obj.getString("type");
                    String title = obj.getString("title");

                    // Entries are appended; a missing key throws before the adapter is built, so
                    // the spinner stays empty even though earlier entries are in viaList.
                    viaList.add(new Via(id, type, title));
                }

                ViaAdapter viaTypeAdapter = new ViaAdapter(EditProfileActivity.this, viaList.toArray(new Via[viaList.size()]));
                mSpinnerVia.setAdapter(viaTypeAdapter);

                if (user != null && !user.getAddress_type().equals("")) {
                    // The loop does not stop at a match, so if two ids equal the saved type the
                    // later one is selected; the selection reaches selectedVia through the
                    // listener set in loadData.
                    for (int i = 0; i < viaList.size(); i++) {
                        if (viaList.get(i).getId().equals(user.getAddress_type())) {
                            mSpinnerVia.setSelection(i);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Same handling as the profile request: the dialog is dismissed, a 403 reply logs out,
            // and other failures leave the spinner without an adapter.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (error != null && error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());
                // Cerrar sesión si el código de error es 403
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(EditProfileActivity.this);
                }
            }
        }
    };

}
