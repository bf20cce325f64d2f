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

import unnamed.d20;
import unnamed.LocaleContextWrapper;
import unnamed.l80;
import unnamed.m10;
import unnamed.m80;
import unnamed.s80;
import unnamed.PreferenceHelper;
import unnamed.u00;

/**
 * Scans one code and returns it to the caller as the "barcode" extra with RESULT_OK. It is also
 * written to the "barcode_scanned" preference.
 */
public class BarcodeProductScannerActivity extends Activity {

    public DecoratedBarcodeView barcodeView;
    public d20 captureManager;
    public ProgressDialog progressDialog;

    /**
     * The last code handled. It is null until the first scan, so the first non-null result always
     * passes the check below.
     */
    public String scannedBarcode;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_scanner_barcodes);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        // Decoding is limited to QR and EAN-13. Codes in other formats are never reported.
        final List<u00> formats = Arrays.asList(u00.QR_CODE, u00.EAN_13);
        barcodeView.getBarcodeView().setDecoderFactory(new s80(formats));
        barcodeView.b(barcodeCallback);
        captureManager = new d20(this);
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

    public l80 barcodeCallback = new l80() {
        @Override
        public void b(m80 result) {
            // Only react to a code that differs from the last one handled
            if (result.e() != null && !result.e().equals(scannedBarcode)) {
                scannedBarcode = result.e();
                captureManager.c();
                Intent intent = new Intent();
                intent.putExtra("barcode", scannedBarcode);
                PreferenceHelper.putString(BarcodeProductScannerActivity.this.getApplicationContext(), "barcode_scanned", scannedBarcode);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void a(List<m10> resultPoints) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the scanner view first. Only keys it does not handle reach the default
        // handling, such as back.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
