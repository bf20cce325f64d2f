/*
 * Lets a user find products for the shopping list named by the incoming "id_list" extra and shows
 * them in a paged RecyclerView. onCreate binds the views, reads the saved user and fetches product
 * sections into a spinner. The search key, a spinner selection, the clean-search control and
 * scrolling to the end each reset or extend the shared state (products, page, total, isSearching,
 * isLoading). Each of them then calls the API with the one productsCallback. That callback appends
 * parsed products to the shared list, creates or refreshes the adapter, and advances page only
 * outside search mode.
 */
package es.sydenor.app.core.buylist.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.sydenor.app.R;
import es.sydenor.app.core.buylist.adapter.ProductSearchAdapter;
import es.sydenor.app.model.Product;
import es.sydenor.app.model.ProductSection;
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
import unnamed.SectionAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

public class SearchProductsActivity extends Activity {

    @BindView(R.id.recycler_view_products)
    public RecyclerView mRecyclerView;
    @BindView(R.id.edit_product_name) public EditText mEditNameProduct;
    @BindView(R.id.layout_clean_search) public LinearLayout mLayoutCleanSearch;
    @BindView(R.id.title_category) public TextView mTitleCategory;
    @BindView(R.id.sp_sections)
    public Spinner spSections;

    /**
     * Single list backing the adapter; callers clear it before asking for a fresh first page, and
     * productsCallback only appends to it, so the adapter keeps seeing the same instance.
     */
    public List<Product> products = new ArrayList<>();
    public ProgressDialog progressDialog;
    public ProductSearchAdapter adapter;
    public Context context;
    public String idList;
    /**
     * Next page number sent to getProductsList; it starts at 1 and advances only after a
     * successful non-search response, e.g. once page 1 arrives it is 2, so the next scroll asks
     * for "2".
     */
    public int page = 1;
    public LinearLayoutManager layoutManager;
    /**
     * lastVisibleItem is one-based (last visible position plus one), so it equals itemCount
     * exactly when the final row is on screen.
     */
    public int lastVisibleItem = 0, itemCount = 0;
    public boolean isLoading = false;
    public User user;
    /**
     * Item count reported by the server in the last successful response, 0 when absent; scroll
     * paging stops once products.size() reaches it.
     */
    public int total = 0;
    /**
     * Set through markResultChanged and read only by goBack to decide the result code.
     */
    public boolean resultChanged = false;
    /**
     * True after a text or section search; it turns off scroll paging and stops productsCallback
     * from advancing page or clearing isLoading.
     */
    public boolean isSearching = false;
    /**
     * Empty means no section filter; the spinner updates it and text searches send it.
     */
    public String sectionCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_products);
        // Binding has to come before setupViews and setupLayoutManager, which dereference the
        // bound views.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        idList = getIntent().getStringExtra("id_list");
        // Assigned before setupViews because the listeners installed there pass context to
        // ApiClient.
        context = this;
        // setupViews also loads the saved user, whose token loadSections needs, so it must run
        // first.
        setupViews();
        setupLayoutManager();
        // Without a connection loadSections never runs, so the spinner gets neither an adapter nor
        // a selection listener.
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            loadSections();
        } else {
            CommonUtils.showErrorDialog(this, getApplicationContext(), getResources().getString(R.string.no_conexion));
        }
    }

    /**
     * Public so code holding this activity (it is handed to ProductSearchAdapter) can flag a
     * change; nothing here resets the flag.
     */
    public void markResultChanged() {
        resultChanged = true;
    }

    public final void setupViews() {
        user = CommonUtils.getSavedUser(getApplicationContext());

        mTitleCategory.setText(R.string.title_category_search);
        // Only the search IME action is consumed; other actions return false so their default
        // handling still runs.
        mEditNameProduct.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                handled = true;
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    // At least three characters are required, e.g. "ab" shows the error dialog
                    // while "abc" starts a fresh search with the current sectionCode.
                    if (mEditNameProduct.getText().length() >= 3) {
                        // Clearing the list and counters first makes the callback's results
                        // replace the current list instead of extending it.
                        products.clear();
                        page = 1;
                        total = 0;
                        isSearching = true;
                        mLayoutCleanSearch.setVisibility(View.VISIBLE);
                        progressDialog.setMessage(getString(R.string.dialog_loading_search));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        ApiClient.getService(context).findProductText(user.getToken(), mEditNameProduct.getText().toString(), sectionCode, productsCallback);
                    } else {
                        CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.search_num_characters));
                    }
                } else {
                    CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.no_conexion));
                }
            }
            return handled;
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls load more, and never in search mode, because search
                // results are not requested by page.
                if (dy > 0 && !isSearching) {
                    lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                    itemCount = recyclerView.getLayoutManager().getItemCount();
                    // More are loaded when the last row is visible and the server has more, e.g.
                    // 20 rows with last visible position 19 gives 20 == 20, and with total 45 the
                    // next page is requested.
                    if (lastVisibleItem == itemCount && products.size() < total) {
                        // Blocks duplicate page requests while one is in flight. A successful
                        // non-search response or a failure clears it.
                        if (!isLoading) {
                            isLoading = true;
                            progressDialog.setMessage(getString(R.string.dialog_loading_more));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // page is only incremented when this response succeeds, so after a
                            // failure the next scroll asks for the same page again.
                            ApiClient.getService(context).getProductsList(user.getToken(), String.valueOf(page), productsCallback);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public final void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the adapter content do not change the view's own
        // size.
        mRecyclerView.setHasFixedSize(true);
    }

    @OnClick(R.id.layout_clean_search)
    public void cleanSearch(View view) {
        CommonUtils.clickGuard.debounceClick(view);
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            // Leaves search mode and reloads page 1 of the unfiltered list; sectionCode and the
            // spinner selection stay as they are, and this request shows no progress dialog.
            products.clear();
            page = 1;
            total = 0;
            isSearching = false;
            mLayoutCleanSearch.setVisibility(View.GONE);
            ApiClient.getService(context).getProductsList(user.getToken(), String.valueOf(page), productsCallback);
        } else {
            CommonUtils.showErrorDialog(this, getApplicationContext(), getResources().getString(R.string.no_conexion));
        }
    }

    @OnClick(R.id.button_exit)
    public void goBack(View view) {
        CommonUtils.clickGuard.debounceClick(view);
        // Result code 1 is set only after markResultChanged was called; otherwise the activity
        // finishes with its default result.
        if (resultChanged)
            setResult(1);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through the same result handling as the exit button.
        goBack(null);
    }

    /**
     * Shared by every product request (text search, section choice, clean search and scroll
     * paging), so it cannot tell which request a response belongs to and relies on the fields the
     * caller set.
     */
    public Callback<Response> productsCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            JSONArray itemsArray = null;
            String strJson = CommonUtils.readTypedInput(result.getBody());
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                Gson serializer = new Gson();
                String status = jsonObject.getString("status");
                // status is compared as a string; a non-200 status adds nothing but still reaches
                // the adapter refresh below.
                if (status.equals("200")) {
                    total = jsonObject.optInt("total");
                    if (jsonObject.has("products")) {
                        itemsArray = new JSONArray(jsonObject.getString("products"));
                    }
                    // When both keys are present, "result" wins because it is read second.
                    if (jsonObject.has("result")) {
                        itemsArray = new JSONArray(jsonObject.getString("result"));
                    }
                    if (itemsArray != null) {
                        for (int i = 0; i < itemsArray.length(); i++) {
                            JSONObject jsonItem = itemsArray.getJSONObject(i);
                            String id = jsonItem.optString("id");
                            // code, barcode, name and allergens use getString, so a missing key
                            // throws, skipping the remaining items and the adapter update; the
                            // dialog is still dismissed after the catch.
                            String code = jsonItem.getString("code");
                            String barcode = jsonItem.getString("barcode");
                            String name = jsonItem.getString("name");
                            String allergens = jsonItem.getString("allergens");
                            // optString gives "" for a missing image, so the check below leaves
                            // the product's image unset.
                            String image = jsonItem.optString("image");
                            Product product = new Product();
                            product.setId(id);
                            product.setCode(code);
                            product.setBarcode(barcode);
                            product.setName(name);
                            product.setAllergens(allergens);

                            if (image != null && !image.equals("")) {
                                product.setImage(image);
                            }
                            // Tags each product with the list id received in the intent.
                            product.setId_list(idList);
                            products.add(product);
                        }
                    }
                }
                // The adapter is built on the first success around the same products list, so
                // later responses only need notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new ProductSearchAdapter(products, context, SearchProductsActivity.this);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // In search mode page and isLoading stay unchanged, because search requests are
                // not paged.
                if (!isSearching) {
                    isLoading = false;
                    page++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        @Override
        public void failure(RetrofitError error) {
            // Specific handling exists for three statuses: 403 logs the user out, 400 reports no
            // results and 500 a general error; other statuses and network errors only close the
            // dialog.
            if (error != null && error.getResponse() != null) {
                String strJson = CommonUtils.readTypedInput(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(SearchProductsActivity.this);
                } else if (error.getResponse().getStatus() == 400) {
                    CommonUtils.showErrorDialog(SearchProductsActivity.this, getApplicationContext(), SearchProductsActivity.this.getResources().getString(R.string.no_results_search));
                } else if (error.getResponse().getStatus() == 500) {
                    CommonUtils.showErrorDialog(SearchProductsActivity.this, getApplicationContext(), SearchProductsActivity.this.getResources().getString(R.string.error_general));
                }
            }

            // Cleared on every failure so a later scroll can retry the request.
            isLoading = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Fetches the sections for the spinner; the selection listener is installed only after they
     * arrive, so section filtering depends on this request succeeding.
     */
    public final void loadSections() {
        progressDialog.setMessage("Buscando secciones");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiClient.getService(context).getProductSections(user.getToken(), new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                try {
                    String strJson = CommonUtils.readTypedInput(result.getBody());
                    JSONObject jsonObject = new JSONObject(strJson);
                    JSONArray sectionsArray = new JSONArray(jsonObject.getString("result"));
                    Gson serializer = new Gson();
                    // Gson maps each JSON object in "result" onto a ProductSection.
                    List<ProductSection> sections = (List<ProductSection>) serializer.fromJson(sectionsArray.toString(), new TypeToken<List<ProductSection>>(){}.getType());

                    ProductSection ps = new ProductSection();
                    ps.setCode("");
                    ps.setName("Todos");
                    sections.add(0, ps);
                    spSections.setAdapter(new SectionAdapter(SearchProductsActivity.this, sections));
                    spSections.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            sectionCode = sections.get(position).getCode();
                            products.clear();
                            page = 1;
                            total = 0;
                            // isSearching is set even for the unfiltered branch, so scroll paging
                            // stays off until cleanSearch runs.
                            isSearching = true;
                            mLayoutCleanSearch.setVisibility(View.VISIBLE);
                            progressDialog.setMessage(getString(R.string.dialog_loading_search));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            if (sectionCode != null && !sectionCode.isEmpty()) {
                                // búsqueda por texto y por sección -> findProductText
                                ApiClient.getService(context).findProductText(user.getToken(), mEditNameProduct.getText().toString(), sectionCode, productsCallback);
                            } else {
                                // búsqueda sin filtros; lista todos los productos -> getProductsList
                                ApiClient.getService(context).getProductsList(user.getToken(), String.valueOf(page), productsCallback);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            sectionCode = "";
                        }
                    });
                } catch (JSONException ex) {
                }
                // Reached after success or a parse error alike; after a parse error the spinner
                // has no adapter or listener.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // 403 logs out; for any other failure the error dialog appears only if the
                // progress dialog was still showing.
                if (error.getResponse() != null && error.getResponse().getStatus() == 403) {
                    CommonUtils.logout(SearchProductsActivity.this);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        CommonUtils.showErrorDialog(SearchProductsActivity.this, getApplicationContext(), getResources().getString(R.string.error_general));
                    }
                }
            }
        });
    }
}
