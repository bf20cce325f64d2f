// Stand-in for the YouTube Android Player API's player view (the player service is not served
// here): a plain view whose initialize hands a YouTubePlayer to the listener on the main thread.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private YouTubePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // A second initialize hands back the same player, as after a restore.
        final boolean wasRestored = player != null;
        if (player == null) {
            player = new YouTubePlayer();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, wasRestored);
            }
        });
    }
}
