/*
 * Carries an import type from the caller to the editor presenter bound to a context; sending looks
 * up that presenter and hands it this message.
 */
package com.huawei.hinote.edit.pages.message;

import android.content.Context;

import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.message.send.ISendInActivity;

/**
 * 导入文件的消息
 *
 */
public class ImportFileMsg extends MessageBody implements ISendInActivity {

    private final int mImportType;

    public ImportFileMsg(int type) {
        mImportType = type;
    }

    /**
     * 构造消息
     *
     * @param type 导入类型
     */
    public static ImportFileMsg obtain(int type) {
        return new ImportFileMsg(type);
    }

    public int getImportType() {
        return mImportType;
    }

    @Override
    public void sendInActivity(Context context) {
        // When no presenter is found for the context, the empty Optional means the message is
        // dropped silently.
        PresenterHelper.getEditorPresenter(context).ifPresent(presenter -> presenter.onReceiveImportFile(this));
    }
}
