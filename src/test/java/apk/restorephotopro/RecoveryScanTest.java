/*
 * Robolectric tests of RecoveryFragment2's option list: clicking a row opens an alert dialog, and
 * pressing its buttons starts a quick or slow scan or opens a bin or browser screen. Scan results
 * are checked as files copied into restore folders under AppFixture's storage root. The helpers
 * fetch the current screen from the AppController singleton on every call, so they follow whatever
 * fragment the previous click opened. A scan ends in the background, so runScan waits for its
 * progress dialog to close before the files are checked. Interstitial ad load state is compared
 * before and after the OK press.
 */
package apk.restorephotopro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoveryScanTest {

    /**
     * Supplies the expected dialog titles, labels and row descriptions.
     */
    private final AppStrings s = AppStrings.getInstance();

    private static AppController app() {
        return AppController.getInstance();
    }

    private static RecoveryFragment2 screen() {
        return (RecoveryFragment2) app().currentFragment;
    }

    /**
     * Returns a freshly built row, not the one on screen, which is enough for reading its icon and
     * text.
     */
    private static View row(int position) {
        ListView list = screen().getListView();
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the latest alert dialog shown, which is an earlier one if the click opened none, as
     * with the bin rows.
     */
    private static AlertDialog click(int position) {
        ListView list = screen().getListView();
        list.performItemClick(row(position), position, position);
        AppFixture.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * which is one of the AlertDialog button constants; idling lets the button's handler and any
     * dialog it opens run first.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        AppFixture.idle();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    // presses Start on the scan's confirm dialog and waits for the progress dialog to close;
    // returns the OK alert shown with it
    private static AlertDialog runScan(AlertDialog confirm) throws InterruptedException {
        // The progress dialog is expected to be the last one shown, and the OK alert the one just
        // before it. If that order changes, the casts fail.
        press(confirm, AlertDialog.BUTTON_NEUTRAL);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        ProgressDialog progress = (ProgressDialog) shown.get(shown.size() - 1);
        AlertDialog ok = (AlertDialog) shown.get(shown.size() - 2);
        assertTrue(progress.isShowing());
        // Polls until the progress dialog closes, giving up at the limit passed to waitFor.
        AppFixture.waitFor(() -> !progress.isShowing(), 15);
        return ok;
    }

    /**
     * Same drawer row 3 as the hub; unlike MainScreenTest's clickHub, buttonId here is a view id.
     */
    private static void openMode(Activity_Main main, int buttonId) {
        ListView drawer = main.findViewById(R.id.activity_leftdrawer);
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        AppFixture.idle();
        app().currentFragment.getView().findViewById(buttonId).performClick();
        AppFixture.idle();
    }

    private static String[] list(String folder) {
        String[] names = new File(AppFixture.storage(), folder).list();
        // Sorted because File.list guarantees no order, so results compare as fixed arrays.
        Arrays.sort(names);
        return names;
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.listitem_recovery_icon)).getDrawable()).getCreatedFromResId();
    }

    private static String description(View row) {
        return ((TextView) row.findViewById(R.id.listitem_recovery_description)).getText().toString();
    }

    @Test
    public void newUsersQuickScanCopiesPhotosIntoTheRestoreFolderAndEndsInTheBrowser() throws Exception {
        Activity_Main main = AppFixture.startApp();
        // A photo and a video are placed; the quick photo scan should copy only the jpg and leave
        // the original in place.
        File photo = AppFixture.makeFile("DCIM/Camera/a.jpg", "photo");
        AppFixture.makeFile("Movies/m.mp4", "video");

        RecoveryFragment2 recovery = screen();
        // With an empty restore folder, row 0 opens the photo choice dialog. Its negative button
        // opens the restore folder in the browser and then shows the quick scan confirm.
        AlertDialog choice = click(0);
        assertEquals(s.photoDialogTitle, title(choice));
        press(choice, AlertDialog.BUTTON_NEGATIVE); // the restore folder, then the scan's confirm
        assertEquals(app().prPath, app().currentPath);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.quickOptionTitle, title(confirm));

        AlertDialog ok = runScan(confirm);
        assertArrayEquals(new String[]{"a.jpg"}, list("RestoredPhotos"));
        assertEquals("photo", new String(Files.readAllBytes(new File(app().prPath, "a.jpg").toPath())));
        assertTrue(photo.exists());

        // The ad is expected to be loaded before OK and no longer loaded after it, which the test
        // takes as the ad having been shown.
        assertEquals(s.okLabel, title(ok));
        assertTrue(recovery.interstitialAd.isLoaded());
        press(ok, AlertDialog.BUTTON_POSITIVE);
        assertFalse(recovery.interstitialAd.isLoaded()); // shown
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.successTitle, title(success));
        // The success dialog's positive button ends on the file browser at the storage root.
        press(success, AlertDialog.BUTTON_POSITIVE);
        assertTrue(app().currentFragment instanceof FileBrowserFragment);
        assertEquals(app().storagePath, app().currentPath);
    }

    @Test
    public void emptyRestoreFolderOffersTheChoiceAndAFilledOneTheConfirm() throws Exception {
        AppFixture.startApp();
        AlertDialog choice = click(0);
        assertEquals(s.photoDialogMessage, shadowOf(choice).getMessage().toString());
        // In the choice dialog, the positive button is Cancel and the neutral button browses
        // storage.
        assertEquals(s.cancelLabel, choice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(choice, AlertDialog.BUTTON_NEUTRAL); // browse storage
        assertTrue(app().currentFragment instanceof FileBrowserFragment);
        assertEquals(app().storagePath, app().currentPath);

        // Once the restore folder holds a file, row 0 skips the choice and goes straight to the
        // confirm.
        AppFixture.makeFile("RestoredPhotos/old.jpg", "old");
        ListView drawer = ((Activity_Main) app().activity).findViewById(R.id.activity_leftdrawer);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        AppFixture.idle();
        AlertDialog confirm = click(0);
        assertEquals(s.quickOptionTitle, title(confirm));
        // An unchanged count of shown dialogs proves that Cancel started no progress dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        press(confirm, AlertDialog.BUTTON_POSITIVE); // Cancel
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(app().currentFragment instanceof RecoveryFragment2);
    }

    @Test
    public void eachModeShowsItsOptionsAndScansItsOwnKindIntoItsRestoreFolder() throws Exception {
        Activity_Main main = AppFixture.startApp();
        for (String path : new String[]{"DCIM/p.jpg", "Movies/v.mp4", "Music/a.mp3", "Documents/d.pdf"}) {
            // Each file's content is its own path.
            AppFixture.makeFile(path, path);
        }
        // button (0: pr at start, -1: pr_sd), options, title, icon, restore folder, found file, ad id
        Object[][] modes = {
                {0, R.array.pr_options_photorecovery, s.photoPageTitle, R.drawable.drawer_pr, "RestoredPhotos", null, R.string.pr_pr_algorithm1_interstitialadid},
                {-1, R.array.pr_sd_options, s.sdPhotoPageTitle, R.drawable.drawer_pr_sd, "RestoredPhotos", null, R.string.pr_sd_pr_interstitialadid},
                {R.id.ButtonTRA, R.array.pr_options_photorecovery, s.photoPageTitle, R.drawable.drawer_tra, "RestoredPhotos", null, R.string.tra_pr_interstitialadid},
                {R.id.ButtonVideoRecovery, R.array.vr_options, s.vrPageTitle, R.drawable.drawer_vr, "RestoredVideos", "v.mp4", R.string.vr_vr_interstitialadid},
                {R.id.ButtonAudioRecovery, R.array.ar_options, s.arPageTitle, R.drawable.drawer_ar, "RestoredAudio", "a.mp3", R.string.ar_ar_interstitialadid},
                {R.id.ButtonDocumentRecovery, R.array.dr_options, s.drPageTitle, R.drawable.drawer_dr, "RestoredDocuments", "d.pdf", R.string.dr_dr_interstitialadid},
        };
        for (Object[] mode : modes) {
            int button = (Integer) mode[0];
            // 0 stays on the start screen, -1 opens the SD screen through openScreen by its key,
            // and any other value is a hub button id opened through the drawer.
            if (button == -1) {
                app().openScreen(s.sdScreenKey);
                AppFixture.idle();
            } else if (button != 0) {
                openMode(main, button);
            }
            String folder = (String) mode[4];
            RecoveryFragment2 recovery = screen();
            // Every mode must show its own options, title, restore path under the storage root, ad
            // id and row 0 icon. Rows 1, 3 and 7 are the same in every mode.
            assertArrayEquals(main.getResources().getStringArray((Integer) mode[1]), recovery.options);
            assertEquals(mode[2], main.getTitle().toString());
            assertEquals(new File(AppFixture.storage(), folder).getPath(), recovery.restorePath);
            assertEquals(main.getString((Integer) mode[6]), recovery.interstitialAdId);
            View first = row(0), second = row(1);
            assertEquals(mode[3], icon(first));
            assertEquals(s.quickOptionTitle, description(first));
            assertEquals(s.slowOptionTitle, description(second));
            assertEquals(R.drawable.drawer_quickinstructions, icon(row(3)));
            assertEquals(s.sdTitle, description(row(7)));
            // Only the video, audio and document modes scan here. The "_old" file makes row 1 open
            // the slow confirm instead of the choice, and afterwards the folder must hold _old
            // plus exactly the one file of its kind.
            if (mode[5] != null) {
                AppFixture.makeFile(folder + "/_old", "old"); // the confirm, not the choice
                AlertDialog deep = click(1);
                assertEquals(s.slowOptionTitle, title(deep));
                runScan(deep);
                assertArrayEquals(new String[]{"_old", (String) mode[5]}, list(folder));
            }
        }
    }

    @Test
    public void slowScanLooksIntoHiddenFoldersButNotIntoRestoreFoldersAndSameNamesAreAllKept() throws Exception {
        Activity_Main main = AppFixture.startApp();
        // Files sit in plain, nested, dot-named and other folders, plus one in another mode's
        // restore folder. The two IMG_0001.jpg files share a name, and RestoredPhotos already
        // holds a file, so row 0 opens the confirm directly.
        AppFixture.makeFile("DCIM/a.jpg", "a");
        AppFixture.makeFile("DCIM/Camera/IMG_0001.jpg", "one");
        AppFixture.makeFile("Pictures/IMG_0001.jpg", "two");
        AppFixture.makeFile("DCIM/.thumbs/t.jpg", "t");
        AppFixture.makeFile(".hidden/h.png", "h");
        AppFixture.makeFile("Other/o.gif", "o");
        AppFixture.makeFile("RestoredVideos/v.jpg", "v");
        AppFixture.makeFile("RestoredPhotos/old.jpg", "old");

        runScan(click(0));
        // The quick scan keeps both same-named files: the one from Pictures lands as
        // "Pictures_IMG_0001.jpg" with content "two". It skips the dot folders, Other and
        // RestoredVideos.
        assertArrayEquals(new String[]{"IMG_0001.jpg", "Pictures_IMG_0001.jpg", "a.jpg", "old.jpg"}, list("RestoredPhotos"));
        assertEquals("two", new String(Files.readAllBytes(new File(app().prPath, "Pictures_IMG_0001.jpg").toPath())));

        RecoveryFragment2 recovery = screen();
        // The slow scan uses a second ad id whose ad is expected to be loaded before OK and used
        // after it.
        assertEquals(main.getString(R.string.pr_pr_algorithm2_interstitialadid), recovery.secondInterstitialAdId);
        AlertDialog confirm = click(1);
        assertEquals(s.slowOptionTitle, title(confirm));
        AlertDialog ok = runScan(confirm);
        // The slow scan adds h.png, o.gif and t.jpg from the hidden and other folders, but still
        // skips v.jpg in RestoredVideos. Files already present are kept.
        assertArrayEquals(new String[]{"IMG_0001.jpg", "Pictures_IMG_0001.jpg", "a.jpg", "h.png", "o.gif", "old.jpg", "t.jpg"},
                list("RestoredPhotos"));
        // Recovery copies rather than moves, so the hidden original stays.
        assertTrue(new File(AppFixture.storage(), ".hidden/h.png").exists());
        assertTrue(recovery.secondInterstitialAd.isLoaded());
        press(ok, AlertDialog.BUTTON_POSITIVE);
        assertFalse(recovery.secondInterstitialAd.isLoaded());
    }

    @Test
    public void otherOptionsOpenTheBinBrowserAndRestoreFolderAndAskForTheSdCard() throws Exception {
        Activity_Main main = AppFixture.startApp();
        // Each checkbox click flips sdCardChecked.
        screen().sdCheckBox.performClick();
        assertTrue(app().sdCardChecked);
        screen().sdCheckBox.performClick();
        assertFalse(app().sdCardChecked);

        // Row 7 opens the SD dialog; its positive button should lead to exactly one toast, which
        // arrives asynchronously, hence the wait.
        AlertDialog sd = click(7);
        assertEquals(s.sdTitle, title(sd));
        press(sd, AlertDialog.BUTTON_POSITIVE);
        AppFixture.waitFor(() -> ShadowToast.shownToastCount() == 1, 5);
        assertEquals(s.sdScanToast, ShadowToast.getTextOfLatestToast());

        // Row 3 opens the current mode's bin without a dialog: the photo mode gives "bin_photo"
        // and the video mode gives "bin_video".
        click(3);
        assertEquals("bin_photo", app().currentFragment.getTag());

        openMode(main, R.id.ButtonVideoRecovery);
        click(3);
        assertEquals("bin_video", app().currentFragment.getTag());

        openMode(main, R.id.ButtonVideoRecovery);
        // Row 4 with an empty RestoredVideos folder opens the storage browser; with a file
        // present, it opens a dialog whose neutral button leads to the slow scan confirm.
        click(4);
        assertTrue(app().currentFragment instanceof FileBrowserFragment);
        assertEquals(app().storagePath, app().currentPath);
        AppFixture.makeFile("RestoredVideos/old.mp4", "old");
        openMode(main, R.id.ButtonVideoRecovery);
        AlertDialog scans = click(4); // a filled folder offers both scans
        assertEquals(s.vrSecondDialogTitle, title(scans));
        press(scans, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(s.slowOptionTitle, title(ShadowAlertDialog.getLatestAlertDialog()));

        openMode(main, R.id.ButtonVideoRecovery);
        // Row 5's restore dialog opens the browser at the video restore folder.
        AlertDialog restore = click(5);
        assertEquals(s.restoreTitle, title(restore));
        press(restore, AlertDialog.BUTTON_POSITIVE);
        assertTrue(app().currentFragment instanceof FileBrowserFragment);
        assertEquals(app().vrPath, app().currentPath);
    }
}
