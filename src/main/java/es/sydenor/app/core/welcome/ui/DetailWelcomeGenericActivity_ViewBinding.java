/*
 * Wires DetailWelcomeGenericActivity to its layout: the constructor fills the activity's four view
 * fields from the source view and attaches the back button's click handler, and unbind undoes
 * both. Each lookup fails with the quoted field or method name when the id is absent or the view
 * has another type.
 */
package es.sydenor.app.core.welcome.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class DetailWelcomeGenericActivity_ViewBinding implements Unbinder {
    public DetailWelcomeGenericActivity target;
    public View viewGoBack;

    public DetailWelcomeGenericActivity_ViewBinding(final DetailWelcomeGenericActivity target, View source) {
        this.target = target;
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTitleCategory'", TextView.class);
        target.mImageGeneric = Utils.findRequiredViewAsType(source, R.id.img_generic, "field 'mImageGeneric'", ImageView.class);
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.txt_title_generic, "field 'mTextTitle'", TextView.class);
        target.mTextDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'mTextDescription'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_goBack, "method 'goBack'");
        this.viewGoBack = view;
        // The debouncing listener filters rapid repeated clicks before forwarding to goBack, which
        // finishes the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goBack(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        DetailWelcomeGenericActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind hit the null check above.
        this.target = null;
        target.mTitleCategory = null;
        target.mImageGeneric = null;
        target.mTextTitle = null;
        target.mTextDescription = null;
        this.viewGoBack.setOnClickListener(null);
        this.viewGoBack = null;
    }
}
