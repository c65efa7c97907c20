/*
 * Carries a page number, plus an int code, to the thumbnail manager of a note when the current
 * page changes. sendInNote looks up the manager under the given key and does nothing when none is
 * registered. The page number is fixed at creation. The code is 0 unless it is given to the
 * two-argument obtain or set later through setCode.
 */
package com.huawei.hinote.thumbnail.message;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.send.ISendInApplication;
import com.huawei.hinote.edit.message.send.ISendInNote;

public class NotePageChangeMsg extends MessageBody implements ISendInNote, ISendInApplication {
    private final int mCurrentPage;
    /**
     * Defaults to 0 when built by the one-argument obtain, and stays changeable through setCode.
     */
    private int mCode;

    private NotePageChangeMsg(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    /**
     * Obtain
     *
     * @param currentPage currentPage
     * @return NotePageChangeMsg
     */
    public static NotePageChangeMsg obtain(int currentPage) {
        return new NotePageChangeMsg(currentPage);
    }

    public int getCode() {
        return mCode;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void sendInNote(String classKey) {
        PresenterHelper.getThumbnailManager(classKey).ifPresent(v -> v.onPageChanged(this));
    }

    public void setCode(int code) {
        mCode = code;
    }

    /**
     * Used by the two-argument obtain so the code is set at creation instead of by a later setCode
     * call.
     */
    private NotePageChangeMsg(int currentPage, int code) {
        this.mCurrentPage = currentPage;
        this.mCode = code;
    }

    /**
     * Obtain
     *
     * @param currentPage currentPage
     * @param code        code
     * @return NotePageChangeMsg
     */
    public static NotePageChangeMsg obtain(int currentPage, int code) {
        return new NotePageChangeMsg(currentPage, code);
    }
}
