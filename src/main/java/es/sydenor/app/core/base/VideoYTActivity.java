/*
 * Plays one YouTube video whose id arrives as the "videoId" intent extra. onCreate inflates the
 * layout, binds the views, fills the header and then starts asynchronous player initialization,
 * passing this activity as the listener. On success the video is cued, and on a user-recoverable
 * failure the library's error dialog is shown with request code 1. When that dialog returns,
 * onActivityResult runs initialization again through getPlayerProvider. The back button only
 * finishes the activity.
 */
package es.sydenor.app.core.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import es.sydenor.app.R;

import unnamed.CommonUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class VideoYTActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public String logTag = "VideoActivity";

    @BindView(R.id.videoPlayer)
    public YouTubePlayerView youTubePlayerView;

    @BindView(R.id.image_background_headbar)
    public ImageView mImageBackgroundHeadbar;

    @BindView(R.id.title_category)
    public TextView mTitleCategory;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on the views this
        // activity inflates; attachBaseContext runs before onCreate, so the wrap is in place
        // before setContentView.
        Context context = ViewPumpContextWrapper.wrap(newBase);
        super.attachBaseContext(context);
    }

    public YouTubePlayer.Provider getPlayerProvider(){
        return this.youTubePlayerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        // Binding must follow setContentView because it looks up the annotated views in the
        // inflated layout; the header views used below stay null until this call.
        ButterKnife.bind(this);

        mImageBackgroundHeadbar.setImageResource(R.drawable.vector_background_header);
        mTitleCategory.setText(getString(R.string.title_view_youtube));
        mTitleCategory.setTextColor(getResources().getColor(R.color.colorPrimaryDark));


        // Initialization is asynchronous, and its result comes back through
        // onInitializationSuccess or onInitializationFailure on this activity.
        youTubePlayerView.initialize(getResources().getString(R.string.google_api_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // The activity must be started with an extras bundle holding "videoId", since the bundle
        // is read without a null check.
        Bundle bundle = getIntent().getExtras();
        String videoId = bundle.getString("videoId");
        String logMessage = "Video" + videoId;
        // cueVideo loads the video and waits for the user to press play instead of starting
        // playback.
        player.cueVideo(videoId);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            // Request code 1 ties this dialog to the retry in onActivityResult.
            result.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, R.string.error_init_yt_video, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, from the recoverable-error dialog, triggers a new initialization;
        // resultCode is not checked, so the retry runs however the dialog was closed.
        if (requestCode == 1) {
            getPlayerProvider().initialize(getResources().getString(R.string.google_api_key), this);
        }
    }

    @OnClick(R.id.goBack)
    public void goBack(View v){
        CommonUtils.ClickGuard.debounceClick(v);
        finish();
    }
}
