/*
 * Shows one stored notification, chosen by the "tid" extra, after marking it as seen in
 * nots_table. It reads the title, short text, HTML details, sender, timestamp and Base64 image
 * from the row, closes the database, then fills the views, hiding each card or the image whose
 * value is absent. Tapping the image opens ImageViewMy with the same id so that screen reloads the
 * image itself.
 */
package dev.NewTouch.NTYC;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dev.NewTouch.NTYC.CenterDemo.R;

public class Detales extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detales);

        final DatabaseManager dbHelper = new DatabaseManager(this);
        dbHelper.open();

        // The background defaults to white and the basic color to cyan when nothing has been
        // saved.
        SharedPreferences sPref = getSharedPreferences(getString(R.string.shPref),MODE_PRIVATE);
        int colorBG = sPref.getInt("shP_Color_BG",Color.WHITE) ;
        int colorBasic = sPref.getInt("shP_Color_Basic",Color.CYAN) ;

        LinearLayout llDetales = (LinearLayout) findViewById(R.id.llDetales);
        llDetales.setBackgroundColor(colorBG);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(colorBasic);
        }

        final Intent intent = getIntent();

        detailCard = (CardView) findViewById(R.id.cv_detales);
        shortCard = (CardView) findViewById(R.id.cv_short);
        titleCard = (CardView) findViewById(R.id.cv_d_title);

        notificationId = intent.getStringExtra("tid");
        // Mark the notification as seen
        ContentValues values = new ContentValues();
        values.put("k_t_seen13", "1");
        dbHelper.database.update("nots_table", values, "_id=?", new String[]{String.valueOf(notificationId)});

        Cursor notification = dbHelper.getNotificationById(notificationId);

        notification.moveToFirst();

        imageData = notification.getString(notification.getColumnIndexOrThrow("k_t_image5"));
        String title = notification.getString(notification.getColumnIndexOrThrow("k_t_at_Notification1"));
        String shortNotif = notification.getString(notification.getColumnIndexOrThrow("k_t_ar_short3"));
        String dtl = notification.getString(notification.getColumnIndexOrThrow("k_t_detael9"));
        String sender = notification.getString(notification.getColumnIndexOrThrow("k_t_writer15"));
        String dateTime = notification.getString(notification.getColumnIndexOrThrow("k_t_cdate14"));
        notification.close();
        // Closed here rather than in onDestroy because the helper is a local and every needed
        // value has already been copied out of the cursor.
        dbHelper.database.close();

        shortView = (TextView) findViewById(R.id.tv_d_short);
        titleView = (TextView) findViewById(R.id.tv_d_title);
        senderView = (TextView) findViewById(R.id.tvSender);
        dateTimeView = (TextView) findViewById(R.id.tv_dateTime);
        webView = (WebView) findViewById(R.id.wv_d_detales);
        imageView = (ImageView) findViewById(R.id.img_detale);

        // A null short text or title hides its whole card instead of showing an empty one.
        if (shortNotif != null)
            shortView.setText(shortNotif);
        else
            shortCard.setVisibility(View.GONE);
        if (title != null)
            titleView.setText(title);
        else
            titleCard.setVisibility(View.GONE);

        // Keeps the first 16 characters and swaps T for three spaces, so YYYY-MM-DDThh:mm:ss
        // becomes YYYY-MM-DD   hh:mm; a value shorter than 16 characters throws.
        dateTime = dateTime.substring(0, 16).replace("T", "   ");
        dateTimeView.setText(dateTime);
        senderView.setText(sender);

        // Details may arrive as the literal text "null" as well as empty or null; all three hide
        // the details card.
        if (!(TextUtils.isEmpty(dtl)) && !(TextUtils.equals(dtl, "null"))) {
            webView.loadDataWithBaseURL(null, dtl, "text/html", "utf-8", null);
        } else {
            detailCard.setVisibility(View.GONE);
        }

        // The image is hidden when it is missing, too short or cannot be decoded
        boolean imageShown = false;
        // Values under 20 characters are treated as no image without any decoding.
        if (imageData != null && imageData.length() >= 20) {
            try {
                // Only the PNG data-URL prefix is stripped; whatever remains must be plain Base64.
                String base64Image = imageData.replace("data:image/png;base64,", "");
                byte[] imageByte = Base64.decode(base64Image, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                imageView.setImageBitmap(bitmap);
                // decodeByteArray returns null for bytes it cannot read, which also counts as no
                // image; bad Base64 lands in the empty catch and leaves the flag false.
                imageShown = bitmap != null;
            } catch (Exception e) {
            }
        }
        if (!imageShown) {
            imageView.setVisibility(View.GONE);
        }
        // Attached even when the image is hidden; a GONE view gets no taps, so the viewer opens
        // only for a shown image.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imageIntent = new Intent(Detales.this, ImageViewMy.class);
                imageIntent.putExtra("tid", notificationId);
                startActivity(imageIntent);
            }
        });
    }

    /**
     * Views and row values are fields so the click listener can use notificationId after onCreate
     * returns.
     */
    TextView titleView, shortView, senderView, dateTimeView;
    String imageData, notificationId;
    WebView webView;
    ImageView imageView;
    CardView shortCard, titleCard, detailCard;
}
