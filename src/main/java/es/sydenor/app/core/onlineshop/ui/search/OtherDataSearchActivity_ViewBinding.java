/*
 * Binds OtherDataSearchActivity's header views and list to its fields, and routes the back and
 * accept buttons to goBack and acceptOtherFilter through debouncing click listeners. unbind,
 * allowed once, clears those fields and listeners.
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

public class OtherDataSearchActivity_ViewBinding implements Unbinder {
    public OtherDataSearchActivity activity;
    public View viewGoBack;
    public View viewAcceptOtherFilter;

    public OtherDataSearchActivity_ViewBinding(final OtherDataSearchActivity target, View source) {
        this.activity = target;

        // Each lookup is required, so a layout missing any of these ids fails here with the quoted
        // description.
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.titleCategory, "field 'mTitleCategory'", TextView.class);
        target.mImageBack = Utils.findRequiredViewAsType(source, R.id.imageBack, "field 'mImageBack'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);

        viewGoBack = Utils.findRequiredView(source, R.id.btnGoBack, "method 'goBack'");
        viewGoBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
        // Both buttons are kept in fields only so that unbind can detach their listeners later.
        viewAcceptOtherFilter = Utils.findRequiredView(source, R.id.btnAcceptOtherFilter, "method 'acceptOtherFilter'");
        viewAcceptOtherFilter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.acceptOtherFilter(p0);
            }
        });
    }

    /**
     * Nulling activity first makes a second call throw. The RecyclerView field is cleared along
     * with the header fields, and both button listeners are removed so the views stop holding the
     * activity.
     */
    @Override
    public void unbind() {
        OtherDataSearchActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.mTitleCategory = null;
        target.mImageBack = null;
         target.mRecyclerView = null;

        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
        viewAcceptOtherFilter.setOnClickListener(null);
        viewAcceptOtherFilter = null;
    }
}
