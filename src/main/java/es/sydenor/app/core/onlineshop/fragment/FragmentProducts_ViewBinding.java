/*
 * Fills five view fields of FragmentProducts from the inflated layout: a chip group, a nested
 * scroll view, two recycler views and a text label. Each one is found by id and cast to its type.
 * unbind() clears the fields and the target reference, so the views are released together. A
 * second unbind call throws.
 */
package es.sydenor.app.core.onlineshop.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.chip.ChipGroup;

import es.sydenor.app.R;

public class FragmentProducts_ViewBinding implements Unbinder {
  public FragmentProducts target;

  @UiThread
  public FragmentProducts_ViewBinding(FragmentProducts target, View source) {
    this.target = target;

    // The "field '...'" text names the field in ButterKnife's error when a required id is missing
    // or has the wrong type.
    target.mChipGroup = Utils.findRequiredViewAsType(source, R.id.chipGroup, "field 'mChipGroup'", ChipGroup.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollview, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mRecyclerViewFeatured = Utils.findRequiredViewAsType(source, R.id.recyclerViewFeatured, "field 'mRecyclerViewFeatured'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLabelNovedades = Utils.findRequiredViewAsType(source, R.id.label_novedades, "field 'mLabelNovedades'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentProducts target = this.target;
    // Guards against unbinding twice, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment keeps no view references
    // after unbinding.
    target.mChipGroup = null;
    target.mNestedScrollView = null;
    target.mRecyclerViewFeatured = null;
    target.mRecyclerView = null;
    target.mLabelNovedades = null;
  }
}
