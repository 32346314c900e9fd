/*
 * Read-only row of up to three pictures given as paths. setData clips the list, stores it in
 * mPaths and rebuilds bordered image views that load each path, hiding the whole card when there
 * is nothing to show. Tapping a picture opens the picture wall at its index without deletion.
 * initView only finds the row and, unlike AddPhotoCard, adds no empty add slot.
 */
package com.ss.union.sdk.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.ss.union.gamecommon.util.ActivityUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.page.router.PageRouter;
import com.ss.union.sdk.feedback.picture.select.PictureLoader;
import com.ss.union.sdk.feedback.picture.wall.PictureWallConfig;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FlowPhotoCard extends AddPhotoCard {
    /**
     * Backs both the shown views and the picture wall, so jumpToDetail indexes match the display
     * order.
     */
    private ArrayList<String> mPaths = new ArrayList<>();

    public FlowPhotoCard(Context context) {
        this(context, null);
    }

    public FlowPhotoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowPhotoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    public void initView() {
        // Skips super.initView, so no add slot is created.
        mllContainer = (LinearLayout) findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_feedback_photo_container"));
    }

    /**
     * Null or empty data clears the row and hides the card.
     */
    public void setData(List<String> data) {
        mPaths.clear();
        if (data != null) {
            mPaths.addAll(clipData(data));
        }
        updateData(mPaths);
    }


    /**
     * Keeps at most the first three entries: five paths give a subList view of the first three,
     * which setData copies into mPaths.
     */
    public List<String> clipData(List<String> data) {
        if (data == null || data.isEmpty()) {
            return data;
        } else if (data.size() <= 3) {
            return data;
        } else {
            return data.subList(0, 3);
        }
    }

    /**
     * Separate from AddPhotoCard's private updateData. The card is visible only for non-empty
     * data, and each call rebuilds every view.
     */
    private void updateData(List<String> data) {
        if (data != null && !data.isEmpty()) {
            setVisibility(View.VISIBLE);
        } else {
            mllContainer.removeAllViews();
            setVisibility(View.GONE);
            return;
        }
        mllContainer.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final String path = data.get(i);
            // false gives a bordered view with no add background.
            ImageView view = getImageView(getContext(), false);

            final int index = i;
            view.setOnClickListener(antiShake(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToDetail(index);
                }
            }));

            PictureLoader.load(view, path);
            if (i != 0) {
                setMarginStart(view, MARGIN_START_OF_PHOTO);
            }
            mllContainer.addView(view);
        }
    }


    /**
     * 跳转到原图
     */
    private void jumpToDetail(int index) {
        // Passes mPaths itself and this card as the listener, with deletable false, unlike
        // AddPhotoCard.
        PictureWallConfig bean = new PictureWallConfig();
        bean.paths = mPaths;
        bean.position = index;
        bean.deletable = false;
        Activity activity = ActivityUtil.getActivity(getContext());
        if (activity != null) {
            PageRouter.openPictureWall(activity, bean, this);
        }
    }
}
