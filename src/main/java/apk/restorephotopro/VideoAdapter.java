/*
 * Binds a list of video files to RecyclerView rows. Each row shows the name, the size in whole
 * megabytes, the play length and a thumbnail, plus play, share and delete buttons. Each bind reads
 * the duration with MediaMetadataRetriever and loads the thumbnail through classes from com.a.a.
 * Every button click goes through showAdIfDue, which shows the shared interstitial from
 * AppController after a growing number of clicks. The videos list is the one Activity_VideoGallery
 * built; that activity reads its size for the empty view, and deletes remove entries from it.
 */
package apk.restorephotopro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b_2;
import com.a.a.e_2;
import com.a.a.h_2;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class VideoAdapter extends RecyclerView.Adapter {
    ArrayList<File> videos;
    Context context;

    public VideoAdapter(ArrayList<File> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    // shows the interstitial ad after every few button clicks
    public static void showAdIfDue() {
        // Each call adds one to the shared count. When the count reaches the threshold, the ad is
        // shown, the count resets to 0 and the threshold rises by 5. With a threshold of 3, the
        // third click shows the ad, and the next ad then needs 8 more clicks.
        AppController.getInstance().adClickCount++;
        if (AppController.getInstance().adClickCount >= AppController.getInstance().adClickThreshold) {
            AppController.getInstance().showInterstitial(AppController.getInstance().interstitialAd);
            AppController.getInstance().adClickThreshold += 5;
            AppController.getInstance().adClickCount = 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent) {
        // Inflates one row and wraps it in a VideoViewHolder, the type that onBindViewHolder casts
        // to.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_videogallery, parent, false);

        return new VideoViewHolder(view);
    }

    /**
     * File.delete reports failure by returning false rather than throwing, so the delete dialog
     * checks whether the file still exists afterwards.
     */
    static final class DeleteFileTask implements Runnable {

        private final File file;

        private DeleteFileTask(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            try {
                file.delete();
            } catch (Exception e) {
                AppController.getInstance().log("Adapter_VideoGallery", "DeleteFile Exception: " + e.toString());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final VideoViewHolder holder = (VideoViewHolder) viewHolder;
        try {
            final File file = videos.get(position);
            holder.nameView.setText(file.getName());
            // Integer division drops the remainder, so a file of 1.5 MB shows 1 Mb and anything
            // under one megabyte shows 0 Mb.
            holder.sizeView.setText(file.length() / (1024 * 1024) + " Mb");

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            AppController.getInstance().log("Adapter_VideoGallery", "Setdata source at: " + file.getName());
            mediaMetadataRetriever.setDataSource(context, AppController.getFileUri(file));
            // The duration arrives as text in milliseconds. A missing value makes parseLong throw,
            // and the final catch then handles it.
            String durationMetadata = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaMetadataRetriever.release();
            long dur = Long.parseLong(durationMetadata);
            // Seconds are what remains after whole minutes. For 125000 ms, minutes is 2 and
            // seconds is 125 - 120 = 5, which shows as 2 min : 5 sec.
            String duration = String.format("%d min : %d sec",
                    TimeUnit.MILLISECONDS.toMinutes(dur),
                    TimeUnit.MILLISECONDS.toSeconds(dur) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(dur))
            );
            holder.durationView.setText(duration);

            // load the thumbnail of the video file
            h_2 requestManager = e_2.b(context);
            com.a.a.d.c.l modelLoader = e_2.a(File.class, requestManager.a);
            com.a.a.d.c.l otherModelLoader = e_2.b(File.class, requestManager.a);
            // At least one of the two File loaders must exist; with neither, the exception thrown
            // here is caught at the end of the method.
            if (modelLoader == null && otherModelLoader == null) {
                throw new IllegalArgumentException("Unknown type " + String.valueOf(File.class)
                        + ". You must provide a Model of a type for which there is a registered ModelLoader, if you are using a custom model, you must first call Glide#register with a ModelLoaderFactory for your custom model class");
            }
            new b_2<>(File.class, modelLoader, otherModelLoader, requestManager.a, requestManager.d,
                    requestManager.c, requestManager.b, requestManager.e).a(file).a(holder.thumbnail);

            // Each button carries its holder as a tag, so the listeners read the index from
            // holder.d() at click time instead of capturing position.
            holder.playButton.setTag(holder);
            holder.shareButton.setTag(holder);
            holder.deleteButton.setTag(holder);

            holder.playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final VideoViewHolder holder = (VideoViewHolder) view.getTag();
                    final int i = holder.d();
                    showAdIfDue();
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = AppController.getFileUri(videos.get(i));
                    if (AppController.getInstance().debug)
                        System.out.println("mtag ShareVideo URI = " + uri);
                    // The file is opened with type video/mp4, whatever its extension.
                    intent.setDataAndType(uri, "video/mp4");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final VideoViewHolder holder = (VideoViewHolder) view.getTag();
                    final int i = holder.d();
                    showAdIfDue();
                    final Intent shareVideoIntent = new Intent(android.content.Intent.ACTION_SEND);
                    Uri uri = AppController.getFileUri(videos.get(i));
                    AppController.getInstance().log("Adapter_VideoGallery", "ShareVideo URI = " + uri);
                    shareVideoIntent.setType("video/*");
                    shareVideoIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    shareVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(shareVideoIntent, "Share Video"));
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final VideoViewHolder holder = (VideoViewHolder) view.getTag();
                    final int i = holder.d();
                    showAdIfDue();
                    try {
                        // The dialog needs the adapter's context; without one, the click only
                        // counts toward the ad.
                        if (context != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(R.string.video_gallery_confirm_delete)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The index i was read when the delete button was
                                            // clicked. The entry is removed, and c_3.a() is
                                            // called, only if the file no longer exists
                                            // afterwards, so a failed delete leaves the row in the
                                            // list.
                                            new DeleteFileTask(videos.get(i)).run();
                                            if (!videos.get(i).exists()) {
                                                videos.remove(i);
                                                VideoAdapter.this.c_3.a();
                                            }
                                            dialog.cancel();
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            // When any step of binding fails, the name and size stay as set, and the duration text
            // and thumbnail are cleared.
            AppController.getInstance().log("Adapter_VideoGallery", String.valueOf(e));
            holder.durationView.setText("");
            holder.thumbnail.setImageDrawable(null);
        }
    }

    /**
     * Holds one row's views, looked up once when the holder is created. The image fields are
     * private but still reachable from the enclosing adapter.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView durationView;
        public TextView sizeView;
        private ImageView thumbnail;
        private ImageView playButton;
        private ImageView shareButton;
        private ImageView deleteButton;


        public VideoViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.textViewName);
            durationView = (TextView) v.findViewById(R.id.textViewDuration);
            sizeView = (TextView) v.findViewById(R.id.textViewSize);
            thumbnail = (ImageView) v.findViewById(R.id.imageViewThumbanail);

            playButton = (ImageView) v.findViewById(R.id.imageViewPlay);
            shareButton = (ImageView) v.findViewById(R.id.imageButtonShare);
            deleteButton = (ImageView) v.findViewById(R.id.imageButtonDelete);

        }
    }
}
