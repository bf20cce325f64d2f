/*
 * Runs the checkout confirmation screen. It shows the delivery and invoice addresses, the delivery
 * slot, the payment methods and the cart total, and lets the user pick or edit addresses in a
 * bottom sheet. When the user confirms, it checks the delivery postcode with the server and places
 * the order. For the "addonpayments" method it then builds a signed hosted-payment request with
 * Volley and opens a web payment screen, and it restores and re-creates the cart if that payment
 * fails. The confirm button is gated by the shared fields paymentMethod, deliverySelected and
 * invoiceSelected, and by the delivery-date text, all checked through updateConfirmButton. The
 * startup order matters: the via-type fetch must finish before loadAddresses runs, so street-type
 * names can be resolved. Child screens report back through request codes 1000 (date), 2000
 * (payment) and 3000 (address).
 */
package es.sydenor.app.core.onlineshop.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.model.AddressCustomer;
import es.sydenor.app.core.onlineshop.model.CartItem;
import es.sydenor.app.core.onlineshop.model.OptionProduct;
import es.sydenor.app.core.onlineshop.model.TotalSegment;
import es.sydenor.app.model.User;
import es.sydenor.app.model.Via;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.ShopApiClient;
import androidx.core.content.res.ResourcesCompat;
import unnamed.HashUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.PreferenceHelper;
import unnamed.RandomStrings;
import unnamed.ResponseWrapper;
import unnamed.ShopConstants;
import unnamed.TextNormalizer;
import com.google.gson.reflect.TypeToken;
import unnamed.CommonUtils;

/**
 * Every server call uses the token of the saved user and reports through Retrofit callbacks. Most
 * error handlers read the body as JSON, log out on 403, show a generic error on 500 and show the
 * server's "message" on 404. A body that does not parse as JSON skips all three branches.
 */
public class CartConfirmActivity extends AppCompatActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate, so they are null until that call has
     * run.
     */
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.textAddressDelivery)
    TextView mTextAddressDelivery;
    @BindView(R.id.textAddressInvoice)
    TextView mTextAddressInvoice;
    @BindView(R.id.textDateDelivery)
    TextView mTextDateDelivery;
    @BindView(R.id.bottom_sheet)
    LinearLayout mBottomSheet;
    @BindView(R.id.labelHeaderBottomSheet)
    TextView mLabelHeaderBottomSheet;
    @BindView(R.id.titleCategory)
    TextView mTitleCategory;
    @BindView(R.id.layoutAddreses)
    LinearLayout mLayoutAddreses;
    @BindView(R.id.checkInvoice)
    CheckBox mCheckInvoice;
    @BindView(R.id.buttonConfirmPurchase)
    Button mButtonConfirmPurchase;
    @BindView(R.id.radioGroupPayMethods)
    RadioGroup mRadioGroupPayMethods;
    @BindView(R.id.labelTotalCart)
    TextView mTextLabelTotalCart;
    @BindView(R.id.editDeliveryNotes)
    EditText mEditDeliveryNotes;
    @BindView(R.id.scrollViewBottomSheet)
    NestedScrollView mScrollViewBottomSheet;
    /**
     * Created in initViews. onBackPressed, the address pickers and the 404 branch of loadAddresses
     * all use it, so they rely on initViews having already run.
     */
    BottomSheetBehavior bottomSheet;
    /**
     * A single dialog shared by every request: each caller sets a message and shows it, and each
     * callback dismisses it only if it is showing. When two requests overlap, the first one to
     * finish dismisses it for both.
     */
    ProgressDialog progressDialog;
    /**
     * Read from saved preferences in initViews before any network call; its token is the first
     * argument of every API request here.
     */
    User user;

    /**
     * Loaded in initViews and applied to each payment-method radio button as it is created.
     */
    private Typeface typeface = null;
    /**
     * Both come from the DateDeliveryActivity result (request 1000) and are sent as slot_date and
     * slot_value when the order is placed.
     */
    private String deliveryDate = "", deliveryHour = "";
    private int pendingCount = 0;
    /**
     * Set from the "grand_total" segment in loadTotal. startAddonPayment turns it into a whole
     * number of cents for the gateway.
     */
    private Double total = 0d;
    /**
     * The raw JSON list passed in by the caller under "json_addreses". It is used only to prefill
     * the address texts before the server list arrives.
     */
    private String addressesJson = "";
    /**
     * First filled by Gson from the intent extra, then cleared and rebuilt by loadAddresses from
     * the server. The pickers read this list to draw rows.
     */
    private ArrayList<AddressCustomer> addresses = new ArrayList<>();
    /**
     * Filled by viaCallback. loadAddresses searches it by id to attach a street-type name to each
     * address.
     */
    private ArrayList<Via> viaTypes = new ArrayList<>();
    /**
     * Each flag becomes true only after the server accepts the chosen address. They become false
     * again when that address is deleted or the server answers 404 for the list. Together with the
     * payment method and the date, they enable the confirm button.
     */
    private boolean deliverySelected = false, invoiceSelected = false;
    /**
     * The last address the server accepted for each role. showAddresses compares row ids against
     * these to hide the select and remove buttons, and deleteAddress compares against them to
     * clear a selection.
     */
    private AddressCustomer deliveryAddress = null, invoiceAddress = null;
    /**
     * paymentMethod holds the tag code of the checked radio button, and an empty value means none
     * is chosen. orderId keeps the gateway order number between placing the order and the payment
     * screen's result, so an invoice can still be generated then.
     */
    private String paymentMethod = "", orderId = "";
    /**
     * Remembers whether the picker was last opened for "delivery" or "billing", so loadAddresses
     * redraws the list in the same mode.
     */
    String addressType = "delivery";


    public void onRefresh() {

    }

    public void onEvent(Object event) {

    }

    /**
     * Disables and dims the button when any of these holds: no payment method, the date text still
     * equals the placeholder string, or either address is not confirmed by the server. For
     * example, with a method chosen and a date picked but the invoice address not yet saved,
     * invoiceSelected is false, so the button stays at alpha 0.5 and cannot be clicked.
     */
    public void updateConfirmButton() {
        // The date check compares the trimmed text with the placeholder resource, so the button
        // can only unlock after onActivityResult has replaced that text with a formatted slot.
        if (paymentMethod.equals("") ||
                mTextDateDelivery.getText().toString().trim().equals(getResources().getString(R.string.pick_date_delivery))
                || !deliverySelected || !invoiceSelected) {
            mButtonConfirmPurchase.setEnabled(false);
            mButtonConfirmPurchase.setAlpha(0.5f);
        } else {
            mButtonConfirmPurchase.setEnabled(true);
            mButtonConfirmPurchase.setAlpha(1f);
        }
    }


    /**
     * Builds the hosted-payment request for an order that has already been placed and posts it. On
     * success it opens DetailWebPayment with request code 2000; on any network error it restores
     * the cart. Every put on the JSON body can throw JSONException, which the order callback in
     * confirmPurchase catches.
     */
    public void startAddonPayment(String orderNumber) throws JSONException {

        // Formats the current local time as 14 digits, year down to seconds. The same string is
        // used both in the signature and as the TIMESTAMP field, so the two always match.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String todays_date = fmt.format(new Date());
        String timestamp = todays_date + RandomStrings.generate(5);

        // Formats to two decimals and swaps any comma for a dot, because the default locale may
        // use a comma and BigDecimal only parses a dot. For example, a total of 12.5 becomes
        // "12.50" (or "12,50" and then "12.50"), times 100 gives 1250 cents.
        String amount = String.format("%.2f", total).replace(",", ".");
        BigDecimal totalDigits = (new BigDecimal(amount)).multiply(new BigDecimal(100.0));
        // intValue drops any fraction. After rounding to two decimals, multiplying by 100 leaves
        // none.
        int amountDigits = totalDigits.intValue();

        // The signature covers, in this order, the timestamp, a fixed account literal, the order
        // number, the amount in cents and the currency, joined by dots. That string is hashed, the
        // configured secret is appended after a dot, and the result is hashed again. The fields
        // and their order must match the TIMESTAMP, ORDER_ID, AMOUNT and CURRENCY values sent
        // below.
        String tmp = todays_date + ".demomerchant." + orderNumber + "." + amountDigits + ".EUR";
        tmp = HashUtils.hash(tmp);
        tmp = tmp + "." + ShopConstants.secret;
        tmp = HashUtils.hash(tmp);

        // A new Volley queue is created on each call. Adding the request to it is what sends the
        // request.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = ShopConstants.hppPayUrl();

        // The hosted-page URL is parsed once. Its full form goes into HPP_POST_DIMENSIONS and its
        // scheme and host into HPP_POST_RESPONSE.
        URI location = null;
        try {
            location = new URI(ShopConstants.hppUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // AMOUNT is sent as the cent string used in the signature. AUTO_SETTLE_FLAG, RETURN_TSS
        // and DCC_ENABLE are sent as "0", and CURRENCY repeats the "EUR" used in the hash.
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("TIMESTAMP", todays_date);
        jsonBody.put("MERCHANT_ID", ShopConstants.merchantId);
        jsonBody.put("ACCOUNT", ShopConstants.account);
        jsonBody.put("AMOUNT", String.valueOf(amountDigits));
        jsonBody.put("ORDER_ID", orderNumber);
        jsonBody.put("SHA1HASH", tmp);
        jsonBody.put("MERCHANT_RESPONSE_URL", "https://testdemomerchant.example/addonpayments/redirect/response");
        jsonBody.put("AUTO_SETTLE_FLAG", "0");
        jsonBody.put("CURRENCY", "EUR");
        // Añadimos versión 2
        jsonBody.put("HPP_VERSION", "2");
        // Idioma
        jsonBody.put("HPP_LANG", "ES");

        // Parámetros opcionales
        jsonBody.put("RETURN_TSS", "0");

        jsonBody.put("DCC_ENABLE", "0");

        jsonBody.put("HPP_POST_DIMENSIONS", location.toString());
        // Only the scheme and host are kept, so the path, query and any port are dropped from this
        // origin value.
        jsonBody.put("HPP_POST_RESPONSE", location.getScheme() + "://" + location.getHost());

        // Serialised once and held in a final local, so that the anonymous request class can
        // return the same bytes from getBody.
        final String requestBody = jsonBody.toString();

        // The response must be JSON with a "hppPayByLink" field. That link is passed as the "url"
        // extra to the web payment screen, whose result code onActivityResult reads under request
        // 2000.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closes the dialog that confirmPurchase showed again just before calling this
                // method.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // If the body is not JSON or lacks the link, the exception is only logged. The
                // dialog is already closed, and no payment screen opens.
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String redirectUrl = jsonResponse.getString("hppPayByLink");
                    Intent intent = new Intent();
                    intent.setClass(CartConfirmActivity.this, DetailWebPayment.class);
                    intent.putExtra("url", redirectUrl);
                    startActivityForResult(intent, 2000);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Any Volley failure, including a timeout or a non-2xx status, restores the quote
            // through restoreCart2, which also marks the screen's result as 3.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                restoreCart2();
            }
        }) {
            // Overriding getBody makes Volley send the JSON text as UTF-8 bytes instead of
            // encoding form parameters.
            @Override
            public byte[] getBody() {
                return requestBody.getBytes(StandardCharsets.UTF_8);
            }

            // Adds the JSON content type as a request header alongside the body.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                }
                return super.parseNetworkResponse(response);
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Parses the street-type list and then starts loadAddresses. This chaining makes sure the
     * addresses are matched against a filled viaTypes list.
     */
    private Callback<Response> viaCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            // Skips all work once the screen is closing, so no views are touched after finish.
            if (isFinishing()) return;
            String resp = CommonUtils.readTypedInput(result.getBody());
            try {
                JSONObject obj = new JSONObject(resp);
                // "result" is read with getString and then parsed. Android's org.json turns a
                // nested array into its text, so this works whether the server sends an array or a
                // JSON string.
                JSONArray arraySlots = new JSONArray(obj.getString("result"));
                for (int i = 0; i < arraySlots.length(); i++) {
                    final JSONObject objSlot = arraySlots.getJSONObject(i);
                    String id = objSlot.getString("id");
                    String type = objSlot.getString("type");
                    String title = objSlot.getString("title");
                    viaTypes.add(new Via(id, type, title));
                }
                // Reached only when every entry parsed. A JSONException leaves the address list
                // unloaded from the server.
                loadAddresses();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        // Only a 403 status has an effect (logout). The body is read but not used, and other
        // statuses only close the dialog.
        @Override
        public void failure(RetrofitError error) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (error != null && error.getResponse() != null) {
                CommonUtils.readTypedInput(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(CartConfirmActivity.this);
                }
            }

        }
    };


    public void onResponse(ResponseWrapper responseWrapper) {

        responseWrapper.getData().toString();
    }


    /**
     * Asks the server to generate an invoice for the given order number. The reply only closes the
     * dialog, whether it succeeds or fails. It is called after a completed order when the invoice
     * checkbox is ticked.
     */
    public void generateInvoice2(String orderNumber) {

        progressDialog.setMessage(getString(R.string.add_address_message_3));
        progressDialog.setCancelable(false);
        progressDialog.show();

        ShopApiClient.getCartApi(getApplicationContext()).generateInvoice(user.getToken(), orderNumber, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                if (isFinishing()) return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }


    /**
     * Called from onCreate, before any server data arrives. It fills the address texts from the
     * caller's JSON but does not set deliverySelected or invoiceSelected, so the confirm button
     * stays disabled until the server accepts an address. A missing extra makes Gson return null,
     * and neither text changes.
     */
    private void loadAddreses() {
        addressesJson = getIntent().getStringExtra("json_addreses");
        Type type = new TypeToken<ArrayList<AddressCustomer>>() {}.getType();
        this.addresses = new Gson().fromJson(addressesJson, type);

        // If several addresses carry a default flag, the loop leaves the last one's text in place.
        boolean shippingDefault = false, billingDefault = false;

        if (this.addresses != null && this.addresses.size() != 0) {
            for (int i = 0; i < this.addresses.size(); i++) {
                AddressCustomer addressCustomer = this.addresses.get(i);
                if (addressCustomer.isDefaultShipping()) {
                    mTextAddressDelivery.setText(addressCustomer.detailAddress());
                    shippingDefault = true;
                }
                if (addressCustomer.isDefaultBilling()) {
                    mTextAddressInvoice.setText(addressCustomer.detailAddress());
                    billingDefault = true;
                }
            }
        }
        // The "no default address" placeholder is shown only when the list is non-empty but has no
        // matching default. An empty or null list leaves the layout's own text.
        if (this.addresses != null && this.addresses.size() != 0) {
            if (!shippingDefault) {
                mTextAddressDelivery.setText(R.string.no_has_address_default);
            }
            if (!billingDefault) {
                mTextAddressInvoice.setText(R.string.no_has_address_default);
            }
        }

    }


    /**
     * Fetches the customer's addresses for the cart customer id stored in ShopConstants and
     * rebuilds the addresses list. For each default address it calls setShippingAddress3 or
     * setBillingAddress2, which post the choice to the server and mark it selected on success. It
     * finishes by redrawing the picker rows.
     */
    public void loadAddresses() {

        ShopApiClient.getAccountApi(getApplicationContext()).getAddreses(user.getToken(),
                ShopConstants.customerId, new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {

                        if (isFinishing()) return;
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        String resp = CommonUtils.readTypedInput(result.getBody());

                        // The list is cleared before parsing so that it mirrors the server
                        // exactly. Addresses deleted on the server disappear from the picker.
                        addresses.clear();

                        try {

                            JSONObject obj = new JSONObject(resp);
                            // Fields read with getString are required: a missing key throws and
                            // stops the whole loop, keeping only the addresses added so far. The
                            // via, number and NIF fields use opt calls, so they may be absent.
                            JSONArray arrayAddr = obj.getJSONArray("result");
                            for (int i = 0; i < arrayAddr.length(); i++) {

                                JSONObject objAddr = arrayAddr.getJSONObject(i);

                                AddressCustomer address = new AddressCustomer();
                                address.setId(objAddr.getString("id"));
                                address.setCompany(objAddr.getString("company"));
                                address.setPostCode(objAddr.getString("postcode"));
                                address.setCity(objAddr.getString("city"));
                                address.setFirstName(objAddr.getString("firstname"));
                                address.setLastName(objAddr.getString("lastname"));
                                address.setTelephone(objAddr.getString("telephone"));
                                address.setStreetName(objAddr.getString("street"));
                                address.setEmail(objAddr.getString("email"));
                                address.setRegion(objAddr.getString("region"));
                                address.setRegion(objAddr.getString("region"));
                                address.setRegionId(objAddr.getString("region_id"));
                                address.setRegionCode(objAddr.getString("region_code"));
                                address.setCountryId(objAddr.getString("country_id"));
                                // A missing flag reads as false, so such an address is never
                                // auto-selected.
                                address.setDefaultShipping(objAddr.optBoolean("default_shipping"));
                                address.setDefaultBilling(objAddr.optBoolean("default_billing"));
                                address.setVia_id(objAddr.optString("via_tipo"));
                                address.setVia_number(objAddr.optString("via_numero"));
                                address.setNif(objAddr.optString("nif"));

                                // Finds the via title with the same id by linear search; the first
                                // match wins. The title is lowercased and then normalised. When no
                                // id matches, the via name stays unset.
                                if (address.getVia_id() != null) {
                                    for (int j = 0; j < viaTypes.size(); j++) {
                                        Via via = viaTypes.get(j);
                                        if (via.getId().equals(address.getVia_id())) {
                                            address.setVia_name(TextNormalizer.normalize(via.getTitle().toLowerCase()));
                                            break;
                                        }
                                    }
                                }

                                // Each default address starts its own save request, which shows
                                // the shared dialog. If applying an address throws, that address
                                // is left out of the list.
                                try {
                                    if (address.isDefaultShipping()) {
                                        setShippingAddress3(address);
                                    }
                                    if (address.isDefaultBilling()) {
                                        setBillingAddress2(address);
                                    }
                                    addresses.add(address);
                                } catch (Exception e) {
                                    // errors while applying an address are ignored
                                }



                            }

                            // An empty server list replaces both texts with the "no addresses"
                            // message.
                            if (addresses.size() == 0) {
                                mTextAddressDelivery.setText(R.string.no_has_addresses);
                                mTextAddressInvoice.setText(R.string.no_has_addresses);
                            }

                            // Uses the stored addressType, so a picker that is open while the list
                            // reloads keeps showing the same buttons.
                            showAddresses(addresses, addressType);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A 404 is treated as "customer has no addresses". It clears the list and
                        // both selections and hides the sheet. The confirm button is not updated
                        // here.
                        if (error != null && error.getResponse() != null) {
                            if (error.getResponse().getStatus() == 403) {
                                CommonUtils.logout(CartConfirmActivity.this);
                            } else if (error.getResponse().getStatus() == 500) {
                                //Error servidor
                                CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                        getResources().getString(R.string.msg_error_internal));

                            } else if (error.getResponse().getStatus() == 404) {
                                addresses.clear();
                                mTextAddressDelivery.setText(R.string.no_has_addresses);
                                mTextAddressInvoice.setText(R.string.no_has_addresses);
                                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                                deliverySelected = false;
                                invoiceSelected = false;
                            }
                        }
                    }
                });
    }


    /**
     * Creates a new server cart and stores its quote id and customer id in the static
     * ShopConstants fields. Later requests such as restoreCart2, deleteAddress and loadAddresses
     * read those fields. It then replaces the local cart table with the returned items.
     */
    public void createCart2() {

        progressDialog.setMessage(getString(R.string.create_cart_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        ShopApiClient.getCartApi(getApplicationContext()).createCart(user.getToken(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                if (isFinishing()) return;

                String resp = CommonUtils.readTypedInput(result.getBody());
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(resp);
                    String quote_id = obj.getString("id");
                    String customer_id = obj.getJSONObject("customer").getString("id");
                    // These static ids are shared state: any later request that sends them uses
                    // the values set here.
                    ShopConstants.cartId = quote_id;
                    ShopConstants.customerId = customer_id;

                    JSONArray arrayItems = obj.getJSONArray("items");
                    // Runs on the calling thread before the insert is queued, so the old rows are
                    // gone before the new ones are written.
                    ShopDatabase.getInstance().getCartItemDao().deleteAll();
                    List<CartItem> listCart = new ArrayList<>();

                    for (int i = 0; i < arrayItems.length(); i++) {

                        JSONObject objItems = arrayItems.getJSONObject(i);

                        CartItem item = new CartItem();
                        int id = objItems.getInt("item_id");
                        String sku = objItems.getString("sku");
                        Double price = objItems.getDouble("price");
                        int qty = objItems.getInt("qty");
                        String title = objItems.getString("name");
                        String product_type = objItems.optString("product_type");
                        String quote_item_id = objItems.optString("quote_id");

                        // The product block is optional. Substituting an empty object lets the opt
                        // reads below return their defaults instead of failing.
                        JSONObject objProduct = objItems.optJSONObject("product");
                        if (objProduct == null) objProduct = new JSONObject();
                        JSONArray arrayImages = objProduct.optJSONArray("images");
                        // Only the first image of the product is stored on the cart item.
                        if (arrayImages != null && arrayImages.length() != 0) {
                            item.setImage(arrayImages.getString(0));
                        }

                        boolean hasOptions = objProduct.optBoolean("hasOptions");
                        item.setHasOptions(hasOptions);


                        item.setId(id);
                        item.setSku(sku);
                        item.setPrice(price);
                        item.setQty(qty);
                        item.setName(title);
                        item.setProduct_type(product_type);
                        item.setQuote_id(quote_item_id);

                        // The item's own options carry value ids. The list is attached only when
                        // the response has at least one option.
                        List<OptionProduct> listOptions = new ArrayList<>();
                        JSONArray arrayOptions = objItems.optJSONArray("options");
                        if (arrayOptions != null && arrayOptions.length() != 0) {

                            for (int j = 0; j < arrayOptions.length(); j++) {
                                JSONObject objOption = arrayOptions.getJSONObject(j);
                                OptionProduct option = new OptionProduct();
                                option.setOption_id(objOption.getString("option_id"));
                                option.setOption_id_value(objOption.getString("option_value"));

                                listOptions.add(option);
                            }
                            item.setmListOptions(listOptions);
                        }

                        listCart.add(item);

                        //->Load options
                        JSONArray arrayOptionsFree = objProduct.optJSONArray("options");
                        if (arrayOptionsFree != null && arrayOptionsFree.length() != 0) {

                            for (int j = 0; j < arrayOptionsFree.length(); j++) {
                                JSONObject objOptionTag = arrayOptionsFree.getJSONObject(j);
                                JSONArray arrayValueOption = objOptionTag.getJSONArray("values");

                                for (int k = 0; k < arrayValueOption.length(); k++) {
                                    JSONObject objValue = arrayValueOption.getJSONObject(k);
                                    OptionProduct op = new OptionProduct();
                                    op.setOption_id(objOptionTag.getString("option_id"));
                                    op.setTitle(objValue.getString("title"));

                                    for (int l = 0; l < item.getmListOptions().size(); l++) {
                                        if (item.getmListOptions().get(l).getOption_id_value().equals(objValue.getString("option_id"))) {
                                            item.getmListOptions().get(l).setOption_id_value(objValue.getString("title"));
                                            break;
                                        }
                                    }


                                }
                            }
                        }
                    }



                    // The insert runs on the database's query executor so that no database write
                    // happens on the UI thread. listCart is captured as it stands when the parse
                    // loop finishes.
                    ShopDatabase.getInstance().getQueryExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            ShopDatabase.getInstance().getCartItemDao().insertAll(listCart);
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A 403 logs out only if the error body parses as JSON; a non-JSON body is just
                // logged.
                if (error != null && error.getResponse() != null) {
                    String result = CommonUtils.readTypedInput(error.getResponse().getBody());
                    try {
                        new JSONObject(result);
                        if (error.getResponse().getStatus() == 403) {
                            CommonUtils.logout(CartConfirmActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Fetches the cart totals and updates total and the total label from the "grand_total"
     * segment. It runs at startup and again after the server accepts a shipping address.
     */
    public void loadTotal() {

        ShopApiClient.getCartApi(getApplicationContext()).getTotal(user.getToken(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                if (isFinishing()) return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                String resp = CommonUtils.readTypedInput(result.getBody());
                try {
                    JSONObject obj = new JSONObject(resp);
                    JSONArray arrayTotals = obj.getJSONObject("result").getJSONArray("total_segments");
                    List<TotalSegment> listTotal = new ArrayList<>();

                    for (int i = 0; i < arrayTotals.length(); i++) {

                        JSONObject objSegment = arrayTotals.getJSONObject(i);
                        TotalSegment segment = new TotalSegment();
                        String code = objSegment.getString("code");
                        String title_seg = objSegment.getString("title");
                        // optDouble returns NaN for a missing value. NaN is kept out of the
                        // segment but is still assigned to total when the code is "grand_total".
                        Double value = objSegment.optDouble("value");
                        segment.setCode(code);
                        if (code.equals("grand_total")) {
                            total = value;
                            // For example, a grand total of 23.456 is shown as the total label
                            // followed by "23.46" (with the locale's decimal sign) and the euro
                            // sign.
                            mTextLabelTotalCart.setText(getResources().getString(R.string.label_total) +
                                    String.format("%.2f", total) + "\u20ac");
                        }
                        segment.setTitle(title_seg);
                        if (!value.isNaN()) {
                            segment.setValue(value);
                        }

                        listTotal.add(segment);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A 403 logs out, a 500 shows the generic error, and a 404 shows the server's
                // message. Other statuses are ignored.
                if (error != null && error.getResponse() != null) {
                    String result = CommonUtils.readTypedInput(error.getResponse().getBody());
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (error.getResponse().getStatus() == 403) {
                            CommonUtils.logout(CartConfirmActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                    getResources().getString(R.string.msg_error_internal));
                        } else if (error.getResponse().getStatus() == 404) {
                            CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                    obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Rebuilds one row per address in the bottom sheet. The type "delivery" shows only the
     * delivery select button and "billing" shows only the invoice one; any other type leaves both
     * as the layout defines them. Rows for the currently selected delivery or invoice address also
     * hide the remove icon, whatever the type.
     */
    public void showAddresses(ArrayList<AddressCustomer> addreses, String type) {


        // Old rows are removed first, so repeated calls never stack duplicates.
        mLayoutAddreses.removeAllViews();

        for (int i = 0; i < addreses.size(); i++) {

            final AddressCustomer address = addreses.get(i);

            LayoutInflater layoutInflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row's root layout parameters are not applied until
            // addView attaches it.
            LinearLayout mLayoutItemAddress = (LinearLayout) layoutInflater.
                    inflate(R.layout.item_address_cart,
                            null);

            TextView mTextFullAddress = mLayoutItemAddress.findViewById(R.id.textFullAddress);
            mTextFullAddress.setText(address.detailAddress());

            Button mButtonSelectAddressDelivery = mLayoutItemAddress.findViewById(R.id.buttonSelectAddressDelivery);
            mButtonSelectAddressDelivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click guard runs before the action, so a rapid double tap does not fire
                    // two save requests.
                    CommonUtils.clickGuard.debounceClick(v);
                    mTextAddressDelivery.setText(address.detailAddress());
                    // The text changes at once, but deliverySelected only becomes true when
                    // setShippingAddress3 gets a success from the server.
                    setShippingAddress3(address);
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });

            Button mButtonSelectAddressInvoice = mLayoutItemAddress.findViewById(R.id.buttonSelectAddressInvoice);
            mButtonSelectAddressInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.clickGuard.debounceClick(v);
                    mTextAddressInvoice.setText(address.detailAddress());
                    setBillingAddress2(address);
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });

            ImageView mImageRemoveAddrees = mLayoutItemAddress.findViewById(R.id.imageRemoveAddrees);
            mImageRemoveAddrees.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.clickGuard.debounceClick(v);
                    deleteAddress(address);
                }
            });

            if (type.equals("delivery")) {
                mButtonSelectAddressInvoice.setVisibility(View.GONE);
                mButtonSelectAddressDelivery.setVisibility(View.VISIBLE);
            } else if (type.equals("billing")) {
                mButtonSelectAddressInvoice.setVisibility(View.VISIBLE);
                mButtonSelectAddressDelivery.setVisibility(View.GONE);
            }

            // The address in use cannot be deleted from here, because its remove icon is hidden.
            // The scroll back to the top is delayed 200 ms so that it runs after the new rows are
            // laid out.
            if (deliveryAddress != null && deliveryAddress.getId().equals(address.getId())) {
                mButtonSelectAddressDelivery.setVisibility(View.GONE);
                mImageRemoveAddrees.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollViewBottomSheet.smoothScrollTo(0, 0);
                    }
                }, 200L);
            }

            // The same rule applies to the invoice address. A row used for both roles has both
            // buttons and its remove icon hidden, and it posts two scrolls.
            if (invoiceAddress != null && invoiceAddress.getId().equals(address.getId())) {
                mButtonSelectAddressInvoice.setVisibility(View.GONE);
                mImageRemoveAddrees.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollViewBottomSheet.smoothScrollTo(0, 0);
                    }
                }, 200L);
            }

            ImageView mImageEditAddreses = mLayoutItemAddress.findViewById(R.id.imageEditAddreses);
            // Editing opens the same add-address screen with this address as JSON, using request
            // 3000. The list then reloads the same way as after adding an address.
            mImageEditAddreses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    CommonUtils.clickGuard.debounceClick(v);
                    Intent intent = new Intent();
                    intent.setClass(CartConfirmActivity.this, AddAddressActivity.class);
                    intent.putExtra("json_address", new Gson().toJson(address));
                    startActivityForResult(intent, 3000);
                }
            });

            mLayoutAddreses.addView(mLayoutItemAddress);
        }
    }


    /**
     * Sends the address id and the stored customer id to the server. On success it clears
     * whichever selection used that address, refreshes the button state and reloads the list from
     * the server.
     */
    public void deleteAddress(AddressCustomer addressCustomer) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("id", addressCustomer.getId());
        data.put("customer_id", ShopConstants.customerId);

        progressDialog.setMessage(getString(R.string.process_delete_address));
        progressDialog.setCancelable(false);
        progressDialog.show();

        ShopApiClient.getAccountApi(getApplicationContext()).removeAddress(user.getToken(), data,
                new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {

                        if (isFinishing()) return;
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        // The address is matched by id, not by object identity, because
                        // loadAddresses creates new objects on each reload.
                        if (deliveryAddress != null && addressCustomer.getId().equals(deliveryAddress.getId())) {
                            mTextAddressDelivery.setText(getResources().getString(R.string.no_has_address_default));
                            deliverySelected = false;
                        }
                        if (invoiceAddress != null && addressCustomer.getId().equals(invoiceAddress.getId())) {
                            mTextAddressInvoice.setText(getResources().getString(R.string.no_has_address_default));
                            invoiceSelected = false;
                        }
                        updateConfirmButton();
                        loadAddresses();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (error != null && error.getResponse() != null) {
                            String result = CommonUtils.readTypedInput(error.getResponse().getBody());
                            try {
                                JSONObject obj = new JSONObject(result);
                                if (error.getResponse().getStatus() == 403) {
                                    CommonUtils.logout(CartConfirmActivity.this);
                                } else if (error.getResponse().getStatus() == 500) {
                                    CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                            getResources().getString(R.string.msg_error_internal));
                                } else if (error.getResponse().getStatus() == 404) {
                                    CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                            obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Marks the screen's result as 3 first, so the caller sees that code whenever the screen
     * finishes later. It then asks the server to restore the quote for the stored customer and
     * cart ids. On success it calls createCart2 so the local cart matches the server again.
     */
    private void restoreCart2() {

        setResult(3);
        HashMap<String, Object> data = new HashMap<>();
        data.put("customer_id", ShopConstants.customerId);
        data.put("quote_id", ShopConstants.cartId);

        progressDialog.setMessage(getString(R.string.restore_cart_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        ShopApiClient.getCartApi(getApplicationContext()).restoreCart(user.getToken(), data, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                if (isFinishing()) return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                createCart2();
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (error != null && error.getResponse() != null) {
                    String result = CommonUtils.readTypedInput(error.getResponse().getBody());
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (error.getResponse().getStatus() == 403) {
                            CommonUtils.logout(CartConfirmActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                    getResources().getString(R.string.msg_error_internal));
                        } else if (error.getResponse().getStatus() == 404) {
                            CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                    obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Posts the chosen id as the cart's billing address. Only after success does it record the
     * address, set invoiceSelected and re-check the confirm button. Unlike the shipping call, it
     * does not reload the totals.
     */
    public void setBillingAddress2(AddressCustomer addressCustomer) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("id", addressCustomer.getId());

        progressDialog.setMessage(getString(R.string.saving_address));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // On failure nothing is recorded: the previous invoice address and flag stay as they were.
        ShopApiClient.getCartApi(getApplicationContext()).setBillingAddress(user.getToken(), data, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                if (isFinishing()) return;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                invoiceSelected = true;
                invoiceAddress = addressCustomer;
                mTextAddressInvoice.setText(addressCustomer.detailAddress());
                updateConfirmButton();
            }

            @Override
            public void failure(RetrofitError error) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (error != null && error.getResponse() != null) {
                    String result = CommonUtils.readTypedInput(error.getResponse().getBody());
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (error.getResponse().getStatus() == 403) {
                            CommonUtils.logout(CartConfirmActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                    getResources().getString(R.string.msg_error_internal));
                        } else if (error.getResponse().getStatus() == 404) {
                            CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                    obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Posts the chosen id as the cart's shipping address. After success it records the address,
     * reloads the totals through loadTotal, and re-checks the confirm button.
     */
    public void setShippingAddress3(AddressCustomer addressCustomer) {

        HashMap<String, Object> data = new HashMap<>();
        data.put("id", addressCustomer.getId());

        progressDialog.setMessage(getString(R.string.saving_shipping_address));
        progressDialog.setCancelable(false);
        progressDialog.show();

        ShopApiClient.getCartApi(getApplicationContext()).setShippingAddress(user.getToken(), data,
                new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        if (isFinishing()) return;
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        deliverySelected = true;
                        deliveryAddress = addressCustomer;
                        mTextAddressDelivery.setText(addressCustomer.detailAddress());
                        // The totals are fetched again after every accepted shipping address, so
                        // the label and total follow the chosen address.
                        loadTotal();
                        updateConfirmButton();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (error != null && error.getResponse() != null) {
                            String result = CommonUtils.readTypedInput(error.getResponse().getBody());
                            try {
                                JSONObject obj = new JSONObject(result);
                                if (error.getResponse().getStatus() == 403) {
                                    CommonUtils.logout(CartConfirmActivity.this);
                                } else if (error.getResponse().getStatus() == 500) {
                                    CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                            getResources().getString(R.string.msg_error_internal));
                                } else if (error.getResponse().getStatus() == 404) {
                                    CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                            obj.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


    }


    /**
     * Routes through onBackPressed, so an open sheet closes before the screen finishes.
     */
    @OnClick(R.id.backImage)
    public void goBack(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        onBackPressed();
    }

    /**
     * Does nothing when no delivery address has been accepted. Otherwise it checks the delivery
     * postcode with the server first, and only after that check succeeds does it validate the form
     * and place the order.
     */
    @OnClick(R.id.buttonConfirmPurchase)
    public void confirmPurchase(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        if (deliveryAddress != null) {
            progressDialog.setMessage(getString(R.string.check_zip_code));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ShopApiClient.getAccountApi(getApplicationContext()).checkZipCode(user.getToken(),
                    deliveryAddress.getPostCode(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {

                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();

                            // After the postcode passes, checks run in this order: network,
                            // payment method, date text, delivery flag, invoice flag. The first
                            // one that fails shows a snackbar and stops.
                            if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

                                if (paymentMethod.equals("")) {
                                    CommonUtils.showSnackbar(CartConfirmActivity.this, getString(R.string.no_has_payment_method));
                                } else if (mTextDateDelivery.getText().toString().trim().isEmpty()) {
                                    CommonUtils.showSnackbar(CartConfirmActivity.this, getString(R.string.msg_required_field_delivery_date));
                                } else if (!deliverySelected) {
                                    CommonUtils.showSnackbar(CartConfirmActivity.this, getString(R.string.no_has_address_delivery_2));
                                } else if (!invoiceSelected) {
                                    CommonUtils.showSnackbar(CartConfirmActivity.this, getString(R.string.no_has_address_invoice));
                                } else {

                                    // "invoice" is sent as a boolean. Notes are trimmed and sent
                                    // only when not blank, so a notes field with only spaces adds
                                    // no key.
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("pay_method", paymentMethod);
                                    params.put("slot_date", deliveryDate);
                                    params.put("slot_value", deliveryHour);
                                    params.put("invoice", mCheckInvoice.isChecked());

                                    if (!mEditDeliveryNotes.getText().toString().trim().isEmpty()) {
                                        params.put("slot_notes", mEditDeliveryNotes.getText().toString().trim());
                                    }


                                    progressDialog.setMessage(getString(R.string.placing_order));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    ShopApiClient.getCartApi(getApplicationContext()).placeOrder(user.getToken(),
                                            params, new Callback<Response>() {
                                                @Override
                                                public void success(Response result, Response response) {
                                                    if (isFinishing()) return;
                                                    if (progressDialog != null && progressDialog.isShowing())
                                                        progressDialog.dismiss();

                                                    String resp = CommonUtils.readTypedInput(result.getBody());
                                                    try {
                                                        JSONObject obj = new JSONObject(resp);
                                                        // A "result" object means the order was created. Its
                                                        // order number sits under "pedido" inside a nested
                                                        // object with the same key.
                                                        JSONObject objResult = obj.optJSONObject("result");
                                                        if (objResult != null) {

                                                            // For the gateway method, the dialog is shown again
                                                            // and the order number is stored in orderId for the
                                                            // request-2000 result, then the payment request is
                                                            // built. Any JSONException from it lands in the
                                                            // catch below.
                                                            if (paymentMethod.equals("addonpayments")) {
                                                                String orderNumber = objResult.getJSONObject("pedido").getString("pedido");
                                                                progressDialog.setMessage(getString(R.string.placing_order));
                                                                progressDialog.setCancelable(false);
                                                                progressDialog.show();
                                                                orderId = orderNumber;
                                                                startAddonPayment(orderNumber);
                                                            } else {

                                                                // Caso no sea pasarela de pago
                                                                String orderNumber = objResult.getJSONObject("pedido").getString("pedido");
                                                                // Any other method completes the order right away:
                                                                // it requests an invoice if the box is ticked,
                                                                // clears the stored coupon-selection preference, and
                                                                // shows the success dialog.
                                                                if (mCheckInvoice.isChecked()) {
                                                                    generateInvoice2(orderNumber);
                                                                }
                                                                PreferenceHelper.putString(getApplicationContext(), "pref_arra_coupons_selected", "");

                                                                CommonUtils.showResultDialog(CartConfirmActivity.this, getApplicationContext(), getString(R.string.success), getString(R.string.msg_order_complete));
                                                            }
                                                        } else {

                                                            // With no "result" and a status of 204, the message
                                                            // is shown and, one second later, the screen
                                                            // finishes with result 1. Any other status without a
                                                            // result does nothing.
                                                            if (obj.getInt("status") == 204) {
                                                                CommonUtils.showSnackbar(CartConfirmActivity.this,
                                                                        obj.getString("message"));
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        setResult(1);
                                                                        finish();
                                                                    }
                                                                }, 1000L);
                                                            }
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    if (progressDialog != null && progressDialog.isShowing())
                                                        progressDialog.dismiss();
                                                    if (error != null && error.getResponse() != null) {
                                                        String result = CommonUtils.readTypedInput(error.getResponse().getBody());
                                                        try {
                                                            JSONObject obj = new JSONObject(result);
                                                            if (error.getResponse().getStatus() == 403) {
                                                                CommonUtils.logout(CartConfirmActivity.this);
                                                            } else if (error.getResponse().getStatus() == 500) {
                                                                CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                                                        getResources().getString(R.string.msg_error_internal));
                                                            } else if (error.getResponse().getStatus() == 404) {
                                                                CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                                                        obj.getString("message"));
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });
                                }

                            } else {
                                CommonUtils.showSnackbar(CartConfirmActivity.this, getResources().getString(R.string.msg_not_connect_internet));
                            }


                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Any status other than 403 or 500 shows the server's message, which
                            // makes a 404 for an unserved postcode visible to the user. This
                            // handler closes the dialog after handling the error, not before.
                            if (error != null && error.getResponse() != null) {
                                String result = CommonUtils.readTypedInput(error.getResponse().getBody());
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    if (error.getResponse().getStatus() == 403) {
                                        CommonUtils.logout(CartConfirmActivity.this);
                                    } else if (error.getResponse().getStatus() == 500) {
                                        CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                                getResources().getString(R.string.msg_error_internal));
                                    } else {
                                        CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                                obj.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Both "new address" rows open the same screen with request 3000. On result 1,
     * onActivityResult reloads the list.
     */
    @OnClick(R.id.layoutNewAddressDelivery)
    public void addAddressDelivery(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        Intent intent = new Intent();
        intent.setClass(CartConfirmActivity.this, AddAddressActivity.class);
        startActivityForResult(intent, 3000);
    }

    @OnClick(R.id.layoutNewAddressInvoice)
    public void addAddressInvoice(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        Intent intent = new Intent();
        intent.setClass(CartConfirmActivity.this, AddAddressActivity.class);
        startActivityForResult(intent, 3000);
    }

    /**
     * Does nothing when there are no addresses. Otherwise it sets the header, expands the sheet,
     * stores the mode in addressType and redraws the rows with only delivery buttons.
     */
    @OnClick(R.id.textAddressDelivery)
    public void selectAddressDelivery(View v) {
        CommonUtils.clickGuard.debounceClick(v);

        if (addresses != null && addresses.size() != 0) {
            mLabelHeaderBottomSheet.setText(getResources().getString(R.string.labelSelectAddressDelivery));
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            addressType = "delivery";
            showAddresses(addresses, "delivery");
        }
    }

    /**
     * The same as the delivery picker, but it switches the rows to the invoice select buttons.
     */
    @OnClick(R.id.textAddressInvoice)
    public void selectAddressInvoice(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        if (addresses != null && addresses.size() != 0) {
            mLabelHeaderBottomSheet.setText(getResources().getString(R.string.labelSelectAddressInvoice));
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            addressType = "billing";
            showAddresses(addresses, "billing");
        }
    }

    /**
     * The chosen slot comes back in onActivityResult under request 1000 with result code 1.
     */
    @OnClick(R.id.textDateDelivery)
    public void selectDateDelivery(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        Intent intent = new Intent();
        intent.setClass(CartConfirmActivity.this, DateDeliveryActivity.class);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1000 with result 1 stores the date and hour slots and shows them as the
        // formatted date, a space, and the hour. Replacing the placeholder text is what allows
        // updateConfirmButton to enable the button.
        if (requestCode == 1000) {

            if (resultCode == 1) {
                // With result code 1 the returned Intent is read without a null check, so the date
                // screen must always supply it.
                deliveryDate = data.getStringExtra("dateSlot");
                deliveryHour = data.getStringExtra("hourSlot");
                mTextDateDelivery.setText(CommonUtils.formatDate(deliveryDate) + " " + deliveryHour);
                updateConfirmButton();
            }
        } else if (requestCode == 2000) {
            // From the payment screen, result 1 finishes the order the same way as a non-gateway
            // method, using the stored orderId. Result 2 restores the cart. Any other code changes
            // nothing.
            if (resultCode == 1) {

                if (mCheckInvoice.isChecked()) {
                    generateInvoice2(orderId);
                }
                PreferenceHelper.putString(getApplicationContext(), "pref_arra_coupons_selected", "");

                CommonUtils.showResultDialog(CartConfirmActivity.this, getApplicationContext(), getString(R.string.success), getString(R.string.msg_order_complete));

            } else if (resultCode == 2) {
                restoreCart2();
            }
        } else if (requestCode == 3000) {
            // After an address is added or edited, texts for roles that are still unselected show
            // the "no default" placeholder, and then the list is fetched again. That reload may
            // auto-select new default addresses.
            if (resultCode == 1) {

                if (!deliverySelected) {
                    mTextAddressDelivery.setText(R.string.no_has_address_default);
                }
                if (!invoiceSelected) {
                    mTextAddressInvoice.setText(R.string.no_has_address_default);
                }

                loadAddresses();
            }
        }
    }

    /**
     * A hidden or collapsed sheet lets back finish the screen; any other state only hides the
     * sheet. For example, from an expanded picker the first back press hides it and the second
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        //bottomSheet
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN || bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED)
            finish();
        else
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * The order matters: the layout is set and views are bound before loadAddreses writes to them,
     * and the dialog is created before initViews starts requests whose callbacks use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_confirm);

        ButterKnife.bind(CartConfirmActivity.this);

        progressDialog = new ProgressDialog(CartConfirmActivity.this);

        loadAddreses();
        initViews();
    }

    private void initViews() {
        typeface = ResourcesCompat.getFont(this, R.font.opensanscondlight);
        // The behaviour is taken from the sheet inside the coordinator and starts hidden, so the
        // screen opens with no picker showing.
        bottomSheet = BottomSheetBehavior.from(mCoordinatorLayout.findViewById(R.id.bottom_sheet));
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        // On every state change, the sheet is asked to relayout and the behaviour lays it out
        // again inside the coordinator, with layout direction 0.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // react to state change
                CartConfirmActivity.this.mBottomSheet.requestLayout();
                CartConfirmActivity.this.bottomSheet.onLayoutChild(CartConfirmActivity.this.mCoordinatorLayout,
                        CartConfirmActivity.this.mBottomSheet, 0);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        // A ColorStateList picks the first row whose states all match. Because the enabled row
        // comes first, any enabled view gets the first color before the checked row is considered.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                Color.parseColor("#212020"),
                Color.parseColor("#ED1C24")};

        ColorStateList myList = new ColorStateList(states, colors);

        // Must be read before the requests below, since each one passes this user's token.
        user = CommonUtils.getSavedUser(CartConfirmActivity.this.getApplicationContext());
        // When offline, no totals, addresses or payment methods load. The screen keeps the
        // intent's address texts, and the confirm button stays disabled with no method to choose.
        if (CommonUtils.isNetworkAvailable(CartConfirmActivity.this.getApplicationContext())) {

            // The via types are requested first, and their callback starts loadAddresses. The
            // totals and payment-method requests run in parallel with it.
            ApiClient.getInstance(CartConfirmActivity.this.getApplicationContext()).getViaType(user.getToken(), viaCallback); //-> Precarga tipos via

            loadTotal();

            ShopApiClient.getAccountApi(getApplicationContext()).getPaymentMethods(user.getToken(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    if (isFinishing()) return;
                    String resp = CommonUtils.readTypedInput(result.getBody());
                    try {

                        // The payment-method response is a top-level JSON array. Each entry
                        // becomes a radio button whose tag holds the method code, except entries
                        // with the code "paypal_express", which are skipped.
                        JSONArray arrayMethods = new JSONArray(resp);

                        for (int i = 0; i < arrayMethods.length(); i++) {

                            JSONObject objMethod = arrayMethods.getJSONObject(i);

                            final String code = objMethod.getString("code");
                            final String title = objMethod.getString("title");

                            if (!code.equals("paypal_express")) {
                                final RadioButton rBtn = new RadioButton(CartConfirmActivity.this);
                                // Each button is full width and 48 dp tall, with 8 dp of padding
                                // at the start and 16 dp at the end, converted to whole pixels.
                                rBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxRounded(48)));
                                rBtn.setText(title);
                                rBtn.setTag(code);
                                rBtn.setTextSize(18);
                                rBtn.setPadding(CommonUtils.dpToPxRounded(8), 0, CommonUtils.dpToPxRounded(16), 0);
                                rBtn.setTextColor(getResources().getColor(R.color.main_text_color));
                                rBtn.setTypeface(typeface);

                                // Only a check event writes paymentMethod. The RadioGroup keeps a
                                // single button checked, so the field always holds the code of the
                                // latest choice.
                                rBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked) {
                                            paymentMethod = rBtn.getTag().toString();
                                            updateConfirmButton();
                                        }
                                    }
                                });
                                mRadioGroupPayMethods.addView(rBtn);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The dialog closes whether or not parsing succeeded, so a bad payload leaves
                    // an empty method group without a hanging spinner.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {


                    // A 403 logs out and a 500 shows the generic error. Any other failure leaves
                    // the method group empty, which keeps the confirm button disabled.
                    if (error != null && error.getResponse() != null) {
                        String result = CommonUtils.readTypedInput(error.getResponse().getBody());
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (error.getResponse().getStatus() == 403) {
                                CommonUtils.logout(CartConfirmActivity.this);
                            } else if (error.getResponse().getStatus() == 500) {
                                CommonUtils.showErrorDialog(CartConfirmActivity.this, getApplicationContext(),
                                        getResources().getString(R.string.msg_error_internal));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Wrapping the base context makes every view inflated by this screen pass through ViewPump's
     * interceptors.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


}
