/*
 * Click listener that FooterViewHolder attaches on each bind. onClick packs itself, the view and a
 * join point describing its own execution into a closure and hands it to SingleClickEventAspect's
 * around advice. The click body in handleClick runs only when the advice proceeds the closure.
 * handleClick reports the click, asks the holder's listener to add a page, then clears the current
 * selected view in the EditContext for the footer's context.
 */
package com.huawei.hinote.thumbnail.adapter;

import android.view.View;

import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.edit.EditContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener of the footer item; clicks are routed through SingleClickEventAspect to filter repeated clicks.
 */
class FooterViewHolder$1 implements View.OnClickListener {
   /**
    * Built once in the static initializer and shared by every onClick to describe the method's
    * execution.
    */
   private static JoinPoint.StaticPart onClickStaticPart;
   final FooterViewHolder outer;

   static {
      initStaticParts();
   }

   FooterViewHolder$1(FooterViewHolder holder) {
      this.outer = holder;
   }

   private static void initStaticParts() {
      Factory factory = new Factory("FooterViewHolder.java", FooterViewHolder$1.class);
      onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.hinote.thumbnail.adapter.FooterViewHolder$1", "android.view.View", "view", "", "void"), 64);
   }

   static final void handleClick(FooterViewHolder$1 listener, View view, JoinPoint joinPoint) {
      FooterViewHolder.accessReport(listener.outer);
      FooterViewHolder.accessAddBlankPage(listener.outer);
      EditContext editContext = EditContext.getInstance(FooterViewHolder.accessFooterLayout(listener.outer).getContext());
      editContext.setCurrentSelectView(null);
   }

   @Override
   @RepeatClickEvent(
      timeInterval = 200
   )
   public void onClick(View view) {
      try {
         // This order must match the indexes that OnClickClosure.run reads.
         Object[] args = {this, view, Factory.makeJP(onClickStaticPart, this, this, view)};
         // Any throwable from the advice, checked or not, is rethrown unchanged by sneakyThrow.
         SingleClickEventAspect.aspectOf().aroundJoinPoint(new OnClickClosure(args).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   // Rethrows any throwable without wrapping it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public static class OnClickClosure extends AroundClosure {
      public OnClickClosure(Object[] args) {
         super(args);
      }

      @Override
      public Object run(Object[] args) {
         // state is the args array built in onClick: listener, view, join point.
         Object[] closureState = this.state;
         FooterViewHolder$1.handleClick((FooterViewHolder$1) closureState[0], (View) closureState[1], (JoinPoint) closureState[2]);
         return null;
      }
   }
}
