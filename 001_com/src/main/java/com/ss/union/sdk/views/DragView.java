/*
 * Shows a 40 dp back button floating at the bottom end of an Activity's content; the user can drag
 * it around the screen and tap it to fire an onBackClick callback. The three-argument constructor
 * hides the button and adds it to the window. update() then schedules it to appear after one
 * second through the weak handler and hides it again once progress reaches 100. During ACTION_MOVE
 * the view is moved by calling layout() directly, and the total drag distance is recorded so that
 * ACTION_UP can decide whether the following click counts. layout() is overridden so that a reset
 * keeps the dragged bounds.
 */
package com.ss.union.sdk.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ss.union.game.sdk.R;
import com.ss.union.gamecommon.util.ScreenUtil;
import com.ss.union.gamecommon.util.WeakHandler;
import com.bumptech.glide.Glide;
import com.ss.union.gamecommon.util.CommonUtils;

public class DragView extends ImageView implements WeakHandler.Callback {

    private onBackClick mBackClick;
    private Context curActivity;

    // 触屏事件的按下的坐标
    private float downX;
    private float downY;

    // 边上Y距离和X距离
    private float mYDistance;
    /**
     * Running totals of the drag steps taken since ACTION_DOWN, in pixels; their absolute sum
     * decides isClick.
     */
    private float mXDistance;

    /* 用来标记ImageView的拖动后的坐标 */
    private int mL;
    private int mT;
    private int mR;
    private int mB;

    // 控件大小
    private int width;
    private int height;

    // 屏幕大小
    private int screenWidth;
    private int screenHeight;

    // 是否需要复位 ture 是 需要复位
    private boolean isReset = false;
    private boolean isClick = false;

    /**
     * A gesture counts as a click only if the drag steps add up to less than 6 px.
     */
    private static final int CLICK_MIN_DISTANCE = 6;
    private static final int DRAG_MIN_DISTANCE = 5;

    /**
     * Used only to post the delayed show; handleMsg is empty.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    private boolean isCanShow = false;
    /**
     * True from the moment a delayed show is posted until it runs or update() cancels it. It
     * prevents posting twice.
     */
    public boolean isShowing = false;

    /**
     * This constructor does not add the view to any window or set curActivity.
     */
    public DragView(Context context) {
        super(context);
    }

    public DragView(Context context, AttributeSet attrs, String mainPage) {
        super(context, attrs);
        // The context must be an Activity, because addToWindow casts it to reach the window.
        curActivity = context;
        this.setVisibility(GONE);
        addToWindow(mainPage);
    }

    private void addToWindow(String mainPage) {
        if (curActivity == null)
            return;
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        CommonUtils.dpToPx(curActivity, 40),
                        CommonUtils.dpToPx(curActivity, 40));
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.bottomMargin = CommonUtils.dpToPx(curActivity, 65);
        layoutParams.rightMargin = CommonUtils.dpToPx(curActivity, 16);

        this.setLayoutParams(layoutParams);
        this.setScaleType(ScaleType.CENTER_CROP);
        Glide.with(curActivity)
                .load(R.drawable.lg_ic_webview_micro_main_back)
                .into(this);
        ((Activity) curActivity).getWindow().addContentView(this, layoutParams);

        this.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isClick is updated on ACTION_UP, so a release after a real drag does not
                        // trigger the back action.
                        if (isClick) {
                            backToMainPage();
                        }
                    }

                    private void backToMainPage() {
                        // Both branches call the callback. Only a non-empty mainPage also pins the
                        // view to its dragged bounds.
                        if (TextUtils.isEmpty(mainPage)) {
                            if (mBackClick != null) {
                                mBackClick.onClick();
                            }
                        } else {
                            if (mBackClick != null) {
                                mBackClick.onClick();
                            }
                            resetPosition();
                        }
                    }
                });
    }

    public void setmBackClick(onBackClick mBackClick) {
        this.mBackClick = mBackClick;
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = this.getMeasuredWidth();
        this.height = this.getMeasuredHeight();
        screenWidth = ScreenUtil.getScreenWidth(curActivity);
        // The usable height excludes the status bar, so dragging stops at the status bar's height
        // above the screen bottom.
        screenHeight = ScreenUtil.getScreenHeight(curActivity) - getStatusBarHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent handler still runs first so pressed state and click detection work, and the
        // method returns true to keep receiving the whole gesture.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    mYDistance = mXDistance = 0;
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getX is relative to the view, and the view moves by this same delta, so
                    // downX keeps matching the finger's offset inside the view and need not be
                    // updated.
                    float xDistance = event.getX() - downX;
                    float yDistance = event.getY() - downY;
                    // Steps of 5 px or less on both axes do not move the view, and only the
                    // steps that move it count toward the click distance.
                    if (Math.abs(xDistance) > DRAG_MIN_DISTANCE
                            || Math.abs(yDistance) > DRAG_MIN_DISTANCE) {
                        // 记录 边上距离
                        mYDistance += yDistance;
                        mXDistance += xDistance;

                        int l = (int) (this.getLeft() + xDistance);
                        int r = l + this.width;
                        int t = (int) (this.getTop() + yDistance);
                        int b = t + this.height;

                        // 处理X轴
                        if (l < 0) {
                            l = 0;
                            r = l + this.width;
                        } else if (r > screenWidth) {
                            r = screenWidth;
                            l = r - this.width;
                        }

                        // 处理Y轴
                        if (t < 0) {
                            t = 0;
                            b = t + this.height;
                        } else if (b > screenHeight) {
                            b = screenHeight;
                            t = b - this.height;
                        }
                        // 设置位置信息 用于移动
                        this.mL = l;
                        this.mT = t;
                        this.mR = r;
                        this.mB = b;
                        layout(mL, mT, mR, mB);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Example: steps of 3 px and 2 px on x and none on y sum to 5, below 6, so the
                    // gesture is still a click.
                    isClick = Math.abs(mYDistance) + Math.abs(mXDistance) < CLICK_MIN_DISTANCE;
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
            }
        }
        return true;
    }

    @Override
    public void layout(int newLeft, int newTop, int newRight, int newBottom) {
        // After resetPosition, every layout pass, including the parent's, uses the last dragged
        // bounds, so a relayout does not snap the button back to its gravity position.
        if (isReset) {
            super.layout(mL, mT, mR, mB);
        } else {
            super.layout(newLeft, newTop, newRight, newBottom);
        }
    }

    /** 复位位置 */
    public void resetPosition() {
        // The stored bounds stay zero until the first drag, so a view that was never dragged stays
        // where its layout params put it.
        if (mL > 0 || mT > 0 || mR > 0 || mB > 0) {
            isReset = true;
            layout(mL, mT, mR, mB);
        }
    }

    public boolean isClick() {
        return isClick;
    }

    public void release() {
        // After this the handler is null, so toDelayedShow and update must not be called again.
        mHandler.removeCallbacks(mShowRun);
        mHandler = null;
    }

    private Runnable mShowRun = new Runnable() {
        @Override
        public void run() {
            // update() clears isCanShow to cancel a show that is already posted.
            if (isCanShow) {
                isShowing = false;
                DragView.this.setVisibility(VISIBLE);
            }
        }
    };

    public void toDelayedShow() {
        if (!this.isShowing) {
            this.isCanShow = true;
            this.isShowing = true;
            // The button appears one second after the request, unless update() cancels it first.
            mHandler.postDelayed(mShowRun, 1000);
        }
    }

    public void update(int curProgress, boolean isShowBackBtm, boolean isLoadingFail) {
        // 需要判断是否需要显示回退按钮
        if (isShowBackBtm && !isLoadingFail) {
            // isShown() guards against scheduling another show while the button is already
            // visible.
            if (!isShowing && !isShown()) toDelayedShow();
            // Reaching 100 hides the button and cancels any pending show, even one posted in this
            // same call.
            if (curProgress >= 100) {
                this.isShowing = false;
                this.isCanShow = false;
                mHandler.removeCallbacks(mShowRun);
                DragView.this.setVisibility(GONE);
            }
        }
    }

    public interface onBackClick {
        void onClick();
    }
}
