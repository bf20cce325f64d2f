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

import unnamed.FormatDecoderFactory;
import unnamed.LocaleContextWrapper;
import unnamed.ScanCallback;
import unnamed.ScanFeedback;
import unnamed.ScanFormat;
import unnamed.ScanPoint;
import unnamed.ScanResult;

/**
 * Scans a QR or EAN-13 code and returns its text as "card_no" with RESULT_OK.
 */
public class CaptureCardActivity extends Activity {

    public ProgressDialog progressDialog;

    public ScanFeedback captureManager;
    public DecoratedBarcodeView barcodeView;

    public String cardNo;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_card);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);

        // Decoding is limited to these two formats, so other barcodes produce no result.
        List<ScanFormat> formats = Arrays.asList(ScanFormat.QR_CODE, ScanFormat.EAN_13);
        barcodeView.getBarcodeView().setDecoderFactory(new FormatDecoderFactory(formats));
        barcodeView.b(callback);

        captureManager = new ScanFeedback(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance to handle key events.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.f();
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.h();
    }

    public ScanCallback callback = new ScanCallback() {
        @Override
        public void barcodeResult(ScanResult result) {
            // only react to a card number different from the last one read
            if (result.getText() != null && !result.getText().equals(cardNo)) {
                // Stored before finishing, so further callbacks with the same text do not set the
                // result or play the feedback again.
                cardNo = result.getText();
                captureManager.play();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("card_no", cardNo);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }

        @Override
        public void possibleResultPoints(List<ScanPoint> resultPoints) {

        }
    };

}
