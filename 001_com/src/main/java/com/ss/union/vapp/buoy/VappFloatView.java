/*
 * Builds the float ball on BaseFloatView: the constructor calls init with the host and then setup,
 * createContent puts a 48 dp icon into floatView, and attach sets layoutParams before adding to
 * the window. A click reads the click URL from VappConfig at that moment, not at build time. A
 * snap is scheduled from onViewReady and again after every drag ends.
 */
package com.ss.union.vapp.buoy;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.vapp.VAppLog;
import com.ss.union.vapp.VappConfig;

/**
 * The float ball: the V app's icon (the server's, else the SDK's own), which opens the V app's
 * page through MobileActivity, which hears its answer. Dropped after a drag, it snaps half off
 * the nearest edge.
 */
public class VappFloatView extends BaseFloatView {
    private static final int SIZE_DP = 48;

    public VappFloatView(FloatConfig host) {
        init(host);
        setup();
    }

    /** Shows it at x, y (px) in its activity's window. */
    public void attach(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        addToWindow();
    }

    @Override
    protected void createContent() {
        ImageView icon = new ImageView(activity);
        int size = DimensionUtil.dp2px(SIZE_DP);
        floatView.addView(icon, new FrameLayout.LayoutParams(size, size));
        int placeholder = ResourceUtil.getInstance().getDrawableId("lg_float_ball");
        // A null or empty icon URL uses the bundled drawable directly. Otherwise Glide shows that
        // same drawable as a placeholder until the remote icon loads.
        if (TextUtils.isEmpty(VappConfig.getIconUrl())) {
            icon.setImageResource(placeholder);
        } else {
            Glide.with(activity).load(VappConfig.getIconUrl()).placeholder(placeholder).into(icon);
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVapp();
            }
        });
    }

    private void openVapp() {
        String url = VappConfig.getClickUrl();
        // With no URL or no activity the click only logs, so the ball does nothing until a click
        // URL is set.
        if (TextUtils.isEmpty(url) || activity == null) {
            VAppLog.logWithTag(getTag(), "no V app page configured");
            return;
        }
        MobileActivity.startVApp(activity, url);
    }

    @Override
    protected void onViewReady() {
        scheduleSnap();
    }

    @Override
    public void onDragEnd(int startX, int startY) {
        // The base drag-end handling runs first, and only then is the snap scheduled.
        super.onDragEnd(startX, startY);
        scheduleSnap();
    }

    @Override
    protected String getTag() {
        return "VappFloatView";
    }
}
