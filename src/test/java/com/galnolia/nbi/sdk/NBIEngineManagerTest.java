/*
 * Exercises NBIEngineManager through its callback. Start is given a licence file that does not
 * exist, and then onNBICallback is fed a sequence of status chunks by hand. The callback fields
 * record load or error in a future and collect the drawn and unsupported axis paths. This lets the
 * second test count the points in each path after the finished status.
 */
package com.galnolia.nbi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.galnolia.HTREngine.sdk.RecognizePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NBIEngineManagerTest {
    private final CompletableFuture<String> outcome = new CompletableFuture<>();
    private final List<NBIAxisPath> drawn = new ArrayList<>();
    private final List<NBIAxisPath> unsupported = new ArrayList<>();
    private final NBICallback callback = new NBICallback() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onDrawNBIPath(long param, List<NBIAxisPath> axis, List<RecognizePath> outline, List<NBIAxisPath> unsupported) {
            drawn.addAll(axis);
            // Qualified with the outer class because the parameter of the same name hides the
            // field.
            NBIEngineManagerTest.this.unsupported.addAll(unsupported);
        }

        @Override
        public void onError(Exception e) {
            outcome.complete(e.getMessage());
        }

        @Override
        public void onLoad() {
            outcome.complete("loaded");
        }
    };

    private String start() throws Exception {
        // The file is never created, so start reports it as not found.
        File licence = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.lic");
        NBIEngineManager.getInstance().start(RuntimeEnvironment.getApplication(), licence.getPath(),
                new NBIParameter(1, 0, 0, 3, 0, 0, 0, 2, 0), callback);
        // Both tests call this, so each gets the same refused outcome; the second test ignores it
        // and drives the callbacks directly.
        return outcome.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void startIsRefusedByTheLicence() throws Exception {
        File licence = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.lic");
        assertEquals("authorization file not found: " + licence.getPath(), start());
        assertFalse(NBIEngineManager.getInstance().isValidate());
    }

    @Test
    public void onlyPathsMarkedValidAreDrawnTheOthersComeBackUnsupported() throws Exception {
        start();
        NBIEngineManager manager = NBIEngineManager.getInstance();
        double[] none = {};
        double[] xs = {1, 2, 3};
        byte[] starts = {1, 0, 1};
        // The chunks arrive in this status order: START, two HANDING chunks, then FINISHED.
        manager.onNBICallback(0, 5, none, none, none, new byte[0], none, none, new byte[0], "", 0, 2, NBIStatus.START.getStatus());
        // Start flags 1, 0, 1 over three points split them into a two-point path and a one-point
        // path; ext valid=1 sends both to the drawn list.
        manager.onNBICallback(0, 5, xs, xs, xs, starts, none, none, new byte[0], "valid=1", 0, 2, NBIStatus.HANDING.getStatus());
        // Flags 1, 0, 0 make a single three-point path, and valid=0 puts it among the unsupported
        // paths.
        manager.onNBICallback(0, 5, xs, xs, xs, new byte[] {1, 0, 0}, none, none, new byte[0], "valid=0", 1, 2, NBIStatus.HANDING.getStatus());
        manager.onNBICallback(0, 5, none, none, none, new byte[0], none, none, new byte[0], "", 0, 2, NBIStatus.FINISHED.getStatus());

        // a 1 starts a path; the chunk's ext says whether its paths are valid
        assertEquals(2, drawn.size());
        assertEquals(2, drawn.get(0).getNbiAxisPointList().size());
        assertEquals(1, drawn.get(1).getNbiAxisPointList().size());
        assertEquals(1, unsupported.size());
        assertEquals(3, unsupported.get(0).getNbiAxisPointList().size());
    }
}
