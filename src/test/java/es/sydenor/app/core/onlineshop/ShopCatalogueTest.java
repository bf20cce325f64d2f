/*
 * Robolectric tests that drive ShopActivity through a logged-in session against the server object
 * that Backend.fresh() returns, covering the catalogue, search, filters, barcode, product detail
 * and favourites. A test starts with startShop, which resets the server and ShopConstants.cartId
 * and logs in. Then enterPostcode answers the postcode dialog, and openShop waits for the cart
 * badge. Screens started for a result are found and built by child, and their results are passed
 * back by handBack. The static server and these helpers are shared with ShopCheckoutTest, which
 * calls them directly. Cart assertions read the server's JSON for user_id "1", which holds two
 * lines: ACE001 with quantity 2 and LEC001 with quantity 3.
 */
package es.sydenor.app.core.onlineshop;

import static es.sydenor.app.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;

import es.sydenor.app.Backend;
import es.sydenor.app.NewsScreens;
import es.sydenor.app.R;
import es.sydenor.app.core.onlineshop.adapter.ProductsAdapter;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.fragment.FragmentDetailProduct;
import es.sydenor.app.core.onlineshop.fragment.FragmentFavourites;
import es.sydenor.app.core.onlineshop.fragment.FragmentProducts;
import es.sydenor.app.core.onlineshop.ui.BarcodeProductScannerActivity;
import es.sydenor.app.core.onlineshop.ui.ShopActivity;
import es.sydenor.app.core.onlineshop.ui.search.BrandSearchActivity;
import es.sydenor.app.core.onlineshop.ui.search.CategorySearchActivity;
import es.sydenor.app.core.onlineshop.ui.search.OrderBySearchActivity;
import es.sydenor.app.core.onlineshop.ui.search.OtherDataSearchActivity;
import es.sydenor.app.core.onlineshop.ui.search.SearchFilterActivity;
import standin.StandInServer;
import unnamed.ShopConstants;

/** The online shop, part 1: start-up, catalogue, search, filters, barcode, detail, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ShopCatalogueTest {

    /**
     * Reassigned by every startShop and by the start-up test. ShopCheckoutTest reads it through
     * its server() helper, so both classes see whichever server the current test created.
     */
    static StandInServer server;

    /** The text of the message dialog now showing, or null. */
    static String message() {
        // Only the most recent dialog is checked. If another dialog was shown after the message,
        // this returns that dialog's text or null rather than the message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView info = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_info);
        return info == null ? null : info.getText().toString();
    }

    /**
     * Every shown dialog is scanned, not just the latest, because a message dialog can sit on top
     * of the postcode dialog. After the unserved postcode, both are showing and this must still
     * find the postcode one.
     */
    static Dialog postcodeDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.edit_text_zip_code) != null) return dialog;
        }
        return null;
    }

    static void enterPostcode(String code) {
        // The postcode dialog must be showing, or zip is null and the next line throws a
        // NullPointerException.
        Dialog zip = postcodeDialog();
        ((EditText) zip.findViewById(R.id.edit_text_zip_code)).setText(code);
        zip.findViewById(R.id.button_accept_zipcode).performClick();
    }

    /** Ana opens the shop by intent, as Android would; returns it once it asks for the postcode. */
    static ShopActivity startShop() throws Exception {
        // The order matters: a fresh server comes first, then the cleared cart id, then the login,
        // and only then the activity. Opening the shop before the login would start it with no
        // user.
        server = Backend.fresh();
        // Clearing the static cart id makes each start create its cart again, so a test can see
        // the id stay null until a served postcode is given.
        ShopConstants.cartId = null;
        Backend.logIn("ana@sydenor.example", "Secreta123");
        ShopActivity shop = Backend.open(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class));
        // The first page holds 10 of the 12 rows the server counts, so 10 products means the home
        // list has loaded.
        await(() -> postcodeDialog() != null && products(shop) != null && products(shop).productList.size() == 10);
        return shop;
    }

    /** Ana opens the shop and gives a served postcode. */
    static ShopActivity openShop() throws Exception {
        ShopActivity shop = startShop();
        enterPostcode("29005");
        // The badge sums line quantities: 2 of ACE001 plus 3 of LEC001 gives 5, which shows that
        // the cart was created and synced.
        await(() -> "5".equals(shop.mTextQuantityCart.getText().toString()));
        return shop;
    }

    static FragmentProducts products(ShopActivity shop) {
        // Returns null until the activity has added the fragment under the tag "products".
        return (FragmentProducts) shop.getSupportFragmentManager().findFragmentByTag("products");
    }

    /** The product detail on top, once its product has loaded. */
    static FragmentDetailProduct detail(ShopActivity shop) {
        // A one-slot array lets the await lambda store the fragment it finds, since a lambda can
        // only capture effectively final locals.
        FragmentDetailProduct[] detail = new FragmentDetailProduct[1];
        await(() -> (detail[0] = (FragmentDetailProduct) shop.getSupportFragmentManager().findFragmentByTag("detail")) != null
                && detail[0].product != null);
        return detail[0];
    }

    static ProductsAdapter.ProductViewHolder row(RecyclerView grid, int position) {
        // Settling first gives the RecyclerView a layout pass. A position that is not laid out
        // still returns null.
        Backend.settle(2);
        return (ProductsAdapter.ProductViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    static JsonArray cartLines() {
        // Re-read from the server on every call, so changes made by the app since the last call
        // are seen.
        return server.find("carts", "user_id", "1").getAsJsonArray("items");
    }

    /**
     * Returns the first line whose sku matches, or null once the app has removed that line from
     * the server cart.
     */
    static JsonObject line(String sku) {
        for (int i = 0; i < cartLines().size(); i++) {
            if (cartLines().get(i).getAsJsonObject().get("sku").getAsString().equals(sku)) {
                return cartLines().get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Joins the SKUs in list order, for example "NAR001,MAN001", so a comparison checks both the
     * contents and the order.
     */
    static String skus(FragmentProducts products) {
        StringBuilder skus = new StringBuilder();
        for (int i = 0; i < products.productList.size(); i++) {
            skus.append(i == 0 ? "" : ",").append(products.productList.get(i).getSku());
        }
        return skus.toString();
    }

    /** The screen a screen started for a result, built and shown. */
    static <T extends Activity> T child(Activity parent, Class<T> type) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = startedFor(parent, type)) != null);
        T screen = Robolectric.buildActivity(type, started[0]).setup().get();
        Backend.settle(1);
        return screen;
    }

    /** The intent of the next screen of that type started for a result, or null (other screens are passed over). */
    static Intent startedFor(Activity parent, Class<?> type) {
        // Each intent read is taken off the shadow's queue, including non-matching ones. A screen
        // of another type started before this call can no longer be found later.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(parent).getNextStartedActivityForResult()) != null; ) {
            if (type.getName().equals(s.intent.getComponent().getClassName())) return s.intent;
        }
        return null;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void handBack(Activity parent, Activity child, Class<? extends Activity> type) {
        // The child must already be finishing, meaning it has set its result. The intent naming
        // the child's class lets the shadow route the result to the request it was started for.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(new Intent(parent, type), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        Backend.settle(1);
    }

    @Test
    public void startUpSyncsTheCatalogueRefusesAnUnservedPostcodeAndCreatesTheCart() throws Exception {
        server = Backend.fresh();
        ShopConstants.cartId = null;
        Backend.logIn("ana@sydenor.example", "Secreta123");
        ShopActivity shop = Backend.open(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class));
        // Six level-3 categories, a known brand and a known parent link show that the catalogue
        // reached ShopDatabase before any postcode was given.
        await(() -> ShopDatabase.getInstance().getCategoryDao().findByLevel(3).size() == 6 && postcodeDialog() != null);
        assertEquals("Lácteos del Sur", ShopDatabase.getInstance().getBrandDao().findById("3").getTitle());
        assertEquals("11", ShopDatabase.getInstance().getCategoryDao().findById("12").getIdParent());

        // 08001 is not served. The message appears, the postcode dialog stays open and no cart id
        // is set.
        enterPostcode("08001");
        await(() -> message() != null);
        assertEquals("Todavía no repartimos en el código postal 08001", message());
        assertTrue(postcodeDialog() != null);
        assertNull(ShopConstants.cartId);

        // After 29005 the cart and customer ids come from the server. The two local cart items
        // mirror the server's two lines.
        enterPostcode("29005");
        await(() -> "5".equals(shop.mTextQuantityCart.getText().toString()));
        assertEquals("1001", ShopConstants.cartId);
        assertEquals("501", ShopConstants.customerId);
        assertEquals(2, ShopDatabase.getInstance().getCartItemDao().getAllItems().size());
        assertNull(postcodeDialog());
    }

    @Test
    public void homeGridShowsProductsAndTheFeaturedStripFiltersByItsCategory() throws Exception {
        ShopActivity shop = openShop();
        FragmentProducts products = products(shop);
        // Row 0 is the oil, which shows a current price, an older struck price and a per-litre
        // unit price.
        ProductsAdapter.ProductViewHolder oil = row(products.mRecyclerView, 0);
        assertEquals("Sydenor", oil.mTextBrand.getText().toString());
        assertEquals("7.49€", oil.mTextPrice.getText().toString());
        assertEquals("8.95€", oil.mTextOldPrice.getText().toString());
        assertEquals("7,49 €/l", oil.mTextPriceUnit.getText().toString());
        assertEquals(View.VISIBLE, oil.mImageAndalusianExtremadura.getVisibility());
        // Row 1 carries one extra tag view in its tag layout.
        assertEquals(1, row(products.mRecyclerView, 1).mLayoutOtherTags.getChildCount());
        assertEquals(2, products.featuredList.size());

        // Tapping the first featured image filters the grid by that feature's category, which is
        // 23. Two products remain, and a chip names the category.
        products.mRecyclerViewFeatured.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.image_featured).performClick();
        await(() -> skus(products).equals("NAR001,MAN001"));
        assertEquals("FRUTAS DE TEMPORADA", ((Chip) products.mChipGroup.getChildAt(0)).getText().toString());
        assertEquals("23", products.filterParams.get("category_id"));
    }

    @Test
    public void scrollingPagesUntilEveryRowTheServerCountedIsLoaded() throws Exception {
        ShopActivity shop = openShop();
        FragmentProducts products = products(shop);
        // 12 rows at 10 per page means a second page of 2 rows.
        assertEquals(12, products.totalRows);
        products.mNestedScrollView.scrollTo(0, 100000);
        await(() -> products.productList.size() == 12);
        assertEquals(2, products.page);
        // Scrolling to the top and back to the bottom once all 12 rows are loaded must not ask for
        // a third page, so page stays 2.
        products.mNestedScrollView.scrollTo(0, 0);
        products.mNestedScrollView.scrollTo(0, 100000);
        Backend.settle(5);
        assertEquals(2, products.page);
        assertEquals(12, products.productList.size());
    }

    @Test
    public void offlineThePostcodeCanBeGivenAgainAndPagingGoesOnOnceBackOnline() throws Exception {
        ShopActivity shop = startShop();
        ConnectivityManager connectivity = (ConnectivityManager) shop.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        NewsScreens.offline();
        // Offline, the postcode attempt must not leave the progress dialog up. The dialog then
        // stays available for the second attempt.
        enterPostcode("29005");
        Backend.settle(2);
        assertFalse(shop.progressDialog.isShowing());
        products(shop).mNestedScrollView.scrollTo(0, 100000);
        Backend.settle(11);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Back online, the same postcode creates the cart. A fresh scroll down then loads the last
        // 2 rows.
        enterPostcode("29005");
        await(() -> "5".equals(shop.mTextQuantityCart.getText().toString()));
        products(shop).mNestedScrollView.scrollTo(0, 0);
        products(shop).mNestedScrollView.scrollTo(0, 100000);
        await(() -> products(shop).productList.size() == 12);
    }

    @Test
    public void keywordSearchFiltersWithRemovableChipsAndIgnoresBlankText() throws Exception {
        ShopActivity shop = openShop();
        FragmentProducts products = products(shop);
        // Text made only of spaces is ignored: the list type stays "home" and all 10 products
        // remain.
        shop.mEditTextSearch.setText("   ");
        shop.mEditTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.settle(5);
        assertEquals("home", products.listType);
        assertEquals(10, products.productList.size());

        // "aceite" matches the two oils, and the chip shows the keyword in upper case.
        shop.mEditTextSearch.setText("aceite");
        shop.mEditTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> skus(products).equals("ACE001,ACE002"));
        Chip chip = (Chip) products.mChipGroup.getChildAt(0);
        assertEquals("ACEITE", chip.getText().toString());

        // Closing the only chip drops the keyword, reloads the 10 home products and hides the chip
        // group.
        chip.performCloseIconClick();
        await(() -> products.productList.size() == 10);
        assertEquals("home", products.listType);
        assertEquals(View.GONE, products.mChipGroup.getVisibility());
    }

    @Test
    public void advancedFilterSendsThePickedFiltersAndResetReturnsHome() throws Exception {
        ShopActivity shop = openShop();
        shop.findViewById(R.id.layout_search_settings).performClick();
        SearchFilterActivity filter = child(shop, SearchFilterActivity.class);

        filter.findViewById(R.id.textview_category).performClick();
        CategorySearchActivity categories = child(filter, CategorySearchActivity.class);
        ((LinearLayout) categories.findViewById(R.id.layout_categories)).findViewWithTag("10")
                .findViewById(R.id.category_name).performClick();
        handBack(filter, categories, CategorySearchActivity.class);

        filter.findViewById(R.id.textview_brand).performClick();
        BrandSearchActivity brands = child(filter, BrandSearchActivity.class);
        assertEquals(3, brands.brands.size());
        RecyclerView brandList = brands.findViewById(R.id.recycler_view);
        Backend.settle(2);
        // The first brand row sends brand_id "2" in the parameters checked below.
        brandList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_node_offers).performClick();
        handBack(filter, brands, BrandSearchActivity.class);

        filter.findViewById(R.id.textview_other).performClick();
        OtherDataSearchActivity others = child(filter, OtherDataSearchActivity.class);
        RecyclerView otherList = others.findViewById(R.id.recyclerView);
        await(() -> otherList.getAdapter() != null && otherList.findViewHolderForAdapterPosition(0) != null);
        otherList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mCheckOther).performClick();
        others.findViewById(R.id.btnAcceptOtherFilter).performClick();
        handBack(filter, others, OtherDataSearchActivity.class);

        filter.findViewById(R.id.texview_order_by).performClick();
        OrderBySearchActivity order = child(filter, OrderBySearchActivity.class);
        // The direction toggle comes before picking the first sort field, which gives "price
        // DESC".
        order.findViewById(R.id.layoutOrderDirection).performClick();
        order.findViewById(R.id.selectFilter1).performClick();
        handBack(filter, order, OrderBySearchActivity.class);

        ((EditText) filter.findViewById(R.id.edittext_min_price)).setText("1");
        ((EditText) filter.findViewById(R.id.edittext_max_price)).setText("8");
        filter.findViewById(R.id.button_apply_filter).performClick();
        handBack(shop, filter, SearchFilterActivity.class);

        FragmentProducts products = products(shop);
        // The exact map checks that "rows" is always sent alongside the picked filters, and that
        // nothing else is sent.
        Map<String, String> sent = new HashMap<>();
        sent.put("rows", "10");
        sent.put("category_id", "10");
        sent.put("brand_id", "2");
        sent.put("min", "1");
        sent.put("max", "8");
        sent.put("other", "1");
        sent.put("order", "price DESC");
        assertEquals(sent, products.filterParams);
        // ARR001 is the only product that meets all the filters. Five chips stand for the picked
        // filters.
        await(() -> skus(products).equals("ARR001"));
        assertEquals(5, products.mChipGroup.getChildCount());

        shop.findViewById(R.id.layout_search_settings).performClick();
        SearchFilterActivity again = child(shop, SearchFilterActivity.class);
        // Reopening the filter screen shows the last minimum price again, so the filter state
        // outlives the screen.
        assertEquals("1", ((EditText) again.findViewById(R.id.edittext_min_price)).getText().toString());
        // Reset sends the shop back to the home list of 10.
        again.findViewById(R.id.layout_reset).performClick();
        handBack(shop, again, SearchFilterActivity.class);
        await(() -> products.productList.size() == 10);
        assertEquals("home", products.listType);
    }

    @Test
    public void aScannedBarcodeOpensItsProductAndAnUnknownOneIsRefused() throws Exception {
        ShopActivity shop = openShop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The scanner's beep is a device too: the host plays any sound it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The unknown code is tried first and the known one second. The detail fragment is only
        // looked for after the loop, so it must come from the second code.
        for (String code : new String[] {"0000000000000", "8410000000062"}) {
            shop.findViewById(R.id.layout_search_settings).performClick();
            SearchFilterActivity filter = child(shop, SearchFilterActivity.class);
            filter.findViewById(R.id.layout_scan_barcode).performClick();
            BarcodeProductScannerActivity scanner = child(filter, BarcodeProductScannerActivity.class);
            // The scan is delivered straight to the scanner's callback as a ZXing EAN-13 result.
            scanner.barcodeCallback.barcodeResult(new BarcodeResult(
                    new Result(code, null, null, BarcodeFormat.EAN_13), null));
            handBack(filter, scanner, BarcodeProductScannerActivity.class);
            handBack(shop, filter, SearchFilterActivity.class);
            // Only the unknown code gets here. Its message is dismissed and back is pressed to
            // return the shop to its list before the next round.
            if (code.startsWith("0")) {
                await(() -> message() != null);
                assertEquals("No hemos encontrado ningún producto con el código 0000000000000", message());
                ShadowDialog.getLatestDialog().dismiss();
                shop.onBackPressed();
            }
        }
        FragmentDetailProduct detail = detail(shop);
        assertEquals("Pan de masa madre", detail.mTextTitleProduct.getText().toString());
    }

    @Test
    public void productDetailChoosesAnOptionWithItsPriceAndPreparationAndAddsToTheCart() throws Exception {
        ShopActivity shop = openShop();
        // The add button on row 5 opens the detail instead of adding, and the preparation field is
        // shown for this product.
        row(products(shop).mRecyclerView, 5).mButtonAddProduct.performClick();
        FragmentDetailProduct detail = detail(shop);
        // The expected text uses the same default-locale format, so the decimal separator matches
        // whatever the locale is.
        assertEquals(String.format("%.2f", 2.0) + "\u20AC", detail.mTextPrice.getText().toString());
        assertEquals(View.VISIBLE, detail.mLayoutPreparation.getVisibility());

        detail.mTextOptionSelected.performClick();
        Backend.settle(2);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(String.format("%.2f", 2.2) + "\u20AC", detail.mTextPrice.getText().toString());
        detail.mEditTextPreparation.setText("Sin corteza");
        assertTrue(detail.mBtnAddProduct.isShown());
        detail.mBtnAddProduct.performClick();
        await(() -> "6".equals(shop.mTextQuantityCart.getText().toString()));
        // The line keeps the option price. The preparation text is sent as a second option whose
        // value is the typed text.
        JsonObject bread = line("PAN001");
        assertEquals(2.2, bread.get("price").getAsDouble(), 0.001);
        assertEquals("[{\"option_id\":\"5\",\"option_value\":\"52\"},{\"option_id\":\"6\",\"option_value\":\"Sin corteza\"}]",
                bread.get("options").toString());
        // The bread adds a third local item to the two that were synced at start-up.
        assertEquals(3, ShopDatabase.getInstance().getCartItemDao().getAllItems().size());
    }

    @Test
    public void detailQuantityFollowsTheCartAndReachingZeroRemovesTheLine() throws Exception {
        ShopActivity shop = openShop();
        shop.openProductDetail(products(shop).productList.get(0));
        FragmentDetailProduct detail = detail(shop);
        // The detail reads the cart line's quantity, 2 for ACE001. With the product already in the
        // cart, both quantity buttons show.
        assertEquals("2", detail.mTextQuantitySelected.getText().toString());
        assertTrue(detail.mLayoutMoreQuantity.isShown() && detail.mLayoutLessQuantity.isShown());
        assertFalse(detail.mLayoutPreparation.isShown());
        detail.mLayoutMoreQuantity.performClick();
        await(() -> "6".equals(shop.mTextQuantityCart.getText().toString()));
        assertEquals(3, line("ACE001").get("qty").getAsInt());
        // Each pass removes one: left goes 2, 1, 0, so the badge goes 5, 4, 3. At 0 the line is
        // deleted on the server and locally.
        for (int i = 0; i < 3; i++) {
            Backend.settle(11);
            detail.mLayoutLessQuantity.performClick();
            int left = 2 - i;
            await(() -> String.valueOf(3 + left).equals(shop.mTextQuantityCart.getText().toString()));
        }
        assertNull(line("ACE001"));
        assertNull(ShopDatabase.getInstance().getCartItemDao().getBySku("ACE001"));
    }

    @Test
    public void turningTheScreenWhileAnAddIsSentKeepsTheShopRunning() throws Exception {
        ShopActivity shop = openShop();
        shop.openProductDetail(products(shop).productList.get(0));
        FragmentDetailProduct detail = detail(shop);
        detail.mLayoutMoreQuantity.performClick();
        // The activity is recreated while the add is in flight. The old detail reference must
        // still receive the new quantity of 3.
        shop.recreate();
        await(() -> line("ACE001").get("qty").getAsInt() == 3);
        Backend.settle(5);
        assertEquals("3", detail.mTextQuantitySelected.getText().toString());
    }

    @Test
    public void gridPlusAndMinusChangeTheServerCartAndOneLessThanOneRemovesTheLine() throws Exception {
        ShopActivity shop = openShop();
        RecyclerView grid = products(shop).mRecyclerView;
        // ARR001 is not in the cart yet. Plus creates a line with quantity 1.
        row(grid, 1).mLayoutMoreQuantity.performClick();
        await(() -> "6".equals(shop.mTextQuantityCart.getText().toString()));
        assertEquals(1, line("ARR001").get("qty").getAsInt());
        assertEquals("1", row(grid, 1).mTextQuantitySelected.getText().toString());

        // Minus at quantity 1 deletes the line instead of setting it to 0, and the row then shows
        // 0.
        row(grid, 1).mLayoutLessQuantity.performClick();
        await(() -> "5".equals(shop.mTextQuantityCart.getText().toString()));
        assertNull(line("ARR001"));
        assertEquals("0", row(grid, 1).mTextQuantitySelected.getText().toString());
    }

    @Test
    public void favouritesAreKeptLocallyListedSearchedAndRemoved() throws Exception {
        ShopActivity shop = openShop();
        // Favourites live only in the local ProductDao, so two hearts give two stored products.
        row(products(shop).mRecyclerView, 0).mLayoutFavourite.performClick();
        row(products(shop).mRecyclerView, 1).mLayoutFavourite.performClick();
        assertEquals(2, ShopDatabase.getInstance().getProductDao().getAllProducts().size());
        // A heart set and cleared again from a product's detail leaves the product out of the favourites.
        String name = products(shop).productList.get(2).getName();
        shop.openProductDetail(products(shop).productList.get(2));
        detail(shop).mLayoutFavourite.performClick();
        Backend.settle(11);
        // The second tap on the same heart clears it again.
        detail(shop).mLayoutFavourite.performClick();

        shop.mNavView.setSelectedItemId(R.id.bottom_navigation_favorites);
        Backend.settle(3);
        FragmentFavourites favourites = (FragmentFavourites) shop.getSupportFragmentManager().findFragmentByTag("favourites");
        // The favourites list holds only the two hearted products. Its search filters that list
        // right away, with no wait.
        assertEquals(2, favourites.products.size());
        shop.mEditTextSearch.setText(name);
        shop.mEditTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, favourites.products.size());
        shop.mEditTextSearch.setText("oliva");
        shop.mEditTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("ACE001", favourites.products.get(0).getSku());
        assertEquals(1, favourites.products.size());

        // Unhearting from the favourites list removes ACE001 from the list and from the database.
        row(favourites.mRecyclerView, 0).mLayoutFavourite.performClick();
        assertEquals(0, favourites.products.size());
        assertEquals(1, ShopDatabase.getInstance().getProductDao().getAllProducts().size());
        assertFalse(ShopDatabase.getInstance().getProductDao().getAllProducts().get(0).getSku().equals("ACE001"));
    }
}
