/*
 * Around-advice closure whose run hands its stored state to the layout switch body of
 * NoteBookHomeFragment.
 */
package com.huawei.hinote.noteshelf;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NoteBookHomeFragment$AjcClosure1 extends AroundClosure {
   public NoteBookHomeFragment$AjcClosure1(Object[] arguments) {
      super(arguments);
   }

   @Override
   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // State slots 0 to 2 hold the fragment, the menu item and the join point, and run always
      // returns null.
      NoteBookHomeFragment.switchLayout_aroundBody0((NoteBookHomeFragment)closureState[0], (MenuItem)closureState[1], (JoinPoint)closureState[2]);
      return null;
   }
}
