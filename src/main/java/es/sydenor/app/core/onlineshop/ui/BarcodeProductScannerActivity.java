/*
 * Opens a camera scanner that reads QR and EAN-13 codes and returns the first new code to its
 * caller. onCreate limits decoding to those two formats and starts continuous decoding into
 * barcodeCallback. onPause and onResume stop and restart the camera along with the activity. On a
 * new code the callback beeps and vibrates, stores the text under "barcode_scanned" in
 * preferences, puts it in the result intent as "barcode" with RESULT_OK, and finishes.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.Arrays;
import java.util.List;

import es.sydenor.app.R;

import com.google.zxing.client.android.BeepManager;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import unnamed.PreferenceHelper;
import com.google.zxing.BarcodeFormat;

public class BarcodeProductScannerActivity extends Activity {

    public DecoratedBarcodeView barcodeView;
    public BeepManager captureManager;
    public ProgressDialog progressDialog;

    /**
     * Last code handled; a repeat of it is ignored, so continuous decoding cannot finish the
     * activity twice for the same code.
     */
    public String scannedBarcode;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_scanner_barcodes);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        // Restricting the decoder to these two formats keeps any other kind of code from being
        // reported.
        final List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.decodeContinuous(barcodeCallback);
        captureManager = new BeepManager(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing releases the camera while the activity is hidden; onResume reopens it.
        barcodeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    public BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Only react to a code that differs from the last one handled
            if (result.getText() != null && !result.getText().equals(scannedBarcode)) {
                scannedBarcode = result.getText();
                captureManager.playBeepSoundAndVibrate();
                Intent intent = new Intent();
                intent.putExtra("barcode", scannedBarcode);
                PreferenceHelper.putString(BarcodeProductScannerActivity.this.getApplicationContext(), "barcode_scanned", scannedBarcode);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses go to the scanner view first; only keys it does not consume reach the
        // default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
