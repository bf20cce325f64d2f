/*
 * Shows the saved user's online-shop orders as a paged list, with pull-to-refresh and loading more
 * at the scroll end. onCreateView binds the views, loads the user and then calls setupViews.
 * setupViews wires the touch, refresh and scroll listeners and requests page 1 in pages of "10".
 * Every request shares one callback. On success it appends the parsed items to `orders`, re-sorts
 * them and rebuilds the adapter. On failure it undoes a load-more page step and reacts to the HTTP
 * status. The fields page, totalRows, loading and orders carry the paging state between these
 * steps.
 */
package es.sydenor.app.core.onlineshop.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.adapter.OrdersAdapter;
import es.sydenor.app.core.onlineshop.model.Order;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

import unnamed.ShopApiClient;
import unnamed.CommonUtils;

public class FragmentOrders extends Fragment {
    /**
     * Static, so each call to setupViews replaces it with a listener that belongs to the most
     * recently set up instance.
     */
    public static SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    @BindView(R.id.recyclerView) public RecyclerView mRecyclerView;
    @BindView(R.id.swipeOrders) public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.nested_scrollview) public NestedScrollView mNestedScrollView;
    public Context context;
    public OrdersAdapter adapter;
    /**
     * Backing list handed to the adapter: cleared on refresh, appended to and sorted in place by
     * the callback.
     */
    public List<Order> orders = new ArrayList<>();
    public User user;
    public LinearLayoutManager layoutManager;

    // For auto-loading new content when we arrive at the end of the current list.
    public int nextItemPosition = 0;
    /**
     * Item count read at the last end-of-scroll check; nextItemPosition equal to it means the last
     * row is visible.
     */
    public int itemCount = 0;
    /**
     * Set only when a load-more request starts; it blocks repeat load-mores, and failure uses it
     * to decide whether to undo the page increment.
     */
    public boolean loading = false;
    /**
     * Server total from the last response; while it is 0, no load-more can fire because
     * orders.size() < 0 is false.
     */
    public int totalRows = 0;
    /**
     * One-based page number sent with every request.
     */
    public int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onlineshop_orders, container, false);
        // Must run before setupViews, which dereferences the bound mRecyclerView, mSwipeRefresh
        // and mNestedScrollView.
        ButterKnife.bind(this, view);
        context = getContext();
        // Must precede setupViews, whose initial request reads user.getToken().
        loadUser();
        setupViews();
        return view;
    }

    /**
     * Load current user
     */
    public final void loadUser() {
        user = CommonUtils.getSavedUser(getContext());
    }

    /**
     * Setup views with dependencies
     */
    public final void setupViews() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Swallow touches on the list while a refresh is running
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list cannot be scrolled or tapped
                // while the spinner shows.
                return mSwipeRefresh.isRefreshing();
            }
        });
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(CommonUtils.isNetworkAvailable(getContext())) {
                    // Clear data
                    orders.clear();
                    // Clearing first removes stale rows at once; the callback then appends page 1
                    // into the same list.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // Change values
                    page = 1;
                    // Resetting to 0 blocks load-more until the new response supplies a total.
                    totalRows = 0;

                    // Make the call
                    ShopApiClient.getService(context)
                            .getListOrders(user.getToken(), "10", String.valueOf(page), callback);
                } else {
                    // Offline refresh only stops the spinner the gesture started.
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };

        mSwipeRefresh.setOnRefreshListener(onRefreshListener);

        // End-of-list detection uses the outer NestedScrollView's scroll position rather than the
        // RecyclerView's.
        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            checkLoadMore(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });

        if (CommonUtils.isNetworkAvailable(getContext())) {
            mSwipeRefresh.setOnRefreshListener(onRefreshListener);
            // Turning the spinner on in code does not fire onRefresh, so the first request is made
            // directly below.
            mSwipeRefresh.setRefreshing(true);

            ShopApiClient.getService(context)
                    .getListOrders(user.getToken(), "10", String.valueOf(page), callback);
        } else {
            CommonUtils.showSnackbar(
                    getActivity(),
                    getResources().getString(R.string.connection_exception_information)
            );

            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Check if more items should be loaded according position
     */
    private void checkLoadMore(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The end is reached when the last child exists, scrollY is at least its height minus the
        // viewport height, and the user is scrolling down. Example: child 3000 and viewport 1200
        // give a threshold of 1800, so scrollY 1800 after 1750 qualifies, while the same 1800
        // after 1850 does not.
        boolean endHasBeenReached = scrollView.getChildAt(scrollView.getChildCount() - 1) != null
                && scrollY >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getMeasuredHeight() - scrollView.getMeasuredHeight()) &&
                scrollY > oldScrollY;

        if (endHasBeenReached) {
            // Find next position.
            int lastVisible = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
            nextItemPosition = lastVisible + 1;
            itemCount = mRecyclerView.getLayoutManager().getItemCount();

            // Example: 10 orders loaded, totalRows 25, last visible row 9, so 9 + 1 == 10 ==
            // itemCount and page 2 is requested; once 25 of 25 are loaded, no request is made.
            if (nextItemPosition == itemCount && orders.size() < totalRows && !loading) {
                loading = true;
                // Incremented before the request; failure() decrements it again because loading is
                // true.
                page++;
                // Attach the refresh listener
                mSwipeRefresh.setOnRefreshListener(onRefreshListener);
                mSwipeRefresh.setRefreshing(true);

                ShopApiClient.getService(context)
                        .getListOrders(user.getToken(), "10", String.valueOf(page), callback);
            }
        }
    }

    /**
     * Callback for the online shop api
     */
    public Callback<Response> callback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response3) {
            // Check if the activity was detached before
            if ((getActivity() == null) || getActivity().isFinishing()) {
                return;
            }

            TypedInput body = response.getBody();
            String bodyString = CommonUtils.readTypedInput(body);

            try {
                // Expects {"result":{"totalRows":n,"items":[...]}}; a missing totalRows reads as
                // 0.
                JSONObject mainjsonobject = new JSONObject(bodyString).getJSONObject("result");
                totalRows = mainjsonobject.optInt("totalRows");
                JSONArray arryresponse = mainjsonobject.getJSONArray("items");

                // Check if response is empty
                if (!(arryresponse.length() == 0)) {
                    Order order = null;
                    for (int i = 0; i < arryresponse.length(); i++) {
                        JSONObject jsonOrder = arryresponse.getJSONObject(i);
                        order = new Order();
                        // The id arrives as a JSON int and is stored as a string.
                        order.setId(String.valueOf(jsonOrder.getInt("id")));
                        order.setStatus(jsonOrder.getString("status"));
                        order.setRef(jsonOrder.getString("ref"));
                        order.setDate_order(jsonOrder.getString("date_order"));
                        order.setDate_delivery(jsonOrder.getString("date_delivery"));
                        order.setAddress_delivery(jsonOrder.getString("address_delivery"));
                        order.setBilling_delivery(jsonOrder.getString("billing_address"));

                        JSONObject jsonPaymentObject = jsonOrder.getJSONObject("payment_method");
                        order.setTotal(jsonPaymentObject.getDouble("amount_ordered"));
                        // Invoice is always set to "0" here.
                        order.setInvoice("0");
                        order.setPayment_method_code(jsonPaymentObject.getString("method"));

                        JSONArray jArray = jsonPaymentObject.optJSONArray("additional_information");
                        // The payment label is the first element of additional_information, or ""
                        // when that array is absent.
                        order.setPayment_method( jArray != null ?jArray.getString(0) : "");

                        // Add the object to list
                        orders.add(order);
                    }

                    // Sort orders by REF, descending
                    Collections.sort(orders, new Comparator<Order>() {
                        public int compare(Order o1, Order o2) {
                            return o2.getRef().compareTo(o1.getRef());
                        }
                    });

                    // Load the list into the RecyclerView
                    adapter = new OrdersAdapter(orders, context, getActivity());
                    mRecyclerView.setAdapter(adapter);
                }
            } catch (JSONException e) {
                // A malformed item stops parsing; orders appended before it stay in the list, but
                // the adapter is not rebuilt for this response.
                e.printStackTrace();
            }
            // Reached after both a parse and a JSON error, so the spinner and the load-more guard
            // are always released.
            mSwipeRefresh.setRefreshing(false);
            loading = false;
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed load-more leaves the page to be requested again
            if (loading) {
                // loading is true only for load-more, so a failed refresh or initial load keeps
                // page at 1.
                page--;
            }

            // Nothing to inspect without an error response
            if (error == null || error.getResponse() == null) {
                // Without an HTTP response there is no status to branch on, so only the UI state
                // is reset.
                mSwipeRefresh.setRefreshing(false);
                loading = false;
                return;
            }

            TypedInput body = error.getResponse().getBody();
            String bodyErrorString = CommonUtils.readTypedInput(body);

            // Forbidden: log the user out
            if (error.getResponse().getStatus() == 403) {
                CommonUtils.logout(getActivity());
            } else if (error.getResponse().getStatus() == 400) {
                CommonUtils.showErrorDialog(
                        getActivity(),
                        getContext(),
                        getResources().getString(R.string.toast_user_not_found));
            } else if (error.getResponse().getStatus() == 500) {
                CommonUtils.showErrorDialog(
                        getActivity(),
                        getContext(),
                        getResources().getString(R.string.toast_network_exception)
                );
            }

            mSwipeRefresh.setRefreshing(false);
            loading = false;
        }
    };
}
