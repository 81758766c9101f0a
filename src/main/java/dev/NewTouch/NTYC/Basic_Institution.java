/*
 * Startup screen that opens the local database, starts a load from a URL built from the sync
 * manager's values, and waits on a shared flag. When the flag's listener fires it toasts a welcome
 * or connection-error message, chosen by the flag's changed value, and moves to Launch. Tapping
 * the escape text cancels any tasks and moves to Launch at once. Both paths finish this activity.
 */
package dev.NewTouch.NTYC;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.Utils.ObservableFlag;

public class Basic_Institution extends AppCompatActivity {

    CompanySyncManager loader;
    DatabaseManager dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic__institution);

        dbHelper = new DatabaseManager(this);
        dbHelper.open();

        ImageView imageView = ((ImageView) findViewById(R.id.imageView2));
        imageView.setImageResource(R.mipmap.ic_launcher);

        connectionChecker = new ObservableFlag();
        // Called when loading finishes: report the result and go on to the launch screen
        connectionChecker.listener = new ObservableFlag.Listener() {
            @Override
            public void onChanged() {
                String message = connectionChecker.changed ? getString(R.string.welcome_back) : getString(R.string.connError);
                Toast.makeText(Basic_Institution.this, message, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Basic_Institution.this, Launch.class);
                startActivity(intent);
                finish();
            }
        };

        loader = new CompanySyncManager(Basic_Institution.this);
        // The URL is baseUrl, then the string_for_f0 resource, then serialNumber, joined with no
        // separators.
        String urlForLoad = CompanySyncManager.baseUrl + loader.context.getString(R.string.string_for_f0) + CompanySyncManager.serialNumber;
        Log.d("LogTag", urlForLoad);
        // KeyTask is an inner class of the loader, so it is built through that instance and stored
        // on it, where the escape handler can cancel it.
        loader.keyTask = loader.new KeyTask();
        loader.keyTask.execute(urlForLoad);

        ((TextView) findViewById(R.id.tv_esc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = getString(R.string.welcome_back);
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                // Either task may still be null at this point, hence a check before each cancel.
                if (loader.keyTask != null) {
                    loader.keyTask.cancel(true);
                }
                if (loader.companyTask != null) {
                    loader.companyTask.cancel(true);
                }
                Intent intent = new Intent(Basic_Institution.this, Launch.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened in onCreate.
        dbHelper.database.close();
    }

    /**
     * Static, so code holding no reference to this activity can reach the same flag; each onCreate
     * replaces it.
     */
    public static ObservableFlag connectionChecker;
}
