/*
 * Keeps the current brush, eraser and highlighter settings in public Java fields and pushes each
 * change to a native render context created in the constructor. Each setter stores the value and
 * calls its native counterpart, so getters answer from the Java copy without a native call. The
 * class also creates page engines by binding a new NativeEngine natively and wrapping it in a
 * PageEngine, and it releases them through two native release calls. Brush textures are uploaded
 * in init. Stroke replay is driven through begin, update and end calls, guarded by the
 * replayStarted and destroyed flags.
 */
package com.huawei.enginenativelib.engine.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.engine.PageEngine;
import com.huawei.enginenativelib.model.ReplayTimeInterval;

import hwstylusfeature1.BrushTexture;

import java.util.List;
import java.util.UUID;

/**
 * Render context to help pass data between native engine
 */
public final class RenderContext {
    public static final String TAG = "RenderContext";

    public UUID uuid;

    /**
     * These fields are public. Writing one directly does not reach native code; only the matching
     * setter updates both sides.
     */
    public boolean straightHighlighterLine;

    public boolean bottomHighlighter;

    public boolean onlySelectHighlighter;

    public int brushType;

    public int brushColor;

    public float brushAlpha;

    /**
     * Shared by brush and eraser: setEraserRadius overwrites it, and getEraserRadius derives the
     * radius from it.
     */
    public float brushSize;

    public float brushPressureSensitivity;

    public float brushSpeedSensitivity;

    public float brushStability;

    public int eraserType;

    /**
     * This default exists only on the Java side; native code learns the mode once
     * setEraserEraseMode is called.
     */
    public int eraserEraseMode = 0;

    // Set once destroy() has run; replay calls are ignored afterwards.
    public boolean destroyed = false;

    /**
     * Set to true by replayBegin; no method in this class sets it back to false.
     */
    public boolean replayStarted = false;

    static {
        // Loads enginenativelib when the class initializes, so the native methods declared below
        // are available to the constructor.
        System.loadLibrary("enginenativelib");
    }

    protected long mNativeContextAddress;

    /**
     * Clears the address field, then asks native code to build the render context; needBitmap is
     * passed through unchanged.
     */
    public RenderContext(boolean needBitmap) {
        mNativeContextAddress = 0;
        nativeCreateRenderContext(needBitmap);
    }

    private native void nativeCreateRenderContext(boolean needBitmap);

    private native void nativeDestroyRenderContext();

    private native void nativeBindNativeEngine(IEngine engine);

    private native void nativeReleaseNativeEngine(IEngine engine);

    private native void nativeSyncReleaseNativeEngine(IEngine engine);

    private native void nativeAddBrushTexture(int brushType, Bitmap texture);

    private native void nativeSetHighlighterStraightLineMode(boolean isEnterStraightHighlighterLine);

    private native void nativeSetHighlighterBottomMode(boolean isEnterBottomHighlighter);

    private native void nativeSetLassoOnlySelectHighlighter(boolean isOnlySelectHighlighter);

    private native void nativeSetBrushType(int brushType);

    private native void nativeSetBrushColor(int brushColor);

    private native void nativeSetBrushAlpha(float alpha);

    private native void nativeSetBrushSize(float brushSize);

    private native void nativeSetBrushPressureSensitivity(float pressureSensitivity);

    private native void nativeSetBrushSpeedSensitivity(float speedSensitivity);

    private native void nativeSetBrushStability(float stability);

    private native void nativeSetEraserType(int eraserType);

    private native void nativeSetEraserRadius(float eraserRadius);

    private native void nativeSetEraserEraseMode(int eraserEraseMode);

    private native void nativeReplayBegin(List<ReplayTimeInterval> replayList);

    private native void nativeReplayUpdate(long currenTimeStamp);

    private native void nativeReplayEnd();

    private native void nativeSetReplayAnimationSwitch(boolean openAnimationInReplay);

    public void destroyJni() {
    }

    public void destroyOpengl() {
    }

    public void destroyCppThread() {
    }

    public void destroy() {
        // The native context is destroyed before the flag is set. From then on, the replay methods
        // return early with a warning instead of calling native code.
        nativeDestroyRenderContext();
        destroyed = true;
    }

    /**
     * Try to release some resources
     *
     */
    public void deleteNativeEngine(IPage renderEngine) {
        renderEngine.flagDestroy();
        nativeReleaseNativeEngine(renderEngine.getNative());
    }

    public void deleteNativeEngineWhenDestroy(IPage renderEngine) {
        // Same order as deleteNativeEngine, but release goes through nativeSyncReleaseNativeEngine
        // instead.
        renderEngine.flagDestroy();
        nativeSyncReleaseNativeEngine(renderEngine.getNative());
    }

    public IPage newNativeEngine() {
        // The NativeEngine is bound to this context natively before it is wrapped, so the returned
        // PageEngine wraps an engine that has already been bound.
        NativeEngine engine = new NativeEngine();
        nativeBindNativeEngine(engine);

        return new PageEngine(engine);
    }

    /**
     * Enter highlighter straight line mode and update NativeRender's fields in jni
     *
     * @param isEnterStraightHighlighterLine true for enter straight highlighter line
     *                                       false for exit straight highlighter line
     */
    public void setStraightHighlighterLine(boolean isEnterStraightHighlighterLine) {
        straightHighlighterLine = isEnterStraightHighlighterLine;
        nativeSetHighlighterStraightLineMode(isEnterStraightHighlighterLine);
    }

    public boolean isStraightHighlighterLine() {
        return straightHighlighterLine;
    }

    public boolean isBottomHighlighter() {
        return bottomHighlighter;
    }

    /**
     * Enter highlighter bottom mode and update NativeRender's fields in jni
     *
     * @param isEnterBottomHighlighter true for enter highlighter bottom mode
     *                                 false for exit highlighter bottom mode
     */
    public void setBottomHighlighter(boolean isEnterBottomHighlighter) {
        bottomHighlighter = isEnterBottomHighlighter;
        nativeSetHighlighterBottomMode(isEnterBottomHighlighter);
    }

    /**
     * Enter only select highlighter mode and update NativeRender's fields in jni
     *
     * @param onlySelectHighlighter true for enter only select highlighter mode
     *                              false for exit only select highlighter mode
     */
    public void setOnlySelectHighlighter(boolean onlySelectHighlighter) {
        this.onlySelectHighlighter = onlySelectHighlighter;
        nativeSetLassoOnlySelectHighlighter(onlySelectHighlighter);
    }

    public boolean isOnlySelectHighlighter() {
        return onlySelectHighlighter;
    }

    public int getBrushType() {
        return brushType;
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
        nativeSetBrushType(brushType);
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
        nativeSetBrushColor(brushColor);
    }

    public float getBrushAlpha() {
        return brushAlpha;
    }

    public void setBrushAlpha(float brushAlpha) {
        this.brushAlpha = brushAlpha;
        nativeSetBrushAlpha(brushAlpha);
    }

    public float getBrushSize() {
        return brushSize;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
        nativeSetBrushSize(brushSize);
    }

    public float getBrushPressureSensitivity() {
        return brushPressureSensitivity;
    }

    public void setBrushPressureSensitivity(float pressureSensitivity) {
        nativeSetBrushPressureSensitivity(pressureSensitivity);
        this.brushPressureSensitivity = pressureSensitivity;
    }

    public float getBrushSpeedSensitivity() {
        return brushSpeedSensitivity;
    }

    public void setBrushSpeedSensitivity(float speedSensitivity) {
        nativeSetBrushSpeedSensitivity(speedSensitivity);
        this.brushSpeedSensitivity = speedSensitivity;
    }

    public float getBrushStability() {
        return brushStability;
    }

    public void setBrushStability(float brushStability) {
        nativeSetBrushStability(brushStability);
        this.brushStability = brushStability;
    }

    public int getEraserType() {
        return eraserType;
    }

    public void setEraserType(int eraserType) {
        this.eraserType = eraserType;
        nativeSetEraserType(eraserType);
    }

    public float getEraserRadius() {
        // Derived from the shared brushSize rather than stored. For example, brushSize 10 gives
        // radius 5.
        return brushSize * 0.5f;
    }

    public void setEraserRadius(float eraserRadius) {
        // Stores the diameter in brushSize without calling nativeSetBrushSize; only the radius
        // goes to native code. Radius 4 gives brushSize 8, and getEraserRadius then returns 4
        // again.
        brushSize = 2 * eraserRadius;
        nativeSetEraserRadius(eraserRadius);
    }

    public int getEraserEraseMode() {
        return eraserEraseMode;
    }

    public void setEraserEraseMode(int eraserEraseMode) {
        this.eraserEraseMode = eraserEraseMode;
        nativeSetEraserEraseMode(eraserEraseMode);
    }

    public void replayBegin(List<ReplayTimeInterval> replayList) {
        // Ignored after destroy(). replayStarted becomes true only after nativeReplayBegin
        // returns.
        if (destroyed) {
            Log.w(TAG, "replayBegin return");
            return;
        }

        nativeReplayBegin(replayList);
        replayStarted = true;
    }

    public void replayUpdate(long currenTimeStamp) {
        // Has no effect until replayBegin has run, and none after destroy(); otherwise the
        // timestamp is forwarded unchanged.
        if (!replayStarted || destroyed) {
            Log.w(TAG, "replayUpdate return");
            return;
        }

        nativeReplayUpdate(currenTimeStamp);
    }

    public void finishReplay() {
        // Same guard as replayUpdate. replayStarted stays true afterwards, so later updates still
        // reach native code.
        if (!replayStarted || destroyed) {
            Log.w(TAG, "finishReplay return");
            return;
        }

        nativeReplayEnd();
    }

    public void setReplayAnimationSwitch(boolean openAnimationInReplay) {
        // Not guarded by destroyed or replayStarted, so it calls native code at any time.
        nativeSetReplayAnimationSwitch(openAnimationInReplay);
    }

    private void registerBrushTexture(Context context) {
        // With a null context no texture is uploaded; an error is logged and the method returns.
        if (context == null) {
            Log.e(TAG, "context is null or can't find package");
            return;
        }

        // For each BrushTexture constant, every bitmap it returns is uploaded under that
        // constant's type id; a constant with three bitmaps, for example, makes three
        // nativeAddBrushTexture calls with the same id. An empty array only logs a warning.
        for (int index = 0; index < BrushTexture.values().length; index++) {
            BrushTexture settingBean = BrushTexture.values()[index];
            Bitmap[] textures = settingBean.getTextures(context);
            if (textures.length < 1) {
                Log.w(TAG, "brush type = " + settingBean.getTypeId() + ", get texture bitmap is null");
            } else {
                for (Bitmap texture : textures) {
                    nativeAddBrushTexture(settingBean.getTypeId(), texture);
                }
            }
        }
    }

    public void init(Context context) {
        // Only uploads brush textures; all other settings reach native code through the individual
        // setters.
        registerBrushTexture(context);
    }
}
