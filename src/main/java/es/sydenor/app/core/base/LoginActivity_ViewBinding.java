/*
 * Binds a LoginActivity to its layout by filling nine view fields and routing clicks on five views
 * to showPassword, doLogin, goRegister, checkBiometric and showRecover. Four of those clickable
 * views are also stored in activity fields, while text_recover only gets a listener. The five
 * retained view references exist so unbind can remove the listeners it installed. unbind clears
 * everything in a single pass that may run only once.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import es.sydenor.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public View viewLogin;

  public View viewShowPassword;

  public View viewBiometric;

  public View viewImNew;

  public View viewShowRecover;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mImageLogo = Utils.findRequiredViewAsType(source, R.id.image_logo, "field 'mImageLogo'", ImageView.class);
    target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'mEditEmail'", EditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", EditText.class);
    // A view that is both a field and a click target is looked up once. castView then checks that
    // same view against ImageView, and the uncast reference keeps the listener.
    view = Utils.findRequiredView(source, R.id.image_show_pass, "field 'mImageShowPass' and method 'showPassword'");
    target.mImageShowPass = Utils.castView(view, R.id.image_show_pass, "field 'mImageShowPass'", ImageView.class);
    viewShowPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPassword(v);
      }
    });
    // The LoginButton is only bound as a field; this binding attaches no listener to it.
    target.mFacebookLoginButton = Utils.findRequiredViewAsType(source, R.id.login_facebook_button, "field 'mFacebookLoginButton'", LoginButton.class);
    view = Utils.findRequiredView(source, R.id.button_login, "field 'mButtonLogin' and method 'doLogin'");
    target.mButtonLogin = Utils.castView(view, R.id.button_login, "field 'mButtonLogin'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doLogin(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_im_new, "field 'mTextImNew' and method 'goRegister'");
    target.mTextImNew = Utils.castView(view, R.id.text_im_new, "field 'mTextImNew'", TextView.class);
    viewImNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goRegister(v);
      }
    });
    // mLayoutJump is bound without a handler; only its field is set.
    target.mLayoutJump = Utils.findRequiredViewAsType(source, R.id.layout_jump, "field 'mLayoutJump'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_biometric, "field 'mLayoutBiometric' and method 'checkBiometric'");
    target.mLayoutBiometric = Utils.castView(view, R.id.layout_biometric, "field 'mLayoutBiometric'", LinearLayout.class);
    viewBiometric = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkBiometric(v);
      }
    });
    // text_recover has no field, so viewShowRecover is the only reference to it and is needed
    // later to detach the listener.
    view = Utils.findRequiredView(source, R.id.text_recover, "method 'showRecover'");
    viewShowRecover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRecover(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A null target means unbind already ran; failing fast here avoids calling setOnClickListener
    // on views already set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageLogo = null;
    target.mEditEmail = null;
    target.mEditPassword = null;
    target.mImageShowPass = null;
    target.mFacebookLoginButton = null;
    target.mButtonLogin = null;
    target.mTextImNew = null;
    target.mLayoutJump = null;
    target.mLayoutBiometric = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // activity through the anonymous listeners, which capture target.
    viewShowPassword.setOnClickListener(null);
    viewShowPassword = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewImNew.setOnClickListener(null);
    viewImNew = null;
    viewBiometric.setOnClickListener(null);
    viewBiometric = null;
    viewShowRecover.setOnClickListener(null);
    viewShowRecover = null;
  }
}
