/*
 * Walks one NPI engine through its life. It creates the engine and checks that it is valid, then
 * scans a few bytes that yield no result. Finally it destroys the engine and checks that it is no
 * longer valid.
 */
package com.galnolia.npi.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NPIEngineTest {
    @Test
    public void anEngineScansAnImageAndIsDestroyed() {
        NPIEngine engine = NPIEngine.createInstance(RuntimeEnvironment.getApplication());
        // A nonzero value from create is taken as a live engine.
        assertNotEquals(0, engine.npiCreateEngine());
        assertTrue(engine.npiEngineValid());
        // the engine stand-in finds no formula lines
        assertFalse(engine.npiExtractFromData(new byte[] {1, 2, 3}));
        assertTrue(engine.getNpiTransformResult().isEmpty());
        assertTrue(engine.npiDestroyEngine());
        assertFalse(engine.npiEngineValid());
    }
}
