package es.sydenor.app.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start in its host, Robolectric (README: "Start the program"). It starts the backend stand-in
 * (stubs/standin) on a free port of this machine and points the app's api.base.url and hpp.pay.url settings at
 * it (the payment gateway's stand-in answers unpaid), boots the application from the manifest, starts the launcher
 * activity (or the activity named by -Dactivity, with -Dextras="key=value;..."), lets the clock run through each
 * screen, follows the screens the app opens itself, does what -Dsteps asks as a user would
 * ("type:view_id=text;click:view_id_or_tag;back", one after another; "grant:PERMISSION" answers Android's
 * permission prompt with allow; "open:.Activity?key=value&..." opens a screen by intent as Android would), then
 * prints the screen that shows (the activity's name and the texts on it) and writes a PNG of it to the build folder.
 * The device runs in Spanish, Spain, as the app's users have it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rES")
public class Launcher {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("api.base.url", server.url());
        System.setProperty("hpp.pay.url", server.url() + "/hpp/pay");
        Application app = RuntimeEnvironment.getApplication();
        // The device's shared storage has its download folder, where the app saves brochures.
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
            for (String pair : System.getProperty("extras", "").split(";")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
                else intent.putExtra(key, value);
            }
        }
        Activity shown = follow(app, intent, null);
        for (String step : System.getProperty("steps", "").split(";")) {
            if (shown == null || step.isEmpty()) continue;
            System.out.println("Step: " + step);
            String[] parts = step.split(":", 2);
            Intent opened = null;
            if (parts[0].equals("back")) {
                shown.onBackPressed();
            } else if (parts[0].equals("grant")) {
                // The user answers Android's permission prompt with "allow".
                shadowOf(app).grantPermissions(parts[1].contains(".") ? parts[1] : "android.permission." + parts[1]);
            } else if (parts[0].equals("open")) {
                String[] screen = parts[1].split("\\?", 2);
                opened = new Intent().setClassName(app, screen[0].startsWith(".") ? app.getPackageName() + screen[0] : screen[0]);
                for (String pair : screen.length > 1 ? screen[1].split("&") : new String[0]) {
                    opened.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            } else {
                String[] target = parts[1].split("=", 2);
                int id = app.getResources().getIdentifier(target[0], "id", app.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : shown.getWindow().getDecorView();
                View view = id != 0 && root.findViewById(id) != null ? root.findViewById(id)
                        : id != 0 && shown.findViewById(id) != null ? shown.findViewById(id) : root.findViewWithTag(target[0]);
                if (view == null) view = shown.getWindow().getDecorView().findViewWithTag(target[0]);
                if (view == null) {
                    System.out.println("No view '" + target[0] + "' on this screen; the steps stop here.");
                    break;
                }
                if (parts[0].equals("type")) ((TextView) view).setText(target[1]);
                else view.performClick();
            }
            Activity next = follow(app, opened != null ? opened : shadowOf(app).getNextStartedActivity(), shown);
            if (next != null) shown = next;
        }
        server.stop();
        if (shown == null) return;
        System.out.println("Screen: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        View root = shown.getWindow().getDecorView();
        printTexts(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        File png = new File(System.getProperty("build.dir", "target"), "screen-" + shown.getClass().getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** Opens each screen the app asks for, letting the clock (and the stand-in's answers) run; the last one shows. */
    private static Activity follow(Application app, Intent intent, Activity shown) throws Exception {
        for (int hop = 0; hop < 6; hop++) {
            for (int turn = 0; turn < 40; turn++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) break;
            }
            if (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("The app asked Android to open: " + intent);
                break;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, intent).setup().get();
            intent = null;
        }
        return shown;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shownText = text.getText().length() > 0 ? text.getText()
                    : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (shownText.length() > 0) System.out.println(indent + shownText);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
