/*
 * Shows one payroll PDF from local storage. It reads the file path from the "pdf_path" intent
 * extra set by DetailCallback or ItemClickListener and sets up the header. It then loads the file
 * into the PDF view with vertical swipe paging and double-tap zoom. The back row finishes the
 * activity.
 */
package es.sydenor.app.core.payroll.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import java.io.File;

import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class PDFPayrollActivity extends Activity {

    @BindView(R.id.pdfView)
    public PDFView mPDFView;

    @BindView(R.id.imageBackgroundHeadbar)
    public ImageView mImageBackgroundHeadbar;

    @BindView(R.id.titleCategory)
    public TextView mTitleCategory;

    @BindView(R.id.layoutBack)
    public LinearLayout mLayoutBack;

    public String pdfPath;
    public User user;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.layoutBack)
    public void goBack(View pView) {
        this.finish();
    }
    public final void setupHeader() {
        mImageBackgroundHeadbar.setImageResource(R.drawable.ic_headerbar_generic);
        user = CommonUtils.getSavedUser(getApplicationContext());
        mTitleCategory.setText(getString(R.string.activity_pdf_offers_title));
        mTitleCategory.setTextColor(getResources().getColor(R.color.text_blue));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_payroll);
        ButterKnife.bind(this);
        // Both callers in this package set this extra to the folder path plus
        // "<month>-<period>.pdf".
        pdfPath = getIntent().getStringExtra("pdf_path");
        setupHeader();

        // An empty path leaves the PDF view blank instead of loading anything.
        if(!pdfPath.equals("")){

            File pdfFile = new File(pdfPath);
            // With horizontal swiping off, pages scroll vertically; password(null) supplies no
            // password for opening the file.
            mPDFView.fromFile(pdfFile)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .password(null)
                    .enableDoubletap(true)
                    .load();
        }

    }
}
