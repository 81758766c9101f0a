package dev.NewTouch.NTYC;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import dev.NewTouch.NTYC.CenterDemo.R;

import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import stubs.WebServiceStub;

/** Shared steps of the tests: the app's database and preferences, its tasks, the stand-in service. */
final class TestSupport {
    private TestSupport() {
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.shPref), Context.MODE_PRIVATE);
    }

    static DatabaseManager db() {
        return new DatabaseManager(app()).open();
    }

    /** The stand-in web service at the port that strings.xml names, on stubs/data. */
    static WebServiceStub startService() throws Exception {
        return WebServiceStub.start(8731, Paths.get("stubs/data"));
    }

    /** Lets every AsyncTask that the app queued, and what each queues in turn, run to its end. */
    static void settle() throws Exception {
        for (int round = 0; round < 8; round++) {
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String startedClass(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The company row as KeyTask and CompanyTask store it: the stand-in's id and key, and the texts. */
    static void storeInstitution(DatabaseManager db, String name, String about, String manual, String link1) {
        ContentValues values = new ContentValues();
        values.put("_id", "1");
        values.put("k_c_NotGenID16", "4711");
        values.put("k_c_key15", "DemoInstKey16chr");
        values.put("k_c_AR_NAME1", name);
        values.put("k_c_AR_NAME_FOR3", "Learning that lasts");
        values.put("k_c_about12", about);
        values.put("k_c_abouttitle17", "About the institute");
        values.put("k_c_studmanual11", manual);
        values.put("k_c_studmantitle18", "Student manual");
        values.put("k_c_link121", link1);
        values.put("k_c_link1title22", "Student portal");
        db.database.insert("company_table", null, values);
    }

    /** A student row as LoginTask stores it. */
    static void storeStudent(DatabaseManager db, String id, String name, String account, String password) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("k_s_AR_NAME1", name);
        values.put("k_s_state6", 1);
        values.put("k_t_acadimic9", account);
        values.put("k_s_pass8", password);
        values.put("k_s_savelogin10", "false");
        db.database.insert("student_table", null, values);
    }

    /** What a sign-in of the stand-in's account 5001 leaves on the phone: the institution and its two students. */
    static void storeSignedInAccount(DatabaseManager db) {
        storeInstitution(db, "Demo Institute", "", "", "");
        storeStudent(db, "101", "Sara Ahmed", "5001", "secret1");
        storeStudent(db, "102", "Omar Ahmed", "5001", "secret1");
    }

    /** A notice type as refreshFields stores it. */
    static void storeType(DatabaseManager db, String id, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("k_f_AR_NAME1", name);
        values.put("k_f_order4", Integer.parseInt(id));
        values.put("k_f_state6", 1);
        db.database.insert("field_table", null, values);
    }

    /** A notice as NotesTask stores it, unseen. */
    static void storeNotice(DatabaseManager db, String id, String student, String type, int order, String detail) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("k_t_at_Notification1", "Notice " + id);
        values.put("k_t_ar_short3", "Short " + id);
        values.put("k_t_detael9", detail);
        values.put("k_t_writer15", "Exams office");
        values.put("k_t_cdate14", "2026-10-0" + order + "T09:15:00");
        values.put("k_t_order7", order);
        values.put("k_t_state10", 1);
        values.put("fk_t_student_id11", student);
        values.put("fk_t_fild_id6", type);
        values.put("k_t_seen13", "0");
        db.database.insert("nots_table", null, values);
    }

    static int count(DatabaseManager db, String table, String where, String... args) {
        android.database.Cursor cursor = db.database.query(table, null, where, args, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
