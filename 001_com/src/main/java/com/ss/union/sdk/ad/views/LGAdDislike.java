/*
 * Wraps an ad network's dislike dialog so the game can set its callback and show it; both calls go
 * straight to the wrapped dialog.
 */
package com.ss.union.sdk.ad.views;

import com.bytedance.sdk.openadsdk.TTAdDislike;

/** An ad's "not interested" dialog, for the game to show. */
public class LGAdDislike {
    private final TTAdDislike dislike;

    public LGAdDislike(TTAdDislike dislike) {
        this.dislike = dislike;
    }

    public void setDislikeInteractionCallback(TTAdDislike.DislikeInteractionCallback callback) {
        dislike.setDislikeInteractionCallback(callback);
    }

    public void showDislikeDialog() {
        dislike.showDislikeDialog();
    }
}
