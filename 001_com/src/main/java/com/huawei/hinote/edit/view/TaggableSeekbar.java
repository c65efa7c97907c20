package com.huawei.hinote.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.huawei.hinote.common.utils.Logger;

import java.util.List;

/**
 * Seekbar with tags.
 */
@SuppressLint("AppCompatCustomView")
public class TaggableSeekbar extends SeekBar {
    private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Long> tagPositions;

    public TaggableSeekbar(Context context) {
        this(context, null);
    }

    public TaggableSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaggableSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagPaint.setColor(Color.BLUE);
        tagPaint.setStyle(Paint.Style.FILL);
        tagPaint.setStrokeWidth(5);
        tagPaint.setAlpha(200);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tagPositions == null || tagPositions.isEmpty()) {
            Logger.logDebugFormatted("TaggableSeekbar", "not tags");
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int paddedWidth = width - getPaddingStart() - getPaddingEnd();
        int max = getMax();
        for (Long position : tagPositions) {
            // Maps a tag position on 0..max to a pixel x; e.g. position 50 with max 100 over 400
            // padded px gives x = 200 past the start padding. Start padding is added, so tags line
            // up with the thumb track.
            float x = getPaddingStart() + (float) position / max * paddedWidth;
            float y = height / 2f;
            canvas.drawCircle(x, y, 5, tagPaint);
        }
    }

    /**
     * The list is kept by reference, not copied; later changes to it show on the next draw.
     */
    public synchronized void setTagPositions(List<Long> tagPositions) {
        this.tagPositions = tagPositions;
    }
}
