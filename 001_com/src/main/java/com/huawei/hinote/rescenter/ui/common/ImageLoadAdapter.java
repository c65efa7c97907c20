/*
 * Static helpers that load an image URL into any View with Glide. The URL is stored as the view's
 * tag, the request runs asynchronously, and the result is applied only if the tag still equals
 * that URL, so a reused view does not show an older request's image. Empty URLs show the
 * placeholder directly, and .gif URLs on an ImageView load as animated GIFs. Everything else loads
 * as a center-cropped drawable; ImageViews get it as their image and other views get it as
 * background.
 */
package com.huawei.hinote.rescenter.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.utils.Logger;

import java.util.Locale;

/**
 * 图片加载类
 */
public class ImageLoadAdapter {
    private ImageLoadAdapter() {
    }

    static void applyDrawable(Drawable drawable, View v) {
        setDrawableToView(drawable, v);
    }

    private static void setDrawableToView(@NonNull Drawable drawable, @NonNull View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(drawable);
            // A CustomTarget does not start GIF animation by itself, so it is started here once
            // the drawable is shown.
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).start();
            }
        } else {
            view.setBackground(drawable);
        }
    }

    private static void loadCommonImage(@NonNull View view, @NonNull String imageUrl, int holder) {
        // Decoding to RGB_565 uses two bytes per pixel instead of four, and hardware bitmaps are
        // disallowed; a holder of 0 or less falls back to the default placeholder.
        Glide.with(view).load(imageUrl).centerCrop()
                .placeholder(holder > 0 ? holder : R.drawable.rc_ic_placeholder)
                .format(DecodeFormat.PREFER_RGB_565)
                .disallowHardwareConfig()
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // A null tag means a later call, for example one with a null URL, has
                        // reset the view, so this result is dropped.
                        if (view.getTag() == null) {
                            return;
                        }
                        if (view.getTag().equals(imageUrl)) {
                            applyDrawable(resource, view);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        Logger.info("ImageLoadAdapter", "loadCommonImage onLoadCleared");
                    }
                });
    }

    private static void loadGifImage(@NonNull ImageView view, @NonNull String imageUrl, int holder) {
        // The GIF path ignores the holder; a result for an older URL is dropped by the tag check.
        Glide.with(view).asGif().load(imageUrl).into(new CustomTarget<GifDrawable>() {
            @Override
            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                // Calling equals on imageUrl keeps a null tag from throwing here.
                if (imageUrl.equals(view.getTag())) {
                    applyDrawable(resource, view);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                Logger.info("ImageLoadAdapter", "loadGifImage onLoadCleared");
            }
        });
    }

    public static void loadImage(View view, String imageUrl) {
        loadImageWithPlaceholder(view, imageUrl, R.drawable.rc_ic_placeholder);
    }

    public static void loadImageWithPlaceholder(View view, String imageUrl, @DrawableRes int placeholder) { //NOSONAR
        if (view == null) {
            Logger.warn("ImageLoadAdapter", "loadImageCallback view is null");
            return;
        }

        // For an empty or null URL, the tag is reset to that value so any pending load fails its
        // tag check, and the placeholder is set synchronously.
        if (TextUtils.isEmpty(imageUrl)) {
            Logger.warn("ImageLoadAdapter", "loadImageCallback imageUrl is null");
            view.setTag(imageUrl);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(placeholder);
            } else {
                view.setBackgroundResource(placeholder);
            }
            return;
        }
        view.setTag(imageUrl);

        Context context = view.getContext();
        // No request is started for a destroyed Activity. The tag was already updated, so results
        // from older pending requests are still dropped.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            Logger.warn("ImageLoadAdapter", "Activity is destroyed");
            return;
        }

        // The suffix test uses Locale.ENGLISH so case folding is the same in every device locale;
        // e.g. "a.GIF" matches. Only ImageViews take the GIF path.
        if (imageUrl.toLowerCase(Locale.ENGLISH).endsWith(".gif") && (view instanceof ImageView)) {
            loadGifImage((ImageView) view, imageUrl, placeholder);
        } else {
            loadCommonImage(view, imageUrl, placeholder);
        }
    }
}
