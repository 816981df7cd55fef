/*
 * Seek bar listener for BinFragment's bin-size control. It keeps the latest progress value, and
 * only when the user lifts their finger does it update the label, possibly show the low-memory
 * warning and save the size under the current mode's key.
 */
package apk.restorephotopro;

import android.content.SharedPreferences;
import android.widget.SeekBar;

final class MemorySeekListener
        implements SeekBar.OnSeekBarChangeListener {

    final BinFragment fragment;
    final SharedPreferences.Editor editor;
    /**
     * Latest value from onProgressChanged, starting at 0.
     */
    int progress;

    MemorySeekListener(BinFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        this.editor = editor;
        progress = 0;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * All the work happens when the drag ends, so each gesture writes the preference once.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.binMemText.setText(AppStrings.getInstance().binMemLabel + this.progress + "");

        // save memory in mb to sharedpref for persistence
        if (AppController.getInstance().isVideoMode) {

            // Compared with the threshold BinFragment set for the mode; the warning still appears
            // only while AppController's pending flag is set.
            if (this.progress <= fragment.memLimit)
                fragment.showLowMemWarning(AppStrings.getInstance().videoLowMemMessage);

            // save memsize in mb to shared pref
            editor.putInt(fragment.getString(R.string.bin_video_str_memmb), this.progress);


        } else if (AppController.getInstance().isAudioMode) {
            if (this.progress <= fragment.memLimit)
                fragment.showLowMemWarning(AppStrings.getInstance().audioLowMemMessage);

            // save memsize in mb to shared pref
            editor.putInt(fragment.getString(R.string.bin_audio_str_memmb), this.progress);

        } else if (AppController.getInstance().isDocumentMode) {
            if (this.progress <= fragment.memLimit)
                fragment.showLowMemWarning(AppStrings.getInstance().docLowMemMessage);

            // save memsize in mb to shared pref
            editor.putInt(fragment.getString(R.string.bin_doc_str_memmb), this.progress);

        } else {
            if (this.progress <= fragment.memLimit)
                fragment.showLowMemWarning(AppStrings.getInstance().photoLowMemMessage);

            // save memsize in mb to shared pref
            editor.putInt(fragment.getString(R.string.bin_photo_str_memmb), this.progress);
        }

        // Commits synchronously through the editor shared with BinFragment.
        editor.commit();

    }
}
