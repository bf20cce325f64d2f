/*
 * Shows a hosted payment page in a WebView by POSTing a form-encoded body to the URL from the
 * intent's "url" extra, then reports the outcome to the calling screen as activity result 1
 * (success) or 2 (failure, cancel or back). The page's result reaches callbackHandler through the
 * JavaScript bridge registered as "HppManager" or as a console message prefixed "RESULT_MESSAGE".
 * Main-frame, HTTP and SSL load errors go straight to onError. The shared finished flag lets
 * callbackHandler, onReceivedError and onDestroy skip reporting once an outcome exists. callback
 * points at the activity itself from onCreate until onDestroy.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

import unnamed.ResponseWrapper;
import unnamed.EventCallback;
import unnamed.ShopConstants;

/**
 * Pantalla para mostrar el pago online y verificar la transacción
 */
public class DetailWebPayment extends AppCompatActivity implements EventCallback {

    @BindView(R.id.wv_detail_web)
    public WebView mWebView;

    /**
     * Receives the outcome; set to this activity in onCreate, cleared in onDestroy, and read from
     * the WebView client through getCallback.
     */
    public EventCallback callback;
    public String url;
    /**
     * Becomes true once an outcome is reported; for example, a bridge result sets it before
     * onSuccess, so the later onDestroy does not also call onCancel.
     */
    public boolean finished = false;
    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            view.getUrl();
        }
    };

    @Override
    public void onSuccess(Object response) {
        // 1: payment completed
        setResult(1);
        finish();
    }

    @Override
    public void onError(ResponseWrapper response) {
        // 2: payment failed or cancelled
        setResult(2);
        finish();
    }

    /**
     * Uses the same result code as onError, so the caller cannot tell a cancel from a failed
     * payment.
     */
    @Override
    public void onCancel() {
        setResult(2);
        finish();
    }

    /**
     * The annotation makes this visible to page script as HppManager.callbackHandler; such calls
     * arrive on a WebView background thread, while the console path calls it on the UI thread.
     */
    @JavascriptInterface
    public void callbackHandler(String result, String origin) {
        // An empty result is ignored and leaves finished false, so a later non-empty result can
        // still complete the payment.
        if (!finished && result.length() > 0) {
            finished = true;
            // Case-sensitive substring test: any result containing "Error" fails, and any other
            // text goes whole to onSuccess, which ignores it and returns result 1.
            if (result.contains("Error")) {
                callback.onError(new ResponseWrapper(result, new Exception(), "https://payments-test.example/addonpayments/redirect/response"));
            } else {
                callback.onSuccess(result);
            }
        }
    }

    /**
     * Back finishes with result 2 instead of stepping back through the WebView's history.
     */
    @Override
    public void onBackPressed() {
        setResult(2);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_web);
        ButterKnife.bind(this);

        callback = this;
        Intent extras = getIntent();
        url = extras.getStringExtra("url");

        // Must follow ButterKnife.bind, since setupWebView dereferences mWebView.
        setupWebView();
    }
    @Override
    public void onDestroy() {
        // Closing with no outcome reported, for example by the system, is treated as a cancel.
        if (!finished) {
            callback.onCancel();
            finished = true;
        }
        callback = null;
        super.onDestroy();
    }
    /**
     * Joins pairs as name=value with '&' between them, URL-encoding both parts as UTF-8 when
     * shouldEncode is set; (A, "x y") and (B, "1") give "A=x+y&B=1", and an empty list gives "".
     * With shouldEncode set, a null value is passed to URLEncoder.encode, which throws, so the
     * name-only form arises only unencoded.
     */
    public final String buildQuery(List<BasicNameValuePair> data, boolean shouldEncode) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        Iterator iterator = data.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return query.toString();
            }
            BasicNameValuePair nvp = (BasicNameValuePair) iterator.next();
            String name = nvp.getName();
            if (shouldEncode) {
                name = URLEncoder.encode(name, "UTF-8");
            }
            String value = nvp.getValue();
            if (shouldEncode) {
                value = URLEncoder.encode(value, "UTF-8");
            }
            // The separator goes before every pair but the first, so there is no leading '&'.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(name);
            if (value != null) {
                query.append("=");
                query.append(value);
            }
        }
    }

    public final void setupWebView(){
        WebSettings webSettings = mWebView.getSettings();
        // Needed both for the page's own scripts and for the HppManager bridge.
        webSettings.setJavaScriptEnabled(true);
        // Blocks http subresources on an https page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Lets page script call callbackHandler; injected objects appear only from the next page
        // load, here the postUrl below.
        mWebView.addJavascriptInterface(this, "HppManager");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Second result channel: the page logs "RESULT_MESSAGE" followed by the result,
                // and substring(14) drops those 14 prefix characters. Returning true marks the
                // message handled; other messages get default handling.
                if (consoleMessage.message().startsWith("RESULT_MESSAGE")) {
                    // Strip the "RESULT_MESSAGE" prefix
                    String result = consoleMessage.message().substring(14);
                    callbackHandler(result, "https://hpp.sandbox.addonpayments.com/pay");
                    return true;
                }

                return super.onConsoleMessage(consoleMessage);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            // Last resource URL reported by onLoadResource, compared in onReceivedHttpError.
            public String currentUrl;
            public Handler handler = new Handler();

            @Override
            public void onLoadResource(WebView view, String url) {
                currentUrl = url;
                super.onLoadResource(view, url);
            }

            @Override
            @SuppressLint("NewApi")
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored; only a
                // main-frame failure ends the payment, and only if nothing was reported yet.
                if (finished || !request.isForMainFrame()) {
                    return;
                }
                finished = true;
                // getCallback reaches the outer activity's callback from this anonymous class; the
                // error description becomes the message.
                getCallback(DetailWebPayment.this).onError(new ResponseWrapper(error.getDescription().toString(), "https://hpp.sandbox.addonpayments.com/pay"));
            }

            @Override
            @SuppressLint("NewApi")
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Reports an HTTP error only while the most recent loaded resource is the payment
                // page, using the response's reason phrase.
                if (currentUrl.equals("https://hpp.sandbox.addonpayments.com/pay")) {
                    finished = true;
                    getCallback(DetailWebPayment.this).onError(new ResponseWrapper(errorResponse.getReasonPhrase(), "https://hpp.sandbox.addonpayments.com/pay"));
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels the load, and the error is then
                // reported as a failed payment.
                super.onReceivedSslError(view, handler, error);
                finished = true;
                getCallback(DetailWebPayment.this).onError(new ResponseWrapper(error.toString(), "https://hpp.sandbox.addonpayments.com/pay"));
            }
        });

        // Add data to the request body
        List<BasicNameValuePair> requestBody = new ArrayList<BasicNameValuePair>();
        Map<String, BasicNameValuePair> params = new HashMap();

        requestBody.add(new BasicNameValuePair("HPP_VERSION", "2"));

        Uri redirectUri = Uri.parse(ShopConstants.PAYMENT_BASE_URL);
        String postResponseURL = redirectUri.getScheme() + "://" + redirectUri.getHost();

        requestBody.add(new BasicNameValuePair("HPP_POST_RESPONSE", postResponseURL));

        requestBody.add(new BasicNameValuePair("HPP_POST_DIMENSIONS", postResponseURL));

        try {
            // The encoded body, such as "HPP_VERSION=2&HPP_POST_RESPONSE=https%3A%2F%2F...", is
            // pure ASCII, so getBytes() gives the same bytes under any default charset; postUrl
            // sends it as a POST.
            String query = buildQuery(requestBody, true);
            mWebView.addJavascriptInterface(this, "HppManager");
            mWebView.postUrl(url, query.getBytes());
        } catch (UnsupportedEncodingException e) {
            // Fallback loads the page with a plain GET and none of the form fields.
            e.printStackTrace();
            mWebView.loadUrl( url);
        }
    }

    /**
     * Returns null once onDestroy has run.
     */
    public static EventCallback getCallback(DetailWebPayment activity) {
        return activity.callback;
    }
}
