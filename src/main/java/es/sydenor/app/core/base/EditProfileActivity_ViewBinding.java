/*
 * Binds the views of the profile-editing screen to an EditProfileActivity and routes their clicks
 * to it, then detaches them again. The constructor looks up each view by its layout id and stores
 * it in a field of the target; for the gallery, camera, delete, save and back views it also
 * installs a click listener that forwards to a method on the target. It keeps those clickable
 * views in its own fields so that unbind can remove the listeners later. unbind must be called at
 * most once after construction, because a second call throws.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  public EditProfileActivity target;

  /**
   * Each of these five fields holds a view that has a click listener installed. unbind uses them
   * to remove the listener, even after the target's own references have been cleared.
   */
  public View galleryView;

  public View cameraView;

  public View deleteView;

  public View saveButtonView;

  public View backButtonView;

  /**
   * Runs all lookups in layout order against source. Any id absent from the inflated layout makes
   * the lookup fail, so the layout must contain every view listed here. The quoted description
   * names the field and method that needed the view, so the error points at the cause.
   */
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // Plain field bindings: the view is looked up, cast to the declared widget type and assigned
    // directly to the target, with no listener attached.
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.titleCategory, "field 'mTitleCategory'", TextView.class);
    target.mImageUser = Utils.findRequiredViewAsType(source, R.id.image_user, "field 'mImageUser'", ImageView.class);
    target.mEditTextName = Utils.findRequiredViewAsType(source, R.id.editTextName, "field 'mEditTextName'", EditText.class);
    target.mEditTextFirstSurname = Utils.findRequiredViewAsType(source, R.id.editTextFirstSurname, "field 'mEditTextFirstSurname'", EditText.class);
    target.mEditTextSecondSurname = Utils.findRequiredViewAsType(source, R.id.editTextSecondSurname, "field 'mEditTextSecondSurname'", EditText.class);
    target.mSpinnerVia = Utils.findRequiredViewAsType(source, R.id.spinnerViaEditProfile, "field 'mSpinnerVia'", Spinner.class);
    target.mEditTextNameVia = Utils.findRequiredViewAsType(source, R.id.editTextNameVia, "field 'mEditTextNameVia'", EditText.class);
    target.mEditTextNumberVia = Utils.findRequiredViewAsType(source, R.id.editTextNumberVia, "field 'mEditTextNumberVia'", EditText.class);
    target.mEditTextExtraVia = Utils.findRequiredViewAsType(source, R.id.editTextExtraVia, "field 'mEditTextExtraVia'", EditText.class);
    target.mEditTextProvince = Utils.findRequiredViewAsType(source, R.id.editTextProvince, "field 'mEditTextProvince'", EditText.class);
    target.mEditTextCity = Utils.findRequiredViewAsType(source, R.id.editTextCity, "field 'mEditTextCity'", EditText.class);
    target.mEditTextZip = Utils.findRequiredViewAsType(source, R.id.editTextZip, "field 'mEditTextZip'", EditText.class);
    target.mEditTextPhone = Utils.findRequiredViewAsType(source, R.id.editTextPhone, "field 'mEditTextPhone'", EditText.class);
    target.mEditTextMobilePhone = Utils.findRequiredViewAsType(source, R.id.editTextMobilePhone, "field 'mEditTextMobilePhone'", EditText.class);
    // For views bound to both a field and a method, the view is looked up once and then cast for
    // the field. The same instance is kept for unbinding and receives the click listener.
    view = Utils.findRequiredView(source, R.id.layout_gallery, "field 'mLayoutGallery' and method 'selectGallery'");
    target.mLayoutGallery = Utils.castView(view, R.id.layout_gallery, "field 'mLayoutGallery'", LinearLayout.class);
    galleryView = view;
    // The debouncing listener drops a second click that arrives before the debounce resets, so a
    // quick double tap calls selectGallery only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectGallery(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_camera, "field 'mLayoutCamera' and method 'selectCamera'");
    target.mLayoutCamera = Utils.castView(view, R.id.layout_camera, "field 'mLayoutCamera'", LinearLayout.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCamera(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_delete, "field 'mLayoutDelete' and method 'deletePicProfile'");
    target.mLayoutDelete = Utils.castView(view, R.id.layout_delete, "field 'mLayoutDelete'", LinearLayout.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deletePicProfile(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.saveEditProfileButton, "field 'mButtonSave' and method 'editProfile'");
    target.mButtonSave = Utils.castView(view, R.id.saveEditProfileButton, "field 'mButtonSave'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editProfile(v);
      }
    });
    target.mCheckNewsletter = Utils.findRequiredViewAsType(source, R.id.chckNewsletter, "field 'mCheckNewsletter'", CheckBox.class);
    target.mTextNewsletter = Utils.findRequiredViewAsType(source, R.id.text_chck_newsletter, "field 'mTextNewsletter'", TextView.class);
    target.mCheckPromociones = Utils.findRequiredViewAsType(source, R.id.chckPromociones, "field 'mCheckPromociones'", CheckBox.class);
    target.mTextPromociones = Utils.findRequiredViewAsType(source, R.id.text_chck_promotions, "field 'mTextPromociones'", TextView.class);
    target.spDigitalTicket = Utils.findRequiredViewAsType(source, R.id.spDigitalTicket, "field 'spDigitalTicket'", Spinner.class);
    // The back button is bound only for its click and has no field on the target. backButtonView
    // is therefore the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.backButton, "method 'goBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work. This makes a
    // repeated call hit the null check and throw, instead of clearing the views twice.
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mImageUser = null;
    target.mEditTextName = null;
    target.mEditTextFirstSurname = null;
    target.mEditTextSecondSurname = null;
    target.mSpinnerVia = null;
    target.mEditTextNameVia = null;
    target.mEditTextNumberVia = null;
    target.mEditTextExtraVia = null;
    target.mEditTextProvince = null;
    target.mEditTextCity = null;
    target.mEditTextZip = null;
    target.mEditTextPhone = null;
    target.mEditTextMobilePhone = null;
    target.mLayoutGallery = null;
    target.mLayoutCamera = null;
    target.mLayoutDelete = null;
    target.mButtonSave = null;
    target.mCheckNewsletter = null;
    target.mTextNewsletter = null;
    target.mCheckPromociones = null;
    target.mTextPromociones = null;
    target.spDigitalTicket = null;

    // Setting the listeners to null releases the anonymous listeners, each of which captured the
    // target. This lets the activity be reclaimed even if the views outlive it.
    galleryView.setOnClickListener(null);
    galleryView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
