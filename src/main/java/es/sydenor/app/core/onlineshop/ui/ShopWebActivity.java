/*
 * Loads the shop site of the advertiser returned by CommonUtils.getSavedAdvertiser into a WebView,
 * with back, forward and close buttons wired through ButterKnife @OnClick. The navigation buttons
 * are refreshed from the WebView's history after each button press and whenever a page starts
 * loading. Nothing loads if no advertiser is returned or its shop URL is empty.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.Advertiser;

import unnamed.CommonUtils;

public class ShopWebActivity extends AppCompatActivity {

    @BindView(R.id.wv_shop)
    public WebView wvShop;

    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.iv_forward)
    public ImageView ivForward;

    /**
     * Static bridge so the anonymous WebViewClient can refresh the buttons.
     */
    public static void updateNavigation(ShopWebActivity activity) {
        activity.updateNavButtons();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_web);

        ButterKnife.bind(this);

        // Obtención del Shop_URL
        Advertiser advertiser = CommonUtils.getSavedAdvertiser(getApplicationContext());
        // Se verifica que el anunciante con la tienda esté añadido a la app
        if (advertiser != null) {
            String shopUrl = advertiser.getShop_url();
            // An empty shop URL skips all WebView setup, leaving the view blank.
            if (!shopUrl.equals("")) {
                wvShop.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageFinished(view, url);
                        // Refreshes the buttons as each page begins loading, which also covers
                        // navigation through links inside the site.
                        updateNavigation(ShopWebActivity.this);
                    }
                });
                wvShop.getSettings().setJavaScriptEnabled(true);
                // These settings enable content and file access, databases and DOM storage for the
                // shop pages; a wide viewport makes pages honour their viewport meta tag.
                wvShop.getSettings().setAllowContentAccess(true);
                wvShop.getSettings().setAllowFileAccess(true);
                wvShop.getSettings().setDatabaseEnabled(true);
                wvShop.getSettings().setDomStorageEnabled(true);
                wvShop.getSettings().setUseWideViewPort(true);
                wvShop.loadUrl(shopUrl);
            }
        }
    }
    /**
     * Enabled buttons are fully opaque and disabled ones half transparent; on the first page, for
     * example, back is disabled at alpha 0.5.
     */
    public final void updateNavButtons(){
        if (wvShop.canGoBack()) {
            ivBack.setEnabled(true);
            ivBack.setAlpha(1f);
        } else {
            ivBack.setEnabled(false);
            ivBack.setAlpha(0.5f);
        }
        if (wvShop.canGoForward()) {
            ivForward.setEnabled(true);
            ivForward.setAlpha(1f);
        } else {
            ivForward.setEnabled(false);
            ivForward.setAlpha(0.5f);
        }
    }
    @OnClick(R.id.iv_back)
    public void onClickBack(){
        wvShop.goBack();
        updateNavButtons();
    }
    @OnClick(R.id.iv_close)
    public void onClickClose(){
        // Close leaves through the activity's back handling rather than the WebView's history.
        onBackPressed();
    }
    @OnClick(R.id.iv_forward)
    public void onClickForward(){
        wvShop.goForward();
        updateNavButtons();
    }
}
