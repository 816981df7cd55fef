// Stand-in for the image loader's entry point (Glide): hands out request managers and the model
// loaders that read a video File's frame with the framework's MediaMetadataRetriever.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import com.a.a.d.c.l;
import java.io.File;

public final class e_2 {

    public static h_2 b(Context context) {
        return new h_2(context);
    }

    // Loader that opens the file by its path; null for models other than File.
    public static l a(Class<?> modelClass, Context context) {
        return modelClass == File.class ? new FrameLoader(null) : null;
    }

    // Loader that opens the file as a Uri through the context; null for models other than File.
    public static l b(Class<?> modelClass, Context context) {
        return modelClass == File.class ? new FrameLoader(context) : null;
    }

    private static final class FrameLoader implements l {
        // null: open the file by path
        private final Context context;

        FrameLoader(Context context) {
            this.context = context;
        }

        @Override
        public Bitmap a(Object model, long timeUs, int option) throws Exception {
            if (!(model instanceof File)) {
                return null;
            }
            File file = (File) model;
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                if (context == null) {
                    retriever.setDataSource(file.getAbsolutePath());
                } else {
                    retriever.setDataSource(context, Uri.fromFile(file));
                }
                return timeUs < 0 ? retriever.getFrameAtTime() : retriever.getFrameAtTime(timeUs, option);
            }
        }
    }
}
