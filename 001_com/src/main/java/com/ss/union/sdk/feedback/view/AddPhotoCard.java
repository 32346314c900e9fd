/*
 * Shows a row of photo slots on a feedback form, lets the user fill each slot from the camera or
 * the album, and tracks each picture's compression so callers can wait for the final files.
 * imageInfos holds one ImageInfo per slot: loaded pictures first, then at most one empty add slot
 * at the end, capped at maxPhotoCount. A click on an empty slot goes through
 * createPictureSelector, whose callbacks mark the slot loaded, append the next empty slot and
 * report compression. Each finished compression calls checkCompressFinished, which notifies the
 * registered CompressListeners on the main thread once no loaded slot is still compressing. A
 * click on a loaded slot opens the picture wall, whose deletions come back through onResult and
 * rebuild the row with updateData.
 */
package com.ss.union.sdk.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.ActivityUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.sdk.base.thread.MainThreadExecutor;
import com.ss.union.sdk.base.util.ToastHelper;
import com.ss.union.sdk.base.page.router.PageRouter;
import com.ss.union.sdk.feedback.picture.select.PictureSelectListener;
import com.ss.union.sdk.feedback.picture.select.PictureSelector;
import com.ss.union.sdk.feedback.picture.select.PictureSourceCallback;
import com.ss.union.sdk.feedback.picture.wall.PictureWallConfig;
import com.ss.union.sdk.feedback.picture.wall.PictureWallListener;
import com.ss.union.sdk.views.KeyboardUtils;
import com.ss.union.vapp.buoy.DimensionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class AddPhotoCard extends CardView implements PictureWallListener {
    /**
     * Start margin in dp, applied through setMarginStart to every slot except the first.
     */
    protected static final int MARGIN_START_OF_PHOTO = 8;
    /**
     * Default slot limit, used when the layout gives no maxPhotoCount attribute or reading it
     * fails.
     */
    protected static final int MAX_PHOTO_COUNT = 3;
    protected int maxPhotoCount = MAX_PHOTO_COUNT;

    protected LinearLayout mllContainer;

    /**
     * Slots in display order. initData, updateData and reset replace the whole list, so never hold
     * on to the reference.
     */
    private List<ImageInfo> imageInfos = new CopyOnWriteArrayList<>();

    /**
     * Listeners waiting for the overall compression outcome; the one-shot wrappers from
     * asyncWaitCompressResult remove themselves when they fire.
     */
    private List<CompressListener> compressResultListeners = new ArrayList<>();

    enum CompressResult {
        COMPRESSING,
        SUCCESS,
        FAIL,
    }

    public AddPhotoCard(Context context) {
        this(context, null);
    }

    public AddPhotoCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddPhotoCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads the optional maxPhotoCount attribute through styleable ids looked up by name. With no
     * attrs, or on any lookup error, maxPhotoCount keeps MAX_PHOTO_COUNT. This runs in the
     * constructor, before onFinishInflate, so initView already sees the final limit.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, ResourceUtil.getInstance().getStyleableArray("styleable", "AddPhotoCard"), defStyleAttr, 0);
            maxPhotoCount = array.getInt(ResourceUtil.getInstance().getStyleableIndex("styleable", "AddPhotoCard_maxPhotoCount"), MAX_PHOTO_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally returns the TypedArray even when the index lookup throws.
            if (array != null) {
                array.recycle();
            }
        }
    }

    /**
     * Gives one path per slot, preferring the compressed file over the original; a slot with
     * neither file, such as the empty add slot, is skipped.
     */
    private ArrayList<String> getPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageInfo imageInfo : imageInfos) {
            if (imageInfo.compressedFile != null) {
                paths.add(imageInfo.compressedFile.getAbsolutePath());
            } else {
                if (imageInfo.originFile != null) {
                    paths.add(imageInfo.originFile.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /**
     * Matches by identity, not equals, and falls back to 0 when the slot is not in the list.
     * Because the empty slot sits at the end, this index lines up with the order getPaths
     * produces.
     */
    private int getImageInfoIndex(ImageInfo imageInfo) {
        for (int i = 0; i < imageInfos.size(); i++) {
            if (imageInfos.get(i) == imageInfo) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Hides the soft keyboard of the focused child first. A loaded slot opens the picture wall
     * over all paths at this slot's position with deletion enabled, and this card receives the
     * outcome in onResult. An empty slot asks for camera or album and starts a selector bound to
     * that slot.
     */
    private void onImageInfoClick(final ImageInfo imageInfo) {
        View rootView = getRootView();
        if (rootView != null && rootView instanceof ViewGroup) {
            ViewGroup rootViewGroup = (ViewGroup) rootView;
            //强制关闭软键盘
            KeyboardUtils.hideKeyboard(getContext(), rootViewGroup.getFocusedChild());
        }
        if (imageInfo.loaded) {
            ArrayList<String> urls = getPaths();
            if (urls.isEmpty()) {
                ToastHelper.getInstance().show("请先选择图片");
                return;
            }
            PictureWallConfig bean = new PictureWallConfig();
            bean.paths = urls;
            bean.position = getImageInfoIndex(imageInfo);
            bean.deletable = true;
            Activity activity = ActivityUtil.getActivity(getContext());
            // Without a hosting Activity the click does nothing.
            if (activity != null) {
                PageRouter.openPictureWall(activity, bean, this);
            }
        } else {
            Activity activity = ActivityUtil.getActivity(getContext());

            PageRouter.showPictureSourceDialog(activity, new PictureSourceCallback() {
                @Override
                public void onTakePhoto() {
                    createPictureSelector(imageInfo).openCamera();
                }

                @Override
                public void onPickFromAlbum() {
                    createPictureSelector(imageInfo).openGallery();
                }
            });
        }
    }

    private void log(String message) {
        LogUtil.d("feedback", message);
    }

    /**
     * Each selector is bound to one slot, and its callbacks write only to that slot's ImageInfo.
     * onPictureLoaded marks the slot loaded and appends the next empty slot. Both compression
     * callbacks clear compressing, record the file or the error, then call checkCompressFinished.
     */
    private PictureSelector createPictureSelector(final ImageInfo imageInfo) {

        return PictureSelector.create(imageInfo.imageView)

                .addListener(new PictureSelectListener() {

                    @Override
                    public void onPictureSelected(File file) {
                        super.onPictureSelected(file);
                        imageInfo.originFile = file;
                        log("加载原图成功:" + file.getAbsolutePath());
                    }

                    @Override
                    public void onError(String errorMessage, @Nullable Throwable t) {
                        super.onError(errorMessage, t);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastHelper.getInstance().show(errorMessage);
                        }
                        log("加载原图失败:" + errorMessage);
                    }

                    @Override
                    public void onPictureLoaded() {
                        super.onPictureLoaded();
                        imageInfo.loaded = true;
                        addPhotoView();
                        log("展示图片成功:");
                    }

                    @Override
                    public void onLoadError(Throwable t) {
                        super.onLoadError(t);
                        ToastHelper.getInstance().show(t.getMessage());
                        log("展示图片失败:" + t.getMessage());


                    }

                    @Override
                    public void onCompressStart() {
                        // While this flag is set on a loaded slot, getCompressResult reports
                        // COMPRESSING and no listener fires.
                        imageInfo.compressing = true;
                        super.onCompressStart();
                        log("压缩开始:");

                    }

                    @Override
                    public void onPictureCompressed(File file) {
                        super.onPictureCompressed(file);
                        imageInfo.compressedFile = file;
                        imageInfo.compressing = false;
                        imageInfo.compressed = true;
                        log("压缩成功:" + file.getAbsolutePath());
                        checkCompressFinished();
                    }

                    @Override
                    public void onCompressError(Throwable e) {
                        super.onCompressError(e);
                        imageInfo.compressing = false;
                        imageInfo.compressed = false;
                        imageInfo.error = e;
                        log("压缩失败:");
                        checkCompressFinished();
                    }
                });
    }

    /**
     * Runs after each compression ends. With two loaded slots, the first to finish does nothing
     * while the second is still compressing. When the second finishes, SUCCESS fires if either one
     * succeeded, and FAIL fires if both failed.
     */
    private void checkCompressFinished() {

        CompressResult compressResult = getCompressResult();
        if (compressResult == CompressResult.SUCCESS) {
            onCompressSuccess(getCompressFiles());
        } else if (compressResult == CompressResult.FAIL) {
            onCompressFail(getCompressExceptions());
        }
    }

    /**
     * Rebinds a debounced click handler on every slot's view so that each closure points at the
     * current ImageInfo. Exceptions thrown by the click are printed, not rethrown.
     */
    private void notifyDataChanged() {
        for (int i = 0; i < imageInfos.size(); i++) {
            final ImageInfo imageInfo = imageInfos.get(i);
            imageInfo.imageView.setOnClickListener(antiShake(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onImageInfoClick(imageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        }
    }

    private void removePhotoView(ImageInfo imageInfo) {
        mllContainer.removeView(imageInfo.container);
        boolean isAllPhotoFull = false;
        if (imageInfos.size() > 0) {
            if (imageInfos.get(imageInfos.size() - 1).loaded) {
                isAllPhotoFull = true;
            }
        }
        imageInfos.remove(imageInfo);


        if (imageInfos.size() > 0) {
            setMarginStart(imageInfos.get(0).container, 0);
        }

        if (isAllPhotoFull) {
            addPhotoView();
        }

    }

    /**
     * Converts dp to px and acts only when the view already carries margin layout params. Views
     * from getImageView qualify because they hold LinearLayout params.
     */
    protected void setMarginStart(View view, int marginDp) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMarginStart(DimensionUtil.dp2px(marginDp));
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Appends one empty slot unless the row already holds maxPhotoCount slots. Example with the
     * default 3: after the third picture loads, size is 3, so no further add slot appears.
     * mllContainer must already be set by initView.
     */
    private void addPhotoView() {
        if (imageInfos.size() >= maxPhotoCount) {
            return;
        }
        int index = imageInfos.size();

        ImageView imageView = getImageView(getContext(), true);

        if (index != 0) {
            // Only slots after the first get the 8 dp gap.
            setMarginStart(imageView, MARGIN_START_OF_PHOTO);
        }

        ImageInfo imageInfo = new ImageInfo(imageView);

        imageInfos.add(imageInfo);
        mllContainer.addView(imageView);

        notifyDataChanged();
    }


    @Override
    public void initData() {
        // Called from onFinishInflate before initView, so the row starts from an empty slot list.
        super.initData();
        imageInfos = new CopyOnWriteArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        // Finds the row by resource name and seeds it with the first empty slot.
        mllContainer = (LinearLayout) findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_feedback_photo_container"));
        addPhotoView();
    }

    @Override
    public String getLayoutName() {
        return "lg_feedback_card_add_photo";
    }

    /**
     * Only loaded slots count. Any loaded slot still compressing gives COMPRESSING; otherwise one
     * successful compression is enough for SUCCESS. Example: A compressed, B failed, C empty gives
     * SUCCESS. With no loaded slot at all the result is FAIL.
     */
    public CompressResult getCompressResult() {
        boolean hasCompressSuccess = false;
        for (ImageInfo imageInfo : imageInfos) {
            if (imageInfo.loaded) {
                if (imageInfo.compressing) {
                    return CompressResult.COMPRESSING;
                } else {
                    hasCompressSuccess |= imageInfo.compressed;
                }
            }
        }
        if (hasCompressSuccess) {
            return CompressResult.SUCCESS;
        } else {
            return CompressResult.FAIL;
        }
    }

    public List<File> getCompressFiles() {
        List<File> files = new ArrayList<>();
        // Returns an empty list unless the overall result is SUCCESS; a loaded slot whose
        // compression failed then falls back to its original file.
        if (getCompressResult() != CompressResult.SUCCESS) {
            return files;
        }
        for (ImageInfo imageInfo : imageInfos) {
            if (imageInfo.loaded) {
                if (imageInfo.compressed) {
                    files.add(imageInfo.compressedFile);
                } else if (imageInfo.originFile != null) {
                    // uncompressed originals are only kept below 5 MB
                    if (imageInfo.originFile.length() < 5 * 1024 * 1024) {
                        files.add(imageInfo.originFile);
                    }
                }
            }
        }
        return files;
    }

    public List<Throwable> getCompressExceptions() {
        List<Throwable> exceptions = new ArrayList<>();
        // Returns an empty list unless the overall result is FAIL, then one entry per loaded slot
        // that ended without a compressed file. With no loaded slot, FAIL still yields an empty
        // list.
        if (getCompressResult() != CompressResult.FAIL) {
            return exceptions;
        }
        for (ImageInfo imageInfo : imageInfos) {
            if (imageInfo.loaded) {
                if (!imageInfo.compressed && !imageInfo.compressing) {
                    exceptions.add(imageInfo.error);
                }
            }
        }
        return exceptions;
    }

    /**
     * Null listeners are ignored; the same listener added twice is notified twice.
     */
    public void addCompressListener(CompressListener listener) {
        if (listener != null) {
            compressResultListeners.add(listener);
        }
    }

    /**
     * True once any slot has finished loading a picture, whatever its compression state.
     */
    public boolean containsPicture() {
        for (ImageInfo imageInfo : imageInfos) {
            if (imageInfo != null && imageInfo.loaded) {
                return true;
            }
        }
        return false;
    }

    /**
     * updateData rebuilds views, so the reset is posted to the main thread; the row ends with a
     * single empty slot.
     */
    public void reset() {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                updateData(new ArrayList<ImageInfo>());
            }
        });
    }

    /**
     * Answers at once on the calling thread when the result is already settled. Otherwise it
     * registers a one-shot wrapper that removes itself and forwards the next outcome, which
     * arrives on the main thread through onCompressSuccess or onCompressFail.
     */
    public void asyncWaitCompressResult(@NonNull final CompressListener listener) {
        CompressResult compressResult = getCompressResult();
        if (compressResult == CompressResult.SUCCESS) {
            listener.onSuccess(getCompressFiles());
        } else if (compressResult == CompressResult.FAIL) {
            listener.onFail(getCompressExceptions());
        } else {
            addCompressListener(new CompressListener() {
                @Override
                public void onSuccess(List<File> files) {
                    try {
                        compressResultListeners.remove(this);
                    } catch (Exception e) {
                        //empty
                    }
                    listener.onSuccess(files);
                }

                @Override
                public void onFail(List<Throwable> throwables) {
                    try {
                        compressResultListeners.remove(this);
                    } catch (Exception e) {
                        //empty
                    }
                    listener.onFail(throwables);
                }
            });
        }
    }

    /**
     * Dispatches over an array snapshot, so listeners that remove themselves during the loop, as
     * the asyncWaitCompressResult wrappers do, leave the iteration intact. An exception from any
     * listener ends the loop.
     */
    public void onCompressSuccess(final List<File> files) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    CompressListener[] listener = compressResultListeners.toArray(new CompressListener[0]);
                    for (CompressListener compressListener : listener) {
                        compressListener.onSuccess(files);
                    }
                } catch (Exception e) {
                    //empty
                }
            }
        });
    }

    /**
     * Uses the same snapshot dispatch as onCompressSuccess, carrying one error per failed slot.
     */
    public void onCompressFail(final List<Throwable> exceptions) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    CompressListener[] listener = compressResultListeners.toArray(new CompressListener[0]);
                    for (CompressListener compressListener : listener) {
                        compressListener.onFail(exceptions);
                    }
                } catch (Exception e) {
                    //empty
                }
            }
        });
    }

    /**
     * Called by the picture wall with the kept and the deleted paths; nothing changes when nothing
     * was deleted. A slot survives if either its original or its compressed path is still listed,
     * because getPaths may have handed out either one. The survivors then replace the row through
     * updateData.
     */
    @Override
    public void onResult(List<String> remainPaths, List<String> deletePaths) {
        List<ImageInfo> remainImageInfos = new CopyOnWriteArrayList<>();
        if (remainPaths == null || deletePaths.isEmpty()) {
            return;
        }
        for (ImageInfo imageInfo : imageInfos) {
            String originPath = "";
            String compressedPath = "";
            if (imageInfo.originFile != null) {
                originPath = imageInfo.originFile.getAbsolutePath();
            }
            if (imageInfo.compressedFile != null) {
                compressedPath = imageInfo.compressedFile.getAbsolutePath();
            }
            if (remainPaths.contains(originPath) || remainPaths.contains(compressedPath)) {
                remainImageInfos.add(imageInfo);
            }
        }
        updateData(remainImageInfos);
    }

    /**
     * Rebuilds the row from scratch. It installs the list, removes all child views and re-adds
     * each slot's existing view, with 0 dp for the first and 8 dp for the rest. It then appends an
     * empty slot if the row is below the limit. Example: three loaded slots with one deleted gives
     * two slots re-added plus a new empty slot.
     */
    private void updateData(List<ImageInfo> infos) {
        imageInfos = infos;
        mllContainer.removeAllViews();


        if (infos == null || infos.isEmpty()) {
            addPhotoView();
            return;
        }

        for (int i = 0; i < imageInfos.size(); i++) {
            ImageInfo imageInfo = imageInfos.get(i);
            if (i == 0) {
                setMarginStart(imageInfo.container, 0);
            } else {
                setMarginStart(imageInfo.container, MARGIN_START_OF_PHOTO);
            }
            mllContainer.addView(imageInfo.container);
        }
        addPhotoView();
    }

    /**
     * Builds a 59 dp square, center-cropped slot. showBg true sets the add background, which also
     * hides the border through BorderImageView. false shows the border with no background, as
     * FlowPhotoCard uses.
     */
    public ImageView getImageView(Context context, boolean showBg) {
        ImageView imageView = new BorderImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 59), CommonUtils.dpToPx(context, 59)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (showBg) {
            imageView.setBackgroundResource(ResourceUtil.getInstance().getDrawableId("lg_feedback_image_add"));
        } else {
            ((BorderImageView) imageView).showBorder();
        }
        return imageView;
    }

    /**
     * Per-slot state. container and imageView are the same view; originFile comes from selection,
     * compressedFile or error from compression, and loaded turns true once the picture is
     * displayed.
     */
    class ImageInfo {
        //container
        private View container;
        private ImageView imageView;
        private File originFile;
        private File compressedFile;
        private boolean compressing = false;
        private boolean compressed = false;
        private boolean loaded = false;
        private Throwable error = null;

        ImageInfo(View view) {
            this.container = view;
            this.imageView = (ImageView) view;
        }
    }

    /**
     * Receives the overall compression outcome; onFail gets one error per failed loaded slot.
     */
    public interface CompressListener {
        void onSuccess(List<File> files);

        void onFail(List<Throwable> throwables);
    }
}
