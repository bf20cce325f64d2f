/*
 * Shows the signed-in user's supermarkets as clustered markers on a Google map, lets them filter
 * by address, inspect a shop in a bottom sheet and pick it as their own shop. onMapReady and the
 * GoogleApiClient connection (started in onStart) both lead to loadShops, which fetches the list
 * with the saved user's token and hands it to setupCluster and then showShops. Marker and cluster
 * taps fill the shared bottom sheet, and the sheet's state, selectedMarker, selectedItem and the
 * two decoded icons are kept in step across the sheet callback, the camera listener and the
 * renderer. Choosing a shop goes through selectShop2, which saves user and shop as JSON and opens
 * DetailMyStoreActivity.
 */
package es.sydenor.app.core.store.ui;

import android.Manifest;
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
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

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
import es.sydenor.app.model.Shop;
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
import androidx.core.content.ContextCompat;
import unnamed.CommonUtils;
import com.google.gson.Gson;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import unnamed.PreferenceHelper;

/**
 * The activity registers itself as the map-ready callback, both GoogleApiClient callbacks and both
 * ClusterManager click listeners, so every map, location and cluster event arrives in the methods
 * below.
 */
public class MyStoreActivity
        extends FragmentActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ClusterManager.OnClusterItemClickListener<Shop>, ClusterManager.OnClusterClickListener<Shop> {

    @BindView(R.id.my_store_layout)
    public CoordinatorLayout mCoordinatorLayout;

    @BindView(R.id.mTextNameShop)
    public TextView mTextNameShop;

    @BindView(R.id.mTextAddressShop)
    public TextView mTextAddressShop;

    @BindView(R.id.mTextPhoneShop)
    public TextView mTextPhoneShop;

    @BindView(R.id.mTextEmailShop)
    public TextView mTextEmailShop;

    @BindView(R.id.mButtonThisMyShop)
    public Button mButtonThisMyShop;

    @BindView(R.id.mBottomSheet)
    public FrameLayout mBottomSheet;

    @BindView(R.id.mFabDirection)
    public FloatingActionButton mFabDirection;

    @BindView(R.id.mTextViewTitleCategory)
    public TextView mTitleCategory;

    @BindView(R.id.mEditSearch)
    public EditText mEditSearch;

    @BindView(R.id.mImageViewSearch)
    public ImageView mImageSearch;

    @BindView(R.id.mLayoutHelp)
    public LinearLayout mLayoutHelp;

    @BindView(R.id.mLayoutSearch)
    public LinearLayout mLayoutSearch;

    /**
     * Drives the shop detail sheet; it starts hidden and is expanded when a shop is selected from
     * a marker or the cluster dialog.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    /**
     * Shared by loadShops and selectShop2; each callback and onPause dismiss it only while it is
     * showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Read from saved preferences in initViews; its token is sent with both network requests, so
     * it must be set before loadShops or selectShop2 run.
     */
    public User user;
    public FusedLocationProviderClient locationClient;

    public GoogleMap map;
    /**
     * Full list filled by loadShops; filteredShops holds only the matches of the last address
     * search and is shown in its place until the search panel closes.
     */
    public ArrayList<Shop> shops = new ArrayList<>();
    public ArrayList<Shop> filteredShops = new ArrayList<>();
    /**
     * Filled by requestLocation; when it is non-null after a load the camera moves there instead
     * of to the fixed centre.
     */
    public Location lastLocation;
    public GoogleApiClient apiClient;
    public LatLngBounds.Builder boundsBuilder;
    /**
     * Replaced on every setupCluster call; showShops uses it, so setupCluster must have run at
     * least once first.
     */
    public ClusterManager<Shop> clusterManager;
    public ShopClusterRenderer clusterRenderer;
    /**
     * showShops resets all three icons to null; onClusterItemClick and showClusterDialog decode
     * them again before a marker can be selected.
     */
    public Bitmap normalIcon;
    public Bitmap selectedIcon;
    public Bitmap currentIcon;
    /**
     * Shop chosen in the cluster dialog, waiting for its own marker to be rendered;
     * ShopClusterRenderer consumes it and resets it to null.
     */
    public ClusterItem selectedItem = null;
    /**
     * Marker whose icon follows the sheet: selected icon while expanded, normal icon once hidden
     * or the camera starts moving.
     */
    public Marker selectedMarker = null;
    /**
     * Gates both the location request in onConnected and the camera move to the fetched location.
     */
    public boolean locateOnConnect = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_store);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        // The client is built only once per instance; onStart connects it and onStop disconnects
        // it.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // initViews runs first so user, bottomSheetBehavior and boundsBuilder exist before the
        // asynchronous onMapReady path can reach them.
        initViews();
        initMap();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so view inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @OnClick(R.id.btnBackMyStore)
    public void goBack(View view){
        finish();
    }

    public final void initMap() {
        // getMapAsync later calls onMapReady on this activity with the map from the mapMyStore
        // fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapMyStore);
        mapFragment.getMapAsync(this);
    }

    public final void initViews() {
        user = CommonUtils.getSavedUser(getApplicationContext());
        mTitleCategory.setText(getString(R.string.title_my_stores));

        // The sheet is found inside the coordinator layout and kept hidden until a shop is
        // selected.
        bottomSheetBehavior = BottomSheetBehavior.from(mCoordinatorLayout.findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Each state change asks the sheet to lay itself out again in the coordinator,
                // with layout direction 0 (left to right).
                mBottomSheet.requestLayout();
                bottomSheetBehavior.onLayoutChild(mCoordinatorLayout, mBottomSheet, 0);

                // Hidden restores the normal icon on the selected marker and expanded switches it
                // to the selected icon; other states leave the icon unchanged.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    try {
                        if (selectedMarker != null) {
                            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(normalIcon));
                        }
                    } catch (Exception ignored) {

                    }
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (selectedMarker != null)
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(selectedIcon));
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        boundsBuilder = new LatLngBounds.Builder();

        // Only the keyboard search action is handled; any other action returns false so the
        // default handling still runs.
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The emptiness test is made before trimming, so input of only spaces trims to
                    // an empty word, which every address contains, and all shops match.
                    if (!mEditSearch.getText().toString().isEmpty()) {
                        String word = mEditSearch.getText().toString().trim();
                        filteredShops.clear();
                        for (int i = 0; i < shops.size(); i++) {
                            // Case-insensitive substring match on the address only; for example
                            // "mayor" matches "Calle Mayor 5" but not a shop whose title alone
                            // contains it.
                            if (shops.get(i).getAddress().toLowerCase().contains(word.toLowerCase())) {
                                filteredShops.add(shops.get(i));
                            }
                        }
                        // Matches rebuild the clusters with only those shops; no match shows an
                        // error dialog and leaves the map as it was. The analytics event is logged
                        // for any non-empty query, matched or not.
                        if (filteredShops.size() != 0) {
                            setupCluster(filteredShops);
                        } else {
                            CommonUtils.showErrorDialog(MyStoreActivity.this, getApplicationContext(), getString(R.string.msg_no_data));
                        }
                        CommonUtils.logAnalyticsEvent(MyStoreActivity.this, "FindLocation", null);
                        handled = true;
                    } else {
                        CommonUtils.showErrorDialog(MyStoreActivity.this, getApplicationContext(), getString(R.string.msg_no_data));
                    }
                }

                return handled;

            }
        });

    }

    /**
     * Rebuilds the markers from scratch: clears the map and cluster items, adds each shop while
     * growing fresh bounds, fits the camera to them and re-clusters. Each shop's lat and lon must
     * parse as doubles, or Double.parseDouble throws here.
     */
    public final void showShops(List<Shop> shops) {
        normalIcon = null;
        selectedIcon = null;
        currentIcon = null;

        // map.clear removes every marker, including those of a previous ClusterManager, and the
        // first cluster() pushes the emptied state before items are added again.
        map.clear();
        clusterManager.clearItems();
        clusterManager.cluster();
        boundsBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < shops.size(); i++) {
            Shop offerItemClusterItem = shops.get(i);
            clusterManager.addItem(offerItemClusterItem);
            boundsBuilder.include(new LatLng(Double.parseDouble(shops.get(i).getLat()),
                    Double.parseDouble(shops.get(i).getLon())));
        }
        // LatLngBounds.Builder.build needs at least one included point, so the camera is fitted
        // only when the list is non-empty.
        if (shops.size() != 0) {
            if (boundsBuilder != null) {
                int padding = 10; // offset from edges of the map in pixels
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                // Fits the bounds into a viewport the size of the whole screen in pixels, keeping
                // 10 px from its edges.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, padding);
                map.animateCamera(cu);
            }
        }
        // This second cluster() renders the items just added.
        clusterManager.cluster();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The move reason is not checked, so any camera move, user gesture or animation alike,
        // deselects the marker and hides the sheet.
        this.map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                try {
                    if (selectedMarker != null) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(normalIcon));
                        selectedMarker = null;
                    }
                } catch (Exception ignored) {

                }

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        // With neither fine nor coarse location granted, onConnected will not request a location,
        // so the shops are loaded here straight away. Otherwise the camera shows the fixed centre
        // at zoom 7 and loading waits for onConnected and requestLocation.
        if (ContextCompat.checkSelfPermission(this
                , Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PermissionChecker.PERMISSION_GRANTED) {
            // Without a location permission the shops are still loaded around the fixed centre.
            loadShops(getApplicationContext(), MyStoreActivity.this);
        } else {
            // The map's own my-location layer stays off; the location is taken from the fused
            // provider instead.
            this.map.setMyLocationEnabled(false);
            float zoomLevelN = (float) 7.0;
            CameraUpdate centerN = CameraUpdateFactory.newLatLng(new LatLng
                    (37.4148752
                            , -4.4877815));
            CameraUpdate zoomN = CameraUpdateFactory.zoomTo(zoomLevelN);
            // The centre is applied at once with moveCamera and only the zoom to 7 is animated.
            map.moveCamera(centerN);
            map.animateCamera(zoomN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps a loading dialog from staying up while the activity is paused; the network
        // callbacks check isShowing before dismissing it again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.mButtonViewList)
    public void openSearchLayout(View view) {
        // The search text is cleared on every toggle, whether the panel opens or closes.
        mEditSearch.setText("");
        // Toggles between the help panel and the search panel, swapping the title and the close or
        // search icon to match.
        if (mLayoutHelp.getVisibility() == View.VISIBLE) {
            mLayoutHelp.setVisibility(View.GONE);
            mLayoutSearch.setVisibility(View.VISIBLE);
            mTitleCategory.setText(R.string.search_title);
            mImageSearch.setImageResource(R.drawable.ic_close_blue_18dp);
        } else {
            mLayoutHelp.setVisibility(View.VISIBLE);
            mLayoutSearch.setVisibility(View.GONE);
            mTitleCategory.setText(getString(R.string.title_my_stores));
            mImageSearch.setImageResource(R.drawable.ic_search_gray_24dp);
            // Closing the search shows the full list again through showShops, which reuses the
            // existing ClusterManager rather than building a new one.
            if (shops != null)
                if (shops.size() != 0) {
                    showShops(shops);
                }
        }
    }

    @Override
    public void onStart() {
        // Connecting leads to onConnected, which requests the location and through it loads the
        // shops on every start of the activity.
        apiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // With no location permission nothing happens here, since onMapReady has already started
        // the load.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {
        } else {
            if (locateOnConnect) {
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

    public final void requestLocation() {
        // getLastLocation completes asynchronously; the listener runs whether the task succeeded
        // or not.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        try {
            locationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            // A successful task can still yield a null location; only a real one
                            // moves the camera, to zoom 17.
                            if (task.isSuccessful()) {
                                lastLocation = task.getResult();
                                if (lastLocation != null) {
                                    if (lastLocation != null) {
                                        if (locateOnConnect) {
                                            moveCameraToLocation(lastLocation);
                                        }
                                    }
                                }
                            }

                            if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
                                // Shops are fetched whether or not a location came back. Without a
                                // location permission, onMapReady loads them instead. Every
                                // reconnect in onStart fetches the list again.
                                loadShops(getApplicationContext(), MyStoreActivity.this);
                            } else {
                                // Offline, only a snackbar is shown and the shop list is not
                                // requested.
                                CommonUtils.showSnackbar(MyStoreActivity.this, getResources().getString(R.string.msg_no_internet));
                            }
                        }
                    });
        } catch (SecurityException e) {

        }
    }

    /**
     * Fetches the shop points with the user's token behind a non-cancelable progress dialog, keeps
     * the usable supermarkets and rebuilds the map from them. The context argument is used to
     * obtain the shop service.
     */
    public void loadShops(final Context context, Activity activity) {
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.progress_loading_shop));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient.getShopService(context).getShopPoints(user.getToken(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    // The response body is read as text and parsed as an object whose "result"
                    // array holds one object per shop.
                    String json = CommonUtils.readTypedInput(result.getBody());
                    try {
                        // Clearing first makes a reload replace the list instead of appending to
                        // it.
                        shops.clear();
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each item must hold the string keys id, title, type, address, phone,
                            // lat and lon. A missing key throws JSONException, which leaves shops
                            // with only the items parsed before it and skips setupCluster and the
                            // camera move; the dialog is still dismissed below.
                            JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                            Shop shop = new Shop();
                            shop.setId(jsonObjectItem.getString("id"));
                            shop.setTitle(jsonObjectItem.getString("title"));
                            shop.setType(jsonObjectItem.getString("type"));
                            shop.setAddress(jsonObjectItem.getString("address"));
                            shop.setPhone(jsonObjectItem.getString("phone"));
                            shop.setLat(jsonObjectItem.getString("lat"));
                            shop.setLon(jsonObjectItem.getString("lon"));
                            new ArrayList<>();

                            // A shop is kept when both coordinates are non-empty and its type is
                            // exactly "SUPERMERCADO". showShops parses both coordinates, and
                            // Double.parseDouble throws on empty or non-numeric text.
                            if (!jsonObjectItem.getString("lat").equals("") && (!jsonObjectItem.getString("lon").equals(""))) {
                                if (shop.getType().equals("SUPERMERCADO")) {
                                    shops.add(shop);
                                }
                            }
                        }

                        // A new ClusterManager is built on every load; the camera calls that
                        // follow are issued after showShops' fit-to-bounds animation.
                        setupCluster(shops);
                        if (lastLocation != null)
                            moveCameraToLocation(lastLocation);
                        else {
                            // Same fixed centre and zoom 7 as in onMapReady, used when no location
                            // is known.
                            float zoomLevelN = (float) 7.0;
                            CameraUpdate centerN = CameraUpdateFactory.newLatLng(new LatLng
                                    (37.4148752
                                            , -4.4877815));
                            CameraUpdate zoomN = CameraUpdateFactory.zoomTo(zoomLevelN);
                            map.moveCamera(centerN);
                            map.animateCamera(zoomN);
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
                    // On failure only the dialog is dismissed; shops and the map keep their
                    // previous content.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            // Offline, an error dialog is shown and no request is made.
            CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.msg_no_internet));
        }
    }

    /**
     * Jumps to the location and animates the zoom to 17; a null location changes nothing.
     */
    public final void moveCameraToLocation(Location location) {
        if (location != null) {
            CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
                    location.getLongitude()));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(17);
            map.moveCamera(center);
            map.animateCamera(zoom);
        }
    }

    /**
     * Called for a tap on a single marker: centres on the shop at zoom 17, fills and expands the
     * sheet, and wires the directions, call and select actions to this shop.
     */
    @Override
    public boolean onClusterItemClick(final Shop shop) {
        //Selected one marker
        if (map != null) {
            CameraUpdate centerN = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(Double.parseDouble(shop.getLat()), Double.parseDouble(shop.getLon()))).zoom(17).build());
            map.animateCamera(centerN);
        }
        // Icons are decoded here because showShops may have reset them to null, and the sheet
        // callback needs them to swap the marker's look.
        normalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.axul);
        selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.axul_s);
        currentIcon = normalIcon;

        clusterRenderer = (ShopClusterRenderer) clusterManager.getRenderer();
        // The renderer returns the marker currently drawn for this shop; it becomes selectedMarker
        // right after the expand is requested, so the sheet callback can switch its icon.
        Marker marker = clusterRenderer.getMarker(shop);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        selectedMarker = marker;
        mTextNameShop.setText(shop.getTitle());
        mTextAddressShop.setText(shop.getAddress());
        mFabDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a geo URI that centres on the shop and labels it; for example lat 40.1,
                // lon -3.5 and title "Shop A" give "geo:40.1,-3.5?q=40.1,-3.5(Shop A)".
                Uri gmmIntentUri = Uri.parse("geo:" + shop.getPosition().latitude + "," + shop.getPosition().longitude + "?q=" + shop.getPosition().latitude + "," + shop.getPosition().longitude + "(" + shop.getTitle() + ")");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // The intent is limited to the Google Maps app and is started only if it resolves,
                // so without that app the tap does nothing.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        });
        if (!shop.getPhone().equals("")) {
            mTextPhoneShop.setText(shop.getPhone());
            mTextPhoneShop.setVisibility(View.VISIBLE);
            mTextPhoneShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // ACTION_CALL dials directly and needs CALL_PHONE; without that permission the
                    // tap returns without any feedback.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + shop.getPhone()));
                    if (ContextCompat.checkSelfPermission(MyStoreActivity.this
                            , Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (callIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(callIntent);
                    }
                }
            });
        } else {
            // An empty phone hides the row and drops its listener so the previous shop's number
            // cannot be dialled.
            mTextPhoneShop.setVisibility(View.GONE);
            mTextPhoneShop.setText("");
            mTextPhoneShop.setOnClickListener(null);
        }

        // The select button is shown only for type "SUPERMERCADO"; INVISIBLE keeps its space in
        // the sheet layout.
        if (shop.getType().equals("SUPERMERCADO")) {
            mButtonThisMyShop.setVisibility(View.VISIBLE);
            mButtonThisMyShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.clickGuard.debounceClick(v);
                    selectShop2(shop);
                }
            });
        } else {
            mButtonThisMyShop.setVisibility(View.INVISIBLE);
        }
        // Returning true consumes the click, so the map's default marker handling does not run.
        return true;
    }

    /**
     * Posts the chosen shop id with the user's token; on success it saves the updated user and the
     * shop in preferences and opens the detail screen with the shop JSON.
     */
    public final void selectShop2(final Shop shop) {
        if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.progress_select_shop));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient
                    .getUserService(getApplicationContext()).selectShop(user.getToken(),
                            shop.getId(),
                            new Callback<Response>() {
                                @Override
                                public void success(Response result, Response response) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // The user's shop id is updated before serialising, so the
                                    // stored "json_user" already carries the new choice.
                                    user.setShop(shop.getId());
                                    String shop_json = new Gson().toJson(shop);
                                    String user_json = new Gson().toJson(user);
                                    PreferenceHelper.putString(getApplicationContext(), "json_user", user_json);
                                    PreferenceHelper.putString(getApplicationContext(), "{}", shop_json);

                                    // finish only schedules the activity's end, so the following
                                    // startActivity still launches the detail screen and this one
                                    // is removed from the back stack.
                                    finish();

                                    Intent intent = new Intent(MyStoreActivity.this, DetailMyStoreActivity.class);
                                    intent.putExtra("json_shop", shop_json);
                                    startActivity(intent);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Only a 403 response has an effect, logging the user out;
                                    // other failures and failures without a response only close
                                    // the dialog.
                                    if (error != null)
                                        if (error.getResponse() != null) {
                                            String json = CommonUtils.readTypedInput(error.getResponse().getBody());
                                            if (error.getResponse().getStatus() == 403) {
                                                CommonUtils.logout(MyStoreActivity.this);
                                            }
                                        }
                                }
                            });
        } else {
            // Offline, an error dialog is shown and nothing is sent.
            CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.msg_no_internet));
        }
    }

    /**
     * Builds a new ClusterManager and renderer on every call and routes the map's marker clicks
     * and camera-idle events to it, so clusters are recomputed whenever the camera stops. The
     * previous manager is dropped and showShops clears its markers from the map.
     */
    public final void setupCluster(List<Shop> shops) {
        clusterManager = new ClusterManager<Shop>(this.getApplicationContext(), map);
        clusterRenderer = new ShopClusterRenderer(this.getApplicationContext(), map, clusterManager);
        clusterManager.setRenderer(clusterRenderer);
        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnClusterClickListener(this);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnCameraIdleListener(clusterManager);
        showShops(shops);
    }

    @Override
    public boolean onClusterClick(final Cluster<Shop> cluster) {
        // Rendered clusters hold at least two shops (see shouldRenderAsCluster), so the dialog
        // branch handles exactly two; larger ones zoom in one level.
        if (cluster.getSize() <= 2) {
            showClusterDialog(cluster);
        } else {
            float zoom = map.getCameraPosition().zoom;
            // Zoom 12 becomes 13, but 17.5 snaps back to 17; exactly 17 still steps up to 18.
            if (zoom > 17) {
                map.animateCamera(CameraUpdateFactory.zoomTo(17.0f));
            } else {
                map.animateCamera(CameraUpdateFactory.zoomTo(zoom + 1.0f));
            }
        }

        return true;
    }

    /**
     * Inner class so it can reach the activity's selection state and bottom sheet from the render
     * callbacks.
     */
    public class ShopClusterRenderer extends DefaultClusterRenderer<Shop> {

        public final IconGenerator iconFactory;
        public float density;

        public ShopClusterRenderer(Context context, GoogleMap map, ClusterManager<Shop> clusterManager) {
            super(context, map, clusterManager);
            iconFactory = new IconGenerator(getApplicationContext());
            density = getResources().getDisplayMetrics().density;
        }

        @Override
        public int getColor(int clusterSize) {
            // Every cluster uses the same blue, whatever its size.
            return getResources().getColor(R.color.md_blue_700);
        }

        @Override
        public boolean shouldRenderAsCluster(Cluster<Shop> cluster) {
            // Any two or more shops grouped by the clustering algorithm are drawn as a cluster
            // marker.
            return cluster.getSize() > 1;
        }

        @Override
        public void onBeforeClusterItemRendered(final Shop item, MarkerOptions markerOptions) {
            // Every single-shop marker starts with the normal icon, decoded again for each item.
            Bitmap icon = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.axul);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            super.onBeforeClusterItemRendered(item, markerOptions);
        }

        @Override
        public void onClusterItemRendered(Shop item, Marker marker) {
            // Completes a selection made in the cluster dialog: once the zoom splits the cluster
            // and the chosen shop's own marker is drawn, that marker becomes selectedMarker and
            // the sheet expands. The comparison is by identity, which holds because the dialog's
            // shops come from this manager's items.
            if (selectedItem == item) {
                selectedMarker = marker;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                selectedItem = null;
            }
            super.onClusterItemRendered(item, marker);
        }
    }

    /**
     * Lists the shops of a small cluster in a cancelable dialog without a title; tapping one zooms
     * to it, fills the sheet and wires its actions.
     */
    public void showClusterDialog(final Cluster<Shop> cluster) {
        final Dialog dialog = new Dialog(MyStoreActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.cluster_shop_item_list);

        LinearLayout parent = dialog.findViewById(com.google.android.material.R.id.content);

        // Decoded here so the sheet callback has icons to swap once the chosen shop's marker is
        // selected.
        normalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.axul);
        selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.axul_s);

        // Copies the cluster's items into a list so they can be indexed and passed to
        // haveSameCoordinates.
        final List<Shop> selected = new ArrayList<>(cluster.getItems());
        LinearLayout container = dialog.findViewById(R.id.mContainerNameShops);
        for (int i = 0; i < selected.size(); i++) {
            final Shop shop = selected.get(i);
            LayoutInflater lf = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row's root layout parameters from XML are not
            // applied; its gravity is set in code instead.
            LinearLayout item = (LinearLayout) lf.inflate(R.layout.shop_item, null);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored for onClusterItemRendered. The zoom to 17 below splits the cluster, and the
                    // shop's own marker is picked up as the selection when it renders.
                    selectedItem = shop;
                    dialog.dismiss();

                    if (map != null) {
                        CameraUpdate centerN = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                .target(new LatLng(Double.parseDouble(shop.getLat()), Double.parseDouble(shop.getLon()))).zoom(17).build());
                        map.animateCamera(centerN);
                    }

                    // When CommonUtils.haveSameCoordinates(selected) is true the sheet is expanded
                    // here directly instead of waiting for onClusterItemRendered.
                    if(CommonUtils.haveSameCoordinates(selected)) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    mTextNameShop.setText(shop.getTitle());
                    mTextAddressShop.setText(shop.getAddress());
                    mFabDirection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri gmmIntentUri = Uri.parse("geo:" + shop.getPosition().latitude + "," + shop.getPosition().longitude + "?q=" + shop.getPosition().latitude + "," + shop.getPosition().longitude + "(" + shop.getTitle() + ")");
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(mapIntent);
                            }
                        }
                    });
                    if (!shop.getPhone().equals("")) {
                        mTextPhoneShop.setText(shop.getPhone());
                        mTextPhoneShop.setVisibility(View.VISIBLE);
                        mTextPhoneShop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + shop.getPhone()));
                                if (ContextCompat.checkSelfPermission(MyStoreActivity.this
                                        , Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                if (callIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(callIntent);
                                }
                            }
                        });
                    } else {
                        mTextPhoneShop.setVisibility(View.GONE);
                        mTextPhoneShop.setText("");
                        mTextPhoneShop.setOnClickListener(null);
                    }

                    // Only the click listener of the select button is replaced; its visibility
                    // stays as the last onClusterItemClick left it.
                    mButtonThisMyShop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.clickGuard.debounceClick(v);
                            selectShop2(shop);
                        }
                    });
                }
            });
            ImageView type = item.findViewById(R.id.shopItemImgType);

            // "SUPERMERCADO" and "CASH" share the grey icon, "CAFETERIA" has its own, and any
            // other type falls back to the normal marker drawable.
            switch (shop.getType()) {
                case "SUPERMERCADO":
                case "CASH":
                    type.setImageResource(R.drawable.ic_mostra_gris_24dp);
                    break;
                case "CAFETERIA":
                    type.setImageResource(R.drawable.axul_grey);
                    break;
                default:
                    type.setImageResource(R.drawable.axul);
                    break;
            }

            TextView name = item.findViewById(R.id.mTextNameShop);
            name.setText(shop.getTitle());
            TextView address = item.findViewById(R.id.mTextAddressShop);
            address.setText(shop.getAddress());

            container.addView(item);
        }

        // The rows are added before the dialog is shown, so it opens with the full list.
        dialog.show();
    }

}
