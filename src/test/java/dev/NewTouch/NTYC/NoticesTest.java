/*
 * Robolectric tests of a notice type's list in Titels, one notice in Detales and its image in
 * ImageViewMy, all on rows the test writes with storeNotice. Titels is opened with the type id,
 * its title and student 101. The tapped row's intent then builds Detales, and the image tap's
 * intent builds ImageViewMy, so the test follows the real hand-offs. The seen column is set and
 * reset around these steps to show both the list's bold unread rows and Detales marking a notice
 * seen.
 */
package dev.NewTouch.NTYC;

import static dev.NewTouch.NTYC.TestSupport.app;
import static dev.NewTouch.NTYC.TestSupport.count;
import static dev.NewTouch.NTYC.TestSupport.db;
import static dev.NewTouch.NTYC.TestSupport.startedClass;
import static dev.NewTouch.NTYC.TestSupport.storeNotice;
import static dev.NewTouch.NTYC.TestSupport.storeStudent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A type's notices, one notice, and its image full size. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * fid is the type filtered on, fname becomes the screen title, and sid is the student whose
     * notices are listed.
     */
    private static Titels titels(String type) {
        Intent intent = new Intent(app(), Titels.class).putExtra("fid", type).putExtra("fname", "Exams").putExtra("sid", "101");
        return Robolectric.buildActivity(Titels.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aTypesNoticesListNewestFirstUnreadBoldAndOpenTheNoticeWhichIsThenSeen() {
        DatabaseManager db = db();
        storeStudent(db, "101", "Sara", "5001", "secret1");
        storeNotice(db, "9001", "101", "1", 1, "<p>Hall A, #3: 80% seats</p>");
        storeNotice(db, "9003", "101", "1", 3, null);
        // Student 102's notice is left out of 101's list, so the list holds two rows.
        storeNotice(db, "9004", "102", "1", 4, null);
        // Notice 9001 is marked seen, so only 9003 is bold below.
        db.database.execSQL("update nots_table set k_t_seen13 = '1' where _id = '9001'");
        // A 40 by 30 PNG is stored Base64 encoded; the viewer's bitmap width of 40 later proves it
        // is displayed at full size.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues image = new ContentValues();
        image.put("k_t_image5", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        db.database.update("nots_table", image, "_id = '9001'", null);

        Titels titels = titels("1");
        assertEquals("Exams", titels.getTitle().toString());
        assertEquals(View.GONE, titels.findViewById(R.id.llEmpty).getVisibility());
        ListView list = titels.findViewById(R.id.lv_Titles);
        assertEquals(2, list.getAdapter().getCount());
        // Notice 9003 comes first, ahead of the older 9001.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Notice 9003", text(newest, R.id.tvItemTitle_name));
        assertEquals("2026-10-03   09:15", text(newest, R.id.tvItemDateTime));
        assertEquals(Typeface.BOLD, ((TextView) newest.findViewById(R.id.tvItemTitle_name)).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.tvItemTitle_name)).getTypeface().getStyle());

        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(titels).getNextStartedActivity();
        assertEquals(Detales.class.getName(), startedClass(open));
        assertEquals("9001", open.getStringExtra("tid"));

        // Seen is reset to 0 so the count below proves Detales itself marks the notice seen.
        db.database.execSQL("update nots_table set k_t_seen13 = '0' where _id = '9001'");
        Detales detales = Robolectric.buildActivity(Detales.class, open).setup().get();
        assertEquals("Notice 9001", text(detales.getWindow().getDecorView(), R.id.tv_d_title));
        assertEquals("Short 9001", text(detales.getWindow().getDecorView(), R.id.tv_d_short));
        assertEquals("Exams office", text(detales.getWindow().getDecorView(), R.id.tvSender));
        assertEquals("2026-10-01   09:15", text(detales.getWindow().getDecorView(), R.id.tv_dateTime));
        // The HTML with # and % reaches the WebView unchanged.
        assertEquals("<p>Hall A, #3: 80% seats</p>", shadowOf((android.webkit.WebView) detales.findViewById(R.id.wv_d_detales)).getLastLoadDataWithBaseURL().data);
        assertEquals(1, count(db, "nots_table", "_id = '9001' and k_t_seen13 = '1'"));

        detales.findViewById(R.id.img_detale).performClick();
        Intent full = shadowOf(detales).getNextStartedActivity();
        assertEquals(ImageViewMy.class.getName(), startedClass(full));
        ImageViewMy viewer = Robolectric.buildActivity(ImageViewMy.class, full).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imageView4)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
    }

    @Test
    public void aNoticeWithoutDetailOrImageHidesThem() {
        // The literal detail "null" and the missing image hide the detail card and the image,
        // while the title card stays.
        storeNotice(db(), "9003", "101", "1", 3, "null");

        Detales detales = Robolectric.buildActivity(Detales.class, new Intent().putExtra("tid", "9003")).setup().get();
        assertEquals(View.GONE, detales.findViewById(R.id.cv_detales).getVisibility());
        assertEquals(View.GONE, detales.findViewById(R.id.img_detale).getVisibility());
        assertEquals(View.VISIBLE, detales.findViewById(R.id.cv_d_title).getVisibility());
    }

    @Test
    public void aTypeWithoutNoticesShowsThePlaceholder() {
        // Type 2 has no stored notice, so the empty placeholder shows.
        assertEquals(View.VISIBLE, titels("2").findViewById(R.id.llEmpty).getVisibility());
    }
}
