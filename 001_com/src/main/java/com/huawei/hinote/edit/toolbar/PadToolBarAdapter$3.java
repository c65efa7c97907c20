/*
 * Handles a click on a pad toolbar item by sending it through SingleClickEventAspect's around
 * advice and then to PadToolBarAdapter.dispatchPenClick for the owning adapter. onClick packs the
 * listener, the view and a per-call join point into an array. A closure carries that array to the
 * aspect, and the closure's run calls onClick_aroundBody0, which holds the real work.
 */
package com.huawei.hinote.edit.toolbar;

import android.view.View;

import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * on toolbar item click listener
 */
class PadToolBarAdapter$3 implements View.OnClickListener {
    PadToolBarAdapter$3(PadToolBarAdapter adapter) {
        this$0 = adapter;
    }

    static {
        preClinit();
    }

    /**
     * Builds the static join point for onClick(View) once, from the static initializer, so
     * clickJoinPoint is set before any click arrives and makeJP can pair it with each call's
     * target and view.
     */
    private static void preClinit() {
        Factory factory = new Factory("PadToolBarAdapter.java", PadToolBarAdapter$3.class);
        JoinPoint.StaticPart staticpart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hinote.edit.toolbar.PadToolBarAdapter$3", "android.view.View", "view", "", "void"), 470);
        clickJoinPoint = staticpart;
    }

    static final void onClick_aroundBody0(PadToolBarAdapter$3 listener, View view, JoinPoint joinpoint) {
        PadToolBarAdapter.dispatchPenClick(listener.this$0, view);
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onClick(View view) {
        try {
            Object[] args = {this, view, Factory.makeJP(clickJoinPoint, this, this, view)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new PadToolBarAdapter$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws any Throwable unchanged without declaring it, so checked exceptions from the advice
     * leave onClick unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    final PadToolBarAdapter this$0;
    private static JoinPoint.StaticPart clickJoinPoint;

}
