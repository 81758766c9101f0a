/*
 * Fills item_student rows from a student cursor, showing only the k_s_AR_NAME1 column;
 * auto-requery is on, so rows refresh when the cursor's data changes.
 */
package dev.NewTouch.NTYC;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;

public final class StudentAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    StudentAdapter(Context context, Cursor cursor) {
        super(context, cursor, true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.item_student, parent, false);
    }
    @Override public void bindView(View view, Context context, Cursor cursor) {
        // The cursor must contain k_s_AR_NAME1; a missing column gives index -1, and getString
        // then throws.
        String studName = cursor.getString(cursor.getColumnIndex("k_s_AR_NAME1"));
        TextView student=(TextView)view.findViewById(R.id.tv_item_stud_name);
        student.setText(studName);
    }
}
