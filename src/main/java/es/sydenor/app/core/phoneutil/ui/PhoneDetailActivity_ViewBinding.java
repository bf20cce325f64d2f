/*
 * Connects PhoneDetailActivity to its layout. The constructor finds six views by id and stores
 * them in the activity's fields, and it routes clicks on the back button to goBack. unbind clears
 * those fields and the listener. The lookups require the views to be present in source, so binding
 * must come after setContentView.
 */
package es.sydenor.app.core.phoneutil.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class PhoneDetailActivity_ViewBinding implements Unbinder {
    public PhoneDetailActivity target;

    /**
     * Kept so that unbind can remove the click listener attached here.
     */
    public View viewGoBack;

    public PhoneDetailActivity_ViewBinding(final PhoneDetailActivity target, View source) {
        this.target = target;

        View view;
        // A missing id, or a view of another type, raises an error that includes the quoted field
        // description.
        target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.image_background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.text_phone_name, "field 'mName'", TextView.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.text_phone_address, "field 'mAddress'", TextView.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.text_phone_text, "field 'mText'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.goBack, "method 'goBack'");
        viewGoBack = view;
        // The debouncing listener drops a second click that lands before the previous one has been
        // processed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
    }

    @Override
    public void unbind() {
        PhoneDetailActivity target = this.target;
        // Nulling target first makes a second unbind throw rather than clearing everything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageBackgroundHeadbar = null;
        target.mTitleCategory = null;
        target.mName = null;
        target.mAddress = null;
        target.mText = null;
        target.mRecyclerView = null;

        // Removing the listener breaks the back button's reference to the activity through the
        // handler.
        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
    }
}
