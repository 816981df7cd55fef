/*
 * Exercises the file browser through its drawer entry, home list, rows, check boxes, options menu
 * and dialogs, each test starting from a fresh app via AppFixture. Helpers find a row by its
 * name's index in AppController.listItems and build that row from the adapter, so clicks reach the
 * row's own listeners. Results are read back from AppController's current path, listing and path
 * history, and from started intents, toasts and the latest alert dialog. Work that finishes off
 * the main thread, such as restoring and zipping, is awaited with waitFor.
 */
package apk.restorephotopro;

import static apk.restorephotopro.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;
import java.util.zip.*;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    private Activity_Main main;
    private AppController app;

    @Before
    public void start() {
        main = startApp();
        app = AppController.getInstance();
        // Clears whatever main started while starting up, so next() returns only intents the test
        // itself causes.
        shadowOf(main).clearNextStartedActivities();
    }

    private void drawer(int position) {
        ((ListView) main.findViewById(R.id.activity_leftdrawer)).performItemClick(null, position, 0);
        idle();
    }

    /**
     * Clicks a home list entry by its label and returns the drawable resource the row set as its
     * folder-icon background, letting tests check which icon each entry gets.
     */
    private int home(String entry) {
        ListView list = ((MainListFragment) app.currentFragment).getListView();
        int i = ((FileMainAdapter) list.getAdapter()).items.indexOf(entry);
        // A fresh row is built from the adapter, both to pass to the click and to read its icon
        // afterwards.
        View row = list.getAdapter().getView(i, null, list);
        list.performItemClick(row, i, 0);
        idle();
        return shadowOf(row.findViewById(R.id.imageview_listitem_fb_dir).getBackground()).getCreatedFromResId();
    }

    private View row(String name) {
        ListView list = ((FileBrowserFragment) app.currentFragment).rootView.findViewById(R.id.list);
        // Uses the index of the name in listItems as the adapter position, so the two must list in
        // the same order.
        return list.getAdapter().getView(app.listItems.indexOf(name), null, list);
    }

    private String text(String name, int id) {
        return ((TextView) row(name).findViewById(id)).getText().toString();
    }

    private void open(String name) {
        // Clicks the row view itself, which relies on the listener the adapter set on the row, not
        // on the list's item click.
        row(name).performClick();
        idle();
    }

    /**
     * Drawer 2 is the file browser, Storage opens the storage root, and the folder is then opened
     * by its row.
     */
    private void browse(String folder) {
        drawer(2);
        home("Storage");
        open(folder);
    }

    private void check(String... names) {
        for (String name : names) {
            // Each click toggles a check box, so naming a file that is already checked unchecks
            // it.
            row(name).findViewById(R.id.checkbox_check).performClick();
        }
    }

    private void back() {
        main.onBackPressed();
        idle();
    }

    private void menu(int id) {
        shadowOf(main).clickMenuItem(id);
        idle();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private static String shown() {
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Title and message are joined by a bar so each dialog can be compared as one string.
        return d.getTitle() + "|" + d.getMessage();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static File file(String path) {
        return new File(storage(), path);
    }

    private static String path(String path) {
        return file(path).getAbsolutePath();
    }

    private static void toast(String text) throws InterruptedException {
        // Waits because some toasts come only after work the click started.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5);
    }

    @Test
    public void homeListOpensTheBrowserAtEachEntrysFolder() throws Exception {
        // Leaving for drawer 1 and coming back builds the home list afresh; the first entry
        // follows the recovery type, photos at start.
        drawer(1);
        drawer(2);
        assertEquals(Arrays.asList("Photos", "Storage", "New folder", "SD card"), app.listItems);
        assertEquals(R.drawable.fb_view, home("Photos"));
        assertEquals(app.prPath, app.currentPath);
        // The browser still moves to prPath, and the toast reports that this folder can't be read.
        toast("This folder can't be read");
        back();
        assertEquals(R.drawable.fb_storage, home("Storage"));
        assertEquals(path(""), app.currentPath);
        back();
        back();
        // From the home list a single back returns to the pr screen.
        assertEquals("pr", app.currentFragment.getTag());
    }

    @Test
    public void galleriesNewFolderAndSdCardEntries() throws Exception {
        // With photo recovery off and video on, the first home entry becomes the video gallery
        // once drawer 1 and then 2 rebuild the list.
        app.isPhotoRecovery = false;
        app.isVideoRecovery = true;
        drawer(1);
        drawer(2);
        home("Video gallery");
        // The video gallery entry starts its own activity instead of browsing.
        assertEquals(".Activity_VideoGallery", next().getComponent().getShortClassName());
        app.isVideoRecovery = false;
        app.isDocRecovery = true;
        makeFile("RestoredDocuments/cv.pdf", "cv");
        drawer(1);
        drawer(2);
        home("Doc gallery");
        // The document gallery starts no activity. It browses drPath, which lists the cv.pdf made
        // above under RestoredDocuments.
        assertNull(next());
        assertEquals(app.drPath, app.currentPath);
        assertEquals(Arrays.asList("cv.pdf"), app.listItems);

        drawer(2);
        home("New folder");
        assertEquals("New folder|Name of the new folder in storage:", shown());
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Fresh");
        // The dialog's custom view is the name field set just above, and positive creates the
        // folder and browses into it.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(file("Fresh").isDirectory());
        assertEquals(path("Fresh"), app.currentPath);

        // The SD card entry goes to sdCardPath only while sdCardExists is set.
        app.sdCardExists = true;
        app.sdCardPath = path("Card");
        makeFile("Card/p.txt", "p");
        drawer(2);
        home("SD card");
        assertEquals(app.sdCardPath, app.currentPath);
    }

    @Test
    public void browserListsAFolderAndOpensItsFoldersAndFiles() throws Exception {
        // The dot file is left out of the listing, and the rest are listed sorted by name.
        for (String name : new String[]{".hidden", "f.xyz", "e.mp3", "d.pdf", "c.zip", "b.mp4", "Sub/in.txt"}) {
            makeFile("A/" + name, "abc");
        }
        // GregorianCalendar months count from 0, so month 2 is March and the date row reads
        // 2021-03-04 05:06.
        file("A/b.mp4").setLastModified(new GregorianCalendar(2021, 2, 4, 5, 6).getTimeInMillis());
        browse("A");
        List<String> names = Arrays.asList("Sub", "b.mp4", "c.zip", "d.pdf", "e.mp3", "f.xyz");
        assertEquals(names, app.listItems);
        List<Integer> icons = new ArrayList<>();
        for (String name : names) {
            icons.add(shadowOf(((ImageView) row(name).findViewById(R.id.imageview_icon)).getDrawable()).getCreatedFromResId());
        }
        // Extensions map to icons: pdf uses the doc icon and an unknown extension the question
        // icon.
        assertEquals(Arrays.asList(R.drawable.icon_folder, R.drawable.filetype_mp4, R.drawable.filetype_zip,
                R.drawable.filetype_doc, R.drawable.filetype_mp3, R.drawable.icon_ques), icons);
        // The folder row shows 3 for Sub, whose only file holds three bytes.
        assertEquals("Size: 3", text("Sub", R.id.textview_size));
        assertEquals("Date: 2021-03-04 05:06", text("b.mp4", R.id.textview_date));

        open("b.mp4");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file("A/b.mp4")), view.getData());
        assertEquals("video/mp4", view.getType());
        // From here, starting an activity that nothing resolves throws. Opening the zip or the
        // unknown file must therefore end in the toasts instead of a started intent.
        shadowOf(main.getApplication()).checkActivities(true);
        open("c.zip");
        toast("No app can open zip files");
        open("f.xyz");
        toast("No app can open this file");

        open("Sub");
        assertEquals(path("A/Sub"), app.currentPath);
        assertEquals(Arrays.asList("in.txt"), app.listItems);
        // pathHistory holds the folders left behind, oldest first: the storage root, then A.
        assertEquals(Arrays.asList(path(""), path("A")), app.pathHistory);
    }

    @Test
    public void backAndMenuBackGoUpAFolderAndToTheHomeList() throws Exception {
        makeFile("A/Sub/in.txt", "x");
        browse("A");
        open("Sub");
        back();
        assertEquals(path("A"), app.currentPath);
        // The menu's back item goes up one folder just as the back key does.
        menu(R.id.contextmenu_back);
        assertEquals(path(""), app.currentPath);
        back();
        assertEquals("fb", app.currentFragment.getTag());

        // no SD card: the device's root, listed by the shell
        assertEquals(R.drawable.fb_sd, home("SD card"));
        // The expected listing is the real root's names without dot names, each with a leading
        // slash, sorted.
        List<String> root = Arrays.stream(new File("/").list()).filter(n -> !n.startsWith("."))
                .map(n -> "/" + n).sorted().collect(Collectors.toList());
        assertEquals(root, app.listItems);
        // Root entries are opened by their full labels, and back returns to the same root listing.
        open("/tmp");
        assertEquals("/tmp", app.currentPath);
        back();
        assertEquals(root, app.listItems);
        back();
        assertEquals("fb", app.currentFragment.getTag());
    }

    @Test
    public void deleteRemovesTheCheckedRowsOnlyAfterConfirming() throws Exception {
        makeFile("A/a.txt", "a");
        makeFile("A/Sub/in.txt", "x");
        makeFile("A/keep.txt", "k");
        browse("A");
        check("a.txt", "Sub");
        menu(R.id.contextmenu_delete);
        // Title and message both read Delete. Positive cancels, so the file survives until neutral
        // confirms.
        assertEquals("Delete|Delete", shown());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(file("A/a.txt").exists());
        menu(R.id.contextmenu_delete);
        press(AlertDialog.BUTTON_NEUTRAL);
        // Confirming removes a checked folder together with its contents.
        assertFalse(file("A/a.txt").exists() || file("A/Sub").exists());
        assertEquals(Arrays.asList("keep.txt"), app.listItems);
    }

    @Test
    public void renameOpenWithAndInfoActOnTheCheckedFile() throws Exception {
        makeFile("A/old.txt", "hello");
        file("A/old.txt").setLastModified(new GregorianCalendar(2022, 0, 2, 3, 4).getTimeInMillis());
        browse("A");
        check("old.txt");
        menu(R.id.contextmenu_info);
        // Info shows the last-modified time, with month 0 as January, and size 5, the byte count
        // of hello.
        assertEquals("Info|Date:2022-01-02 03:04 --- Size:5", shown());
        menu(R.id.contextmenu_openwith);
        // Open with starts an intent at the checked file's URI.
        assertEquals(Uri.fromFile(file("A/old.txt")), next().getData());

        menu(R.id.contextmenu_rename);
        assertEquals("Rename|New name:", shown());
        EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The rename field starts out holding the current name.
        assertEquals("old.txt", name.getText().toString());
        name.setText("new.txt");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(file("A/old.txt").exists());
        assertEquals(Arrays.asList("new.txt"), app.listItems);
    }

    @Test
    public void restoreInABinMovesTheFilesToDcim() throws Exception {
        // isBinVideo makes the home list's Bin folder entry open RestoreBin/Videos, once drawer 1
        // and then 2 rebuild the list.
        app.isBinVideo = true;
        drawer(1);
        drawer(2);
        makeFile("RestoreBin/Videos/clip.mp4", "vid");
        makeFile("RestoreBin/Videos/keep.mp4", "kept");
        // a folder stands where this copy would go, so it can't be made
        file("DCIM/keep.mp4").mkdirs();
        home("Bin folder");
        check("clip.mp4", "keep.mp4");
        menu(R.id.contextmenu_restore);
        assertEquals("Restore files|Copy the checked files to DCIM and remove them from the bin?", shown());
        press(AlertDialog.BUTTON_NEUTRAL);
        // Restore finishes in the background and refreshes the listing to what is left: only
        // keep.mp4, whose target is a folder.
        waitFor(() -> app.listItems.equals(Arrays.asList("keep.mp4")), 10);
        assertFalse(file("RestoreBin/Videos/clip.mp4").exists());
        assertEquals("vid", Files.readString(file("DCIM/clip.mp4").toPath()));
        // keep.mp4 could not be copied onto the folder, so it stays in the bin with its content.
        assertEquals("kept", Files.readString(file("RestoreBin/Videos/keep.mp4").toPath()));
    }

    @Test
    public void restoreElsewhereZipsTheCheckedFilesToSend() throws Exception {
        makeFile("A/a.txt", "alpha");
        makeFile("A/Sub/b.txt", "beta");
        makeFile("A/old.zip", "zip");
        browse("A");
        // old.zip is checked too but is left out of the archive, and Sub's file goes in without
        // its folder.
        check("a.txt", "Sub", "old.zip");
        menu(R.id.contextmenu_restore);
        FileBrowserFragment browser = (FileBrowserFragment) app.currentFragment;
        waitFor(() -> browser.zipReady, 10);
        String entries = "";
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file("RestoreZip/files.zip")))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries += e.getName() + "=" + new String(in.readAllBytes()) + " ";
            }
        }
        // Each entry name carries a number prefix, 0 for b.txt from Sub and 1 for a.txt, with the
        // checked zip left out.
        assertEquals("0b.txt=beta 1a.txt=alpha ", entries);

        // the offer lies under the progress dialog
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        AlertDialog offer = (AlertDialog) dialogs.get(dialogs.size() - 2);
        assertEquals("Send", shadowOf(offer).getTitle().toString());
        // Positive on the offer shows the Zip ready dialog and starts a chooser whose EXTRA_INTENT
        // wraps the send intent for the zip's URI.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Zip ready|Choose an app to send the zip with.", shown());
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file("RestoreZip/files.zip")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The progress dialog goes away only after the offer has been answered.
        waitFor(() -> !browser.progressDialog.isShowing(), 10);
    }

    @Test
    public void shellListingReadsAnOutputLargerThanThePipeBuffer() throws Exception {
        // The call runs on its own thread so get can bound it at 20 seconds. seq 20000 prints
        // 108,894 bytes, more than a 64 KB Linux pipe buffer holds.
        Future<ArrayList<String>> listing = Executors.newSingleThreadExecutor().submit(() -> ShellExecuter.runCommand("seq 20000"));
        ArrayList<String> lines = listing.get(20, TimeUnit.SECONDS);
        assertEquals(20000, lines.size());
        // The last line reads /20000, so each output line is expected back with a slash before it.
        assertEquals("/20000", lines.get(19999));
    }

    @Test
    public void selectionErrorsShowTheirDialogs() throws Exception {
        makeFile("A/a.txt", "a");
        makeFile("A/b.txt", "b");
        file("A/Empty").mkdirs();
        browse("A");
        int[] ids = {R.id.contextmenu_rename, R.id.contextmenu_openwith, R.id.contextmenu_info,
                R.id.contextmenu_delete, R.id.contextmenu_restore};
        for (int id : ids) {
            // With nothing checked, each of the five actions shows the same dialog.
            menu(id);
            assertEquals("Check the selection|Check a file first.", shown());
        }
        check("a.txt", "b.txt");
        // The first three, rename, open with and info, need exactly one checked file.
        for (int i = 0; i < 3; i++) {
            menu(ids[i]);
            assertEquals("Check the selection|Check exactly one file.", shown());
        }
        // a.txt and b.txt were already checked, so clicking them again unchecks them. Only the
        // empty folder stays checked, and restore finds no files.
        check("a.txt", "b.txt", "Empty");
        menu(R.id.contextmenu_restore);
        assertEquals("No files|The checked folders hold no files.", shown());
    }
}
