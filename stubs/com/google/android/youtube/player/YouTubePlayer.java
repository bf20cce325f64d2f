// Stand-in for the YouTube Android Player API's player (the player service is not served here):
// a plain player that records the video it was given.
package com.google.android.youtube.player;

public class YouTubePlayer {

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    private String cuedVideoId;

    YouTubePlayer() {
    }

    /** Loads the video's thumbnail without starting playback; here the id is only kept. */
    public void cueVideo(String videoId) {
        this.cuedVideoId = videoId;
    }
}
