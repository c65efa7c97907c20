/*
 * Asks the editor presenter of an activity to show or hide the layout for one page index. Delivery
 * goes through the two-argument sendInActivity, which forwards the show flag together with this
 * message to onReceivePageLayout.
 */
package com.huawei.hinote.edit.message;

import android.content.Context;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.presenter.EditorPresenter;

/**
 * Page layout message
 */
public class PageLayoutMsg implements ISendInActivity {
    private int pageIndex;

    private PageLayoutMsg(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private void sendToPresenter(boolean isShow, EditorPresenter presenter) {
        presenter.onReceivePageLayout(this, isShow);
    }

    public static PageLayoutMsg obtain(int pageIndex) {
        return new PageLayoutMsg(pageIndex);
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * This one-argument form has no effect, so callers must use the overload that takes the show
     * flag.
     */
    @Override
    public void sendInActivity(Context context) {
    }

    @Override
    public void sendInActivity(Context context, boolean isShow) {
        PresenterHelper.getEditorPresenter(context).ifPresent(presenter -> sendToPresenter(isShow, presenter));
    }
}
