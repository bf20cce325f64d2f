/*
 * Screen that lists the user's payrolls. onCreate binds the views, loads the saved user in
 * setupHeader, then calls setupRecyclerView, which installs a pull-to-refresh listener and starts
 * the first fetch. responseCallback parses the JSON "result" array into the shared payrolls list
 * and reverses it. It creates the adapter on the first load and notifies it afterwards. A refresh
 * clears the list first so rows are not duplicated, and the list ignores touches while a refresh
 * runs.
 */
package es.sydenor.app.core.payroll.ui;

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
import es.sydenor.app.core.payroll.adapter.PayrollAdapter;
import es.sydenor.app.model.Payroll;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.Collections;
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

public class ListPayrollsActivity extends Activity {

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.imageBackgroundHeadbar)
    public ImageView mImageBackgroundHeadbar;

    @BindView(R.id.titleCategory)
    public TextView mTitleCategory;

    @BindView(R.id.swipeRefresh)
    public SwipeRefreshLayout mSwipeRefresh;

    /**
     * This instance is handed to PayrollAdapter, so any clear or add here changes what the adapter
     * shows.
     */
    public List<Payroll> payrolls = new ArrayList<>();

    public User user;

    public LinearLayoutManager layoutManager;
    public PayrollAdapter adapter;
    /**
     * Set to this activity in onCreate before setupRecyclerView, which passes it to ApiClient and
     * later to the adapter.
     */
    public Context context;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public final void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // A fixed size lets RecyclerView skip remeasuring its own bounds when item contents
        // change.
        mRecyclerView.setHasFixedSize(true);

        //block list while refreshing
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so rows cannot be clicked or scrolled while
                // the list is being replaced.
                if (mSwipeRefresh.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing before the fetch is needed because success only appends; without it the
                // new results would follow the old ones.
                payrolls.clear();
                // Notifying right after the clear keeps the adapter from pointing at rows that no
                // longer exist.
                if (adapter != null) adapter.notifyDataSetChanged();
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    ApiClient.getService(context).getPayrolls(user.getToken(), responseCallback);
                } else {
                    // When offline, the spinner stops at once and the list stays empty.
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };

        mSwipeRefresh.setOnRefreshListener(refreshListener);
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            // The spinner is shown in code for the first load, because setRefreshing does not call
            // onRefresh.
            mSwipeRefresh.setRefreshing(true);


            // Needs user to be set already, which setupHeader does earlier in onCreate.
            ApiClient.getService(context).getPayrolls(user.getToken(), responseCallback);
        } else {
            // If the first load is offline, only an error dialog is shown; pull to refresh stays
            // available.
            CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.common_error_network));
        }

    }

    public static SwipeRefreshLayout.OnRefreshListener refreshListener;

    public Callback<Response> responseCallback = new Callback<Response>() {

        @Override
        public void success(Response response, Response response22) {
            try {
                // Each array element needs "periodo", "mes" and "url". A missing key throws
                // JSONException, which ends the loop but keeps the rows already added, and leaves
                // the adapter unchanged.
                String json = CommonUtils.readTypedInput(response.getBody());

                JSONObject mainObject = new JSONObject(json);

                JSONArray array = mainObject.getJSONArray("result");

                //Parsing list of payrolls
                for (int i = 0; i < array.length(); i++) {

                    JSONObject jsonobject = array.getJSONObject(i);

                    String period = jsonobject.getString("periodo");
                    String month = jsonobject.getString("mes");
                    String url = jsonobject.getString("url");
                    payrolls.add(new Payroll(period, month, url));
                }

                if (payrolls != null) {
                    // Reverses the server order; for example, [jan, feb, mar] becomes [mar, feb,
                    // jan].
                    Collections.reverse(payrolls);
                }

                // The adapter is created only on the first successful parse; later loads reuse it
                // with the same list.
                if (adapter == null) {
                    adapter = new PayrollAdapter(payrolls, context, ListPayrollsActivity.this);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also runs after a JSONException, so the spinner stops on parse errors.
            mSwipeRefresh.setRefreshing(false);

        }

        @Override
        public void failure(RetrofitError error) {
            if (error != null && error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());
                // A 403 logs the user out; the spinner is stopped in every failure case.
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ListPayrollsActivity.this);
                }
            }
            mSwipeRefresh.setRefreshing(false);
        }
    };

    @OnClick(R.id.layoutBack)
    public void goBack(View pView) {
        finish();
    }

    public final void setupHeader() {
        mImageBackgroundHeadbar.setImageResource(R.drawable.ic_headerbar_generic);
        user = CommonUtils.getSavedUser(getApplicationContext());
        mTitleCategory.setText(getString(R.string.activity_list_payrolls_title));
        mTitleCategory.setTextColor(getResources().getColor(R.color.text_blue));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_payrolls);
        ButterKnife.bind(this);
        // Must be set before setupRecyclerView, because the first fetch passes it to ApiClient.
        context = this;

        // Loads user, whose token the first fetch in setupRecyclerView needs.
        setupHeader();

        setupRecyclerView();
    }
}
