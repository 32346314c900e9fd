/*
 * Copies text to the system clipboard through an implementation picked once at class load: the
 * ClipData clipboard from API 11, and the older text clipboard before it. copyText filters null
 * input and swallows any error, so a failed copy never reaches the caller.
 */
package com.ss.union.gamecommon.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static class ModernClipboard implements ClipboardImpl {
        @Override
        public void copy(Context context, CharSequence label, CharSequence text) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is stored with the clip; the legacy path has no place for it and drops it.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    static class LegacyClipboard implements ClipboardImpl {
        @Override
        public void copy(Context context, CharSequence label, CharSequence text) {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        }
    }

    static ClipboardImpl impl;
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 高级版本
            impl = new ModernClipboard();
        } else {
            // 针对剪切板旧版本
            impl = new LegacyClipboard();
        }
    }

    public static void copyText(Context context, CharSequence label, CharSequence text) {
        // Any null argument makes the call a no-op, even on the legacy path where the label is
        // unused.
        if (context == null || label == null || text == null) {
            return;
        }
        try {
            impl.copy(context, label, text);
        } catch (Throwable ignored) {
        }
    }

    interface ClipboardImpl {
        void copy(Context context, CharSequence label, CharSequence text);
    }

}
