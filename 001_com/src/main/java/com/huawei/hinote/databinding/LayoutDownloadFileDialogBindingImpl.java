/*
 * Builds the binding for the download file dialog. The public constructor has mapBindings collect
 * the root and the three id-tagged views into a four-slot array, and the private constructor casts
 * them into the base class fields in its parameter order. A single dirty flag, guarded by
 * synchronized(this), is set by invalidateAll and cleared by executeBindings. The binding has no
 * variables, so a rebind changes no view.
 */
package com.huawei.hinote.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

@SuppressLint("RestrictedApi")
public class LayoutDownloadFileDialogBindingImpl extends LayoutDownloadFileDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.download_tips, 1);
        sViewsWithIds.put(R.id.progress_percent, 2);
        // progressbar_net_refresh takes slot 3, the highest, so mapBindings is asked for 4 slots,
        // which leaves index 0 for the root.
        sViewsWithIds.put(R.id.progressbar_net_refresh, 3);
    }
    private long mDirtyFlags = -1L;

    /**
     * 构造方法
     *
     * @param bindingComponent 实例
     * @param root 根视图
     */
    public LayoutDownloadFileDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @SuppressLint("RestrictedApi")
    private LayoutDownloadFileDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 is passed first because rootLayout leads the base parameter list;
        // slots 1 to 3 follow in the same order as the ids.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (HwTextView) bindings[1]
                , (HwTextView) bindings[2]
                , (HwProgressBar) bindings[3]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        // requestRebind lets the base class schedule a later call to executeBindings, which resets
        // the flag to 0.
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
        // Nothing is stored; every variableId and value, null included, is reported as set.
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
