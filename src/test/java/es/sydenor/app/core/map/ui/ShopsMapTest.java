/*
 * Robolectric tests of the shops map reached from the home screen's map tile: markers, the shop
 * bottom sheet, choosing a supermarket as the user's shop, cluster dialogs, directions and calls,
 * and the address search. Most tests go through openMap, which resets the server, opens the screen
 * through tapTileWithLocation and waits until clustering is set up and loading is over. The
 * screen's private fields map, clusterManager, progressDialog and bottomSheet are read by
 * reflection, so their names in MapActivity must stay as they are. The map.location system
 * property set by the first test is cleared after every test.
 */
package es.sydenor.app.core.map.ui;

import static es.sydenor.app.Backend.await;
import static es.sydenor.app.Backend.fresh;
import static es.sydenor.app.Backend.nextStarted;
import static es.sydenor.app.Backend.open;
import static es.sydenor.app.Backend.settle;
import static es.sydenor.app.core.store.StoreScreens.dialogMessage;
import static es.sydenor.app.core.store.StoreScreens.items;
import static es.sydenor.app.core.store.StoreScreens.home;
import static es.sydenor.app.core.store.StoreScreens.markerOf;
import static es.sydenor.app.core.store.StoreScreens.tap;
import static es.sydenor.app.core.store.StoreScreens.tapTileWithLocation;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.maps.android.clustering.ClusterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import es.sydenor.app.R;
import es.sydenor.app.core.base.MainActivity;
import es.sydenor.app.core.store.ui.DetailMyStoreActivity;
import es.sydenor.app.model.Shop;
import standin.StandInServer;
import unnamed.CommonUtils;

/** The shops map: from the home screen's map tile, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopsMapTest {

    private static final String ANA = "ana@sydenor.example";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetLocation() {
        // System properties outlive a single test in the same JVM, so the location a test sets is
        // removed here.
        System.clearProperty("map.location");
    }

    private static GoogleMap map(MapActivity screen) {
        // Reflection by field name: renaming the field in MapActivity makes this return nothing
        // and the tests fail.
        return ReflectionHelpers.getField(screen, "map");
    }

    private static ClusterManager<Shop> clusters(MapActivity screen) {
        return ReflectionHelpers.getField(screen, "clusterManager");
    }

    /** The map screen as the map tile opens it, once its shops are on the map. */
    private MapActivity openMap() throws Exception {
        fresh();
        MapActivity screen = open(MapActivity.class, tapTileWithLocation(home(ANA, "Secreta123"), "map", MapActivity.class));
        // Both conditions are needed: clusters exist only after the map is ready, and the dialog
        // hides once the shops have loaded; checking only one could let assertions run mid-load.
        await(() -> clusters(screen) != null && !ReflectionHelpers.<Dialog>getField(screen, "progressDialog").isShowing());
        // Lets queued map and clustering work run so that the markers exist before they are looked
        // up.
        settle(5);
        return screen;
    }

    private static void search(MapActivity screen, String text) {
        screen.mEditSearch.setText(text);
        // Fires the search IME action directly, as the keyboard's search key would, after the text
        // is set.
        screen.mEditSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theMapShowsTheShopsAndASupermarketBecomesMyShop() throws Exception {
        StandInServer server = fresh();
        // Sets the location the camera check below expects.
        System.setProperty("map.location", "36.7190,-4.4220");
        MainActivity main = home(ANA, "Secreta123");
        // Without a location permission the tile asks for it (the system's prompt) and opens nothing.
        main.getWindow().getDecorView().findViewWithTag("map").performClick();
        // Fine and coarse location are requested together; assertArrayEquals also checks their
        // order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // The permission prompt was the only activity started, so the map itself did not open.
        assertNull(shadowOf(app).getNextStartedActivity());

        // This tap goes through tapTileWithLocation and must lead to MapActivity.
        MapActivity screen = open(MapActivity.class, tapTileWithLocation(main, "map", MapActivity.class));
        await(() -> clusters(screen) != null);
        settle(5);
        // The camera is on the device's location; the shop without coordinates is left out.
        assertEquals(36.7190, map(screen).getCameraPosition().target.latitude, 1e-9);
        // items() lists the shop ids held by the cluster manager: seven shops, in this order.
        assertEquals("[1, 2, 3, 4, 5, 6, 7]", items(clusters(screen)));

        // markerOf finds the marker for key "2" among the map's cluster markers, and tap clicks
        // it.
        tap(map(screen), markerOf(map(screen), clusters(screen), "2"));
        settle(5);
        // Any state except hidden means the sheet opened for the shop.
        assertNotEquals(BottomSheetBehavior.STATE_HIDDEN, ReflectionHelpers.<BottomSheetBehavior<?>>getField(screen, "bottomSheet").getState());
        assertEquals("Supermercado Sydenor Alameda", screen.mTextNameShop.getText().toString());
        assertEquals("Alameda Principal 20, 29005 Málaga", screen.mTextAddressShop.getText().toString());
        assertEquals(View.VISIBLE, screen.mButtonThisMyShop.getVisibility());
        screen.mButtonThisMyShop.performClick();

        Intent detail = nextStarted();
        assertEquals(DetailMyStoreActivity.class.getName(), detail.getComponent().getClassName());
        // The choice is saved both on the server's user record and in the locally saved user.
        assertEquals("2", StandInServer.text(server.find("users", "email", ANA), "shop"));
        assertEquals("2", CommonUtils.getSavedUser(app).getShop());
        // The detail shows the chosen shop from the server; without an e-mail it offers no order.
        DetailMyStoreActivity store = open(DetailMyStoreActivity.class, detail);
        await(() -> store.mTextNameShop.getText().toString().equals("Supermercado Sydenor Alameda"));
        assertEquals(View.GONE, store.mButtonMakeOrder.getVisibility());
    }

    @Test
    public void theSheetOffersDirectionsAndACallWhenCallingIsAllowed() throws Exception {
        MapActivity screen = openMap();
        tap(map(screen), markerOf(map(screen), clusters(screen), "3"));
        // Shop 3 can't be chosen; INVISIBLE rather than GONE keeps the button's space in the
        // layout.
        assertEquals(View.INVISIBLE, screen.mButtonThisMyShop.getVisibility());

        // These intents have to equal what the screen builds, geo query, label and package
        // included, or the resolve entries below don't match it.
        Intent directions = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:36.695,-4.47?q=36.695,-4.47(Cash Sydenor Guadalhorce)")).setPackage("com.google.android.apps.maps");
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:952100003"));
        // Registers an activity for each intent with the package manager, so each one resolves
        // under Robolectric.
        for (Intent intent : new Intent[]{directions, call}) {
            ResolveInfo handler = new ResolveInfo();
            handler.activityInfo = new ActivityInfo();
            handler.activityInfo.packageName = "com.google.android.apps.maps";
            handler.activityInfo.name = "Handler";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
        }
        screen.mFabDirection.performClick();
        // Only the data URI of the started intent is compared.
        assertEquals(directions.getData(), shadowOf(app).getNextStartedActivity().getData());
        // Calling needs a permission the app never asks for here.
        screen.mTextPhoneShop.performClick();
        // Without CALL_PHONE the tap starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Granting the permission directly lets the same tap start the call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.mTextPhoneShop.performClick();
        assertEquals(call.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void aClusterOfTwoOffersItsShopsAndALargerOneZoomsIn() throws Exception {
        MapActivity screen = openMap();
        // The marker for key "4" stands for two shops; tapping it opens a dialog that lists them
        // in its items layout.
        tap(map(screen), markerOf(map(screen), clusters(screen), "4"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout rows = dialog.findViewById(R.id.items);
        assertEquals(2, rows.getChildCount());
        // Picking the cafeteria shows it in the sheet; a cafeteria can't be my shop.
        rows.getChildAt(1).performClick();
        // Picking a row also closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("Cafetería Sydenor Larios", screen.mTextNameShop.getText().toString());
        assertEquals(View.INVISIBLE, screen.mButtonThisMyShop.getVisibility());
        settle(3);

        // The zoom is read before the tap so the change can be measured.
        float zoom = map(screen).getCameraPosition().zoom;
        tap(map(screen), markerOf(map(screen), clusters(screen), "6"));
        settle(3);
        // A larger cluster zooms in by exactly one level instead of listing its shops.
        assertEquals(zoom + 1, map(screen).getCameraPosition().zoom, 1e-6);
        // The latest dialog is still the earlier one, so this tap opened no new list.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSearchKeepsTheShopsWhoseAddressHasTheText() throws Exception {
        MapActivity screen = openMap();
        // Tapping the category title bar reveals the search field.
        screen.findViewById(R.id.layoutTitleCategory).performClick();
        assertEquals(View.VISIBLE, screen.mLayoutSearch.getVisibility());

        search(screen, "SEVILLA");
        settle(5);
        // Only shops 5, 6 and 7 have the searched text in their address.
        assertEquals("[5, 6, 7]", items(clusters(screen)));
        // Titles are not searched; no match and no text both say so and leave the map as it was.
        for (String text : new String[]{"Triana", ""}) {
            search(screen, text);
            // dialogMessage reads the latest dialog; dismissing it means the next search's dialog
            // becomes the latest.
            assertEquals(app.getString(R.string.no_results), dialogMessage());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Neither failed search changed the earlier result.
        assertEquals("[5, 6, 7]", items(clusters(screen)));
    }
}
