/*
 * Image view whose rounded gray border follows its content. Every background setter removes the
 * border, and setting a non-null image adds it. So an empty slot showing an add background stays
 * borderless, and a filled slot gets a framed picture.
 */
package com.ss.union.sdk.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ss.union.gamecommon.util.CommonUtils;

@Keep
public class BorderImageView extends RoundedImageView {
    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable background) {
        hideBorder();
        super.setBackground(background);
    }

    @Override
    public void setBackgroundResource(int resid) {
        hideBorder();
        super.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundColor(int color) {
        hideBorder();
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        hideBorder();
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The border is applied before the bitmap and removed afterwards if the bitmap was null.
        showBorder();
        super.setImageBitmap(bm);
        if (bm == null) hideBorder();
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null) hideBorder();
        else showBorder();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        showBorder();
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        showBorder();
        super.setImageURI(uri);
    }

    /**
     * 展示边框
     */
    public void showBorder() {
        // Clears the background through super, because this class's own setBackgroundDrawable
        // would call hideBorder and undo the border set next.
        super.setBackgroundDrawable(null);
        setBorderColor(Color.parseColor("#D4D4D4"));
        // Gives a 0.5 dp light gray border with 6 dp corners.
        setBorderWidth((float) CommonUtils.dpToPx(getContext(), 0.5f));
        setCornerRadius(CommonUtils.dpToPx(getContext(), 6f));
        mutateBackground(true);
    }

    /**
     * 隐藏边框
     */
    public void hideBorder() {
        // Zero width and radius drop both the border and the rounding; the background is left as
        // it is.
        setBorderWidth(0f);
        setCornerRadius(0f);
    }
}
