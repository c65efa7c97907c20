/*
 * Robolectric calls these two methods in place of Instrumentation's own for every instance,
 * whether it is the host's or the app's. callApplicationOnCreate first resets state carried over
 * from an earlier test, then runs the real start, then moves the host's receivers across. The
 * resets must come before the real start, because the app's start builds those objects again.
 * finish forwards to the real method only for an attached instance.
 */
package com.huawei.hinote.home;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.huawei.hinote.data.SearchDbHelper;
import com.huawei.hinote.data.dao.indextask.IndexTaskDaoImpl;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.search.dao.impl.FTSDaoImpl;
import com.huawei.hinote.search.fwk.IndexesWorkManager;
import com.huawei.hinote.search.fwk.worker.IndexProcessorFactory;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the host's end of a test run once the app has put its own Instrumentation into the
 * ActivityThread (HiNoteApplication.hookInstrumentation): that one was never attached to a thread,
 * so finishing it has no thread to report to. The receivers the host registered from the manifest
 * before the app's start are handed on to the app's Instrumentation, through which broadcasts then go.
 * Each test's app starts with the file provider's folders read afresh and the event bus's main thread
 * poster idle and no loading dialog that an earlier test's app left showing (its dismissal, posted to the
 * main looper, may be dropped with the test's messages, and the app starts no delete or copy while one
 * shows), and the search index is kept as in a new process: by a new index manager (an index run
 * that an earlier test's app ended under never finishes, and its manager would turn every later run back)
 * in the search database of the test's own app (as the app's database is), not in the first test's one.
 */
@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {
    /**
     * The instance being shadowed: either the host's Instrumentation or the one the app installed.
     */
    @RealObject
    private Instrumentation instrumentation;

    @Implementation
    protected void finish(int resultCode, Bundle results) {
        // mThread is null only for an instance never attached to a thread; for such an instance
        // finish is skipped instead of run with nothing to report to.
        if (ReflectionHelpers.getField(instrumentation, "mThread") != null) {
            // The Direct reflector calls Instrumentation's real method and bypasses this shadow,
            // so the call does not come back here.
            reflector(InstrumentationReflector.class, instrumentation).finish(resultCode, results);
        }
    }

    @Implementation
    protected void callApplicationOnCreate(Application app) {
        // the file provider keeps the folders it read first, while each test's app has new ones
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // the host drops the main looper's messages at a test's end, maybe the event bus's message for
        // the events posted to the main thread: the bus would wait for it and deliver no more
        Object mainPoster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        // Holding the poster's lock makes resetting the flag and draining the queue one step
        // against any thread posting at the same time.
        synchronized (mainPoster) {
            // With the flag cleared, the next event posted to the main thread sends a new looper
            // message instead of counting on the dropped one.
            ReflectionHelpers.setField(mainPoster, "handlerActive", false);
            // poll returns null once the queue is empty, which ends the loop.
            while (ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(mainPoster, "queue"), "poll") != null) {
                // the earlier test's events are dropped with its message
            }
        }
        // a preference write that an earlier test's app began on a worker is dropped with that test's queued
        // work, and the worker's apply (which the host makes wait for the write) would wait for it for good,
        // so that the app's pool is never idle again
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            // Only threads whose stack shows QueuedWork.waitToFinish are interrupted; every other
            // thread keeps running.
            if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals("android.app.QueuedWork")
                    && frame.getMethodName().equals("waitToFinish"))) {
                thread.interrupt();
            }
        });
        // Clearing these statics makes the next getInstance build fresh objects bound to the new
        // application.
        ReflectionHelpers.setStaticField(LoadingDialogProcessor.class, "instance", null);
        ReflectionHelpers.setStaticField(IndexesWorkManager.class, "instance", null);
        SearchDbHelper.resetInstance();
        ReflectionHelpers.setStaticField(FTSDaoImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(IndexTaskDaoImpl.class, "sInstance", null);
        IndexProcessorFactory.reset();
        // The real application start, run only after the resets above.
        reflector(InstrumentationReflector.class, instrumentation).callApplicationOnCreate(app);
        // The app may install its own Instrumentation during its start, so reading the thread's
        // current one afterwards tells which one is in place.
        Instrumentation current = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        if (current != instrumentation) {
            // Appends the host's manifest receivers to the list of the app's Instrumentation, so
            // broadcasts sent through it reach them. When no swap happened, the list already
            // belongs to this instance and nothing is copied.
            List<Object> receivers = ReflectionHelpers.getField(Shadow.extract(current), "registeredReceivers");
            receivers.addAll(ReflectionHelpers.getField(this, "registeredReceivers"));
        }
    }

    /**
     * Each Direct method reaches Instrumentation's real implementation with the same signature.
     */
    @ForType(Instrumentation.class)
    interface InstrumentationReflector {
        @Direct
        void finish(int resultCode, Bundle results);

        @Direct
        void callApplicationOnCreate(Application app);
    }
}
