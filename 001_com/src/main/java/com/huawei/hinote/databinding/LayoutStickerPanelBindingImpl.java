/*
 * Binds the sticker panel layout. The public constructor has mapBindings gather the FrameLayout
 * root and thirteen id-tagged views into a fourteen-slot array. The private constructor casts the
 * thirteen tagged views into the base fields and keeps the root from slot 0 in a private field,
 * then invalidateAll marks the binding dirty. The only state is the dirty flag, guarded by
 * synchronized(this) and cleared by executeBindings, which changes no view since the binding
 * defines no variables.
 */
package com.huawei.hinote.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;

@SuppressLint("RestrictedApi")
public class LayoutStickerPanelBindingImpl extends LayoutStickerPanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 1);
        sViewsWithIds.put(R.id.market, 2);
        sViewsWithIds.put(R.id.close, 3);
        sViewsWithIds.put(R.id.collection_detail_area, 4);
        sViewsWithIds.put(R.id.collection_detail, 5);
        sViewsWithIds.put(R.id.collection_name, 6);
        sViewsWithIds.put(R.id.collection_setting_arrow, 7);
        sViewsWithIds.put(R.id.collection_menu, 8);
        sViewsWithIds.put(R.id.sticker_list, 9);
        sViewsWithIds.put(R.id.empty_view, 10);
        sViewsWithIds.put(R.id.collection_menu_area, 11);
        sViewsWithIds.put(R.id.collection_list, 12);
        // Thirteen ids take slots 1 to 13 and slot 0 is the root, which is why mapBindings is
        // asked for 14 slots. Adding an id here requires that count to grow to match.
        sViewsWithIds.put(R.id.add_new_collection_btn, 13);
    }
    /**
     * The base class has no field for the root FrameLayout, so this is the binding's only
     * reference to it.
     */
    @NonNull
    private final FrameLayout mboundView0;
    private long mDirtyFlags = -1L;

    /**
     * 构造方法
     *
     * @param bindingComponent 实例
     * @param root 根视图
     */
    public LayoutStickerPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    @SuppressLint("RestrictedApi")
    private LayoutStickerPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base parameter order, not the slot order. For example,
        // addNewCollectionButton comes from slot 13 and marketButton from slot 2.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (ImageView) bindings[13]
                , (ImageButton) bindings[3]
                , (TableLayout) bindings[5]
                , (ConstraintLayout) bindings[4]
                , (RecyclerView) bindings[12]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[11]
                , (TextView) bindings[6]
                , (ImageView) bindings[7]
                , (ImageView) bindings[10]
                , (AppCompatImageView) bindings[2]
                , (RecyclerView) bindings[9]
        );
        // Slot 0 is absent from sViewsWithIds and holds the root, so it is read here rather than
        // passed to the base constructor.
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's tag once mapping is done; setRootTag then stores this binding on root
        // so it can be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only the value 1 is used here; any nonzero value makes hasPendingBindings return
            // true.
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
        // Returns true for every variableId without storing the value.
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
            // The reset happens under the same lock as invalidateAll. That way the long flag is
            // never seen half-written, and hasPendingBindings reads either 1 or 0.
            mDirtyFlags = 0;
        }
    }
}
