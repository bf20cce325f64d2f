/*
 * Connects OrderBySearchActivity to its inflated layout. The constructor looks up each required
 * view by id and stores the widgets the activity reads in its fields. It also installs click or
 * checked-change listeners that forward to the activity's handler methods. The binding keeps its
 * own reference to every view it gave a listener, so that unbind can later remove those listeners
 * and clear the activity's fields. unbind may run only once per binding.
 */
package es.sydenor.app.core.onlineshop.ui.search;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class OrderBySearchActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which is how a second unbind call is detected and rejected.
     */
    public OrderBySearchActivity activity;
    public View viewOrderDirection;
    public View mSelectFilter;
    public View mSelectFilter1;
    public View mSelectFilter2;
    public View viewGoBack;

    /**
     * Every lookup here is required, so a layout lacking any of these ids makes construction fail
     * with the quoted description naming the missing field or method.
     */
    public OrderBySearchActivity_ViewBinding(final OrderBySearchActivity target, View source) {
        this.activity = target;


        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.titleCategory, "field 'mTitleCategory'", TextView.class);
        target.mImageBack = Utils.findRequiredViewAsType(source, R.id.imageBack, "field 'mImageBack'", ImageView.class);
        // The order-direction layout is both a field and a click target, so it is fetched once as
        // a plain View, cast for the field, and kept in viewOrderDirection for unbind.
        View view = Utils.findRequiredView(source, R.id.layoutOrderDirection,
                "field 'mLayoutOrderDirection' and method 'selectOrderDirection'");

        target.mLayoutOrderDirection = Utils.castView(view, R.id.layoutOrderDirection, "field 'mLayoutOrderDirection'", LinearLayout.class);
        viewOrderDirection = view;
        // The debouncing listener drops a click that follows another too closely, so
        // selectOrderDirection runs once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectOrderDirection();
            }
        });
        target.mImageOrderDirection = Utils.findRequiredViewAsType(source, R.id.imageOrderDirection, "field 'mImageOrderDirection'", ImageView.class);
        // The cast below requires this view to be a CompoundButton; any other widget type throws
        // ClassCastException. The handler is called on both checking and unchecking, with the new
        // state in b.
        mSelectFilter = Utils.findRequiredView(source, R.id.selectFilter, "method 'selectOrderByName'");
        // Listener de cambios de estado de la CheckBox
        ((CompoundButton) mSelectFilter).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                target.selectOrderByName(compoundButton, b);
            }
        });

        // Same contract as selectFilter: it must be a CompoundButton, and both state changes are
        // routed to selectOrderByPrice.
        mSelectFilter1 = Utils.findRequiredView(source, R.id.selectFilter1, "method 'selectOrderByPrice'");
        // Listener de cambios de estado de la CheckBox
        ((CompoundButton) mSelectFilter1).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                target.selectOrderByPrice(compoundButton, b);
            }
        });

        // Third checkable option, forwarded to selectOrderByNew with the button and its new
        // checked state.
        mSelectFilter2 = Utils.findRequiredView(source, R.id.selectFilter2, "method 'selectOrderByNew'");
        // Listener de cambios de estado de la CheckBox
        ((CompoundButton) mSelectFilter2).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                target.selectOrderByNew(compoundButton, b);
            }
        });

        // Unlike the order-direction click, goBack receives the clicked view as its argument.
        viewGoBack = Utils.findRequiredView(source, R.id.btnGoBack, "method 'goBack'");
        viewGoBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
    }

    /**
     * Reads and nulls the activity reference first, so a repeated call throws instead of touching
     * released views. It then drops the activity's four widget fields and detaches all five
     * listeners, so the views no longer reference the activity.
     */
    @Override
    public void unbind() {
        OrderBySearchActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.mTitleCategory = null;
        target.mImageBack = null;
        target.mLayoutOrderDirection = null;
        target.mImageOrderDirection = null;

        viewOrderDirection.setOnClickListener(null);
        viewOrderDirection = null;
        ((CompoundButton) mSelectFilter).setOnCheckedChangeListener(null);
        mSelectFilter = null;
        ((CompoundButton) mSelectFilter1).setOnCheckedChangeListener(null);
        mSelectFilter1 = null;
        ((CompoundButton) mSelectFilter2).setOnCheckedChangeListener(null);
        mSelectFilter2 = null;
        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
    }
}
