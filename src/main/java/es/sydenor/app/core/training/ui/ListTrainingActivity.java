/*
 * Shows the trainings of type "training" from the local database and keeps that database in step
 * with the server. setupViews either asks the server for changes since the last stored version or,
 * when offline, shows the stored list at once, and pulling to refresh makes the same choice.
 * trainingsCallback saves the returned items, deletes the ids the server marks as deleted and
 * records the new version. After both success and failure it reloads the list from the database
 * and stops the spinner, so the adapter only ever shows database contents. setupHeader must run
 * before setupViews because the request needs the saved user's token.
 */
package es.sydenor.app.core.training.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.NotificationRepository;
import unnamed.PreferenceHelper;

public class ListTrainingActivity extends Activity {

    @BindView(R.id.swipe_refresh_trainings)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recycler_view_trainings)
    public RecyclerView mRecyclerView;
    @BindView(R.id.background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;

    public LinearLayoutManager layoutManager;
    /**
     * Static, so it is shared by all instances, and each setupViews call replaces it with a
     * listener bound to the newest activity.
     */
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Items parsed from the server are appended here before being saved, and loadTrainings
     * replaces this list with the one read from the database.
     */
    public List<Training> trainings = new ArrayList<>();
    public User user;
    public Context context;

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped before any resource is read, so every string below goes
        // through ViewPumpContextWrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_training);
        ButterKnife.bind(this);
        context = this;

        setupHeader();
        setupViews();
    }

    @Override
    public void onBackPressed() {
        goBack(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A child started with MainActivity.requestCode that reports RESULT_OK triggers a reload
        // from the database, and RESULT_OK is passed on to whoever started this list; other
        // results are ignored.
        if (requestCode == MainActivity.requestCode) {
            if (resultCode == RESULT_OK) {
                loadTrainings();
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * CONFIGURE HEADER
     */
    public final void setupHeader() {
        // The saved user is loaded here because setupViews and the refresh listener both read its
        // token.
        user = CommonUtils.getSavedUser(getApplicationContext());
        mImageBackgroundHeadbar.setImageResource(R.drawable.headbar_training);
        mTitleCategory.setText(getString(R.string.section_training));
        mTitleCategory.setTextColor(getResources().getColor(R.color.section_blue));
    }


    public final void loadTrainings() {

        try {

            // A new TrainingAdapter is built on each call, and a null result or a SQLException
            // leaves the previous adapter in place.
            List<Training> cmsList = NotificationRepository.getTrainingsByType(CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao(), "training");
            trainings = cmsList;
            if (cmsList != null) {
                TrainingAdapter trainingAdapter = new TrainingAdapter(cmsList, ListTrainingActivity.this);
                mRecyclerView.setAdapter(trainingAdapter);
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * SETUP VIEW LIST
     */
    public final void setupViews() {
        //SETUP RECYCLERVIEW
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Block touches on the list while a refresh is in progress
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list can't be scrolled or tapped until
                // the callback or the offline branch calls setRefreshing(false).
                if (mSwipeRefresh.isRefreshing()) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared so that items from the previous response are not saved again along with
                // the new ones.
                trainings.clear();
                // The last stored version is sent, or "0" if none is saved yet. Offline, the
                // spinner stops and the list is reloaded from the database.
                if (CommonUtils.isNetworkAvailable(getApplicationContext()))
                    ApiClient.getService(context).getTrainings(user.getToken(),
                            PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_tra", "0"), "0",
                            "training", trainingsCallback);
                else {
                    loadTrainings();
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };
        mSwipeRefresh.setOnRefreshListener(refreshListener);
        // On the first online load no pull gesture has started the spinner, so it is shown by hand
        // here and trainingsCallback turns it off.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            mSwipeRefresh.setRefreshing(true);
            //llamada al servicio de get
            ApiClient.getService(context).getTrainings(user.getToken(),
                    PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_tra", "0"), "0",
                    "training", trainingsCallback);
        } else {
            // When offline, the error snackbar is shown and the stored list is displayed without
            // contacting the server.
            mSwipeRefresh.setRefreshing(false);
            CommonUtils.showErrorSnackbar(this, getResources().getString(R.string.offline_message));
            loadTrainings();
        }
    }


    /**
     * ACTIONS
     */

    @OnClick(R.id.layout_back)
    public void goBack(View view) {
        finish();
    }

    /**
     * Handles the reply to getTrainings for both the first load and each refresh, and both methods
     * end by reloading from the database and hiding the spinner.
     */
    public Callback<Response> trainingsCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {

            String json = CommonUtils.readTypedInput(response.getBody());

            JSONObject jsonObjectBase = null;
            String maxVersionTraining = null;
            try {
                jsonObjectBase = new JSONObject(json);

                // Items and the version are read only when status is the string "200". Otherwise
                // trainings is left unchanged and no version is stored, but the save and delete
                // steps below still run.
                if (jsonObjectBase.getString("status").equals("200")) {

                    maxVersionTraining = jsonObjectBase.getString("version");
                    // The version is stored only after the items are parsed and saved.
                    JSONArray jsonArray = new JSONArray(jsonObjectBase.getString("result"));

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String cms_id = jsonObject.getString("id");
                        String sent_at = jsonObject.getString("sent_at");
                        String cms_type = jsonObject.getString("type");
                        String title = jsonObject.getString("title");
                        String post = jsonObject.getString("post");
                        String orientation = jsonObject.getString("url");
                        String img = jsonObject.getString("image");
                        String version = jsonObject.getString("version");

                        // Each item keeps its own version on the Training, while the
                        // response-level version read above decides what the next request sends.
                        trainings.add(new Training(cms_id, sent_at, cms_type, title, post, img, orientation, version, "training"));
                    }
                }

                // Save trainings to the database

                try {
                    NotificationRepository.saveTrainings(trainings, CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao());
                    // The version advances only if the save did not throw, so a failed save causes
                    // the same changes to be requested again next time.
                    if (maxVersionTraining != null) {
                        PreferenceHelper.putString(getApplicationContext(), "pref_last_version_code_tra", maxVersionTraining);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // DELETE RECORDS LISTED AS DELETED
                List<String> result = new ArrayList<>();

                // A missing "deleted" key throws JSONException, which skips the delete but not the
                // reload below.
                JSONArray jsonNotificationDeleted = new JSONArray(jsonObjectBase.getString("deleted"));

                for (int i = 0; i < jsonNotificationDeleted.length(); i++) {
                    result.add(jsonNotificationDeleted.getString(i));
                }

                try {
                    DeleteBuilder<Training, Integer> deleteBuilder = CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao().deleteBuilder();
                    // Stored trainings whose id appears in the server's deleted list are removed
                    // with a single delete filtered by id IN the list.
                    deleteBuilder.where().in("id", result);
                    deleteBuilder.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } catch (
                    JSONException jException) {
                jException.printStackTrace();
            }

            // Runs even when a JSONException cut the parsing short, so the screen shows whatever
            // the database now holds.
            loadTrainings();
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void failure(RetrofitError error) {

            // A 403 status logs the user out and a 500 shows an error dialog. Any other status, or
            // an error with no response, is handled silently, and in every case the stored list is
            // shown and the spinner stops.
            if (error != null && error.getResponse() != null) {
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ListTrainingActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(ListTrainingActivity.this, getApplicationContext(), getResources().getString(R.string.error_load_list));
                }
            }

            loadTrainings();
            mSwipeRefresh.setRefreshing(false);
        }
    };

}
