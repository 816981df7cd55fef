/*
 * Lists one folder's entries in a checkable list and runs menu actions on the checked entries:
 * back, delete, rename, open, info, restore and file transfer. Folder state lives in the
 * AppController singleton (current path, path history, list items and root-listing flags), and
 * every listing reads and rewrites it. Each menu action first gathers the checked paths into
 * checkedPaths. It then acts at once or opens a dialog whose button calls performAction with the
 * dialog's title as the action key. Zipping for sending runs in ZipTask while ProgressThread moves
 * a progress dialog, and the two share the progress counter and the zipReady flag.
 */
package apk.restorephotopro;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileBrowserFragment extends Fragment implements com.b.a.a.a
{
	/**
	 * Reflective handle to the platform Fragment's private child manager field, or null when the
	 * lookup failed; onDetach clears the field through it.
	 */
	private static final Field childFragmentManagerField;
	/**
	 * Bound in onCreateView; every listing replaces the adapter on it.
	 */
	private ListView listView;
	/**
	 * Adapter built by the latest displayDirectory call. Menu handling reads its checked flags and
	 * goBack uses its listener, so a listing must have run before either is used.
	 */
	FileAdapter adapter = null;
	public File zipFile;
	View rootView;
	/**
	 * Absolute paths the current menu action works on. It is replaced on each menu selection, and
	 * for zip actions it is expanded to plain files only.
	 */
	ArrayList<String> checkedPaths;
	/**
	 * Copy buffer size in bytes, set to 1024 in onCreateView before any zip can run.
	 */
	public int bufferSize;
	/**
	 * Names returned by File.list for the last folder read; null when that folder could not be
	 * listed.
	 */
	String[] currentFiles;
	/**
	 * Plain-file paths handed to zipFiles, in the order collectCheckedFiles produced them.
	 */
	public String[] zipSources;
	/**
	 * Set by zipFiles once the archive is closed; the send action refuses to share the archive
	 * until this is true.
	 */
	public boolean zipReady;
	/**
	 * Path of the single checked entry. It is written only when exactly one entry is checked, and
	 * rename and info read it.
	 */
	public String selectedPath;
	ProgressDialog progressDialog;
	/**
	 * Shared 0 to 100 counter that ProgressThread ticks up and ZipTask sets to 100; reaching 100
	 * ends the progress loop.
	 */
	int progress = 0;
	/**
	 * Bound to the looper of the thread that constructs the fragment; progress updates are posted
	 * through it.
	 */
	Handler handler = new Handler();
	
	static {
		// Runs once per class load. If the field is not found, the handle stays null and onDetach
		// skips the reset.
		Field field = null;
		try {
			field = Fragment.class.getDeclaredField("mChildFragmentManager"); //NoSuchFieldException
			field.setAccessible(true);
		} catch (NoSuchFieldException e) {
			AppController.getInstance().log("Fragment_FB", "Error getting mChildFragmentManager field");
		}
		childFragmentManagerField = field;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Sets the private child manager field to null after the platform detach; any exception is
		// only logged.
		if (childFragmentManagerField != null) {
			try {
				childFragmentManagerField.set(this, null);
			} catch (Exception e) {
				AppController.getInstance().log("Fragment_FB", "Error setting mChildFragmentManager field");
			}
		}
	}
	
	/**
	 * Shows a one-button, non-cancelable dialog on the controller's context. Its button runs
	 * performAction with the title, so a title that matches no action string makes it a plain
	 * close button. Nothing is shown when the context is null, and errors are only printed.
	 */
	private void showAlertDialog(final String title, String displayMessage, String buttonText)
	{
		try
		{
			if (AppController.getInstance().context != null)
			{
				AlertDialog alertDialog = new AlertDialog.Builder(AppController.getInstance().context).create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(displayMessage);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						performAction(title);
					}});
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}	
	
	/**
	 * The positive button carries the cancel text and does nothing, while the neutral button
	 * carries the confirm text and runs performAction with the title. Unlike showAlertDialog, this
	 * dialog stays cancelable by the back key.
	 */
	private void showConfirmDialog(final String title, String displayMessage, String cancelButtonText, String confirmButtonText)
	{
		try
		{
			if (AppController.getInstance().context != null)
			{
				AlertDialog alertDialog = new AlertDialog.Builder(AppController.getInstance().context).create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(displayMessage);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, cancelButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}});
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, confirmButtonText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							performAction(title);
						}});
				alertDialog.show();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}	
	
	/**
	 * With an empty history it goes to the home screen. Otherwise it pops the last entry and lists
	 * it: history [a, b] lists b and leaves [a].
	 */
	public final void goBack()
	{
		if (!(AppController.getInstance().pathHistory.size() > 0))
			AppController.getInstance().navigateTo(AppStrings.getInstance().homeScreen);
		else
		{
			AppController.getInstance().log("Fragment_FB", "back pressed");
			String currentdir = "";
			
			try
			{
				if (AppController.getInstance().pathHistory.size() > 0)
				{
					int pos = (AppController.getInstance().pathHistory.size() -1);
					currentdir = AppController.getInstance().pathHistory.get(pos);
					AppController.getInstance().pathHistory.remove(pos);
				}
				else
				{
					AppController.getInstance().showToast(AppStrings.getInstance().msgNoHistory);
					currentdir = AppController.getInstance().rootPath;
				}
				
				// An empty history entry switches to the root screen and sets the flag that makes
				// the next displayDirectory use the root list command.
				if (currentdir.equals(""))
				{
					AppController.getInstance().rootListing = true;
					AppController.getInstance().navigateTo(AppStrings.getInstance().rootScreen);
				}
				else
				{
					adapter.listener.displayDirectory(adapter.context, currentdir);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Rebuilds the controller's list items and a fresh adapter for one folder. In root-listing
	 * mode the items come from the shell command, and the flag is cleared while rootListed is set.
	 * Otherwise currentPath is updated and the folder's names are read. Any exception is printed
	 * and leaves the list view's adapter unchanged.
	 */
	public final void displayDirectory(Context context, String currentdir)
	{
		int index;
		
		try 
		{
			AppController.getInstance().log("Fragment_FB", "DisplayList clicked: " + currentdir);
			
			if (AppController.getInstance().rootListing)
			{
				AppController.getInstance().listItems = ShellExecuter.runCommand(AppStrings.getInstance().rootListCommand);
				Collections.sort(AppController.getInstance().listItems);
				AppController.getInstance().log("Fragment_FB", "Number of items in currentdirectoryitems: " + AppController.getInstance().listItems.size());
				AppController.getInstance().rootListing = false;
				AppController.getInstance().rootListed = true;
			}
			else
			{
				AppController.getInstance().listItems = new ArrayList<String>();
				AppController.getInstance().currentPath = currentdir;
				File filecurrentdir = new File(AppController.getInstance().currentPath);
				// An unreadable folder only gets a toast; if list() then returns null, no names
				// are added and the listing comes out empty.
				if (!filecurrentdir.canRead())
				{
					AppController.getInstance().showToast(AppStrings.getInstance().msgNotReadable);
				}
					
				currentFiles = filecurrentdir.list();
			}
			
			index = 0;
			// Shows the path relative to rootPath when it contains that root: with root /base and
			// path /base/pics, the title suffix is /pics. Otherwise the full path is shown.
			getActivity().setTitle(AppStrings.getInstance().titlePrefix + ((AppController.getInstance().currentPath.contains(AppController.getInstance().rootPath)) ?  AppController.getInstance().currentPath.substring(AppController.getInstance().rootPath.length(), AppController.getInstance().currentPath.length()) : AppController.getInstance().currentPath));
			
		    if (currentFiles != null) 
		    {
		        while (index < currentFiles.length) 
		        {
		        	// Names starting with a dot are left out of the listing.
		        	if (!currentFiles[index].startsWith("."))
		        	{
		        		AppController.getInstance().listItems.add(currentFiles[index]);
					}
		        	
					index++;
		        }
		    }
		    
		    Collections.sort(AppController.getInstance().listItems);
			adapter = new FileAdapter(context, AppController.getInstance().listItems, this);
			listView.setFocusableInTouchMode(true);
			// The file adapter and this fragment go into a wrapper, and the object set as the
			// list's adapter receives the list view first.
			com.b.a.b.a.a animadapter = new com.b.a.b.a.a (new com.b.a.a.b(adapter, this));
			animadapter.a(listView);
		    listView.setAdapter(animadapter);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Recursively expands paths into plain files appended to checkedPaths, so the caller must
	 * reset that list first. Each folder's direct children are gathered and recursed into at once,
	 * then the gathering list is reset for the next folder. Example: [/a, /b.jpg] with /a holding
	 * x.jpg and sub/y.jpg adds x.jpg, y.jpg, then b.jpg, with children ordered as listFiles
	 * returns them.
	 */
	private void collectCheckedFiles(ArrayList<String> paths)
	{
		try
		{
			ArrayList<String> childPaths = new ArrayList<String>();
			
			for (int i = 0; i < paths.size(); i++)
			{
				File currentfile = new File(paths.get(i));
				
				// Any path that is not a folder, including one that no longer exists, is added as
				// it stands; an empty folder adds nothing.
				if (currentfile.isDirectory())
				{
					File[] children = currentfile.listFiles();
					
					for (int j = 0; children != null && j < children.length; j++)
					{
						childPaths.add(children[j].getAbsolutePath());
						AppController.getInstance().log("Fragment_FB", "Child added to temp list: " + children[j].getAbsolutePath());
					}
					
					this.collectCheckedFiles(childPaths);
					childPaths = new ArrayList<String>();
				}
				else
				{
					checkedPaths.add(currentfile.getAbsolutePath());
					AppController.getInstance().log("Fragment_FB", "Child added to checkeddirlist: " + currentfile.getAbsolutePath());
				}
			}
		}
		catch (Exception ex)
		{
			// An exception ends only the loop of the level where it happened; paths already added
			// stay in checkedPaths.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns false and shows a notice when checkedPaths is empty. A true argument picks the
	 * titleNoFiles and msgNoFiles strings, used after folder expansion, instead of the
	 * no-selection pair.
	 */
	private boolean hasSelection(boolean checkdirectory)
	{
		boolean shallcontinue = true;
		
		if (checkedPaths.size() == 0)
		{
			shallcontinue = false;
			String title = ((checkdirectory) ? AppStrings.getInstance().titleNoFiles : AppStrings.getInstance().titleNoSelection);
			String message = ((checkdirectory) ? AppStrings.getInstance().msgNoFiles : AppStrings.getInstance().msgNoSelection);
			showAlertDialog((title), message, AppStrings.getInstance().buttonOk);
		}
		
		return shallcontinue;
	}
	
	/**
	 * Creates the zip folder under rootPath and points zipFile inside it. It then opens the send
	 * dialog, whose button runs the send action, with a 0 to 100 progress dialog shown above it.
	 * ProgressThread moves the bar while ZipTask writes the archive; until zipFiles sets zipReady,
	 * pressing send shows the not-ready notice.
	 */
	private void startUpload()
	{
		AppController.createDirectory(AppController.getInstance().rootPath + "/" + AppStrings.getInstance().zipFolder);
		String filename = AppStrings.getInstance().zipFolder + "/" + AppStrings.getInstance().zipFileName;
		zipFile = new File(AppController.getInstance().rootPath, filename);
		showAlertDialog(AppStrings.getInstance().actionSend, AppStrings.getInstance().msgSend, AppStrings.getInstance().actionSend);
		
		progressDialog = new ProgressDialog(rootView.getContext());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(AppStrings.getInstance().msgZipping);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
	    progressDialog.show();
	    
	    new ProgressThread(this).start();
		new ZipTask(this).execute(new Void[0]);
	}
	
	/**
	 * Writes each source into zipFile using bufferSize-byte copies and always returns 100, which
	 * ZipTask stores into progress. A failure on one source is printed and the next source is
	 * tried. A failure outside those per-file steps, such as creating the output, is logged and
	 * leaves zipReady false.
	 */
	public final int zipFiles()
	{
		try
		{
			BufferedInputStream origin = null;
			
			ZipOutputStream zipoutputstream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream((zipFile).getAbsolutePath())));
			byte data[] = new byte[bufferSize];
			
	        for (int srccounter = 0; srccounter < zipSources.length; srccounter++)
	        {
	        	// Any path containing .zip anywhere, not only as its extension, is skipped.
	        	if (!zipSources[srccounter].contains(".zip"))
	        	{
	        		try
		        	{
			            origin = new BufferedInputStream(new FileInputStream(zipSources[srccounter]), bufferSize);
			            // Each entry name is the array index followed by the last path part, so
			            // /a/x.jpg at index 2 becomes 2x.jpg and equal names from different
			            // folders stay distinct.
			            ZipEntry entry = new ZipEntry(srccounter + zipSources[srccounter].substring(zipSources[srccounter].lastIndexOf("/") + 1));
			            zipoutputstream.putNextEntry(entry);
	            
			            int count;                      
			            while ((count = origin.read(data, 0, bufferSize)) != -1)
			            {
			            	zipoutputstream.write(data, 0, count);
			            }
		        	}
	        		catch(Exception ex)
	        		{
	        			ex.printStackTrace();
	        		}
	        		finally
	        		{
	        			if (origin != null) origin.close();
	        		}
	        	}
	        }
	            
			zipoutputstream.close();
			zipReady = true;
		}
		catch(Exception ex)
		{
			AppController.getInstance().log("Fragment_FB", AppStrings.getInstance().msgZipFailed);
			ex.printStackTrace();
		}
		
		return 100;
	}
	
	/**
	 * Dispatches on the action string, which is the title of the dialog whose button was pressed.
	 * Delete hands each checked path to the controller, restore starts one FbRestoreTask per path,
	 * send shares the finished archive, and link opens the configured target. The checks are
	 * separate ifs, so a string matching none of them does nothing.
	 */
	public final void performAction(String action)
	{
		int i;
		
		if (action.equals(AppStrings.getInstance().actionDelete))
		{
			i = 0;
			
			while (i < checkedPaths.size())
			{
				File checkedFile = new File(checkedPaths.get(i));
				AppController.getInstance().deleteFile(checkedFile.getAbsolutePath(), this);
				i++;
			}
		}
		
		if (action.equals(AppStrings.getInstance().actionRestore))
		{
			i = 0;
			
			while (i < checkedPaths.size())
			{
				File checkedFile = new File(checkedPaths.get(i));
				AppController controller = AppController.getInstance();
				String absolutePath = checkedFile.getAbsolutePath();
				
				try
				{
					// A task that fails to start is logged, and the loop moves on to the next
					// path.
					new FbRestoreTask(controller, absolutePath, this).execute(new Void[0]);
				}
				catch (Exception ex)
				{
					controller.log("AppController", AppStrings.getInstance().msgRestoreFailed);
				}
				
				i++;
			}
			
			return;
		}
		
		if (action.equals(AppStrings.getInstance().actionSend))
		{
			AppController.getInstance().log("Fragment_FB", "value of okaytosend " + zipReady);
			
			if (zipReady)
			{
				Intent emailintent = new Intent(Intent.ACTION_SEND);
	        	emailintent.putExtra(Intent.EXTRA_SUBJECT, AppStrings.getInstance().zipFileName);
	        	emailintent.putExtra(Intent.EXTRA_TEXT, AppStrings.getInstance().mailText);
		        AppController.getInstance().log("Fragment_FB", "uploadzipped " + zipFile.exists() + zipFile.canRead());
		            
		        // A missing or unreadable archive ends the send silently, with no notice.
		        if (!zipFile.exists() || !zipFile.canRead())
		        {
		        	return;
		        }
		            		            
		        emailintent.putExtra(Intent.EXTRA_STREAM, AppController.getFileUri(zipFile));
		        emailintent.setType(AppStrings.getInstance().mimeType);
		        // The sent notice and a relisting of the current folder come before the share
		        // chooser is launched.
		        showAlertDialog(AppStrings.getInstance().titleSent, AppStrings.getInstance().msgSent, AppStrings.getInstance().buttonOk);
		        displayDirectory(AppController.getInstance().context, AppController.getInstance().currentPath);
				startActivity(Intent.createChooser(emailintent, AppStrings.getInstance().chooserTitle));
			}	
			else
			{
				showAlertDialog(AppStrings.getInstance().titleNotReady, AppStrings.getInstance().msgNotReady, AppStrings.getInstance().buttonOk);
			}
		}
		
		if (action.equals(AppStrings.getInstance().actionLink))
		{
			AppController.getInstance().openLink(AppStrings.getInstance().linkTarget);
		}
	}
	
	/**
	 * Resets the path history, sets the title, loads the banner if the layout has one, and builds
	 * a new interstitial with a mode-specific ad unit. The interstitial is loaded, AdLoadListener
	 * is attached so its callback reloads it, and then the current path is listed.
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		AppController.getInstance().pathHistory = new ArrayList<String>();
        getActivity().setTitle(AppStrings.getInstance().titleFileBrowser);
        AdView mAdView = (AdView) getActivity().findViewById(R.id.fb_banner_adview);
        AdRequest request = new AdRequest.Builder().build();
        
        if (mAdView != null)
        {
        	mAdView.loadAd(request);
        }
        
        AppController.getInstance().interstitialAd = new InterstitialAd(getActivity());
		AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.pr_fb_interstitialadid);
		
		// pick the interstitial ad unit for the active app variant
		if (!AppController.getInstance().isPhotoRecovery)
		{
			// Flags are checked in this order and the first true one wins. With none set, or in
			// photo-recovery mode, the default id read above is kept.
			if (AppController.getInstance().prSdMode) { AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.pr_sd_fb_interstitialadid); }
			else if (AppController.getInstance().isBinPhoto) { AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.bin_photo_fb_interstitialadid); }
			else if (AppController.getInstance().vrMode) { AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.vr_fb_interstitialadid); }
			else if (AppController.getInstance().isBinVideo) { AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.bin_video_fb_interstitialadid); }
			else if (AppController.getInstance().isBinAudio) { AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.bin_audio_fb_interstitialadid); }
			else if (AppController.getInstance().isBinDoc) { AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.bin_doc_fb_interstitialadid); }
			else if (AppController.getInstance().arMode) { AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.ar_fb_interstitialadid); }
			else if (AppController.getInstance().drMode) { AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.dr_fb_interstitialadid); }
			else if (AppController.getInstance().traMode) { AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.tra_fb_interstitialadid); }
			else { AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.pr_fb_interstitialadid); }
		}
		else
		{
			AppController.getInstance().interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.pr_fb_interstitialadid);
		}
		
		AppController.getInstance().interstitialAd.setAdUnitId(AppController.getInstance().interstitialAdId);
		AppController.getInstance().loadInterstitial(AppController.getInstance().interstitialAd);
		AppController.getInstance().interstitialAd.setAdListener(new AdLoadListener(this));
		
		displayDirectory(getActivity(), AppController.getInstance().currentPath);
	}
	
	/**
	 * Adds the menu whose item ids onOptionsItemSelected handles.
	 */
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.fb_contextmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Inflates the list layout, turns on the options menu and resets the zip state. The platform
	 * calls it before onActivityCreated, so listView and bufferSize exist before the first
	 * listing.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        rootView = inflater.inflate(R.layout.fragment_fb, container, false);
        setHasOptionsMenu(true);
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setEmptyView(rootView.findViewById(R.id.empty_list_view));
        AppController.getInstance().initialize();
        bufferSize = 1024;
        zipReady = false;
        zipFile = null;
        return rootView;
	}
	
	/**
	 * Every item, back included, first rebuilds the checked path list. Delete and bin-mode restore
	 * open a confirm dialog, and rename, open-with and info require exactly one entry. Other
	 * restore modes and file transfer expand folders into files and start zipping. Unknown ids go
	 * to the superclass, and handled ones return true.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handlerstate = true;
		AppController.getInstance().prepareMenuAction();
		boolean shallcontinue = true;
		
		// collect the full paths of all checked list entries
		FileAdapter fileAdapter = adapter;
		// A fresh list on each call, so paths from an earlier action do not carry over.
		fileAdapter.selectedItems = new ArrayList<String>();
		
		for (int i = 0; i < fileAdapter.checked.length; i++)
		{
			if (fileAdapter.checked[i])
			{
				String selected = FileAdapter.getFullPath(fileAdapter.items.get(i));
				fileAdapter.selectedItems.add(selected);
				AppController.getInstance().log("Adapter_FB", "selectedString added: " + selected + " size of list: " + fileAdapter.selectedItems.size());
			}
		}
		
		checkedPaths = fileAdapter.selectedItems;
		boolean singleSelected = false;
		
		// With zero or several checked entries, selectedPath keeps its earlier value.
		if (checkedPaths.size() == 1)
		{
			singleSelected = true;
			selectedPath = checkedPaths.get(0);
		}
		
		switch (item.getItemId())
		{
			case R.id.contextmenu_back:
				goBack();
				break;
				
			case R.id.contextmenu_delete:
				shallcontinue = hasSelection(false);
				
				if (shallcontinue)
				{
					showConfirmDialog(AppStrings.getInstance().actionDelete, AppStrings.getInstance().actionDelete, AppStrings.getInstance().buttonCancel, AppStrings.getInstance().buttonDelete);
				}
				
				break;
				
			case R.id.contextmenu_rename:
				shallcontinue = hasSelection(false);
				
				if (shallcontinue)
				{
					if (singleSelected)
					{
						String title = AppStrings.getInstance().actionRename;
						final String messageintro = AppStrings.getInstance().msgRename;
						final String yesbuttontext = AppStrings.getInstance().actionRename;
						final String nobuttontext = AppStrings.getInstance().buttonCancel;
						
						if (AppController.getInstance().context != null)
						{
							AlertDialog alertDialog = new AlertDialog.Builder(AppController.getInstance().context).create();
							alertDialog.setTitle(title);
							alertDialog.setMessage(messageintro);
							// The input is pre-filled with the entry's current name;
							// RenameListener reads it on confirm and DismissListener closes the
							// prompt.
							final EditText input = new EditText(getActivity());
							alertDialog.setView(input);
							
							try
							{
								input.setText(new File(selectedPath).getName());
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
							
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, yesbuttontext, new RenameListener(this, input));
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, nobuttontext, new DismissListener(this, alertDialog));
							alertDialog.setCancelable(false);
							alertDialog.show();
						}
					}
					else
					{
						showAlertDialog(AppStrings.getInstance().titleNoSelection, AppStrings.getInstance().msgSelectOne, AppStrings.getInstance().buttonOk);
					}
					
				}
				
				break;
				
			case R.id.contextmenu_openwith:
				shallcontinue = hasSelection(false);
				
				if (shallcontinue)
				{
					if (singleSelected)
					{
						File checkedFile = new File(selectedPath);
						adapter.openFile(checkedFile);
					}
					else
					{
						showAlertDialog(AppStrings.getInstance().titleNoSelection, AppStrings.getInstance().msgSelectOne, AppStrings.getInstance().buttonOk);
					}
				}
				
				break;
				
			case R.id.contextmenu_info:
				shallcontinue = hasSelection(false);
				
				if (shallcontinue)
				{
					if (singleSelected)
					{
						try
						{
							File sourceObject = new File(selectedPath);
							String datetime = AppController.getFileDate(sourceObject);
							showAlertDialog(AppStrings.getInstance().titleInfo, AppStrings.getInstance().labelDate + ":" + datetime + " --- " + AppStrings.getInstance().labelSize + ":" + AppController.getFileSize(sourceObject), AppStrings.getInstance().buttonOk);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
					else
					{
						showAlertDialog(AppStrings.getInstance().titleNoSelection, AppStrings.getInstance().msgSelectOne, AppStrings.getInstance().buttonOk);
					}
				}
				
				break;
				
			case R.id.contextmenu_restore:
				// In the bin and transfer modes, restore goes through the restore confirm dialog.
				// Every other mode zips the expanded files for sending, in the same way as file
				// transfer.
				if (AppController.getInstance().isBinVideo || AppController.getInstance().isBinPhoto || AppController.getInstance().isBinDoc || AppController.getInstance().isBinAudio || AppController.getInstance().traMode)
				{
					shallcontinue = hasSelection(false);
					
					if (shallcontinue)
					{
						showConfirmDialog(AppStrings.getInstance().actionRestore, AppStrings.getInstance().msgRestore, AppStrings.getInstance().buttonCancel, AppStrings.getInstance().buttonRestore);
					}
				}
				else
				{
					// Clearing zipReady first makes the send button show the not-ready notice
					// until this run's zipFiles finishes.
					zipReady = false;
					shallcontinue = hasSelection(false);
						
					if (shallcontinue)
					{
						// Folders are expanded into a fresh checkedPaths, and the check repeats
						// with true because a selection made only of empty folders leaves no
						// files.
						ArrayList<String> templist = new ArrayList<String>();
						templist.addAll(checkedPaths);
						checkedPaths = new ArrayList<String>();
						collectCheckedFiles(templist);
						AppController.getInstance().log("Fragment_FB", "size of templist: " + templist.size() + " size of clickeddirlist: " + checkedPaths.size());
						shallcontinue = hasSelection(true);
						
						if (shallcontinue)
						{
							// The sized array and toArray copy the expanded paths into zipSources
							// in the same order.
							zipSources = new String[checkedPaths.size()];
							zipSources = checkedPaths.toArray(zipSources);
							AppController.getInstance().log("Fragment_FB", "Right before starting to zip: size of clickedList: " + checkedPaths.size());
							startUpload();
						}
					}
				}
				
				break;
				
			case R.id.contextmenu_filetransfer:
				zipReady = false;
		        shallcontinue = hasSelection(false);
				
				if (shallcontinue)
				{
					ArrayList<String> templist = new ArrayList<String>();
					templist.addAll(checkedPaths);
					checkedPaths = new ArrayList<String>();
					collectCheckedFiles(templist);
					AppController.getInstance().log("Fragment_FB", "size of templist: " + templist.size() + " size of clickeddirlist: " + checkedPaths.size());
					shallcontinue = hasSelection(true);
					
					if (shallcontinue)
					{
						zipSources = new String[checkedPaths.size()];
						zipSources = checkedPaths.toArray(zipSources);
						AppController.getInstance().log("Fragment_FB", "Right before starting to zip: size of clickedList: " + checkedPaths.size());
						startUpload();
					}
				}
				
				break;
				
			default:
				handlerstate = super.onOptionsItemSelected(item);
		}
		
		return handlerstate;
	}
	
}
