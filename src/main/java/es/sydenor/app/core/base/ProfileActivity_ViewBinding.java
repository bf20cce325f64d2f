/*
 * Attaches a ProfileActivity to its layout by filling eighteen view fields: a title, images, user
 * name and email, address and phone texts, and a digital-ticket switch. It also routes clicks on
 * six views to sendInvitation, changePassword, closeSession, goBack, goEditProfile and
 * deleteAccount. Three buttons are both fields and click targets; the back layout, edit-profile
 * layout and delete button are click-only. Each clickable view is retained so unbind can detach
 * its listener, and unbind may be called only once per binding.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import es.sydenor.app.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  public ProfileActivity target;

  public View viewDeleteAccount;

  public View viewChangePassword;

  public View viewCloseSession;

  public View viewSendInvitation;

  public View viewBack;

  public View viewEditProfile;

  /**
   * The activity's layout must already be inflated into source. Every id is searched there, and a
   * missing one throws with the quoted member description.
   */
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
    // mImageBack is only a field; going back is handled by clicks on layout_back further down, not
    // on this image.
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
    target.mImageUser = Utils.findRequiredViewAsType(source, R.id.image_user, "field 'mImageUser'", ImageView.class);
    target.mTextNameUser = Utils.findRequiredViewAsType(source, R.id.text_name_user, "field 'mTextNameUser'", TextView.class);
    target.mTextEmailUser = Utils.findRequiredViewAsType(source, R.id.text_email_user, "field 'mTextEmailUser'", TextView.class);
    // The view is found once and cast to Button, so it serves both as mBtnSendInvitation and as
    // the sendInvitation click target.
    view = Utils.findRequiredView(source, R.id.button_send_invitation, "field 'mBtnSendInvitation' and method 'sendInvitation'");
    target.mBtnSendInvitation = Utils.castView(view, R.id.button_send_invitation, "field 'mBtnSendInvitation'", Button.class);
    viewSendInvitation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendInvitation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_change_password, "field 'mButtonChangePassword' and method 'changePassword'");
    target.mButtonChangePassword = Utils.castView(view, R.id.button_change_password, "field 'mButtonChangePassword'", Button.class);
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePassword(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_close_session, "field 'mButtonCloseSession' and method 'closeSession'");
    target.mButtonCloseSession = Utils.castView(view, R.id.button_close_session, "field 'mButtonCloseSession'", Button.class);
    viewCloseSession = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeSession(v);
      }
    });
    // These via, city, zip, province and phone texts are fields only; nothing here makes them
    // clickable.
    target.mTextTypeVia = Utils.findRequiredViewAsType(source, R.id.text_type_via, "field 'mTextTypeVia'", TextView.class);
    target.mTextNameVia = Utils.findRequiredViewAsType(source, R.id.text_name_via, "field 'mTextNameVia'", TextView.class);
    target.mTextNumberVia = Utils.findRequiredViewAsType(source, R.id.text_number_via, "field 'mTextNumberVia'", TextView.class);
    target.mTextExtraVia = Utils.findRequiredViewAsType(source, R.id.text_extra_via, "field 'mTextExtraVia'", TextView.class);
    target.mTextCity = Utils.findRequiredViewAsType(source, R.id.text_city, "field 'mTextCity'", TextView.class);
    target.mTextZip = Utils.findRequiredViewAsType(source, R.id.text_zip, "field 'mTextZip'", TextView.class);
    target.mTextProvince = Utils.findRequiredViewAsType(source, R.id.text_province, "field 'mTextProvince'", TextView.class);
    target.mTextPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'mTextPhone'", TextView.class);
    target.mTextMobilePhone = Utils.findRequiredViewAsType(source, R.id.text_mobile_phone, "field 'mTextMobilePhone'", TextView.class);
    // swDigitalTicket is a framework Switch bound as a field; this binding attaches no
    // checked-change listener to it.
    target.swDigitalTicket = Utils.findRequiredViewAsType(source, R.id.switch_digital_ticket, "field 'swDigitalTicket'", Switch.class);
    // The last three click targets have no fields, so viewBack, viewEditProfile and
    // viewDeleteAccount hold the only references that unbind uses.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_edit_profile, "method 'goEditProfile'");
    viewEditProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goEditProfile(v);
      }
    });
    // deleteAccount is reached through the same debounced listener as the others, so a tap landing
    // before the debounce resets is ignored.
    view = Utils.findRequiredView(source, R.id.button_delete_account, "method 'deleteAccount'");
    viewDeleteAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAccount(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // target serves as the bound marker; a repeat unbind throws before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCategory = null;
    target.mImageBack = null;
    target.mImageUser = null;
    target.mTextNameUser = null;
    target.mTextEmailUser = null;
    target.mBtnSendInvitation = null;
    target.mButtonChangePassword = null;
    target.mButtonCloseSession = null;
    target.mTextTypeVia = null;
    target.mTextNameVia = null;
    target.mTextNumberVia = null;
    target.mTextExtraVia = null;
    target.mTextCity = null;
    target.mTextZip = null;
    target.mTextProvince = null;
    target.mTextPhone = null;
    target.mTextMobilePhone = null;
    target.swDigitalTicket = null;

    // Each listener is removed before its view reference is dropped, because afterwards the
    // binding can no longer reach the view.
    viewSendInvitation.setOnClickListener(null);
    viewSendInvitation = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewCloseSession.setOnClickListener(null);
    viewCloseSession = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewEditProfile.setOnClickListener(null);
    viewEditProfile = null;
    viewDeleteAccount.setOnClickListener(null);
    viewDeleteAccount = null;
  }
}
