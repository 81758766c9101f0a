/*
 * Robolectric tests of Main opened for student 101 from sign-in. They cover the drawer header and
 * menu, section switching, share, website and logout, and the accounts list with its edit and
 * delete dialogs. select calls onNavigationItemSelected directly and idles the main looper, so the
 * fragment transaction has run before the container's fragment is read. Each test stores only the
 * institution, student and preference rows it needs.
 */
package dev.NewTouch.NTYC;

import static dev.NewTouch.NTYC.TestSupport.app;
import static dev.NewTouch.NTYC.TestSupport.count;
import static dev.NewTouch.NTYC.TestSupport.db;
import static dev.NewTouch.NTYC.TestSupport.prefs;
import static dev.NewTouch.NTYC.TestSupport.startedClass;
import static dev.NewTouch.NTYC.TestSupport.storeInstitution;
import static dev.NewTouch.NTYC.TestSupport.storeStudent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.fragments.AboutFragment;
import dev.NewTouch.NTYC.fragments.JanersFragment;
import dev.NewTouch.NTYC.fragments.StudentGuideFragment;
import dev.NewTouch.NTYC.fragments.UnivFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The student gate's drawer, its sections and the accounts. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Passes stu_id 101 and resource login, the same extras sign-in puts on the intent it starts.
     */
    static Main start() {
        Intent intent = new Intent(app(), Main.class).putExtra("stu_id", "101").putExtra("resource", "login");
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Calling the listener directly bypasses the menu's visibility, so a hidden item can still be
     * selected.
     */
    private static Object select(Main main, int item) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        main.onNavigationItemSelected(menu.findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.main_continer);
    }

    @Test
    public void drawerShowsTheInstitutionAndItsItemsSwapTheSections() {
        DatabaseManager db = db();
        // The about text "null" hides the about-institution item, while the manual and website
        // items stay visible.
        storeInstitution(db, "Demo Institute", "null", "<p>manual</p>", "portal.example");
        storeStudent(db, "101", "Sara", "5001", "secret1");
        // shp_AcN is set so logout can be seen to clear it.
        prefs().edit().putBoolean("shp_all_time_login", true).putString("shp_AcN", "5001").commit();

        Main main = start();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Demo Institute", text(nav.getHeaderView(0), R.id.tv_UnivName));
        assertEquals("Learning that lasts", text(nav.getHeaderView(0), R.id.tv_UnivShi3ar));
        assertFalse(nav.getMenu().findItem(R.id.nav_about_univ).isVisible());
        assertEquals("Student manual", nav.getMenu().findItem(R.id.nav_stud_manual).getTitle().toString());
        assertTrue(nav.getMenu().findItem(R.id.nav_website).isVisible());
        // Creating Main starts DownloadService.
        assertEquals("dev.NewTouch.NTYC.Utils.DownloadService", startedClass(shadowOf(main).getNextStartedService()));

        // JanersFragment is the section shown on opening.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_continer) instanceof JanersFragment);
        assertTrue(select(main, R.id.nav_stud_manual) instanceof StudentGuideFragment);
        // nav_about_univ is hidden here, yet selecting it through select still shows UnivFragment.
        assertTrue(select(main, R.id.nav_about_univ) instanceof UnivFragment);
        assertTrue(select(main, R.id.nav_about_app) instanceof AboutFragment);
        assertTrue(select(main, R.id.nav_janers) instanceof JanersFragment);

        select(main, R.id.nav_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text holds the app name with its web address on the next line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app().getString(R.string.app_name) + "\n"
                + app().getString(R.string.webSiteApp)));
        select(main, R.id.nav_website);
        assertEquals("http://portal.example", shadowOf(main).getNextStartedActivity().getDataString());

        // Logout finishes Main and clears always-logged-in and the stored account number.
        select(main, R.id.nav_logout);
        assertTrue(main.isFinishing());
        assertFalse(prefs().getBoolean("shp_all_time_login", true));
        assertEquals("", prefs().getString("shp_AcN", null));
    }

    @Test
    public void withoutAnInstitutionTheDrawerShowsTheAppsOwnTextsAndHidesItsItems() {
        Main main = start();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(app().getString(R.string.app_name), text(nav.getHeaderView(0), R.id.tv_UnivName));
        assertEquals(app().getString(R.string.yushe3ar), text(nav.getHeaderView(0), R.id.tv_UnivShi3ar));
        for (int item : new int[]{R.id.nav_about_univ, R.id.nav_stud_manual, R.id.nav_website}) {
            assertFalse(nav.getMenu().findItem(item).isVisible());
        }
    }

    @Test
    public void accountsListTheStudentsAndOfferAddEditAndDelete() {
        DatabaseManager db = db();
        storeStudent(db, "101", "Sara", "5001", "secret1");
        // Two students share the same account number, so the list holds both.
        storeStudent(db, "102", "Omar", "5001", "secret1");
        Main main = start();
        android.view.View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.iv_accounts).performClick();
        ListView accounts = header.findViewById(R.id.lv_accounts);
        assertEquals(2, accounts.getAdapter().getCount());
        // Omar, stored second, is at position 1.
        assertEquals("Omar", text(accounts.getAdapter().getView(1, null, accounts), R.id.tv_item_stud_name));

        header.findViewById(R.id.iv_add_account).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(shadowOf(main).getNextStartedActivity()));

        shadowOf(accounts).performItemClick(1);
        // The first dialog item opens SettingsMy with the tapped student's id.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsMy.class.getName(), startedClass(edit));
        assertEquals("102", edit.getStringExtra("sid"));

        shadowOf(accounts).performItemClick(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button leaves the student in place and Main open.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the dialog's work run before the table is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(db, "student_table", "_id = ?", "102"));
        assertFalse(main.isFinishing());

        shadowOf(accounts).performItemClick(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The neutral button is the one that deletes, after which Main finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(db, "student_table", "_id = ?", "102"));
        assertTrue(main.isFinishing());
    }
}
