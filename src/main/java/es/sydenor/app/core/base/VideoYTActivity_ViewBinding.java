/*
 * Connects VideoYTActivity's three view fields and its goBack handler to views found in a source
 * view, and undoes that in unbind. The constructor looks up each view by id as a required view, so
 * a missing id or a view of the wrong type fails during binding. The goBack view gets a
 * DebouncingOnClickListener that forwards the clicked view to target.goBack. unbind clears its own
 * target reference first, so a second call throws, and then nulls the fields and removes the click
 * listener.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.youtube.player.YouTubePlayerView;

import es.sydenor.app.R;

public class VideoYTActivity_ViewBinding implements Unbinder {
    public VideoYTActivity target;

    /**
     * Kept so unbind can remove the click listener that the constructor set on this view.
     */
    public View goBackView;

    public VideoYTActivity_ViewBinding(final VideoYTActivity target, View source) {
        this.target = target;

        View view;
        target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'youTubePlayerView'", YouTubePlayerView.class);
        target.mImageBackgroundHeadbar = Utils.findRequiredViewAsType(source, R.id.image_background_headbar, "field 'mImageBackgroundHeadbar'", ImageView.class);
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
        view = Utils.findRequiredView(source, R.id.goBack, "method 'goBack'");
        goBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.goBack(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        VideoYTActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.youTubePlayerView = null;
        target.mImageBackgroundHeadbar = null;
        target.mTitleCategory = null;

        goBackView.setOnClickListener(null);
        goBackView = null;
    }
}
