/*
 * Hosts the note title bar as a LinearLayout holding either an e-ink layout or a pad layout,
 * chosen once at construction from the e-ink flag. The pad layout also gets a background color
 * that depends on the theme. Later calls forward to whichever layout exists, and calls meant for
 * the other layout find it null and do nothing. getPresenter returns the presenter of the layout
 * that matches the current mode.
 */
package com.huawei.hinote.edit.toolbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;

import java.util.Optional;

public class TitleBarView extends LinearLayout {
    private final Context context;
    private PadTitleBarLayout padTitleBarLayout;
    private InkTitleBarLayout inkTitleBarLayout;

    public TitleBarView(@NonNull Context context) {
        this(context, null);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupLayout();
    }

    private void setupLayout() {
        // This view only ever sets one of the two layout fields, so the other stays null.
        removeAllViews();
        if (ScreenUtils.isEInkMode()) {
            inkTitleBarLayout = new InkTitleBarLayout(context);
            addView(inkTitleBarLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            padTitleBarLayout = new PadTitleBarLayout(context);
            addView(padTitleBarLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            updateBackgroundColor();
        }
    }

    private void updateBackgroundColor() {
        // Dark mode uses the platform colorBackground attribute; light mode uses the theme color
        // for the attribute passed as a raw id.
        if (ThemeUtils.isDarkMode(getContext())) {
            int colorBackground = ColorUtils.getThemeColor(getContext(), android.R.attr.colorBackground);
            setBackgroundColor(colorBackground);
        } else {
            int colorBackground = ColorUtils.getThemeColor(getContext(), 33620252);
            setBackgroundColor(colorBackground);
        }
    }

    /**
     * onConfigChanged :: config changed to refresh toolbar
     *
     * @param activity activity
     */
    public void onConfigChanged(Activity activity) {
        Logger.info("ToolBarView", "onConfigurationChanged");
        // In e-ink mode no pad layout exists, so this returns early and nothing is refreshed.
        if (activity == null || padTitleBarLayout == null) {
            Logger.info("ToolBarView", "onConfigurationChanged :: activity or pad layout is null");
            return;
        }
        if (!ScreenUtils.isEInkMode()) {
            padTitleBarLayout.updateAddButtonVisibility();
        }
    }

    public void setInkStatusVisible(boolean visibility) {
        if (inkTitleBarLayout != null) {
            inkTitleBarLayout.setOptionBtnVisible(visibility);
        }
    }

    public void refreshPadLayout() {
        // Only the pad layout has a menu badge to refresh; without it this method does nothing.
        if (padTitleBarLayout == null) {
            return;
        }
        padTitleBarLayout.updateMenuBadge();
    }

    public void updatePadLayout(boolean isSliding) {
        // Phone-like devices keep their padding unchanged.
        if (DeviceUtil.isPhoneLikeDevice(context)) {
            return;
        }
        if (padTitleBarLayout == null) {
            Logger.warn("ToolBarView", "PadToolBarLayout is null");
            return;
        }
        // The top padding is the status bar height while sliding and 0 otherwise; the left, right
        // and bottom paddings are kept.
        int top = 0;
        if (isSliding) {
            top = ScreenUtils.getStatusBarHeight(getContext());
        }
        padTitleBarLayout.setPadding(padTitleBarLayout.getPaddingLeft(), top,
                padTitleBarLayout.getPaddingRight(), padTitleBarLayout.getPaddingBottom());
        Logger.info("ToolBarView", "updatePadLayout top={0}", padTitleBarLayout.getPaddingTop());
    }

    public Optional<TitleBarPresenter> getPresenter() {
        // The layout is chosen by the current e-ink mode, and a missing layout or presenter yields
        // an empty Optional rather than null.
        if (ScreenUtils.isEInkMode()) {
            if (inkTitleBarLayout == null) {
                Logger.error("ToolBarView", "getPresenter InkToolBar is null");
                return Optional.empty();
            }
            return Optional.ofNullable(inkTitleBarLayout.getPresenter());
        }
        if (padTitleBarLayout == null) {
            Logger.error("ToolBarView", "getPresenter PadToolBar is null");
            return Optional.empty();
        }
        return Optional.ofNullable(padTitleBarLayout.getPresenter());
    }

    /**
     * In split mode the ink title bar uses its small style.
     */
    public void setSplitMode(boolean isSplitMode) {
        // Does nothing outside e-ink mode, because the ink layout does not exist there.
        if (inkTitleBarLayout != null) {
            inkTitleBarLayout.updateViewSizes(isSplitMode);
        }
    }
}
