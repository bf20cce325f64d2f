package es.sydenor.app.core.store;

import static es.sydenor.app.Backend.logIn;
import static es.sydenor.app.Backend.nextStarted;
import static es.sydenor.app.Backend.open;
import static es.sydenor.app.Backend.settle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import es.sydenor.app.R;
import es.sydenor.app.core.base.MainActivity;
import es.sydenor.app.model.Shop;

/** The stores' screens as a person meets them, and the map host's side of them (what it shows, a tap on a marker). */
public final class StoreScreens {

    private StoreScreens() {
    }

    /** The home screen of a user who just logged in. */
    public static MainActivity home(String email, String password) {
        MainActivity main = open(MainActivity.class, logIn(email, password));
        settle(3);
        return main;
    }

    /** Grants the location permission at the system's prompt and taps the home tile again: the screen it opens. */
    public static Intent tapTileWithLocation(MainActivity main, String tile, Class<?> screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.getWindow().getDecorView().findViewWithTag(tile).performClick();
        Intent intent = nextStarted();
        while (!intent.getComponent().getClassName().equals(screen.getName())) intent = nextStarted();
        return intent;
    }

    /** A tap on a marker: the host hands it to the map's marker-click listener. */
    public static void tap(GoogleMap map, Marker marker) {
        GoogleMap.OnMarkerClickListener listener = ReflectionHelpers.getField(map, "markerClickListener");
        listener.onMarkerClick(marker);
    }

    /** The sorted ids of the shops that the app handed to the cluster manager. */
    public static String items(ClusterManager<Shop> manager) {
        TreeSet<String> ids = new TreeSet<>();
        for (Shop shop : ReflectionHelpers.<List<Shop>>getField(manager, "items")) ids.add(shop.getId());
        return ids.toString();
    }

    /** The marker that shows the shop with the given id, alone or in a cluster. */
    public static Marker markerOf(GoogleMap map, ClusterManager<Shop> manager, String id) {
        for (Marker marker : markers(map)) if (ids(marker, manager).contains(id)) return marker;
        throw new AssertionError("no marker shows shop " + id);
    }

    /** The message of the dialog that opened last ("" for one without a message, such as the progress dialog). */
    public static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info);
        return message == null ? "" : message.getText().toString();
    }

    /** The markers on the map. */
    public static List<Marker> markers(GoogleMap map) {
        return new ArrayList<>(ReflectionHelpers.<List<Marker>>getField(map, "markers"));
    }

    private static TreeSet<String> ids(Marker marker, ClusterManager<Shop> manager) {
        TreeSet<String> ids = new TreeSet<>();
        Cluster<Shop> cluster = manager.getRenderer().getCluster(marker);
        if (cluster != null) for (Shop shop : cluster.getItems()) ids.add(shop.getId());
        Shop item = manager.getRenderer().getClusterItem(marker);
        if (item != null) ids.add(item.getId());
        return ids;
    }
}
