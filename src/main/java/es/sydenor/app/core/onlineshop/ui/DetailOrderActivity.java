/*
 * Shows the detail of one online-shop order. onCreate binds the views and reads the order
 * reference from the launching intent. initialize then sets up the header and the product list
 * and, when the network is available, asks ShopApiClient for the order using the saved user's
 * token. The reply reaches orderCallback, which parses the JSON into the order field, refills the
 * shared cartItems list and calls showOrder to fill the text views, attach or refresh the
 * CartAdapter and make the scroll view visible. On failure, HTTP 403 logs the user out and 400 or
 * 500 show an error dialog.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.adapter.CartAdapter;
import es.sydenor.app.core.onlineshop.model.CartItem;
import es.sydenor.app.core.onlineshop.model.OptionProduct;
import es.sydenor.app.core.onlineshop.model.Order;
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
import unnamed.CommonUtils;

public class DetailOrderActivity extends AppCompatActivity{

    /**
     * Holds the whole detail view; showOrder sets it VISIBLE only after every field has been
     * filled from a parsed order.
     */
    @BindView(R.id.progress_scroll)
    NestedScrollView mNestedScroll;
    @BindView(R.id.text_title_category) TextView mTitleCategory;
    @BindView(R.id.image_back)
    ImageView mImageBack;
    @BindView(R.id.text_status_order)
    TextView mTextStatus;
    @BindView(R.id.text_ref_order)
    TextView mTextRef;
    @BindView(R.id.text_date_order)
    TextView mTextDateOrder;
    @BindView(R.id.text_total_order)
    TextView mTextTotalOrder;
    @BindView(R.id.text_date_delivery)
    TextView mTextDateDelivery;
    @BindView(R.id.text_address_delivery)
    TextView mTextAddressDelivery;
    @BindView(R.id.text_address_invoice)
    TextView mTextAddressInvoice;
    @BindView(R.id.text_method)
    TextView mTextPaymentMethod;
    @BindView(R.id.recycler_products)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_status_invoice)
    TextView mTextStatusInvoice;


    /**
     * Loaded in initialize; its token is read directly for the request, so it must be non-null by
     * then.
     */
    private User user;


    private ProgressDialog progressDialog;
    private String orderId = "";
    /**
     * Sent to getDetailOrder as the order key; it is null if the intent carried no "ref_order"
     * extra, which replaces the "" default.
     */
    private String orderRef = "";
    /**
     * Stays null until a response parses completely; showOrder does nothing while it is null.
     */
    private Order order;

    private CartAdapter cartAdapter;
    /**
     * The same list instance is given to CartAdapter, so it is cleared and refilled in place and
     * never reassigned; notifyDataSetChanged then shows the new contents.
     */
    private List<CartItem> cartItems = new ArrayList<>();


    LinearLayoutManager layoutManager;


    Callback<Response> orderCallback = new Callback<Response>(){
        @Override
        public void success(Response response, Response responseSecond) {

            // Skips parsing and view updates once the activity is finishing, so a late reply does
            // not touch views that are being torn down.
            if (!isFinishing()) {

                try {


                    // The body must be a JSON object with a "result" object; any getX call below
                    // on a missing or mistyped key throws JSONException, which stops the parse
                    // before showOrder runs.
                    String output = CommonUtils.readTypedInput(response.getBody());

                    JSONObject jsonOrder = new JSONObject(output).getJSONObject("result");
                    order = new Order();
                    // The id arrives as a JSON number and is stored in the order as its string
                    // form, e.g. 1042 becomes "1042".
                    order.setId(String.valueOf(jsonOrder.getInt("id")));
                    order.setStatus(jsonOrder.getString("status"));
                    order.setRef(jsonOrder.getString("ref"));
                    order.setDate_order(jsonOrder.getString("date_order"));
                    order.setDate_delivery(jsonOrder.getString("date_delivery"));
                    order.setAddress_delivery(jsonOrder.getString("address_delivery"));
                    order.setBilling_delivery( jsonOrder.getString("billing_address"));
                    JSONObject paymentOb = jsonOrder.getJSONObject("payment_method");
                    // The order total comes from payment_method.amount_ordered, not from the
                    // items.
                    order.setTotal(paymentOb.getDouble("amount_ordered"));

                    // optInt returns 0 when "invoice" is missing or not numeric, so an absent key
                    // takes this first branch; e.g. "invoice": 1 takes the else branch. The
                    // invoice label is written here, not in showOrder.
                    if(jsonOrder.optInt("invoice") == 0 ) {
                        order.setInvoice("0");
                        mTextStatusInvoice.setText(getResources().getString(R.string.invoice_cancelled_string));
                    }else {
                        order.setInvoice("1");
                        mTextStatusInvoice.setText(R.string.invoice_without_string);
                    }
                    order.setPayment_method_code(paymentOb.getString("method"));
                    // additional_information is optional, and only its first entry is shown as the
                    // payment method; an empty array makes getString(0) throw and ends the parse.
                    JSONArray mArrayPayment = paymentOb.optJSONArray("additional_information");
                    if(mArrayPayment != null) {
                        order.setPayment_method(mArrayPayment.getString(0));
                    }else {
                        order.setPayment_method("");
                    }
                    JSONArray arrayItems = jsonOrder.getJSONArray("items");
                    // Cleared before refilling so that a repeated response does not duplicate
                    // product rows.
                    cartItems.clear();
                    for (int x = 0; x < arrayItems.length(); x++) {
                        JSONObject obj = arrayItems.getJSONObject(x);

                        CartItem item = new CartItem();
                        int id = obj.getInt("item_id");
                        // sku falls back to "" when missing, while price and qty are required and
                        // throw if absent.
                        String sku = obj.optString("sku");
                        Double price = obj.getDouble("price");
                        int qty = obj.getInt("qty");
                        // A missing product is replaced by an empty object, so name becomes "" and
                        // the image and option lookups return null.
                        JSONObject product = obj.optJSONObject("product");
                        if (product == null) {
                            product = new JSONObject();
                        }
                        String name = product.optString("name");
                        JSONArray arrayImages = product.optJSONArray("images");

                        // Only the first image URL is kept; with no images, setImage is never
                        // called for the item.
                        if (arrayImages != null && arrayImages.length() !=0) {
                            String url = arrayImages.getString(0);
                            item.setImage(url);
                        }
                        item.setId(id);
                        item.setSku(sku);
                        item.setPrice(price);
                        item.setQty(qty);
                        item.setName(name);
                        // Selected options come from the item's own "options" array, each needing
                        // option_id and option_value; setmListOptions is called only when at least
                        // one entry exists.
                        List<OptionProduct> mListOptionsSelected = new ArrayList<>();
                        JSONArray arrayOptionsSelect = obj.optJSONArray("options");
                        if (arrayOptionsSelect != null && arrayOptionsSelect.length() != 0) {
                            for(int yr =0; yr < arrayOptionsSelect.length(); yr++) {
                                JSONObject objectOption = arrayOptionsSelect.getJSONObject(yr);
                                OptionProduct newOption = new OptionProduct();
                                newOption.setOption_id(objectOption.getString("option_id"));
                                newOption.setOption_id_value((objectOption.getString("option_value")));
                                mListOptionsSelected.add(newOption);

                            }
                            item.setmListOptions(mListOptionsSelected);
                        }
                        // Added before the title lookup below, which edits the same OptionProduct
                        // objects through item.getmListOptions, so the stored item sees those
                        // changes.
                        cartItems.add(item);

                        // The product's option catalogue: each option has an option_id and a
                        // "values" array whose entries carry option_id and title, both required.
                        JSONArray optionProduct = product.optJSONArray("options");

                        if (optionProduct != null && optionProduct.length() != 0) {
                            for(int z = 0; z < optionProduct.length(); z++) {
                                JSONObject objectOption = optionProduct.getJSONObject(z);
                                JSONArray arrayValue = objectOption.getJSONArray("values");
                                for(int y = 0; y < arrayValue.length(); y++) {
                                    JSONObject valueOption = arrayValue.getJSONObject(y);

                                    OptionProduct newOption = new OptionProduct();
                                    newOption.setOption_id(objectOption.getString("option_id"));
                                    newOption.setTitle(valueOption.getString("title"));

                                    // Replace the selected value id with the value's title
                                    if(item.getmListOptions() != null && item.getmListOptions().size() != 0) {
                                        // Stops at the first selection that matches; e.g. a
                                        // selected value "12" and a catalogue value with option_id
                                        // "12" and title "Red" leave the selection holding "Red".
                                        for(int i = 0; i < item.getmListOptions().size(); i++) {

                                            String operationIdValue = item.getmListOptions().get(i).getOption_id_value();

                                            if (operationIdValue.equals(valueOption.getString("option_id"))) {
                                                item.getmListOptions().get(i).setOption_id_value(valueOption.getString("title"));
                                                break;
                                            }
                                        }
                                    }

                                }

                            }

                        }


                    }

                    // Runs only after the whole response has parsed without an exception.
                    showOrder();

                }catch (JSONException e) {
                    // A parse error is only logged, so the screen keeps whatever it showed before.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Only errors that carry an HTTP response are handled; network errors and statuses
            // other than 403, 400 and 500 give the user no feedback.
            if (error != null) {
                if(error.getResponse() != null) {
                    CommonUtils.readTypedInput(error.getResponse().getBody());
                    if (error.getResponse().getStatus() == 403) {
                        // A 403 sends the user through CommonUtils.logout instead of showing a
                        // dialog.
                        CommonUtils.logout(DetailOrderActivity.this);

                    }else if (error.getResponse().getStatus() == 400){
                        CommonUtils.showErrorDialog(DetailOrderActivity.this, getApplicationContext(),
                                getResources().getString(R.string.error_order_detail_string));

                    } else if (error.getResponse().getStatus() == 500) {

                        CommonUtils.showErrorDialog(DetailOrderActivity.this, getApplicationContext(),
                                getResources().getString(R.string.error_server));

                    }
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_order);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        // getStringExtra returns null when an extra is absent, replacing the "" field default.
        orderId = getIntent().getStringExtra("id_order");
        orderRef = getIntent().getStringExtra("ref_order");

        // Must run after ButterKnife.bind, because it uses the bound header and list views.
        initialize();

    }

    private void showOrder() {
        if(order != null) {

            // Switches on the status string: in-progress states get a blue icon, completed states
            // green, and failed, closed, cancelled or fraud states red. An unknown status leaves
            // the text and icon unchanged, and a null status throws NullPointerException in the
            // switch.
            switch (order.getStatus()) {
                case "processing":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_blue, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_processing_order));
                    break;
                case "enviado":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_blue, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_send_order));
                    break;
                case "complete":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_green, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_complete_order));
                    break;
                case "preparing":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_blue, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_preparing_order));
                    break;
                case "distribution":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_blue, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_distribution_order));
                    break;
                case "distribution_sync":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_blue, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.state_order_distribution_sync));
                    break;
                case "distribution_fail":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_red, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_distribution_fail_order));
                    break;

                case "completed_sync":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_green, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.state_order_completed_sync));
                    break;
                case "holded":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_blue, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_retention_order));
                    break;
                case "closed":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_red, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_closed_order));
                    break;
                case "canceled":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_red, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_canceled_order));
                    break;
                case "fraud":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_red, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_fraudulent_order));
                    break;
                case "pending":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_blue, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_pending_order));
                    break;
                case "pending_payment":
                    mTextStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_points_blue, 0,0,0);
                    mTextStatus.setText(getResources().getString(R.string.text_pending_payment_order));
                    break;
            }
            // The reference is shown with a "Nº " prefix, e.g. "Nº 100023".
            mTextRef.setText("Nº "+ order.getRef());
            // Only the order date goes through formatUtcTimestamp; the delivery date below is
            // shown exactly as received.
            mTextDateOrder.setText(CommonUtils.formatUtcTimestamp(order.getDate_order()));
            mTextDateDelivery.setText(order.getDate_delivery());
            mTextAddressDelivery.setText(order.getAddress_delivery());
            mTextAddressInvoice.setText(order.getBilling_delivery());
            // Formats with two decimals in the default locale, e.g. 12.5 gives "12.50€", or
            // "12,50€" under a Spanish locale.
            mTextTotalOrder.setText(String.format("%.2f", order.getTotal())+"€");
            mTextPaymentMethod.setText(order.getPayment_method());



            //showListProducts
            if(cartItems.size() !=0) {
                // The adapter is built once around cartItems and set on the list; later responses
                // only notify it. With no items, no adapter is set and the list stays empty.
                if(cartAdapter == null) {
                    cartAdapter = new CartAdapter(cartItems, getApplicationContext(), this, false);
                    mRecyclerView.setAdapter(cartAdapter );
                }else {
                    cartAdapter.notifyDataSetChanged();
                }
            }

            mNestedScroll.setVisibility(View.VISIBLE);

        }

    }

    @OnClick(R.id.image_button_back)
    public void goBack(View view) {
        // Debounces repeated taps before closing the screen.
        CommonUtils.clickGuard.debounceClick(view);
        finish();
    }

    private void initialize() {
        mTitleCategory.setText(getString(R.string.title_my_orders_app));
        mTitleCategory.setTextColor(getResources().getColor(R.color.white));
        mImageBack.setImageResource(R.drawable.icon_back_white);

        user = CommonUtils.getSavedUser(getApplicationContext());

        // A vertical list; setHasFixedSize tells RecyclerView that adapter content changes do not
        // alter its own size.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // When offline, only a snackbar is shown and nothing retries, so the detail view is never
        // filled.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ShopApiClient.getInstance(getApplicationContext()).getDetailOrder(user.getToken(), orderRef, orderCallback);

        } else {
            CommonUtils.showSnackbar(this, getResources().getString(R.string.error_connection_string));
        }

    }

}
