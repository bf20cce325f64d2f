package es.sydenor.app.core.base;

import static es.sydenor.app.core.base.SignUpScreens.app;
import static es.sydenor.app.core.base.SignUpScreens.cardStep;
import static es.sydenor.app.core.base.SignUpScreens.dialogText;
import static es.sydenor.app.core.base.SignUpScreens.pressOk;
import static es.sydenor.app.core.base.SignUpScreens.send;
import static es.sydenor.app.core.base.SignUpScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.text;

import android.Manifest;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import es.sydenor.app.Backend;
import es.sydenor.app.R;
import standin.StandInServer;
import unnamed.CommonUtils;

/** The sign-up jobs: register, terms, request/link/scan/skip a loyalty card, finish registration, one-form registration. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private StandInServer server;

    /**
     * Runs before every test, so each test starts from the same seeded server and sees no rows
     * written by another.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    /**
     * Returns the users row whose email matches. Tests poll it through Backend.await, so null here
     * means the finish step has not stored the account yet.
     */
    private JsonObject user(String email) {
        return server.find("users", "email", email);
    }

    /**
     * Register is expected to go on to the card step rather than create the account: the
     * credentials and the promotions choice travel as extras to GetCardActivity.
     */
    @Test
    public void registerChecksTheEmailAndOpensTheCardStep() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mTextImNew.performClick();
        RegisterActivity register = Backend.open(RegisterActivity.class, started(RegisterActivity.class));
        register.mEditEmail.setText("nuria@correo.example");
        register.mEditPassword.setText("Nueva1234");
        // Accepting the terms makes the form valid, and the promotions link is tapped so that
        // promo arrives as true in the next step.
        register.mCheckAccept.setChecked(true);
        register.mTextPromociones.performClick();
        Backend.settle(1);
        register.mButtonRegister.performClick();

        Intent next = started(GetCardActivity.class);
        assertEquals("nuria@correo.example", next.getStringExtra("email"));
        assertEquals("Nueva1234", next.getStringExtra("password_user"));
        assertTrue(next.getBooleanExtra("promo", false));
    }

    /**
     * The splash runs first so that the advertiser data it saves is in place when the terms screen
     * is reached through log in and register. The test checks the title and one phrase of the
     * terms text.
     */
    @Test
    public void termsShowTheAdvertisersTermsFromTheProgramsStart() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = Backend.open(LoginActivity.class, started(LoginActivity.class));
        login.mTextImNew.performClick();
        RegisterActivity register = Backend.open(RegisterActivity.class, started(RegisterActivity.class));
        register.mTextTerms.performClick();

        TOSActivity terms = Backend.open(TOSActivity.class, started(TOSActivity.class));
        assertEquals("CONDICIONES DE USO", terms.mTitleCategory.getText().toString());
        assertTrue(terms.mTextTOS.getText().toString().contains("implica la aceptación de estas condiciones"));
    }

    /**
     * The NIF is typed with spaces and in lower case. The intent to the finish step carries it
     * without spaces ("x1234567l"), while the card_requests row is stored in upper case
     * ("X1234567L"), so the test checks both forms.
     */
    @Test
    public void requestCardGoesOnToFinishWithTheNif() {
        GetCardActivity card = Backend.open(GetCardActivity.class, cardStep("nuria@correo.example"));
        card.findViewById(R.id.button_get_card).performClick();
        // send fills edit_nif and presses btn_request_send; a second field id of 0 means no second
        // field is typed.
        send(card.requestCardDialog, R.id.btn_request_send, R.id.edit_nif, "x 1234567 l", 0, null);

        Intent next = started(FinishRegisterActivity.class);
        // request_card = 1 records that a card was requested;
        // finishRegistrationStoresTheUserThenLogInGreetsIt checks that such a request ends up tied
        // to the new user.
        assertEquals(1, next.getIntExtra("request_card", 0));
        assertEquals("x1234567l", next.getStringExtra("nif"));
        assertEquals("nuria@correo.example", next.getStringExtra("email"));
        assertEquals("requested", text(server.find("card_requests", "nif", "X1234567L"), "status"));
    }

    /**
     * Follows the link path end to end: camera permission, the scanner, the scanned number coming
     * back into the card dialog, and then the finish screen prefilled for that NIF.
     */
    @Test
    public void linkScannedCardPrefillsAndFinishBindsIt() {
        GetCardActivity card = Backend.open(GetCardActivity.class, cardStep("sofia@correo.example"));
        card.findViewById(R.id.button_vinculate).performClick();
        // The camera permission is granted before the scan layout is tapped, so that the tap
        // starts CaptureCardActivity, which started waits for.
        shadowOf(card.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        card.syncCardDialog.findViewById(R.id.layout_scan_qr).performClick();
        Intent scan = started(CaptureCardActivity.class);
        CaptureCardActivity capture = Backend.open(CaptureCardActivity.class, scan);
        // The camera decoded the card's barcode: the scanner calls the screen's callback, which beeps.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        capture.callback.barcodeResult(new BarcodeResult(new Result("2900000000031", null, null, BarcodeFormat.EAN_13), null));
        // Robolectric does not deliver activity results by itself, so the scanner's result code
        // and intent are handed back to the card screen by hand. The card number field then has to
        // hold the scanned code.
        shadowOf(card).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("2900000000031", card.cardNumberInput.getText().toString());
        // Only the NIF is typed; the card number already comes from the scan.
        send(card.syncCardDialog, R.id.btn_sync_send, R.id.edit_nif, "23456789D", 0, null);

        FinishRegisterActivity finish = Backend.open(FinishRegisterActivity.class, started(FinishRegisterActivity.class));
        // For this NIF the finish screen fills in the name and disables the DNI field.
        assertEquals("Carmen", finish.mEditTextName.getText().toString());
        assertFalse(finish.mEditTextDNI.isEnabled());
        finish.mEditTextPhone.setText("611222333");
        finish.mButtonFinish.performClick();
        // The account row appears only after the finish request completes, which can be after the
        // click returns, so the test polls for it.
        Backend.await(() -> user("sofia@correo.example") != null);
        assertEquals("2900000000031", text(user("sofia@correo.example"), "card_no"));
        // The promotions consent given in the first step reaches the account.
        assertEquals("1", text(user("sofia@correo.example"), "promo"));
        // The cards row for the scanned number has to point at the new user's id, which shows the
        // card was bound and not only written onto the user.
        assertEquals(text(user("sofia@correo.example"), "id"), text(server.find("cards", "card_no", "2900000000031"), "user_id"));
    }

    /**
     * Skipping the card step sends an empty nif and neither a request_card nor a sync_card extra.
     * When the screen is opened with frommain, as it is from home, skipping closes the screen
     * instead.
     */
    @Test
    public void skipGoesToFinishWithoutNifOrBackFromHome() {
        GetCardActivity card = Backend.open(GetCardActivity.class, cardStep("nuria@correo.example"));
        card.findViewById(R.id.layout_jump).performClick();
        Intent next = started(FinishRegisterActivity.class);
        assertEquals("", next.getStringExtra("nif"));
        assertFalse(next.hasExtra("request_card") || next.hasExtra("sync_card"));

        Backend.settle(11);
        // frommain set to true marks the screen as opened from home, where skip is expected to
        // finish it.
        GetCardActivity fromHome = Backend.open(GetCardActivity.class, new Intent(app(), GetCardActivity.class).putExtra("frommain", true));
        fromHome.findViewById(R.id.layout_jump).performClick();
        assertTrue(fromHome.isFinishing());
    }

    @Test
    public void finishRegistrationStoresTheUserThenLogInGreetsIt() {
        // Builds the intent that the request-card path hands over, with nif and request_card
        // already set; the test then fills in the remaining fields.
        Intent intent = new Intent(app(), FinishRegisterActivity.class).putExtra("password_user", "Nueva1234")
                .putExtra("email", "nuria@correo.example").putExtra("nif", "X1234567L").putExtra("request_card", 1)
                .putExtra("promo", true);
        FinishRegisterActivity finish = Backend.open(FinishRegisterActivity.class, intent);
        finish.mEditTextName.setText("Nuria");
        finish.mEditTextFirstSurname.setText("Molina");
        finish.mEditTextPhone.setText("622333444");
        // onDateSet takes a zero-based month, as the platform date picker does: (1990, 2, 5) is
        // stored as birthdate "5/3/1990", day/month/year with month 2 + 1 = 3.
        finish.onDateSet(null, 1990, 2, 5);
        finish.mButtonFinish.performClick();
        // The saved user becomes non-null once the app has stored the new account locally, and the
        // test waits for that before reading the server.
        Backend.await(() -> CommonUtils.getSavedUser(app()) != null);
        assertEquals("5/3/1990", text(user("nuria@correo.example"), "birthdate"));
        // The card request made earlier for this NIF is now tied to the new user's id.
        assertEquals(text(user("nuria@correo.example"), "id"), text(server.find("card_requests", "nif", "X1234567L"), "user_id"));
        assertEquals("nuria@correo.example", CommonUtils.getSavedUser(app()).getEmail());

        // OK on the success dialog goes back to log in with register set to true. Logging in from
        // there has to make home show the register-card dialog.
        pressOk(R.id.button_ok);
        Intent login = started(LoginActivity.class);
        assertTrue(login.getBooleanExtra("register", false));
        LoginActivity screen = Backend.open(LoginActivity.class, login);
        screen.mEditEmail.setText("nuria@correo.example");
        screen.mEditPassword.setText("Nueva1234");
        screen.mButtonLogin.performClick();
        Backend.open(MainActivity.class, started(MainActivity.class));
        assertEquals(app().getString(R.string.title_register_card), dialogText(R.id.textTitle));
    }

    /**
     * A logged-in user without a card opens the card step from the home profile header. Finishing
     * writes that user's id into the cards row; the assertion expects "2" for this account.
     */
    @Test
    public void homeHeaderLinksTheCardOfAUserWithoutOne() {
        MainActivity home = Backend.open(MainActivity.class, Backend.logIn("luis@sydenor.example", "Clave4567"));
        home.findViewById(R.id.layout_profile).performClick();
        GetCardActivity card = Backend.open(GetCardActivity.class, started(GetCardActivity.class));
        card.findViewById(R.id.button_vinculate).performClick();
        // There is no scan here, so both fields are typed: edit_card_number first, then edit_nif.
        send(card.syncCardDialog, R.id.btn_sync_send, R.id.edit_card_number, "2900000000048", R.id.edit_nif, "87654321X");

        FinishRegisterActivity finish = Backend.open(FinishRegisterActivity.class, started(FinishRegisterActivity.class));
        finish.mEditTextPhone.setText("600111222");
        finish.mButtonFinish.performClick();
        Backend.await(() -> !text(user("luis@sydenor.example"), "card_no").isEmpty());
        assertEquals("2", text(server.find("cards", "card_no", "2900000000048"), "user_id"));
    }

    /**
     * The one-form screen collects everything at once. The confirmation password is typed with a
     * trailing space, and the test still expects the account to be created with the typed NIF.
     */
    @Test
    public void oneFormRegistrationCreatesTheUser() {
        FinishRegisterV2Activity form = Backend.open(FinishRegisterV2Activity.class, new Intent(app(), FinishRegisterV2Activity.class));
        form.mEditTextName.setText("Pablo");
        form.mEditTextFirstSurname.setText("Sanz");
        form.mEditTextPhone.setText("633444555");
        form.mEditTextDNI.setText("34567890V");
        form.mEditEmail.setText("pablo@correo.example");
        form.mEditPassword.setText("Pablo2024");
        form.etConfirmPassword.setText("Pablo2024 ");
        form.mCheckAccept.setChecked(true);
        form.mButtonFinish.performClick();
        Backend.await(() -> CommonUtils.getSavedUser(app()) != null);
        assertEquals("34567890V", text(user("pablo@correo.example"), "nif"));

        pressOk(R.id.button_ok);
        // As on the step-by-step path, the success dialog leads back to log in with register set.
        assertTrue(started(LoginActivity.class).getBooleanExtra("register", false));
    }
}
