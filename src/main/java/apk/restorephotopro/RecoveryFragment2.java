/*
 * Shows the recovery menu for the current app mode and drives the dialogs and scans behind each
 * row. onCreateView picks the options, restore path, titles and messages from the vr, dr, photo or
 * ar settings, and onActivityCreated loads a banner and prepares two interstitials. A row click
 * opens a confirm, alert or choice dialog. Every button of that dialog calls handleOption with the
 * dialog title, or with that title plus AppStrings' suffix for the other action button.
 * handleOption then starts a quick or slow scan, navigates, or chains the next dialog, and a
 * running scan shares the progress field with its progress thread and load task.
 */
package apk.restorephotopro;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

public final class RecoveryFragment2 extends ListFragment {

	/**
	 * Reflective handle on Fragment's private mChildFragmentManager, null when the lookup fails;
	 * onDetach uses it to clear that field.
	 */
	private static final Field childFragmentManagerField;
	public String interstitialAdId, secondInterstitialAdId, options[];
	/**
	 * dialogTitle and secondDialogTitle also act as keys in handleOption, which compares the
	 * string a button reports against them.
	 */
	String dialogTitle, secondDialogTitle, dialogMessage, secondDialogMessage;
	String restorePath, successMessage, successButton, pageTitle, restoreMessage;
	public ArrayAdapter<String> optionsAdapter;
	public InterstitialAd interstitialAd, secondInterstitialAd;
	private View rootView;
	public ImageView firstOptionIcon, secondOptionIcon, facebookIcon, binIcon, quickInstructionsIcon, placeholderIcon;
	public CheckBox sdCheckBox;
	/**
	 * Zero until a scan starts, then 1 for quick or 2 for slow; the okLabel step uses it to pick
	 * which interstitial to show.
	 */
	public int restoreMode;
	/**
	 * iconResId is the mode icon for rows 0 and 1. progress is a 0 to 100 counter written by the
	 * load tasks and progress threads, read by the progress runnables, and reset to 0 by a thread
	 * when it finishes.
	 */
	int iconResId, progress;
	/**
	 * Holds 1 or 2: which scan confirm follows once the restore folder is opened from the choice
	 * dialog.
	 */
	int selectedOption;
	/**
	 * Replaced at each scan start; the progress threads and runnables read this field, so they act
	 * on the newest dialog.
	 */
	ProgressDialog progressDialog;
	/**
	 * Bound to the looper of the thread that constructs the fragment; the progress threads post
	 * dialog updates through it.
	 */
	Handler handler;
	
	static {
        // If the field is missing, the error is logged and the handle stays null, so onDetach
        // skips the reset.
        Field fField = null;
        try {
            fField = Fragment.class.getDeclaredField("mChildFragmentManager");
            fField.setAccessible(true);
        } 
        catch (NoSuchFieldException e) {
        	AppController.getInstance().log("Recovery","Error getting mChildFragmentManager field");
        }
        childFragmentManagerField = fField;
    }
	
	public RecoveryFragment2() {
		progress = 0;
		handler = new Handler();
	}

	/**
	 * Rebuilds all mode-dependent state on each view creation, so a change in the mode flags shows
	 * the next time the view is created.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recovery, container, false);
        
		// Checks run vr, then dr, then photo when arMode is off, else ar, and the first flag set
		// wins; with vrMode and drMode both true, the vr settings apply.
		if (AppController.getInstance().vrMode)
		{
			options = getResources().getStringArray(R.array.vr_options);
			restorePath = AppController.getInstance().vrPath;
			dialogMessage = AppStrings.getInstance().vrDialogMessage;
			dialogTitle = AppStrings.getInstance().vrDialogTitle;
			secondDialogMessage = AppStrings.getInstance().vrSecondDialogMessage;
			secondDialogTitle = AppStrings.getInstance().vrSecondDialogTitle;
			successMessage = AppStrings.getInstance().vrSuccessMessage;
			successButton = AppStrings.getInstance().vrSuccessButton;
			iconResId = R.drawable.drawer_vr;
			pageTitle = AppStrings.getInstance().vrPageTitle;
			restoreMessage = AppStrings.getInstance().vrRestoreMessage;
		}
		else if (AppController.getInstance().drMode)
		{
			options = getResources().getStringArray(R.array.dr_options);
			restorePath = AppController.getInstance().drPath;
			dialogMessage = AppStrings.getInstance().drDialogMessage;
			dialogTitle = AppStrings.getInstance().drDialogTitle;
			secondDialogMessage = AppStrings.getInstance().drSecondDialogMessage;
			secondDialogTitle = AppStrings.getInstance().drSecondDialogTitle;
			successMessage = AppStrings.getInstance().drSuccessMessage;
			successButton = AppStrings.getInstance().drSuccessButton;
			iconResId = R.drawable.drawer_dr;
			pageTitle = AppStrings.getInstance().drPageTitle;
			restoreMessage = AppStrings.getInstance().drRestoreMessage;			
		}
		else if (!AppController.getInstance().arMode)
		{
			options = getResources().getStringArray(R.array.pr_options_photorecovery);
			restorePath = AppController.getInstance().prPath;
			dialogMessage = AppStrings.getInstance().photoDialogMessage;
			dialogTitle = AppStrings.getInstance().photoDialogTitle;
			secondDialogMessage = AppStrings.getInstance().photoSecondDialogMessage;
			secondDialogTitle = AppStrings.getInstance().photoSecondDialogTitle;
			successMessage = AppStrings.getInstance().photoSuccessMessage;
			successButton = AppStrings.getInstance().photoSuccessButton;
			iconResId = R.drawable.drawer_pr;
			pageTitle = AppStrings.getInstance().photoPageTitle;
			restoreMessage = AppStrings.getInstance().photoRestoreMessage;
			
			// prSdMode overrides the options, icon and page title but keeps the photo path and
			// messages; traMode only swaps the icon and is ignored when prSdMode is set.
			if (AppController.getInstance().prSdMode)
			{
				options = getResources().getStringArray(R.array.pr_sd_options);
				iconResId = R.drawable.drawer_pr_sd;
				pageTitle = AppStrings.getInstance().sdPhotoPageTitle;
			}
			else if (AppController.getInstance().traMode)
			{
				iconResId = R.drawable.drawer_tra;
			}
		}
		else
		{
			options = getResources().getStringArray(R.array.ar_options);
			restorePath = AppController.getInstance().arPath;
			dialogMessage = AppStrings.getInstance().arDialogMessage;
			dialogTitle = AppStrings.getInstance().arDialogTitle;
			secondDialogMessage = AppStrings.getInstance().arSecondDialogMessage;
			secondDialogTitle = AppStrings.getInstance().arSecondDialogTitle;
			successMessage = AppStrings.getInstance().arSuccessMessage;
			successButton = AppStrings.getInstance().arSuccessButton;
			iconResId = R.drawable.drawer_ar;
			pageTitle = AppStrings.getInstance().arPageTitle;
			restoreMessage = AppStrings.getInstance().arRestoreMessage;
		}
		
		// Sets each row's icon and description by position, and row 7 gets only a description. The
		// icon fields keep the view last bound at their position, which can change as the list
		// recycles rows.
		optionsAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.listitem_recovery, R.id.listitem_recovery_title, options)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				TextView listDescription = (TextView)view.findViewById(R.id.listitem_recovery_description);
				// Rows 2 to 6 keep this empty text, which clears a description left on a recycled
				// view.
				String descriptionText = "";
				if (position == 0)
				{
					firstOptionIcon = (ImageView)view.findViewById(R.id.listitem_recovery_icon);
					firstOptionIcon.setImageResource(iconResId);
					descriptionText = AppStrings.getInstance().quickOptionTitle;
				}
				else if (position == 1)
				{
					secondOptionIcon = (ImageView)view.findViewById(R.id.listitem_recovery_icon);
					secondOptionIcon.setImageResource(iconResId);
					// In algorithm2 or SD photo mode, row 1 is the slow scan; otherwise it is
					// labelled as the SD option, matching the branch in onListItemClick.
					if (AppController.getInstance().algorithm2Mode || AppController.getInstance().prSdMode)
					{
						descriptionText = AppStrings.getInstance().slowOptionTitle;
					}
					else
					{
						descriptionText = AppStrings.getInstance().sdTitle;
					}
				}
				else if (position == 2)
				{
					placeholderIcon = (ImageView)view.findViewById(R.id.listitem_recovery_icon);
					placeholderIcon.setImageResource(R.drawable.misc_listplaceholder);
				}
				else if (position == 3)
				{
					quickInstructionsIcon = (ImageView)view.findViewById(R.id.listitem_recovery_icon);
					quickInstructionsIcon.setImageResource(R.drawable.drawer_quickinstructions);
				}
				else if (position == 4)
				{
					facebookIcon = (ImageView)view.findViewById(R.id.listitem_recovery_icon);
					facebookIcon.setImageResource(R.drawable.drawer_fb);
				}
				else if (position == 5)
				{
					binIcon = (ImageView)view.findViewById(R.id.listitem_recovery_icon);
					binIcon.setImageResource(R.drawable.drawer_bin_photo);
				}
				else if (position == 6)
				{
					placeholderIcon = (ImageView)view.findViewById(R.id.listitem_recovery_icon);
					placeholderIcon.setImageResource(R.drawable.misc_listplaceholder);
				}
				else if (position == 7)
				{
					descriptionText = AppStrings.getInstance().sdTitle;					
				}
				else
				{
					// Positions past 7 return the row without setting its description.
					return view;
				}
				listDescription.setText(descriptionText);
				return view;
			}
		};
		// Defaults to the quick scan for the choice dialog's restore-folder path; only a click on
		// row 1 sets 2.
		selectedOption = 1;
		setListAdapter(optionsAdapter);
		optionsAdapter.notifyDataSetChanged();
		// The page title comes from the mode chosen above.
		getActivity().setTitle(pageTitle);
		
		try
		{
			// The checkbox starts unchecked on each view creation and resets the controller's
			// sdCardChecked to match; a missing view or one of another type is only logged.
			sdCheckBox = ((CheckBox)rootView.findViewById(R.id.recovery_sdcheck));
			sdCheckBox.setChecked(false);
			AppController.getInstance().sdCardChecked = false;
			sdCheckBox.setOnClickListener(new SdCheckListener(this));
		}
		catch (Exception e)
		{
			AppController.getInstance().log("Recovery", AppStrings.getInstance().sdCheckError);
			e.printStackTrace();
		}
		
        return rootView;
    }
	
	/**
	 * Runs after onCreateView, so the activity's views and the mode flags are available when the
	 * ads are set up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		//load banner ad
		AdView mAdView = (AdView)getActivity().findViewById(R.id.recovery_banner_adview);
		AdRequest adRequest = new AdRequest.Builder()
        .build();
        // The banner loads only when the activity's layout contains its view.
        if (mAdView != null) {
            mAdView.loadAd(adRequest);
        }
        
      	//handle interstitial
		this.interstitialAd = new InterstitialAd(getActivity());
		
		// This order differs from onCreateView: traMode is checked first here, then vr, ar, dr and
		// SD photo, else the algorithm 1 id is used.
		if (AppController.getInstance().traMode)
		{
			interstitialAdId = (String)AppController.getInstance().context.getText(R.string.tra_pr_interstitialadid);
		}
		else if (AppController.getInstance().vrMode)
		{
			interstitialAdId = (String)AppController.getInstance().context.getText(R.string.vr_vr_interstitialadid);
		}
		else if (AppController.getInstance().arMode)
		{
			interstitialAdId = (String)AppController.getInstance().context.getText(R.string.ar_ar_interstitialadid);
		}
		else if (AppController.getInstance().drMode)
		{
			interstitialAdId = (String)AppController.getInstance().context.getText(R.string.dr_dr_interstitialadid);
		}
		else if(AppController.getInstance().prSdMode)
		{
			interstitialAdId = (String)AppController.getInstance().context.getText(R.string.pr_sd_pr_interstitialadid);
		}
		else
		{
			interstitialAdId = (String)AppController.getInstance().context.getText(R.string.pr_pr_algorithm1_interstitialadid);
		}
		interstitialAd.setAdUnitId(interstitialAdId);
		
		//load second interstitial
		this.secondInterstitialAd = new InterstitialAd(getActivity());
		
		// Starts from the tra id and switches to the algorithm 2 id only in algorithm2Mode.
		secondInterstitialAdId = (String)AppController.getInstance().context.getText(R.string.tra_pr_interstitialadid);
		if (AppController.getInstance().algorithm2Mode)
		{
			secondInterstitialAdId = (String)AppController.getInstance().context.getText(R.string.pr_pr_algorithm2_interstitialadid);
		}
		secondInterstitialAd.setAdUnitId(secondInterstitialAdId);
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();

	    // Clears Fragment's child fragment manager through the reflective handle after detaching;
	    // a failure is only logged.
	    if (childFragmentManagerField != null) {
	        try {
	            childFragmentManagerField.set(this, null);
	        } catch (Exception e) {
	        	AppController.getInstance().log("Recovery","Error setting mChildFragmentManager field");
	        }
	    }
	}
	
	/**
	 * Each position maps to one action, and positions 2, 6 and any above 7 do nothing.
	 */
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		if (position == 0) //Quick Recovery
		{
			// When hasItems reports nothing at restorePath, the choice dialog offers browsing or
			// opening the restore folder first, and selectedOption records which scan confirm
			// should follow.
			if (!AppController.getInstance().hasItems(restorePath))
			{
				showChoice(dialogTitle, dialogMessage, AppStrings.getInstance().cancelLabel, AppStrings.getInstance().browseLabel,AppStrings.getInstance().restoreFolderLabel, v);
				selectedOption = 1;
			}
			else
			{
				// The confirm's Start button reports quickOptionTitle plus suffix, which starts
				// the quick scan in handleOption.
				showConfirm(AppStrings.getInstance().quickOptionTitle, AppStrings.getInstance().quickOptionMessage, AppStrings.getInstance().cancelLabel, AppStrings.getInstance().startLabel, v);
			}
		}
		else if (position == 1) //Slow Recovery
		{
			if (AppController.getInstance().algorithm2Mode || AppController.getInstance().prSdMode)
			{
				if (!AppController.getInstance().hasItems(restorePath))
				{
					showChoice(dialogTitle, dialogMessage, AppStrings.getInstance().cancelLabel, AppStrings.getInstance().browseLabel,AppStrings.getInstance().restoreFolderLabel, v);
					selectedOption = 2;
				}
				else
				{
					showConfirm(AppStrings.getInstance().slowOptionTitle, AppStrings.getInstance().slowOptionMessage, AppStrings.getInstance().cancelLabel, AppStrings.getInstance().startLabel, v);
				}
			}
			else
			{
				// In the other modes row 1 is the SD option, so this shows the SD confirm instead
				// of a scan.
				showConfirm(AppStrings.getInstance().sdTitle, AppStrings.getInstance().sdMessage, AppStrings.getInstance().sdOkLabel, AppStrings.getInstance().sdAltLabel, v);
			}
		}
		else if (position == 2) //placeholder
		{
			//nothing
		}
		else if (position == 3) //bin
		{
			AppController.getInstance().openBin();
		}
		else if (position == 4) //browse storage
		{
			// When restorePath has items, a follow-up dialog appears, but the storage browser
			// opens right after in either case.
			if (AppController.getInstance().hasItems(restorePath))
			{
				if (!AppController.getInstance().algorithm2Mode && !AppController.getInstance().prSdMode)
				{
					showAlert(secondDialogTitle, secondDialogMessage, AppStrings.getInstance().quickOptionTitle, v);
				}
				else
				{
					showConfirm(secondDialogTitle, secondDialogMessage, AppStrings.getInstance().quickOptionTitle, AppStrings.getInstance().slowOptionTitle, v);
				}
			}
			// Browsing always starts from the storage root.
			AppController.getInstance().currentPath = AppController.getInstance().storagePath;
			AppController.getInstance().openStorageBrowser(AppStrings.getInstance().homePage);
		}
		else if (position == 5) //restore
		{
			// The positive button reports restoreTitle, which navigates to restorePath.
			showConfirm(AppStrings.getInstance().restoreTitle, restoreMessage, AppStrings.getInstance().restoreConfirmLabel, AppStrings.getInstance().cancelLabel, v);
		}
		else if (position == 6) //List placeholder
		{
			//nothing
		}
		else if (position == 7) //Set sd
		{
			showConfirm(AppStrings.getInstance().sdTitle, AppStrings.getInstance().sdMessage, AppStrings.getInstance().sdOkLabel, AppStrings.getInstance().sdAltLabel, v);
		}
    }
	
	/**
	 * Two-button dialog: the positive button reports the bare title and the neutral button the
	 * title plus suffix, so handleOption can tell them apart. The dialog can't be closed with
	 * back, and nothing shows when the controller has no activity.
	 */
	@SuppressWarnings("deprecation")
	private void showConfirm(final String title, final String text, final String positiveText, final String neutralText, final View view)
	{
		try {
			if (AppController.getInstance().activity != null)
            {
	            AlertDialog alertDialog = new AlertDialog.Builder(AppController.getInstance().activity).create();
	            alertDialog.setTitle(title);
	            alertDialog.setMessage(text);
	            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,positiveText,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	handleOption(title, view);
	                        }
	            });
	            
	            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,neutralText,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	handleOption(title + AppStrings.getInstance().suffix, view);
	                        }
	            });
	
	            alertDialog.setCancelable(false);
	            alertDialog.show();
            }
        } catch (Exception e) {
            // Failures while building or showing the dialog are only printed.
            e.printStackTrace();
        }
	}
	
	/**
	 * One-button form of showConfirm; its button reports the bare title.
	 */
	@SuppressWarnings("deprecation")
	private void showAlert(final String title, final String text, final String okText, final View view)
	{
		try {
			if (AppController.getInstance().activity != null)
            {
	            AlertDialog alertDialog = new AlertDialog.Builder(AppController.getInstance().activity).create();
	            alertDialog.setTitle(title);
	            alertDialog.setMessage(text);
	            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,okText,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	handleOption(title, view);
	                        }
	            });
	  
	            alertDialog.setCancelable(false);
	            alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Three buttons: the first only closes, the second reports the title and the third the title
	 * plus suffix. Unlike the other two helpers, this dialog stays cancelable.
	 */
	@SuppressWarnings("deprecation")
	private void showChoice(final String title, final String text, final String cancelText, final String okText, final String altText, final View view)
	{
		try {
			if (AppController.getInstance().activity != null)
            {
	            AlertDialog alertDialog = new AlertDialog.Builder(AppController.getInstance().activity).create();
	            alertDialog.setTitle(title);
	            alertDialog.setMessage(text);
	            // The cancel label takes the positive slot; the other two labels take neutral and
	            // negative.
	            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,cancelText,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	// the dialog closes on its own
	                        }
	            });
	            
	            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,okText,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	handleOption(title, view);
	                        }
	            });
	            
	            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,altText,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	handleOption(title + AppStrings.getInstance().suffix, view);
	                        }
	            });
	  
	            alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Compares the reported string against each key in turn and acts on the first match; a string
	 * that matches none does nothing. Example: the quick confirm's Start button reports
	 * quickOptionTitle plus suffix and lands in the first branch.
	 */
	public void handleOption(String option, View view)
	{		
		// The OK alert, the progress dialog shown over it, the progress thread and the scan task
		// all start here and share the progress field.
		if (option.equals(AppStrings.getInstance().quickOptionTitle + AppStrings.getInstance().suffix))
		{
			// Its OK button later reports okLabel, which shows the interstitial chosen by
			// restoreMode and then the success alert.
			showAlert(AppStrings.getInstance().okLabel,AppStrings.getInstance().confirmStartMessage, AppStrings.getInstance().okLabel, view);
			restoreMode = 1;
			AppController.getInstance().loadInterstitial(interstitialAd);
			
			// Uses the clicked row's context; a max of 100 matches the point where the progress
			// thread stops.
			progressDialog = new ProgressDialog(view.getContext());
			progressDialog.setCancelable(false);
			progressDialog.setMessage(AppStrings.getInstance().quickProgressMessage);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.show();
				
			// Must start after progressDialog is assigned, since the thread's runnables and its
			// final dismiss read that field.
			new QuickProgressThread(this).start();
			
			new QuickLoadTask(this).execute();
		}
		else if (option.equals(AppStrings.getInstance().slowOptionTitle + AppStrings.getInstance().suffix)) //second
		{
			// Same sequence as the quick branch, but with the second interstitial and the slow
			// thread and task.
			showAlert(AppStrings.getInstance().okLabel,AppStrings.getInstance().confirmStartMessage, AppStrings.getInstance().okLabel, view);
			restoreMode = 2;
			AppController.getInstance().loadInterstitial(secondInterstitialAd);
			
			progressDialog = new ProgressDialog(view.getContext());
			progressDialog.setCancelable(false);
			progressDialog.setMessage(AppStrings.getInstance().slowProgressMessage);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.show();
				
			new SlowProgressThread(this).start();
			
			new SlowLoadTask(this).execute();
		}
		
		
		else if (option.equals(dialogTitle))
		{
			// The bare dialogTitle comes from the choice dialog's browse button.
			AppController.getInstance().currentPath = AppController.getInstance().storagePath;
			AppController.getInstance().openStorageBrowser(AppStrings.getInstance().homePage);
		}
		else if (option.equals(dialogTitle + AppStrings.getInstance().suffix))
		{
			// The restore-folder button opens restorePath and then the confirm for the scan chosen
			// by selectedOption.
			AppController.getInstance().navigateTo(restorePath, null);
			if (selectedOption == 1)
			{
				showConfirm(AppStrings.getInstance().quickOptionTitle, AppStrings.getInstance().quickOptionMessage, AppStrings.getInstance().cancelLabel, AppStrings.getInstance().startLabel, view);
			}
			else if (selectedOption == 2)
			{
				showConfirm(AppStrings.getInstance().slowOptionTitle, AppStrings.getInstance().slowOptionMessage, AppStrings.getInstance().cancelLabel, AppStrings.getInstance().startLabel, view);
			}
		}
		
		else if (option.equals(secondDialogTitle))
		{
			// The browse follow-up reports its bare title for the quick confirm and the title plus
			// suffix for the slow confirm.
			showConfirm(AppStrings.getInstance().quickOptionTitle, AppStrings.getInstance().quickOptionMessage, AppStrings.getInstance().cancelLabel, AppStrings.getInstance().startLabel, view);
		}
		else if (option.equals(secondDialogTitle + AppStrings.getInstance().suffix))
		{
			showConfirm(AppStrings.getInstance().slowOptionTitle, AppStrings.getInstance().slowOptionMessage, AppStrings.getInstance().cancelLabel, AppStrings.getInstance().startLabel, view);
		}
		
		else if (option.equals(AppStrings.getInstance().restoreTitle))
		{
			AppController.getInstance().navigateTo(restorePath, null);
		}
		else if (option.equals(AppStrings.getInstance().okLabel))
		{
			// When restoreMode is 0, no interstitial shows, but the success alert still follows.
			if(restoreMode==1){
				AppController.getInstance().showInterstitial(interstitialAd);
			}else if(restoreMode==2){
				AppController.getInstance().showInterstitial(secondInterstitialAd);
			}
			
			// The success button reports successTitle, which opens the storage browser at its home
			// page.
			showAlert(AppStrings.getInstance().successTitle, successMessage, successButton, view);
		}
		else if (option.equals(AppStrings.getInstance().successTitle))
		{
			AppController.getInstance().currentPath = AppController.getInstance().storagePath;
			AppController.getInstance().openStorageBrowser(AppStrings.getInstance().homePage);
		}
		
		else if (option.equals(AppStrings.getInstance().sdTitle))
        {
			// Reached from the SD confirm's positive button, which reports sdTitle.
			AppController.getInstance().showToast(AppStrings.getInstance().sdScanToast);
        }
	}
}
