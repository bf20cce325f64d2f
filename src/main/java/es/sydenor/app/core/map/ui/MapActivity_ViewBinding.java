/*
 * Wires the map screen's views and two click handlers into a MapActivity, and later undoes that
 * wiring. The constructor looks up each required view in the source hierarchy and stores it in an
 * activity field, then attaches debounced listeners that forward clicks to the activity's goBack
 * and openSearchLayout methods. unbind reverses all of this: it nulls every field, detaches both
 * listeners and drops its own references. It must follow the constructor and works only once.
 */
package es.sydenor.app.core.map.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.sydenor.app.R;

public class MapActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; unbind sets it to null, and that is how a repeated unbind
   * is detected.
   */
  public MapActivity target;

  /**
   * Kept so unbind can remove the go-back listener.
   */
  public View viewGoBack;

  /**
   * Kept so unbind can remove the open-search listener.
   */
  public View viewOpenSearch;

  public MapActivity_ViewBinding(final MapActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the quoted field if the id is missing or the view
    // has another type, so the layout must contain every one of these ids.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.titleCategory, "field 'mTitleCategory'", TextView.class);
    target.mImageSearch = Utils.findRequiredViewAsType(source, R.id.imageSearch, "field 'mImageSearch'", ImageView.class);
    target.mLayoutSearch = Utils.findRequiredViewAsType(source, R.id.layoutSearch, "field 'mLayoutSearch'", LinearLayout.class);
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'mEditSearch'", EditText.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottomSheet, "field 'mBottomSheet'", FrameLayout.class);
    target.mFabDirection = Utils.findRequiredViewAsType(source, R.id.fabDirection, "field 'mFabDirection'", FloatingActionButton.class);
    target.mTextNameShop = Utils.findRequiredViewAsType(source, R.id.textNameShop, "field 'mTextNameShop'", TextView.class);
    target.mTextAddressShop = Utils.findRequiredViewAsType(source, R.id.textAddress, "field 'mTextAddressShop'", TextView.class);
    target.mTextPhoneShop = Utils.findRequiredViewAsType(source, R.id.textPhone, "field 'mTextPhoneShop'", TextView.class);
    target.mTextEmailShop = Utils.findRequiredViewAsType(source, R.id.textEmail, "field 'mTextEmailShop'", TextView.class);
    target.mButtonThisMyShop = Utils.findRequiredViewAsType(source, R.id.buttonThisMyShop, "field 'mButtonThisMyShop'", Button.class);
    target.mRecyclerViewShopImages = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerViewShopImages'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.buttonGoBack, "method 'goBack'");
    viewGoBack = view;
    // The debouncing listener ignores rapid repeat clicks, so one quick double tap does not run
    // goBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTitleCategory, "method 'openSearchLayout'");
    viewOpenSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openSearchLayout(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind hits the check above and throws.
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mTitleCategory = null;
    target.mImageSearch = null;
    target.mLayoutSearch = null;
    target.mEditSearch = null;
    target.mBottomSheet = null;
    target.mFabDirection = null;
    target.mTextNameShop = null;
    target.mTextAddressShop = null;
    target.mTextPhoneShop = null;
    target.mTextEmailShop = null;
    target.mButtonThisMyShop = null;
    target.mRecyclerViewShopImages = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which still
    // reference the activity.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewOpenSearch.setOnClickListener(null);
    viewOpenSearch = null;
  }
}
