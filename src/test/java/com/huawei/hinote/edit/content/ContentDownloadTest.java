/*
 * Robolectric test that runs the content API listing and then the beautify-fonts file listing
 * against a local ContentServer. The server's address is stored as the content API domain before
 * either request. The first request's result code is checked, and the font listing is expected to
 * report two files. Each asynchronous callback is bridged into a CompletableFuture so the test
 * thread can wait with a ten-second limit. The server stops in finally even when an assertion
 * fails.
 */
package com.huawei.hinote.edit.content;

import static org.junit.Assert.assertEquals;

import com.huawei.hinote.contentserver.ContentServer;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.content.bean.RequestApiResultBean;
import com.huawei.hinote.edit.content.callback.ApiListRequestCallback;
import com.huawei.hinote.edit.content.callback.ContentRequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest {
    @Test
    public void theBeautifyFontsAreListedThroughTheApiList() throws Exception {
        ContentServer server = new ContentServer();
        try {
            SpUtils.getCommonSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("contentApiDomain", server.start()).commit();
            CompletableFuture<String> apiUri = new CompletableFuture<>();
            new ContentApiList().getAndSaveContentApiUri(new ApiListRequestCallback() {
                @Override
                public void onSuccess(RequestApiResultBean bean) {
                    apiUri.complete(bean.getResultCode());
                }

                @Override
                public void onFailure(int code, String message) {
                    // A failure completes the future exceptionally, so get throws
                    // ExecutionException carrying the code and message instead of waiting out the
                    // timeout.
                    apiUri.completeExceptionally(new AssertionError(code + " " + message));
                }
            });
            assertEquals("/content/199", apiUri.get(10, TimeUnit.SECONDS));

            BeautyFilesContentDownload download = new BeautyFilesContentDownload();
            // finishRequest runs on the new download object before its listing request is made.
            download.finishRequest();
            CompletableFuture<Integer> listed = new CompletableFuture<>();
            download.getDownloadFileInfo(new ContentRequestCallback() {
                @Override
                public void onComplete(int uriId, boolean isSoftCoding, int downFileNum, long totalDownFileLen) {
                    listed.complete(downFileNum);
                }

                @Override
                public void onFailure(int resultCode, String message, boolean ignoreExceptions) {
                    listed.completeExceptionally(new AssertionError(resultCode + " " + message));
                }
            });
            // downFileNum is the only callback value checked; uriId, isSoftCoding and
            // totalDownFileLen are ignored.
            assertEquals(2, (int) listed.get(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }
}
