/*
 * The app's singleton. initialize reads the app variant from the resources (R.string.app_variant,
 * R.bool.app_algorithm2) and sets up the storage and bin folders. It holds the shared state of the
 * screens (current fragment, screen modes, file browser path and history, bin type, ads) and the
 * helpers they call: navigation between fragments, dialogs, toasts, notifications, file helpers,
 * the recovery scans and the bin.
 */
package apk.restorephotopro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Every screen reaches this object through getInstance, and initialize(Resources, Activity) must
 * run first: until then activity, context, storagePath and the bin paths are null. No method here
 * assigns fragmentManager, so a caller must set it before showFragment runs.
 */
public final class AppController {

    /**
     * Created lazily by getInstance and then kept for the life of the process, so every screen
     * shares the same fields.
     */
    private static AppController instance;
    /**
     * On Android O and later, createNotification registers a channel with this id on every call;
     * registering an id that already exists keeps the one channel.
     */
    private static final String CHANNEL_ID = "bin";
    /**
     * Preference key for the last bin type: initBinFolder writes binTag under it, and initialize
     * reads it back into restoredScreen, with bin_photo on the first run.
     */
    private static final String RESTORED_SCREEN_KEY = "restored_screen";
    // the usual folders of storage that the quick scan looks through
    private static final String[] QUICK_FOLDERS = {"DCIM", "Pictures", "Download", "Movies", "Music", "Documents"};

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    // host
    public Activity activity;
    public Context context;
    public Resources resources;
    public FragmentManager fragmentManager;
    public Fragment currentFragment, binFragment;
    public final int sdkVersion = Build.VERSION.SDK_INT;
    public boolean debug;
    /**
     * Set only in initialize; a showToast before that hands a null helper to the toast thread.
     */
    private ToastHelper toastHelper;

    // the app variant
    public boolean isPhotoRecovery, isPhotoRecoverySd, isVideoRecovery, isAudioRecovery, isDocRecovery, isTra,
            isBinPhoto, isBinVideo, isBinAudio, isBinDoc, algorithm2Mode;
    // the mode of the recovery screen
    public boolean vrMode, arMode, drMode, prSdMode, traMode, isRecoveredView, sdCardChecked;
    // the bin type
    public boolean isPhotoMode, isImageMode, isVideoMode, isAudioMode, isDocumentMode;
    // the screen the file browser was opened from
    public boolean photoScreen, videoScreen, docScreen, traScreen, audioScreen,
            arBinScreen, photoBinScreen, drBinScreen, vidBinScreen, recoveryScreen;
    /**
     * pendingScreen is read by openScreen for the bin key and must hold one of the bin tags;
     * restoredScreen holds the stored bin tag.
     */
    public String pendingScreen, restoredScreen;

    // storage
    public String storagePath, rootPath, internalPath, prPath, vrPath, arPath, drPath, dcimPath, sdCardPath;
    /**
     * True only when getExternalFilesDirs reports a second, non-null volume.
     */
    public boolean sdCardExists;
    /**
     * Extensions are lowercase and have no dot, because hasExtension lowercases the name and adds
     * the dot itself.
     */
    public final String[] photoExtensions = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    public final String[] videoExtensions = {"mp4", "3gp", "mkv", "avi", "mov", "webm"};
    public final String[] audioExtensions = {"mp3", "wav", "ogg", "m4a", "aac", "flac", "amr"};
    public final String[] documentExtensions = {"pdf", "doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx", "odt"};

    // file browser
    public String currentPath = "", pendingPath = "";
    /**
     * pathHistory holds the folders the browser went through; listItems holds the entries on show.
     */
    public ArrayList<String> pathHistory = new ArrayList<>(), listItems = new ArrayList<>();
    /**
     * rootListing is set by navigateTo when the storage browser opens with an empty path.
     */
    public boolean rootListing, rootListed, showingBrowser, showingDetail, hideFileDetails;

    // bin: binPath keeps a copy of each file of the bin's kind, binSubdirPath the deleted ones
    public String binPath, binSubdirPath, watchedPath;
    /**
     * getColumnValues picks an extension list by comparing its table argument with these names;
     * any other name falls back to the photo extensions.
     */
    public final String photoTable = "photos", videoTable = "videos", audioTable = "audios", documentTable = "documents";
    /**
     * ConcurrentLinkedQueue lets one thread add paths while another polls them, with no lock.
     */
    public final Queue<String> photoBinQueue = new ConcurrentLinkedQueue<>(), videoBinQueue = new ConcurrentLinkedQueue<>(),
            audioBinQueue = new ConcurrentLinkedQueue<>(), documentBinQueue = new ConcurrentLinkedQueue<>();
    public BinFileObserver binFileObserver;
    /**
     * Starts true for each process, because nothing here reads it back from preferences.
     */
    public boolean lowMemWarningPending = true;

    // ads
    public InterstitialAd interstitialAd;
    public String interstitialAdId;
    public int adClickCount, adClickThreshold = 5;

    /**
     * Private, so the instance from getInstance is the only one.
     */
    private AppController() {
    }

    public void initialize(Resources res, Activity act) {
        resources = res;
        activity = act;
        context = act;
        toastHelper = new ToastHelper(act);
        // files are handed to other apps as file:// uris
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Each flag needs an exact match, so an unknown variant leaves them all false and later
        // falls back to the photo bin in setBinType.
        String variant = res.getString(R.string.app_variant);
        isPhotoRecovery = variant.equals("pr");
        isPhotoRecoverySd = variant.equals("pr_sd");
        isVideoRecovery = variant.equals("vr");
        isAudioRecovery = variant.equals("ar");
        isDocRecovery = variant.equals("dr");
        isTra = variant.equals("tra");
        isBinPhoto = variant.equals("bin_photo");
        isBinVideo = variant.equals("bin_video");
        isBinAudio = variant.equals("bin_audio");
        isBinDoc = variant.equals("bin_doc");
        algorithm2Mode = res.getBoolean(R.bool.app_algorithm2);
        // Recovery modes start from the variant. For example, vr sets vrMode and isRecoveredView,
        // while pr sets no mode at all, and the photo case is the one taken when no mode is set.
        vrMode = isVideoRecovery;
        arMode = isAudioRecovery;
        drMode = isDocRecovery;
        prSdMode = isPhotoRecoverySd;
        traMode = isTra;
        isRecoveredView = vrMode;
        setScreen(variant);

        // Every restore folder sits directly under primary storage; recoverFolder compares folders
        // with these exact strings so that it does not scan them.
        storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        rootPath = storagePath;
        internalPath = storagePath;
        watchedPath = storagePath;
        prPath = storagePath + "/RestoredPhotos";
        vrPath = storagePath + "/RestoredVideos";
        arPath = storagePath + "/RestoredAudio";
        drPath = storagePath + "/RestoredDocuments";
        // Index 0 is the primary volume's app folder and later entries are removable volumes; an
        // entry is null while its volume is unavailable.
        File[] dirs = act.getExternalFilesDirs(null);
        sdCardExists = dirs.length > 1 && dirs[1] != null;
        // The card root is what comes before /Android/. For example,
        // /storage/sdcard1/Android/data/<package>/files gives /storage/sdcard1.
        sdCardPath = sdCardExists ? dirs[1].getAbsolutePath().split("/Android/")[0] : "";

        restoredScreen = PreferenceManager.getDefaultSharedPreferences(act).getString(RESTORED_SCREEN_KEY, "bin_photo");
        // The bin type comes from the variant alone; restoredScreen is used only later, by
        // ensureBinType.
        setBinType(isBinVideo ? "bin_video" : isBinAudio ? "bin_audio" : isBinDoc ? "bin_doc" : "bin_photo");
    }

    // prepares the storage browser
    public void initialize() {
        showingBrowser = true;
        showingDetail = false;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }

    // ---- navigation ----

    public void showFragment(Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        currentFragment = fragment;
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
    }

    /**
     * For a known tag exactly one flag ends up true (pr and pr_sd both give photoScreen); any
     * other tag clears them all.
     */
    private void setScreen(String tag) {
        photoScreen = tag.equals("pr") || tag.equals("pr_sd");
        videoScreen = tag.equals("vr");
        docScreen = tag.equals("dr");
        traScreen = tag.equals("tra");
        audioScreen = tag.equals("ar");
        arBinScreen = tag.equals("bin_audio");
        photoBinScreen = tag.equals("bin_photo");
        drBinScreen = tag.equals("bin_doc");
        vidBinScreen = tag.equals("bin_video");
        recoveryScreen = tag.equals("rec");
    }

    // opens RecoveryFragment2 in the mode of the tag: pr, pr_sd, tra, vr, ar or dr
    private void openRecoveryScreen(String tag) {
        vrMode = tag.equals("vr");
        arMode = tag.equals("ar");
        drMode = tag.equals("dr");
        prSdMode = tag.equals("pr_sd");
        traMode = tag.equals("tra");
        isRecoveredView = vrMode;
        setScreen(tag);
        showFragment(new RecoveryFragment2(), tag);
    }

    public void openPhotoRecovery() {
        openRecoveryScreen("pr");
    }

    public void openTraRecovery() {
        openRecoveryScreen("tra");
    }

    public void openVideoRecovery() {
        openRecoveryScreen("vr");
    }

    public void openAudioRecovery() {
        openRecoveryScreen("ar");
    }

    public void openDocumentRecovery() {
        openRecoveryScreen("dr");
    }

    // opens BinFragment for the bin type of the tag: bin_photo, bin_video, bin_audio or bin_doc
    private void openBinScreen(String tag) {
        setBinType(tag);
        setScreen(tag);
        binFragment = new BinFragment();
        showFragment(binFragment, tag);
    }

    public void openBinPhotos() {
        openBinScreen("bin_photo");
    }

    public void openBinVideos() {
        openBinScreen("bin_video");
    }

    public void openBinAudios() {
        openBinScreen("bin_audio");
    }

    public void openBinDocs() {
        openBinScreen("bin_doc");
    }

    // the bin of the recovery screen's kind
    public void openBin() {
        openBinScreen(vrMode ? "bin_video" : arMode ? "bin_audio" : drMode ? "bin_doc" : "bin_photo");
    }

    /**
     * Keys other than the two are ignored. For the bin key, pendingScreen must not be null,
     * because setBinType calls equals on it.
     */
    public void openScreen(String key) {
        if (key.equals(AppStrings.getInstance().sdScreenKey)) {
            openRecoveryScreen("pr_sd");
        } else if (key.equals(AppStrings.getInstance().binScreenKey)) {
            openBinScreen(pendingScreen);
        }
    }

    public void openRecovery() {
        setScreen("rec");
        showFragment(new RecoveryFragment(), "rec");
    }

    // the file browser's home list
    public void openFileBrowserHome() {
        showFragment(new MainListFragment(), "fb");
    }

    // the storage browser at currentPath
    public void openStorageBrowser(String page) {
        log("AppController", "open page " + page + " at " + currentPath);
        showFragment(new FileBrowserFragment(), "storage_fb");
    }

    /**
     * The path is stored in pendingPath and then handled like the storage item; title is not read.
     */
    public void navigateTo(String path, String title) {
        pendingPath = path;
        navigateTo(AppStrings.getInstance().itemStorage);
    }

    /**
     * Keys are compared in order and the first match wins; an unknown key leaves the screen as it
     * is.
     */
    public void navigateTo(String screenKey) {
        AppStrings strings = AppStrings.getInstance();
        if (screenKey.equals(strings.homeScreen)) {
            openFileBrowserHome();
        } else if (screenKey.equals(strings.rootScreen)) {
            currentPath = "";
            openStorageBrowser(screenKey);
        } else if (screenKey.equals(strings.itemStorage)) {
            // an empty folder stands for the device's root
            currentPath = pendingPath;
            // An empty pendingPath, which is also the field's start value, marks a listing of the
            // device root.
            rootListing = pendingPath.isEmpty();
            openStorageBrowser(screenKey);
        } else if (screenKey.equals(strings.photoScreenKey)) {
            // Keeps SD mode if it is already on, so leaving the SD photo screen and coming back
            // does not turn it into plain photo recovery.
            openRecoveryScreen(prSdMode ? "pr_sd" : "pr");
        } else if (screenKey.equals(strings.videoScreenKey)) {
            openVideoRecovery();
        } else if (screenKey.equals(strings.docScreenKey)) {
            openDocumentRecovery();
        } else if (screenKey.equals(strings.traScreenKey)) {
            openTraRecovery();
        } else if (screenKey.equals(strings.audioScreenKey)) {
            openAudioRecovery();
        } else if (screenKey.equals(strings.arBinScreenKey)) {
            openBinAudios();
        } else if (screenKey.equals(strings.photoBinScreenKey)) {
            openBinPhotos();
        } else if (screenKey.equals(strings.drBinScreenKey)) {
            openBinDocs();
        } else if (screenKey.equals(strings.vidBinScreenKey)) {
            openBinVideos();
        } else if (screenKey.equals(strings.recoveryScreenKey)) {
            openRecovery();
        }
    }

    /**
     * True for /, and also for a relative single name such as DCIM or for an empty string, since
     * new File of those has no parent.
     */
    public boolean isAtRoot(String path) {
        return new File(path).getParentFile() == null;
    }

    /**
     * Any failure, for example no app handling the uri, is only logged; the user gets no message.
     */
    public void openLink(String link) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            log("AppController", "no app opens " + link);
        }
    }

    // ---- dialogs, toasts, notifications ----

    public void showAlert(String title, String message, String button) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, null).show();
    }

    /**
     * Uses the given context rather than activity, so it can be built from a context other than
     * the stored activity.
     */
    public void showDialog(Context dialogContext, String title, String message) {
        new AlertDialog.Builder(dialogContext).setTitle(title).setMessage(message)
                .setPositiveButton(AppStrings.getInstance().okLabel, null).show();
    }

    // asks for a folder name and creates that folder in storage, then browses it
    public void showDialog(String title, String message, String button) {
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(input)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String folder = storagePath + "/" + input.getText().toString().trim();
                        createDirectory(folder);
                        navigateTo(folder, null);
                    }
                })
                .setNegativeButton(AppStrings.getInstance().cancelLabel, null).show();
    }

    /**
     * The restore button's listener also receives the dialog, so it can act on the dialog that
     * holds it.
     */
    public void showInstructions() {
        Dialog dialog = new Dialog(activity);
        dialog.setTitle(AppStrings.getInstance().instructionsTitle);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(AppStrings.getInstance().instructionsText);
        Button restoreButton = new Button(activity);
        restoreButton.setText(AppStrings.getInstance().restoreDialogTitle);
        restoreButton.setOnClickListener(new RestoreClickListener(this, activity, dialog));
        layout.addView(text);
        layout.addView(restoreButton);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * The positive button only closes; the neutral one goes through openScreen with the SD key,
     * which opens pr_sd recovery.
     */
    public void showSdCardDialog(String title, String message, String okLabel, String option, String hint) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message + "\n" + hint)
                .setPositiveButton(okLabel, null)
                .setNeutralButton(option, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openScreen(AppStrings.getInstance().sdScreenKey);
                    }
                }).show();
    }

    // a toast from any thread
    public void showToast(String message) {
        new PostThread(toastHelper, new ToastRunnable(toastHelper, message)).start();
    }

    /**
     * Below Android O, the notification is built with no channel.
     */
    public Notification createNotification(String title, String text, int icon) {
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(title).setContentText(text).setSmallIcon(icon);
        if (sdkVersion >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, resources.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        return builder.build();
    }

    /**
     * Fixed id 2, so each call replaces the notification shown by the call before.
     */
    public void showNotification(String title, String text, int icon) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(2, createNotification(title, text, icon));
    }

    // ---- ads ----

    public static void loadInterstitial(InterstitialAd ad) {
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing while the ad is null or still loading; it does not wait for the load.
     */
    public void showInterstitial(InterstitialAd ad) {
        if (ad != null && ad.isLoaded()) {
            ad.show();
        }
    }

    /**
     * The ad decision lies wholly in VideoAdapter.showAdIfDue; prepareNavigation and
     * prepareMenuAction are only other entry points to it.
     */
    public void registerUserClick() {
        VideoAdapter.showAdIfDue();
    }

    public void prepareNavigation() {
        registerUserClick();
    }

    public void prepareMenuAction() {
        registerUserClick();
    }

    // ---- files ----

    private static boolean hasExtension(File file, String[] extensions) {
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPhotoFile(File file) {
        return hasExtension(file, photoExtensions);
    }

    public boolean isVideoFile(File file) {
        return hasExtension(file, videoExtensions);
    }

    public boolean isAudioFile(File file) {
        return hasExtension(file, audioExtensions);
    }

    public boolean isDocumentFile(File file) {
        return hasExtension(file, documentExtensions);
    }

    public static boolean isZip(File file) {
        return hasExtension(file, new String[]{"zip"});
    }

    public static Uri getFileUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * A file that does not exist has a lastModified of 0, which formats as the epoch start.
     */
    public static String getFileDate(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(file.lastModified()));
    }

    // bytes of a file, or of all files in a folder
    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    /**
     * The result of mkdirs is ignored, so a folder that already exists and a folder that failed to
     * be created look the same.
     */
    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /**
     * The parent folders are made first, and an existing destination is overwritten. The
     * destination must have a parent folder, or getParentFile returns null. Both streams close
     * even when a read or write throws.
     */
    public void copyFile(File source, File destination) throws IOException {
        destination.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * Files of different length are rejected without being opened. Otherwise the bytes are
     * compared one at a time, with buffering so that each read does not reach the disk.
     */
    private static boolean sameContent(File first, File second) throws IOException {
        if (first.length() != second.length()) {
            return false;
        }
        try (InputStream a = new BufferedInputStream(new FileInputStream(first));
             InputStream b = new BufferedInputStream(new FileInputStream(second))) {
            int value;
            while ((value = a.read()) != -1) {
                if (value != b.read()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Children are removed first, because File.delete fails on a folder that is not empty; failed
     * deletes are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The fragment then lists currentPath again, not the parent of the deleted path.
     */
    public void deleteFile(String path, FileBrowserFragment fragment) {
        deleteRecursively(new File(path));
        fragment.displayDirectory(activity, currentPath);
    }

    /**
     * False for a missing path, a plain file or an unreadable folder, because list returns null
     * for these.
     */
    public boolean hasItems(String path) {
        String[] items = new File(path).list();
        return items != null && items.length > 0;
    }

    // the files below dir that a filter accepts, depth folders deep (-1: all)
    public Collection<File> listFiles(File dir, FilenameFilter[] filters, int depth) {
        ArrayList<File> found = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return found;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth != 0) {
                    found.addAll(listFiles(file, filters, depth - 1));
                }
            } else {
                for (FilenameFilter filter : filters) {
                    if (filter.accept(dir, file.getName())) {
                        found.add(file);
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Multiplying before dividing keeps the precision, and the result rounds down: 3 GB free of 32
     * GB gives 300/32 = 9. A total of 0 gives 0 instead of dividing by zero.
     */
    public static int getFreeSpacePercent(String path) {
        StatFs stat = new StatFs(path);
        long total = stat.getTotalBytes();
        return total == 0 ? 0 : (int) (stat.getAvailableBytes() * 100 / total);
    }

    /**
     * Whole mebibytes, rounded down; anything under 1 MiB free reads as 0.
     */
    public long getAvailableSpaceMb() {
        return new StatFs(storagePath).getAvailableBytes() / (1024 * 1024);
    }

    public static long getMemoryMb(String path) {
        return new StatFs(path).getTotalBytes() / (1024 * 1024);
    }

    // ---- recovery scans ----

    public int runQuickScan() {
        return recoverFiles(false);
    }

    public int runSlowScan() {
        return recoverFiles(true);
    }

    // copies the files of the screen's kind into its restore folder; the deep scan looks through
    // all of storage, hidden folders too, the quick one through the usual folders
    private int recoverFiles(boolean deep) {
        String restorePath = vrMode ? vrPath : arMode ? arPath : drMode ? drPath : prPath;
        String[] extensions = vrMode ? videoExtensions : arMode ? audioExtensions : drMode ? documentExtensions : photoExtensions;
        createDirectory(restorePath);
        ArrayList<String> roots = new ArrayList<>();
        roots.add(storagePath);
        if ((sdCardChecked || prSdMode) && sdCardExists) {
            roots.add(sdCardPath);
        }
        for (String root : roots) {
            if (deep) {
                recoverFolder(new File(root), extensions, new File(restorePath), true);
            } else {
                for (String folder : QUICK_FOLDERS) {
                    recoverFolder(new File(root, folder), extensions, new File(restorePath), false);
                }
            }
        }
        return 100;
    }

    /**
     * When hidden is false, names starting with a dot are skipped, so the quick scan never enters
     * .RestoreBin. The four restore folders are never entered, so copies already made are not
     * scanned again.
     */
    private void recoverFolder(File dir, String[] extensions, File restoreDir, boolean hidden) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".") && !hidden) {
                continue;
            }
            String path = file.getAbsolutePath();
            if (file.isDirectory()) {
                if (!path.equals(prPath) && !path.equals(vrPath) && !path.equals(arPath) && !path.equals(drPath)) {
                    recoverFolder(file, extensions, restoreDir, hidden);
                }
            } else if (hasExtension(file, extensions)) {
                File destination = new File(restoreDir, file.getName());
                try {
                    // a name that another file's copy holds is taken after the file's path
                    if (destination.exists() && !sameContent(file, destination)) {
                        destination = new File(restoreDir, getBinName(path));
                    }
                    if (!destination.exists()) {
                        copyFile(file, destination);
                    }
                } catch (IOException e) {
                    log("AppController", "could not recover " + path);
                }
            }
        }
    }

    // ---- bin ----

    private String binTag() {
        return isVideoMode ? "bin_video" : isAudioMode ? "bin_audio" : isDocumentMode ? "bin_doc" : "bin_photo";
    }

    /**
     * Any tag other than the video, audio and document tags means photos; in the tra variant the
     * photo type is recorded as image mode instead.
     */
    private void setBinType(String tag) {
        isVideoMode = tag.equals("bin_video");
        isAudioMode = tag.equals("bin_audio");
        isDocumentMode = tag.equals("bin_doc");
        boolean photo = !isVideoMode && !isAudioMode && !isDocumentMode;
        isImageMode = photo && isTra;
        isPhotoMode = photo && !isTra;
        refreshBin();
    }

    // sets the bin folders of the bin type
    public void refreshBin() {
        String folder = isVideoMode ? "Videos" : isAudioMode ? "Audio" : isDocumentMode ? "Documents" : "Photos";
        binPath = storagePath + "/.RestoreBin/" + folder + "/";
        binSubdirPath = storagePath + "/RestoreBin/" + folder + "/";
    }

    // falls back to the variant's bin type when no type is set
    public void ensureBinType() {
        if (!isPhotoMode && !isImageMode && !isVideoMode && !isAudioMode && !isDocumentMode) {
            setBinType(restoredScreen);
        }
    }

    // makes the bin folders and remembers the running bin's type for the next start
    public void initBinFolder() {
        createDirectory(binPath);
        createDirectory(binSubdirPath);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(RESTORED_SCREEN_KEY, binTag()).apply();
    }

    /**
     * Only the contents of binSubdirPath are removed; the folder itself and binPath are left as
     * they are.
     */
    public void emptyBin() {
        File[] files = new File(binSubdirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    // a copy kept in the bin is named after its path, and naming a name again gives the same name
    private String getBinName(String path) {
        String name = path.startsWith(storagePath + "/") ? path.substring(storagePath.length() + 1) : path;
        return name.replace('/', '_');
    }

    /**
     * All four bin-name methods return the same naming for every type.
     */
    public String getPhotoBinName(String path) {
        return getBinName(path);
    }

    public String getVideoBinName(String path) {
        return getBinName(path);
    }

    public String getAudioBinName(String path) {
        return getBinName(path);
    }

    public String getDocumentBinName(String path) {
        return getBinName(path);
    }

    // answers for the files that a bin folder holds: column "path" their paths, "name" their names
    public ArrayList<String> getColumnValues(String table, String folder, String column) {
        String[] extensions = table.equals(videoTable) ? videoExtensions : table.equals(audioTable) ? audioExtensions
                : table.equals(documentTable) ? documentExtensions : photoExtensions;
        ArrayList<String> values = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return values;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && hasExtension(file, extensions)) {
                values.add(column.equals("path") ? file.getAbsolutePath() : file.getName());
            }
        }
        return values;
    }

    /**
     * Reads the bin type flags, not the recovery mode; photo and image mode both give the image
     * collection.
     */
    public static Uri getMediaUri() {
        AppController controller = getInstance();
        if (controller.isVideoMode) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (controller.isAudioMode) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (controller.isDocumentMode) {
            return MediaStore.Files.getContentUri("external");
        }
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * On Android O and later, getRunningServices lists only the caller's own services, which still
     * covers this app's services; the match is on the full class name.
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getInstance().context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Below Android M the observer watches paths and is stopped; from M on, its mediaObserver is
     * unregistered from the content resolver. The reference is dropped in both cases.
     */
    public void onBinServiceDestroy() {
        if (binFileObserver != null) {
            if (sdkVersion < Build.VERSION_CODES.M) {
                binFileObserver.stopWatching();
            } else {
                context.getApplicationContext().getContentResolver().unregisterContentObserver(binFileObserver.mediaObserver);
            }
        }
        releaseBinResources();
    }

    public void releaseBinResources() {
        binFileObserver = null;
    }
}
