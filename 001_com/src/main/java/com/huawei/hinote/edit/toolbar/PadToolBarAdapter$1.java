/*
 * Click listener whose work is to send a REVOKE functional message. Each click is wrapped in a
 * join point and a PadToolBarAdapter$1$AjcClosure1, and both go to SingleClickEventAspect's around
 * advice. performRevoke is called only through that closure's run. When it runs, it logs, sends
 * the message in the adapter's context and reports event 202. The join point static part is built
 * once, when the class is initialized.
 */
package com.huawei.hinote.edit.toolbar;

import android.view.View;

import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.RevokeMsgBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PadToolBarAdapter$1 implements View.OnClickListener {

    final PadToolBarAdapter adapter;

    PadToolBarAdapter$1(PadToolBarAdapter adapter) {

        this.adapter = adapter;

    }

    private static void initStaticPart() {

        Factory factory;

        // Built once per class, so each click only has to create its own join point with
        // Factory.makeJP.
        joinPointStaticPart = (factory = new Factory("PadToolBarAdapter.java", PadToolBarAdapter$1.class)).makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hinote.edit.toolbar.PadToolBarAdapter$1", "android.view.View", "v", "", "void"), 436);

    }

    /**
     * Static and package-visible so the closure can call it with the unpacked state; the view and
     * join point parameters are not read.
     */
    static final void performRevoke(PadToolBarAdapter$1 listener, View view, JoinPoint joinPoint) {

        Logger.logInfoFormatted("PadToolBarAdapter", "onRevokeClick");

        FunctionalMsg.obtain(FunctionType.REVOKE, new RevokeMsgBody()).sendInActivity(PadToolBarAdapter.getContextOf(listener.adapter));

        HiNoteReportManager.getInstance().reportEvent(202);

    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onClick(View view) {

        try {
            Object[] args = new Object[]{this, view, Factory.makeJP(joinPointStaticPart, this, this, view)};

            // The array order (listener, view, join point) must match the casts in the closure's
            // run, or a ClassCastException is thrown.
            SingleClickEventAspect.aspectOf().aroundJoinPoint(new PadToolBarAdapter$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));

        } catch (Throwable th) {

            throw rethrow(th);

        }
    }

    /**
     * Casting to the erased type parameter lets any Throwable, checked or not, escape without a
     * throws clause; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {

        throw (T) thrown;

    }

    /**
     * Declared without an initializer, so the value assigned in the static block below is not
     * overwritten.
     */
    private static JoinPoint.StaticPart joinPointStaticPart;

    static {

        initStaticPart();

    }
}
