/*
 * Binds rows of nots_table to item_title views, showing the title, the sender, a trimmed
 * date-time, seen or unseen styling, and an image. The image falls back in steps: first the
 * notification's own Base64 image, then the image of its field looked up through DatabaseManager,
 * then the launcher icon. A database connection is opened in the constructor and held for the
 * adapter's lifetime so those field-image lookups can run while binding.
 */
package dev.NewTouch.NTYC;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;

public final class NotificationAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    DatabaseManager dbHelper;

    NotificationAdapter(Context context, Cursor cursor) {
        // true enables auto-requery, so the cursor is re-run when its content changes.
        super(context, cursor, true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dbHelper = new DatabaseManager(context);
        dbHelper.open();
    }
    /**
     * Removes a PNG data-URI prefix, decodes the Base64 to bytes and the bytes to a Bitmap;
     * malformed Base64 throws IllegalArgumentException to the caller.
     */
    private static Bitmap decodeImage(String base64Image){
        base64Image = base64Image.replace("data:image/png;base64,", "");
        byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }
    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.item_title, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String notificationTitle = cursor.getString(cursor.getColumnIndex("k_t_at_Notification1"));
        String notificationDate = cursor.getString(cursor.getColumnIndex("k_t_cdate14"));
        String notSender = cursor.getString(cursor.getColumnIndex("k_t_writer15"));
        String notImage = cursor.getString(cursor.getColumnIndex("k_t_image5"));
        String notSeen = cursor.getString(cursor.getColumnIndex("k_t_seen13"));
        String fieldId = cursor.getString(cursor.getColumnIndex("fk_t_fild_id6"));

        TextView title = (TextView) view.findViewById(R.id.tvItemTitle_name);
        TextView date=(TextView)view.findViewById(R.id.tvItemDateTime);
        TextView sender=(TextView)view.findViewById(R.id.tvItemSender);
        ImageView imTitle=(ImageView)view.findViewById(R.id.img_title);
        CardView cardTitle=(CardView)view.findViewById(R.id.cv_title_item);

        // Only the card color is read here; it colors unseen rows.
        int color_card = context.getSharedPreferences(context.getString(R.string.shPref), Context.MODE_PRIVATE).getInt("shP_Color_Card", Color.BLACK);

        // Keeps the first 16 characters and turns the date/time separator T into three spaces, so
        // the seconds and anything after them are dropped; the stored value needs at least 16
        // characters or substring throws.
        notificationDate=notificationDate.substring(0,16).replace("T", "   ");
        title.setText( notificationTitle);
        sender.setText(notSender);
        date.setText( notificationDate);
        // Seen rows get a white card and a normal title in the primary color; unseen rows get the
        // saved card color and a bold black title.
        if ( notSeen.equals("1")){
            cardTitle.setCardBackgroundColor(Color.WHITE);
            int clr=ContextCompat.getColor(context,R.color.colorPrimary);
            title.setTypeface(Typeface.DEFAULT);
            title.setTextColor(clr);
        }else if ( notSeen.equals("0")){
            cardTitle.setCardBackgroundColor(color_card);
            // This is a color resource id, not a color value, so it is resolved through
            // ContextCompat.getColor below.
            int clr= android.R.color.black;

            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(ContextCompat.getColor(context,clr));
        }


        // Without a usable notification image, fall back to the field's image, then to the app icon
        if (notImage==null || notImage.equals("")){
            String fieldBase64 = dbHelper.getFieldImage(fieldId);
            if (TextUtils.isEmpty(fieldBase64)) {
                imTitle.setImageResource(R.mipmap.ic_launcher_round);
            }else{
                imTitle.setImageBitmap(decodeImage(fieldBase64));
            }
        }else{
            try{
                // If the notification's own image throws while decoding, the same
                // field-image-then-icon fallback as the empty case is used.
                Bitmap bMap =decodeImage(notImage);
                imTitle.setImageBitmap(bMap);
            }catch(Exception e){
                String fieldBase64 = dbHelper.getFieldImage(fieldId);
                if (TextUtils.isEmpty(fieldBase64)){
                    imTitle.setImageResource(R.mipmap.ic_launcher_round);
                }else{

                    imTitle.setImageBitmap(decodeImage(fieldBase64));
                }
            }
        }
    }
}
