/*
 * Shows one job offer that was handed over as JSON in the json_job_offer extra, with its title,
 * its HTML description and its formatted sent date. After the views are bound, onCreate styles the
 * header and then loads the offer. The share view sends the offer's title and URL as plain text
 * through a chooser. The apply view opens InternalOportunitiesWebView for the offer URL. When that
 * screen returns result code 1, this activity reports RESULT_OK to its own caller and closes.
 */
package es.sydenor.app.core.oportunities.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.model.JobOffer;

import java.lang.reflect.Type;

import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.google.gson.reflect.TypeToken;

public class DetailJobOfferActivity extends Activity {

    /**
     * Set by loadOffer; it stays null when the extra is missing, and the share and apply handlers
     * then do nothing.
     */
    public JobOffer jobOffer;

    @BindView(R.id.imageview_background_main_headbar)
    public ImageView mImageBackgroundHeadbar;

    @BindView(R.id.textview_title_category)
    public TextView mTitleCategory;

    @BindView(R.id.edittext_date)
    public TextView mTextDate;

    @BindView(R.id.textView_title)
    public TextView mTextTitle;

    @BindView(R.id.textView_description)
    public TextView mTextDescription;

    @BindView(R.id.layout_share)
    public LinearLayout mLayoutShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_public_job_offer);
        ButterKnife.bind(this);

        // Both calls touch bound fields, so they must run after ButterKnife.bind.
        setupHeader();
        loadOffer();
    }

    public final void loadOffer() {
        String jsonOffer = getIntent().getStringExtra("json_job_offer");
        Gson gson = new Gson();
        Type type = (new TypeToken<JobOffer>() {}).getType();
        // Gson returns null for a null JSON string, so a missing extra leaves jobOffer null
        // instead of throwing here.
        jobOffer = (JobOffer)gson.fromJson(jsonOffer, type);

        if (jobOffer!=null){
            mTextTitle.setText(jobOffer.getTitle());
            // The description is parsed as HTML, so its markup is shown as formatted text.
            mTextDescription.setText(Html.fromHtml(jobOffer.getDescription()));
            String sentAt = CommonUtils.formatDayMonthYear(jobOffer.getSent_at());
            mTextDate.setText(sentAt);

        }
    }

    public final void setupHeader() {
        mImageBackgroundHeadbar.setImageResource(R.drawable.bg_headbar);
        mTitleCategory.setText(getString(R.string.promotions_common_publicoffer));
        mTitleCategory.setTextColor(getResources().getColor(R.color.colorAccent));
        mLayoutShare.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.layout_back_headbar)
    public void goBack(View v){
        finish();
    }

    @OnClick(R.id.layout_share)
    public void shareOffer(View v){
        CommonUtils.clickGuard.debounceClick(v);

        if(jobOffer!=null){
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The shared text is a localized lead-in, a blank line, the title, another blank line,
            // and then the URL.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.common_share_offer) + "\n\n" + jobOffer.getTitle() + "\n\n" + jobOffer.getUrl());
            sharingIntent.setType("text/plain");
            startActivity(Intent.createChooser(sharingIntent,getString(R.string.card_share)) );
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wrapping the base context makes resource lookups in this activity resolve through
        // ViewPumpContextWrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Opens the web view only when the offer has a non-empty URL; request code 1 links the result
     * back to onActivityResult.
     */
    @OnClick(R.id.layout_apply)
    public void applyOffer(View view){
        CommonUtils.clickGuard.debounceClick(view);

        if (jobOffer!=null){
            if (!jobOffer.getUrl().equals("")){

                Intent intentInternashWeb = new Intent(DetailJobOfferActivity.this, InternalOportunitiesWebView.class);
                intentInternashWeb.putExtra("url_job_offer",jobOffer.getUrl());
                startActivityForResult(intentInternashWeb, 1);
            }

        }


    }

    /**
     * Acts only when both the request code and the result code are 1; any other result leaves this
     * screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
