/*
 * Declares the thirteen named views of the sticker panel layout as public final fields and
 * inflates layout_sticker_panel. A subclass passes the views into the constructor, which stores
 * each one once. The three-argument inflate adds the default binding component and calls the
 * deprecated four-argument form. That form inflates through the library into root and attaches the
 * view only when attachToRoot is true and root is non-null.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;

public abstract class LayoutStickerPanelBinding extends ViewDataBinding {

    /**
     * The fields are listed alphabetically, but subclasses must follow the constructor's parameter
     * order, not this listing.
     */
    @NonNull
    public final LinearLayout actionBar;
    @NonNull
    public final ImageView addNewCollectionButton;
    @NonNull
    public final ImageButton close;
    @NonNull
    public final TableLayout collectionDetail;
    @NonNull
    public final ConstraintLayout collectionDetailArea;
    @NonNull
    public final RecyclerView collectionList;
    @NonNull
    public final ImageView collectionMenu;
    @NonNull
    public final LinearLayout collectionMenuArea;
    @NonNull
    public final TextView collectionName;
    @NonNull
    public final ImageView collectionSettingArrow;
    @NonNull
    public final ImageView emptyView;
    /**
     * The only AppCompatImageView field; it receives the view with id market.
     */
    @NonNull
    public final AppCompatImageView marketButton;
    @NonNull
    public final RecyclerView stickerList;

    /**
     * Four ImageView parameters share a type, as do two LinearLayout and two RecyclerView
     * parameters. Swapping collectionList and stickerList, for example, still compiles but binds
     * each list field to the other list.
     */
    protected LayoutStickerPanelBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final LinearLayout actionBar, final ImageView addNewCollectionButton, final ImageButton close
            , final TableLayout collectionDetail, final ConstraintLayout collectionDetailArea, final RecyclerView collectionList
            , final ImageView collectionMenu, final LinearLayout collectionMenuArea, final TextView collectionName
            , final ImageView collectionSettingArrow, final ImageView emptyView, final AppCompatImageView marketButton
            , final RecyclerView stickerList
    ) {
        // Every field is final and assigned only here, so none can be replaced after construction.
        super(bindingComponent, root, localFieldCount);
        this.actionBar = actionBar;
        this.addNewCollectionButton = addNewCollectionButton;
        this.close = close;
        this.collectionDetail = collectionDetail;
        this.collectionDetailArea = collectionDetailArea;
        this.collectionList = collectionList;
        this.collectionMenu = collectionMenu;
        this.collectionMenuArea = collectionMenuArea;
        this.collectionName = collectionName;
        this.collectionSettingArrow = collectionSettingArrow;
        this.emptyView = emptyView;
        this.marketButton = marketButton;
        this.stickerList = stickerList;
    }

    /**
     * inflate
     *
     * @param inflater 加载器
     * @param root 父布局
     * @param attachToRoot 是否附加到父布局
     * @see {@link #inflate(LayoutInflater, ViewGroup, boolean, Object)}
     * @return LayoutStickerPanelBinding
     */
    @NonNull
    public static LayoutStickerPanelBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        // When root is null, the view is inflated detached whatever attachToRoot says.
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
     * @return LayoutStickerPanelBinding
     */
    @NonNull
    @Deprecated
    public static LayoutStickerPanelBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot
            , @Nullable final Object component) {
        // The cast assumes that the binding built for layout_sticker_panel is of this type.
        return (LayoutStickerPanelBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_sticker_panel, root, attachToRoot, component);
    }
}
