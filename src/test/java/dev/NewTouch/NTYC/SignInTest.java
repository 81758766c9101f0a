/*
 * Robolectric tests of LoginActivity: the empty-field checks, sign-in against a student stored on
 * the phone, and sign-in through the WebServiceStub for an account the phone does not hold. signIn
 * fills the form, taps the button, settles and returns the started intent, and start builds a
 * fresh screen; ChangePasswordTest reuses both. The remember-me checks read the shared preferences
 * that the next start uses to prefill the form.
 */
package dev.NewTouch.NTYC;

import static dev.NewTouch.NTYC.TestSupport.app;
import static dev.NewTouch.NTYC.TestSupport.count;
import static dev.NewTouch.NTYC.TestSupport.db;
import static dev.NewTouch.NTYC.TestSupport.prefs;
import static dev.NewTouch.NTYC.TestSupport.settle;
import static dev.NewTouch.NTYC.TestSupport.startedClass;
import static dev.NewTouch.NTYC.TestSupport.storeInstitution;
import static dev.NewTouch.NTYC.TestSupport.storeStudent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import dev.NewTouch.NTYC.CenterDemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.WebServiceStub;

/** Signing in, on the phone's own students or through the web service (f5). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Fills the form and taps sign in; returns the activity that it opened, or null. */
    static Intent signIn(LoginActivity login, String account, String password, boolean remember) throws Exception {
        ((EditText) login.findViewById(R.id.acadimicNo)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.chbRememberMe)).setChecked(remember);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // settle lets a background sign-in finish before the started activity is read.
        settle();
        return shadowOf(login).getNextStartedActivity();
    }

    static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingStarts() throws Exception {
        LoginActivity login = start();
        // Both empty fields are marked at once and no activity starts.
        assertNull(signIn(login, "", "", false));
        assertEquals(app().getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.acadimicNo)).getError());
        assertEquals(app().getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.password)).getError());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void knownCredentialsOpenMainAndRememberMeKeepsOrClearsThem() throws Exception {
        storeStudent(db(), "101", "Sara", "5001", "secret1");

        Intent main = signIn(start(), "5001", "secret1", true);
        assertEquals(Main.class.getName(), startedClass(main));
        assertEquals("101", main.getStringExtra("stu_id"));
        assertEquals("login", main.getStringExtra("resource"));
        // After a successful sign-in the account number is stored and always-logged-in is set.
        assertEquals("5001", prefs().getString("shp_AcN", ""));
        assertTrue(prefs().getBoolean("shp_all_time_login", false));
        // remember me keeps the account number, never the password in clear text
        assertEquals("", prefs().getString("shp_Pass", null));

        LoginActivity again = start();
        // A new screen prefills the account and ticks remember me from the stored preferences.
        assertEquals("5001", ((EditText) again.findViewById(R.id.acadimicNo)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.chbRememberMe)).isChecked());
        // Signing in without remember me clears the remembered flag.
        signIn(again, "5001", "secret1", false);
        assertEquals("", prefs().getString("shp_Pass", null));
        assertFalse(prefs().getBoolean("shp_bChBRemember", true));
    }

    @Test
    public void anAccountThePhoneDoesNotHoldIsCheckedByTheWebService() throws Exception {
        storeInstitution(db(), "Demo Institute", "", "", "");
        WebServiceStub service = TestSupport.startService();
        try {
            LoginActivity wrong = start();
            // A password the service rejects starts nothing, keeps the form shown and stores no
            // student.
            assertNull(signIn(wrong, "5001", "wrong", false));
            assertEquals(View.VISIBLE, wrong.findViewById(R.id.login_form).getVisibility());
            assertEquals(0, count(db(), "student_table", null));

            Intent main = signIn(start(), "5001", "secret1", true);
            assertEquals(Main.class.getName(), startedClass(main));
            assertEquals("101", main.getStringExtra("stu_id"));
            // The signed-in student is saved with its save-login column set to the text 'true'.
            assertEquals(1, count(db(), "student_table", "_id = '101' and k_s_savelogin10 = 'true'"));
            // Two rows hold this account number and password, so the service's answer stored more
            // than one student.
            assertEquals(2, count(db(), "student_table", "k_t_acadimic9 = '5001' and k_s_pass8 = 'secret1'"));
        } finally {
            service.stop();
        }
    }
}
