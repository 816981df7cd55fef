/*
 * Shows the file browser's home list, with entries that depend on which screen flag is set on the
 * shared AppController, and turns a tap on an entry into a navigation request. onCreateView
 * inflates the layout and resets the shared browser state, then onActivityCreated rebuilds
 * AppController.listItems and binds it to a FileMainAdapter. onListItemClick reads the tapped
 * string back from that adapter, sets AppController.pendingPath from it, and then asks
 * AppController to show the storage browser. The static openCurrentScreen maps the same flags to
 * screen keys for navigation.
 */
package apk.restorephotopro;

import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Home list fragment whose list contents and click targets come from AppController flags and
 * AppStrings labels, not from fields of its own.
 */
public final class MainListFragment extends ListFragment {
	private View rootView;
	/**
	 * Created in onActivityCreated and read in onListItemClick; it stays null if list setup
	 * throws, and a later click then fails inside that method's catch.
	 */
	private FileMainAdapter adapter;
	// Reflective handle on Fragment's private child fragment manager
	private static final Field childFragmentManagerField;
	static {
		// Runs once when the class loads; if the lookup throws NoSuchFieldException the handle
		// stays null and onDetach skips its reset.
		Field f = null;
		try {
			f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
		} catch (final NoSuchFieldException e) {
			AppController.getInstance().log("Fragment_FB_Main",
					"Error getting mChildFragmentManager field");
		}
		childFragmentManagerField = f;
	}

	/**
	 * Navigate to the screen matching the active screen flag
	 */
	public static void openCurrentScreen() {

		// The first flag found true in this order decides the screen, and if no flag is set
		// nothing is navigated; the order is not the same as the one used in onActivityCreated.
		if (AppController.getInstance().photoScreen) {
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().photoScreenKey);
		} else if (AppController.getInstance().videoScreen) {
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().videoScreenKey);
		} else if (AppController.getInstance().docScreen) {
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().docScreenKey);
		} else if (AppController.getInstance().traScreen) {
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().traScreenKey);
		} else if (AppController.getInstance().arBinScreen) {
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().arBinScreenKey);
		} else if (AppController.getInstance().photoBinScreen) {
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().photoBinScreenKey);
		} else if (AppController.getInstance().drBinScreen) {
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().drBinScreenKey);
		} else if (AppController.getInstance().vidBinScreen) {
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().vidBinScreenKey);
		} else if (AppController.getInstance().audioScreen) {
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().audioScreenKey);
		} else if (AppController.getInstance().recoveryScreen) {
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().recoveryScreenKey);
		}
	}

	/**
	 * On activity created add items
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// rootView was set in onCreateView, which the fragment lifecycle runs before this method,
		// so the empty view is found in this fragment's own layout.
		getListView().setEmptyView(rootView.findViewById(R.id.empty_list_view));

		// A fresh list each time keeps items from piling up when the fragment is created again.
		AppController.getInstance().listItems = new ArrayList<String>();
		try {
			// At most one screen-specific item is added first; for example, with videoScreen set
			// the list ends up as video gallery, storage, new folder and SD card, which is four
			// rows.
			if (AppController.getInstance().photoScreen) {
				AppController.getInstance().listItems
						.add(AppStrings.getInstance().itemPhotos);
			} else if (AppController.getInstance().videoScreen) {
				AppController.getInstance().listItems
						.add(AppStrings.getInstance().itemVideoGallery);
			} else if (AppController.getInstance().docScreen) {
				AppController.getInstance().listItems
						.add(AppStrings.getInstance().itemDocGallery);
			} else if (AppController.getInstance().arBinScreen) {
				AppController.getInstance().listItems
						.add(AppStrings.getInstance().itemBinFolder);
			} else if (AppController.getInstance().photoBinScreen) {
				// no screen-specific item for the photo bin
			} else if (AppController.getInstance().traScreen) {
				AppController.getInstance().listItems
						.add(AppStrings.getInstance().itemPhotos);
			} else if (AppController.getInstance().drBinScreen) {
				AppController.getInstance().listItems
						.add(AppStrings.getInstance().itemBinFolder);
			} else if (AppController.getInstance().vidBinScreen) {
				AppController.getInstance().listItems
						.add(AppStrings.getInstance().itemBinFolder);
			} else if (AppController.getInstance().audioScreen) {
				AppController.getInstance().listItems
						.add(AppStrings.getInstance().itemAudio);
			} else if (AppController.getInstance().recoveryScreen) {
				AppController.getInstance().listItems
						.add(AppStrings.getInstance().itemVideo);
			}
			// These three entries are added whatever flag is set, after any screen-specific item.
			AppController.getInstance().listItems
					.add(AppStrings.getInstance().itemStorage);
			AppController.getInstance().listItems
					.add(AppStrings.getInstance().itemNewFolder);
			AppController.getInstance().listItems
					.add(AppStrings.getInstance().itemSdCard);

			adapter = new FileMainAdapter(AppController.getInstance().context,
					AppController.getInstance().listItems);

			// Bind the adapter to this ListView
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Any failure while building the list is only logged and printed, which leaves adapter
			// unset and the list without rows.
			AppController.getInstance().log("Fragment_FB_Main",
					AppStrings.getInstance().errorMessage);
			e.printStackTrace();
		}
	}

	/**
	 * Inflate the layout and reset the browser state
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it to the container; the ListFragment attaches
		// the returned view.
		rootView = inflater.inflate(R.layout.fragment_fb_main, container, false);

		getActivity().setTitle(AppStrings.getInstance().fileBrowserHomeTitle);
		// Clearing pendingPath, the shared list and both showing flags means each return to this
		// home screen starts without a previous browsing target.
		AppController.getInstance().pendingPath = "";

		AppController.getInstance().listItems = new ArrayList<String>();

		AppController.getInstance().showingBrowser = false;
		AppController.getInstance().showingDetail = false;

		return rootView;
	}

	/**
	 * Open chosen screen
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Called before the try block, so it runs even when the click later fails or opens the
		// video gallery.
		AppController.getInstance().prepareNavigation();
		try {
			// The adapter holds the same label strings that AppStrings provides, so each branch
			// identifies the row by comparing against those labels with equals.
			String itemChosen = (String) adapter.getItem(position);
			if (itemChosen.equals(AppStrings.getInstance().itemVideoGallery)) {
				// The video gallery opens as its own Activity and the early return skips the
				// storage navigation below.
				Intent viewVideoGalleryIntent = new Intent(
						AppController.getInstance().context,
						Activity_VideoGallery.class);
				startActivity(viewVideoGalleryIntent);
				return;
			} else if (itemChosen
					.equals(AppStrings.getInstance().itemDocGallery)) {
				AppController.getInstance().pendingPath = AppController
						.getInstance().drPath;
			} else if (itemChosen.equals(AppStrings.getInstance().itemPhotos)) {
				// For photos, audio and video alike, the result of isAtRoot on rootPath picks a
				// category-specific path when false and falls back to internalPath when true.
				if (!AppController.getInstance().isAtRoot(
						AppController.getInstance().rootPath)) {
					AppController.getInstance().pendingPath = AppController
							.getInstance().prPath;

				} else {
					AppController.getInstance().pendingPath = AppController
							.getInstance().internalPath;
				}
			} else if (itemChosen.equals(AppStrings.getInstance().itemAudio)) {
				if (!AppController.getInstance().isAtRoot(
						AppController.getInstance().rootPath)) {
					AppController.getInstance().pendingPath = AppController
							.getInstance().arPath;

				} else {
					AppController.getInstance().pendingPath = AppController
							.getInstance().internalPath;
				}
			} else if (itemChosen.equals(AppStrings.getInstance().itemVideo)) {
				if (!AppController.getInstance().isAtRoot(
						AppController.getInstance().rootPath)) {
					AppController.getInstance().pendingPath = AppController
							.getInstance().rootPath;

				} else {
					AppController.getInstance().pendingPath = AppController
							.getInstance().internalPath;
				}
			}
			// A separate if chain rather than a continuation: labels handled above match none of
			// these, so the pendingPath they set is kept, and every item except the video gallery
			// then reaches the storage navigation after both chains.
			if (itemChosen
					.equals(AppStrings.getInstance().itemNewFolder)) {
				AppController
						.getInstance()
						.showDialog(AppStrings.getInstance().newFolderTitle,
								AppStrings.getInstance().newFolderMessage,
								AppStrings.getInstance().newFolderButton);
				// The new-folder dialog is shown and the target path is cleared, yet the storage
				// browser is still opened afterwards with showingBrowser set to true.
				AppController.getInstance().pendingPath = "";

				AppController.getInstance().showingBrowser = true;
			} else if (itemChosen.equals(AppStrings.getInstance().itemSdCard)) {
				AppController.getInstance().log(
						"Fragment_FB_Main",
						"displaysdcardbrowser entered sdexist: "
								+ AppController.getInstance().sdCardExists);
				// Without an SD card the path is left empty rather than pointing anywhere, and the
				// storage browser is still opened.
				if (AppController.getInstance().sdCardExists) {
					AppController.getInstance().pendingPath = AppController
							.getInstance().sdCardPath;
				} else {
					AppController.getInstance().pendingPath = "";
				}
			} else if (itemChosen
					.equals(AppStrings.getInstance().itemStorage)) {
				AppController.getInstance().pendingPath = AppController
						.getInstance().internalPath;
			} else if (itemChosen
					.equals(AppStrings.getInstance().itemBinFolder)) {
				AppController.getInstance().pendingPath = AppController
						.getInstance().binSubdirPath;
			}

			// Show the storage browser
			AppController.getInstance().navigateTo(
					AppStrings.getInstance().itemStorage);

		} catch (Exception e) {
			// Exceptions here, including a null adapter, are only printed, so the tap has no
			// further effect.
			e.printStackTrace();
		}
	}

	/**
	 * Clear the child fragment manager reference after detaching
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		// The reflective handle is null when the lookup failed at class load, and then the reset
		// is skipped.
		if (childFragmentManagerField != null) {
			try {
				// Sets the framework's private child fragment manager on this instance to null;
				// any failure is logged and does not stop the detach.
				childFragmentManagerField.set(this, null);

			} catch (final Exception e) {
				AppController.getInstance().log("Fragment_FB_Main",
						"Error setting mChildFragmentManager field");
			}
		}
	}
}
