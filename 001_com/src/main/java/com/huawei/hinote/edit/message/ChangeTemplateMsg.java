/*
 * Carries a page template change to receivers found by note id: the page number, a TemplateAttr
 * and the isChangeAll flag. sendInNote delivers the same instance first to that note's editor
 * presenter and then to its thumbnail manager. Either step is skipped when PresenterHelper finds
 * no receiver.
 */
package com.huawei.hinote.edit.message;

import com.huawei.hinote.common.enums.TemplateAttr;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.send.ISendInNote;

public class ChangeTemplateMsg extends MessageBody implements ISendInNote {
    // 当前Page
    private final int mCurrentPage;
    private final boolean mIsChangeAll;
    private final TemplateAttr mTemplateAttr;

    private ChangeTemplateMsg(int currentPage, boolean isChangeAll, TemplateAttr attr) {
        mCurrentPage = currentPage;
        mIsChangeAll = isChangeAll;
        mTemplateAttr = attr;
    }

    /**
     * Shorthand for the three-argument form with isChangeAll fixed to false.
     */
    public static ChangeTemplateMsg obtain(int currentPage, TemplateAttr attr) {
        return new ChangeTemplateMsg(currentPage, false, attr);
    }

    public static ChangeTemplateMsg obtain(int currentPage, boolean isChange, TemplateAttr attr) {
        return new ChangeTemplateMsg(currentPage, isChange, attr);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public TemplateAttr getTemplateAttr() {
        return mTemplateAttr;
    }

    public boolean isChangeAll() {
        return mIsChangeAll;
    }

    @Override
    public void sendInNote(String noteId) {
        PresenterHelper.getEditorPresenterById(noteId).ifPresent(presenter -> presenter.onReceiveChangeTemplate(this));
        PresenterHelper.getThumbnailManager(noteId).ifPresent(manager -> manager.onTemplateChanged(this));
    }
}
