/*
 * Robolectric tests that drive the video gallery the way a user reaches it. Fake video files are
 * set up so the shadowed MediaMetadataRetriever reports a duration and a frame for them, or
 * throws. The app is then started through AppFixture and navigated to the gallery. The tests check
 * the gallery's rows, the intents it starts, its confirmation dialogs and the interstitial
 * counter. The row and view helpers read `gallery`, so `openGallery` must run before them.
 */
package apk.restorephotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VideoGalleryTest {

    /**
     * Set only by openGallery. It is null until then, and rows, row and emptyShown all read it.
     */
    private Activity_VideoGallery gallery;

    /** A video file as a device's media retriever reads it: its duration and a frame. */
    private static File video(String path, int bytes, long durationMs) throws Exception {
        // The file holds `bytes` copies of 'v', so its length is exactly `bytes`. For example,
        // 2*1024*1024+7 bytes later shows as "2 Mb".
        File file = AppFixture.makeFile(path, "v".repeat(bytes));
        // The duration is stored as a millisecond string keyed to the file's Uri data source, so
        // only a retriever opened with a context and that Uri reads it. For example, 65000 shows
        // as "1 min : 5 sec".
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        // The frame is keyed by absolute path, so a retriever opened by path gets the 4x4 bitmap
        // used as the thumbnail.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        return file;
    }

    private static File unreadable(String path) throws Exception {
        File file = AppFixture.makeFile(path, "broken");
        // Any retriever opened on this Uri throws. The folder test expects such files to be left
        // out of the list but kept on disk.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), new IllegalArgumentException("not a video"));
        return file;
    }

    /**
     * The click uses no row view. `position` indexes the drawer list, and idle runs the queued
     * work so the chosen screen is in place before the next step.
     */
    private static void drawer(Activity_Main main, int position) {
        ((ListView) main.findViewById(R.id.activity_leftdrawer)).performItemClick(null, position, 0);
        AppFixture.idle();
    }

    /** Recovery, Video recovery, File browser, then the home list's 'Video gallery'. */
    private void openGallery(Activity_Main main) {
        // Drawer entry 3 opens the recovery screen, and the video recovery button picks videos.
        // Drawer entry 2 then shows the file browser, whose first home item must be the gallery.
        drawer(main, 3);
        main.findViewById(R.id.ButtonVideoRecovery).performClick();
        AppFixture.idle();
        drawer(main, 2);
        ListView home = ((MainListFragment) AppController.getInstance().currentFragment).getListView();
        assertEquals("Video gallery", home.getAdapter().getItem(0));
        home.performItemClick(null, 0, 0);
        // The click only records the intent, so the gallery is built from that same intent to get
        // the extras the home list put in it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_VideoGallery.class.getName(), next.getComponent().getClassName());
        gallery = Robolectric.buildActivity(Activity_VideoGallery.class, next).setup().get();
        AppFixture.idle();
    }

    private ViewGroup rows() {
        return (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    /**
     * Rows are matched by their name text. A missing name fails the test with that name instead of
     * a null pointer.
     */
    private View row(String name) {
        for (int i = 0; i < rows().getChildCount(); i++) {
            View row = rows().getChildAt(i);
            if (name.equals(text(row, R.id.textViewName))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private boolean emptyShown() {
        return gallery.findViewById(R.id.empty_list_view).getVisibility() == View.VISIBLE;
    }

    private static int adShows() throws ReflectiveOperationException {
        // The count is read reflectively from the interstitial ad's private `shows` field, looked
        // up on its runtime class.
        Field shows = AppController.getInstance().interstitialAd.getClass().getDeclaredField("shows");
        shows.setAccessible(true);
        return shows.getInt(AppController.getInstance().interstitialAd);
    }

    @Test
    public void listsTheTwoRecoveredVideosWithNameDurationSizeAndThumbnail() throws Exception {
        // 2 MiB plus 7 bytes at 65000 ms gives "2 Mb" and "1 min : 5 sec". 3000 ms gives "0 min :
        // 3 sec".
        video("RestoredVideos/beach.mp4", 2 * 1024 * 1024 + 7, 65_000);
        video("RestoredVideos/party.3gp", 1000, 3_000);
        openGallery(AppFixture.startApp());

        assertEquals(2, rows().getChildCount());
        View beach = row("beach.mp4");
        assertEquals("1 min : 5 sec", text(beach, R.id.textViewDuration));
        assertEquals("2 Mb", text(beach, R.id.textViewSize));
        assertTrue(((ImageView) beach.findViewById(R.id.imageViewThumbanail)).getDrawable() instanceof BitmapDrawable);
        assertEquals("0 min : 3 sec", text(row("party.3gp"), R.id.textViewDuration));
        assertFalse(emptyShown());
    }

    @Test
    public void playOpensTheVideoAndShareSendsIt() throws Exception {
        File file = video("RestoredVideos/beach.mp4", 10, 1000);
        openGallery(AppFixture.startApp());

        row("beach.mp4").findViewById(R.id.imageViewPlay).performClick();
        // Play starts a VIEW intent on the file's Uri, typed "video/mp4" for the .mp4 file.
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(file), play.getData());
        assertEquals("video/mp4", play.getType());

        row("beach.mp4").findViewById(R.id.imageButtonShare).performClick();
        // Share wraps a SEND intent with the file as its stream in a chooser, so the inner intent
        // is taken from EXTRA_INTENT.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void deleteAsksThenRemovesTheVideoFromDiskAndList() throws Exception {
        File beach = video("RestoredVideos/beach.mp4", 10, 1000);
        File party = video("RestoredVideos/party.mp4", 10, 1000);
        openGallery(AppFixture.startApp());

        row("party.mp4").findViewById(R.id.imageButtonDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this video?", shadowOf(ask).getMessage().toString());
        // Answering No must leave the file on disk and both rows in the list.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFixture.idle();
        assertTrue(party.exists());
        assertEquals(2, rows().getChildCount());

        row("party.mp4").findViewById(R.id.imageButtonDelete).performClick();
        // Answering Yes deletes only this file and rebuilds the list without its row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        assertFalse(party.exists());
        assertTrue(beach.exists());
        assertEquals(1, rows().getChildCount());
        assertEquals("beach.mp4", text(rows().getChildAt(0), R.id.textViewName));
    }

    @Test
    public void emptyViewShowsWhenNoVideoIsLeftOrNoneWasThere() throws Exception {
        video("RestoredVideos/beach.mp4", 10, 1000);
        Activity_Main main = AppFixture.startApp();
        openGallery(main);
        assertFalse(emptyShown());

        row("beach.mp4").findViewById(R.id.imageButtonDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        assertEquals(0, rows().getChildCount());
        assertTrue(emptyShown());

        // A new app start finds the folder empty after the delete, so the empty view shows from
        // the start.
        openGallery(AppFixture.startApp());
        assertEquals(0, rows().getChildCount());
        assertTrue(emptyShown());
    }

    @Test
    public void interstitialShowsOnTheFifthClickThenTenClicksLater() throws Exception {
        video("RestoredVideos/beach.mp4", 10, 1000);
        openGallery(AppFixture.startApp());
        View play = row("beach.mp4").findViewById(R.id.imageViewPlay);
        // the home list's click counted too
        int clicks = AppController.getInstance().adClickCount;
        // The pre-increment brings the count to 4 before the share. If the home click left it at
        // 1, play is clicked 3 times, so share is click 5 and shows the first ad. Then 9 plays
        // show nothing and the tenth shows the second.
        while (++clicks < 5) {
            play.performClick();
        }
        assertEquals(0, adShows());
        row("beach.mp4").findViewById(R.id.imageButtonShare).performClick();
        assertEquals(1, adShows());

        for (int i = 0; i < 9; i++) {
            play.performClick();
        }
        assertEquals(1, adShows());
        play.performClick();
        assertEquals(2, adShows());
    }

    @Test
    public void listsOnlyReadableVideosOfTheRecoveredFolderAndItsSubfolders() throws Exception {
        video("RestoredVideos/beach.mp4", 10, 1000);
        // A video in a subfolder of the recovered folder is listed too.
        video("RestoredVideos/2024/trip.mkv", 10, 1000);
        AppFixture.makeFile("RestoredVideos/notes.txt", "text");
        // readable, but without a duration
        AppFixture.makeFile("RestoredVideos/raw.mp4", "raw");
        // one after the other in the listing
        File broken1 = unreadable("RestoredVideos/bad/broken1.mp4");
        File broken2 = unreadable("RestoredVideos/bad/broken2.avi");
        Activity_Main main = AppFixture.startApp();
        // the video bin, opened before, does not take the recovered view's place
        drawer(main, 3);
        main.findViewById(R.id.ButtonVidBin).performClick();
        AppFixture.idle();
        // This video is added to the bin after the bin screen was opened. It must not appear in
        // the recovered gallery.
        video("RestoreBin/Videos/deleted.mp4", 10, 1000);
        openGallery(main);

        // Only beach, trip and raw are listed. The text file, the two files that throw and the bin
        // video are all left out.
        assertEquals(3, rows().getChildCount());
        assertNotNull(row("beach.mp4"));
        assertNotNull(row("trip.mkv"));
        // raw.mp4 has no registered metadata. Its 3 bytes show as "0 Mb" and its duration stays
        // empty.
        assertEquals("0 Mb", text(row("raw.mp4"), R.id.textViewSize));
        assertEquals("", text(row("raw.mp4"), R.id.textViewDuration));
        // skipped, not deleted
        assertTrue(broken1.exists());
        assertTrue(broken2.exists());
    }
}
