/*
 * Pages through the server's promotions into a RecyclerView, with pull-to-refresh and loading on
 * scroll. onCreate reads the shop id, then setupList starts with refresh, which empties the shared
 * list and resets offset and lastPage before loadPage sends offset, PAGE_SIZE and idShop.
 * promotionsCallback appends each page, advances offset and decides lastPage. The loading flag is
 * set in loadPage and cleared by both callback paths, so the scroll listener starts no second
 * request while one is out. The adapter is built on the first successful page and shares the
 * promotions list.
 */
package es.sydenor.app.core.promotions.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import es.sydenor.app.core.promotions.adapter.PromoAdapter;
import es.sydenor.app.model.Promotion;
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

/**
 * Lists the promotions page by page (offset/limit). With the extra "id_shop" only that shop's
 * promotions are asked for; without it, all of them.
 */
public class ListPromoActivity extends Activity {

    /** Page size sent as "limit". */
    public static final int PAGE_SIZE = 10;

    /**
     * The adapter holds this list by reference, so it must be cleared and filled in place and
     * never replaced, or the adapter would keep showing the old list.
     */
    public List<Promotion> promotions = new ArrayList<>();
    public User user;
    public PromoAdapter adapter;
    public LinearLayoutManager layoutManager;
    /** "" when the screen was not opened from a shop. */
    public String idShop;
    /** Offset of the next page, i.e. how many promotions are already loaded. */
    public int offset = 0;
    /**
     * True from the moment loadPage sends a request until success or failure returns; only
     * loadPage sets it.
     */
    public boolean loading = false;
    /** Set when a page comes back shorter than PAGE_SIZE: there is nothing more to ask for. */
    public boolean lastPage = false;

    @BindView(R.id.mTitleCategory)
    public TextView mTitleCategory;
    @BindView(R.id.mImageBackgroundHeadbar)
    public ImageView mImageBackgroundHeadbar;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefresh)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.text_empty_list)
    public TextView mTextEmpty;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Appends one page to promotions. The list is emptied by refresh before the first page.
     */
    public Callback<Response> promotionsCallback = new Callback<Response>() {

        @Override
        public void success(Response result, Response response) {
            String json = CommonUtils.readTypedInput(result.getBody());
            try {
                JSONObject jsonResponse = new JSONObject(json);

                // Any other status leaves the list, offset and lastPage as they were, but still
                // falls through to the empty-text and loading reset below.
                if (jsonResponse.getString("status").equals("200")) {
                    JSONArray jsonArray = new JSONArray(jsonResponse.getString("result"));
                    // The page is collected first, so an item that fails to parse adds none of it.
                    List<Promotion> page = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String sent_at = jsonObject.getString("sent_at");
                        String title = jsonObject.getString("title");
                        String desc = jsonObject.getString("desc");
                        String short_desc = jsonObject.getString("short_desc");
                        String image = jsonObject.getString("image");
                        String url = jsonObject.getString("url");
                        page.add(new Promotion(id, sent_at, title, desc, short_desc, image, url));
                    }
                    promotions.addAll(page);
                    // Example: offset 20 and a page of 7 give offset 27 and lastPage true. A full
                    // page of 10 leaves lastPage false, so one more request returns 0 items and
                    // sets it then.
                    offset += jsonArray.length();
                    lastPage = jsonArray.length() < PAGE_SIZE;

                    // The adapter holds this same list, so later pages only need a notify.
                    if (adapter == null) {
                        adapter = new PromoAdapter(promotions, ListPromoActivity.this, ListPromoActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                // A parse error drops the whole page without moving offset, so the next scroll to
                // the end asks for the same offset again.
                e.printStackTrace();
            }

            // These steps run after a parsed page, an ignored status and a parse error alike, so
            // every successful response ends the wait.
            mTextEmpty.setVisibility(promotions.isEmpty() ? View.VISIBLE : View.GONE);
            loading = false;
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void failure(RetrofitError error) {
            // Cleared before the status checks so that a failed page can be asked for again by
            // scrolling or refreshing. Failures without a response, or with any other status, show
            // nothing.
            loading = false;
            mSwipeRefresh.setRefreshing(false);

            if (error != null && error.getResponse() != null) {
                // The error body is read, but its text is not used.
                CommonUtils.readTypedInput(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(ListPromoActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(ListPromoActivity.this, getApplicationContext(), getString(R.string.error_server));
                }
            }
        }
    };

    @OnClick(R.id.mGoBack)
    public void goBack(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_promotions);

        ButterKnife.bind(this);

        // A missing extra becomes "", so idShop can be sent as it is as the shop filter.
        idShop = getIntent().getStringExtra("id_shop");
        if (idShop == null) {
            idShop = "";
        }

        setupHeader();
        setupList();
    }

    public final void setupHeader() {
        // user is read here, before setupList runs, because loadPage sends nothing while user is
        // null.
        user = CommonUtils.getSavedUser(getApplicationContext());
        mImageBackgroundHeadbar.setImageResource(R.drawable.bg_headbar);
        mTitleCategory.setText(getString(R.string.title_promotions));
        mTitleCategory.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public final void setupList() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Asks for the next page when the last loaded promotion comes into view.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. Example: with 10 promotions loaded, a last visible
                // position of 9 meets 9 >= 9 and asks for the page at offset 10.
                if (dy > 0 && !loading && !lastPage
                        && layoutManager.findLastVisibleItemPosition() >= promotions.size() - 1) {
                    loadPage();
                }
            }
        });

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A page still on its way stops the spinner itself; its items would otherwise be
                // appended to the restarted list.
                if (!loading) {
                    refresh();
                }
            }
        });

        // The first load runs only with a connection; without one the dialog shows and the list
        // stays empty until a pull to refresh.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            mSwipeRefresh.setRefreshing(true);
            refresh();
        } else {
            CommonUtils.showErrorDialog(ListPromoActivity.this, getApplicationContext(), getString(R.string.common_error_connection));
        }
    }

    /**
     * Starts again from the first page.
     */
    public final void refresh() {
        // The list is emptied and the adapter notified before the request, so the adapter never
        // keeps positions past the emptied list while the first page is on its way.
        promotions.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        offset = 0;
        lastPage = false;
        loadPage();
    }

    public final void loadPage() {
        // Without a user or a connection nothing is sent and loading stays false, so only the
        // spinner has to be stopped here.
        if (user != null && CommonUtils.isNetworkAvailable(getApplicationContext())) {
            loading = true;
            ApiClient.getPromotionService(getApplicationContext()).getPromotions(user.getToken(),
                    String.valueOf(offset), String.valueOf(PAGE_SIZE), idShop, promotionsCallback);
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }
}
