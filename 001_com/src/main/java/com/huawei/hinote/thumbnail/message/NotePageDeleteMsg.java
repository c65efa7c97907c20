/*
 * Asks the editor to delete one page. sendInNote looks up the editor presenter whose id matches
 * the key and hands it this message with the page number. The more-menu delete path passes the
 * page's notes id as that key. Nothing happens if no presenter matches.
 */
package com.huawei.hinote.thumbnail.message;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.send.ISendInNote;

public class NotePageDeleteMsg extends MessageBody implements ISendInNote {
    private final int mPageNumber;

    private NotePageDeleteMsg(int pageNumber) {
        mPageNumber = pageNumber;
    }

    /**
     * Obtain
     *
     * @param pageNumber pageNumber
     * @return NotePageDeleteMsg
     */
    public static NotePageDeleteMsg obtain(int pageNumber) {
        return new NotePageDeleteMsg(pageNumber);
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    @Override
    public void sendInNote(String classKey) {
        PresenterHelper.getEditorPresenterById(classKey).ifPresent(
                v -> v.onReceiveNotePageDelete(this));
    }
}
