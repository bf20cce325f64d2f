/*
 * Continues the shop tests from cart to paid order. Each test opens the shop with
 * ShopCatalogueTest.openShop and shares its static server and its child and handBack helpers.
 * Helpers open the cart and the checkout, pick a payment method and a delivery slot, type a coupon
 * and start a card payment. Each of them waits for what the next step needs, such as the totals
 * rows or the two payment methods. Some tests change the server's JSON objects directly before
 * opening a screen, to set up quantities, coupons or addresses. Totals follow from the cart's
 * lines: two ACE001 at 7.49, three LEC001 at 0.95 and 4.50 delivery, which comes to 22.33.
 */
package es.sydenor.app.core.onlineshop;

import static es.sydenor.app.Backend.await;
import static es.sydenor.app.core.onlineshop.ShopCatalogueTest.child;
import static es.sydenor.app.core.onlineshop.ShopCatalogueTest.handBack;
import static es.sydenor.app.core.onlineshop.ShopCatalogueTest.line;
import static es.sydenor.app.core.onlineshop.ShopCatalogueTest.message;
import static es.sydenor.app.core.onlineshop.ShopCatalogueTest.openShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import es.sydenor.app.Backend;
import es.sydenor.app.R;
import es.sydenor.app.core.buylist.ui.MyBuyListActivity;
import es.sydenor.app.core.onlineshop.adapter.CartAdapter;
import es.sydenor.app.core.onlineshop.adapter.OrdersAdapter;
import es.sydenor.app.core.onlineshop.database.ShopDatabase;
import es.sydenor.app.core.onlineshop.fragment.FragmentOrders;
import es.sydenor.app.core.onlineshop.ui.AddAddressActivity;
import es.sydenor.app.core.onlineshop.ui.AddCouponsActivity;
import es.sydenor.app.core.onlineshop.ui.CartActivity;
import es.sydenor.app.core.onlineshop.ui.CartConfirmActivity;
import es.sydenor.app.core.onlineshop.ui.DateDeliveryActivity;
import es.sydenor.app.core.onlineshop.ui.DetailOrderActivity;
import es.sydenor.app.core.onlineshop.ui.DetailWebPayment;
import es.sydenor.app.core.onlineshop.ui.ShopActivity;
import standin.StandInServer;
import unnamed.PreferenceHelper;
import unnamed.ShopConstants;

/** The online shop, part 2: cart, discounts, save as list, addresses, slot, checkout, card payment, orders. */
@RunWith(RobolectricTestRunner.class)
public class ShopCheckoutTest {

    /**
     * Formats with two decimals in the default locale and adds the euro sign, so 8.3 gives 8.30
     * followed by €.
     */
    static String euros(double value) {
        return String.format("%.2f", value) + "\u20ac";
    }

    static StandInServer server() {
        // The field is only set by the other class's start-up, so every test here must call
        // openShop first.
        return ShopCatalogueTest.server;
    }

    static JsonObject cart() {
        return server().find("carts", "user_id", "1");
    }

    /** The shop's cart screen, opened from the badge, once its totals and default address are in. */
    static CartActivity openCart(ShopActivity shop) {
        // The badge opens the cart for a result, which child then builds. The wait requires the
        // loading view gone, the one address loaded, no progress dialog and at least one totals
        // row.
        shop.mLayoutCart.performClick();
        CartActivity cart = child(shop, CartActivity.class);
        await(() -> cart.mLayoutLoading.getVisibility() == View.GONE && cart.addresses.size() == 1
                && !cart.progressDialog.isShowing() && cart.mLayoutSegments.getChildCount() > 0);
        return cart;
    }

    static CartAdapter.CarViewHolder row(CartActivity cart, int position) {
        // Scrolling first makes sure a lower row is laid out before its holder is asked for.
        cart.mRecyclerView.scrollToPosition(position);
        Backend.settle(2);
        return (CartAdapter.CarViewHolder) cart.mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    /** The text of the snackbar now showing, or null. */
    static String snackbar(Activity screen) {
        // Walks the whole window, because the snackbar is not under any known parent. The last
        // visible snackbar text in depth-first order is taken, or null when none is shown.
        List<TextView> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), found);
        return found.isEmpty() ? null : found.get(found.size() - 1).getText().toString();
    }

    static void collect(View view, List<TextView> found) {
        // A view counts only while it is shown, so a dismissed snackbar stops being found.
        if (view.getId() == R.id.snackbar_text && view.isShown()) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The checkout, opened from the cart, once its totals, methods and default addresses are in. */
    static CartConfirmActivity openCheckout(CartActivity cart) {
        // The checkout is ready once both payment methods exist and the server cart's billing
        // address is "1", which the screen sets from the default address.
        cart.mBtnConfirm.performClick();
        CartConfirmActivity confirm = child(cart, CartConfirmActivity.class);
        RadioGroup methods = confirm.findViewById(R.id.radio_group_pay_methods);
        await(() -> methods.getChildCount() == 2 && cart().get("billing_address_id").getAsString().equals("1"));
        Backend.settle(5);
        return confirm;
    }

    static void payWith(CartConfirmActivity confirm, String code) {
        RadioGroup methods = confirm.findViewById(R.id.radio_group_pay_methods);
        ((RadioButton) methods.findViewWithTag(code)).setChecked(true);
    }

    /** Picks a day and one of its hours in the delivery slot screen opened from the checkout. */
    static void pickSlot(CartConfirmActivity confirm, int day, int hour) {
        // Day and hour are child positions in the two radio groups. The slot screen hands its
        // choice back to the checkout.
        confirm.findViewById(R.id.text_date_delivery).performClick();
        DateDeliveryActivity slots = child(confirm, DateDeliveryActivity.class);
        await(() -> slots.mRadioGroupDays.getChildCount() == 2);
        slots.mRadioGroupDays.getChildAt(day).performClick();
        slots.mRadioGroupHours.getChildAt(hour).performClick();
        slots.mButtonAccept.performClick();
        handBack(confirm, slots, DateDeliveryActivity.class);
    }

    /** Types a coupon code in the cart's discount dialog and sends it. */
    static void typeCoupon(CartActivity cart, String code) {
        Backend.settle(11);
        cart.findViewById(R.id.button_apply_discount).performClick();
        // The discount dialog must be the newest dialog, or the wrong dialog is filled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_coupon_name)).setText(code);
        dialog.findViewById(R.id.btn_yes).performClick();
    }

    /** Confirms the order to pay by card on the first day's third slot; returns the payment screen. */
    static DetailWebPayment payByCard(CartConfirmActivity confirm) {
        // The card method is "addonpayments". Confirming opens the payment screen for a result.
        payWith(confirm, "addonpayments");
        pickSlot(confirm, 0, 2);
        confirm.findViewById(R.id.button_confirm).performClick();
        return child(confirm, DetailWebPayment.class);
    }

    @Test
    public void cartShowsItsLinesWithTheServerTotalsAndLineEditsChangeThem() throws Exception {
        ShopActivity shop = openShop();
        CartActivity cart = openCart(shop);
        assertEquals(2, cart.mRecyclerView.getAdapter().getItemCount());
        assertEquals("1", cart().get("shipping_address_id").getAsString());
        // 2 × 7.49 + 3 × 0.95 + 4.50 = 22.33.
        assertEquals(euros(22.33), cart.mTextTotalPrice.getText().toString());

        // Row 1 is LEC001. One more unit adds 0.95, so the total goes from 22.33 to 23.28 and the
        // quantity to 4.
        row(cart, 1).mLayoutMoreQuantity.performClick();
        await(() -> cart.mTextTotalPrice.getText().toString().equals(euros(23.28)));
        assertEquals(4, line("LEC001").get("qty").getAsInt());

        Backend.settle(11);
        // Deleting row 0 removes ACE001, leaving 4 × 0.95 + 4.50 = 8.30.
        row(cart, 0).mLayoutDelete.performClick();
        await(() -> cart.mTextTotalPrice.getText().toString().equals(euros(8.3)));
        assertNull(line("ACE001"));
        assertEquals(1, cart.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void emptyingTheCartAfterTheConfirmClearsItOnTheServerAndLocally() throws Exception {
        ShopActivity shop = openShop();
        CartActivity cart = openCart(shop);
        cart.findViewById(R.id.layout_empty_cart).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The empty button needs the confirmation dialog's checkout button. Afterwards the server,
        // the screen and the local database are all empty, and the cart screen's result is set to
        // 1.
        confirm.findViewById(R.id.btn_checkout).performClick();
        await(() -> cart().getAsJsonArray("items").size() == 0 && cart.cartItems.isEmpty());
        assertEquals(euros(0), cart.mTextTotalPrice.getText().toString());
        assertEquals(0, ShopDatabase.getInstance().getCartItemDao().getAllItems().size());
        assertEquals(1, shadowOf(cart).getResultCode());
    }

    @Test
    public void savingTheCartAsAListRefusesABlankNameAndAddsTheList() throws Exception {
        ShopActivity shop = openShop();
        CartActivity cart = openCart(shop);
        cart.mBtnSaveAsList.performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.text_name)).setText("  ");
        name.findViewById(R.id.btn_save).performClick();
        assertEquals(cart.getString(R.string.alert_noselectedname_message), message());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) name.findViewById(R.id.text_name)).setText("Para el finde");
        Backend.settle(11);
        name.findViewById(R.id.btn_save).performClick();
        await(() -> cart.getString(R.string.alert_cart_list_saved_message).equals(message()));
        JsonObject list = server().find("buy_lists", "name", "Para el finde");
        assertEquals("1", list.get("user_id").getAsString());
        // The saved list holds the products' ids in line order rather than their SKUs.
        assertEquals("[\"301\",\"201\"]", list.get("products").toString());
        // The list screen is opened separately to show that the saved list is also listed there.
        MyBuyListActivity lists = Backend.open(MyBuyListActivity.class, new Intent(cart, MyBuyListActivity.class));
        await(() -> lists.buyLists.stream().anyMatch(l -> l.getTitle().equals("Para el finde")));
    }

    @Test
    public void aTypedOrChosenCouponChangesTheTotalsAndCanBeRemoved() throws Exception {
        ShopActivity shop = openShop();
        CartActivity cart = openCart(shop);
        // The unknown code is tried first. Its message must still be among the shown dialogs after
        // the valid code is applied, which is why all dialogs are searched.
        for (String code : new String[] {"NOEXISTE", "BIENVENIDA"}) typeCoupon(cart, code);
        // BIENVENIDA takes 10 % of the 17.83 products subtotal, which is 1.78, so 22.33 falls to
        // 20.55. The code is also stored in preferences.
        await(() -> cart.mTextTotalPrice.getText().toString().equals(euros(20.55)));
        assertEquals("BIENVENIDA", PreferenceHelper.getString(cart, "pref_arra_coupons_selected", ""));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.dialog_info) != null
                && ((TextView) d.findViewById(R.id.dialog_info)).getText().toString()
                        .equals("El cup\u00f3n NOEXISTE no existe o ya no es v\u00e1lido")));

        cart.findViewById(R.id.button_go_apply_coupons).performClick();
        AddCouponsActivity coupons = child(cart, AddCouponsActivity.class);
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Backend.settle(2);
        // Ticking the second coupon, AHORRO2, takes 2 more off, which gives 18.55. Both codes are
        // stored on the server cart in that order.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_add_coupon_cart).performClick();
        coupons.findViewById(R.id.button_add_coupon).performClick();
        await(coupons::isFinishing);
        handBack(cart, coupons, AddCouponsActivity.class);
        await(() -> cart.mTextTotalPrice.getText().toString().equals(euros(18.55)));
        assertEquals("[\"BIENVENIDA\",\"AHORRO2\"]", cart().get("coupons").toString());

        // Every visible remove button among the totals rows is pressed, which drops both coupons
        // and brings the total back to 22.33.
        for (int i = 0; i < cart.mLayoutSegments.getChildCount(); i++) {
            View remove = cart.mLayoutSegments.getChildAt(i).findViewById(R.id.LinearLayout_btn_remove_coupon_from_cart);
            if (remove != null && remove.getVisibility() == View.VISIBLE) remove.performClick();
        }
        await(() -> cart.mTextTotalPrice.getText().toString().equals(euros(22.33)));
        assertEquals(0, cart().getAsJsonArray("coupons").size());
    }

    @Test
    public void aRefreshedCouponChoiceKeepsTheSavedCoupon() throws Exception {
        CartActivity cart = openCart(openShop());
        typeCoupon(cart, "BIENVENIDA");
        await(() -> cart.mTextTotalPrice.getText().toString().equals(euros(20.55)));

        cart.findViewById(R.id.button_go_apply_coupons).performClick();
        AddCouponsActivity coupons = child(cart, AddCouponsActivity.class);
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter<?> first = list.getAdapter();
        // The static refresh listener reloads the list into a new adapter. Accepting afterwards
        // must keep the saved coupon and add none.
        AddCouponsActivity.refreshListener.onRefresh();
        await(() -> list.getAdapter() != first);
        coupons.findViewById(R.id.button_add_coupon).performClick();
        await(coupons::isFinishing);
        assertEquals("[\"BIENVENIDA\"]", cart().get("coupons").toString());
    }

    @Test
    public void couponRulesCapThePercentRefuseUnderTheMinimumAndDeliveryIsFreeFromFifty() throws Exception {
        ShopActivity shop = openShop();
        line("ACE001").addProperty("qty", 8);
        line("LEC001").addProperty("qty", 1);
        cart().getAsJsonArray("coupons").add("BIENVENIDA");
        CartActivity cart = openCart(shop);
        // 8 x 7.49 + 0.95 = 60.87; 10 % is 6.09, capped at 5; 55.87 pays no delivery.
        assertEquals(euros(55.87), cart.mTextTotalPrice.getText().toString());

        // The lines are changed on the server only: 7.49 + 3 × 0.95 = 10.34, which is under
        // AHORRO2's 15 minimum. The refusal leaves the coupon list as it was.
        line("ACE001").addProperty("qty", 1);
        line("LEC001").addProperty("qty", 3);
        cart.findViewById(R.id.button_apply_discount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_coupon_name)).setText("AHORRO2");
        dialog.findViewById(R.id.btn_yes).performClick();
        await(() -> message() != null);
        assertEquals("El cup\u00f3n AHORRO2 necesita un pedido m\u00ednimo de 15 \u20ac", message());
        assertEquals("[\"BIENVENIDA\"]", cart().get("coupons").toString());
    }

    @Test
    public void addressFormNamesEachMissingOrInvalidFieldThenAddsEditsAndDeletes() throws Exception {
        ShopActivity shop = openShop();
        CartConfirmActivity confirm = openCheckout(openCart(shop));
        confirm.findViewById(R.id.layout_add_address_delivery).performClick();
        AddAddressActivity form = child(confirm, AddAddressActivity.class);
        // The form is ready once its street-type and region choices have loaded.
        await(() -> form.selectedVia != null && form.selectedRegion != null);
        // Each step pairs a NIF value with the message resource names it must produce. The message
        // is the error text followed by the field's name.
        String[][] steps = {
                {"", "error_empty_field", "address_field_nif"},
                {"12345678A", "error_invalid_field", "address_field_nif"}};
        EditText nif = form.findViewById(R.id.edit_text_nif);
        // An empty NIF is reported as missing, while a wrongly formed one is reported as invalid.
        for (String[] step : steps) {
            nif.setText(step[0]);
            // One message at a time: the last one has gone before the next tap.
            await(() -> snackbar(form) == null);
            Backend.settle(11);
            form.findViewById(R.id.button_add_edit_address).performClick();
            String expected = form.getString(res(step[1])) + form.getString(res(step[2]));
            Backend.settle(5);
            await(() -> expected.equals(snackbar(form)));
        }
        nif.setText("87654321X");
        int[] fields = {R.id.edit_text_firstname, R.id.edit_text_surname, R.id.edit_text_phone, R.id.edit_text_name_via,
                R.id.edit_text_number_via, R.id.edit_text_city, R.id.edit_text_zipcode};
        String[] names = {"address_field_firstname", "address_field_surname", "address_field_phone", "address_field_via_name",
                "address_field_via_number", "address_field_city", "address_field_zipcode"};
        String[] values = {"Ana", "Garc\u00eda", "600111222", "Sierpes", "12", "Sevilla", "08001"};
        // With all seven fields empty, each tap reports the first empty field in array order.
        // Filling it then moves the message on to the next field.
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText("");
        for (int i = 0; i < fields.length; i++) {
            await(() -> snackbar(form) == null);
            Backend.settle(11);
            form.findViewById(R.id.button_add_edit_address).performClick();
            String expected = form.getString(R.string.error_empty_field) + form.getString(res(names[i]));
            Backend.settle(5);
            await(() -> expected.equals(snackbar(form)));
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        Backend.settle(11);
        form.findViewById(R.id.button_add_edit_address).performClick();
        // The form refuses an unserved postcode with the same message the shop uses.
        await(() -> "Todav\u00eda no repartimos en el c\u00f3digo postal 08001".equals(message()));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.edit_text_zipcode)).setText("41005");
        Backend.settle(11);
        form.findViewById(R.id.button_add_edit_address).performClick();
        await(() -> form.getString(R.string.saving_address_success).equals(message()));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        handBack(confirm, form, AddAddressActivity.class);
        JsonObject added = server().find("addresses", "street", "Sierpes");
        assertEquals("87654321X", added.get("nif").getAsString());
        LinearLayout list = confirm.findViewById(R.id.layout_addresses);
        // The new address joins the default one in the checkout's list.
        await(() -> list.getChildCount() == 2);

        list.getChildAt(1).findViewById(R.id.imageEditAddreses).performClick();
        AddAddressActivity edit = child(confirm, AddAddressActivity.class);
        await(() -> edit.selectedVia != null && edit.selectedRegion != null);
        ((EditText) edit.findViewById(R.id.edit_text_number_via)).setText("14");
        edit.findViewById(R.id.button_add_edit_address).performClick();
        await(() -> edit.getString(R.string.saving_address_modified_success).equals(message()));
        assertEquals("14", server().find("addresses", "street", "Sierpes").get("via_numero").getAsString());
        // Editing changes the street number in place, and the server still holds two addresses.
        assertEquals(2, server().array("addresses").size());

        list.getChildAt(1).findViewById(R.id.imageRemoveAddrees).performClick();
        // Deleting removes the address on the server and from the checkout list.
        await(() -> server().find("addresses", "street", "Sierpes") == null && list.getChildCount() == 1);
    }

    static int res(String name) {
        // Looks the string up by resource name in the app's package. An unknown name gives 0.
        return org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "string", "es.sydenor.app");
    }

    @Test
    public void deliverySlotsComeFromTheServerWithFullHoursOffAndAcceptOnlyAfterAnHour() throws Exception {
        ShopActivity shop = openShop();
        CartConfirmActivity confirm = openCheckout(openCart(shop));
        confirm.findViewById(R.id.text_date_delivery).performClick();
        DateDeliveryActivity slots = child(confirm, DateDeliveryActivity.class);
        // The accept button stays off until both a day and an open hour are chosen.
        await(() -> slots.mRadioGroupDays.getChildCount() == 2);
        assertFalse(slots.mButtonAccept.isEnabled());
        slots.mRadioGroupDays.getChildAt(1).performClick();
        assertEquals("2027-01-12", slots.selectedDate);
        // The first hour of the second day is full and disabled.
        assertFalse(slots.mRadioGroupHours.getChildAt(0).isEnabled());
        assertFalse(slots.mButtonAccept.isEnabled());
        slots.mRadioGroupHours.getChildAt(1).performClick();
        assertTrue(slots.mButtonAccept.isEnabled());
        slots.mButtonAccept.performClick();
        assertEquals(1, shadowOf(slots).getResultCode());
        assertEquals("2027-01-12", shadowOf(slots).getResultIntent().getStringExtra("dateSlot"));
        // Hour position 1 hands back slot id "2", with result code 1.
        assertEquals("2", shadowOf(slots).getResultIntent().getStringExtra("hourSlot"));
    }

    @Test
    public void confirmStaysOffUntilMethodSlotAndBothAddressesAndANonCardOrderEmptiesTheCart() throws Exception {
        ShopActivity shop = openShop();
        CartActivity cart = openCart(shop);
        CartConfirmActivity confirm = openCheckout(cart);
        View button = confirm.findViewById(R.id.button_confirm);
        // The button stays off until the payment method and the slot are chosen, and the default
        // addresses fill both address roles.
        assertFalse(button.isEnabled());
        payWith(confirm, "cashondelivery");
        assertFalse(button.isEnabled());
        pickSlot(confirm, 0, 0);
        assertTrue(button.isEnabled());

        button.performClick();
        await(() -> confirm.getString(R.string.msg_order_complete).equals(message()));
        // The cash order is created as pending. It carries the chosen slot and the cart total of
        // 22.33, and the server cart is emptied.
        JsonObject order = server().find("orders", "ref", "100000003");
        assertEquals("pending", order.get("status").getAsString());
        assertEquals("2027-01-11 09:00 - 11:00", order.get("date_delivery").getAsString());
        assertEquals(22.33, order.getAsJsonObject("payment_method").get("amount_ordered").getAsDouble(), 0.001);
        assertEquals(0, cart().getAsJsonArray("items").size());

        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // After the OK, the checkout's result reaches the cart, which clears its local items and
        // reports 1 to the shop.
        handBack(cart, confirm, CartConfirmActivity.class);
        assertEquals(0, ShopDatabase.getInstance().getCartItemDao().getAllItems().size());
        assertEquals(1, shadowOf(cart).getResultCode());
    }

    @Test
    public void confirmStaysOffWithoutABillingAddress() throws Exception {
        ShopActivity shop = openShop();
        // With no default billing address, openCheckout would wait forever for billing address
        // "1", so the checkout is opened by hand.
        server().find("addresses", "id", "1").addProperty("default_billing", false);
        CartActivity cart = openCart(shop);
        cart.mBtnConfirm.performClick();
        CartConfirmActivity confirm = child(cart, CartConfirmActivity.class);
        RadioGroup methods = confirm.findViewById(R.id.radio_group_pay_methods);
        await(() -> methods.getChildCount() == 2);
        Backend.settle(5);
        payWith(confirm, "cashondelivery");
        pickSlot(confirm, 0, 0);
        assertFalse(confirm.findViewById(R.id.button_confirm).isEnabled());
    }

    @Test
    public void theCardGatewayAnswersUnpaidAndTheCartComesBack() throws Exception {
        ShopActivity shop = openShop();
        CartConfirmActivity confirm = openCheckout(openCart(shop));
        DetailWebPayment[] page = {payByCard(confirm)};
        // Before any payment, the order is already pending_payment and the server cart is empty.
        assertEquals("pending_payment", server().find("orders", "ref", "100000003").get("status").getAsString());
        assertEquals(0, cart().getAsJsonArray("items").size());

        // The host's web view posts to the gateway's page and hands its console message to the app.
        String url = page[0].url;
        String html;
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes Scanner read the whole page as one token.
            html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // 13 is the length of "console.log('", so this takes the text between the quotes of the
        // logged call.
        String logged = html.substring(html.indexOf("console.log('") + 13, html.indexOf("');"));
        shadowOf(page[0].mWebView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(logged, url, 1, ConsoleMessage.MessageLevel.LOG));
        // The gateway's message makes the payment screen finish with result 2.
        assertEquals(2, shadowOf(page[0]).getResultCode());
        handBack(confirm, page[0], DetailWebPayment.class);

        // The restored cart is the server's new quote, rebuilt locally by createCart.
        await(() -> cart().get("id").getAsString().equals(ShopConstants.cartId)
                && ShopDatabase.getInstance().getCartItemDao().getAllItems().size() == 2);
        // The server cancels the order and gives a new cart id, holding the earlier lines. The
        // checkout then reports 3.
        assertEquals("1002", ShopConstants.cartId);
        assertEquals("canceled", server().find("orders", "ref", "100000003").get("status").getAsString());
        assertEquals(3, line("LEC001").get("qty").getAsInt());
        assertEquals(3, shadowOf(confirm).getResultCode());
    }

    @Test
    public void aPictureThatFailsOnTheGatewaysPageLeavesThePaymentOpen() throws Exception {
        DetailWebPayment page = payByCard(openCheckout(openCart(openShop())));
        // A GET for a picture that is not the main frame, so its failure should not count as a
        // failed payment.
        WebResourceRequest picture = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(page.url + "/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        WebResourceError notFound = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "not found"; }
        };
        shadowOf(page.mWebView).getWebViewClient().onReceivedError(page.mWebView, picture, notFound);
        Backend.settle(5);
        // The payment screen stays open and the order stays pending_payment.
        assertFalse(page.isFinishing());
        assertEquals("pending_payment", server().find("orders", "ref", "100000003").get("status").getAsString());
    }

    @Test
    public void ordersTabListsTheUsersOrdersNewestFirstAndOpensOne() throws Exception {
        ShopActivity shop = openShop();
        shop.mNavView.setSelectedItemId(R.id.bottom_navigation_orders);
        FragmentOrders[] orders = new FragmentOrders[1];
        // The fragment is stored from inside the lambda and the wait lasts until both orders are
        // listed. Newest first puts 100000002 at position 0.
        await(() -> (orders[0] = (FragmentOrders) shop.getSupportFragmentManager().findFragmentByTag("orders")) != null
                && orders[0].orders.size() == 2);
        assertEquals("100000002", orders[0].orders.get(0).getRef());
        Backend.settle(2);
        OrdersAdapter.OrderViewHolder row = (OrdersAdapter.OrderViewHolder) orders[0].mRecyclerView.findViewHolderForAdapterPosition(1);
        assertTrue(row.mTextRef.getText().toString().endsWith("100000001"));
        // Tapping the older order opens its detail, with two products and the delivery street.
        row.mRootNode.performClick();

        DetailOrderActivity detail = child(shop, DetailOrderActivity.class);
        RecyclerView items = detail.findViewById(R.id.recycler_products);
        await(() -> items.getAdapter() != null);
        assertTrue(((TextView) detail.findViewById(R.id.text_ref_order)).getText().toString().endsWith("100000001"));
        assertEquals(2, items.getAdapter().getItemCount());
        assertTrue(((TextView) detail.findViewById(R.id.text_address_delivery)).getText().toString().contains("Larios 5"));
    }
}
