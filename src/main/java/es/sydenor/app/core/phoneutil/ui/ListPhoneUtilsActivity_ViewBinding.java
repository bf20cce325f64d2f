/*
 * Connects ListPhoneUtilsActivity to its layout. The constructor looks up seven views by id and
 * stores them in the activity's fields, then wires the search toggle and back buttons to the
 * activity's handlers. unbind undoes all of this. Binding must come after setContentView, because
 * each lookup requires the view to already exist in source.
 */
package es.sydenor.app.core.phoneutil.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class ListPhoneUtilsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    public ListPhoneUtilsActivity target;

    /**
     * Kept so that unbind can remove the click listeners attached here.
     */
    public View viewOpenSearch;
    public View viewGoBack;

    public ListPhoneUtilsActivity_ViewBinding(final ListPhoneUtilsActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup raises an error naming the quoted field if the id is absent or the
        // view has a different type.
        target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.image_background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
        target.mImageSearch = Utils.findRequiredViewAsType(source, R.id.image_search, "field 'mImageSearch'", ImageView.class);
        target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'mEditPhone'", EditText.class);
        target.mLayoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mLayoutSearch'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.open_search, "method 'openSearchLayout'");
        viewOpenSearch = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // processed, so a fast double tap does not toggle the search panel twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openSearchLayout(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.goBack, "method 'goBack'");
        viewGoBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
    }

    @Override
    public void unbind() {
        ListPhoneUtilsActivity target = this.target;
        // Clearing target first makes a repeated unbind throw instead of nulling the fields a
        // second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageBackgroundHeadbar = null;
        target.mImageSearch = null;
        target.mEditPhone = null;
        target.mLayoutSearch = null;
        target.mRecyclerView = null;
        target.mTitleCategory = null;
        target.mSwipeRefresh = null;

        // Detaching the listeners stops these views from keeping the activity reachable through
        // the anonymous handlers.
        viewOpenSearch.setOnClickListener(null);
        viewOpenSearch = null;
        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
    }
}
