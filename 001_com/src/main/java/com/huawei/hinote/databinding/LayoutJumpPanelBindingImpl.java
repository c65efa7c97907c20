/*
 * Binds the page jump panel. mapBindings gathers the ShadowLayout root and six id-tagged views
 * into a seven-slot array, the private constructor casts them into the base fields, and
 * invalidateAll marks the binding dirty right away. The dirty flag is the only state and is read
 * and written under synchronized(this). It is set to 1 on invalidation and cleared by
 * executeBindings, which updates no view because the binding has no variables.
 */
package com.huawei.hinote.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.ShadowLayout;

import huawei.android.widget.EditText;

@SuppressLint("RestrictedApi")
public class LayoutJumpPanelBindingImpl extends LayoutJumpPanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.jump_view, 1);
        sViewsWithIds.put(R.id.previous_page, 2);
        sViewsWithIds.put(R.id.jump_current_page, 3);
        sViewsWithIds.put(R.id.page_separator, 4);
        sViewsWithIds.put(R.id.total_page, 5);
        // Six ids take slots 1 to 6 and the root takes slot 0, which gives the array length of 7
        // passed to mapBindings.
        sViewsWithIds.put(R.id.next_page, 6);
    }
    private long mDirtyFlags = -1L;

    /**
     * 构造方法
     *
     * @param bindingComponent 实例
     * @param root 根视图
     */
    public LayoutJumpPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @SuppressLint("RestrictedApi")
    private LayoutJumpPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot of the view that the matching base parameter expects. For
        // example, jumpCurrentPage reads slot 3 (jump_current_page), previousPageButton reads slot
        // 2 (previous_page) and nextPageButton reads slot 6 (next_page).
        super(bindingComponent, root, 0
                , (EditText) bindings[3]
                , (LinearLayout) bindings[1]
                , (ShadowLayout) bindings[0]
                , (ImageButton) bindings[6]
                , (TextView) bindings[4]
                , (ImageButton) bindings[2]
                , (TextView) bindings[5]
        );
        // Clears the layout tag that mapBindings read from the root. setRootTag then records this
        // binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * hasPendingBindings
     *
     * @return 是否有bingdings
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * setVariable
     *
     * @param variableId id
     * @param variable 变量
     * @return true
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * 响应数据变化
     *
     * @param localFieldId id
     * @param obj 对象
     * @param fieldId 标识
     * @return false
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Zero observed fields were passed to the base constructor, so no field change ever calls
        // for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
