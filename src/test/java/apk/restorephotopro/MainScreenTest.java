/*
 * Robolectric tests that drive Activity_Main through its left drawer, action bar, Back key,
 * recovery hub buttons and permission callbacks. After each step they check which fragment the
 * AppController singleton holds as current, by tag, and which titles, icons and dialogs appear.
 * Every helper idles through AppFixture after a click, so fragment changes finish before the next
 * assertion reads tag(). Drawer row 3 is expected to show the hub, and clickHub depends on that to
 * reach the hub buttons. VariantMain replaces resources so that the same activity can start as
 * another app variant, and startVariant must set its static fields before building it.
 */
package apk.restorephotopro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * HUB_BUTTONS and HUB_TAGS are parallel arrays: the button at index i must open the screen
     * whose tag sits at index i, so index 5, ButtonPhotoBin, leads to "bin_photo". Both loops that
     * walk them break if only one array is reordered.
     */
    private static final int[] HUB_BUTTONS = {R.id.ButtonPhotoRecovery, R.id.ButtonTRA, R.id.ButtonVideoRecovery,
            R.id.ButtonAudioRecovery, R.id.ButtonDocumentRecovery, R.id.ButtonPhotoBin, R.id.ButtonVidBin,
            R.id.ButtonARBin, R.id.ButtonDRBin};
    private static final String[] HUB_TAGS = {"pr", "tra", "vr", "ar", "dr", "bin_photo", "bin_video", "bin_audio", "bin_doc"};

    /**
     * A single shared instance supplies every expected title, label and screen key.
     */
    private static final AppStrings S = AppStrings.getInstance();

    private static AppController app() { return AppController.getInstance(); }

    /**
     * Reads the tag of the fragment AppController currently records; it throws
     * NullPointerException if no fragment has been set yet.
     */
    private static String tag() { return app().currentFragment.getTag(); }

    private static ListView drawer(Activity_Main main) { return main.findViewById(R.id.activity_leftdrawer); }

    /**
     * Builds a fresh row view from the adapter instead of using the one on screen. It then reads,
     * through the Robolectric shadow of the drawable, the resource id the drawable was created
     * from, so the result compares directly with R.drawable constants.
     */
    private static int icon(Activity_Main main, int position) {
        ListView list = drawer(main);
        ImageView view = list.getAdapter().getView(position, null, list).findViewById(R.id.listitem_drawer_icon);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Fakes a tap by passing a freshly built row to performItemClick, with the position used as
     * both position and id. Idling afterwards lets the resulting fragment transaction run before
     * the caller reads tag().
     */
    private static void clickDrawer(Activity_Main main, int position) {
        ListView list = drawer(main);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppFixture.idle();
    }

    /**
     * button is an index into HUB_BUTTONS, not a view id; the hub's view must be current for
     * findViewById to find it.
     */
    private static void clickHub(Activity_Main main, int button) {
        clickDrawer(main, 3);
        app().currentFragment.getView().findViewById(HUB_BUTTONS[button]).performClick();
        AppFixture.idle();
    }

    private static void back(Activity_Main main) {
        main.onBackPressed();
        AppFixture.idle();
    }

    /**
     * array is a string-array resource id whose entries must match the adapter's count and items
     * in order. icons may cover only the first rows, and passing none checks titles alone, as
     * assertEntry1 does.
     */
    private static void assertDrawer(Activity_Main main, int array, int... icons) {
        String[] titles = main.getResources().getStringArray(array);
        assertEquals(titles.length, drawer(main).getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], drawer(main).getAdapter().getItem(i));
        }
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], icon(main, i));
        }
    }

    @Test
    public void drawerShowsPhotoEntriesAndEachDoesItsJob() {
        Activity_Main main = AppFixture.startApp();
        assertDrawer(main, R.array.pr_drawer, R.drawable.drawer_quickinstructions, R.drawable.drawer_pr,
                R.drawable.drawer_fb, R.drawable.drawer_rec, R.drawable.drawer_exit);
        // The instructions dialog is expected to be up right after start; dismissing it first lets
        // the click on row 0 prove that the entry shows it again.
        assertEquals(S.instructionsTitle, shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        ShadowDialog.getLatestDialog().dismiss();
        clickDrawer(main, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The home item toggles the drawer: the first press opens it and the second closes it. The
        // third opens it again so the row 2 click can be shown to close it.
        RoboMenuItem home = new RoboMenuItem(android.R.id.home);
        assertTrue(main.onOptionsItemSelected(home));
        assertTrue(drawer(main).isShown());
        main.onOptionsItemSelected(home);
        assertFalse(drawer(main).isShown());
        main.onOptionsItemSelected(home);
        clickDrawer(main, 2);
        assertFalse(drawer(main).isShown());
        // Row 2 opens the file browser under tag "fb", row 3 the recovery hub, row 1 the photo
        // screen "pr", and row 4 finishes the activity.
        assertTrue(app().currentFragment instanceof MainListFragment);
        assertEquals("fb", tag());
        clickDrawer(main, 3);
        assertTrue(app().currentFragment instanceof RecoveryFragment);
        clickDrawer(main, 1);
        assertEquals("pr", tag());
        assertFalse(main.isFinishing());
        clickDrawer(main, 4);
        assertTrue(main.isFinishing());
    }

    @Test
    public void actionBarItemsShowInstructionsAndExit() {
        Activity_Main main = AppFixture.startApp();
        android.view.Menu menu = shadowOf(main).getOptionsMenu();
        // Dismissing the startup dialog ensures the next latest-dialog check sees only the one
        // opened by the instruction item.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.actionbar_instruction)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.actionbar_exit)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backReturnsFromTheFileBrowserGoesUpInStorageAndIsIgnoredElsewhere() throws Exception {
        Activity_Main main = AppFixture.startApp();
        clickDrawer(main, 2);
        back(main);
        assertEquals("pr", tag());
        // For each hub screen, Back alone must keep the very same fragment instance, while opening
        // and leaving the file browser must land on that screen's own tag; for example, i = 6
        // returns to "bin_video".
        for (int i = 0; i < HUB_BUTTONS.length; i++) {
            clickHub(main, i);
            Fragment screen = app().currentFragment;
            back(main);
            assertSame(screen, app().currentFragment);
            clickDrawer(main, 2);
            back(main);
            assertEquals(HUB_TAGS[i], tag());
        }
        // Opened from the hub itself, the browser returns to "rec".
        clickDrawer(main, 3);
        clickDrawer(main, 2);
        back(main);
        assertEquals("rec", tag());

        // One DCIM folder under the fixture's storage root gives the storage browser a subfolder
        // to enter.
        AppFixture.makeFile("DCIM/a.jpg", "x");
        String root = AppFixture.storage().getAbsolutePath();
        clickDrawer(main, 2);
        // listItems is read after the browser opens, so the storage entry's index matches the rows
        // the list holds; a null view is enough for the click.
        int storage = app().listItems.indexOf(S.itemStorage);
        ((MainListFragment) app().currentFragment).getListView().performItemClick(null, storage, storage);
        AppFixture.idle();
        assertEquals("storage_fb", tag());
        ListView files = app().currentFragment.getView().findViewById(R.id.list);
        // Clicking DCIM moves currentPath one level down. The first Back goes up to the root while
        // staying on "storage_fb", and only the second leaves for "fb".
        files.getAdapter().getView(app().listItems.indexOf("DCIM"), null, files).performClick();
        assertEquals(root + "/DCIM", app().currentPath);
        back(main);
        assertEquals("storage_fb", tag());
        assertEquals(root, app().currentPath);
        back(main);
        assertEquals("fb", tag());
    }

    @Test
    public void startOpensTheRememberedBinScreenWhenBinServiceRuns() {
        // A fake running Bin_Service plus a stored "restored_screen" value should make startup
        // reopen that bin screen, with its title, instead of the photo screen.
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, Bin_Service.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("restored_screen", "bin_video").commit();
        Activity_Main main = AppFixture.startApp();
        assertTrue(app().currentFragment instanceof BinFragment);
        assertEquals("bin_video", tag());
        assertEquals(S.videoBinTitle, main.getTitle().toString());
    }

    @Test
    public void permissionsAreAskedForAndEachAnswerIsShown() {
        Activity_Main main = AppFixture.startApp();
        String w = android.Manifest.permission.WRITE_EXTERNAL_STORAGE, i = android.Manifest.permission.INTERNET,
                n = android.Manifest.permission.ACCESS_NETWORK_STATE;
        String[] all = {w, i, n};
        // Startup asks for all three permissions at once with request code 1.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(all, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // With two of the three granted, checkPermissions returns false and requests only the
        // missing INTERNET permission again; once all are granted, it returns true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(w, n);
        assertFalse(Activity_Main.checkPermissions());
        assertArrayEquals(new String[]{i}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(i);
        assertTrue(Activity_Main.checkPermissions());

        // An all-zero result logs the grant message under tag "Main". An empty result array and
        // request code 2 are both expected to show no alert. A lone -1 without a rationale gives
        // the denied dialog, and once a rationale is due for the network-state permission, a -1
        // gives the needed dialog.
        main.onRequestPermissionsResult(1, all, new int[]{0, 0, 0});
        assertTrue(ShadowLog.getLogsForTag("Main").stream().anyMatch(l -> l.msg.equals("All permission granted")));
        main.onRequestPermissionsResult(1, all, new int[]{});
        main.onRequestPermissionsResult(2, all, new int[]{-1, -1, -1});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.onRequestPermissionsResult(1, new String[]{w}, new int[]{-1});
        assertEquals(S.permissionsDeniedTitle, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(n, true);
        main.onRequestPermissionsResult(1, all, new int[]{0, 0, -1});
        assertEquals(S.permissionsNeededTitle, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void recoveryHubButtonsOpenEachScreenInItsMode() {
        Activity_Main main = AppFixture.startApp();
        // options and icons line up with the first five HUB_TAGS, and titles with all nine. The
        // photo and "tra" screens share options and title and differ only by icon.
        int[] options = {R.array.pr_options_photorecovery, R.array.pr_options_photorecovery, R.array.vr_options,
                R.array.ar_options, R.array.dr_options};
        int[] icons = {R.drawable.drawer_pr, R.drawable.drawer_tra, R.drawable.drawer_vr, R.drawable.drawer_ar,
                R.drawable.drawer_dr};
        String[] titles = {S.photoPageTitle, S.photoPageTitle, S.vrPageTitle, S.arPageTitle, S.drPageTitle,
                S.photoBinTitle, S.videoBinTitle, S.audioBinTitle, S.docBinTitle};
        for (int i = 0; i < HUB_BUTTONS.length; i++) {
            clickHub(main, i);
            assertEquals(HUB_TAGS[i], tag());
            // HUB_TAGS[i] is the assertion message, naming the screen that failed.
            assertEquals(HUB_TAGS[i], titles[i], main.getTitle().toString());
            // The first five hub buttons open RecoveryFragment2 screens; the last four open
            // BinFragment screens.
            if (i < 5) {
                RecoveryFragment2 screen = (RecoveryFragment2) app().currentFragment;
                assertArrayEquals(HUB_TAGS[i], main.getResources().getStringArray(options[i]), screen.options);
                assertEquals(HUB_TAGS[i], icons[i], screen.iconResId);
            } else {
                assertTrue(app().currentFragment instanceof BinFragment);
            }
        }
    }

    // Activity_Main with another app_variant; initialize reads app_algorithm2 right after the flags, so
    // extraFlags set there reach the drawer as if several flags were set
    public static class VariantMain extends Activity_Main {
        /**
         * variant replaces the app_variant string, and extraFlags names public boolean fields of
         * AppController. Both are static because Robolectric instantiates the activity itself.
         */
        static String variant;
        static String[] extraFlags;
        /**
         * Built on first use and cached, so every later lookup goes through the same overriding
         * instance.
         */
        private Resources res;

        @Override
        public Resources getResources() {
            if (res == null) {
                Resources base = super.getResources();
                // Wraps the base assets, metrics and configuration, so every lookup except the two
                // overridden ones behaves as usual.
                res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.app_variant ? variant : super.getString(id);
                    }

                    @Override
                    public boolean getBoolean(int id) {
                        // Every getBoolean call first sets each named flag to true on the
                        // AppController instance by reflection, and only then returns the real
                        // resource value. A misspelt flag name fails the test with an
                        // AssertionError.
                        try {
                            for (String flag : extraFlags) {
                                AppController.class.getField(flag).setBoolean(app(), true);
                            }
                        } catch (ReflectiveOperationException e) {
                            throw new AssertionError(e);
                        }
                        return super.getBoolean(id);
                    }
                };
            }
            return res;
        }
    }

    private static Activity_Main startVariant(String variant, String... extraFlags) {
        // The activity from startApp is discarded; the VariantMain built next is the one returned,
        // and tag() is expected to follow its screen.
        AppFixture.startApp();
        VariantMain.variant = variant;
        VariantMain.extraFlags = extraFlags;
        Activity_Main main = Robolectric.buildActivity(VariantMain.class).setup().get();
        AppFixture.idle();
        return main;
    }

    @Test
    public void otherVariantsStartOnTheirScreenWithTheirDrawer() {
        // Each variant should start on the screen named after it, with the drawer closed. Its
        // drawer titles come from the "<name>_drawer" array and its row 1 icon from
        // "drawer_<name>", both resolved by name at run time.
        for (String name : new String[]{"vr", "ar", "dr", "pr_sd", "bin_photo", "bin_video", "bin_audio", "bin_doc"}) {
            Activity_Main main = startVariant(name);
            assertEquals(name, tag());
            assertFalse(drawer(main).isShown());
            Resources res = main.getResources();
            assertEntry1(main, res.getIdentifier(name + "_drawer", "array", main.getPackageName()),
                    res.getIdentifier("drawer_" + name, "drawable", main.getPackageName()), name);
            clickDrawer(main, 2); // the file browser, and Back returns to the screen it came from
            back(main);
            assertEquals(name, tag());
            // For pr_sd, the photo screen opened from the hub must also be what Back from the
            // browser returns to.
            if (name.equals("pr_sd")) {
                clickHub(main, 0);
                clickDrawer(main, 2);
                back(main);
                assertEquals("pr", tag());
            }
            clickDrawer(main, 4);
            assertTrue(main.isFinishing());
        }

        // The tra variant starts on "pr" with the drawer open and a seven-row drawer; rows 1 to 5
        // map to the tags below, and row 6 exits.
        Activity_Main main = startVariant("tra");
        assertEquals("pr", tag());
        assertTrue(drawer(main).isShown());
        assertDrawer(main, R.array.tra_drawer, R.drawable.drawer_quickinstructions, R.drawable.drawer_tra,
                R.drawable.drawer_pr, R.drawable.drawer_fb, R.drawable.drawer_bin_photo, R.drawable.drawer_rec,
                R.drawable.drawer_exit);
        String[] tags = {"tra", "pr", "fb", "bin_photo", "rec"};
        for (int i = 0; i < tags.length; i++) {
            clickDrawer(main, i + 1);
            assertEquals(tags[i], tag());
        }
        clickDrawer(main, 6);
        assertTrue(main.isFinishing());
    }

    /**
     * Checks the titles, then the row 1 icon, then that clicking row 1 opens the screen tagged
     * tag.
     */
    private static void assertEntry1(Activity_Main main, int array, int icon, String tag) {
        assertDrawer(main, array);
        assertEquals(tag, icon, icon(main, 1));
        clickDrawer(main, 1);
        assertEquals(tag, tag());
    }

    @Test
    public void withSeveralFlagsTraWinsThenBinsThenRecoveryInTitlesIconsAndAction() {
        // The tra flag beats the bin and recovery flags; isBinVideo beats isDocRecovery and the
        // bin_audio variant; isVideoRecovery alone overrides the pr_sd variant.
        assertEntry1(startVariant("bin_doc", "isTra", "isBinVideo", "isVideoRecovery"),
                R.array.tra_drawer, R.drawable.drawer_tra, "tra");
        assertEntry1(startVariant("bin_audio", "isBinVideo", "isDocRecovery"),
                R.array.bin_video_drawer, R.drawable.drawer_bin_video, "bin_video");
        assertEntry1(startVariant("pr_sd", "isVideoRecovery"), R.array.vr_drawer, R.drawable.drawer_vr, "vr");
    }
}
