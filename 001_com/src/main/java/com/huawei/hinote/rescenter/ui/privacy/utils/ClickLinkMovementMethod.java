/*
 * A single shared LinkMovementMethod that highlights a clickable span while it is pressed and
 * fires it on release. getColoredInstance loads both colours into the shared instance from the
 * application context. onTouchEvent maps a touch to a text offset and adds a background span on
 * down. On up it calls the span's onClick and removes the matching highlight. Every TextView using
 * this method shares the colours last loaded.
 */
package com.huawei.hinote.rescenter.ui.privacy.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.huawei.hinote.rescenter.R;

public class ClickLinkMovementMethod extends LinkMovementMethod {
    /**
     * A null context skips the colour load, so the colours stay as last set, or 0 before any load.
     * The application context is used so the shared instance never holds an activity.
     */
    public static ClickLinkMovementMethod getColoredInstance(Context context) {
        if (context != null) {
            InstanceHolder.getInstance().setColor(context.getApplicationContext());
        }
        return InstanceHolder.getInstance();
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget == null || buffer == null || event == null) {
            return false;
        }
        int action = event.getAction();
        // Only down and up are handled here; moves, cancels and other actions go straight to the
        // default handling.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            int positionX = (int) event.getX();
            int positionY = (int) event.getY();

            // Converts view coordinates to text-layout coordinates: for example, touch x 120 with
            // 20 px total left padding and scrollX 0 gives 100.
            positionX -= widget.getTotalPaddingLeft();
            positionY -= widget.getTotalPaddingTop();

            positionX += widget.getScrollX();
            positionY += widget.getScrollY();

            Layout layout = widget.getLayout();
            // The line under the finger plus the horizontal position give the character offset,
            // and spans covering that offset are collected.
            int line = layout.getLineForVertical(positionY);
            int off = layout.getOffsetForHorizontal(line, positionX);

            ClickableSpan[] clickableSpan = buffer.getSpans(off, off, ClickableSpan.class);
            // Only the first matching span is used when spans overlap.
            if (clickableSpan.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    clickableSpan[0].onClick(widget);
                    // The release removes the press highlight, so spans do not pile up per touch.
                    for (BackgroundColorSpan span : buffer.getSpans(buffer.getSpanStart(clickableSpan[0]),
                            buffer.getSpanEnd(clickableSpan[0]), BackgroundColorSpan.class)) {
                        // Highlights are matched by colour value, so background spans of other
                        // colours in the same range are left in place.
                        if (span.getBackgroundColor() == linkColor) {
                            buffer.removeSpan(span);
                        }
                    }
                } else {
                    // EXCLUSIVE_EXCLUSIVE keeps the highlight from growing when text is inserted
                    // at its edges.
                    buffer.setSpan(new BackgroundColorSpan(linkColor),
                            buffer.getSpanStart(clickableSpan[0]), buffer.getSpanEnd(clickableSpan[0]),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The event is consumed so the default handler does not also act on a link touch.
                return true;
            }
            // A touch away from any link clears the selection before the default handling runs.
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    // 初始化要修改的颜色值
    private void setColor(Context context) {
        if (context != null) {
            linkColor = context.getResources().getColor(R.color.rc_link_color);
            transparentColor = context.getResources().getColor(R.color.rc_color_transparent);
        }
    }

    private int linkColor;

    private int transparentColor;

    /**
     * The nested holder class creates the instance when getInstance is first called, relying on
     * the JVM's one-time class initialisation.
     */
    private static class InstanceHolder {
        private final static ClickLinkMovementMethod INSTANCE = new ClickLinkMovementMethod();

        static ClickLinkMovementMethod getInstance() {
            return INSTANCE;
        }
    }
}
