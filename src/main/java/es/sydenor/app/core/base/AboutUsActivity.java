/*
 * Shows the about page for the saved advertiser. onCreate inflates the layout, binds the views
 * with ButterKnife and calls loadData. loadData reads the saved user and advertiser, styles the
 * header and icons, and fills in the HTML text, phone and email from the advertiser. Click
 * handlers open the advertiser's phone, email, web, blog, shop and social links in other apps, or
 * open the terms screen, the licenses and a FAQ chooser dialog. The advertiser field is shared
 * state set in loadData; it stays null when none is saved, and every handler that reads it checks
 * for null first.
 */
package es.sydenor.app.core.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsConstants;

import es.sydenor.app.R;
import es.sydenor.app.core.faq.ui.ListFaqActivity;
import es.sydenor.app.model.Advertiser;
import es.sydenor.app.model.User;

import unnamed.AdjustEventTokens;
import androidx.core.content.ContextCompat;
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import androidx.core.app.ActivityCompat;

public class AboutUsActivity extends Activity {
    @BindView(R.id.webView)
    public WebView mWebView;
    @BindView(R.id.label_tos)
    public TextView mLabelTos;
    @BindView(R.id.textEmail)
    public TextView mTextEmail;
    @BindView(R.id.text_aboutUs)
    public TextView mTextAboutUs;
    @BindView(R.id.imageBack)
    public ImageView mImageBack;
    @BindView(R.id.imageAboutUs)
    public ImageView mImageAboutUs;
    @BindView(R.id.imageBlog)
    public ImageView mImageBlog;
    @BindView(R.id.imageWeb)
    public ImageView mImageWeb;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;

    @BindView(R.id.imageFaq)
    public ImageView mImageFaq;


    @BindView(R.id.textPhone)
    public TextView mTextPhone;

    @BindView(R.id.imageOnlineShop)
    public ImageView mImageOnlineShop;


    /**
     * Both are read from saved storage in loadData; advertiser is null when nothing was saved,
     * which each handler that uses it tests for.
     */
    public User currentUser;
    public Advertiser advertiser;




    /**
     * Wraps an HTML fragment in a full page. The page's style caps images at the view width, loads
     * a font from the app assets and sets the text color and size. It then shows the page and
     * sends link taps out of the WebView.
     */
    public final void loadHtml(String text) {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is turned on so that scripts in the advertiser's HTML can run.
        webSettings.setJavaScriptEnabled(true);
        // SINGLE_COLUMN asks the WebView to fit the content to the view width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        text = "<html><head>"
                + "<style>img{max-width: 100%; width:auto; height: auto;}"
                + "@font-face {font-family: 'OpenSans-Light';src: url('file:///android_asset/fonts/OpenSans-Light.ttf');}"
                + "body {font-family: 'OpenSans-Light';color: #666366;font-size: 16sp;}"
                + "</style></head>"
                + "<body>"
                + text + "</body></html>";

        // The built string is loaded as text/html in UTF-8, with no base URL and no history URL.
        mWebView.loadDataWithBaseURL(null,text, "text/html", "UTF-8", null);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the HTML open in an external app
                Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(link);
                // Returning true keeps the WebView from navigating on its own, so the about text
                // stays on screen after a link opens elsewhere.
                return true;
            }
        });
    }

    /**
     * Wraps the base context before any resources are read, so later getString calls use the
     * context ViewPumpContextWrapper supplies.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The layout must be set before ButterKnife.bind, and bind must run before loadData,
        // because loadData writes to the bound views.
        ButterKnife.bind(this);
        loadData();
    }

    /**
     * Applies the title, status bar, colors and icons in every case, but fills the text only when
     * an advertiser exists; otherwise the WebView, phone and email keep their layout content.
     */
    public final void loadData(){
        currentUser = CommonUtils.getSavedUser(this.getApplicationContext());
        advertiser = CommonUtils.getSavedAdvertiser(this.getApplicationContext());

        mTitleCategory.setText(this.getString(R.string.about));

        mImageBack.setImageResource(R.drawable.ic_navegar_back_black_s);
        this.getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.backgroundTitle));
        mTitleCategory.setTextColor(getResources().getColor(R.color.title));
        mLabelTos.setTextColor(getResources().getColor(R.color.title));
        mImageBlog.setImageResource(R.drawable.ic_icn_blog);
        mImageOnlineShop.setImageResource(R.drawable.ic_icon_booklet);
        mImageWeb.setImageResource(R.drawable.ic_web);
        mImageFaq.setImageResource(R.drawable.ic_faq);
        // The zero arguments leave the top, right and bottom empty, so each icon sits only at the
        // left of its text.
        mTextEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mail,0,0,0);
        mTextPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone,0,0,0);

        if(advertiser!=null) {
            loadHtml(advertiser.getAbout_us());
            mTextPhone.setText(advertiser.getPhone());
            mTextEmail.setText(advertiser.getEmail());
        }


    }

    /**
     * finish closes this screen and returns to the activity below it in the back stack.
     */
    @OnClick(R.id.layout_back)
    public void goBack(View view){
        finish();

    }

    /**
     * Places a direct call to the advertiser's phone. ACTION_CALL needs the CALL_PHONE runtime
     * permission, so when that permission is missing the method only requests it, with request
     * code 1, and returns. The call starts on a later tap, once the permission is held.
     */
    @OnClick(R.id.layout_phone)
    public void goPhone(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if(advertiser==null) return;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+advertiser.getPhone()));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},1);
            return;
        }
        // resolveActivity returns null when no app handles the tel: intent, and in that case
        // nothing is started.
        if(intent.resolveActivity(getPackageManager())!=null){
            startActivity(intent);

        }

    }

    /**
     * Bound to the icon, its label and the whole row, so any of the three opens the shop. An empty
     * shop URL makes the tap do nothing.
     */
    @OnClick({R.id.imageOnlineShop, R.id.text_shop_online, R.id.layout_shop_online})
    public void goShopOnline(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if(advertiser!=null && !advertiser.getShop_url().equals("")){

            // Logs a viewed-content analytics event, with content type product_group, id Tienda
            // Online and currency EUR, before the link opens.
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product_group");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "Tienda Online");
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "EUR");
            CommonUtils.logAnalyticsEvent(this, AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);

            Intent link = new Intent(Intent.ACTION_VIEW);
            link.setData(Uri.parse(advertiser.getShop_url()));
            startActivity(link);


        }

    }

    @OnClick({R.id.imageWeb, R.id.text_web, R.id.layout_web})
    public void goWebsite(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if(advertiser!=null && !advertiser.getWeb().equals("")){

            Intent link = new Intent(Intent.ACTION_VIEW);
            link.setData(Uri.parse(advertiser.getWeb()));
            startActivity(link);


        }

    }



    /**
     * The five social handlers (Facebook, LinkedIn, Instagram, Twitter, YouTube) each send an
     * Adjust event with their own token before opening the link. The web, blog and shop handlers
     * send no Adjust event.
     */
    @OnClick(R.id.imageFB)
    public void goFB(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if(advertiser!=null && !advertiser.getUrl_fb().equals("")){
            Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.TOKEN_FACEBOOK));
            Intent link = new Intent(Intent.ACTION_VIEW);
            link.setData(Uri.parse(advertiser.getUrl_fb()));
            startActivity(link);


        }

    }

    @OnClick({R.id.imageBlog, R.id.textBlog, R.id.label_blog})
    public void goBlog(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if(advertiser!=null && !advertiser.getBlog().equals("")){

            Intent link = new Intent(Intent.ACTION_VIEW);
            link.setData(Uri.parse(advertiser.getBlog()));
            startActivity(link);


        }

    }

    @OnClick(R.id.imageLK)
    public void goLK(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if(advertiser!=null && !advertiser.getUrl_lk().equals("")){
            Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.TOKEN_LINKEDIN));
            Intent link = new Intent(Intent.ACTION_VIEW);
            link.setData(Uri.parse(advertiser.getUrl_lk()));
            startActivity(link);


        }

    }

    @OnClick(R.id.imageIG)
    public void goIG(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if(advertiser!=null && !advertiser.getUrl_ig().equals("")){
            Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.TOKEN_INSTAGRAM));
            Intent link = new Intent(Intent.ACTION_VIEW);
            link.setData(Uri.parse(advertiser.getUrl_ig()));
            startActivity(link);


        }

    }

    @OnClick(R.id.imageTW)
    public void goTW(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if(advertiser!=null && !advertiser.getUrl_tw().equals("")){
            Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.TOKEN_TWITTER));
            Intent link = new Intent(Intent.ACTION_VIEW);
            link.setData(Uri.parse(advertiser.getUrl_tw()));
            startActivity(link);


        }

    }

    @OnClick(R.id.imageYT)
    public void goYT(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if(advertiser!=null && !advertiser.getUrl_yt().equals("")){
            Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.TOKEN_YOUTUBE));
            Intent link = new Intent(Intent.ACTION_VIEW);
            link.setData(Uri.parse(advertiser.getUrl_yt()));
            startActivity(link);


        }

    }

    @OnClick(R.id.layout_tos)
    public void goTOS(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        Intent intent = new Intent();
        intent.setClass(this, TOSActivity.class);
        startActivity(intent);

    }

    /**
     * SENDTO with a mailto URI addresses the advertiser and limits the choice to apps that handle
     * mailto. The subject is the support string and the body starts empty; createChooser shows the
     * app picker, titled send_mail, on every tap.
     */
    @OnClick(R.id.layout_email)
    public void goEmail(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if(advertiser==null) return;
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", advertiser.getEmail(), null));
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support));
        mail.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(mail, getString(R.string.send_mail)));


    }


    @OnClick(R.id.layout_open_source)
    public void showDialogOpenSource(View view){
        CommonUtils.ClickGuard.debounceClick(view);

        CommonUtils.showLicenses(this);
    }

    /**
     * Instead of opening the FAQ list directly, asks which FAQ set to show.
     */
    @OnClick({R.id.imageFaq, R.id.textFaq, R.id.label_faq})
    public void goFaq(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        showFaqDialog();
    }

    /**
     * Builds a new cancelable dialog on each call. Its two rows start ListFaqActivity with the
     * extra type set to app or club. Those rows do not dismiss the dialog, so it is still open
     * when the user comes back. The cancel button or a back press closes it.
     */
    public void showFaqDialog() {
        final Dialog dialog = new Dialog(this);
        // The title feature is removed before setContentView, the order Dialog requires for window
        // features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_faq);
        LinearLayout mLinearLayout = dialog.findViewById(com.google.android.material.R.id.content);

        Button mButtonCancel = dialog.findViewById(R.id.buttonNo);

        final LinearLayout mLinearFaqApp = dialog.findViewById(R.id.linearAppFaq);

        final LinearLayout mLinearFaqClub = dialog.findViewById(R.id.linearClubFaq);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                dialog.dismiss();
            }
        });
        mLinearFaqApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                Intent intent = new Intent();
               intent.setClass(AboutUsActivity.this, ListFaqActivity.class);
                intent.putExtra("type", "app");
                startActivity(intent);
            }
        });

        mLinearFaqClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, ListFaqActivity.class);
                intent.putExtra("type", "club");
                startActivity(intent);
            }
        });

        dialog.show();

    }


}
