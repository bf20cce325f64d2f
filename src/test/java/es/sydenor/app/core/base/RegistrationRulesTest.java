/*
 * Exercises the validation and refusal paths of the sign-up screens — RegisterActivity,
 * GetCardActivity's request and link dialogs, FinishRegisterActivity and FinishRegisterV2Activity
 * — plus CommonUtils' id, password and email checks. setUp gives each test a fresh server, and the
 * SignUpScreens helpers fill dialogs, read field errors, dialog texts and snackbars, and take the
 * network away. Each form test fixes one input at a time so the next check's message appears, in
 * the order the screen applies them, and ends with a server refusal, and in two cases an offline
 * attempt. Every form test then asserts that no next screen was started.
 */
package es.sydenor.app.core.base;

import static es.sydenor.app.core.base.SignUpScreens.app;
import static es.sydenor.app.core.base.SignUpScreens.cardStep;
import static es.sydenor.app.core.base.SignUpScreens.dialogText;
import static es.sydenor.app.core.base.SignUpScreens.error;
import static es.sydenor.app.core.base.SignUpScreens.offline;
import static es.sydenor.app.core.base.SignUpScreens.send;
import static es.sydenor.app.core.base.SignUpScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.sydenor.app.Backend;
import es.sydenor.app.R;
import es.sydenor.app.model.User;
import standin.StandInServer;
import unnamed.CommonUtils;

/** The checks the sign-up jobs rest on: the forms' messages, the id and password rules, the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRulesTest {

    /**
     * Set per test by setUp; finishRegistration changes its cards record directly to provoke a
     * refusal.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    private static String text(int id) {
        return app().getString(id);
    }

    private static void noScreenStarted() {
        // peek leaves the queue untouched; null means no check or refusal moved on to another
        // screen.
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void registerFormMessagesInTheAppsOrder() {
        RegisterActivity register = Backend.open(RegisterActivity.class, new Intent(app(), RegisterActivity.class));
        // nuria@correo lacks a domain suffix, so the email check fails first even though the
        // password is also too short.
        register.mEditEmail.setText("nuria@correo");
        register.mEditPassword.setText("corta");
        register.mButtonRegister.performClick();
        assertEquals(text(R.string.error_email), error());
        register.mEditEmail.setText("ana@sydenor.example");
        register.mButtonRegister.performClick();
        assertEquals(text(R.string.error_password), error());
        register.mEditPassword.setText("Nueva1234");
        register.mButtonRegister.performClick();
        assertEquals(text(R.string.error_TOS), error());
        register.mCheckAccept.setChecked(true);
        register.mButtonRegister.performClick();
        // With every form check passed the request reaches the server, which refuses ana's already
        // registered email with the error_status_402 text.
        Backend.await(() -> error().equals(text(R.string.error_status_402)));
        offline();
        // Offline, the same click shows a snackbar instead of a field error.
        register.mButtonRegister.performClick();
        assertEquals(text(R.string.text_check_connection), snackbar(register));
        noScreenStarted();
    }

    @Test
    public void requestCardMessagesAndTheNotACardholderDialog() {
        GetCardActivity card = Backend.open(GetCardActivity.class, cardStep("nuria@correo.example"));
        card.findViewById(R.id.button_get_card).performClick();
        // The trailing 0 and null leave the second field out, so only the NIF is sent.
        send(card.requestCardDialog, R.id.btn_request_send, R.id.edit_nif, "", 0, null);
        assertEquals(text(R.string.field_empty), error());
        send(card.requestCardDialog, R.id.btn_request_send, R.id.edit_nif, "12345678A", 0, null);
        // 12345678A is refused by the id check, unlike 12345678Z, which passes it.
        assertEquals(text(R.string.dni_not_valid), error());
        // A valid DNI written without its leading zero is not the 9 characters the card needs.
        send(card.requestCardDialog, R.id.btn_request_send, R.id.edit_nif, "1234567L", 0, null);
        assertEquals(text(R.string.invalid_data), snackbar(card));
        // Ana's NIF already has a card: the server refuses with 405.
        send(card.requestCardDialog, R.id.btn_request_send, R.id.edit_nif, "12345678Z", 0, null);
        // This refusal is shown in a dialog's text_advertiser view rather than as a field error.
        Backend.await(() -> dialogText(R.id.text_advertiser).equals(text(R.string.user_not_register_cardholder)));
        noScreenStarted();
    }

    @Test
    public void linkCardMessagesAndRefusals() {
        GetCardActivity card = Backend.open(GetCardActivity.class, cardStep("nuria@correo.example"));
        // Each row holds a card number, a NIF and the name of the string resource expected for
        // that refusal.
        String[][] tries = {
                {"2900000000017", "12345678Z", "cardholder_alreadybind"},
                {"2900000000999", "23456789D", "card_not_valid"},
                {"2900000000031", "87654321X", "user_not_register_cardholder"}};
        card.findViewById(R.id.button_vinculate).performClick();
        // Without a card number the link dialog asks for one before looking at the NIF.
        send(card.syncCardDialog, R.id.btn_sync_send, R.id.edit_nif, "23456789D", 0, null);
        assertEquals(text(R.string.insert_card), error());
        send(card.syncCardDialog, R.id.btn_sync_send, R.id.edit_card_number, "2900000000031", R.id.edit_nif, "23456789K");
        assertEquals(text(R.string.dni_not_valid), error());
        for (String[] attempt : tries) {
            // If a refusal left syncCardDialog null, the link button is pressed again to open a
            // new dialog before the next try.
            if (card.syncCardDialog == null) card.findViewById(R.id.button_vinculate).performClick();
            send(card.syncCardDialog, R.id.btn_sync_send, R.id.edit_card_number, attempt[0], R.id.edit_nif, attempt[1]);
            // Resolves the string id from its resource name in the row.
            int message = app().getResources().getIdentifier(attempt[2], "string", app().getPackageName());
            Backend.await(() -> dialogText(R.id.text_advertiser).equals(text(message)));
            Backend.settle(11);
        }
        noScreenStarted();
    }

    @Test
    public void finishRegistrationMessagesAndRefusal() {
        // Cardholder data passed under json_user, with email and zip left empty.
        User holder = new User();
        holder.setEmail("");
        holder.setNif("23456789D");
        holder.setName("Carmen");
        holder.setFirst_surname("Torres");
        holder.setPhone("611222333");
        holder.setAddress_zip("");
        Intent intent = new Intent(app(), FinishRegisterActivity.class).putExtra("password_user", "Nueva1234")
                .putExtra("email", "sofia@correo.example").putExtra("nif", "23456789D").putExtra("sync_card", 1)
                .putExtra("card_no", "2900000000031").putExtra("json_user", new Gson().toJson(holder));
        FinishRegisterActivity finish = Backend.open(FinishRegisterActivity.class, intent);
        // Year 2999 lies in the future, so the date is refused at once with the literal message.
        finish.onDateSet(null, 2999, 0, 1);
        assertEquals("Tu fecha de nacimiento no puede ser mayor que la fecha actual", error());
        finish.mEditTextName.setText("");
        finish.mButtonFinish.performClick();
        assertEquals(text(R.string.error_generic), error());
        finish.mEditTextName.setText("Carmen");
        // 2345678D has only eight characters and gets the generic error; 23456789A below has nine
        // but gets error_contact_dni.
        finish.mEditTextDNI.setText("2345678D");
        finish.mButtonFinish.performClick();
        assertEquals(text(R.string.error_generic), error());
        finish.mEditTextDNI.setText("23456789A");
        finish.mButtonFinish.performClick();
        assertEquals(text(R.string.error_contact_dni), error());
        finish.mEditTextDNI.setText("23456789D");
        // Someone else linked the card in the meantime: the server refuses with 401.
        server.find("cards", "card_no", "2900000000031").addProperty("user_id", "1");
        finish.mButtonFinish.performClick();
        Backend.await(() -> error().equals(text(R.string.error_cant_synchronizing)));
        offline();
        finish.mButtonFinish.performClick();
        assertEquals(text(R.string.errornoconnection), error());
        // Neither the refused nor the offline attempt created the user.
        assertNull(server.find("users", "email", "sofia@correo.example"));
        noScreenStarted();
    }

    @Test
    public void oneFormMessagesAndTheServersMessage() {
        FinishRegisterV2Activity form = Backend.open(FinishRegisterV2Activity.class, new Intent(app(), FinishRegisterV2Activity.class));
        form.mEditEmail.setText("ana@sydenor.example");
        form.mEditPassword.setText("Pablo2024");
        // The confirmation differs in its last digit, so the mismatch message comes first.
        form.etConfirmPassword.setText("Pablo2025");
        form.mButtonFinish.performClick();
        assertEquals("Las contraseñas no coinciden. Por favor, asegúrate de ingresar la misma contraseña en ambos campos.", error());
        form.etConfirmPassword.setText("Pablo2024");
        form.mButtonFinish.performClick();
        assertEquals("Por favor, asegúrate de aceptar la política de privacidad y seguridad.", error());
        form.mCheckAccept.setChecked(true);
        form.mButtonFinish.performClick();
        // The server's own message for an existing email is shown as it arrives.
        Backend.await(() -> error().equals("Ya existe una cuenta con ese correo."));
        noScreenStarted();
    }

    @Test
    public void idAndPasswordRules() {
        // A DNI, CIF or K-type number is taken as it is; any other number must be a valid NIE.
        assertTrue(CommonUtils.isValidDocumentId("12345678Z"));
        assertTrue(CommonUtils.isValidDocumentId("X1234567L"));
        assertFalse(CommonUtils.isValidDocumentId("X1234567A"));

        // Abcdefg1 passes with eight characters, a capital and a digit; removing the capital, the
        // digit or one character makes it fail.
        assertTrue(CommonUtils.isValidPassword("Abcdefg1"));
        assertFalse(CommonUtils.isValidPassword("abcdefg1"));
        assertFalse(CommonUtils.isValidPassword("Abcdefgh"));
        assertFalse(CommonUtils.isValidPassword("Abcdef1"));
        assertTrue(CommonUtils.isValidEmail("nuria@correo.example"));
        // An email without a domain and the empty string are both rejected.
        assertFalse(CommonUtils.isValidEmail("nuria@") || CommonUtils.isValidEmail(""));
    }
}
