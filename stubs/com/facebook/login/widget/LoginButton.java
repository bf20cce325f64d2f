// Stand-in for the Facebook SDK's LoginButton (the Facebook sign-in service is not rebuilt here): a
// button that keeps the permissions it asks for and, when tapped, tells the registered callback
// that Facebook sign-in is not available.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions;

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(callback);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onError(new FacebookException("Facebook sign-in is not available"));
            }
        });
    }
}
