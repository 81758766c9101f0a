package dev.NewTouch.NTYC;

import static dev.NewTouch.NTYC.TestSupport.count;
import static dev.NewTouch.NTYC.TestSupport.db;
import static dev.NewTouch.NTYC.TestSupport.settle;
import static dev.NewTouch.NTYC.TestSupport.startedClass;
import static dev.NewTouch.NTYC.TestSupport.storeNotice;
import static dev.NewTouch.NTYC.TestSupport.storeStudent;
import static dev.NewTouch.NTYC.TestSupport.storeType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.fragments.JanersFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.WebServiceStub;

/** A page per student with the grid of notice types and their unread counts; pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class StudentPagesTest {

    /** The first student's page, as the pager shows it. */
    private static View firstPage(Main main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof JanersFragment.SectionFragment && page.getArguments().getInt("section_number") == 1) {
                return page.getView();
            }
        }
        throw new AssertionError("no first page");
    }

    /** The badge of each type in the grid, in the grid's order. */
    private static List<String> badges(GridView grid) {
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            badges.add(((TextView) cell.findViewById(R.id.tvItemJanerTitle)).getText() + "="
                    + ((TextView) cell.findViewById(R.id.tv_num_new)).getText());
        }
        return badges;
    }

    @Test
    public void eachStudentHasAPageWhoseGridCountsUnreadNoticesAndOpensTitels() {
        DatabaseManager db = db();
        storeStudent(db, "101", "Sara", "5001", "secret1");
        storeStudent(db, "102", "Omar", "5001", "secret1");
        storeType(db, "1", "Exams");
        storeType(db, "2", "Fees");
        storeNotice(db, "9001", "101", "1", 1, null);
        storeNotice(db, "9002", "101", "1", 2, null);
        storeNotice(db, "9003", "102", "2", 1, null);

        Main main = MainTest.start();
        assertEquals(2, main.accountsFragment.pager.getAdapter().getCount());
        View page = firstPage(main);
        assertEquals("Sara", ((TextView) page.findViewById(R.id.tv_UserName)).getText().toString());
        GridView grid = page.findViewById(R.id.gv_janers);
        assertEquals(List.of("Exams=2", "Fees="), badges(grid));

        shadowOf(grid).performItemClick(1);
        Intent titels = shadowOf(main).getNextStartedActivity();
        assertEquals(Titels.class.getName(), startedClass(titels));
        assertEquals("2", titels.getStringExtra("fid"));
        assertEquals("Fees", titels.getStringExtra("fname"));
        assertEquals("101", titels.getStringExtra("sid"));
    }

    @Test
    public void pullToRefreshFetchesTypesNoticesAndImagesOnceEach() throws Exception {
        DatabaseManager db = db();
        TestSupport.storeSignedInAccount(db);
        db.database.execSQL("update student_table set k_s_image_url7 = '~/img/student.png' where _id = '101'");
        WebServiceStub service = TestSupport.startService();
        try {
            Main main = MainTest.start();
            View page = firstPage(main);
            SwipeRefreshLayout refresh = page.findViewById(R.id.swipeContainer);
            SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
            for (int pull = 0; pull < 2; pull++) {
                refresh.setRefreshing(true);
                listener.onRefresh();
                settle();

                assertFalse(refresh.isRefreshing());
                assertEquals(List.of("Exams=2", "Fees=1", "Events="), badges(page.findViewById(R.id.gv_janers)));
                assertEquals(4, count(db, "nots_table", null));
                assertEquals(1, count(db, "nots_table", "fk_t_student_id11 = '102'"));
            }
            assertEquals(2, count(db, "field_table", "k_f_image3 is not null"));
            assertEquals(1, count(db, "nots_table", "k_t_image5 is not null"));
            assertEquals(1, count(db, "student_table", "k_s_image3 is not null"));
        } finally {
            service.stop();
        }
    }
}
