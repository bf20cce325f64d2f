/*
 * Lists internal notifications from the local database and keeps them in step with the server.
 * onCreate calls setupHeader, which loads the saved user, and then setupViews, which reads the
 * user's token; that order is required. setupViews wires pull-to-refresh and, when online,
 * requests changes since the version saved in preferences. The shared callback saves new items,
 * stores the new version, deletes ids the server reports as removed, and reloads the list from the
 * database. The list always shows database contents, so offline it shows what was last synced.
 */
package es.sydenor.app.core.news.ui;

import android.app.Activity;
import android.content.Context;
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
import es.sydenor.app.core.news.adapter.InternalNotificationAdapter;
import es.sydenor.app.model.Notifications;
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

public class ListInternalNotificationsActivity extends Activity {


    /**
     * Static, so the listener built in setupViews is reachable from outside through the class
     * rather than an instance.
     */
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.rec_view)
    public RecyclerView mRecyclerView;
    /**
     * The callback appends parsed items here before saving them; loadList then replaces the list
     * with everything read from the database.
     */
    public List<Notifications> notifications = new ArrayList<>();
    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout mSwipeRefresh;
    public LinearLayoutManager layoutManager;
    public User user;
    public Context context;
    public InternalNotificationAdapter adapter;
    /**
     * Shared by the first load and every pull-to-refresh, so both paths save, delete and reload
     * the same way.
     */
    public Callback<Response> responseCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            String responseBody = CommonUtils.readTypedInput(result.getBody());

            try {
                JSONObject jsonObject = new JSONObject(responseBody);

                if (jsonObject.getString("status").equals("200")) {

                    // The response's version is stored after saving and sent as the starting point
                    // of the next request, so later calls ask only for newer changes.
                    String version = jsonObject.getString("version");

                    JSONArray results = new JSONArray(jsonObject.getString("result"));

                    for (int i = 0; i < results.length(); i++) {

                        JSONObject resultItem = results.getJSONObject(i);
                        String id = resultItem.getString("id");
                        String type = resultItem.getString("type");
                        String sentAt = resultItem.getString("sent_at");
                        String startAt = resultItem.getString("start_at");
                        String endAt = resultItem.getString("end_at");
                        String title = resultItem.getString("title");
                        String description = resultItem.getString("desc");
                        String imageUrl = resultItem.getString("image");
                        String nVersion = resultItem.getString("version");

                        // Argument order differs from the read order: sentAt comes before title,
                        // and startAt and endAt come after the image.
                        notifications.add(new Notifications(id, type, sentAt, title, description,imageUrl,startAt,endAt,nVersion));
                    }

                    try {

                        //Save all Items
                         NotificationRepository
                                .saveAll(notifications, CommonUtils.getDbHelper(getApplicationContext()).getNotificationsDao());
                        // The version is written only if saveAll succeeds, so a database error
                        // makes the next request repeat from the old version.
                        PreferenceHelper.putString(getApplicationContext(), "pref_last_version_code_not_internal", version);

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    List<String> deletedNotifications = new ArrayList<>();
                    // The server lists ids of removed notifications; the matching rows are deleted
                    // by their "id" column.
                    JSONArray deleted = new JSONArray(jsonObject.getString("deleted"));
                    for (int i = 0; i < deleted.length(); i++) {
                        deletedNotifications.add(deleted.getString(i));
                    }

                    try {

                        //Delete deleted items
                        DeleteBuilder<Notifications, Integer> deleteBuilder = CommonUtils.getDbHelper(getApplicationContext()).getNotificationsDao().deleteBuilder();
                        deleteBuilder.where().in("id", deletedNotifications);
                        deleteBuilder.delete();

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The list is reloaded from the database and the spinner stopped even when parsing
            // failed or the status was not "200".
            ListInternalNotificationsActivity.reloadList(ListInternalNotificationsActivity.this);
            mSwipeRefresh.setRefreshing(false);

        }

        @Override
        public void failure(RetrofitError error) {
            // A 403 logs the user out and a 500 shows an internal-server error dialog; other
            // failures just fall through to the reload.
            if (error != null && error.getResponse() != null) {

                // The error body is read and its value discarded.
                CommonUtils.readTypedInput(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ListInternalNotificationsActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(ListInternalNotificationsActivity.this, getApplicationContext(), getResources().getString(R.string.error_internal_server));
                }
            }
            reloadList(ListInternalNotificationsActivity.this);
            mSwipeRefresh.setRefreshing(false);
        }
    };

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Reads every stored notification and sets a new adapter over them; a database error is only
     * logged and leaves the current adapter in place.
     */
    public final void loadList(){

        try {

            List<Notifications> list = NotificationRepository.getAll(CommonUtils.getDbHelper(getApplicationContext()).getNotificationsDao());
            notifications = list;

            // A null result keeps the previous adapter on screen.
            if (list != null){

                adapter = new InternalNotificationAdapter(list,context,this);

                mRecyclerView.setAdapter(adapter);

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the vertical list and pull-to-refresh, then starts the first sync when online or
     * shows cached rows when offline.
     */
    public final void setupViews() {

        //RecyclerView
        layoutManager = new LinearLayoutManager(ListInternalNotificationsActivity.this.getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Touches are consumed while a refresh is running so the list cannot be used mid-sync.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Block list touches while refreshing
                if (mSwipeRefresh.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });

        //Swipe Refresh
        ListInternalNotificationsActivity.refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    ApiClient.getService(ListInternalNotificationsActivity.this.context)
                            .getNotificationsInt(ListInternalNotificationsActivity.this.user.getToken(), PreferenceHelper.getString(getApplicationContext(),
                                    "pref_last_version_code_not_internal", "0"), ListInternalNotificationsActivity.this.responseCallback);
                } else {
                    //Offline
                    mSwipeRefresh.setRefreshing(false);
                }

            }
        };

        mSwipeRefresh.setOnRefreshListener(ListInternalNotificationsActivity.refreshListener);

        //Retrieve data from server
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

            mSwipeRefresh.setOnRefreshListener(ListInternalNotificationsActivity.refreshListener);
            // The spinner is turned on before the request so touches stay blocked until the
            // callback turns it off.
            mSwipeRefresh.setRefreshing(true);
            ApiClient.getService(ListInternalNotificationsActivity.this.context)
                    .getNotificationsInt(ListInternalNotificationsActivity.this.user.getToken(), PreferenceHelper.getString(getApplicationContext(),
                            "pref_last_version_code_not_internal", "0"), ListInternalNotificationsActivity.this.responseCallback);

        } else {
            // Offline, the first load shows an error snackbar and falls back to what the database
            // already holds.
            CommonUtils.showErrorSnackbar(this, getResources().getString(R.string.error_offline));
            mSwipeRefresh.setRefreshing(false);
            loadList();
        }

    }

    /**
     * Static helper the callback uses to reload the list of the activity it belongs to.
     */
    public static void reloadList(ListInternalNotificationsActivity listActivity) {
        listActivity.loadList();
    }

    @OnClick(R.id.back_layout)
    public void goBack(View v){
        finish();
    }

    /**
     * Sets the blue headbar and title and loads the saved user, which setupViews needs for the
     * token.
     */
    public final void setupHeader(){

        mImageBackgroundHeadbar.setImageResource(R.drawable.blue_headbar);
        user = CommonUtils.getSavedUser(getApplicationContext());

        // Line breaks in the title string are replaced by spaces so it fits on one header line.
        mTitleCategory.setText(getString(R.string.notifications_title_internal).replace("\n", " "));
        mTitleCategory.setTextColor(getResources().getColor(R.color.light_blue_M));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_notifications_list);

        ButterKnife.bind(this);

        // Set before setupViews, because the API client and the adapter are built with this
        // context.
        context = this;

        setupHeader();

        setupViews();

    }

}
