/*
 * Wires TOSActivity's title, back icon and terms text fields from the layout and routes taps on
 * the go_back view, through a debouncing listener, to goBack. unbind clears the three fields,
 * detaches that listener and throws if called again.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class TOSActivity_ViewBinding implements Unbinder {

    public TOSActivity target;

    public View viewGoBack;

    public TOSActivity_ViewBinding(final TOSActivity target, View source) {

        this.target = target;

        //xml references
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
        target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
        target.mTextTOS = Utils.findRequiredViewAsType(source, R.id.text_tos, "field 'mTextTOS'", TextView.class);

        //onClick annotations
        View view;

        //go back
        view = Utils.findRequiredView(source, R.id.go_back, "method 'goBack'");
        // go_back is bound only for its click, with no field on the activity, so this reference is
        // the only one kept for removing the listener in unbind.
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
        TOSActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mTitleCategory = null;
        target.mImageBack = null;
        target.mTextTOS = null;

        viewGoBack.setOnClickListener(null);
        viewGoBack = null;

    }
}
