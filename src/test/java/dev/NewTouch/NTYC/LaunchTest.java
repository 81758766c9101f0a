/*
 * Robolectric tests of the Launch screen, built on whatever the test stored in company_table and
 * student_table. The tap helper clicks a view and returns the next started activity, or null when
 * the click started none. Together the tests show which cards appear for stored, missing or
 * literal "null" values. They also show where each card leads and that the slider toggles on
 * click.
 */
package dev.NewTouch.NTYC;

import static dev.NewTouch.NTYC.TestSupport.app;
import static dev.NewTouch.NTYC.TestSupport.db;
import static dev.NewTouch.NTYC.TestSupport.prefs;
import static dev.NewTouch.NTYC.TestSupport.startedClass;
import static dev.NewTouch.NTYC.TestSupport.storeInstitution;
import static dev.NewTouch.NTYC.TestSupport.storeStudent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dev.NewTouch.NTYC.CenterDemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launch screen on stored data, and its cards. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static Launch start() {
        return Robolectric.buildActivity(Launch.class).setup().get();
    }

    private static Intent tap(Launch launch, int view) {
        launch.findViewById(view).performClick();
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void storedInstitutionFillsTheScreenAndCardsOpenTheirTargets() throws Exception {
        DatabaseManager db = db();
        storeInstitution(db, "Demo Institute", "<p>about</p>", "<p>manual</p>", "portal.example");
        ContentValues values = new ContentValues();
        values.put("k_c_link224", "https://admission.example");
        values.put("k_c_link2title25", "Admission");
        // Reads the bundled bg2 drawable as the stored slide's bytes.
        values.put("k_c_slider215", app().getResources().openRawResource(R.drawable.bg2).readAllBytes());
        // A null where clause updates every row that storeInstitution wrote.
        db.database.update("company_table", values, null, null);

        Launch launch = start();

        assertEquals("Demo Institute", ((TextView) launch.findViewById(R.id.tvTitleUniv)).getText().toString());
        assertEquals("Student portal", ((TextView) launch.findViewById(R.id.tv_Link1)).getText().toString());
        ViewFlipper slider = launch.findViewById(R.id.v_flipper);
        // Only the stored slide is shown; the three bundled slides appear only when no institution
        // is stored.
        assertEquals(1, slider.getChildCount());
        for (int card : new int[]{R.id.cv_LaboutUniv, R.id.cv_LstudGuide, R.id.cv_Link1, R.id.cv_LAdmission}) {
            assertEquals(View.VISIBLE, launch.findViewById(card).getVisibility());
        }

        assertEquals(LoginActivity.class.getName(), startedClass(tap(launch, R.id.cv_inter)));
        // Tags 1, 2 and 3 are the about-app, about-institution and manual screens that Container
        // chooses by tag.
        assertEquals(1, tap(launch, R.id.cv_LAboutApp).getIntExtra("tag", 0));
        assertEquals(2, tap(launch, R.id.cv_LaboutUniv).getIntExtra("tag", 0));
        Intent manual = tap(launch, R.id.btnLStudGuide);
        assertEquals(Container.class.getName(), startedClass(manual));
        assertEquals(3, manual.getIntExtra("tag", 0));
        assertEquals("http://portal.example", tap(launch, R.id.cv_Link1).getDataString());
        assertEquals("https://admission.example", tap(launch, R.id.cv_LAdmission).getDataString());
        assertEquals(app().getString(R.string.webSiteMain), tap(launch, R.id.cv_gotoWeb).getDataString());

        // Each click on the slider toggles flipping off and back on.
        assertTrue(slider.isFlipping());
        slider.performClick();
        assertFalse(slider.isFlipping());
        slider.performClick();
        assertTrue(slider.isFlipping());
    }

    @Test
    public void withoutAnInstitutionTheAppNameAndBundledSlidesShowAndTheCardsHide() {
        Launch launch = start();

        assertEquals(app().getString(R.string.app_name), ((TextView) launch.findViewById(R.id.tvTitleUniv)).getText().toString());
        assertEquals(3, ((ViewFlipper) launch.findViewById(R.id.v_flipper)).getChildCount());
        for (int card : new int[]{R.id.cv_LaboutUniv, R.id.cv_LstudGuide, R.id.cv_Link1, R.id.cv_LAdmission}) {
            assertEquals(View.GONE, launch.findViewById(card).getVisibility());
        }
        // without stored data the About institution and Student manual taps open nothing
        assertEquals(null, tap(launch, R.id.btnLaboutUniv));
    }

    @Test
    public void cardsWithTheTextNullStayHidden() {
        // The literal text "null" counts as missing, and the card stays hidden just as when no row
        // is stored.
        storeInstitution(db(), "Demo Institute", "null", "<p>manual</p>", "null");

        Launch launch = start();

        assertEquals(View.GONE, launch.findViewById(R.id.cv_LaboutUniv).getVisibility());
        assertEquals(View.VISIBLE, launch.findViewById(R.id.cv_LstudGuide).getVisibility());
        assertEquals(View.GONE, launch.findViewById(R.id.cv_Link1).getVisibility());
    }

    @Test
    public void enterGateOpensMainOnlyWhenAlwaysLoggedInAndAStudentIsStored() {
        // Always-logged-in alone is not enough. The same screen, tapped again after a student is
        // stored, opens Main, so the check runs at tap time.
        prefs().edit().putBoolean("shp_all_time_login", true).commit();
        Launch launch = start();
        assertEquals(LoginActivity.class.getName(), startedClass(tap(launch, R.id.btnLEnterGate)));

        storeStudent(db(), "101", "Sara", "5001", "secret1");
        assertEquals(Main.class.getName(), startedClass(tap(launch, R.id.btnLEnterGate)));
    }
}
