/*
 * Shows internal notifications as cards, each with a title, an image and, for items that are not
 * plain news, an event date line. The constructor stores the list, context and activity, and every
 * bind reads from them. The list is kept, not copied, so changes to it appear once the adapter is
 * notified. Tapping a card turns that notification into JSON and opens the detail screen with it.
 */
package es.sydenor.app.core.news.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.MASApplication;
import es.sydenor.app.R;
import es.sydenor.app.core.news.ui.DetailNotificationActivity;
import es.sydenor.app.model.Notifications;

import java.util.List;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;

public class InternalNotificationAdapter extends RecyclerView.Adapter<InternalNotificationAdapter.NewsEventsViewHolder> {

    /**
     * Used both to launch the detail activity and to build the progress dialog.
     */
    public Activity activity;
    public ProgressDialog progressDialog;
    public List<Notifications> notifications;
    public Context context;

    public InternalNotificationAdapter(List<Notifications> list, Context context,Activity activity) {
        this.notifications = list;
        this.context = context;
        this.activity = activity;

        progressDialog = new ProgressDialog(activity);
    }

    @NonNull
    @Override
    public NewsEventsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_internal_notification, parent, false);
        return new NewsEventsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsEventsViewHolder holder, final int position) {

        // The listener is set again on every bind, replacing the one left from the row's previous
        // item.
        holder.mRootNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtils.ClickGuard.debounceClick(v);

                // The whole notification travels as JSON under json_notification, with internal
                // set to true; NotificationAdapter sends false.
                String json = new Gson().toJson(notifications.get(position));

                Intent intent = new Intent(activity, DetailNotificationActivity.class);
                intent.putExtra("json_notification", json);
                intent.putExtra("internal", true);

                activity.startActivity(intent);
            }
        });
        // Plain news items carry no event date
        if (notifications.get(position).getType().equals("news_int")) {
            holder.mTextEventAt.setVisibility(View.GONE);
        } else {
            holder.mTextEventAt.setVisibility(View.VISIBLE);

            // One date is shown when the end is empty or equals the start, for example both the
            // same string. Otherwise the text reads start - end, built from two separately
            // formatted parts.
            if (notifications.get(position).getEnd_at().equals("") || notifications.get(position).getStart_at().equals(notifications.get(position).getEnd_at())) {
                holder.mTextEventAt.setText(CommonUtils.formatDisplayDate(notifications.get(position).getStart_at(),true,true));
            } else {
                // In the start part, the text of string resource R.string.date_separator is replaced by a space
                // before " - " and the end date are appended.
                holder.mTextEventAt.setText(CommonUtils.formatDisplayDate(notifications.get(position).getStart_at(),false,true).replace(MASApplication.getInstance().getApplicationContext().getString(R.string.date_separator), " ")  + " - " + CommonUtils.formatDisplayDate(notifications.get(position).getEnd_at(),false,false));
            }
        }

        holder.mTextTitle.setText(notifications.get(position).getTitle());

        // The notification's image path is appended to the base URL with no separator added.
        String url = ApiClient.baseUrl(context) + notifications.get(position).getImage();

        // The placeholder fills the view while loading, so a recycled row does not keep showing
        // the previous item's picture.
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.image_default_product)
                .into(holder.mImageNotification);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Holds one card's views. ButterKnife.bind fills the annotated fields in the constructor, so
     * they are set before onBindViewHolder uses them.
     */
    public static class NewsEventsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rootNode)
        public CardView mRootNode;
        @BindView(R.id.imageNotification)
        public ImageView mImageNotification;
        @BindView(R.id.layoutInfo)
        public LinearLayout mLayoutInfo;
        @BindView(R.id.textTitle)
        public TextView mTextTitle;
        @BindView(R.id.textEventAt)
        public TextView mTextEventAt;

        public NewsEventsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
