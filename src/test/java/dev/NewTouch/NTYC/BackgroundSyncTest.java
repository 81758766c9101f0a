/*
 * Robolectric tests that run DownloadService against the WebServiceStub, then start NotifiServices
 * to read the unread summary it posts. The stub runs only inside try/finally, so it is always
 * stopped. settle waits for the sync to finish before the database is counted. The second test
 * sets the static Main.isForeground flag to show that no summary is posted while Main is in front.
 */
package dev.NewTouch.NTYC;

import static dev.NewTouch.NTYC.TestSupport.app;
import static dev.NewTouch.NTYC.TestSupport.count;
import static dev.NewTouch.NTYC.TestSupport.db;
import static dev.NewTouch.NTYC.TestSupport.prefs;
import static dev.NewTouch.NTYC.TestSupport.settle;
import static dev.NewTouch.NTYC.TestSupport.startedClass;
import static dev.NewTouch.NTYC.TestSupport.storeNotice;
import static dev.NewTouch.NTYC.TestSupport.storeStudent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import dev.NewTouch.NTYC.Utils.DownloadService;
import dev.NewTouch.NTYC.Utils.NotifiServices;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.WebServiceStub;

/** DownloadService, and NotifiServices' summary of unread notices. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    /**
     * Starts NotifiServices once and returns every notification posted so far, including ones from
     * an earlier call in the same test.
     */
    private static List<Notification> summary() {
        Robolectric.buildService(NotifiServices.class).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String tapOpens(Notification notification) {
        return startedClass(shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void downloadServiceStoresNewNoticesAndTheSummaryCountsEveryStudentsUnread() throws Exception {
        DatabaseManager db = db();
        TestSupport.storeSignedInAccount(db);
        storeStudent(db, "103", "Lina Saleh", "5002", "other");
        WebServiceStub service = TestSupport.startService();
        try {
            // The stu_id extra is never read by onStartCommand, so it does not narrow the sync.
            Robolectric.buildService(DownloadService.class, new Intent().putExtra("stu_id", "101")).create().startCommand(0, 1);
            settle();
        } finally {
            service.stop();
        }
        // Counts every notice row after the sync, whichever student it belongs to.
        assertEquals(4, count(db, "nots_table", null));
        // student 103 has no notice at all: the summary still counts the others
        assertEquals(NotifiServices.class.getName(), startedClass(shadowOf(app()).getNextStartedService()));

        List<Notification> posted = summary();
        assertEquals(1, posted.size());
        assertEquals(" لديك 4 إشعارات غير مقروءة ", shadowOf(posted.get(0)).getContentText().toString());
        assertEquals(LoginActivity.class.getName(), tapOpens(posted.get(0)));
    }

    @Test
    public void theSummaryOpensMainWhenAlwaysLoggedInAndIsNotPostedWhileMainIsInFront() throws Exception {
        DatabaseManager db = db();
        storeStudent(db, "101", "Sara", "5001", "secret1");
        storeNotice(db, "9001", "101", "1", 1, null);
        prefs().edit().putBoolean("shp_all_time_login", true).commit();

        // The static flag is reset in finally so a failed assertion cannot leave it set for later
        // tests.
        Main.isForeground = true;
        try {
            assertEquals(0, summary().size());
        } finally {
            Main.isForeground = false;
        }
        List<Notification> posted = summary();
        // With one unread notice the text uses the singular wording and no number.
        assertEquals(" لديك  إشعار غير مقروء ", shadowOf(posted.get(0)).getContentText().toString());
        assertEquals(Main.class.getName(), tapOpens(posted.get(0)));
    }
}
