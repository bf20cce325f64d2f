package es.sydenor.app.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import es.sydenor.app.Backend;
import es.sydenor.app.R;
import es.sydenor.app.core.digitalTicket.DigitalTicketActivity;
import es.sydenor.app.sns.FcmListenerService;
import standin.StandInServer;
import unnamed.CommonUtils;
import unnamed.PreferenceHelper;

/** The session jobs: splash info, log in (e-mail, Facebook), recovery, push token, session refresh, forced log out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Reset in setUp; tests read and edit its users rows to check or change what the server holds.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    /**
     * Reads a string preference with "" as the default, so a missing key and an emptied one
     * compare the same.
     */
    private static String pref(String key) {
        return PreferenceHelper.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /** The message of the app's error dialog on screen, or "". */
    private static String dialogText() {
        // getLatestDialog keeps returning the last dialog even after it closes, so only a dialog
        // that is still showing counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.dialog_info) : null;
        return message == null ? "" : message.getText().toString();
    }

    /**
     * A push token saved before the splash runs has to be sent: registration_id then ends with
     * that token. Both preferences are awaited because they are written after the splash's setup
     * returns.
     */
    @Test
    public void splashSavesTheAdvertiserInfoAndRegistersTheSavedPushToken() {
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "pref_token_firebase", "push-token-0");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Backend.await(() -> !pref("json_advertiser").isEmpty() && !pref("registration_id").isEmpty());
        assertEquals("Supermercados Sydenor", CommonUtils.getSavedAdvertiser(RuntimeEnvironment.getApplication()).getName());
        assertTrue(pref("registration_id").endsWith("push-token-0"));
    }

    @Test
    public void logInSavesTheSessionAndOpensHome() {
        // The api key the server stored on the user row has to match both the one kept in
        // preferences and the saved user's token, and register_complete and is_logged have to be
        // set.
        Backend.logIn("ana@sydenor.example", "Secreta123");
        String key = StandInServer.text(server.find("users", "email", "ana@sydenor.example"), "token");
        assertFalse(key.isEmpty());
        assertEquals(key, pref("pref_token_user"));
        assertEquals(key, CommonUtils.getSavedUser(RuntimeEnvironment.getApplication()).getToken());
        assertTrue(PreferenceHelper.getBoolean(RuntimeEnvironment.getApplication(), "register_complete", false));
        assertTrue(PreferenceHelper.getBoolean(RuntimeEnvironment.getApplication(), "is_logged", false));

        // A second log in has to replace the key; aRefusedKeyLogsOut shows what happens to a
        // device still holding the old one.
        Backend.logIn("ana@sydenor.example", "Secreta123");
        assertNotEquals("each login issues a new api key", key, pref("pref_token_user"));
    }

    @Test
    public void logInAfterRegisteringHandsTheRegisterFlagToHome() {
        // register=true arrives at log in from the end of sign-up and has to be passed on to the
        // screen that log in starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("register", true)).setup().get();
        login.mEditEmail.setText("luis@sydenor.example");
        login.mEditPassword.setText("Clave4567");
        Backend.click(login.mButtonLogin);
        assertTrue(Backend.nextStarted().getBooleanExtra("register", false));
    }

    /**
     * The first attempt has no password and is refused on the device with error_empty_fields. The
     * second reaches the server and is refused with common_error_credentials. Neither attempt
     * starts a screen or stores a key.
     */
    @Test
    public void logInRefusalsShowTheAppsMessageAndStay() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mEditEmail.setText("ana@sydenor.example");
        Backend.click(login.mButtonLogin);
        assertEquals(login.getString(R.string.error_empty_fields), dialogText());

        login.mEditPassword.setText("wrong");
        Backend.click(login.mButtonLogin);
        Backend.await(() -> dialogText().equals(login.getString(R.string.common_error_credentials)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("pref_token_user"));
    }

    /**
     * Each tap flips the field between plain text and TYPE_CLASS_TEXT |
     * TYPE_TEXT_VARIATION_PASSWORD; the first tap shows the password.
     */
    @Test
    public void showPasswordToggles() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.mEditPassword;
        Backend.click(login.mImageShowPass);
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        Backend.click(login.mImageShowPass);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void facebookSignInLogsInTheAccountItBelongsTo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Facebook result is fed straight into onActivityResult with CallbackManager's request
        // code. The token in the extra decides the outcome: a known one opens MainActivity for its
        // account, and an unknown one shows the credentials error.
        login.onActivityResult(CallbackManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-carmen-token"));
        Intent home = Backend.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("carmen@sydenor.example", CommonUtils.getSavedUser(RuntimeEnvironment.getApplication()).getEmail());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.onActivityResult(CallbackManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "not-a-token"));
        Backend.await(() -> dialogText().equals(again.getString(R.string.common_error_credentials)));
    }

    @Test
    public void biometricEntryShowsOnlyWithStoredData() {
        // Each activity is built after the preferences are set. With neither biometric value
        // stored the biometric layout stays hidden, and with both stored it shows.
        LoginActivity plain = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(plain.mLayoutBiometric.isShown());
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "bio_encrypt_data", "data");
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "bio_encrypt_sk", "key");
        LoginActivity withData = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(withData.mLayoutBiometric.isShown());
    }

    @Test
    public void recoveryConfirmsAKnownEmailAndRefusesOthers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.click(login.findViewById(R.id.text_recover));
        Dialog recover = ShadowDialog.getLatestDialog();
        ((EditText) recover.findViewById(R.id.edit_recover_email)).setText("nobody@sydenor.example");
        Backend.click(recover.findViewById(R.id.button_recover_send));
        Backend.await(() -> dialogText().equals(login.getString(R.string.error_server_no_user_email)));

        Backend.click(login.findViewById(R.id.text_recover));
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.edit_recover_email)).setText("ana@sydenor.example");
        Backend.click(second.findViewById(R.id.button_recover_send));
        Backend.await(() -> dialogText().equals(login.getString(R.string.recover_sent)));
        assertEquals("1", StandInServer.text(server.find("users", "email", "ana@sydenor.example"), "recover_requested"));
    }

    @Test
    public void aNewPushTokenIsRegistered() {
        // onNewToken is called directly on a created service. The token is kept as
        // pref_token_firebase and registered, with registration_id ending in it.
        Robolectric.buildService(FcmListenerService.class).create().get().onNewToken("push-token-1");
        Backend.await(() -> !pref("registration_id").isEmpty());
        assertTrue(pref("registration_id").endsWith("push-token-1"));
        assertEquals("push-token-1", pref("pref_token_firebase"));
    }

    @Test
    public void homeRefreshesTheSessionAndAsksForTheDigitalTicket() {
        Intent home = Backend.logIn("luis@sydenor.example", "Clave4567");
        // The name is changed on the server after log in, so the saved user can only show the new
        // name if home fetched the session again on start. Home is also expected to start
        // DigitalTicketActivity.
        server.find("users", "email", "luis@sydenor.example").addProperty("name", "Luis Miguel");
        Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent next = Backend.nextStarted();
        assertEquals(DigitalTicketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Luis Miguel", CommonUtils.getSavedUser(RuntimeEnvironment.getApplication()).getName());
    }

    @Test
    public void aRefusedKeyLogsOut() {
        Intent home = Backend.logIn("ana@sydenor.example", "Secreta123");
        // Another log in elsewhere replaces the key this device holds.
        server.find("users", "email", "ana@sydenor.example").addProperty("token", StandInServer.newKey());
        // Home's session check meets the refused key and has to log out: it starts LoginActivity,
        // empties json_user and clears is_logged.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent next = Backend.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", pref("json_user"));
        assertFalse(PreferenceHelper.getBoolean(RuntimeEnvironment.getApplication(), "is_logged", false));
    }
}
