/*
 * Does the same binding as the other phone row holder, for PhoneStringsAdapter's holder: it fills
 * the root layout and number text from the row view and nulls them on unbind.
 */
package es.sydenor.app.core.phoneutil.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class PhoneStringsAdapter$PhoneViewHolder_ViewBinding implements Unbinder {
  public PhoneStringsAdapter.PhoneViewHolder holder;

  public PhoneStringsAdapter$PhoneViewHolder_ViewBinding(PhoneStringsAdapter.PhoneViewHolder holder,
      View source) {
    this.holder = holder;

    holder.mRootNode = Utils.findRequiredViewAsType(source, R.id.root_node, "field 'mRootNode'", RelativeLayout.class);
    holder.mTextPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'mTextPhone'", TextView.class);
  }

  /**
   * Calling unbind twice throws IllegalStateException, because the holder reference is cleared on
   * the first call.
   */
  @Override
  public void unbind() {
    PhoneStringsAdapter.PhoneViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mRootNode = null;
    holder.mTextPhone = null;
  }
}
