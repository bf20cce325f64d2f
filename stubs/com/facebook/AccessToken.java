// Stand-in for the Facebook SDK's AccessToken (the Facebook sign-in service is not rebuilt here):
// the token a Facebook sign-in grants.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
