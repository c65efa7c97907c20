/*
 * Routes each title-bar click handler inherited from TitleBarPresenter through
 * SingleClickEventAspect before the parent's own handler can run. Each public override packs the
 * presenter, the clicked view (if the handler takes one) and a join point into an array. It wraps
 * the array in a closure and passes it to the aspect's aroundJoinPoint. When the closure's run is
 * called, it passes the array slots to a static body method, which calls a private super$ bridge
 * into the parent handler. The join point descriptors are built once in the static initializer,
 * and every handler depends on them being set.
 */
package com.huawei.hinote.edit.presenter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.aop.SingleClickEventAspect;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.edit.toolbar.ITitleBar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds no state beyond the parent's. Each of the seven overridden handlers only reroutes its
 * call, so the parent's handler runs only if the aspect runs the closure.
 */
@NotObfuscationPointCut
public class PadTitleBarPresenter extends TitleBarPresenter {
    // Join point descriptors used by the single-click aspect
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;

    static {
        // Runs when the class initializes, so every ajc$tjp field is set before any handler can
        // pass it to Factory.makeJP.
        ajc$preClinit();
    }

    /**
     * Passes both arguments to the parent unchanged and adds no fields of its own.
     */
    public PadTitleBarPresenter(@NonNull Context context, @NonNull ITitleBar bar) {
        super(context, bar);
    }

    private static void ajc$preClinit() {
        // Every static part built from this factory carries this file name and class as its source
        // location for the aspect to read.
        Factory factory = new Factory("PadTitleBarPresenter.java", PadTitleBarPresenter.class);
        // Each descriptor pairs the kind "method-execution" with a method signature: modifier
        // string, method name, declaring type, parameter types, parameter names, exceptions and
        // return type. The last argument is its source position.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onBackClick", "com.huawei.hinote.edit.presenter.PadTitleBarPresenter",
                "android.view.View", "view", "", "void"), 37);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onNoteTitleClick", "com.huawei.hinote.edit.presenter.PadTitleBarPresenter",
                "android.view.View", "view", "", "void"), 43);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMoreClick", "com.huawei.hinote.edit.presenter.PadTitleBarPresenter",
                "android.view.View", "view", "", "void"), 49);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onAddClick", "com.huawei.hinote.edit.presenter.PadTitleBarPresenter",
                "android.view.View", "view", "", "void"), 55);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSearchClick", "com.huawei.hinote.edit.presenter.PadTitleBarPresenter",
                "android.view.View", "view", "", "void"), 61);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onThumbnailClick", "com.huawei.hinote.edit.presenter.PadTitleBarPresenter",
                "android.view.View", "view", "", "void"), 67);
        // The parameter type and name strings are empty because onLockClick takes no arguments,
        // which matches the two-slot state array built in onLockClick.
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onLockClick", "com.huawei.hinote.edit.presenter.PadTitleBarPresenter", "",
                "", "", "void"), 73);
    }

    /**
     * Body methods are called only from the closures' run methods. The join point argument is
     * accepted but not used here; each body just calls the matching super$ bridge.
     */
    static final void onAddClick_aroundBody6(PadTitleBarPresenter presenter, View view, JoinPoint point) {
        presenter.super$onAddClick(view);
    }

    static final void onBackClick_aroundBody0(PadTitleBarPresenter presenter, View view, JoinPoint point) {
        presenter.super$onBackClick(view);
    }

    /**
     * Has no view parameter, unlike the other bodies, to match onLockClick.
     */
    static final void onLockClick_aroundBody12(PadTitleBarPresenter presenter, JoinPoint point) {
        presenter.super$onLockClick();
    }

    static final void onMoreClick_aroundBody4(PadTitleBarPresenter presenter, View view, JoinPoint point) {
        presenter.super$onMoreClick(view);
    }

    static final void onNoteTitleClick_aroundBody2(PadTitleBarPresenter presenter, View view, JoinPoint point) {
        presenter.super$onNoteTitleClick(view);
    }

    static final void onSearchClick_aroundBody8(PadTitleBarPresenter presenter, View view, JoinPoint point) {
        presenter.super$onSearchClick(view);
    }

    static final void onThumbnailClick_aroundBody10(PadTitleBarPresenter presenter, View view, JoinPoint point) {
        presenter.super$onThumbnailClick(view);
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onNoteTitleClick(View anchorView) {
        // Anything aroundJoinPoint throws, checked or not, is caught and passed to rethrow$, so
        // this override keeps the parent's signature without a throws clause.
        try {
            // The order this, view, join point must match the casts in
            // OnNoteTitleClickClosure.run, which reads indexes 0, 1 and 2. The join point uses
            // this as both the executing object and the target, with the view as its only
            // argument.
            Object[] os = {this, anchorView, Factory.makeJP(ajc$tjp_1, this, this, anchorView)};
            // aspectOf returns the aspect instance, and the aspect decides whether and when the
            // closure runs. The flags value passed to linkClosureAndJoinPoint is the same in all
            // seven handlers.
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new OnNoteTitleClickClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onBackClick(View view) {
        try {
            // Same layout as onNoteTitleClick, but with descriptor ajc$tjp_0 and the closure that
            // calls the parent's onBackClick.
            Object[] os = {this, view, Factory.makeJP(ajc$tjp_0, this, this, view)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new OnBackClickClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onMoreClick(View anchorView) {
        try {
            // Uses descriptor ajc$tjp_2, and the anchor view is stored at index 1 for
            // OnMoreClickClosure to cast back.
            Object[] os = {this, anchorView, Factory.makeJP(ajc$tjp_2, this, this, anchorView)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new OnMoreClickClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onAddClick(View view) {
        try {
            // Uses descriptor ajc$tjp_3, and the array layout is the same as in the other
            // single-view handlers.
            Object[] os = {this, view, Factory.makeJP(ajc$tjp_3, this, this, view)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new OnAddClickClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onSearchClick(View view) {
        try {
            // Uses descriptor ajc$tjp_4, so the aspect sees onSearchClick's signature.
            Object[] os = {this, view, Factory.makeJP(ajc$tjp_4, this, this, view)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new OnSearchClickClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onThumbnailClick(View view) {
        try {
            // Uses descriptor ajc$tjp_5, and the thumbnail view travels in slot 1 of the state.
            Object[] os = {this, view, Factory.makeJP(ajc$tjp_5, this, this, view)};
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new OnThumbnailClickClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    @RepeatClickEvent(timeInterval = 200)
    public void onLockClick() {
        try {
            // There is no view here, so the array has two slots, and OnLockClickClosure reads the join
            // point at index 1.
            Object[] os = {this, Factory.makeJP(ajc$tjp_6, this, this)};
            // Same aspect call as the other handlers, so onLockClick goes through the same click
            // filtering despite having no view.
            SingleClickEventAspect.aspectOf()
                    .aroundJoinPoint(new OnLockClickClosure(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The method never returns normally; its RuntimeException return type only lets callers
        // write throw rethrow$(...).
        throw (T) thrown;
    }

    /**
     * A static body method cannot use super, so these private instance bridges give the bodies
     * access to the parent implementations.
     */
    private void super$onAddClick(View view) {
        super.onAddClick(view);
    }

    private void super$onBackClick(View view) {
        super.onBackClick(view);
    }

    private void super$onLockClick() {
        super.onLockClick();
    }

    private void super$onMoreClick(View view) {
        super.onMoreClick(view);
    }

    private void super$onNoteTitleClick(View view) {
        super.onNoteTitleClick(view);
    }

    private void super$onSearchClick(View view) {
        super.onSearchClick(view);
    }

    private void super$onThumbnailClick(View view) {
        super.onThumbnailClick(view);
    }

    /**
     * Each closure stores the array given to its constructor as state. run ignores its own
     * argument, reads the stored state and returns null because every wrapped handler is void.
     */
    public static class OnBackClickClosure extends AroundClosure {
        public OnBackClickClosure(Object[] os) {
            super(os);
        }

        @Override // org.aspectj.runtime.internal.AroundClosure
        public Object run(Object[] os) {
            Object[] state = this.state;
            // If the slot order built in onBackClick changes, these casts throw ClassCastException
            // instead of calling the handler.
            PadTitleBarPresenter.onBackClick_aroundBody0((PadTitleBarPresenter) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    public static class OnNoteTitleClickClosure extends AroundClosure {
        public OnNoteTitleClickClosure(Object[] os) {
            super(os);
        }

        @Override // org.aspectj.runtime.internal.AroundClosure
        public Object run(Object[] os) {
            Object[] state = this.state;
            PadTitleBarPresenter.onNoteTitleClick_aroundBody2((PadTitleBarPresenter) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    public static class OnMoreClickClosure extends AroundClosure {
        public OnMoreClickClosure(Object[] os) {
            super(os);
        }

        @Override // org.aspectj.runtime.internal.AroundClosure
        public Object run(Object[] os) {
            Object[] state = this.state;
            // Casting slot 1 to View also accepts null, so a null anchor view reaches the parent
            // handler unchanged.
            PadTitleBarPresenter.onMoreClick_aroundBody4((PadTitleBarPresenter) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    public static class OnAddClickClosure extends AroundClosure {
        public OnAddClickClosure(Object[] os) {
            super(os);
        }

        @Override // org.aspectj.runtime.internal.AroundClosure
        public Object run(Object[] os) {
            Object[] state = this.state;
            // Forwards to onAddClick_aroundBody6, which reaches the parent's onAddClick through
            // super$onAddClick.
            PadTitleBarPresenter.onAddClick_aroundBody6((PadTitleBarPresenter) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    public static class OnSearchClickClosure extends AroundClosure {
        public OnSearchClickClosure(Object[] os) {
            super(os);
        }

        @Override // org.aspectj.runtime.internal.AroundClosure
        public Object run(Object[] os) {
            Object[] state = this.state;
            // Forwards to onSearchClick_aroundBody8 using the same three slots set in
            // onSearchClick.
            PadTitleBarPresenter.onSearchClick_aroundBody8((PadTitleBarPresenter) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    public static class OnThumbnailClickClosure extends AroundClosure {
        public OnThumbnailClickClosure(Object[] os) {
            super(os);
        }

        @Override // org.aspectj.runtime.internal.AroundClosure
        public Object run(Object[] os) {
            Object[] state = this.state;
            // Forwards to onThumbnailClick_aroundBody10 using the same three slots set in
            // onThumbnailClick.
            PadTitleBarPresenter.onThumbnailClick_aroundBody10((PadTitleBarPresenter) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    public static class OnLockClickClosure extends AroundClosure {
        public OnLockClickClosure(Object[] os) {
            super(os);
        }

        @Override // org.aspectj.runtime.internal.AroundClosure
        public Object run(Object[] os) {
            Object[] state = this.state;
            // Reads only two slots, so passing it a three-slot view array would make the cast at
            // index 1 fail.
            PadTitleBarPresenter.onLockClick_aroundBody12((PadTitleBarPresenter) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
