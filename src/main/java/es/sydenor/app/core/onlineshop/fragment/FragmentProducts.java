/*
 * Shows the shop's product catalogue as a two-column grid that loads one page at a time, with a
 * horizontal strip of featured categories above it and a chip group that shows the active filters.
 * All requests go through loadProducts, which picks the home endpoint or the filtered endpoint
 * from listType; both share productsCallback, which appends the parsed items to productList and
 * rebuilds the adapters. Search text, the filter screen's result, a category pick and closing a
 * chip all change the shared state (listType, page, filterParams, filterValues) and then reload
 * from page 1. Scrolling to the bottom of the NestedScrollView raises page and requests the next
 * page, and the loading flag keeps one page request running at a time.
 */
package es.sydenor.app.core.onlineshop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.adapter.FeaturedAdapter;
import es.sydenor.app.core.onlineshop.adapter.ProductsAdapter;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.model.Featured;
import es.sydenor.app.core.onlineshop.model.FilterChip;
import es.sydenor.app.core.onlineshop.model.OptionProduct;
import es.sydenor.app.core.onlineshop.model.Product;
import es.sydenor.app.core.onlineshop.ui.ShopActivity;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ShopApiClient;
import unnamed.CommonUtils;
import unnamed.SpaceItemDecoration;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

public class FragmentProducts extends Fragment {

    /**
     * Views bound by ButterKnife in onCreateView, so they are null until the layout has been
     * inflated and bound.
     */
    @BindView(R.id.recycler_view_featured)
    public RecyclerView mRecyclerViewFeatured;
    @BindView(R.id.nested_scroll)
    public NestedScrollView mNestedScrollView;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.label_novedades)
    public TextView mLabelNovedades;
    @BindView(R.id.chip_group)
    public ChipGroup mChipGroup;

    public Context context;
    public User user;
    /**
     * Holds the categories from the last response that had items; it is cleared and refilled each
     * time, so old entries never pile up.
     */
    public List<Featured> featuredList = new ArrayList<>();
    /**
     * Grows page by page: the callback appends to it, and only resetList or a chip close clears
     * it, so its size is the count of rows loaded so far.
     */
    public List<Product> productList = new ArrayList<>();
    public LinearLayoutManager linearLayoutManagerFeatured;
    public FeaturedAdapter featuredAdapter;
    /**
     * After a scroll check this holds the last visible adapter position plus one, so that it can
     * be compared with the item count.
     */
    public int lastVisiblePosition = 0;
    public ProductsAdapter productsAdapter;
    public GridLayoutManager gridLayoutManager;
    public int totalItemCount = 0;
    /**
     * True while a page raised by scrolling is being fetched; the scroll handler checks it so the
     * same page is not requested twice.
     */
    public boolean loading = false;
    /**
     * Total number of matching rows reported by the server; paging stops once productList holds
     * this many.
     */
    public int totalRows = 0;
    public int page = 1;
    /**
     * Chooses the request in loadProducts: "home" uses the home endpoint, while "list" and
     * "filter" use the filter endpoint with filterParams.
     */
    public String listType = "home";
    /**
     * Request parameters sent to the filter endpoint, keyed by the API's names such as "key",
     * "category_id", "brand_id", "min", "max", "other", "order" and "rows".
     */
    public HashMap<String, String> filterParams = new HashMap<>();
    /**
     * Labels and IDs of the current filters, keyed by names such as "category" and "categoryID";
     * it is kept apart from filterParams and handed out by getFilterValues.
     */
    public HashMap<String, String> filterValues = new HashMap<>();
    public String categoryId = "";
    /**
     * Set to true only by filterByCategory and set back to false by every resetList.
     */
    public boolean categoryFilter = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_products, container, false);

        ButterKnife.bind(this, v);
        context = getContext();
        loadUser();

        setupViews();

        return v;
    }

    /**
     * Sets up both lists and the paging listener, then starts the first home request with no
     * parameters.
     */
    public final void setupViews() {

        SnapHelper snapHelper = new LinearSnapHelper();
        // The featured strip scrolls sideways and the snap helper settles it on one item after a
        // fling.
        linearLayoutManagerFeatured = new LinearLayoutManager(getContext());
        linearLayoutManagerFeatured.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewFeatured.setLayoutManager(linearLayoutManagerFeatured);
        mRecyclerViewFeatured.setHasFixedSize(true);
        snapHelper.attachToRecyclerView(mRecyclerViewFeatured);

        // Products use a vertical grid with two spans; the item decoration below is also given 2
        // so it matches the span count.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Both lists sit inside the NestedScrollView and do not scroll on their own, so paging is
        // driven by the scroll view's listener and not by a RecyclerView scroll listener.
        mRecyclerViewFeatured.setNestedScrollingEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(false);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.content_padding);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 2));

        mNestedScrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> loadMoreOnScroll(v, scrollX, scrollY, oldScrollX, oldScrollY)
        );

        // The first load runs only while the fragment is attached; listType is "home" at this
        // point, so the home endpoint is called.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadProducts(listType, null);
                }
            });
        }
    }

    /**
     * Requests the next page when the user scrolls down to the bottom of the scroll view and every
     * loaded product is visible. For example, with content 3000 px tall in a 1000 px viewport,
     * diff is 2000; a downward scroll to scrollY 2000 with visible position 19 and 20 items gives
     * 20 == 20, so page 2 is requested if totalRows is more than 20.
     */
    private void loadMoreOnScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View view = v.getChildAt(v.getChildCount() - 1);

        if (view != null) {
            // diff is the largest scrollY the scroll view can reach: the height of its last child
            // minus its own height.
            int diff = (view.getMeasuredHeight() - v.getMeasuredHeight());
            // scrolling down and the bottom of the content has been reached
            if ((scrollY >= (diff)) && (scrollY > oldScrollY)) {
                // The cast works because GridLayoutManager extends LinearLayoutManager; adding one
                // turns the zero-based position into a count of items up to that point.
                lastVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                lastVisiblePosition = lastVisiblePosition + 1;
                totalItemCount = mRecyclerView.getLayoutManager().getItemCount();

                if (lastVisiblePosition == (totalItemCount)) {
                    // Requests more only while rows remain on the server and no page is already
                    // loading; page is raised here, and cancelPageLoad lowers it again if the
                    // request cannot be made or fails.
                    if (productList.size() < totalRows && !loading) {
                        loading = true;
                        page = page + 1;

                        // A null map is passed for the home list; loadProducts only uses the map
                        // to drop "category_id" for home, and the filter request always reads
                        // filterParams directly.
                        HashMap<String, String> values = null;

                        if (listType.equals("filter")) {
                            values = filterParams;
                        }

                        loadProducts(listType, values);
                    }
                }
            }
        }
    }

    /**
     * Reads the saved user; its token is sent with every product request.
     */
    public final void loadUser() {
        user = CommonUtils.getSavedUser(context);
    }

    /**
     * Starts a keyword search from page 1. filterParams is not cleared, so any category, brand or
     * price parameters already set stay in force next to the new "key".
     */
    public void applyKeywordFilter(String keywords) {
        resetList();

        listType = "filter";
        page = 1;

        filterParams.put("key", keywords);
        // "rows" sets the page size of 10, the same size the home request uses.
        filterParams.put("rows", "10");

        filterValues.put("keywords", keywords);

        // Removes any earlier keyword chip, whichever of the three tags it was given, so that one
        // keyword chip is shown.
        for (int i = 0; i < mChipGroup.getChildCount(); i++) {
            Chip chip = (Chip) mChipGroup.getChildAt(i);

            if (chip.getTag().equals("keywords") || chip.getTag().equals("keyword") || chip.getTag().equals("key")) {
                mChipGroup.removeView(chip);
            }
        }

        // The new chip is tagged "keywords", while the request parameter is named "key".
        Chip chip = (Chip) getActivity().getLayoutInflater().inflate(R.layout.chip_item, null);

        chip.setText(keywords.toUpperCase());
        chip.setTag("keywords");

        // When this chip is closed the search keyword is removed; if it was the last chip the
        // screen goes back to the home list, otherwise the remaining filters are reloaded from
        // page 1.
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChipGroup.removeView(chip);
                // Removed here directly because this chip's tag "keywords" matches no filterParams
                // key, so the matching loop below finds nothing to remove for it.
                filterParams.remove("key");

                // When no chips are left, all filters are dropped: the featured strip returns and
                // listType goes back to "home".
                if (mChipGroup.getChildCount() == 0) {
                    mChipGroup.setVisibility(View.GONE);
                    mRecyclerViewFeatured.setVisibility(View.VISIBLE);

                    filterValues.clear();
                    ((ShopActivity) getActivity()).setSearchText("");

                    resetList();

                    listType = "home";
                } else {

                    // Walks filterParams with an explicit Iterator so that the entry whose key
                    // equals the chip's tag can be removed with it.remove() during the walk
                    // without a ConcurrentModificationException.
                    for (Iterator<Map.Entry<String, String>> it = filterParams.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, String> entry = it.next();

                        if (chip.getTag().equals(entry.getKey())) {
                            // The checks use contains and run in order, so "category_id" reaches
                            // the "category" branch, "brand_id" the "brand" branch and "min" the
                            // price branch, where both price values are blanked.
                            if (entry.getKey().contains("other")) {
                                filterValues.put("otherFilter", "");
                                filterValues.put("otherFilterID", "");
                            } else if (entry.getKey().contains("order")) {
                                filterValues.put("orderFilterID", "");
                                filterValues.put("orderFilter", "");
                            } else if (entry.getKey().contains("key")) {

                                if (entry.getKey().equals("key"))
                                    filterValues.put("key", "");
                                else if (entry.getKey().equals("keywords"))
                                    filterValues.put("keywords", "");

                                ((ShopActivity) getActivity()).setSearchText("");
                            } else if (entry.getKey().contains("brand")) {
                                filterValues.put("brandID", "");
                                filterValues.put("brand", "");
                            } else if (entry.getKey().contains("category")) {
                                filterValues.put("categoryID", "");
                                filterValues.put("category", "");
                            } else if (entry.getKey().contains("min")) {
                                filterValues.put("min", "");
                                filterValues.put("max", "");
                            }

                            it.remove();
                        }
                    }

                    // Clears the loaded items and goes back to page 1 so that the reload replaces
                    // the grid instead of adding to it.
                    productList.clear();
                    if (productsAdapter != null)
                        productsAdapter.notifyDataSetChanged();
                    page = 1;
                }

                // For the home list loadProducts removes "category_id" from filterParams and calls
                // the home endpoint; otherwise it sends the remaining filterParams.
                loadProducts(listType, filterParams);
            }
        });

        // The featured strip is hidden while a filter is active and comes back when the last chip
        // is closed.
        mChipGroup.addView(chip);
        mChipGroup.setVisibility(View.VISIBLE);
        mRecyclerViewFeatured.setVisibility(View.GONE);
        loadProducts(listType, filterParams);
    }

    public boolean isCategoryFilter() {
        return categoryFilter;
    }

    /**
     * Sends filterParams together with the current page and the user's token; the response goes to
     * productsCallback.
     */
    public final void requestFilteredProducts() {
        mLabelNovedades.setVisibility(View.GONE);

        // With no network no request is made, and the page raised for this load is lowered again
        // so the next scroll asks for the same page.
        if (CommonUtils.isNetworkAvailable(getContext()))
            ShopApiClient.getApi(getContext()).productsFilter(user.getToken(), String.valueOf(page), filterParams, productsCallback);
        else {
            cancelPageLoad();
            CommonUtils.showSnackbar(getActivity(), getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Undoes the page increment only when a scroll-started load is pending; first loads leave
     * loading false, so page stays at 1. For example, page 3 with loading true becomes page 2 with
     * loading false.
     */
    private void cancelPageLoad() {
        if (loading) {
            loading = false;
            page = page - 1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only results for request code 1000; any other request code is ignored.
        if (requestCode == 1000) {
            // 120: filters cleared, 100: a barcode was scanned
            if (resultCode == 120) {
                // Hides the chips, shows the featured strip and reloads the home list from page 1.
                mChipGroup.setVisibility(View.GONE);
                mRecyclerViewFeatured.setVisibility(View.VISIBLE);

                filterValues.clear();
                ((ShopActivity) getActivity()).setSearchText("");
                resetList();

                listType = "home";
                loadProducts(listType, filterParams);
            } else if (resultCode == getActivity().RESULT_OK) {
                filterValues.clear();

                String keywords = data.getStringExtra("keywords");
                String category = data.getStringExtra("category");
                String categoryID = data.getStringExtra("categoryID");
                String brand = data.getStringExtra("brand");
                String brandID = data.getStringExtra("brandID");
                String min = "";
                String max = "";

                filterValues.put("keywords", keywords);

                ((ShopActivity) getActivity()).setSearchText(keywords);

                filterValues.put("category", category);
                filterValues.put("categoryID", categoryID);
                filterValues.put("brand", brand);
                filterValues.put("brandID", brandID);

                // min and max stay empty unless their extras hold text, and only values that are
                // set are stored in filterValues.
                if (!data.getStringExtra("min").equals("")) {
                    min = data.getStringExtra("min");
                    filterValues.put("min", min);
                }

                if (!data.getStringExtra("max").equals("")) {
                    max = data.getStringExtra("max");
                    filterValues.put("max", max);
                }

                String other = data.getStringExtra("other");
                String otherID = data.getStringExtra("otherID");

                filterValues.put("otherFilter", other);
                filterValues.put("otherFilterID", otherID);

                String orderby = data.getStringExtra("orderby");
                String orderbyID = data.getStringExtra("orderbyID");

                filterValues.put("orderFilter", orderby);
                filterValues.put("orderFilterID", orderbyID);

                // Each chip is tagged with the filterParams key it stands for, so closing it can
                // remove that parameter; its text is the readable value, not the ID.
                ArrayList<FilterChip> keyValuePairs = new ArrayList<>();

                if (!keywords.equals(""))
                    keyValuePairs.add(new FilterChip("key", keywords));

                if (!category.equals(""))
                    keyValuePairs.add(new FilterChip("category_id", category));

                if (!brand.equals(""))
                    keyValuePairs.add(new FilterChip("brand_id", brand));

                // The price chip appears only when both bounds are set; for example, min "5" and
                // max "20" gives the text "5-20€".
                if (!min.equals("") && !max.equals("")) {
                    keyValuePairs.add(new FilterChip("min", min + "-" + max + "€"));
                }

                if (!other.equals(""))
                    keyValuePairs.add(new FilterChip("other", other));

                if (!orderby.equals(""))
                    keyValuePairs.add(new FilterChip("order", getString(R.string.orderby) + orderby));

                // With no chips to show, the chip group is emptied and hidden and the featured
                // strip returns, but listType is still set to "filter" below.
                if (keyValuePairs.size() != 0) {
                    mRecyclerViewFeatured.setVisibility(View.GONE);
                    showFilterChips(keyValuePairs);
                } else {
                    mChipGroup.removeAllViews();
                    mChipGroup.setVisibility(View.GONE);
                    mRecyclerViewFeatured.setVisibility(View.VISIBLE);
                }

                listType = "filter";

                // resetList runs before filterParams is rebuilt, so the new request starts at page
                // 1 with an empty grid.
                resetList();

                filterParams.clear();
                page = 1;

                filterParams.put("rows", "10");

                if (!keywords.equals("")) {
                    filterParams.put("key", keywords);
                }

                if (!categoryID.equals("")) {
                    filterParams.put("category_id", categoryID);
                }

                if (!brandID.equals("")) {
                    filterParams.put("brand_id", brandID);
                }

                // min and max are always sent, even as empty strings, while the other parameters
                // are added only when set.
                filterParams.put("min", min);
                filterParams.put("max", max);

                if (!other.equals("")) {
                    // For "other" and "order" the chip shows the label, but the request sends the
                    // matching ID extra.
                    filterParams.put("other", otherID);
                }

                if (!orderby.equals("")) {
                    filterParams.put("order", orderbyID);
                }

                mRecyclerViewFeatured.setVisibility(View.GONE);
                loadProducts(listType, filterParams);
            } else if (resultCode == 100) {
                String barcode = data.getStringExtra("barcode");

                if (getActivity() != null) {
                    ((ShopActivity) getActivity()).openProductBySku(barcode);
                }
            }
        }
    }

    /**
     * Requests the home list with a fixed page size of 10 and the current page; filterParams is
     * not sent.
     */
    public final void requestHomeProducts() {
        if (CommonUtils.isNetworkAvailable(getContext()))
            ShopApiClient.getApi(getContext()).getProductsHome(user.getToken(), "10", String.valueOf(page), productsCallback);
        else {
            cancelPageLoad();
            CommonUtils.showSnackbar(getActivity(), getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Sends requests for the given list type; a type other than "home", "list" or "filter" starts
     * no request.
     */
    public void loadProducts(String listType, HashMap<String, String> parameters) {
        switch (listType) {
            case "home":
                // Removes "category_id" from the given map itself, so when filterParams is passed
                // the category parameter is gone for later filtered requests too.
                if (parameters != null)
                    parameters.remove("category_id");

                requestHomeProducts();
                break;
            case "list":
            case "filter":
                requestFilteredProducts();
                break;
        }
    }

    public HashMap<String, String> getFilterValues() {
        return filterValues;
    }

    /**
     * Redraws every product row after a 250 ms delay, and only once the adapter and the view
     * exist.
     */
    public void refreshProducts() {
        if (productsAdapter != null && mRecyclerView != null) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    productsAdapter.notifyDataSetChanged();
                }
            }, 250);
        }
    }

    /**
     * After 500 ms, clears the favourite mark on each product that is no longer stored in the
     * local database, redraws the row the activity's detail state names by SKU, and then clears
     * that state.
     */
    public void syncFavourites() {
        if (mRecyclerView != null) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable can run after the fragment has been detached, so it
                    // stops when there is no activity.
                    if (getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (productsAdapter != null && productList.size() != 0) {
                                String sku = "";

                                if (getActivity() != null)
                                    sku = ((ShopActivity) getActivity()).getDetailState();

                                for (int i = 0; i < productList.size(); i++) {
                                    Product product = productList.get(i);

                                    // A product marked "1" that the local DAO cannot find by ID is
                                    // set back to "0", and only that row is redrawn.
                                    if (product.getFavourite().equals("1")) {
                                        if (ShopDatabase.getInstance().getProductDao().findById(product.getId()) == null) {
                                            product.setFavourite("0");
                                            productsAdapter.notifyItemChanged(i);
                                        }
                                    }

                                    // The detail state holds a SKU; the matching row is redrawn so
                                    // it shows changes made in the detail screen.
                                    if (sku != null && product.getSku().equals(sku)) {
                                        productsAdapter.notifyItemChanged(i);
                                    }
                                }

                                ((ShopActivity) getActivity()).setDetailState("");
                            }
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Puts paging back to a first-page state: it empties the list, sets page to 1 and zeroes the
     * counters, and clears loading, categoryFilter and categoryId. Filter maps and listType are
     * not touched.
     */
    public void resetList() {
        productList.clear();

        if (productsAdapter != null)
            productsAdapter.notifyDataSetChanged();

        categoryFilter = false;
        lastVisiblePosition = 0;
        totalItemCount = 0;
        loading = false;
        totalRows = 0;
        page = 1;

        categoryId = "";
    }

    /**
     * Replaces every filter with one category: a single chip shows the title, and the request
     * sends the given IDs as "category_id".
     */
    public void filterByCategory(String title, String categoryIds) {
        resetList();
        categoryId = categoryIds;

        filterParams.clear();
        filterValues.clear();

        filterValues.put("category", title);
        filterValues.put("categoryID", categoryId);

        ArrayList<FilterChip> keyValuePairs = new ArrayList<>();

        keyValuePairs.add(new FilterChip("category_id", title));

        showFilterChips(keyValuePairs);

        mRecyclerViewFeatured.setVisibility(View.GONE);

        listType = "filter";

        // This second resetList also sets categoryId back to an empty string and categoryFilter
        // back to false.
        resetList();

        filterParams.clear();

        filterParams.put("rows", "10");
        filterParams.put("category_id", categoryIds);

        // Set after the last resetList call, because resetList would turn it back to false.
        categoryFilter = true;

        loadProducts(listType, filterParams);
    }

    /**
     * Replaces all chips with one chip per pair, shown in upper case and tagged with the pair's
     * key so that closing it removes the filterParams entry of the same name.
     */
    public final void showFilterChips(ArrayList<FilterChip> keyValuePairs) {
        mChipGroup.removeAllViews();

        for (int i = 0; i < keyValuePairs.size(); i++) {
            Chip chip = (Chip) getActivity().getLayoutInflater().inflate(R.layout.chip_item, null);

            chip.setText(keyValuePairs.get(i).getValue().toUpperCase());

            chip.setTag(keyValuePairs.get(i).getKey());

            chip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each chip's listener captures its own chip instance, so closing one removes
                    // only that chip and its parameter.
                    mChipGroup.removeView(chip);

                    if (mChipGroup.getChildCount() == 0) {
                        mChipGroup.setVisibility(View.GONE);
                        mRecyclerViewFeatured.setVisibility(View.VISIBLE);

                        filterValues.clear();
                        ((ShopActivity) getActivity()).setSearchText("");

                        resetList();

                        listType = "home";
                    } else {

                        for (Iterator<Map.Entry<String, String>> it = filterParams.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<String, String> entry = it.next();

                            // The checks use contains and run in order: "category_id" reaches the
                            // category branch, "brand_id" the brand branch, and the "key" tag the
                            // keyword branch, which also clears the activity's search text.
                            if (chip.getTag().equals(entry.getKey())) {
                                if (entry.getKey().contains("other")) {
                                    filterValues.put("otherFilter", "");
                                    filterValues.put("otherFilterID", "");
                                } else if (entry.getKey().contains("order")) {
                                    filterValues.put("orderFilterID", "");
                                    filterValues.put("orderFilter", "");
                                } else if (entry.getKey().contains("key")) {

                                    if (entry.getKey().equals("key"))
                                        filterValues.put("key", "");
                                    else if (entry.getKey().equals("keywords"))
                                        filterValues.put("keywords", "");

                                    ((ShopActivity) getActivity()).setSearchText("");
                                } else if (entry.getKey().contains("brand")) {
                                    filterValues.put("brandID", "");
                                    filterValues.put("brand", "");
                                } else if (entry.getKey().contains("category")) {
                                    filterValues.put("categoryID", "");
                                    filterValues.put("category", "");
                                } else if (entry.getKey().contains("min")) {
                                    filterValues.put("min", "");
                                    filterValues.put("max", "");
                                }

                                it.remove();
                            }
                        }

                        // Goes back to page 1 with an empty grid so the reload with the remaining
                        // filters replaces the old results.
                        productList.clear();
                        if (productsAdapter != null)
                            productsAdapter.notifyDataSetChanged();
                        page = 1;
                    }

                    // This runs after either branch: with listType "home" it reloads the home
                    // list, otherwise it reloads using the reduced filterParams.
                    loadProducts(listType, filterParams);
                }
            });

            mChipGroup.addView(chip);
            // The chip group is made visible inside the loop, so it stays hidden when the list is
            // empty.
            mChipGroup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Handles both home and filtered responses: it parses the "result" object, adds each item to
     * productList, refills the featured categories and puts new adapters on both lists.
     */
    public Callback<Response> productsCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            // The response is ignored once the activity is gone or finishing, so no views are
            // touched after the screen closes.
            if (getActivity() != null && !getActivity().isFinishing()) {
                String json = CommonUtils.readTypedInput(response.getBody());

                try {
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("result");
                    // optInt returns 0 when "totalRows" is missing, and then the scroll handler
                    // requests no further pages.
                    totalRows = jsonObject.optInt("totalRows");

                    if (listType.equals("home"))
                        mLabelNovedades.setVisibility(View.VISIBLE);
                    else
                        mLabelNovedades.setVisibility(View.GONE);

                    // A JSONException from a missing "items" array or a missing required field,
                    // which getString or getJSONObject throw, stops the parse and skips both
                    // adapter updates.
                    JSONArray jsonArray = jsonObject.getJSONArray("items");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        Product product = new Product();
                        product.setId(object.getString("id"));
                        product.setSku(object.getString("sku"));
                        product.setBrand(object.optString("brand"));
                        product.setName(object.getString("name"));
                        product.setOffer(object.getString("offer_text"));
                        product.setPrice(object.optDouble("price"));
                        product.setPrice_offer(object.optDouble("price_offer"));

                        // optDouble yields NaN for a missing or non-numeric value. The price, the
                        // offer price and the weight are zeroed here.
                        if (product.getPrice_offer().isNaN()) {
                            product.setPrice_offer(0d);
                        }
                        if (product.getPrice().isNaN()) {
                            product.setPrice(0d);
                        }

                        // qty arrives as a string and is parsed as an integer; every product
                        // starts as not a favourite with an empty description.
                        product.setQuantity(Integer.parseInt(object.getString("qty")));
                        product.setFavourite("0");
                        product.setDescription("");
                        product.setImage(object.optString("image"));
                        product.setBarcode(object.getString("barcode"));
                        product.setPrice_unit(object.getString("price_unit"));
                        product.setWeight(object.optDouble("weight"));

                        if (product.getWeight().isNaN()) {
                            product.setWeight(0d);
                        }
                        product.setProduct_type(object.optString("product_type"));
                        product.setHasOptions(object.optBoolean("hasOptions"));


                        // When "image" is empty or missing, the first entry of a non-empty
                        // "images" array is used as the main image.
                        JSONArray jsonArrayImages = object.optJSONArray("images");

                        if (jsonArrayImages != null) {
                            if (jsonArrayImages.length() != 0) {
                                ArrayList<String> images = new ArrayList<>();
                                for (int j = 0; j < jsonArrayImages.length(); j++) {
                                    images.add(jsonArrayImages.getString(j));
                                }
                                product.setImages(images);
                                if (product.getImage() == null || product.getImage().equals("")) {
                                    product.setImage(product.getImages().get(0));
                                }
                            }
                        }

                        // The special categories list is always set, and is empty when the field
                        // is missing.
                        List<String> special_category = new ArrayList<>();

                        JSONArray jsonArraySpecialCategory = object.optJSONArray("special_category");

                        if (jsonArraySpecialCategory != null) {
                            for (int j = 0; j < jsonArraySpecialCategory.length(); j++) {
                                special_category.add(jsonArraySpecialCategory.getString(j));
                            }
                        }

                        product.setSpecialCategory(special_category);

                        // Flattens each option's "values" into one list; each entry keeps the
                        // parent's option_id and stores its own value ID in option_id_value. The
                        // list is set only when "options" is non-empty.
                        JSONArray jsonArrayObjects = object.optJSONArray("options");
                        ArrayList<OptionProduct> mListOptionsProduct = new ArrayList<>();


                        if (jsonArrayObjects != null) {
                            if (jsonArrayObjects.length() != 0) {

                                for (int j = 0; j < jsonArrayObjects.length(); j++) {
                                    JSONObject objectOption = jsonArrayObjects.getJSONObject(j);

                                    JSONArray valuesArray = objectOption.getJSONArray("values");
                                    for (int z = 0; z < valuesArray.length(); z++) {
                                        JSONObject valuesObject = valuesArray.getJSONObject(z);

                                        OptionProduct optionProduct = new OptionProduct();
                                        optionProduct.setOption_id(objectOption.getString("option_id"));
                                        optionProduct.setTitle(valuesObject.getString("title"));
                                        optionProduct.setOption_id_value(valuesObject.getString("option_id"));
                                        optionProduct.setPrice_type(valuesObject.getString("price_type"));
                                        optionProduct.setPrice(valuesObject.getDouble("price"));
                                        mListOptionsProduct.add(optionProduct);
                                    }
                                }
                                product.setmListOptionsProduct(mListOptionsProduct);
                            }
                        }

                        // Keeps each custom property's value as display text except "is_fresh",
                        // which adds the fixed label "Es fresco" unless its value is "false". For
                        // example, a non-false "is_fresh" plus one other key gives two entries.
                        JSONObject objectCustomProperties = object.getJSONObject("custom_properties");
                        ArrayList<String> custom_properties = new ArrayList<>();

                        for (Iterator<String> it = objectCustomProperties.keys(); it.hasNext(); ) {
                            String key = it.next();
                            String value = "";

                            if (!key.equals("is_fresh")) {
                                value = objectCustomProperties.optString(key);
                                custom_properties.add(value);
                            } else {
                                if (!objectCustomProperties.optString(key).equals("false")) {
                                    value = "Es fresco";
                                    custom_properties.add(value);
                                }
                            }

                        }

                        product.setCustom_properties(custom_properties);
                        productList.add(product);

                        // Categories come from the result object and not from the item, so the
                        // same list is rebuilt for every item, and only when "items" is non-empty.
                        JSONArray categories = jsonObject.optJSONArray("categories");

                        if (categories != null) {
                            // The list is cleared first so that running this once per item leaves
                            // a single copy of the categories.
                            featuredList.clear();

                            for (int j = 0; j < categories.length(); j++) {
                                JSONObject objectCategory = categories.getJSONObject(j);

                                Featured featured = new Featured();
                                String title = objectCategory.getString("title");
                                String categoryID = objectCategory.getString("categories");
                                String image = objectCategory.getString("image");

                                featured.setId(categoryID);
                                featured.setTitle(title);
                                featured.setImage(image);

                                featuredList.add(featured);
                            }

                            featuredAdapter = new FeaturedAdapter(featuredList, context, getActivity());
                            mRecyclerViewFeatured.setAdapter(featuredAdapter);
                        }
                    }

                    // A new adapter is built over the whole productList, which now holds every
                    // page loaded so far.
                    productsAdapter = new ProductsAdapter(productList, context, getActivity(), false);
                    mRecyclerView.setAdapter(productsAdapter);
                    // Cleared only after a full parse, which allows the next scroll-started page.
                    loading = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The page raised for a failed scroll load is lowered first so the same page can be
            // requested again.
            cancelPageLoad();

            if (error != null && error.getResponse() != null) {
                String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                try {
                    // The error body is parsed before the status check, so a body that is not JSON
                    // throws here and none of the status branches run.
                    JSONObject jsonObject = new JSONObject(json);

                    // HTTP 403 logs the user out; 500 shows an error dialog with a fixed string
                    // resource; 404 shows the server's "message" field. Other statuses show
                    // nothing.
                    if (error.getResponse().getStatus() == 403) {
                        CommonUtils.logout(getActivity());
                    } else if (error.getResponse().getStatus() == 500) {
                        CommonUtils.showErrorDialog(getActivity(), getContext(), getResources().getString(R.string.login_error_multiuser));
                    } else if (error.getResponse().getStatus() == 404) {
                        CommonUtils.showErrorDialog(getActivity(), getContext(), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
