/*
 * Connects ListOurClientsActivity to its layout. The constructor finds four views by ID, casts
 * them into the activity's fields, and attaches a debouncing listener to the back button that
 * calls goBack. unbind removes that listener and clears the fields, and it can only be called
 * once.
 */
package es.sydenor.app.core.ourclients.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListOurClientsActivity_ViewBinding implements Unbinder {
    public ListOurClientsActivity target;

    public View goBackView;

    public ListOurClientsActivity_ViewBinding(final ListOurClientsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the ID is not found under source; the quoted text names the field
        // or method in that error.
        target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.mImageBackgroundHeadbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.mTitleCategory, "field 'mTitleCategory'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.mSwipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.mGoBack, "method 'goBack'");
        // Kept so that unbind can remove the click listener.
        goBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goBack(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ListOurClientsActivity target = this.target;
        // target is set to null first, so a second unbind fails here instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageBackgroundHeadbar = null;
        target.mTitleCategory = null;
        target.mRecyclerView = null;
        target.mSwipeRefresh = null;

        goBackView.setOnClickListener(null);
        goBackView = null;
    }
}
