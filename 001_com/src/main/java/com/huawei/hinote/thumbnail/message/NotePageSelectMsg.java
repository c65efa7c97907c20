/*
 * Carries a selected page number and a code to the thumbnail manager found under the note key.
 * sendInNote does nothing when no manager is registered for that key. Only the two-argument obtain
 * exists, so the code is always set at creation, though setCode can change it later.
 */
package com.huawei.hinote.thumbnail.message;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.send.ISendInNote;

public class NotePageSelectMsg extends MessageBody implements ISendInNote {
    private final int mCurrentPage;
    private int mCode;

    private NotePageSelectMsg(int currentPage, int code) {
        this.mCurrentPage = currentPage;
        this.mCode = code;
    }

    /**
     * Obtain
     *
     * @param currentPage currentPage
     * @param code        code
     * @return NotePageSelectMsg
     */
    public static NotePageSelectMsg obtain(int currentPage, int code) {
        return new NotePageSelectMsg(currentPage, code);
    }

    public int getCode() {
        return mCode;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void sendInNote(String classKey) {
        PresenterHelper.getThumbnailManager(classKey).ifPresent(v -> v.onPageSelected(this));
    }

    public void setCode(int code) {
        mCode = code;
    }
}
