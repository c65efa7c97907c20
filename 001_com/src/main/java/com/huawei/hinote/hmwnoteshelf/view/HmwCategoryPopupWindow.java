/*
 * Wraps a focusable, unclipped, wrap-content popup that holds a vertical RecyclerView of
 * categories built by HmwHomeUtil. The constructor inflates the layout and wires an
 * HmwCategoryAdapter whose item clicks come back to this window and are forwarded to the caller's
 * listener. The window also checks the selected category uuid cached in HomePageStateSp against
 * the system category uuids, and it can reset that cached selection to all notes.
 */
package com.huawei.hinote.hmwnoteshelf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.hmwnoteshelf.adapter.HmwCategoryAdapter;
import com.huawei.hinote.hmwnoteshelf.common.HmwHomeUtil;
import com.huawei.hinote.noteshelf.model.CategoryData;

/**
 * Hmw 分组 Popup Window 封装
 *
 */
public class HmwCategoryPopupWindow extends HiNotePopupWindow implements HmwCategoryAdapter.OnCategoryItemClickListener {
    private Context context;

    private HmwCategoryAdapter categoryAdapter;

    private HmwCategoryAdapter.OnCategoryItemClickListener itemClickListener;

    private View contentView;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param itemClickListener 分组点击事件回调
     */
    public HmwCategoryPopupWindow(@NonNull Context context,
            @NonNull HmwCategoryAdapter.OnCategoryItemClickListener itemClickListener) {
        // A null context leaves the adapter and content view unset; refreshCategoryList tolerates
        // this through its adapter null check.
        if (context == null) {
            Logger.logWarnFormatted("HmwCategoryPopupWindow", "context is null");
            return;
        }
        this.context = context;
        this.itemClickListener = itemClickListener;
        // Inflated without a parent, so the root's layout params are not applied; the WRAP_CONTENT
        // sizes set below govern the popup size.
        View popWindow = LayoutInflater.from(context).inflate(R.layout.layout_hmw_category_spinner_popwindow, null);
        contentView = popWindow.findViewById(R.id.category_frame_layout);
        setupRecyclerView();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With clipping disabled, the popup window may extend past the screen edges.
        setClippingEnabled(false);
        // Focusable so the popup receives key input such as back.
        setFocusable(true);
        setContentView(popWindow);
    }

    private void setupRecyclerView() {
        RecyclerView categoryRecycleView = contentView.findViewById(R.id.category_recycler_view);
        // Created with a null list, then attached and filled at the end of setup.
        categoryAdapter = new HmwCategoryAdapter(context, null);
        categoryAdapter.setOnCategoryItemClickListener(this);
        HiLinearLayoutManager hiLinearLayoutManager = new HiLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        categoryRecycleView.setLayoutManager(hiLinearLayoutManager);
        categoryRecycleView.setAdapter(categoryAdapter);
        categoryAdapter.setCategoryList(HmwHomeUtil.buildCategoryList(context));
    }

    /**
     * 判断存储分组 uuid 是否合法.
     *
     * @return true：合法文件夹、false：非法文件夹
     */
    public boolean isSelectedCategoryValid() {
        // Only uuids in the system category list count as valid, so any other stored uuid returns
        // false.
        String selectedCategoryUuid = HomePageStateSp.getCachedQuery().getString("selectCategoryUuid");
        return HmwHomeUtil.getSystemCategoryUuids().contains(selectedCategoryUuid);
    }

    /**
     * 刷新分组列表
     */
    public void refreshCategoryList() {
        if (categoryAdapter != null) {
            categoryAdapter.setCategoryList(HmwHomeUtil.buildCategoryList(context));
        }
    }

    /**
     * 跳转到所有笔记
     */
    public void resetToAllNotes() {
        if (!isSelectedCategoryValid()) {
            // Both keys are written together so the selection uuid and the current category agree;
            // nothing is written when the stored uuid is already valid.
            HomePageStateSp.getCachedEditor().putString("selectCategoryUuid", "system_category_uuid_all_note");
            HomePageStateSp.getCachedEditor().putString("NOTE_CURRENT_CATEGORY", "allNoteCategoryUuid");
        }
    }

    /**
     * 分组列表item选择事件回调
     *
     * @param data item选择数据
     */
    @Override
    public void onItemClick(CategoryData data) {
        // Forwarded only when a listener is set, which is the case whenever construction received
        // a non-null context.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data);
        }
    }
}
