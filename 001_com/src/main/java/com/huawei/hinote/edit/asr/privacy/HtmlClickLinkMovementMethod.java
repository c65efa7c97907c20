/*
 * Lets a TextView's clickable spans react to touch: on press it lays a background span in the
 * foreground colour over the touched link, and on release it fires the link's click and removes
 * that highlight. One instance is shared, and getSharedInstance reloads its colours from the
 * application context on each call, so every widget using it sees the latest colours. Touches off
 * a link clear the selection and go to the base class.
 */
package com.huawei.hinote.edit.asr.privacy;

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

import com.huawei.hinote.R;

/**
 * 文件，超链接文本链接设置为可以点击
 *
 */
public class HtmlClickLinkMovementMethod extends LinkMovementMethod {
    private int foregroundColor;
    private int transparentColor;

    /**
     * With a null context the colours are not reloaded, so they stay as last loaded, or zero if
     * never loaded.
     */
    public static HtmlClickLinkMovementMethod getSharedInstance(Context context) {
        if (context != null) {
            InstanceHolder.getInstance().setForegroundColor(context.getApplicationContext());
        }
        return InstanceHolder.getInstance();
    }

    private void setForegroundColor(Context context) {
        if (context != null) {
            this.foregroundColor = context.getResources().getColor(R.color.colorForeground);
            this.transparentColor = context.getResources().getColor(R.color.transparent);
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (widget == null || buffer == null || event == null) {
            return false;
        }
        int action = event.getAction();
        // Only press and release are handled here; moves and cancels go straight to the base
        // class.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Maps the touch from view to layout coordinates by removing padding and adding scroll,
        // e.g. x=50 with 10 padding and 5 scroll gives 45.
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        eventX -= widget.getTotalPaddingLeft();
        eventY -= widget.getTotalPaddingTop();
        eventX += widget.getScrollX();
        eventY += widget.getScrollY();
        Layout layout = widget.getLayout();
        int eventLine = layout.getLineForVertical(eventY);
        int textIndex = layout.getOffsetForHorizontal(eventLine, eventX);
        ClickableSpan[] links = buffer.getSpans(textIndex, textIndex, ClickableSpan.class);
        if (links.length == 0) {
            Selection.removeSelection(buffer);
        } else {
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
                // Each release removes the press highlight that was laid over the link, so the
                // link shows its normal background again.
                for (BackgroundColorSpan span : buffer.getSpans(buffer.getSpanStart(links[0]),
                    buffer.getSpanEnd(links[0]), BackgroundColorSpan.class)) {
                    // Spans are matched by colour value, so any background span of this same
                    // colour over the link is removed too.
                    if (span.getBackgroundColor() == this.foregroundColor) {
                        buffer.removeSpan(span);
                    }
                }
            } else {
                buffer.setSpan(new BackgroundColorSpan(this.foregroundColor), buffer.getSpanStart(links[0]),
                    buffer.getSpanEnd(links[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Consuming the event keeps the base class from handling the link again.
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static class InstanceHolder {
        private static final HtmlClickLinkMovementMethod INSTANCE = new HtmlClickLinkMovementMethod();

        static HtmlClickLinkMovementMethod getInstance() {
            return INSTANCE;
        }
    }

}
