/*
 * Shows one welcome item that arrives as JSON in the launching intent. onCreate inflates the
 * layout, binds the views with ButterKnife, then styles the header and fills in the title, body
 * text and an optional image. The bound TextView and ImageView fields are filled by the binding
 * class during ButterKnife.bind, so both setup methods must run after it. The image is fetched by
 * Picasso from the API base URL joined with the item's image path.
 */
package es.sydenor.app.core.welcome.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.WelcomeGeneric;

import unnamed.ApiClient;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import androidx.core.content.ContextCompat;
import com.google.gson.reflect.TypeToken;

public class DetailWelcomeGenericActivity extends Activity {
    @BindView(R.id.image_generic)
    public ImageView mImageGeneric;
    @BindView(R.id.text_description)
    public TextView mTextDescription;
    @BindView(R.id.text_title)
    public TextView mTextTitle;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    public WelcomeGeneric welcomeGeneric;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_generic);
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        // Both calls read the bound view fields, so they have to follow ButterKnife.bind above.
        setCategoryColor();
        loadWelcomeGeneric();
    }

    public final void setCategoryColor() {
        this.mTitleCategory.setTextColor(getResources().getColor(R.color.white));
    }

    public final void loadWelcomeGeneric() {
        // The item to show is passed as JSON in the intent extras
        this.welcomeGeneric = (WelcomeGeneric) new Gson().fromJson(getIntent().getStringExtra("json_welcome_generic"), new TypeToken<WelcomeGeneric>() {}.getType());
        WelcomeGeneric welcomeGeneric = this.welcomeGeneric;
        // A missing extra, or JSON that parses to nothing, leaves welcomeGeneric null and every
        // view with its layout defaults.
        if (welcomeGeneric != null) {
            String str = "challenge";
            // Only the type "challenge" changes the category label; any other type keeps whatever
            // text the layout gives it.
            if (welcomeGeneric.getType().equals(str)) {
                this.mTitleCategory.setText(getString(R.string.challenges));
            }
            this.mTextTitle.setText(this.welcomeGeneric.getTitle());
            this.mTextDescription.setText(this.welcomeGeneric.getPost());
            // An empty image path hides the view with GONE (8) and returns, so Picasso is never
            // called.
            if (this.welcomeGeneric.getImage().equals("")) {
                this.mImageGeneric.setVisibility(8);
                return;
            }
            this.mImageGeneric.setVisibility(0);
            StringBuilder stringBuilder = new StringBuilder();
            // The path is appended as-is with no separator added, so a path "img/a.png" gives the
            // base URL immediately followed by "img/a.png".
            stringBuilder.append(ApiClient.baseUrl(this));
            stringBuilder.append(this.welcomeGeneric.getImage());
            Picasso.with(getApplicationContext()).load(stringBuilder.toString()).into(this.mImageGeneric);
        }
    }

    @OnClick({R.id.layout_back})
    public void goBack(View view) {
        finish();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Resources in this activity come from the context returned by ViewPumpContextWrapper.wrap.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
