/*
 * Connects a BrandSearchActivity to its inflated views. The constructor assigns the title, back
 * image and recycler fields, and routes debounced clicks on the go-back layout to goBack; unbind
 * reverses all of this. Each lookup is required, so a layout missing one of these ids fails at
 * binding time.
 */
package es.sydenor.app.core.onlineshop.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class BrandSearchActivity_ViewBinding implements Unbinder {
  public BrandSearchActivity target;

  public View viewGoBack;

  public BrandSearchActivity_ViewBinding(final BrandSearchActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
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
    BrandSearchActivity target = this.target;
    // Clearing target on the first call makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mImageBack = null;
    target.mRecyclerView = null;

    // Detaching the listener drops the anonymous class's captured reference to the activity.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
