package es.sydenor.app.core.buylist;

import static es.sydenor.app.Backend.await;
import static es.sydenor.app.Backend.fresh;
import static es.sydenor.app.Backend.logIn;
import static es.sydenor.app.Backend.nextStarted;
import static es.sydenor.app.Backend.open;
import static es.sydenor.app.Backend.settle;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.sydenor.app.R;
import es.sydenor.app.core.base.MainActivity;
import es.sydenor.app.core.buylist.adapter.ProductListsAdapter;
import es.sydenor.app.core.buylist.adapter.ProductSearchAdapter;
import es.sydenor.app.core.buylist.ui.ContinuousCaptureActivity;
import es.sydenor.app.core.buylist.ui.DetailListActivity;
import es.sydenor.app.core.buylist.ui.MyBuyListActivity;
import es.sydenor.app.core.buylist.ui.SearchProductsActivity;
import standin.StandInServer;

/** Shopping lists: from the home screen's list tile, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuyListTest {

    /**
     * Set by openLists, so every test has to call openLists before reading the server.
     */
    private StandInServer server;
    /**
     * Application context, used to load the strings that dialog texts are compared with and to
     * reach the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logs Ana in and taps the home screen's list tile; the lists screen once its lists are in. */
    private MyBuyListActivity openLists() throws Exception {
        // fresh is called here rather than in an @Before method, so each test gets a clean server
        // when it opens the lists.
        server = fresh();
        MainActivity main = open(MainActivity.class, logIn("ana@sydenor.example", "Secreta123"));
        settle(3);
        // The home tile is found by its "list" tag. Home can start other screens first, so the
        // following intents are skipped until one is for MyBuyListActivity.
        main.getWindow().getDecorView().findViewWithTag("list").performClick();
        Intent intent = nextStarted();
        while (!intent.getComponent().getClassName().equals(MyBuyListActivity.class.getName())) intent = nextStarted();
        MyBuyListActivity lists = open(MyBuyListActivity.class, intent);
        // The lists load asynchronously; waiting for the first row keeps tests from reading an
        // empty container.
        await(() -> lists.mLayoutContainerLists.getChildCount() > 0);
        return lists;
    }

    /** Taps the list's row; the detail screen it starts once the products are in. */
    private DetailListActivity openDetail(MyBuyListActivity lists, int row) {
        lists.mLayoutContainerLists.getChildAt(row).performClick();
        // The row starts the detail for a result, so its intent comes from
        // getNextStartedActivityForResult. The test then waits for an adapter and a closed
        // progress dialog before the products are read.
        DetailListActivity detail = open(DetailListActivity.class, shadowOf(lists).getNextStartedActivityForResult().intent);
        await(() -> detail.adapter != null && !detail.progressDialog.isShowing());
        settle(2);
        return detail;
    }

    /** Taps a button of the detail screen; the screen it starts for its result. */
    private <T extends Activity> T start(DetailListActivity detail, int button, Class<T> type) {
        // The button must have started exactly the expected screen class, so a wrong target fails
        // here rather than in a later assertion.
        detail.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return open(type, started.intent);
    }

    /** Leaves a child screen with back and hands its result to the detail screen. */
    private void back(DetailListActivity detail, Activity child) {
        // onBackPressed sets the child's result code. It is passed to the detail with a new intent
        // naming the child class and no data, and the tests expect the detail to reload its
        // products afterwards.
        child.onBackPressed();
        shadowOf(detail).receiveResult(new Intent(detail, child.getClass()), shadowOf(child).getResultCode(), null);
    }

    /** The search screen of the detail, once its sections and first products are in. */
    private SearchProductsActivity openSearch(DetailListActivity detail) {
        SearchProductsActivity search = start(detail, R.id.mLayoutSearch, SearchProductsActivity.class);
        // Five sections in the spinner, an adapter in place and a closed progress dialog together
        // mean the first page of products has arrived.
        await(() -> search.spSections.getCount() == 5 && search.adapter != null && !search.progressDialog.isShowing());
        return search;
    }

    private static void search(SearchProductsActivity search, String text) {
        search.mEditNameProduct.setText(text);
        // Typing alone does not search; the IME search action submits the text, as the keyboard's
        // search key would.
        search.mEditNameProduct.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(1);
        await(() -> !search.progressDialog.isShowing());
        settle(2);
    }

    /** Taps the add button of the search result's row and waits for the answer. */
    private static void addResult(SearchProductsActivity search, int row) {
        ((ProductSearchAdapter.ProductViewHolder) search.mRecyclerView.findViewHolderForAdapterPosition(row)).mLayoutAdd.performClick();
        // Adding goes through the adapter's own progress dialog rather than the screen's, so that
        // is the dialog awaited.
        settle(1);
        await(() -> !search.adapter.progressDialog.isShowing());
    }

    /** Grants the camera as the user would and taps scan; the scanner, with the host's speaker able to beep. */
    private ContinuousCaptureActivity openScanner(DetailListActivity detail) {
        // The camera permission is granted before the scan button is pressed so the scanner opens.
        // The media info gives the shadow MediaPlayer something to load for the beep that follows
        // a decoded code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        return start(detail, R.id.mLayoutScan, ContinuousCaptureActivity.class);
    }

    /** Hands the scanner a code as the camera's decoder would; waits for the lookup. */
    private static void scan(ContinuousCaptureActivity scanner, String code) {
        // Calls the scanner's callback with an EAN-13 result, as the decoder would; the lookup
        // then runs behind the scanner's progress dialog.
        scanner.barcodeCallback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.EAN_13), null));
        settle(1);
        await(() -> !scanner.progressDialog.isShowing());
    }

    /** The text of the message dialog on top, "" when none shows. */
    private static String message() {
        // A dialog shown earlier stays the latest one after it closes, so it only counts while it
        // is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView info = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_info);
        return info == null ? "" : info.getText().toString();
    }

    /**
     * Title of the latest dialog. Unlike message, it does not check whether that dialog is still
     * showing.
     */
    private String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.label_message)).getText().toString();
    }

    private void closeMessage() {
        // Presses OK on the dialog on top, then waits so the next step starts from a settled
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        settle(11);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The server's list of Ana with that id (null when gone). */
    private JsonObject serverList(String id) {
        // Returns null both when the row is gone and when it belongs to another user.
        JsonObject list = server.find("buy_lists", "id", id);
        return list == null || !"1".equals(StandInServer.text(list, "user_id")) ? null : list;
    }

    /** The units of the sku in Ana's cart on the server. */
    private int inCart(String sku) {
        // Expects user 1 to have a carts row. Returns the qty of the first line with that sku, or
        // 0 when there is no such line.
        for (JsonElement line : server.find("carts", "user_id", "1").getAsJsonArray("items")) {
            if (sku.equals(StandInServer.text(line.getAsJsonObject(), "sku"))) return line.getAsJsonObject().get("qty").getAsInt();
        }
        return 0;
    }

    private void setOffline() {
        // With no active network, the create dialog refuses with error_no_connection before
        // anything reaches the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void listTileShowsTheUsersListsWithTheirCounts() throws Exception {
        MyBuyListActivity lists = openLists();

        assertEquals("2", lists.mTextNumberLists.getText().toString());
        assertEquals("Compra semanal", text(lists.mLayoutContainerLists.getChildAt(0), R.id.buy_list_title));
        assertEquals("3", text(lists.mLayoutContainerLists.getChildAt(0), R.id.buy_list_item_number));
        assertEquals("Barbacoa", text(lists.mLayoutContainerLists.getChildAt(1), R.id.buy_list_title));
        assertEquals("1", text(lists.mLayoutContainerLists.getChildAt(1), R.id.buy_list_item_number));
    }

    /** The ids of the name fields and buttons the dialog shows with some width, as the user sees them. */
    private static List<Integer> shown(View view, List<Integer> ids) {
        // An invisible view hides its whole subtree, so the walk stops there; a width of 0 leaves
        // out fields that get no room on screen.
        if (view.getVisibility() != View.VISIBLE) return ids;
        if ((view instanceof EditText || view instanceof Button) && view.getWidth() > 0) ids.add(view.getId());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), ids);
        return ids;
    }

    private Dialog openCreate(MyBuyListActivity lists, String name) {
        // The dialog has to show exactly the name input, cancel and OK, in that order. The name is
        // then typed and OK pressed.
        lists.findViewById(R.id.button_new_buylist).performClick();
        settle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(R.id.create_list_input, R.id.create_list_button_cancel, R.id.create_list_button_ok),
                shown(dialog.getWindow().getDecorView(), new ArrayList<>()));
        ((EditText) dialog.findViewById(R.id.create_list_input)).setText(name);
        dialog.findViewById(R.id.create_list_button_ok).performClick();
        settle(1);
        return dialog;
    }

    @Test
    public void newListIsCreatedOnTheServerAndAppears() throws Exception {
        MyBuyListActivity lists = openLists();
        // The name is sent trimmed: "  Fruta " shows and is stored as "Fruta", as a new third row
        // with 0 products.
        Dialog dialog = openCreate(lists, "  Fruta ");
        await(() -> lists.mLayoutContainerLists.getChildCount() == 3);

        assertFalse(dialog.isShowing());
        assertEquals("3", lists.mTextNumberLists.getText().toString());
        assertEquals("Fruta", text(lists.mLayoutContainerLists.getChildAt(2), R.id.buy_list_title));
        assertEquals("0", text(lists.mLayoutContainerLists.getChildAt(2), R.id.buy_list_item_number));
        assertEquals("1", StandInServer.text(server.find("buy_lists", "name", "Fruta"), "user_id"));
    }

    @Test
    public void blankNameAndOfflineAreRefusedBeforeCreating() throws Exception {
        MyBuyListActivity lists = openLists();
        // A name of only spaces counts as blank. Offline, the dialog refuses too, and the server
        // keeps its 3 seeded buy_lists rows.
        openCreate(lists, "   ");
        assertEquals(app.getString(R.string.error_name_list), message());
        closeMessage();

        setOffline();
        openCreate(lists, "Fruta");
        assertEquals(app.getString(R.string.error_no_connection), message());
        assertEquals(3, server.array("buy_lists").size());
    }

    // Rules: the server's limit (405) and the app's own limit of 10 loaded lists
    @Test
    public void listLimitsShowTooManyLists() throws Exception {
        // Eight extra lists for user 1 make 10 on the server while the screen still shows 2, so
        // creating is refused by the server. A newly opened screen then loads all 10, and the
        // new-list button shows the error directly with no name input.
        MyBuyListActivity lists = openLists();
        for (int i = 0; i < 8; i++) {
            JsonObject other = new JsonObject();
            other.addProperty("id", String.valueOf(10 + i));
            other.addProperty("user_id", "1");
            other.addProperty("name", "Otra " + i);
            other.add("products", new JsonArray());
            server.array("buy_lists").add(other);
        }
        openCreate(lists, "Fruta");
        await(() -> message().equals(app.getString(R.string.error_too_many_lists)));
        assertNull(server.find("buy_lists", "name", "Fruta"));
        closeMessage();

        MyBuyListActivity again = open(MyBuyListActivity.class, new Intent(app, MyBuyListActivity.class));
        await(() -> again.mLayoutContainerLists.getChildCount() == 10);
        again.findViewById(R.id.button_new_buylist).performClick();
        settle(1);
        assertEquals(app.getString(R.string.error_too_many_lists), message());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.create_list_input));
    }

    @Test
    public void listIsDeletedAfterTheConfirmDialog() throws Exception {
        MyBuyListActivity lists = openLists();
        // The options button on the second row opens a confirm dialog whose text ends with the
        // list's name.
        lists.mLayoutContainerLists.getChildAt(1).findViewById(R.id.buy_list_options).performClick();
        settle(1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.buy_list_delete_text) + " Barbacoa?",
                ((TextView) confirm.findViewById(R.id.body_text)).getText().toString());
        confirm.findViewById(R.id.dialog_message_button_ok).performClick();
        // After confirming, the row disappears and the count drops from 2 to 1; list "2" is gone
        // for this user and list "1" remains.
        await(() -> lists.mLayoutContainerLists.getChildCount() == 1);

        assertEquals("1", lists.mTextNumberLists.getText().toString());
        assertNull(serverList("2"));
        assertTrue(serverList("1") != null);
    }

    @Test
    public void rowOpensTheDetailWithTheListsProducts() throws Exception {
        DetailListActivity detail = openDetail(openLists(), 0);

        assertEquals("Compra semanal", detail.mTextNameList.getText().toString());
        assertEquals(3, detail.products.size());
        assertEquals("Leche semidesnatada sin lactosa 1 l", detail.products.get(0).getName());
        assertEquals("Galletas Mar\u00eda 800 g", detail.products.get(1).getName());
        assertEquals("8410000000079", detail.products.get(2).getBarcode());
        assertEquals("Leche semidesnatada sin lactosa 1 l", text(detail.mRecyclerView.getChildAt(0), R.id.text_name_product));
    }

    @Test
    public void renameAndProductRemovalReachTheServer() throws Exception {
        MyBuyListActivity lists = openLists();
        DetailListActivity detail = openDetail(lists, 0);
        detail.findViewById(R.id.layoutEditName).performClick();
        settle(1);
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(R.id.mEditListName, R.id.mButtonCancel, R.id.mButtonAccept),
                shown(rename.getWindow().getDecorView(), new ArrayList<>()));
        EditText name = rename.findViewById(R.id.mEditListName);
        assertEquals("Compra semanal", name.getText().toString());
        // A blank name is refused with errorUpdateList while the rename dialog stays open, so the
        // same field can be retyped.
        name.setText(" ");
        rename.findViewById(R.id.mButtonAccept).performClick();
        assertEquals(app.getString(R.string.errorUpdateList), message());
        closeMessage();
        name.setText("Semana");
        rename.findViewById(R.id.mButtonAccept).performClick();
        await(() -> !rename.isShowing());
        assertEquals("Semana", detail.mTextNameList.getText().toString());
        assertEquals("Semana", StandInServer.text(serverList("1"), "name"));

        ((ProductListsAdapter.ProductViewHolder) detail.mRecyclerView.findViewHolderForAdapterPosition(1)).mLayoutDelete.performClick();
        // The delete tap on position 1 asks for confirmation. After OK, the server list holds
        // ["201","101"] and the add-to-cart layout stays visible.
        settle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        await(() -> detail.products.size() == 2);
        assertEquals("[\"201\",\"101\"]", serverList("1").getAsJsonArray("products").toString());
        assertEquals(View.VISIBLE, detail.mLayoutAddToCart.getVisibility());
        detail.onBackPressed();
        // The detail's result is handed back to the lists screen by hand; the first row then shows
        // the new name and 2 products.
        shadowOf(lists).receiveResult(new Intent(lists, DetailListActivity.class), shadowOf(detail).getResultCode(), null);
        await(() -> text(lists.mLayoutContainerLists.getChildAt(0), R.id.buy_list_title).equals("Semana"));
        assertEquals("2", text(lists.mLayoutContainerLists.getChildAt(0), R.id.buy_list_item_number));
    }

    @Test
    public void searchedProductIsAddedAndTheDetailReloads() throws Exception {
        DetailListActivity detail = openDetail(openLists(), 0);
        SearchProductsActivity search = openSearch(detail);
        // Browsing starts with a first page of 10 products.
        assertEquals(10, search.products.size());

        search(search, "yogur");
        assertEquals(1, search.products.size());
        // Adding the only "yogur" result puts id 202 into list 1. Back on the detail, the list
        // reloads to 4 products with the new one last.
        addResult(search, 0);
        assertEquals(app.getString(R.string.add_product_title_dialog), title());
        assertTrue(serverList("1").getAsJsonArray("products").toString().contains("\"202\""));
        closeMessage();

        back(detail, search);
        await(() -> detail.products.size() == 4 && !detail.progressDialog.isShowing());
        assertEquals("Yogur natural pack 4", detail.products.get(3).getName());
    }

    // Rules: at least 3 characters; no results; a section picks its products; browsing goes on by pages
    @Test
    public void searchRulesSectionsAndPaging() throws Exception {
        SearchProductsActivity search = openSearch(openDetail(openLists(), 1));
        // "le" has 2 characters, which is below the minimum, so no search runs. "sandia" is
        // searched and finds nothing.
        search(search, "le");
        assertEquals(app.getString(R.string.search_num_characters), message());
        closeMessage();
        search(search, "sandia");
        assertEquals(app.getString(R.string.no_results_search), message());
        closeMessage();

        search.mEditNameProduct.setText("");
        // Section index 4, with the text emptied, loads that section's 3 products.
        search.spSections.setSelection(4, false);
        settle(1);
        await(() -> !search.progressDialog.isShowing() && search.products.size() == 3);
        assertEquals("Detergente l\u00edquido 30 lavados", search.products.get(0).getName());

        // Clearing the search brings back the first page of 10. Scrolling far down loads the next
        // page, for a total of 14.
        search.findViewById(R.id.layout_clean_search).performClick();
        await(() -> search.products.size() == 10);
        search.mRecyclerView.scrollBy(0, 100_000);
        await(() -> search.products.size() == 14 && !search.progressDialog.isShowing());
        assertEquals("Papel de cocina 3 rollos", search.products.get(13).getName());
    }

    @Test
    public void scannedCodeIsLookedUpAndAdded() throws Exception {
        DetailListActivity detail = openDetail(openLists(), 1);
        ContinuousCaptureActivity scanner = openScanner(detail);

        // A known code shows the product panel. Adding it appends id 301 to list 2 and hides the
        // panel again. An unknown code shows the save-failure message instead.
        scan(scanner, "8410000000017");
        assertEquals(View.VISIBLE, scanner.mLayoutDataScanned.getVisibility());
        assertEquals("Aceite de oliva virgen extra 1 l", scanner.mTextNameProduct.getText().toString());
        scanner.mButtonAdd.performClick();
        settle(1);
        await(() -> !scanner.progressDialog.isShowing());
        assertEquals(app.getString(R.string.progress_dialog_add_product_success), message());
        assertEquals(View.GONE, scanner.mLayoutDataScanned.getVisibility());
        assertEquals("[\"103\",\"301\"]", serverList("2").getAsJsonArray("products").toString());
        closeMessage();

        scan(scanner, "8410000999999");
        assertEquals(app.getString(R.string.buy_list_new_product_barcode_save_failure), message());

        back(detail, scanner);
        // List 2 had 1 product; back on the detail it reloads to 2.
        await(() -> detail.products.size() == 2 && !detail.progressDialog.isShowing());
    }

    // Rules: a product already in the list is refused, by the search and by the scanner, with their messages
    @Test
    public void productAlreadyInTheListIsRefused() throws Exception {
        // The first "leche" result is already in list 1, so adding it gives product_duplicated and
        // the detail stays at 3. The scanner refuses its repeat with
        // progress_dialog_add_product_repeated, and the server list keeps 3 products.
        DetailListActivity detail = openDetail(openLists(), 0);
        SearchProductsActivity search = openSearch(detail);
        search(search, "leche");
        addResult(search, 0);
        assertEquals(app.getString(R.string.product_duplicated), message());
        closeMessage();
        back(detail, search);
        settle(3);
        assertEquals(3, detail.products.size());

        ContinuousCaptureActivity scanner = openScanner(detail);
        scan(scanner, "8410000301021");
        scanner.mButtonAdd.performClick();
        settle(1);
        await(() -> !scanner.progressDialog.isShowing());
        assertEquals(app.getString(R.string.progress_dialog_add_product_repeated), message());
        assertEquals(3, serverList("1").getAsJsonArray("products").size());
    }

    @Test
    public void listIsTurnedIntoCartLines() throws Exception {
        DetailListActivity detail = openDetail(openLists(), 0);
        // Cart quantities are read beforehand because the seeded cart may already hold these skus;
        // each has to rise by exactly 1.
        int milk = inCart("LEC001"), oranges = inCart("NAR001");
        detail.findViewById(R.id.mLayoutAddToCart).performClick();
        settle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.mButtonOk).performClick();
        await(() -> !message().isEmpty());

        assertEquals(app.getString(R.string.list_cart_from_list), title());
        // The message counts what was added and what is not sold online: of the 3 products in the
        // list, 2 reach the cart and 1 is skipped.
        assertEquals("Se han a\u00f1adido 2 productos al carrito; 1 producto no se vende en la tienda online.", message());
        assertEquals(milk + 1, inCart("LEC001"));
        assertEquals(oranges + 1, inCart("NAR001"));
    }
}
