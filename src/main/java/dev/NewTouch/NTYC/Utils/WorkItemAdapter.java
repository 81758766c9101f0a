package dev.NewTouch.NTYC.Utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;

/**
 * Binds rows with columns k_w1, k_w2, k_w3 and k_w5 to the item_work layout.
 */
public final class WorkItemAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    public WorkItemAdapter(Context context, Cursor cursor) {
        // Passing true lets the adapter requery the cursor when its content changes.
        super(context, cursor, true);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.item_work, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        String section = cursor.getString(cursor.getColumnIndex("k_w1"));
        String title = cursor.getString(cursor.getColumnIndex("k_w2"));
        byte[] data = cursor.getBlob(cursor.getColumnIndex("k_w3"));

        String text = cursor.getString(cursor.getColumnIndex("k_w5"));

        TextView textG = view.findViewById(R.id.tvWIText);
        TextView textT = view.findViewById(R.id.tvWITitle);
        TextView textS = view.findViewById(R.id.tvWISection);

        textS.setText(section);
        textT.setText(title);
        textG.setText(text);

        ImageView imageView = view.findViewById(R.id.ivWIImage);
        // A null blob or one under 20 bytes counts as no image, and the image view is hidden.
        if (data == null || data.length < 20)
            imageView.setVisibility(View.GONE);
        else {
            // If the bytes do not decode, the bitmap is null and the view shows nothing.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
