/*
 * Shows stored "nature" trainings in a pull-to-refresh list and syncs them with the server. After
 * the header is set up and the saved user is loaded, the activity either sends a request with the
 * user's token and the last stored version, or, when offline, shows the local rows with a
 * connectivity snackbar. One shared callback saves returned items, deletes the ids listed as
 * deleted, stores the new version, reloads from the database and stops the spinner; failures also
 * reload locally. The adapter is only ever built from database rows, never straight from a
 * response.
 */
package es.sydenor.app.core.philosophy.ui;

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
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.NotificationRepository;
import unnamed.PreferenceHelper;

public class ListPhilosophyActivity  extends AppCompatActivity {

    /**
     * Buffer the callback appends parsed items to before saving them. loadTrainings replaces it
     * with the list read from the database, and onRefresh clears it before each new request.
     */
    public List<Training> trainings = new ArrayList<>();
    /**
     * Static, so each setupList call on any instance overwrites the one shared listener.
     */
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;

    @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh) public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.background_headbar) public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category) public TextView mTitleCategory;

    public User user;

    @Override
    public void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // ViewPumpContextWrapper.wrap.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.buttonBack)
    public void goBack(View v) {
        finish();
    }

    /**
     * Handles every trainings request from this activity, both the first load and pull-to-refresh.
     * Each path ends by reloading from the database and hiding the spinner.
     */
    public Callback<Response> trainingsCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            String json = CommonUtils.readTypedInput(result.getBody());

            try {
                JSONObject reader = new JSONObject(json);
                // Status is compared as the string "200". Only then is "result" parsed and the
                // version code stored once the items are saved; the save and delete steps below
                // run whatever the status.
                String newVersion = null;
                if (reader.getString("status").equals("200")) {
                    newVersion = reader.getString("version");
                    Training training;
                    // "result" is read as a string and then parsed again into an array.
                    JSONArray resultArray = new JSONArray(reader.getString("result"));
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject resultTraining = resultArray.getJSONObject(i);

                        final String id = resultTraining.getString("id");
                        final String sent_at = resultTraining.getString("sent_at");
                        final String type = resultTraining.getString("type");
                        final String title = resultTraining.getString("title");
                        final String post = resultTraining.getString("post");
                        final String url = resultTraining.getString("url");
                        final String image = resultTraining.getString("image");
                        final String version = resultTraining.getString("version");
                        // Every item is tagged with type "nature", the same type loadTrainings
                        // queries, so saved rows are picked up on the next reload.
                        training = new Training(id, sent_at, type, title, post, image, url, version, "nature");
                        trainings.add(training);
                    }

                }

                // If an item lacks any of the keys read above, getString throws and control jumps
                // to the outer catch. Nothing is saved, no deletion runs and the version is
                // unchanged, but items parsed before the failure stay in the buffer.
                try {
                    NotificationRepository.saveTrainings(trainings, CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao());
                    if (newVersion != null) {
                        // The version is stored only after saveTrainings returns without an
                        // SQLException, so a failed save leaves the old version to be sent again.
                        PreferenceHelper.putString(getApplicationContext(), "pref_last_version_code_phi", newVersion);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                List<String> deletesResultList = new ArrayList<>();
                // A response with no "deleted" key throws here and skips the deletion, although
                // the save above has already happened.
                JSONArray resultArray = new JSONArray(reader.getString("deleted"));
                for (int i = 0; i < resultArray.length(); i++) {
                    deletesResultList.add(resultArray.getString(i));
                }
                try {
                    DeleteBuilder<Training, Integer> deleteBuilder = CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao().deleteBuilder();
                    // Removes every stored training whose id is in the list; for example,
                    // ["5","9"] deletes rows with ids 5 and 9 whatever their type.
                    deleteBuilder.where().in("id", deletesResultList);
                    deleteBuilder.delete();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Runs after both catches, so even a malformed response ends with the list rebuilt
            // from the database and the spinner stopped.
            loadTrainings();
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void failure(RetrofitError error) {
            if (error != null && error.getResponse() != null) {
                // A 403 logs the user out; every failure reloads the stored list and stops the
                // spinner.
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ListPhilosophyActivity.this);
                }
            }
            loadTrainings();
            mSwipeRefresh.setRefreshing(false);
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // When a child screen started with MainActivity.requestCode returns RESULT_OK, the list
        // reloads from the database and RESULT_OK is passed on to this activity's own caller.
        if (requestCode == MainActivity.requestCode) {
            if (resultCode == RESULT_OK) {
                loadTrainings();
                ListPhilosophyActivity.this.setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_generic);

        // Binding must come first because both setup methods use the bound views. setupHeader must
        // precede setupList because it loads the user whose token the first request sends.
        ButterKnife.bind(this);
        setupHeader();
        setupList();
    }

    /**
     * Reads the "nature" rows and installs a new adapter on each call. A null result leaves the
     * current adapter in place, and an SQLException is only logged.
     */
    public final void loadTrainings() {
        try {
            List<Training> trainingsDb = NotificationRepository.getTrainingsByType(CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao(), "nature");
            trainings = trainingsDb;
            if (trainingsDb != null) {
                TrainingAdapter trainingAdapter = new TrainingAdapter(trainingsDb, ListPhilosophyActivity.this);
                mRecyclerView.setAdapter(trainingAdapter);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public final void setupList() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Swallow touches on the list while a refresh is in progress
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSwipeRefresh.isRefreshing()) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Clears the buffer and then requests fresh data, leaving the callback to stop the
        // spinner. When offline, it reloads stored rows and stops the spinner itself.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                trainings.clear();
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    // The version argument falls back to "0" when none has been stored yet.
                    ApiClient.getService(getApplicationContext()).getTrainings(user.getToken(), PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_phi", "0"), "0", "nature", trainingsCallback);
                } else {
                    loadTrainings();
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };
        mSwipeRefresh.setOnRefreshListener(refreshListener);

        // With a connection, the spinner is shown at once and the first request starts. When
        // offline, the snackbar is shown and stored rows are loaded.
        if (CommonUtils.isNetworkAvailable((getApplicationContext()))) {
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            mSwipeRefresh.setRefreshing(true);
            ApiClient.getService(getApplicationContext()).getTrainings(user.getToken(), PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_phi", "0"), "0", "nature", trainingsCallback);
        } else {
            mSwipeRefresh.setRefreshing(false);
            CommonUtils.showErrorSnackbar(ListPhilosophyActivity.this, getResources().getString(R.string.text_check_connectivity));
            loadTrainings();
        }
    }

    public final void setupHeader() {
        user = CommonUtils.getSavedUser(getApplicationContext());

        mImageBackgroundHeadbar.setImageResource(R.drawable.background_philosophy);
        mTitleCategory.setText(getString(R.string.tab_philosophy));
        mTitleCategory.setTextColor(getResources().getColor(R.color.light));
    }
}
