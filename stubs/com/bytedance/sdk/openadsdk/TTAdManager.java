// Stand-in for the network ad SDK (not to be had): its version, the runtime permissions its ads
// use, ad loaders, and the install prompt for ad apps downloaded and not yet installed.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TTAdManager {
    static final String[] AD_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static final Set<String> pendingInstalls = new CopyOnWriteArraySet<>();

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** From an Activity, offers to install a downloaded ad app; false when there is none. */
    public boolean tryShowInstallDialogWhenExit(Context context, final ExitInstallListener listener) {
        if (!(context instanceof Activity) || pendingInstalls.isEmpty()) {
            return false;
        }
        final String app = pendingInstalls.iterator().next();
        // Both buttons only close the dialog and no install is started here, unlike the real
        // prompt; on any dismissal the app leaves the pending set and the listener is called.
        new AlertDialog.Builder(context).setMessage("Install " + app + "?")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    pendingInstalls.remove(app);
                    listener.onExitInstall();
                })
                .show();
        return true;
    }

    public String getSDKVersion() {
        // A fixed string here, where the real SDK reports its own version.
        return "stand-in 1.0";
    }

    /** From an Activity, asks the user for the ad permissions the app declares and has not got. */
    public void requestPermissionIfNecessary(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : AD_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && declared(context, permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0x7ad);
        }
    }

    private static boolean declared(Context context, String permission) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String name : requested) {
                    if (name.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: nothing to ask for
        }
        return false;
    }
}
