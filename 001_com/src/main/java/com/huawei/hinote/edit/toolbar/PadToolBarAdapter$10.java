/*
 * Click listener that passes each click as a join point and closure to SingleClickEventAspect's
 * around advice. Its only work, in handleClick, is to call
 * PadToolBarAdapter.dispatchWaveMenuDismiss on the adapter it was built with. Its RepeatClickEvent
 * interval is 700, while the neighbouring listeners use 200.
 */
package com.huawei.hinote.edit.toolbar;

import android.view.View;

import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PadToolBarAdapter$10 implements View.OnClickListener {

    final PadToolBarAdapter adapter;

    PadToolBarAdapter$10(PadToolBarAdapter adapter) {

        this.adapter = adapter;

    }

    private static void initStaticPart() {

        Factory factory;

        // Created once in the static initializer and shared by every onClick call.
        joinPointStaticPart = (factory = new Factory("PadToolBarAdapter.java", PadToolBarAdapter$10.class)).makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hinote.edit.toolbar.PadToolBarAdapter$10", "android.view.View", "v", "", "void"), 674);

    }

    /**
     * Only the adapter is used; the clicked view and the join point are not passed on.
     */
    static final void handleClick(PadToolBarAdapter$10 listener, View view, JoinPoint joinPoint) {

        PadToolBarAdapter.dispatchWaveMenuDismiss(listener.adapter);

    }

    @Override
    @RepeatClickEvent(timeInterval = 700)
    public void onClick(View view) {

        try {
            Object[] args = new Object[]{this, view, Factory.makeJP(joinPointStaticPart, this, this, view)};

            // handleClick is reached only if the advice calls the closure's run.
            SingleClickEventAspect.aspectOf().aroundJoinPoint(new PadToolBarAdapter$10$AjcClosure1(args).linkClosureAndJoinPoint(69648));

        } catch (Throwable th) {

            throw rethrow(th);

        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {

        // After erasure the cast does nothing, so checked throwables pass through undeclared and
        // the caller's throw is never reached.
        throw (T) thrown;

    }

    private static JoinPoint.StaticPart joinPointStaticPart;

    static {

        initStaticPart();

    }
}
