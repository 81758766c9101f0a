/*
 * Shows the works from DatabaseManager.getWorks in a list and opens a row's link on tap. The
 * cursor and the database connection live as long as the activity, and both are closed in
 * onDestroy.
 */
package dev.NewTouch.NTYC;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.Utils.WorkItemAdapter;

public class Works extends AppCompatActivity {
    DatabaseManager dbHelper;
    Cursor workCursor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);

        dbHelper = new DatabaseManager(this);
        dbHelper.open();
        workCursor = dbHelper.getWorks();
        workCursor.moveToFirst();
        WorkItemAdapter adapter=new WorkItemAdapter(this,workCursor);
        ListView lvWorks=(ListView)findViewById(R.id.lv_works);
        lvWorks.setAdapter(adapter);
        lvWorks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                Cursor termCursor  = (Cursor)parent.getItemAtPosition(position);
                // k_w4 holds the link; values of 3 characters or fewer are ignored, e.g. "abc"
                // opens nothing.
                String link = termCursor.getString(termCursor.getColumnIndexOrThrow("k_w4"));
                if (link.length()>3) {
                    if (!link.startsWith("http")) {
                        link="http://"+link;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    // ACTION_VIEW hands the URI to any app that handles it; with none installed,
                    // startActivity throws ActivityNotFoundException.
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        workCursor.close();
        dbHelper.database.close();
    }
}
