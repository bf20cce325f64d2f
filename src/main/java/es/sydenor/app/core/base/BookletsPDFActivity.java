/*
 * Downloads a booklet PDF from the backend into external storage, renders every page to a bitmap
 * and shows the pages in a page-curl view. It also has a zoom mode that lays one page over the
 * view in a pinch-zoomable image. onCreate starts the download on a background task. When that
 * task ends, whether or not it succeeded, loadPdf checks for the file, fills the shared pages list
 * and attaches PageProvider, which draws pages from that list on demand. The zoom button, the back
 * button and the system back key all go through goBack, which leaves zoom mode first and only then
 * closes the activity.
 */
package es.sydenor.app.core.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ortiz.touchview.TouchImageView;

import es.sydenor.app.R;
import es.sydenor.app.util.curl.CurlView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.CurlPage;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

public class BookletsPDFActivity extends AppCompatActivity {

    @BindView(R.id.mToolbarTitle)
    public TextView mTitleCategory;
    @BindView(R.id.mLoading)
    public ProgressBar mLoading;

    public TouchImageView imageView;

    public TextView zoomButton;

    public CurlView curlView;

    public String title = "";
    public String url = "";

    /**
     * Every page of the PDF as a full-size bitmap; it stays null until loadPdf runs, and both
     * PageProvider and the zoom button read from it.
     */
    public ArrayList<Bitmap> pages;
    /**
     * Set to the index most recently drawn by PageProvider.renderPage.
     */
    public int pageIndex = 0;
    /**
     * Limits the zoom hint to one showing per activity instance; a recreated activity starts with
     * false again.
     */
    public boolean hintShown = false;

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the context through ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @OnClick(R.id.mBtnBack)
    public void goBack(View view) {
        // The zoomed overlay is visible only in zoom mode, so this branch undoes showZoomedPage:
        // it hides and empties the image, restores the title and puts back the zoom label and
        // icon. The view argument is not read, which lets onBackPressed and the zoom button pass
        // null.
        if (imageView.getVisibility() == View.VISIBLE) {
            imageView.setVisibility(View.GONE);
            imageView.setImageResource(0);
            updateTitle();
            zoomButton.setText(getResources().getString(R.string.news_zoom_icon));
            zoomButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_zoom_in), null);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same two-step logic, so back leaves zoom mode
        // before it leaves the screen.
        goBack(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_booklets);
        ButterKnife.bind(this);

        // Either extra may be missing; updateTitle falls back to a default title for a null or
        // empty title.
        title = getIntent().getStringExtra("booklet_title");
        url = getIntent().getStringExtra("booklet_url");

        updateTitle();

        // onPostExecute runs on the main thread only after onCreate returns, so the views looked
        // up below are set before loadPdf uses them. This path must match the one loadPdf reads.
        // The booklet's url is a path on the backend's host (the api_base_url setting).
        new PdfDownloader(this, ApiClient.baseUrl(this) + url, "/download/pdf_mas_brochure.pdf").start();

        imageView = findViewById(R.id.imageViewPage);
        zoomButton = findViewById(R.id.mLabelZoom);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageView.getVisibility() == View.GONE) {
                    // pages is null until the download finishes and empty if rendering failed, so
                    // the button does nothing then; the catch covers a curl index past the end of
                    // the list.
                    if (pages != null && pages.size() != 0) {
                        try {
                            showZoomedPage(pages.get(curlView.getCurrentIndex()));
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                } else {
                    goBack(null);
                }
            }
        });

        curlView = findViewById(R.id.curl);

        curlView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onPause() {
        super.onPause();
        curlView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        curlView.onResume();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return curlView.getCurrentIndex(); //objeto a retomar por el siguiente activity de la misma clase
    }

    public void loadPdf() {
        // The spinner is hidden even when the download failed; in that case the file is absent,
        // nothing is shown and the zoom button is not made visible here.
        mLoading.setVisibility(View.GONE);
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/pdf_mas_brochure.pdf");
        if (file.exists()) {
            // A page index handed over by onRetainCustomNonConfigurationInstance from the previous
            // instance, for example after rotation, reopens that page; otherwise the booklet opens
            // at page 0.
            int index = (getLastCustomNonConfigurationInstance() == null) ? 0 : (Integer) getLastCustomNonConfigurationInstance();
            // All pages are rendered here on the main thread before the provider is attached,
            // since getPageCount and renderPage read pages directly.
            pages = renderPages(file);
            curlView.setPageProvider(new PageProvider());
            curlView.setViewMode(1);
            curlView.setMargins(0.1f, 0.15f, 0.1f, 0.15f);
            curlView.setCurrentIndex(index);
            zoomButton.setVisibility(View.VISIBLE);
        }
    }

    public final ArrayList<Bitmap> renderPages(File file) {
        ArrayList<Bitmap> list = new ArrayList<>();
        try {
            // Each page is rendered at its size in PDF points; for example a 595×842 page gives a
            // 595×842 ARGB_8888 bitmap of about 2 MB, and every page bitmap stays in memory.
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            final int pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmapToRender = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                page.render(bitmapToRender, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                list.add(bitmapToRender);
                // Each page is closed before the next is opened, since PdfRenderer allows only one
                // open page at a time.
                page.close();
            }
            renderer.close();
        } catch (Exception e) {
            // Any failure, such as an unreadable file, ends rendering and returns the pages made
            // so far, possibly none.
            e.printStackTrace();
        }

        return list;
    }

    public void showZoomedPage(Bitmap page) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(page);
        mTitleCategory.setText(getString(R.string.lbl_zoom_title));
        zoomButton.setText(getString(R.string.news_back));
        zoomButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The hint is anchored on the loading spinner's view and is shown only on the first zoom.
        if (!hintShown) {
            TapTargetView.showFor(this,
                    TapTarget.forView(mLoading, "Zoom", "Para hacer zoom haz doble click sobre la imagen y desliza")
                            .outerCircleColor(R.color.white_80).outerCircleAlpha(0.75f).targetCircleColor(R.color.white_90).titleTextSize(20)
                            .titleTextColor(R.color.black).descriptionTextSize(15).descriptionTextColor(R.color.black).textColor(R.color.black)
                            .textTypeface(Typeface.SANS_SERIF).drawShadow(true).cancelable(true)
                            .tintTarget(true).transparentTarget(false)
                            .icon(getResources().getDrawable(R.drawable.ic_arrow_down))
                            .targetRadius(60)
                    , new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView showcaseView) {
                    super.onTargetClick(showcaseView);
                }
            });

            hintShown = true;
        }
    }

    /**
     * Feeds CurlView from the pages list; it is only attached in loadPdf after pages is filled, so
     * getPageCount does not see null there.
     */
    public class PageProvider implements CurlView.PageSource {

        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {
            // front and back texture, then a translucent white back side
            page.setTexture(renderPage(width, height, index), 3);
            page.setColor(Color.argb(0x7F, 0xff, 0xff, 0xff), 2);
        }

        public final Bitmap renderPage(int w, int h, int index) {
            // RGB_565 has no alpha and uses 2 bytes per pixel, half the size of the ARGB_8888
            // source pages.
            Bitmap bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // The stored page bitmap is stretched to fill the whole w by h target, so its aspect
            // ratio is not kept.
            Drawable d = new BitmapDrawable(getResources(), pages.get(index));
            pageIndex = index;

            // With margin 0 the arithmetic below leaves r as (0, 0, w, h): for w=720 and h=1280,
            // w1 is 720 and right is 0+720+0+0=720, so both the white fill and the page cover the
            // full bitmap.
            int margin = 0;
            Rect r = new Rect(margin, margin, w - margin, h - margin);
            int w1 = r.width();
            int h1 = r.height();
            r.right = r.left + w1 + margin + margin;
            r.bottom = r.top + h1 + margin + margin;
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.WHITE);
            canvas.drawRect(r, backgroundPaint);
            r.left += margin;
            r.right -= margin;
            r.top += margin;
            r.bottom -= margin;

            d.setBounds(r);
            d.draw(canvas);
            return bitmap;
        }

        @Override
        public int getPageCount() {
            return pages.size();
        }
    }

    /**
     * Downloads one URL into a path under external storage and hands control back to the
     * activity's loadPdf when it finishes.
     */
    public class PdfDownloader {
        public String url;
        /**
         * Relative to the external storage root and must start with a slash, since it is appended
         * to that root directly.
         */
        public String path;

        public DownloadTask downloadTask;
        public BookletsPDFActivity activity;

        public PdfDownloader(BookletsPDFActivity activity, String url, String path) {
            this.activity = activity;
            this.url = url;
            this.path = path;
        }

        public final void startDownload() {
            // The spinner is shown on the calling thread before the background copy starts;
            // loadPdf hides it again.
            mLoading.setVisibility(View.VISIBLE);
            downloadTask = new DownloadTask();

            downloadTask.execute();
        }

        public void start(){
            startDownload();
        }

        public class DownloadTask extends AsyncTask<String, Integer, String> {

            public DownloadTask() {
            }

            @Override
            public String doInBackground(String... arg0) {
                try {
                    // The remote file is streamed straight into the local path in 1 KB chunks
                    // through an 8 KB buffered input, overwriting any earlier copy.
                    URL url = new URL(PdfDownloader.this.url);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+PdfDownloader.this.path);

                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                    // Any failure removes the partial file, so the exists check in loadPdf fails
                    // instead of rendering a truncated PDF.
                    new File(Environment.getExternalStorageDirectory() + PdfDownloader.this.path).delete();
                }
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // Runs on the main thread after both success and failure, since doInBackground
                // catches every exception; loadPdf tells the two apart by whether the file exists.
                PdfDownloader.this.activity.loadPdf();
            }

        }

    }

    public final void updateTitle() {
        // A null or empty title falls back to the default news title; otherwise the booklet title
        // is upper-cased using the device's default locale.
        if (title == null || title.equals("")) {
            mTitleCategory.setText(getResources().getString(R.string.news_title_main));
        } else {
            mTitleCategory.setText(title.toUpperCase());
        }
        mTitleCategory.setTextColor(getResources().getColor(R.color.white_80));
    }

}
