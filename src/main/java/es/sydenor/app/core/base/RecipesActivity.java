/*
 * Shows a recipe web page whose address arrives in the launching intent under recipe_url. The page
 * loads in a WebView, and a spinner is hidden once a page finishes loading. onCreate inflates the
 * layout, binds the views, loads the saved user, sets a highlighted section title, and then
 * configures and loads the WebView. Back navigation first walks the WebView history and finishes
 * the activity only when none is left.
 */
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

import es.sydenor.app.R;
import es.sydenor.app.model.User;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.CommonUtils;

/**
 * Pantalla de recetas
 * Recetas en web
 */
public class RecipesActivity extends AppCompatActivity {

    @BindView(R.id.background_headbar) public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category) public TextView mTitleCategory;
    @BindView(R.id.web_view_recipes) public WebView mWebView;
    @BindView(R.id.progress_loading) public ProgressBar mLoading;

    public User currentUser;
    public String recipeUrl = "";

    /**
     * Wrapping the base context with ViewPump lets its interceptors act on the views this activity
     * inflates.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.layout_back)
    public void goBack(View view){
        finish();
    }

    @Override
    public void onBackPressed() {
        // goBack ignores its argument, so passing null just calls finish.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            goBack(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recipes);
        ButterKnife.bind(this);

        currentUser = CommonUtils.getSavedUser(this.getApplicationContext());

        // This is null when the extra is absent, and isValidUrl later treats null as invalid.
        recipeUrl = getIntent().getStringExtra("recipe_url");
        setupTitle();

        setupWebView();
    }

    public final void setupWebView(){

        // The spinner is hidden on every finished page, including pages reached by following links
        // inside the WebView.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                mLoading.setVisibility(View.GONE);
            }
        });

        // The URL is loaded first and checked afterwards; an invalid value, such as an empty or
        // missing extra, triggers the error dialog helper.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(recipeUrl);

        if (!URLUtil.isValidUrl(recipeUrl)) CommonUtils.showErrorDialogAndFinish(this, this.getApplicationContext(), getResources().getString(R.string.error_recipe_url));
    }

    public final void setupTitle(){
        //Categoría
        mTitleCategory.setText(getResources().getString(R.string.section_recipes));
        mTitleCategory.setTextColor(getResources().getColor(R.color.highlight));
    }

}
