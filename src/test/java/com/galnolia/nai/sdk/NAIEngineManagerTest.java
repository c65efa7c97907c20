/*
 * Starts the NAI engine manager with an empty licence file and waits for its callback. It checks
 * that start reports an authorization refusal and that a later recognition request returns
 * NAIException.ZERO. The CompletableFuture bridges the callback, so the test blocks until onLoad
 * or onError fires.
 */
package com.galnolia.nai.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.common.exception.NAIException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NAIEngineManagerTest {
    @Test
    public void startIsRefusedByTheLicenceAndRecognitionReportsNoEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File licence = new File(app.getFilesDir(), "nai.lic");
        // The parent directory is created first because createNewFile does not create it; the
        // licence then exists but is empty.
        licence.getParentFile().mkdirs();
        licence.createNewFile();
        CompletableFuture<String> outcome = new CompletableFuture<>();
        NAIEngineManager manager = NAIEngineManager.getInstance();
        manager.start(app, licence.getPath(), "nai", "nai.conf", new ArrayList<InputStream>(), new NAICallback() {
            @Override
            public void onLoad() {
                outcome.complete("loaded");
            }

            @Override
            public void onError(Exception e) {
                outcome.complete(e.getMessage());
            }
        });
        // Waits at most ten seconds, so a callback that never arrives fails with a timeout instead
        // of hanging the run.
        assertEquals("authorization refused: " + licence.getPath(), outcome.get(10, TimeUnit.SECONDS));

        RecognizePath path = new RecognizePath();
        // One point is enough to make the path non-empty; the request still fails because the
        // engine never started.
        path.addPoint(new RecognizePoint(1, 2, 0));
        ArrayList<RecognizePath> paths = new ArrayList<>();
        paths.add(path);
        assertEquals(NAIException.ZERO, manager.getNAIResult(paths, 0).getException());
    }
}
