/*
 * Wires FinishRegisterV2Activity to its layout. The constructor finds each view by id under the
 * given root and stores it in the activity's public fields. It also attaches debounced click
 * listeners that forward to the activity's handlers. It keeps its own references to the six
 * clickable views so that unbind can detach their listeners, and unbind also nulls the activity's
 * fields. unbind works once; a second call throws.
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

public class FinishRegisterV2Activity_ViewBinding implements Unbinder {

    /**
     * Cleared in unbind; a later unbind finds it null and throws.
     */
    public FinishRegisterV2Activity target;

    /**
     * These six references exist only so unbind can remove the listeners set in the constructor.
     */
    public View buttonFinishView;
    public View showPasswordView;
    public View showConfirmPasswordView;
    public View termsView;
    public View promosView;
    public View cancelView;

    /**
     * ButterKnife's Utils lookups throw when an id is absent or the view has the wrong type. The
     * description strings name the field and method that needed the view, for the error message.
     */
    public FinishRegisterV2Activity_ViewBinding(FinishRegisterV2Activity target, View source) {
        this.target = target;

        target.mEditTextName = Utils.findRequiredViewAsType(source, R.id.editTextName, "field 'mEditTextName'", EditText.class);
        target.mEditTextFirstSurname = Utils.findRequiredViewAsType(source, R.id.editTextFirstSurname, "field 'mEditTextFirstSurname'", EditText.class);
        target.mEditTextSecondSurname = Utils.findRequiredViewAsType(source, R.id.editTextSecondSurname, "field 'mEditTextSecondSurname'", EditText.class);
        target.mEditTextPhone = Utils.findRequiredViewAsType(source, R.id.editTextPhone, "field 'mEditTextPhone'", EditText.class);

        target.mEditTextDNI = Utils.findRequiredViewAsType(source, R.id.editTextDNI, "field 'mEditTextDNI'", EditText.class);
        target.mLabeltDNI = Utils.findRequiredViewAsType(source, R.id.labelDNI, "field 'mLabeltDNI'", TextView.class);

        View view;
        // A view that is both a field and a click target is looked up once, cast for the field,
        // then kept for unbinding.
        view = Utils.findRequiredView(source, R.id.buttonFinish, "field 'mButtonFinish' and method 'doComplete'");
        target.mButtonFinish = Utils.castView(view, R.id.buttonFinish, "field 'mButtonFinish'", Button.class);
        buttonFinishView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // current one; this is in addition to the ClickGuard call inside each handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doComplete(v);
            }
        });

        target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'mEditEmail'", EditText.class);
        target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'mEditPassword'", EditText.class);
        target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'etConfirmPassword'", EditText.class);

        view = Utils.findRequiredView(source, R.id.imageShowPass, "field 'mImageShowPass' and method 'showPassword'");
        target.mImageShowPass = Utils.castView(view, R.id.imageShowPass, "field 'mImageShowPass'", ImageView.class);
        showPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPassword(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivConfirmPassword, "field 'ivConfirmPassword' and method 'showConfirmPassword'");
        target.ivConfirmPassword = Utils.castView(view, R.id.ivConfirmPassword, "field 'ivConfirmPassword'", ImageView.class);
        showConfirmPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showConfirmPassword(v);
            }
        });

        target.mCheckAccept = Utils.findRequiredViewAsType(source, R.id.checkAccept, "field 'mCheckAccept'", CheckBox.class);

        view = Utils.findRequiredView(source, R.id.textTerms, "field 'mTextTerms' and method 'goTerms'");
        target.mTextTerms = Utils.castView(view, R.id.textTerms, "field 'mTextTerms'", TextView.class);
        termsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goTerms(v);
            }
        });

        target.mCheckPromociones = Utils.findRequiredViewAsType(source, R.id.checkPromociones, "field 'mCheckPromociones'", CheckBox.class);

        view = Utils.findRequiredView(source, R.id.textPromociones, "field 'mTextPromociones' and method 'checkPromos'");
        target.mTextPromociones = Utils.castView(view, R.id.textPromociones, "field 'mTextPromociones'", TextView.class);
        promosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkPromos(v);
            }
        });

        // buttonCancel has no field in the activity, so only its listener is set, and cancelView
        // is the sole reference kept.
        view = Utils.findRequiredView(source, R.id.buttonCancel, "method 'cancelProcess'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelProcess(v);
            }
        });
    }

    /**
     * Copies target to a local and then clears the field, so the null check turns a repeated call
     * into an exception instead of a second pass.
     */
    @Override
    public void unbind() {
        FinishRegisterV2Activity target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mEditTextName = null;
        target.mEditTextFirstSurname = null;
        target.mEditTextSecondSurname = null;
        target.mEditTextPhone = null;
        target.mEditTextDNI = null;
        target.mLabeltDNI = null;
        target.mButtonFinish = null;
        target.mEditEmail = null;
        target.mEditPassword = null;
        target.etConfirmPassword = null;
        target.mImageShowPass = null;
        target.ivConfirmPassword = null;
        target.mCheckAccept = null;
        target.mTextTerms = null;
        target.mCheckPromociones = null;
        target.mTextPromociones = null;

        // Removing the listeners drops the views' references back to the activity held through the
        // anonymous listener classes.
        buttonFinishView.setOnClickListener(null);
        buttonFinishView = null;
        showPasswordView.setOnClickListener(null);
        showPasswordView = null;
        showConfirmPasswordView.setOnClickListener(null);
        showConfirmPasswordView = null;
        termsView.setOnClickListener(null);
        termsView = null;
        promosView.setOnClickListener(null);
        promosView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
