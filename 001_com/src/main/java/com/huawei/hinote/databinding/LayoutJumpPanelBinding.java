/*
 * Declares the seven views of the page jump panel layout as public final fields and inflates that
 * layout into an optional parent. Subclasses hand the views to the constructor, which assigns each
 * field once. The three-argument inflate adds the default binding component and calls the
 * deprecated four-argument form, which inflates layout_jump_panel through the library.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.ShadowLayout;

import huawei.android.widget.EditText;

public abstract class LayoutJumpPanelBinding extends ViewDataBinding {

    @NonNull
    public final EditText jumpCurrentPage;
    @NonNull
    public final LinearLayout jumpView;
    /**
     * The panel's root, typed as ShadowLayout; mapBindings finds the other six views beneath it.
     */
    @NonNull
    public final ShadowLayout rootLayout;
    @NonNull
    public final ImageButton nextPageButton;
    @NonNull
    public final TextView pageSeparator;
    @NonNull
    public final ImageButton previousPageButton;
    @NonNull
    public final TextView totalPage;

    /**
     * The parameter order differs from the field order. Both ImageButtons share a type, and so do
     * both TextViews. A subclass that swaps nextPageButton with previousPageButton, or
     * pageSeparator with totalPage, still compiles but wires the wrong view.
     */
    protected LayoutJumpPanelBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final EditText jumpCurrentPage, final LinearLayout jumpView, final ShadowLayout rootLayout
            , final ImageButton nextPageButton, final TextView pageSeparator, final ImageButton previousPageButton
            , final TextView totalPage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.jumpCurrentPage = jumpCurrentPage;
        this.jumpView = jumpView;
        this.rootLayout = rootLayout;
        this.nextPageButton = nextPageButton;
        this.pageSeparator = pageSeparator;
        this.previousPageButton = previousPageButton;
        this.totalPage = totalPage;
    }

    /**
     * inflate
     *
     * @param inflater 加载器
     * @param root 父布局
     * @param attachToRoot 是否附加到父布局
     * @see {@link #inflate(LayoutInflater, ViewGroup, boolean, Object)}
     * @return LayoutJumpPanelBinding
     */
    @NonNull
    public static LayoutJumpPanelBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflate
     *
     * @param inflater 加载器
     * @param root 父布局
     * @param attachToRoot 是否附加到父布局
     * @param component 实例
     * @see {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     * @return LayoutJumpPanelBinding
     */
    @NonNull
    @Deprecated
    public static LayoutJumpPanelBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot
            , @Nullable final Object component) {
        // When attachToRoot is true and root is non-null, the inflated view is added to root.
        // Otherwise root only supplies layout parameters.
        return (LayoutJumpPanelBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_jump_panel, root, attachToRoot, component);
    }
}
