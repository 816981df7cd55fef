// Stand-in for the image loader's RequestManager: the context and settings a request needs.
package com.a.a;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

public final class h_2 {
    public final Context a;
    // the main thread, where frames are put into views
    public final Handler b = new Handler(Looper.getMainLooper());
    // log tag for frames that cannot be read
    public final String c = "VideoThumbnail";
    // frame time in microseconds; -1 lets the retriever choose
    public final long d = -1;
    // how the retriever picks the frame
    public final int e = MediaMetadataRetriever.OPTION_CLOSEST_SYNC;

    h_2(Context context) {
        a = context;
    }
}
