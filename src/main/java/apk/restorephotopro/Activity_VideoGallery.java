/*
 * Shows a list of video files from a folder chosen from AppController state, with an empty-state
 * label kept in step with that list. onCreate sets up the layout, a banner ad and an interstitial
 * ad that is stored on AppController. onResume rebuilds the list each time the screen comes back,
 * so files added or removed while away show up. The folder is vrPath when isRecoveredView is set
 * and binSubdirPath otherwise. Files that MediaMetadataRetriever cannot open are dropped before
 * the list goes to VideoAdapter, and the adapter's change notifications re-run updateEmptyView.
 */
package apk.restorephotopro;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;

public class Activity_VideoGallery extends Activity {
    private TextView emptyView;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;

    /**
     * Shows the label only when the adapter holds zero videos. It reads adapter.videos, so it can
     * only run after onResume has created the adapter.
     */
    private void updateEmptyView() {
        if (adapter.videos.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            AppController.getInstance().log("Activity_VideoGallery", "empty view set to visible");
        } else
            emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videogallery);
        AdView adView;
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Changes to the items do not change the RecyclerView's own size, so it can skip
        // re-measuring itself when the list changes.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The interstitial is kept on the shared AppController so that VideoAdapter.showAdIfDue
        // can show it later from button clicks.
        AppController.getInstance().interstitialAd = new InterstitialAd(this);
        AppController.getInstance().interstitialAdId = (String) AppController.getInstance().context.getText(R.string.bin_video_gallery_interstitialadid);
        // In the recovered view this id replaces the one chosen just above, so the ad unit depends
        // on isRecoveredView at creation time.
        if (AppController.getInstance().isRecoveredView) {
            AppController.getInstance().interstitialAdId = (String) AppController.getInstance().context.getText(R.string.vr_gallery_interstitialadid);
        }
        AppController.getInstance().interstitialAd.setAdUnitId(AppController.getInstance().interstitialAdId);
        AppController.loadInterstitial(AppController.getInstance().interstitialAd);
        // Each time the listener's a() callback fires, a new ad is requested on the same shared
        // instance.
        AppController.getInstance().interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                AppController.loadInterstitial(AppController.getInstance().interstitialAd);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The path is read again on every resume, so a change to isRecoveredView between
            // visits switches the folder.
            String videoDir = AppController.getInstance().binSubdirPath;

            if (AppController.getInstance().isRecoveredView) {
                videoDir = AppController.getInstance().vrPath;
            }
            final File path = new File(videoDir);
            ArrayList<File> videoFiles = null;

            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

            if (AppController.getInstance().isVideoMode || AppController.getInstance().isRecoveredView) {
                final String[] media_ext = AppController.getInstance().videoExtensions;

                // One filter is built per extension, and each accepts names ending in a dot plus
                // that extension. For example, with mp4 and 3gp, clip.mp4 passes the first filter
                // and clip.3gp the second. The match is case-sensitive, so CLIP.MP4 passes
                // neither.
                FilenameFilter[] filter = new FilenameFilter[media_ext.length];
                int i = 0;
                for (final String ext : media_ext) {
                    // ext is final, so each anonymous filter captures its own extension.
                    filter[i] = new FilenameFilter() {
                        public boolean accept(final File dir,
                                              final String name) {
                            return name.endsWith("." + ext);
                        }
                    };
                    i++;
                }

                final Collection<File> files = AppController.getInstance().listFiles(path, filter, -1);
                AppController.getInstance().log("Activity_VideoGallery", "size of video files " + files.size());
                // The result is copied into an ArrayList so entries can be removed by index below,
                // and later by the adapter's delete.
                videoFiles = new ArrayList<>(files);
            } else if (AppController.getInstance().isDocumentMode) {
                // no video list is built in this mode
            } else if (AppController.getInstance().isAudioMode) {
                // no video list is built in this mode
            }
            int videoCount = videoFiles.size();
            // A file is kept only if the retriever can open it. On failure the entry is removed in
            // place, so videoCount and i both step back by one and the file that shifted into slot
            // i is tested next. With three files where the second fails, i runs 0, then 1
            // (removed, count 2, i back to 0), then 1, and the loop ends with two files.
            for (int i = 0; i < videoCount; i++) {
                try {
                    metadataRetriever.setDataSource(this, AppController.getFileUri(videoFiles.get(i)));
                } catch (Exception e) {
                    AppController.getInstance().log("Activity_VideoGallery", "Remove video i = " + i + " - " + videoFiles.get(i).getName());
                    videoFiles.remove(i);
                    videoCount--;
                    i--;
                }
            }
            // One retriever is reused for every probe and released once, after the loop.
            metadataRetriever.release();

            adapter = new VideoAdapter(videoFiles, this);
            updateEmptyView();
            // Whenever the adapter reports a full data change, such as after a delete, the empty
            // label is recomputed.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateEmptyView();
                }
            });

            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            // Any failure while building the list leaves the screen showing the empty label.
            ex.printStackTrace();
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
