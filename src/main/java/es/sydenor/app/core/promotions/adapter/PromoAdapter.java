/*
 * Feeds a list of promotions into a RecyclerView, where each row shows either a text card or a
 * remote image. onCreateViewHolder inflates the row layout, and the holder binds its views as soon
 * as it is built. onBindViewHolder picks one of three cases from whether the image and url strings
 * are empty, then attaches a click listener. Each click debounces the view and records an Adjust
 * event. It then does one of three things: starts an ACTION_VIEW intent for http/https urls, shows
 * an error dialog for any other url, or serializes the promotion with Gson and opens
 * DetailPromoActivity.
 */
package es.sydenor.app.core.promotions.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import es.sydenor.app.R;
import es.sydenor.app.core.promotions.ui.DetailPromoActivity;
import es.sydenor.app.model.Promotion;

import java.util.List;

import unnamed.AdjustEventTokens;
import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;

/**
 * The Promotions Adapter.
 *
 */



public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {

    /**
     * The list is not copied: getItemCount and every click listener read it directly, and
     * listeners look up their item by the position captured when the row was bound.
     */
    public List<Promotion> promotions;
    public Context context;
    public Activity activity;
    public ProgressDialog progressDialog;



    public PromoAdapter(List<Promotion> promotions, Context context, Activity activity) {
        this.promotions = promotions;
        this.context = context;
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_list_item, parent, false);

        return new PromoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PromoAdapter.PromoViewHolder holder, int position) {

        // Both image and url must be non-null, since equals is called on them. Each case sets
        // visibility explicitly because holders are recycled and may still carry the state of
        // another case.
        if (promotions.get(position).getImage().equals("")) {

            holder.mImagePromo.setImageResource(R.drawable.mas_logo);
            holder.mLayoutInfo.setVisibility(View.VISIBLE);
            holder.mImagePromo.setVisibility(View.GONE);

            holder.mTextTitle.setText(promotions.get(position).getTitle());
            holder.mTextDescription.setText(promotions.get(position).getDescription_short());

            // With a url, the whole card opens it; without one, the card opens the detail screen.
            if (!promotions.get(position).getUrl().equals("")) {

                holder.mRootNode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CommonUtils.ClickGuard.debounceClick(v);
                        Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.PROMOTION_CLICK));

                        if(URLUtil.isHttpUrl(promotions.get(position).getUrl()) || URLUtil.isHttpsUrl(promotions.get(position).getUrl())) {

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(promotions.get(position).getUrl()));
                            activity.startActivity(i);

                        } else {

                            CommonUtils.showErrorDialog(activity, context, context.getString(R.string.error_invalid_url));
                        }
                    }
                });

            } else {

                holder.mRootNode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CommonUtils.ClickGuard.debounceClick(v);
                        Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.PROMOTION_CLICK));

                        // The whole promotion goes to the detail screen as JSON under the key
                        // json_promotion.
                        String promotionJson = new Gson().toJson(promotions.get(position));

                        Intent i = new Intent(activity, DetailPromoActivity.class);
                        i.putExtra("json_promotion", promotionJson);
                        activity.startActivity(i);
                    }
                });
            }

        } else if (!promotions.get(position).getImage().equals("") && promotions.get(position).getUrl().equals("")) {

            // Plain concatenation adds no separator, so the slash between the base address and the
            // image path must come from one of the two strings.
            String url = ApiClient.baseUrl(context) + promotions.get(position).getImage();

            Picasso.with(context)
                    .load(url)
                    .into(holder.mImagePromo);

            holder.mLayoutInfo.setVisibility(View.GONE);
            holder.mImagePromo.setVisibility(View.VISIBLE);

            // In the image cases the listener goes on the image view, which is the only visible
            // part because the text layout is gone.
            holder.mImagePromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.ClickGuard.debounceClick(v);
                    Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.PROMOTION_CLICK));

                    String promotionJson = new Gson().toJson(promotions.get(position));

                    Intent i = new Intent(activity, DetailPromoActivity.class);
                    i.putExtra("json_promotion", promotionJson);
                    activity.startActivity(i);
                }
            });

        } else if (!promotions.get(position).getImage().equals("") && !promotions.get(position).getUrl().equals("")) {

            String url = ApiClient.baseUrl(context) + promotions.get(position).getImage();

            Picasso.with(context)
                    .load(url)
                    .into(holder.mImagePromo);

            holder.mLayoutInfo.setVisibility(View.GONE);
            holder.mImagePromo.setVisibility(View.VISIBLE);

            holder.mImagePromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.ClickGuard.debounceClick(v);
                    Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.PROMOTION_CLICK));

                    // Same scheme check as the text card that has a link.
                    if(URLUtil.isHttpUrl(promotions.get(position).getUrl()) || URLUtil.isHttpsUrl(promotions.get(position).getUrl())) {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(promotions.get(position).getUrl()));
                        activity.startActivity(i);

                    } else {

                        CommonUtils.showErrorDialog(activity, context, context.getString(R.string.error_invalid_url));
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    /**
     * Holds the row views. ButterKnife.bind in the constructor fills them through the generated
     * binding class, so they are set before onBindViewHolder sees the holder.
     */
    public static class PromoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.coordinatorRootNode) public CardView mRootNode;
        @BindView(R.id.promo_picture) public ImageView mImagePromo;
        @BindView(R.id.layout_info) public LinearLayout mLayoutInfo;
        @BindView(R.id.promo_title) public TextView mTextTitle;
        @BindView(R.id.promo_text_description) public TextView mTextDescription;

        public PromoViewHolder(View v) {

            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
