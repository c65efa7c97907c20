/*
 * Binds the quick note safety tip layout. mapBindings collects the FrameLayout root and three
 * id-tagged text views into a four-slot array, the private constructor casts them into the base
 * fields, and invalidateAll marks the binding dirty. Its only state is one dirty flag guarded by
 * synchronized(this). executeBindings clears the flag and writes nothing to the views, because the
 * binding has no variables.
 */
package com.huawei.hinote.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;

@SuppressLint("RestrictedApi")
public class LayoutQuickNoteSafetyTipBindingImpl extends LayoutQuickNoteSafetyTipBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_update_hints, 1);
        sViewsWithIds.put(R.id.ok, 2);
        // Slots follow the ids: tv_update_hints is 1, ok is 2 and noMoreRemind is 3. The
        // closeButton field is therefore the view with id ok.
        sViewsWithIds.put(R.id.noMoreRemind, 3);
    }
    /**
     * Starts with all bits set, so hasPendingBindings reports true from construction until the
     * first executeBindings.
     */
    private long mDirtyFlags = -1L;

    /**
     * 构造方法
     *
     * @param bindingComponent 实例
     * @param root 根视图
     */
    public LayoutQuickNoteSafetyTipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @SuppressLint("RestrictedApi")
    private LayoutQuickNoteSafetyTipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts read the slots in reverse id order. For example, noMoreRemindButton is slot 3
        // and updateHintsText is slot 1.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        // tipLayout is the root from slot 0. Its mapping tag is cleared, then setRootTag links
        // root back to this binding.
        this.tipLayout.setTag(null);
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
        // Returning false tells the base class that no change in an observed object needs a
        // rebind. None are registered, since the local field count is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
