/*
 * The app's texts and keys, one singleton shared by every screen. Dialog titles double as the
 * keys that RecoveryFragment2.handleOption and FileBrowserFragment.performAction tell dialogs
 * apart by, so those titles must all differ. The bin size keys are the values of the
 * bin_*_str_memmb resources, so BinFragment, MemorySeekListener and BinFileObserver meet on one
 * preference per bin type.
 */
package apk.restorephotopro;

/**
 * Every field is a final string set when the object is built, so screens read them straight from
 * getInstance with no setup. Equal texts sit in separate fields, such as okLabel, buttonOk and
 * okText all holding OK, and changing one leaves the others as they are.
 */
public final class AppStrings {

    private static AppStrings instance;

    /**
     * Synchronized lazy creation, so every caller gets the same object.
     */
    public static synchronized AppStrings getInstance() {
        if (instance == null) {
            instance = new AppStrings();
        }
        return instance;
    }

    // main screen and permissions
    public final String okLabel = "OK";
    public final String permissionsNeededTitle = "Permissions needed";
    public final String permissionsNeededMessage = "The app needs storage and network access to find and keep your files.";
    public final String permissionsDeniedTitle = "Permissions denied";
    public final String permissionsDeniedMessage = "Grant the permissions in the system settings to use the app.";
    public final String errorMessage = "Something went wrong";
    public final String menuErrorMessage = "Could not force the overflow menu";
    /**
     * AppController.openScreen compares keys with this one; the neutral button of showSdCardDialog
     * passes it in, and that opens pr_sd photo recovery.
     */
    public final String sdScreenKey = "screen_sd";
    /**
     * With this key, AppController.openScreen opens the bin named by pendingScreen rather than a
     * fixed one.
     */
    public final String binScreenKey = "screen_bin";
    /**
     * Holds the same text as itemSdCard and sdCardLabel, though each is its own field.
     */
    public final String sdCardTitle = "SD card";
    /**
     * AppController.showSdCardDialog joins the message and the hint with a newline, so the two
     * show as separate lines.
     */
    public final String sdCardMessage = "Recover photos from the SD card.";
    public final String sdCardOption = "Open SD card recovery";
    public final String sdCardHint = "Insert an SD card first.";
    /**
     * The title of the plain Dialog built by AppController.showInstructions.
     */
    public final String instructionsTitle = "Quick instructions";
    /**
     * The newlines split the text into three numbered lines in the TextView of showInstructions.
     */
    public final String instructionsText = "1. Run a quick scan; a deep scan looks through all of storage.\n"
            + "2. Found files are copied into the restore folder.\n"
            + "3. Start the bin to keep a copy of every file you delete.";
    /**
     * Also the text of the restore button inside the instructions dialog, so changing it renames
     * that button too.
     */
    public final String restoreDialogTitle = "How to restore";
    public final String restoreDialogMessage = "Check the files in the file browser and choose Restore from its menu.";
    public final String sdScanToast = "Insert an SD card and check the SD card box to scan it.";

    // recovery screens
    public final String recoveryTitle = "Recovery";
    public final String photoPageTitle = "Photo recovery";
    public final String sdPhotoPageTitle = "SD card photo recovery";
    public final String vrPageTitle = "Video recovery";
    public final String arPageTitle = "Audio recovery";
    public final String drPageTitle = "Document recovery";
    /**
     * Each kind of file has a first title for when nothing is restored yet and a second one for
     * when restored files exist; the eight texts all differ.
     */
    public final String photoDialogTitle = "No restored photos yet";
    public final String vrDialogTitle = "No restored videos yet";
    public final String arDialogTitle = "No restored audio yet";
    public final String drDialogTitle = "No restored documents yet";
    public final String photoDialogMessage = "Browse storage, or open the restored photos folder and start the scan?";
    public final String vrDialogMessage = "Browse storage, or open the restored videos folder and start the scan?";
    public final String arDialogMessage = "Browse storage, or open the restored audio folder and start the scan?";
    public final String drDialogMessage = "Browse storage, or open the restored documents folder and start the scan?";
    public final String photoSecondDialogTitle = "Restored photos found";
    public final String vrSecondDialogTitle = "Restored videos found";
    public final String arSecondDialogTitle = "Restored audio found";
    public final String drSecondDialogTitle = "Restored documents found";
    public final String photoSecondDialogMessage = "Scan again for more photos?";
    public final String vrSecondDialogMessage = "Scan again for more videos?";
    public final String arSecondDialogMessage = "Scan again for more audio files?";
    public final String drSecondDialogMessage = "Scan again for more documents?";
    public final String photoSuccessMessage = "Your photos are in the restored photos folder.";
    public final String vrSuccessMessage = "Your videos are in the restored videos folder.";
    public final String arSuccessMessage = "Your audio files are in the restored audio folder.";
    public final String drSuccessMessage = "Your documents are in the restored documents folder.";
    public final String photoSuccessButton = "Show photos";
    public final String vrSuccessButton = "Show videos";
    public final String arSuccessButton = "Show audio";
    public final String drSuccessButton = "Show documents";
    public final String photoRestoreMessage = "Open the restored photos?";
    public final String vrRestoreMessage = "Open the restored videos?";
    public final String arRestoreMessage = "Open the restored audio files?";
    public final String drRestoreMessage = "Open the restored documents?";
    /**
     * The messages match AppController.recoverFiles: the quick scan walks only the usual folders
     * and skips dot names, while the deep scan walks all of storage, hidden folders included.
     */
    public final String quickOptionTitle = "Quick scan";
    public final String quickOptionMessage = "Look through the usual folders of storage?";
    public final String slowOptionTitle = "Deep scan";
    public final String slowOptionMessage = "Look through all of storage, hidden folders too? This takes longer.";
    /**
     * Whatever the answer, AppController.recoverFiles adds the card only when sdCardChecked or
     * prSdMode is set and a card is present.
     */
    public final String sdTitle = "SD card scan";
    public final String sdMessage = "Scan the SD card too?";
    public final String sdOkLabel = "Yes";
    public final String sdAltLabel = "No";
    public final String sdCheckError = "Could not set up the SD card box";
    /**
     * The negative button of AppController's new-folder dialog.
     */
    public final String cancelLabel = "Cancel";
    public final String browseLabel = "Browse storage";
    public final String restoreFolderLabel = "Restore folder";
    public final String startLabel = "Start";
    public final String suffix = " (2)";
    public final String confirmStartMessage = "The scan has started. Tap OK when it is done.";
    public final String quickProgressMessage = "Quick scan running...";
    public final String slowProgressMessage = "Deep scan running...";
    public final String successTitle = "Scan finished";
    public final String restoreTitle = "Restore";
    public final String restoreConfirmLabel = "Open";
    public final String homePage = "home";
    public final String quickLoadError = "Quick scan failed";
    public final String slowLoadError = "Deep scan failed";
    public final String quickSleepError = "Quick progress interrupted";
    public final String quickDismissError = "Quick progress dismiss interrupted";
    public final String slowSleepError = "Deep progress interrupted";
    public final String slowDismissError = "Deep progress dismiss interrupted";

    // file browser home list
    public final String fileBrowserHomeTitle = "File browser";
    /**
     * AppController.navigateTo compares keys with these in order and takes the first match. Every
     * key starts with screen_ and they all differ, so none can match another screen by mistake.
     */
    public final String photoScreenKey = "screen_photos";
    /**
     * Routed to video recovery; the photo key instead keeps SD mode if it is already on.
     */
    public final String videoScreenKey = "screen_videos";
    public final String docScreenKey = "screen_docs";
    public final String traScreenKey = "screen_tra";
    /**
     * The four bin keys map to openBinAudios, openBinPhotos, openBinDocs and openBinVideos, in
     * that order.
     */
    public final String arBinScreenKey = "screen_audio_bin";
    public final String photoBinScreenKey = "screen_photo_bin";
    public final String drBinScreenKey = "screen_doc_bin";
    public final String vidBinScreenKey = "screen_video_bin";
    public final String audioScreenKey = "screen_audio";
    public final String recoveryScreenKey = "screen_recovery";
    public final String itemPhotos = "Photos";
    public final String itemVideoGallery = "Video gallery";
    public final String itemDocGallery = "Doc gallery";
    public final String itemBinFolder = "Bin folder";
    public final String itemAudio = "Audio";
    public final String itemVideo = "Video";
    /**
     * Also a navigation key: navigateTo with a path stores the path and then routes through this
     * text. Both sides read this field, so the text can change, as long as it stays different from
     * every other key.
     */
    public final String itemStorage = "Storage";
    public final String itemNewFolder = "New folder";
    public final String itemSdCard = "SD card";
    /**
     * These two labels refer to the item fields, so they always show the same text as the items.
     */
    public final String storageLabel = itemStorage;
    public final String sdCardLabel = itemSdCard;
    public final String rootLabel = "Root";
    /**
     * The new-folder dialog of AppController creates the folder directly under storagePath, which
     * is why the message says in storage.
     */
    public final String newFolderTitle = "New folder";
    public final String newFolderMessage = "Name of the new folder in storage:";
    public final String newFolderButton = "Create";

    // storage browser
    public final String titleFileBrowser = "Storage";
    /**
     * The trailing space separates the prefix from whatever text is put after it.
     */
    public final String titlePrefix = "Storage: ";
    /**
     * In navigateTo, the home key opens MainListFragment and the root key clears currentPath
     * before the storage browser opens.
     */
    public final String homeScreen = "screen_home";
    public final String rootScreen = "screen_root";
    public final String rootListCommand = "ls /";
    public final String msgNoHistory = "No folder to go back to";
    public final String msgNotReadable = "This folder can't be read";
    public final String titleNoFiles = "No files";
    public final String msgNoFiles = "The checked folders hold no files.";
    public final String titleNoSelection = "Check the selection";
    public final String msgNoSelection = "Check a file first.";
    public final String msgSelectOne = "Check exactly one file.";
    /**
     * Each of the four dialog button texts equals a text found elsewhere in this object, but each
     * is a field of its own.
     */
    public final String buttonOk = "OK";
    public final String buttonCancel = "Cancel";
    public final String buttonDelete = "Delete";
    public final String buttonRestore = "Restore";
    public final String actionDelete = "Delete";
    public final String actionRename = "Rename";
    public final String actionRestore = "Restore files";
    public final String actionSend = "Send";
    public final String actionLink = "Link";
    /**
     * The bin screen's link field further down refers to this value, so the two always hold the
     * same address.
     */
    public final String linkTarget = "https://www.facebook.com/";
    public final String msgRename = "New name:";
    public final String msgRestore = "Copy the checked files to DCIM and remove them from the bin?";
    public final String msgRestoreFailed = "Restore failed";
    public final String msgSend = "The checked files are being zipped. Tap Send when done.";
    public final String msgZipping = "Zipping...";
    public final String msgZipFailed = "Zipping failed";
    public final String titleNotReady = "Not ready";
    public final String msgNotReady = "The zip is not ready yet.";
    public final String titleSent = "Zip ready";
    public final String msgSent = "Choose an app to send the zip with.";
    public final String chooserTitle = "Send files";
    public final String mailText = "Files attached.";
    /**
     * Fits the .zip name below, which is the extension AppController.isZip checks.
     */
    public final String mimeType = "application/zip";
    public final String zipFolder = "RestoreZip";
    public final String zipFileName = "files.zip";
    public final String titleInfo = "Info";
    /**
     * labelDate and dateLabel hold equal text, as do labelSize and sizeLabel.
     */
    public final String labelDate = "Date";
    public final String labelSize = "Size";
    public final String sizeLabel = "Size";
    public final String dateLabel = "Date";
    public final String zipOpenError = "No app can open zip files";
    public final String fileOpenError = "No app can open this file";
    public final String fbProgressTitle = "Restore";
    public final String fbProgressMessage = "Restoring...";

    // bin screen
    public final String photoBinTitle = "Photo bin";
    public final String videoBinTitle = "Video bin";
    public final String audioBinTitle = "Audio bin";
    public final String docBinTitle = "Document bin";
    /**
     * Each key starts with the tag that AppController.binTag gives for that type; for example,
     * videoMemKey starts with bin_video.
     */
    public final String photoMemKey = "bin_photo_memmb";
    public final String videoMemKey = "bin_video_memmb";
    public final String audioMemKey = "bin_audio_memmb";
    public final String docMemKey = "bin_doc_memmb";
    /**
     * These names point to the same strings as the keys above, so either name reads and writes one
     * preference.
     */
    public final String prefPhotoBinSize = photoMemKey;
    public final String prefVideoBinSize = videoMemKey;
    public final String prefAudioBinSize = audioMemKey;
    public final String prefDocumentBinSize = docMemKey;
    /**
     * Each label ends with a space to separate it from the text shown after it.
     */
    public final String freeMemLabel = "Storage (MB): ";
    public final String binMemLabel = "Bin size (MB): ";
    public final String lowMemWarningTitle = "Small bin";
    /**
     * The sizes named here are only text; changing a limit anywhere else does not update them.
     */
    public final String photoLowMemMessage = "A bin of 200 MB or less keeps only a few photos.";
    public final String videoLowMemMessage = "A bin of 500 MB or less keeps only a few videos.";
    public final String audioLowMemMessage = "A bin of 200 MB or less keeps only a few audio files.";
    public final String docLowMemMessage = "A bin of 200 MB or less keeps only a few documents.";
    /**
     * Descriptions for the four actions of the bin screen: start, stop, link and empty.
     */
    public final String binStartDescription = "Keep a copy of every file you delete";
    public final String binStopDescription = "Stop keeping copies";
    public final String facebookDescription = "Visit us";
    public final String binEmptyDescription = "Delete everything in the bin";
    /**
     * Takes linkTarget's value, so this field and linkTarget always hold the same address.
     */
    public final String facebookLink = linkTarget;
    public final String startBinTitle = "Start bin";
    public final String startBinMessage = "Start keeping copies of your files?";
    public final String startBinButton = "Start";
    public final String emptyBinTitle = "Empty bin";
    public final String emptyBinMessage = "Delete every file in the bin?";
    public final String emptyBinButton = "Empty";
    public final String binRunningTitle = "Bin running";
    public final String binRunningMessage = "The bin is already running.";
    public final String okText = "OK";
    public final String cancelText = "Cancel";
    public final String startServiceError = "Could not start the bin";
    public final String stopServiceError = "Could not stop the bin";
    public final String memoryStatsError = "Could not read the storage size";

    // bin service and observer
    public final String photoNotificationTitle = "Photo bin running";
    public final String videoNotificationTitle = "Video bin running";
    public final String audioNotificationTitle = "Audio bin running";
    public final String docNotificationTitle = "Document bin running";
    public final String photoNotificationText = "Deleted photos are kept in the bin.";
    public final String videoNotificationText = "Deleted videos are kept in the bin.";
    public final String audioNotificationText = "Deleted audio files are kept in the bin.";
    public final String docNotificationText = "Deleted documents are kept in the bin.";
    /**
     * Five titles, one for each bin mode flag in AppController.setBinType; image stands for the
     * photo bin in the tra variant.
     */
    public final String binFullPhotoTitle = "Photo bin full";
    public final String binFullImageTitle = "Image bin full";
    public final String binFullVideoTitle = "Video bin full";
    public final String binFullAudioTitle = "Audio bin full";
    public final String binFullDocumentTitle = "Document bin full";
    public final String binFullText = "A deleted file was not kept: make the bin bigger or empty it.";
    /**
     * As a substring, it appears in both folder paths built by AppController.refreshBin,
     * /.RestoreBin/ and /RestoreBin/.
     */
    public final String excludedPathPart = "RestoreBin";
    public final String secondExcludedPathPart = "/Android/data";
    /**
     * Each error text names a different step of the bin service and observer, and no two are
     * equal.
     */
    public final String serviceError = "Bin service error";
    public final String contentObserverError = "Could not watch the media store";
    public final String errorQueueFile = "Could not queue the file";
    public final String errorFileEvent = "Could not handle the file event";
    public final String errorStartWatching = "Could not start watching";
    public final String errorStopService = "Could not stop the bin service";
    public final String errorBinSize = "Could not read the bin size";
    public final String errorDeleteFile = "Could not delete the file";
    public final String errorWatchSubdirectories = "Could not watch the folders";
    public final String errorScanFiles = "Could not scan the files";
    public final String errorMoveToBin = "Could not move the file to the bin";
    public final String errorScheduleCopy = "Could not copy the file to the bin";
}
