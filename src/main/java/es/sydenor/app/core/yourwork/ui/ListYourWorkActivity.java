/*
 * Lists the user's "job" trainings from the local database and keeps them in step with the server.
 * setupRecycler starts a request when the screen is created, and each swipe refresh clears the
 * in-memory list and repeats it. TrainingsCallback adds the returned items, saves them, stores the
 * server's version, deletes the ids the server lists as deleted and then redraws from the
 * database. Each request result, success or failure, and each offline path ends in showTrainings,
 * so the list shows what is stored rather than what was received.
 */
package es.sydenor.app.core.yourwork.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.j256.ormlite.stmt.DeleteBuilder;

import es.sydenor.app.R;
import es.sydenor.app.core.base.MainActivity;
import es.sydenor.app.core.training.adapter.TrainingAdapter;
import es.sydenor.app.model.Training;
import es.sydenor.app.model.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.NotificationRepository;
import unnamed.PreferenceHelper;
import unnamed.CommonUtils;

public class ListYourWorkActivity extends AppCompatActivity {
    /**
     * Static, so it outlives any one activity instance; setupRecycler replaces it on each create.
     */
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;
    public Context context;
    public Callback<Response> callback = new TrainingsCallback();
    public LinearLayoutManager layoutManager;
    @BindView(R.id.background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.recycler_view_trainings)
    public RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_trainings)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    /**
     * Collects the items parsed from a response before they are saved; showTrainings then replaces
     * it with the list read from the database.
     */
    public List<Training> trainings = new ArrayList();
    public User user;

    class TrainingsCallback implements Callback<Response> {
        TrainingsCallback() {
        }

        @Override
        public void success(Response result, Response response) {
            JSONArray resultJSON;
            JSONObject responseObject = null;
            String strJson = CommonUtils.readTypedInput(result.getBody());
            try {
                // If the body is not valid JSON or lacks "status", the rest of this block is
                // skipped: nothing is saved or deleted, and the stored list is redrawn.
                responseObject = new JSONObject(strJson);
                // The version is stored only on status "200", once the items are saved. Later
                // requests send it as the second argument, and "0" is used before any success.
                String newVersion = null;
                if (responseObject.getString("status").equals("200")) {
                    newVersion = responseObject.getString("version");
                    resultJSON = new JSONArray(responseObject.getString("result"));
                    for (int i = 0; i < resultJSON.length(); i++) {
                        JSONObject obj = resultJSON.getJSONObject(i);
                        // Each item gets "job" as its last constructor argument, the same type
                        // that showTrainings queries by.
                        ListYourWorkActivity.this.trainings.add(new Training(obj.getString("id"), obj.getString("sent_at"), obj.getString("type"), obj.getString("title"), obj.getString("post"), obj.getString("image"), obj.getString("url"), obj.getString("version"), "job"));
                    }
                }
                try {
                    // Runs whatever the status, saving whatever trainings holds; on a non-200
                    // reply nothing was added to it. The version is written only after the save
                    // returns, so a failed save keeps the old version for the next request.
                    NotificationRepository.saveTrainings(ListYourWorkActivity.this.trainings, CommonUtils.getDbHelper(ListYourWorkActivity.this.getApplicationContext()).getTrainingDao());
                    if (newVersion != null) {
                        PreferenceHelper.putString(ListYourWorkActivity.this.getApplicationContext(), "pref_last_version_code_your_work", newVersion);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Remove the trainings the server reports as deleted
                List<String> idsDeleted = new ArrayList();
                // The "deleted" array is read whatever the status; if it is absent, the
                // JSONException skips the delete, though items saved above stay saved.
                resultJSON = new JSONArray(responseObject.getString("deleted"));
                for (int i2 = 0; i2 < resultJSON.length(); i2++) {
                    idsDeleted.add(resultJSON.getString(i2));
                }
                try {
                    DeleteBuilder<Training, Integer> deleteBuilder = CommonUtils.getDbHelper(ListYourWorkActivity.this.getApplicationContext()).getTrainingDao().deleteBuilder();
                    deleteBuilder.where().in("id", idsDeleted);
                    deleteBuilder.delete();
                } catch (SQLException e2) {
                    e2.printStackTrace();
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
            // Reached even after a JSON error, so every success ends with a redraw from the
            // database and a stopped spinner.
            ListYourWorkActivity.this.showTrainings();
            ListYourWorkActivity.this.mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void failure(RetrofitError error) {
            // Without a response, as on a network error, there is no logout or dialog, but the
            // stored list is still shown.
            if (!(error == null || error.getResponse() == null)) {
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ListYourWorkActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(ListYourWorkActivity.this, ListYourWorkActivity.this.getApplicationContext(), ListYourWorkActivity.this.getResources().getString(R.string.dialog_error_operation));
                }
            }
            ListYourWorkActivity.this.showTrainings();
            ListYourWorkActivity.this.mSwipeRefresh.setRefreshing(false);
        }
    }

    protected class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        protected RefreshListener() {
        }

        @Override
        public void onRefresh() {
            // Cleared before the request so the reply's items are not added on top of an earlier
            // load.
            ListYourWorkActivity.this.trainings.clear();
            if (CommonUtils.isNetworkAvailable(ListYourWorkActivity.this.getApplicationContext())) {
                // For example, after a reply whose version was "5", the call sends the user's
                // token, "5", then "0" and "job".
                ApiClient.getTrainingApiService(ListYourWorkActivity.this.context).getTrainings(ListYourWorkActivity.this.user.getToken(), PreferenceHelper.getString(ListYourWorkActivity.this.getApplicationContext(), "pref_last_version_code_your_work", "0"), "0", "job", ListYourWorkActivity.this.callback);
                return;
            }
            // When offline, the stored list is reloaded and the spinner stops.
            ListYourWorkActivity.this.showTrainings();
            ListYourWorkActivity.this.mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_your_work);
        ButterKnife.bind(this);
        this.context = this;
        initHeader();
        setupRecycler();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a matching OK result reloads the list from the database and
        // passes OK on to this activity's own caller.
        if (requestCode == MainActivity.requestCode && resultCode == -1) {
            showTrainings();
            setResult(-1);
        }
    }

    public final void showTrainings() {
        try {
            // The field is replaced by the database list for type "job"; if the query throws or
            // returns null, the current adapter stays in place.
            this.trainings = NotificationRepository.getTrainingsByType(CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao(), "job");
            if (this.trainings != null) {
                this.mRecyclerView.setAdapter(new TrainingAdapter(this.trainings, this));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public final void setupRecycler() {
        this.layoutManager = new LinearLayoutManager(getApplicationContext());
        // 1 is the vertical orientation.
        this.layoutManager.setOrientation(1);
        this.mRecyclerView.setLayoutManager(this.layoutManager);
        this.mRecyclerView.setHasFixedSize(true);
        // Block touches on the list while it is refreshing
        this.mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ListYourWorkActivity.this.mSwipeRefresh.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });
        refreshListener = new RefreshListener();
        this.mSwipeRefresh.setOnRefreshListener(refreshListener);
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            this.mSwipeRefresh.setOnRefreshListener(refreshListener);
            // The spinner is turned on in code because this first load starts without a swipe; the
            // callback turns it off.
            this.mSwipeRefresh.setRefreshing(true);
            // Reads user, so initHeader has to run before setupRecycler in onCreate.
            ApiClient.getTrainingApiService(this.context).getTrainings(this.user.getToken(), PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_your_work", "0"), "0", "job", this.callback);
            return;
        }
        // Offline, the stored list is shown straight away with a snackbar, where a refresh without
        // network shows it silently.
        this.mSwipeRefresh.setRefreshing(false);
        CommonUtils.showErrorSnackbar(this, getResources().getString(R.string.no_internet));
        showTrainings();
    }

    public final void initHeader() {
        this.user = CommonUtils.getSavedUser(getApplicationContext());
        this.mImageBackgroundHeadbar.setImageResource(R.drawable.background_headbar_blue);
        this.mTitleCategory.setText(getString(R.string.your_work));
        this.mTitleCategory.setTextColor(getResources().getColor(R.color.white));
    }

    @OnClick({R.id.layout_back})
    public void goBack(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack(null);
    }
}
