/*
 * Shows one shopping list received as JSON in the launching Intent, loads its products from the
 * server into a RecyclerView, and offers search, barcode scan, rename and convert-to-cart actions.
 * onCreate binds the views, reads the saved user and the list, and then fetches the products.
 * shoppingListCallback refills the shared products list and creates or refreshes the adapter.
 * Search and scan are started with request code 1000, and a RESULT_FIRST_USER reply from either
 * reloads the list. listModified is set by those reloads and by renames, and decides which result
 * code going back reports to the caller.
 */
package es.sydenor.app.core.buylist.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import es.sydenor.app.R;
import es.sydenor.app.core.buylist.adapter.ProductListsAdapter;
import es.sydenor.app.model.BuyList;
import es.sydenor.app.model.Product;
import es.sydenor.app.model.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AdjustEventTokens;
import unnamed.ApiClient;
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import androidx.core.app.ActivityCompat;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;

/**
 * Pantalla detalle de una lista de compra
 */
public class DetailListActivity extends FragmentActivity {

    /**
     * Filled in by DetailListActivity_ViewBinding when ButterKnife.bind runs in onCreate; these
     * are null before that call and after unbind.
     */
    @BindView(R.id.mTitleCategory) public TextView mTitleCategory;
    @BindView(R.id.mTextNameList) public TextView mTextNameList;
    @BindView(R.id.mRecyclerView) public RecyclerView mRecyclerView;

    @BindView(R.id.mLayoutSearch) public LinearLayout mLayoutSearch;
    @BindView(R.id.mLayoutAddToCart) public LinearLayout mLayoutAddToCart;
    @BindView(R.id.mLayoutScan) public LinearLayout mLayoutScan;

    /**
     * A single progress dialog, created in onCreate and reused by every server call on this
     * screen; each callback dismisses it only if it is showing.
     */
    public ProgressDialog progressDialog;
    public Context context;
    public ProductListsAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Session user read in initData; its token is sent with every request made from this screen.
     */
    public User user;
    /**
     * Parsed from the "json_list" extra; rename responses overwrite its id, title and product
     * total in place.
     */
    public BuyList buyList;

    /**
     * The products shown on screen. shoppingListCallback clears and refills this list rather than
     * reassigning it, so the field keeps referring to the list passed to the adapter's
     * constructor.
     */
    public List<Product> products = new ArrayList<>();
    /**
     * Set once products are reloaded or the list is renamed; goBack turns it into the result code.
     */
    public boolean listModified = false;

    /** Marca que la lista ha cambiado e informa al padre en onBackPressed */
    public void markListChanged() {
        listModified = true;
        // Oculta mLayoutAddToCart localmente, sin pedir datos al servidor, cuando la lista queda vacía
        if (products != null && products.size() == 0) {
            mLayoutAddToCart.setVisibility(View.GONE);
        }
    }

    /**
     * Offers to turn the list into a cart; the tap does nothing when buyList is null.
     */
    @OnClick(R.id.mLayoutAddToCart) public void addListFromCart(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        if (buyList != null) showCreateCartDialog(this, buyList.getId());
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @OnClick(R.id.mLayoutSearch) public void searchProducts(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.SEARCH_PRODUCTS));
        Intent i = new Intent();
        i.setClass(this, SearchProductsActivity.class);
        // The list id tells the search screen which list to add to; request code 1000 is the one
        // onActivityResult checks before reloading.
        if (buyList != null) i.putExtra("id_list", buyList.getId());
        startActivityForResult(i,1000);
    }

    @OnClick(R.id.mLayoutScan) public void scanProduct(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        Adjust.trackEvent(new AdjustEvent(AdjustEventTokens.SCAN_PRODUCT));
        // Without camera permission, this tap only asks for it with request code 1 and does not
        // open the scanner.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, 1);

        } else {
            Intent i = new Intent();
            i.setClass(this, ContinuousCaptureActivity.class);
            if (buyList != null) i.putExtra("id_list", buyList.getId());
            // Uses the same request code as search, so a scan session that returns
            // RESULT_FIRST_USER also triggers a reload.
            startActivityForResult(i,1000);
        }
    }

    @OnClick(R.id.backLayout) public void goBack(View v) {
        CommonUtils.ClickGuard.debounceClick(v);
        // RESULT_FIRST_USER tells the caller the list changed (reloaded or renamed);
        // RESULT_CANCELED means nothing on this screen changed it.
        setResult(listModified ? RESULT_FIRST_USER : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through goBack so that both exits report the same result
        // code.
        goBack(null);
    }

    @OnClick(R.id.layoutEditName) public void editNameList(View view){
        CommonUtils.ClickGuard.debounceClick(view);
        showEditNameDialog(this, getApplicationContext());
    }

    /**
     * Builds a rename dialog that cannot be cancelled and is prefilled with the current title.
     * Accept is handled by UpdateNameClickListener, which sends the request; the dialog stays open
     * until a successful response dismisses it.
     */
    public void showEditNameDialog(Activity activity, Context context){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_create_list);

        LinearLayout content = dialog.findViewById(R.id.content);

        EditText mEditListName = dialog.findViewById(R.id.mEditListName);
        mEditListName.setText(buyList.getTitle());
        // Puts the cursor after the existing title; for a nine-letter title it lands at position
        // 9.
        mEditListName.setSelection(buyList.getTitle().length());

        Button mButtonCancel = dialog.findViewById(R.id.mButtonCancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                dialog.dismiss();
            }
        });

        Button mButtonAccept = dialog.findViewById(R.id.mButtonAccept);
        // The listener receives this activity, the field and the dialog so that its callback can
        // update buyList and the name label and then close the dialog.
        mButtonAccept.setOnClickListener(new UpdateNameClickListener(DetailListActivity.this, activity, mEditListName, dialog));

        dialog.show();
    }

    /**
     * Asks for confirmation before turning the list with id idList into a cart; because the dialog
     * cannot be cancelled, only its two buttons close it.
     */
    public void showCreateCartDialog(Activity activity, String idList){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_convert_to_cart);

        LinearLayout content = dialog.findViewById(R.id.content);

        Button mButtonCancel = dialog.findViewById(R.id.mButtonCancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                dialog.dismiss();
            }
        });

        Button mButtonOk = dialog.findViewById(R.id.mButtonOk);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                // Without a connection no request is sent; an error dialog is shown and the
                // confirmation dialog stays open.
                if (CommonUtils.isNetworkAvailable(activity.getApplicationContext())) {
                    progressDialog.setMessage(getString(R.string.creating_cart_from_list));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiClient.getClient(getApplicationContext()).createCartFromList(user.getToken(), idList, new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            // The confirmation dialog closes only on success; after a failure it
                            // stays open for another try or Cancel.
                            dialog.dismiss();
                            if (result != null && result.getBody() != null) {
                                String text = CommonUtils.readTypedInput(result.getBody());
                                try {
                                    JSONObject json = new JSONObject(text);
                                    // Shows the server's "message" text, which optString returns
                                    // as an empty string when the key is absent; a body that
                                    // cannot be parsed only logs the exception.
                                    CommonUtils.showTwoLineDialog(DetailListActivity.this, getApplicationContext(), getString(R.string.list_cart_from_list), json.optString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            if (error != null && error.getResponse() != null) {
                                String text = CommonUtils.readTypedInput(error.getResponse().getBody());
                                // A 403 logs the user out, a 500 shows the generic corrupt-data
                                // text, and any other status shows the server's own "message". A
                                // failure without a response shows nothing.
                                if (error.getResponse().getStatus() == 403) {
                                    CommonUtils.logout(DetailListActivity.this);
                                } else if (error.getResponse().getStatus() == 500){
                                    CommonUtils.showErrorDialog(DetailListActivity.this, getApplicationContext(), getString(R.string.corrupt_data));
                                } else {
                                    try {
                                        JSONObject json = new JSONObject(text);
                                        CommonUtils.showErrorDialog(DetailListActivity.this, getApplicationContext(), json.optString("message"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    CommonUtils.showErrorDialog(activity, getApplicationContext(), activity.getString(R.string.error_no_internet));
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_list_activity);
        // Binding must come before initData, which writes to mTitleCategory and mTextNameList.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        context = this;
        initData();
        // initRecyclerView needs the buyList and user set by initData and the progressDialog
        // created above.
        initRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Search and scan both use request code 1000, and only RESULT_FIRST_USER marks the list
        // modified and reloads it. Offline, the list is marked modified but not reloaded, and no
        // message is shown.
        if (requestCode == 1000 && resultCode == Activity.RESULT_FIRST_USER) {
            listModified = true;
            if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                if (buyList != null) {
                    progressDialog.setMessage(getString(R.string.loading_products));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiClient.getClient(context).getShoppingList(user.getToken(), buyList.getId(), shoppingListCallback);
                }
            }
        }
    }

    /**
     * Static accessors that UpdateNameClickListener and UpdateNameCallback use to reach this
     * activity's state.
     */
    public static User getUser(final DetailListActivity activity) { return activity.user; }
    public static BuyList getBuyList(final DetailListActivity activity) { return activity.buyList; }
    public static Context getContext(final DetailListActivity activity) { return activity.context; }
    public static List getProducts(final DetailListActivity activity) { return activity.products; }
    public static ProductListsAdapter getAdapter(final DetailListActivity activity) { return activity.adapter; }
    public static ProductListsAdapter setAdapter(final DetailListActivity activity, ProductListsAdapter value) { return activity.adapter = value; }
    /**
     * Sets up a vertical list and starts the first products request. Offline it only shows a
     * snackbar, so no adapter is created and the list stays empty.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            if (buyList != null) {
                progressDialog.setMessage(getString(R.string.loading_products));
                progressDialog.setCancelable(false);
                progressDialog.show();
                ApiClient.getClient(context).getShoppingList(user.getToken(), buyList.getId(), shoppingListCallback);
            }
        } else {
            CommonUtils.showSnackbar(DetailListActivity.this, getResources().getString(R.string.error_no_internet));
        }
    }

    /**
     * Reads the saved user and deserializes the list from the "json_list" extra with Gson; the
     * TypeToken supplies the BuyList type.
     */
    private void initData() {

        user = CommonUtils.getSavedUser(getApplicationContext());
        mTitleCategory.setText(R.string.list_detail);

        Type listType = new TypeToken<BuyList>() {}.getType();
        buyList = new Gson().fromJson(getIntent().getStringExtra("json_list"), listType);
        mTextNameList.setText(buyList.getTitle());
    }

    /**
     * Shared by the first load and by every reload after search or scan.
     */
    public Callback<Response> shoppingListCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            String text = CommonUtils.readTypedInput(result.getBody());
            try {
                JSONObject json = new JSONObject(text);
                Gson jsonSerializer = new Gson();
                // The body's "status" is compared as the string "200". Any other value leaves
                // products as it was, but the adapter step below still runs.
                if (json.getString("status").equals("200")) {

                    // Clearing first makes a reload replace the items rather than append: a
                    // response with three entries leaves exactly three products, each tagged with
                    // this list's id. A product missing any of the five keys throws JSONException,
                    // which skips the rest of the loop and the adapter step.
                    products.clear();
                    JSONArray productsArray = new JSONArray(json.getString("products"));

                    for (int i = 0; i < productsArray.length(); i++) {
                        JSONObject product = productsArray.getJSONObject(i);
                        Product p = new Product();
                        p.setId(product.getString("id"));
                        p.setName(product.getString("name"));
                        p.setBarcode(product.getString("barcode"));
                        p.setImage(product.getString("image"));
                        p.setAllergens(product.getString("allergens"));
                        p.setId_list(buyList.getId());
                        products.add(p);
                    }

                    products.size();
                }

                // The adapter is created on the first parsed response and only notified after
                // that, because later loads change the same products list it was given.
                if (adapter == null) {
                    adapter = new ProductListsAdapter(products, context, DetailListActivity.this, false);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after both a successful parse and a JSONException, so the loading dialog also
            // closes after a bad body.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        }

        @Override
        public void failure(RetrofitError error) {
            // A 403 logs out and a 500 shows the corrupt-data text. Other statuses, and failures
            // without a response, only close the loading dialog.
            if (error != null && error.getResponse() != null) {
                String text = CommonUtils.readTypedInput(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(DetailListActivity.this);
                } else if (error.getResponse().getStatus() == 500){
                    CommonUtils.showErrorDialog(DetailListActivity.this, getApplicationContext(), getResources().getString(R.string.corrupt_data));
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        }
    };
}
