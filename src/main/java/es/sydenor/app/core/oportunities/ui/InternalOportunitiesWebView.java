/*
 * Opens the URL passed in the url_job_offer extra inside an embedded WebView with JavaScript
 * turned on, under a header titled with a fixed string. The back header view closes the screen.
 */
package es.sydenor.app.core.oportunities.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class InternalOportunitiesWebView extends AppCompatActivity{

    @BindView(R.id.textview_title_category)
    public TextView mTitleCategory;

    @BindView(R.id.imageview_reset)
    public ImageView mImageBack;

    @BindView(R.id.webview_internal_oport)
    public WebView mWebView;

    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oport_internal_webview);
        ButterKnife.bind(this);

        // Read before the WebView is set up, and loaded as the last step of onCreate.
        url = getIntent().getStringExtra("url_job_offer");

        setupToolbar();

        // With a WebViewClient set, link navigation stays inside this WebView instead of handing
        // off to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled for every page this view loads, including pages reached by
        // following links.
        webSettings.setJavaScriptEnabled(true);

        mWebView.loadUrl(url);
    }


    public final void setupToolbar() {
        mTitleCategory.setText(R.string.common_form_headbar);
        mTitleCategory.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @OnClick(R.id.layout_back_headbar)
    public void goBack(View v){
        finish();
    }

    /**
     * Wraps the base context with ViewPumpContextWrapper, in the same way as the detail screen.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
