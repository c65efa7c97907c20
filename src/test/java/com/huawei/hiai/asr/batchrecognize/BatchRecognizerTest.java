/*
 * Checks that destroying a batch recognizer right after init, before its service connection is
 * reported, still unbinds the service.
 */
package com.huawei.hiai.asr.batchrecognize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatchRecognizerTest {
    @Test
    public void destroyedBeforeTheServiceConnectsItsBindingIsReleased() {
        Application app = RuntimeEnvironment.getApplication();
        BatchRecognizer recognizer = BatchRecognizer.createBatchRecognizeRecognizer(app);
        // An empty intent and a no-op listener are enough, since only the binding matters here.
        recognizer.init(new Intent(), new BatchRecognizeListener() {
            @Override
            public void onEvent(int eventType, String params) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });

        recognizer.destroy();

        // Robolectric records unbinds; exactly one means the connection made by init was released
        // once.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
