/*
 * Keeps a recycle bin for one media kind (video, audio, document, or photo by default), chosen by
 * AppController's mode flags, for a watched directory tree. startWatching attaches a
 * BinSubdirObserver to every non-excluded directory and scans files already present; each
 * sub-observer forwards its events with the full path to onEvent. Created or moved-in files of the
 * current kind are copied into the bin after a 3 s delay, and deletions go to handleDelete.
 * MediaChangeObserver compares the media store against mediaPathsById and treats ids that have
 * vanished as deletions. observedDirs exists only between startWatching and stopWatching.
 */
package apk.restorephotopro;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.FileObserver;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class BinFileObserver extends FileObserver 
{
	/**
	 * Watched root, which the constructor normalizes to end in a separator, or an empty string
	 * when constructed with null.
	 */
	String basePath;
	
	/**
	 * Watches the media store; on a change, every media entry that is no longer
	 * in the media store is handled as deleted and moved to the bin.
	 */
	public MediaChangeObserver mediaObserver = new MediaChangeObserver();
	//media store paths by their id, used by the mediaObserver to find removed entries
	public HashMap<Integer, String> mediaPathsById = new HashMap<>();

	/**
	 * Registers for every event type; onEvent then keeps only create, delete and moved-to.
	 */
	public BinFileObserver(String path) 
	{
		this(path, FileObserver.ALL_EVENTS);
	}

	private BinFileObserver(String path, int mask) 
	{
		super(path, mask);
		
		// loadMediaIndex does not read basePath, so it can run before basePath is set. It has no
		// try/catch, so any exception it throws escapes the constructor.
		loadMediaIndex();
		
		// Normalizes the path so "/sdcard" and "/sdcard/" both give basePath "/sdcard/".
		if(path!= null)
		{
			if(!path.endsWith(File.separator))
			{
				path += File.separator;
			}
			
		}
		else
		{
			path = "";
		}
		
		basePath = path;
	}

	/**
	 * Handles create, delete and moved-to and ignores every other event. Each case catches its own
	 * exceptions, so a failure on one path does not propagate out of onEvent.
	 */
	@Override
	public void onEvent(int event, final String path) 
	{
		// Masks off the flag bits above ALL_EVENTS, such as the is-directory flag, so creating a
		// directory still matches the CREATE case.
		int realEvent = event & FileObserver.ALL_EVENTS;
				
		switch (realEvent) 
		{
			// watch the case when file/folder is created
			case FileObserver.CREATE:
				try
				{
					AppController.getInstance().ensureBinType();
				
					try
					{
						// Schedules a new file of the current media kind for copying into the bin.
						// Failures are caught here so that the directory handling below still
						// runs.
						queueIfMatch(path);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorQueueFile);
					}
					
					// If the new entry is a directory, it and every directory below it get their
					// own observers, because a FileObserver does not descend into newly created
					// folders.
					watchSubdirectories(path);
				}
				catch(Exception e)
				{
					AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorFileEvent);
				}
				
				break;

			case FileObserver.DELETE:
				try
				{
					// A file-system delete takes the same bin-size check and restore path as a
					// media store removal.
					handleDelete(path);
				}
				catch(Exception e)
				{
					AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorFileEvent);
				}

				break;

			// A file moved into the tree is handled exactly like a newly created one.
			case FileObserver.MOVED_TO:
				try
				{
					AppController.getInstance().ensureBinType();
				
					try
					{
						queueIfMatch(path);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorQueueFile);
					}
					
					watchSubdirectories(path);
				}
				catch(Exception e)
				{
					AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorFileEvent);
				}
				
				break;
				
		}
		
	}

	@Override
	public void startWatching() 
	{
		try
		{
			// The root observer itself is never started. watchSubdirectories(basePath) also
			// attaches a BinSubdirObserver to the root, and all events arrive through those
			// sub-observers. The list must exist before the first sub-observer can call back into
			// onEvent.
			observedDirs = new ArrayList<BinSubdirObserver>();
			
			watchSubdirectories(basePath);
			
			// Files already present are queued too, and each one gets its own 3 s copy timer.
			scanFiles(basePath);
		}
	
		catch(Exception e)
		{
			AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorStartWatching);
		}

	}

	@Override
	public void stopWatching() 
	{
		// Calling this before startWatching, or calling it twice, does nothing.
		if(observedDirs == null)
		{
			return;
		}
		
		for(int i = 0; i < observedDirs.size(); i++)
		{
			BinSubdirObserver observer = observedDirs.get(i);
			observer.stopWatching();
		}
		
		observedDirs.clear();
		// Setting the list to null marks the observer as stopped. A later watchSubdirectories call
		// would throw NullPointerException, which its catch logs.
		observedDirs = null;

		try
		{
			// Stopping Bin_Service and releasing bin resources share one try block. A failure is
			// logged, and the final log line still runs.
			Intent bin_servIntent = new Intent(AppController.getInstance().context, Bin_Service.class);
			AppController.getInstance().context.stopService(bin_servIntent);
			AppController.getInstance().releaseBinResources();
		}
		catch(Exception e)
		{
			AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorStopService);
		}
		
		AppController.getInstance().log("Bin_FileObserver", "Stopped BIN FIle Observer");
	}

	/**
	 * Copies source to destPrefix + destName by plain concatenation, so destPrefix needs its
	 * trailing separator. It then appends the copy's absolute path to the tail of the current
	 * mode's bin queue. scheduleCopy evicts from the head, so each queue runs oldest-first.
	 * Sources whose size is 0 or less are skipped, and exceptions are only printed.
	 */
	public static void copyToBin(final File source, final String sourcePath,
								  final String destPrefix, final String destName) {
		try {
			if(AppController.getInstance().getFileSize(source) <= 0L) {

				AppController.getInstance().log("Bin_FileObserver", "Folder size is 0 for: "+sourcePath);
				return;

			}

			final File destinationPath = new File(destPrefix + destName);
			AppController.getInstance().copyFile(source, destinationPath);

			AppController.getInstance().log("Bin_FileObserver", "bin start copying to:"+destPrefix + destName+" size: "+AppController.getInstance().getFileSize(destinationPath));

			// Modes are checked in the order video, audio, document. Everything else, including
			// image mode, goes to the photo queue.
			if(AppController.getInstance().isVideoMode) {

				AppController.getInstance().videoBinQueue.add(destinationPath.getAbsolutePath());
				AppController.getInstance().log("Bin_FileObserver", "sysinternalque_video added: "+destinationPath.getAbsolutePath()
						+" que size: "+AppController.getInstance().videoBinQueue.size());

			} else if(AppController.getInstance().isAudioMode){

				AppController.getInstance().audioBinQueue.add(destinationPath.getAbsolutePath());
				AppController.getInstance().log("Bin_FileObserver", "sysinternalque_audio added: "+destinationPath.getAbsolutePath()
						+" que size: "+AppController.getInstance().audioBinQueue.size());

			} else if(AppController.getInstance().isDocumentMode){

				AppController.getInstance().documentBinQueue.add(destinationPath.getAbsolutePath());
				AppController.getInstance().log("Bin_FileObserver", "sysinternalque_doc added: "+destinationPath.getAbsolutePath()
						+" que size: "+AppController.getInstance().documentBinQueue.size());

			} else {

				AppController.getInstance().photoBinQueue.add(destinationPath.getAbsolutePath());
				AppController.getInstance().log("Bin_FileObserver", "sysinternalque_photo added: "+destinationPath.getAbsolutePath()
						+" que size: "+AppController.getInstance().photoBinQueue.size());

			}

		}
		catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * Returns true while the folder's total size is at or below maxBytes; for example, a 60 MB
	 * folder against a 52428800-byte limit returns false. Any exception also returns false, so a
	 * failed size check counts as a full bin.
	 */
	public static boolean hasFreeSpace(final String folderPath, final double maxBytes)
	{
		try
		{
			//count bin folder size
			File folder = new File(folderPath);		

			if(AppController.getInstance().getFileSize(folder) > maxBytes)
			{
				AppController.getInstance()
						.log("Bin_FileObserver",
								"No more free space, binfolder size is [byte]: "+ AppController.getInstance().getFileSize(folder)+" max size is "+maxBytes);
				return false;
			}
		}
		catch(final Exception e)
		{
			e.printStackTrace();
			AppController.getInstance().log(
					"Bin_FileObserver", AppStrings.getInstance().errorBinSize);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Picks the notification title and icon by mode, checking photo before image. Image mode
	 * reuses the photo icon, and if no mode flag is set no notification is shown.
	 */
	private static void showBinNotice()
	{
		//tell the user that the bin has no more free space
		if(AppController.getInstance().isPhotoMode)
		{
			AppController.getInstance().showNotification(AppStrings.getInstance().binFullPhotoTitle,
					AppStrings.getInstance().binFullText,
					R.drawable.drawer_bin_photo);
		}
		else if(AppController.getInstance().isImageMode)
		{
			AppController.getInstance().showNotification(AppStrings.getInstance().binFullImageTitle,
					AppStrings.getInstance().binFullText,
					R.drawable.drawer_bin_photo);
		}
		else if(AppController.getInstance().isVideoMode)
		{
			AppController.getInstance().showNotification(AppStrings.getInstance().binFullVideoTitle,
					AppStrings.getInstance().binFullText,
					R.drawable.drawer_bin_video);
		}
		else if(AppController.getInstance().isAudioMode)
		{
			AppController.getInstance().showNotification(AppStrings.getInstance().binFullAudioTitle,
					AppStrings.getInstance().binFullText,
					R.drawable.drawer_bin_audio);
		}
		else if(AppController.getInstance().isDocumentMode)
		{
			AppController.getInstance().showNotification(AppStrings.getInstance().binFullDocumentTitle,
					AppStrings.getInstance().binFullText,
					R.drawable.drawer_bin_doc);
		}

	}
	
	/**
	 * Deletes a file, or a directory after first deleting its direct children; nested
	 * subdirectories are not descended into. File.delete reports failure by returning false, which
	 * is not checked, so only thrown exceptions, such as from a null child list, reach the error
	 * log.
	 */
	public static void deleteFile(String path)
	{
		try 
		{
			AppController.getInstance().log("Bin_FileObserver", "BindeletFile: File at: "+path+" is being deleted");
			File samplefile = new File(path);
			
			if(samplefile.isDirectory())
			{
				String[] children = samplefile.list();
		
				for(int i = 0; i < children.length; i++)
				{
					new File(samplefile, children[i]).delete();
				}
			}
			
			samplefile.delete();
			AppController.getInstance().log("Bin_FileObserver", "Bin delete finished");
		}
		catch(Exception e) 
		{
			AppController.getInstance().log(
					"Bin_FileObserver", AppStrings.getInstance().errorDeleteFile);
			
		}
	}
	
	/**
	 * Starts a BinSubdirObserver for path and for every directory below it. Paths containing
	 * either excluded part are skipped, as are paths already in observedDirs, so repeated calls on
	 * the same tree add no duplicates. Plain files are ignored.
	 */
	private void watchSubdirectories(String path)
	{
		try
		{
			final File f = new File(path);

			if(f.isDirectory()) 
			{	
				final String pathName = f.getAbsolutePath();

				if(!".".equals(pathName) && !"..".equals(pathName) && !pathName.contains(AppStrings.getInstance().excludedPathPart)
					&& !pathName.contains(AppStrings.getInstance().secondExcludedPathPart))
				{
					// The duplicate check compares absolute paths. Without it, a second CREATE for
					// the same folder would start a second observer and every event there would be
					// handled twice.
					boolean contains = false;
					
					if(observedDirs.size() > 0)
					{
						for(int i = 0; i < observedDirs.size(); i++)
						{
							if(pathName.equals(observedDirs.get(i).path))
							{
								contains = true;
							}
						}
					}
					
					if(!contains)
					{
						// The observer is added to the list before it starts, so it is already
						// recorded by the time its events can reach watchSubdirectories.
						observedDirs.add(new BinSubdirObserver(pathName));
						
						if(observedDirs.size() > 0)
						{
							observedDirs.get(observedDirs.size() - 1).startWatching();
							
						}
						
						AppController.getInstance().log("Bin_FileObserver", "New observer created for :"+pathName);
					}
				}
				
				// Children are walked even when this directory was excluded; they stay unwatched
				// only because their paths contain the same excluded part. A null listing from an
				// unreadable directory throws NullPointerException, which is caught in that call,
				// so sibling directories are still visited.
				final File[] addsubdirfiles = f.listFiles();
				
				for(int i = 0; i < addsubdirfiles.length; i++)
				{
					watchSubdirectories(addsubdirfiles[i].getAbsolutePath());
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorWatchSubdirectories);
		
		}
	}

	/**
	 * Sub-observers in creation order. The list is null before startWatching and after
	 * stopWatching.
	 */
	List<BinSubdirObserver> observedDirs;

	/**
	 * FileObserver only reports events of one directory level, so every
	 * subdirectory gets its own observer that forwards events with the full path.
	 */
	private final class BinSubdirObserver extends FileObserver {
		/**
		 * Keeps path so that relative event names can be rebuilt into full paths.
		 */
		public BinSubdirObserver(final String path) {
			super(path, FileObserver.ALL_EVENTS);
			this.path = path;
		}

		@Override
		public void onEvent(final int event, final String subpath) {

			// subpath is relative to this directory. For example, path "/sdcard/DCIM" with subpath
			// "a.jpg" gives "/sdcard/DCIM/a.jpg" for the outer onEvent.
			String newPath = path + "/" + subpath;

			BinFileObserver.this.onEvent(event, newPath);
		}

		String path;
	}
	
	/**
	 * Depth-first walk that calls queueIfMatch on every non-excluded file. Directories are always
	 * descended, because the exclusion test applies only to files. Each call has its own catch, so
	 * an unreadable directory ends only its own branch.
	 */
	private void scanFiles(final String path) 
	{
		try
		{
			final File f = new File(path);
			
			if(f.isDirectory()) 
			{	
				final File[] files = f.listFiles();
				
				for(int i = 0; i < files.length; i++)
				{
					scanFiles(files[i].getAbsolutePath());
					
				}
			}
			else
			{
				String pathName = f.getAbsolutePath();
				
				if(!".".equals(pathName) && !"..".equals(pathName) && !pathName.contains(AppStrings.getInstance().excludedPathPart)
					&& !pathName.contains(AppStrings.getInstance().secondExcludedPathPart))
				{
					queueIfMatch(f.getAbsolutePath());
				}
				
				
			}
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorScanFiles);
		}
	}


	final class MediaChangeObserver extends ContentObserver
	{	
		public MediaChangeObserver() 
		{
			// With a null Handler, onChange runs on the thread that delivers the notification
			// instead of being posted to a looper.
			super(null);
		}

		@Override
		public void onChange(boolean selfChange)
		{
			// Forwards to the two-argument form with a null Uri. The Uri is not used, because
			// every change triggers a full comparison.
			this.onChange(selfChange, null);
		}


		@Override
		public void onChange(boolean selfChange, Uri uri)
		{
			//when there is a change
			try
			{
				int numrow = 0;
				AppController.getInstance().ensureBinType();
				
				//check what has changed
				final ContentResolver cr = AppController.getInstance().context.getContentResolver();
				
				Cursor c = cr.query(AppController.getMediaUri(),
						null, null, null, null);
				
				// If the query returns null, getCount throws, and the catch below only prints the
				// stack trace.
				numrow = c.getCount();
				
				
				if(AppController.getInstance().debug) System.out.println("mtag checkstate number of cursor columns: "+numrow);
				// With an empty result nothing is removed from the map, so every known entry is
				// then handled as deleted.
				if(numrow==0){
					if(AppController.getInstance().debug) System.out.println("mtag checkstate numrow was 0, size of hashmap "+mediaPathsById.size());
				}
				else if (c.moveToFirst())
				{
			        do
			        {
				        int id = c.getInt(c.getColumnIndex("_id"));
				        String path = c.getString(c.getColumnIndex("_data"));
				        
				        if(AppController.getInstance().debug) System.out.println("mtag checkstate entry in hashmap, id: "+id+" path: "+path);
				        // Ids still in the media store are removed from the map. For example, a
				        // map of {1:a, 2:b, 3:c} and cursor ids 1 and 3 leave {2:b}, so only b
				        // goes to handleDelete.
				        if(mediaPathsById.containsKey(id)){
				        	mediaPathsById.remove(id);
				        	if(AppController.getInstance().debug) System.out.println("mtag checkstate hashmapMedia contains this id: "+id+", removes it from the hash map");
				        }
			        }
			        while (c.moveToNext());
		        }
		        //entries left in the map are gone from the media store
		        int counter=0;
		        for (HashMap.Entry<Integer, String> entry:mediaPathsById.entrySet()){
		        	handleDelete(entry.getValue());
		        	counter++;
		        }
		        if(AppController.getInstance().debug) System.out.println("mtag checkstate number of items restored: "+counter);

				// Refills the map from the current media store and schedules copies again for
				// matching entries. put overwrites ids that are still present.
				loadMediaIndex();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	}
	
	
	
	/**
	 * Reads the current mode's bin size preference in megabytes (default 0) and lets the bin
	 * subdirectory grow to half of it; for example, 100 gives 100*1024*1024/2 = 52428800 bytes.
	 * Under that limit, the deleted path is mapped to its bin name and passed to the matching
	 * restore method; otherwise a bin-full notification is shown. With the default of 0 the limit
	 * is 0 bytes, so any non-empty bin subdirectory counts as full.
	 */
	final void handleDelete(final String path)
	{
		AppController.getInstance().ensureBinType();

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().context);
			// maxsize is a long, so maxsize * 1024 * 1024 is computed in long arithmetic and does
			// not overflow int for large preference values.
			long maxsize = prefs.getInt(AppController.getInstance().isVideoMode ? AppStrings.getInstance().prefVideoBinSize : 
				AppController.getInstance().isAudioMode ? AppStrings.getInstance().prefAudioBinSize : AppController.getInstance().isDocumentMode ? AppStrings.getInstance().prefDocumentBinSize :
				AppStrings.getInstance().prefPhotoBinSize, 0);

			if(AppController.getInstance().isVideoMode){
				if(BinFileObserver.hasFreeSpace(AppController.getInstance().binSubdirPath, maxsize * 1024 * 1024 / 2)){
					String name= AppController.getInstance().getVideoBinName(path);

					AppController.getInstance().log("Bin_FileObserver", "DELETE:"+basePath+path+" name: "+name);
					restoreVideo(name);
				}
				else{
					showBinNotice();

					AppController.getInstance().log("Bin_FileObserver", "Not saved to bin: "+basePath+path);
				}
			}
			else if(AppController.getInstance().isAudioMode){
				if(BinFileObserver.hasFreeSpace(AppController.getInstance().binSubdirPath, maxsize * 1024 * 1024 / 2))
				{
					String name= AppController.getInstance().getAudioBinName(path);

					AppController.getInstance().log("Bin_FileObserver", "DELETE:"+basePath+path+" name: "+name);
					restoreAudio(name);
				}
				else{
					showBinNotice();

					AppController.getInstance().log("Bin_FileObserver", "Not saved to bin: "+basePath+path);

				}
			}
			else if(AppController.getInstance().isDocumentMode){
				if(BinFileObserver.hasFreeSpace(AppController.getInstance().binSubdirPath, maxsize * 1024 * 1024 / 2)){
					String name= AppController.getInstance().getDocumentBinName(path);

					AppController.getInstance().log("Bin_FileObserver", "DELETE:"+basePath+path+" name: "+name);
					restoreDocument(name);
				}
				else{
					showBinNotice();

					AppController.getInstance().log("Bin_FileObserver", "Not saved to bin: "+basePath+path);
				}
			}
			else{
				if(BinFileObserver.hasFreeSpace(AppController.getInstance().binSubdirPath, maxsize * 1024 * 1024 / 2)){
					String name= AppController.getInstance().getPhotoBinName(path);

					AppController.getInstance().log("Bin_FileObserver", "DELETE:"+basePath+path+" name: "+name);
					restorePhoto(name);
				}
				else{
					showBinNotice();
					AppController.getInstance().log("Bin_FileObserver", "Not saved to bin: "+basePath+path);
				}
			}
	}

	/**
	 * Reads the path and name columns of the video table for binPath. For each row whose name maps
	 * to binName, it copies the file at path into binSubdirPath under that name, then deletes the
	 * file at path 5 s later on its own Timer thread. The two lists are paired by index, so both
	 * queries must return rows in the same order. The copy runs only when storage is more than 50
	 * percent free and more than 50 MB is available. Returns 100 in every case.
	 */
	private int restoreVideo(String binName){

		try
		{
			ArrayList<String> paths = AppController.getInstance().getColumnValues(
					AppController.getInstance().videoTable, AppController.getInstance().binPath, "path");
			ArrayList<String> names = AppController.getInstance()
					.getColumnValues(AppController.getInstance().videoTable,
							AppController.getInstance().binPath, "name");



			for(int i=0; i<names.size();i++){
				// Every matching row is processed; the loop does not stop at the first match.
				if(binName.equals(AppController.getInstance().getVideoBinName(names.get(i)))){
					final File source = new File(paths.get(i));
					// names.get(i) is appended directly to the folder path, so binSubdirPath must
					// end with a separator.
					File dest = new File(AppController.getInstance().binSubdirPath+ names.get(i));
					if(AppController.getFreeSpacePercent(AppController.getInstance().storagePath) > 50 && AppController.getInstance().getAvailableSpaceMb() > 50)
					{
						AppController.getInstance().copyFile(source, dest);

					}
					AppController.getInstance().log("Bin_FileObserver", "Video successfully moved to binsubdir2 folder");

					new Timer().schedule(new TimerTask(){
						@Override
						public void run() {
							AppController.getInstance().log("Bin_FileObserver", "bin file to be deleted: "+source.getAbsolutePath());
							BinFileObserver.deleteFile(source.getAbsolutePath());
							AppController.getInstance().log("Bin_FileObserver", "SystemInternal Video successfully removed");
						}
					},5000);
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
			AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorMoveToBin);
		}
		
		return 100;



	}
	/**
	 * Same steps as restoreVideo, using the photo table and photo bin names. Image mode also ends
	 * up here, because handleDelete's last branch covers every mode that is not video, audio or
	 * document.
	 */
	private int restorePhoto(String binName){

		try
		{
			ArrayList<String> paths = AppController.getInstance().getColumnValues(
					AppController.getInstance().photoTable, AppController.getInstance().binPath, "path");
			ArrayList<String> names = AppController.getInstance()
					.getColumnValues(AppController.getInstance().photoTable,
							AppController.getInstance().binPath, "name");



			for(int i=0; i<names.size();i++){
				if(binName.equals(AppController.getInstance().getPhotoBinName(names.get(i)))){
					final File source = new File(paths.get(i));
					File dest = new File(AppController.getInstance().binSubdirPath+ names.get(i));
					if(AppController.getFreeSpacePercent(AppController.getInstance().storagePath) > 50 && AppController.getInstance().getAvailableSpaceMb() > 50)
					{
						AppController.getInstance().copyFile(source, dest);

					}
					AppController.getInstance().log("Bin_FileObserver", "Photo successfully moved to binsubdir2 folder");

					new Timer().schedule(new TimerTask(){
						@Override
						public void run() {
							AppController.getInstance().log("Bin_FileObserver", "bin file to be removed: "+source.getAbsolutePath());
							BinFileObserver.deleteFile(source.getAbsolutePath());
							AppController.getInstance().log("Bin_FileObserver", "SystemInternal Photo successfully removed");
						}
					},5000);
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorMoveToBin);
		}
		
		return 100;



	}
	
	/**
	 * Same steps as restoreVideo, using the audio table and audio bin names.
	 */
	private int restoreAudio(String binName){

		try
		{
			ArrayList<String> paths = AppController.getInstance().getColumnValues(
					AppController.getInstance().audioTable, AppController.getInstance().binPath, "path");
			ArrayList<String> names = AppController.getInstance()
					.getColumnValues(AppController.getInstance().audioTable,
							AppController.getInstance().binPath, "name");



			for(int i=0; i<names.size();i++){
				if(binName.equals(AppController.getInstance().getAudioBinName(names.get(i)))){

					final File source = new File(paths.get(i));
					File dest = new File(AppController.getInstance().binSubdirPath+ names.get(i));
					if(AppController.getFreeSpacePercent(AppController.getInstance().storagePath) > 50 && AppController.getInstance().getAvailableSpaceMb() > 50)
					{
						AppController.getInstance().copyFile(source, dest);

					}
					AppController.getInstance().log("Bin_FileObserver", "Audio successfully moved to binsubdir2 folder");

					new Timer().schedule(new TimerTask(){
						@Override
						public void run() {

							AppController.getInstance().log("Bin_FileObserver", "bin file to be removed: "+source.getAbsolutePath());
							BinFileObserver.deleteFile(source.getAbsolutePath());
							AppController.getInstance().log("Bin_FileObserver", "SystemInternal Audio successfully removed");

						}
					},5000);
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorMoveToBin);
		}
		return 100;



	}
	

	/**
	 * Same steps as restoreVideo, using the document table and document bin names.
	 */
	private int restoreDocument(String binName)
	{
		try
		{
			ArrayList<String> paths = AppController.getInstance().getColumnValues(
					AppController.getInstance().documentTable, AppController.getInstance().binPath, "path");
			ArrayList<String> names = AppController.getInstance()
					.getColumnValues(AppController.getInstance().documentTable,
							AppController.getInstance().binPath, "name");



			for(int i=0; i<names.size();i++)
			{
				if(binName.equals(AppController.getInstance().getDocumentBinName(names.get(i))))
				{
					final File source = new File(paths.get(i));
					File dest = new File(AppController.getInstance().binSubdirPath+ names.get(i));
					if(AppController.getFreeSpacePercent(AppController.getInstance().storagePath) > 50 && AppController.getInstance().getAvailableSpaceMb() > 50)
					{
						AppController.getInstance().copyFile(source, dest);

					}
					AppController.getInstance().log("Bin_FileObserver", "Document successfully moved to binsubdir2 folder");

					new Timer().schedule(new TimerTask(){
						@Override
						public void run() {

							AppController.getInstance().log("Bin_FileObserver", "bin file to be removed: "+source.getAbsolutePath());
							BinFileObserver.deleteFile(source.getAbsolutePath());
							AppController.getInstance().log("Bin_FileObserver", "SystemInternal Document successfully removed");

						}
					},5000);
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorMoveToBin);
		}
		
		return 100;
	}

	/**
	 * Queries every row at AppController.getMediaUri() and stores each id with its _data path in
	 * mediaPathsById, adding to the map rather than clearing it. Each non-excluded path is also
	 * passed to queueIfMatch, so every call schedules bin copies for all matching media entries.
	 * There is no exception handling here, so a null cursor or a null path throws to the caller.
	 */
	public final void loadMediaIndex(){

		ContentResolver cr = AppController.getInstance().context.getContentResolver();
		
		Cursor c = cr.query(AppController.getMediaUri(),
				null, null, null, null);
		

		// An empty result leaves the map unchanged and schedules nothing.
		if(c.moveToFirst())
		{
			do
			{
				int id = c.getInt(c.getColumnIndex("_id"));
				String path = c.getString(c.getColumnIndex("_data"));
				
				mediaPathsById.put(id, path);

				if(!path.contains(AppStrings.getInstance().excludedPathPart) && !path.contains(AppStrings.getInstance().secondExcludedPathPart))
				{
					queueIfMatch(path);
				}
				if(AppController.getInstance().debug) System.out.println("mtag initializedb called, added to hashmapmedia: id:"+id+" path: "+path);

			} while (c.moveToNext());
		}

	}

	/**
	 * After 3 s, on its own Timer thread, copies path into binPath under the mode's bin name. The
	 * limit is half the mode's size preference; for example, 1 MB gives (1*1024*1024)/2 = 524288
	 * bytes. When binPath is over that limit, at most one entry, the head of the mode's queue (its
	 * oldest copy from copyToBin), is deleted, and the copy then runs without checking space
	 * again.
	 */
	private void scheduleCopy(final String path)
	{
		AppController.getInstance().log("Bin_FileObserver", "timeradd called with path: "+path);
		new Timer().schedule(new TimerTask()
		{
			public void run()
			{
				try
				{
					File source = new File(path);

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().context);
					long maxsize = 0;
					String binName = "";

					if (AppController.getInstance().isVideoMode)
					{
						maxsize = prefs.getInt(AppStrings.getInstance().prefVideoBinSize, 0);
						binName = AppController.getInstance().getVideoBinName(path);
					}
					else if (AppController.getInstance().isAudioMode)
					{
						maxsize = prefs.getInt(AppStrings.getInstance().prefAudioBinSize, 0);
						binName = AppController.getInstance().getAudioBinName(path);
					}
					else if (AppController.getInstance().isDocumentMode)
					{
						maxsize = prefs.getInt(AppStrings.getInstance().prefDocumentBinSize, 0);
						binName = AppController.getInstance().getDocumentBinName(path);
					}
					else
					{
						maxsize = prefs.getInt(AppStrings.getInstance().prefPhotoBinSize, 0);
						binName = AppController.getInstance().getPhotoBinName(path);
					}

					// This path checks and fills binPath, while handleDelete checks the size of
					// binSubdirPath.
					final String destPrefix = AppController.getInstance().binPath;
					
					AppController.getInstance().log(
							"Bin_FileObserver",
							"bin start copying from: " + path);

					// half of the configured bin size, in bytes
					final double binAvailableMaxSize = (maxsize * 1024 * 1024) / 2;
					
					if(BinFileObserver.hasFreeSpace(destPrefix, binAvailableMaxSize))
					{
						BinFileObserver.copyToBin(source, path,destPrefix, binName);
					}
					else
					{
						// bin is full: drop the oldest queued bin entry before copying
						if(AppController.getInstance().isVideoMode){
							// The size check keeps remove() from running on an empty queue.
							if( AppController.getInstance().videoBinQueue.size() > 0){
								String tempdeletepath = AppController.getInstance().videoBinQueue.remove();
								BinFileObserver.deleteFile(tempdeletepath);

								AppController.getInstance().log("Bin_FileObserver", "sysinternalque_video deleted: "+tempdeletepath+" que size: "+ AppController.getInstance().videoBinQueue.size());
							}

						}else if(AppController.getInstance().isAudioMode){
							if( AppController.getInstance().audioBinQueue.size() > 0){
								String tempdeletepath = AppController.getInstance().audioBinQueue.remove();
								BinFileObserver.deleteFile(tempdeletepath);

								AppController.getInstance().log("Bin_FileObserver", "sysinternalque_audio deleted: "+tempdeletepath+" que size: "+ AppController.getInstance().audioBinQueue.size());
							}

						}else if(AppController.getInstance().isDocumentMode){
							if( AppController.getInstance().documentBinQueue.size() > 0){
								String tempdeletepath = AppController.getInstance().documentBinQueue.remove();
								BinFileObserver.deleteFile(tempdeletepath);

								AppController.getInstance().log("Bin_FileObserver", "sysinternalque_doc deleted: "+tempdeletepath+" que size: "+ AppController.getInstance().documentBinQueue.size());
							}

						}else {
							if( AppController.getInstance().photoBinQueue.size() > 0){
								String tempdeletepath = AppController.getInstance().photoBinQueue.remove();
								BinFileObserver.deleteFile(tempdeletepath);

								AppController.getInstance().log("Bin_FileObserver", "sysinternalque_photo deleted: "+tempdeletepath+" que size: "+ AppController.getInstance().photoBinQueue.size());
							}


						}

						BinFileObserver.copyToBin(source, path, destPrefix, binName);
					}
					
				}

				catch(Exception e)
				{
					e.printStackTrace();
					AppController.getInstance().log("Bin_FileObserver", AppStrings.getInstance().errorScheduleCopy);
				}
			}
		}, 3000L);
	}
	
	/**
	 * Schedules a bin copy only when the file passes the current mode's type test, checking video,
	 * audio and document in that order and photo for everything else. Files that don't match are
	 * ignored.
	 */
	private void queueIfMatch(String path)
	{
		File f = new File(path);

		if(AppController.getInstance().isVideoMode)
		{
			if(AppController.getInstance().isVideoFile(f))
			{
				scheduleCopy(path);
			}
		}
		else if(AppController.getInstance().isAudioMode)
		{
			if(AppController.getInstance().isAudioFile(f))
			{
				scheduleCopy(path);
			}
		}
		else if(AppController.getInstance().isDocumentMode)
		{
			if(AppController.getInstance().isDocumentFile(f))
			{
				scheduleCopy(path);
			}
		}
		else
		{
			if(AppController.getInstance().isPhotoFile(f))
			{
				scheduleCopy(path);
			}
		}
	}

}
