/*
 * Binds the slot-picker layout to a DateDeliveryActivity. The constructor stores six required
 * views in the activity's fields and routes debounced clicks on Accept and the back row to
 * acceptSlot and goBack. unbind() clears those fields, detaches both listeners and throws if
 * called a second time.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import es.sydenor.app.R;

public class DateDeliveryActivity_ViewBinding implements Unbinder {
  public DateDeliveryActivity target;

  public View viewAccept;

  public View viewGoBack;

  /**
   * Each lookup throws if its id is missing or the view has the wrong type, so the layout must
   * contain every listed view before the activity can bind.
   */
  public DateDeliveryActivity_ViewBinding(DateDeliveryActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", LinearLayout.class);
    target.mRadioGroupDays = Utils.findRequiredViewAsType(source, R.id.radio_group_days, "field 'mRadioGroupDays'", RadioGroup.class);
    target.mRadioGroupHours = Utils.findRequiredViewAsType(source, R.id.radio_group_hours, "field 'mRadioGroupHours'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.button_accept, "field 'mButtonAccept' and method 'acceptSlot'");
    target.mButtonAccept = Utils.castView(view, R.id.button_accept, "field 'mButtonAccept'", Button.class);
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.acceptSlot(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
  }

  /**
   * Detaching both listeners matters because they still hold the activity through the captured
   * constructor parameter after this.target is nulled.
   */
  @Override
  public void unbind() {
    DateDeliveryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mImageBack = null;
    target.mLayoutContainer = null;
    target.mRadioGroupDays = null;
    target.mRadioGroupHours = null;
    target.mButtonAccept = null;

    viewAccept.setOnClickListener(null);
    viewAccept = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
