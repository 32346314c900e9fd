/*
 * Manages the feedback pictures: the directory they live in, Glide loaders for views, and a
 * compression step. compress(Activity,…) reports onStart on the caller's thread, runs the decode
 * and encode on a new thread, and posts onSuccess or onError to the main thread. The private
 * compress scales by a power of two until the longer side is at most MAX_SIDE, then writes a JPEG
 * at quality 85 into getPictureDir. The source file is never changed.
 */
package com.ss.union.sdk.feedback.picture.select;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ss.union.gamecommon.callback.CompressListener;
import com.ss.union.sdk.base.thread.MainThreadExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The feedback pictures: where they are kept, loading them into views, and compressing them to a
 * new JPEG at most 1280 pixels on its longer side.
 */
public class PictureUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * Returns the builder rather than loading, so the caller can add options before into().
     */
    public static RequestBuilder<Drawable> loadUri(ImageView view, Uri uri) {
        return Glide.with(view).load(uri);
    }

    public static RequestBuilder<Drawable> loadPath(ImageView view, String path) {
        return Glide.with(view).load(path);
    }

    /**
     * Uses the app's external pictures dir when there is one, otherwise falls back to
     * "lg_pictures" under internal files; the directory is created if missing.
     */
    public static File getPictureDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) dir = new File(context.getFilesDir(), "lg_pictures");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** Tells onStart at once, then, on the main thread, the new file or the error. */
    public static void compress(final Activity activity, final File file, final CompressListener listener) {
        // Called before the thread starts, on the caller's thread.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread, since decoding and writing a large picture may
                    // take long.
                    final File compressed = compress(activity, file);
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(compressed);
                        }
                    });
                } catch (final Exception e) {
                    // Every failure, including a file that is not a picture, reaches onError on
                    // the main thread.
                    MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "lg-picture-compress").start();
    }

    /**
     * Bounds first, then the pixels at the chosen sample size. For example, 4000x3000 gives 4000/1
     * and 4000/2 over 1280, then 4000/4 = 1000, so sample is 4 and the result is about 1000x750.
     */
    private static File compress(Context context, File file) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the size, with no pixels loaded, so choosing the sample does not need the
        // memory of the full image.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sample = 1;
        // A file that cannot be decoded leaves outWidth and outHeight at -1, so the loop stops at
        // once with sample 1, and the full decode below then returns null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) throw new IllegalArgumentException("not a picture: " + file);
        // The millisecond time and the source name are both in the target name, so compressing the
        // same file twice gives two files.
        File target = new File(getPictureDir(context), "lg_compressed_" + System.currentTimeMillis() + "_" + file.getName() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } finally {
            // Closing the stream and recycling the bitmap happen even when compress throws.
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
