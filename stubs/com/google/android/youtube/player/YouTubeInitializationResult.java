// Stand-in for the YouTube Android Player API's failure reason (the player service is not served
// here). The stand-in player never fails to initialize, so the only reason is that the service is
// missing, which the user cannot fix from the app.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
