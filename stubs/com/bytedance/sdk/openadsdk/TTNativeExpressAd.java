// Stand-in for the network ad SDK (not to be had): an ad the SDK renders itself. render() makes a
// placeholder view of the slot's express size (dp) that reports a click on tap and the game's
// "not interested" on a long press.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored: no dislike dialog is shown, and a long press on the rendered view
     * reports the first choice directly.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void render() {
        if (listener == null) {
            return;
        }
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        view.setOnClickListener(v -> listener.onAdClicked(v, 1));
        view.setOnLongClickListener(v -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "Not interested");
            }
            return true;
        });
        float width = slot.expressWidth > 0 ? slot.expressWidth : 300;
        float height = slot.expressHeight > 0 ? slot.expressHeight : 150;
        listener.onRenderSuccess(view, width, height);
        listener.onAdShow(view, 1);
    }
}
