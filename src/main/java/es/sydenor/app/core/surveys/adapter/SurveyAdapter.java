/*
 * Lists surveys in a RecyclerView, one card per survey showing its title and formatted start date.
 * onCreateViewHolder inflates a card and the view holder binds its views through ButterKnife.
 * onBindViewHolder fills those views for a position and sets a click handler. A tap serializes
 * that survey to JSON and has the host ListSurveyActivity start DetailSurveyActivity for a result.
 */
package es.sydenor.app.core.surveys.adapter;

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
import es.sydenor.app.core.surveys.ui.DetailSurveyActivity;
import es.sydenor.app.core.surveys.ui.ListSurveyActivity;
import es.sydenor.app.model.Survey;

import java.util.List;

import unnamed.CommonUtils;
import com.google.gson.Gson;

public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder> {

    /**
     * The list is used as given, not copied, and is read again on every bind, click and item
     * count.
     */
    public List<Survey> surveys;
    public Context context;
    public ProgressDialog progressDialog;
    public Activity activity;

    public SurveyAdapter(List<Survey> surveys, Context context, Activity activity) {
        this.surveys = surveys;
        this.context = context;
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }

    @Override
    public void onBindViewHolder(final SurveyViewHolder holder, final int position) {

        // Recuperamos el titulo de la encuesta
        holder.mTextTitle.setText(surveys.get(position).getTitle());

        // Recuperamos fecha
        holder.mTextStartAt.setText(CommonUtils.formatDisplayDate(surveys.get(position).getStart_at(), true, true));

        //Al hacer clic en una encuesta pasamos a otra actividad
        holder.mRootNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtils.ClickGuard.debounceClick(v);
                // Recuperamos los datos de la encuesta
                Gson serializer = new Gson();
                // The whole survey is serialized here and DetailSurveyActivity turns the
                // json_survey extra back into a Survey with Gson.
                String json_survey = serializer.toJson(surveys.get(position));

                // Intent para lanzar al detalle de la encuesta
                Intent intent = new Intent(activity, DetailSurveyActivity.class);
                // The cast means the activity passed to the constructor must be a
                // ListSurveyActivity, or the tap throws ClassCastException. The result comes back
                // to that activity under request code 1000.
                intent.putExtra("json_survey", json_survey);
                ((ListSurveyActivity) activity).startActivityForResult(intent, 1000);

            }
        });

    }

    @Override
    public SurveyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflamos el layout
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cardview_surveys, viewGroup, false);
        // Passing the parent with attachToRoot false gives the card its layout params without
        // adding it, because RecyclerView adds item views itself.
        return new SurveyViewHolder(itemView);
    }

    public static class SurveyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_title) public TextView mTextTitle;
        @BindView(R.id.text_start_at) public TextView mTextStartAt;
        @BindView(R.id.offer_row) public LinearLayout mRootNode;

        public SurveyViewHolder(View v) {
            super(v);
            // This fills the three @BindView fields from the card view, so it has to run before
            // onBindViewHolder uses them.
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public int getItemCount() {
        return surveys.size();
    }
}
