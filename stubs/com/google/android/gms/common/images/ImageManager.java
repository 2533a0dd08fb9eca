// Plain stand-in for Google Play services' ImageManager, written for this project's callers.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an image from a file: or content: URI through the ContentResolver and hands it to the
 * listener on the main thread.
 */
public final class ImageManager {
    private final Context context;

    private ImageManager(Context context) {
        this.context = context;
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
        Bitmap bitmap = null;
        // Reads and decodes on the calling thread before posting, whereas the library's
        // ImageManager loads in the background and caches images.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        final Drawable drawable =
                bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onImageLoaded(uri, drawable, drawable != null);
            }
        });
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }
}
