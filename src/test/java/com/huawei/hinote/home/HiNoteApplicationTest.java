/*
 * Checks the app's start from the outside: after Robolectric builds the manifest's application,
 * the global context and the resource center must both hold that very instance.
 */
package com.huawei.hinote.home;

import static org.junit.Assert.assertSame;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.rescenter.RcAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HiNoteApplicationTest {
    @Test
    public void startHoldsTheAppAndRunsToItsLastSteps() {
        assertSame(RuntimeEnvironment.getApplication(), AppGlobalContext.getApplication());
        // Fails if the test ran with a plain Application configured instead of the app's own
        // class.
        assertSame(HiNoteApplication.class, AppGlobalContext.getApplication().getClass());
        // the resource center, set up near the end of the start, holds this application
        assertSame(RuntimeEnvironment.getApplication(), RcAppManager.getContext());
    }
}
