/*
 * Base transition for the book animation. It stores the view itself under one fixed property key
 * for both the start and end values, declares only that key, and exposes the name given at
 * construction.
 */
package com.huawei.hinote.noteshelf.animate.book.transitionanimation;

import android.transition.Transition;
import android.transition.TransitionValues;

import androidx.annotation.Nullable;

public abstract class BaseBookAnimationTransition extends Transition {
    protected String transitionName;
    private static final String[] transitionProperties = {"hinote:book"};

    public BaseBookAnimationTransition(String transitionName) {
        this.transitionName = transitionName;
    }

    public String getTransitionName() {
        return transitionName;
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        transitionValues.values.put("hinote:book", transitionValues.view);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        transitionValues.values.put("hinote:book", transitionValues.view);
    }

    @Override
    public String[] getTransitionProperties() {
        return transitionProperties;
    }

    /**
     * Returning true every time means the framework creates the animator even when the captured
     * start and end values are equal.
     */
    @Override
    public boolean isTransitionRequired(@Nullable TransitionValues transitionValues,
        @Nullable TransitionValues transitionValues2) {
        return true;
    }
}
