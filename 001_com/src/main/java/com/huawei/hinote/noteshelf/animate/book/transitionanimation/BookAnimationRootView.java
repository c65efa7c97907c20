/*
 * A FrameLayout whose background can be replaced with a bitmap; every constructor chains down to
 * the four-argument framework constructor.
 */
package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

public class BookAnimationRootView extends FrameLayout {
    public BookAnimationRootView(@NonNull Context context) {
        this(context, null);
    }

    @UiThread
    public void setBitmap(Bitmap bitmap) {
        // Wraps the bitmap with this view's resources and redraws; it must run on the UI thread.
        setBackground(new BitmapDrawable(getResources(), bitmap));
        invalidate();
    }

    public BookAnimationRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookAnimationRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BookAnimationRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
