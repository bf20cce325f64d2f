/*
 * Fills a MyStoreActivity's view fields from a layout root and wires two click handlers, then
 * undoes all of it on unbind. The constructor looks each view up by id and assigns it to the
 * matching field on the target. Two views get debouncing listeners that call the activity's goBack
 * and openSearchLayout methods. unbind may be called once; it clears the fields, the stored views
 * and their listeners.
 */
package es.sydenor.app.core.store.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.sydenor.app.R;

public class MyStoreActivity_ViewBinding implements Unbinder {

  /**
   * Set in the constructor and nulled by unbind, which uses the null value to detect a second
   * call.
   */
  public MyStoreActivity target;

  /**
   * Kept only so unbind can detach the close button's listener, since the activity has no field
   * for that view.
   */
  public View viewGoBack;

  /**
   * Kept for the same reason, for the search_media view.
   */
  public View viewOpenSearch;

  public MyStoreActivity_ViewBinding(final MyStoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type, and the
    // quoted text names the field in that error.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.text_title_category, "field 'mTitleCategory'", TextView.class);
    target.mLayoutHelp = Utils.findRequiredViewAsType(source, R.id.layout_help, "field 'mLayoutHelp'", LinearLayout.class);
    target.mImageSearch = Utils.findRequiredViewAsType(source, R.id.image_search, "field 'mImageSearch'", ImageView.class);
    target.mLayoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mLayoutSearch'", LinearLayout.class);
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEditSearch'", EditText.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", FrameLayout.class);
    target.mFabDirection = Utils.findRequiredViewAsType(source, R.id.fab_direction, "field 'mFabDirection'", FloatingActionButton.class);
    target.mTextNameShop = Utils.findRequiredViewAsType(source, R.id.text_name_shop, "field 'mTextNameShop'", TextView.class);
    target.mTextAddressShop = Utils.findRequiredViewAsType(source, R.id.text_address_shop, "field 'mTextAddressShop'", TextView.class);
    target.mTextPhoneShop = Utils.findRequiredViewAsType(source, R.id.text_phone_shop, "field 'mTextPhoneShop'", TextView.class);
    target.mTextEmailShop = Utils.findRequiredViewAsType(source, R.id.text_email_shop, "field 'mTextEmailShop'", TextView.class);
    target.mButtonThisMyShop = Utils.findRequiredViewAsType(source, R.id.button_this_my_shop, "field 'mButtonThisMyShop'", Button.class);
    // Looked up as a plain View because only a listener is set on it; the quoted text names the
    // handler in the error.
    view = Utils.findRequiredView(source, R.id.button_close, "method 'goBack'");
    viewGoBack = view;
    // DebouncingOnClickListener ignores clicks that follow too closely after a handled one, so
    // rapid taps call goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search_media, "method 'openSearchLayout'");
    viewOpenSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSearchLayout(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local before being nulled, so the lines below can still reach the
    // activity.
    MyStoreActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mTitleCategory = null;
    target.mLayoutHelp = null;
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

    // Removing the listener lets the view drop the anonymous class, which holds a reference to the
    // activity through target.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewOpenSearch.setOnClickListener(null);
    viewOpenSearch = null;
  }
}
