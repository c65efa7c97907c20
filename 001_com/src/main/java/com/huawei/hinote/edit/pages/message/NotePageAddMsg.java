/*
 * Carries a newly added page and the way it was added to an editor presenter, which can be reached
 * either by note id or by context; both routes pass the same unchanging message to
 * onReceiveNotePageAdd.
 */
package com.huawei.hinote.edit.pages.message;

import android.content.Context;

import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.message.send.ISendInNote;

/**
 * 新增便签页面的消息
 *
 */
public class NotePageAddMsg extends MessageBody implements ISendInNote, ISendInActivity {
    private final NotePageEntity mPage;
    private final AddNotePageType mType;

    /**
     * Private, so instances come only through obtain; both fields are fixed once set.
     */
    private NotePageAddMsg(AddNotePageType type, NotePageEntity page) {
        mType = type;
        mPage = page;
    }

    /**
     * 构造消息
     *
     * @param type 新增类型
     * @param page 新增页面
     */
    public static NotePageAddMsg obtain(AddNotePageType type, NotePageEntity page) {
        return new NotePageAddMsg(type, page);
    }

    public NotePageEntity getPage() {
        return mPage;
    }

    public AddNotePageType getType() {
        return mType;
    }

    @Override
    public void sendInNote(String nid) {
        // Targets the presenter registered for the given note id; if none matches, the message is
        // dropped.
        PresenterHelper.getEditorPresenterById(nid).ifPresent(presenter -> presenter.onReceiveNotePageAdd(this));
    }

    @Override
    public void sendInActivity(Context context) {
        PresenterHelper.getEditorPresenter(context).ifPresent(presenter -> presenter.onReceiveNotePageAdd(this));
    }
}
