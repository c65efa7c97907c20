/*
 * Draws one entrance icon centred in a RelativeLayout and can add a small red dot in its top end
 * corner. Whether the dot appears is decided when the view is attached. Nothing is shown until the
 * resource center privacy sign exists; after that the dot is added if ActivitiesConfig asks for it
 * or the caller set the flag. markRedDotRead stores a per-activity read marker in default shared
 * preferences before removing the dot, while removeRedDot only takes it off screen.
 */
package com.huawei.hinote.rescenter.api.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.config.ActivitiesConfig;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.ui.privacy.PrivacyManagerImpl;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;

/**
 * EntranceIconView
 * 显示入口的图标，可附带红点
 */
public class EntranceIconView extends RelativeLayout {
    private static final String TAG = "EntranceIconView";

    /**
     * 图标显示控件
     */
    private ImageView iconView;

    /**
     * 红点图标
     */
    private ImageView redDotView;
    /**
     * 是否显示红点
     */
    private boolean showRedDot;

    public EntranceIconView(Context context) {
        this(context, null);
    }

    public EntranceIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the icon view exists before any setter runs.
     */
    public EntranceIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIconView();
    }

    /**
     * The WRAP_CONTENT params are overridden with the dp_24 dimension in pixels for both sides,
     * giving a fixed square icon centred in this layout.
     */
    private void initIconView() {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.width = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_24);
        layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_24);
        iconView = new ImageView(getContext());
        addView(iconView, layoutParams);
    }

    /**
     * 获取是否显示红点
     *
     * @return true：显示红点；false：未显示红点
     */
    public boolean isRedDotShown() {
        // isShown is also false while the dot or any ancestor is hidden or detached, so this
        // reports on-screen visibility, not only whether a dot was added.
        return redDotView != null && redDotView.isShown();
    }

    /**
     * 移除红点
     */
    public void removeRedDot() {
        // The reference is kept after removal; a later showRedDot sees it has no parent and builds
        // a fresh dot.
        if (redDotView != null && redDotView.getParent() != null) {
            Logger.debug(TAG, "removeRedDot->true");
            this.removeView(redDotView);
        }
    }

    /**
     * 在图标右上角显示红点
     */
    public void showRedDot() {
        // A dot already added is kept; otherwise a new one is built, replacing any stale
        // reference.
        if (redDotView != null && redDotView.getParent() != null) {
            Logger.debug(TAG, "showRedDotView->isShown");
            return;
        }
        redDotView = new ImageView(getContext());
        redDotView.setBackgroundResource(R.drawable.rc_shape_bg_red_point);
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_6);
        layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_6);
        layoutParams.addRule(ALIGN_PARENT_END, RelativeLayout.TRUE);
        if (redDotView.getParent() != null) {
            Logger.warn(TAG, "showRedDotView->Parent is not null");
            return;
        }
        // An addView failure is logged and swallowed, so callers get no error and the dot simply
        // stays absent.
        try {
            addView(redDotView, layoutParams);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.error(TAG, "showRedDotView->error");
        }
        Logger.debug(TAG, "showRedDotView->show red point");
    }

    /**
     * 标记红点已读并移除红点
     */
    public void markRedDotRead() {
        // Nothing is stored unless a dot was created at some point and ActivitiesConfig has an
        // item id, since the preference key is built from that id.
        if (redDotView == null || ObjectUtils.isEmpty(ActivitiesConfig.getInstance().getItemValueId())) {
            return;
        }
        SharedPreferencesUtil.putDefaultString(getContext(), "entranceRedShowFlag"
                + ActivitiesConfig.getInstance().getItemValueId(), "1");
        this.removeView(redDotView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!PrivacyManagerImpl.getInstance().hasLocalSign()) {
            Logger.info(TAG, "not agree resource center privacy");
            return;
        }
        // The caller flag is read only here, so setIsShowRedDot affects the dot on the next
        // attach, not at once.
        if (ActivitiesConfig.getInstance().shouldShowRedDot() || showRedDot) {
            showRedDot();
        }
    }

    /**
     * setImageDrawable
     *
     * @param drawable 图标
     */
    public void setImageDrawable(Drawable drawable) {
        if (iconView == null || drawable == null) {
            return;
        }
        iconView.setImageDrawable(drawable);
    }

    /**
     * setIsShowRedDot
     *
     * @param isShow 是否显示
     */
    public void setIsShowRedDot(boolean isShow) {
        showRedDot = isShow;
    }
}
