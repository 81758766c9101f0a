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
            CompanySyncManager manager = new CompanySyncManager(DownloadService.this);
            // Request text is the institution's id, delimiter, "f3", delimiter, "N".
            String request = manager.dbHelper.getNotGenId() + CompanySyncManager.delimiter + "f3" + CompanySyncManager.delimiter + "N";
            String url = CompanySyncManager.baseUrl + "/" + CompanySyncManager.encryptPayload(manager.dbHelper.getNotGenId(), request, manager.dbHelper.getKey(), manager.ivKey);
            Log.d("LogTag", url);
            manager.new TypesTask().execute(url);
        } catch (Exception e) {
            Log.d("LogTag", "Error: DownloadService onStartCommand " + e.toString());
        }
        return START_STICKY;
    }
}
