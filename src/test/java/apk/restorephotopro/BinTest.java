package apk.restorephotopro;

import static apk.restorephotopro.AppFixture.idle;
import static apk.restorephotopro.AppFixture.makeFile;
import static apk.restorephotopro.AppFixture.startApp;
import static apk.restorephotopro.AppFixture.storage;
import static apk.restorephotopro.AppFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinTest {
    /**
     * Expected texts and preference keys come from the app's own string table, so the tests
     * compare against the same values the app shows and stores.
     */
    private static final AppStrings S = AppStrings.getInstance();

    private static AppController app() { return AppController.getInstance(); }
    /**
     * copy() points into binPath, where a started bin mirrors each watched file as folder_name.
     * kept() points into binSubdirPath, which receives a copy once the original is deleted. Both
     * join strings directly, so they expect AppController's paths to end with a separator.
     */
    private static File copy(String name) { return new File(app().binPath + name); }
    private static File kept(String name) { return new File(app().binSubdirPath + name); }
    private static SeekBar bar(BinFragment bin) { return bin.getView().findViewById(R.id.bin_seekbarmem); }
    private static String title(Notification n) { return n.extras.getString(Notification.EXTRA_TITLE); }

    // drawer's Recovery entry, then that screen's bin button
    private static BinFragment openBin(Activity_Main main, int button) {
        ((ListView) main.findViewById(R.id.activity_leftdrawer)).performItemClick(null, 3, 3);
        // Idling lets the drawer's fragment change run before the button is looked up in the new
        // screen.
        idle();
        main.findViewById(button).performClick();
        idle();
        // The bin screen opened by the button is read back from AppController.binFragment, not
        // from the fragment manager.
        return (BinFragment) app().binFragment;
    }

    private static void click(BinFragment bin, int position) {
        // Positions map to the bin screen's rows as these tests use them: 1 start, 2 stop, 3 the
        // link, 4 empty the bin.
        bin.getListView().performItemClick(null, position, position);
        idle();
    }

    private static void press(int button) {
        // Always acts on the newest alert dialog, so a caller must press right after the click
        // that opened it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void seek(BinFragment bin, int mb) {
        // setProgress does not end a drag, so onStopTrackingTouch is called by hand as a finished
        // drag would call it; that is when the tests expect the size to be saved.
        bar(bin).setProgress(mb);
        shadowOf(bar(bin)).getOnSeekBarChangeListener().onStopTrackingTouch(bar(bin));
    }

    private static int pref(String key) {
        // -1 marks a key the app has never written.
        return PreferenceManager.getDefaultSharedPreferences(app().context).getInt(key, -1);
    }

    // the recorded intent drives the service as the platform would
    private static ServiceController<Bin_Service> startBin(Activity_Main main, BinFragment bin) {
        // Start opens a confirmation; its neutral button is the one that asks for the service.
        // startCommand(0, 1) then delivers that intent with no flags and start id 1.
        click(bin, 1);
        press(AlertDialog.BUTTON_NEUTRAL);
        return Robolectric.buildService(Bin_Service.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
    }

    private static void deleteInStore(File file) {
        // Removes the media store row whose _data column equals the file's path, the way a
        // deletion through the media provider would be asked for.
        app().context.getContentResolver().delete(AppController.getMediaUri(), "_data=?", new String[] {file.getPath()});
    }

    private static boolean observing() {
        // True while any content observer is registered on the media URI, which is how the tests
        // tell that a started bin is listening.
        return !shadowOf(app().context.getContentResolver()).getContentObservers(AppController.getMediaUri()).isEmpty();
    }

    /**
     * Photo and video bins keep their sizes under separate preference keys. The low-size warning
     * shows only when the new size is at or under that type's limit (400 MB warns for video but
     * not for photos), and a second small size shows no new dialog.
     */
    @Test
    public void binScreenShowsStorageAndKeepsTheSeekBarSizeWarningOnceAtTheTypesLimit() {
        Activity_Main main = startApp();
        BinFragment bin = openBin(main, R.id.ButtonPhotoBin);
        assertEquals(S.photoBinTitle, main.getTitle());
        // 15625 MB storage; the bin starts at a sixteenth, the seek bar goes to a quarter
        assertEquals("Storage (MB): 15625", ((TextView) bin.getView().findViewById(R.id.bin_freemem)).getText().toString());
        // 976 is 15625 / 16 and 3906 is 15625 / 4, both rounded down. The 15625 MB comes from the
        // fixture's 4,000,000 blocks of 4096 bytes divided by 1,048,576.
        assertEquals("Bin size (MB): 976", bin.binMemText.getText().toString());
        assertEquals(3906, bar(bin).getMax());

        seek(bin, 400); // over the photo bin's 200 MB
        assertEquals("Bin size (MB): 400", bin.binMemText.getText().toString());
        assertEquals(400, pref(S.prefPhotoBinSize));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        bin = openBin(main, R.id.ButtonVidBin);
        // The video bin has not been sized yet, and its key already holds the default 976 before
        // any seek.
        assertEquals(976, pref(S.prefVideoBinSize));
        seek(bin, 400); // at or under the video bin's 500 MB
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(S.videoLowMemMessage, shadowOf(warning).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        seek(bin, 100); // warned once only
        // assertSame shows that no newer dialog was built, while the 100 MB size is still saved.
        assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(100, pref(S.prefVideoBinSize));

        bin = openBin(main, R.id.ButtonPhotoBin);
        // Reopening the photo screen restores the seek bar from its saved 400 MB.
        assertEquals(400, bar(bin).getProgress());
        // Row 3 fires a view intent at the link string from the app's string table.
        click(bin, 3);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(S.facebookLink, link.getDataString());
    }

    /**
     * A started photo bin copies existing DCIM files, keeps a deleted one and drops its own copy.
     * Emptying the bin while it runs leaves the kept folder empty even as new photos arrive.
     */
    @Test
    public void startedBinKeepsTheCopyOfAPhotoDeletedThroughTheMediaStoreOnceAndAnEmptiedBinStaysEmpty() throws Exception {
        Activity_Main main = startApp();
        File photo = makeFile("DCIM/a.jpg", "photo a");
        makeFile("DCIM/b.jpg", "photo b");
        makeFile("Music/s.mp3", "song");
        BinFragment bin = openBin(main, R.id.ButtonPhotoBin);
        ServiceController<Bin_Service> service = startBin(main, bin);
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(S.photoNotificationTitle, title(running));
        // The foreground notification must name a channel that exists on the manager, as
        // notifications on Android O and later require.
        assertNotNull(main.getSystemService(NotificationManager.class).getNotificationChannel(running.getChannelId()));
        // Only files of the bin's kind are mirrored: both DCIM photos are copied, and the mp3
        // under Music is not.
        waitFor(() -> observing() && copy("DCIM_a.jpg").exists() && copy("DCIM_b.jpg").exists(), 10);
        assertFalse(copy("Music_s.mp3").exists());

        deleteInStore(photo);
        // Asserted straight after the delete, so the kept copy must be written during the delete
        // call, holding the 7 bytes of "photo a". The removal of the bin's own copy is then
        // awaited.
        assertEquals(7, kept("DCIM_a.jpg").length()); // "photo a" kept
        waitFor(() -> !copy("DCIM_a.jpg").exists(), 10); // the bin's own copy goes
        assertTrue(kept("DCIM_a.jpg").exists());

        // Row 4 with the neutral button empties the bin of kept files while the service keeps
        // running.
        click(bin, 4);
        press(AlertDialog.BUTTON_NEUTRAL);
        for (String name : new String[] {"c.jpg", "d.jpg"}) { // new photos: media changes
            makeFile("DCIM/" + name, name);
            // notifyChange on the media URI stands in for the platform reporting a new file, and
            // the running bin copies it.
            app().context.getContentResolver().notifyChange(AppController.getMediaUri(), null);
            waitFor(() -> copy("DCIM_" + name).exists(), 10);
        }
        // New photos add only to binPath, never to the kept folder, so the emptied folder stays at
        // zero entries.
        assertEquals(0, new File(app().binSubdirPath).list().length);
        List<String> copies = Arrays.asList(new File(app().binPath).list());
        assertTrue(copies.containsAll(Arrays.asList("DCIM_b.jpg", "DCIM_c.jpg", "DCIM_d.jpg")));
        // The bin's folders lie under the same storage, so a name containing RestoreBin would mean
        // the bin copied its own files.
        for (String name : copies) { // none of the bin's own files
            assertFalse(name, name.contains("RestoreBin"));
        }
    }

    /**
     * The observer reads the bin size from the seek bar at each deletion. At the largest size a
     * deletion is kept with no notification; at size 0 the next deletion is not kept and
     * notification 2 carries the photo bin-full title.
     */
    @Test
    public void observerReadsTheSeekBarSizeAndPostsBinFullPastHalfOfIt() throws Exception {
        Activity_Main main = startApp();
        // A file already in the photo kept folder means the bin holds something when the size
        // later drops to 0.
        makeFile("RestoreBin/Photos/old.jpg", "kept before");
        File a = makeFile("DCIM/a.jpg", "photo a");
        File b = makeFile("DCIM/b.jpg", "photo b");
        makeFile("DCIM/k.jpg", "photo k");
        BinFragment bin = openBin(main, R.id.ButtonPhotoBin);
        // At 3906 MB the contents fit, so the first deletion is kept and notification id 2 stays
        // unposted.
        seek(bin, 3906); // the largest bin offered
        startBin(main, bin);
        waitFor(() -> observing() && copy("DCIM_a.jpg").exists() && copy("DCIM_b.jpg").exists(), 10);
        NotificationManager nm = main.getSystemService(NotificationManager.class);

        deleteInStore(a);
        assertTrue(kept("DCIM_a.jpg").exists());
        assertNull(shadowOf(nm).getNotification(2));

        // The size changes after the service has started, and the next deletion sees 0 MB. The
        // observer therefore reads the current setting, not a value captured at start.
        seek(bin, 0);
        deleteInStore(b);
        assertFalse(kept("DCIM_b.jpg").exists());
        assertEquals(S.binFullPhotoTitle, title(shadowOf(nm).getNotification(2)));
    }

    @Test
    public void stopUnregistersTheObserverAndStopsTheServiceWhoseDestroyReleasesIt() throws Exception {
        Activity_Main main = startApp();
        File a = makeFile("DCIM/a.jpg", "photo a");
        makeFile("DCIM/k.jpg", "photo k");
        BinFragment bin = openBin(main, R.id.ButtonPhotoBin);
        ServiceController<Bin_Service> service = startBin(main, bin);
        waitFor(() -> observing() && copy("DCIM_a.jpg").exists(), 10);

        // Row 2 records the stop intent and unregisters the media observer at once, before the
        // service itself is destroyed.
        click(bin, 2);
        assertNotNull(shadowOf(main).getNextStoppedService());
        assertFalse(observing());
        deleteInStore(a);
        // With no observer left, a store deletion no longer produces a kept copy.
        assertFalse(kept("DCIM_a.jpg").exists());
        // The service's destroy is what clears AppController.binFileObserver.
        service.destroy();
        assertNull(app().binFileObserver);
    }

    @Test
    public void videoAudioAndDocumentBinsKeepTheirKindAndARunningBinReopensOnStart() throws Exception {
        Activity_Main main = startApp();
        // Each pair is a folder and an extension. The bin of that kind names its copy
        // folder_x.ext, for example Movies_x.mp4.
        String[][] kinds = {{"Movies", "mp4"}, {"Music", "mp3"}, {"Documents", "pdf"}};
        for (String[] kind : kinds) {
            makeFile(kind[0] + "/x." + kind[1], kind[1]);
            makeFile(kind[0] + "/y." + kind[1], kind[1]);
        }
        int[] buttons = {R.id.ButtonVidBin, R.id.ButtonARBin, R.id.ButtonDRBin};
        for (int i = 0; i < kinds.length; i++) {
            String name = kinds[i][0] + "_x." + kinds[i][1];
            BinFragment bin = openBin(main, buttons[i]);
            ServiceController<Bin_Service> service = startBin(main, bin);
            waitFor(() -> observing() && copy(name).exists(), 10);
            deleteInStore(new File(storage(), kinds[i][0] + "/x." + kinds[i][1]));
            // The kept folder for the current kind holds exactly the one deleted file of that
            // kind.
            assertEquals(Collections.singletonList(name), Arrays.asList(new File(app().binSubdirPath).list()));
            click(bin, 2);
            // Each bin is stopped and destroyed before the next starts, so observing() in the next
            // wait reflects only the new bin.
            service.destroy();
        }

        // the kept video is listed in the file browser's bin folder
        openBin(main, R.id.ButtonVidBin);
        ((ListView) main.findViewById(R.id.activity_leftdrawer)).performItemClick(null, 2, 2);
        idle();
        ListView home = ((MainListFragment) app().currentFragment).getListView();
        // After the video bin screen is opened again, drawer position 2's home list starts with
        // the bin folder entry, which opens the video kept folder holding Movies_x.mp4.
        assertEquals(S.itemBinFolder, home.getAdapter().getItem(0));
        home.performItemClick(null, 0, 0);
        idle();
        assertEquals(app().binSubdirPath, app().currentPath);
        assertEquals(Collections.singletonList("Movies_x.mp4"), app().listItems);

        // with the bin running the app opens the bin started last; Start says it runs
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        // Listing Bin_Service among the ActivityManager shadow's running services makes the
        // restarted app treat a bin as running.
        info.service = new ComponentName(main, Bin_Service.class);
        shadowOf(main.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
        main = startApp();
        // bin_doc is the document bin, the last one started in the loop, and the restarted app
        // opens it directly.
        assertEquals("bin_doc", app().currentFragment.getTag());
        click((BinFragment) app().currentFragment, 1);
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(S.binRunningTitle, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Start only reports that a bin runs; no service start is recorded.
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void belowAndroidMFileObserversKeepADeletedPhotoAndStopReleasesThem() throws Exception {
        Activity_Main main = startApp();
        // the host has sdk 35 only: the app is told it runs on Android 5.1
        Field sdk = AppController.class.getField("sdkVersion");
        sdk.setAccessible(true);
        // 22 sends the app down its path for versions below Android M, which uses a file observer
        // and registers no media store observer.
        sdk.setInt(app(), 22);
        File a = makeFile("DCIM/a.jpg", "photo a");
        BinFragment bin = openBin(main, R.id.ButtonPhotoBin);
        startBin(main, bin);
        waitFor(() -> copy("DCIM_a.jpg").exists(), 10); // 3 s after the observer started
        // On this path nothing listens on the media URI.
        assertFalse(observing());
        makeFile("DCIM/n.jpg", "photo n"); // a new file is copied too
        waitFor(() -> copy("DCIM_n.jpg").exists(), 10);

        // A plain file delete, not a media store delete, is what the file observer reacts to.
        assertTrue(a.delete());
        waitFor(() -> kept("DCIM_a.jpg").exists(), 10);
        click(bin, 2);
        // Stop releases the file observer at once, without waiting for the service's destroy as
        // the media store path does.
        assertNull(app().binFileObserver);
        assertNotNull(shadowOf(main).getNextStoppedService());
    }

    @Test
    public void emptyBinClearsTheBinOfDeletedFilesOnlyWhenConfirmed() throws Exception {
        Activity_Main main = startApp();
        makeFile("RestoreBin/Photos/DCIM_a.jpg", "a");
        makeFile("RestoreBin/Photos/sub/b.jpg", "b");
        BinFragment bin = openBin(main, R.id.ButtonPhotoBin);
        click(bin, 4);
        press(AlertDialog.BUTTON_POSITIVE); // Cancel
        // After cancelling, both entries remain, the file and the sub folder.
        assertEquals(2, new File(app().binSubdirPath).list().length);
        click(bin, 4);
        press(AlertDialog.BUTTON_NEUTRAL);
        // Confirming removes sub folders as well as files.
        assertEquals(0, new File(app().binSubdirPath).list().length);
    }
}
