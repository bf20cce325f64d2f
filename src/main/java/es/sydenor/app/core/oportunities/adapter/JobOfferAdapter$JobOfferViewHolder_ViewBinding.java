/*
 * Connects the three views of one job offer row to the fields of JobOfferViewHolder, and unbind
 * clears them again.
 */
package es.sydenor.app.core.oportunities.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class JobOfferAdapter$JobOfferViewHolder_ViewBinding implements Unbinder {
  public JobOfferAdapter.JobOfferViewHolder target;

  /**
   * All three ids must exist in the row layout passed as source, or the library throws, naming the
   * field in the quoted description.
   */
  public JobOfferAdapter$JobOfferViewHolder_ViewBinding(JobOfferAdapter.JobOfferViewHolder target,
      View source) {
    this.target = target;

    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.layout_root_node, "field 'mRootNode'", LinearLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textView_title, "field 'mTextTitle'", TextView.class);
    target.mTextStartAt = Utils.findRequiredViewAsType(source, R.id.textView_titleStartAt, "field 'mTextStartAt'", TextView.class);
  }

  /**
   * Fails with IllegalStateException when it is called a second time, because the first call
   * already set target to null.
   */
  @Override
  public void unbind() {
    JobOfferAdapter.JobOfferViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mRootNode = null;
    target.mTextTitle = null;
    target.mTextStartAt = null;
  }
}
