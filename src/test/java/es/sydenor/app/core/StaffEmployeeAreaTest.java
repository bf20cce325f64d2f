/*
 * Robolectric tests that drive the employee's screens against a StandInServer. Before each test,
 * the server data and local tables are reset and the employee logs in through the login screen.
 * Each test opens screens from intents, waits on the main looper through Backend, and checks what
 * the screens show, which intents they start, and which records the server stored in its arrays.
 */
package es.sydenor.app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import es.sydenor.app.Backend;
import es.sydenor.app.R;
import es.sydenor.app.core.oportunities.ui.DetailJobOfferActivity;
import es.sydenor.app.core.oportunities.ui.InternalOportunitiesWebView;
import es.sydenor.app.core.oportunities.ui.ListJobOffersActivity;
import es.sydenor.app.core.payroll.ui.ListPayrollsActivity;
import es.sydenor.app.core.payroll.ui.PDFPayrollActivity;
import es.sydenor.app.core.phoneutil.ui.ListPhoneUtilsActivity;
import es.sydenor.app.core.phoneutil.ui.PhoneDetailActivity;
import es.sydenor.app.core.requests.ui.AskAdvanceActivity;
import es.sydenor.app.core.requests.ui.ChangeCheckingAccountActivity;
import es.sydenor.app.core.saving.ui.MySavingsActivity;
import es.sydenor.app.core.welcome.ui.DetailWelcomeGenericActivity;
import es.sydenor.app.core.welcome.ui.FirstStepsActivity;
import standin.StandInServer;

/** The employee's other screens: first steps and welcome content, offers, payslips, phones, requests, savings. */
@RunWith(RobolectricTestRunner.class)
public class StaffEmployeeAreaTest {

    /**
     * Set in setUp; tests read its stored arrays to check what the app sent.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * fresh must come first so the login request reaches a server holding its data file's state;
     * the stored requests later carry this account's user_id "3".
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        Backend.logIn("marta@sydenor.example", "Empleo890");
    }

    /**
     * Returns "" when no dialog exists, is showing, or has a dialog_info view, so assertions
     * compare plain strings.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.dialog_info) : null;
        return message == null ? "" : message.getText().toString();
    }

    /**
     * A null active network makes the app see no connection for the rest of the test.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Taps a row of a list once it is laid out. */
    private static void tapRow(RecyclerView recycler, int position) {
        // The settle gives the list looper turns to lay out its rows;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        Backend.settle(2);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String rowText(RecyclerView recycler, int position, int id) {
        Backend.settle(2);
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStepsShowTheServersPageAndWelcomeContentItsItem() {
        FirstStepsActivity steps = Backend.open(FirstStepsActivity.class, new Intent());
        // The page arrives through loadDataWithBaseURL only after the server answers, so the test
        // waits until one has been recorded.
        Backend.await(() -> shadowOf(steps.mWebView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(steps.mWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h2>Bienvenida</h2><p>Te damos la bienvenida"));
        assertTrue(page.contains("<h2>Uniforme</h2>"));

        // The item arrives as a JSON string extra; type "challenge" selects the challenges
        // category title, and an empty image hides the image view.
        Intent item = new Intent().putExtra("json_welcome_generic",
                "{\"type\":\"challenge\",\"title\":\"Reto de diciembre\",\"post\":\"Cero mermas.\",\"image\":\"\"}");
        DetailWelcomeGenericActivity welcome = Backend.open(DetailWelcomeGenericActivity.class, item);
        assertEquals("Reto de diciembre", welcome.mTextTitle.getText().toString());
        assertEquals("Cero mermas.", welcome.mTextDescription.getText().toString());
        assertEquals(app.getString(R.string.challenges), welcome.mTitleCategory.getText().toString());
        assertEquals(View.GONE, welcome.mImageGeneric.getVisibility());
    }

    @Test
    public void jobOfferIsListedSharedAndAppliedFor() {
        ListJobOffersActivity list = Backend.open(ListJobOffersActivity.class, new Intent());
        Backend.await(() -> list.adapter != null);
        assertEquals(2, list.adapter.getItemCount());
        assertEquals("Encargado/a de sección de frescos", rowText(list.mRecyclerView, 0, R.id.textView_title));
        tapRow(list.mRecyclerView, 0);
        // The row tap only asks for the detail screen; the test opens it from that intent.
        DetailJobOfferActivity detail = Backend.open(DetailJobOfferActivity.class, Backend.nextStarted());
        assertEquals("Buscamos encargado/a para la tienda de Málaga centro.", detail.mTextDescription.getText().toString().trim());

        detail.mLayoutShare.performClick();
        Intent chooser = Backend.nextStarted();
        // The share tap starts a chooser, and the SEND intent it wraps is its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Encargado/a de sección de frescos\n\nhttps://empleo.sydenor.example/ofertas/12"));

        // ButterKnife lets one click through per main-looper turn, so a turn must pass before the
        // apply tap.
        Backend.settle(1);
        detail.findViewById(R.id.layout_apply).performClick();
        InternalOportunitiesWebView apply = Backend.open(InternalOportunitiesWebView.class, Backend.nextStarted());
        assertEquals("https://empleo.sydenor.example/ofertas/12", shadowOf(apply.mWebView).getLastLoadedUrl());
        assertTrue(apply.mWebView.getSettings().getJavaScriptEnabled());
    }

    @Test
    @Config(qualifiers = "es-rES")
    public void offerDatesInEnglishAreShownOnASpanishDevice() {
        ListJobOffersActivity list = Backend.open(ListJobOffersActivity.class, new Intent());
        Backend.await(() -> list.adapter != null);
        // The device is set to Spanish, and the dates are expected with Spanish month
        // abbreviations.
        assertEquals("05 Dic 2026", rowText(list.mRecyclerView, 0, R.id.textView_titleStartAt));
        assertEquals("18 Nov 2026", rowText(list.mRecyclerView, 1, R.id.textView_titleStartAt));
    }

    @Test
    public void payslipIsDownloadedOpenedAndKeptForOfflineUse() throws Exception {
        ListPayrollsActivity list = Backend.open(ListPayrollsActivity.class, new Intent());
        Backend.await(() -> list.adapter != null);
        // Row 0 is the month-11 payslip, which is the server's third payroll entry, as the byte
        // check below relies on.
        assertEquals("11", list.payrolls.get(0).getMonth());
        assertEquals(3, list.payrolls.size());
        tapRow(list.mRecyclerView, 0);
        Intent pdf = Backend.nextStarted();
        File file = new File(pdf.getStringExtra("pdf_path"));
        assertEquals("Mis nóminas Acme", file.getParentFile().getName());
        assertEquals("11-2026.pdf", file.getName());
        String held = StandInServer.text(server.array("payrolls").get(2).getAsJsonObject(), "pdf");
        // ISO-8859-1 maps each char of the held text to one byte, so the saved file must hold
        // exactly those bytes.
        assertArrayEquals(held.getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(file.toPath()));

        PDFPayrollActivity viewer = Backend.open(PDFPayrollActivity.class, pdf);
        // PDFView keeps the file it opened in a private field, read here by reflection.
        Field document = PDFView.class.getDeclaredField("document");
        document.setAccessible(true);
        assertEquals(file, document.get(viewer.mPDFView));

        // Offline, the downloaded payslip reopens from the same path, while row 1 was never
        // downloaded and gives the network error dialog.
        offline();
        tapRow(list.mRecyclerView, 0);
        assertEquals(file.getPath(), Backend.nextStarted().getStringExtra("pdf_path"));
        tapRow(list.mRecyclerView, 1);
        Backend.settle(2);
        assertEquals(app.getString(R.string.common_error_network), dialogText());
    }

    @Test
    public void aPayslipThatCannotBeWrittenIsNotOpened() throws Exception {
        // A plain file with the folder's name keeps the folder from being created, so the payslip
        // cannot be saved.
        File folder = new File(Environment.getExternalStorageDirectory(), "Mis nóminas Acme");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        ListPayrollsActivity list = Backend.open(ListPayrollsActivity.class, new Intent());
        Backend.await(() -> list.adapter != null);
        tapRow(list.mRecyclerView, 0);
        // Once the progress dialog closes the attempt is over, and no viewer may have been
        // started.
        Backend.await(() -> !list.adapter.progressDialog.isShowing());
        Backend.settle(2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOfflineRefreshLeavesNoRowOfTheEmptiedOffersPayslipsAndPhones() {
        ListJobOffersActivity offers = Backend.open(ListJobOffersActivity.class, new Intent());
        ListPayrollsActivity payslips = Backend.open(ListPayrollsActivity.class, new Intent());
        ListPhoneUtilsActivity phones = Backend.open(ListPhoneUtilsActivity.class, new Intent());
        Backend.await(() -> offers.adapter != null && payslips.adapter != null && phones.adapter != null);
        Backend.settle(2);
        // Rows must exist first, so the zero counts after the refresh show rows removed rather
        // than rows never drawn.
        assertTrue(offers.mRecyclerView.getChildCount() > 0);

        offline();
        // Each list's refreshListener is reached through its class as a static field and called
        // directly, as a pull-to-refresh would.
        ListJobOffersActivity.refreshListener.onRefresh();
        ListPayrollsActivity.refreshListener.onRefresh();
        ListPhoneUtilsActivity.refreshListener.onRefresh();
        Backend.settle(2);
        for (RecyclerView list : new RecyclerView[]{offers.mRecyclerView, payslips.mRecyclerView, phones.mRecyclerView}) {
            assertEquals(0, list.getChildCount());
        }
    }

    @Test
    public void phoneDirectoryIsSearchedAndANumberCalled() {
        ListPhoneUtilsActivity list = Backend.open(ListPhoneUtilsActivity.class, new Intent());
        Backend.await(() -> list.adapter != null && list.adapter.getItemCount() == 3);
        list.mEditPhone.setText("MANTEN");
        // Asserted with no looper turn, so the filter is applied as the text changes; the
        // upper-case query still matches one entry.
        assertEquals(1, list.adapter.getItemCount());
        tapRow(list.mRecyclerView, 0);
        Intent intent = Backend.nextStarted();
        assertEquals("2", intent.getStringExtra("id_phone"));

        PhoneDetailActivity detail = Backend.open(PhoneDetailActivity.class, intent);
        Backend.await(() -> detail.phone != null);
        assertEquals("Mantenimiento de tiendas", detail.mName.getText().toString());
        assertEquals("Polígono Guadalhorce, nave 3, Málaga", detail.mAddress.getText().toString());
        tapRow(detail.mRecyclerView, 0);
        // Without the CALL_PHONE permission, tapping a number asks for it instead of calling.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(detail).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Registers an activity for the ACTION_CALL intent of that number, so the package manager
        // resolves it.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "host.dialer";
        dialer.activityInfo.name = "host.dialer.Call";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CALL, Uri.parse("tel:952000010")), dialer);
        tapRow(detail.mRecyclerView, 0);
        Intent call = Backend.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:952000010", call.getDataString());
    }

    @Test
    public void salaryAdvanceIsStoredByTheServer() {
        AskAdvanceActivity ask = Backend.open(AskAdvanceActivity.class, new Intent());
        ask.mEditQuantity.setText("100");
        ask.mButtonAsk.performClick();
        Backend.await(() -> dialogText().equals(app.getString(R.string.pay_request_success)));
        JsonArray requests = server.array("salary_requests");
        assertEquals(1, requests.size());
        assertEquals("3", StandInServer.text(requests.get(0).getAsJsonObject(), "user_id"));
        assertEquals("100", StandInServer.text(requests.get(0).getAsJsonObject(), "quantity"));
        // After success the screen empties the quantity field.
        assertEquals("", ask.mEditQuantity.getText().toString());
    }

    @Test
    public void anAdvanceEmptyOrBelowOneHundredIsRefused() {
        AskAdvanceActivity ask = Backend.open(AskAdvanceActivity.class, new Intent());
        // An empty value, one below 100, and one beyond int range must all give the same error and
        // store nothing.
        for (String quantity : new String[]{"", "99", "99999999999"}) {
            // Clears the last dialog so one left by a previous pass cannot satisfy the assertion.
            ShadowDialog.reset();
            ask.mEditQuantity.setText(quantity);
            ask.mButtonAsk.performClick();
            Backend.settle(3);
            assertEquals(app.getString(R.string.error_no_data), dialogText());
        }
        assertEquals(0, server.array("salary_requests").size());
    }

    @Test
    public void bankAccountIsShownAndItsChangeStoredByTheServer() {
        ChangeCheckingAccountActivity change = Backend.open(ChangeCheckingAccountActivity.class, new Intent());
        // The current account comes from the server and is shown grouped in blocks of four.
        Backend.await(() -> change.mCurrentNumber.getText().toString().equals("ES91 2100 0418 4502 0005 1332"));

        // An empty new-account field is refused before any request is sent.
        change.mButtonAsk.performClick();
        Backend.settle(3);
        assertEquals(app.getString(R.string.error_no_filled), dialogText());
        assertEquals(0, server.array("bank_requests").size());

        change.mEditCC.setText("ES76 2077 0024 0031 0257 5766");
        change.mButtonAsk.performClick();
        Backend.await(() -> dialogText().equals(app.getString(R.string.cc_request_success)));
        JsonObject request = server.array("bank_requests").get(0).getAsJsonObject();
        // Spaces are removed from the typed account before it is sent.
        assertEquals("ES7620770024003102575766", StandInServer.text(request, "iban"));
        assertEquals("3", StandInServer.text(request, "user_id"));
        assertEquals("", change.mEditCC.getText().toString());
    }

    @Test
    public void mySavingsShowsItsAmount() {
        MySavingsActivity savings = Backend.open(MySavingsActivity.class, new Intent());
        assertEquals(app.getString(R.string.title_savings), savings.mTitleCategory.getText().toString());
        // Asserted straight after opening, with no wait, as a decimal comma amount with the euro
        // sign.
        assertEquals("145,23 €", savings.mTextTotalSavings.getText().toString());
    }
}
