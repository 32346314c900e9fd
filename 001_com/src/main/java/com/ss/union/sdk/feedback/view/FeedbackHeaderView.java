/*
 * Header of the feedback page with back, close, a record entry and a red dot; the title comes from
 * the titleText attribute or a default string. init reads the attribute during construction,
 * before onFinishInflate runs initView. initView finds the child views, sets the title and hides
 * the record entry and dot until showRecord or showRecordRedDot reveal them. The listen methods
 * attach debounced click handlers and skip any view that initView did not find.
 */
package com.ss.union.sdk.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.ViewUtil;

@Keep
public class FeedbackHeaderView extends CardView {
    private ImageView mIvBack;
    private TextView mTvClose;
    private View mTvRecord;
    private View mRecordDot;
    private TextView mTvTitle;
    private String mTitleStr;

    public FeedbackHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public FeedbackHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * With no attrs the title stays null. An empty or missing titleText falls back to the
     * lg_user_feedback_title string, and a lookup error is printed and leaves mTitleStr as it was.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return;
        }
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, ResourceUtil.getInstance().getStyleableArray("styleable", "FeedbackHeaderView"), defStyleAttr, 0);
            mTitleStr = array.getString(ResourceUtil.getInstance().getStyleableIndex("styleable", "FeedbackHeaderView_titleText"));
            if (TextUtils.isEmpty(mTitleStr)) {
                mTitleStr = ResourceUtil.getInstance().getString("lg_user_feedback_title");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        mIvBack = (ImageView) findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_user_feedback_back"));
        mTvClose = (TextView) findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_user_feedback_close"));
        mTvRecord = findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_user_feedback_record"));
        mRecordDot = findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_user_feedback_record_reddot"));
        mTvTitle = (TextView) findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_user_feedback_title"));
        mTvTitle.setText(mTitleStr);

        // Hidden by default; callers opt in through showRecord and showRecordRedDot.
        mTvRecord.setVisibility(View.GONE);
        mRecordDot.setVisibility(View.GONE);
        ViewUtil.expandTouchArea(mIvBack, 5);
    }

    /**
     * Call only after initView has run, because mTvRecord is assigned there.
     */
    public void showRecord(boolean show) {
        if (show) {
            mTvRecord.setVisibility(View.VISIBLE);
        } else {
            mTvRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Call only after initView has run, because mRecordDot is assigned there.
     */
    public void showRecordRedDot(boolean show) {
        if (show) {
            mRecordDot.setVisibility(View.VISIBLE);
        } else {
            mRecordDot.setVisibility(View.GONE);
        }
    }

    /**
     * The null check makes an early call do nothing instead of failing; the handler is debounced
     * through antiShake.
     */
    public void listenBack(OnClickListener onClickListener) {
        if (mIvBack != null) {
            mIvBack.setOnClickListener(antiShake(onClickListener));
        }
    }

    public void listenClose(OnClickListener onClickListener) {
        if (mTvClose != null) {
            mTvClose.setOnClickListener(antiShake(onClickListener));
        }
    }

    public void listenJumpFeedbackRecord(OnClickListener onClickListener) {
        if (mTvRecord != null) {
            mTvRecord.setOnClickListener(antiShake(onClickListener));
        }
    }

    @Override
    public String getLayoutName() {
        return "lg_feedback_header";
    }
}
