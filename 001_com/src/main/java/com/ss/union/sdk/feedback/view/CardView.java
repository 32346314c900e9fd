/*
 * Base class for the feedback cards. The constructor inflates the layout named by getLayoutName
 * into this frame, and onFinishInflate then calls initData followed by initView; the other
 * lifecycle hooks are empty defaults.
 */
package com.ss.union.sdk.feedback.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ss.union.gamecommon.click.AntiShakeClickListener;
import com.ss.union.gamecommon.util.ResourceUtil;

public abstract class CardView extends FrameLayout {
    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutName runs inside the superclass constructor, before subclass fields are
        // initialized, so overrides must return a constant.
        int viewId = ResourceUtil.getInstance().getLayoutId(getLayoutName());
        LayoutInflater.from(context).inflate(viewId, this, true);
    }

    public abstract String getLayoutName();

    @Override
    protected void onFinishInflate() {
        // The framework calls this only when the card itself is inflated from XML, so a card built
        // in code never runs initData or initView.
        super.onFinishInflate();
        initData();
        initView();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void reloadData() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Every click handler in these cards is wrapped here in AntiShakeClickListener.
     */
    protected OnClickListener antiShake(OnClickListener onClickListener) {
        return new AntiShakeClickListener(onClickListener);
    }
}
