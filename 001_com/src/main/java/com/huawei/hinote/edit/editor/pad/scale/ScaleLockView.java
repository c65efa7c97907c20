/*
 * Toast-style view that shows a scale percent next to a lock icon and sizes its own width to its
 * content. Tapping it flips a local locked flag, updates the icon's selected state and reports the
 * new state through LockClickListener. setLocked changes the state from outside without calling
 * the listener. Every text change and configuration change measures the view with no constraints
 * and writes the measured width into its layout params.
 */
package com.huawei.hinote.edit.editor.pad.scale;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hinote.databinding.ScaleToastLayoutBinding;

/**
 * 自适应视图宽的toast
 *
 */
public class ScaleLockView extends LinearLayout {

    /**
     * Binding for the inflated toast layout, which is attached as a child of this view.
     */
    private final ScaleToastLayoutBinding binding;
    private LockClickListener lockListener;
    /**
     * Mirrors the lock icon's selected state; true means locked.
     */
    private boolean locked = false;

    /**
     * 构造
     *
     * @param context 上下文环境
     */
    public ScaleLockView(Context context) {
        this(context, null);
    }

    /**
     * 构造
     *
     * @param context 上下文环境
     * @param attrs 属性集
     */
    public ScaleLockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造
     *
     * @param context 上下文环境
     * @param attrs 属性集
     * @param defStyleAttr 默认样式
     */
    public ScaleLockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ScaleToastLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        binding.lockIcon.setSelected(locked);
        // Clicks on the inflated content, not on this outer view, toggle the lock.
        binding.getRoot().setOnClickListener(this::onToggleClick);
    }

    /**
     * Flips the state before notifying, so the listener always receives the new value.
     */
    private void onToggleClick(View view) {
        locked = !locked;
        binding.lockIcon.setSelected(locked);
        if (lockListener != null) {
            lockListener.onLockClick(locked);
        }
    }

    /**
     * 设置toast的文本
     *
     * @param content 文本内容
     */
    public void setText(String content) {
        // A null content keeps the old text, but the width is still recomputed.
        if (content != null) {
            binding.valueText.setText(content);
        }
        adjustWidthToContent();
    }

    /**
     * 设置toast的图标锁定状态
     *
     * @param isLocked toast的锁状态
     */
    public void setLocked(boolean isLocked) {
        // Unlike a click, this does not call the listener, so setting state from code does not
        // echo back.
        this.locked = isLocked;
        binding.lockIcon.setSelected(locked);
    }

    /**
     * UNSPECIFIED specs let the children report their natural width; that width is written back so
     * the parent lays the toast out exactly that wide. Without layout params (not yet added to a
     * parent) nothing is stored.
     */
    private void adjustWidthToContent() {
        // use this view to measure actual width
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = getMeasuredWidth();
        setLayoutParams(params);
    }

    /**
     * 设置锁监听
     *
     * @param listener 监听的实现
     */
    public void setScaleLockListener(LockClickListener listener) {
        this.lockListener = listener;
    }

    /**
     * 获取toast文本
     *
     * @return {@link CharSequence}
     */
    public CharSequence getText() {
        return binding.valueText.getText();
    }

    /**
     * A configuration change such as font scale or locale can change the text width, so the width
     * is measured again.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 配置发生变化后，重新调整toast的宽度
        adjustWidthToContent();
    }

    /**
     * 锁图标点击监听
     *
     */
    interface LockClickListener {
        /**
         * Callback when the lock toast is clicked
         *
         * @param toastLocked 是否锁定
         */
        void onLockClick(boolean toastLocked);
    }
}
