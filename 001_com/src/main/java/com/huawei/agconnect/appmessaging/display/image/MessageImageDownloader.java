/*
 * Loads a message's image off the main thread, hands the bitmap to the view on the main thread,
 * then reports through the CallBack. The checks run in order: a missing view or url succeeds at
 * once, a connector that reports offline fails at once, and only then is a fetch queued.
 */
package com.huawei.agconnect.appmessaging.display.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.agconnect.appmessaging.CallBack;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.https.connector.Connector;
import com.huawei.agconnect.https.connector.HttpsPlatform;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Fetches a message's image into its view before the message is shown. A message without an image
 * is ready at once; offline, or when the image cannot be had, the callback gets the error.
 */
public class MessageImageDownloader {
    /**
     * A single worker thread, so fetches run one at a time in the order requested.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private static final int TIMEOUT_MS = 10_000;

    public static void download(MessageType type, ImageView imageView, String url, Class<?> activityClass,
        CallBack callBack) {
        // These early outcomes call back on the caller's thread before download returns; fetched
        // outcomes always arrive later on the main thread.
        if (imageView == null || TextUtils.isEmpty(url)) {
            callBack.onSuccess();
            return;
        }
        Connector connector = HttpsPlatform.getInstance().getConnector();
        if (connector != null && !connector.isConnected()) {
            callBack.onError(new IOException("network is not connected"));
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                Bitmap bitmap = fetch(url);
                // The bitmap is set here because views may only be changed on the main thread, and
                // success is reported only after the view has it.
                main.post(() -> {
                    imageView.setImageBitmap(bitmap);
                    callBack.onSuccess();
                });
            } catch (IOException e) {
                main.post(() -> callBack.onError(e));
            }
        });
    }

    private static Bitmap fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode; that becomes the IOException the
            // callback receives. Connect and read each time out after ten seconds.
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }
}
