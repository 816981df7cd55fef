/*
 * Hosts the app's single content frame and a left navigation drawer whose entries, icons, actions
 * and start-up fragment all depend on which variant flag AppController holds. onCreate initializes
 * AppController with this activity, stores the FragmentManager, builds the drawer list and toggle,
 * puts the first fragment into R.id.content_frame and then asks for missing permissions. The
 * answers come back in onRequestPermissionsResult. Drawer clicks, action bar items and Back are
 * all routed to AppController methods, and AppController.currentFragment is the shared state that
 * onBackPressed inspects. Position numbers in selectDrawerItem and in the adapter's getView must
 * stay aligned with the string array chosen in onCreate.
 */
package apk.restorephotopro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.a_2;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers the Gravity.LEFT passed when the drawer is opened for the Tra
 * variant in onCreate.
 */
@SuppressLint("RtlHardcoded")
public class Activity_Main extends Activity {

    //declaring DrawerLayout
    private DrawerLayout drawerLayout;
    //declaring ListView
    private ListView drawerList;
    //drawer title array
    private String[] drawerTitles;
    //ActionBar Drawer toggle
    private android.support.v7.app.b drawerToggle;


    //requesting the permissions that are not granted yet
    public static boolean checkPermissions() {
        // The method is static and reaches the activity through
        // AppController.getInstance().activity, so AppController.initialize must have run first.
        // Each of the three permissions whose check result differs from PERMISSION_GRANTED is
        // appended in a fixed order; for example, only storage missing gives a one-element list.
        int storageResult;
        int internetResult;
        int networkStateResult;
        List<String> listPermissionsNeeded = new ArrayList<>();

        storageResult = a_2.a(AppController.getInstance().activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storageResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        internetResult = a_2.a(AppController.getInstance().activity, Manifest.permission.INTERNET);
        if (internetResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }

        networkStateResult = a_2.a(AppController.getInstance().activity, Manifest.permission.ACCESS_NETWORK_STATE);
        if (networkStateResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // With at least one missing permission, the list becomes a String[] sized exactly to
            // it and is passed with the activity to android.support.v4.app.a.a. The method then
            // returns false; true means all three passed the check. onCreate does not use the
            // returned value.
            android.support.v4.app.a.a(AppController.getInstance().activity,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]));
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 is handled; any other code falls through the switch and does
        // nothing.
        switch (requestCode) {
            case 1: {
                // The map starts with all three permissions marked granted, so a permission absent
                // from the returned arrays counts as granted. Only entries actually reported can
                // turn one to denied.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    // An empty grantResults skips everything, so no message or alert appears. The
                    // loop pairs permissions[i] with grantResults[i], so grantResults must be at
                    // least as long as permissions. A later duplicate entry overwrites an earlier
                    // one.
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // perms.get returns an Integer that is unboxed for the comparison. All three
                    // keys were preloaded, so none of these lookups can return null.
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                        AppController.getInstance().log("Main", "All permission granted");
                    } else {
                        // Permission Denied
                        if (android.support.v4.app.a.a(AppController.getInstance().activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                android.support.v4.app.a.a(AppController.getInstance().activity,
                                        Manifest.permission.INTERNET) ||
                                android.support.v4.app.a.a(AppController.getInstance().activity,
                                        Manifest.permission.ACCESS_NETWORK_STATE)) {
                            // If android.support.v4.app.a.a returns true for any one of the three
                            // permissions, the alert strings are shown. Only when it returns false
                            // for all three do the confirm strings appear instead. Both dialogs
                            // use okLabel for the button.
                            AppController.getInstance().showAlert(AppStrings.getInstance().permissionsNeededTitle,
                                    AppStrings.getInstance().permissionsNeededMessage, AppStrings.getInstance().okLabel);

                        } else {
                            AppController.getInstance().showAlert(AppStrings.getInstance().permissionsDeniedTitle,
                                    AppStrings.getInstance().permissionsDeniedMessage, AppStrings.getInstance().okLabel);
                        }
                    }
                }
            }
            break;

        }
    }

    //method to handle selected menu
    private void selectDrawerItem(int position) {
        // The flags are checked in a fixed priority: isTra first, then any bin flag, then the
        // recovery flags. The titles and icons built in onCreate must follow the same precedence.
        // The Tra menu uses positions 0 to 6 and the other two menus use 0 to 4; any other
        // position takes no action but is still highlighted.
        if (AppController.getInstance().isTra) {
            //selecting Items from list according to current screen
            if (position == 0) {
                AppController.getInstance().showInstructions();
            } else if (position == 1) {
                AppController.getInstance().openTraRecovery();
            } else if (position == 2) {
                AppController.getInstance().openPhotoRecovery();
            } else if (position == 3) {
                AppController.getInstance().openFileBrowserHome();
            } else if (position == 4) {
                AppController.getInstance().openBinPhotos();
            } else if (position == 5) {
                AppController.getInstance().openRecovery();
            } else if (position == 6) {
                Activity_Main.this.finish();
            }
        } else {
            if (AppController.getInstance().isBinPhoto || AppController.getInstance().isBinVideo
                    || AppController.getInstance().isBinAudio || AppController.getInstance().isBinDoc) {
                //selecting Items from list according to current screen
                if (position == 0) {
                    AppController.getInstance().showInstructions();
                } else if (position == 1) {
                    // Position 1 opens the variant's own screen. For example, with isBinVideo set
                    // and isBinPhoto clear, position 1 calls openBinVideos.
                    if (AppController.getInstance().isBinPhoto) {
                        AppController.getInstance().openBinPhotos();
                    } else if (AppController.getInstance().isBinVideo) {
                        AppController.getInstance().openBinVideos();
                    } else if (AppController.getInstance().isBinAudio) {
                        AppController.getInstance().openBinAudios();
                    } else if (AppController.getInstance().isBinDoc) {
                        AppController.getInstance().openBinDocs();
                    }
                } else if (position == 2) {
                    AppController.getInstance().openFileBrowserHome();
                } else if (position == 3) {
                    AppController.getInstance().openRecovery();
                } else if (position == 4) {
                    Activity_Main.this.finish();
                }
            } else {
                //selecting Items from list according to current screen
                if (position == 0) {
                    AppController.getInstance().showInstructions();
                } else if (position == 1) {
                    // The recovery variant chooses its screen by the first true flag in this
                    // order. With none of them true, position 1 falls back to openPhotoRecovery,
                    // like the plain photo variant.
                    if (AppController.getInstance().isPhotoRecovery) {
                        AppController.getInstance().openPhotoRecovery();
                    } else if (AppController.getInstance().isVideoRecovery) {
                        AppController.getInstance().openVideoRecovery();
                    } else if (AppController.getInstance().isDocRecovery) {
                        AppController.getInstance().openDocumentRecovery();
                    } else if (AppController.getInstance().isAudioRecovery) {
                        AppController.getInstance().openAudioRecovery();
                    } else if (AppController.getInstance().isPhotoRecoverySd) {
                        //opening SD card photo recovery screen
                        AppController controller = AppController.getInstance();
                        if (controller.isPhotoRecoverySd) {
                            controller.openScreen(AppStrings.getInstance().sdScreenKey);
                        } else {
                            controller.showSdCardDialog(AppStrings.getInstance().sdCardTitle,
                                    AppStrings.getInstance().sdCardMessage, AppStrings.getInstance().okLabel,
                                    AppStrings.getInstance().sdCardOption, AppStrings.getInstance().sdCardHint);
                        }
                    } else {
                        AppController.getInstance().openPhotoRecovery();
                    }
                } else if (position == 2) {
                    AppController.getInstance().openFileBrowserHome();
                } else if (position == 3) {
                    AppController.getInstance().openRecovery();
                } else if (position == 4) {
                    Activity_Main.this.finish();
                }
            }
        }
        //Highlighting selected item
        drawerList.setItemChecked(position, true);
        //Closing drawerLayout
        drawerLayout.e(drawerList);

    }

    //overriding onBackPressed Method of phone in calling FileBrowser onBackPressed event
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so Back never closes this activity on its own. It
        // only acts when the current fragment's tag is "fb" or "storage_fb"; any other tag, a null
        // tag or no current fragment leaves the press ignored.
        try {
            if (AppController.getInstance().currentFragment != null) {
                if (AppController.getInstance().currentFragment.getTag() != null &&
                        AppController.getInstance().currentFragment.getTag() != "") {
                    if ("fb".equals(AppController.getInstance().currentFragment.getTag())) {
                        // For "fb", the current screen is reopened through MainListFragment, while
                        // "storage_fb" steps back inside the file browser. That cast assumes only
                        // a FileBrowserFragment ever carries the "storage_fb" tag.
                        MainListFragment.openCurrentScreen();
                    } else if ("storage_fb".equals(AppController.getInstance().currentFragment.getTag())) {
                        ((FileBrowserFragment) AppController.getInstance().currentFragment).goBack();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the lookups or the cast is logged with the generic error message
            // and swallowed, so Back never crashes the activity.
            AppController.getInstance().log("Main",
                    AppStrings.getInstance().errorMessage);
            e.printStackTrace();
        }
    }

    //Called Internally
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The same drawerToggle.c() call also runs in onPostCreate; here it runs after every
        // configuration change. Field c_3 is first recomputed from d() only while flag e is false.
        // drawerToggle is created in onCreate, so this method relies on onCreate having finished.
        super.onConfigurationChanged(newConfig);
        //changing Actionbar toggle after orientation change
        if (!drawerToggle.e) {
            drawerToggle.c_3 = drawerToggle.d();
        }
        drawerToggle.c();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. AppController.initialize must run before any flag below is read, and
        // fragmentManager must be stored before the start-up fragment transaction uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //setting screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //initializing AppController
        AppController.getInstance().initialize(getResources(), this);
        //inializing Fragment Manager
        AppController.getInstance().fragmentManager = getFragmentManager();

        //forcing the overflow menu even on devices with a hardware menu key
        try {
            // Reflection clears the private static field sHasPermanentMenuKey on
            // ViewConfiguration. If the field is missing or inaccessible, the exception is caught,
            // a message is logged and start-up continues with the device's own menu behaviour.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            AppController.getInstance().log("Main",
                    AppStrings.getInstance().menuErrorMessage);
            e.printStackTrace();
        }

        //choosing drawer titles according to the application
        if (AppController.getInstance().isTra) {
            // Flag order decides the array when several flags are true: isTra wins over every bin
            // flag, and the bin flags win over the recovery ones. With no flag set, the plain
            // pr_drawer array is used.
            drawerTitles = AppController.getInstance().resources.
                    getStringArray(R.array.tra_drawer);
        } else if (AppController.getInstance().isBinPhoto) {
            drawerTitles = AppController.getInstance().resources.
                    getStringArray(R.array.bin_photo_drawer);

        } else if (AppController.getInstance().isBinVideo) {
            drawerTitles = AppController.getInstance().resources.
                    getStringArray(R.array.bin_video_drawer);
        } else if (AppController.getInstance().isBinAudio) {

            drawerTitles = AppController.getInstance().resources.
                    getStringArray(R.array.bin_audio_drawer);
        } else if (AppController.getInstance().isBinDoc) {

            drawerTitles = AppController.getInstance().resources.
                    getStringArray(R.array.bin_doc_drawer);
        } else if (AppController.getInstance().isVideoRecovery) {
            drawerTitles = AppController.getInstance().resources.
                    getStringArray(R.array.vr_drawer);
        } else if (AppController.getInstance().isAudioRecovery) {
            drawerTitles = AppController.getInstance().resources.
                    getStringArray(R.array.ar_drawer);
        } else if (AppController.getInstance().isDocRecovery) {
            drawerTitles = AppController.getInstance().resources.
                    getStringArray(R.array.dr_drawer);
        } else if (AppController.getInstance().isPhotoRecoverySd) {
            drawerTitles = AppController.getInstance().resources.
                    getStringArray(R.array.pr_sd_drawer);
        } else {
            drawerTitles = AppController.getInstance().resources.
                    getStringArray(R.array.pr_drawer);
        }
        //mapping design xml
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // drawerList and drawerLayout must be assigned before selectDrawerItem(0) runs further
        // down, because that method uses both.
        drawerList = (ListView) findViewById(R.id.activity_leftdrawer);


        drawerList.setAdapter(new ArrayAdapter<String>(this,
                R.layout.listitem_drawer, R.id.listitem_drawer_title,
                drawerTitles) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // super.getView fills the title text and may reuse convertView, so the icon is set
                // again for every position that has a branch. A position without a branch keeps
                // whatever icon the reused row last showed.
                View v = super.getView(position, convertView, parent);
                ImageView imageView = (ImageView) v
                        .findViewById(R.id.listitem_drawer_icon);
                // These branches mirror selectDrawerItem position for position. For example, in
                // the Tra menu position 4 shows drawer_bin_photo and also opens the photo bin.
                if (AppController.getInstance().isTra) {
                    //assigning Icon to items
                    if (position == 0) {
                        imageView.setImageResource(R.drawable.drawer_quickinstructions);
                    } else if (position == 1) {
                        imageView.setImageResource(R.drawable.drawer_tra);
                    } else if (position == 2) {
                        imageView.setImageResource(R.drawable.drawer_pr);
                    } else if (position == 3) {
                        imageView.setImageResource(R.drawable.drawer_fb);
                    } else if (position == 4) {
                        imageView.setImageResource(R.drawable.drawer_bin_photo);
                    } else if (position == 5) {
                        imageView.setImageResource(R.drawable.drawer_rec);
                    } else if (position == 6) {
                        imageView.setImageResource(R.drawable.drawer_exit);
                    }
                } else {
                    if (AppController.getInstance().isBinPhoto || AppController.getInstance().isBinVideo
                            || AppController.getInstance().isBinAudio || AppController.getInstance().isBinDoc) {
                        //assigning Icon to items
                        if (position == 0) {
                            imageView.setImageResource(R.drawable.drawer_quickinstructions);
                        } else if (position == 1) {
                            if (AppController.getInstance().isBinPhoto) {
                                imageView.setImageResource(R.drawable.drawer_bin_photo);
                            } else if (AppController.getInstance().isBinVideo) {
                                imageView.setImageResource(R.drawable.drawer_bin_video);
                            } else if (AppController.getInstance().isBinAudio) {
                                imageView.setImageResource(R.drawable.drawer_bin_audio);
                            } else if (AppController.getInstance().isBinDoc) {
                                imageView.setImageResource(R.drawable.drawer_bin_doc);
                            }
                        } else if (position == 2) {
                            imageView.setImageResource(R.drawable.drawer_fb);
                        } else if (position == 3) {
                            imageView.setImageResource(R.drawable.drawer_rec);
                        } else if (position == 4) {
                            imageView.setImageResource(R.drawable.drawer_exit);
                        }
                    } else {
                        //assigning Icon to items
                        if (position == 0) {
                            imageView.setImageResource(R.drawable.drawer_quickinstructions);
                        } else if (position == 1) {
                            // The recovery icon for position 1 follows the same flag order as
                            // selectDrawerItem, with drawer_pr as the fallback.
                            if (AppController.getInstance().isPhotoRecovery) {
                                imageView.setImageResource(R.drawable.drawer_pr);
                            } else if (AppController.getInstance().isVideoRecovery) {
                                imageView.setImageResource(R.drawable.drawer_vr);
                            } else if (AppController.getInstance().isDocRecovery) {
                                imageView.setImageResource(R.drawable.drawer_dr);
                            } else if (AppController.getInstance().isAudioRecovery) {
                                imageView.setImageResource(R.drawable.drawer_ar);
                            } else if (AppController.getInstance().isPhotoRecoverySd) {
                                imageView.setImageResource(R.drawable.drawer_pr_sd);
                            } else {
                                imageView.setImageResource(R.drawable.drawer_pr);
                            }
                        } else if (position == 2) {
                            imageView.setImageResource(R.drawable.drawer_fb);
                        } else if (position == 3) {
                            imageView.setImageResource(R.drawable.drawer_rec);
                        } else if (position == 4) {
                            imageView.setImageResource(R.drawable.drawer_exit);
                        }
                    }
                }
                return v;
            }
        });
        //ListView ItemClick Listener
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        //enabling home button
        getActionBar().setDisplayHomeAsUpEnabled(true);
        //assigning toggle for actionbar
        drawerToggle = new android.support.v7.app.b(this,
                drawerLayout) {
            // Both overridden callbacks, a() and b(), call invalidateOptionsMenu, which makes the
            // framework call onPrepareOptionsMenu again.
            @Override
            public void a() {
                invalidateOptionsMenu();
            }

            @Override
            public void b() {
                invalidateOptionsMenu();
            }
        };
        //Add a DrawerListener to receive callbacks when a drawer has been opened, closed or changed fully.
        drawerLayout.setDrawerListener(drawerToggle);

        //Loading item on App start-up
        if (savedInstanceState == null) {
            // This runs only on a fresh start: position 0 shows the instructions, so a recreated
            // activity does not show them again. It needs drawerList and drawerLayout to be set
            // already.
            selectDrawerItem(0);
        }

        // When Bin_Service is already running, the screen stored in restoredScreen becomes
        // pendingScreen, and the bin screen is opened instead of a default fragment.
        if (AppController.getInstance().isServiceRunning(Bin_Service.class)) {
            AppController.getInstance().pendingScreen = AppController.getInstance().restoredScreen;
            AppController.getInstance().openScreen(AppStrings.getInstance().binScreenKey);
        } else {
            //Loading default fragments on start-up
            if (AppController.getInstance().isVideoRecovery) {
                // currentFragment is set before the transaction so that onBackPressed sees it. The
                // tag given here (vr, bin_video, pr_sd and so on) never equals fb or storage_fb,
                // so Back does nothing until another screen replaces this fragment.
                AppController.getInstance().currentFragment = new RecoveryFragment2();
                AppController.getInstance().fragmentManager.
                        beginTransaction().replace(R.id.content_frame, AppController.getInstance().currentFragment, "vr").commit();
            } else if (AppController.getInstance().isBinVideo) {
                AppController.getInstance().currentFragment = new BinFragment();
                AppController.getInstance().fragmentManager.
                        beginTransaction().replace(R.id.content_frame, AppController.getInstance().currentFragment, "bin_video").commit();
            } else if (AppController.getInstance().isPhotoRecoverySd) {
                AppController.getInstance().currentFragment = new RecoveryFragment2();
                AppController.getInstance().fragmentManager.
                        beginTransaction().replace(R.id.content_frame, AppController.getInstance().currentFragment, "pr_sd").commit();
            } else if (AppController.getInstance().isBinPhoto) {
                AppController.getInstance().currentFragment = new BinFragment();
                AppController.getInstance().fragmentManager.
                        beginTransaction().replace(R.id.content_frame, AppController.getInstance().currentFragment, "bin_photo").commit();
            } else if (AppController.getInstance().isBinAudio) {
                AppController.getInstance().currentFragment = new BinFragment();
                AppController.getInstance().fragmentManager.
                        beginTransaction().replace(R.id.content_frame, AppController.getInstance().currentFragment, "bin_audio").commit();
            } else if (AppController.getInstance().isBinDoc) {
                AppController.getInstance().currentFragment = new BinFragment();
                AppController.getInstance().fragmentManager.
                        beginTransaction().replace(R.id.content_frame, AppController.getInstance().currentFragment, "bin_doc").commit();
            } else if (AppController.getInstance().isDocRecovery) {
                AppController.getInstance().currentFragment = new RecoveryFragment2();
                AppController.getInstance().fragmentManager.
                        beginTransaction().replace(R.id.content_frame, AppController.getInstance().currentFragment, "dr").commit();
            } else if (AppController.getInstance().isAudioRecovery) {
                AppController.getInstance().currentFragment = new RecoveryFragment2();
                AppController.getInstance().fragmentManager.
                        beginTransaction().replace(R.id.content_frame, AppController.getInstance().currentFragment, "ar").commit();
            } else {
                // isTra has no branch of its own, so the Tra variant also starts with a
                // RecoveryFragment2 tagged pr, as the plain photo variant does.
                AppController.getInstance().currentFragment = new RecoveryFragment2();
                AppController.getInstance().fragmentManager.
                        beginTransaction().replace(R.id.content_frame, AppController.getInstance().currentFragment, "pr").commit();
            }
        }
        if (AppController.getInstance().isTra) {
            //opening the drawer for Tra Application
            drawerLayout.d(Gravity.LEFT);
        }
        // This runs last, after initialize has set AppController's activity. Its return value is
        // not used, and any answer arrives in onRequestPermissionsResult.
        checkPermissions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflating action bar items
        getMenuInflater().inflate(R.menu.tra_actionbarmenu, menu);
        // The same tra_actionbarmenu is inflated for every variant, not only Tra.
        return super.onCreateOptionsMenu(menu);
    }

    //Calls when called "invalidateOptionsMenu()" method
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This adds nothing of its own; it is called again whenever the drawer callbacks call
        // invalidateOptionsMenu.
        return super.onPrepareOptionsMenu(menu);
    }

    //onClick event of menu icon
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //toggling navigation drawer with the home button
        boolean handled = false;
        // The home button only toggles the drawer when field d of drawerToggle is true; otherwise
        // the item goes on to the switch below.
        if (item != null && item.getItemId() == android.R.id.home && drawerToggle.d) {
            // Example: with the drawer open and lock mode 0, e() is called on the open drawer
            // view. If the drawer is closed, or open but in lock mode 2, d(Gravity.START) runs
            // unless the lock mode is 1.
            int drawerLockMode = drawerToggle.b.a(Gravity.START);

            boolean isDrawerOpenFlag = false;
            final View drawerView = drawerToggle.b.b(Gravity.START);
            if (drawerView != null) {
                isDrawerOpenFlag = DrawerLayout.f(drawerView);
            }

            // lock mode 2: locked open
            if (isDrawerOpenFlag && drawerLockMode != 2) {
                DrawerLayout toggleDrawer = drawerToggle.b;
                View openDrawerView = toggleDrawer.b(Gravity.START);
                if (openDrawerView == null) {
                    throw new IllegalArgumentException("No drawer view found with gravity "
                            + DrawerLayout.c(Gravity.START));
                }
                toggleDrawer.e(openDrawerView);
            } else if (drawerLockMode != 1) { // lock mode 1: locked closed
                drawerToggle.b.d(Gravity.START);
            }
            handled = true;
        }
        if (handled) {
            return true;
        } else {
            // Items that are not handled as the home button reach this switch; unknown ids go to
            // the default Activity handling.
            switch (item.getItemId()) {
                case R.id.actionbar_instruction:
                    AppController.getInstance().showInstructions();
                    return true;
                case R.id.actionbar_exit:
                    Activity_Main.this.finish();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);
        // This runs after onCreate, when drawerToggle already exists; onConfigurationChanged
        // repeats the same call after each configuration change.
        drawerToggle.c();
    }


    //list item index click listener
    private final class DrawerItemClickListener implements
            ListView.OnItemClickListener {
        //on click event of list items
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The listener is a non-static inner class, so it can call the activity's private
            // selectDrawerItem. The adapter position passed in is the same index used to choose
            // the drawer's titles and icons.
            selectDrawerItem(position);
        }
    }
}
