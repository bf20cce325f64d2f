/*
 * Lets a signed-in user pick coupons for the shop cart and apply that choice on the server.
 * onCreate restores the codes applied last time from preferences and loads the saved user in
 * setupViews; setupRecyclerView then fetches the coupon list. couponsCallback builds a
 * CouponOnline row for each entry and preselects the saved codes into selectedCouponIds. The add
 * button sends the selected codes, or asks for removal when none are selected, then stores the
 * choice and finishes with result code 1. selectedCouponIds is the state shared by addCoupon,
 * toggleCouponSelection and the list callback.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.adapter.AddCouponsAdapter;
import es.sydenor.app.core.onlineshop.model.CouponOnline;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ShopApiClient;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.ShopConstants;
import unnamed.PreferenceHelper;
import unnamed.CommonUtils;
import com.google.gson.Gson;

public class AddCouponsActivity extends AppCompatActivity {

    @BindView(R.id.title_category)
    public TextView mTitleCategory;
    @BindView(R.id.image_back)
    public ImageView mImageBack;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.button_add_coupon)
    public Button mButtonAddCoupon;

    /**
     * Saved user loaded in setupViews; its token goes with every coupon request, so it must be set
     * before setupRecyclerView runs.
     */
    public User user;

    public Context appContext;

    public ProgressDialog progressDialog;

    public LinearLayoutManager layoutManager;

    /**
     * Rebuilt on each successful load and handed this activity, so the rows can reach back to it.
     */
    public AddCouponsAdapter adapter;

    /**
     * Codes, taken from each coupon's "coupon" field, that addCoupon will send;
     * toggleCouponSelection keeps a code from being added twice.
     */
    public ArrayList<String> selectedCouponIds = new ArrayList<>();

    /**
     * Rows shown in the list; cleared and refilled on each response whose status is "200".
     */
    public List<CouponOnline> coupons = new ArrayList<>();

    public String searchText = "";

    /**
     * Static, so all instances share it: each setupRecyclerView call replaces it with a listener
     * tied to the newest activity.
     */
    public static SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Codes applied on an earlier visit; null when nothing is saved, in which case no row starts
     * selected.
     */
    public String[] preselectedCoupons = null;

    /**
     * Wrapping the base context lets ViewPump take part in inflating this screen's views.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_coupons);
        ButterKnife.bind(this);
        appContext = this;

        progressDialog = new ProgressDialog(this);
        String arr_coupons_selected = PreferenceHelper.getString(AddCouponsActivity.this.getApplicationContext(), "pref_arra_coupons_selected", "");
        if (!arr_coupons_selected.equals("")) {
            // The saved selection is a JSON array string; strip it down to a plain comma-separated list
            arr_coupons_selected = arr_coupons_selected.replace("[", "");
            arr_coupons_selected = arr_coupons_selected.replace("]", "");
            arr_coupons_selected = arr_coupons_selected.replace("\"", "");
            // For a saved value ["A1","B2"] the three replaces give A1,B2 and the split yields
            // {"A1","B2"}.
            preselectedCoupons = arr_coupons_selected.split(",");
        }

        // setupViews must run first: it loads user, and setupRecyclerView starts a fetch only when
        // user holds a token.
        setupViews();

        setupRecyclerView();
    }

    @OnClick(R.id.layout_back)
    public void goBack(View view) {
        CommonUtils.ClickGuard.debounceClick(view);
        finish();
    }

    /**
     * With a non-empty selection the codes go to addCoupon as one comma-separated string; with
     * none, removeCoupon is called instead. Either way a non-cancelable progress dialog blocks the
     * screen until the reply, and the stored selection changes only on success. Without a network
     * an error dialog is shown and nothing is sent.
     */
    @OnClick(R.id.button_add_coupon)
    public void addCoupon(View view) {
        CommonUtils.ClickGuard.debounceClick(view);
        if (selectedCouponIds.size() != 0) {
            // Gson turns the list into JSON text such as ["A1","B2"]; parsing it into a JSONArray
            // gives the form later stored in preferences for onCreate to read back.
            Gson serializer_copy_coupons = new Gson();
            String json_coupons = serializer_copy_coupons.toJson(selectedCouponIds);
            try {
                final JSONArray array_coupons_selected = new JSONArray(json_coupons);
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

                    progressDialog.setMessage(getString(R.string.text_loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The server gets plain codes joined by commas: ["A1","B2"] becomes A1,B2.
                    String coupons = array_coupons_selected.toString().replace("[", "").replace("]", "").replace("\"", "");
                    ShopApiClient.getService(getApplicationContext()).addCoupon(user.getToken(), coupons, new Callback<Response>() {

                        @Override
                        public void success(Response result, Response response) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Stored as JSON text, brackets and quotes included, which is the form
                            // onCreate strips when restoring the selection.
                            PreferenceHelper.putString(AddCouponsActivity.this.getApplicationContext(), "pref_arra_coupons_selected", array_coupons_selected.toString());
                            // The activity finishes with result code 1, which differs from
                            // RESULT_OK (-1).
                            setResult(1);
                            finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Only an HTTP reply is handled: 403 logs the user out, 500 shows a
                            // server error, and 400 shows the body's "message". Other statuses,
                            // and bodies that are not JSON, show nothing.
                            if (error != null && error.getResponse() != null) {
                                String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(json);

                                    if (error.getResponse().getStatus() == 403) {
                                        CommonUtils.logout(AddCouponsActivity.this);
                                    } else if (error.getResponse().getStatus() == 500) {
                                        CommonUtils.showErrorDialog(AddCouponsActivity.this, AddCouponsActivity.this.getApplicationContext(), AddCouponsActivity.this.getResources().getString(R.string.text_server_error));
                                    } else if (error.getResponse().getStatus() == 400) {
                                        String error_message = jsonObject.getString("message");
                                        CommonUtils.showErrorDialog(AddCouponsActivity.this, AddCouponsActivity.this.getApplicationContext(), error_message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                } else {
                    CommonUtils.showErrorDialog(AddCouponsActivity.this, AddCouponsActivity.this.getApplicationContext(), AddCouponsActivity.this.getString(R.string.text_network_error));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage(getString(R.string.text_loading));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // With nothing selected, removeCoupon is sent with the token alone and no codes.
                ShopApiClient.getService(getApplicationContext()).removeCoupon(user.getToken(), new Callback<Response>() {

                    @Override
                    public void success(Response result, Response response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        setResult(1);
                        finish();
                        // Clearing the preference means the next visit starts with no row
                        // preselected.
                        PreferenceHelper.putString(AddCouponsActivity.this.getApplicationContext(), "pref_arra_coupons_selected", "");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Same handling as when adding, except that a 400 reply shows nothing
                        // here.
                        if (error != null && error.getResponse() != null) {
                            String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(json);

                                if (error.getResponse().getStatus() == 403) {
                                    CommonUtils.logout(AddCouponsActivity.this);
                                } else if (error.getResponse().getStatus() == 500) {
                                    CommonUtils.showErrorDialog(AddCouponsActivity.this, AddCouponsActivity.this.getApplicationContext(), AddCouponsActivity.this.getResources().getString(R.string.text_server_error));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            } else {
                CommonUtils.showErrorDialog(AddCouponsActivity.this, AddCouponsActivity.this.getApplicationContext(), AddCouponsActivity.this.getString(R.string.text_network_error));
            }
        }

    }

    /**
     * Sets up a vertical list, the pull-to-refresh listener and the first load. Touches on the
     * list are swallowed while a refresh runs. A load starts only with both a network and a user
     * token; otherwise the spinner is turned off, and with no network a snackbar says so.
     */
    public final void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Block list touches while a refresh is running
                if (mSwipeRefresh.isRefreshing()) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Each pull reloads the coupons for ShopConstants.cartId; without a token or a network the
        // spinner is just stopped so it does not spin forever.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (user != null && user.getToken() != null && CommonUtils.isNetworkAvailable(getApplicationContext()))
                    ShopApiClient.getService(appContext).getCoupons(user.getToken(), ShopConstants.cartId, couponsCallback);
                else {
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        };
        mSwipeRefresh.setOnRefreshListener(refreshListener);
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            mSwipeRefresh.setOnRefreshListener(refreshListener);
            // setRefreshing(true) shows the spinner but does not call the listener, so the fetch
            // below has to be started by hand.
            mSwipeRefresh.setRefreshing(true);
            if (user != null && user.getToken() != null) {
                ShopApiClient.getService(appContext).getCoupons(user.getToken(), ShopConstants.cartId, couponsCallback);
            } else {
                mSwipeRefresh.setRefreshing(false);
            }
        } else {
            mSwipeRefresh.setRefreshing(false);
            CommonUtils.showSnackbar(AddCouponsActivity.this, getResources().getString(R.string.text_network_error));
        }
    }

    /**
     * Flips one code in or out of the selection, so the list never holds it twice and two calls
     * leave it as it was.
     */
    public void toggleCouponSelection(String couponId) {
        if (selectedCouponIds.contains(couponId)) {
            selectedCouponIds.remove(couponId);
        } else {
            selectedCouponIds.add(couponId);
        }
    }


    /**
     * Parses the coupon list response. Only a body whose "status" is "200" replaces the rows and
     * the selection. Every response, including one that fails to parse, ends by stopping the
     * spinner.
     */
    public Callback<Response> couponsCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            String json = CommonUtils.readTypedInput(result.getBody());

            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            try {
                jsonObject = new JSONObject(json);
                if (jsonObject.getString("status").equals("200")) {
                    jsonArray = new JSONArray(jsonObject.getString("result"));
                    coupons.clear();
                    // The selection is rebuilt from the saved codes alone, so choices made earlier
                    // in this visit are dropped on refresh.
                    selectedCouponIds.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject singleRow = jsonArray.getJSONObject(i);
                        // getString throws if a key is missing, which abandons the rest of the
                        // list; the keys read with optString may be absent and then come back as
                        // empty strings.
                        String id = singleRow.getString("id");
                        String customer_id = singleRow.getString("customer_id");
                        String promo_name = singleRow.getString("promo_name");
                        String discount_pct = singleRow.getString("discount_pct");
                        String discount_amount = singleRow.getString("discount_amount");
                        String discount_amount_real = singleRow.getString("discount_amount_real");
                        String max_discount_amount = singleRow.getString("max_discount_amount");
                        String min_order_amount = singleRow.getString("min_order_amount");
                        String description = singleRow.getString("description");
                        // dates holds comma-separated parts and only the second is kept, so "a,b"
                        // gives b; a value with no comma, or an empty one, stays as it is.
                        String dates = singleRow.optString("dates");
                        if (dates != null) {
                            String[] dates_array = dates.split(",");
                            dates = dates_array.length > 1 ? dates_array[1] : dates;
                        }
                        String skus = singleRow.optString("skus");
                        String family = singleRow.optString("family");
                        String section = singleRow.optString("section");
                        String coupon = singleRow.optString("coupon");

                        // Coupons saved earlier start out selected
                        boolean selected = false;
                        if (preselectedCoupons != null) {
                            for (int j = 0; j < preselectedCoupons.length; j++) {
                                if (coupon.equals(preselectedCoupons[j])) {
                                    // selectedCouponIds was cleared above, so toggling a matched
                                    // code adds it; break stops at the first match.
                                    toggleCouponSelection(coupon);
                                    selected = true;
                                    break;
                                }
                            }
                        }

                        coupons.add(new CouponOnline(id, customer_id, promo_name, discount_pct, discount_amount, discount_amount_real, max_discount_amount, min_order_amount, description, dates, skus, family, section, coupon, selected));
                    }
                    if (coupons != null) {
                        adapter = new AddCouponsAdapter(coupons, appContext, AddCouponsActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    }
                }
                // The add button is shown once a load yields rows; nothing in this class hides it
                // again.
                if(coupons.size() != 0) {
                    mButtonAddCoupon.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSwipeRefresh.setRefreshing(false);
        }

        @Override
        public void failure(RetrofitError error) {
            // Only 403 (logout) and 500 (server error dialog) are acted on; any other failure just
            // stops the spinner.
            if (error != null && error.getResponse() != null) {
                String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(AddCouponsActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(AddCouponsActivity.this, AddCouponsActivity.this.getApplicationContext(), AddCouponsActivity.this.getResources().getString(R.string.text_server_error));
                }
            }
            mSwipeRefresh.setRefreshing(false);
        }
    };

    /**
     * Loads the saved user and sets the header title and back arrow.
     */
    public final void setupViews() {
        user = CommonUtils.getSavedUser(getApplicationContext());
        mTitleCategory.setText(getString(R.string.text_coupons));
        mImageBack.setImageResource(R.drawable.ic_arrow_back_black_24dp);

    }
}
