package es.sydenor.app.core.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import es.sydenor.app.Backend;
import es.sydenor.app.R;

/** What the sign-up tests read and do on screen: dialogs, snackbars, the card dialogs' fields, going offline. */
final class SignUpScreens {

    private SignUpScreens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The text of a view of the dialog on screen, or "". */
    static String dialogText(int id) {
        Backend.settle(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view == null ? "" : view.getText().toString();
    }

    /** The message of the app's error dialog on screen. */
    static String error() {
        return dialogText(R.id.dialog_info);
    }

    /** Presses OK on the dialog on screen. */
    static void pressOk(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Backend.settle(1);
    }

    /** The text of the snackbar the screen shows, or "". */
    static String snackbar(Activity activity) {
        Backend.settle(2);
        TextView view = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return view == null ? "" : view.getText().toString();
    }

    /** Types into the dialog's fields and presses its button. */
    static void send(Dialog dialog, int button, int field, String value, int field2, String value2) {
        ((EditText) dialog.findViewById(field)).setText(value);
        if (field2 != 0) ((EditText) dialog.findViewById(field2)).setText(value2);
        dialog.findViewById(button).performClick();
        Backend.settle(1);
    }

    /** The next screen of the given class the app started, skipping others. */
    static Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        Backend.await(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent().getClassName().equals(type.getName());
        });
        return next[0];
    }

    /** GetCardActivity as RegisterActivity opens it. */
    static Intent cardStep(String email) {
        return new Intent(app(), GetCardActivity.class).putExtra("password_user", "Nueva1234")
                .putExtra("promo", true).putExtra("email", email);
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
