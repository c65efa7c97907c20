/*
 * Keeps the views of the attachment loading dialog layout for the base binding and tracks a single
 * dirty flag. The public constructor has mapBindings fill a four-slot array from the root view.
 * The private constructor casts those slots into the base class fields, and invalidateAll then
 * marks the binding dirty. No variables or observed fields exist, so executeBindings only clears
 * the flag and never writes to a view.
 */
package com.huawei.hinote.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

@SuppressLint("RestrictedApi")
public class LayoutAttachmentLoadingDialogBindingImpl extends LayoutAttachmentLoadingDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id's number is its slot in the array that mapBindings returns. Slot 0 is left for
        // the root, so the three ids take slots 1 to 3.
        sViewsWithIds.put(R.id.attachment_msg, 1);
        sViewsWithIds.put(R.id.attachment_progress_percent, 2);
        sViewsWithIds.put(R.id.attachment_progressbar_refresh, 3);
    }
    /**
     * All bits start set, so hasPendingBindings is true even before the constructor's
     * invalidateAll runs. invalidateAll sets the flag to 1 and executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    /**
     * 构造方法
     *
     * @param bindingComponent 实例
     * @param root 根视图
     */
    public LayoutAttachmentLoadingDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @SuppressLint("RestrictedApi")
    private LayoutAttachmentLoadingDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which matches onFieldChange returning
        // false. The root in slot 0 goes to the last parameter, contentLayout.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (HwProgressBar) bindings[3]
                , (LinearLayout) bindings[0]
        );
        this.contentLayout.setTag(null);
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
