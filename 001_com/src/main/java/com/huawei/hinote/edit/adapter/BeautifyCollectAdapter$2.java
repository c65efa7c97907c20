/*
 * Click listener for one row of BeautifyCollectAdapter, attached to the row image while the
 * adapter is not in edit state. onClick does not handle the click itself: it packs the listener,
 * the view and a join point into an OnClickClosure and hands that closure to
 * SingleClickEventAspect as around advice. When the closure runs, invokeOriginalOnClick passes the
 * captured adapter and position on to BeautifyCollectAdapter.handleItemClick.
 */
package com.huawei.hinote.edit.adapter;

import android.view.View;

import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

class BeautifyCollectAdapter$2 implements View.OnClickListener {
    /**
     * Static description of the onClick execution. It is set once by ajc$preClinit in the static
     * initializer, before any click uses it.
     */
    private static JoinPoint.StaticPart ajc$staticPart = null;

    static {
        ajc$preClinit();
    }

    final BeautifyCollectAdapter adapter;
    /**
     * Fixed when the row is bound; clicks report this value, not a position looked up at click
     * time.
     */
    final int position;

    BeautifyCollectAdapter$2(BeautifyCollectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * staticPart
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("BeautifyCollectAdapter.java", BeautifyCollectAdapter$2.class);
        ajc$staticPart =
                factory.makeSJP(
                        "method-execution",
                        factory.makeMethodSig(
                                "1",
                                "onClick",
                                "com.huawei.hinote.edit.adapter.BeautifyCollectAdapter$2",
                                "android.view.View",
                                "view",
                                "",
                                "void"),
                        96);
    }

    /**
     * 方法入口
     *
     * @param clickListener listener
     * @param view view
     * @param joinPoint joinPoint
     */
    static final void invokeOriginalOnClick(
            BeautifyCollectAdapter$2 clickListener, View view, JoinPoint joinPoint) {
        BeautifyCollectAdapter.handleItemClick(clickListener.adapter, view, clickListener.position);
    }

    @RepeatClickEvent(timeInterval = 200)
    @Override
    public void onClick(View view) {
        try {
            // The order listener, view, join point must match the indexes that OnClickClosure.run
            // reads from state.
            Object[] args = new Object[] {this, view, Factory.makeJP(ajc$staticPart, this, this, view)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(
                            new OnClickClosure(args)
                                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // onClick cannot declare checked exceptions, so anything the aspect throws is passed
            // on through rethrow.
            throw rethrow(throwable);
        }
    }

    // rethrows any throwable unchecked, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * JoinPoint方法实现的类
     */
    public static class OnClickClosure extends AroundClosure {
        /**
         * 默认初始化方法
         *
         * @param objs Object[]{listener, view, joinPoint}
         */
        public OnClickClosure(Object[] objs) {
            super(objs);
        }

        /**
         * Run方法
         * <p>
         * 执行JoinPoint方法
         *
         * @param args Object[]
         * @return Object  null
         */
        @Override
        public Object run(Object[] args) {
            // Reads the array captured at construction; the args passed to run are not consulted.
            Object[] state = this.state;
            BeautifyCollectAdapter$2.invokeOriginalOnClick((BeautifyCollectAdapter$2) state[0],
                    (View) state[1],
                    (JoinPoint) state[2]);
            return null;
        }
    }
}
