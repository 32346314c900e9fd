package com.bytedance.sdk.account.util;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 兼容 SharedPreferences.Editor apply/commit
 */
public class EditorCompat {

    static EditorApplier editorApplier;

    static {
        // apply() exists only from GINGERBREAD on; older platforms fall back to the synchronous
        // commit().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editorApplier = new ApplyEditorImpl();
        } else {
            editorApplier = new CommitEditorImpl();
        }
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        // A null editor is ignored instead of being passed on.
        if (editor == null) {
            return;
        }
        editorApplier.apply(editor);
    }

    interface EditorApplier {
        void apply(SharedPreferences.Editor editor);
    }

    static class CommitEditorImpl implements EditorApplier {
        @Override
        public void apply(SharedPreferences.Editor editor) {
            editor.commit();
        }
    }

    static class ApplyEditorImpl implements EditorApplier {
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void apply(SharedPreferences.Editor editor) {
            // apply() writes to disk asynchronously and reports no success result.
            editor.apply();
        }
    }
}
