/*
 * Lets a user pick a picture with the document picker or take one with the camera, shows it in a
 * bound ImageView through Glide, and then compresses it. For a gallery pick, the chosen content is
 * copied into the file at picturePath on a background thread while Glide loads the preview from
 * the same uri. The volatile flags fileSaved and imageLoaded, together with the synchronized
 * compressWhenReady, let whichever of the two finishes second start compression. A camera shot is
 * written straight to picturePath through a file-provider uri, then checked, previewed, and
 * compressed once the preview is ready. Every listener event is posted to the main thread through
 * MainThreadExecutor.
 */
package com.ss.union.sdk.feedback.picture.select;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ss.union.gamecommon.activityresult.ActivityResultHelper;
import com.ss.union.gamecommon.activityresult.ActivityResultModel;
import com.ss.union.gamecommon.activityresult.callback.ActivityResultListener;
import com.ss.union.gamecommon.callback.CompressListener;
import com.ss.union.gamecommon.util.ActivityUtil;
import com.ss.union.gamecommon.util.FileUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ss.union.sdk.base.thread.MainThreadExecutor;
import com.ss.union.sdk.common.LGCommonFileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves repeated picks from one view: picturePath is created once and then reused by
 * every later gallery copy and camera capture.
 */
public class PictureSelector {
    /**
     * Listeners are notified in the order they were added, and addListener drops null.
     */
    private final List<PictureSelectListener> listeners = new ArrayList<>();
    /**
     * 是否压缩图片
     */
    private boolean compressEnabled = true;
    /**
     * 图片路径
     */
    private String picturePath;
    /**
     * Written on the copy thread and on Glide's callback thread, and read inside
     * compressWhenReady. It is volatile so each side sees the other's write.
     */
    private volatile boolean fileSaved = false;
    private RequestBuilder<Drawable> requestBuilder;
    private volatile boolean imageLoaded = false;
    private Activity hostActivity;
    /**
     * Held weakly so the selector does not keep the view alive. Each use checks get() for null
     * before loading into it.
     */
    private WeakReference<ImageView> imageViewRef;

    /**
     * 创建图片选择器
     *
     * @param iv 图片展示控件
     * @return 图片选择器
     */
    public static PictureSelector create(ImageView iv) {
        return new PictureSelector().bindView(iv);
    }

    private PictureSelector bindView(ImageView iv) {
        this.imageViewRef = new WeakReference<>(iv);
        // The host activity is resolved once, here, from the view's context and reused for every
        // later pick. Both open methods report onError when it is null or finishing.
        this.hostActivity = ActivityUtil.getActivity(iv.getContext());
        return this;
    }

    public PictureSelector addListener(PictureSelectListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public void openGallery() {
        // The result arrives later through ActivityResultHelper, so the activity is captured in a
        // final local for the callbacks to use.
        final Activity activity = hostActivity;
        if (activity == null || activity.isFinishing()) {
            String msg = "activity is null or finished";
            notifyError(msg, new NullPointerException(msg));
            return;
        }
        ActivityResultHelper.startForResult(activity, buildGalleryIntent(),
                new ActivityResultListener() {

                    @Override
                    public void onSuccess(ActivityResultModel resultModel) {
                        handleGalleryResult(activity, resultModel);
                    }

                    @Override
                    public void onFailure(ActivityResultModel resultModel) {
                        handleResultFailure(resultModel);
                    }
                });
    }

    /**
     * Called when the copy finishes and when the preview loads. Only the later of the two starts
     * compression, once: it takes the saved file.
     */
    private synchronized void compressWhenReady(Activity activity) {
        // Example: the copy finishes first, so fileSaved is true and imageLoaded false, and
        // nothing happens. The preview then loads, both flags are true, compression starts and
        // fileSaved is cleared, so any further call finds the condition false.
        if (fileSaved && imageLoaded) {
            fileSaved = false;
            compressPicture(activity, new File(picturePath));
        }
    }

    private void handleGalleryResult(Activity activity, ActivityResultModel resultModel) {
        Intent intent = resultModel.getData();
        if (intent == null || intent.getData() == null) {
            String msg = "intent or data is null";
            notifyError(msg, new IllegalStateException(msg));
            return;
        }
        // Checked again because this result arrives after the picker closes, when the host may
        // already be finishing.
        if (activity == null || activity.isFinishing()) {
            String msg = "activity is null or finishing";
            notifyError(msg, new IllegalStateException(msg));
            return;
        }

        final Uri uri = intent.getData();
        // Each pick waits for its own copy and preview.
        fileSaved = false;
        imageLoaded = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    // The picker returns a content uri, which is read through the content
                    // resolver. The local copy gives compression a plain File.
                    inputStream = activity.getContentResolver().openInputStream(uri);
                    if (inputStream == null) {
                        String msg = "fail to open Image inputStream";
                        notifyError(msg, new IllegalStateException(msg));
                        return;
                    }
                    // A path is created on first use only; later picks write to the same path.
                    if (TextUtils.isEmpty(picturePath)) {
                        picturePath = createImageFile(activity);
                    }
                    if (!FileUtils.writeStreamToFile(inputStream, new File(picturePath), false)) {
                        String msg = "fail to copy the picture";
                        notifyError(msg, new IllegalStateException(msg));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(e.getMessage(), e);
                    return;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
                // Reached only when the copy succeeded. Listeners get the original file before any
                // compression starts.
                File file = new File(picturePath);
                notifyPictureSelected(file);
                fileSaved = true;
                compressWhenReady(activity);
            }
        }).start();
        // The view may have been collected since create. In that case the preview is reported as a
        // load error while the copy thread keeps running.
        if (imageViewRef == null || imageViewRef.get() == null) {
            notifyLoadError(new Exception("imageView not exist"));
            return;
        }
        ImageView iv = imageViewRef.get();
        RequestBuilder<Drawable> builder = PictureUtils.loadUri(iv, uri);
        if (requestBuilder != null) {
            builder.thumbnail(requestBuilder);
        }

        // Both callbacks return false, so Glide still applies its normal handling to the target:
        // it draws the image, or the error drawable on failure.
        builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        notifyLoadError(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        notifyImageLoaded();
                        // Sets the second of the two conditions. Compression starts here only if
                        // the copy has already finished.
                        imageLoaded = true;
                        compressWhenReady(activity);
                        return false;
                    }
                })
                .into(iv);
    }

    /**
     * 拿到选择器的intent
     *
     * @return 选择器的intent
     */
    private Intent buildGalleryIntent() {
        Intent intent = new Intent();
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, which
        // the later openInputStream call depends on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        return intent;
    }


    public void openCamera() {
        final Activity activity = hostActivity;
        if (activity == null || activity.isFinishing()) {
            String msg = "activity is null or finished";
            notifyError(msg, new NullPointerException(msg));
            return;
        }
        // The steps run in order: host alive, a capture handler exists, a file path is available.
        // Each failure goes to onError and nothing is launched.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(activity.getPackageManager()) == null) {
            String msg = "no activity handle capture intent";
            notifyError(msg, new ActivityNotFoundException(msg));
            return;
        }
        if (TextUtils.isEmpty(picturePath)) {
            picturePath = createImageFile(activity);
        }
        // createImageFile returns an empty string when it fails, so this second check catches that
        // case.
        if (TextUtils.isEmpty(picturePath)) {
            String msg = "empty picture path";
            notifyError(msg, new IllegalArgumentException(msg));
            return;
        }


        final File photoFile = new File(picturePath);
        // An earlier photo at the reused path must not pass for a capture that wrote nothing.
        photoFile.delete();
        // The camera app writes into the file through this content uri. Its authority is the app's
        // package name plus .LGCommonFileProvider.
        final Uri photoURI = LGCommonFileProvider.getUriForFile(activity,
                activity.getPackageName() + ".LGCommonFileProvider",
                photoFile);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // If pinning a system camera throws, the error is only logged. The intent then stays
        // implicit and the system picks the handler.
        try {
            resolveCaptureActivity(activity, captureIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityResultHelper.startForResult(activity, captureIntent,
                new ActivityResultListener() {

                    @Override
                    public void onSuccess(ActivityResultModel resultModel) {
                        handleCaptureResult(activity, resultModel);
                    }

                    @Override
                    public void onFailure(ActivityResultModel resultModel) {
                        handleResultFailure(resultModel);
                    }
                });
    }

    /**
     * Pins the intent to the first handler whose application has FLAG_SYSTEM, skipping null
     * entries and non-system apps. Example: for the list [third-party camera, system camera], the
     * second one is chosen. With no system handler the intent is left unchanged.
     */
    private void resolveCaptureActivity(Context context, @NonNull Intent intent) {
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        if (activities.isEmpty()) {
            return;
        }
        for (int i = 0; i < activities.size(); i++) {
            ResolveInfo resolveInfo = activities.get(i);
            if (resolveInfo == null) {
                continue;
            }
            if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            intent.setComponent(new ComponentName(packageName, className));
            break;
        }
    }

    /**
     * Shared by the gallery and camera launches.
     */
    private void handleResultFailure(ActivityResultModel resultModel) {
        // A user cancel is reported through onError with a CaptureCancelledException.
        if (resultModel.getResultCode() == Activity.RESULT_CANCELED) {
            String message = "";
            notifyError(message, new CaptureCancelledException(message));
        } else {
            // Any other result code passes on the error carried by the result model, with an empty
            // message.
            notifyError("", resultModel.getError());
        }
    }

    private void handleCaptureResult(Activity activity, ActivityResultModel resultModel) {
        final File file = new File(picturePath);
        // The file was deleted before launch, so only a shot written by the camera app passes. A
        // file that exists but is empty is rejected too.
        if (!file.exists() || file.length() <= 0) {
            String msg = "picture file not exists or length <= 0 ";
            notifyError(msg, new IllegalStateException(msg));
            return;
        }
        // Unlike the gallery path, the file is already complete here, so listeners get it before
        // the preview starts.
        notifyPictureSelected(file);

        if (imageViewRef == null || imageViewRef.get() == null) {
            notifyLoadError(new Exception("imageView not exist"));
            return;
        }
        ImageView iv = imageViewRef.get();
        RequestBuilder<Drawable> builder = PictureUtils.loadPath(iv, picturePath);
        if (requestBuilder != null) {
            builder.thumbnail(requestBuilder);
        }
        builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        notifyLoadError(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        notifyImageLoaded();
                        // No flag handshake is needed on this path: the file is already written,
                        // so compression starts as soon as the preview is ready.
                        compressPicture(activity, file);
                        return false;
                    }
                })
                .into(iv);
    }

    /**
     * Returns without any event when the host is finishing or compressEnabled is false. Otherwise
     * each PictureUtils callback is forwarded to the main thread.
     */
    private void compressPicture(Activity activity, File file) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (compressEnabled) {
            PictureUtils.compress(activity, file, new CompressListener() {
                @Override
                public void onStart() {
                    notifyCompressStart();
                }

                @Override
                public void onSuccess(File file) {
                    notifyPictureCompressed(file);
                }

                @Override
                public void onError(Throwable e) {
                    notifyCompressError(e);
                }
            });
        }
    }

    /**
     * Delivery runs on the main thread. One try covers the whole loop, so an exception from a
     * listener is logged and the listeners after it miss this event.
     */
    private void notifyPictureSelected(File file) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectListener listener : listeners) {
                        listener.onPictureSelected(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the same main-thread delivery and single try as notifyPictureSelected. The message may
     * be empty, as for cancels.
     */
    private void notifyError(final String message, final Throwable throwable) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectListener listener : listeners) {
                        listener.onError(message, throwable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyLoadError(Throwable throwable) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectListener listener : listeners) {
                        listener.onLoadError(throwable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyImageLoaded() {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectListener listener : listeners) {
                        listener.onPictureLoaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyCompressStart() {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectListener listener : listeners) {
                        listener.onCompressStart();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyPictureCompressed(File file) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectListener listener : listeners) {
                        listener.onPictureCompressed(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyCompressError(Throwable throwable) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PictureSelectListener listener : listeners) {
                        listener.onCompressError(throwable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates an empty file in the picture directory and returns its absolute path, or an empty
     * string if creation fails. The name is lg_, the pattern's 8-digit date and 6-digit time, an
     * underscore, a random number added by createTempFile, then .png.
     */
    private String createImageFile(Activity activity) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "lg_" + timeStamp + "_";
        File storageDir = PictureUtils.getPictureDir(activity);
        // The mkdirs result is not checked. If the directory is still missing, createTempFile
        // throws IOException, which ends in the empty-string return.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        try {
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".png",         /* suffix */
                    storageDir      /* directory */
            );
            return image.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Created with an empty message; only its type marks a cancelled pick or capture.
     */
    static class CaptureCancelledException extends Exception {
        public CaptureCancelledException(String msg) {
            super(msg);
        }
    }

}
