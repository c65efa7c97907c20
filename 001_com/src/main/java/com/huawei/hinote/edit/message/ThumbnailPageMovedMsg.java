/*
 * Reports a page move from one index to another to the editor presenter looked up by note id. That
 * presenter receives it through onReceiveThumbnailMoved. obtain takes fromPage then toPage, and
 * the constructor stores them in that order as the previous and current index.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInNote;
import com.huawei.hinote.edit.presenter.EditorPresenter;

/**
 * Note page moved message
 */
public class ThumbnailPageMovedMsg implements ISendInNote {
    private int fromPage;
    private int toPage;

    private ThumbnailPageMovedMsg(int preIndex, int currentIndex) {
        this.fromPage = preIndex;
        this.toPage = currentIndex;
    }

    private void sendToPresenter(EditorPresenter presenter) {
        presenter.onReceiveThumbnailMoved(this);
    }

    public static ThumbnailPageMovedMsg obtain(int fromPage, int toPage) {
        return new ThumbnailPageMovedMsg(fromPage, toPage);
    }

    public int getFromPage() {
        return fromPage;
    }

    public int getToPage() {
        return toPage;
    }

    @Override
    public void sendInNote(String id) {
        // If no presenter matches the id, the move is dropped silently.
        PresenterHelper.getEditorPresenterById(id).ifPresent(presenter -> sendToPresenter(presenter));
    }
}
