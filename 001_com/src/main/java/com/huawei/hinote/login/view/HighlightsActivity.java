/*
 * Shows one layout whose start button stores the highlights agreement flag in LoginInfoSp and then
 * hands control to NoteMainHandler. The activity does not finish itself after that hand-off.
 */
package com.huawei.hinote.login.view;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.login.controller.NoteMainHandler;

/**
 * Highlights screen shown once after the contract; its start button records that highlights is
 * agreed and opens the home screen.
 */
public class HighlightsActivity extends Activity {
    private static final String TAG = "HighlightsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfoFormatted(TAG, "onCreate");
        setContentView(R.layout.activity_highlights);
        findViewById(R.id.highlights_start).setOnClickListener(view -> agreeHighlights());
    }

    private void agreeHighlights() {
        // The flag is written before NoteMainHandler starts, so anything that handler reads from
        // LoginInfoSp already sees highlights agreed.
        LoginInfoSp.getInstance().setIsAgreeHighLights(true);
        new NoteMainHandler().start(this);
    }
}
