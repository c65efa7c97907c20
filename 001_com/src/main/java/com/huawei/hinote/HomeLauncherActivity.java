/*
 * Entry activity that picks one of two start chains and hands itself to the first handler. It
 * checks device support first, with finish as the failure action. The intent's action or extra
 * then selects quick note. ContractHandler always runs first, followed by either QuickNoteHandler,
 * or HighlightsHandler and then NoteMainHandler.
 */
package com.huawei.hinote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.login.controller.ContractHandler;
import com.huawei.hinote.login.controller.HighlightsHandler;
import com.huawei.hinote.login.controller.NoteMainHandler;
import com.huawei.hinote.login.controller.QuickNoteHandler;

/**
 * Launcher entry. Checks that the device is supported, then runs the start chain: the contract,
 * then highlights and the home screen, or, for a quick note, the editor for handwriting.
 */
public class HomeLauncherActivity extends Activity {
    private static final String TAG = "HomeLauncherActivity";
    private static final String EXTRA_QUICK_NOTE = "isQuickNote";
    private static final String ACTION_QUICK_NOTE = "android.huawei.intent.action.hinote.handwriting";

    /**
     * 创建启动入口的Intent
     *
     * @param context 上下文
     * @param isQuickNote true时同意协议后直接进入手写编辑
     * @return Intent
     */
    public static Intent createIntent(Context context, boolean isQuickNote) {
        Intent intent = new Intent(context, HomeLauncherActivity.class);
        intent.putExtra(EXTRA_QUICK_NOTE, isQuickNote);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfoFormatted(TAG, "onCreate");
        // On an unsupported device no handler is built; finishing is left to the callback passed
        // in.
        if (!DeviceUtil.checkDeviceSupported(this, this::finish)) {
            return;
        }
        Intent intent = getIntent();
        // Either the dedicated action or the extra set by createIntent turns on quick note, so an
        // outside launch and createIntent(context, true) reach the same chain.
        boolean isQuickNote = ACTION_QUICK_NOTE.equals(intent.getAction())
            || intent.getBooleanExtra(EXTRA_QUICK_NOTE, false);
        ContractHandler handler = new ContractHandler();
        if (isQuickNote) {
            handler.setNext(new QuickNoteHandler());
        } else {
            // The chain is built back to front: NoteMainHandler is attached to HighlightsHandler
            // before that handler is attached to the contract handler.
            HighlightsHandler highlightsHandler = new HighlightsHandler();
            highlightsHandler.setNext(new NoteMainHandler());
            handler.setNext(highlightsHandler);
        }
        // Only the head handler is started, with this activity passed as its argument.
        handler.start(this);
    }
}
