/*
 * Robolectric tests of the path from Start's market row through Weeks and LastPage to ZoomImage,
 * and of CloudMessagingService posting a notification that opens Start. Each test first points the
 * app at data, by serving a folder or a fixed body on MARKET_HOST's port or by writing the
 * database file, and only then opens a screen, since screens begin loading during setup. tap
 * checks which screen a step started and returns its intent, so the extras handed along can be
 * checked. Start.host is static: some tests set it, others let Start take it from the database.
 */
package com.jalvetec.aktuelmarketindirimleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;

import marketservice.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends ScreenTest {

    /**
     * Reads extras in key, value pairs, so open(LastPage.class, "name", "BIM 50", "rName", "BIM")
     * passes two; an odd count throws ArrayIndexOutOfBoundsException. setup() then runs create
     * through resume, so loading has begun on return.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view and returns the screen it started, checking its class. */
    static Intent tap(View view, Class<?> screen) {
        view.performClick();
        // getNextStartedActivity removes the oldest recorded intent, so each tap's intent is read
        // once and in order; if nothing started, it is null and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the list's rows and returns the given one's view, as the list's adapter makes it. */
    static View row(ListView list, int count, int position) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // A null convertView inflates a fresh, detached row, so tap starts a screen only through a
        // click listener the adapter set on the row itself, never through the ListView's
        // item-click listener.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aMarketRowOpensWeeksWithItsName() throws Exception {
        serve(DATA);
        database("{\"Sites\": {\"domain\": \"" + HOST + "\"}}");
        Start start = open(Start.class);
        start.leftTxt.performClick();
        assertEquals("BIM", tap(row(start.listView, 2, 1), Weeks.class).getStringExtra("name"));
    }

    @Test
    public void weeksShowsTheLastSixEntriesLastFirstAndOpensLastPage() throws Exception {
        Path data = temp.newFolder().toPath();
        SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
        for (int week = 1; week <= 7; week++) {
            Path folder = Files.createDirectories(data.resolve("da/image/M 0" + week));
            Files.copy(DATA.resolve("da/image/BIM 50/1.jpg"), folder.resolve("1.jpg"));
            // Set after the copy, which would otherwise update the folder's time; week 3 gets 3 *
            // 86400000 ms, three days after the epoch.
            Files.setLastModifiedTime(folder, FileTime.fromMillis(week * 86400000L));
        }
        serve(data);
        Weeks weeks = open(Weeks.class, "name", "M");
        waitFor(() -> weeks.progressBar.getVisibility() == View.GONE && weeks.imgSix.getDrawable() != null);

        // Of seven folders, slot one must show the one dated six days after the epoch and slot six
        // the one dated one day after, so M 07 is left out and the dates run downward.
        assertEquals(day.format(6 * 86400000L), weeks.dateOneTxt.getText().toString());
        assertEquals(day.format(86400000L), weeks.dateSixTxt.getText().toString());
        assertNotNull(weeks.imgOne.getDrawable());
        // The intent carries the folder as name and the market as rName.
        Intent lastPage = tap(weeks.imgOne, LastPage.class);
        assertEquals("M 06", lastPage.getStringExtra("name"));
        assertEquals("M", lastPage.getStringExtra("rName"));
        assertEquals("M 01", tap(weeks.imgSix, LastPage.class).getStringExtra("name"));
    }

    @Test
    public void weeksWithoutEntriesShowsTheStatus() throws Exception {
        serve(DATA);
        Weeks weeks = open(Weeks.class, "name", "Nobody");
        waitFor(() -> weeks.statusTxt.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, weeks.progressBar.getVisibility());
    }

    @Test
    public void weeksFallsBackToTheMarketNode() throws Exception {
        // Port 0 takes a free port; nothing is served on HOST, so the dates d1 and d2 can only
        // come from the Market/X node.
        try (MarketServer remote = new MarketServer(DATA, 0)) {
            database("{\"Market\": {\"X\": {\"1\": {\"date\": \"d1\", \"url\": \"market/da/image/BIM 50/1.jpg\"},"
                    + " \"2\": {\"date\": \"d2\", \"url\": \"" + remote.host() + "/market/da/image/BIM 51/1.jpg\"}}}}");
            // Entry 1's url is relative and must be completed with Start.host, set here because
            // Start is never opened; entry 2's url is absolute.
            Start.host = remote.host();
            Weeks weeks = open(Weeks.class, "name", "X");
            waitFor(() -> weeks.imgOne.getDrawable() != null && weeks.imgTwo.getDrawable() != null);
            assertEquals("d2", weeks.dateOneTxt.getText().toString());
            assertEquals("d1", weeks.dateTwoTxt.getText().toString());
            // Key 2 fills slot one, and the LastPage name joins market and key, giving X 2.
            assertEquals("X 2", tap(weeks.imgOne, LastPage.class).getStringExtra("name"));
        }
    }

    @Test
    public void lastPageListsThePagesAndAPageOpensZoomImage() throws Exception {
        serve(DATA);
        LastPage page = open(LastPage.class, "name", "BIM 50", "rName", "BIM");
        assertEquals("BIM", page.titleTxt.getText().toString());
        String url = tap(row(page.listView, 2, 1), ZoomImage.class).getStringExtra("url");
        assertEquals(HOST + "/market/da/image/BIM 50/2.jpg", url);

        ZoomImage zoom = open(ZoomImage.class, "url", url);
        waitFor(() -> zoom.photoView.getDrawable() != null);
    }

    @Test
    public void lastPageFallsBackToTheFolderListingOnTheRemoteHost() throws Exception {
        try (MarketServer remote = new MarketServer(DATA, 0)) {
            // Start is opened only to copy Sites.domain into Start.host, which arrives through the
            // main looper, hence the wait before LastPage lists from the remote host.
            database("{\"Sites\": {\"domain\": \"" + remote.host() + "\"}}");
            open(Start.class);
            waitFor(() -> remote.host().equals(Start.host));
            LastPage page = open(LastPage.class, "name", "BIM 50", "rName", "BIM");
            assertEquals(remote.host() + "/market/da/image/BIM 50/1.jpg",
                    tap(row(page.listView, 2, 0), ZoomImage.class).getStringExtra("url"));
        }
    }

    @Test
    public void aServiceAnswerWithoutDataLeavesWeeksAndLastPageWaiting() throws Exception {
        // Every request gets JSON without data; settle(2) waits for the requests of Weeks and
        // LastPage, then pumps half a second more so a late update would still show.
        answer("{\"error\": \"busy\"}");
        Weeks weeks = open(Weeks.class, "name", "M");
        LastPage page = open(LastPage.class, "name", "M 01", "rName", "M");
        settle(2);
        assertEquals(View.VISIBLE, weeks.progressBar.getVisibility());
        assertEquals(View.GONE, weeks.statusTxt.getVisibility());
        assertNull(page.listView.getAdapter());
    }

    @Test
    public void aListingWithoutAListOrWithoutLinksShowsOnlyTheLinkedPages() throws Exception {
        Start.host = HOST;
        answer("<html><body><p>Moved</p></body></html>");
        ListView empty = open(LastPage.class, "name", "M 01", "rName", "M").listView;
        waitFor(() -> empty.getAdapter() != null);
        assertEquals(0, empty.getAdapter().getCount());

        // answer swaps the body the running server sends. Of the three items only the link into M
        // 01 becomes a row, and %20 is decoded to a space.
        answer("<html><body><ul><li><a href=\"/market/da/image/\">Parent</a></li><li>1.jpg</li>"
                + "<li><a href=\"/market/da/image/M%2001/2.jpg\">2.jpg</a></li></ul></body></html>");
        LastPage page = open(LastPage.class, "name", "M 01", "rName", "M");
        assertEquals(HOST + "/market/da/image/M 01/2.jpg",
                tap(row(page.listView, 1, 0), ZoomImage.class).getStringExtra("url"));
    }

    @Test
    public void aRecentCatalogOpensZoomImage() throws Exception {
        serve(DATA);
        database("{\"Sites\": {\"domain\": \"" + HOST + "\"}}");
        Start start = open(Start.class);
        assertEquals(HOST + "/market/da/market-recent/2__A101__Aldın Aldın__17.12.2026.jpg",
                tap(row(start.sonEklistView, 2, 0), ZoomImage.class).getStringExtra("url"));
    }

    /**
     * setupService runs onCreate; the returned manager's shadow records what was posted.
     */
    static NotificationManager receive(Bundle message) {
        Robolectric.setupService(CloudMessagingService.class).onMessageReceived(new RemoteMessage(message));
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aNotificationMessageIsPostedAndOpensStart() {
        Bundle message = new Bundle();
        // With the gcm.n keys set, the service must post under id 99 a notification whose tap
        // opens Start.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Yeni katalog");
        message.putString("gcm.n.body", "BIM 51 geldi");
        Notification notification = shadowOf(receive(message)).getNotification(99);

        assertEquals("MyCloudMessagingService", notification.getChannelId());
        assertEquals("Yeni katalog", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("BIM 51 geldi", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Start.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessagePostsNothing() {
        Bundle message = new Bundle();
        // Without the gcm.n keys, nothing may be posted.
        message.putString("catalog", "BIM 51");
        assertTrue(shadowOf(receive(message)).getAllNotifications().isEmpty());
    }
}
