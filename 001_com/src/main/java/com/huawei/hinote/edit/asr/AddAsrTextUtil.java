/*
 * Delivers a speech recognition result to the note editor. It first asks the sub toolbar presenter
 * to switch to text mode, then hands the text to the editor presenter as a text function message.
 * Each presenter is looked up from the context, and that step is silently skipped when none is
 * found.
 */
package com.huawei.hinote.edit.asr;

import android.content.Context;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.SwitchModeMsg;
import com.huawei.hinote.edit.message.text.TextAddNewMsgBody;
import com.huawei.hinote.edit.presenter.EditorPresenter;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;

public class AddAsrTextUtil {
    /**
     * 发送asr结果给文本页
     *
     * @param context context
     * @param text    结果
     */
    public static void sendAsrText(Context context, CharSequence text) {
        // A null context stops both steps, while a null text is passed unchanged into the message
        // body.
        if (context == null) {
            Logger.logWarnWithTag("AddAsrTextUtil", "context is null");
            return;
        }

        PresenterHelper.getSubToolBarPresenter(context)
                .ifPresent(presenter -> switchToTextMode(presenter));

        PresenterHelper.getEditorPresenter(context)
                .ifPresent(presenter -> appendTextToEditor(text, presenter));
    }

    private static void switchToTextMode(SubToolBarPresenter presenter) {
        presenter.onSwitchMode(SwitchModeMsg.obtain(NoteEditMode.TEXT));
    }



    private static void appendTextToEditor(CharSequence text, EditorPresenter presenter) {
        TextAddNewMsgBody body = new TextAddNewMsgBody();
        body.setContent(text);
        presenter.onReceiveFunctionalMsg(FunctionalMsg.obtain(FunctionType.TEXT, body));
    }


}
