// Stand-in for the image loader's request builder: takes a model with a(model) and puts the
// model's frame into an ImageView with a(ImageView), trying the first loader, then the second.
// If neither gives a frame the view is left as it is.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import com.a.a.d.c.l;

public class b_2<T> {
    private final l loader;
    private final l otherLoader;
    private final long frameTimeUs;
    private final String tag;
    private final Handler mainHandler;
    private final int option;
    private T model;

    public b_2(Class<T> modelClass, l loader, l otherLoader, Context context, long frameTimeUs,
            String tag, Handler mainHandler, int option) {
        this.loader = loader;
        this.otherLoader = otherLoader;
        this.frameTimeUs = frameTimeUs;
        this.tag = tag;
        this.mainHandler = mainHandler;
        this.option = option;
    }

    public b_2<T> a(T model) {
        this.model = model;
        return this;
    }

    public void a(ImageView view) {
        Bitmap frame = load(loader);
        if (frame == null) {
            frame = load(otherLoader);
        }
        if (frame == null) {
            return;
        }
        final Bitmap shown = frame;
        if (Looper.myLooper() == mainHandler.getLooper()) {
            view.setImageBitmap(shown);
        } else {
            mainHandler.post(() -> view.setImageBitmap(shown));
        }
    }

    private Bitmap load(l from) {
        if (from == null) {
            return null;
        }
        try {
            return from.a(model, frameTimeUs, option);
        } catch (Exception e) {
            Log.w(tag, "No frame for " + model, e);
            return null;
        }
    }
}
