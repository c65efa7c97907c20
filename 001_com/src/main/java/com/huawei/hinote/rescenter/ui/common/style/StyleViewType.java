/*
 * Maps each column style between three forms: the style string sent with the data, the integer
 * RecyclerView view type, and the layout to inflate. fromStyleType turns a style string into a
 * constant for getItemViewType. fromViewType turns that integer back into the same constant for
 * the layout and holder lookup. Both lookups pass UNKNOWN to ListUtil.findOrDefault as the
 * default.
 */
package com.huawei.hinote.rescenter.ui.common.style;

import androidx.annotation.LayoutRes;

import com.huawei.hinote.common.UnmodifiableListUtil;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.util.List;

/**
 * 专题页与专栏页共用模板
 *
 */
public enum StyleViewType {
    // 其他类，服务端意义不明
    UNKNOWN(-99, "-99", R.layout.rc_layout_style_unknown),

    // 第一行横滑专栏样式、后续多行横向列表
    H_LIST_WITH_COLUMN_BG(1, "1", R.layout.rc_layout_style_type1),
    V_GRID(2, "2", R.layout.rc_layout_style_type2),
    H_LIST_WITH_BG(3, "3", R.layout.rc_layout_style_type3),
    // 4个子模块一行4个
    V_GRID_BIG(4, "4", R.layout.rc_layout_style_type4),
    MAIN_QUICK_NAVIGATION(5, "5", R.layout.rc_layout_style_type5),
    QUICK_NAVIGATION(6, "6", R.layout.rc_layout_style_type6),
    BANNER(7, "7", R.layout.rc_layout_style_type7),
    // 左侧占满一列，右侧4列
    MIX_ONE_WITH_GRID(8, "8", R.layout.rc_layout_style_type8);

    /**
     * An unmodifiable list of all constants, built once when the enum is initialized, which both
     * lookups search.
     */
    private final static List<StyleViewType> styleList = UnmodifiableListUtil.toUnmodifiableList(StyleViewType.values());

    @LayoutRes
    private final int mLayoutId;

    private final int mViewType;

    private final String mStyleType;

    /**
     * Each constant's view type and style string carry the same number, so converting in either
     * direction reaches the same constant.
     */
    StyleViewType(int viewType, String styleType, int layoutId) {
        mViewType = viewType;
        mStyleType = styleType;
        mLayoutId = layoutId;
    }

    /**
     * 基于ViewType获取StyleViewType，用于ViewHolder创建
     *
     * @param viewType viewType
     *
     * @return StyleViewType
     */
    public static StyleViewType fromViewType(int viewType) {
        return ListUtil.findOrDefault(styleList, UNKNOWN, styleViewType -> matchesViewType(viewType, styleViewType));
    }

    /**
     * 基于StyleType获取StyleViewType，用于adapter.getItemViewType获取ViewType
     *
     * @param styleType styleType
     *
     * @return StyleViewType
     */
    public static StyleViewType fromStyleType(String styleType) {
        return ListUtil.findOrDefault(styleList, UNKNOWN, styleViewType -> matchesStyleType(styleType, styleViewType));
    }

    private static boolean matchesStyleType(String styleType, StyleViewType styleViewType) {
        // equals is called on the constant's non-null string, so a null style type simply fails to
        // match and ends at the UNKNOWN default.
        return styleViewType.getStyleType().equals(styleType);
    }

    private static boolean matchesViewType(int target, StyleViewType styleViewType) {
        return styleViewType.getViewType() == target;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public String getStyleType() {
        return mStyleType;
    }

    public int getViewType() {
        return mViewType;
    }
}
