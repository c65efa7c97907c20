package com.huawei.brushengine.engine.gl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.brushengine.engine.IEngine;
import com.huawei.brushengine.engine.gl.exception.NativeException;
import com.huawei.brushengine.model.Page;
import com.huawei.brushengine.model.Stroke;

import hwstylusfeature1.BrushTexture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Shared rendering state and native render context of the brush engine.
 */
public final class RenderContext {
    /**
     * log tag.
     */
    public static final String LOG_TAG = "RenderContext";

    /**
     * The Pixel buffer of page bottom layer.
     */
    public int[] atBottomPixelBuffer;

    /**
     * The Pixel buffer of page top layer.
     */
    public int[] pixelBuffer;

    /**
     * The Uuid of the page.
     */
    public UUID uuid;

    /**
     * The Data of the brush.
     */
    public float brushSize;
    /**
     * The brush and eraser fields below are public, so a direct write changes only the Java copy;
     * only the setters also push the value to the native layer.
     */
    public float brushSpeedSensitivity;
    public float brushPressureSensitivity;
    public int brushType;
    public int brushColor;
    public float brushAlpha;

    /**
     * The Data of the eraser.
     */
    public float eraserRadius;
    /**
     * Mirrors the value last passed to setEraserType; a direct write does not reach the native
     * layer.
     */
    public int eraserType;
    public boolean onlySelectHighlighter;
    public boolean onlyEraseMarker;

    /**
     * At bottom related trigger.
     */
    public boolean needAtBottomRenderCallback;
    /**
     * Mirrors the value last passed to setBottomHighlighter; writing the field directly does not
     * reach the native layer.
     */
    public boolean bottomHighlighter;
    /**
     * Stored only on the Java side; unlike the other mode flags its setter makes no native call.
     */
    protected boolean isOnlyStylusAllowed;
    public boolean straightHighlighterLine;
    public boolean onlyEraseHighlighter;

    /**
     * Number of holders per page UUID. addPageIdx raises it and removePageIdx lowers it, so only
     * the last holder sees removePageIdx return true.
     */
    public Map<UUID, Integer> pageRefCounts;

    /**
     * Load main JNI library.
     */
    static {
        // Must load before any native method is called, including nativeCreateRenderContext in the
        // constructor.
        System.loadLibrary("brushengine");
    }

    /**
     * Default Constructor.
     */
    public RenderContext() {
        // Each context gets a fresh random UUID; it is set before the native context is created.
        setUuid(UUID.randomUUID());
        nativeCreateRenderContext();
        // Created after the native call, so pageRefCounts is still null while
        // nativeCreateRenderContext runs.
        pageRefCounts = new HashMap<>();
    }

    /**
     * Register the brush texture bitmaps with the native layer.
     */
    private void registerBrushTexture(Context context) {
        // Brush textures are looked up in the stylus package when running inside the reader app,
        // otherwise in the given context; see resolveStylusContext.
        Context stylusContext = resolveStylusContext(context);
        // Without a context no textures, asset manager or default brush size reach the native
        // layer; init still goes on to create the pbuffer surface.
        if (stylusContext == null) {
            Log.e(LOG_TAG, "context is null or can't find package");
            return;
        }
        for (int i = 0, len = BrushTexture.values().length; i < len; ++i) {
            BrushTexture value = BrushTexture.values()[i];
            // An empty array only logs a warning and that brush type gets no texture; the
            // remaining types are still registered.
            Bitmap[] bitmaps = value.getTextures(stylusContext);
            if (bitmaps.length < 1) {
                Log.w(LOG_TAG, "brush type = " + value.getTypeId() + ", get texture bitmap is null");
            } else {
                for (Bitmap bitmap : bitmaps) {
                    // A brush type can register several bitmaps; they are passed in array order
                    // under the same type id.
                    nativeAddBrushTexture(value.getTypeId(), bitmap);
                }
            }
        }
        // The asset manager comes from the same context the textures were loaded from.
        nativeSetAssetManager(stylusContext.getAssets());
        // Sets a native default size of 15 without updating the brushSize field, so getBrushSize
        // keeps its old value until setBrushSize is called.
        nativeSetBrushSize(15.0F);
    }

    /**
     * Counts one more holder of the page. A null UUID is logged and ignored.
     */
    public void addPageIdx(UUID pageUuid) {
        if (pageUuid == null) {
            Log.e(LOG_TAG, "error, page uuid is null");
            return;
        }
        // Starts a missing entry at 0 so the increment below leaves a new page at 1.
        pageRefCounts.putIfAbsent(pageUuid, 0);
        // Example: the first call for a UUID stores 1, a second call stores 2.
        pageRefCounts.computeIfPresent(pageUuid, (k, v)-> v + 1);
    }

    /**
     * True means no holder is left: the count reached 0, or the UUID was never counted. The entry
     * stays in the map at 0 and is not removed.
     */
    public boolean removePageIdx(UUID pageUuid) {
        // Unknown UUIDs yield null and return true. A further call on a zero entry drops it to -1
        // and returns false.
        Integer count = pageRefCounts.computeIfPresent(pageUuid, (k, v)-> v - 1);
        // equals(0) compares against a boxed Integer, so an int-valued count of zero matches.
        if (count == null || count.equals(0)) {
            return true;
        }
        Log.w(LOG_TAG, "remove page but exist another!");
        return false;
    }

    /**
     * Add the engine, so it can be affected by RenderContext.
     * @param engine the NativeEngine
     */
    public void addEngine(NativeEngine engine) {
        nativeAddEngine(engine);
    }

    /**
     * Add a new blank page.
     *
     * @param width page width
     * @param height page height
     * @return the new page
     */
    public Page addPage(int width, int height) {
        return nativeAddPage(width, height);
    }


    /**
     * Bind the native rendering environment.
     *
     * @return true if succeed
     */
    public boolean bindEnv() {
        return nativeBindEnv();
    }

    /**
     * Register the brush textures and create the pbuffer surface.
     *
     * @param context the context
     */
    public void init(Context context) {
        // Textures must be registered before the pbuffer surface is created; both are skipped in
        // no case, only the textures when no context is found.
        registerBrushTexture(context);
        // The surface is square, using bitmapSize for both width and height.
        nativeCreatePbufferSurface(IEngine.Size.getBitmapSize(),
                IEngine.Size.getBitmapSize());
    }

    /**
     * Destroy the RenderContext and release all the native resources.
     */
    public void destroy() {
        // Dropping the arrays lets the next initPixelBuffer or initBottomPixelBuffer allocate
        // fresh ones with new dimensions.
        if (pixelBuffer != null) {
            pixelBuffer = null;
        }
        if (atBottomPixelBuffer != null) {
            atBottomPixelBuffer = null;
        }
        // Detaching from the manager happens before the native context is destroyed, so the
        // manager no longer hands out this instance once it is torn down.
        RenderContextManager.getInstance().removeRenderContext(this);
        // Clears the counts, so removePageIdx returns true for any page afterwards.
        if (pageRefCounts != null) {
            pageRefCounts.clear();
        }
        // Native resources are released last; no native method of this instance should be called
        // after this.
        nativeDestroyRenderContext();
    }

    /**
     * Get all the strokes from given page.
     *
     * @param page page
     * @return stroke list
     */
    public List<Stroke> getAllStrokesFromPage(Page page) {
        return nativeGetAllStrokesFromPage(page);
    }

    /**
     * Get the stroke layer of given page.
     *
     * @param page page
     * @return layer
     */
    public IEngine.StrokeLayer getStrokesLayer(Page page) {
        try {
            // A null result and a native failure are both reported as BOTH, the broadest layer
            // value, never as NONE.
            IEngine.StrokeLayer layer = nativeGetStrokeContent(page);
            if (layer == null) {
                return IEngine.StrokeLayer.BOTH;
            }
            return layer;
        } catch (NativeException ex) {
            Log.e(LOG_TAG, "failed to get stroke layer from page, return default");
            return IEngine.StrokeLayer.BOTH;
        }
    }

    /**
     * Get page from file path.
     *
     * @param path page file path
     * @return target page
     */
    public Page loadPage(String path) {
        // Null and empty paths are rejected before reaching native code; the result is then null,
        // the same as a native failure.
        if (TextUtils.isEmpty(path)) {
            Log.e(LOG_TAG, "path is invalid, load failed");
            return null;
        }
        try {
            return nativeLoadPage(path);
        } catch (NativeException ex) {
            Log.e(LOG_TAG, "failed to load page");
            return null;
        }
    }

    /**
     * Get Page from byte array.
     *
     * @param bytes byte array
     * @return target page
     */
    public Page loadPageBytes(byte[] bytes) {
        // Unlike the path loaders, bytes are not checked here: null or empty input goes straight
        // to native code, and a failure returns null.
        Page page = null;
        try {
            page = nativeLoadPageFromBytes(bytes);
        } catch (NativeException ex) {
            Log.e(LOG_TAG, "failed to load page from bytes");
        }
        return page;
    }

    /**
     * Load SVariant file on pbuffer.
     *
     * @param path SVariant file path
     * @return target page
     */
    public Page loadPageSVariant(String path) {
        // Same null-on-failure contract as loadPage.
        if (TextUtils.isEmpty(path)) {
            Log.e(LOG_TAG, "path is invalid, load failed");
            return null;
        }
        try {
            return nativeLoadPageSFormatXRGB(path);
        } catch (NativeException ex) {
            Log.e(LOG_TAG, "failed to load page");
            return null;
        }
    }

    /**
     * Load Page from file path with given size.
     *
     * @param path page file path
     * @param width target width
     * @param height target height
     * @return target page with size width * height
     */
    public Page loadPageWithSize(String path, int width, int height) {
        // width and height are not validated here.
        if (TextUtils.isEmpty(path)) {
            Log.e(LOG_TAG, "path is invalid, load failed");
            return null;
        }
        try {
            return nativeLoadPageWithSize(path, width, height);
        } catch (NativeException ex) {
            Log.e(LOG_TAG, "failed to load page");
            return null;
        }
    }

    /**
     * Load page from file path without interpolation.
     *
     * @param path page file path
     * @return target page
     */
    public Page loadPageWithoutInterpolation(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e(LOG_TAG, "path is invalid, load failed");
            return null;
        }
        try {
            return nativeLoadPageWithoutInterpolation(path);
        } catch (NativeException ex) {
            Log.e(LOG_TAG, "failed to load page");
            return null;
        }
    }

    /**
     * Remove the given page but not delete it from disk.
     *
     * @param page page
     */
    public void removePage(Page page) {
        if (page == null) {
            return;
        }
        nativeRemovePage(page);
    }

    /**
     * Remove the engine from RenderContext.
     *
     * @param engine the NativeEngine
     */
    public void removeEngine(NativeEngine engine) {
        nativeRemoveEngine(engine);
    }

    /**
     * Set the color mode of the app for the given pages.
     *
     * @param colorMode the mode for app
     * @param boundingBoxes the pages
     */
    public void setAppColorMode(final int colorMode, final List<Page> boundingBoxes) {
        nativeSetAppColorMode(colorMode, boundingBoxes);
    }

    /**
     * Save the page into the specific file path.
     *
     * @param page page instance
     * @param path directory path
     * @param fileType file format
     * @return true for success or false for failed.
     */
    public boolean savePage(Page page, String path, int fileType) {
        // A page without a UUID is refused, like a null page, before any native call.
        if (page == null || page.getUuid() == null) {
            Log.e(LOG_TAG, "page is invalid");
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            Log.e(LOG_TAG, "path is invalid, save failed");
            return false;
        }
        // Stays false if native code throws, so both a native exception and a native false return
        // false.
        boolean result = false;
        try {
            result = nativeSavePage(page, path, fileType);
        } catch (NativeException ex) {
            Log.e(LOG_TAG, "failed to save page");
        }
        return result;
    }

    /**
     * Save a page in a byte array.
     *
     * @param page page instance
     * @param fileType file format
     * @return byte array of the saved page.
     */
    public byte[] savePageBytes(Page page, int fileType) {
        // Invalid input and native failure both give an empty array, never null, so callers test
        // the length.
        if (page == null || page.getUuid() == null) {
            Log.e(LOG_TAG, "page is invalid");
            return new byte[0];
        }
        byte[] result = new byte[0];
        try {
            result = nativeSavePageIntoBytes(page, fileType);
        } catch (NativeException ex) {
            Log.e(LOG_TAG, "failed to save page into bytes");
        }
        return result;
    }

    /**
     * Clone a page from source file path to target path.
     *
     * @param sourcePath source path
     * @param targetPath target path
     * @return true for success or false for failed.
     */
    public boolean clonePageFile(String sourcePath, String targetPath) {
        // Paths are not checked here; a null or empty path reaches native code, and any
        // NativeException maps to false.
        try {
            nativeClonePageFile(sourcePath, targetPath);
        } catch (NativeException ex) {
            Log.e(LOG_TAG, "failed to clone file");
            return false;
        }
        return true;
    }

    /**
     * Get the brush size.
     *
     * @return the brush size
     */
    public float getBrushSize() {
        return brushSize;
    }

    /**
     * Update brush thickness, it would be set into native layer for real render.
     *
     * @param brushSize the brush size
     */
    public void setBrushSize(float brushSize) {
        // setBrushSize, setBrushType, setBrushColor and the other setters store the value before
        // the native call; the two sensitivity setters call native code first. Either way both
        // copies match once the call returns.
        this.brushSize = brushSize;
        nativeSetBrushSize(this.brushSize);
    }

    /**
     * Get the brush speed sensitivity.
     *
     * @return the brush speed sensitivity
     */
    public float getBrushSpeedSensitivity() {
        return brushSpeedSensitivity;
    }

    /**
     * Update brush speed sensitivity, it would be set into native layer for real render.
     *
     * @param brushSpeedSensitivity the brush speed sensitivity
     */
    public void setBrushSpeedSensitivity(float brushSpeedSensitivity) {
        // Native code is updated before the Java field, the reverse of the other setters.
        nativeSetBrushSpeedSensitivity(brushSpeedSensitivity);
        this.brushSpeedSensitivity = brushSpeedSensitivity;
    }

    /**
     * Get the brush pressure sensitivity.
     *
     * @return the brush pressure sensitivity
     */
    public float getBrushPressureSensitivity() {
        return brushPressureSensitivity;
    }

    /**
     * Update brush pressure sensitivity, it would be set into native layer for real render.
     *
     * @param brushPressureSensitivity the brush pressure sensitivity
     */
    public void setBrushPressureSensitivity(float brushPressureSensitivity) {
        nativeSetBrushPressureSensitivity(brushPressureSensitivity);
        this.brushPressureSensitivity = brushPressureSensitivity;
    }

    /**
     * Get the brush type.
     *
     * @return the brush type
     */
    public int getBrushType() {
        return brushType;
    }

    /**
     * Update brush type, it would be set into native layer for real render.
     *
     * @param brushType the brush type
     */
    public void setBrushType(int brushType) {
        this.brushType = brushType;
        nativeSetBrushType(this.brushType);
    }

    /**
     * Get the brush color.
     *
     * @return the brush color value
     */
    public int getBrushColor() {
        return brushColor;
    }

    /**
     * Update brush color into native layer.
     *
     * @param brushColor the brush color
     */
    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
        nativeSetBrushColor(this.brushColor);
    }

    /**
     * Get the brush alpha.
     *
     * @return the brush alpha
     */
    public float getBrushAlpha() {
        return brushAlpha;
    }

    /**
     * Update brush alpha into native layer.
     *
     * @param brushAlpha the brush alpha
     */
    public void setBrushAlpha(float brushAlpha) {
        this.brushAlpha = brushAlpha;
        nativeSetBrushAlpha(this.brushAlpha);
    }

    /**
     * Get the eraser radius.
     *
     * @return the eraser radius (which value is same as the brush)
     */
    public float getEraserRadius() {
        return eraserRadius;
    }

    /**
     * Update the eraser radius, it would be set into native layer for real render.
     * (which value is same as the brush)
     *
     * @param eraserRadius the eraser radius
     */
    public void setEraserRadius(float eraserRadius) {
        this.eraserRadius = eraserRadius;
        // Passes the parameter itself rather than the field; the value is the same.
        nativeSetEraserRadius(eraserRadius);
    }

    /**
     * Get the eraser type.
     *
     * @return the eraser type
     */
    public int getEraserType() {
        return eraserType;
    }

    /**
     * Update the eraser type, it would be set into native layer for real render.
     *
     * @param eraserType the eraser type
     */
    public void setEraserType(int eraserType) {
        this.eraserType = eraserType;
        nativeSetEraserType(this.eraserType);
    }

    /**
     * Get the selector mode status of onlySelectHighlighter.
     *
     * @return the onlySelectHighlighter switcher value
     */
    public boolean isOnlySelectHighlighter() {
        return onlySelectHighlighter;
    }

    /**
     * Set strokes selector mode with "onlySelectHighlighter" flag or not.
     *
     * @param onlySelectHighlighter true for highlighter selection strokes\
     *                              only, false for others.
     */
    public void setOnlySelectHighlighter(boolean onlySelectHighlighter) {
        this.onlySelectHighlighter = onlySelectHighlighter;
        nativeSetOnlySelectHighlighter(this.onlySelectHighlighter);
    }

    /**
     * Set onlyEraseMarker.
     * @param onlyEraseMarker true for only erase marker, false for mixed.
     */
    public void setOnlyEraseMarker(final boolean onlyEraseMarker) {
        this.onlyEraseMarker = onlyEraseMarker;
        nativeSetEraserOnlyEraseMarkersMode(this.onlyEraseMarker);
    }

    /**
     * Get the eraser mode status of onlyEraseMarker.
     *
     * @return the onlyEraseMarker switcher value
     */
    public boolean isOnlyEraseMarker() {
        return onlyEraseMarker;
    }

    /**
     * Get the eraser mode status of onlyEraseHighlighter.
     *
     * @return the onlyEraseHighlighter switcher value
     */
    public boolean isOnlyEraseHighlighter() {
        return onlyEraseHighlighter;
    }

    /**
     * Keeps the Java flag and the native eraser mode in step.
     */
    public void setOnlyEraseHighlighter(final boolean onlyErase) {
        onlyEraseHighlighter = onlyErase;
        nativeSetEraserOnlyEraseHighlighterMode(onlyEraseHighlighter);
    }

    /**
     * Keeps the Java flag and the native highlighter bottom mode in step.
     */
    public void setBottomHighlighter(boolean value) {
        this.bottomHighlighter = value;
        nativeSetHighlighterBottomMode(bottomHighlighter);
    }

    public boolean isStraightHighlighterLine() {
        return straightHighlighterLine;
    }

    /**
     * Stored on both sides; read back through isStraightHighlighterLine.
     */
    public void setStraightHighlighterLine(boolean stra) {
        this.straightHighlighterLine = stra;
        nativeSetHighlighterStraightLineMode(stra);
    }

    /**
     * The flag controls whether native code reports bottom-layer renders, which reach listeners
     * through onAtBottomRenderFinished.
     */
    public void setNeedAtBottomRenderCallback(boolean need) {
        this.needAtBottomRenderCallback = need;
        nativeSetNeedAtBottomRenderCallback(need);
    }

    /**
     * Init pixel buffer if need.
     *
     * @param width width of pixel array
     * @param height height of pixel array
     */
    public void initPixelBuffer(int width, int height) {
        // Allocates only once; later calls with a different size keep the old array until destroy
        // clears it. width * height is int arithmetic and is not checked for overflow.
        if (pixelBuffer == null) {
            this.pixelBuffer = new int[width * height];
        }
    }

    /**
     * Same allocate-once rule as initPixelBuffer, for the bottom-layer buffer.
     */
    public void initBottomPixelBuffer(int width, int height) {
        if (atBottomPixelBuffer == null) {
            this.atBottomPixelBuffer = new int[width * height];
        }
    }


    /**
     * Returns the shared array itself, not a copy; null until initBottomPixelBuffer and again
     * after destroy.
     */
    public int[] getAtBottomPixelBuffer() {
        return this.atBottomPixelBuffer;
    }

    /**
     * Get output pixel buffer.
     *
     * @return see {@link #pixelBuffer}
     */
    public int[] getPixelBuffer() {
        // The shared array itself; null before initPixelBuffer and after destroy.
        return pixelBuffer;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Changes only the Java-side id; the native context created in the constructor is not told.
     */
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean isOnlyStylusAllowed() {
        return isOnlyStylusAllowed;
    }

    public void setIsOnlyStylusAllowed(boolean isOnlyStylusAllowed) {
        this.isOnlyStylusAllowed = isOnlyStylusAllowed;
    }

    public boolean isBottomHighlighter() {
        return bottomHighlighter;
    }

    /**
     * Resolve the context to load brush resources from; inside the reader
     * application this is the stylus feature package's context.
     *
     * @return context, or null if it can't be resolved
     */
    public final Context resolveStylusContext(Context context) {
        if (context == null) {
            return null;
        }
        // The host is recognised by a substring of Context.toString(); any other context is
        // returned unchanged.
        if (!context.toString().contains("com.zhangyue.iReader.app.IreaderApplication")) {
            return context;
        }
        Context stylusContext = null;
        try {
            // Flag 3 is CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY, which allows the package's
            // code and resources to be loaded.
            stylusContext = context.createPackageContext("com.huawei.featurelayer.sharedfeature.stylus", 3);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "PackageManager get error, don't have apk named stylus feature.");
        }
        // Null when the stylus package is not installed; registerBrushTexture then skips all
        // native texture setup.
        return stylusContext;
    }

    private native void nativeAddBrushTexture(int type, Bitmap textureByteBuffer);
    private native void nativeAddEngine(NativeEngine engine);
    private native Page nativeAddPage(int width, int height);
    private native boolean nativeBindEnv();
    private native void nativeDestroyRenderContext();
    private native void nativeCreatePbufferSurface(int width, int height);
    private native void nativeCreateRenderContext();
    private native List<Stroke> nativeGetAllStrokesFromPage(Page page);
    private native IEngine.StrokeLayer nativeGetStrokeContent(Page page) throws NativeException;
    private native Page nativeLoadPage(String filePath) throws NativeException;
    private native Page nativeLoadPageFromBytes(byte[] bytes) throws NativeException;
    private native Page nativeLoadPageSFormatXRGB(String path) throws NativeException;
    private native Page nativeLoadPageWithSize(String filePath, int width, int height)
            throws NativeException;
    private native Page nativeLoadPageWithoutInterpolation(String filePath) throws NativeException;
    private native void nativeRemovePage(Page page);
    private native void nativeRemoveEngine(NativeEngine engine);
    private native void nativeSetAppColorMode(int colorMode, final List<Page> boundingBoxes);
    private native boolean nativeSavePage(Page page, String filePath, int fileType)
            throws NativeException;
    private native byte[] nativeSavePageIntoBytes(Page page, int fileType) throws NativeException;
    private native void nativeClonePageFile(String sourcePath, String targetPath)
            throws NativeException;
    private native void nativeSetAssetManager(AssetManager assetManager);
    private native void nativeSetBrushSpeedSensitivity(float brushSpeedSensitivity);
    private native void nativeSetBrushSize(float brushSize);
    private native void nativeSetBrushPressureSensitivity(float brushPressureSensitivity);
    private native void nativeSetBrushType(int brushType);
    private native void nativeSetBrushColor(int color);
    private native void nativeSetBrushAlpha(float alpha);
    private native void nativeSetEraserRadius(float eraserRadius);
    private native void nativeSetEraserType(int eraserType);
    private native void nativeSetEraserOnlyEraseMarkersMode(boolean onlyEraseMarkers);
    private native void nativeSetEraserOnlyEraseHighlighterMode(boolean onlyEraseHighlighter);
    private native void nativeSetOnlySelectHighlighter(boolean onlySelectHighlighter);
    private native void nativeSetHighlighterStraightLineMode(boolean straightHighlighterLine);
    private native void nativeSetHighlighterBottomMode(boolean bottomHighlighter);
    private native void nativeSetNeedAtBottomRenderCallback(boolean needAtBottomRenderCallback);
}
