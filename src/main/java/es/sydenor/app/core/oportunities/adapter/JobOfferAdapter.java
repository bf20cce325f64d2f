/*
 * Shows a list of JobOffer items in a RecyclerView, one row for each offer, with its title and its
 * formatted sent date. Each row is inflated from row_job_offer, and its holder binds the views
 * through Butter Knife. Tapping a row serializes that offer to JSON with Gson and opens
 * DetailJobOfferActivity, which rebuilds the offer from the json_job_offer extra.
 */
package es.sydenor.app.core.oportunities.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.oportunities.ui.DetailJobOfferActivity;
import es.sydenor.app.model.JobOffer;

import java.util.List;

import unnamed.CommonUtils;
import com.google.gson.Gson;

public class JobOfferAdapter extends RecyclerView.Adapter<JobOfferAdapter.JobOfferViewHolder> {

    public Context context;
    /**
     * The list is stored as given; getItemCount and every bind read from it directly.
     */
    public List<JobOffer> jobOffers;
    public Activity activity;
    public ProgressDialog progressDialog;

    public JobOfferAdapter(List<JobOffer> jobOffers, Context context,Activity activity) {
        this.jobOffers = jobOffers;
        this.context = context;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * The click listener captures the position passed to this bind, so a tap opens whichever offer
     * sits at that index of jobOffers when the tap happens.
     */
    @Override
    public void onBindViewHolder(JobOfferViewHolder jobOfferViewHolder, final int position) {

        jobOfferViewHolder.mTextTitle.setText(jobOffers.get(position).getTitle());
        // The sent date is formatted by CommonUtils.formatDayMonthYear before it is shown, and the
        // same formatting is used on the detail screen.
        String startAt = CommonUtils.formatDayMonthYear(jobOffers.get(position).getSent_at());
        jobOfferViewHolder.mTextStartAt.setText(startAt);

        jobOfferViewHolder.mRootNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guards against repeated taps through the shared click guard before the detail
                // screen is started.
                CommonUtils.clickGuard.debounceClick(view);

                Gson gson = new Gson();
                // The detail screen receives the whole offer as JSON, so its fields must stay
                // serializable by Gson in both directions.
                String jsonOffer = gson.toJson(jobOffers.get(position));

                Intent intentDetail = new Intent(activity, DetailJobOfferActivity.class);
                // The key must match the one DetailJobOfferActivity.loadOffer reads.
                intentDetail.putExtra("json_job_offer", jsonOffer);
                activity.startActivity(intentDetail);

            }
        });

    }

    @Override
    public JobOfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_job_offer, viewGroup, false);
        return new JobOfferViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return jobOffers.size();
    }

    /**
     * Holds the row views for one offer; ButterKnife.bind fills the annotated fields through the
     * generated binder in the constructor.
     */
    public static class JobOfferViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_root_node)
        public LinearLayout mRootNode;

        @BindView(R.id.textView_title)
        public TextView mTextTitle;

        @BindView(R.id.textView_titleStartAt)
        public TextView mTextStartAt;

        public JobOfferViewHolder(View jobOfferView) {
            super(jobOfferView);
            ButterKnife.bind(this, jobOfferView);
        }


    }
}
