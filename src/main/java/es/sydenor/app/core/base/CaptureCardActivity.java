/*
 * Shows a camera barcode scanner and returns the first QR or EAN-13 text it reads to the calling
 * activity as the card_no extra with RESULT_OK, then closes. The scanner view decodes continuously
 * and reports each decode to the callback, which beeps, vibrates and finishes when it sees a new
 * value. The camera is paused and resumed along with the activity lifecycle.
 */
package es.sydenor.app.core.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import es.sydenor.app.R;

import java.util.Arrays;
import java.util.List;

import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeResult;

public class CaptureCardActivity extends Activity {

    public ProgressDialog progressDialog;

    public BeepManager captureManager;
    public DecoratedBarcodeView barcodeView;

    public String cardNo;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_card);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);

        barcodeView = findViewById(R.id.zxing_barcode_scanner);

        // Only QR and EAN-13 codes are decoded; other barcode formats are ignored.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.decodeContinuous(callback);

        // Set after the callback is registered, but scanning only starts with barcodeView.resume
        // in onResume, so the callback can rely on it.
        captureManager = new BeepManager(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at key presses; keys it does not handle fall
        // through to the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    public BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // only react to a card number different from the last one read
            if (result.getText() != null && !result.getText().equals(cardNo)) {
                cardNo = result.getText();
                captureManager.playBeepSoundAndVibrate();

                Intent returnIntent = new Intent();
                // The caller reads the scanned text from the result intent under the card_no key.
                returnIntent.putExtra("card_no", cardNo);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

}
