package com.huawei.hinote.noteshelf.viewholder;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure the single-click aspect calls to run the real onClick body.
 */
public class NoteFolderViewHolder$AjcClosure1 extends AroundClosure {
    public NoteFolderViewHolder$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        // The state holds this holder, the view and the join point, in the order onClick packed
        // them.
        Object[] state = this.state;
        NoteFolderViewHolder.onClick_aroundBody0((NoteFolderViewHolder) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
