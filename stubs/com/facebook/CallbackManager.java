// Stand-in for the Facebook SDK's CallbackManager (the Facebook sign-in service is not rebuilt
// here): passes activity results to the Facebook screens' callbacks. The stand-in LoginButton opens
// no Facebook screen, so no result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** True when the result came from a Facebook screen and was handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // No Facebook screen was started, so the result belongs to the activity.
                    return false;
                }
            };
        }
    }
}
