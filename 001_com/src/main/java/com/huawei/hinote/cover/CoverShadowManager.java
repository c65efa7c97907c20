/*
 * Lazy singleton that gives note cover icons a soft drop shadow. applyShadow skips e-ink mode,
 * views that are not ImageViews and views whose id is not one of the five cover icon ids. On the
 * common executor it renders the view's drawable to a bitmap, blurs its alpha mask outward in
 * translucent black and draws the original over it in a bitmap 6px larger. That bitmap is then
 * posted to the UI thread as the view's background. onLoadComplete separately parses a shadow
 * group JSON asset into a cached field.
 */
package com.huawei.hinote.cover;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.listener.ResourceLoadProcess;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteShadowGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 封面阴影管理
 */
public class CoverShadowManager implements ResourceLoadProcess, ShadowLoad {

    private static final Object instanceLock = new Object();

    /**
     * Volatile together with the double check in getInstance means a thread never sees a
     * half-built instance and only one is created.
     */
    private static volatile CoverShadowManager instance;

    /**
     * Stays null if parsing fails, so the next onLoadComplete retries; once set, it is never
     * reloaded.
     */
    private NoteShadowGroup noteShadowGroup;

    /**
     * Only views with one of these ids get a shadow.
     */
    private List<Integer> noteCoverIcons = Arrays.asList(R.id.iv_note_icon, R.id.iv_note_icon_three,
            R.id.iv_note_icon_one, R.id.iv_note_icon_two, R.id.iv_note_icon_four);

    private CoverShadowManager() {}

    /**
     * 用于将目标控件绘制成图片
     * 
     * @param target 被绘制的View
     */
    private Bitmap createViewBitmap(ImageView target) {
        Bitmap bmp = null;
        Drawable drawable = target.getDrawable();
        if (drawable == null) {
            return null;
        }
        // 获取drawable的原始大小
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        
        // 如果drawable尺寸无效，使用控件大小
        if (width <= 0 || height <= 0) {
            width = target.getWidth();
            height = target.getHeight();
        }
        
        // 如果仍然无效，尝试测量view
        if (width <= 0 || height <= 0) {
            target.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = target.getMeasuredWidth();
            height = target.getMeasuredHeight();
        }
        
        // 如果仍然无效，返回null避免创建无效的Bitmap
        if (width <= 0 || height <= 0) {
            return null;
        }
        
        // 如果drawable是BitmapDrawable，检查bitmap是否有效
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // A recycled bitmap throws when drawn, so it is rejected before any allocation.
            if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                return null;
            }
        }
        
        // 创建一个和原始图片一样大小位图
        bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 用这个位图初始化一个画布
        Canvas canvas = new Canvas(bmp);
        // 设置drawable的绘制区域
        drawable.setBounds(0, 0, width, height);
        // 将drawable内容绘制到画布中
        drawable.draw(canvas);
        
        return bmp;
    }

    /**
     * 获取CoverShadowManager实例
     *
     * @return CoverShadowManager实例
     */
    public static CoverShadowManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new CoverShadowManager();
                }
            }
        }
        return instance;
    }

    private void loadShadowGroup() {
        if (noteShadowGroup != null) {
            return;
        }
        try (InputStream inputStream =
                 AppGlobalContext.getApplication().getAssets().open("note_shadow_group.json")) {
            noteShadowGroup = JSON.parseObject(inputStream, NoteShadowGroup.class);
        } catch (IOException | JSONException e) {
            // Failures are only logged, leaving the field null.
            Logger.logError("CoverShadowLoadProcess", "parseAssetJsonFile failed");
        }
    }

    private static void applyShadowBackground(ImageView target, Drawable shadowDrawable) {
        // The shadow bitmap goes in the background, which is stretched to the view bounds, while
        // the image stays in front.
        target.setScaleType(ImageView.ScaleType.FIT_CENTER);
        target.setBackground(shadowDrawable);
    }

    private void createShadowBackground(ImageView target) {
        // 目标图片转Bitmap
        Bitmap originBitmap = createViewBitmap(target);
        if (originBitmap == null || originBitmap.getWidth() <= 0 || originBitmap.getHeight() <= 0 || originBitmap.isRecycled()) {
            return;
        }
        
        // extractAlpha keeps only the icon's alpha, which is the silhouette the shadow is painted
        // from.
        Bitmap extractedBitmap = originBitmap.extractAlpha();
        if (extractedBitmap == null || extractedBitmap.getWidth() <= 0 || extractedBitmap.getHeight() <= 0 || extractedBitmap.isRecycled()) {
            return;
        }
        
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(0x1e000000);
        shadowPaint.setAntiAlias(true);
        // OUTER blurs only outside the silhouette edge, with radius 30, leaving the inside for the
        // original drawn on top.
        BlurMaskFilter blurFilter = new BlurMaskFilter(30, BlurMaskFilter.Blur.OUTER);
        shadowPaint.setMaskFilter(blurFilter);
        // 创建阴影落下去的效果图，宽高比原图多6px
        Bitmap shadowBitmap = Bitmap.createBitmap(originBitmap.getWidth() + 6,
                originBitmap.getHeight() + 6, Bitmap.Config.ARGB_8888);
        Canvas shadowCanvas = new Canvas(shadowBitmap);
        // Both layers use this rect offset by 2px: a 100x140 icon spans 2..102 by 2..142 in a
        // 106x146 bitmap, leaving 2px before and 4px after each edge.
        RectF rectF = new RectF(2, 2, originBitmap.getWidth() + 2, originBitmap.getHeight() + 2);

        shadowCanvas.drawBitmap(extractedBitmap, null, rectF, shadowPaint);
        Paint originPaint = new Paint();
        originPaint.setMaskFilter(null);
        // Drawn after the shadow so the icon sits on top, with no mask filter so it stays sharp.
        shadowCanvas.drawBitmap(originBitmap, null, rectF, originPaint);

        Optional<Drawable> drawable =
                ViewUtils.getSupportRtlDrawable(new BitmapDrawable(shadowBitmap));
        Drawable drawableRes = drawable.orElse(null);
        // This method runs on the executor, so the view is changed only on the UI thread.
        ThreadUtils.runOnUiThread(() -> {
            applyShadowBackground(target, drawableRes);
        });
    }

    @Override
    public void onLoadComplete() {
        // 加载阴影图片的json配置
        loadShadowGroup();
    }

    /**
     * 设置阴影bitmap
     *
     * @param target 需要设置阴影的目标view
     */
    public void applyShadow(View target) {
        if (ScreenUtils.isEInkMode()) {
            return;
        }
        if (target == null || !noteCoverIcons.contains(target.getId())) {
            return;
        }
        if (!(target instanceof ImageView)) {
            return;
        }
        final ImageView finalImageView = (ImageView) target;
        // Bitmap rendering happens on the shared executor, and createShadowBackground returns the
        // result through the UI thread.
        CommonThreadPoolManager.COMMON_EXECUTOR.execute(
                () -> createShadowBackground(finalImageView)
        );
    }
}
