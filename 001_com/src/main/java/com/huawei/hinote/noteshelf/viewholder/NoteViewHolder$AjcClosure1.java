package com.huawei.hinote.noteshelf.viewholder;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//Auto-generated, don't modify this
public class NoteViewHolder$AjcClosure1 extends AroundClosure {
    public NoteViewHolder$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Indices 0, 1 and 2 hold the holder, view and join point, in the order packed by
        // NoteViewHolder.onClick.
        NoteViewHolder.onClick_aroundBody0((NoteViewHolder) state[0], (View) state[1], (JoinPoint) state[2]);
        // onClick returns void, so the closure always yields null.
        return null;
    }
}
