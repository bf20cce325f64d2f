/*
 * Exercises the survey screens reached from the poll tile: setUp gives each test a fresh server,
 * openSurveys logs Ana in and waits for the list's rows, openFirst opens the first row's survey
 * and waits for its four question views, and answer fills them by clicks, text and a touch on the
 * rating bar. Tests then read the server's "survey_answers" array, the number of surveys in the
 * local database, and the message of the last dialog. Sending a survey drops it from the list,
 * both after the returned result and after logging out and back in.
 */
package es.sydenor.app.core.surveys.ui;

import static es.sydenor.app.NewsScreens.awaitRows;
import static es.sydenor.app.NewsScreens.dialogMessage;
import static es.sydenor.app.NewsScreens.home;
import static es.sydenor.app.NewsScreens.offline;
import static es.sydenor.app.NewsScreens.shows;
import static es.sydenor.app.NewsScreens.tapRow;
import static es.sydenor.app.NewsScreens.tapTile;
import static es.sydenor.app.NewsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import es.sydenor.app.Backend;
import es.sydenor.app.NewsScreens;
import es.sydenor.app.R;
import es.sydenor.app.core.base.LoginActivity;
import standin.StandInServer;
import unnamed.CommonUtils;

/** The surveys from the server, and one answered (every question type) and sent once. */
@RunWith(RobolectricTestRunner.class)
public class SurveysTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    /**
     * rows is the row count awaited before returning: 2 on a fresh server, 1 once a survey has
     * been sent.
     */
    private static ListSurveyActivity openSurveys(int rows) {
        Intent intent = tapTile(home("ana@sydenor.example", "Secreta123"), "poll");
        assertEquals(ListSurveyActivity.class.getName(), intent.getComponent().getClassName());
        ListSurveyActivity list = Backend.open(ListSurveyActivity.class, intent);
        awaitRows(list.mRecyclerView, rows);
        return list;
    }

    /** Opens the first survey of the list and waits for its four questions. */
    private static DetailSurveyActivity openFirst(ListSurveyActivity list) {
        // tapRow taps the offer_row view of row 0 and returns the intent it started.
        DetailSurveyActivity detail = Backend.open(DetailSurveyActivity.class, tapRow(list.mRecyclerView, 0, R.id.offer_row));
        Backend.await(() -> detail.mLayoutQuestions.getChildCount() == 4);
        Backend.settle(2);
        return detail;
    }

    /** Answers the select, multiple and text questions as a user would; the score only when asked. */
    private static void answer(DetailSurveyActivity detail, boolean score) {
        ViewGroup questions = detail.mLayoutQuestions;
        ((ViewGroup) questions.getChildAt(0).findViewById(R.id.group)).getChildAt(1).performClick();
        ViewGroup options = questions.getChildAt(1).findViewById(R.id.layout_option);
        // Options 0 and 2 of the multiple-choice question are sent together as "[Frutería,
        // Panadería]".
        options.getChildAt(0).performClick();
        options.getChildAt(2).performClick();
        ((EditText) questions.getChildAt(2).findViewById(R.id.edit_text)).setText("Más cajas abiertas");
        if (score) {
            RatingBar bar = questions.getChildAt(3).findViewById(R.id.ratingBar);
            long now = SystemClock.uptimeMillis();
            // A single ACTION_DOWN at 70% of the bar's width is enough for the rating bar to take
            // a value, checked as 4 whole stars.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.7f, 5, 0));
            assertEquals(4, (int) bar.getRating());
        }
    }

    /**
     * Counts the surveys kept in the local database: 2 after the list loads, 1 after one has been
     * sent.
     */
    private static long saved() throws Exception {
        return CommonUtils.getDbHelper(RuntimeEnvironment.getApplication()).getSurveyDao().countOf();
    }

    @Test
    public void pollTileListsTheServersSurveys() throws Exception {
        ListSurveyActivity list = openSurveys(2);
        assertTrue(shows(list, "Tu opinión sobre la tienda"));
        assertTrue(shows(list, "Horario de apertura"));
        assertEquals(2, saved());
    }

    @Test
    public void aSurveyIsAnsweredSentOnceAndIsNotOfferedAgain() throws Exception {
        ListSurveyActivity list = openSurveys(2);
        DetailSurveyActivity detail = openFirst(list);
        answer(detail, true);
        Backend.click(detail.mButtonFinish);
        Backend.await(() -> text(R.string.survey_sent_ok_description).equals(dialogMessage()));

        // The answers of the first stored record come in question order: select, multiple, text,
        // score.
        JsonArray answers = server.array("survey_answers").get(0).getAsJsonObject().getAsJsonArray("answers");
        String[] expected = {"A veces", "[Frutería, Panadería]", "Más cajas abiertas", "4"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((JsonObject) answers.get(i)).get("answer").getAsString());
        }
        assertEquals(1, saved());
        // Tapping OK finishes the detail with result code 1; the test hands that result to the
        // list itself with receiveResult, after which the list shows one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(1, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 1, null);
        awaitRows(list.mRecyclerView, 1);

        // Logging out must start the login screen, and after logging in again the answered survey
        // is still not listed.
        CommonUtils.logout(list);
        assertEquals(LoginActivity.class.getName(), Backend.nextStarted().getComponent().getClassName());
        ListSurveyActivity again = openSurveys(1);
        assertFalse(shows(again, "Tu opinión sobre la tienda"));
    }

    @Test
    public void aTextAnswerWithAnApostropheReachesTheServer() throws Exception {
        DetailSurveyActivity detail = openFirst(openSurveys(2));
        answer(detail, true);
        ((EditText) detail.mLayoutQuestions.getChildAt(2).findViewById(R.id.edit_text)).setText("L'horario de tarde");
        Backend.click(detail.mButtonFinish);
        Backend.await(() -> text(R.string.survey_sent_ok_description).equals(dialogMessage()));
        JsonArray answers = server.array("survey_answers").get(0).getAsJsonObject().getAsJsonArray("answers");
        assertEquals("L'horario de tarde", ((JsonObject) answers.get(2)).get("answer").getAsString());
    }

    @Test
    public void anOfflineRefreshKeepsTheSavedSurveys() throws Exception {
        ListSurveyActivity list = openSurveys(2);
        // With the network off, a refresh through the static listener keeps both saved rows, and a
        // row still opens the detail screen.
        offline();
        ListSurveyActivity.refreshListener.onRefresh();
        Backend.settle(2);
        assertEquals(2, list.mRecyclerView.getAdapter().getItemCount());
        assertEquals(DetailSurveyActivity.class.getName(),
                tapRow(list.mRecyclerView, 0, R.id.offer_row).getComponent().getClassName());
    }

    @Test
    public void anUnansweredQuestionShowsTheMessageAndNothingIsSent() throws Exception {
        DetailSurveyActivity detail = openFirst(openSurveys(2));
        // false leaves the score question unanswered.
        answer(detail, false);
        Backend.click(detail.mButtonFinish);

        // The incomplete survey is rejected with request_survey_complete; after settling, nothing
        // has been sent and both surveys are still saved.
        assertEquals(text(R.string.request_survey_complete), dialogMessage());
        Backend.settle(5);
        assertEquals(0, server.array("survey_answers").size());
        assertEquals(2, saved());
    }
}
