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
	private static final Field childFragmentManagerField;
	private ListView listView;
	FileAdapter adapter = null;
	public File zipFile;
	View rootView;
	ArrayList<String> checkedPaths;
	public int bufferSize;
	String[] currentFiles;
	public String[] zipSources;
	public boolean zipReady;
	public String selectedPath;
	ProgressDialog progressDialog;
	int progress = 0;
	Handler handler = new Handler();
	
	static {
		Field field = null;
		try {
			field = Fragment.class.getDeclaredField("mChildFragmentManager"); //NoSuchFieldException
			field.setAccessible(true);
		} catch (NoSuchFieldException e) {
			Util.getInstance().log("Fragment_FB", "Error getting mChildFragmentManager field");
		}
		childFragmentManagerField = field;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (childFragmentManagerField != null) {
			try {
				childFragmentManagerField.set(this, null);
			} catch (Exception e) {
				Util.getInstance().log("Fragment_FB", "Error setting mChildFragmentManager field");
			}
		}
	}
	
	private void showAlertDialog(final String title, String displayMessage, String buttonText)
	{
		try
		{
			if (Util.getInstance().context != null)
			{
				AlertDialog alertDialog = new AlertDialog.Builder(Util.getInstance().context).create();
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
	
	private void showConfirmDialog(final String title, String displayMessage, String positivebuttonText, String negativebuttonText)
	{
		try
		{
			if (Util.getInstance().context != null)
			{
				AlertDialog alertDialog = new AlertDialog.Builder(Util.getInstance().context).create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(displayMessage);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positivebuttonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}});
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, negativebuttonText, new DialogInterface.OnClickListener() {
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
	
	public final void goBack()
	{
		if (!(Util.getInstance().dirHistory.size() > 0))
			Util.getInstance().navigateTo(Constants.getInstance().homeScreen);
		else
		{
			Util.getInstance().log("Fragment_FB", "back pressed");
			String currentdir = "";
			
			try
			{
				if (Util.getInstance().dirHistory.size() > 0)
				{
					int pos = (Util.getInstance().dirHistory.size() -1);
					currentdir = Util.getInstance().dirHistory.get(pos);
					Util.getInstance().dirHistory.remove(pos);
				}
				else
				{
					Util.getInstance().showMessage(Constants.getInstance().msgNoHistory);
					currentdir = Util.getInstance().rootPath;
				}
				
				if (currentdir.equals(""))
				{
					Util.getInstance().rootListing = true;
					Util.getInstance().navigateTo(Constants.getInstance().rootScreen);
				}
				else
				{
					adapter.listener.a(adapter.context, currentdir);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public final void displayDirectory(Context context, String currentdir)
	{
		int len;
		
		try 
		{
			Util.getInstance().log("Fragment_FB", "DisplayList clicked: " + currentdir);
			
			if (Util.getInstance().rootListing)
			{
				ShellExecuter shellexecutor = new ShellExecuter();
				Util.getInstance().currentDirectoryItems = shellexecutor.runCommand(Constants.getInstance().rootListCommand);
				Collections.sort(Util.getInstance().currentDirectoryItems);
				Util.getInstance().log("Fragment_FB", "Number of items in currentdirectoryitems: " + Util.getInstance().currentDirectoryItems.size());
				Util.getInstance().rootListing = false;
				Util.getInstance().rootListed = true;
			}
			else
			{
				Util.getInstance().currentDirectoryItems = new ArrayList<String>();
				Util.getInstance().currentDirectory = currentdir;
				File filecurrentdir = new File(Util.getInstance().currentDirectory);
				boolean boolGetItems = filecurrentdir.canRead();
				
				if (boolGetItems == false)
				{
					Util.getInstance().showMessage(Constants.getInstance().msgNotReadable);
				}
					
				currentFiles = filecurrentdir.list();
			}
			
			len = 0;
			getActivity().setTitle(Constants.getInstance().titlePrefix + ((Util.getInstance().currentDirectory.contains(Util.getInstance().rootPath)) ?  Util.getInstance().currentDirectory.substring(Util.getInstance().rootPath.length(), Util.getInstance().currentDirectory.length()) : Util.getInstance().currentDirectory));
			
		    if (currentFiles != null) 
		    {
		        while (len < currentFiles.length) 
		        {
		        	if (!currentFiles[len].startsWith("."))
		        	{
		        		Util.getInstance().currentDirectoryItems.add(currentFiles[len]);
					}
		        	
					len++;
		        }
		    }
		    
		    Collections.sort(Util.getInstance().currentDirectoryItems);
			adapter = new FileAdapter(context, (ArrayList<String>) Util.getInstance().currentDirectoryItems, this);
			listView.setFocusableInTouchMode(true);
			com.b.a.b.a.a animadapter = new com.b.a.b.a.a (new com.b.a.a.b(adapter, this));
			animadapter.a(listView);
		    listView.setAdapter(animadapter);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void collectCheckedFiles(ArrayList<String> midlist)
	{
		try
		{
			ArrayList<String> templist = new ArrayList<String>();
			
			for (int i = 0; i < midlist.size(); i++)
			{
				File currentfile = new File(midlist.get(i));
				
				if (currentfile.isDirectory())
				{
					File[] subaray = currentfile.listFiles();
					
					for (int j = 0; j < subaray.length; j++)
					{
						templist.add(subaray[j].getAbsolutePath());
						Util.getInstance().log("Fragment_FB", "Child added to temp list: " + subaray[j].getAbsolutePath());
					}
					
					this.collectCheckedFiles(templist);
					templist = new ArrayList<String>();
				}
				else
				{
					checkedPaths.add(currentfile.getAbsolutePath());
					Util.getInstance().log("Fragment_FB", "Child added to checkeddirlist: " + currentfile.getAbsolutePath());
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private boolean hasSelection(boolean checkdirectory)
	{
		boolean shallcontinue = true;
		
		if (checkedPaths.size() == 0)
		{
			shallcontinue = false;
			String messagedir = ((checkdirectory) ? Constants.getInstance().titleNoFiles : Constants.getInstance().titleNoSelection);
			String messagetext = ((checkdirectory) ? Constants.getInstance().msgNoFiles : Constants.getInstance().msgNoSelection);
			showAlertDialog((messagedir), messagetext, Constants.getInstance().buttonOk);
		}
		
		return shallcontinue;
	}
	
	private void startUpload()
	{
		Util.getInstance();
		Util.createDirectory(Util.getInstance().rootPath + "/" + Constants.getInstance().zipFolder);
		String filename = Constants.getInstance().zipFolder + "/" + Constants.getInstance().zipFileName;
		zipFile = new File(Util.getInstance().basePath, filename);
		showAlertDialog(Constants.getInstance().actionSend, Constants.getInstance().msgSend, Constants.getInstance().actionSend);
		
		progressDialog = new ProgressDialog(rootView.getContext());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(Constants.getInstance().msgZipping);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
	    progressDialog.show();
	    
	    new ProgressThread(this).start();
		new ZipTask(this).execute(new Void[0]);
	}
	
	public final int zipFiles()
	{
		try
		{
			BufferedInputStream origin = null;
			FileOutputStream outputstream = new FileOutputStream((zipFile).getAbsolutePath());
			
			ZipOutputStream zipoutputstream = new ZipOutputStream(new BufferedOutputStream(outputstream));
			byte data[] = new byte[bufferSize];
			
	        for (int srccounter = 0; srccounter < zipSources.length; srccounter++)
	        {
	        	if (!zipSources[srccounter].contains(".zip"))
	        	{
	        		try
		        	{
			        	FileInputStream inputstream = new FileInputStream(zipSources[srccounter]);
			            origin = new BufferedInputStream(inputstream, bufferSize);
			            ZipEntry entry = new ZipEntry(srccounter + zipSources[srccounter].substring(zipSources[srccounter].lastIndexOf("/") + 1));
			            zipoutputstream.putNextEntry(entry);
	            
			            int count;                      
			            while ((count = origin.read(data, 0, bufferSize)) != -1)
			            {
			            	zipoutputstream.write(data, 0, count);
			            }
			
			            origin.close();
		        	}
	        		catch(Exception ex)
	        		{
	        			ex.printStackTrace();
	        		}
	        	}
	        }
	            
			zipoutputstream.close();
			zipReady = true;
		}
		catch(Exception ex)
		{
			Util.getInstance().log("Fragment_FB", Constants.getInstance().msgZipFailed);
			ex.printStackTrace();
		}
		
		return 100;
	}
	
	public final void performAction(String selecteditem)
	{
		int i;
		
		if (selecteditem.equals(Constants.getInstance().actionDelete))
		{
			i = 0;
			
			while (i < checkedPaths.size())
			{
				File checkedFile = new File(checkedPaths.get(i));
				Util.getInstance().deleteFile(checkedFile.getAbsolutePath(), this);
				i++;
			}
		}
		
		if (selecteditem.equals(Constants.getInstance().actionRestore))
		{
			i = 0;
			
			while (i < checkedPaths.size())
			{
				File checkedFile = new File(checkedPaths.get(i));
				Util util = Util.getInstance();
				String absolutePath = checkedFile.getAbsolutePath();
				
				try
				{
					new FbRestoreTask(util, absolutePath, this).execute(new Void[0]);
				}
				catch (Exception ex)
				{
					util.log("Util", Constants.getInstance().msgRestoreFailed);
				}
				
				i++;
			}
			
			return;
		}
		
		if (selecteditem.equals(Constants.getInstance().actionSend))
		{
			Util.getInstance().log("Fragment_FB", "value of okaytosend " + zipReady);
			
			if (zipReady)
			{
				Intent emailintent = new Intent(Intent.ACTION_SEND);
	        	emailintent.putExtra(Intent.EXTRA_SUBJECT, Constants.getInstance().zipFileName);
	        	emailintent.putExtra(Intent.EXTRA_TEXT, Constants.getInstance().mailText);
		        Util.getInstance().log("Fragment_FB", "uploadzipped " + zipFile.exists() + zipFile.canRead());
		            
		        if (!zipFile.exists() || !zipFile.canRead())
		        {
		        	return;
		        }
		            		            
		        Util.getInstance();
		        emailintent.putExtra(Intent.EXTRA_STREAM, Util.getUri(zipFile));
		        emailintent.setType(Constants.getInstance().mimeType);
		        showAlertDialog(Constants.getInstance().titleSent, Constants.getInstance().msgSent, Constants.getInstance().buttonOk);
		        displayDirectory(Util.getInstance().context, Util.getInstance().currentDirectory);
				startActivity(Intent.createChooser(emailintent, Constants.getInstance().chooserTitle));
			}	
			else
			{
				showAlertDialog(Constants.getInstance().titleNotReady, Constants.getInstance().msgNotReady, Constants.getInstance().buttonOk);
			}
		}
		
		if (selecteditem.equals(Constants.getInstance().actionLink))
		{
			Util.getInstance().handleAction(Constants.getInstance().linkTarget);
		}
	}
	
	@Override
	public final void onActivityCreated(Bundle arg0)
	{
		super.onActivityCreated(arg0);
		Util.getInstance().dirHistory = new ArrayList<String>();
        getActivity().setTitle(Constants.getInstance().titleFileBrowser);
        AdView mAdView = (AdView) getActivity().findViewById(R.id.fb_banner_adview);
        AdRequest request = new AdRequest.Builder().build();
        
        if (mAdView != null)
        {
        	mAdView.loadAd(request);
        }
        
        Util.getInstance().interstitialAd = new InterstitialAd(getActivity());
		Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.pr_fb_interstitialadid);
		
		// pick the interstitial ad unit for the active app variant
		if (!Util.getInstance().prMode)
		{
			if (Util.getInstance().prSdMode) { Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.pr_sd_fb_interstitialadid); }
			else if (Util.getInstance().binPhotoMode) { Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.bin_photo_fb_interstitialadid); }
			else if (Util.getInstance().vrMode) { Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.vr_fb_interstitialadid); }
			else if (Util.getInstance().binVideoMode) { Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.bin_video_fb_interstitialadid); }
			else if (Util.getInstance().binAudioMode) { Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.bin_audio_fb_interstitialadid); }
			else if (Util.getInstance().binDocMode) { Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.bin_doc_fb_interstitialadid); }
			else if (Util.getInstance().arMode) { Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.ar_fb_interstitialadid); }
			else if (Util.getInstance().drMode) { Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.dr_fb_interstitialadid); }
			else if (Util.getInstance().traMode) { Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.tra_fb_interstitialadid); }
			else { Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.pr_fb_interstitialadid); }
		}
		else
		{
			Util.getInstance().interstitialAdId = (String) Util.getInstance().resources.getText(R.string.pr_fb_interstitialadid);
		}
		
		Util.getInstance().interstitialAd.setAdUnitId(Util.getInstance().interstitialAdId);
		Util.getInstance().requestNewInterstitial(Util.getInstance().interstitialAd);
		Util.getInstance().interstitialAd.setAdListener(new AdLoadListener(this));
		
		displayDirectory(getActivity(), Util.getInstance().currentDirectory);
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.fb_contextmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        rootView = inflater.inflate(R.layout.fragment_fb, container, false);
        setHasOptionsMenu(true);
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setEmptyView(rootView.findViewById(R.id.empty_list_view));
        Util.getInstance().initialize();
        bufferSize = 1024;
        zipReady = false;
        zipFile = null;
        return rootView;
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handlerstate = true;
		Util.getInstance().prepareMenuAction();
		boolean shallcontinue = true;
		
		// collect the full paths of all checked list entries
		FileAdapter fileAdapter = adapter;
		fileAdapter.selectedItems = new ArrayList<String>();
		
		for (int i = 0; i < fileAdapter.checkedStates.length; i++)
		{
			if (fileAdapter.checkedStates[i])
			{
				String selected = FileAdapter.getFullPath(fileAdapter.items.get(i));
				fileAdapter.selectedItems.add(selected);
				Util.getInstance().log("Adapter_FB", "selectedString added: " + selected + " size of list: " + fileAdapter.selectedItems.size());
			}
		}
		
		checkedPaths = fileAdapter.selectedItems;
		boolean okato = false;
		
		if (checkedPaths.size() == 1)
		{
			okato = true;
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
					showConfirmDialog(Constants.getInstance().actionDelete, Constants.getInstance().actionDelete, Constants.getInstance().buttonCancel, Constants.getInstance().buttonDelete);
				}
				
				break;
				
			case R.id.contextmenu_rename:
				shallcontinue = hasSelection(false);
				
				if (shallcontinue)
				{
					if (okato)
					{
						String title = Constants.getInstance().actionRename;
						final String messageintro = Constants.getInstance().msgRename;
						final String yesbuttontext = Constants.getInstance().actionRename;
						final String nobuttontext = Constants.getInstance().buttonCancel;
						
						if (Util.getInstance().context != null)
						{
							AlertDialog alertDialog = new AlertDialog.Builder(Util.getInstance().context).create();
							alertDialog.setTitle(title);
							alertDialog.setMessage(messageintro);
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
						showAlertDialog(Constants.getInstance().titleNoSelection, Constants.getInstance().msgSelectOne, Constants.getInstance().buttonOk);
					}
					
				}
				
				break;
				
			case R.id.contextmenu_openwith:
				shallcontinue = hasSelection(false);
				
				if (shallcontinue)
				{
					if (okato)
					{
						File checkedFile = new File(selectedPath);
						adapter.openFile(checkedFile);
					}
					else
					{
						showAlertDialog(Constants.getInstance().titleNoSelection, Constants.getInstance().msgSelectOne, Constants.getInstance().buttonOk);
					}
				}
				
				break;
				
			case R.id.contextmenu_info:
				shallcontinue = hasSelection(false);
				
				if (shallcontinue)
				{
					if (okato)
					{
						try
						{
							File sourceObject = new File(selectedPath);
							String datetime = Util.getInstance().getModifiedDate(sourceObject);
							showAlertDialog(Constants.getInstance().titleInfo, Constants.getInstance().labelDate + ":" + datetime + " --- " + Constants.getInstance().labelSize + ":" + Util.getFileSize(sourceObject), Constants.getInstance().buttonOk);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
					else
					{
						showAlertDialog(Constants.getInstance().titleNoSelection, Constants.getInstance().msgSelectOne, Constants.getInstance().buttonOk);
					}
				}
				
				break;
				
			case R.id.contextmenu_restore:
				if (Util.getInstance().binVideoMode || Util.getInstance().binPhotoMode || Util.getInstance().binDocMode || Util.getInstance().binAudioMode || Util.getInstance().traMode)
				{
					shallcontinue = hasSelection(false);
					
					if (shallcontinue)
					{
						showConfirmDialog(Constants.getInstance().actionRestore, Constants.getInstance().msgRestore, Constants.getInstance().buttonCancel, Constants.getInstance().buttonRestore);
					}
				}
				else
				{
					zipReady = false;
					shallcontinue = hasSelection(false);
						
					if (shallcontinue)
					{
						ArrayList<String> templist = new ArrayList<String>();
						templist.addAll(checkedPaths);
						checkedPaths = new ArrayList<String>();
						collectCheckedFiles(templist);
						Util.getInstance().log("Fragment_FB", "size of templist: " + templist.size() + " size of clickeddirlist: " + checkedPaths.size());
						shallcontinue = hasSelection(true);
						
						if (shallcontinue)
						{
							zipSources = new String[checkedPaths.size()];
							zipSources = checkedPaths.toArray(zipSources);
							Util.getInstance().log("Fragment_FB", "Right before starting to zip: size of clickedList: " + checkedPaths.size());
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
					Util.getInstance().log("Fragment_FB", "size of templist: " + templist.size() + " size of clickeddirlist: " + checkedPaths.size());
					shallcontinue = hasSelection(true);
					
					if (shallcontinue)
					{
						zipSources = new String[checkedPaths.size()];
						zipSources = checkedPaths.toArray(zipSources);
						Util.getInstance().log("Fragment_FB", "Right before starting to zip: size of clickedList: " + checkedPaths.size());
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
