// Stand-in for the network ad SDK (not to be had): the "not interested" dialog of an ad: the SDK's own,
// listing the ad's filter words, or the game's.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import java.util.List;

public class TTAdDislike {

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }

    private final Activity activity;
    private final List<FilterWord> words;
    private final Dialog customDialog;
    private DislikeInteractionCallback callback;

    TTAdDislike(Activity activity, List<FilterWord> words, Dialog customDialog) {
        this.activity = activity;
        this.words = words;
        this.customDialog = customDialog;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        if (customDialog != null) {
            customDialog.show();
            return;
        }
        final String[] names = new String[words.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = words.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    if (callback != null) {
                        callback.onSelected(which, names[which]);
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
