/*
 * Callback hooks for a single picture pick. Every method has an empty body, so a subclass
 * overrides only the events it needs.
 */
package com.ss.union.sdk.feedback.picture.select;

import androidx.annotation.Nullable;

import java.io.File;

public abstract class PictureSelectListener {
    /**
     * 成功返回原始图片文件
     */
    public void onPictureSelected(File originalPictureFile) {

    }

    /**
     * Reports failures of the pick itself, kept apart from the load and compression errors below.
     * The throwable may be null.
     */
    public void onError(String message, @Nullable Throwable throwable) {

    }

    /**
     * 加载原始图片成功
     */
    public void onPictureLoaded() {

    }

    /**
     * 加载原始图片失败
     */
    public void onLoadError(Throwable throwable) {

    }

    public void onCompressStart() {

    }

    /**
     * 压缩图片文件成功：返回压缩后的图片文件
     */
    public void onPictureCompressed(File compressedPictureFile) {

    }

    public void onCompressError(Throwable throwable) {

    }
}
