/*
 * Shows a list of trainings as cards, each with an image loaded from the backend and a title, and
 * opens the matching detail screen on tap. onCreateViewHolder inflates the card layout and the
 * holder binds its views through ButterKnife, then onBindViewHolder fills them and attaches the
 * click listener. The list and host activity are shared fields, used both when binding and when a
 * card is clicked. A tap serializes the training to JSON and starts a detail screen for a result
 * with MainActivity.requestCode, but only while the network is available.
 */
package es.sydenor.app.core.training.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.base.MainActivity;
import es.sydenor.app.core.training.ui.DetailTrainingActivity;
import es.sydenor.app.core.training.ui.DetailTrainingLinkPptActivity;
import es.sydenor.app.model.Training;

import java.util.List;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;

public class TrainingAdapter extends RecyclerView.Adapter<TrainingAdapter.TrainingViewHolder> {

    public List<Training> trainings;
    public Activity activity;

    public TrainingAdapter(List<Training> trainings, Activity activity) {
        this.trainings = trainings;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(TrainingViewHolder holder, int position) {
        // The stored image value is a path, so it is appended to the backend's address. The
        // placeholder shows until the load finishes.
        Picasso.with(activity).load(ApiClient.baseUrl(activity)+trainings.get(holder.getAdapterPosition()).getImage()).placeholder(R.drawable.empty_image).into(holder.mImageTraining);

        // A new listener is set on every bind, replacing the one left from the view's previous
        // item; it reads the position at click time, so a moved item opens its current training.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks
                CommonUtils.ClickGuard.debounceClick(v);
                if (trainings != null && trainings.size() != 0) {
                    Training training = trainings.get(holder.getAdapterPosition());
                    final Gson serializer = new Gson();
                    // We use a string property to pass the training object
                    String jsonTraining = serializer.toJson(training);
                    Intent intent;
                    if (CommonUtils.isNetworkAvailable(activity)) {
                        // Only type "post" opens the text detail screen; any other type, including
                        // ppt, goes to the web view screen. Both screens read the JSON from the
                        // json_training extra.
                        if (training.getType().equals("post"))
                        {
                            intent = new Intent(activity, DetailTrainingActivity.class);
                        } else
                        {
                            intent = new Intent(activity, DetailTrainingLinkPptActivity.class);
                        }
                        intent.putExtra("json_training", jsonTraining);
                        activity.startActivityForResult(intent, MainActivity.requestCode);
                    } else {
                        // Offline, no screen is started and only the snackbar appears.
                        CommonUtils.showErrorSnackbar(activity, activity.getResources().getString(R.string.no_internet_connection));
                    }
                }
            }
        });
        holder.mTextTitle.setText(trainings.get(holder.getAdapterPosition()).getTitle());
    }

    @Override
    public TrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card the parent's layout params while
        // RecyclerView does the attaching itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_training, parent, false);
        return new TrainingViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return trainings.size();
    }

    public static class TrainingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_training)
        public ImageView mImageTraining;
        @BindView(R.id.text_title)
        public TextView mTextTitle;
        @BindView(R.id.root_node)
        public CardView mRootNode;

        public TrainingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
