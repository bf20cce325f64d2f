/*
 * Hosts the online shop. On create it restores the saved user and opens a blocking dialog that
 * chains server calls: synchronize, then brands, then categories. It stores brands and a
 * three-level category tree locally, shows the products tab and asks for a zip code; an accepted
 * code loads the cart through CartCallback. The products, favourites and orders fragments are each
 * added once by tag and then shown or hidden, with currentTag naming the visible one and tabIndex
 * the bottom-bar tab. Detail fragments are added under "detail" and removed on back, and results
 * from the cart and filter screens arrive in onActivityResult.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.fragment.FragmentDetailProduct;
import es.sydenor.app.core.onlineshop.fragment.FragmentFavourites;
import es.sydenor.app.core.onlineshop.fragment.FragmentOrders;
import es.sydenor.app.core.onlineshop.fragment.FragmentProducts;
import es.sydenor.app.core.onlineshop.model.Brand;
import es.sydenor.app.core.onlineshop.model.Category;
import es.sydenor.app.core.onlineshop.model.Product;
import es.sydenor.app.core.onlineshop.ui.search.SearchFilterActivity;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ShopApiClient;
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ShopActivity extends AppCompatActivity {

    /**
     * Names the visible fragment; showFragment and the detail methods hide whatever is under this
     * tag before switching. It starts as products, so the first showFragment(TAG_PRODUCTS) adds
     * that fragment without hiding anything.
     */
    public String currentTag = TAG_PRODUCTS;
    /**
     * Bottom-bar position: 0 products, 1 favourites, 2 orders. onBackPressed uses it to choose
     * which tab to return to when closing a detail screen.
     */
    public int tabIndex = 0;
    /**
     * Records the tab even if it is already showing, and calls showFragment only when the tag
     * differs, so reselecting a tab does not re-run its refresh. Other item ids return false.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener =  new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.bottom_navigation_products:
                    tabIndex = 0;
                    if (!currentTag.equals(TAG_PRODUCTS)) {
                        showFragment(TAG_PRODUCTS);
                    }
                    return true;
                case R.id.bottom_navigation_favorites:
                    tabIndex = 1;
                    if (!currentTag.equals(TAG_FAVOURITES)) {
                        showFragment(TAG_FAVOURITES);
                    }
                    return true;
                case R.id.bottom_navigation_orders:
                    tabIndex = 2;
                    if (!currentTag.equals(TAG_ORDERS)) {
                        showFragment(TAG_ORDERS);
                    }
                    return true;
            }
            return false;
        }
    };

    private static final String TAG_PRODUCTS   = "products";
    private static final String TAG_FAVOURITES = "favourites";
    private static final String TAG_ORDERS     = "orders";

    public User                 user;
    public ProgressDialog       progressDialog;
    public Context              context;
    public Dialog               dialog;
    /**
     * Read from the launch intent in onCreate, and becomes null when the extra is absent.
     */
    public String               barcode            = "";
    /**
     * True only inside runSearch while it switches from a detail screen to products; it makes
     * showFragment skip its refresh or favourites sync so the keyword filter applies to the list
     * as it is.
     */
    public boolean              fromDetailSearch   = false;
    /**
     * SKU of the last detail fragment closed with back; it is exposed through getDetailState and
     * setDetailState.
     */
    public String               detailState        = "";
    /**
     * Set when the cart screen returns result 1. CartCallback refreshes the visible fragment only
     * while this is true, and clears it after each response.
     */
    public boolean cartRefreshPending = false;
    /**
     * Set by CartCallback after it refreshed favourites; showFragment consumes it the next time
     * the existing products fragment is shown, refreshing instead of syncing.
     */
    public boolean productsNeedRefresh = false;


    @BindView(R.id.text_quantity_cart)
    public TextView mTextQuantityCart;

    @BindView(R.id.edit_text_search)
    public EditText mEditTextSearch;

    @BindView(R.id.layout_search)
    public LinearLayout mLayoutSearch;

    @BindView(R.id.layout_search_settings)
    public LinearLayout mLayoutSearchSettings;

    @BindView(R.id.layout_cart)
    public LinearLayout mLayoutCart;

    @BindView(R.id.nav_view)
    public BottomNavigationView mNavView;

    // Accesos estáticos usados desde los callbacks
    public static int setTabIndex(ShopActivity activity, int tabIndex) {
        // The static helpers below give callbacks and tasks that hold the activity access to its
        // fields and methods; each setter returns the value it stored.
        activity.tabIndex = tabIndex;
        return tabIndex;
    }

    public static String getCurrentTag(ShopActivity activity) {
        return activity.currentTag;
    }

    public static Dialog getDialog(ShopActivity activity) {
        return activity.dialog;
    }

    public static User getUser(ShopActivity activity) {
        return activity.user;
    }

    public static Context getContext(ShopActivity activity) {
        return activity.context;
    }

    public static void openZipCodeDialog(ShopActivity activity) {
        activity.showZipCodeDialog();
    }

    public static void requestCategories(ShopActivity activity) {
        activity.loadCategories();
    }

    public static boolean isCartRefreshPending(ShopActivity activity) {
        return activity.cartRefreshPending;
    }

    public static boolean setCartRefreshPending(ShopActivity activity, boolean pending) {
        activity.cartRefreshPending = pending;
        return pending;
    }

    public static boolean setProductsNeedRefresh(ShopActivity activity, boolean needRefresh) {
        activity.productsNeedRefresh = needRefresh;
        return needRefresh;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed entry is put in before the superclass writes its state, so the saved bundle is
        // never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        // Must be set before showSynchronizingDialog, which passes context to getShopService.
        context        = this;

        // Loaded first because showSynchronizingDialog reads user.getToken() immediately.
        loadUserSession();

        showSynchronizingDialog();

        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.frame_fragment);
        // On re-creation a fragment may already sit in the container; it is hidden so that only
        // the one later shown by tag is visible.
        if (existing != null) {
            getSupportFragmentManager().beginTransaction().hide(existing).commitAllowingStateLoss();
        }

        mNavView.setOnNavigationItemSelectedListener(navigationListener);

        Intent scanResult = getIntent();
        barcode = scanResult.getStringExtra("barcode");
        // A non-empty barcode extra opens the products tab, then a detail fragment for that code.
        // executePendingTransactions makes the products fragment exist before
        // showProductDetailBySku looks it up by currentTag to hide it.
        if (barcode != null && !barcode.equals("")) {
            showFragment(TAG_PRODUCTS);
            getSupportFragmentManager().executePendingTransactions();
            openProductBySku(barcode);
        }
    }


    // ==========================================================================
    //  SINCRONIZACIÓN INICIAL
    // ==========================================================================

    public final void showSynchronizingDialog() {
        // Kept in the dialog field because the brands and categories callbacks dismiss it later
        // through getDialog.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: it closes only through the OK button or when a step of the sync chain
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_synchronizing);

        LinearLayout content = dialog.findViewById(R.id.content);

        ImageView imageLoading = dialog.findViewById(R.id.logo__loading_synchronizing);
        Animation imageLoadingAnim = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rotate_loading);
        // The loading logo spins with the rotate animation, its duration overridden to one second.
        imageLoadingAnim.setDuration(1000);
        imageLoading.startAnimation(imageLoadingAnim);

        // Without network the dialog is dismissed before it is ever shown, and the early return
        // skips the OK button wiring and dialog.show().
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ShopApiClient.getShopService(context).synchronize(user.getToken(), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    if (isFinishing()) return;
                    String body = CommonUtils.readTypedInput(response.getBody());
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A true "result" continues the chain with loadBrands on the UI thread;
                        // false ends the activity with a connection error. A malformed body is
                        // only logged, and the dialog stays up.
                        if (jsonObject.getBoolean("result")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadBrands();
                                }
                            });
                        } else {
                            dialog.dismiss();
                            CommonUtils.showErrorDialogAndFinish(
                                    ShopActivity.this, getApplicationContext(),
                                    getString(R.string.msg_shop_error_connection));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    // Any failure, whatever the status, ends the activity with the connection
                    // error.
                    CommonUtils.showErrorDialogAndFinish(
                            ShopActivity.this, getApplicationContext(),
                            getString(R.string.msg_shop_error_connection));
                }
            });
        } else {
            dialog.dismiss();
            CommonUtils.showErrorDialogAndFinish(
                    this, getApplicationContext(),
                    getString(R.string.msg_shop_error_connection));
            return;
        }

        // The OK button abandons the shop: it closes the dialog and finishes the activity;
        // debounceClick guards against repeated taps.
        Button btnOk = dialog.findViewById(R.id.button_ok_synchronizing);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.clickGuard.debounceClick(v);
                dialog.dismiss();
                finish();
            }
        });

        // Shown after the request was queued; the callbacks above dismiss it.
        dialog.show();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // ViewPumpContextWrapper.wrap.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public final void loadUserSession() {
        // Takes the user saved in the app's storage; every server call in this activity sends its
        // token.
        user = CommonUtils.getSavedUser(getApplicationContext());
    }


    // ==========================================================================
    //  MARCAS  ->  CATEGORÍAS
    // ==========================================================================

    public void loadBrands() {
        // Second step of the sync chain: it fetches all brands, stores them, then calls
        // loadCategories.
        ShopApiClient.getCatalogService(getApplicationContext()).getBrands(
                user.getToken(), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        if (isFinishing()) return;
                        String body = CommonUtils.readTypedInput(response.getBody());
                        try {
                            JSONArray jsonArray = new JSONArray(body);
                            List<Brand> brands = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                String brandName = jo.getString("name");
                                String brandId = jo.getString("id");
                                JSONArray arrayCategories = jo.getJSONArray("categories");
                                // Names are trimmed, and each brand keeps its categories as the
                                // raw JSON array text rather than as parsed objects.
                                brands.add(new Brand(brandId, brandName.trim(), arrayCategories.toString()));
                            }
                            // Inserted on the callback's thread without clearing the brand table
                            // first, unlike the category table below.
                            ShopDatabase.getInstance().getBrandDao().insertAll(brands);
                            loadCategories();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A 403 with a JSON body logs out. In every failure case the sync dialog
                        // is then dismissed and the activity ends with a connection error; any
                        // exception from that last step is ignored.
                        if (error != null && error.getResponse() != null) {
                            String body = CommonUtils.readTypedInput(error.getResponse().getBody());
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                if (error.getResponse().getStatus() == 403) {
                                    CommonUtils.logout(ShopActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            getDialog(ShopActivity.this).dismiss();
                            CommonUtils.showErrorDialogAndFinish(ShopActivity.this, getApplicationContext(),
                                    getString(R.string.msg_shop_error_connection));
                        } catch (Exception ignored) {
                        }
                    }
                });
    }


    /**
     * Final step of the sync chain. It builds a three-level tree: top-level categories at level 1
     * with no parent, their children at level 2, and grandchildren at level 3. Each child stores
     * its parent's id, and each parent stores its child list and child id list.
     */
    public final void loadCategories() {
        ShopApiClient.getCatalogService(getApplicationContext()).getCategories(
                user.getToken(), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        if (isFinishing()) return;
                        String body = CommonUtils.readTypedInput(response.getBody());
                        try {
                            JSONObject jsonResponse       = new JSONObject(body);
                            JSONArray  jsonArrayCategories = jsonResponse.getJSONArray("result");
                            List<Category> categories     = new ArrayList<>();

                            // The table is emptied before the tree is rebuilt, so it reflects only
                            // this response.
                            ShopDatabase.getInstance().getCategoryDao().deleteAll();

                            for (int i = 0; i < jsonArrayCategories.length(); i++) {
                                JSONObject  jsonObject  = jsonArrayCategories.getJSONObject(i);
                                Category    category    = new Category();
                                List<Category> subCategoriesList = new ArrayList<>();
                                List<String>   idsCategories      = new ArrayList<>();

                                String nameCategory = jsonObject.getString("name");
                                category.setId(jsonObject.getString("id"));
                                category.setName(nameCategory);
                                // Top-level categories have a null parent id and level 1.
                                category.setIdParent(null);
                                category.setLevel(1);

                                JSONArray jsonArraySubCategories = jsonObject.optJSONArray("children");
                                if (jsonArraySubCategories != null && jsonArraySubCategories.length() != 0) {
                                    for (int j = 0; j < jsonArraySubCategories.length(); j++) {
                                        JSONObject subJsonObject = jsonArraySubCategories.getJSONObject(j);
                                        Category   subCategory   = new Category();
                                        List<Category> childrenList      = new ArrayList<>();
                                        List<String>   idsSubCategories   = new ArrayList<>();

                                        subCategory.setId(subJsonObject.getString("id"));
                                        subCategory.setName(subJsonObject.getString("name"));
                                        subCategory.setIdParent(category.getId());
                                        subCategory.setLevel(2);

                                        JSONArray childrenArray = subJsonObject.optJSONArray("children");
                                        if (childrenArray != null && childrenArray.length() != 0) {
                                            for (int k = 0; k < childrenArray.length(); k++) {
                                                JSONObject childrenObject = childrenArray.getJSONObject(k);
                                                Category   cat            = new Category();
                                                cat.setId(childrenObject.getString("id"));
                                                cat.setName(childrenObject.getString("name"));
                                                cat.setIdParent(subCategory.getId());
                                                cat.setLevel(3);
                                                // Level-3 rows are inserted one at a time as they
                                                // are parsed, before their parent.
                                                ShopDatabase.getInstance().getCategoryDao().insert(cat);
                                                childrenList.add(cat);
                                                idsSubCategories.add(cat.getId());
                                            }
                                            subCategory.setmChildren(childrenList);
                                            subCategory.setmIdsCategoriesChildren(idsSubCategories);
                                            // A level-2 row is inserted individually whether or
                                            // not it has children; only the child lists differ.
                                            ShopDatabase.getInstance().getCategoryDao().insert(subCategory);
                                        } else {
                                            ShopDatabase.getInstance().getCategoryDao().insert(subCategory);
                                        }
                                        subCategoriesList.add(subCategory);
                                        idsCategories.add(subCategory.getId());
                                    }
                                    category.setmChildren(subCategoriesList);
                                    category.setmIdsCategoriesChildren(idsCategories);
                                } else {
                                    // A top-level category is inserted here only when it has no
                                    // children; every top-level category, including those with
                                    // children, goes through insertAll below.
                                    ShopDatabase.getInstance().getCategoryDao().insert(category);
                                }
                                categories.add(category);
                            }

                            // The batch insert runs on the database's query executor; the switch
                            // to the products tab and the dialog dismissal touch views, so they go
                            // back to the UI thread.
                            ShopDatabase.getInstance().getQueryExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    ShopDatabase.getInstance().getCategoryDao().insertAll(categories);
                                    runOnUiThread(() -> {
                                        showFragment(TAG_PRODUCTS);
                                        getDialog(ShopActivity.this).dismiss();
                                    });
                                }
                            });

                            // Shown right away, without waiting for the executor task, so the zip
                            // code dialog can appear while the sync dialog is still up.
                            showZipCodeDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (error != null && error.getResponse() != null) {
                            String body = CommonUtils.readTypedInput(error.getResponse().getBody());
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                if (error.getResponse().getStatus() == 403) {
                                    CommonUtils.logout(ShopActivity.this);
                                } else {
                                    int res = error.getResponse().getStatus();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Every failure, not only 403, dismisses the sync dialog and ends the
                        // activity with a connection error.
                        getDialog(ShopActivity.this).dismiss();
                        CommonUtils.showErrorDialogAndFinish(ShopActivity.this, getApplicationContext(),
                                getString(R.string.msg_shop_error_connection));
                    }
                });
    }


    // ==========================================================================
    //  GESTIÓN DE FRAGMENTS
    // ==========================================================================

    public void showFragment(String tag) {
        // Each tab fragment is created once and afterwards only shown or hidden, so its state
        // survives tab switches.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(
                R.anim.fragment_anim_in,     // enter
                R.anim.fragment_anim_out     // exit
        );

        if (fragment == null) {                       // no existe → lo creo
            // createFragment returns null for an unknown tag; only the three tab tags reach this
            // point.
            t.add(R.id.frame_fragment, createFragment(tag), tag);
        } else {                                      // ya estaba → me limito a mostrarlo
            t.show(fragment);
        }

        // Each tab sets up its own search bar: none for orders, product search with the filter
        // button for products, and local filtering for favourites.
        switch (tag) {
            case TAG_ORDERS:
                hideSearch();
                break;

            case TAG_PRODUCTS:
                prepareProductsSearch();
                // For an existing products fragment: refresh if CartCallback flagged it, otherwise
                // just sync favourites. Both are skipped on first creation and during a search
                // launched from a detail screen.
                if (!fromDetailSearch && fragment != null) {
                    if (productsNeedRefresh) {
                        ((FragmentProducts) fragment).refreshProducts();
                        productsNeedRefresh = false;
                    } else {
                        ((FragmentProducts) fragment).syncFavourites();
                    }
                }
                break;

            case TAG_FAVOURITES:
                prepareFavouritesSearch();
                // An existing favourites fragment reloads its list each time it is shown; a new
                // one does not get this call.
                if (fragment != null) {
                    ((FragmentFavourites) fragment).reloadProducts();
                }
                break;
        }
        // ocultar actual si es distinto
        if (currentTag != null && !currentTag.equals(tag)) {
            // Hides the previously visible fragment; when the tag is unchanged nothing is hidden,
            // so showing the current tab again is harmless.
            t.hide(getSupportFragmentManager().findFragmentByTag(currentTag));
        }

        currentTag = tag;
        // commit only schedules the transaction, so a fragment just added here may not be found by
        // tag until it runs.
        t.commit();
    }

    /**
     * Always sets the badge text on the UI thread. With animate true, the badge fades in on the
     * colored background, which reverts after 500 ms; with false it fades out and the plain
     * background is restored at once.
     */
    public void animateCartCount(boolean animate, int quantity) {
        runOnUiThread(new Runnable() {
            public void run() {

                Animation animIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_short);
                // Both fades are forced to 350 ms whatever the animation resources specify.
                animIn.setDuration(350);

                Animation animOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_short);
                animOut.setDuration(350);

                // Actualiza el nuevo número de productos
                mTextQuantityCart.setText(String.valueOf(quantity));



                if (animate) {
                    mLayoutCart.setBackground(getResources().getDrawable(R.drawable.bg_circle_colored));
                    mTextQuantityCart.startAnimation(animIn);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLayoutCart.setBackground(getResources().getDrawable(R.drawable.bg_section_quantity_cart));
                        }
                    }, 500);
                } else {
                    mTextQuantityCart.startAnimation(animOut);
                    mLayoutCart.setBackground(getResources().getDrawable(R.drawable.bg_section_quantity_cart));
                }

            }
        });
    }

    /**
     * Maps a tab tag to a new fragment; any other tag gives null.
     */
    public final Fragment createFragment(String tag) {
        switch (tag) {
            case TAG_PRODUCTS:   return new FragmentProducts();
            case TAG_FAVOURITES: return new FragmentFavourites();
            case TAG_ORDERS:     return new FragmentOrders();
            default:             return null;
        }
    }


    // ==========================================================================
    //  INTENTS DE OPCIÓN (Barcode, Detalle, etc.)
    // ==========================================================================



    public final void showProductDetail(String tag, Product product) {
        // Each call adds a new detail fragment under the given tag rather than reusing one. It
        // hides the current fragment and puts the search bar in product mode; onBackPressed
        // removes the fragment again.
        Fragment fragment = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new FragmentDetailProduct().newInstanceBySku(product.getSku());
        transaction.setCustomAnimations(
                R.anim.fragment_anim_in,
                R.anim.fragment_anim_out
        );
        transaction.add(R.id.frame_fragment, fragment, tag);

        if (currentTag != null && !currentTag.equals(tag)) {
            transaction.hide(getSupportFragmentManager().findFragmentByTag(currentTag));
        }
        prepareProductsSearch();
        currentTag = tag;
        transaction.commit();
    }


    public final void showProductDetailBySku(String tag, String sku) {
        Fragment          fragment   = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same flow as showProductDetail, but the fragment is built from a code through
        // newInstanceByBarcode with the flag true.
        fragment = new FragmentDetailProduct().newInstanceByBarcode(sku, true);
        transaction.setCustomAnimations(
                R.anim.fragment_anim_in,
                R.anim.fragment_anim_out
        );
        transaction.add(R.id.frame_fragment, fragment, tag);

        if (currentTag != null && !currentTag.equals(tag)) {
            transaction.hide(getSupportFragmentManager().findFragmentByTag(currentTag));
        }
        prepareProductsSearch();
        currentTag = tag;
        transaction.commit();
    }

    // ==========================================================================
    //  BÚSQUEDA
    // ==========================================================================

    public void prepareFavouritesSearch() {
        // Favourites search: the filter button is hidden, the field is cleared, and the action
        // listener is replaced so the search key filters favourites locally.
        mLayoutSearchSettings.setVisibility(View.GONE);
        mLayoutSearch.setVisibility(View.VISIBLE);
        mEditTextSearch.setVisibility(View.VISIBLE);
        mEditTextSearch.setHint(getResources().getString(R.string.msg_search_favourites));
        mEditTextSearch.setText("");
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(getCurrentTag(ShopActivity.this));
                    // Filters only if favourites is still the visible fragment; otherwise the
                    // action is consumed with no effect.
                    if (fragment instanceof FragmentFavourites) {
                        String keyword = v.getText().toString().trim();
                        ((FragmentFavourites) fragment).filterProducts(keyword);
                        CommonUtils.hideKeyboard(getApplicationContext(), mEditTextSearch);
                    }
                    return true;
                }
                return false;
            }
        });
        CommonUtils.hideKeyboard(getApplicationContext(), mEditTextSearch);
    }

    public void hideSearch() {
        mLayoutSearchSettings.setVisibility(View.GONE);
        mLayoutSearch.setVisibility(View.GONE);
        // The field is only made invisible, while the layouts around it are removed from the
        // layout.
        mEditTextSearch.setVisibility(View.INVISIBLE);
        CommonUtils.hideKeyboard(getApplicationContext(), mEditTextSearch);
    }

    public void prepareProductsSearch() {
        // Product search: the filter button is shown, the field is cleared, and the search key
        // routes to runSearch.
        mLayoutSearchSettings.setVisibility(View.VISIBLE);
        mLayoutSearch.setVisibility(View.VISIBLE);
        mEditTextSearch.setVisibility(View.VISIBLE);
        mEditTextSearch.setHint(getResources().getString(R.string.msg_search_products));
        mEditTextSearch.setText("");
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    runSearch(mEditTextSearch);
                    return true;
                }
                return false;
            }
        });
        CommonUtils.hideKeyboard(getApplicationContext(), mEditTextSearch);
    }

    /**
     * Blank text does nothing. On the products tab the keyword filters in place. From a detail
     * screen it first switches to products with fromDetailSearch set, then filters.
     */
    public void runSearch(EditText searchField) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTag);
        if (fragment instanceof FragmentProducts) {
            if (!mEditTextSearch.getText().toString().trim().isEmpty()) {
                String keyword = searchField.getText().toString().trim();
                ((FragmentProducts) fragment).applyKeywordFilter(keyword);
                CommonUtils.hideKeyboard(getApplicationContext(), mEditTextSearch);
            }
        }
        else if (fragment instanceof FragmentDetailProduct) {
            if (!mEditTextSearch.getText().toString().trim().isEmpty()) {
                // The keyword is captured before showFragment, because prepareProductsSearch
                // inside it clears the field.
                String keyword = searchField.getText().toString().trim();
                fromDetailSearch = true;
                showFragment(TAG_PRODUCTS);
                // Looked up again after the switch; if the products fragment was only just added,
                // its transaction may not have run yet, and the filter is then skipped.
                Fragment fProd = getSupportFragmentManager().findFragmentByTag(currentTag);
                if (fProd instanceof FragmentProducts) {
                    ((FragmentProducts) fProd).applyKeywordFilter(keyword);
                    CommonUtils.hideKeyboard(getApplicationContext(), mEditTextSearch);
                }
                // Reset right after, so later tab switches refresh or sync products normally.
                fromDetailSearch = false;
            }
        }
    }


    // ==========================================================================
    //  DIALOGOS & UTILIDADES
    // ==========================================================================


    public final void showZipCodeDialog() {
        final Dialog dialogZipCode = new Dialog(this);
        dialogZipCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: only a server answer or a dismiss on an error path closes it, so the
        // shop cannot be used without a zip code.
        dialogZipCode.setCancelable(false);
        dialogZipCode.setContentView(R.layout.dialog_zip_code);

        LinearLayout linearLayout = dialogZipCode.findViewById(R.id.content);
        TextView textViewZipCode  = dialogZipCode.findViewById(R.id.text_zip_code_explication);
        final EditText editTextZipCode = dialogZipCode.findViewById(R.id.edit_text_zip_code);
        // The explanation resource contains markup, which Html.fromHtml renders as styled text.
        textViewZipCode.setText(Html.fromHtml(getResources().getString(R.string.msg_shop_zipcode_explication)));

        Button buttonAccept = dialogZipCode.findViewById(R.id.button_accept_zipcode);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.clickGuard.debounceClick(v);
                progressDialog.setMessage(getString(R.string.msg_shop_zipcode_checking));
                progressDialog.setCancelable(false);
                progressDialog.show();
                if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    // The zip code is trimmed before it is sent with the user's token.
                    ShopApiClient.getShopService(getContext(ShopActivity.this))
                            .checkZipCode(getUser(ShopActivity.this).getToken(), editTextZipCode.getText().toString().trim(),
                                    new Callback<Response>() {
                                        @Override
                                        public void success(Response response, Response response2) {
                                            dialogZipCode.dismiss();
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            // An accepted code loads the cart with animation and
                                            // shows a confirmation.
                                            loadCart(true);
                                            CommonUtils.showTrackedDialog(ShopActivity.this, getApplicationContext(),
                                                    getString(R.string.msg_shop_zipcode_ok), getString(R.string.continue_message));
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // Outcomes: 403 closes the dialog and logs out; 500
                                            // closes it and shows a server error; any other status
                                            // keeps it open and shows the server's "message" so
                                            // the user can retry. A failure with no response
                                            // closes it. The progress dialog is closed in every
                                            // case.
                                            if (error != null && error.getResponse() != null) {
                                                String body = CommonUtils.readTypedInput(error.getResponse().getBody());
                                                try {
                                                    JSONObject jsonObject = new JSONObject(body);
                                                    if (error.getResponse().getStatus() == 403) {
                                                        dialogZipCode.dismiss();
                                                        CommonUtils.logout(ShopActivity.this);
                                                    } else if (error.getResponse().getStatus() == 500) {
                                                        dialogZipCode.dismiss();
                                                        CommonUtils.showErrorDialog(ShopActivity.this, getApplicationContext(),
                                                                getResources().getString(R.string.msg_shop_error_server));
                                                    } else {
                                                        // A body without "message" throws here, and the
                                                        // error is only logged.
                                                        CommonUtils.showErrorDialog(ShopActivity.this, getApplicationContext(),
                                                                jsonObject.getString("message"));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                dialogZipCode.dismiss(); // Si no es la respuesta esperada oculto
                                            }
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });
                } else {
                    // No network: the progress dialog closes and the zip dialog stays open for
                    // another try.
                    progressDialog.dismiss();
                    CommonUtils.showErrorDialog(ShopActivity.this, getApplicationContext(),
                            getString(R.string.msg_shop_error_no_internet));
                }

            }
        });

        dialogZipCode.show();
    }

    // ==========================================================================
    //  CART
    // ==========================================================================


    public void loadCart(boolean animate) {

        // Asks the server for the user's cart; CartCallback parses the reply, and animate decides
        // whether the badge is updated.
        ShopApiClient.getCartService(getApplicationContext()).createCart(user.getToken(), new CartCallback(this,animate));
    }


    // ==========================================================================
    //  CICLO DE VIDA
    // ==========================================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 5500 is the cart screen's request code from goCart. Result 1 reloads the cart with a
        // fragment refresh, result 2 returns to products and reloads it, and other results do
        // nothing.
        if (requestCode == 5500) {

            if(resultCode == 1){

                // Makes CartCallback refresh the visible fragment once the new cart arrives.
                cartRefreshPending = true;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCart(true);
                    }
                });

            }else if(resultCode == 2){

                // Selects the products item in the bottom bar before showing that tab.
                mNavView.setSelectedItemId(R.id.bottom_navigation_products);

                showFragment(TAG_PRODUCTS);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCart(true);
                    }
                });

            }

        }else{
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTag);
            if (fragment != null) {
                // A detail fragment is closed first, so the result goes to the tab fragment
                // beneath it; for example, a filter result with request 1000 reaches the products
                // fragment.
                if (fragment instanceof FragmentDetailProduct) {
                    onBackPressed();
                    // Looked up again because onBackPressed changed currentTag.
                    fragment = getSupportFragmentManager().findFragmentByTag(currentTag); // refresca por si cambió
                }
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentByTag(currentTag);

        if (top instanceof FragmentDetailProduct) {
            // Remembers the SKU of the closing detail screen before it is removed.
            detailState = ((FragmentDetailProduct) top).getProductSku();

            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.remove(top);
            tx.commit();

            // currentTag is set to the tab before showFragment, so showFragment does not try to
            // hide the detail fragment being removed. A tabIndex outside 0 to 2 leaves currentTag
            // at the detail tag.
            switch (tabIndex) {
                case 1:
                    currentTag = TAG_FAVOURITES;
                    showFragment(TAG_FAVOURITES);
                    break;
                case 2:
                    currentTag = TAG_ORDERS;
                    showFragment(TAG_ORDERS);
                    break;
                case 0:
                    currentTag = TAG_PRODUCTS;
                    showFragment(TAG_PRODUCTS);
                    break;
            }


            return;
        }

        // Back from favourites or orders returns to products; from products or anything else it
        // finishes the activity.
        if (top instanceof FragmentOrders || top instanceof FragmentFavourites) {
            showFragment(TAG_PRODUCTS);
            // currentTag already names products here, so navigationListener, if invoked by the
            // bar, does not show the tab again.
            mNavView.setSelectedItemId(R.id.bottom_navigation_products);
            return;
        }

        finish();
    }

    @OnClick(R.id.layout_cart)
    public void goCart(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        Intent intentCart = new Intent();
        intentCart.setClass(getApplicationContext(), CartActivity.class);
        // Request code 5500 is matched in onActivityResult to reload the cart.
        startActivityForResult(intentCart, 5500);
    }


    @OnClick(R.id.layout_back)
    public void goBack(View v) {
        // Checks the untrimmed text, so whitespace alone also counts as text to clear.
        if (!mEditTextSearch.getText().toString().isEmpty()) {
            // Si hay texto en el campo de búsqueda, se limpia el texto para anular su filtro.
            mEditTextSearch.setText("");
            CommonUtils.hideKeyboard(getApplicationContext(), mEditTextSearch);
        } else {
            // Si no hay texto en el campo de búsqueda, se ejecuta la opción estándar de onBackPressed().
            onBackPressed();
        }
    }


    @OnClick(R.id.layout_search)
    public void goSearchBox(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        // Same path as pressing the keyboard's search key in product mode.
        runSearch(mEditTextSearch);
    }

    @OnClick(R.id.layout_search_settings)
    public void goSearchSettings(View v) {
        CommonUtils.clickGuard.debounceClick(v);
        Intent intentFilter = new Intent();
        intentFilter.setClass(this, SearchFilterActivity.class);
        // The filter map is null and featured mode false unless products is the visible fragment;
        // the result, request 1000, is forwarded to the current fragment by onActivityResult.
        intentFilter.putExtra("hashFilters", getHashFilters());
        intentFilter.putExtra("featuredMode", isFeaturedMode());
        startActivityForResult(intentFilter, 1000);
    }


    // ==========================================================================
    //  GETTERS / SETTERS RÁPIDOS
    // ==========================================================================

    public boolean isFeaturedMode() {
        // True only when the visible fragment is products and it reports a category filter.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTag);
        if (fragment != null && fragment instanceof FragmentProducts) {
            return ((FragmentProducts) fragment).isCategoryFilter();
        }

        return false;
    }

    public HashMap<String, String> getHashFilters() {
        // Returns null unless the visible fragment is products.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTag);
        if (fragment != null) {
            if (fragment instanceof FragmentProducts) {
                return ((FragmentProducts) fragment).getFilterValues();
            }
        }
        return null;
    }


    public void openProductDetail(Product product) {
        // Every detail fragment uses the tag "detail", the same as openProductBySku.
        showProductDetail("detail", product);

    }

    public void openProductBySku(String sku) {
        showProductDetailBySku("detail", sku);

    }

    public void filterProductsByCategory(String idCategory, String nameCategory) {
        // Ignored unless products is the visible fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentTag);
        if (fragment != null) {
            if (fragment instanceof FragmentProducts) {
                ((FragmentProducts) fragment).filterByCategory(idCategory, nameCategory);
            }
        }
    }

    public String getDetailState() {
        return detailState;
    }

    public void setDetailState(String state) {
        detailState = state;
    }

    public void setSearchText(String text) {
        // Sets the text only; no search runs until the user triggers one.
        this.mEditTextSearch.setText(text);
    }

}
