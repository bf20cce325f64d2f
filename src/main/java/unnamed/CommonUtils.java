/*
 * Static helpers shared across screens: input checks for email, phone, document ids and passwords,
 * reformatting of date strings into the device locale, dp-to-pixel conversion, modal dialogs and
 * snackbars on an Activity, network and bitmap loading, cached typefaces, and logout. Persistent
 * state lives in PreferenceHelper keys and the ORMLite tables. fetchAdvertiserInfo stores an
 * Advertiser as JSON under "json_advertiser", which getSavedAdvertiser reads back, and logout
 * clears both stores before opening LoginActivity. The typeface fields and maxPixels are mutable
 * static state seen by every caller. Most date helpers parse one SimpleDateFormat pattern and
 * format the parsed Date with another.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import es.sydenor.app.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import es.sydenor.app.MASApplication;
import es.sydenor.app.core.base.LoginActivity;
import es.sydenor.app.model.Advertiser;
import es.sydenor.app.model.Shop;
import es.sydenor.app.model.User;
import es.sydenor.app.ormlite.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class CommonUtils {

    // Fonts
    public static Typeface lightTypeface;
    /**
     * Each Typeface field starts null and is filled by its matching getter below on first use,
     * then shared for the rest of the process; because the fields are public, assigning one from
     * outside skips the asset load.
     */
    public static Typeface ocrTypeface;
    public static Typeface boldTypeface;
    public static Typeface regularTypeface;
    /**
     * Pixel budget for decodeSampledBitmap: the sample size grows until width times height,
     * divided by the square of that size, is at most this value. Raising it gives larger bitmaps
     * that use more memory.
     */
    public static double maxPixels = 750000;


    /**
     * Null or empty input returns false before the pattern runs, so the Patterns matcher is never
     * given null.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The whole string must fit Android's general phone pattern of digits with an optional plus,
     * parentheses, spaces, dots or dashes; no length or country rule is applied beyond that.
     */
    public static boolean isValidPhone(String target) {
        return Patterns.PHONE.matcher(target).matches();
    }

    /**
     * Types 0, 1 and 20 reported by DocumentTypeDetector are accepted as they are; any other value
     * is decided by NieValidator.isValid on the original string.
     */
    public static boolean isValidDocumentId(String documentNumber) {
        DocumentTypeDetector detector = new DocumentTypeDetector();

        int documentType = detector.detectType(documentNumber);

        switch (documentType) {
            case 0:
            case 1:
            case 20:
                return true;

            default:
                return NieValidator.isValid(documentNumber);
        }

    }

    /**
     * Valid only when all three hold: a length of at least 8, at least one uppercase letter and at
     * least one digit. For example, "abcdefg1" fails because it has no uppercase letter, while
     * "Abcdefg1" passes. Character.isUpperCase is Unicode-aware, so accented capitals also count.
     */
    public static boolean isValidPassword(String password) {
        boolean hasUppercase = false;
        boolean hasDigit = false;
        boolean minimumLength = false;

        for (int i = 0; i < password.length(); i++) {
            Character field = password.charAt(i);

            if (Character.isUpperCase(field)) {
                hasUppercase = true;
            }

            if (Character.isDigit(field)) {
                hasDigit = true;
            }
        }

        if (password.length() >= 8)
            minimumLength = true;

        return hasDigit && hasUppercase && minimumLength;
    }

    /**
     * Only the first two shops are compared, so the list must hold at least two. The coordinate
     * strings are parsed to double, so "40.0" and "40" count as equal, and both latitude and
     * longitude must match exactly.
     */
    public static boolean haveSameCoordinates(List<Shop> results) {
        return Double.parseDouble(results.get(0).getLat()) ==
                Double.parseDouble(results.get(1).getLat()) &&
                Double.parseDouble(results.get(0).getLon()) ==
                        Double.parseDouble(results.get(1).getLon());
    }

    /**
     * The view only supplies a window token, so any view attached to the window that has the
     * keyboard open will do.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Input must use an English month abbreviation, as in "05-Mar-" followed by a four-digit year.
     * The output prints day, month and year in the device's default locale, joined by single
     * spaces. Any dot that the locale puts after an abbreviated month is removed, and the month is
     * passed through TextNormalizer.normalize.
     */
    public static String formatDayMonthYear(String date) {
        Date newDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        try {
            newDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // These formatters use the default locale, unlike the English parser above, so the month
        // name follows the device language.
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM");
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        String day = sdfDay.format(newDate);
        String month = sdfMonth.format(newDate);
        String year = sdfYear.format(newDate);

        month = TextNormalizer.normalize(month.replace(".", ""));


        return day + " " + month + " " + year;
    }

    /**
     * Reads the input as GMT and prints it in the device's time zone, for example 10:00:00 GMT
     * shows as 11:00:00 on a device one hour ahead. The date part changes from year-first to
     * day-first, with dashes in both. Input that cannot be parsed is returned unchanged instead of
     * throwing.
     */
    public static String formatUtcTimestamp(String utcTime) {
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = utcFormat.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return utcTime;
        }
        // Only the formatter's time zone differs from the parser, so the conversion happens here
        // when the Date is printed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Truncates toward zero and uses the system-wide display metrics rather than the app's
     * resources. For example, 3 dp at density 1.5 gives 4.5, and the method returns 4;
     * dpToPxRounded returns 5 for the same input.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((float) dp * density);
    }

    /**
     * Parses a month number such as "3" or "03" and returns that month's full name in the default
     * locale, passed through TextNormalizer.normalize. Only the month field comes from the input,
     * and the other fields the parser fills in do not affect the name.
     */
    public static String getMonthName(String text) {
        Date date = null;

        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        try {
            date = sdf.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdfDay = new SimpleDateFormat("MMMM");
        String month = sdfDay.format(date);
        return TextNormalizer.normalize(month);
    }

    /**
     * Convert Dp to Pixel
     */
    public static int dpToPxRounded(int dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5. Density is read through MASApplication.getInstance(), so the
        // application instance must already exist.
        float density = MASApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT wraps the encoded
     * text with line breaks, so callers that need a single line must strip them.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Only Spanish, English and French pass through. Any other device language, such as "de",
     * falls back to "es".
     */
    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage().toString();
        String languageCode;

        if (language.equals("es") || language.equals("en") || language.equals("fr")) {
            languageCode = language;
        } else {
            languageCode = "es";
        }

        return languageCode;
    }


    // Return day of the week and day of month on a date
    public static String formatDayName(String date) {
        // Input is year-month-day with dashes. Output is the full weekday name in the default
        // locale, a space, and the two-digit day of the month.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date newDate = null;
        try {
            newDate = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE dd");

        String dayOfTheWeek = outputFormat.format(newDate);

        return dayOfTheWeek;
    }

    // From yyyy-mm-dd to dd-mm-yyyy
    public static String formatDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date newDate = null;

        try {
            newDate = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The output keeps the input's digits and only reorders the fields, with dashes between
        // them.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");

        String formattedDate = outputFormat.format(newDate);

        return formattedDate;
    }

    /**
     * Renders the day, the R.string.date_separator text, and the month abbreviation normalized by
     * TextNormalizer. When shorter is true, a space and the year follow. abbreviatedMonth matters
     * only when shorter is false, and then it drops the year. With both flags false, the year is
     * kept.
     */
    public static String formatDisplayDate(String date, boolean shorter, boolean abbreviatedMonth) {
        Calendar cCurrentDate = Calendar.getInstance();
        Calendar cEventDate = Calendar.getInstance();
        SimpleDateFormat sdf;

        int currentYear = cCurrentDate.get(Calendar.YEAR);
        int eventYear;

        sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date newDate = null;

        try {
            newDate = sdf.parse(date);
            cEventDate.setTime(newDate);
            eventYear = cEventDate.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // These formatters use the default locale, so the month abbreviation follows the device
        // language.
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM");
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");

        String formattedDate;

        if (shorter) {
            formattedDate = sdfDay.format(newDate)
                    + MASApplication.getInstance().getApplicationContext().getString(R.string.date_separator)
                    + TextNormalizer.normalize(sdfMonth.format(newDate))
                    + " "
                    + sdfYear.format(newDate);
        } else if (abbreviatedMonth) {
            formattedDate = sdfDay.format(newDate)
                    + MASApplication.getInstance().getApplicationContext().getString(R.string.date_separator)
                    + TextNormalizer.normalize(sdfMonth.format(newDate));
        } else {
            formattedDate = sdfDay.format(newDate)
                    + MASApplication.getInstance().getApplicationContext().getString(R.string.date_separator)
                    + TextNormalizer.normalize(sdfMonth.format(newDate))
                    + " "
                    + sdfYear.format(newDate);
        }

        // Dots are removed from the whole result, so a dot in the date_separator resource is
        // removed as well as those in locale abbreviations.
        return formattedDate.replace(".", "");
    }

    /**
     * Rebuilds the Advertiser that fetchAdvertiserInfo saved as JSON under "json_advertiser". Gson
     * sets only the fields present in the stored JSON.
     */
    public static Advertiser getSavedAdvertiser(Context context) {
        String json = PreferenceHelper.getString(context, "json_advertiser", "");

        Type type = new TypeToken<Advertiser>() {
        }.getType();

        return (Advertiser) new Gson().fromJson(json, type);
    }

    /**
     * Same pattern for the User stored under "json_user"; nothing in this class writes that key.
     */
    public static User getSavedUser(Context context) {
        String json = PreferenceHelper.getString(context, "json_user", "");

        Type type = new TypeToken<User>() {
        }.getType();

        return (User) new Gson().fromJson(json, type);
    }

    /**
     * Wraps the token in a BackgroundJob and hands it to MASApplication's job manager. logout
     * calls this after the preferences are cleared, so the job gets the token as a constructor
     * argument rather than reading it from preferences.
     */
    public static void enqueueJob(String webToken) {
        BackgroundJob job = new BackgroundJob(webToken);
        MASApplication.getInstance().getJobManager().addJobInBackground(job);
    }

    /**
     * Shows an error message in dialog_error. setCancelable(false) stops the back key and outside
     * taps from closing it, so tapping OK is the only way out.
     */
    public static void showErrorDialog(final Activity activity, Context context, String message) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_error);
        LinearLayout content = dialog.findViewById(R.id.content);
        TextView tvMessage = dialog.findViewById(R.id.dialog_info);
        tvMessage.setText(message);
        Button btOk = dialog.findViewById(R.id.button_ok);

        // The OK button gets the blue drawable only when the activity's status bar colour equals
        // section_blue, so the dialog matches that screen's colours. Any other status bar colour
        // leaves the layout's default button. The other dialogs below repeat this rule.
        if (activity.getWindow().getStatusBarColor() ==
                activity.getResources().getColor(R.color.section_blue)) {
            btOk.setBackground(activity.getResources().getDrawable(R.drawable.bg_button_blue));
        }

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same as showErrorDialog, except that tapping OK also finishes the activity, so the error
     * closes the screen behind it.
     */
    public static void showErrorDialogAndFinish(final Activity activity, Context context, String message) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_error);
        LinearLayout content = dialog.findViewById(R.id.content);
        TextView tvMessage = dialog.findViewById(R.id.dialog_info);
        tvMessage.setText(message);
        Button btOk = dialog.findViewById(R.id.button_ok);

        if (activity.getWindow().getStatusBarColor() ==
                activity.getResources().getColor(R.color.section_blue)) {
            btOk.setBackground(activity.getResources().getDrawable(R.drawable.bg_button_blue));
        }

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first releases the dialog window before the activity that owns it is
                // finished.
                dialog.dismiss();
                activity.finish();
            }
        });

        dialog.show();
    }

    /**
     * Uses dialog_info_message: result fills label_message and message fills dialog_info. Tapping
     * OK sets RESULT_FIRST_USER before finishing, so a caller that started this activity for a
     * result receives that code instead of RESULT_CANCELED.
     */
    public static void showResultDialog(final Activity activity, Context context, String result, String message) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_info_message);

        TextView tvMessage = dialog.findViewById(R.id.label_message);
        tvMessage.setText(result);

        TextView tvInfo = dialog.findViewById(R.id.dialog_info);
        tvInfo.setText(message);

        Button btOk = dialog.findViewById(R.id.button_ok);

        if (activity.getWindow().getStatusBarColor() ==
                activity.getResources().getColor(R.color.section_blue)) {
            btOk.setBackground(activity.getResources().getDrawable(R.drawable.bg_button_blue));
        }

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // setResult must run before finish for the code to reach the caller.
                activity.setResult(Activity.RESULT_FIRST_USER);
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Same layout and texts as showResultDialog, but tapping OK only closes the dialog; the
     * activity and its result are left as they are.
     */
    public static void showTwoLineDialog(final Activity activity, Context context, String result, String message) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_info_message);

        TextView tvMessage = dialog.findViewById(R.id.label_message);
        tvMessage.setText(result);

        TextView tvInfo = dialog.findViewById(R.id.dialog_info);
        tvInfo.setText(message);

        Button btOk = dialog.findViewById(R.id.button_ok);

        if (activity.getWindow().getStatusBarColor() ==
                activity.getResources().getColor(R.color.section_blue)) {
            btOk.setBackground(activity.getResources().getDrawable(R.drawable.bg_button_blue));
        }

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    // This is to avoid user clicking several times and double clicks registered
    public static final ClickGuard clickGuard = new ClickGuard();

    /**
     * Debounces taps by toggling the view's clickable state rather than recording times.
     */
    public static class ClickGuard {

        /**
         * Call it from a click handler. The first call makes the view unclickable and posts a
         * Runnable that makes it clickable again after 1000 ms. A call within that window finds
         * the view already unclickable and returns without posting a second Runnable. A null view
         * is ignored.
         */
        public static void debounceClick(final View view) {

            if (view != null) {

                if (!view.isClickable()) {
                    return;
                }

                view.setClickable(false);

                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                }, 1000);
            }
        }
    }
    /**
     * Action that showConfirmDialog runs after its dialog has been dismissed.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Same layout and texts as showTwoLineDialog. Tapping OK dismisses the dialog and then calls
     * function.onConfirm. Because the dialog cannot be cancelled and only OK has a listener, the
     * callback runs whenever the dialog is closed.
     */
    public static void showConfirmDialog(final Activity activity, final ConfirmCallback function, String result, String message) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_info_message);

        TextView tvMessage = dialog.findViewById(R.id.label_message);
        tvMessage.setText(result);

        TextView tvInfo = dialog.findViewById(R.id.dialog_info);
        tvInfo.setText(message);

        Button btOk = dialog.findViewById(R.id.button_ok);

        if (activity.getWindow().getStatusBarColor() ==
                activity.getResources().getColor(R.color.section_blue)) {
            btOk.setBackground(activity.getResources().getDrawable(R.drawable.bg_button_blue));
        }

        btOk.setOnClickListener(view -> {
            dialog.dismiss();
            function.onConfirm();
        });
        dialog.show();
    }

    /**
     * Info dialog whose OK button sends the Adjust event AdjustEventTokens.TRACKING_EVENT before
     * dismissing. The event is therefore recorded only when the user taps OK, not when the dialog
     * appears.
     */
    public static void showTrackedDialog(final Activity activity, Context context, String result, String message) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_info_message);

        TextView tvMessage = dialog.findViewById(R.id.label_message);
        tvMessage.setText(result);

        TextView tvInfo = dialog.findViewById(R.id.dialog_info);
        tvInfo.setText(message);

        Button btOk = dialog.findViewById(R.id.button_ok);

        if (activity.getWindow().getStatusBarColor() ==
                activity.getResources().getColor(R.color.section_blue)) {
            btOk.setBackground(activity.getResources().getDrawable(R.drawable.bg_button_blue));
        }

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdjustEvent adjustEvent = new AdjustEvent(AdjustEventTokens.TRACKING_EVENT);
                Adjust.trackEvent(adjustEvent);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Long snackbar attached to the activity's content view. Raising maxLines to 5 lets longer
     * messages wrap instead of being cut short. The text and background colours come from
     * highlight and dark_background.
     */
    public static void showSnackbar(Activity activity, String message) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setMaxLines(5);
        textView.setTextColor(activity.getResources().getColor(R.color.highlight));
        snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.dark_background));
        snackbar.show();
    }

    /**
     * Same as showSnackbar with the error colours: snackbar_error_text on a section_blue
     * background.
     */
    public static void showErrorSnackbar(Activity activity, String message) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setMaxLines(5);
        textView.setTextColor(activity.getResources().getColor(R.color.snackbar_error_text));
        snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.section_blue));
        snackbar.show();
    }

    /**
     * Returns the installed package's versionCode, or 0 when the lookup throws
     * NameNotFoundException.
     */
    public static int getVersionCode(Context context) {
        PackageInfo pInfo = null;
        int version = 0;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Blocking download that connects and decodes the response stream straight into a Bitmap.
     * Android rejects network calls on the main thread, so callers must run it on a worker thread.
     * Returns null on IOException; BitmapFactory also returns null when the bytes are not an
     * image.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL mUrl = new URL(url);
            HttpURLConnection connection =
                    (HttpURLConnection) mUrl.openConnection();

            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a new app events logger from the given context on each call and logs the event name,
     * with params only when they are not null.
     */
    public static void logAnalyticsEvent(Context context, String event, Bundle params) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        if (params == null) {
            logger.logEvent(event);
        } else {
            logger.logEvent(event, params);
        }
    }

    /**
     * Check whether the active network is available and connected
     */
    public static boolean isNetworkAvailable(Context context) {
        // When there is no active network, getActiveNetworkInfo returns null and the method
        // returns false. Otherwise both isAvailable and isConnected must be true. The
        // non-short-circuit & calls both methods but gives the same result as && would.
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        boolean isAvailable = false;
        if (networkInfo != null) {
            isAvailable = networkInfo.isAvailable() & networkInfo.isConnected();
        }
        return isAvailable;
    }

    /**
     * Builds an attribution dialog that lists the bundled open source libraries with their license
     * types, adds the libraries the presenter knows by constant, and shows it under the
     * open_source_licenses title. To list another library, add one more Attribution.Builder entry
     * before build().
     */
    public static void showLicenses(Context context) {
        new AttributionPresenter.Builder(context)
                .addAttributions(new Attribution[]{
                        new Attribution.Builder("AttributionPresenter")
                                .addCopyrightNotice("Copyright 2017 Alex Sample")
                                .addLicense(License.APACHE)
                                .setWebsite("https://github.com/alexsample/AttributionPresenter")
                                .build()
                })
                .addAttributions(new Attribution.Builder("Calligraphy")
                        .addCopyrightNotice("Copyright 2013 Blake Sample")
                        .addLicense(License.APACHE)
                        .setWebsite("https://raw.githubusercontent.com/blakesample/Calligraphy/master/LICENSE")
                        .build())
                .addAttributions(new Attribution.Builder("Joda Time")
                        .addLicense(License.APACHE)
                        .setWebsite("https://raw.githubusercontent.com/caseysample/joda-time-android/master/LICENSE")
                        .build())
                .addAttributions(new Attribution.Builder("java-iban")
                        .addLicense(License.APACHE)
                        .setWebsite("https://raw.githubusercontent.com/drewsample/java-iban/master/LICENSE")
                        .build())
                .addAttributions(new Attribution.Builder("AndroidPdfViewer")
                        .addLicense(License.APACHE)
                        .setWebsite("https://raw.githubusercontent.com/eversample/AndroidPdfViewer/master/LICENSE")
                        .build())
                .addAttributions(new Attribution.Builder("Zxing")
                        .addLicense(License.APACHE)
                        .setWebsite("https://raw.githubusercontent.com/zxing/zxing/master/LICENSE")
                        .build())
                .addAttributions(new Attribution.Builder("CircleImageView")
                        .addLicense(License.APACHE)
                        .setWebsite("https://raw.githubusercontent.com/finleysample/CircleImageView/master/LICENSE")
                        .build())
                .addAttributions(new Attribution.Builder("Permissions Utils")
                        .addCopyrightNotice("Copyright (c) 2017 Gray Sample")
                        .addLicense(License.MIT)
                        .setWebsite("https://raw.githubusercontent.com/graysample/PermissionUtils/master/LICENSE")
                        .build())
                .addAttributions(new Attribution.Builder("RoundedImageView")
                        .addCopyrightNotice("Copyright (c) 2017, Harper Sample")
                        .addLicense(License.APACHE)
                        .setWebsite("https://raw.githubusercontent.com/harpersample/RoundedImageView/master/LICENSE")
                        .build())
                .addAttributions(new Attribution.Builder("AppUpdater")
                        .addCopyrightNotice("Copyright 2016 Indy Sample")
                        .addLicense(License.APACHE)
                        .setWebsite("https://github.com/indysample/AppUpdater/blob/master/LICENSE")
                        .build())
                .addAttributions(new Attribution.Builder("TapTargetView")
                        .addCopyrightNotice("Copyright 2016 Keepsafe Software Inc.")
                        .addLicense(License.APACHE)
                        .setWebsite("https://github.com/KeepSafe/TapTargetView/blob/master/LICENSE")
                        .build())
                .addLibraries(Library.BUTTER_KNIFE, Library.GLIDE, Library.GSON, Library.PICASSO,
                        Library.RETROFIT, Library.OK_HTTP)
                .build()
                .showDialog(context.getString(R.string.open_source_licenses));

    }

    /**
     * Runs these steps in order: copy the token, wipe the preferences, clear the DBHelper tables,
     * queue the token for the background job, then open LoginActivity.
     */
    public static void logout(Activity activity) {
        // The token must be read before PreferenceHelper.clear below, which would otherwise erase it
        // before it reaches the background job.
        String webToken = PreferenceHelper.getString(activity.getApplicationContext(), "pref_token_firebase", "");

        PreferenceHelper.clear(activity);
        DBHelper dbHelper = getDbHelper(activity.getApplicationContext());
        dbHelper.clearTables();

        enqueueJob(webToken);

        Intent intent = new Intent(activity, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK. Together they
        // remove every activity in the current task, so the back key cannot return to a screen
        // built from the cleared data.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Returns the DBHelper that ORMLite's OpenHelperManager provides for the context; logout
     * passes the application context.
     */
    public static DBHelper getDbHelper(Context context) {
        return OpenHelperManager.getHelper(context, DBHelper.class);
    }

    public static void fetchAdvertiserInfo(Context context, Activity activity) {
        // The Retrofit request is asynchronous: the method returns at once and the callbacks run
        // later, so the saved advertiser is not ready right after this call.
        ApiClient.getService(context).getInfo(new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                // The raw body is read as UTF-8 text and parsed here, not by a converter. The
                // fields sit under the top-level "result" object.
                String output = readTypedInput(result.getBody());
                final JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(output).getJSONObject("result");
                    // getString throws JSONException when any of these keys is missing, which
                    // skips the save and keeps whatever advertiser was stored before. Only
                    // "recipes" uses optString, so it may be absent.
                    String name = jsonResponse.getString("name");
                    String phone = jsonResponse.getString("phone");
                    String email = jsonResponse.getString("email");
                    String terms = jsonResponse.getString("terms");
                    String aboutUs = jsonResponse.getString("about_us");
                    String web = jsonResponse.getString("web");
                    String url_video = jsonResponse.getString("video");
                    String url_fb = jsonResponse.getString("facebook");
                    String url_tw = jsonResponse.getString("twitter");
                    String url_yt = jsonResponse.getString("youtube");
                    String url_shop = jsonResponse.getString("online_shop");
                    String blog = jsonResponse.getString("blog");
                    String url_ig = jsonResponse.getString("instagram");
                    String url_lk = jsonResponse.getString("linkedin");
                    String recipes = jsonResponse.optString("recipes");

                    Advertiser advertiser = new Advertiser();
                    advertiser.setName(name);
                    advertiser.setPhone(phone);
                    advertiser.setEmail(email);
                    advertiser.setTerms(terms);
                    advertiser.setAbout_us(aboutUs);
                    advertiser.setUrl_fb(url_fb);
                    advertiser.setUrl_tw(url_tw);
                    advertiser.setUrl_yt(url_yt);
                    advertiser.setWeb(web);
                    advertiser.setShop_url(url_shop);
                    advertiser.setBlog(blog);
                    advertiser.setWelcomeVideoUrl(url_video);
                    advertiser.setUrl_ig(url_ig);
                    advertiser.setUrl_lk(url_lk);
                    advertiser.setRecipes(recipes);

                    // Serialized with Gson under "json_advertiser", the key that
                    // getSavedAdvertiser reads.
                    String json = new Gson().toJson(advertiser);
                    PreferenceHelper.putString(context, "json_advertiser", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network and HTTP failures are ignored, leaving any advertiser stored earlier in
            // place.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Copies the body into memory one byte at a time and decodes the whole buffer as UTF-8 at the
     * end, so multi-byte characters are never split between reads. Any exception, including one
     * from body.in(), returns null.
     */
    public static String readTypedInput(TypedInput body) {
        StringBuilder out = new StringBuilder();
        try {
            InputStream inputStream = body.in();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int ch;
            while ((ch = inputStream.read()) != -1) {
                bytes.write(ch);
            }
            out.append(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
        return out.toString();
    }

    /**
     * Width in pixels of the activity's default display, as reported by Display.getSize.
     */
    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    /**
     * Loads the font from assets on the first call and caches it in regularTypeface. Later calls
     * return the cached instance and ignore context.
     */
    public static Typeface getRegularTypeface(Context context) {
        if (regularTypeface == null) {
            regularTypeface =
                    Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        }
        return regularTypeface;
    }


    /**
     * Same cached loading as getRegularTypeface, for the light weight.
     */
    public static Typeface getLightTypeface(Context context) {
        if (lightTypeface == null) {
            lightTypeface =
                    Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        }
        return lightTypeface;
    }

    /**
     * Same cached loading, for the bold weight.
     */
    public static Typeface getBoldTypeface(Context context) {
        if (boldTypeface == null) {
            boldTypeface =
                    Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        }
        return boldTypeface;
    }

    /**
     * Same cached loading, for the OCR-B font file.
     */
    public static Typeface getOcrTypeface(Context context) {
        if (ocrTypeface == null) {
            ocrTypeface =
                    Typeface.createFromAsset(context.getAssets(), "fonts/OCR-B.otf");
        }
        return ocrTypeface;
    }

    /**
     * Decodes an image from a content URI in two passes. A bounds-only pass reads width and
     * height, and a second stream is opened because the first one was consumed. The image is then
     * decoded with an inSampleSize chosen to fit maxPixels. Errors opening or closing the streams
     * reach the caller as IOException.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri)
            throws
            IOException {

        InputStream inputStream = context.getContentResolver().openInputStream(uri);

        // Check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeStream fill outWidth and outHeight without allocating
        // pixels, so this pass returns no bitmap.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();

        // BitmapFactory leaves outWidth and outHeight at -1 when the data cannot be decoded, so
        // such input returns null without a second pass.
        if ((options.outWidth == -1) || (options.outHeight == -1)) {
            return null;
        }

        // Find the smallest scale that keeps the pixel count within maxPixels
        int scaleByHalving = 1;

        // Example: a 2000 x 1500 image has 3,000,000 pixels. Scale 1 keeps 3,000,000, which is
        // over the 750,000 budget; scale 2 gives 3,000,000 / 4 = 750,000, which fits, so the loop
        // stops at 2. The scale grows by one each step, not by doubling.
        while (true) {
            double outputPixels = (options.outWidth * options.outHeight) * (1.0 / Math.pow(scaleByHalving, 2));
            if (outputPixels <= maxPixels) {
                break;
            }
            scaleByHalving++;
        }

        BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
        // Each output dimension is divided by the sample size, so the pixel count falls by its
        // square, as the loop's formula assumes.
        sampleOptions.inSampleSize = scaleByHalving;
        sampleOptions.inDither = true;
        sampleOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        inputStream = context.getContentResolver().openInputStream(uri);

        Bitmap scaled = BitmapFactory.decodeStream(inputStream, null, sampleOptions);

        inputStream.close();
        return scaled;
    }
}
