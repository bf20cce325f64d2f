/*
 * Binds FirstStepsActivity's header image, title and WebView fields from the source view and
 * routes clicks on the back button to goBack; unbind clears those fields and the click listener.
 * Missing or mistyped views make the required lookups fail with the quoted field or method name.
 */
package es.sydenor.app.core.welcome.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class FirstStepsActivity_ViewBinding implements Unbinder {
    public FirstStepsActivity target;
    public View viewGoBack;

    public FirstStepsActivity_ViewBinding(final FirstStepsActivity target, View source) {
        this.target = target;
        target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.img_headBar, "field 'mImageBackgroundHeadbar'", ImageView.class);
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTitleCategory'", TextView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_firstSteps, "field 'mWebView'", WebView.class);
        View view = Utils.findRequiredView(source, R.id.btn_goBack, "method 'goBack'");
        this.viewGoBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goBack(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        FirstStepsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first turns a repeated unbind into the IllegalStateException above, and
        // removing the listener stops later clicks from reaching the activity.
        this.target = null;
        target.mImageBackgroundHeadbar = null;
        target.mTitleCategory = null;
        target.mWebView = null;
        this.viewGoBack.setOnClickListener(null);
        this.viewGoBack = null;
    }
}
