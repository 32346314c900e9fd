/*
 * Shows a list of picture file paths as full-screen ViewPager pages, with a current/total
 * indicator and an optional delete button. The paths, start page and delete visibility come from
 * the fragment arguments; without paths the fragment leaves at once. Deleting removes the shown
 * page's path from the list the adapter also holds, records it in deletedPaths, and rebuilds every
 * page. While a page is primary, a delayed check tints the indicator bar according to the image's
 * height. When the fragment is destroyed, each result listener receives the remaining and deleted
 * paths.
 */
package com.ss.union.sdk.feedback.picture.wall;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.vapp.buoy.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureWallFragment extends BaseFragment {
    /**
     * Tag key under which each page's ImageView stores its path. onDeleteClicked reads the path
     * back from the page on screen.
     */
    private static final int tagKeyId = ResourceUtil.getInstance().getResourceId("id", "lg_feedback_picture_wall_picture_id");
    private ViewPager viewPager;
    private View deleteButton;
    private TextView indicatorText;
    private boolean showDelete = false;
    /**
     * Replaced by the argument list in onCreate. The adapter is given this same list object, so
     * removing from it here also changes what the adapter counts.
     */
    private List<String> picturePaths = new ArrayList<>();
    /**
     * Collects the paths removed during this visit, in the order deleted, for notifyResult.
     */
    private List<String> deletedPaths = new ArrayList<>();
    private Integer statusColor = null;
    private View indicatorBar;
    private int initPosition = 0;
    private View backButton;
    /**
     * The pending bar check, kept so that a newer primary page can cancel it before it runs.
     */
    private Runnable toggleBarRunnable = null;
    private Object currentItemView;
    /**
     * Set by setPrimaryItem together with currentItemView; stays -1 until a page first becomes
     * primary.
     */
    private int currentPosition = -1;
    private PictureAdapter adapter;
    private List<PictureWallListener> resultListeners = new ArrayList<>();

    public static PictureWallFragment newInstance(Bundle bundle) {
        PictureWallFragment fragment = new PictureWallFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void addResultListener(PictureWallListener listener) {
        resultListeners.add(listener);
    }

    /**
     * Passes the live lists, not copies. An exception in one listener is logged and stops delivery
     * to the rest.
     */
    public void notifyResult() {
        try {
            for (PictureWallListener listener : resultListeners) {
                listener.onResult(picturePaths, deletedPaths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Missing arguments or an empty path list end the visit through goBack, before the other
        // options are read.
        if (bundle == null) {
            goBack();
            return;
        }

        picturePaths = bundle.getStringArrayList("picture_paths");
        if (picturePaths == null || picturePaths.isEmpty()) {
            goBack();
            return;
        }
        if (bundle.containsKey("status_color")) {
            statusColor = bundle.getInt("status_color", Color.parseColor("#ffffff"));
        }
        // Precondition: init_position must be a valid index into the paths, since it is used
        // without a range check.
        initPosition = bundle.getInt("init_position", 0);
        showDelete = bundle.getBoolean("show_delete", false);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_feedback_fragment_picture_wall");
    }

    @Override
    protected void initView() {
        viewPager = findView(ResourceUtil.getInstance().getResourceId("id", "lg_picture_wall_viewpager"));
        indicatorBar = findView(ResourceUtil.getInstance().getResourceId("id", "lg_picture_wall_indicator_bar"));
        backButton = findView(ResourceUtil.getInstance().getResourceId("id", "lg_feedback_wall_back"));
        deleteButton = findView(ResourceUtil.getInstance().getResourceId("id", "lg_feedback_wall_delete"));
        indicatorText = findView(ResourceUtil.getInstance().getResourceId("id", "lg_feedback_wall_tv_indicator"));
        adapter = new PictureAdapter(picturePaths);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (indicatorBar.getParent() instanceof ViewGroup) {
            applyStatusBarPadding((ViewGroup) indicatorBar.getParent());
        }

        // Set directly because with initPosition 0, setCurrentItem is not a page change, so
        // onPageSelected would not fire for the first page.
        updateIndicator(initPosition);
        viewPager.setCurrentItem(initPosition);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
            }
        });
        deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);

    }

    /**
     * Takes the path from the view the pager last made primary, so the removed path is the one on
     * screen. Example: with paths [a, b, c] on the first page, a is removed, deletedPaths becomes
     * [a], the indicator reads 1/2, and the pages rebuild for [b, c].
     */
    private void onDeleteClicked() {
        if (currentItemView instanceof View) {
            try {
                View view = (View) currentItemView;
                PageViewHolder holder = new PageViewHolder(view);
                if (holder.imageView != null) {
                    String currentPath = (String) holder.imageView.getTag(tagKeyId);
                    // With duplicate paths, List.remove drops the first equal entry.
                    picturePaths.remove(currentPath);
                    deletedPaths.add(currentPath);
                    // Deleting the last picture leaves the wall; notifyResult in onDestroy then
                    // reports the empty list with every deleted path.
                    if (picturePaths == null || picturePaths.isEmpty()) {
                        goBack();
                        return;
                    }
                    if (currentPosition != -1) {
                        updateIndicator(currentPosition);
                    }
                    // The adapter's list has already changed through the shared reference. This
                    // call only triggers the page rebuild.
                    adapter.setPictures(picturePaths);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkText() {
        return false;
    }

    @SuppressLint("SetTextI18n")
    private void updateIndicator(int position) {
        indicatorText.setText((position + 1) + "/" + picturePaths.size());
    }

    /**
     * setPrimaryItem may call this many times, so any pending check is cancelled and a new one is
     * posted 200 ms later. The image height is read when the check runs, not at bind time.
     */
    private void scheduleBarColorCheck(View view) {
        if (view == null) {
            return;
        }
        if (toggleBarRunnable != null) {
            view.removeCallbacks(toggleBarRunnable);
        }
        toggleBarRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Cleared first, so a later call does not try to cancel a check that has
                    // already run.
                    toggleBarRunnable = null;
                    PageViewHolder holder = new PageViewHolder(view);
                    int height = holder.getImageHeight();
                    // 图片加上 100 的余量仍低于屏幕高度时，指示栏使用纯黑背景
                    if (height + DimensionUtil.dp2px(100.0F) < ScreenUtil.getScreenHeight(getContext())) {
                        setBarLight();
                    } else {
                        setBarDark();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        view.postDelayed(toggleBarRunnable, 200);
    }

    private void setBarLight() {
        indicatorBar.setBackgroundColor(Color.parseColor("#000000"));
    }

    /**
     * #B2000000 is black with alpha 0xB2, about 70% opacity, the same colour that
     * getStatusBarColor returns.
     */
    private void setBarDark() {
        indicatorBar.setBackgroundColor(Color.parseColor("#B2000000"));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected String getStatusBarColor() {
        return "#B2000000";
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Results are delivered only here, so listeners learn of deletions only once the fragment
        // is destroyed.
        notifyResult();
    }

    /**
     * Looks its views up by resource name each time it is built; no holder is cached on the page.
     */
    private static class PageViewHolder {
        private ImageView imageView;
        private RelativeLayout container;

        PageViewHolder(View view) {
            imageView = view.findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_feedback_wall_iv_detail"));
            container = view.findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_container_reload"));
        }

        public int getImageHeight() {
            return imageView.getHeight();
        }
    }

    private class PictureAdapter extends PagerAdapter {

        private List<String> pictures;

        public PictureAdapter(List<String> pictures) {
            this.pictures = pictures;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int layoutId = ResourceUtil.getInstance().getLayoutId("lg_feedback_picture_wall_item");
            View view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            container.addView(view);
            String path = pictures.get(position);
            bindPage(view, path);
            return view;
        }

        /**
         * On failure the reload container is shown. Tapping it hides the container and retries the
         * same path with a fresh listener, as many times as the user taps.
         */
        private void loadPicture(PageViewHolder holder, String path) {
            Glide.with(holder.imageView).load(path).fitCenter()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.container.setVisibility(View.VISIBLE);
                            holder.container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.container.setVisibility(View.GONE);
                                    loadPicture(holder, path);
                                }
                            });
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.container.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.imageView);
        }

        private void bindPage(View view, String path) {
            PageViewHolder holder = new PageViewHolder(view);
            holder.imageView.setTag(tagKeyId, path);
            loadPicture(holder, path);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            currentItemView = object;
            currentPosition = position;
            if (object instanceof View) {
                scheduleBarColorCheck((View) object);
            }
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        public void setPictures(List<String> picturePaths) {
            this.pictures = picturePaths;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is reported as gone, so after notifyDataSetChanged the pager destroys and
            // re-creates all pages, and each rebinds to its path in the current list.
            return POSITION_NONE;
        }
    }


}
