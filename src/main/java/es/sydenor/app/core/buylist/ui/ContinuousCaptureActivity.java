/*
 * Runs a continuous QR and EAN-13 camera scanner that looks up each newly read code on the server,
 * shows the matching product's name in a panel, and lets the user add that product to the list
 * whose id arrives in the launching intent. A decode goes from barcodeCallback to findProduct, and
 * then findProductCallback, which fills scannedBarcode and productBarcode and shows the panel. The
 * add button then sends addProduct, handled by addProductCallback, which hides the panel again by
 * clicking the dismiss button. One progressDialog is shared: each request shows it and both
 * callbacks close it. user must be loaded before any request, and productAdded decides the result
 * returned on back press.
 */
package es.sydenor.app.core.buylist.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import es.sydenor.app.R;
import es.sydenor.app.model.Product;
import es.sydenor.app.model.User;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AdjustEventTokens;
import unnamed.ApiClient;
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.google.zxing.BarcodeFormat;

public class ContinuousCaptureActivity extends Activity {

    public BeepManager capture;
    public DecoratedBarcodeView barcodeView;
    /**
     * Holds only the most recent code, so the same code read twice in a row is ignored, but
     * reading A, B, A triggers three lookups.
     */
    public String lastDetectedCode;
    public User user;
    public ProgressDialog progressDialog;
    public String idList;
    /**
     * An empty string means no product is pending; addScannedProduct does nothing while it is
     * empty.
     */
    public String scannedBarcode;
    /**
     * The barcode actually sent by addScannedProduct; dismissing clears scannedBarcode but leaves
     * this value in place.
     */
    public String productBarcode;
    /**
     * Set once a product is added successfully and never reset, so one success decides the result
     * returned from onBackPressed.
     */
    public boolean productAdded;

    @BindView(R.id.layout_data_scanned)
    public LinearLayout mLayoutDataScanned;

    @BindView(R.id.cancel_data_scanned)
    public Button mButtonDismiss;

    @BindView(R.id.add_scanned_product)
    public Button mButtonAdd;

    @BindView(R.id.text_detected)
    public TextView mLabelDetected;

    @BindView(R.id.text_name_product)
    public TextView mTextNameProduct;

    /**
     * The empty-string defaults let the equals check in addScannedProduct run before any lookup
     * without meeting null.
     */
    public ContinuousCaptureActivity() {
        this.scannedBarcode = "";
        this.productBarcode = "";
        this.productAdded = false;
    }

    public BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // For example, a frame decoding "123" right after "123" stops here, with no beep and
            // no request.
            if (result.getText() == null || result.getText().equals(lastDetectedCode)) {
                // Prevent duplicate scans
                return;
            }

            // Recorded before the network check, so a code read while offline is not retried until
            // a different code is scanned.
            lastDetectedCode = result.getText();

            capture.playBeepSoundAndVibrate();

            if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(getString(R.string.progress_dialog_search_product));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The reply goes to findProductCallback, which closes the progress dialog shown
                // just above.
                ApiClient.getInstance(getApplicationContext()).findProduct(
                        user.getToken(),
                        result.getText(),
                        findProductCallback);
            } else {
                CommonUtils.showErrorDialog(
                        ContinuousCaptureActivity.this,
                        getApplicationContext(),
                        getString(R.string.error_no_internet_connection));
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's layouts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continuous_capture);
        // Runs the generated ContinuousCaptureActivity_ViewBinding, which fills the @BindView
        // fields and wires the two buttons; those fields stay null until this runs.
        ButterKnife.bind(this);

        this.progressDialog = new ProgressDialog(ContinuousCaptureActivity.this);

        // May be null if the caller passed no extra; the value is passed unchanged to addProduct.
        this.idList = getIntent().getStringExtra("id_list");

        this.barcodeView = findViewById(R.id.barcode_scanner);

        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13);

        // Limits decoding to the two formats above, so other symbologies never reach the callback.
        this.barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        // Continuous mode calls barcodeCallback for every decode, not just the first, which is why
        // duplicates are filtered there.
        this.barcodeView.decodeContinuous(this.barcodeCallback);

        capture = new BeepManager(this);

        // The callbacks dereference user, so it has to be set here before the first scan or click.
        loadUser();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; the activity's default handling runs only if the
        // scanner does not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the camera preview and decoding again each time the activity returns to the
        // foreground; onPause stops them.
        this.barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

        this.barcodeView.pause();
    }

    @OnClick(R.id.cancel_data_scanned)
    public void dismissScannedProduct(View view) {
        CommonUtils.ClickGuard.debounceClick(view);

        // Clearing this disables adding until another lookup succeeds.
        this.scannedBarcode = "";
        mTextNameProduct.setText("");
        mLayoutDataScanned.setVisibility(View.GONE);
    }

    @OnClick(R.id.add_scanned_product)
    public void addScannedProduct(View view) {
        CommonUtils.ClickGuard.debounceClick(view);

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            // With nothing scanned, a click does nothing and shows no message.
            if (!this.scannedBarcode.equals("")) {
                progressDialog.setMessage(getString(R.string.progress_dialog_add_product));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Sends productBarcode; findProductCallback sets it to the same value as
                // scannedBarcode.
                ApiClient.getInstance(getApplicationContext()).addProduct(
                        user.getToken(),
                        idList,
                        this.productBarcode,
                        addProductCallback);
            }
        } else {
            CommonUtils.showErrorDialog(
                    ContinuousCaptureActivity.this,
                    getApplicationContext(),
                    getString(R.string.error_no_internet_connection));
        }
    }

    public final void loadUser() {
        user = CommonUtils.getSavedUser(getApplicationContext());
    }

    /**
     * Handles the product lookup for a scanned barcode and shows the found product.
     */
    public Callback<Response> findProductCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response arg1) {
            // The body is read into a string, then parsed, so a body that is not JSON ends in the
            // catch below.
            String rawData = CommonUtils.readTypedInput(result.getBody());

            try {
                JSONObject jsonObject = new JSONObject(rawData);
                String status = jsonObject.getString("status");

                // Compares the "status" field inside the JSON body as a string, separate from the
                // HTTP status.
                if (status.equals("200")) {
                    mLabelDetected.setText(getString(R.string.buy_list_detected_text));

                    // getString returns a nested array as its text, so this parse works whether
                    // "products" is an array or a JSON string holding one.
                    JSONArray productsJSON = new JSONArray(jsonObject.getString("products"));

                    // Each product overwrites the panel text and both barcodes, so with several
                    // matches the last one is shown and added; an empty array leaves the panel as
                    // it was.
                    for (int i = 0; i < productsJSON.length(); i++) {
                        JSONObject individualProductJSON = productsJSON.getJSONObject(i);

                        // id and image use optString, which gives "" when missing, while a missing
                        // code, barcode, name or allergens field throws and ends the loop early.
                        String id = individualProductJSON.optString("id");
                        String code = individualProductJSON.getString("code");
                        String barcode = individualProductJSON.getString("barcode");
                        String name = individualProductJSON.getString("name");
                        String allergens = individualProductJSON.getString("allergens");
                        String image = individualProductJSON.optString("image");

                        Product product = new Product();

                        product.setId(id);
                        product.setCode(code);
                        product.setBarcode(barcode);
                        product.setName(name);
                        product.setAllergens(allergens);

                        // optString does not return null, so in practice only an empty image is
                        // skipped.
                        if (image != null && !image.equals("")) {
                            product.setImage(image);
                        }

                        // The Product object stays local; only its name and barcode reach the
                        // screen and the fields.
                        product.setId_list(idList);

                        mLayoutDataScanned.setVisibility(View.VISIBLE);
                        mTextNameProduct.setText(product.getName());

                        scannedBarcode = product.getBarcode();

                        productBarcode = product.getBarcode();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Placed after the try so the dialog closes whether parsing succeeds or throws.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // HTTP 403 signs the user out and 400 shows an error. Other statuses, and errors with
            // no response such as network failures, only close the dialog.
            if (error != null) {
                if (error.getResponse() != null) {
                    // The error body is read but its contents are not used.
                    CommonUtils.readTypedInput(error.getResponse().getBody());

                    if (error.getResponse().getStatus() == 403) {
                        CommonUtils.logout(ContinuousCaptureActivity.this);
                    } else if (error.getResponse().getStatus() == 400) {
                        CommonUtils.showErrorDialog(
                                ContinuousCaptureActivity.this,
                                getApplicationContext(),
                                getString(R.string.buy_list_new_product_barcode_save_failure)
                        );
                    }
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Handles adding the scanned product to the list.
     */
    public Callback<Response> addProductCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response arg1) {
            String rawData = CommonUtils.readTypedInput(result.getBody());

            try {
                JSONObject jsonObject = new JSONObject(rawData);
                String status = jsonObject.getString("status");

                // Only a "200" status counts the event with Adjust and sets productAdded; any
                // other status just closes the dialog.
                if (status.equals("200")) {
                    // Adjust event tracking
                    AdjustEvent scanProductToListActionEvent = new AdjustEvent(AdjustEventTokens.SCAN_PRODUCT_TO_LIST);
                    Adjust.trackEvent(scanProductToListActionEvent);

                    productAdded = true;

                    CommonUtils.showTrackedDialog(
                            ContinuousCaptureActivity.this,
                            getApplicationContext(),
                            getString(R.string.progress_dialog_search_product),
                            getString(R.string.progress_dialog_add_product_success));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Runs dismissScannedProduct through the bound listener, hiding the panel and clearing
            // scannedBarcode after every successful reply, whatever its status.
            mButtonDismiss.performClick();
        }

        @Override
        public void failure(RetrofitError error) {
            if (error != null) {
                if (error.getResponse() != null) {
                    CommonUtils.readTypedInput(error.getResponse().getBody());

                    // Covers 403, 401 and 500; any other failure only closes the dialog and leaves
                    // the panel open, so the user can press add again.
                    if (error.getResponse().getStatus() == 403) {
                        CommonUtils.logout(ContinuousCaptureActivity.this);
                    } else if (error.getResponse().getStatus() == 401) {
                        CommonUtils.showErrorDialog(
                                ContinuousCaptureActivity.this,
                                getApplicationContext(),
                                getString(R.string.progress_dialog_add_product_repeated)
                        );
                    } else if (error.getResponse().getStatus() == 500) {
                        CommonUtils.showErrorDialog(
                                ContinuousCaptureActivity.this,
                                getApplicationContext(),
                                getString(R.string.progress_dialog_add_product_error)
                        );
                    }
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (productAdded) {
            // Result code 1 tells the caller at least one product was added; otherwise the caller
            // gets Android's default result.
            setResult(1);
        }

        finish();
    }
}
