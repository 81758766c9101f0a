/*
 * Robolectric tests of SettingsMy opened for student 101: first the form's checks, then a password
 * change against the WebServiceStub. submit fills the three fields, taps the button and settles.
 * passwordOf101 reads the stored password, so each outcome is checked on the phone as well as in
 * the UI. The second test ends by signing in through SignInTest's helpers after deleting all
 * students, so the service itself must accept the new password.
 */
package dev.NewTouch.NTYC;

import static dev.NewTouch.NTYC.TestSupport.app;
import static dev.NewTouch.NTYC.TestSupport.db;
import static dev.NewTouch.NTYC.TestSupport.prefs;
import static dev.NewTouch.NTYC.TestSupport.settle;
import static dev.NewTouch.NTYC.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import dev.NewTouch.NTYC.CenterDemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.WebServiceStub;

/** SettingsMy's checks and the password change through the web service (f4). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private static SettingsMy start() {
        return Robolectric.buildActivity(SettingsMy.class, new Intent().putExtra("sid", "101")).setup().get();
    }

    private static EditText field(SettingsMy settings, int id) {
        return settings.findViewById(id);
    }

    /**
     * Fills the old, new and repeat fields in that order, taps change, and waits with settle so
     * any request sent has finished before the caller asserts.
     */
    private static void submit(SettingsMy settings, String old, String new1, String new2) throws Exception {
        field(settings, R.id.edtxt_old_password).setText(old);
        field(settings, R.id.edtxt_new_password1).setText(new1);
        field(settings, R.id.edtxt_new_password2).setText(new2);
        settings.findViewById(R.id.btn_change_pass).performClick();
        settle();
    }

    private static String passwordOf101() {
        android.database.Cursor cursor = db().database.rawQuery("select k_s_pass8 from student_table where _id = '101'", null);
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    @Test
    public void theFirstEmptyFieldOrAMismatchIsMarkedAndNothingIsSent() throws Exception {
        String required = app().getString(R.string.error_field_required);
        SettingsMy settings = start();
        // The account field is filled from the sid extra.
        assertEquals("101", field(settings, R.id.edtxt_acadimicNum).getText().toString());

        // Only the first empty field gets an error, checked in form order: with all three empty,
        // the first new-password field has none.
        submit(settings, "", "", "");
        assertEquals(required, field(settings, R.id.edtxt_old_password).getError());
        assertNull(field(settings, R.id.edtxt_new_password1).getError());
        submit(settings, "old", "", "");
        assertEquals(required, field(settings, R.id.edtxt_new_password1).getError());
        submit(settings, "old", "new", "");
        assertEquals(required, field(settings, R.id.edtxt_new_password2).getError());
        submit(settings, "old", "new", "other");
        assertEquals(app().getString(R.string.passwordsDoesnotMache), field(settings, R.id.edtxt_new_password2).getError());
        // The progress view never appeared and the form stays shown, so no request was started.
        assertEquals(View.GONE, settings.findViewById(R.id.progress_pass).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sv_pass_form).getVisibility());
    }

    @Test
    public void theRightOldPasswordChangesItAtTheServiceAndOnThePhone() throws Exception {
        TestSupport.storeSignedInAccount(db());
        // Remembered sign-in data is stored first so the test can show that a successful change
        // clears it.
        prefs().edit().putString("shp_AcN", "5001").putString("shp_Pass", "secret1").putBoolean("shp_bChBRemember", true).commit();
        WebServiceStub service = TestSupport.startService();
        try {
            SettingsMy wrong = start();
            // A wrong old password keeps the screen open, shows the failure toast and leaves the
            // stored password as it was.
            submit(wrong, "not-it", "fresh2", "fresh2");
            assertFalse(wrong.isFinishing());
            assertEquals("خطأ لم يتم تعديل كلمة المرور", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, wrong.findViewById(R.id.sv_pass_form).getVisibility());
            assertEquals("secret1", passwordOf101());

            SettingsMy settings = start();
            submit(settings, "secret1", "fresh2", "fresh2");
            assertTrue(settings.isFinishing());
            assertEquals("تم تعديل كلمة المرور", ShadowToast.getTextOfLatestToast());
            assertEquals("fresh2", passwordOf101());
            assertEquals("", prefs().getString("shp_AcN", null));
            assertFalse(prefs().getBoolean("shp_bChBRemember", true));

            // a later sign-in that the phone does not know goes over f5, which takes the new password
            db().database.delete("student_table", null, null);
            Intent main = SignInTest.signIn(SignInTest.start(), "5001", "fresh2", false);
            assertEquals(Main.class.getName(), startedClass(main));
            assertEquals("101", main.getStringExtra("stu_id"));
        } finally {
            service.stop();
        }
    }
}
