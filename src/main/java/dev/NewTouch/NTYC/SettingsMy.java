/*
 * Screen for changing a student's password: it validates the form, then sends an encrypted request
 * through CompanySyncManager and waits for the result through a static ObservableFlag. The
 * academic number is prefilled from the "sid" intent extra, and colors come from shared
 * preferences. When the flag's listener fires, the form reappears and a toast reports success or
 * failure; on success the screen also closes. The database connection opened in onCreate is closed
 * in onDestroy.
 */
package dev.NewTouch.NTYC;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.Utils.ObservableFlag;

public class SettingsMy extends AppCompatActivity {
    private EditText academicNumField;
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;

    private Button changeButton;

    private View formView;
    private View progressView;
    /**
     * Static so the sync code can reach the flag for the request in flight; each button press that
     * passes validation replaces it with a new instance and listener.
     */
    public static  ObservableFlag passwordTask;
    DatabaseManager dbHelper;
    String studentId;
    /**
     * Toggles between the progress indicator and the password form.
     */
    private void showProgress(final boolean show) {
        // Both views are set to their final visibility at once and then faded; the end listeners
        // set visibility again so it holds after the alpha animation finishes.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        formView.setVisibility(show ? View.GONE : View.VISIBLE);
        formView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                formView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_my);
        academicNumField=(EditText) findViewById(R.id.edtxt_acadimicNum);
        oldPasswordField=(EditText) findViewById(R.id.edtxt_old_password);
        newPasswordField=(EditText) findViewById(R.id.edtxt_new_password1);
        confirmPasswordField=(EditText) findViewById(R.id.edtxt_new_password2);
        changeButton=(Button) findViewById(R.id.btn_change_pass);
        formView = findViewById(R.id.sv_pass_form);
        progressView = findViewById(R.id.progress_pass);

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shPref),Context.MODE_PRIVATE);
        // Defaults apply when no colors have been saved: rgb(90, 100, 150) for the button and
        // status bar, and rgb(230, 230, 230) for the background.
        int color_basic = sharedPreferences.getInt("shP_Color_Basic", Color.rgb(90, 100, 150));
        int color_bg = sharedPreferences.getInt("shP_Color_BG", Color.rgb(230, 230, 230));
        changeButton.setBackgroundColor(color_basic);
        LinearLayout llSettingsMy=(LinearLayout)findViewById(R.id.llSettingsMy);
        llSettingsMy.setBackgroundColor(color_bg);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(color_basic);
        }

        Intent intent=getIntent();
        studentId=intent.getStringExtra("sid");
        // The academic number field only displays the id; the request below uses studentId from
        // the intent, not the field's text.
        academicNumField.setText(studentId);
        dbHelper = new DatabaseManager(this);
        dbHelper.open();
        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Errors from a previous attempt are cleared so only the current problem is shown.
                academicNumField.setError(null);
                oldPasswordField.setError(null);
                newPasswordField.setError(null);
                confirmPasswordField.setError(null);
                String oldPassword = oldPasswordField.getText().toString();
                String newPassword1 = newPasswordField.getText().toString();
                String newPassword2 = confirmPasswordField.getText().toString();

                boolean cancel = false;
                View focusView = null;
                // Checks run in order and stop at the first failure, so at most one field shows an
                // error, e.g. an empty old password together with mismatched new passwords reports
                // only the old password.
                if (TextUtils.isEmpty(oldPassword)) {
                    oldPasswordField.setError(getString(R.string.error_field_required));
                    focusView = oldPasswordField;
                    cancel = true;
                }else if (TextUtils.isEmpty(newPassword1)) {
                    newPasswordField.setError(getString(R.string.error_field_required));
                    focusView = newPasswordField;
                    cancel = true;
                }else if (TextUtils.isEmpty(newPassword2)) {
                    confirmPasswordField.setError(getString(R.string.error_field_required));
                    focusView = confirmPasswordField;
                    cancel = true;
                }else if (!newPassword1.equals(newPassword2)) {
                    confirmPasswordField.setError(getString(R.string.passwordsDoesnotMache));
                    focusView = confirmPasswordField;
                    cancel = true;
                }
                if (cancel) {
                    // focusView is non-null whenever cancel is true, since every branch that sets
                    // cancel also sets it.
                    focusView.requestFocus();
                } else {

                    // The form stays hidden until the listener below runs showProgress(false).
                    showProgress(true);

                    passwordTask = new ObservableFlag();
                    passwordTask.listener = new ObservableFlag.Listener() {
                        @Override public void onChanged() {
                            // changed tells whether the update succeeded: true shows a success
                            // toast and closes the screen, while false shows an error toast and
                            // leaves the form for another try.
                            if (passwordTask.changed) {
                                Toast toast = Toast.makeText(SettingsMy.this, "تم تعديل كلمة المرور" , Toast.LENGTH_SHORT);
                                toast.show();
                                finish();
                            }else{
                                Toast toast = Toast.makeText(SettingsMy.this, "خطأ لم يتم تعديل كلمة المرور" , Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            showProgress(false);
                        }
                    };

                    // A new manager is built per request; its dbHelper supplies the generated id
                    // and the key used for encryption.
                    CompanySyncManager companySyncManager = new CompanySyncManager(SettingsMy.this);
                    // Request payload: fields joined by the sync manager's separator, then encoded into the URL
                    String request = companySyncManager.dbHelper.getNotGenId() + CompanySyncManager.delimiter + "f4"
                            + CompanySyncManager.delimiter + studentId + CompanySyncManager.delimiter + oldPassword
                            + CompanySyncManager.delimiter + newPassword1 + CompanySyncManager.delimiter + "N";
                    // The URL is baseUrl, a slash, then the encoded request. The company id and
                    // both keys are inputs to encryptPayload, not plain path segments.
                    String url = CompanySyncManager.baseUrl + "/" + CompanySyncManager.encryptPayload(
                            companySyncManager.dbHelper.getNotGenId(), request,
                            companySyncManager.dbHelper.getKey(), companySyncManager.ivKey);
                    // Both passwords are stored on the manager before the task starts, alongside
                    // the url and studentId passed to execute.
                    companySyncManager.password = newPassword1;
                    companySyncManager.oldPassword = oldPassword;
                    companySyncManager.new SettingsUpdateTask().execute(url, studentId);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate.
        dbHelper.database.close();
    }
}
