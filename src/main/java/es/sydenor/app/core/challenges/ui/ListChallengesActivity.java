/*
 * Shows the user's challenge trainings in a pull-to-refresh list backed by a local database.
 * onCreate binds the views and calls setupHeader, which reads the saved user. It then calls
 * setupList, which installs the layout manager, the touch blocker and the refresh listener and
 * starts the first load; setupHeader must come first because every request reads the user's token.
 * Each request sends the last stored list version, and trainingsCallback merges the server items
 * into the database, removes the ids the server lists as deleted and stores the new version.
 * Online or offline, on success or failure, each path ends in loadTrainings, which rebuilds the
 * adapter from the database.
 */
package es.sydenor.app.core.challenges.ui;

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

public class ListChallengesActivity extends AppCompatActivity {

    // Properties
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Holds the list the adapter shows. loadTrainings replaces it with the database result, and a
     * refresh clears it so that the callback fills it with the server's items only.
     */
    private List<Training> trainings = new ArrayList<>();
    /**
     * Set in setupHeader; its token goes with every getTrainings call.
     */
    private User user;

    // UI
    @BindView(R.id.image_background_headbar) ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category) TextView mTitleCategory;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefresh;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


    // Events UI
    @OnClick(R.id.container_btn_back_headbar)
    public void goBack(View view) {
        // Debounces the tap before closing the screen, so repeated taps don't act twice.
        CommonUtils.ClickGuard.debounceClick(view);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and any non-OK result are ignored. On RESULT_OK the list is reloaded
        // from the database and RESULT_OK is passed on to this activity's own caller.
        if (requestCode == MainActivity.requestCode) {
            if(resultCode == RESULT_OK){
                loadTrainings();
                setResult(RESULT_OK);
            }
        }
    }


    // Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_challenges);
        // Binding must happen before setupHeader and setupList, because both use the bound views.
        ButterKnife.bind(this);

        // setupHeader loads the user, so it has to run before setupList, whose requests call
        // user.getToken().
        setupHeader();
        setupList();
    }

    /**
     * Reads the "challenge" trainings from the database and shows them through a new
     * TrainingAdapter. A null result leaves the current adapter in place, and an SQLException is
     * only logged, so the list keeps what it showed before.
     */
    private void loadTrainings() {
        try {
            List<Training> trainings = NotificationRepository.getTrainingsByType(CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao(), "challenge");
            // The field now refers to the database list, and the next refresh clears that same
            // list before the callback fills it.
            this.trainings = trainings;
            if (trainings != null) {
                TrainingAdapter adapter = new TrainingAdapter(this.trainings, this);
                mRecyclerView.setAdapter(adapter);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setupList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() { // Bloqueo de toques en lista mientras refresca
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSwipeRefresh.isRefreshing()) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The list is cleared first because the callback appends the server's items to it and then
        // saves that whole list. Offline, the spinner stops and the list is reloaded from the database.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                trainings.clear();

                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    // The arguments are the token, the last stored list version ("0" when none is
                    // stored), a fixed "0" and the type "challenge". The reply goes to
                    // trainingsCallback, which stops the spinner.
                    ApiClient.getService(getApplicationContext()).getTrainings(
                            user.getToken(),
                            PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_cha", "0"),
                            "0",
                            "challenge",
                            trainingsCallback);
                } else {
                    loadTrainings();
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };
        mSwipeRefresh.setOnRefreshListener(refreshListener);

        // Load call
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            // The spinner is shown before the first request; trainingsCallback stops it on success
            // or on failure.
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            mSwipeRefresh.setRefreshing(true);
            ApiClient.getService(getApplicationContext()).getTrainings(
                    user.getToken(),
                    PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_cha", "0"),
                    "0",
                    "challenge",
                    trainingsCallback);
        } else {
            // When the screen opens offline, an error snackbar is shown and the list comes from
            // the database alone.
            mSwipeRefresh.setRefreshing(false);
            CommonUtils.showErrorSnackbar(this, getResources().getString(R.string.error_connection));

            // Load Trainings
            loadTrainings();
        }
    }

    /**
     * Callback Trainings
     */
    private Callback<Response> trainingsCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            // The body is read as text and parsed below for its status, version, result and
            // deleted entries.
            String json = CommonUtils.readTypedInput(result.getBody());

            try {
                JSONObject reader = new JSONObject(json);
                String status = reader.getString("status");
                String newVersion = null;
                // Items are appended only when status is "200". Any other status leaves trainings
                // as it was (empty after a refresh) and newVersion null, so the list is still
                // saved but the stored version stays unchanged.
                if (status.equals("200")) {
                    // Version of the new list, saved with its items
                    newVersion = reader.getString("version");

                    JSONArray jsonResult = new JSONArray(reader.getString("result"));
                    for (int i = 0; i < jsonResult.length(); i++) {
                        // If any item lacks one of the fields below, getString throws
                        // JSONException. The outer catch then skips the save and the delete for
                        // the whole reply, but loadTrainings still runs.
                        JSONObject obj = jsonResult.getJSONObject(i);

                        String id = obj.getString("id");
                        String sentAt = obj.getString("sent_at");
                        String type = obj.getString("type");
                        String title = obj.getString("title");
                        String post = obj.getString("post");
                        String url = obj.getString("url");
                        String image = obj.getString("image");
                        String version = obj.getString("version");

                        // Built from the item's fields plus the same fixed "challenge" type that
                        // loadTrainings asks the database for.
                        Training training = new Training(id, sentAt, type, title, post, image, url, version, "challenge");
                        trainings.add(training);
                    }
                }

                // Save Trainings to DB
                try {
                    // The version is stored only after the save succeeds. If saveTrainings throws,
                    // the old version is sent again on the next request.
                    NotificationRepository.saveTrainings(trainings, CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao());
                    if (newVersion != null) {
                        PreferenceHelper.putString(getApplicationContext(), "pref_last_version_code_cha", newVersion);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                ArrayList<String> trainingDeletedList = new ArrayList<String>();
                // Deleted ids are read whatever the status. A missing "deleted" key throws
                // JSONException, which skips the delete.
                JSONArray jsonDeleted = new JSONArray(reader.getString("deleted"));
                for (int i = 0; i < jsonDeleted.length(); i++) {
                    trainingDeletedList.add(jsonDeleted.getString(i));
                }

                // Delete trainings deleted on API
                try {
                    DeleteBuilder<Training, Integer> trainingDeleteBuilder = CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao().deleteBuilder();
                    // The delete runs after the save, so an id that the server both returns and
                    // lists as deleted ends up removed.
                    trainingDeleteBuilder.where().in("id", trainingDeletedList);
                    trainingDeleteBuilder.delete();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also runs after a JSON or database error, so the view matches the database and the
            // spinner stops.
            loadTrainings();
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Only an HTTP 403 logs the user out. Every failure then reloads the list from the
            // database and stops the spinner.
            if (retrofitError != null && retrofitError.getResponse() != null) {
                int httpStatus = retrofitError.getResponse().getStatus();
                if (httpStatus == 403) {
                    CommonUtils.logout(ListChallengesActivity.this);
                }
            }
            loadTrainings();
            mSwipeRefresh.setRefreshing(false);
        }
    };

    private void setupHeader() {
        // Must run before setupList, because the user loaded here supplies the token for every
        // request.
        user = CommonUtils.getSavedUser(getApplicationContext());

        // Background
        mImageBackgroundHeadbar.setImageResource(R.drawable.background_headbar_generic);

        mTitleCategory.setText(getString(R.string.title_category_challenges));
        mTitleCategory.setTextColor(getResources().getColor(R.color.white));
    }
}
