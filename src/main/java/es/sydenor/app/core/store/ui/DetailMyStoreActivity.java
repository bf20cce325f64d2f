/*
 * Shows the user's own shop with its location on a map. onCreate binds the views and calls
 * setupMap, which loads the saved user and asks the map fragment for its map. onMapReady then
 * stores the map and, when online, fetches the shop with the user's token, caches the result JSON
 * and passes it to showShop; on failure or when offline it shows the cached JSON instead. showShop
 * parses that JSON into the shop field, which the order and promotions buttons later read, and
 * since every showShop call comes from onMapReady, the map is set by then.
 */
package es.sydenor.app.core.store.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import es.sydenor.app.R;
import es.sydenor.app.core.promotions.ui.ListPromoActivity;
import es.sydenor.app.model.Shop;
import es.sydenor.app.model.User;

import java.lang.reflect.Type;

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
import unnamed.PreferenceHelper;
import com.google.gson.reflect.TypeToken;

public class DetailMyStoreActivity extends FragmentActivity implements OnMapReadyCallback {

  @BindView(R.id.text_title_category)
  public TextView mTitleCategory;

  @BindView(R.id.text_name_shop)
  public TextView mTextNameShop;

  @BindView(R.id.text_address_shop)
  public TextView mTextAddressShop;

  @BindView(R.id.button_make_order)
  public Button mButtonMakeOrder;

  @BindView(R.id.button_promos_shop)
  public TextView mButtonPromosShop;

  @BindView(R.id.text_phone_shop)
  public TextView mTextPhoneShop;

  @BindView(R.id.text_email_shop)
  public TextView mTextEmailShop;

  @BindView(R.id.text_info_shop)
  public TextView mTextInfoShop;

  @BindView(R.id.text_attendant_shop)
  public TextView mTextAttendantShop;

  @BindView(R.id.layout_map)
  public RelativeLayout mLayoutMap;

  public Context context;

  public User user;

  /**
   * Set from the shop's coordinates in showShop; stays null when the shop has no coordinates.
   */
  public LatLng position;
  /**
   * Null until showShop parses a response; makeOrder and seePromosShop do nothing while it is
   * null.
   */
  public Shop shop;
  public SupportMapFragment mapFragment;
  public GoogleMap map;
  public ProgressDialog progressDialog;

  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  @OnClick(R.id.button_back)
  public void goBack(View view) {
    finish();
  }

  /**
   * Parses a shop JSON object with Gson and fills the views. A result without an id, such as one
   * parsed from the "{}" fallback, leaves every view unchanged.
   */
  public void showShop(String json) {

    Type typeShop = new TypeToken<Shop>() {
    }.getType();
    Gson serializer = new Gson();
    shop = serializer.fromJson(json, typeShop);

    if (shop != null && shop.getId() != null) {
      mTextNameShop.setText(shop.getTitle());
      mTextAddressShop.setText(shop.getAddress());
      // An empty phone hides the phone text; otherwise tapping the text dials the number directly.
      if (!shop.getPhone().equals("")) {
        mTextPhoneShop.setText(shop.getPhone());
        mTextPhoneShop.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            CommonUtils.clickGuard.debounceClick(view);
            final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shop.getPhone()));

            // ACTION_CALL needs the CALL_PHONE permission, so without it the tap does nothing;
            // resolveActivity skips the call when no app can handle the intent.
            int permission = ContextCompat.checkSelfPermission(DetailMyStoreActivity.this,
              Manifest.permission.CALL_PHONE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
              return;
            }
            if (intent.resolveActivity(getPackageManager()) != null) {
              startActivity(intent);
            }
          }
        });
      } else {
        mTextPhoneShop.setVisibility(View.GONE);
      }
      mTextInfoShop.setText(shop.getAbout());

      // The order button is only ever made visible here, for a shop with a non-empty email; its
      // state otherwise comes from the layout.
      if (shop.getEmail() != null && !shop.getEmail().toString().equals("")) {
        mButtonMakeOrder.setVisibility(View.VISIBLE);
      }

      if (shop.getLat() == null || shop.getLon() == null || shop.getLat().equals("") || shop.getLon().equals("")) {
        mLayoutMap.setVisibility(View.GONE);
      } else {
        // Coordinates arrive as strings: " 43.36 " is trimmed and parsed to 43.36, and non-numeric
        // text throws NumberFormatException here.
        position = new LatLng(Double.parseDouble(shop.getLat().trim()), Double.parseDouble(shop.getLon().trim()));

        // Without either location permission the method returns here, so the map layout stays
        // visible but gets no marker and no camera move.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
          != PackageManager.PERMISSION_GRANTED
          &&
          ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
          return;
        }

        if (map == null && position == null) {
          return;
        }

        // The 0.5 anchors centre the marker icon on the point; the camera then jumps to the
        // position and animates to zoom level 15.
        map.addMarker(new MarkerOptions()
          .position(position)
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.delivery_marker))
          .anchor(0.5f, 0.5f));
        map.moveCamera(CameraUpdateFactory.newLatLng(position));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));

        // The map is made static: no my-location layer or button, no scroll or zoom gestures, no
        // toolbar.
        map.setMyLocationEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        // Only the exact string "0.0" hides the map, after the marker is added; "0" or "0.00"
        // would not match.
        if (shop.getLat().equals("0.0") || shop.getLon().equals("0.0")) {
          mLayoutMap.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Has to run before the map callback, because onMapReady reads the token of the user loaded
   * here.
   */
  public final void setupMap() {

    user = CommonUtils.getSavedUser(getApplicationContext());

    mTitleCategory.setText(getString(R.string.button_my_store));

    // The map fragment is declared in the layout, so it exists once setContentView has run;
    // getMapAsync calls onMapReady on this activity later.
    mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    mapFragment.getMapAsync(this);
  }

  /**
   * Hands the whole shop to MakeOrderActivity as JSON under "json_shop", the key that activity
   * reads back with Gson.
   */
  @OnClick(R.id.button_make_order)
  public void makeOrder(final View view) {
    CommonUtils.clickGuard.debounceClick(view);
    if (shop != null) {
      Gson serializer = new Gson();
      String json = serializer.toJson(shop);
      Intent intent = new Intent();
      intent.setClass(this, MakeOrderActivity.class);
      intent.putExtra("json_shop", json);
      startActivity(intent);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_store);
    ButterKnife.bind(this);

    // Created before setupMap so that onMapReady can show it.
    progressDialog = new ProgressDialog(this);
    context = this;

    setupMap();
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    map = googleMap;

    if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
      progressDialog.setMessage(getString(R.string.loading));
      progressDialog.setCancelable(false);
      // Not cancelable, so the screen stays blocked until one of the callbacks dismisses the
      // dialog.
      progressDialog.show();

      ApiClient.getShopService(getApplicationContext()).getDetailShop(user.getToken(),
        new Callback<Response>() {
          @Override
          public void success(Response result, Response response) {
            String json = CommonUtils.readTypedInput(result.getBody());

            try {
              JSONObject jsonObject = new JSONObject(json);
              JSONObject jResult = jsonObject.getJSONObject("result");

              // The result object is cached as a string under the "{}" preference key, which the
              // failure and offline paths read back.
              PreferenceHelper.putString(getApplicationContext(), "{}", jResult.toString());

              showShop(jResult.toString());
            } catch (JSONException e) {
              e.printStackTrace();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
          }

          @Override
          public void failure(RetrofitError error) {
            if (error != null && error.getResponse() != null) {
              String json = CommonUtils.readTypedInput(error.getResponse().getBody());
              int status = error.getResponse().getStatus();
              // A 403 logs the user out. Every failure then shows the cached shop, which falls
              // back to "{}" and so shows nothing when nothing was cached.
              if (status == 403) {
                CommonUtils.logout(DetailMyStoreActivity.this);
              }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
              progressDialog.dismiss();
            }

            String json = PreferenceHelper.getString(getApplicationContext(), "{}", "{}");
            showShop(json);
          }
        });
    } else {

      // Offline, a user whose shop value is empty gets a no-internet error; any other user sees
      // the cached shop.
      if (user.getShop().equals("")) {
        CommonUtils.showErrorDialog(this, getApplicationContext(), getString(R.string.error_no_internet));
      } else {

        String json = PreferenceHelper.getString(getApplicationContext(), "{}", "{}");
        showShop(json);
      }
    }
  }

  /**
   * Opens the promotions list with this shop's id as "id_shop"; does nothing until a shop has been
   * parsed.
   */
  @OnClick(R.id.button_promos_shop)
  public void seePromosShop(final View view) {
    CommonUtils.clickGuard.debounceClick(view);

    if (shop != null) {
      Intent intent = new Intent();
      intent.setClass(this, ListPromoActivity.class);
      intent.putExtra("id_shop", shop.getId());
      startActivity(intent);
    }
  }
}
