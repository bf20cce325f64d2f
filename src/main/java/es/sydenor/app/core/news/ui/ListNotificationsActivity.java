/*
 * Shows the stored notifications in a list and keeps the local database in step with the server.
 * setupList fetches on start when the network is up, and a pull to refresh repeats the request.
 * Each request sends the version saved after the last successful save, or "0" when none has been
 * saved. The callback saves the parsed items and removes the ids the server reports as deleted.
 * After a parsed or unparsable reply, and after a failure, it reloads the list from the database
 * and stops the spinner. onCreate must bind views, load the user and set context before setupList
 * runs, since the request and the adapter use them.
 */
package es.sydenor.app.core.news.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.j256.ormlite.stmt.DeleteBuilder;

import es.sydenor.app.R;
import es.sydenor.app.core.news.adapter.NotificationAdapter;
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
import retrofit.mime.TypedInput;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.NotificationRepository;
import unnamed.PreferenceHelper;

public class ListNotificationsActivity extends Activity {

    /**
     * Read from saved preferences in initUserAndTitle; its token is sent with each notifications
     * request.
     */
    private User user;
    private Context context;
    /**
     * Replaced by the database rows in loadNotifications; the success callback appends parsed
     * items to whatever it holds at that moment, and saveAll receives all of them.
     */
    private List<Notifications> notifications = new ArrayList<>();
    private NotificationAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Assigned in setupList; being static, it holds the listener of the most recently set up
     * instance.
     */
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;
    @BindView(R.id.text_category_title) TextView mTitleCategory;
    @BindView(R.id.list_notifications) RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefresh;

    // Notifications Callback to receive Notifications and update database
    private Callback<Response> notificationsCallback = new Callback<Response>() {
        // The body is parsed as JSON. A JSONException, such as one item missing a key, skips the
        // remaining save and delete steps, but the list is still reloaded from the database and
        // the spinner stopped.
        @Override
        public void success(Response response, Response response2) {
            TypedInput body = response.getBody();
            String bodyString= CommonUtils.readTypedInput((body));
            JSONObject jObj;
            try {
                jObj = new JSONObject(bodyString);
                Gson jsonSerializer = new Gson();

                // Compared as text; any status other than "200" leaves the database untouched and
                // only reloads what is stored.
                String status = jObj.getString("status");

                // If status 200 -> Get notifications and deleted notifications and update Database
                if(status.equals("200")){
                    // Saved once the items are parsed and saved. It is sent on the next request,
                    // with "0" when nothing has been saved yet.
                    String versionCodeNotifications = jObj.getString("version");

                    // The result field is read as a string and parsed again as an array; an item
                    // lacking any of the nine keys makes getString throw.
                    JSONArray jsonArray= new JSONArray(jObj.getString("result"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String sId=item.getString("id");
                        String sType=item.getString("type");
                        String sSentAt=item.getString("sent_at");
                        String sStartAt=item.getString("start_at");
                        String sEndAt=item.getString("end_at");
                        String sTitle=item.getString("title");
                        String sDesc=item.getString("desc");
                        String sImage=item.getString("image");
                        String sVersion=item.getString("version");

                        notifications.add(new Notifications(sId, sType, sSentAt,
                                sTitle, sDesc, sImage, sStartAt, sEndAt, sVersion));
                    }

                    // The version is stored only after saveAll succeeds, so an SQLException keeps
                    // the old version and the next request asks again from it.
                    try {
                        NotificationRepository.saveAll(notifications, CommonUtils.getDbHelper(getApplicationContext()).getNotificationsDao());
                        PreferenceHelper.putString(getApplicationContext(),
                                "pref_last_version_code_not",
                                versionCodeNotifications);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // Runs after the save, so an id that is both in result and in deleted ends up
                    // removed; a delete failure is only logged.
                    List<String> listIds = new ArrayList<>();
                    JSONArray jsonArrayIds = new JSONArray(jObj.getString("deleted"));
                    for (int i = 0; i < jsonArrayIds.length(); i++) {
                        listIds.add(jsonArrayIds.getString(i));
                    }
                    try {
                        DeleteBuilder<Notifications, Integer> deleteBuilder = CommonUtils.getDbHelper(getApplicationContext()).getNotificationsDao().deleteBuilder();
                        deleteBuilder.where().in("id", listIds);
                        deleteBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached both after a parsed reply and after a JSONException, so the list shows the
            // database contents once the reply has been handled.
            loadNotifications();
            mSwipeRefresh.setRefreshing(false);
        }

        // Status 403 logs the user out and 500 shows a reload error dialog; other statuses and
        // errors with no response only reload the stored list and stop the spinner.
        @Override
        public void failure(RetrofitError retrofitError) {
            if(retrofitError!=null) {
                if (retrofitError.getResponse() != null) {
                    String bodyString = CommonUtils.readTypedInput((retrofitError.getResponse().getBody()));

                    if (retrofitError.getResponse().getStatus() == 403)
                        CommonUtils.logout(ListNotificationsActivity.this);
                    else if (retrofitError.getResponse().getStatus() == 500)
                        CommonUtils.showErrorDialog(ListNotificationsActivity.this, getApplicationContext(), getResources().getString(R.string.text_reload_fail));
                }
            }
            loadNotifications();
            mSwipeRefresh.setRefreshing(false);
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so ViewPump takes part in inflating this screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Builds a new adapter over the full stored list on each call instead of updating the old one;
     * a null result keeps the previous adapter, and an SQLException is only logged.
     */
    private void loadNotifications(){
        try {
            List<Notifications> notificationsResult = NotificationRepository.getAll(CommonUtils.getDbHelper(getApplicationContext()).getNotificationsDao());
            notifications = notificationsResult;

            if(notifications!=null){
                adapter = new NotificationAdapter(notifications, context, ListNotificationsActivity.this);
                mRecyclerView.setAdapter(adapter);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setupList(){
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Consumes every touch while a refresh runs, so the list cannot be scrolled or tapped
        // until the spinner stops.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSwipeRefresh.isRefreshing())// Se bloquea si se está realizando el Swipe Refresh
                    return true;
                else
                    return false;
            }
        });

        // Without a network the spinner is switched off at once and nothing is requested.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(CommonUtils.isNetworkAvailable(getApplicationContext())){
                    ApiClient.getService(ListNotificationsActivity.this.context).getNotifications(user.getToken(),
                            PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_not", "0"),
                            notificationsCallback);
                }else{
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };
        mSwipeRefresh.setOnRefreshListener(refreshListener);

        // First load: with a network the spinner shows until the callback ends it; without one a
        // message appears and the list comes straight from the database.
        if(CommonUtils.isNetworkAvailable(getApplicationContext())){
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            mSwipeRefresh.setRefreshing(true);
            ApiClient.getService(ListNotificationsActivity.this.context).getNotifications(user.getToken(),
                    PreferenceHelper.getString(getApplicationContext(), "pref_last_version_code_not", "0"), notificationsCallback);
        }else{
            CommonUtils.showSnackbar(ListNotificationsActivity.this,
                    getResources().getString(R.string.text_no_connection));
            mSwipeRefresh.setRefreshing(false);
            loadNotifications();
        }
    }

    @OnClick(R.id.go_back)
    public void goBack(View view) {
        finish();
    }

    /**
     * Joins a multi-line title onto one line, e.g. "A\nB" becomes "A B".
     */
    private void initUserAndTitle(){
        this.user = CommonUtils.getSavedUser(getApplicationContext());

        String title = getString(R.string.text_category_5);
        title = title.replace("\n", " ");
        mTitleCategory.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_news);
        ButterKnife.bind(this);
        // Set before setupList, which passes it to ApiClient.getService and, through
        // loadNotifications, to the adapter.
        this.context = ListNotificationsActivity.this;

        initUserAndTitle();
        setupList();
    }
}
