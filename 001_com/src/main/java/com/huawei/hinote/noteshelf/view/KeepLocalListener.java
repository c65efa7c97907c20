/*
 * Handles the keep-local (negative) button of NoteConflictPolicyDialog. onClick stores its
 * arguments in a closure and gives that closure, with a join point, to SingleClickEventAspect's
 * around advice. The closure's run calls onClick_aroundBody0, which sends the dialog's checkbox
 * state to the callback's onKeepLocal and then dismisses the dialog, so the aspect decides whether
 * the body runs.
 */
package com.huawei.hinote.noteshelf.view;

import android.content.DialogInterface;

import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class KeepLocalListener implements DialogInterface.OnClickListener {
    /**
     * Made once in the static initializer and shared by the join point of every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    final NoteConflictPolicyDialog dialog;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("NoteConflictPolicyDialog.java", KeepLocalListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hinote.noteshelf.view.KeepLocalListener", "android.content.DialogInterface:int", "dialog:which", "", "void"), 101);
    }

    KeepLocalListener(NoteConflictPolicyDialog noteConflictPolicyDialog) {
        this.dialog = noteConflictPolicyDialog;
    }

    /**
     * Click body; only the listener argument is used, and the callback runs before the dialog is
     * dismissed.
     */
    static final void onClick_aroundBody0(KeepLocalListener keepLocalListener, DialogInterface dialogInterface, int i, JoinPoint joinPoint) {
        NoteConflictPolicyDialog.getCallback(keepLocalListener.dialog).onKeepLocal(NoteConflictPolicyDialog.getCheckBox(keepLocalListener.dialog).isChecked());
        keepLocalListener.dialog.dismissDlg();
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // Slots 0 to 3 must line up with OnClickClosure.run. Slots 2 and 3 are
            // filled after the aspect is fetched.
            Object[] objArr = new Object[4];
            objArr[0] = this;
            objArr[1] = dialogInterface;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, dialogInterface, Conversions.intObject(i));
            SingleClickEventAspect aspect = SingleClickEventAspect.aspectOf();
            objArr[2] = Conversions.intObject(i);
            objArr[3] = joinPoint;
            aspect.aroundJoinPoint(new OnClickClosure(objArr).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any Throwable from the advice, checked ones included, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * At the call site T is inferred as unchecked, so a checked exception leaves without a throws
     * clause; the return type exists only so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class OnClickClosure extends AroundClosure {
        public OnClickClosure(Object[] args) {
            super(args);
        }

        /**
         * Ignores its argument and unpacks the state array filled in onClick, unboxing slot 2; it
         * always returns null.
         */
        @Override
        public Object run(Object[] objArr) {
            KeepLocalListener.onClick_aroundBody0((KeepLocalListener) this.state[0], (DialogInterface) this.state[1], Conversions.intValue(this.state[2]), (JoinPoint) this.state[3]);
            return null;
        }
    }
}
