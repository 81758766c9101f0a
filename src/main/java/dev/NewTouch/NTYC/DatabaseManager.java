/*
 * A local SQLite store for an Android app. DatabaseManager wraps the nested SQLiteOpenHelper
 * subclass, which builds seven tables, and offers queries over students, fields, company settings,
 * notifications and works. open() must run before any other method, because every query goes
 * through the database field it sets. Field rows move from table_temp into field_table:
 * isFieldsChanged compares the two sets of state 0 or 1 rows, refreshFields rebuilds field_table
 * from the temp rows, and clearTempTable empties the temp table. Methods that return a Cursor hand
 * ownership to the caller, who must close it; the String getters close their own cursors.
 */
package dev.NewTouch.NTYC;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one helper and one writable handle; the class has no method that closes either, so their
 * lifetime is left to whoever created the manager.
 */
public final class DatabaseManager {
    private final Context context;
    /**
     * Set only by open(); a new helper is built on every call.
     */
    private DatabaseHelper helper;
    /**
     * Null until open() runs; every query below dereferences it, so calling any of them first
     * throws NullPointerException.
     */
    public SQLiteDatabase database;

    public DatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Selects temp rows whose k_f_state6 is 0 or 1, using the same filter as getFields so that
     * isFieldsChanged compares like with like. There is no ORDER BY, so row order is whatever
     * SQLite returns.
     */
    private Cursor queryTempTable() {
        return this.database.query("table_temp", null, "k_f_state6 = 0 OR k_f_state6 = ? ", new String[]{"1"}, null, null, null, null);
    }

    /**
     * getWritableDatabase is where the helper runs onCreate on a new file or onUpgrade on an older
     * version. Returning this allows new DatabaseManager(ctx).open() in one expression.
     */
    public final DatabaseManager open() {
        this.helper = new DatabaseHelper(this.context);
        this.database = this.helper.getWritableDatabase();
        return this;
    }

    /**
     * Returns k_f_image3 for the given _id, or an empty string when no row matches. refreshFields
     * never writes this column, so rows it inserts hold NULL there.
     */
    public final String getFieldImage(String fieldId) {
        String str = "";
        Cursor cursor = this.database.query("field_table", new String[]{"k_f_image3"}, "_id = ?", new String[]{fieldId}, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(0);
        }
        cursor.close();
        return str;
    }

    /**
     * Both values must match exactly; the first match's _id is returned, or an empty string when
     * none does. String.valueOf turns a null argument into the four-letter text "null", which is
     * then used as the bound value.
     */
    final String getStudentIdByCredentials(String acadimicNo, String password) {
        String str = "";
        Cursor cursor = this.database.query("student_table", null, "k_t_acadimic9 = ? and k_s_pass8 = ?", new String[]{String.valueOf(acadimicNo), String.valueOf(password)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        }
        cursor.close();
        return str;
    }

    /**
     * The flag is stored as the text "true" or "false". An unknown id updates zero rows without
     * any error, and any exception is logged and swallowed, so the caller cannot tell whether the
     * write happened.
     */
    public final void setSaveLogin(String studentId, boolean isSaveLogin) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("k_s_savelogin10", isSaveLogin ? "true" : "false");
            this.database.update("student_table", cv, "_id=?", new String[]{String.valueOf(studentId)});
            return;
        } catch (Exception e) {
            Log.d("LogTag", "any");
        }
    }

    /**
     * Precondition: a row with this _id must exist. The result of moveToFirst is ignored, so with
     * no match the getString call on the cursor throws.
     */
    public final String getStudentName(String studentId) {
        Cursor cursor = this.database.query("student_table", null, "_id = ?", new String[]{String.valueOf(studentId)}, null, null, null, null);
        cursor.moveToFirst();
        String name = cursor.getString(cursor.getColumnIndexOrThrow("k_s_AR_NAME1"));
        cursor.close();
        return name;
    }

    /**
     * True when company_table holds at least one row; getCount does not depend on the moveToFirst
     * call before it.
     */
    final boolean hasCompany() {
        Cursor cursor = this.database.query("company_table", new String[]{"_id"}, null, null, null, null, null, null);
        cursor.moveToFirst();
        boolean has = cursor.getCount() > 0;
        cursor.close();
        return has;
    }

    /**
     * The cursor starts before its first row; the caller must move it and close it.
     */
    final Cursor getNotificationById(String notificationId) {
        return this.database.query("nots_table", null, "_id = ?", new String[]{String.valueOf(notificationId)}, null, null, null);
    }

    /**
     * Rebuilds field_table from scratch. Deleting first means the copied _id values cannot collide
     * with old rows on the primary key. Only temp rows with state 0 or 1 are copied, and
     * k_f_image3 is not part of the copy, so any image stored earlier is lost.
     */
    public final void refreshFields() {
        this.database.delete("field_table", null, null);
        Cursor cursor = queryTempTable();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
            String nameAr = cursor.getString(cursor.getColumnIndexOrThrow("k_f_AR_NAME1"));
            String nameEn = cursor.getString(cursor.getColumnIndexOrThrow("k_f_EN_NAME2"));
            String udate = cursor.getString(cursor.getColumnIndexOrThrow("k_f_udate5"));
            String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("k_f_image_url9"));
            int order = cursor.getInt(cursor.getColumnIndexOrThrow("k_f_order4"));
            int state = cursor.getInt(cursor.getColumnIndexOrThrow("k_f_state6"));
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("k_f_AR_NAME1", nameAr);
            values.put("k_f_EN_NAME2", nameEn);
            values.put("k_f_order4", order);
            values.put("k_f_state6", state);
            values.put("k_f_udate5", udate);
            values.put("k_f_image_url9", imageUrl);

            this.database.insert("field_table", null, values);
            Log.d("DEVLOG", "inserted Field: " + String.valueOf(id));
        }
        cursor.close();
    }

    // Compares the stored fields with the temp table row by row, column by column.
    public final boolean isFieldsChanged() {
        // Column i must mean the same column in both cursors. That holds because field_table
        // declares table_temp's seven columns in the same order and then adds k_f_image3 last, and
        // the loop stops at the temp cursor's column count, so k_f_image3 is never compared.
        Cursor fieldsCursor = getFields();
        Cursor tempCursor = queryTempTable();
        try {
            // Outcomes: no stored state 0/1 fields gives true, even if the temp table is empty
            // too. Stored fields with an empty temp table give false. Different row counts give
            // true. Otherwise the first differing cell gives true, for example a changed
            // k_f_udate5 at i = 4 in row two. Neither query has an ORDER BY, so matching relies on
            // both tables returning rows in the same order; refreshFields inserts them in the temp
            // cursor's order.
            if (fieldsCursor.moveToFirst() && fieldsCursor.getCount() > 0) {
                if (tempCursor.moveToFirst()) {
                    if (fieldsCursor.getCount() != tempCursor.getCount()) {
                        return true;
                    }
                    do {
                        for (int i = 0; i < tempCursor.getColumnCount(); i++) {
                            if (!TextUtils.equals(fieldsCursor.getString(i), tempCursor.getString(i))) {
                                Log.d("LogTag", tempCursor.getString(i) + "<<<<<<>>>>>>>" + fieldsCursor.getString(i));
                                return true;
                            }
                        }
                    } while ((tempCursor.moveToNext()) && (fieldsCursor.moveToNext()));
                    return false;
                }
                return false;
            }
            return true;
        } finally {
            fieldsCursor.close();
            tempCursor.close();
        }
    }

    /**
     * Deletes every temp row. The return value is whatever delete reports.
     */
    public final int clearTempTable() {
        return this.database.delete("table_temp", null, null);
    }


    /**
     * Pattern shared by the company getters: read a single column from every row, keep the first
     * row only, and fall back to an empty string when the table is empty. company_table has no
     * primary key, so if it holds several rows, whichever SQLite returns first wins.
     */
    public final String getStudManual() {
        String str = "";
        Cursor cursor = this.database.query("company_table", new String[]{"k_c_studmanual11"}, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(0);
        }
        cursor.close();
        return str;
    }

    /**
     * The cursor comes back already positioned on its first row. A caller that loops with while
     * (moveToNext()) would therefore skip that row. The caller must close it.
     */
    public final Cursor getWorks() {
        Cursor cursor = this.database.query("table_works", null, null, null, null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Same first-row pattern, over k_c_about12.
     */
    public final String getAbout() {
        String str = "";
        Cursor cursor = this.database.query("company_table", new String[]{"k_c_about12"}, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(0);
        }
        cursor.close();
        return str;
    }

    /**
     * Scans every works row and keeps the latest k_w6 value. The value is returned exactly as
     * stored; only the copy used for comparison is normalised.
     */
    public final String getLatestWorkDate() {
        String latestDate = "";
        Cursor cursor = getWorks();
        if (cursor.getCount() > 0) {
            // Already positioned by getWorks; repeating the move is harmless.
            cursor.moveToFirst();
            latestDate = cursor.getString(cursor.getColumnIndexOrThrow("k_w6"));
            // A fixed locale keeps parsing independent of the device locale. The pattern has
            // minute precision, so two values within the same minute compare equal, and because
            // before() is strict, the one seen first is kept.
            SimpleDateFormat outsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            do {
                try {
                    // Each value has its "T" replaced by a space and is cut to 16 characters, so a
                    // value shaped like yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm. Each k_w6
                    // must be non-null and at least 16 characters long; otherwise the resulting
                    // exception is not a ParseException and escapes. On the first pass the first
                    // row is compared with itself and nothing changes.
                    Date myDate = outsdf.parse(latestDate.replace("T", " ").substring(0, 16));
                    String workDate = cursor.getString(cursor.getColumnIndexOrThrow("k_w6"));
                    if (myDate.before(outsdf.parse(workDate.replace("T", " ").substring(0, 16)))) {
                        latestDate = workDate;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return latestDate;
    }

    /**
     * Same first-row pattern, over k_c_abouttitle17.
     */
    public final String getAboutTitle() {
        String str = "";
        Cursor cursor = this.database.query("company_table", new String[]{"k_c_abouttitle17"}, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(0);
        }
        cursor.close();
        return str;
    }

    /**
     * Same first-row pattern, over k_c_AR_NAME1.
     */
    public final String getCompanyName() {
        String str = "";
        Cursor cursor = this.database.query("company_table", new String[]{"k_c_AR_NAME1"}, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(0);
        }
        cursor.close();
        return str;
    }

    /**
     * Same first-row pattern, over k_c_NotGenID16.
     */
    public final String getNotGenId() {
        String str = "";
        Cursor cursor = this.database.query("company_table", new String[]{"k_c_NotGenID16"}, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(0);
        }
        cursor.close();
        return str;
    }

    /**
     * Same first-row pattern, over k_c_key15.
     */
    public final String getKey() {
        String str = "";
        Cursor cursor = this.database.query("company_table", new String[]{"k_c_key15"}, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(0);
        }
        cursor.close();
        return str;
    }

    /**
     * Same first-row pattern, over k_c_studmantitle18.
     */
    public final String getStudManualTitle() {
        String str = "";
        Cursor cursor = this.database.query("company_table", new String[]{"k_c_studmantitle18"}, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(0);
        }
        cursor.close();
        return str;
    }

    /**
     * Same first-row pattern, over k_c_link121.
     */
    public final String getLink1() {
        String str = "";
        Cursor cursor = this.database.query("company_table", new String[]{"k_c_link121"}, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(0);
        }
        cursor.close();
        return str;
    }

    /**
     * Same first-row pattern, over k_c_link1title22. The link2 columns have no getter here.
     */
    public final String getLink1Title() {
        String str = "";
        Cursor cursor = this.database.query("company_table", new String[]{"k_c_link1title22"}, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            str = cursor.getString(0);
        }
        cursor.close();
        return str;
    }

    /**
     * Uses the same state 0/1 filter as the temp query, which isFieldsChanged depends on. There is
     * no ORDER BY, even though a k_f_order4 column exists. The caller owns the cursor, which
     * starts before its first row.
     */
    public final Cursor getFields() {
        return database.query("field_table", null, "k_f_state6 = 0 OR k_f_state6 = ? ", new String[]{"1"}, null, null, null, null);
    }

    /**
     * The same state 0 or 1 rule, written with both values inline. The caller owns and closes the
     * cursor.
     */
    public final Cursor getStudents() {
        return database.query("student_table", null, "k_s_state6 = 0 OR k_s_state6 = 1 ", null, null, null, null, null);
    }


    /**
     * The schema is written out twice, in onCreate and again in onUpgrade. Editing only one copy
     * makes fresh installs and upgraded installs end up with different tables.
     */
    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Database file name and schema version 3. An existing file with a lower version
            // triggers onUpgrade on the first getWritableDatabase call.
            super(context, "alyemenia", null, 3);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE if not exists " + "student_table" + " (" + "_id" + " text  PRIMARY KEY ," +
                "k_s_AR_NAME1" + " text," +
                "k_s_EN_NAME2" + " text," +
                "k_s_order4" + " integer," +
                "k_s_udate5" + " text," +
                "k_s_image_url7" + " text," +
                "k_s_pass8" + " text, " +
                "k_s_state6" + " integer," +
                "k_t_acadimic9" + " text," +
                "k_s_savelogin10" + " text," +
                "k_s_image3" + " text);");
            // The first seven columns must stay in table_temp's order for the index-based
            // comparison in isFieldsChanged. k_f_image3 has to remain last.
            db.execSQL("CREATE TABLE if not exists " + "field_table" + " (" + "_id" + "  text PRIMARY KEY ," +
                "k_f_AR_NAME1" + " text," +
                "k_f_EN_NAME2" + " text," +
                "k_f_order4" + " integer," +
                "k_f_udate5" + " text," +
                "k_f_state6" + " integer," +
                "k_f_image_url9" + " text," +
                "k_f_image3" + " text);");
            // No primary key is declared, and the getters read only the first row returned. The
            // BLOB columns have no reader in this class.
            db.execSQL("CREATE TABLE if not exists " + "company_table" + " (" + "_id" + " text ," +
                "k_c_AR_NAME1" + " text," +
                "k_c_EN_NAME2" + " text," +
                "k_c_AR_NAME_FOR3" + " text," +
                "k_c_EN_NAME_FOR4" + " text," +
                "k_c_order6" + " integer," +
                "k_c_udate7" + " text," +
                "k_c_phone9" + " text," +
                "k_c_email10" + " text, " +
                "k_c_studmanual11" + " text, " +
                "k_c_NotGenID16" + " text, " +
                "k_c_about12" + " text, " +
                "k_c_imageurl13" + " text, " +
                "k_c_key15" + " text, " +
                "k_c_slider114" + " BLOB," +
                "k_c_slider215" + " BLOB," +
                "k_c_slider316" + " BLOB," +
                "k_c_abouttitle17" + " text, " +
                "k_c_aboutimg19" + " BLOB, " +
                "k_c_studmantitle18" + " text, " +
                "k_c_studmanuimg20" + " BLOB, " +
                "k_c_link121" + " text, " +
                "k_c_link1title22" + " text, " +
                "k_c_link1img23" + " BLOB, " +
                "k_c_link224" + " text, " +
                "k_c_link2title25" + " text, " +
                "k_c_link2img26" + " BLOB, " +
                "k_c_state8" + " integer," +
                "k_c_image5" + " text);");

            db.execSQL("CREATE TABLE if not exists " + "nots_table" + " (" + "_id" + " text  ," +
                "k_t_at_Notification1" + " text," +
                "k_t_EN_NAME2" + " text," +
                "k_t_ar_short3" + " text," +
                "k_t_en_short4" + " text," +
                "k_t_image5" + " text," +
                "k_t_image12" + " text," +
                "k_t_order7" + " integer," +
                "k_t_udate8" + " text," +
                "k_t_cdate14" + " text," +
                "k_t_writer15" + " text," +
                "k_t_state10" + " integer," +
                "fk_t_student_id11" + " text," +
                "k_t_detael9" + " text," +
                "k_t_seen13" + " text," +
                "fk_t_fild_id6" + " text);");
            db.execSQL("CREATE TABLE if not exists " + "table_app" + " (" + "_id" + " text," +
                "k_app_AR_NAME1" + " text," +
                "k_app_EN_NAME2" + " text," +
                "k_app_ar_about3" + " text," +
                "k_app_en_about4" + " text);");
            // Column order must stay identical to the first seven columns of field_table.
            db.execSQL("CREATE TABLE if not exists " + "table_temp" + " (" + "_id" + "  text PRIMARY KEY ," +
                "k_f_AR_NAME1" + " text," +
                "k_f_EN_NAME2" + " text," +
                "k_f_order4" + " integer," +
                "k_f_udate5" + " text," +
                "k_f_state6" + " integer," +
                "k_f_image_url9" + " text);");
            // getLatestWorkDate reads k_w6 as date-time text.
            db.execSQL("CREATE TABLE if not exists " + "table_works" + " (" + "_id" + " text," +
                "k_w1" + " text," +
                "k_w2" + " text," +
                "k_w3" + " BLOB," +
                "k_w5" + " text," +
                "k_w6" + " text," +
                "k_w7" + " integer," +
                "k_w8" + " integer," +
                "k_w4" + " text);");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (newVersion == 3) {
                db.execSQL("Drop Table " + "company_table");
            }
            // These five tables are dropped regardless of either version number.
            db.execSQL("Drop Table " + "table_app");
            db.execSQL("Drop Table " + "field_table");
            db.execSQL("Drop Table " + "nots_table");
            db.execSQL("Drop Table " + "student_table");
            db.execSQL("Drop Table " + "table_temp");
            // Repeats the onCreate statements. company_table's create is a no-op when it was not
            // dropped above.
            db.execSQL("CREATE TABLE if not exists " + "student_table" + " (" + "_id" + " text  PRIMARY KEY ," +
                "k_s_AR_NAME1" + " text," +
                "k_s_EN_NAME2" + " text," +
                "k_s_order4" + " integer," +
                "k_s_udate5" + " text," +
                "k_s_image_url7" + " text," +
                "k_s_pass8" + " text, " +
                "k_s_state6" + " integer," +
                "k_t_acadimic9" + " text," +
                "k_s_savelogin10" + " text," +
                "k_s_image3" + " text);");
            db.execSQL("CREATE TABLE if not exists " + "field_table" + " (" + "_id" + "  text PRIMARY KEY ," +
                "k_f_AR_NAME1" + " text," +
                "k_f_EN_NAME2" + " text," +
                "k_f_order4" + " integer," +
                "k_f_udate5" + " text," +
                "k_f_state6" + " integer," +
                "k_f_image_url9" + " text," +
                "k_f_image3" + " text);");
            db.execSQL("CREATE TABLE if not exists " + "company_table" + " (" + "_id" + " text ," +
                "k_c_AR_NAME1" + " text," +
                "k_c_EN_NAME2" + " text," +
                "k_c_AR_NAME_FOR3" + " text," +
                "k_c_EN_NAME_FOR4" + " text," +
                "k_c_order6" + " integer," +
                "k_c_udate7" + " text," +
                "k_c_phone9" + " text," +
                "k_c_email10" + " text, " +
                "k_c_studmanual11" + " text, " +
                "k_c_NotGenID16" + " text, " +
                "k_c_about12" + " text, " +
                "k_c_imageurl13" + " text, " +
                "k_c_key15" + " text, " +
                "k_c_slider114" + " BLOB," +
                "k_c_slider215" + " BLOB," +
                "k_c_slider316" + " BLOB," +
                "k_c_abouttitle17" + " text, " +
                "k_c_aboutimg19" + " BLOB, " +
                "k_c_studmantitle18" + " text, " +
                "k_c_studmanuimg20" + " BLOB, " +
                "k_c_link121" + " text, " +
                "k_c_link1title22" + " text, " +
                "k_c_link1img23" + " BLOB, " +
                "k_c_link224" + " text, " +
                "k_c_link2title25" + " text, " +
                "k_c_link2img26" + " BLOB, " +
                "k_c_state8" + " integer," +
                "k_c_image5" + " text);");

            db.execSQL("CREATE TABLE if not exists " + "nots_table" + " (" + "_id" + " text  ," +
                "k_t_at_Notification1" + " text," +
                "k_t_EN_NAME2" + " text," +
                "k_t_ar_short3" + " text," +
                "k_t_en_short4" + " text," +
                "k_t_image5" + " text," +
                "k_t_image12" + " text," +
                "k_t_order7" + " integer," +
                "k_t_udate8" + " text," +
                "k_t_cdate14" + " text," +
                "k_t_writer15" + " text," +
                "k_t_state10" + " integer," +
                "fk_t_student_id11" + " text," +
                "k_t_detael9" + " text," +
                "k_t_seen13" + " text," +
                "fk_t_fild_id6" + " text);");
            db.execSQL("CREATE TABLE if not exists " + "table_app" + " (" + "_id" + " text," +
                "k_app_AR_NAME1" + " text," +
                "k_app_EN_NAME2" + " text," +
                "k_app_ar_about3" + " text," +
                "k_app_en_about4" + " text);");
            db.execSQL("CREATE TABLE if not exists " + "table_temp" + " (" + "_id" + "  text PRIMARY KEY ," +
                "k_f_AR_NAME1" + " text," +
                "k_f_EN_NAME2" + " text," +
                "k_f_order4" + " integer," +
                "k_f_udate5" + " text," +
                "k_f_state6" + " integer," +
                "k_f_image_url9" + " text);");
            // Always a no-op when table_works already exists, because nothing above drops it.
            db.execSQL("CREATE TABLE if not exists " + "table_works" + " (" + "_id" + " text," +
                "k_w1" + " text," +
                "k_w2" + " text," +
                "k_w3" + " BLOB," +
                "k_w5" + " text," +
                "k_w6" + " text," +
                "k_w7" + " integer," +
                "k_w8" + " integer," +
                "k_w4" + " text);");
        }
    }
}
