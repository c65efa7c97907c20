/*
 * Page item view with a unique log tag, no focus and a page-level click callback. Every
 * constructor calls init, which turns off focus and, in editor debug mode, paints a random
 * translucent background so that separate pages can be told apart. dispatchTouchEvent filters out
 * events before FrameLayout dispatch and fires the click callback on ACTION_UP.
 */
package com.huawei.hinote.edit.editor.pad.recycler.item;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.edit.EditContext;

import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 页视图的ViewGroup
 *
 */
public class PageItemLayout extends ItemLayout {
    /**
     * 接收页的点击事件的回调
     *
     * @see OnItemClickListener#onClick(View)
     */
    public interface OnItemClickListener {
        /**
         * 页被点击时回调
         *
         * @param pageItem 接收点击事件的页
         */
        void onClick(View pageItem);
    }

    /**
     * Shared by all instances, so log tags run PageItemLayout_1, PageItemLayout_2 and so on in
     * creation order.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(0);

    private final String logTag = "PageItemLayout_" + idGenerator.incrementAndGet();
    private OnItemClickListener onItemClickListener;

    public PageItemLayout(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // 设置自身不获取焦点
        setFocusable(false);
        setDefaultFocusHighlightEnabled(false);
        if (HiNoteUtils.isEditorDebugEnabled()) {
            setBackgroundColor(randomBackgroundColor());
        }
    }

    private static int randomBackgroundColor() {
        // 单纯随机使用，不要求安全性
        Random random = new SecureRandom();
        // Alpha 50 of 255 keeps the debug tint translucent. Each channel is drawn from 0 to 255
        // inclusive.
        return Color.argb(50, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A blocked edit context drops the whole event, so neither the click callback nor any
        // child sees it.
        if (EditContext.from(this).isTouchBlocked()) {
            return false;
        }

        if (event == null) {
            return false;
        }

        // Only the first pointer's tool type is checked; events whose first pointer has an unknown
        // tool type are rejected.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return false;
        }

        // The callback runs before children get the event, and it runs whether or not they consume
        // it. It fires on every ACTION_UP, including one that ends a drag.
        if (event.getAction() == MotionEvent.ACTION_UP && onItemClickListener != null) {
            onItemClickListener.onClick(this);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected String getLogTag() {
        return logTag;
    }

    /**
     * 设置页被点击时的回调
     *
     * @param onItemClickListener 回调
     */
    public void setOnPageClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PageItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
