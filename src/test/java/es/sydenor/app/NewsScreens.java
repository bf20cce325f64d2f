package es.sydenor.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import es.sydenor.app.core.base.MainActivity;

/** Test helper for the coupon, news, survey and push tests: the home screen, tiles, rows, messages, the network. */
public final class NewsScreens {

    private NewsScreens() {
    }

    /** Logs in and opens the home screen the login leads to. */
    public static MainActivity home(String email, String password) {
        return Backend.open(MainActivity.class, Backend.logIn(email, password));
    }

    /** Taps the home tile with that key; returns the screen it asks for. */
    public static Intent tapTile(MainActivity home, String key) {
        View tile = home.getWindow().getDecorView().findViewWithTag(key);
        assertNotNull(key, tile);
        Backend.click(tile);
        return Backend.nextStarted();
    }

    /** Waits until the list shows that many rows. */
    public static void awaitRows(RecyclerView list, int rows) {
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /** Taps a row of a list as a user would; returns the screen it asks for. */
    public static Intent tapRow(RecyclerView list, int position, int clickable) {
        Backend.click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(clickable));
        return Backend.nextStarted();
    }

    /** Whether a visible text of the view tree (a screen, a snackbar) reads so. */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    /** The message of the dialog on screen, or "" when none shows. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? ""
                : ((TextView) dialog.findViewById(R.id.dialog_info)).getText().toString();
    }

    public static void offline() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
