package com.huawei.hinote.home;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Instrumentation;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the host's end of a test run once the app has put its own Instrumentation into the
 * ActivityThread (HiNoteApplication.hookInstrumentation): that one was never attached to a thread,
 * so finishing it has no thread to report to.
 */
@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {
    @RealObject
    private Instrumentation instrumentation;

    @Implementation
    protected void finish(int resultCode, Bundle results) {
        if (ReflectionHelpers.getField(instrumentation, "mThread") != null) {
            reflector(InstrumentationReflector.class, instrumentation).finish(resultCode, results);
        }
    }

    @ForType(Instrumentation.class)
    interface InstrumentationReflector {
        @Direct
        void finish(int resultCode, Bundle results);
    }
}
