/*
 * Shows shops from the server as clustered map markers, lets the user select one through a marker
 * tap or a cluster chooser dialog, and lets a supermarket be claimed as the user's shop. onCreate
 * binds the views, builds the location API client and asks for the map; onStart connects the
 * client, and onConnected starts requestLocation, which in turn calls loadShopPoints. The parsed
 * shops go to initClusters and updateMarkers, which rely on map having been set by onMapReady. The
 * selection state in selectedMarker, markerIcon, selectedIcon and pendingShop is shared by the
 * click handlers, the bottom sheet callback, the camera listener and ShopClusterRenderer.
 * Searching filters shops by address into searchResults, and closing the search shows the full
 * list again.
 */
package es.sydenor.app.core.map.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.sydenor.app.R;
import es.sydenor.app.core.store.ui.DetailMyStoreActivity;
import es.sydenor.app.model.Shop;
import es.sydenor.app.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiClient;
import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.PreferenceHelper;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;

/**
 * The activity is its own listener for map readiness, API client connection and cluster clicks, so
 * all these callbacks read and write the fields of one instance.
 */
public class MapActivity extends FragmentActivity implements OnMapReadyCallback,
                                                            GoogleApiClient.ConnectionCallbacks,
                                                            GoogleApiClient.OnConnectionFailedListener,
                                                            ClusterManager.OnClusterItemClickListener<Shop>,
                                                            ClusterManager.OnClusterClickListener<Shop> {

    @BindView(R.id.text_name_shop) TextView mTextNameShop;
    @BindView(R.id.text_address_shop) TextView mTextAddressShop;
    @BindView(R.id.text_phone_shop) TextView mTextPhoneShop;
    @BindView(R.id.width_shop) TextView mTextEmailShop;
    @BindView(R.id.fab_direction) FloatingActionButton mFabDirection;
    @BindView(R.id.button_this_my_shop) Button mButtonThisMyShop;
    /**
     * Set only in onMapReady; every later map call depends on it having arrived.
     */
    private GoogleMap map;
    private ProgressDialog progressDialog;
    /**
     * Behavior of the shop detail panel. The callback in setupViews swaps the selected marker's
     * icon when the panel expands or hides.
     */
    private BottomSheetBehavior bottomSheet;
    /**
     * Loaded in setupViews. Its token authenticates both server calls, and confirmShop updates its
     * shop id.
     */
    private User user;
    @BindView(R.id.bottom_sheet) FrameLayout mBottomSheet;
    @BindView(R.id.recycler_view_shop_images) RecyclerView mRecyclerViewShopImages;
    @BindView(R.id.root_view) CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.edit_search) EditText mEditSearch;
    /**
     * Rebuilt in updateMarkers so the camera fit covers only the shops currently shown.
     */
    private LatLngBounds.Builder boundsBuilder;
    @BindView(R.id.layout_search) LinearLayout mLayoutSearch;
    @BindView(R.id.image_search) ImageView mImageSearch;
    @BindView(R.id.title_category) TextView mTitleCategory;
    /**
     * Full list from the server, cleared and refilled on each successful load; the search copies
     * matches into searchResults and leaves this list intact.
     */
    private ArrayList<Shop> shops = new ArrayList<>();
    ArrayList<Shop> searchResults = new ArrayList<>();
    private GoogleApiClient apiClient;
    /**
     * Recreated with its renderer on every initClusters call.
     */
    private ClusterManager<Shop> clusterManager;
    private ShopClusterRenderer clusterRenderer;
    private FusedLocationProviderClient locationClient;
    private Location lastLocation;
    /**
     * Starts true so the first location fix moves the camera and triggers the shop load;
     * loadShopPoints sets it to false after parsing.
     */
    private boolean followLocation = true;
    /**
     * Marker whose icon is toggled between markerIcon and selectedIcon as the sheet expands or
     * hides; cleared when the camera starts moving.
     */
    Marker selectedMarker = null;
    /**
     * Shop picked in the cluster dialog whose own marker may not be drawn yet; ShopClusterRenderer
     * selects it when its marker renders, then clears it.
     */
    ClusterItem pendingShop = null;
    /**
     * Highlighted and plain icons for the type of the most recently chosen shop; updateMarkers
     * resets all three bitmaps to null.
     */
    Bitmap selectedIcon;
    Bitmap markerIcon;
    Bitmap previousMarkerIcon;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so view inflation
        // passes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Binding must follow setContentView, because the annotated views are looked up in that
        // layout.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);

        // Create an instance of GoogleAPIClient.
        if (apiClient == null) {
            // Built once here; onStart connects it and onStop disconnects it, and its onConnected
            // callback starts the location and shop loading.
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        setupViews();
        // Only asks for the map; onMapReady arrives later, so nothing before it may touch map.
        setupMap();
    }

    private void setupViews() {
        user = CommonUtils.getSavedUser(getApplicationContext());
        // The shops string can hold a line break, which is replaced by a space for the single-line
        // header.
        mTitleCategory.setText(getString(R.string.shops).replace("\n", " "));

        // The behavior is read from the view with id bottomSheet inside the coordinator layout,
        // and hiding it at once keeps the panel away until a shop is chosen.
        bottomSheet = BottomSheetBehavior.from(mCoordinatorLayout.findViewById(R.id.bottomSheet));
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Re-measures and lays out the sheet on every state change so its position matches
                // the content filled in for the current shop.
                mBottomSheet.requestLayout();
                MapActivity.this.bottomSheet.onLayoutChild(mCoordinatorLayout,mBottomSheet,0);

                // Hiding restores the plain icon on the selected marker; any exception from
                // setIcon is swallowed, so hiding never fails.
                if(newState == BottomSheetBehavior.STATE_HIDDEN){

                    try {
                        // Restore the unselected icon of the selected marker.
                        if (selectedMarker != null) {
                            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon));
                        }
                    } catch (Exception e) {
                    }
                }
                else if(newState == BottomSheetBehavior.STATE_EXPANDED){

                    // Expanding shows the highlighted icon for the type chosen by the last click
                    // handler.
                    if (selectedMarker != null) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(selectedIcon));
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        boundsBuilder = new LatLngBounds.Builder();
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;

                // Only the keyboard search action is handled; any other action returns false so
                // the system processes it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //PERFORM SEARCH
                    if(!mEditSearch.getText().toString().isEmpty()){
                        String searchText = mEditSearch.getText().toString().trim();
                        searchResults.clear();

                        // Case-insensitive substring match on the address only: "mayor" matches
                        // "Calle Mayor 3", but titles and types are not searched.
                        for (int i = 0; i < shops.size(); i++) {

                            String address = shops.get(i).getAddress();
                            if(address.toLowerCase().contains(searchText.toLowerCase())){
                                searchResults.add(shops.get(i));
                            }
                        }

                        // Matches rebuild the clusters with only those shops, replacing every
                        // marker on the map; with no match the current markers stay and an error
                        // dialog appears.
                        if(searchResults.size() != 0){
                            initClusters(searchResults);
                        }else{
                            CommonUtils.showErrorDialog(MapActivity.this, getApplicationContext(), getString(R.string.no_results));
                        }
                        handled = true;
                        // The analytics event is logged for every non-empty search, including ones
                        // with no results.
                        CommonUtils.logAnalyticsEvent(MapActivity.this,"FindLocation",null);
                    }else{
                        CommonUtils.showErrorDialog(MapActivity.this, getApplicationContext(), getString(R.string.no_results));
                    }
                }
                return handled;
            }
        });
    }

    private void setupMap() {
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map fragment comes from the activity_map layout, and getMapAsync hands the map to
        // onMapReady.
        fm.getMapAsync(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // The move reason i is not checked, so every camera move start, including moves the code
        // animates, clears the selection and hides the sheet.
        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                try {
                    // Restore the unselected icon of the selected marker.
                    if (selectedMarker != null) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon));
                        selectedMarker = null;
                    }
                } catch (Exception e) {
                }
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        // Without either location permission the method returns before the my-location layer is
        // enabled and before the initial camera move.
        if (ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);

        // Fixed starting center: moveCamera jumps there at once, and animateCamera then zooms to
        // level 7.
        CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(37.4148752, -4.4877815));
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(7.0F);

        map.moveCamera(center);
        map.animateCamera(zoom);
    }

    @SuppressLint("MissingPermission")
    private void initClusters(List<Shop> shops) {
        // Each call creates a new manager and renderer, so a search or reload replaces the
        // previous clusters and listeners rather than adding to them.
        clusterManager = new ClusterManager<>(getApplicationContext(), map);
        clusterRenderer = new ShopClusterRenderer(getApplicationContext(), map, clusterManager);
        clusterManager.setRenderer(clusterRenderer);

        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnClusterClickListener(this);

        // The map passes marker taps and camera-idle events to the manager; the idle event
        // re-clusters the markers after every zoom or pan.
        map.setOnMarkerClickListener(clusterManager);
        map.setOnCameraIdleListener(clusterManager);

        updateMarkers(shops);
    }

    @Override
    public boolean onClusterClick(Cluster<Shop> cluster) {
        // When the cluster holds 2 shops or fewer, a chooser dialog is shown. Otherwise the camera zooms in one
        // level, capped at 17: from 12 it goes to 13, and from 18 it drops back to 17. Returning
        // true consumes the click.
        if(cluster.getSize() <= 2){
            showClusterDialog(cluster);
        }else{
            float currentZoom = map.getCameraPosition().zoom;
            if(currentZoom > 17.0f){
                map.animateCamera(CameraUpdateFactory.zoomTo(17.0f));
            }else{
                map.animateCamera(CameraUpdateFactory.zoomTo(currentZoom + 1));
            }
        }
        return true;
    }

    /**
     * Lists each shop of the cluster as a row. Tapping a row centers on the shop at zoom 17 and
     * fills the bottom sheet, the same as a marker tap in onClusterItemClick(Shop).
     */
    public void showClusterDialog(Cluster<Shop> cluster){
        final Dialog dialog = new Dialog(MapActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_cluster);
        LinearLayout layoutShop = dialog.findViewById(com.google.android.material.R.id.content);
        // Copies the cluster's items so rows follow a fixed order and the tap handler can test the
        // whole group with haveSameCoordinates.
        final List<Shop> list = new ArrayList<>(cluster.getItems());
        LinearLayout layoutItems = dialog.findViewById(R.id.items);

        for (int i = 0; i < list.size(); i++) {
            final Shop shop = list.get(i);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's XML layout params are not used; the row
            // gets the container's default params when addView adds it below.
            LinearLayout shopItemLayout = (LinearLayout) inflater.inflate(R.layout.dialog_cluster_item, null);
            shopItemLayout.setGravity(Gravity.CENTER);
            shopItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before the camera zooms to 17, where the cluster may split; the
                    // renderer then finds this shop's marker as it is drawn.
                    pendingShop = shop;
                    dialog.dismiss();

                    if (map != null) {
                        CameraPosition cp = new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(shop.getLat()), Double.parseDouble(shop.getLon())))
                            .zoom(17.0F).build();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cp);
                        map.animateCamera(cameraUpdate);
                    }

                    // SUPERMERCADO and CASH share the market icons, and any other unknown type
                    // falls back to the store icons; these must match the renderer's choice so the
                    // restored plain icon looks the same.
                    switch (shop.getType()) {
                        case "SUPERMERCADO":
                            markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_market);
                            selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_market_on);
                            break;
                        case "CASH":
                            markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_market);
                            selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_market_on);
                            break;
                        case "CAFETERIA":
                            markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cafeteria);
                            selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cafeteria_on);
                            break;
                        default:
                            markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_store);
                            selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_store_on);
                            break;
                    }

                    // The sheet expands here at once only when haveSameCoordinates(list) is true;
                    // otherwise onClusterItemRendered expands it when pendingShop's marker is
                    // drawn.
                    if (CommonUtils.haveSameCoordinates(list)) {
                        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }

                    mTextNameShop.setText(shop.getTitle());
                    mTextAddressShop.setText(shop.getAddress());

                    // Rebinds the directions button to this shop, replacing the previous
                    // selection's listener; a shop at 40.1, -3.5 titled Foo gives
                    // geo:40.1,-3.5?q=40.1,-3.5(Foo).
                    mFabDirection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Create a Uri from an intent string. Use the result to create an Intent.
                            Uri gmmIntentUri = Uri.parse("geo:" +
                                shop.getPosition().latitude + "," + shop.getPosition().longitude + "?q=" + shop.getPosition().latitude + "," + shop.getPosition().longitude + "(" + shop.getTitle() + ")");

                            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                            Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            // Make the Intent explicit by setting the Google Maps package
                            intent.setPackage("com.google.android.apps.maps");

                            // Attempt to start an activity that can handle the Intent
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                // Nothing happens when no installed activity resolves the intent.
                                startActivity(intent);
                            }
                        }
                    });

                    // With an empty phone the row is hidden and its listener removed, so the
                    // number of an earlier shop cannot be dialed.
                    if (!shop.getPhone().equals("")) {
                        mTextPhoneShop.setText(shop.getPhone());
                        mTextPhoneShop.setVisibility(View.VISIBLE);
                        mTextPhoneShop.setOnClickListener(new View.OnClickListener() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + shop.getPhone()));
                                    // The call is dropped silently when CALL_PHONE is not granted;
                                    // no permission is requested here.
                                    if (ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    }
                                }
                        });
                    } else {
                        mTextPhoneShop.setVisibility(View.GONE);
                        mTextPhoneShop.setText("");
                        mTextPhoneShop.setOnClickListener(null);
                    }

                    // Only SUPERMERCADO shops can be claimed. INVISIBLE keeps the button's space,
                    // so the sheet keeps its height for other types.
                    if (shop.getType().equals("SUPERMERCADO")) {
                        mButtonThisMyShop.setVisibility(View.VISIBLE);
                    } else {
                        mButtonThisMyShop.setVisibility(View.INVISIBLE);
                    }

                    mButtonThisMyShop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The debounce guard comes before confirmShop, which shows a
                                // progress dialog and starts a server call.
                                CommonUtils.clickGuard.debounceClick(view);

                                MapActivity.this.confirmShop(shop);
                            }
                        });

                }
            });

            ImageView imageType = shopItemLayout.findViewById(R.id.image_store);

            // Icon for the dialog row; CASH falls through to the SUPERMERCADO case.
            switch (shop.getType()) {
                case "SUPERMERCADO":
                case "CASH":
                    imageType.setImageResource(R.drawable.ic_market);
                    break;
                case "CAFETERIA":
                    imageType.setImageResource(R.drawable.ic_cafeteria);
                    break;
                default:
                    imageType.setImageResource(R.drawable.ic_store);
                    break;
            }
            TextView textName = shopItemLayout.findViewById(R.id.text_name_shop);
            textName.setText(shop.getTitle());
            TextView textAddress = shopItemLayout.findViewById(R.id.text_address_shop);
            textAddress.setText(shop.getAddress());
            layoutItems.addView(shopItemLayout);
        }
        dialog.show();
    }

    @Override
    public boolean onClusterItemClick(final Shop shop) {
        // Centers on the tapped shop at zoom 17, the same as choosing a row in the cluster dialog.
        if (map != null) {
            CameraPosition cp = new CameraPosition.Builder()
                    .target(new LatLng(Double.parseDouble(shop.getLat()), Double.parseDouble(shop.getLon())))
                    .zoom(17.0F).build();
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
            map.animateCamera(cu);
        }

        // Keeps the plain icon of the earlier selection before the switch below overwrites it.
        previousMarkerIcon = markerIcon;

        clusterRenderer = (ShopClusterRenderer) clusterManager.getRenderer();
        // The renderer maps the shop to its drawn marker, which becomes selectedMarker so the
        // sheet callback can swap its icon.
        final Marker marker = clusterRenderer.getMarker(shop);

        switch (shop.getType()) {
            case "SUPERMERCADO":
                markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_market);
                selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_market_on);
                break;
            case "CASH":
                markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_market);
                selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_market_on);
                break;
            case "CAFETERIA":
                markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cafeteria);
                selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cafeteria_on);
                break;
            default:
                markerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_store);
                selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_store_on);
                break;
        }

        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        selectedMarker = marker;

        mTextNameShop.setText(shop.getTitle());
        mTextAddressShop.setText(shop.getAddress());

        mFabDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create a Uri from an intent string. Use the result to create an Intent.
                Uri gmmIntentUri = Uri.parse("geo:" +
                    shop.getPosition().latitude + "," + shop.getPosition().longitude + "?q=" + shop.getPosition().latitude + "," + shop.getPosition().longitude + "(" + shop.getTitle() + ")");

                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Make the Intent explicit by setting the Google Maps package
                intent.setPackage("com.google.android.apps.maps");

                // Attempt to start an activity that can handle the Intent
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        if (!shop.getPhone().equals("")) {
            mTextPhoneShop.setText(shop.getPhone());
            mTextPhoneShop.setVisibility(View.VISIBLE);
            mTextPhoneShop.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + shop.getPhone()));
                    if (ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });
        } else {
            mTextPhoneShop.setVisibility(View.GONE);
            mTextPhoneShop.setText("");
            mTextPhoneShop.setOnClickListener(null);
        }

        if (shop.getType().equals("SUPERMERCADO")) {
            mButtonThisMyShop.setVisibility(View.VISIBLE);
        } else {
            mButtonThisMyShop.setVisibility(View.INVISIBLE);
        }

        mButtonThisMyShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.clickGuard.debounceClick(view);
                confirmShop(shop);
            }
        });

        // Returning true consumes the tap, so the map's default marker handling does not run.
        return true;
    }

    /**
     * Inner class so it can read the activity's resources and its selection fields pendingShop,
     * selectedMarker and bottomSheet.
     */
    class ShopClusterRenderer extends DefaultClusterRenderer<Shop> {

        private final IconGenerator iconGenerator = new IconGenerator(getApplicationContext());
        float density = getResources().getDisplayMetrics().density;

        @Override
        public int getColor(int clusterSize) {
            // Every cluster bubble gets the same primary color, whatever its size.
            return getResources().getColor(R.color.colorPrimary);
        }

        ShopClusterRenderer(Context context, GoogleMap map, ClusterManager<Shop> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        public boolean shouldRenderAsCluster(Cluster<Shop> cluster) {
            // Returns true only when the cluster holds more than 1 shop.
            return cluster.getSize() > 1;
        }

        @Override
        public void onBeforeClusterItemRendered(Shop shop, MarkerOptions markerOptions) {

            Bitmap bitmap;

            // The plain icon per type, matching the markerIcon that the click handlers restore
            // when a selection ends.
            switch (shop.getType()) {
                case "SUPERMERCADO":
                    bitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.ic_market);
                    break;
                case "CASH":
                    bitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.ic_market);
                    break;
                case "CAFETERIA":
                    bitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.ic_cafeteria);
                    break;
                default:
                    bitmap = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.ic_store);
                    break;
            }

            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

            // The super call comes last, so the default handling sees options that already carry
            // the icon.
            super.onBeforeClusterItemRendered(shop, markerOptions);
        }

        @Override
        public void onClusterItemRendered(Shop shop, Marker marker) {

            // A shop picked from the cluster dialog gets selected once its marker is rendered.
            if(pendingShop == shop){

                selectedMarker = marker;
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                pendingShop = null;
            }
            super.onClusterItemRendered(shop, marker);
        }
    }

    private void updateMarkers(List<Shop> shops) {

        // Resets the icon state of any earlier selection, since map.clear below removes every
        // marker, including selectedMarker's.
        previousMarkerIcon = null;
        markerIcon = null;
        selectedIcon = null;
        // Empties the map and the manager, then re-clusters, so no stale marker or cluster is left
        // before the new items are added.
        map.clear();
        clusterManager.clearItems();
        clusterManager.cluster();

        boundsBuilder = new LatLngBounds.Builder();

        for (int i = 0; i < shops.size(); i++) {
            Shop shop = shops.get(i);
            clusterManager.addItem(shop);
            // Coordinates are stored as strings and parsed here; loadShopPoints drops shops with
            // an empty lat or lon before they reach this list.
            boundsBuilder.include(new LatLng(
                Double.parseDouble(shops.get(i).getLat()),
                Double.parseDouble(shops.get(i).getLon())));
        }
        // Fits all shown shops with a 10-pixel margin. The full screen size is passed in because
        // this newLatLngBounds form does not wait for the map view to be laid out.
        if(shops.size() != 0 && boundsBuilder != null) {
            int padding = 10; // offset from edges of the map in pixels
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, padding);
            map.animateCamera(cu);
        }
        // Second cluster pass, which draws the items just added.
        clusterManager.cluster();
    }

    @OnClick(R.id.button_go_back)
    void goBack (View view) {
        // Debounced so a repeated tap cannot finish the activity twice.
        CommonUtils.clickGuard.debounceClick(view);
        finish();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Location is requested only with a location permission and while followLocation is true;
        // with neither permission nothing runs, so the shops are not loaded from this path.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }else{
            if(followLocation){
                requestLocation();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart() {

        // Connecting in onStart and disconnecting in onStop pairs each connection with the visible
        // period; each reconnect calls onConnected again.
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {

        apiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Dismisses a dialog still showing so it does not outlive the activity window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @OnClick(R.id.button_search)
    void openSearchLayout (View view) {
        mEditSearch.setText("");
        // Toggles the search bar. Closing it restores the title and icon and redraws the full
        // shops list in place of any search results.
        if (mLayoutSearch.getVisibility() == View.GONE) {
            mLayoutSearch.setVisibility(View.VISIBLE);
            mTitleCategory.setText(R.string.map_find_title_search);
            mImageSearch.setImageResource(R.drawable.ic_search_off_white_24px);
        } else {
            mLayoutSearch.setVisibility(View.GONE);
            mTitleCategory.setText(getString(R.string.shops).replace("\n", " "));
            mImageSearch.setImageResource(R.drawable.ic_search_white_24px);
            if(shops != null && shops.size() != 0){
                updateMarkers(shops);
            }
        }

        // In both cases, with a known location the camera jumps there and zooms to 17.
        if (lastLocation != null) {
            CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(17.0F);

            map.moveCamera(center);
            map.animateCamera(zoom);
        }
    }

    /**
     * Request the last known location of the device.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation () {

        // getLastLocation may finish successfully with a null result when no fix is cached; the
        // camera then stays put.
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        try {
            locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    if (task.isSuccessful()) {
                        lastLocation = task.getResult();
                        if (lastLocation != null) {
                            if (lastLocation != null) {

                                if (followLocation) {
                                    moveCameraToLocation(lastLocation);
                                }
                            }
                        }
                    }

                    // Runs after the location task completes, whether or not it succeeded, so the
                    // shops load even without a location.
                    if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                        // Obtenemos los puntos de una empresa del servidor
                        loadShopPoints(MapActivity.this.getApplicationContext(), MapActivity.this);
                    } else {
                        CommonUtils.showSnackbar(MapActivity.this, getResources().getString(R.string.network_error));
                    }
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /* Load all shop points position */
    public void loadShopPoints(final Context mContext, final Activity mActivity) {

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The user's token authenticates the request; the callback runs after the progress
            // dialog is shown above.
            ApiClient.getShopApi(mContext).getShopPoints(user.getToken(), new retrofit.Callback<Response>() {
                @Override
                public void success(Response result, Response response) {

                    // Expects {"result":[{...}]}, each item carrying id, title, type, address,
                    // phone, lat and lon as strings; any missing key throws JSONException, which
                    // ends parsing with the shops added so far.
                    String json = CommonUtils.readTypedInput(result.getBody());

                    try {
                        shops.clear();
                        JSONObject jo = new JSONObject(json);
                        JSONArray ja = jo.getJSONArray("result");

                        for (int i = 0; i < ja.length(); i++) {

                            JSONObject jsonObj = ja.getJSONObject(i);
                            Shop mShop = new Shop();
                            mShop.setId(jsonObj.getString("id"));
                            mShop.setTitle(jsonObj.getString("title"));
                            mShop.setType(jsonObj.getString("type"));
                            mShop.setAddress(jsonObj.getString("address"));
                            mShop.setPhone(jsonObj.getString("phone"));
                            mShop.setLat(jsonObj.getString("lat"));
                            mShop.setLon(jsonObj.getString("lon"));

                            List<String> imageList = new ArrayList<>();

                            // A shop is dropped when either lat or lon is an empty string. It
                            // is kept only if both are present.
                            if(jsonObj.getString("lat").equals("") || jsonObj.getString("lon").equals("")){

                            }else{
                                shops.add(mShop);
                            }
                        }

                        // After the first load followLocation turns false, so later reconnects in
                        // onConnected skip requestLocation and do not reload the shops.
                        initClusters(shops); // Set all shops in clusters
                        followLocation = false;

                        // Prefers the device location at zoom 17, otherwise the same fixed center
                        // and zoom 7 used in onMapReady.
                        if(lastLocation != null){
                            moveCameraToLocation(lastLocation);
                        }else{
                            CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(37.4148752, -4.4877815));
                            CameraUpdate zoom = CameraUpdateFactory.zoomTo(7.0F);
                            map.moveCamera(center);
                            map.animateCamera(zoom);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //End del progressbar
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    //End del progressbar
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });

        } else {

            CommonUtils.showErrorDialog(MapActivity.this, getApplicationContext(), getString(R.string.network_error));
        }
    }

    private void confirmShop(final Shop shop) {

        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {

            progressDialog.setMessage(getString(R.string.loading_shop));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Sends the chosen shop's id with the user's token.
            ApiClient.getApiService(getApplicationContext()).selectShop(user.getToken(), shop.getId(), new retrofit.Callback<Response>() {
                @Override
                public void success(Response result, Response response) {

                    //End del progressbar
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Stores the shop id in the user, then saves the user JSON under json_user and
                    // the shop JSON under the key "{}".
                    user.setShop(shop.getId());
                    String shopString = new Gson().toJson(shop);
                    String userString = new Gson().toJson(user);

                    PreferenceHelper.putString(MapActivity.this.getApplicationContext(), "json_user", userString);
                    PreferenceHelper.putString(MapActivity.this.getApplicationContext(), "{}", shopString);

                    // The activity is finished before the detail screen starts, so going back from
                    // that screen does not return to this map.
                    MapActivity.this.finish();

                    Intent intent = new Intent(MapActivity.this, DetailMyStoreActivity.class);
                    intent.putExtra("json_shop", shopString);
                    startActivity(intent);
                }

                @Override
                public void failure(RetrofitError error) {

                    //End del progressbar
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Only an HTTP 403 logs the user out; any other error, or one without a
                    // response, closes the progress dialog and nothing more.
                    if (error == null || error.getResponse() == null) {

                    } else {

                        CommonUtils.readTypedInput(error.getResponse().getBody());

                        if(error.getResponse().getStatus() == 403){
                            CommonUtils.logout(MapActivity.this);
                        }
                    }
                }
            });

        } else {

            CommonUtils.showErrorDialog(MapActivity.this, getApplicationContext(), getString(R.string.network_error));
        }
    }

    /**
     * Jumps to the location, then animates the zoom to 17; a null location leaves the camera
     * unchanged.
     */
    private void moveCameraToLocation(Location lastLocation) {
        if (lastLocation != null) {
            CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(17.0F);

            map.moveCamera(center);
            map.animateCamera(zoom);
        }
    }
}
