/*
 * Each start command builds a new CompanySyncManager on this service and runs its syncTypes. The
 * intent, flags and start id are never read, and nothing is kept between starts. The service never
 * stops itself, so it keeps running until the system stops it.
 */
package dev.NewTouch.NTYC.Utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import dev.NewTouch.NTYC.CompanySyncManager;

/**
 * Started service that downloads the notice types, then every stored student's new notices and
 * the images, without a screen: the same download as a student page's pull to refresh. Main starts
 * it after a sign-in and every minute.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws; this service is only meant to be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Any exception is logged and swallowed. START_STICKY is returned in every case.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.d("LogTag", "DownloadService :  onStartCommand ");
            new CompanySyncManager(DownloadService.this).syncTypes();
        } catch (Exception e) {
            Log.d("LogTag", "Error: DownloadService onStartCommand " + e.toString());
        }
        // START_STICKY lets the system recreate the service after killing it, possibly with a null
        // intent, which does no harm here since the intent is never read.
        return START_STICKY;
    }
}
