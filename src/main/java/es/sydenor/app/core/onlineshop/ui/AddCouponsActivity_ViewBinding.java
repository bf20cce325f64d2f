/*
 * Binds AddCouponsActivity's header, list, refresh layout and add button from the inflated root.
 * Clicks on the add button and the back layout go to addCoupon and goBack through debouncing
 * listeners. unbind can succeed only once; it nulls those fields and detaches both listeners.
 */
package es.sydenor.app.core.onlineshop.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class AddCouponsActivity_ViewBinding implements Unbinder {
    public AddCouponsActivity target;

    /**
     * Kept so unbind can clear the add button's listener.
     */
    public View buttonAddCouponView;

    public View backView;

    /**
     * Every id must exist in source with the stated class, or construction throws.
     */
    public AddCouponsActivity_ViewBinding(final AddCouponsActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
        target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        // Looked up once untyped because the same view fills mButtonAddCoupon and also takes the
        // click.
        view = Utils.findRequiredView(source, R.id.button_add_coupon, "field 'mButtonAddCoupon' and method 'addCoupon'");
        target.mButtonAddCoupon = Utils.castView(view, R.id.button_add_coupon, "field 'mButtonAddCoupon'", Button.class);
        buttonAddCouponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addCoupon(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddCouponsActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleCategory = null;
        target.mImageBack = null;
        target.mRecyclerView = null;
        target.mSwipeRefresh = null;
        target.mButtonAddCoupon = null;

        // Removing the listeners drops their references to the activity.
        buttonAddCouponView.setOnClickListener(null);
        buttonAddCouponView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
