/*
 * Draws one box of a verification-code input: a 60 dp square background, a centered TextView
 * holding the character, and a thin cursor View placed just right of the text. initCodeView must
 * be called first, because it builds the child views and stores the Parameters that the other
 * methods read. The box then moves between three looks by swapping its background drawable: gray
 * with no cursor (reset), yellow (selected, or filled by setText), and error with the cursor
 * hidden. The cursor blinks through a shared ValueAnimator started and cancelled by
 * setCursorFlicker.
 */
package com.ss.union.sdk.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.ss.union.gamecommon.util.ResourceUtil;

public class CodeView extends RelativeLayout {
    private Parameters mParameters;
    private TextView mTextView;
    private RelativeLayout relativeLayout;
    private View mCustomCursor;
    private ValueAnimator animator;

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCursorAnimator();
    }

    private void initCursorAnimator() {
        // Runs from 1 to 0 for 600 ms, then reverses, forever. Only the fraction matters, and the
        // listener maps it to two colors.
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(600);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only two colors are ever set: transparent while the fraction is below 0.5 and
                // the cursor color otherwise. The cursor therefore blinks on and off rather than
                // fading. The listener reads mCustomCursor and mParameters, so the animator must
                // not start before initCodeView.
                if (animation.getAnimatedFraction() < 0.5) {
                    mCustomCursor.setBackgroundColor(0);
                } else {
                    mCustomCursor.setBackgroundColor(mParameters.cursorColor);
                }
            }
        });
    }

    public void initCodeView(Parameters parameters) {
        // A null argument leaves the view as it was, including any boxes built by an earlier call.
        if (parameters == null) {
            return;
        }
        // 清除所有
        removeAllViews();

        mParameters = parameters;

        // 初始化输入框背景
        relativeLayout = new RelativeLayout(getContext());
        LayoutParams params = new LayoutParams(dp2px(60), dp2px(60));
        relativeLayout.setLayoutParams(params);
        relativeLayout.setBackgroundResource(ResourceUtil.getInstance().getResId("drawable", "lg_code_view_gray"));
        addView(relativeLayout);

        // 初始化文本框
        mTextView = new TextView(getContext());
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textParams.addRule(CENTER_HORIZONTAL, TRUE);
        mTextView.setTextColor(parameters.textColor);
        mTextView.setTextSize(parameters.textSize);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // The id lets the cursor's RIGHT_OF rule below find the text view.
        mTextView.setId(ResourceUtil.getInstance().getResId("id", "lg_cv_text_id"));
        mTextView.setInputType(parameters.inputType);
        relativeLayout.addView(mTextView, textParams);

        // 初始化自定义光标，在文本框的右侧
        mCustomCursor = new View(getContext());
        LayoutParams cursorParams = new LayoutParams(dp2px(1.5f), LayoutParams.MATCH_PARENT);
        // The text view is only as wide as its text and is centered, so the cursor follows the end
        // of the text.
        cursorParams.addRule(RelativeLayout.RIGHT_OF, ResourceUtil.getInstance().getResId("id", "lg_cv_text_id"));
        // 光标上少12dp，下少12dp
        cursorParams.bottomMargin = dp2px(12);
        cursorParams.topMargin = dp2px(12);
        mCustomCursor.setBackgroundColor(parameters.cursorColor);
        relativeLayout.addView(mCustomCursor, cursorParams);
        // A new box starts in the gray state with the cursor hidden and not blinking.
        reset();
    }

    /**
     * Requires initCodeView to have run, since mParameters is read without a null check. Clears
     * any text before showing the cursor on the highlighted box.
     */
    public void setSelected() {
        // 是否显示光标
        if (mParameters.isShowCursor && mCustomCursor != null) {
            mCustomCursor.setVisibility(VISIBLE);
            setCursorFlicker(mParameters.isFlickerCursor);
        }
        if (mTextView != null) {
            mTextView.setText("");
        }
        if (relativeLayout != null) {
            relativeLayout.setBackgroundResource(ResourceUtil.getInstance().getResId("drawable", "lg_code_view_yellow"));
        }
    }

    public void setError() {
        if (relativeLayout != null) {
            // The error look hides the cursor but keeps the current text.
            relativeLayout.setBackgroundResource(ResourceUtil.getInstance().getResId("drawable", "lg_code_view_error"));
        }
        if (mCustomCursor != null) {
            mCustomCursor.setVisibility(GONE);
            setCursorFlicker(false);
        }
    }

    public void showCursor() {
        if (mParameters.isShowCursor && mCustomCursor != null) {
            mCustomCursor.setVisibility(VISIBLE);
            setCursorFlicker(mParameters.isFlickerCursor);
        }
    }

    public String getText() {
        if (mTextView != null) {
            return mTextView.getText().toString();
        }
        return "";
    }

    /**
     * A filled box keeps the highlighted background but drops the cursor, which only marks the box
     * waiting for input.
     */
    public void setText(String t) {
        if (mTextView != null) {
            mTextView.setText(t);
        }
        if (relativeLayout != null) {
            relativeLayout.setBackgroundResource(ResourceUtil.getInstance().getResId("drawable", "lg_code_view_yellow"));
        }
        // 关闭光标显示
        if (mCustomCursor != null) {
            mCustomCursor.setVisibility(GONE);
            setCursorFlicker(false);
        }
    }

    /**
     * Deleting returns the box to the same gray, empty state as a fresh one.
     */
    public void deleteText() {
        reset();
    }

    public void reset() {
        if (mTextView != null) {
            mTextView.setText("");
        }
        if (relativeLayout != null) {
            relativeLayout.setBackgroundResource(ResourceUtil.getInstance().getResId("drawable", "lg_code_view_gray"));
        }
        if (mCustomCursor != null) {
            mCustomCursor.setVisibility(GONE);
            setCursorFlicker(false);
        }
    }

    public static class Parameters {
        /**
         * 是否显示光标
         */
        private boolean isShowCursor = true;
        /**
         * 是否闪烁 (如果显示)
         */
        private boolean isFlickerCursor = false;
        /**
         * 光标颜色
         */
        @ColorInt
        private int cursorColor = Color.rgb(51, 119, 255);
        /**
         * 文字大小
         */
        private int textSize = 17;
        /**
         * 文本框文字颜色
         */
        @ColorInt
        private int textColor = Color.argb(0x00, 0, 0, 0);
        /**
         * 未选中的线颜色
         */
        @ColorInt
        private int unSelectedLineColor = Color.rgb(237, 237, 240);
        /**
         * 选中的线颜色
         */
        @ColorInt
        private int selectedLineColor = Color.rgb(51, 119, 255);
        /**
         * 错误时的颜色
         */
        @ColorInt
        private int errorColor = Color.rgb(255, 91, 76);
        /**
         * 输入类型
         */
        private int inputType = InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER;

        public Parameters setShowCursor(boolean showCursor) {
            isShowCursor = showCursor;
            return this;
        }

        public Parameters setFlickerCursor(boolean flickerCursor) {
            isFlickerCursor = flickerCursor;
            return this;
        }

        public Parameters setCursorColor(@ColorInt int cursorColor) {
            this.cursorColor = cursorColor;
            return this;
        }

        /**
         * The value goes to TextView.setTextSize(float), which reads it as scaled pixels (sp).
         */
        public Parameters setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Parameters setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Parameters setUnSelectedLineColor(@ColorInt int unSelectedLineColor) {
            this.unSelectedLineColor = unSelectedLineColor;
            return this;
        }

        public Parameters setSelectedLineColor(@ColorInt int selectedLineColor) {
            this.selectedLineColor = selectedLineColor;
            return this;
        }

        public Parameters setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Parameters setErrorColor(@ColorInt int errorColor) {
            this.errorColor = errorColor;
            return this;
        }
    }

    /**
     * Rounds to the nearest pixel. Example: at density 3.0, 1.5 dp gives 1.5 × 3 + 0.5 = 5.0, so 5
     * px, and 60 dp gives 180 px.
     */
    private int dp2px(float dipValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Cancelling leaves the cursor in whatever color the last update set; callers hide it with
     * GONE alongside.
     */
    private void setCursorFlicker(boolean start) {
        if (start) {
            animator.start();
        } else {
            animator.cancel();
        }
    }
}
