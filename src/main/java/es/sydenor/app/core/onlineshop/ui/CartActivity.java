/*
 * Shows the shopping cart screen by combining the cart rows stored in the local database with
 * totals, addresses and coupons fetched from the server, and lets the user empty the cart, save it
 * as a list, apply or remove coupons and go to checkout. onCreate loads the saved user first,
 * because every request sends its token, then reads the local items and requests totals only when
 * there are items. onResume starts a chain: via types are fetched, then addresses are fetched and
 * resolved against them, and a default shipping address is sent to the server before totals are
 * reloaded. The shared "pref_arra_coupons_selected" preference is rewritten each time totals are
 * rendered and is read by the coupon dialog. A single ProgressDialog is shared by all requests,
 * and each callback dismisses it only if it is showing.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.adapter.CartAdapter;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.model.AddressCustomer;
import es.sydenor.app.core.onlineshop.model.CartItem;
import es.sydenor.app.core.onlineshop.model.TotalSegment;
import es.sydenor.app.model.User;
import es.sydenor.app.model.Via;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.ShopApiClient;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.PreferenceHelper;
import unnamed.ShopConstants;
import unnamed.TextNormalizer;

/**
 * Reports result code 1 to the caller through setCartResultChanged whenever the cart has been
 * emptied, either from the empty-cart dialog or from a checkout result of 1.
 */
public class CartActivity extends AppCompatActivity {
    
    /**
     * Holds the grand total as two decimals plus a euro sign. It is written both by loadTotals and
     * by its empty-cart reset branch.
     */
    @BindView(R.id.textTotalPrice)
    public TextView mTextTotalPrice;

    /**
     * Made visible while the totals request is running. Both the success and failure paths hide it
     * again.
     */
    @BindView(R.id.layoutLoading)
    public LinearLayout mLayoutLoading;

    @BindView(R.id.btn_checkout)
    public Button mBtnConfirm;

    @BindView(R.id.btnSaveAsList)
    public Button mBtnSaveAsList;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * Container for the total rows. showTotalSegments empties and refills it each time.
     */
    @BindView(R.id.layoutSegments)
    public LinearLayout mLayoutSegments;

    @BindView(R.id.text_quantity_products_in_cart)
    public TextView mTextQuantityProductsInCart;

    @BindView(R.id.title_category)
    public TextView mTitleCategory;

    /**
     * Like the confirm and save-as-list buttons, shown only while the cart has at least one item.
     */
    @BindView(R.id.layoutApply)
    public LinearLayout mLayoutApply;

    /**
     * Spins with a one-second animation while totals load; the callbacks cancel the animation.
     */
    @BindView(R.id.imageRotate)
    public ImageView mImageRotate;

    public LinearLayoutManager layoutManager;
    public CartAdapter cartAdapter;
    /**
     * One dialog instance is reused by every request. Each show first resets its message and makes
     * it non-cancelable.
     */
    public ProgressDialog progressDialog;
    /**
     * loadCartItems replaces this with the DAO result. The adapter is built over the same list
     * object, so clearing it and then calling notifyDataSetChanged empties the visible rows.
     */
    public List<CartItem> cartItems = new ArrayList<>();
    /**
     * Set in setupRecyclerView from the saved user. Its token is passed to every server call here,
     * so it must be set before any request starts.
     */
    public User user;
    /**
     * Filled by loadAddresses and sent to the confirm screen as JSON.
     */
    public ArrayList<AddressCustomer> addresses = new ArrayList<>();
    /**
     * Sum of getQty over all cart items, for example quantities 2 and 3 give 5. It is recomputed
     * from zero in loadCartItems.
     */
    public int cartQuantity = 0;
    /**
     * Taken from the "grand_total" segment of the totals response. The empty-cart branch of
     * loadTotals sets it back to 0.
     */
    public double grandTotal = 0;
    public double subtotal = 0;
    public boolean loaded = false;
    public boolean busy = false;
    /**
     * Set to true only when checkout returns result 2. While true, onResume does not rerun the via
     * types and addresses chain.
     */
    public boolean skipRefresh = false;
    /**
     * The "coupons" array of the last totals response. It is null when that key is absent, and
     * showTotalSegments checks for that.
     */
    public JSONArray coupons = null;

    /**
     * Filled by viaTypeCallback. loadAddresses scans it to turn an address's via id into a
     * readable name.
     */
    public ArrayList<Via> viaTypes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: setupRecyclerView loads the user whose token the requests need,
        // and loadCartItems must fill cartItems before loadTotals decides whether to call the
        // server.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_activity);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);

        // Al principio se muestran 0 productos
        showQuantity(0);
        // Besides the layout manager, this assigns user, so it has to run before loadTotals reads
        // user.getToken().
        setupRecyclerView();

        // Cargar productos del carrito y totales
        loadCartItems();
        // Reads cartItems, which was just set; with an empty list it only resets the totals UI and
        // makes no request.
        loadTotals();

    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first start this runs right after onCreate, so the via and address chain always
        // starts at least once unless a checkout result of 2 has set skipRefresh.
        if (!skipRefresh) {
            loadViaTypes();
        }
    }
    
    // ---------------------------------------------------
    // Codigo click handlers
    // ---------------------------------------------------
    @OnClick(R.id.backButtonLayout)
    public void goBack(View view) {
        // The same debounce call guards every click handler and dialog button in this class.
        CommonUtils.clickGuard.debounceClick(view);

        // Any result set earlier by setCartResultChanged is delivered to the caller when the
        // screen finishes.
        finish();
    }

    @OnClick(R.id.btnSaveAsList)
    public void saveListFromCart(View view) {
        CommonUtils.clickGuard.debounceClick(view);

        // Passes this activity as the dialog's owner; the name typed there becomes the new list's
        // name.
        showSaveListDialog(this);
    }

    @OnClick(R.id.btn_checkout)
    public void confirmOrder(View view) {
        CommonUtils.clickGuard.debounceClick(view);

        // Starts the confirm screen with request code 2000; onActivityResult handles its result
        // codes 1 and 2.
        Intent returnIntent = new Intent();
        returnIntent.setClass(this, CartConfirmActivity.class);

        if (addresses != null) {
            // The addresses are serialized with Gson under the extra key "json_addreses", spelled
            // exactly so, which the confirm screen must read under the same key.
            String addressesJson = new Gson().toJson(addresses);
            returnIntent.putExtra("json_addreses", addressesJson);
        }

        startActivityForResult(returnIntent, 2000);
    }

    @OnClick(R.id.linear_delete_cart)
    public void emptyCart(View view) {
        CommonUtils.clickGuard.debounceClick(view);

        // Only opens a confirmation dialog; the server and local removal happen from its delete
        // button.
        showEmptyCartDialog();
    }

    @OnClick(R.id.linear_go_to_apply_coupons)
    public void goApplyCouponsToCart(View view) {
        CommonUtils.clickGuard.debounceClick(view);

        // Request code 5000: when the coupons screen returns 1, onActivityResult reloads totals.
        Intent returnIntent = new Intent();
        returnIntent.setClass(this, AddCouponsActivity.class);
        startActivityForResult(returnIntent, 5000);

    }

    @OnClick(R.id.linear_apply_discount)
    public void showDialogApplyDiscount(View view) {
        CommonUtils.clickGuard.debounceClick(view);

        // Opens the dialog that merges the typed coupon with the codes already applied.
        showApplyCouponDialog();
    }

    // ---------------------------------------------------
    // Codigo a ejecutar asincronamente mediante XHR
    // ---------------------------------------------------
    public void loadTotals() {

        // Branches on the local item count: with items, it fetches totals from the server and
        // renders them; with none, it resets the totals UI without a request.
        if(cartItems.size() != 0) {
            mLayoutLoading.setVisibility(View.VISIBLE);
            // A new animation is created on each call and kept final so both callbacks can cancel
            // it.
            final Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_button);
            rotate.setDuration(1000);
            mImageRotate.startAnimation(rotate);

            // The totals come only from the server; local item prices are not summed here.
            ShopApiClient.getCartService(getApplicationContext()).getTotal(user.getToken(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {

                    // If the screen is finishing, the whole body is skipped, including hiding the
                    // loading layout.
                    if (!isFinishing()) {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Reads the raw response body into a string so it can be parsed with
                        // org.json.
                        String responseBodyToParse = CommonUtils.readTypedInput(result.getBody());

                        try {
                            
                            JSONObject jsonRawData = new JSONObject(responseBodyToParse);
                            // Expects the shape {"result": {"coupons": [...], "total_segments":
                            // [{"code", "title", "value"}, ...]}}.
                            JSONObject bodyDataJsonObject = jsonRawData.getJSONObject("result");

                            // optJSONArray returns null instead of throwing when "coupons" is
                            // missing, so totals still render without coupon rows.
                            coupons = bodyDataJsonObject.optJSONArray("coupons");

                            // getJSONArray throws if "total_segments" is missing, which skips all
                            // rendering; the loading view is still hidden because the lines after
                            // the catch sit outside the try.
                            JSONArray jsonArrSegments = bodyDataJsonObject.getJSONArray("total_segments");

                            List<TotalSegment> _totalSegments = new ArrayList<>();
                            for (int i = 0; i < jsonArrSegments.length(); i++) {

                                JSONObject bodyDataJsonObject2 = jsonArrSegments.getJSONObject(i);

                                TotalSegment ts = new TotalSegment();
                                String code = bodyDataJsonObject2.getString("code");
                                String title = bodyDataJsonObject2.getString("title");
                                // optDouble gives NaN when "value" is missing or not numeric.
                                // Boxing it into a Double allows the isNaN check below.
                                Double value = bodyDataJsonObject2.optDouble("value");

                                ts.setCode(code);

                                // The grand total is shown in its own label instead of as a row,
                                // and showTotalSegments skips this code for that reason. For
                                // example, a value of 12.5 prints as "12.50€", or "12,50€" under a
                                // locale that uses a decimal comma, since String.format uses the
                                // default locale.
                                if (code.equals("grand_total")) {
                                    grandTotal = value;
                                    mTextTotalPrice.setText(String.format("%.2f", grandTotal) + "\u20ac");
                                }

                                ts.setTitle(title);

                                // NaN values are left unset on the segment, so showTotalSegments
                                // drops that row.
                                if (!value.isNaN()) {
                                    ts.setValue(value);
                                }

                                _totalSegments.add(ts);
                            }

                            // Mostrar los segmentos del total.
                            showTotalSegments(_totalSegments);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs whether or not parsing succeeded, so the spinner never stays up
                        // after a successful response.
                        mLayoutLoading.setVisibility(View.GONE);
                        rotate.cancel();

                    }


                }

                @Override
                public void failure(RetrofitError error) {

                    // Unlike the success path, this path has no isFinishing check.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    mLayoutLoading.setVisibility(View.GONE);
                    rotate.cancel();
                    // error
                    if (error != null && error.getResponse() != null) {

                        String responseBody = CommonUtils.readTypedInput(error.getResponse().getBody());

                        try {
                            // The error body is parsed before the status is checked. If the body
                            // is not JSON, the catch skips all status handling, including the 403
                            // logout.
                            JSONObject jsonObject = new JSONObject(responseBody);

                            // 403 logs out, 500 shows a fixed cart error text, and 404 shows the
                            // server's "message" field. Other statuses are silent.
                            if (error.getResponse().getStatus() == 403) {
                                CommonUtils.logout(CartActivity.this);
                            } else if (error.getResponse().getStatus() == 500) {
                                CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), CartActivity.this.getResources().getString(R.string.alert_cartget_error_message));
                            } else if (error.getResponse().getStatus() == 404) {
                                CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), jsonObject.getString("message"));
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }
            });
        } else {
            
            // resetear.
            mLayoutLoading.setVisibility(View.GONE);
            // Empty-cart reset: the segment rows are removed and the total shows zero, for example
            // "0.00€".
            mLayoutSegments.setVisibility(View.GONE);
            mLayoutSegments.removeAllViews();
            grandTotal = 0;
            mTextTotalPrice.setText(String.format("%.2f", grandTotal) + "\u20ac");
        }
    }

    // ---------------------------------------------------
    // Codigo a ejecutar asincronamente mediante XHR
    // ---------------------------------------------------
    public void loadViaTypes() {

        // Passes the shared viaTypeCallback, whose success continues the chain into loadAddresses.
        ApiClient.getViaService(getApplicationContext()).getViaType(user.getToken(), viaTypeCallback);
    }

    /**
     * Stored as a field so the same callback instance serves every resume. Its success parses the
     * via list and then starts the address load.
     */
    public Callback<Response> viaTypeCallback = new Callback<Response>() {

        @Override
        public void success(Response result, Response response) {

            if (!isFinishing()) {

                String responseBodyToParse = CommonUtils.readTypedInput(result.getBody());

                try {

                    JSONObject jsonRawData = new JSONObject(responseBodyToParse);
                    // The "result" value is read as a string and reparsed as a JSON array of
                    // objects with "id", "type" and "title".
                    JSONArray jsonArrayBody = new JSONArray(jsonRawData.getString("result"));

                    // Cleared before refilling so repeated resumes do not duplicate entries.
                    getViaTypes(CartActivity.this).clear();

                    for (int i = 0; i < jsonArrayBody.length(); i++) {

                        JSONObject bodyDataJsonObject = jsonArrayBody.getJSONObject(i);

                        String id = bodyDataJsonObject.getString("id");
                        String type = bodyDataJsonObject.getString("type");
                        String title = bodyDataJsonObject.getString("title");

                        Via via = new Via(id, type, title);

                        getViaTypes(CartActivity.this).add(via);
                    }

                    // Called only after the via list is fully built, so addresses can resolve
                    // their via names. A parse error above skips this call and the chain stops.
                    loadAddresses();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Dismissal happens after the parse and also after a parse failure.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {

            // Only 403 gets a reaction here; any other error status is silently ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // error
            if (error != null && error.getResponse() != null) {

                String responseBody = CommonUtils.readTypedInput(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(CartActivity.this);
                }

            }
        }
    };

    // ---------------------------------------------------
    // Metodo que carga las direcciones del cliente
    // ---------------------------------------------------
    public void loadAddresses() {

        // Fetches the addresses of the customer id held in ShopConstants, using the user's token.
        ShopApiClient.getAddressService(getApplicationContext()).getAddreses(user.getToken(), ShopConstants.customerId, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                if (!isFinishing()) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    String responseBodyToParse = CommonUtils.readTypedInput(result.getBody());

                    try {
                        JSONObject jsonRawData = new JSONObject(responseBodyToParse);

                        // "result" must be an array of address objects, otherwise the catch skips
                        // the whole list.
                        JSONArray jsonArray = jsonRawData.getJSONArray("result");

                        // Cleared first so a reload replaces the previous addresses instead of
                        // appending to them.
                        getAddresses(CartActivity.this).clear();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject addressJson = jsonArray.getJSONObject(i);

                            AddressCustomer ad = new AddressCustomer();
                            // Each getString here throws if its key is missing. That aborts the
                            // loop, so the address being built is lost and addresses already added
                            // stay in the list.
                            ad.setId(addressJson.getString("id"));
                            ad.setCompany(addressJson.getString("company"));
                            ad.setPostCode(addressJson.getString("postcode"));
                            ad.setCity(addressJson.getString("city"));
                            ad.setFirstName(addressJson.getString("firstname"));
                            ad.setLastName(addressJson.getString("lastname"));
                            ad.setTelephone(addressJson.getString("telephone"));
                            ad.setStreetName(addressJson.getString("street"));
                            ad.setEmail(addressJson.getString("email"));

                            ad.setRegion(addressJson.getString("region"));
                            ad.setRegion(addressJson.getString("region"));
                            ad.setRegionId(addressJson.getString("region_id"));
                            ad.setRegionCode(addressJson.getString("region_code"));
                            ad.setCountryId(addressJson.getString("country_id"));
                            // optBoolean yields false when the flag is absent, so such an address
                            // is treated as neither default shipping nor default billing.
                            ad.setDefaultShipping(addressJson.optBoolean("default_shipping"));
                            ad.setDefaultBilling(addressJson.optBoolean("default_billing"));

                            // These three use optString, which returns an empty string instead of
                            // throwing when the key is absent.
                            ad.setVia_id(addressJson.optString("via_tipo"));
                            ad.setVia_number(addressJson.optString("via_numero"));
                            ad.setNif(addressJson.optString("nif"));

                            if (ad.getVia_id() != null) {
                                // Linear scan of the via types loaded just before. When several
                                // entries share the id, the last match sets the name, which is
                                // lowercased and then passed through TextNormalizer.
                                for (int j = 0; j < getViaTypes(CartActivity.this).size(); j++) {

                                    Via v = (Via) getViaTypes(CartActivity.this).get(j);

                                    if (v.getId().equals(ad.getVia_id())) {
                                        ad.setVia_name(TextNormalizer.normalize(v.getTitle().toLowerCase()));
                                    }
                                }
                            }

                            // With items in the cart, each default-shipping address is sent to the
                            // server as the shipping address, which in turn reloads totals. If two
                            // addresses carry the flag, two requests are made.
                            if (getCartItems(CartActivity.this).size() != 0 && ad.isDefaultShipping()) {
                                setShippingAddress2(ad);
                            }

                            getAddresses(CartActivity.this).add(ad);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // error
                if (error != null && error.getResponse() != null) {

                    String responseBody = CommonUtils.readTypedInput(error.getResponse().getBody());
                    try {

                        JSONObject jsonObject = new JSONObject(responseBody);

                        if (error.getResponse().getStatus() == 403) {
                            CommonUtils.logout(CartActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), CartActivity.this.getResources().getString(R.string.alert_cartget_error_message));
                        } else if (error.getResponse().getStatus() == 404) {
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }
        });
    }

    public void setShippingAddress2(final AddressCustomer adress) {

        // The request body is a map holding only the address id under the key "id".
        HashMap<String, Object> m = new HashMap<>();
        m.put("id", adress.getId());

        // Blocks the screen with a non-cancelable progress dialog until the callback dismisses it.
        progressDialog.setMessage(getString(R.string.alert_loading_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        ShopApiClient.getCartService(getApplicationContext()).setShippingAddress(user.getToken(), m, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                if (!isFinishing()) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Totals are fetched again so the segments reflect the server cart after the
                    // address change.
                    loadTotals();
                }


            }

            @Override
            public void failure(RetrofitError error) {

                // Handled like the totals failure: 403 logs out, 500 shows the cart error text,
                // and 404 shows the server message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // error
                if (error != null && error.getResponse() != null) {

                    String responseBody = CommonUtils.readTypedInput(error.getResponse().getBody());
                    try {

                        JSONObject jsonObject = new JSONObject(responseBody);

                        if (error.getResponse().getStatus() == 403) {
                            CommonUtils.logout(CartActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), CartActivity.this.getResources().getString(R.string.alert_cartget_error_message));
                        } else if (error.getResponse().getStatus() == 404) {
                            CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), jsonObject.getString("message"));
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }
        });
    }

    // ---------------------------------------------------
    // Metodo que buscar los items que hay en el carrito
    // ---------------------------------------------------
    public void loadCartItems() {
        
    // Cargar el objeto o productos generales.
    cartItems = ShopDatabase.getInstance().getCartItemDao().getAllItems();

        // Reset before recounting so repeated calls, such as after emptying the cart, do not
        // accumulate.
        cartQuantity = 0;
        grandTotal = 0;
        subtotal = 0;

        // When the DAO returns null, no adapter is set and the action buttons are hidden, while
        // the label shows the reset count of 0.
        if (cartItems != null) {

            // A new adapter is created on each load over the current list, with this activity
            // passed in as well.
            cartAdapter = new CartAdapter(cartItems, getApplicationContext(), CartActivity.this, true);

            mRecyclerView.setAdapter(cartAdapter);

            for (int i = 0; i < cartItems.size(); i++) {
                // Adds up quantities, not rows. For example, rows with qty 2 and 1 give
                // cartQuantity 3.
                cartQuantity = cartQuantity + cartItems.get(i).getQty();
            }

            // Apply, confirm and save-as-list make sense only with items, so they are hidden for
            // an empty list.
            if (cartItems.size() != 0) {
                mLayoutApply.setVisibility(View.VISIBLE);
                mBtnConfirm.setVisibility(View.VISIBLE);
                mBtnSaveAsList.setVisibility(View.VISIBLE);
            } else {
                mLayoutApply.setVisibility(View.GONE);
                mBtnConfirm.setVisibility(View.GONE);
                mBtnSaveAsList.setVisibility(View.GONE);
            }

        } else {
            mLayoutApply.setVisibility(View.GONE);
            mBtnConfirm.setVisibility(View.GONE);
            mBtnSaveAsList.setVisibility(View.GONE);
        }

        // Actualizar textos.
        updateQuantityLabel();
    }

    public final void showTotalSegments(List<TotalSegment> totalSegments) {

        // Rows are rebuilt from scratch so a reload never stacks duplicate segments.
        mLayoutSegments.removeAllViews();

        // Cleared before the loop so the stored coupon codes stay empty unless a discount segment
        // below carries codes in its title.
        PreferenceHelper.putString(getApplicationContext(), "pref_arra_coupons_selected", "");

        for (int i = 0; i < totalSegments.size(); i++) {

            // Inflated without a parent; it is attached later with addView.
            LinearLayout LinearLayoutSegment = (LinearLayout) getLayoutInflater().inflate(R.layout.cart_total_item, null);

            TotalSegment currentSegment = totalSegments.get(i);

            // Segments with no value, or a NaN value, are dropped. The grand total is also skipped
            // because it already has its own label.
            if (currentSegment.getValue() != null && !currentSegment.getValue().isNaN()) {

                if (!currentSegment.getCode().equals("grand_total")) {

                    TextView textTitle = LinearLayoutSegment.findViewById(R.id.text_item_name);
                    TextView textPrice = LinearLayoutSegment.findViewById(R.id.text_item_price);
                    textTitle.setText(currentSegment.getTitle());

                    // Same locale-dependent two-decimal format as the grand total.
                    textPrice.setText(String.format("%.2f", currentSegment.getValue()) + "\u20ac");

                    LinearLayout LinearLayout_btn_remove_coupon_from_cart = LinearLayoutSegment.findViewById(R.id.LinearLayout_btn_remove_coupon_from_cart);

                    // Is discount.
                    if (currentSegment.getCode().equals("discount")) {

                        textTitle.setText(R.string.shop_discount_shopping_cart);
                        textTitle.setTypeface(CommonUtils.getBoldTypeface(getApplicationContext()));

                        String acs = "";
                        // The codes between the parentheses of the server title are stored for the
                        // coupon dialog. For example, a title "Discount (A1,B2)" stores "A1,B2".
                        if (currentSegment.getTitle().contains("(")) {
                            acs = currentSegment.getTitle().substring(currentSegment.getTitle().indexOf("(")+1,currentSegment.getTitle().indexOf(")"));
                            PreferenceHelper.putString(getApplicationContext(), "pref_arra_coupons_selected", acs);
                        }

                        LinearLayout_btn_remove_coupon_from_cart.setVisibility(View.VISIBLE);

                        LinearLayout_btn_remove_coupon_from_cart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.clickGuard.debounceClick(view);

                                // The network check comes before any progress dialog, so an
                                // offline tap only shows an error.
                                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

                                    progressDialog.setMessage(getString(R.string.alert_detselect_message));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    // Only the token is sent. On success the stored codes are
                                    // cleared and the totals reload, which rebuilds these rows.
                                    ShopApiClient.getCartService(getApplicationContext()).removeCoupon(user.getToken(), new Callback<Response>() {

                                        @Override
                                        public void success(Response result, Response response) {

                                            if (!isFinishing()) {

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }

                                                PreferenceHelper.putString(getApplicationContext(), "pref_arra_coupons_selected", "");

                                                loadTotals();
                                            }

                                            
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {

                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            // error
                                            if (error != null && error.getResponse() != null) {

                                                String responseBody = CommonUtils.readTypedInput(error.getResponse().getBody());

                                                try {
                                                    JSONObject jsonObject = new JSONObject(responseBody);

                                                    if (error.getResponse().getStatus() == 403) {
                                                        CommonUtils.logout(CartActivity.this);
                                                    } else if (error.getResponse().getStatus() == 500) {
                                                        CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), CartActivity.this.getResources().getString(R.string.alert_cartget_error_message));
                                                    } else if (error.getResponse().getStatus() == 404) {
                                                        CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), jsonObject.getString("message"));
                                                    }
                                                } catch (JSONException je) {
                                                    je.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), getString(R.string.alert_nointernet_message));
                                }
                            }
                        });
                    }

                    mLayoutSegments.addView(LinearLayoutSegment);

                    // After the discount row, each entry in coupons gets an indented row (16dp
                    // left padding) showing its description and its amount.
                    if (currentSegment.getCode().equals("discount")) {

                        if (coupons != null) {
                            if (coupons.length() != 0) {

                            for (int j = 0; j < coupons.length(); j++) {
                                try {
                                    JSONObject bodyDataJsonObject2 = coupons.getJSONObject(j);

                                    LinearLayout LinearLayoutSegment2 = (LinearLayout) getLayoutInflater().inflate(R.layout.cart_total_item, null);

                                    TextView textTitle2 = LinearLayoutSegment2.findViewById(R.id.text_item_name);
                                    textTitle2.setPadding(CommonUtils.dpToPxRounded(16), 0, 0, 0);

                                    TextView textPrice2 = LinearLayoutSegment2.findViewById(R.id.text_item_price);

                                    textTitle2.setText(bodyDataJsonObject2.optString("rule_description"));
                                    // The amount is shown as "-" plus Double.toString, not the
                                    // two-decimal format. For example, rule_amount 5 shows
                                    // "-5.0€", and a missing amount shows "-NaN€".
                                    textPrice2.setText(("-"+bodyDataJsonObject2.optDouble("rule_amount")) + "\u20ac");

                                    mLayoutSegments.addView(LinearLayoutSegment2);

                                } catch (JSONException e) {
                                    // A malformed coupon entry is skipped; the other entries still
                                    // get rows.
                                    e.printStackTrace();
                                }

                            }
                            }
                        }
                        
                    }
                }
            }
        }
    }

    // ---------------------------------------------------
    // Iniciacion de componentes
    // ---------------------------------------------------
    public final void setupRecyclerView() {

        // Loading the saved user here is what makes the token available to every later request, so
        // this method must run first in onCreate.
        this.user = CommonUtils.getSavedUser(getApplicationContext());
        layoutManager = new LinearLayoutManager(getApplicationContext());
        // Vertical list of cart rows.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void showSaveListDialog(final Activity activity) {
        // Non-cancelable dialog: it closes only through the cancel button or a successful save.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_save_list);

        LinearLayout mainLayout = dialog.findViewById(R.id.content);

        final EditText text_name = dialog.findViewById(R.id.text_name);

        Button btn_no = dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.clickGuard.debounceClick(view);

                dialog.dismiss();
            }
        });

        Button btn_yes = dialog.findViewById(R.id.btn_save);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.clickGuard.debounceClick(view);


                // The network is checked first, then the trimmed name must be non-empty; either
                // failure shows an error and keeps the dialog open.
                if (CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    if (!text_name.getText().toString().trim().isEmpty()) {

                        progressDialog.setMessage(getString(R.string.alert_saving_lists));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // The server builds the list from its own cart; only the token and the
                        // trimmed name are sent.
                        ApiClient.getListService(getApplicationContext()).createListFromCart(user.getToken(), text_name.getText().toString().trim(), new Callback<Response>() {
                            @Override
                            public void success(Response result, Response response) {

                                if (!isFinishing()) {

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    // On success the confirmation is shown and then the input
                                    // dialog is closed.
                                    CommonUtils.showTwoLineDialog(CartActivity.this, getApplicationContext(), getString(R.string.alert_done_message), getString(R.string.alert_cart_list_saved_message));

                                    dialog.dismiss();

                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {

                                // On failure the input dialog stays open so the user can retry.
                                // 403 logs out, 405 gets its own message, and every other status
                                // gets a generic one.
                                if (error != null && error.getResponse() != null) {

                                    String responseBody = CommonUtils.readTypedInput(error.getResponse().getBody());

                                    if (error.getResponse().getStatus() == 403) {
                                        CommonUtils.logout(CartActivity.this);
                                    } else if (error.getResponse().getStatus() == 405) {
                                        CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), CartActivity.this.getString(R.string.alert_save_list_error_message_405));
                                    } else {
                                        CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), CartActivity.this.getString(R.string.alert_save_list_error_message));
                                    }
                                }

                                // The progress dialog is dismissed after the error dialog has
                                // already been shown.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        CommonUtils.showErrorDialog(activity, getApplicationContext(), activity.getString(R.string.alert_noselectedname_message));
                    }
                } else {
                    CommonUtils.showErrorDialog(activity, getApplicationContext(), activity.getString(R.string.alert_nointernet_message));
                }
            }
        });

        dialog.show();
    }

    // ---------------------------------------------------
    // Dialogo que pide confirmar el vaciado del carrito.
    // ---------------------------------------------------
    public final void showEmptyCartDialog() {
        // Reuses the one-button layout: its btn_no acts as cancel and its btn_checkout is
        // relabelled as the delete button.
        final Dialog dialog = new Dialog(CartActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_one_button);

        LinearLayout mainLayout = dialog.findViewById(R.id.content);

        TextView title = dialog.findViewById(R.id.title);
        title.setText(R.string.alert_deleteall_title_message);

        TextView messageText = dialog.findViewById(R.id.message);
        messageText.setText(getString(R.string.alert_deleteall_message));

        Button btn_ok = dialog.findViewById(R.id.btn_no);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.clickGuard.debounceClick(view);

                dialog.dismiss();
            }
        });

        Button btn_delete = dialog.findViewById(R.id.btn_checkout);
        btn_delete.setText(getResources().getString(R.string.alert_deleteall_button));
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.clickGuard.debounceClick(view);

                // Nothing local is deleted unless the server removal succeeds, so the local
                // database never shows empty while the server cart still has items.
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

                    progressDialog.setMessage(getString(R.string.alert_cartclean_message));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ShopApiClient.getCartService(getApplicationContext()).removeCart(user.getToken(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {

                            // Success has no isFinishing check and updates the views directly.
                            dialog.dismiss();

                            // Clearing the list shared with the adapter empties the visible rows
                            // before the local table is wiped.
                            cartItems.clear();
                            cartAdapter.notifyDataSetChanged();

                            ShopDatabase.getInstance().getCartItemDao().deleteAll();
                            // Reloading from the now-empty table hides the action buttons and sets
                            // the count to 0.
                            loadCartItems();

                            // Tells the caller that the cart changed.
                            setCartResultChanged();

                            mLayoutSegments.removeAllViews();
                            mLayoutSegments.setVisibility(View.GONE);

                            // With an empty list this takes the reset branch and shows a zero
                            // total without a request.
                            loadTotals();

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // error
                            if (error != null && error.getResponse() != null) {

                                String responseBody = CommonUtils.readTypedInput(error.getResponse().getBody());
                                try {

                                    JSONObject jsonObject = new JSONObject(responseBody);

                                    if (error.getResponse().getStatus() == 403) {
                                        dialog.dismiss();
                                        CommonUtils.logout(CartActivity.this);
                                    } else if (error.getResponse().getStatus() == 500) {
                                        dialog.dismiss();
                                        CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), CartActivity.this.getResources().getString(R.string.alert_cartget_error_message));
                                    } else if (error.getResponse().getStatus() == 404) {
                                        CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), jsonObject.getString("message"));
                                    }
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), getString(R.string.alert_nointernet_message));
                }
            }
        });
        dialog.show();
    }

    public final void showApplyCouponDialog() {
        final Dialog dialog = new Dialog(CartActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_coupon);

        LinearLayout mainLayout = dialog.findViewById(R.id.content);

        final EditText text_coupon_name = dialog.findViewById(R.id.text_coupon_name);

        Button btn_no = dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.clickGuard.debounceClick(view);

                dialog.dismiss();
            }
        });

        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.clickGuard.debounceClick(view);

                // An empty field shows an error and sends nothing.
                if (!text_coupon_name.getText().toString().isEmpty()) {

                    List<String> l = new ArrayList<>();
                    // The stored value can be "[]" (the default), "" (after reset), "A,B" (from a
                    // discount title) or a JSON array string (after a successful apply). Stripping
                    // brackets and quotes reduces each to a comma list, for example
                    // "[\"A\",\"B\"]" becomes "A,B".
                    String seleccionadas = PreferenceHelper.getString(getApplicationContext(), "pref_arra_coupons_selected", "[]");

                    // The empty string written by showTotalSegments and by coupon removal adds no
                    // previous codes.
                    if (!seleccionadas.equals("")) {
                        String as = seleccionadas.replace("[","").replace("]","").replace("\"","");
                        String[] aas = as.split(",");

                        for (String s: aas ) {
                            l.add(s);
                        }
                    }
            
                    // The new code goes last, after any codes already applied.
                    l.add(text_coupon_name.getText().toString().trim());

                    String json = new Gson().toJson(l);
                    try {

                        JSONArray jsonArray = new JSONArray(json);
                        // The list is sent as one comma-joined string. For example, ["A","B"]
                        // becomes "A,B".
                        String aps = jsonArray.toString().replace("[","").replace("]","").replace("\"","");

                        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

                            progressDialog.setMessage(getString(R.string.alert_coupon_apply_message));
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // The whole merged code list is sent, so earlier coupons stay applied
                            // along with the new one.
                            ShopApiClient.getCartService(getApplicationContext()).addCoupon(user.getToken(), aps, new Callback<Response>() {
                                @Override
                                public void success(Response result, Response response) {

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    dialog.dismiss();

                                    // Salvar en local el cupon selcoionado
                                    PreferenceHelper.putString(getApplicationContext(), "pref_arra_coupons_selected", jsonArray.toString());

                                    loadTotals();
                                }

                                @Override
                                public void failure(RetrofitError error) {

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // error
                                    if (error != null && error.getResponse() != null) {


                                        String responseBody = CommonUtils.readTypedInput(error.getResponse().getBody());

                                        try {
                                            JSONObject jsonObject = new JSONObject(responseBody);

                                            if (error.getResponse().getStatus() == 403) {
                                                dialog.dismiss();
                                                CommonUtils.logout(CartActivity.this);
                                            } else if (error.getResponse().getStatus() == 500) {
                                                dialog.dismiss();
                                                CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), CartActivity.this.getResources().getString(R.string.alert_cartget_error_message));
                                            } else if (error.getResponse().getStatus() == 400) {
                                                CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), jsonObject.getString("message"));
                                            }
                                        } catch (JSONException je) {
                                            je.printStackTrace();
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), getString(R.string.alert_nointernet_message));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.showErrorDialog(CartActivity.this, getApplicationContext(), getString(R.string.alert_coupon_noname_value_message));
                }
            }
        });

        dialog.show();
    }

    // ---------------------------------------------------
    // Resultado de las activities de cupones y de
    // confirmacion del pedido
    // ---------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        // Request code 5000 is the coupons screen and 2000 is the confirm screen. Other request
        // codes are ignored.
        switch (requestCode) {
            case 5000:
                // Result 1 from the coupons screen means totals must be fetched again.
                if (resultCode == 1) {
                    loadTotals();
                }
                break;
            case 2000:
                // Result 1 from checkout clears the cart locally in the same order as a successful
                // empty-cart request, then reports the change to the caller.
                if (resultCode == 1) {

                    cartItems.clear();
                    cartAdapter.notifyDataSetChanged();

                    ShopDatabase.getInstance().getCartItemDao().deleteAll();
                    loadCartItems();

                    setCartResultChanged();

                    mLayoutSegments.removeAllViews();
                    mLayoutSegments.setVisibility(View.GONE);

                    loadTotals();

                } else if (resultCode == 2) {

                    // Result 2 only stops the next resumes from reloading via types and addresses;
                    // it has no other effect here.
                    skipRefresh = true;

                }

                break;
        }
    }

    public void setCartResultChanged() {
        // Result code 1 is the only value this class sets. The caller receives it when this screen
        // finishes.
        setResult(1);
    }

    public void updateQuantityLabel() {

        // Actualizar el texto con el numero total de items en el carrito.
        showQuantity(cartQuantity);
    }

    // ---------------------------------------------------
    // Mostrar el numero de productos en el carrito
    // ---------------------------------------------------
    public void showQuantity(int q) {
        // Shows the number followed by the localized suffix. For example, 3 becomes "3" plus the
        // shopper_cart_items string.
        mTextQuantityProductsInCart.setText(String.valueOf(q) + getString(R.string.shopper_cart_items));
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the on-screen back button, passing a null
        // view.
        goBack(null);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so resources on this screen resolve through ViewPumpContextWrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public static User getUser(CartActivity c) {
        // Static accessor used from inner callbacks; it returns the field itself, not a copy.
        return c.user;
    }

    /**
     * Raw List type, so callers cast elements themselves.
     */
    public static List getCartItems(CartActivity c) {
        return c.cartItems;
    }

    public static CartAdapter getCartAdapter(CartActivity c) {
        return c.cartAdapter;
    }
    /**
     * Stores the array on the activity and returns the same value.
     */
    public static JSONArray setCoupons(CartActivity c, JSONArray v) {
        c.coupons = v;
        return v;
    }

    /**
     * Delegates to showTotalSegments, which rebuilds all segment rows.
     */
    public static void showSegments(CartActivity c, List<TotalSegment> v) {
        c.showTotalSegments(v);
    }

    /**
     * Returns the live list that loadAddresses clears and refills.
     */
    public static ArrayList getAddresses(CartActivity c) {
        return c.addresses;
    }

    /**
     * Raw ArrayList, which is why loadAddresses casts each element to Via.
     */
    public static ArrayList getViaTypes(CartActivity c) {
        return c.viaTypes;
    }
}
