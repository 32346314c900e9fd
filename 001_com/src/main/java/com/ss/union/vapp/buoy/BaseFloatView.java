/*
 * Base for a draggable floating button window placed over an activity through the WindowManager.
 * Subclasses call init, which binds the host, creates the NoScrollFrameLayout root, routes its
 * touches to a TouchProxy built with this object as DragListener and fetches the WindowManager.
 * They then call setup, which builds content, sizes and places the window and calls onViewReady,
 * and finally addToWindow. This order matters because each step uses fields set by the one before.
 * Drags shift layoutParams by the reported deltas. Snapping saves the position and animates x so
 * half the view hangs past the nearer edge. While lifecycleEnabled is set, an Application callback
 * shows, hides and finally destroys the window with its host activity.
 */
package com.ss.union.vapp.buoy;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ss.union.gamecommon.util.ScreenUtil;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.vapp.VAppLog;

import java.lang.ref.WeakReference;

/**
 * 悬浮球容器的基类, activity, 视图, 执行拖拽的回调一同交给子类
 */
public abstract class BaseFloatView implements FloatLifecycle, TouchProxy.DragListener {

    /**
     * 窗口动画插值器
     */
    private Interpolator interpolator = new DecelerateInterpolator();
    /**
     * 窗口管理器
     */
    private WindowManager windowManager;
    /**
     * 窗口属性
     */
    protected WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * 主线程 Handler
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 触摸事件回调
     */
    protected TouchProxy touchProxy = new TouchProxy(this);
    /**
     * 宿主信息
     */
    protected FloatConfig host;
    /**
     * 窗口view(根view)
     */
    protected NoScrollFrameLayout floatView;
    /**
     * Activity
     */
    protected Activity activity;

    /**
     * 屏幕宽度
     */
    protected int screenWidth;
    /**
     * 屏幕高度
     */
    protected int screenHeight;

    /**
     * 控制悬浮球view是否响应触摸事件
     */
    private boolean touchEnabled = true;

    /**
     * 当前浮窗是否和当前Activity的生命周期绑定
     */
    private boolean lifecycleEnabled = true;

    /**
     * 悬浮球是否添加过 View 到 WindowManager
     */
    private boolean attached = false;

    /**
     * 当前执行动画
     */
    private Animator animator;

    /**
     * 拿屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {
        // On API 17 and up, getRealSize returns the full display including system bars. Older
        // versions use getSize. Display metrics serve as the fallback when no WindowManager is
        // available.
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return activity.getResources().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            manager.getDefaultDisplay().getRealSize(point);
        else
            manager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * 拿屏幕高度
     */
    public static int getScreenHeight(Activity activity) {
        // The same lookup as getScreenWidth, returning the y extent instead.
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return activity.getResources().getDisplayMetrics().heightPixels;
        }
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            manager.getDefaultDisplay().getRealSize(point);
        else
            manager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * 用于实例化view的时候调用, 将基本工具准备好
     *
     * @param host 宿主数据, 需要注意不要引起activity的内存泄漏
     */
    protected void init(FloatConfig host) {
        // The host is bound first because the layout and the WindowManager are both taken from
        // host.activity.
        bindHost(host);

        floatView = new NoScrollFrameLayout(activity);
        // Touches on the root are handed to touchProxy, which was created with this object, so
        // drags come back through onDrag, onDragStart and onDragEnd.
        floatView.setTouchProxyListener(touchProxy);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 创建完之后正式安装
     */
    protected void setup() {
        // Content must exist before initLayoutParams, which measures floatView to compute the
        // starting position.
        createContent();
        initLayoutParams();
        onViewReady();
    }

    protected void addToWindow() {
        try {
            // attached is set only after a successful addView, so destroy removes the view only
            // when it was really added.
            windowManager.addView(floatView, layoutParams);
            attached = true;
        } catch (Throwable e) {
            e.printStackTrace();
            VAppLog.logWithTag(getTag(), "add  " + getTag());
        }

        // The lifecycle callback is registered whether or not addView succeeded.
        if (lifecycleEnabled) {
            activity.getApplication().registerActivityLifecycleCallbacks(new FloatLifecycleCallbacks(activity, this));
        }
    }

    /**
     * 绑定宿主数据
     *
     * @param host 宿主数据
     */
    protected void bindHost(FloatConfig host) {
        this.host = host;
        activity = host.activity;
    }


    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        // This needs floatView, so it must not be called before init.
        floatView.setTouchEnabled(touchEnabled);
    }

    /**
     * 获取悬浮窗根view
     */
    public View getView() {
        return floatView;
    }

    /**
     * 创建view
     */
    protected abstract void createContent();

    /**
     * 实例化 view 的 LayoutParams
     */
    protected void initLayoutParams() {
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 有需求的话可以改一下这个, 比如做个监听后台情况的悬浮
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        //窗口焦点和可点击只有所有处于该状态的窗口均获取到焦点后，该窗口才能获取到焦点和点击事件
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Width comes from the real display size of the activity. Height comes from ScreenUtil
        // with virtual keys included.
        screenWidth = getScreenWidth(activity);
        // 获取屏幕高度包括虚拟按键
        screenHeight = ScreenUtil.getScreenHeight(SdkBaseContext.getContext(), true);

        // 给个初始位置, 先暂时放在一个醒目的地方
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 先用这个将view的大小测量出来
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with an UNSPECIFIED spec of 0 gives the content's natural size before the view
        // is attached.
        floatView.measure(measureSpec, measureSpec);

        // Worked example: a 1080×2340 screen, a 120×120 view and 8 dp = 24 px give x = 1080−120−24
        // = 936 and y = 780−60 = 720. That places the view near the right edge, a third of the way
        // down.
        layoutParams.x = screenWidth - floatView.getMeasuredWidth() - DimensionUtil.dp2px(8.0F);
        layoutParams.y = screenHeight / 3 - (floatView.getMeasuredHeight() / 2);
    }

    /**
     * 此时view已经放到布局里面, 外部想访问到view的 findViewById 可以放在这里
     *
     * 子类可重写
     */
    protected void onViewReady() {

    }

    @Override
    public void show() {
        try {
            // show and hide only change visibility, and the window stays attached. The log text
            // says "hide" in both methods.
            floatView.setVisibility(View.VISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
            VAppLog.logWithTag(getTag(), "hide  " + getTag());
        }
    }

    @Override
    public void hide() {
        try {
            floatView.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
            VAppLog.logWithTag(getTag(), "hide  " + getTag());
        }
    }

    @Override
    public void destroy() {
        try {
            // Pending snap runnables are dropped first so none runs against a removed view.
            mainHandler.removeCallbacksAndMessages(null);
            if (attached) {
                windowManager.removeViewImmediate(floatView);
            }
            cancelAnimator();
            // References to the activity and host are cleared so this object no longer holds the
            // activity once it is destroyed.
            this.activity = null;
            this.host = null;
        } catch (Throwable e) {
            e.printStackTrace();
            VAppLog.logWithTag(getTag(), "destroy  " + getTag());
        }
    }

    protected String getTag() {
        return "BaseFloatView";
    }

    @Override
    public void onDrag(int oldX, int oldY, int deltaX, int deltaY) {
        // The deltas accumulate onto the current window position. oldX and oldY are not used.
        layoutParams.x += deltaX;
        layoutParams.y += deltaY;
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    @Override
    public void onDragStart(int startX, int startY) {

    }

    /**
     * 从窗口中移除悬浮窗, 立即移除失败时退回普通移除
     */
    protected void removeView() {
        try {
            // If the immediate removal throws, a plain removeView is tried, and a second failure
            // is swallowed.
            windowManager.removeViewImmediate(floatView);
        } catch (Throwable e) {
            try {
                windowManager.removeView(floatView);
            } catch (Throwable e2) {
                // ignore
            }
        }
    }

    protected void addViewQuietly() {
        try {
            // Unlike addToWindow, this does not log on failure and does not set attached.
            windowManager.addView(floatView, layoutParams);
        } catch (Throwable e) {
            // ignore
        }
    }


    /**
     * 更新窗口
     */
    protected void updateView() {
        try {
            windowManager.updateViewLayout(floatView, layoutParams);
        } catch (Throwable e) {
            e.printStackTrace();
            VAppLog.logWithTag(getTag(), "updateView fail: " + e.getMessage());
        }
    }

    protected Animator animateToEdge(int x) {
        // Animates to the given x at once, with no start delay.
        return animateTo(x, 0);
    }

    /**
     * 吸边动画
     */
    protected void scheduleSnap() {
        // After 2000 ms the window snaps to the nearer edge. onDragEnd and destroy cancel this by
        // clearing the handler.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToEdge(0);
            }
        }, 2000);
    }

    protected void snapToEdge(int delay) {
        // Worked example, with screenWidth 1080: x = 500 snaps left and x = 600 snaps right. A
        // view exactly at 540 goes right.
        if (layoutParams.x < screenWidth / 2) {
            moveToEdge(true, delay);
        } else {
            moveToEdge(false, delay);
        }
    }

    protected void moveToEdge(boolean isLeft, int startDelay) {
        // The position before the snap is saved, not the edge position that the animation reaches.
        PositionStore.saveX(layoutParams.x);
        PositionStore.saveY(layoutParams.y);

        // onDragEnd clears this same bit again.
        layoutParams.flags |= 0x200;
        // Half the view width stays on screen. With a 120 px view on a 1080 px screen, the target
        // is −60 on the left or 1020 on the right.
        animateTo(isLeft ? -floatView.getWidth() / 2
                : screenWidth - floatView.getWidth() / 2, startDelay);
    }

    protected Animator animateTo(final int x, long startDelay) {
        // Any running animation is stopped first so two animators never write layoutParams.x at
        // once.
        cancelAnimator();
        final int startX = layoutParams.x;
        ValueAnimator startValue = ValueAnimator.ofInt(startX, x);
        startValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // x is rebuilt from the interpolated fraction. For example, startX 936, target
                // 1020 and fraction 0.5 give 978, and each step pushes the change to the window.
                layoutParams.x = (int) (startX +
                        animation.getAnimatedFraction() * ((x) - startX));
                updateView();
            }
        });
        AnimatorSet globalAnimator = new AnimatorSet();
        globalAnimator.playTogether(startValue);
        globalAnimator.setInterpolator(interpolator);
        // The whole slide lasts 100 ms after the optional start delay.
        globalAnimator.setDuration(100);
        globalAnimator.setStartDelay(startDelay);
        globalAnimator.start();
        // The set is kept so cancelAnimator, or the next animateTo, can stop it.
        animator = globalAnimator;
        return animator;
    }

    @Override
    public void onDragEnd(int startX, int startY) {
        // Ending a drag does not snap by itself. It clears the bit set by moveToEdge, stops any
        // animation and drops every pending handler message, including a scheduled snap.
        layoutParams.flags &= ~0x200;
        // 取消动画
        cancelAnimator();
        // 取消可能带来二义性的消息传递
        cancelPendingCallbacks();
    }

    /**
     * 取消动画
     */
    protected void cancelAnimator() {
        if (animator != null) {
            // Listeners on the set are removed before cancel, so none of them react to this
            // cancellation.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    protected void cancelPendingCallbacks() {
        if (mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Registered on the Application, so it sees every activity. It holds the view and activity
     * only weakly so the registration does not keep them alive.
     */
    private static class FloatLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private WeakReference<FloatLifecycle> floatViewRef;
        private WeakReference<Activity> activityRef;

        public FloatLifecycleCallbacks(Activity activity, FloatLifecycle floatView) {
            floatViewRef = new WeakReference<>(floatView);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only the bound activity counts. Other activities resuming or pausing do not affect
            // this window.
            if (activityRef != null && activityRef.get() == activity) {
                FloatLifecycle floatView = floatViewRef.get();
                if (floatView != null) {
                    floatView.show();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activityRef != null && activityRef.get() == activity) {
                FloatLifecycle floatView = floatViewRef.get();
                if (floatView != null) {
                    floatView.hide();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityRef != null && activityRef.get() == activity) {
                FloatLifecycle floatView = floatViewRef.get();
                if (floatView != null) {
                    try {
                        // A failure during destroy is logged so the unregister step below still
                        // runs.
                        floatView.destroy();
                    } catch (Exception e) {
                        VAppLog.log("float View destroy fail:" + e.getMessage());
                    }
                }
                if (activity != null) {
                    // The callback removes itself once its activity is gone, which ends its work
                    // for this window.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        }
    }

}
