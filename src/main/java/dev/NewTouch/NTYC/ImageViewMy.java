/*
 * Full-screen viewer for a notification's image: it looks up the row by the "tid" extra, copies
 * the k_t_image5 column, closes the database, then decodes the Base64 after removing the PNG
 * data-URL prefix and shows the bitmap. The status bar takes the saved basic color, cyan by
 * default.
 */
package dev.NewTouch.NTYC;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.ImageView;

import dev.NewTouch.NTYC.CenterDemo.R;

public class ImageViewMy extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_my);

        Intent intent = getIntent();
        final ImageView imageView = (ImageView) findViewById(R.id.imageView4);
        DatabaseManager dbHelper = new DatabaseManager(this);
        dbHelper.open();

        SharedPreferences sPref = getSharedPreferences(getString(R.string.shPref),MODE_PRIVATE);
        int colorBasic = sPref.getInt("shP_Color_Basic",Color.CYAN) ;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(colorBasic);
        }

        String notificationId = intent.getStringExtra("tid");
        Cursor notification = dbHelper.getNotificationById(notificationId);

        notification.moveToFirst();
        String imageData = notification.getString(notification.getColumnIndexOrThrow("k_t_image5"));
        notification.close();
        // Closed straight away, since only the image string is needed from the row.
        dbHelper.database.close();
        byte[] imageByte;
        // No null, length or decode checks are made here, so the stored value must be decodable
        // image data.
        String base64Image = imageData.replace("data:image/png;base64,", "");
        imageByte = Base64.decode(base64Image, Base64.DEFAULT);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length));

    }
}
