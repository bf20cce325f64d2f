/*
 * Connects RegisterActivity to its inflated layout with ButterKnife. The constructor looks up each
 * view by id in source and stores it in the activity's matching field. For the five clickable
 * views, it also attaches a debouncing listener that forwards the tap to the activity's handler.
 * Those five views are kept here so unbind can detach their listeners after clearing the
 * activity's fields. unbind may run only once, because a second call throws.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    public RegisterActivity target;

    public View viewShowPassword;

    public View viewIHaveAccount;

    public View viewTerms;

    public View viewPromociones;

    public View viewRegister;

    /**
     * Every lookup here is required: if source lacks any of the nine ids, or a view has another
     * type, ButterKnife throws and names the quoted field or method in its message, so the layout
     * and the annotated fields must stay in step.
     */
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        //xml references
        target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'mEditEmail'", EditText.class);
        target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", EditText.class);

        //onclick xml annotations
        View view;

        //toggle show password
        view = Utils.findRequiredView(source, R.id.image_show_pass, "field 'mImageShowPass' and method 'showPassword'");
        // Splitting the lookup into findRequiredView and then castView lets the same View be typed
        // into the field and also kept untyped below for listener removal.
        target.mImageShowPass = Utils.castView(view, R.id.image_show_pass, "field 'mImageShowPass'", ImageView.class);
        viewShowPassword = view;
        // DebouncingOnClickListener drops taps that arrive while an earlier one is still being
        // handled; showPassword has no ClickGuard call of its own, so this is its only filter
        // against repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPassword(v);
            }
        });

        target.mCheckAccept = Utils.findRequiredViewAsType(source, R.id.check_accept, "field 'mCheckAccept'", CheckBox.class);

        // terms and conds
        view = Utils.findRequiredView(source, R.id.text_terms, "field 'mTextTerms' and method 'goTerms'");
        target.mTextTerms = Utils.castView(view, R.id.text_terms, "field 'mTextTerms'", TextView.class);
        viewTerms = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goTerms(v);
            }
        });

        target.mCheckPromociones = Utils.findRequiredViewAsType(source, R.id.check_promociones, "field 'mCheckPromociones'", CheckBox.class);

        //promotions
        view = Utils.findRequiredView(source, R.id.text_promociones, "field 'mTextPromociones' and method 'checkPromos'");
        target.mTextPromociones = Utils.castView(view, R.id.text_promociones, "field 'mTextPromociones'", TextView.class);
        viewPromociones = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkPromos(v);
            }
        });

        //register button
        view = Utils.findRequiredView(source, R.id.button_register, "field 'mButtonRegister' and method 'doRegister'");
        target.mButtonRegister = Utils.castView(view, R.id.button_register, "field 'mButtonRegister'", Button.class);
        viewRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doRegister(v);
            }
        });

        //register i have account
        view = Utils.findRequiredView(source, R.id.text_i_have_account, "field 'mTextIHaveAccount' and method 'goLogin'");
        target.mTextIHaveAccount = Utils.castView(view, R.id.text_i_have_account, "field 'mTextIHaveAccount'", TextView.class);
        viewIHaveAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goLogin(v);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // Reading target into a local and nulling the field first makes a second unbind fail with
        // this exception instead of clearing everything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditEmail = null;
        target.mEditPassword = null;
        target.mImageShowPass = null;
        target.mCheckAccept = null;
        target.mTextTerms = null;
        target.mCheckPromociones = null;
        target.mTextPromociones = null;
        target.mButtonRegister = null;
        target.mTextIHaveAccount = null;

        // Clearing each listener removes the anonymous listener's hold on the activity, so these
        // views no longer reach it.
        viewShowPassword.setOnClickListener(null);
        viewShowPassword = null;
        viewTerms.setOnClickListener(null);
        viewTerms = null;
        viewPromociones.setOnClickListener(null);
        viewPromociones = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
        viewIHaveAccount.setOnClickListener(null);
        viewIHaveAccount = null;

    }
}
