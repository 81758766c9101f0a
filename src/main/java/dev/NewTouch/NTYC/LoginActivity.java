/*
 * Shows the student sign-in form, tinted with colors kept in shared preferences, and restores the
 * remembered account when the remember-me box was last checked. On submit it rewrites the
 * remember-me preferences, requires both fields, then looks the credentials up in the local
 * DatabaseManager. A local match opens Main with the account number, student id and a "login"
 * marker. Otherwise the encrypted request goes to a CompanySyncManager LoginTask, and the static
 * pendingCallback flag, created just before, carries a listener that repeats the lookup and opens
 * Main when the flag reports a change, or only hides the spinner.
 */
package dev.NewTouch.NTYC;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.Utils.ObservableFlag;

public class LoginActivity extends AppCompatActivity {
    private View progressView;
    private View formView;

    DatabaseManager studentDb;
    String accountNumber;
    String password;
    String studentId;
    String welcomeText;

    /**
     * Static so it can be reached without a reference to this activity; each submission that
     * passes validation replaces it, so only the latest attempt's listener is kept.
     */
    public static ObservableFlag pendingCallback;


    /**
     * Swaps the form and the spinner; visibility is set at once and again when each fade ends, so
     * the final state holds after alpha reaches 0 or 1.
     */
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        formView.setVisibility(show ? View.GONE : View.VISIBLE);
        formView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {@Override public void onAnimationEnd(Animator a) {formView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {@Override public void onAnimationEnd(Animator a) {progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    SharedPreferences prefs;
    View focusView = null;
    private EditText accountField,passwordField;
    CheckBox rememberCheck;
    Button signInButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("الدخول الى بوابة الطالب");
        studentDb = new DatabaseManager(this);
        studentDb.open();
        prefs = getSharedPreferences(getString(R.string.shPref),MODE_PRIVATE);
        // Defaults are false and empty strings, so on a first launch the fields stay blank.
        boolean bRemember = prefs.getBoolean("shp_bChBRemember", false);
        String AcN = prefs.getString("shp_AcN", "");
        String Pass = prefs.getString("shp_Pass", "");

        accountField = (EditText)findViewById(R.id.acadimicNo);
        passwordField=(EditText)findViewById(R.id.password);
        rememberCheck=(CheckBox)findViewById(R.id.chbRememberMe);
        signInButton = (Button) findViewById(R.id.email_sign_in_button);
        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        LinearLayout llLogIn = (LinearLayout)findViewById(R.id.llLogIn);
        LinearLayout llLoginTitle = (LinearLayout)findViewById(R.id.llLoginTitle);
        TextView tvLoginTitle = (TextView)findViewById(R.id.tvLoginTitle);
        // Reads the same preferences file again; when no theme is stored the colors fall back to
        // cyan, white and black.
        SharedPreferences prefs= getSharedPreferences(getString(R.string.shPref),MODE_PRIVATE);
        int color_basic = prefs.getInt("shP_Color_Basic", Color.CYAN);
        int color_bg = prefs.getInt("shP_Color_BG", Color.WHITE);
        int color_dark = prefs.getInt("shP_Color_Dark", Color.BLACK);


        signInButton.setBackgroundColor(color_basic);
        signInButton.setTextColor(color_bg);
        llLogIn.setBackgroundColor(color_bg);
        llLoginTitle.setBackgroundColor(color_basic);
        tvLoginTitle.setTextColor(color_bg);

        accountField.setTextColor(color_dark);
        passwordField.setTextColor(color_dark);
        rememberCheck.setTextColor(color_dark);


        // setStatusBarColor exists only from Lollipop, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  // تلوين شريط الحالة فقط
        {
            Window window = this.getWindow();
            window.setStatusBarColor(color_basic);
        }

        if (bRemember) {
            accountField.setText(AcN);
            passwordField.setText(Pass);
            rememberCheck.setChecked(true);
        }


        signInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The preferences are written before validation, so even a rejected empty submit
                // updates them; with the box checked only the account number is kept, and the
                // stored password is always empty, so a later restore leaves the password field
                // blank.
                if (rememberCheck.isChecked()) {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("shp_AcN", accountField.getText().toString());
                    ed.putString("shp_Pass", "");
                    ed.putBoolean("shp_bChBRemember", true);
                    ed.putBoolean("shp_all_time_login", true);
                    ed.apply();
                } else {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("shp_AcN", "");
                    ed.putString("shp_Pass", "");
                    ed.putBoolean("shp_bChBRemember", false);
                    ed.putBoolean("shp_all_time_login", false);
                    ed.apply();
                }


                accountField.setError(null);
                passwordField.setError(null);

                accountNumber = accountField.getText().toString();
                password = passwordField.getText().toString();


                boolean cancel = false;

                // Password is checked before account, so when both are empty focusView ends on the
                // account field.
                if (TextUtils.isEmpty(password)) {
                    passwordField.setError(getString(R.string.error_field_required));
                    focusView = passwordField;
                    cancel = true;
                }

                if (TextUtils.isEmpty(accountNumber)) {
                    accountField.setError(getString(R.string.error_field_required));
                    focusView = accountField;
                    cancel = true;
                }

                if (cancel) {
                    focusView.requestFocus();
                } else
                {
                    showProgress(true);
                    // The flag is created before any lookup so its listener exists whether or not
                    // the local check succeeds.
                    pendingCallback = new ObservableFlag();
                    pendingCallback.listener = new ObservableFlag.Listener() {
                        @Override public void onChanged() {
                            if (pendingCallback.changed)
                            {
                                Intent i = new Intent(LoginActivity.this, Main.class);
                                i.putExtra("acnum",  accountNumber);
                                studentId = studentDb.getStudentIdByCredentials(accountNumber, password);
                                i.putExtra("stu_id",  studentId);
                                i.putExtra("resource", "login");

                                studentDb.setSaveLogin(studentId, rememberCheck.isChecked());
                                startActivity(i);
                                showProgress(false);
                            }
                            else
                            {
                                showProgress(false);
                            }
                        }
                    };


                    studentId = studentDb.getStudentIdByCredentials(accountNumber, password);
                    // An empty id is treated as no local match.
                    if (studentId.length() > 0)
                    {
                        welcomeText = " أهلا بك "+studentDb.getStudentName(studentId);
                        Intent i = new Intent(LoginActivity.this, Main.class);
                        i.putExtra("acnum",  accountNumber);
                        i.putExtra("stu_id",  studentId);
                        i.putExtra("resource", "login");

                        // Stores the remember-me choice against this student in the database
                        // before leaving.
                        studentDb.setSaveLogin(studentId, rememberCheck.isChecked());
                        startActivity(i);
                        showProgress(false);
                    }
                    else
                    {
                        // not stored locally: ask the web service
                        CompanySyncManager syncManager = new CompanySyncManager(LoginActivity.this);
                        // The request URL is baseUrl, a slash, then the encrypted payload: the
                        // NotGenId, "f5", the account number and the password joined by the
                        // delimiter, encrypted with the helper's key and ivKey.
                        String dataStr = CompanySyncManager.baseUrl + "/" + CompanySyncManager.encryptPayload(
                                syncManager.dbHelper.getNotGenId(),
                                syncManager.dbHelper.getNotGenId() + CompanySyncManager.delimiter + "f5" + CompanySyncManager.delimiter + accountNumber + CompanySyncManager.delimiter + password,
                                syncManager.dbHelper.getKey(),
                                syncManager.ivKey);
                        // The request goes to a LoginTask bound to syncManager; in this file the
                        // spinner is hidden afterwards only by pendingCallback's listener.
                        syncManager.new LoginTask().execute(dataStr);
                    }

                }

            }
        });
    }
}
