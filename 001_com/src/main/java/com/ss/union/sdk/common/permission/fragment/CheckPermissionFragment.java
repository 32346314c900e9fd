/*
 * Receives runtime permission results and passes them to a callback that the owner sets. Results
 * for request code 1 call onGranted when every result is granted, and otherwise call onDenied with
 * the names that were refused. The instance is kept across configuration changes, so the callback
 * set on it stays in place.
 */
package com.ss.union.sdk.common.permission.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionFragment extends Fragment  {


    private Activity activity;

    private PermissionResultCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保留实例
        setRetainInstance(true);
        //初始化
        activity = getActivity();
    }

    public void setCallback(PermissionResultCallback callback) {
        this.callback = callback;
    }

    private void notifyGranted() {
        // Results that arrive before setCallback is called are dropped.
        if (callback != null) {
            callback.onGranted();
        }
    }

    private void notifyDenied(List<String> deniedPermissionList) {
        if (callback != null) {
            callback.onDenied(deniedPermissionList);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Results for any other request code are ignored, and no callback fires.
        if (requestCode == 1) {
            boolean permissionAllPass = true;

            List<String> deniedPermissionList = new ArrayList<>();

            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // The bounds check stops a shorter permissions array from throwing. A denied
                    // result with no matching name still marks the request as failed.
                    if (i < permissions.length) {
                        deniedPermissionList.add(permissions[i]);
                    }
                    permissionAllPass = false;
                }
            }

            // An empty grantResults array leaves permissionAllPass true, so it is reported as
            // granted.
            if (permissionAllPass) {
                notifyGranted();
            } else {
                notifyDenied(deniedPermissionList);
            }

        }

    }

    public interface PermissionResultCallback {
        void onGranted();

        void onDenied(List<String> deniedPermissionList);
    }
}
