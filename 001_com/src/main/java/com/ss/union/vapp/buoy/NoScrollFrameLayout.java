/*
 * Root view of the floating window. It decides when a gesture becomes a drag and forwards that
 * gesture to a TouchProxy, and it tells registered listeners when the screen orientation changes.
 * onInterceptTouchEvent remembers the down point and a copy of the down event, then takes over the
 * gesture once a move goes past 8 dp on either axis. onTouchEvent then replays the saved down
 * before each current event, so the proxy sees the gesture from its start. setTouchProxyListener
 * must be called before touches arrive while touch is enabled. With touch disabled, both methods
 * fall back to FrameLayout's behaviour.
 */
package com.ss.union.vapp.buoy;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖拽相关
 */
public class NoScrollFrameLayout extends FrameLayout {
    private boolean touchEnabled = true;
    private TouchProxy touchProxy;
    private Configuration configuration;
    private int downX;
    private int downY;
    /**
     * A copy of the last ACTION_DOWN. It is held until it is replayed to the proxy or the gesture
     * ends.
     */
    private MotionEvent downEvent;
    private List<OrientationListener> listeners = new ArrayList<>();

    public NoScrollFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public NoScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A copy: the resources' own object is updated in place when the device turns.
        configuration = new Configuration(context.getResources().getConfiguration());
    }

    /**
     * 添加屏幕旋转事件监听
     */
    public void addListener(OrientationListener listener) {
        listeners.add(listener);
    }

    /**
     * 移除屏幕旋转事件监听
     */
    public void removeListener(OrientationListener listener) {
        listeners.remove(listener);
    }

    /**
     * 设置是否触摸事件是否消费
     */
    public void setTouchEnabled(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getRawX();
            downY = (int) ev.getRawY();
            // obtain makes a copy because the framework reuses the event object after dispatch.
            downEvent = MotionEvent.obtain(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int moveX = (int) ev.getRawX();
            int moveY = (int) ev.getRawY();
            // The slop is recomputed on each move. At density 3, 8 dp is 24 px, so a 25 px move on
            // either axis starts a drag and a 24 px move does not.
            int slopH = CommonUtils.dpToPx(getContext(), 8.0F);
            if (Math.abs(moveX - downX) > slopH || Math.abs(moveY - downY) > slopH) {
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cleared on up or cancel so a later gesture never replays an old down.
            downEvent = null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        // The saved down goes to the proxy once, before the first event this view handles after
        // intercepting.
        if (downEvent != null) {
            touchProxy.onTouchEvent(this, downEvent);
            downEvent = null;
        }
        touchProxy.onTouchEvent(this, event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Listeners hear only real orientation flips, not other configuration changes.
        if (configuration.orientation != newConfig.orientation) {
            for (OrientationListener listener : listeners) {
                listener.onOrientationChanged(newConfig.orientation);
            }
        }
        // A fresh copy is stored so the next comparison is against this configuration.
        configuration = new Configuration(newConfig);
    }

    /**
     * 设置触摸事件回调
     */
    public void setTouchProxyListener(TouchProxy listener) {
        touchProxy = listener;
    }
}
