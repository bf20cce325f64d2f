/*
 * Robolectric tests that sign in, follow the home screen's coupons tile and check the coupon list,
 * the card barcode, the coupon detail carousel and the offline fallback. Each test gets a new
 * server from Backend.fresh(), and the last test edits its coupons array to change later
 * responses. openCoupons is the shared way in: it checks which screen the tile starts and then
 * launches it. saved() counts the local coupon table, so a test can compare what was stored with
 * what is shown.
 */
package es.sydenor.app.core.coupons.ui;

import static es.sydenor.app.NewsScreens.awaitRows;
import static es.sydenor.app.NewsScreens.home;
import static es.sydenor.app.NewsScreens.shows;
import static es.sydenor.app.NewsScreens.tapRow;
import static es.sydenor.app.NewsScreens.tapTile;
import static es.sydenor.app.NewsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.sydenor.app.Backend;
import es.sydenor.app.NewsScreens;
import es.sydenor.app.R;
import es.sydenor.app.core.coupons.fragment.CouponFragment;
import standin.StandInServer;
import unnamed.CommonUtils;

/** The card barcode, the user's coupons from the server, kept locally, and their detail pages. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /**
     * Set before each test; tests edit its JSON arrays to change what later loads return.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    private ListCouponActivity openCoupons() {
        // Signs in with the fixture account and taps the tile tagged "coupons"; the tap yields the
        // Intent, which is checked and then launched with Backend.open.
        Intent intent = tapTile(home("ana@sydenor.example", "Secreta123"), "coupons");
        // Fails early if the tile leads to any other screen, before anything is launched.
        assertEquals(ListCouponActivity.class.getName(), intent.getComponent().getClassName());
        return Backend.open(ListCouponActivity.class, intent);
    }

    private static long saved() throws Exception {
        // Reads through the app's own DAO, so it counts what the list screen stored, not what it
        // displays.
        return CommonUtils.getDbHelper(RuntimeEnvironment.getApplication()).getCouponDao().countOf();
    }

    @Test
    public void couponsTileShowsTheCardBarcodeAndTheServersCoupons() throws Exception {
        ListCouponActivity list = openCoupons();
        // Coupons load asynchronously; without waiting for two rows the checks below would run
        // before the data arrives.
        awaitRows(list.mRecyclerView, 2);

        assertEquals(2, saved());
        assertTrue(shows(list, "-20% Aceite de oliva virgen extra"));
        assertTrue(shows(list, "5€ Compra semanal"));
        WindowManager.LayoutParams window = list.getWindow().getAttributes();
        // FLAG_SECURE is one bit of flags, so it is tested with a mask rather than by equality.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(1f, window.screenBrightness, 0f);
        // The card fragment lives in frame_container; the cast exposes its barcode view.
        ListCouponActivity.CardBackFragment card = (ListCouponActivity.CardBackFragment)
                list.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(600, ((BitmapDrawable) card.mImageBarcode.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aCouponOpensTheCarouselWithEachCouponsConditions() {
        ListCouponActivity list = openCoupons();
        awaitRows(list.mRecyclerView, 2);
        // Taps the second row (index 1) through its linear_root_node view and captures the Intent
        // for the detail screen.
        Intent intent = tapRow(list.mRecyclerView, 1, R.id.linear_root_node);
        DetailCouponActivity detail = Backend.open(DetailCouponActivity.class, intent);
        // Lets pending work run so that the pager's fragments exist before page() looks for them.
        Backend.settle(2);

        // The pager opens on the tapped coupon at position 1, not on the first coupon.
        assertEquals(1, detail.mViewPager.getCurrentItem());
        // Pages are looked up by coupon id, not by pager position, so the checks don't depend on
        // which fragments the adapter keeps.
        CouponFragment percent = page(detail, "101"), amount = page(detail, "102");
        assertEquals("-20%", percent.mTextDiscount.getText().toString());
        assertEquals(View.GONE, percent.mTextMinValue.getVisibility());
        assertEquals(text(R.string.only_see), percent.mTextReusable.getText().toString());
        assertEquals(View.GONE, percent.mTextExtra.getVisibility());
        assertEquals("5€", amount.mTextDiscount.getText().toString());
        assertEquals("Compra semanal", amount.mTextTitle.getText().toString());
        assertEquals("15/01/2027", amount.mTextExpiredAt.getText().toString());
        // The minimum of 30 appears twice: appended to the conditioned label and formatted into
        // voucher_min.
        assertEquals(text(R.string.voucher_conditioned) + " 30€", amount.mTextImportValue.getText().toString());
        assertEquals(text(R.string.voucher_min, "30"), amount.mTextMinValue.getText().toString());
        assertEquals("(SEM5)", amount.mTextAplicationCode.getText().toString());
        assertEquals(text(R.string.validate), amount.mTextReusable.getText().toString());
        assertEquals("Válido en las tiendas adheridas", amount.mTextExtra.getText().toString());
        assertEquals(300, ((BitmapDrawable) amount.mImageBarcode.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Scans every fragment in the detail's manager for a CouponFragment with this id; the
     * AssertionError puts the missing id in the failure message.
     */
    private static CouponFragment page(DetailCouponActivity detail, String id) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CouponFragment && ((CouponFragment) fragment).id.equals(id)) {
                return (CouponFragment) fragment;
            }
        }
        throw new AssertionError("No page for coupon " + id);
    }

    @Test
    public void theListFollowsTheServerAndOfflineShowsTheMessageAndTheSavedCoupons() throws Exception {
        awaitRows(openCoupons().mRecyclerView, 2);
        // Removes the first coupon from the server, so the next load returns only one.
        server.array("coupons").remove(0);

        // A new list with an empty intent loads again; one row and one saved coupon show the table
        // is replaced to match the server, not appended to.
        ListCouponActivity again = Backend.open(ListCouponActivity.class, new Intent());
        awaitRows(again.mRecyclerView, 1);
        assertEquals(1, saved());

        // From here requests fail, so the screen has to fall back to the local table.
        NewsScreens.offline();
        ListCouponActivity offline = Backend.open(ListCouponActivity.class, new Intent());
        awaitRows(offline.mRecyclerView, 1);
        assertTrue(shows(offline, "5€ Compra semanal"));
        // The error may appear after the rows do, so it is awaited rather than checked once.
        Backend.await(() -> shows(offline, text(R.string.error_server)));
    }
}
