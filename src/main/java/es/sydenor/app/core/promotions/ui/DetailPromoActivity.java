package es.sydenor.app.core.promotions.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.Promotion;

import java.lang.reflect.Type;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows one promotion received as JSON in the "json_promotion" extra: picture, date, title and
 * description, and a button that opens its link when it has one.
 */
public class DetailPromoActivity extends Activity {

    public Promotion promotion;

    @BindView(R.id.mImageBackgroundHeadbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.mTitleCategory)
    public TextView mTitleCategory;
    @BindView(R.id.promo_picture)
    public ImageView mImagePromo;
    @BindView(R.id.textDate)
    public TextView mTextDate;
    @BindView(R.id.textTitle)
    public TextView mTextTitle;
    @BindView(R.id.textView_description)
    public TextView mTextDescription;
    @BindView(R.id.button_open_url)
    public Button mButtonOpenUrl;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_promotion);

        ButterKnife.bind(this);

        setupHeader();
        loadPromotion();
    }

    public final void setupHeader() {
        mImageBackgroundHeadbar.setImageResource(R.drawable.bg_headbar);
        mTitleCategory.setText(getString(R.string.title_promo_detail));
        mTitleCategory.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public final void loadPromotion() {
        Type type = new TypeToken<Promotion>() {}.getType();
        // A missing extra makes Gson return null, and the screen keeps its empty views.
        promotion = new Gson().fromJson(getIntent().getStringExtra("json_promotion"), type);

        if (promotion != null) {
            mTextTitle.setText(promotion.getTitle());
            // The description may carry markup, so it is rendered as HTML.
            mTextDescription.setText(Html.fromHtml(promotion.getDescription()));
            // sent_at is read as yyyy-MM-dd, like a training's sent_at.
            mTextDate.setText(CommonUtils.formatDisplayDate(promotion.getSent_at(), true, true));

            // "" marks a promotion without picture; the path is relative to the backend's address,
            // as in PromoAdapter.
            if (promotion.getImage().equals("")) {
                mImagePromo.setVisibility(View.GONE);
            } else {
                mImagePromo.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(ApiClient.baseUrl(this) + promotion.getImage())
                        .into(mImagePromo);
            }

            mButtonOpenUrl.setVisibility(promotion.getUrl().equals("") ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick(R.id.layout_back_headbar)
    public void goBack(View v) {
        finish();
    }

    /**
     * Opens the promotion's link. Only http and https links are handed to ACTION_VIEW, as in
     * PromoAdapter; any other shows an error dialog.
     */
    @OnClick(R.id.button_open_url)
    public void openUrl(View v) {
        CommonUtils.ClickGuard.debounceClick(v);

        if (promotion != null) {
            if (URLUtil.isHttpUrl(promotion.getUrl()) || URLUtil.isHttpsUrl(promotion.getUrl())) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(promotion.getUrl()));
                startActivity(i);
            } else {
                CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.error_invalid_url));
            }
        }
    }
}
