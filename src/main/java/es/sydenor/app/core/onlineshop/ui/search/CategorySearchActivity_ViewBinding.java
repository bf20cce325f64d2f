/*
 * Connects a CategorySearchActivity to its inflated views. The constructor fills the title, back
 * image, category container and scroll view fields, and sends debounced clicks on the go-back
 * layout to goBack. unbind nulls those fields and detaches the listener. Each lookup is required,
 * so a layout lacking one of these ids fails at binding time.
 */
package es.sydenor.app.core.onlineshop.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class CategorySearchActivity_ViewBinding implements Unbinder {
  public CategorySearchActivity target;

  public View viewGoBack;

  public CategorySearchActivity_ViewBinding(final CategorySearchActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
    target.mLayoutCategories = Utils.findRequiredViewAsType(source, R.id.layout_categories, "field 'mLayoutCategories'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.layout_go_back, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CategorySearchActivity target = this.target;
    // The first call clears target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mImageBack = null;
    target.mLayoutCategories = null;
    target.mScrollView = null;

    // Detaching the listener drops its captured reference to the activity.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
