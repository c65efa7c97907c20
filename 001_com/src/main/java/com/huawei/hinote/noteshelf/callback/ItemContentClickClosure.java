/*
 * Runs the note-click body as the around closure that SingleClickEventAspect receives, so the
 * aspect decides whether that body runs.
 */
package com.huawei.hinote.noteshelf.callback;

import android.view.View;

import com.huawei.hinote.data.entity.NoteItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ItemContentClickClosure extends AroundClosure{
    public ItemContentClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] tmp) {
        // The state array must match the order built in onItemContentClick: the callback, view,
        // item, boxed read-only flag, category and join point; the run argument is ignored.
        Object[] obj = this.state;
        NoteItemClickCallbackImpl.onItemContentClickBody((NoteItemClickCallbackImpl)obj[0], (View) obj[1], (NoteItem)obj[2], Conversions.booleanValue(obj[3]), (String)obj[4], (JoinPoint) obj[5]);
        return null;
    }
}
