/*
 * Sends a pad toolbar click through SingleClickEventAspect before
 * PadToolBarAdapter.dispatchLaserClick runs for the owning adapter. clickJoinPoint is filled once
 * at class load. Each onClick call builds a join point for that call, packs it with this listener
 * and the view, and hands the aspect a closure. The closure's run then calls onClick_aroundBody0,
 * which forwards the click.
 */
package com.huawei.hinote.edit.toolbar;

import android.view.View;

import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PadToolBarAdapter$7 implements View.OnClickListener {
    PadToolBarAdapter$7(PadToolBarAdapter adapter) {
        this$0 = adapter;
    }

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("PadToolBarAdapter.java", PadToolBarAdapter$7.class);
        JoinPoint.StaticPart staticpart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hinote.edit.toolbar.PadToolBarAdapter$7", "android.view.View", "view", "", "void"), 612);
        clickJoinPoint = staticpart;
    }

    static final void onClick_aroundBody0(PadToolBarAdapter$7 listener, View view, JoinPoint joinpoint) {
        PadToolBarAdapter.dispatchLaserClick(listener.this$0, view);
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onClick(View view) {
        try {
            Object[] args = {this, view, Factory.makeJP(clickJoinPoint, this, this, view)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new PadToolBarAdapter$7$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Adapter this listener was made for; onClick_aroundBody0 reads it to know which adapter
     * receives the click.
     */
    final PadToolBarAdapter this$0;
    private static JoinPoint.StaticPart clickJoinPoint;

}
