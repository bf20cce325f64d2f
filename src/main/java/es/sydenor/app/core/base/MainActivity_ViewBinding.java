/*
 * Connects a MainActivity to its layout: eight fields receive views, including a ViewPager and a
 * categories container, and three views get click handlers for goAboutUs, goMore and
 * goProfileLayout. logo_about_us and label_see_more serve as both field and click target, while
 * layout_profile is only clickable. unbind reverses all of it once, nulling the fields and
 * removing each listener through the kept view references.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import es.sydenor.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public View viewAboutUs;

  public View viewSeeMore;

  public View viewProfileLayout;

  /**
   * Binding runs in declaration order, so if any id is missing, the lookup throws and the fields
   * after it stay unset.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.logo_about_us, "field 'mLogoAboutUs' and method 'goAboutUs'");
    target.mLogoAboutUs = Utils.castView(view, R.id.logo_about_us, "field 'mLogoAboutUs'", ImageView.class);
    viewAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAboutUs(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_see_more, "field 'mLabelSeeMore' and method 'goMore'");
    target.mLabelSeeMore = Utils.castView(view, R.id.label_see_more, "field 'mLabelSeeMore'", TextView.class);
    viewSeeMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goMore(v);
      }
    });
    // Plain fields are fetched with findRequiredViewAsType, which fails if the view found is not
    // of the declared class.
    target.mImageBg = Utils.findRequiredViewAsType(source, R.id.image_bg, "field 'mImageBg'", ImageView.class);
    target.mImageCard = Utils.findRequiredViewAsType(source, R.id.image_card, "field 'mImageCard'", ImageView.class);
    target.mTextCountOptionUser = Utils.findRequiredViewAsType(source, R.id.text_count_option_user, "field 'mTextCountOptionUser'", TextView.class);
    target.mTextOptionUser = Utils.findRequiredViewAsType(source, R.id.text_option_user, "field 'mTextOptionUser'", TextView.class);
    target.mLayoutCategories = Utils.findRequiredViewAsType(source, R.id.layout_categories, "field 'mLayoutCategories'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_promotions, "field 'mViewPager'", ViewPager.class);
    // layout_profile needs no activity field; viewProfileLayout is its only stored reference.
    view = Utils.findRequiredView(source, R.id.layout_profile, "method 'goProfileLayout'");
    viewProfileLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goProfileLayout(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind is rejected because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoAboutUs = null;
    target.mLabelSeeMore = null;
    target.mImageBg = null;
    target.mImageCard = null;
    target.mTextCountOptionUser = null;
    target.mTextOptionUser = null;
    target.mLayoutCategories = null;
    target.mViewPager = null;

    // Clearing the listeners breaks the link from each view back to target that the anonymous
    // listener classes hold.
    viewAboutUs.setOnClickListener(null);
    viewAboutUs = null;
    viewSeeMore.setOnClickListener(null);
    viewSeeMore = null;
    viewProfileLayout.setOnClickListener(null);
    viewProfileLayout = null;
  }
}
