/*
 * Shows the trainings of type "client", which are kept in the local database and synced from the
 * server, with pull to refresh. Each request sends the user's token and the last version code
 * saved in preferences. trainingsCallback saves the returned items, records the new version and
 * deletes the IDs listed as deleted; showTrainings then rebuilds the list from the database.
 * Because the screen always shows database contents, cached items stay visible when offline or
 * after a failed request. setupHeader has to run before setupList because the requests need the
 * user's token.
 */
package es.sydenor.app.core.ourclients.ui;

import android.app.Activity;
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

import com.j256.ormlite.dao.Dao;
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

public class ListOurClientsActivity extends AppCompatActivity {

    /**
     * Holds the items parsed from a reply until they are saved; showTrainings then replaces it
     * with the rows read back from the database.
     */
    public List<Training> trainings = new ArrayList<>();
    public User user;
    public Context context;
    public LinearLayoutManager layoutManager;
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;

    @BindView(R.id.mTitleCategory)
    public TextView mTitleCategory;
    @BindView(R.id.mImageBackgroundHeadbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefresh)
    public SwipeRefreshLayout mSwipeRefresh;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    public Callback<Response> trainingsCallback = new Callback<Response>() {

        @Override
        public void success(Response response, Response response2) {
            String body = CommonUtils.readTypedInput(response.getBody());
            try {
                JSONObject jsonObject = new JSONObject(body);
                // Stays null unless the status is "200", so a reply with another status never
                // changes the stored version.
                String newVersion = null;
                if (jsonObject.getString("status").equals("200")) {

                    newVersion = jsonObject.getString("version");

                    JSONArray array = new JSONArray(jsonObject.getString("result"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String id = obj.getString("id");
                        String sent_at = obj.getString("sent_at");
                        String type = obj.getString("type");
                        String title = obj.getString("title");
                        String post = obj.getString("post");
                        String url = obj.getString("url");
                        String image = obj.getString("image");
                        String version = obj.getString("version");

                        // Every parsed item gets the type "client", which is the type
                        // showTrainings later asks for.
                        trainings.add(new Training(id, sent_at, type, title, post, image, url, version, "client"));
                    }
                }

                try {
                    // Saving also runs when the status was not "200"; in that case it saves
                    // whatever trainings already holds, which is an empty list after a refresh.
                    NotificationRepository.saveTrainings(trainings, CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao());
                    if (newVersion != null) {
                        // The saved version is sent with the next request in place of the default
                        // "0". For example, the first launch sends "0"; if the reply carries
                        // version "12", the next refresh sends "12".
                        PreferenceHelper.putString(getApplicationContext(), "pref_last_version_code_our_clients", newVersion);
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

                // Remove the entries the server reports as deleted from the local database
                ArrayList<String> deletedIds = new ArrayList<>();
                // A reply without a "deleted" value throws JSONException here, which skips the
                // deletions but keeps the items and version already saved.
                JSONArray arrayDeleted = new JSONArray(jsonObject.getString("deleted"));
                for (int i = 0; i < arrayDeleted.length(); i++) {
                    deletedIds.add(arrayDeleted.getString(i));
                }

                try {
                    Dao<Training, Integer> dao = CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao();
                    DeleteBuilder<Training, Integer> deleteBuilder = dao.deleteBuilder();
                    // Deletes every row whose id is in deletedIds, whatever its type.
                    deleteBuilder.where().in("id", deletedIds);
                    deleteBuilder.delete();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after success, a JSON error or a database error alike, so the list is redrawn
            // from the database each time.
            showTrainings();
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void failure(final RetrofitError error) {
            if (error != null && error.getResponse() != null) {
                // A 403 logs the user out and a 500 shows an error dialog. Any other status, or a
                // failure without a response, only reloads the cached list.
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ListOurClientsActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(ListOurClientsActivity.this, getApplicationContext(), getResources().getString(R.string.error_load_list));
                }
            }
            showTrainings();
            mSwipeRefresh.setRefreshing(false);
        }
    };

    @OnClick(R.id.mGoBack)
    public void goBack(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_our_clients);

        ButterKnife.bind(this);

        context = this;
        setupHeader();
        setupList();
    }

    public final void setupHeader() {
        user = CommonUtils.getSavedUser(getApplicationContext());
        mImageBackgroundHeadbar.setImageResource(R.drawable.headbar_training);
        mTitleCategory.setText(getString(R.string.section_our_clients));
        mTitleCategory.setTextColor(getResources().getColor(R.color.section_blue));
    }

    public final void setupList() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Swallow touches on the list while a refresh is running
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the list cannot be scrolled or tapped
                // while a sync is running.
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
                // Only the in-memory list is replaced; the adapter keeps its current list. Stored
                // items stay in the database and are shown again once the callback finishes.
                trainings = new ArrayList<>();
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    ApiClient.getTrainingsApi(context).getTrainings(
                            user.getToken(),
                            PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_our_clients", "0"),
                            "0",
                            "client",
                            trainingsCallback);
                } else {
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };
        mSwipeRefresh.setOnRefreshListener(refreshListener);

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            mSwipeRefresh.setRefreshing(true);
            // Same request as a refresh. With no saved version the default "0" is sent.
            ApiClient.getTrainingsApi(context).getTrainings(
                    user.getToken(),
                    PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_our_clients", "0"),
                    "0",
                    "client",
                    trainingsCallback);
        } else {
            // Offline on open, the spinner is stopped, a snackbar is shown and the cached database
            // rows are displayed.
            mSwipeRefresh.setRefreshing(false);
            CommonUtils.showErrorSnackbar(ListOurClientsActivity.this, getResources().getString(R.string.offline_message));
            showTrainings();
        }
    }

    public final void showTrainings() {
        try {
            // Only rows of type "client" are read. A new adapter is built and set on each call
            // instead of notifying the old one.
            trainings = NotificationRepository.getTrainingsByType(CommonUtils.getDbHelper(getApplicationContext()).getTrainingDao(), "client");
            // A null result keeps whatever adapter is already set.
            if (trainings != null) {
                TrainingAdapter trainingsAdapter = new TrainingAdapter(trainings, this);
                mRecyclerView.setAdapter(trainingsAdapter);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a screen started with MainActivity.requestCode returns RESULT_OK, the list is
        // reloaded from the database and RESULT_OK is passed on to this screen's caller.
        if (requestCode == MainActivity.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showTrainings();
                setResult(Activity.RESULT_OK);
            }
        }
    }
   
    @Override
    public void onBackPressed() {
        // The back key finishes through goBack, so it acts the same as the header's back button.
        goBack(null);
    }
}
