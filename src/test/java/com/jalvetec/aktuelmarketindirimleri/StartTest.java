/*
 * Robolectric tests of Start: the recent and markets lists loaded from the server or from the
 * database, the search filter, the rate dialog, and the timed prompt and cache cleanup kept in the
 * default shared preferences, plus the no-network toast. Each test writes the database file, and
 * serves data or a fixed body on MARKET_HOST when needed, before launching, because Start reads
 * Sites.domain and starts loading during setup. launch hands back the controller so a test can
 * pause Start and then read what it saved.
 */
package com.jalvetec.aktuelmarketindirimleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;

import market.CatalogItem;
import market.FirmItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ScreenTest {
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000), used to backdate firstDate and cacheDate.
     */
    static final long DAY = 86400000L;

    static ActivityController<Start> launch() {
        // setup runs create through resume, so the prompt dialog and the first load exist on
        // return.
        return Robolectric.buildActivity(Start.class).setup();
    }

    /** Launches Start against the stand-in service over stubs/data, once its recent list is shown. */
    Start launchServed() throws Exception {
        serve(DATA);
        database("{\"Sites\": {\"domain\": \"" + HOST + "\"}}");
        Start start = launch().get();
        // The spinner hiding marks the recent list as delivered.
        waitFor(() -> start.progressBar.getVisibility() == View.GONE);
        return start;
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String name(ListAdapter adapter, int position) {
        Object item = adapter.getItem(position);
        // Markets rows hold FirmItem and recent rows CatalogItem; any other item throws
        // ClassCastException.
        return item instanceof FirmItem ? ((FirmItem) item).getName() : ((CatalogItem) item).getName();
    }

    @Test
    public void recentListShowsTheServiceRowsLastFirst() throws Exception {
        Start start = launchServed();

        assertEquals(2, start.sonEklistView.getAdapter().getCount());
        // Item 0 is the entry whose file name starts with 2__, so the later entry leads; its url
        // keeps the spaces of the served path.
        CatalogItem first = (CatalogItem) start.sonEklistView.getAdapter().getItem(0);
        assertEquals(HOST + "/market/da/market-recent/2__A101__Aldın Aldın__17.12.2026.jpg", first.getUrl());
        // A null convertView makes the adapter build row 1 alone, so the test reads the texts it
        // bound into the row's views.
        View row = start.sonEklistView.getAdapter().getView(1, null, start.sonEklistView);
        assertEquals("BIM", ((TextView) row.findViewById(R.id.catalogName)).getText().toString());
        assertEquals("Haftanın Fırsatları", ((TextView) row.findViewById(R.id.catalogTitle)).getText().toString());
        assertEquals("11.12.2026", ((TextView) row.findViewById(R.id.catalogDate)).getText().toString());
    }

    @Test
    public void marketsTabListsTheFirmsAndTheRightTabGoesBack() throws Exception {
        Start start = launchServed();

        // leftTxt swaps lists; the firms load asynchronously, and the hidden recent list turns
        // INVISIBLE, not GONE.
        start.leftTxt.performClick();
        waitFor(() -> start.listView.getAdapter() != null && start.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, start.listView.getVisibility());
        assertEquals(View.INVISIBLE, start.sonEklistView.getVisibility());
        assertEquals(2, start.listView.getAdapter().getCount());
        FirmItem firm = (FirmItem) start.listView.getAdapter().getItem(1);
        assertEquals("BIM", firm.getName());
        assertEquals(HOST + "/market/da/firms/BIM.png", firm.getUrl());

        // rightTxt swaps back and shows lineRight; the recent list is awaited again before its
        // rows are counted.
        start.rightTxt.performClick();
        assertEquals(View.VISIBLE, start.sonEklistView.getVisibility());
        assertEquals(View.INVISIBLE, start.listView.getVisibility());
        assertEquals(View.VISIBLE, start.lineRight.getVisibility());
        waitFor(() -> start.progressBar.getVisibility() == View.GONE);
        assertEquals(2, start.sonEklistView.getAdapter().getCount());
    }

    @Test
    public void aServiceErrorFallsBackToTheDatabaseOnTheRemoteHost() throws Exception {
        // Nothing is served on HOST or at the Sites domain, so Start must fill both tabs from the
        // Market Son and Market Url nodes.
        database("{\"Sites\": {\"domain\": \"http://remote\"},"
                + " \"Market Son\": {\"1\": {\"name\": \"Old\", \"url\": \"a.jpg\", \"title\": \"T\", \"date\": \"D\"},"
                + " \"2\": {\"name\": \"New\", \"url\": \"b.jpg\", \"title\": \"T\", \"date\": \"D\"}},"
                + " \"Market Url\": {\"1\": {\"name\": \"Firm\", \"url\": \"f.png\"}}}");
        Start start = launch().get();
        waitFor(() -> start.progressBar.getVisibility() == View.GONE);

        // The Sites domain still becomes Start.host.
        assertEquals("http://remote", Start.host);
        CatalogItem first = (CatalogItem) start.sonEklistView.getAdapter().getItem(0);
        // Key 2, New, comes first; its relative url b.jpg is joined to the Sites domain with a
        // slash between.
        assertEquals("New", first.getName());
        assertEquals("http://remote/b.jpg", first.getUrl());
        assertEquals(2, start.sonEklistView.getAdapter().getCount());

        start.leftTxt.performClick();
        waitFor(() -> start.listView.getAdapter() != null && start.progressBar.getVisibility() == View.GONE);
        FirmItem firm = (FirmItem) start.listView.getAdapter().getItem(0);
        assertEquals("Firm", firm.getName());
        assertEquals("http://remote/f.png", firm.getUrl());
    }

    @Test
    public void aMissingNodeLeavesTheListEmptyAndTheSpinnerShowing() throws Exception {
        // Without a Market Son node the recent list gets nothing.
        database("{\"Sites\": {\"domain\": \"http://remote\"}}");
        Start start = launch().get();
        // The condition only turns true after one second, making waitFor a timed looper pump.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);

        // No adapter is set for an empty result, so the spinner stays instead of an empty list.
        assertTrue(start.sonList.isEmpty());
        assertNull(start.sonEklistView.getAdapter());
        assertEquals(View.VISIBLE, start.progressBar.getVisibility());
    }

    @Test
    public void aServiceAnswerWithoutDataKeepsTheSpinnerOnBothTabs() throws Exception {
        // HOST answers every request with JSON holding no data; settle(1) covers the recent list's
        // request, settle(2) the markets tab's.
        answer("{\"error\": \"busy\"}");
        database("{\"Sites\": {\"domain\": \"" + HOST + "\"}}");
        Start start = launch().get();
        settle(1);
        assertEquals(View.VISIBLE, start.progressBar.getVisibility());

        start.leftTxt.performClick();
        settle(2);
        assertEquals(View.VISIBLE, start.progressBar.getVisibility());
        assertNull(start.listView.getAdapter());
    }

    @Test
    public void searchFiltersTheShownListByNameIgnoringCase() throws Exception {
        Start start = launchServed();

        // bI matches BIM but not A101, so case is ignored; the assertions follow setText without
        // pumping, so filtering is immediate.
        start.editText.setText("bI");
        assertEquals(1, start.sonEklistView.getAdapter().getCount());
        assertEquals("BIM", name(start.sonEklistView.getAdapter(), 0));
        // A query matching nothing still leaves BIM at row 0.
        start.editText.setText("no such market");
        assertEquals("BIM", name(start.sonEklistView.getAdapter(), 0));
        start.editText.setText("");
        assertEquals(2, start.sonEklistView.getAdapter().getCount());

        start.leftTxt.performClick();
        waitFor(() -> start.listView.getAdapter() != null && start.progressBar.getVisibility() == View.GONE);
        // The filter applies to whichever list is shown.
        start.editText.setText("a10");
        assertEquals(1, start.listView.getAdapter().getCount());
        assertEquals("A101", name(start.listView.getAdapter(), 0));
    }

    @Test
    public void rateButtonOpensTheStorePageOrCloses() throws Exception {
        database("{\"Sites\": {\"domain\": \"http://remote\"}}");
        Start start = launch().get();

        // cancelTxt closes the dialog and starts nothing.
        start.btnPuan.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancelTxt).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(start).getNextStartedActivity());

        start.btnPuan.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // okayTxt closes it, starts ACTION_VIEW on Start.googlePlayUrl and clears the showDialog
        // field.
        dialog.findViewById(R.id.okayTxt).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Start.googlePlayUrl, intent.getDataString());
        assertFalse(start.showDialog);
    }

    /** Launches with firstDate three days back, taps the prompt's button, pauses; the saved preferences. */
    SharedPreferences answerTimedPrompt(int button) throws Exception {
        // commit writes synchronously, so Start sees a firstDate three days old at create and
        // shows the prompt during launch.
        preferences().edit().putLong("firstDate", System.currentTimeMillis() - 3 * DAY).commit();
        ActivityController<Start> controller = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        // Start's saved preferences are read only after pause.
        controller.pause();
        return preferences();
    }

    @Test
    public void timedPromptAfterTwoDaysIsSavedOnPause() throws Exception {
        database("{\"Sites\": {\"domain\": \"http://remote\"}}");
        long before = System.currentTimeMillis();
        // laterTxt keeps the prompt on and moves firstDate to now, restarting the two-day count.
        SharedPreferences later = answerTimedPrompt(R.id.laterTxt);
        assertTrue(later.getBoolean("showDialog", false));
        assertTrue(later.getLong("firstDate", 0L) >= before);

        // cancelTxt turns the prompt off; the same pause stores a cacheDate no older than the
        // test's start.
        SharedPreferences cancel = answerTimedPrompt(R.id.cancelTxt);
        assertFalse(cancel.getBoolean("showDialog", true));
        assertTrue(cancel.getLong("cacheDate", 0L) >= before);

        // The cancel round saved showDialog false, which would suppress the next prompt, so it is
        // reset before trying okayTxt.
        preferences().edit().putBoolean("showDialog", true).commit();
        SharedPreferences okay = answerTimedPrompt(R.id.okayTxt);
        assertFalse(okay.getBoolean("showDialog", true));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void noTimedPromptWithinTwoDaysOrOnceRefused() throws Exception {
        database("{\"Sites\": {\"domain\": \"http://remote\"}}");
        // One day is under the two days needed, so no dialog appears.
        preferences().edit().putLong("firstDate", System.currentTimeMillis() - DAY).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());

        // firstDate 1 ms after the epoch is long past two days, yet showDialog false keeps the
        // prompt away.
        preferences().edit().putLong("firstDate", 1L).putBoolean("showDialog", false).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCacheIsEmptiedOnlyAfterSevenDays() throws Exception {
        database("{\"Sites\": {\"domain\": \"http://remote\"}}");
        // createNewFile returns false for an existing file, so this also checks the cache starts
        // without it.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        assertTrue(cached.createNewFile());
        preferences().edit().putLong("cacheDate", System.currentTimeMillis() - 6 * DAY).commit();
        launch().pause();
        assertTrue(cached.exists());

        long before = System.currentTimeMillis();
        // At six days pausing keeps the file, at seven it deletes it and stores a new cacheDate,
        // so the limit lies between.
        preferences().edit().putLong("cacheDate", System.currentTimeMillis() - 7 * DAY).commit();
        launch().pause();
        assertFalse(cached.exists());
        assertTrue(preferences().getLong("cacheDate", 0L) >= before);
    }

    @Test
    public void withoutNetworkAToastSaysSo() throws Exception {
        database("{\"Sites\": {\"domain\": \"http://remote\"}}");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Start must show this toast at launch.
        shadowOf(manager).setActiveNetworkInfo(null);
        launch();
        assertEquals("\u0130nternet Ba\u011flant\u0131s\u0131 Bulunamad\u0131!", ShadowToast.getTextOfLatestToast());
    }
}
