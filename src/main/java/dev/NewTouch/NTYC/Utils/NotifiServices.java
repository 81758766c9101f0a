package dev.NewTouch.NTYC.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import dev.NewTouch.NTYC.CenterDemo.R;
import dev.NewTouch.NTYC.DatabaseManager;
import dev.NewTouch.NTYC.LoginActivity;
import dev.NewTouch.NTYC.Main;

/**
 * Started service that posts one summary notification of unread items across all students, but
 * only while Main is not in the foreground.
 */
public class NotifiServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws; this service is only meant to be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Does nothing while Main.isForeground is true. Any exception is logged and swallowed.
     * START_STICKY is returned in every case, so the system restarts the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!Main.isForeground) {
            try {
                Log.d("LogTag", "NotifiServices :  onStartCommand ");
                int notifiCount = 0;
                try {
                    DatabaseManager db = new DatabaseManager(NotifiServices.this);
                    db.open();

                    Cursor allStudCursor = db.getStudents();
                    if (allStudCursor.moveToFirst() && allStudCursor.getCount() > 0) {
                        do {
                            String curSTID = allStudCursor.getString(allStudCursor.getColumnIndexOrThrow("_id"));
                            // Counts this student's rows in nots_table that are unseen (k_t_seen13
                            // = '0') and have k_t_state10 of 0, 1 or 2. The student id is bound as
                            // a query parameter.
                            Cursor currentStudCursor = db.database.query("nots_table", null, "k_t_seen13='0' and  (k_t_state10='0' or k_t_state10='1' or k_t_state10='2' )  and fk_t_student_id11 = ?",
                                    new String[]{curSTID}, null, null, null, null);
                            currentStudCursor.moveToFirst();
                            // Running total across all students, e.g. 2 + 0 + 3 unread rows gives
                            // 5.
                            notifiCount = notifiCount + currentStudCursor.getCount();
                            currentStudCursor.close();

                        } while (allStudCursor.moveToNext());
                    }
                    allStudCursor.close();


                    // With a total of zero nothing is posted, and any notification already shown
                    // stays as it is.
                    if (notifiCount > 0) {

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(NotifiServices.this,"NotifServ");
                        builder.setSmallIcon(R.drawable.ic_notification);

                        // Vibration pattern: wait 0 ms, vibrate 200 ms, pause 100 ms, vibrate 0
                        // ms.
                        long[] v = {0, 200, 100, 0};
                        builder.setVibrate(v);
                        builder.setContentTitle(NotifiServices.this.getString(R.string.app_name));
                        String ttl;
                        // Exactly one item gets the singular wording; any other count is placed in
                        // the text, e.g. 5.
                        if (notifiCount == 1) {
                            ttl = " لديك  إشعار غير مقروء ";
                        } else {
                            ttl = " لديك " + notifiCount + " إشعارات غير مقروءة ";
                        }
                        builder.setContentText(ttl);
                        // Auto-cancel removes the notification once it is tapped.
                        builder.setAutoCancel(true);
                        // Constructs the Intent
                        Cursor allStudentCursor = db.getStudents();
                        allStudentCursor.moveToFirst();
                        Intent nintent;
                        SharedPreferences shPref = NotifiServices.this.getSharedPreferences(NotifiServices.this.getString(R.string.shPref), Context.MODE_PRIVATE);
                         boolean isAllTimeLogin = shPref.getBoolean("shp_all_time_login", false);
                        // Main opens only when the keep-login preference is set and at least one
                        // student row exists; otherwise the tap goes to LoginActivity.
                        if (isAllTimeLogin && allStudentCursor.getCount() > 0) {
                            nintent = new Intent(NotifiServices.this, Main.class);


                        } else {
                            nintent = new Intent(NotifiServices.this, LoginActivity.class);
                        }
                        allStudentCursor.close();

                        // Tells the opened activity that it was launched from this service.
                        nintent.putExtra("resource", "service");

                        PendingIntent contentIntent;
                        // With flags 0, an existing PendingIntent for the same target is returned
                        // as is, keeping its earlier extras.
                        contentIntent = PendingIntent.getActivity(
                                NotifiServices.this,
                                0, // Request code
                                nintent,
                                0// Flags
                        );
                        builder.setContentIntent(contentIntent);

                        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // A fixed id makes each run replace the previous notification instead of
                        // adding another.
                        int mNotificationId = 156;
                        nManager.notify(mNotificationId, builder.build());
                    }
                    db.database.close();
                } catch (Exception e) {
                    Log.d("LogTag", "NS:  Error: " + e.getMessage());
                }
            } catch (Exception e) {
                Log.d("LogTag", "Error: DownloadService onStartCommand " + e.toString());
            }
        }
        return START_STICKY;
    }

}
