/*
 * Fills VideoActivity's header, shadow, header background, title and VideoView fields from the
 * layout and sends debounced taps on go_back to goBack. Every lookup is required, so a missing id
 * or a wrong view type throws during construction. unbind empties the five fields, removes the
 * back listener and refuses a second call.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class VideoActivity_ViewBinding implements Unbinder {

    public VideoActivity target;

    public View viewGoBack;

    public VideoActivity_ViewBinding(final VideoActivity target, View source) {

        this.target = target;

        //xml references
        target.mLayoutHeadbar = Utils.findRequiredViewAsType(source, R.id.layout_headbar, "field 'mLayoutHeadbar'", RelativeLayout.class);
        target.mLayoutShadow = Utils.findRequiredViewAsType(source, R.id.layout_shadow, "field 'mLayoutShadow'", FrameLayout.class);
        target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.image_background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_promotion, "field 'videoView'", VideoView.class);
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);

        //onClick annotations
        View view;

        //go back
        view = Utils.findRequiredView(source, R.id.go_back, "method 'goBack'");
        // Kept only so unbind can clear the listener, since the activity has no field for this
        // view.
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

        VideoActivity target = this.target;
        // Checked before anything is cleared, so a repeated unbind fails without touching the
        // views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // After this, VideoActivity.onConfigurationChanged sees mLayoutHeadbar as null and skips
        // its header visibility switch.
        target.mLayoutHeadbar = null;
        target.mLayoutShadow = null;
        target.mImageBackgroundHeadbar = null;
        target.videoView = null;
        target.mTitleCategory = null;

        viewGoBack.setOnClickListener(null);
        viewGoBack = null;

    }
}
