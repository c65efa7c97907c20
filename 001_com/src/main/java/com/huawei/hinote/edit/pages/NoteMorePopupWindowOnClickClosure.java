/*
 * Carries the window, clicked view and join point that NoteMorePopupWindow.onClick packs into its
 * state array; run passes them, in that order, to handleClick.
 */
package com.huawei.hinote.edit.pages;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NoteMorePopupWindowOnClickClosure extends AroundClosure {
    public NoteMorePopupWindowOnClickClosure(Object[] arguments) {
        super(arguments);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] closureState = this.state;
        NoteMorePopupWindow.handleClick((NoteMorePopupWindow) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
