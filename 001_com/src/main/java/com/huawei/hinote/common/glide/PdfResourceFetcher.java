/*
 * Renders the first page of a local PDF file into a full-size ARGB_8888 bitmap for Glide. Every
 * instance shares one static HandlerThread, which is started when the class loads. loadData only
 * posts the work to that thread, so renders run one at a time in posting order, away from the
 * caller. The bitmap or the failure reaches Glide through the callback, and that callback is
 * invoked on the shared thread.
 */
package com.huawei.hinote.common.glide;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Customized PDF fetcher
 */
public class PdfResourceFetcher implements DataFetcher<Bitmap> {
    /**
     * Shared by every fetcher instance, so its queued requests form a single serial render queue.
     */
    private static HandlerThread thread =
            new HandlerThread("PdfResourceFetcher");

    private static Handler handler;

    static {
        // Installed before start so that it covers the thread from its first message onward.
        thread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("PdfResourceFetcher"));
        thread.start();
        // getLooper waits until the started thread has prepared its looper, which is why start
        // must come first.
        handler = new Handler(thread.getLooper());
    }

    private final File file;

    public PdfResourceFetcher(File file) {
        this.file = file;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
        // Returns at once, and the callback fires later from the shared thread.
        handler.post(() -> loadFirstPage(callback));
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    private void loadFirstPage(DataCallback<? super Bitmap> callback) {
        renderFirstPage(callback);
    }

    private void renderFirstPage(@NonNull DataCallback<? super Bitmap> callback) {
        // Try-with-resources closes the renderer first and then the descriptor, on success and on
        // failure alike.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(fd)) {
            // An empty document reports a failure rather than producing a zero-size bitmap.
            if (renderer.getPageCount() == 0) {
                callback.onLoadFailed(new Exception("page count is 0"));
            } else {
                PdfRenderer.Page page = renderer.openPage(0);
                // Size comes from the page in points, not from Glide's requested size. For
                // example, a 612 by 792 page gives 484,704 pixels, or 1,938,816 bytes at 4 bytes
                // per pixel.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // With a null clip and a null transform, the whole page is scaled to fill the
                // bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page, and the page must be closed before the
                // renderer closes.
                page.close();
                callback.onDataReady(bitmap);
            }
        } catch (IOException e) {
            Logger.logError("PdfResourceFetcher", "loadPdfImage error due to IOE.");
            // IOException and runtime exceptions are reported through the callback.
            callback.onLoadFailed(e);
        } catch (RuntimeException e) {
            // Catching this keeps a runtime failure from escaping the posted runnable and ending
            // the shared thread.
            Logger.logError("PdfResourceFetcher", "loadPdfImage error due to runtime exception.");
            callback.onLoadFailed(e);
        }
    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
