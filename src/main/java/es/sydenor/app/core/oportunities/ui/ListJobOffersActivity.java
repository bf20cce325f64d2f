/*
 * Shows a list of job offers fetched from the server and lets the user pull to refresh it.
 * onCreate binds the views, then setupHeader loads the saved user and styles the header, then
 * setupList sets up the list and starts the first request if the network is available. Both the
 * first load and each refresh call getInternalOffers with the user's token. offersCallback parses
 * the reply into jobOffers, which the adapter reads directly. While mSwipeRefresh shows a refresh,
 * touches on the list are blocked, and both callback paths turn the refresh indicator off.
 */
package es.sydenor.app.core.oportunities.ui;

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

import es.sydenor.app.R;
import es.sydenor.app.core.oportunities.adapter.JobOfferAdapter;
import es.sydenor.app.model.JobOffer;
import es.sydenor.app.model.User;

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
import unnamed.CommonUtils;

public class ListJobOffersActivity extends Activity {

    /**
     * The adapter holds this same list, so the screen changes by clearing or appending here and
     * then notifying the adapter.
     */
    public List<JobOffer> jobOffers = new ArrayList<>();
    public User user;
    public JobOfferAdapter adapter;
    public Context context;
    public LinearLayoutManager layoutManager;
    /**
     * Static, so it holds the listener from the most recent setupList call of any instance.
     */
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
        // The base context is wrapped here because attachBaseContext runs before onCreate, so
        // every resource lookup goes through ViewPumpContextWrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    public Callback<Response> offersCallback = new Callback<Response>() {

        @Override
        public void success(Response response, Response response2) {
            String body = CommonUtils.readTypedInput(response.getBody());
            try {
                JSONObject jsonObject = new JSONObject(body);
                // Offers are only added when the "status" string equals "200". Any other status
                // leaves the list as it is but still stops the spinner.
                if (jsonObject.getString("status").equals("200")) {
                    // "result" is read as a string and parsed again as an array. Each element
                    // needs url, date, title and desc. A missing key throws JSONException, which
                    // ends the loop with the offers read so far already added and without updating
                    // the adapter.
                    JSONArray array = new JSONArray(jsonObject.getString("result"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String url = obj.getString("url");
                        String date = obj.getString("date");
                        String title = obj.getString("title");
                        String desc = obj.getString("desc");
                        jobOffers.add(new JobOffer(date, title, desc, url));
                    }
                    // The adapter is only created on the first successful load; later loads reuse
                    // it because it already holds jobOffers. For example, a first reply with 5
                    // offers creates the adapter; a refresh clears the list to 0 and notifies; a
                    // reply with 6 offers then only calls notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new JobOfferAdapter(jobOffers, context, ListJobOffersActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after both the success path and the JSON-error path, so the spinner stops and
            // the touch block on the list is lifted.
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void failure(final RetrofitError error) {
            // Only an HTTP error carries a response; a failure without one just stops the spinner.
            // A 403 status logs the user out.
            if (error != null && error.getResponse() != null) {
                // The error body is read but its text is not used.
                CommonUtils.readTypedInput(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ListJobOffersActivity.this);
                }
            }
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
        setContentView(R.layout.activity_list_job_offers);

        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // context is set before setupList because the API client and the adapter both receive it.
        context = this;
        // setupHeader has to run before setupList, since it loads user, whose token the first
        // request sends.
        setupHeader();
        setupList();
    }

    public final void setupHeader() {
        user = CommonUtils.getSavedUser(getApplicationContext());
        mImageBackgroundHeadbar.setImageResource(R.drawable.headbar_job_offers);
        mTitleCategory.setText(getString(R.string.section_job_offers));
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
                // while its data is being cleared and reloaded.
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
                // The list is emptied and the adapter notified before the request, so the old
                // offers disappear and the reply's offers replace them instead of being appended.
                jobOffers.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    ApiClient.getOffersApi(context).getInternalOffers(user.getToken(), offersCallback);
                } else {
                    // Offline, the spinner started by the pull is stopped and the list stays
                    // empty.
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };
        mSwipeRefresh.setOnRefreshListener(refreshListener);

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            // Shows the spinner for the first load, which also turns on the touch block until a
            // callback clears it.
            mSwipeRefresh.setRefreshing(true);
            ApiClient.getOffersApi(context).getInternalOffers(user.getToken(), offersCallback);
        } else {
            // Offline on open, no request is made and no adapter is set, so the list stays blank
            // until a later pull succeeds.
            CommonUtils.showErrorDialog(ListJobOffersActivity.this, getApplicationContext(), getString(R.string.offline_message));
        }
    }

}
