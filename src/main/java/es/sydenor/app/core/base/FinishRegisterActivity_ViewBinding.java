/*
 * Binds the final registration form's views to a FinishRegisterActivity and routes its button
 * clicks to that activity's methods. The constructor fills the target's view fields by layout id
 * and attaches click listeners to the birthdate, finish and cancel views, keeping references to
 * those views. unbind clears the fields and listeners and throws if it is called a second time.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class FinishRegisterActivity_ViewBinding implements Unbinder {
  public FinishRegisterActivity target;

  public View birthdateView;

  public View finishButtonView;

  public View cancelButtonView;

  /**
   * Every lookup requires its view to exist in the inflated layout. The quoted text names the
   * field and method that needed it, so a missing view identifies the binding that failed.
   */
  public FinishRegisterActivity_ViewBinding(final FinishRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.mEditTextName = Utils.findRequiredViewAsType(source, R.id.editTextName, "field 'mEditTextName'", EditText.class);
    target.mEditTextFirstSurname = Utils.findRequiredViewAsType(source, R.id.editTextFirstSurname, "field 'mEditTextFirstSurname'", EditText.class);
    target.mEditTextSecondSurname = Utils.findRequiredViewAsType(source, R.id.editTextSecondSurname, "field 'mEditTextSecondSurname'", EditText.class);
    target.mEditTextZip = Utils.findRequiredViewAsType(source, R.id.editTextZip, "field 'mEditTextZip'", EditText.class);
    target.mEditTextPhone = Utils.findRequiredViewAsType(source, R.id.editTextPhone, "field 'mEditTextPhone'", EditText.class);
    // The birthdate button serves as both a field and a click target. Its listener calls
    // onDataPickerClicked without passing the view.
    view = Utils.findRequiredView(source, R.id.birthdate, "field 'birthdate' and method 'onDataPickerClicked'");
    target.birthdate = Utils.castView(view, R.id.birthdate, "field 'birthdate'", Button.class);
    birthdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDataPickerClicked();
      }
    });
    target.mEditTextDNI = Utils.findRequiredViewAsType(source, R.id.editTextDni, "field 'mEditTextDNI'", EditText.class);
    target.mLabeltDNI = Utils.findRequiredViewAsType(source, R.id.label_dni_register, "field 'mLabeltDNI'", TextView.class);
    view = Utils.findRequiredView(source, R.id.finishProfileButton, "field 'mButtonFinish' and method 'doComplete'");
    target.mButtonFinish = Utils.castView(view, R.id.finishProfileButton, "field 'mButtonFinish'", Button.class);
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doComplete(v);
      }
    });
    // Cancel is bound only to its click, so the only reference kept to it is cancelButtonView.
    view = Utils.findRequiredView(source, R.id.cancelFinishRegisterButton, "method 'cancelProcess'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelProcess(v);
      }
    });
  }

  @Override
  public void unbind() {
    FinishRegisterActivity target = this.target;
    // The target is cleared before anything else, so a repeated unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditTextName = null;
    target.mEditTextFirstSurname = null;
    target.mEditTextSecondSurname = null;
    target.mEditTextZip = null;
    target.mEditTextPhone = null;
    target.birthdate = null;
    target.mEditTextDNI = null;
    target.mLabeltDNI = null;
    target.mButtonFinish = null;

    // Removing the listeners releases the anonymous listeners, each of which captured the target
    // activity.
    birthdateView.setOnClickListener(null);
    birthdateView = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
