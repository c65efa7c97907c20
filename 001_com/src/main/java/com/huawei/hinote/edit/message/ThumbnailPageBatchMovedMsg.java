/*
 * Notifies one note's editor presenter that pages were moved as a batch, carrying a single page
 * index. The presenter is found by note id rather than by activity, and the message is delivered
 * only if a presenter exists for that id.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInNote;
import com.huawei.hinote.edit.presenter.EditorPresenter;

/**
 * Note page batch movement notification
 */
public class ThumbnailPageBatchMovedMsg implements ISendInNote {
    private int pageIndex;

    private ThumbnailPageBatchMovedMsg(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    private void sendToPresenter(EditorPresenter presenter) {
        presenter.onReceiveThumbnailBatch(this);
    }

    public static ThumbnailPageBatchMovedMsg obtain(int pageIndex) {
        return new ThumbnailPageBatchMovedMsg(pageIndex);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void sendInNote(String id) {
        PresenterHelper.getEditorPresenterById(id).ifPresent(presenter -> sendToPresenter(presenter));
    }
}
