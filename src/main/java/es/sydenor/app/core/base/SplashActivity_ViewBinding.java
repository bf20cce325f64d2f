/*
 * Binds the single logo ImageView of SplashActivity from its layout, throwing if the id is
 * missing. unbind clears that field, and a second unbind throws because target is nulled on the
 * first.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class SplashActivity_ViewBinding implements Unbinder {

    public SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {

        this.target = target;

        //xml reference
        target.mImageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'mImageLogo'", ImageView.class);

    }

    @Override
    public void unbind() {

        SplashActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mImageLogo = null;
    }
}
