/*
 * Shows the recovery menu: it inflates a layout, sets nine labels to black text and gives each
 * recovery and bin button a click listener that calls a single AppController method to open that
 * screen. Which screen opens and what state it uses is decided in AppController; this fragment
 * keeps only view references. On detach it clears the framework's private child fragment manager
 * through a reflective Field that is looked up once, when the class loads.
 */
package apk.restorephotopro;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Plain Fragment rather than a list, since its screen is a fixed set of labelled buttons defined
 * in the fragment_rec layout.
 */
public final class RecoveryFragment extends Fragment {
	private View rootView;
	private TextView photoRecoveryLabel;
	private TextView traLabel;
	private TextView audioRecoveryLabel;
	private TextView documentRecoveryLabel;
	private TextView photoBinLabel;
	private TextView videoRecoveryLabel;
	private TextView vidBinLabel;
	private TextView arBinLabel;
	private TextView drBinLabel;
	private Button photoRecoveryButton;
	private Button audioRecoveryButton;
	private Button videoRecoveryButton;
	private Button documentRecoveryButton;
	private Button traButton;
	private Button drBinButton;
	private Button photoBinButton;
	private Button vidBinButton;
	private Button arBinButton;
	// Reflective handle on Fragment's private child fragment manager
	private static final Field childFragmentManagerField;
	static {
		// If the field is not found the handle stays null, the error is logged under this
		// fragment's tag, and onDetach then does nothing beyond the framework's own detach.
		Field f = null;
		try {
			f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
		} catch (final NoSuchFieldException e) {
			AppController.getInstance().log("Fragment_REC",
					"Error getting mChildFragmentManager field");
		}
		childFragmentManagerField = f;
	}

	/**
	 * Only defers to the framework; all view setup happens in onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Inflate the layout and wire up the recovery buttons
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_rec, container, false);
		// The activity title is replaced each time this view is created, so returning here
		// restores the recovery title.
		getActivity().setTitle(AppStrings.getInstance().recoveryTitle);
		photoRecoveryLabel = (TextView) rootView
				.findViewById(R.id.TextViewPhotoRecovery);
		traLabel = (TextView) rootView.findViewById(R.id.TextViewTRA);
		audioRecoveryLabel = (TextView) rootView
				.findViewById(R.id.TextViewAudioRecovery);
		documentRecoveryLabel = (TextView) rootView
				.findViewById(R.id.TextViewDocumentRecovery);
		photoBinLabel = (TextView) rootView
				.findViewById(R.id.TextViewPhotoBin);
		videoRecoveryLabel = (TextView) rootView
				.findViewById(R.id.TextViewVideoRecovery);
		vidBinLabel = (TextView) rootView.findViewById(R.id.TextViewVidBin);
		arBinLabel = (TextView) rootView.findViewById(R.id.TextViewARBin);
		drBinLabel = (TextView) rootView.findViewById(R.id.TextViewDRBin);
		

		// Every label is set to black in code, whatever colour the layout gives it.
		photoRecoveryLabel.setTextColor(Color.BLACK);
		traLabel.setTextColor(Color.BLACK);
		audioRecoveryLabel.setTextColor(Color.BLACK);
		documentRecoveryLabel.setTextColor(Color.BLACK);
		videoRecoveryLabel.setTextColor(Color.BLACK);
		photoBinLabel.setTextColor(Color.BLACK);
		vidBinLabel.setTextColor(Color.BLACK);
		drBinLabel.setTextColor(Color.BLACK);
		arBinLabel.setTextColor(Color.BLACK);

		// Each button is looked up in the same inflated rootView; a missing id would make
		// findViewById return null and the setOnClickListener call throw, which stops view
		// creation.
		photoRecoveryButton = (Button) rootView
				.findViewById(R.id.ButtonPhotoRecovery);
		photoRecoveryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listeners only forward to AppController, so each button's behaviour is changed
				// there rather than in this fragment.
				AppController.getInstance().openPhotoRecovery();
			}
		});
		traButton = (Button) rootView.findViewById(R.id.ButtonTRA);
		traButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().openTraRecovery();
			}
		});
		videoRecoveryButton = (Button) rootView
				.findViewById(R.id.ButtonVideoRecovery);
		videoRecoveryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().openVideoRecovery();
			}
		});
		audioRecoveryButton = (Button) rootView
				.findViewById(R.id.ButtonAudioRecovery);
		audioRecoveryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().openAudioRecovery();
			}
		});
		photoBinButton = (Button) rootView.findViewById(R.id.ButtonPhotoBin);
		photoBinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().openBinPhotos();
			}
		});
		vidBinButton = (Button) rootView.findViewById(R.id.ButtonVidBin);
		vidBinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().openBinVideos();
			}
		});
		documentRecoveryButton = (Button) rootView
				.findViewById(R.id.ButtonDocumentRecovery);
		documentRecoveryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().openDocumentRecovery();
			}
		});
		documentRecoveryButton = (Button) rootView
				.findViewById(R.id.ButtonDocumentRecovery);
		documentRecoveryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().openDocumentRecovery();
			}
		});
		drBinButton = (Button) rootView
				.findViewById(R.id.ButtonDRBin);
		drBinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().openBinDocs();
			}
		});
		arBinButton = (Button) rootView
				.findViewById(R.id.ButtonARBin);
		arBinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().openBinAudios();
			}
		});

		return rootView;
	}

	/**
	 * Clear the child fragment manager reference after detaching
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		if (childFragmentManagerField != null) {
			try {
				// Sets the private child fragment manager on this instance to null after the
				// framework detach; any exception from the reflective write is logged and
				// swallowed.
				childFragmentManagerField.set(this, null);

			} catch (final Exception e) {
				AppController.getInstance().log("Fragment_REC",
						"Error setting mChildFragmentManager field");
			}
		}
	}
}
