/*
 * Draws a scrolling waveform of amplitudes as thin vertical bars, with the newest bar at the right
 * edge. Values passed to addWave or addWaves are scaled into 0.1 to 1.0 and stored in a bounded
 * queue. onMeasure creates that queue with one slot per 10 pixels of width, so input is ignored
 * until the first measure with a positive size. When the width changes, onMeasure rebuilds the
 * queue and copies the existing values across.
 */
package com.huawei.hinote.edit.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hms.framework.common.LimitQueue;

import java.util.List;

public class RecordWaveView extends View {
    private int width;

    private int height;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private volatile LimitQueue<Float> waves;

    private Bitmap waveBitmap;

    public RecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(context.getColor(R.color.palette_black_color_6));
        paint.setAlpha(255);
        paint.setStrokeWidth(2);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    private void resizeWaves() {
        Logger.logDebugFormatted("RecordWaveView", "refreshWaves, origin limit:{0}", waves.getLimit());
        // The new limit follows the current width, so 1080 px gives 108 slots; the values are
        // copied in queue order.
        LimitQueue<Float> newWaves = new LimitQueue<>(width / 10);
        for (Float wave : waves) {
            newWaves.offer(wave);
        }
        waves = newWaves;
    }

    public void addWave(float offset) {
        if (waves == null) {
            return;
        }
        // Scaling example: an offset of 51 gives (51-6)/45 = 1.0, and 28.5 gives 0.5. Anything at
        // or below 10.5 is raised to 0.1, and anything above 51 is capped at 1.0.
        float height = Math.max((offset - 6) / 45, 0.1f);
        waves.offer(Math.min(height, 1.0f));
        invalidate();
    }

    public void addWaves(List<Float> values) {
        if (waves == null) {
            return;
        }
        for (Float value : values) {
            float height = Math.max((value - 6) / 45, 0.1f);
            waves.offer(Math.min(height, 1.0f));
        }
        invalidate();
    }

    public void clearWaves() {
        // Clears without invalidate, so the old bars stay on screen until something else triggers
        // a redraw.
        if (waves != null) {
            waves.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width <= 0 || height <= 0) {
            return;
        }
        if (waves == null) {
            // Reached only when the size is positive but no queue exists; it draws the bitmap
            // created in onMeasure.
            canvas.drawBitmap(waveBitmap, 0, 0, paint);
        } else {
            int size = waves.size();
            Logger.logDebugFormatted("RecordWaveView", "onDraw, size:{0}", size);
            int index = size - 1;
            for (int i = index; i >= 0; i--) {
                // Bars are right-aligned. With width 1000 and 3 values, the right edges fall at
                // 1000, 990 and 980, and each bar is 2 px wide.
                float w = width - (index - i) * 10;
                // Each bar is centred vertically. A value of 0.5 on a height of 200 covers y 50 to
                // 150, and 1.0 fills the full height.
                canvas.drawRect(w - 2, height * (0.5f + 0.5f * waves.get(i)), w, height * (0.5f - 0.5f * waves.get(i)), paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        if (width <= 0 || height <= 0) {
            return;
        }
        Logger.logDebugFormatted("RecordWaveView", "onMeasure, wid:{0}, height:{1}", width, height);
        if (waves == null) {
            waves = new LimitQueue<>(width / 10);
        } else if (waves.getLimit() != width / 10) {
            resizeWaves();
        } else {
            Logger.logDebugFormatted("RecordWaveView", "mWidth not changed");
        }
        // The bitmap is created once at the first measured size and is not resized afterwards.
        if (waveBitmap == null) {
            waveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (waves.size() > 0) {
            invalidate();
        }
    }
}
