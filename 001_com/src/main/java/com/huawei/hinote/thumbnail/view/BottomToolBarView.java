/*
 * Bottom action bar for selected thumbnails: it inflates layout_bottom_toolbar into itself, binds
 * copy, share, export, move-out, delete and more buttons, and creates a BottomBarMorePopupWindow.
 * Clicks from the bar buttons and from the popup's items all arrive at the single onClick, which
 * calls the matching BottomToolbarListener callback and closes the popup. setMoreMode switches
 * between showing the four action buttons and collapsing them behind the more button.
 * updateSelectionState and setBottomEnabled decide which actions can be pressed. The public
 * methods expect the buttons and popup to exist, which requires a non-null Context at
 * construction.
 */
package com.huawei.hinote.thumbnail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.thumbnail.dialog.BottomBarMorePopupWindow;

/**
 * 底部工具栏
 *
 */
public class BottomToolBarView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "BottomToolBarView";

    private TextView copyButton;

    private TextView exportButton;

    private TextView shareButton;

    private TextView deleteButton;

    private TextView moveOutButton;

    private TextView moreButton;

    private LinearLayout rootView;

    /**
     * Its click listener is this view, so items reporting the bottom_more_* ids are handled
     * alongside the matching bar buttons.
     */
    private BottomBarMorePopupWindow morePopupWindow;

    /**
     * Optional receiver of the actions; each process method skips its callback while this is null.
     */
    private BottomToolbarListener toolbarListener;

    /**
     * Kept from construction so initViews can build the popup.
     */
    private Context context;

    public BottomToolBarView(Context context) {
        this(context,null);
    }

    /**
     * 适配分享，导出，移出图标
     *
     * @param textView view
     * @param optionType 操作类型
     */
    private void setBottomIcon(TextView textView, String optionType) {
        if (textView == null) {
            Logger.warn(TAG, "adapterBottomIcon -> textView is null");
            return;
        }
        Drawable drawable;
        // Picks the mirrored drawable for right-to-left layouts; an unknown type leaves drawable
        // null, which clears the top icon.
        switch (optionType) {
            case "share":
                drawable = getResources().getDrawable(R.drawable.ic_public_selector_share_rtl);
                break;
            case "export":
                drawable = getResources().getDrawable(R.drawable.ic_public_selector_export_rtl);
                break;
            case "moveOut":
                drawable = getResources().getDrawable(R.drawable.ic_public_selector_move_out_rtl);
                break;
            default:
                drawable = null;
                Logger.warn(TAG, "adapterBottomIcon -> optionType not support");
        }
        // The drawable goes in the top slot, so the icon sits above the label.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                null, null);
    }

    private void initClickListeners() {
        // Listeners are attached only if all six buttons were found; a single missing button
        // leaves every button without a listener.
        if (null == copyButton
                || null == exportButton
                || null == moveOutButton) {
            Logger.error(TAG, "initClickCallback err. views hasn't init");
            return;
        }
        if (null == deleteButton
                || null == moreButton
                || null == shareButton) {
            Logger.error(TAG, "initClickCallback err. views hasn't init");
            return;
        }
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        moveOutButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * 初始化视图
     *
     * @param root root
     */
    private void initViews(ViewGroup root) {
        if (root == null) {
            Logger.warn(TAG, "initViews root is null");
            return;
        }
        // Each lookup is kept only if the view is a TextView; otherwise the field stays null.
        View copyView = root.findViewById(R.id.bottom_toolbar_view_copy);
        if (copyView instanceof TextView) {
            copyButton = (TextView) copyView;
        }
        View shareView = root.findViewById(R.id.bottom_toolbar_view_share);
        if (shareView instanceof TextView) {
            shareButton = (TextView) shareView;

            // Only share, export and move-out switch to mirrored icons in right-to-left layouts.
            if (ViewUtils.isRtlLayout()) {
                setBottomIcon(shareButton, "share");
            }
        }
        View exportView = root.findViewById(R.id.bottom_toolbar_view_export);
        if (exportView instanceof TextView) {
            exportButton = (TextView) exportView;

            if (ViewUtils.isRtlLayout()) {
                setBottomIcon(exportButton, "export");
            }
        }
        View moveView = root.findViewById(R.id.bottom_toolbar_view_move_out);
        if (moveView instanceof TextView) {
            moveOutButton = (TextView) moveView;
            if (ViewUtils.isRtlLayout()) {
                setBottomIcon(moveOutButton, "moveOut");
            }
        }
        View deleteView = root.findViewById(R.id.bottom_toolbar_view_delete);
        if (deleteView instanceof TextView) {
            deleteButton = (TextView) deleteView;
        }
        View moreView = root.findViewById(R.id.bottom_toolbar_view_more);
        if (moreView instanceof TextView) {
            moreButton = (TextView) moreView;
        }
        // The popup is created even when some buttons were not found, and it reports its item
        // clicks to this view.
        morePopupWindow = new BottomBarMorePopupWindow(context);
        morePopupWindow.setOnClickListener(this);
        morePopupWindow.init();
    }

    /**
     * The copy button is untouched in both modes, so it stays visible; leaving more mode also
     * closes an open popup.
     */
    private void restoreNormalMode() {
        exportButton.setVisibility(VISIBLE);
        shareButton.setVisibility(VISIBLE);
        moveOutButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(VISIBLE);
        moreButton.setVisibility(GONE);
        if (null != morePopupWindow && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
    }

    private void showMoreMode() {
        Logger.info(TAG, "onMoreShow");
        exportButton.setVisibility(GONE);
        shareButton.setVisibility(GONE);
        moveOutButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
        moreButton.setVisibility(VISIBLE);
    }

    private void processCopy() {
        Logger.info(TAG, "onMenuItemClick -> processCopy");
        if (toolbarListener != null) {
            toolbarListener.onCopy();
        }
    }

    private void processDelete() {
        Logger.info(TAG, "onMenuItemClick -> processDelete");
        if (toolbarListener != null) {
            toolbarListener.onDelete();
        }
    }

    private void processExport() {
        Logger.info(TAG, "onMenuItemClick -> processExport");
        if (toolbarListener != null) {
            toolbarListener.onExport();
        }
    }

    private void processMore() {
        Logger.info(TAG, "onMenuItemClick -> processMore.");
        // Opens the popup anchored below the more button.
        morePopupWindow.showAsDropDown(moreButton);
    }

    private void processMoveOut() {
        Logger.info(TAG, "onMenuItemClick -> processMoveOut");
        if (toolbarListener != null) {
            toolbarListener.onMoveOut();
        }
    }

    private void processShare() {
        Logger.info(TAG, "onMenuItemClick -> processShare");
        if (toolbarListener != null) {
            toolbarListener.onShare();
        }
    }

    /**
     * 获取弹窗视图
     */
    public View getPopWindowView() {
        // Returns the popup's view; the popup exists once the constructor has run with a non-null
        // Context.
        return morePopupWindow.getView();
    }

    /**
     * 设置选中视图
     *
     * @param counts 数量
     * @param selectedCounts 选中数量
     */
    public void updateSelectionState(int counts, int selectedCounts) {
        // Example: counts 0 disables everything. Counts 5 with 5 selected enables copy, share and
        // export, disables move-out and delete, and lets the popup update its own items. Counts 5
        // with 2 selected enables all.
        if (counts <= 0) {
            setBottomEnabled(false);
        } else if (counts == selectedCounts) {
            copyButton.setEnabled(true);
            shareButton.setEnabled(true);
            exportButton.setEnabled(true);
            moveOutButton.setEnabled(false);
            deleteButton.setEnabled(false);
            // This branch passes the counts to the popup instead of calling setMenuEnabled.
            morePopupWindow.updateMenuState(counts, selectedCounts);
        } else {
            setBottomEnabled(true);
        }
    }

    /**
     * 设置popupWindow状态
     *
     * @param isMoreMode 显示状态
     */
    public void setMoreMode(boolean isMoreMode) {
        if (isMoreMode) {
            showMoreMode();
        } else {
            restoreNormalMode();
        }
    }

    /**
     * 设置按钮被点击状态
     *
     * @param enabledMode 点击状态
     */
    public void setBottomEnabled(boolean enabledMode) {
        copyButton.setEnabled(enabledMode);
        exportButton.setEnabled(enabledMode);
        shareButton.setEnabled(enabledMode);
        moveOutButton.setEnabled(enabledMode);
        deleteButton.setEnabled(enabledMode);
        // The popup's items follow the same enabled state as the bar.
        morePopupWindow.setMenuEnabled(enabledMode);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Each popup item id shares a case with its matching bar button, so both routes run the
        // same action, and the popup is dismissed afterwards if it is showing. Copy has no popup
        // id and leaves the popup as it is, while more opens it.
        switch (id){
            case R.id.bottom_toolbar_view_copy:
                processCopy();
                break;
            case R.id.bottom_more_share:
            case R.id.bottom_toolbar_view_share:
                processShare();
                if (morePopupWindow.isShowing()) {
                    morePopupWindow.dismiss();
                }
                break;
            case R.id.bottom_more_export:
            case R.id.bottom_toolbar_view_export:
                processExport();
                if (morePopupWindow.isShowing()) {
                    morePopupWindow.dismiss();
                }
                break;
            case R.id.bottom_more_move_out:
            case R.id.bottom_toolbar_view_move_out:
                processMoveOut();
                if (morePopupWindow.isShowing()) {
                    morePopupWindow.dismiss();
                }
                break;
            case R.id.bottom_more_delete:
            case R.id.bottom_toolbar_view_delete:
                processDelete();
                if (morePopupWindow.isShowing()) {
                    morePopupWindow.dismiss();
                }
                break;
            case R.id.bottom_toolbar_view_more:
                processMore();
                break;
            default:
                Logger.warn(TAG, "id is incorrect");
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setBottomToolbarListener(BottomToolbarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    /**
     * Callbacks for the five actions; the more button is handled inside the view and has no
     * callback.
     */
    public interface BottomToolbarListener {
        /**
         * 复制
         */
        void onCopy();

        /**
         * 分享
         */
        void onShare();

        /**
         * 导出
         */
        void onExport();

        /**
         * 移出分组
         */
        void onMoveOut();

        /**
         * 删除
         */
        void onDelete();
    }

    public BottomToolBarView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Both shorter constructors end here. A null context returns before inflation, leaving every
     * field null. inflate with this as root and attach set returns this view, so rootView is the
     * toolbar itself. initViews must run before initClickListeners, which needs the buttons it
     * finds.
     */
    public BottomToolBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        if (context == null) {
            return;
        }
        this.context = context;
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.layout_bottom_toolbar, this);
        if (inflate instanceof LinearLayout) {
            rootView = (LinearLayout) inflate;
        }
        initViews(rootView);
        initClickListeners();
    }
}
