package com.huawei.hinote.edit.content;

import static org.junit.Assert.assertEquals;

import com.huawei.hinote.contentserver.ContentServer;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.content.callback.ContentRequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PresetNotesContentDownloadTest {
    @Test
    public void thePresetNotesAreListedFromTheSavedContentDomain() throws Exception {
        ContentServer server = new ContentServer();
        try {
            SpUtils.getCommonSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("contentApiDomain", server.start()).putString("contentApiUri", "/content/199")
                    .commit();
            PresetNotesContentDownload download = new PresetNotesContentDownload();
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
            assertEquals(1, (int) listed.get(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }
}
