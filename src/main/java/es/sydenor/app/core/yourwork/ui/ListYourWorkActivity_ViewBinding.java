/*
 * Binds ListYourWorkActivity's header image, title, RecyclerView and SwipeRefreshLayout fields
 * from the source view and hooks the back button to goBack; unbind clears them and detaches the
 * listener. The activity sets up the recycler and the refresh layout right after binding, so a
 * missing view fails here with the quoted name before those fields are used.
 */
package es.sydenor.app.core.yourwork.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListYourWorkActivity_ViewBinding implements Unbinder {
    public ListYourWorkActivity target;
    public View viewGoBack;

    public ListYourWorkActivity_ViewBinding(final ListYourWorkActivity target, View source) {
        this.target = target;
        target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.img_headBar, "field 'mImageBackgroundHeadbar'", ImageView.class);
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTitleCategory'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.refresh_list_your_work, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        View view = Utils.findRequiredView(source, R.id.btn_goBack, "method 'goBack'");
        this.viewGoBack = view;
        // Clicks pass through the debouncing listener, which filters rapid repeats, to goBack,
        // which finishes the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goBack(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ListYourWorkActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means a second unbind fails the null check instead of
        // running again.
        this.target = null;
        target.mImageBackgroundHeadbar = null;
        target.mTitleCategory = null;
        target.mRecyclerView = null;
        target.mSwipeRefresh = null;
        this.viewGoBack.setOnClickListener(null);
        this.viewGoBack = null;
    }
}
