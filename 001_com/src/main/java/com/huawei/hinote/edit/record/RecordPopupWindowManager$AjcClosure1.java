package com.huawei.hinote.edit.record;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordPopupWindowManager$AjcClosure1 extends AroundClosure {
  public RecordPopupWindowManager$AjcClosure1(Object[] state) {
    super(state);
  }
  
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    RecordPopupWindowManager.onClick_aroundBody0((RecordPopupWindowManager)closureState[0], (View)closureState[1], (JoinPoint)closureState[2]);
    return null;
  }
}
