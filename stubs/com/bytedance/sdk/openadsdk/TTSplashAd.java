// Stand-in for the network ad SDK (not to be had): a full-screen splash. Its view is a placeholder
// with a Skip button; once a listener is set the ad is shown, and it times over after three
// seconds unless skipped or clicked first.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    static final long SHOW_MILLIS = 3000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout view;
    private final Button skip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean over;

    TTSplashAd(Context context) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        skip = new Button(context);
        skip.setText("Skip");
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        skip.setOnClickListener(v -> end(listener::onAdSkip));
        view.setOnClickListener(v -> end(() -> listener.onAdClicked(v, 1)));
        listener.onAdShow(view, 1);
        // The timer starts when the listener is set, not when the view is attached. end lets only
        // the first of skip, click or time-over through.
        handler.postDelayed(() -> end(listener::onAdTimeOver), SHOW_MILLIS);
    }

    private void end(Runnable event) {
        if (!over) {
            over = true;
            event.run();
        }
    }
}
