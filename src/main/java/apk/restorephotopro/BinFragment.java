/*
 * Shows the bin options as a list, plus a seek bar that sets how many megabytes the bin may use,
 * with separate behaviour for video, audio, document and photo modes taken from flags on the
 * AppController singleton. onCreateView builds the list adapter and works out the starting bin
 * size from total storage and a saved preference. It writes that size back and hands the seek bar
 * to a MemorySeekListener, which reads this fragment's memLimit and binMemText. onActivityCreated
 * loads a banner ad and prepares an interstitial whose unit ID depends on the mode; that
 * interstitial is shown after the start-bin confirmation. List clicks lead to the instructions,
 * starting or stopping Bin_Service, opening a link, or emptying the bin.
 */
package apk.restorephotopro;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

/**
 * Lists the bin options and lets the user choose the bin memory size with a seek bar.
 */
public final class BinFragment extends ListFragment {

    /**
     * Low-memory threshold in MB for the current mode, set in onCreateView to 500 for video and
     * 200 otherwise, and read by MemorySeekListener; it stays 0 if onCreateView never reaches that
     * step.
     */
    int memLimit;
    /**
     * Label for the chosen bin size; MemorySeekListener rewrites it when a drag ends, so it has to
     * be assigned before the seek bar can be touched.
     */
    TextView binMemText;
    ArrayAdapter<String> adapter;

    private View rootView;
    private String[] options;
    private TextView freeMemText;
    private SeekBar memSeekBar;

    /* interstitial ad */
    InterstitialAd interstitialAd;
    /**
     * Chosen in onActivityCreated from the mode flags before the interstitial is given its unit
     * ID.
     */
    private String interstitialAdId;

    /* list */
    public ImageView quickInstructionsIcon, binTypeIcon, stopIcon, fbIcon, emptyIcon, placeholderIcon;

    /**
     * Builds a non-cancelable two-button dialog on AppController's context. What the confirm
     * button does depends on comparing title with emptyBinTitle and startBinTitle, so any other
     * title gives a confirm button that does nothing; the view argument is not used. The method
     * returns quietly when no context is set, and any exception is printed and swallowed.
     */
    private void showOptionDialog(final String title, String body, String cancelText, String confirmText, View v) {
        try{
            if(AppController.getInstance().context==null)
                return;
            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(AppController.getInstance().context).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(body);

            // The positive slot carries the cancel label and only dismisses the dialog.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, cancelText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // positive, do nothing
                        }
                    });

            // The confirm action sits in the neutral slot, and the title picks which action runs.
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, confirmText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (title.equals(AppStrings.getInstance().emptyBinTitle)) {
                                // Switches to the bin fragment before emptying the bin.
                                AppController.getInstance().showFragment(AppController.getInstance().binFragment, null);
                                AppController.getInstance().emptyBin();
                            } else if (title.equals(AppStrings.getInstance().startBinTitle)) {

                                try {
                                    // Checked first, so a second start shows a notice instead of
                                    // sending another start request.
                                    if (AppController.isServiceRunning(Bin_Service.class)) {
                                        // already running
                                        showSimpleDialog(AppStrings.getInstance().binRunningTitle, AppStrings.getInstance().binRunningMessage, AppStrings.getInstance().okText);
                                    } else {
                                        /// start recovering data
                                        AppController.getInstance().refreshBin();
                                        // A null activity here would throw, and the catch below
                                        // would log the start error instead.
                                        Intent intent = new Intent(getActivity(), Bin_Service.class);
                                        getActivity().startService(intent);
                                    }

                                } catch (Exception e) {
                                    AppController.getInstance().log("Fragment_Bin",AppStrings.getInstance().startServiceError );

                                }
                                // Runs whether the service was just started, was already running
                                // or failed to start.
                                AppController.getInstance().showInterstitial(interstitialAd);
                            }
                        }
                    });

            alertDialog.setCancelable(false);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the warning at most once each time the pending flag is set: the flag is cleared right
     * after the dialog is shown, so later calls do nothing until AppController sets it again.
     */
    public void showLowMemWarning(String body){
        if(AppController.getInstance().lowMemWarningPending) {
            showSimpleDialog(AppStrings.getInstance().lowMemWarningTitle, body, AppStrings.getInstance().okText);
            AppController.getInstance().lowMemWarningPending = false;
        }
    }

    /**
     * Single-button, non-cancelable notice; like showOptionDialog it needs AppController's context
     * and swallows any exception.
     */
    final void showSimpleDialog(String title, String body, String buttonText) {
        try{
            if(AppController.getInstance().context==null)
                return;

            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(AppController.getInstance().context).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(body);

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // positive, do nothing
                        }
                    });


            alertDialog.setCancelable(false);
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /* Load ads into bin fragment */
        AdView mAdView = (AdView) getActivity().findViewById(R.id.bin_banner_adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads only if the activity's layout contains a view with that ID.
        if (mAdView != null) {
            mAdView.loadAd(adRequest);
        }

        // Prepare an interstitial ad
        interstitialAd = new InterstitialAd(getActivity());

        // Defaults
        interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.bin_photo_bin_interstitialadid);
        // Photo mode keeps the default. Otherwise the first true flag, in the order video, audio,
        // document, image, picks the unit ID, and the photo ID is the fallback.
        if (!AppController.getInstance().isPhotoMode) {

            if (AppController.getInstance().isVideoMode) {//check data type
                interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.bin_video_bin_interstitialadid);
            } else if (AppController.getInstance().isAudioMode) {
                interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.bin_audio_bin_interstitialadid);
            } else if (AppController.getInstance().isDocumentMode) {
                interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.bin_doc_bin_interstitialadid);
            } else if (AppController.getInstance().isImageMode){
                interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.tra_bin_photo_bin_interstitialadid);
            } else { // photo
                interstitialAdId = (String) AppController.getInstance().resources.getText(R.string.bin_photo_bin_interstitialadid);
            }
        }

        // Setup interstitial ad unit ID
        interstitialAd.setAdUnitId(interstitialAdId);

        // Load ads to be used in future
        AppController.getInstance().loadInterstitial(interstitialAd);
        // The listener's a() callback loads a fresh interstitial, so one is ready for the next
        // showInterstitial call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                AppController.getInstance().loadInterstitial(interstitialAd);
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_bin, container, false);

        options = getResources()
                .getStringArray(R.array.bin_options);

        // Each row reuses the recovery list-item layout; getView sets the icon and description by
        // position, and positions past 4 get a placeholder icon and an empty description.
        adapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.listitem_recovery,R.id.listitem_recovery_title, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView description = (TextView) v.findViewById(R.id.listitem_recovery_description);

                String descStr = null;


                switch (position) {

                    case 0:
                        // icon
                        quickInstructionsIcon = (ImageView) v.findViewById(R.id.listitem_recovery_icon);
                        quickInstructionsIcon.setImageResource(R.drawable.drawer_quickinstructions);
                        descStr = "";
                        break;

                    case 1:

                        // icon
                        binTypeIcon = (ImageView) v.findViewById(R.id.listitem_recovery_icon);

                        // The photo icon is the default; image mode also gets it, because only the
                        // video, audio and document flags change it.
                        int binTypeResID = R.drawable.drawer_bin_photo;

                        if (AppController.getInstance().isVideoMode) {
                            binTypeResID = R.drawable.drawer_bin_video;
                        } else if (AppController.getInstance().isAudioMode) {
                            binTypeResID = R.drawable.drawer_bin_audio;
                        } else if (AppController.getInstance().isDocumentMode) {
                            binTypeResID = R.drawable.drawer_bin_doc;
                        }

                        binTypeIcon.setImageResource(binTypeResID);

                        // description
                        descStr = AppStrings.getInstance().binStartDescription;
                        break;

                    case 2:
                        // icon
                        stopIcon = (ImageView) v.findViewById(R.id.listitem_recovery_icon);
                        stopIcon.setImageResource(R.drawable.bin_stop);
                        // description
                        descStr = AppStrings.getInstance().binStopDescription;
                        break;



                    case 3:
                        // icon
                        fbIcon = (ImageView) v.findViewById(R.id.listitem_recovery_icon);
                        fbIcon.setImageResource(R.drawable.drawer_fb);
                        // description
                        descStr = AppStrings.getInstance().facebookDescription;
                        break;

                    case 4:
                        // icon
                        emptyIcon = (ImageView) v.findViewById(R.id.listitem_recovery_icon);
                        emptyIcon.setImageResource(R.drawable.bin_empty);
                        // description
                        descStr = AppStrings.getInstance().binEmptyDescription;
                        break;

                    default:
                        // icon
                        placeholderIcon = (ImageView) v.findViewById(R.id.listitem_recovery_icon);
                        placeholderIcon.setImageResource(R.drawable.misc_listplaceholder);
                        descStr = "";
                }


                description.setText(descStr);

                return v;
            }
        };

        setListAdapter(adapter);

        adapter.notifyDataSetChanged();

        /* display memory stats */

        try {
            final SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(AppController.getInstance().context);
            final SharedPreferences.Editor editor = prefs.edit();

            /* calculate memory in mb */
            final int totalMemoryMb =  (int)AppController.getMemoryMb(AppController.getInstance().storagePath);

            /* set initial values */
            int maxMemMb = totalMemoryMb / 4;

            // The key used for reading starts as the photo key and is switched by mode.
            String memKey = AppStrings.getInstance().photoMemKey;

            if (AppController.getInstance().isVideoMode) {
                memKey = AppStrings.getInstance().videoMemKey;
            } else if (AppController.getInstance().isAudioMode) {
                memKey = AppStrings.getInstance().audioMemKey;
            } else if (AppController.getInstance().isDocumentMode) {
                memKey = AppStrings.getInstance().docMemKey;
            }

            // A missing preference reads as 0, which the fallback below replaces.
            int memMb = prefs.getInt(memKey, 0);

            // Caps the stored size at a quarter of storage and, when nothing positive is stored,
            // falls back to a sixteenth. For example, with 8000 MB total a stored 3000 becomes
            // 2000, and a stored 0 becomes 500.
            if (memMb > maxMemMb) memMb = maxMemMb;

            if (memMb <= 0) memMb = totalMemoryMb / 16;

            // memLimit is set for the mode before the warning check, and the size is saved under
            // that mode's resource-string key. For example, in photo mode with 2400 MB total, the
            // default of 150 MB is at or below 200, so the warning shows if one is pending.
            if (AppController.getInstance().isVideoMode) {
                memLimit = 500; // 500 MB
                if(memMb<=memLimit )showLowMemWarning(AppStrings.getInstance().videoLowMemMessage);
                editor.putInt(getString(R.string.bin_video_str_memmb), memMb);
            } else if (AppController.getInstance().isAudioMode) {
                memLimit = 200; // 200 MB
                if(memMb<=memLimit )showLowMemWarning(AppStrings.getInstance().audioLowMemMessage);
                editor.putInt(getString(R.string.bin_audio_str_memmb), memMb);
            } else if (AppController.getInstance().isDocumentMode) {
                memLimit = 200; // 200 MB
                if(memMb<=memLimit )showLowMemWarning(AppStrings.getInstance().docLowMemMessage);
                editor.putInt(getString(R.string.bin_doc_str_memmb), memMb);
            } else {
                memLimit = 200; // 200 MB
                if(memMb<=memLimit )showLowMemWarning(AppStrings.getInstance().photoLowMemMessage);
                editor.putInt(getString(R.string.bin_photo_str_memmb), memMb);
            }

            // commit writes synchronously, so the value is stored before the seek bar can change
            // it.
            editor.commit();

            freeMemText = (TextView) rootView.findViewById(R.id.bin_freemem);
            binMemText = (TextView) rootView.findViewById(R.id.bin_binmem);
            // Both labels append the bare MB number to their label strings.
            freeMemText.setText(AppStrings.getInstance().freeMemLabel + totalMemoryMb);
            binMemText.setText(AppStrings.getInstance().binMemLabel + memMb);


            memSeekBar = (SeekBar) rootView.findViewById(R.id.bin_seekbarmem);
            // The range runs from 0 to the quarter-storage cap, and the clamped size is the
            // starting position; it is set before the listener is attached.
            memSeekBar.setMax(maxMemMb);
            memSeekBar.setProgress(memMb);

            // The listener shares this editor and reads memLimit and binMemText from this fragment
            // when a drag ends.
            memSeekBar.setOnSeekBarChangeListener(
                    new MemorySeekListener(this,editor));

        } catch (Exception e) {
            // A failure while reading storage or finding views skips the rest of the memory setup,
            // but the title below is still set.
            AppController.getInstance().log("Fragment_Bin", AppStrings.getInstance().memoryStatsError);
            e.printStackTrace();
        }


        // Same mode order as the memory key: video, audio, document, then photo for every other
        // case.
        if (AppController.getInstance().isVideoMode) {
            getActivity().setTitle(AppStrings.getInstance().videoBinTitle);
        } else if (AppController.getInstance().isAudioMode) {
            getActivity().setTitle(AppStrings.getInstance().audioBinTitle);
        } else if (AppController.getInstance().isDocumentMode) {
            getActivity().setTitle(AppStrings.getInstance().docBinTitle);
        } else {
            getActivity().setTitle(AppStrings.getInstance().photoBinTitle);
        }

        return rootView;
    }



    /** Child fragment manager field, cleared on detach so it is not reused after the fragment is detached. */
    private static final Field childFragmentManagerField;
    static {
        // Looked up once when the class loads; if the field is missing, the static stays null and
        // onDetach skips clearing it.
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            AppController.getInstance().log("Fragment_Bin", "Error getting mChildFragmentManager field");
        }
        childFragmentManagerField = f;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (childFragmentManagerField != null) {
            try {
                // Sets this fragment's child fragment manager field to null through reflection
                // after the superclass has detached.
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                AppController.getInstance().log("Fragment_Bin", "Error setting mChildFragmentManager field");
            }
        }
    }

    @Override
    public void onListItemClick(ListView list, View v, int position, long id) {

        // Positions match the adapter rows: instructions, start, stop, link, empty.
        if (position == 0) {
            AppController.getInstance().showInstructions();
        } else if (position == 1) {

            showOptionDialog(AppStrings.getInstance().startBinTitle, AppStrings.getInstance().startBinMessage, AppStrings.getInstance().cancelText, AppStrings.getInstance().startBinButton, v);
        } else if (position == 2) {
            /* stop the bin service and its observer */
            try {
                Intent intent = new Intent(getActivity(), Bin_Service.class);
                getActivity().stopService(intent);
                if (AppController.getInstance().binFileObserver != null) {
                    // Below API 23 the bin's file observer is told to stop watching; from API 23
                    // on, its mediaObserver is unregistered from the application content resolver
                    // instead.
                    if (AppController.getInstance().sdkVersion < Build.VERSION_CODES.M) {
                        AppController.getInstance().binFileObserver.stopWatching();
                        AppController.getInstance().log("Fragment_Bin", "fileobserver stop watching");
                    } else {
                        AppController.getInstance().context.getApplicationContext().getContentResolver()
                                .unregisterContentObserver(AppController.getInstance().binFileObserver.mediaObserver);
                        AppController.getInstance().log("Fragment_Bin", "un-registered content observer");
                    }
                }
                // The bin is refreshed only if the stop steps above did not throw; any failure is
                // logged instead.
                AppController.getInstance().refreshBin();
            } catch (Exception e) {
                AppController.getInstance().log("Fragment_Bin", AppStrings.getInstance().stopServiceError);
            }

        } else if (position == 3) {
            // Records this fragment as the current one before the link opens.
            AppController.getInstance().currentFragment = AppController.getInstance().binFragment;
            AppController.getInstance().openLink(AppStrings.getInstance().facebookLink);

        } else if (position == 4) {

            // Emptying goes through a confirmation dialog, whose title selects the empty action.
            showOptionDialog(AppStrings.getInstance().emptyBinTitle, AppStrings.getInstance().emptyBinMessage, AppStrings.getInstance().cancelText, AppStrings.getInstance().emptyBinButton, v);

        }
    }
}
