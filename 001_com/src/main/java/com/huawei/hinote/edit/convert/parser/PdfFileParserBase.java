/*
 * Holds one PdfRenderer for the most recently opened PDF path and shares it with subclasses.
 * openPdf reuses the renderer when called again with the same path and replaces it otherwise.
 * openPage returns null instead of throwing on a bad index or closed renderer. onRelease closes
 * the renderer, so the next openPdf reopens the file.
 */
package com.huawei.hinote.edit.convert.parser;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * pdf 文件解析基类
 */

public abstract class PdfFileParserBase extends FileParser {
    /**
     * 从pdf中取出图
     */
    protected PdfRenderer renderer;

    /**
     * Stays set after release, so a later openPdf with the same path skips closing and just
     * reopens, because renderer is null.
     */
    private String currentFilePath;

    private static final String TAG = "PdfFileParserBase";

    /**
     * 释放资源
     */
    @Override
    public void onRelease() {
        closeRenderer();
    }

    private void closeRenderer(){
        if (renderer != null) {
            try {
                renderer.close();
            } catch (IllegalStateException e) {
                Logger.logError(TAG, "mPdfRenderer close exception");
            }
            // Cleared even if close threw, so openPdf always builds a fresh renderer afterwards.
            renderer = null;
        }
    }

    private void initRenderer(File file) throws IOException,SecurityException {
        if (renderer != null) {
            try {
                renderer.close();
            } catch (IllegalStateException e) {
                Logger.logError(TAG, "initPdfRenderer mPdfRenderer close fail");
            }
        }
        // The descriptor is opened read-only; a missing file or denied access reaches the caller
        // as the declared IOException or SecurityException.
        renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }
    protected void openPdf(String newPath) throws IOException,SecurityException{
        if(!newPath.equals(currentFilePath)){
            closeRenderer();
            currentFilePath = newPath;
        }
        if (renderer == null) {
            File file = new File(newPath);
            initRenderer(file);
        }
    }

    protected PdfRenderer.Page openPage(int pageNumber) {
        /**
         * mPdfRenderer方法这里保护性的try-catch
         */
        if (renderer != null) {
            try {
                return renderer.openPage(pageNumber);
            } catch (IllegalStateException | IllegalArgumentException e) {
                Logger.logError(TAG, "getBitmapByFileInfo mPdfRenderer openPage fail");
            }
        }
        return null;
    }

    public boolean isPdfFile(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        // Matches the subclass's file id or a .pdf substring anywhere in the path, not only at its
        // end.
        return filePath.contains(generateFileId()) || filePath.contains(".pdf");
    }

}
