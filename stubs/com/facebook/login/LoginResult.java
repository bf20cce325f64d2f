// Stand-in for the Facebook SDK's LoginResult (the Facebook sign-in service is not rebuilt here):
// the outcome of a successful Facebook sign-in.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
