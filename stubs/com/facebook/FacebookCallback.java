// Stand-in for the Facebook SDK's FacebookCallback (the Facebook sign-in service is not rebuilt
// here): how a Facebook sign-in ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
