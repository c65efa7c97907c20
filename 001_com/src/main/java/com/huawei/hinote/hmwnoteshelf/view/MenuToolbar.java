/*
 * Builds the note-list toolbar from one inflated layout and switches it between a default state
 * (search, cloud sync, new note, list toggle, more) and a selection-management state (cancel,
 * select all and batch actions). setManageMode picks which buttons show by reading cached
 * home-page preferences, the top activity on the stack and the current notebook category, and it
 * hides share/export/move/delete in favour of clear/restore when the selected category matches the
 * stored recent-delete category. Callers push state in through updateSelectionState,
 * setSelectAllState, setFolderMode and the setTitle overrides, which mirror the title into a
 * custom TextView and also show the category expand arrow. Taps reach ToolbarMenuCallback only
 * after setCallback has been given a non-null callback, because that is where the click listeners
 * are attached.
 */
package com.huawei.hinote.hmwnoteshelf.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.MarketDeviceUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.data.sp.note.SystemCategorySp;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

/**
 * 便签Toolbar管理类
 *
 */
public class MenuToolbar extends Toolbar implements View.OnClickListener {
    private static final String TAG = "MenuToolbar";

    private ImageView ivCancel; // 取消
    private TextView tvTitle; // 标题
    private LinearLayout layoutShare; // 分享
    private LinearLayout layoutExport; // 导出
    private LinearLayout layoutMove; // 移动
    private LinearLayout layoutDelete; // 删除
    private LinearLayout layoutClear; // 彻底删除
    private LinearLayout layoutRestore; // 恢复
    private LinearLayout layoutSelectAll; // 全选
    private ImageView ivSearch; // 搜索
    private ImageView ivCloudSync; // 云同步
    private ImageView ivNewNote; // 新建便签
    private ImageView ivList; // 列表模式
    private ImageView ivMore; // 更多

    private View viewMenuManage; // 管理态
    private View viewMenuDefault; // 默认态

    private ImageView ivSelectAll; // Icon-全选
    private TextView tvSelectAll; // 全选
    private ImageView ivShare; // Icon-分享
    private ImageView ivExport; // Icon-导出
    private ImageView ivMove; // Icon-移动
    private ImageView ivDelete; // Icon-删除
    private TextView tvShare; // 分享
    private TextView tvExport; // 导出
    private TextView tvMove; // 移动
    private TextView tvDelete; // 删除

    private ImageView ivClear; // Icon-彻底删除
    private TextView tvClear; // 彻底删除
    private ImageView ivRestore; // Icon-恢复
    private TextView tvRestore; // 恢复

    private ImageView ivExpend; // 展开
    private View viewTitleContent; // 标题文字和展开按钮的容器

    /**
     * Receiver for every button tap; while null, onClick returns at once.
     */
    private ToolbarMenuCallback callback;

    /**
     * Shows the add button when the selected category uuid is either of the two system categories
     * compared here, or when the function list for the cached current category is found to support
     * the standard add. That list depends on whether HomeActivity is on top, and the current
     * category falls back to "allNoteCategoryUuid" when unset. The function lookup runs even when
     * one of the uuid comparisons already makes the result true.
     */
    private static boolean shouldShowAdd() {
        boolean isShow = NoteListFunctionHelper.isFunctionSupported(NoteListFunctionHelper.getFunctionsByPageType(
                HomePageStateSp.getCachedQuery().getStringOrDefault("NOTE_CURRENT_CATEGORY", "allNoteCategoryUuid"),
                ActivityStacker.getInstance().getTopActivity() instanceof HomeActivity),
                NoteListFunctionEnum.GLOBAL_FUNC_STANDARD_ADD);
        return TextUtils.equals(HomePageStateSp.getCachedQuery().getString("selectCategoryUuid"), "system_category_uuid_all_note")
                || TextUtils.equals(HomePageStateSp.getCachedQuery().getString("selectCategoryUuid"), "system_category_uuid_read_book") || isShow;
    }

    /**
     * Compares the selected category uuid from the cached home-page preferences with the
     * recent-delete uuid stored in the system category preferences. setManageMode calls it once
     * for each of the six action layouts.
     */
    private static boolean isInRecentDelete() {
        String queryCategoryUuid = HomePageStateSp.getCachedQuery().getString("selectCategoryUuid");
        return StringUtils.isEqual(queryCategoryUuid,
                SystemCategorySp.systemCategoryQuery().getString("recentDelCategoryUuid"));
    }

    /**
     * The only constructor, the one used for XML inflation.
     */
    public MenuToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Turns off clipping so inflated children can draw outside their bounds. It inflates without
     * attaching (attachToRoot false), binds every view, applies the default state and only then
     * adds the root. setManageMode must run after all findViewById calls, because it dereferences
     * most of these fields.
     */
    private void init(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
        View root = LayoutInflater.from(context).inflate(R.layout.toolbar_menu_container, this, false);

        ivCancel = root.findViewById(R.id.toolbar_cancel);
        tvTitle = root.findViewById(R.id.toolbar_title);
        layoutShare = root.findViewById(R.id.toolbar_share);
        layoutExport = root.findViewById(R.id.toolbar_export);
        layoutMove = root.findViewById(R.id.toolbar_move);
        layoutDelete = root.findViewById(R.id.toolbar_delete);
        layoutClear = root.findViewById(R.id.toolbar_clear);
        layoutRestore = root.findViewById(R.id.toolbar_restore);
        layoutSelectAll = root.findViewById(R.id.toolbar_select_all);
        ivSearch = root.findViewById(R.id.toolbar_search);
        ivCloudSync = root.findViewById(R.id.toolbar_cloud_sync);
        ivNewNote = root.findViewById(R.id.toolbar_new_note);
        ivList = root.findViewById(R.id.toolbar_list);
        ivMore = root.findViewById(R.id.toolbar_more);

        viewMenuManage = root.findViewById(R.id.toolbar_menu_manage);
        viewMenuDefault = root.findViewById(R.id.toolbar_menu_default);
        ivSelectAll = root.findViewById(R.id.iv_menu_select_all);
        tvSelectAll = root.findViewById(R.id.tv_menu_select_all);
        ivShare = root.findViewById(R.id.iv_share);
        ivExport = root.findViewById(R.id.iv_export);
        ivMove = root.findViewById(R.id.iv_move);
        ivDelete = root.findViewById(R.id.iv_delete);
        tvShare = root.findViewById(R.id.tv_share);
        tvExport = root.findViewById(R.id.tv_export);
        tvMove = root.findViewById(R.id.tv_move);
        tvDelete = root.findViewById(R.id.tv_delete);

        ivClear = root.findViewById(R.id.iv_clear);
        tvClear = root.findViewById(R.id.tv_clear);
        ivRestore = root.findViewById(R.id.iv_restore);
        tvRestore = root.findViewById(R.id.tv_restore);

        ivExpend = root.findViewById(R.id.toolbar_expend);
        viewTitleContent = root.findViewById(R.id.toolbar_title_content);
        setManageMode(true);

        addView(root);

    }

    /**
     * 是否为列表模式
     *
     * @param isListMode 列表模式
     */
    public void setListViewMode(boolean isListMode) {
        // In list mode the grid drawable is shown; otherwise the list drawable is shown.
        ivList.setImageResource(isListMode ? R.drawable.ic_public_view_grid :
                R.drawable.ic_public_view_list);
    }

    /**
     * 设置全选状态样式
     *
     * @param hasSelectedAll 是否全选
     */
    public void setSelectAllState(boolean hasSelectedAll) {
        // When everything is selected, the label switches to the cancel-select-all string and the
        // icon to the filled variant.
        tvSelectAll.setText(hasSelectedAll ? R.string.hinote_select_all_cancle : R.string.hinote_select_all);
        ivSelectAll.setImageResource(hasSelectedAll ? R.drawable.ic_public_select_all_filled : R.drawable.ic_public_select_all);
    }

    /**
     * 更新选择状态下Toolbar
     *
     * @param isSelected 是否选中
     * @param selectNums 选择数目
     */
    public void updateSelectionState(boolean isSelected, int selectNums) {
        // Each of the six action layouts gets the same clickable flag, icon variant and text
        // colour. Clear uses the same delete drawables as delete.
        layoutShare.setClickable(isSelected);
        layoutExport.setClickable(isSelected);
        layoutMove.setClickable(isSelected);
        layoutDelete.setClickable(isSelected);
        layoutClear.setClickable(isSelected);
        layoutRestore.setClickable(isSelected);

        ivShare.setImageResource(
                isSelected ? R.drawable.ic_public_share : R.drawable.ic_public_share_disable);
        ivExport.setImageResource(
                isSelected ? R.drawable.ic_public_export : R.drawable.ic_public_export_disable);
        ivMove.setImageResource(
                isSelected ? R.drawable.ic_public_move : R.drawable.ic_public_move_disable);
        ivDelete.setImageResource(
                isSelected ? R.drawable.ic_public_delete : R.drawable.ic_public_delete_disable);
        ivClear.setImageResource(
                isSelected ? R.drawable.ic_public_delete : R.drawable.ic_public_delete_disable);
        ivRestore.setImageResource(
                isSelected ? R.drawable.ic_public_reset : R.drawable.ic_public_restore_disable);

        // Colours are resolved against the current theme, so themed colour resources pick up the
        // active theme.
        int colorActivate = getResources().getColor(R.color.menu_enable, getContext().getTheme());
        int colorDiactivate = getResources().getColor(R.color.menu_disable, getContext().getTheme());
        tvShare.setTextColor(isSelected ? colorActivate : colorDiactivate);
        tvExport.setTextColor(isSelected ? colorActivate : colorDiactivate);
        tvMove.setTextColor(isSelected ? colorActivate : colorDiactivate);
        tvDelete.setTextColor(isSelected ? colorActivate : colorDiactivate);
        tvClear.setTextColor(isSelected ? colorActivate : colorDiactivate);
        tvRestore.setTextColor(isSelected ? colorActivate : colorDiactivate);

        // Zero shows the no-selection title. One or more uses the count both as the plural
        // quantity and as the format argument: for 3, the plural form for 3 is chosen with 3
        // substituted into it. Negative counts only log a warning and leave the title unchanged.
        if (selectNums == 0) {
            setTitle(R.string.hinote_toolbar_title_no_select);
        } else if (selectNums >= 1) {
            String stringTextTemp = getContext().getResources().getQuantityString(R.plurals.hinote_toolbar_title_selected,
                    selectNums, selectNums);
            // 至少选择一项，显示已选择的条目数
            setTitle(stringTextTemp);
        } else {
            Logger.logWarnWithTag(TAG, "something happens error.");
        }
        // Must follow setTitle, because both setTitle overrides make the expand arrow visible;
        // this call hides it again in selection mode.
        setCategoryExpendVisible(false);
        // Restores the cancel icon, which setFolderMode may have replaced with a back arrow.
        ivCancel.setImageDrawable(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_public_cancel));
    }

    /**
     * 设置分享、导出是否可用
     *
     * @param isEnabled true为可用，false为不可用
     */
    public void setShareExportEnabled(boolean isEnabled) {
        // Changes only share and export. Because updateSelectionState resets these two from its
        // own flag, call this afterwards for the restriction to stick.
        layoutShare.setClickable(isEnabled);
        ivShare.setImageResource(
                isEnabled ? R.drawable.ic_public_share : R.drawable.ic_public_share_disable);
        tvShare.setTextColor(getResources().getColor(isEnabled ? R.color.menu_enable : R.color.menu_disable, getContext().getTheme()));
        layoutExport.setClickable(isEnabled);
        ivExport.setImageResource(
                isEnabled ? R.drawable.ic_public_export : R.drawable.ic_public_export_disable);
        tvExport.setTextColor(getResources().getColor(isEnabled ? R.color.menu_enable : R.color.menu_disable, getContext().getTheme()));
    }

    /**
     * 设置默认态(true)/选择管理态(false)
     *
     * @param isManage true为默认态，false为选择管理态
     */
    public void setManageMode(boolean isManage) {
        // true gives the default state and false the selection state. Buttons use GONE here, so
        // hidden ones take no space.
        ivCancel.setVisibility(isManage ? GONE : VISIBLE);
        viewMenuManage.setVisibility(isManage ? GONE : VISIBLE);
        viewMenuDefault.setVisibility(isManage ? VISIBLE : GONE);
        ivSearch.setVisibility(isManage ? VISIBLE : GONE);
        // Cloud sync needs every condition: default state, e-ink mode, HomeActivity on top of the
        // stack, and a current category id that is not the literal "recentDelCategoryUuid". On
        // demo devices it is also hidden.
        boolean isSupportCloud = isManage
                && ScreenUtils.isEInkMode()
                && ActivityStacker.getInstance().getTopActivity() instanceof HomeActivity
                && !TextUtils.equals(NotebookContainer.getInstance().getCurrentCategoryId(), "recentDelCategoryUuid");
        ivCloudSync.setVisibility(isSupportCloud && !MarketDeviceUtils.isDemoDevice() ? VISIBLE : GONE);
        ivNewNote.setVisibility(isManage && shouldShowAdd() ? VISIBLE : GONE);
        // In selection state, the recent-delete category shows clear and restore; any other
        // category shows share, export, move and delete. In the default state all six are hidden.
        layoutClear.setVisibility(!isManage && isInRecentDelete() ? VISIBLE : GONE);
        layoutRestore.setVisibility(!isManage && isInRecentDelete() ? VISIBLE : GONE);
        layoutShare.setVisibility(!isManage && !isInRecentDelete() ? VISIBLE : GONE);
        layoutExport.setVisibility(!isManage && !isInRecentDelete() ? VISIBLE : GONE);
        layoutMove.setVisibility(!isManage && !isInRecentDelete() ? VISIBLE : GONE);
        layoutDelete.setVisibility(!isManage && !isInRecentDelete() ? VISIBLE : GONE);
    }

    /**
     * Dispatches by view id to the matching callback method. Both the clear and the delete layouts
     * call onDelete. Ids with no branch are only logged.
     */
    @Override
    public void onClick(View view) {
        if (callback == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.toolbar_cancel) {
            callback.onCancel();
        } else if (id == R.id.toolbar_share) {
            callback.onShare();
        } else if (id == R.id.toolbar_export) {
            callback.onExport();
        } else if (id == R.id.toolbar_move) {
            callback.onMove();
        } else if (id == R.id.toolbar_delete) {
            callback.onDelete();
        } else if (id == R.id.toolbar_select_all) {
            callback.onSelectAll();
        } else if (id == R.id.toolbar_search) {
            callback.onSearch();
        } else if (id == R.id.toolbar_cloud_sync) {
            callback.onCloudSync();
        } else if (id == R.id.toolbar_new_note) {
            callback.onNewNote(view);
        } else if (id == R.id.toolbar_list) {
            callback.onListModeToggle();
        } else if (id == R.id.toolbar_more) {
            callback.onMore(view);
        } else if (id == R.id.toolbar_clear) {
            callback.onDelete();
        } else if (id == R.id.toolbar_restore) {
            callback.onRestore();
        } else if (id == R.id.toolbar_title_content) {
            callback.onTitleClick();
        } else {
            Logger.logWarnWithTag(TAG, "click other id.");
        }
    }

    /**
     * Every tappable view shares this instance as its listener. layoutSelectAll and
     * viewTitleContent are included, so select-all and title taps also reach onClick.
     */
    private void setClickListeners() {
        ivCancel.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        layoutExport.setOnClickListener(this);
        layoutMove.setOnClickListener(this);
        layoutDelete.setOnClickListener(this);
        layoutSelectAll.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivCloudSync.setOnClickListener(this);
        ivNewNote.setOnClickListener(this);
        ivList.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        layoutClear.setOnClickListener(this);
        layoutRestore.setOnClickListener(this);
        viewTitleContent.setOnClickListener(this);
    }

    /**
     * A null callback leaves any listeners already attached in place; onClick then returns at once
     * because callback is null. Each non-null call registers the listeners again, which simply
     * replaces them.
     */
    public void setCallback(ToolbarMenuCallback callback) {
        this.callback = callback;
        if (callback != null) {
            setClickListeners();
        }
    }

    /**
     * 设置分类栏控件
     *
     * @param visibility 显示或隐藏
     */
    public void setCategoryExpendVisible(boolean visibility) {
        // INVISIBLE rather than GONE, so the arrow keeps its space and the title does not shift.
        if (ivExpend != null) {
            ivExpend.setVisibility(visibility ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 设置导航文件夹信息
     *
     * @param directoryName 文件夹名
     */
    public void setFolderMode(String directoryName) {
        // A null name leaves the toolbar unchanged. An empty name falls back to the current
        // category name from NotebookContainer.
        if (null == directoryName) {
            return;
        }
        String folderTitle = StringUtils.isEmpty(directoryName) ? NotebookContainer.getInstance().getCurrentCategoryName() : directoryName;
        setTitle(folderTitle);

        // Title size 20 is in scaled pixels, the TextView default unit. The cancel button turns
        // into a back arrow, and the arrow that setTitle just showed is hidden again.
        if (tvTitle != null && ivCancel != null) {
            tvTitle.setTextSize(20);
            ivCancel.setVisibility(VISIBLE);
            ivCancel.setImageDrawable(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_public_back_black));
            this.setCategoryExpendVisible(false);
        }
    }

    /**
     * 改变分类栏放大箭头按钮
     *
     * @param isShow 是否展开
     */
    public void setIsCategoryExpend(boolean isShow) {
        // The arrow drawable reflects the category bar state: collapse while expanded, expand
        // otherwise.
        if (ivExpend != null) {
            ivExpend.setImageResource(isShow ? R.drawable.ic_hmw_collapse : R.drawable.ic_hmw_expand);
        }
    }

    /**
     * 设置搜索框是否隐藏
     *
     * @param isEnabled 是否启用，启用显示，不启用隐藏
     */
    public void setSearchViewShow(boolean isEnabled) {
        // Uses INVISIBLE rather than GONE, unlike setManageMode, so hiding search keeps its slot
        // in the layout.
        if (ivSearch != null) {
            ivSearch.setVisibility(isEnabled ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Keeps the Toolbar's own title in sync and mirrors it into tvTitle. The null check covers any
     * call made before init binds tvTitle. Every successful call also makes the expand arrow
     * visible, so callers that want it hidden must hide it afterwards.
     */
    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);
        if (tvTitle == null) {
            return;
        }
        setCategoryExpendVisible(true);
        tvTitle.setText(resId);
    }

    /**
     * Same as the resource-id overload, but for literal text.
     */
    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        if (tvTitle == null) {
            return;
        }
        setCategoryExpendVisible(true);
        tvTitle.setText(charSequence);
    }

    /**
     * Implemented by the screen hosting the toolbar. Each method matches one button; onNewNote and
     * onMore receive the tapped view.
     */
    public interface ToolbarMenuCallback {
        /**
         * 导出
         */
        void onExport();

        /**
         * 分享
         */
        void onShare();

        /**
         * 取消
         */
        void onCancel();

        /**
         * 移动
         */
        void onMove();

        /**
         * 删除
         */
        void onDelete();

        /**
         * 全选
         */
        void onSelectAll();

        /**
         * 搜索
         */
        void onSearch();

        /**
         * 云同步
         */
        void onCloudSync();

        /**
         * 新建便签
         *
         * @param view View
         */
        void onNewNote(View view);

        /**
         * 列表模式切换
         */
        void onListModeToggle();

        /**
         * 更多
         *
         * @param view View
         */
        void onMore(View view);

        /**
         * 点击标题
         */
        void onTitleClick();

        /**
         * 恢复
         */
        void onRestore();
    }
}
