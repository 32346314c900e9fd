/*
 * Probes camera access by actually opening the last camera and starting a preview instead of
 * reading the permission flag. Any failure counts as denied, but only when the device reports a
 * camera feature.
 */
package com.ss.union.sdk.common.permission.checker.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

class CameraChecker implements PermissionChecker {

    private Context mContext;

    CameraChecker(Context context) {
        mContext = context;
    }

    @Override
    public boolean check() throws Throwable {
        Camera camera = null;
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            // With no cameras there is nothing to deny, so the probe reports granted.
            if (numberOfCameras <= 0) return true;
            int index = numberOfCameras - 1;
            camera = Camera.open(index);
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            camera.setPreviewCallback(sPreviewCallback);
            camera.startPreview();
            return true;
        } catch (Throwable ignored) {
            // If opening or previewing fails, access is denied unless the device has no camera
            // feature at all.
            boolean hasCamera = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
            return !hasCamera;
        } finally {
            // This runs on every path, including the early returns, so an opened camera is always
            // stopped and released after the probe.
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            }
        }
    }

    /**
     * This is a shared no-op callback whose frames are ignored, and the finally block clears it
     * again.
     */
    private static final Camera.PreviewCallback sPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        }
    };
}
