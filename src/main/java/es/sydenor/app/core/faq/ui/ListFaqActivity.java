/*
 * Lists frequently asked questions for either the app or the club, chosen by the "type" intent
 * extra, with pull-to-refresh. onCreate binds the views, loads the saved user and the title, then
 * sets up the list and starts the first fetch if the network is available. Each fetch sends the
 * user's token and type to the FAQ service. faqCallback parses the reply into the faqs list the
 * adapter shows and stops the spinner on every path.
 */
package es.sydenor.app.core.faq.ui;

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
import es.sydenor.app.core.faq.adapter.FaqAdapter;
import es.sydenor.app.model.Faq;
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
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ListFaqActivity extends Activity {

    @BindView(R.id.background_headbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.swipe)
    public SwipeRefreshLayout mSwipeRefresh;
    public FaqAdapter adapter;
    public List<Faq> faqs = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;
    public User user;
    /**
     * Holds the "type" extra. "app" selects the APP title and any other value the CLUB title; the
     * value is sent unchanged as the query type.
     */
    public String type = "";

    public Context appContext;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_faq);
        ButterKnife.bind(this);
        appContext = this;
        type = getIntent().getStringExtra("type");
        // updateTitleCategory also loads user, so it must run before initRecyclerView, whose
        // requests read user.getToken().
        updateTitleCategory();
        initRecyclerView();
    }

    @OnClick(R.id.back_btn)
    public void goBack(View view) {
        CommonUtils.ClickGuard.debounceClick(view);
        finish();
    }

    public final void updateTitleCategory() {
        user = CommonUtils.getSavedUser(getApplicationContext());
        // Line breaks in the FAQ title string become spaces, so a two-line title resource shows as
        // one line followed by " APP" or " CLUB".
        if (type.equals("app"))
            mTitleCategory.setText(getString(R.string.title_faq).replace("\n", " ") + " APP");
        else
            mTitleCategory.setText(getString(R.string.title_faq).replace("\n", " ") + " CLUB");

        mTitleCategory.setTextColor(getResources().getColor(R.color.color_green_title));

    }

    public final void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //consume the touch while the swipe layout is refreshing
                if (mSwipeRefresh.isRefreshing()) {
                    // Consuming touches during a reload keeps rows from being tapped while the
                    // list is cleared and refilled.
                    return true;
                }
                return false;
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter notified before the request, so old entries
                // disappear at once; the callback appends the new ones.
                faqs.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    ApiClient.getFaqService(appContext).getFaq(user.getToken(), type, faqCallback);
                } else {
                    // With no network no request is made, so the spinner started by the swipe is
                    // stopped here and the list stays empty.
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };




        mSwipeRefresh.setOnRefreshListener(refreshListener);
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            mSwipeRefresh.setRefreshing(true);
            ApiClient.getFaqService(appContext).getFaq(user.getToken(), type, faqCallback);
        } else {
            // With no network the list stays empty, but the refresh listener is already set, so a
            // later swipe can try again.
            CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.no_internet_connection_message));
        }
    }

    public Callback<Response> faqCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            // Expects a JSON object whose "status" is "200" and whose "result" holds a JSON array
            // of objects with id, question and answer. Any other status leaves the list unchanged.
            String body = CommonUtils.readTypedInput(result.getBody());
            try {
                JSONObject jsonBody = new JSONObject(body);
                if (jsonBody.getString("status").equals("200")) {
                    JSONArray jsonArray = new JSONArray(jsonBody.getString("result"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String question = jsonObject.getString("question");
                        String answer = jsonObject.getString("answer");
                        // Only the first entry starts open: i == 0 holds for index 0 alone, so its
                        // answer shows and the rest are collapsed.
                        faqs.add(new Faq(id, question, answer,i == 0));
                    }
                    if (adapter == null) {
                        adapter = new FaqAdapter(faqs, appContext, ListFaqActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                // A malformed body or a missing key only logs the exception. Entries parsed before
                // the error stay in the list, and the spinner still stops below.
                e.printStackTrace();
            }
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void failure(RetrofitError error) {
            // Only 403 and 500 are handled. Other statuses, and errors with no HTTP response, just
            // stop the spinner.
            if (error != null && error.getResponse() != null) {
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ListFaqActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(ListFaqActivity.this, getApplicationContext(), getResources().getString(R.string.invalid_request));
                }
            }
            mSwipeRefresh.setRefreshing(false);
        }
    };
}
