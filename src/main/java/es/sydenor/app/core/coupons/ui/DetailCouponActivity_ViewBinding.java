/*
 * Binds a DetailCouponActivity's header views and pager to the layout and wires the back button to
 * goBack. The button listener filters rapid repeated clicks. The button is kept in a field so
 * unbind can remove its listener; unbind clears everything once and throws if called again.
 */
package es.sydenor.app.core.coupons.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;
import es.sydenor.app.util.WrapContentHeightViewPager;

public class DetailCouponActivity_ViewBinding implements Unbinder {
  public DetailCouponActivity activity;

  public View view2131362238;

  public DetailCouponActivity_ViewBinding(final DetailCouponActivity activity, View source) {
    this.activity = activity;

    View view;
    activity.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    activity.mTextCountOptionUser = Utils.findRequiredViewAsType(source, R.id.text_count_option_user, "field 'mTextCountOptionUser'", TextView.class);
    activity.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", WrapContentHeightViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'goBack'");
    // Kept so unbind can detach the listener from this same view.
    view2131362238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DetailCouponActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTitleCategory = null;
    target.mTextCountOptionUser = null;
    target.mViewPager = null;

    view2131362238.setOnClickListener(null);
    view2131362238 = null;
  }
}
