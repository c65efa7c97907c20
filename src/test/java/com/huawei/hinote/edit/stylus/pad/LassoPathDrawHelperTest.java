/*
 * Starts the lasso helper's animator, advances the main looper by 100 ms of virtual time so the
 * animator can run frames, and checks that the update listener was called at least once and that
 * the phase rose above zero.
 */
package com.huawei.hinote.edit.stylus.pad;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LassoPathDrawHelperTest {
    @Test
    public void aStartedAnimatorMovesThePhaseAndCallsTheListener() {
        LassoPathDrawHelper helper = new LassoPathDrawHelper();
        AtomicInteger frames = new AtomicInteger();
        helper.startAnimator(animation -> frames.incrementAndGet());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(frames.get() > 0 && helper.getPhase() > 0);
    }
}
