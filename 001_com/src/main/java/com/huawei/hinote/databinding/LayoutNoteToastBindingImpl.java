/*
 * Binds the note toast layout. mapBindings fills a three-slot array from the root, the two
 * id-tagged views go to the base class fields, and the ShadowLayout root in slot 0 is kept only in
 * a private field. invalidateAll in the constructor sets the single dirty flag. executeBindings
 * clears it without touching any view, since no variables or observed fields exist.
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
import com.huawei.hinote.common.ui.ShadowLayout;

@SuppressLint("RestrictedApi")
public class LayoutNoteToastBindingImpl extends LayoutNoteToastBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // scale_ll becomes the scaleLayout field and toast_content becomes toastContent. Slot
        // numbers start at 1 because slot 0 is the root.
        sViewsWithIds.put(R.id.scale_ll, 1);
        sViewsWithIds.put(R.id.toast_content, 2);
    }
    /**
     * The base class has no field for the root, so this private reference is the only place where
     * the binding keeps it.
     */
    @NonNull
    private final ShadowLayout mboundView0;
    private long mDirtyFlags = -1L;

    /**
     * 构造方法
     *
     * @param bindingComponent 实例
     * @param root 根视图
     */
    public LayoutNoteToastBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @SuppressLint("RestrictedApi")
    private LayoutNoteToastBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (ShadowLayout) bindings[0];
        // Clears the root's layout tag once mapping is done; setRootTag then records this binding
        // on root.
        this.mboundView0.setTag(null);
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
            // Ignores both arguments and returns true for any variableId.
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
