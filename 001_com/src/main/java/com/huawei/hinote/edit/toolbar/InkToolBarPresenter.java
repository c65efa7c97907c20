/*
 * Adds two things to the pad toolbar presenter: a read of the saved toolbar location and a refresh
 * of the pen tool's selected background.
 */
package com.huawei.hinote.edit.toolbar;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hinote.edit.EditContext;

/**
 * Presenter of the e-ink toolbar: the pad toolbar's presenter over the e-ink toolbar layout, as
 * InkToolBarLayout reuses the pad toolbar's tools.
 */
public class InkToolBarPresenter extends PadToolBarPresenter {
    /**
     * Kept to reach the EditContext SP manager, which is looked up on each call.
     */
    private final Context context;

    public InkToolBarPresenter(@NonNull Context context, @NonNull InkToolBarLayout layout) {
        super(context, layout);
        this.context = context;
    }

    /**
     * The toolbar's layout is its location on the screen: 0 is the default, a horizontal bar at
     * the top.
     */
    public int getLayoutType() {
        // Read from the SP every time, so a location saved elsewhere shows at the next call
        // without this presenter being notified.
        return EditContext.getInstance(context).getEditSpManager().getToolBarLocationSp().getLocation();
    }

    /**
     * The pen tool's selected background follows a change of the pen type.
     */
    public void updatePenToolBackground() {
        getLayout().setSelectedBg();
    }
}
