/*
 * Runs a foreground service that sets up watching of AppController.watchedPath through a
 * BinFileObserver. onCreate puts the service in the foreground with a notification chosen by the
 * current media mode. onStartCommand prepares the bin folder and registers the observer on a new
 * thread: a file observer before Android M, and a content observer on the media URI from M on. The
 * service allows no binding, returns START_STICKY so the system restarts it after a kill, and
 * tells AppController when it is destroyed.
 */
package apk.restorephotopro;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

public class Bin_Service extends Service {
    /**
     * Mode flags are checked in the order video, audio, document, so if several are set the first
     * one wins. With none set, the photo notification is used. Returns null if building the
     * notification throws.
     */
    private static Notification buildNotification() {
        try {
            if (AppController.getInstance().isVideoMode) {
                return AppController.getInstance().createNotification(AppStrings.getInstance().videoNotificationTitle, AppStrings.getInstance().videoNotificationText, R.drawable.drawer_bin_video);
            } else if (AppController.getInstance().isAudioMode) {
                return AppController.getInstance().createNotification(AppStrings.getInstance().audioNotificationTitle, AppStrings.getInstance().audioNotificationText, R.drawable.drawer_bin_audio);
            } else if (AppController.getInstance().isDocumentMode) {
                return AppController.getInstance().createNotification(AppStrings.getInstance().docNotificationTitle, AppStrings.getInstance().docNotificationText, R.drawable.drawer_bin_doc);
            } else
                return AppController.getInstance().createNotification(AppStrings.getInstance().photoNotificationTitle, AppStrings.getInstance().photoNotificationText, R.drawable.drawer_bin_photo);
        } catch (Exception ex) {
            AppController.getInstance().log("Bin_Service", "error in getmyactivitynotification");
            AppController.getInstance().log("Bin_Service", AppStrings.getInstance().serviceError);
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        AppController.getInstance().log("Bin_Service", "Service onBind");
        return null;
    }

    @Override
    public void onCreate() {
        AppController.getInstance().log("Bin_Service", "Service onCreate");
        try {
            // Uses notification id 1. Any exception raised here, including one caused by the
            // result of buildNotification, is logged and the service keeps running.
            startForeground(1, buildNotification());
        } catch (Exception ex) {
            AppController.getInstance().log("Bin_Service", AppStrings.getInstance().serviceError);
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // AppController is told about the shutdown before the log line is written.
        AppController.getInstance().onBinServiceDestroy();
        AppController.getInstance().log("Bin_Service", "Service onDestroy");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        AppController.getInstance().log("Bin_Service", "Service onStartCommand");
        // The work runs on a new thread, so onStartCommand returns at once and folder setup stays
        // off the main thread. Each start command creates a new observer and replaces the one held
        // by AppController.
        new Thread(new Runnable() {
            public void run() {
                try {
                    AppController.getInstance().initBinFolder();
                    AppController.getInstance().binFileObserver = new BinFileObserver(AppController.getInstance().watchedPath);
                    // Before M the observer watches the path directly. From M on, its
                    // mediaObserver is registered with the content resolver for the media URI, and
                    // the true argument includes descendant URIs.
                    if (AppController.getInstance().sdkVersion < Build.VERSION_CODES.M) {
                        AppController.getInstance().binFileObserver.startWatching();
                        AppController.getInstance().log("Bin_Service", "registered file observer");
                    } else {
                        // from Android M on a content observer is registered instead of the file observer
                        final Uri mediaUri = AppController.getMediaUri();
                        // A failed registration is caught here so it logs its own message; other
                        // failures fall through to the outer catch.
                        try {
                            AppController.getInstance().context.getApplicationContext().getContentResolver()
                                    .registerContentObserver(mediaUri, true, AppController.getInstance().binFileObserver.mediaObserver);
                            AppController.getInstance().log("Bin_Service", "registered content observer");
                        } catch (final Exception e) {
                            e.printStackTrace();
                            AppController.getInstance().log("Bin_Service", AppStrings.getInstance().contentObserverError);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The system may later recreate the service and call this method with a null intent, which
        // is safe because the intent is never read.
        return START_STICKY;
    }
}
