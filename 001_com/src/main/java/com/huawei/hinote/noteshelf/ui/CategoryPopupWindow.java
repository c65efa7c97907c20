/*
 * Category picker that defers the pick until the window closes. An item click stores the chosen
 * CategoryData and dismisses, and the wrapped dismiss listener then forwards that choice to the
 * registered item listener before it runs the caller's own dismiss callback.
 */
package com.huawei.hinote.noteshelf.ui;

import android.widget.PopupWindow;

import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.hmwnoteshelf.adapter.HmwCategoryAdapter;
import com.huawei.hinote.noteshelf.model.CategoryData;

/**
 * 分类选择窗口
 */
public class CategoryPopupWindow extends HiNotePopupWindow implements HmwCategoryAdapter.OnCategoryItemClickListener {
    private CategoryData selectedCategory;

    private HmwCategoryAdapter.OnCategoryItemClickListener listener;

    public void setOnCategoryItemClickListener(HmwCategoryAdapter.OnCategoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(CategoryData data) {
        // The choice is stored instead of being forwarded here; the dismiss wrapper reports it
        // once the window has closed.
        this.selectedCategory = data;
        dismiss();
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        // Every dismiss listener passed in is wrapped, so the selection is forwarded before the
        // caller's callback runs.
        super.setOnDismissListener(new DismissListenerWrapper(dismissListener));
    }

    /**
     * 监听器的包装类，用于通知点击结果
     */
    private class DismissListenerWrapper implements PopupWindow.OnDismissListener {
        private final PopupWindow.OnDismissListener listener;

        public DismissListenerWrapper(PopupWindow.OnDismissListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDismiss() {
            // The item listener fires only when both a listener and a selection exist; a dismiss
            // with no click only runs the wrapped callback.
            if (CategoryPopupWindow.this.listener != null && CategoryPopupWindow.this.selectedCategory != null) {
                CategoryPopupWindow.this.listener.onItemClick(selectedCategory);
            }
            // The unqualified listener is the wrapper's own field, the wrapped dismiss listener;
            // the outer item listener is reached through CategoryPopupWindow.this.
            listener.onDismiss();
        }
    }
}
