/*
 * Robolectric tests that drive Container with each tag value, and the Works list on rows written
 * straight into the database. Container is built per tag through the container helper. The HTML a
 * WebView received is read back from its shadow, so each about text is compared with what
 * storeInstitution stored. The works test writes two rows with storeWork and adds an image to one.
 * It then checks row binding, view reuse and which taps start a browser intent.
 */
package dev.NewTouch.NTYC;

import static dev.NewTouch.NTYC.TestSupport.db;
import static dev.NewTouch.NTYC.TestSupport.startedClass;
import static dev.NewTouch.NTYC.TestSupport.storeInstitution;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.fragments.AboutFragment;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Container's three about screens, and the works. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    /**
     * Builds, creates and resumes a Container whose intent carries the given tag; tag 0 makes it
     * finish at once.
     */
    private static Container container(int tag) {
        return Robolectric.buildActivity(Container.class, new Intent().putExtra("tag", tag)).setup().get();
    }

    /**
     * Returns the last HTML passed to loadDataWithBaseURL on the given WebView, so it throws if
     * that WebView never received data.
     */
    private static String loadedHtml(Container container, int webView) {
        return shadowOf((WebView) container.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void containerShowsTheAboutScreenOfItsTag() {
        // The texts hold # and %, which have special meaning in data URLs, so equal strings show
        // the HTML reaches the WebView unchanged.
        storeInstitution(db(), "Demo Institute", "<p>about us: #1, 100%</p>", "<p>the manual: #2, 50%</p>", "portal.example");

        Container aboutApp = container(1);
        assertTrue(aboutApp.getFragmentManager().findFragmentById(R.id.fl_fragcontainer) instanceof AboutFragment);
        aboutApp.findViewById(R.id.tv_know_more).performClick();
        assertEquals(Works.class.getName(), startedClass(shadowOf(aboutApp).getNextStartedActivity()));

        assertEquals("<p>about us: #1, 100%</p>", loadedHtml(container(2), R.id.wv_about_univ));
        assertEquals("<p>the manual: #2, 50%</p>", loadedHtml(container(3), R.id.wv_stud_guide));
        assertTrue(container(0).isFinishing());
    }

    private static void storeWork(String id, String title, String link) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("k_w1", "Apps");
        values.put("k_w2", title);
        values.put("k_w5", "Text of " + title);
        // The id is appended to the date text, so only a one-digit id gives a well-formed day.
        values.put("k_w6", "2026-08-0" + id + "T12:00:00");
        values.put("k_w4", link);
        db().database.insert("table_works", null, values);
    }

    @Test
    public void worksListsTheStoredWorksAndATapOpensALinkLongerThanThreeCharacters() throws Exception {
        storeWork("1", "Student Gate", "works.example/gate");
        // A link of exactly three characters, which the tap below ignores.
        storeWork("2", "Campus site", "com");
        ContentValues image = new ContentValues();
        image.put("k_w3", Files.readAllBytes(Paths.get("stubs/data/img/work.png")));
        db().database.update("table_works", image, "_id = '2'", null);

        Works works = Robolectric.buildActivity(Works.class).setup().get();
        ListView list = works.findViewById(R.id.lv_works);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Student Gate", ((TextView) row.findViewById(R.id.tvWITitle)).getText().toString());
        assertEquals("Text of Student Gate", ((TextView) row.findViewById(R.id.tvWIText)).getText().toString());
        // a row without an image hides it; the same view reused for a row with one shows it again
        assertEquals(View.GONE, row.findViewById(R.id.ivWIImage).getVisibility());
        // Passing the first row back as convertView checks that the adapter sets the image
        // visibility on both branches, not only when hiding it.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, row, list).findViewById(R.id.ivWIImage).getVisibility());

        shadowOf(list).performItemClick(0);
        assertEquals("http://works.example/gate", shadowOf(works).getNextStartedActivity().getDataString());
        shadowOf(list).performItemClick(1);
        assertNull(shadowOf(works).getNextStartedActivity());
    }
}
