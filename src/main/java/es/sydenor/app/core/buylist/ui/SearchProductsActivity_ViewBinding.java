/*
 * Connects SearchProductsActivity to its layout. The constructor looks up each required view by
 * id, stores it in the activity's fields, and routes clicks on the clean-search layout and the
 * exit button to cleanSearch and goBack through debouncing listeners. unbind undoes this by
 * clearing the fields and listeners, and it works once only: a second call finds target null and
 * throws.
 */
package es.sydenor.app.core.buylist.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class SearchProductsActivity_ViewBinding implements Unbinder {
    public SearchProductsActivity target;

    /**
     * Kept so unbind can detach the click listeners.
     */
    public View layoutCleanSearchView;
    public View goBackView;

    public SearchProductsActivity_ViewBinding(SearchProductsActivity target, View view) {
        this.target = target;

        target.mTitleCategory = Utils.findRequiredViewAsType(view, R.id.title_category, "field 'mTitleCategory'",
                TextView.class);
        // Looked up as a plain view first because it is both the mLayoutCleanSearch field and the
        // click source for cleanSearch; castView then checks that it is a LinearLayout.
        View layoutCleanSearchView = Utils.findRequiredView(view, R.id.layout_clean_search,
                "field 'mLayoutCleanSearch' and method 'cleanSearch'");
        target.mLayoutCleanSearch = Utils.castView(layoutCleanSearchView, R.id.layout_clean_search, "field " +
                "'mLayoutCleanSearch'", LinearLayout.class);
        this.layoutCleanSearchView = layoutCleanSearchView;
        layoutCleanSearchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cleanSearch(v);
            }
        });
        target.mEditNameProduct = Utils.findRequiredViewAsType(view, R.id.edit_product_name, "field " +
                "'mEditNameProduct'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view_products, "field " +
                "'mRecyclerView'", RecyclerView.class);
        target.spSections = Utils.findRequiredViewAsType(view, R.id.sp_sections, "field 'spSections'", Spinner.class);

        // The exit button is not stored in the activity; it is only wired to goBack.
        View goBackView = Utils.findRequiredView(view, R.id.button_exit, "method 'goBack'");
        this.goBackView = goBackView;
        goBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
    }

    @Override
    public void unbind() {
        SearchProductsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the rest makes any later unbind call throw.
        this.target = null;

        target.mTitleCategory = null;
        target.mLayoutCleanSearch = null;
        target.mEditNameProduct = null;
        target.mRecyclerView = null;
        target.spSections = null;

        layoutCleanSearchView.setOnClickListener(null);
        layoutCleanSearchView = null;
        goBackView.setOnClickListener(null);
        goBackView = null;
    }
}
