/*
 * Drives the home screen's store tile under Robolectric: each test resets the server with fresh(),
 * logs in, grants location and follows the started intents to the store screens. Ana has no shop
 * and gets the supermarket map, where choosing a marker records the shop both on the server and in
 * the saved user. Marta has one and gets its detail, from which the promotions list and the order
 * form open. Being offline is simulated by clearing the active network of the shadow
 * ConnectivityManager, and order tests read the server's "store_orders" array and the message of
 * the last dialog.
 */
package es.sydenor.app.core.store.ui;

import static es.sydenor.app.Backend.await;
import static es.sydenor.app.Backend.fresh;
import static es.sydenor.app.Backend.nextStarted;
import static es.sydenor.app.Backend.open;
import static es.sydenor.app.Backend.settle;
import static es.sydenor.app.core.store.StoreScreens.dialogMessage;
import static es.sydenor.app.core.store.StoreScreens.items;
import static es.sydenor.app.core.store.StoreScreens.home;
import static es.sydenor.app.core.store.StoreScreens.markerOf;
import static es.sydenor.app.core.store.StoreScreens.markers;
import static es.sydenor.app.core.store.StoreScreens.tap;
import static es.sydenor.app.core.store.StoreScreens.tapTileWithLocation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.sydenor.app.R;
import es.sydenor.app.core.base.MainActivity;
import es.sydenor.app.core.promotions.ui.ListPromoActivity;
import standin.StandInServer;
import unnamed.CommonUtils;
import unnamed.PreferenceHelper;

/** My store: from the home screen's store tile, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyStoreTest {

    private static final String ANA = "ana@sydenor.example";
    private static final String MARTA = "marta@sydenor.example";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by each test before it is read: directly by fresh(), or inside openMyStore, which
     * openOrderForm also relies on.
     */
    private StandInServer server;

    /** The store detail that the store tile opens for Marta, whose shop is the first, once it is loaded. */
    private DetailMyStoreActivity openMyStore() throws Exception {
        server = fresh();
        DetailMyStoreActivity store = open(DetailMyStoreActivity.class,
                tapTileWithLocation(home(MARTA, "Empleo890"), "store", DetailMyStoreActivity.class));
        // Waits for both the loaded shop and the closed progress dialog, since the views the tests
        // check are filled only once the shop has arrived.
        await(() -> store.shop != null && !store.progressDialog.isShowing());
        return store;
    }

    /** The order form opened from the store detail. */
    private MakeOrderActivity openOrderForm() throws Exception {
        openMyStore().mButtonMakeOrder.performClick();
        // nextStarted yields the intent that the button's click started, and open builds the order
        // form from it.
        return open(MakeOrderActivity.class, nextStarted());
    }

    /**
     * Fills the three fields, then taps send and settles once so that the caller's next check sees
     * what the tap produced.
     */
    private static void send(MakeOrderActivity form, String address, String phone, String text) {
        form.mEditAddressOrder.setText(address);
        form.mEditPhoneOrder.setText(phone);
        form.mEditDetailOrder.setText(text);
        form.mButtonMakeOrder.performClick();
        settle(1);
    }

    @Test
    public void withoutAShopTheStoreTileLetsMeChooseASupermarket() throws Exception {
        server = fresh();
        MyStoreActivity stores = open(MyStoreActivity.class,
                tapTileWithLocation(home(ANA, "Secreta123"), "store", MyStoreActivity.class));
        // Waits until the map screen has a cluster manager and its progress dialog is gone; the
        // settle gives the shops time to reach the manager before items() reads them.
        await(() -> stores.clusterManager != null && !stores.progressDialog.isShowing());
        settle(5);
        // Only the supermarkets that have coordinates.
        assertEquals("[1, 2, 5]", items(stores.clusterManager));

        // markerOf finds the marker for shop 5 whether it is drawn alone or inside a cluster, so
        // the test does not depend on how the map groups markers.
        tap(stores.map, markerOf(stores.map, stores.clusterManager, "5"));
        settle(5);
        // Any state other than hidden means the marker tap opened the bottom sheet with that
        // shop's data.
        assertNotEquals(BottomSheetBehavior.STATE_HIDDEN, stores.bottomSheetBehavior.getState());
        assertEquals("Supermercado Sydenor Triana", stores.mTextNameShop.getText().toString());
        stores.mButtonThisMyShop.performClick();

        // Choosing the shop must open its detail and record id 5 in two places: the user's record
        // on the server and the locally saved user.
        Intent detail = nextStarted();
        assertEquals(DetailMyStoreActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", StandInServer.text(server.find("users", "email", ANA), "shop"));
        assertEquals("5", CommonUtils.getSavedUser(app).getShop());
    }

    @Test
    public void withAShopTheStoreTileShowsItsDetail() throws Exception {
        DetailMyStoreActivity store = openMyStore();
        assertEquals("Supermercado Sydenor Larios", store.mTextNameShop.getText().toString());
        assertEquals("Calle Marqués de Larios 5, 29005 Málaga", store.mTextAddressShop.getText().toString());
        assertEquals("952100001", store.mTextPhoneShop.getText().toString());
        assertTrue(store.mTextInfoShop.getText().toString().startsWith("Abierto de lunes a sábado"));
        assertEquals(View.VISIBLE, store.mButtonMakeOrder.getVisibility());
        assertEquals(View.VISIBLE, store.mLayoutMap.getVisibility());
        // A single marker: the store's own location on the detail map.
        assertEquals(1, markers(store.map).size());
        assertTrue(PreferenceHelper.getString(app, "{}", "{}").contains("larios@sydenor.example"));

        store.mButtonPromosShop.performClick();
        Intent promotions = nextStarted();
        assertEquals(ListPromoActivity.class.getName(), promotions.getComponent().getClassName());
        // The promotions list receives the shop through the id_shop extra, here "1".
        assertEquals("1", promotions.getStringExtra("id_shop"));
    }

    @Test
    public void offlineTheStoreShowsOnlyAShopSeenBefore() throws Exception {
        server = fresh();
        MainActivity main = home(MARTA, "Empleo890");
        // Only fine location is granted and the tile is tapped directly rather than through
        // tapTileWithLocation, because no screen is expected to open.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.getWindow().getDecorView().findViewWithTag("store").performClick();
        // With no network and no shop loaded before, the tile shows the offline error and starts
        // nothing.
        assertEquals(app.getString(R.string.error_my_store_offline), dialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back online, one detail is opened from the intent and left to load its shop; a second
        // one is then opened from the same intent offline and must still show that shop's name.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Intent intent = tapTileWithLocation(main, "store", DetailMyStoreActivity.class);
        DetailMyStoreActivity online = open(DetailMyStoreActivity.class, intent);
        await(() -> online.shop != null);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DetailMyStoreActivity offline = open(DetailMyStoreActivity.class, intent);
        settle(3);
        assertEquals("Supermercado Sydenor Larios", offline.mTextNameShop.getText().toString());
    }

    @Test
    public void anOrderRequestIsStoredForMyShop() throws Exception {
        MakeOrderActivity form = openOrderForm();
        assertEquals("Supermercado Sydenor Larios", form.mTextNameShop.getText().toString());
        send(form, "Calle Granada 3, Málaga", "600 111 222", "2 kg de naranjas y una barra de pan");

        // The order reaches the server asynchronously, so the test waits for exactly one entry
        // before reading it.
        await(() -> server.array("store_orders").size() == 1);
        JsonObject order = server.array("store_orders").get(0).getAsJsonObject();
        assertEquals("1", StandInServer.text(order, "id_shop"));
        assertEquals("3", StandInServer.text(order, "id_user"));
        assertEquals("Calle Granada 3, Málaga", StandInServer.text(order, "address"));
        assertEquals("600 111 222", StandInServer.text(order, "phone"));
        assertEquals("2 kg de naranjas y una barra de pan", StandInServer.text(order, "text"));
        // Once the request completes, the confirmation dialog shows the make_order text.
        await(() -> dialogMessage().equals(app.getString(R.string.make_order)));
    }

    @Test
    public void anOrderNeedsAValidPhoneAnAddressAndAText() throws Exception {
        MakeOrderActivity form = openOrderForm();
        // The phone is checked with address and text present; an empty address and an empty text
        // both give the same error_info_order message.
        send(form, "Calle Granada 3", "no tengo", "pan");
        assertEquals(app.getString(R.string.error_phone_number), dialogMessage());
        send(form, "", "600111222", "pan");
        assertEquals(app.getString(R.string.error_info_order), dialogMessage());
        send(form, "Calle Granada 3", "600111222", "");
        assertEquals(app.getString(R.string.error_info_order), dialogMessage());
        // After settling, the server must still hold no order from any of the three rejected
        // sends.
        settle(5);
        assertEquals(0, server.array("store_orders").size());
    }
}
