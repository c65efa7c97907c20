/*
 * Checks that reporting a note insertion writes a line to the operation log file in the app's data
 * folder. The log is kept only on mainland-market devices, so the system locale is set first.
 * Writing happens off the test thread, so the test polls the file until the message shows.
 */
package com.huawei.hinote.common.operationlog.helper;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hinote.common.operationlog.enums.InsertNoteType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogCollectHelperTest {
    @Test
    public void aReportedNoteOperationIsWrittenToTheOperationLog() throws IOException, InterruptedException {
        // the log is collected on devices made for the mainland only
        ShadowSystemProperties.override("ro.product.locale.language", "zh");
        // Both the language and the region must read as mainland for the helper to collect the
        // log.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        Application app = RuntimeEnvironment.getApplication();

        LogCollectHelper.getInstance().logInsert(InsertNoteType.FROM_CREATE_NOTE, "note created");

        File log = new File(app.getApplicationInfo().dataDir + File.separator + "log", "hinote_log_main.txt");
        String text = "";
        // Polls up to 50 times at 100 ms each, about five seconds, and stops early once the
        // message appears; a missing file counts as empty text.
        for (int i = 0; i < 50 && !text.contains("note created"); i++) {
            Thread.sleep(100);
            text = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        }
        // The file text is the failure message, so a failed run shows what was actually written;
        // the line must hold "insertNote" and "101 note created".
        assertTrue(text, text.contains("insertNote") && text.contains("101 note created"));
    }
}
