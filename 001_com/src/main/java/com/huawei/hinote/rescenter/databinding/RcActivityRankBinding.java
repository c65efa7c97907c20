/*
 * Declares the rank screen's views, a GridList for content, a RankTopView header and the root
 * LinearLayout. The implementation sets them once from the mapped view array.
 */
package com.huawei.hinote.rescenter.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.rescenter.ui.common.style.list.GridList;
import com.huawei.hinote.rescenter.ui.rank.widget.RankTopView;

public abstract class RcActivityRankBinding extends ViewDataBinding {
    @NonNull
    public final GridList rcActivityRankContent;
    @NonNull
    public final RankTopView rcActivityRankTop;
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Parameter order is content list, root, top view, which differs from the field order, so
     * callers must pass views in this order.
     */
    protected RcActivityRankBinding(Object obj, View view, int i, GridList gridList, LinearLayout linearLayout,
        RankTopView rankTopView) {
        super(obj, view, i);
        this.rcActivityRankContent = gridList;
        this.rootLayout = linearLayout;
        this.rcActivityRankTop = rankTopView;
    }
}
