/*
 * Builds one list row per field for a given student. Each row shows the field's name, its image
 * decoded from Base64, and a badge counting that student's unseen notifications in the field. The
 * count comes from a fresh query on nots_table for every bound row. That query runs through a
 * database connection the constructor opens and keeps for the adapter's life. Colors come from the
 * app's shared preferences, with built-in defaults when a key is absent.
 */
package dev.NewTouch.NTYC;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;

public final class FieldGradeAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    DatabaseManager dbHelper;
    String studentId;
    public FieldGradeAdapter(Context context, Cursor cursor,String studentId) {
        // Passing false turns off auto-requery, so the cursor is not re-run when its content
        // changes; rows refresh only when the caller swaps or changes the cursor.
        super(context, cursor, false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dbHelper = new DatabaseManager(context);
        dbHelper.open();
        // studentId filters every badge query made in bindView.
        this.studentId = studentId;
    }

    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.item_janer_grade, parent, false);
    }

    @Override public void bindView(View view, Context context, Cursor cursor) {
        // The cursor must expose _id, k_f_AR_NAME1 and k_f_image3; a missing column gives index
        // -1, and getString then throws.
        String fieldId = cursor.getString(cursor.getColumnIndex("_id"));
        String fieldName = cursor.getString(cursor.getColumnIndex("k_f_AR_NAME1"));
        String base64Img = cursor.getString(cursor.getColumnIndex("k_f_image3"));
        // Unseen, visible notifications of this student in this field
        Cursor unseenCursor = dbHelper.database.query("nots_table", null,
                "k_t_seen13='0' and  (k_t_state10='0' or k_t_state10='1' or k_t_state10='2' ) and fk_t_student_id11=? and fk_t_fild_id6 = ? ",
                	new String[] {String.valueOf(studentId), fieldId}, null, null, null, null);
        unseenCursor.moveToFirst();
        // Only the row count is used, and the cursor is closed right after, so each bind leaves no
        // extra cursor open.
        int numOfNew = unseenCursor.getCount();
        unseenCursor.close();
        TextView jenerListTv=(TextView)view.findViewById(R.id.tvItemJanerTitle);
        TextView numberOfNewTv=(TextView)view.findViewById(R.id.tv_num_new);
        ImageView fieldImg=(ImageView)view.findViewById(R.id.imgJaner);
        CardView cvItemFild=(CardView) view.findViewById(R.id.cvItemFild);

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.shPref), Context.MODE_PRIVATE);
        // Each getInt falls back to its default when the key has never been saved, e.g. a fresh
        // install gets a cyan badge and black title text.
        int color_basic = sharedPreferences.getInt("shP_Color_Basic", Color.CYAN);
        int color_bg = sharedPreferences.getInt("shP_Color_BG", Color.WHITE);
        int color_dark = sharedPreferences.getInt("shP_Color_Dark", Color.BLACK);
        int color_card = sharedPreferences.getInt("shP_Color_Card", Color.BLACK);

        jenerListTv.setTextColor(color_dark);
        numberOfNewTv.setBackgroundColor(color_basic);
        numberOfNewTv.setTextColor(color_bg);
        cvItemFild.setCardBackgroundColor(color_card);

        // Zero unseen notifications gives a blank badge in the layout's title color; any other
        // count, e.g. 3, shows "3" on the basic color.
        if (numOfNew==0) {
            int color=ContextCompat.getColor(context,R.color.colorJanerTitle);
            numberOfNewTv.setBackgroundColor(color);
            numberOfNewTv.setText("");
        }else{
            numberOfNewTv.setBackgroundColor(color_basic);
            numberOfNewTv.setText(String.valueOf(numOfNew));
        }
        if (base64Img == null || base64Img.equals("")) {
            fieldImg.setImageResource(R.drawable.logo);
        }else{
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which falls
            // back to the logo just as an empty value does.
            try {
                // Strips a PNG data-URI prefix if present, leaving raw Base64 for decoding.
                base64Img = base64Img.replace("data:image/png;base64,", "");
                byte[] imageBytes = Base64.decode(base64Img, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                fieldImg.setImageBitmap(decodedByte);

            } catch (Exception e) {
                fieldImg.setImageResource(R.drawable.logo);
            }
        }

        jenerListTv.setText(fieldName);
    }
}
