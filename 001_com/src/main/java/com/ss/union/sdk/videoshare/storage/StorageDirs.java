/*
 * Uses the app-specific external folder, falling back to internal files when getExternalFilesDir
 * returns null because that storage is unavailable. It returns an empty string when the folder
 * cannot be created.
 */
package com.ss.union.sdk.videoshare.storage;

import android.content.Context;

import com.ss.union.sdk.base.SdkBaseContext;

import java.io.File;

/** Where the SDK keeps its recordings: the app's own files, folder "lg_record", path ending in "/". */
public class StorageDirs {
    public static String getRootDir() {
        Context context = SdkBaseContext.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        File dir = new File(base, "lg_record");
        if (!dir.exists() && !dir.mkdirs()) return "";
        return dir.getAbsolutePath() + File.separator;
    }
}
