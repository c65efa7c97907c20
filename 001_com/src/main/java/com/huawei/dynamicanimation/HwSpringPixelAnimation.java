package com.huawei.dynamicanimation;

/**
 * Spring animation whose value changes by at least one pixel per update.
 */
public class HwSpringPixelAnimation extends HWSpringAnimation {

    private float mLastValue = 0f;

    public HwSpringPixelAnimation(FloatValueHolder floatValueHolder) {
        super(floatValueHolder);
    }

    public <K> HwSpringPixelAnimation(K object, FloatPropertyCompat<K> property) {
        super(object, property);
    }

    public <K> HwSpringPixelAnimation(K object, FloatPropertyCompat<K> property, SpringModel model) {
        super(object, property, model);
    }

    public <K> HwSpringPixelAnimation(K object, FloatPropertyCompat<K> property, float startValue, float stiffness,
            float damping, float pixelSize) {
        super(object, property, startValue, stiffness, damping, pixelSize);
    }

    public <K> HwSpringPixelAnimation(K object, FloatPropertyCompat<K> property, float startValue, float stiffness,
            float damping, float pixelSize, float endValue) {
        super(object, property, startValue, stiffness, damping, pixelSize, endValue);
    }

    public <K> HwSpringPixelAnimation(FloatValueHolder floatValueHolder, float startValue,
                                  float stiffness, float damping, float velocity) {
        super(floatValueHolder, startValue, stiffness, damping, velocity);
    }

    @Override
    boolean updateValueAndVelocity(long deltaT) {
        // The spring model works relative to the start value, so positions are offset by
        // getStartValue() here.
        DynamicAnimation.MassState state = getSpringModel().updateValues(deltaT);
        final float currentPos = state.mValue + getStartValue();
        // Steps of one pixel or more are applied exactly; smaller ones are held until the spring
        // has moved a whole pixel away from the last applied value.
        if (Math.abs(currentPos - mLastValue) >= 1.0f) {
            this.mValue = currentPos;
        } else {
            // Movements below one pixel keep the last applied value
            this.mValue = mLastValue;
        }
        // Tracks the last applied value, so the next delta measures movement since the last
        // applied step.
        mLastValue = this.mValue;
        this.mVelocity = state.mVelocity;
        // Either the stepped or the raw position reaching equilibrium ends the animation, snapping
        // to the exact end and zeroing velocity so whole-pixel steps cannot overshoot or
        // oscillate.
        if (isAtEquilibrium(this.mValue - getStartValue(), this.mVelocity)
                || isAtEquilibrium(currentPos - getStartValue(), this.mVelocity)) {
            this.mValue = getSpringModel().getEndPosition() + getStartValue();
            this.mVelocity = 0.0f;
            return true;
        }
        return false;
    }
}
