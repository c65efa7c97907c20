/*
 * Wraps HwSeekBar so that progress moved by the user snaps to the centre of one of segmentCount
 * evenly spaced points between min and max, and draws a small dot for each point that lies beyond
 * the thumb. Construction reads the count and colour from XML attributes, then builds the segment
 * table. It also puts an internal change listener in front of any listener the caller supplies.
 * That listener passes programmatic changes through unchanged, but replaces drag and release
 * positions with the snapped centre before reporting them. setMax and setMin rebuild the table so
 * it matches the new range.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;

/**
 * 分段滑动条：用户拖动时进度吸附到等分的分段点，并绘制滑块之后的分段圆点
 */
public class SegmentSeekBar extends HwSeekBar {

    /**
     * Number of snap points; zero leaves segments null, which turns off both snapping and dot
     * drawing.
     */
    private int segmentCount;

    private int segmentColor;

    private Paint segmentPaint;
    /**
     * The caller's listener; the view keeps its own listener on the superclass and relays events
     * here.
     */
    private OnSeekBarChangeListener userListener;
    private Segment[] segments;

    public SegmentSeekBar(@NonNull Context context) {
        super(context);
        readAttributes(context, null);
        // Attributes are read before initialize because buildSegments needs segmentCount and the
        // paint needs segmentColor.
        initialize();
    }

    public SegmentSeekBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initialize();
    }

    public SegmentSeekBar(@NonNull Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initialize();
    }

    /**
     * 根据当前的进度，进行分段滑动
     *
     * @param seekBar
     * @param progress
     */
    private void snapToSegment(HwSeekBar seekBar, int progress) {
        // Without a segment table the progress stays where the user put it.
        if (segments == null) {
            return;
        }
        // Ranges are half-open and adjacent, so at most one segment matches; e.g. min 0, max 100
        // and five segments give centres 0, 25, 50, 75, 100, and progress 30 falls in [12.5, 37.5)
        // and snaps to 25.
        for (Segment seg : segments) {
            if ((float) progress >= seg.start && (float) progress < seg.end) {
                seekBar.setProgress((int) seg.center, true);
                if (userListener != null) {
                    // The caller sees only the snapped value, reported as user-initiated.
                    userListener.onProgressChanged(seekBar, (int) seg.center, true);
                }
                break;
            }
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SegmentSeekBar, 0, 0);
        try {
            segmentCount = a
                    .getInt(1, 0);

            // The colour falls back to the color_foreground resource when the attribute is absent.
            segmentColor = a.getColor(0,
                    getResources().getColor(R.color.color_foreground));
        } finally {
            a.recycle();
        }
    }

    /**
     * 设置进度条变化监听
     */
    private void installProgressListener() {
        // Registered on the superclass because this class's own setOnSeekBarChangeListener only
        // stores the caller's listener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    snapToSegment(seekBar, progress);
                } else {
                    // programmatically setting the progress
                    if (userListener != null) {
                        userListener.onProgressChanged(seekBar, progress, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
                if (userListener != null) {
                    userListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                // Snapping again on release fixes the final position before the caller is told
                // that tracking stopped.
                snapToSegment(seekBar, getProgress());

                if (userListener != null) {
                    userListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    private void buildSegments() {
        if (segmentCount == 0) {
            Logger.logWarnWithTag("SegmentSeekBar","segment number == 0");
            return;
        }
        int range = getMax() - getMin();
        segments = new Segment[segmentCount];

        // Dividing by segmentCount - 1 puts the first centre exactly on getMin() and the last on
        // getMax(); each segment reaches half a width either side of its centre, so the outer ones
        // extend past the range.
        float segmentWidth = (float) range / (segmentCount - 1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new Segment();
            // Centres are measured from getMin(), so they match progress values directly.
            segments[i].center = (float) getMin() + (float) i * segmentWidth;
            segments[i].start = segments[i].center - segmentWidth / 2.0f;
            segments[i].end = segments[i].center + segmentWidth / 2.0f;
        }

    }

    private void initialize() {
        buildSegments();
        installProgressListener();

        segmentPaint = new Paint();
        // The dot paint is derived from segmentColor through ColorUtils.withAlphaMin with 25, and
        // anti-aliased for smooth circle edges.
        segmentPaint.setColor(ColorUtils.withAlphaMin(25, segmentColor));
        segmentPaint.setAntiAlias(true);
    }

    /**
     * Returns where progress sits between min and max as a fraction from 0 to 1, e.g. min 0, max
     * 200 and progress 50 give 0.25; a max of zero or less returns 0.
     */
    public float getProgressScale() {
        int max = getMax();
        int min = getMin();
        if (max > 0) {
            return (float) (getProgress() - min) / (float) (max - min);
        } else {
            return 0;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getThumb() == null || segments == null) {
            return;
        }

        // The dot diameter equals the track height; subtracting it from the usable width and
        // adding a radius below insets the first and last dots so they stay inside the padding.
        int seekbarProgHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.hwseekbar_default_progress_height);
        int seekbarProgWidth = getWidth() - getPaddingLeft() - getPaddingRight()
                - seekbarProgHeight;
        int height = getHeight();
        float max = getMax() - getMin();
        Rect thumbRect = getThumb().getBounds();
        for (Segment seg : segments) {
            // Maps a centre to pixels, e.g. width 300, padding 10 on each side, track height 8 and
            // range 0 to 100: centre 50 lands at 272 * 0.5 + 10 + 4 = 150.
            float x = ((float) seekbarProgWidth * (seg.center - getMin()) / max)
                    + (float) getPaddingLeft();
            x += seekbarProgHeight / 2.0f;
            // Only dots on the side the thumb has not yet reached are drawn: right of it in
            // left-to-right layouts, left of it in right-to-left ones.
            if ((NoteUtils.isRtlLayout() && x < thumbRect.left)
                    || (!NoteUtils.isRtlLayout() && x > thumbRect.right)) {
                canvas.drawCircle(x, height / 2.0f, seekbarProgHeight / 2.0f,
                        segmentPaint);
            }
        }
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        // Segment centres depend on the range, so the table is rebuilt whenever max or min
        // changes.
        buildSegments();
    }

    @Override
    public synchronized void setMin(int min) {
        super.setMin(min);
        buildSegments();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Only stored; the internal listener set up at construction stays on the superclass and
        // forwards events to this one.
        userListener = l;
    }

    /**
     * One snap range: progress in [start, end) snaps to center.
     */
    private static class Segment {
        float start;
        float end;
        float center;
    }

}
