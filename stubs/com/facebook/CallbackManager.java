// Stand-in for the Facebook SDK's CallbackManager (the Facebook sign-in service is not rebuilt
// here): hands the result of the Facebook sign-in screen, which Android returns to the activity's
// onActivityResult, to the callback the login button registered. A result with RESULT_OK carries the
// granted token in the extra "access_token"; RESULT_CANCELED means the user gave up.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public interface CallbackManager {

    /** The request code under which the Facebook sign-in screen answers. */
    int REQUEST_CODE = 64206;

    /** True when the result came from the Facebook sign-in screen and was handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new Registry();
        }
    }

    /** The manager the login button registers its callback with. */
    final class Registry implements CallbackManager {

        private FacebookCallback<LoginResult> callback;

        public void register(FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return false;
            }
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"))));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Facebook sign-in failed"));
            }
            return true;
        }
    }
}
