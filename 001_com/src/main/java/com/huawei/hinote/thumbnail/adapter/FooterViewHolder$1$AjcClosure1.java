package com.huawei.hinote.thumbnail.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure. run unpacks this, the view and the join point from state in that order
 * and calls handleClick.
 */
public class FooterViewHolder$1$AjcClosure1 extends AroundClosure {
   public FooterViewHolder$1$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      FooterViewHolder$1.handleClick((FooterViewHolder$1) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
      return null;
   }
}
