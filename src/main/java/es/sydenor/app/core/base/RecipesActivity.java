package es.sydenor.app.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.model.User;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.CommonUtils;

/**
 * Pantalla de recetas
 * Recetas en web
 */
public class RecipesActivity extends AppCompatActivity {

    @BindView(2131361865) public ImageView mImageBackgroundHeadbar;
    @BindView(2131362614) public TextView mTitleCategory;
    @BindView(2131362651) public WebView mWebView;
    @BindView(2131362388) public ProgressBar mLoading;

    public User currentUser;
    public String recipeUrl = "";

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate, makes every resource lookup in this activity go through
        // the wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(2131362238)
    public void goBack(View view){
        // The view argument is not read, so onBackPressed can pass null.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first; the activity closes only when no earlier page
        // exists.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            goBack(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558485);
        // Must follow setContentView, since binding looks views up in the content just set.
        ButterKnife.bind(this);

        currentUser = CommonUtils.getSavedUser(this.getApplicationContext());

        // Null when the extra is absent.
        recipeUrl = getIntent().getStringExtra("recipe_url");
        setupTitle();

        setupWebView();
    }

    public final void setupWebView(){

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only ever hidden here, so later navigations inside the WebView show no spinner.
                mLoading.setVisibility(View.GONE);
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(recipeUrl);

        if (!URLUtil.isValidUrl(recipeUrl)) CommonUtils.showErrorDialogAndFinish(this, this.getApplicationContext(), getResources().getString(2131821273));
    }

    public final void setupTitle(){
        //Categoría
        mTitleCategory.setText(getResources().getString(2131820694));
        mTitleCategory.setTextColor(getResources().getColor(2131099700));
    }

}
