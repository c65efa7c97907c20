/*
 * Hosts the text toolbar as a LinearLayout holding an e-ink layout or a pad layout, picked at
 * construction from the e-ink flag and the toolbar column count. It listens to that layout for
 * display changes. onEnabledChanged shows or hides the bar and tells the editor, and
 * onPositionChanged shifts the bar by the keyboard height. refreshPadLayout adds or removes the
 * pad layout when the column count moves across 4 after a configuration change.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.toolbar.hightool.utils.HighFrequencyToolUtil;

/**
 * 文档元素描述：文字工具栏TextToolBarView
 *
 */
public class TextToolBarView extends LinearLayout implements TextToolBarDisplayListener {
    private static final String TAG = "TextToolBarView";
    private final Context context;
    private InkTextToolBarLayout inkToolBarLayout;
    private PadTextToolBarLayout padToolBarLayout;
    private int bottomSubToolbarHeight;

    public TextToolBarView(@NonNull Context tContext) {
        this(tContext, null);
    }

    public TextToolBarView(@NonNull Context tContext, @Nullable AttributeSet attrs) {
        super(tContext, attrs);
        this.context = tContext;
        setupToolBarLayout();
    }

    private void setupToolBarLayout() {
        // At most one layout is added: e-ink mode takes precedence, the pad layout needs more than
        // 4 columns, and otherwise the view stays empty.
        removeAllViews();
        if (ScreenUtils.isEInkMode()) {
            inkToolBarLayout = new InkTextToolBarLayout(context);
            inkToolBarLayout.setTextToolBarDisplayListener(this);
            addView(inkToolBarLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else if (HighFrequencyToolUtil.getColumnCount(context, EditContext.getInstance(context).getEditSpManager().getToolBarLocationSp().getLocation()) > 4) {
            padToolBarLayout = new PadTextToolBarLayout(context);
            padToolBarLayout.setTextToolBarDisplayListener(this);
            addView(padToolBarLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    private static void updateEditorState(boolean newState, Editor editor) {
        editor.setTextToolBarVisible(newState);
    }

    private void clearPadLayout() {
        // Dropping the pad layout also clears the text toolbar presenter from EditContext.
        padToolBarLayout = null;
        EditContext.getInstance(context).setTextToolBarPresenter(null);
    }

    @Override
    public void onPositionChanged(int distance) {
        Logger.debug(TAG, "change key board height:{0}", distance);
        boolean isFloatWindow = ScreenUtils.isInFloatingWindow();
        // Without a pad layout, only e-ink mode continues; in e-ink mode the method returns below
        // before any pad buttons are touched.
        if (padToolBarLayout == null) {
            Logger.warn(TAG, "onKeyboardHeightChanged fail toolBarLayout is null");
            if (!ScreenUtils.isEInkMode()) {
                return;
            }
        }
        // Inside EditActivity, the floating-window check uses the activity and replaces the global
        // result.
        if (context instanceof EditActivity) {
            isFloatWindow = ScreenUtils.isFloatingWindow((EditActivity) context);
        }
        // A movable toolbar outside a floating window rises by the keyboard height plus the bottom
        // sub-toolbar height. Example: a distance of 600 and a height of 120 give a translation of
        // 720, while a distance of 0 resets it to 0.
        if (!ScreenUtils.isToolbarFixed(context) && !isFloatWindow) {
            setTranslationY(distance != 0 ? bottomSubToolbarHeight + distance : distance);
        }

        // A fixed toolbar is always put back at 0, whatever the keyboard height.
        if (ScreenUtils.isToolbarFixed(context)) {
            setTranslationY(0.0F);
        }
        if (ScreenUtils.isEInkMode()) {
            Logger.debug(TAG, "onKeyboardHeightChanged isInkScreen");
            return;
        }
        // Extra buttons are shown only while the keyboard height is non-zero.
        if (distance == 0) {
            Logger.debug(TAG, "onKeyboardHeightChanged -> height zero");
            padToolBarLayout.hideExtraButtons();
        } else {
            padToolBarLayout.showExtraButtons();
        }
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
        int visibility = getVisibility();
        // Returns early when the bar is already VISIBLE and enabled, or already GONE and disabled,
        // so the editor is told only on a real change.
        if (visibility == View.VISIBLE && isEnabled) {
            return;
        }
        if (visibility == View.GONE && !isEnabled) {
            return;
        }
        if (isEnabled) {
            // The editor learns the new state before the visibility changes; if there is no
            // editor, only the visibility changes.
            EditContext.getInstance(context).getEditor().ifPresent(editor -> updateEditorState(isEnabled, editor));
        } else {
            EditContext.getInstance(context).getEditor().ifPresent(editor -> updateEditorState(isEnabled, editor));
        }
        setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    public void refreshPadLayout() {
        Logger.info(TAG, "onConfigurationChanged");
        // Re-checks the column count: above 4 it creates the pad layout if it is missing,
        // otherwise it removes an existing one. The e-ink layout is not touched.
        if (HighFrequencyToolUtil.getColumnCount(context, EditContext.getInstance(context).getEditSpManager().getToolBarLocationSp().getLocation())
                > 4) {
            if (padToolBarLayout == null) {
                padToolBarLayout = new PadTextToolBarLayout(context);
                padToolBarLayout.setTextToolBarDisplayListener(this);
                addView(padToolBarLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        } else {
            if (padToolBarLayout != null) {
                removeView(padToolBarLayout);
                clearPadLayout();
            }
        }
    }

    /**
     * hideToolBarPanels :: hide all toolbar
     */
    public void hideToolBarPanels() {
        if (inkToolBarLayout != null) {
            inkToolBarLayout.hidePanels();
        }
        if (padToolBarLayout != null) {
            padToolBarLayout.hidePanels();
        }
    }

    public void setInkLayoutState(boolean state) {
        if (inkToolBarLayout != null) {
            inkToolBarLayout.updateViewSizes(state);
        }
    }

    public void setBottomSubToolbarHeight(int height) {
        Logger.debug(TAG, "setBottomSubToolbarHeight = {0}", height);
        // The value is only stored; it takes effect on the next onPositionChanged.
        bottomSubToolbarHeight = height;
    }
}
