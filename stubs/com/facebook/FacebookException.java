// Stand-in for the Facebook SDK's FacebookException (the Facebook sign-in service is not rebuilt
// here): why a Facebook sign-in failed.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
