package com.huawei.enginenativelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.engine.gl.RenderContext;
import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.model.Stroke;

import java.util.List;

public class EngineUtil {

    static {
        System.loadLibrary("enginenativelib");
    }

    /**
     * host the jni method from nativeengine
     *
     * @param srcPath source path to clone
     * @param dstPath the destination path of the target file
     * @throws NativeException exception
     */
    private native void nativeClonePageFile(String srcPath, String dstPath) throws NativeException;

    /**
     * @param srcPath    source file path
     * @param dstPath    destination file path
     * @param srcVersion source file version
     * @param dstVersion destination file version
     * @throws NativeException exception
     */
    private native void nativeDataConvert(String srcPath, String dstPath, int srcVersion,
                                          int dstVersion) throws NativeException;

    /**
     * @param strokePath nike file path
     * @throws NativeException exception
     */
    private native List<Stroke> nativeExportStrokes(String strokePath) throws NativeException;

    private native List<Stroke> nativeExportStrokesWidthSize(String strokePath, int width, int height)
            throws NativeException;

    /**
     * clonePageFile(...)
     *
     * @param srcPath source path to clone
     * @param dstPath the destination path of the target file
     * @throws NativeException exception
     */
    public void clonePageFile(String srcPath, String dstPath) throws NativeException {
        nativeClonePageFile(srcPath, dstPath);
    }

    /**
     * @param srcPath    source file path
     * @param dstPath    destination file path
     * @param srcVersion source file version
     * @param dstVersion destination file version
     * @throws NativeException exception
     */
    public void dataConvert(String srcPath, String dstPath, int srcVersion, int dstVersion) throws NativeException {
        nativeDataConvert(srcPath, dstPath, srcVersion, dstVersion);
    }

    /**
     * Draw the page thumbnail into the given bitmap.
     *
     * @param context context
     * @param nikePath     target
     * @param pngPath       bitmap that receives the thumbnail
     * @param rate          rate
     * @throws NativeException exception
     */
    public void exportBitmap(Context context, String nikePath, Bitmap pngPath, int rate) throws NativeException {
        int pngWidth = pngPath.getWidth();
        int pngHeight = pngPath.getHeight();
        RectF pageRectF = new RectF(0, 0, 1000, 1000.0F * pngHeight / pngWidth);
        // Builds a one-off render context just for this thumbnail and tears it down afterwards.
        RenderContext renderContext = new RenderContext(true);
        renderContext.init(context);
        IPage page = renderContext.newNativeEngine();
        try {
            page.load(nikePath);
            page.getThumbnail(pngPath, pageRectF, rate, true);
        } finally {
            // Teardown runs engine, OpenGL, JNI, thread, then context; it also runs if load or
            // getThumbnail throws.
            renderContext.deleteNativeEngine(page);
            renderContext.destroyOpengl();
            renderContext.destroyJni();
            renderContext.destroyCppThread();
            renderContext.destroy();
        }
    }

    /**
     * Get the stroke from nike file.
     *
     * @param strokePath target
     * @throws NativeException exception
     */
    public List<Stroke> exportStroke(String strokePath) throws NativeException {
        return nativeExportStrokes(strokePath);
    }

    /**
     * get the stroke from nike file with size.
     *
     * @param strokePath target
     * @param width        width
     * @param height        height
     * @throws NativeException exception
     */
    public List<Stroke> exportStrokeWidth(String strokePath, int width, int height) throws NativeException {
        return nativeExportStrokesWidthSize(strokePath, width, height);
    }
}
