/*
 * Binds MyBuyListActivity's four view fields and its back and new-list buttons to the activity's
 * layout. The constructor looks up each view by id, failing through Utils if one is missing, and
 * routes button clicks to goBack and createNewList. It keeps both button views so unbind can
 * detach their listeners and null every bound field; a second unbind call throws.
 */
package es.sydenor.app.core.buylist.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class MyBuyListActivity_ViewBinding implements Unbinder {
  public MyBuyListActivity target;

  public View viewGoBack;

  public View viewCreateNewList;

  public MyBuyListActivity_ViewBinding(final MyBuyListActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.text_title_category, "field 'mTitleCategory'", TextView.class);
    target.mLayoutContainerLists = Utils.findRequiredViewAsType(source, R.id.layout_container_buylist, "field 'mLayoutContainerLists'", LinearLayout.class);
    target.mTextNumberLists = Utils.findRequiredViewAsType(source, R.id.text_number_buylists, "field 'mTextNumberLists'", TextView.class);
    target.mLabelTotalLists = Utils.findRequiredViewAsType(source, R.id.text_label_buylists, "field 'mLabelTotalLists'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'goBack'");
    viewGoBack = view;
    // DebouncingOnClickListener calls doClick, which passes the click on to the activity's own
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_new_buylist, "method 'createNewList'");
    viewCreateNewList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createNewList(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyBuyListActivity target = this.target;
    // target doubles as the bound flag: it is nulled next, so a second call fails here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mLayoutContainerLists = null;
    target.mTextNumberLists = null;
    target.mLabelTotalLists = null;

    // The listeners are cleared because they hold the activity as target, and the view references
    // are dropped with them.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewCreateNewList.setOnClickListener(null);
    viewCreateNewList = null;
  }
}
