/*
 * Holds the state captured for an AspectJ around advice; run ignores its own arguments and calls
 * NewNoteActivity.onMoreColorClick_aroundBody0 with the stored activity, view and join point.
 */
package com.huawei.hinote.noteshelf.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewNoteActivity$AjcClosure1
  extends AroundClosure
{
  public NewNoteActivity$AjcClosure1(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    args = this.state;
    NewNoteActivity.onMoreColorClick_aroundBody0((NewNoteActivity)args[0], (View)args[1], (JoinPoint)args[2]);
    return null;
  }
}
