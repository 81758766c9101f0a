/*
 * Lists one student's notifications in one field, highest k_t_order7 first, and opens a
 * notification's detail screen on tap. The field id, field name and student id arrive as intent
 * extras, and the name becomes the title. The list is requeried in every onResume, so changes made
 * on the detail screen show when the user comes back. The previous adapter's cursor is closed
 * before the new adapter is set.
 */
package dev.NewTouch.NTYC;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import dev.NewTouch.NTYC.CenterDemo.R;

public class Titels extends AppCompatActivity {
    private DatabaseManager dbHelper;
    String folderId;
    String folderName;
    String studentId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.titels);
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shPref), Context.MODE_PRIVATE);
        int color_bg = sharedPreferences.getInt("shP_Color_BG", Color.WHITE);
        int color_basic = sharedPreferences.getInt("shP_Color_Basic", Color.CYAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(color_basic);
        }
        LinearLayout llTitles= (LinearLayout)findViewById(R.id.llTitles);
        llTitles.setBackgroundColor(color_bg);
        Intent intent=getIntent();
        folderId=intent.getStringExtra("fid");
        folderName=intent.getStringExtra("fname");
        studentId=intent.getStringExtra("sid");
        setTitle(folderName);
        dbHelper = new DatabaseManager(this);
        dbHelper.open();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.database.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only states 0, 1 and 2 are listed, matching the filter the field badge uses.
        Cursor cursor = dbHelper.database.query("nots_table", null,
                "fk_t_fild_id6 = ? and fk_t_student_id11 = ? and  (k_t_state10='0' or k_t_state10='1' or k_t_state10='2' ) ",
                new String[] {String.valueOf(folderId), String.valueOf(studentId)}, null, null,
                "k_t_order7 DESC");
        cursor.moveToFirst();
        LinearLayout linLayout=(LinearLayout)findViewById(R.id.llEmpty);
        // With no rows the empty-state layout is shown; the list is still bound to the empty
        // cursor.
        if (cursor.getCount()<=0){
            linLayout.setVisibility(View.VISIBLE);
        }
        NotificationAdapter adapter = new NotificationAdapter(getBaseContext(), cursor);
        ListView lvTitles=(ListView)findViewById(R.id.lv_Titles);
        // Closes the cursor from the previous onResume before replacing the adapter, so each
        // resume leaves just one open cursor.
        if (lvTitles.getAdapter() != null) ((NotificationAdapter) lvTitles.getAdapter()).getCursor().close();
        lvTitles.setAdapter(adapter);
        lvTitles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {

                // The item is the adapter's cursor moved to the clicked row, so _id is read from
                // that row.
                Cursor notesCursor  = (Cursor)parent.getItemAtPosition(position);
                String notsId = notesCursor.getString(notesCursor.getColumnIndexOrThrow("_id"));

                Intent intent=new Intent(getBaseContext(), Detales.class);
                // Detales receives only the notification id, under the key tid.
                intent.putExtra("tid",notsId);
                startActivity(intent);

            }
        });
    }
}
