/*
 * Lists external notifications as clickable cards showing a title, an image and, for items other
 * than plain external news, a date or date range. onBindViewHolder fills each card from the shared
 * list passed to the constructor, and a tap sends that notification as JSON to the detail screen.
 * The adapter does not copy the list, so the caller's changes show once the adapter is notified.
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

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NewsEventsViewHolder> {

    /**
     * Starts the detail screen and owns the progress dialog.
     */
    public Activity activity;
    public ProgressDialog progressDialog;
    public List<Notifications> notifications;
    public Context context;

    public NotificationAdapter(List<Notifications> list, Context context,Activity activity) {
        this.notifications = list;
        this.context = context;
        this.activity = activity;

        progressDialog = new ProgressDialog(activity);
    }

    @NonNull
    @Override
    public NewsEventsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NewsEventsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsEventsViewHolder holder, final int position) {

        // Set anew on each bind so a recycled row opens its current item, not an earlier one.
        holder.mRootNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtils.ClickGuard.debounceClick(v);

                // The notification is sent whole as JSON under json_notification, and internal is
                // false to tell it apart from InternalNotificationAdapter.
                String json = new Gson().toJson(notifications.get(position));

                Intent intent = new Intent(activity, DetailNotificationActivity.class);
                intent.putExtra("json_notification", json);
                intent.putExtra("internal", false);

                activity.startActivity(intent);
            }
        });
        // Plain news items carry no event date
        if (notifications.get(position).getType().equals("news_ext")) {
            holder.mTextEventAt.setVisibility(View.GONE);
        } else {
            holder.mTextEventAt.setVisibility(View.VISIBLE);

            // An empty end date or one equal to the start yields a single formatted date; for
            // example, matching start and end strings show one date, not a range.
            if (notifications.get(position).getEnd_at().equals("") || notifications.get(position).getStart_at().equals(notifications.get(position).getEnd_at())) {
                holder.mTextEventAt.setText(CommonUtils.formatDisplayDate(notifications.get(position).getStart_at(),true,true));
            } else {
                // The text of string resource R.string.date_separator is replaced by a space in the start part
                // only. The end part is formatted with both flags false.
                holder.mTextEventAt.setText(CommonUtils.formatDisplayDate(notifications.get(position).getStart_at(),false,true).replace(MASApplication.getInstance().getApplicationContext().getString(R.string.date_separator), " ")  + " - " + CommonUtils.formatDisplayDate(notifications.get(position).getEnd_at(),false,false));
            }
        }

        holder.mTextTitle.setText(notifications.get(position).getTitle());

        // The image path is joined directly onto the base URL from ApiClient.
        String url = ApiClient.baseUrl(context) + notifications.get(position).getImage();

        // Until the image loads, the default product drawable is shown, so a reused row never
        // shows a stale picture.
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.image_default_product)
                .into(holder.mImageNotification);
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor.
        return notifications.size();
    }

    /**
     * Card holder whose fields ButterKnife.bind fills in the constructor, so they are ready before
     * any bind call.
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
