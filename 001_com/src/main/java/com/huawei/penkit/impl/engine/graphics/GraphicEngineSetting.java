/*
 * Mutable flags for shape handling, shared by reference with GraphicEditHandle. Defaults: instant
 * shapes on, recognition on motion up off, cleaning of original points on, finger support off.
 * GraphicEditHandle reads supportFinger and instantShapeEnabled.
 */
package com.huawei.penkit.impl.engine.graphics;

/**
 * GraphicEngineSetting Class
 */
public class GraphicEngineSetting {
    public boolean instantShapeEnabled = true;

    public boolean motionUpRecognise = false;

    public boolean cleanOriginalPoints = true;

    /**
     * When false, GraphicEditHandle rejects finger events for editing, and a finger down falls
     * back to the immediate-selection path.
     */
    public boolean supportFinger = false;

    public void setSupportFinger(boolean supportFinger) {
        this.supportFinger = supportFinger;
    }

    public boolean isSupportFinger() {
        return supportFinger;
    }

    public boolean isCleanOriginalPoints() {
        return cleanOriginalPoints;
    }

    public boolean isInstantShapeEnabled() {
        return instantShapeEnabled;
    }

    public boolean isMotionUpRecognise() {
        return motionUpRecognise;
    }

    public void setCleanOriginalPoints(boolean cleanOriginalPoints) {
        this.cleanOriginalPoints = cleanOriginalPoints;
    }

    public void setInstantShapeEnabled(boolean instantShapeEnabled) {
        this.instantShapeEnabled = instantShapeEnabled;
    }

    public void setMotionUpRecognise(boolean motionUpRecognise) {
        this.motionUpRecognise = motionUpRecognise;
    }
}
