/*
 * Drives the profile screens through Robolectric, checking both the widgets and the records on the
 * server that fresh() returns. Each test logs in, reaches ProfileActivity from the home screen's
 * profile tile, then edits the profile, changes the password, logs out, deletes the account or
 * sends an invitation. The helpers share the server field, which openProfile() or a test's own
 * fresh() call fills, so onServer() only works after one of them. openEdit() needs an open
 * profile. finishEdit() must follow save(), since it presses the dialog save() waited for and
 * hands the edit screen's result back to the profile through receiveResult.
 */
package es.sydenor.app.core.base;

import static es.sydenor.app.Backend.await;
import static es.sydenor.app.Backend.fresh;
import static es.sydenor.app.Backend.logIn;
import static es.sydenor.app.Backend.nextStarted;
import static es.sydenor.app.Backend.open;
import static es.sydenor.app.Backend.settle;
import static es.sydenor.app.Backend.showsPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import es.sydenor.app.R;
import standin.StandInServer;
import unnamed.CommonUtils;
import unnamed.PreferenceHelper;

/** Profile and account: from the home screen's profile tile, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Account used by every test except the Facebook, scaling and some helper cases; openProfile()
     * logs it in with the password that the password and login-refusal tests also rely on.
     */
    private static final String ANA = "ana@sydenor.example";

    /**
     * Null until openProfile() or a test's own fresh() call sets it, so onServer() must not run
     * before one of them.
     */
    private StandInServer server;
    /**
     * Application context used for string resources, preferences and system services such as
     * connectivity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logs in, taps the home screen's profile tile and opens the screen it starts once it is refreshed. */
    private ProfileActivity openProfile(String email, String password) throws Exception {
        MainActivity main = open(MainActivity.class, logIn(email, password));
        settle(3);
        // The tile is found by its view tag, so the home layout must keep the tag "profile" for
        // this helper to work.
        main.getWindow().getDecorView().findViewWithTag("profile").performClick();
        Intent intent = nextStarted();
        while (!intent.getComponent().getClassName().equals(ProfileActivity.class.getName())) intent = nextStarted();
        ProfileActivity profile = open(ProfileActivity.class, intent);
        // Both conditions matter: the progress dialog closes after the refresh, and vias must be
        // filled before tests read the address type text.
        await(() -> !profile.progressDialog.isShowing() && !profile.vias.isEmpty());
        settle(5);
        return profile;
    }

    /**
     * Resets the server first, so every test using this overload starts from the same records and
     * the ANA account.
     */
    private ProfileActivity openProfile() throws Exception {
        server = fresh();
        return openProfile(ANA, "Secreta123");
    }

    /** A field of the server's user. */
    private String onServer(String email, String field) {
        // Reads the record as the server holds it, so assertions show what the app actually sent
        // rather than what the screen displays.
        return StandInServer.text(server.find("users", "email", email), field);
    }

    /** The edit screen the profile's edit link starts for its result, once its address types are in. */
    private EditProfileActivity openEdit(ProfileActivity profile) {
        profile.findViewById(R.id.layout_edit_profile).performClick();
        settle(1);
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        while (started.requestCode != 1000) started = shadowOf(profile).getNextStartedActivityForResult();
        EditProfileActivity edit = open(EditProfileActivity.class, started.intent);
        // The form's address type spinner is filled by the time this dialog closes, which the edit
        // test then checks with getCount().
        await(() -> !edit.progressDialog.isShowing());
        return edit;
    }

    /** Saves the form and waits for the answer's dialog. */
    private void save(EditProfileActivity edit) {
        edit.mButtonSave.performClick();
        // Letting the click's work start before awaiting ensures the progress dialog has been
        // shown; otherwise await could return before the request even began.
        settle(1);
        await(() -> !edit.progressDialog.isShowing());
    }

    /** Presses the OK of the result dialog and hands the edit screen's result back to the profile. */
    private void finishEdit(ProfileActivity profile, EditProfileActivity edit) {
        // OK is what finishes EditProfileActivity, and the assertion confirms that before its
        // result code and data are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(edit.isFinishing());
        // Delivers the edit screen's own result code and intent to the profile, so the profile's
        // result handling runs as it would after a real return.
        shadowOf(profile).receiveResult(new Intent(profile, EditProfileActivity.class),
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** The text of the message dialog on top. */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields "" when no dialog is shown or it has no dialog_info view, so callers can compare
        // with equals() and await() can keep polling instead of failing.
        TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_info);
        return text == null ? "" : text.getText().toString();
    }

    private void awaitMessage(int text) {
        // Polls until the message equals the resource text, for messages that only appear after a
        // server answer.
        await(() -> message().equals(app.getString(text)));
    }

    /** Tries to log in on the login screen and sees the wrong-credentials message. */
    private void loginRefused(String email, String password) {
        // setup() takes the new login screen through its full create, start and resume cycle
        // before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mEditEmail.setText(email);
        login.mEditPassword.setText(password);
        login.mButtonLogin.performClick();
        awaitMessage(R.string.common_error_credentials);
        // No started activity means the refused login left the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private Dialog openDialog(ProfileActivity profile, int button) {
        profile.findViewById(button).performClick();
        settle(1);
        // Returns whichever dialog was shown last, taken to be the one the button opened.
        return ShadowDialog.getLatestDialog();
    }

    private static void changePassword(Dialog dialog, String current, String newPassword) {
        ((EditText) dialog.findViewById(R.id.et_password_actual)).setText(current);
        ((EditText) dialog.findViewById(R.id.et_password)).setText(newPassword);
        dialog.findViewById(R.id.bt_changepass).performClick();
        // Gives the dialog's checks and, for valid input, its server call time to finish before
        // the caller reads the message.
        settle(2);
    }

    private static File writeImage(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single flat red picture lets showsPicture() recognise it later by colour; 90 is the
        // JPEG quality.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void viewProfileShowsTheRefreshedUserAndAddressType() throws Exception {
        ProfileActivity profile = openProfile();
        assertEquals("Ana García López", profile.mTextNameUser.getText().toString());
        assertEquals(ANA, profile.mTextEmailUser.getText().toString());
        assertEquals("Calle", profile.mTextTypeVia.getText().toString());
        assertEquals("Larios", profile.mTextNameVia.getText().toString());
        // Extra address and phone are expected to render as "-" for this account.
        assertEquals("-", profile.mTextExtraVia.getText().toString());
        assertEquals("-", profile.mTextPhone.getText().toString());
        assertEquals(View.VISIBLE, profile.mBtnSendInvitation.getVisibility());
        assertEquals(View.VISIBLE, profile.mButtonChangePassword.getVisibility());
    }

    @Test
    public void profileHidesTheInviteWithoutCardAndThePasswordForFacebookUsers() throws Exception {
        server = fresh();
        // Flags the account as a Facebook user on the server before login; both buttons are then
        // expected GONE, the invite one because this account has no card.
        server.find("users", "email", "luis@sydenor.example").addProperty("facebook", "1");
        ProfileActivity profile = openProfile("luis@sydenor.example", "Clave4567");
        assertEquals(View.GONE, profile.mBtnSendInvitation.getVisibility());
        assertEquals(View.GONE, profile.mButtonChangePassword.getVisibility());
    }

    @Test
    public void editProfileStoresTheChangesOnTheServerAndShowsThem() throws Exception {
        ProfileActivity profile = openProfile();
        EditProfileActivity edit = openEdit(profile);
        // Seven address types come from the server, and selectedVia starts at the user's type with
        // id "1", which the profile showed as "Calle".
        assertEquals(7, edit.mSpinnerVia.getCount());
        assertEquals("1", edit.selectedVia.getId());
        edit.mEditTextName.setText("Anabel");
        edit.mEditTextNameVia.setText("Alameda Principal");
        // Spinner position 1 is stored as address_type "2" and shown as "Avenida" below, while
        // ticket position 0 is stored as ticket_digital "1".
        edit.mSpinnerVia.setSelection(1);
        edit.spDigitalTicket.setSelection(0);
        edit.mCheckNewsletter.setChecked(false);
        // Lets the selection listeners run so the form's chosen values are in place before save
        // reads them.
        settle(1);
        save(edit);
        assertEquals(app.getString(R.string.success_edit_profile), message());

        assertEquals("Anabel", onServer(ANA, "name"));
        assertEquals("Alameda Principal", onServer(ANA, "address_name"));
        assertEquals("2", onServer(ANA, "address_type"));
        assertEquals("1", onServer(ANA, "ticket_digital"));
        assertEquals("0", onServer(ANA, "newsletter"));
        // The phone was not edited, so it must come back unchanged from the save.
        assertEquals("600111222", onServer(ANA, "phone"));
        // The app also keeps the updated user in preferences under json_user.
        assertTrue(PreferenceHelper.getString(app, "json_user", "").contains("Anabel"));

        finishEdit(profile, edit);
        // Only the first name changed, so the surnames remain in the joined name.
        assertEquals("Anabel García López", profile.mTextNameUser.getText().toString());
        assertEquals("Avenida", profile.mTextTypeVia.getText().toString());
        assertTrue(profile.swDigitalTicket.isChecked());
    }

    // The form's rules
    @Test
    public void editFormRequiresNamesAndMobileAndANetwork() throws Exception {
        ProfileActivity profile = openProfile();
        EditProfileActivity edit = openEdit(profile);
        for (EditText required : new EditText[]{edit.mEditTextName, edit.mEditTextFirstSurname,
                edit.mEditTextSecondSurname, edit.mEditTextMobilePhone}) {
            String before = required.getText().toString();
            required.setText("");
            edit.mButtonSave.performClick();
            settle(1);
            assertEquals(app.getString(R.string.error_empty_fields), message());
            // Dismissing and restoring the text makes each field the only empty one in its round,
            // so each field alone must trigger error_empty_fields.
            ShadowDialog.getLatestDialog().dismiss();
            required.setText(before);
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; the unchanged "Ana" on the server
        // proves nothing was sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        edit.mEditTextName.setText("Otra");
        edit.mButtonSave.performClick();
        settle(1);
        assertEquals(app.getString(R.string.internet_error), message());
        assertEquals("Ana", onServer(ANA, "name"));
    }

    @Test
    public void cameraPhotoIsSentOnSaveShownFromTheServerAndRemovingItDropsIt() throws Exception {
        ProfileActivity profile = openProfile();
        EditProfileActivity edit = openEdit(profile);
        edit.mLayoutCamera.performClick();
        settle(1);
        // The first tap only asks for the camera permission; the test grants it and calls the
        // result callback itself with request code 6 to act as the system's answer.
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        edit.onRequestPermissionsResult(6, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera app writes its photo where it was asked to, then hands back RESULT_OK.
        writeImage(new File(Environment.getExternalStorageDirectory(), "image.jpg"), 1200, 900);
        // The result carries no data intent, so the photo is taken from the file written above.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertFalse(edit.imageData.isEmpty());
        assertEquals(View.VISIBLE, edit.mLayoutDelete.getVisibility());
        save(edit);

        // The path is /images/users/ followed by user id 1 and a dash; the stored copy is base64
        // PNG, checked by bytes 1 to 3 of its header reading "PNG".
        assertTrue(onServer(ANA, "image").startsWith("/images/users/1-"));
        byte[] png = Base64.getDecoder().decode(StandInServer.text(server.find("profile_images", "user_id", "1"), "png"));
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        finishEdit(profile, edit);
        await(() -> showsPicture(profile.mImageUser, Color.RED));
        // A new ProfileActivity with an empty intent must load the picture from the server rather
        // than from the edit result.
        ProfileActivity reopened = open(ProfileActivity.class, new Intent());
        await(() -> !reopened.progressDialog.isShowing() && showsPicture(reopened.mImageUser, Color.RED));

        EditProfileActivity again = openEdit(profile);
        // The delete option shows on the new edit screen because the user now has an image.
        assertEquals(View.VISIBLE, again.mLayoutDelete.getVisibility());
        again.mLayoutDelete.performClick();
        settle(1);
        save(again);
        // Removing the picture clears the path on the user and deletes its stored image record.
        assertEquals("", onServer(ANA, "image"));
        assertNull(server.find("profile_images", "user_id", "1"));
    }

    @Test
    public void galleryPickIsScaledAndAnUnreadableOneShowsImageFailure() throws Exception {
        ProfileActivity profile = openProfile();
        EditProfileActivity edit = openEdit(profile);
        // Storage permission is granted up front, so the tap goes straight to the picker, started
        // with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.mLayoutGallery.performClick();
        settle(1);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);

        // The gallery hands back a content uri of the picked picture.
        Uri broken = Uri.parse("content://media/external/images/media/8");
        // Three bytes cannot decode as an image, so the app shows image_failure and leaves
        // imageData empty.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(broken, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(broken));
        assertEquals(app.getString(R.string.image_failure), message());
        assertEquals("", edit.imageData);

        File photo = writeImage(new File(app.getCacheDir(), "pick.jpg"), 1600, 1200);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The supplier reopens the file each time the resolver asks; the IOException is wrapped
        // unchecked because the supplier cannot throw checked exceptions.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(photo);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertFalse(edit.imageData.isEmpty());
        assertEquals(View.VISIBLE, edit.mLayoutDelete.getVisibility());
    }

    @Test
    public void photoScalingKeepsWithinThePixelBound() throws Exception {
        // 2000 by 1500 is 3,000,000 pixels; the decoded result must fit within maxPixels and keep
        // the 4:3 ratio to within 0.01.
        File large = writeImage(new File(app.getCacheDir(), "large.jpg"), 2000, 1500);
        Bitmap scaled = CommonUtils.decodeSampledBitmap(app, Uri.fromFile(large));
        assertTrue(scaled.getWidth() * scaled.getHeight() <= CommonUtils.maxPixels);
        assertEquals(4f / 3f, scaled.getWidth() / (float) scaled.getHeight(), 0.01f);
    }

    @Test
    public void digitalTicketSwitchIsStoredAndShownAfterARefresh() throws Exception {
        ProfileActivity profile = openProfile();
        assertFalse(profile.swDigitalTicket.isChecked());
        profile.swDigitalTicket.performClick();
        // The switch is disabled while the change is sent and enabled again once the server
        // answers, which the await waits for.
        assertFalse(profile.swDigitalTicket.isEnabled());
        await(() -> profile.swDigitalTicket.isEnabled());
        assertEquals("1", onServer(ANA, "ticket_digital"));

        String saved = PreferenceHelper.getString(app, "json_user", "");
        assertTrue(saved.contains("\"digitalTicket\":\"1\""));
        // Setting the stored value back to "0" means a checked switch after reopening can only
        // come from the server's "1".
        PreferenceHelper.putString(app, "json_user", saved.replace("\"digitalTicket\":\"1\"", "\"digitalTicket\":\"0\""));
        ProfileActivity refreshed = open(ProfileActivity.class, new Intent());
        await(() -> refreshed.swDigitalTicket.isChecked());
    }

    @Test
    public void changePasswordMakesTheNewOneTheOnlyOneThatLogsIn() throws Exception {
        ProfileActivity profile = openProfile();
        Dialog dialog = openDialog(profile, R.id.button_change_password);
        changePassword(dialog, "Secreta123", "Nueva2024");
        awaitMessage(R.string.msg_info_password_updated);
        // Success closes the dialog, unlike the wrong current password in passwordMistakes, where
        // it stays open.
        assertFalse(dialog.isShowing());
        assertEquals("Nueva2024", onServer(ANA, "password"));

        // The old password must now be refused and the new one accepted by logIn.
        loginRefused(ANA, "Secreta123");
        logIn(ANA, "Nueva2024");
    }

    @Test
    public void passwordMistakesShowTheirMessages() throws Exception {
        ProfileActivity profile = openProfile();
        Dialog dialog = openDialog(profile, R.id.button_change_password);
        changePassword(dialog, "", "");
        // Empty and badly formed passwords are caught before any server call, so message() is read
        // at once; only the wrong current password needs awaitMessage, since the server refuses
        // it.
        assertEquals(app.getString(R.string.msg_error_empty_pass), message());
        changePassword(dialog, "Secreta123", "");
        assertEquals(app.getString(R.string.msg_error_empty_pass), message());
        // corta1 has no capital letter and only six characters.
        changePassword(dialog, "Secreta123", "corta1");
        assertEquals(app.getString(R.string.msg_error_pass_invalid), message());
        changePassword(dialog, "Mala12345", "Nueva2024");
        awaitMessage(R.string.msg_error_no_valid_pass);
        assertTrue(dialog.isShowing());
        assertEquals("Secreta123", onServer(ANA, "password"));
    }

    @Test
    public void logOutEndsTheKeyKeepsTheDeviceKeysAndShowsTheLogin() throws Exception {
        ProfileActivity profile = openProfile();
        String key = onServer(ANA, "token");
        // Device-level keys set before logout; logout must keep both, whereas deleting the account
        // clears the Firebase one.
        PreferenceHelper.putString(app, "pref_token_firebase", "fcm-token");
        PreferenceHelper.putString(app, "bio_encrypt_data", "secret");
        Dialog dialog = openDialog(profile, R.id.button_close_session);
        dialog.findViewById(R.id.button_confirm).performClick();
        Intent login = nextStarted();

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK makes the login screen replace the whole back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The old session token no longer matches any user on the server.
        assertNull(server.find("users", "token", key));
        assertEquals("", PreferenceHelper.getString(app, "json_user", ""));
        assertEquals("fcm-token", PreferenceHelper.getString(app, "pref_token_firebase", ""));
        assertEquals("secret", PreferenceHelper.getString(app, "bio_encrypt_data", ""));
        // Read with a default of true, so false proves the value was stored as false.
        assertFalse(PreferenceHelper.getBoolean(app, "pref_first_time_app", true));
    }

    @Test
    public void deleteAccountIsRecordedAndTheAccountNoLongerLogsIn() throws Exception {
        ProfileActivity profile = openProfile();
        String key = onServer(ANA, "token");
        PreferenceHelper.putString(app, "pref_token_firebase", "fcm-token");
        Dialog dialog = openDialog(profile, R.id.button_delete_account);
        dialog.findViewById(R.id.button_confirm).performClick();
        Intent login = nextStarted();

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The first entry of delete_requests records the account's email.
        assertEquals(ANA, StandInServer.text(server.array("delete_requests").get(0).getAsJsonObject(), "email"));
        assertNull(server.find("users", "token", key));
        assertEquals("", PreferenceHelper.getString(app, "json_user", ""));
        assertEquals("", PreferenceHelper.getString(app, "pref_token_firebase", ""));
        loginRefused(ANA, "Secreta123");
    }

    @Test
    public void inviteOpensTheMailComposerWithTheCardNumber() throws Exception {
        ProfileActivity profile = openProfile();
        profile.mBtnSendInvitation.performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must carry the user's card number.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("2900000000017"));
    }
}
