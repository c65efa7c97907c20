/*
 * Click listener that hands each click to SingleClickEventAspect's around advice as a join point
 * and PadToolBarAdapter$13$AjcClosure1. Unlike its neighbours, its handleClick makes three calls
 * in a fixed order. It selects the tool item, lets the adapter's presenter handle the click, and
 * then dispatches the tool selection. The first and last calls each read
 * PadToolBarAdapter.getBeautifyId() separately.
 */
package com.huawei.hinote.edit.toolbar;

import android.view.View;

import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PadToolBarAdapter$13 implements View.OnClickListener {

    final PadToolBarAdapter adapter;

    PadToolBarAdapter$13(PadToolBarAdapter adapter) {

        this.adapter = adapter;

    }

    private static void initStaticPart() {

        Factory factory;

        // Built once for the class and reused for every click.
        joinPointStaticPart = (factory = new Factory("PadToolBarAdapter.java", PadToolBarAdapter$13.class)).makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hinote.edit.toolbar.PadToolBarAdapter$13", "android.view.View", "view", "", "void"), 757);

    }

    /**
     * The same view goes to all three calls; the join point is not used.
     */
    static final void handleClick(PadToolBarAdapter$13 listener, View view, JoinPoint joinPoint) {

        // Selection on the adapter comes first, before the presenter sees the click.
        listener.adapter.selectToolItem(view, PadToolBarAdapter.getBeautifyId());

        PadToolBarAdapter.getPresenterOf(listener.adapter).handleToolClick(view);

        // Dispatch comes last, after selection and presenter handling, with the same id source as
        // the first call.
        PadToolBarAdapter.dispatchToolSelected(listener.adapter, view, PadToolBarAdapter.getBeautifyId());

    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onClick(View view) {

        try {
            Object[] args = new Object[]{this, view, Factory.makeJP(joinPointStaticPart, this, this, view)};

            // The closure carries this listener, the view and the join point; handleClick runs
            // only when its run is invoked.
            SingleClickEventAspect.aspectOf().aroundJoinPoint(new PadToolBarAdapter$13$AjcClosure1(args).linkClosureAndJoinPoint(69648));

        } catch (Throwable th) {

            throw rethrow(th);

        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {

        // Erasure makes the cast unchecked, so any Throwable, checked ones included, propagates
        // from onClick unchanged.
        throw (T) thrown;

    }

    private static JoinPoint.StaticPart joinPointStaticPart;

    static {

        initStaticPart();

    }
}
