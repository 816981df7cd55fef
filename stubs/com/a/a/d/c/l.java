// Stand-in for the image loader's ModelLoader: turns a model (here a video File) into a Bitmap.
package com.a.a.d.c;

import android.graphics.Bitmap;

public interface l {

    // The frame at timeUs (-1: the retriever's choice) with the MediaMetadataRetriever option,
    // or null when there is none.
    Bitmap a(Object model, long timeUs, int option) throws Exception;
}
