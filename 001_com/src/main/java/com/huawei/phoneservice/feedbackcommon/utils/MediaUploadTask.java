/*
 * Uploads one media file described by a MediaEntity, stores the returned attach id back on the
 * entity through FeedbackMediaData, and reports to a weakly held NotifyUploadFileListener.
 * startUpload uses the cache path directly when it can be read. Otherwise it builds a temporary
 * file from the entity's URI and marks that file for deletion after the upload. A 401 while an
 * accessToken error is registered makes the task wait for a refreshed token and upload once more
 * through uploadCacheFile, which has no token retry. Pending calls and refresh requests are
 * tracked through the weak references submitRef and updateRequestRef.
 */
package com.huawei.phoneservice.feedbackcommon.utils;

import android.content.Context;
import android.net.Uri;

import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.FaqStringUtil;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackMediaData;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;
import com.huawei.phoneservice.feedbackcommon.entity.UploadResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.jetbrains.annotations.Nullable;

public class MediaUploadTask extends FeedbackTaskBase {
    private WeakReference<NotifyUploadFileListener> uploadListener;
    private MediaEntity mediaEntity;
    /**
     * Declared here, so it hides the context field that FeedbackSubmitTask reads from the base
     * class; the code in this class uses this one.
     */
    private Context context;

    public MediaUploadTask(Context context, MediaEntity mediaEntity) {
        this.mediaEntity = mediaEntity;
        this.context = context;
    }

    /**
     * Waits for a refreshed "accessToken" and then retries once through uploadCacheFile, which
     * rebuilds a temporary copy when the cache path cannot be read and has no 401 handling of its own.
     */
    private void retryWithTokenRefresh(MediaEntity mediaEntity) {
        BaseSdkUpdateRequest<MediaEntity> sdkUpdateRequest = new BaseSdkUpdateRequest<MediaEntity>(mediaEntity) {
            @Override
            public void onCallback(String key, String value, String backUp, MediaEntity mediaEntity) {
                // Only an accessToken update triggers the retry, and the listener unregisters
                // itself first so that a later update cannot upload again.
                if ("accessToken".equals(key)) {
                    FaqSdk.getISdk().unregisterUpdateListener(this);
                    if (updateRequestRef != null) {
                        updateRequestRef.clear();
                        updateRequestRef = null;
                    }

                    uploadCacheFile(mediaEntity);
                }
            }
        };

        if (updateRequestRef != null) {
            updateRequestRef.clear();
        }

        updateRequestRef = new WeakReference<>(sdkUpdateRequest);
        FaqSdk.getISdk().registerUpdateListener(sdkUpdateRequest);
        // The current token is read from SdkProblemManager, the same source uploadFile calls read
        // their token from.
        FaqSdk.getISdk().onSdkErr("accessToken", SdkProblemManager.getSdk().getSdk("accessToken"));
    }

    /**
     * Type 4 means success, with the attach id; type 5 means failure, with code 1 for network
     * errors, 2 for a server 408 and 3 for other errors.
     */
    private void notifyUploadResult(int loadResult, int errCode, String attach) {
        NotifyUploadFileListener nt = getUploadListener();
        if (nt != null) {
            nt.uploadNotify(loadResult, errCode, attach);
        }
    }

    /**
     * 上传具体文件到服务器
     */
    private void uploadMediaFile(MediaEntity mediaEntity, final File file, boolean needDeleteCache) {
        // The token is read when each upload starts, so the retry after a refresh sends whatever
        // SdkProblemManager then holds.
        Submit<UploadResponse> task = FeedbackCommonManager.INSTANCE.uploadFile(context, file, mediaEntity.type, SdkProblemManager.getSdk().getSdk("accessToken"), new FaqCallback<UploadResponse>(UploadResponse.class, null) {
            @Override
            public void onResult(@Nullable Throwable e, @Nullable UploadResponse result) {
                if (e == null && result != null) {
                    String attach = result.getAttach();
                    // The entity is updated in place and saved, so the attach id and update time
                    // persist in FeedbackMediaData.
                    mediaEntity.attach = attach;
                    mediaEntity.updateTime = System.currentTimeMillis();
                    FeedbackMediaData.getInstance(context).saveMediaEntity(mediaEntity);
                    notifyUploadResult(4, -1, attach);
                } else {
                    if (e instanceof FaqWebServiceException && ((FaqWebServiceException) e).errorCode == 401 && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                        retryWithTokenRefresh(mediaEntity);
                    } else {
                        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                            notifyUploadResult(5, 1, null);
                        } else {
                            // A server 408 gets code 2, distinct from the code 1 used for a
                            // client-side socket timeout.
                            if (e instanceof FaqWebServiceException && ((FaqWebServiceException) e).errorCode == 408) {
                                notifyUploadResult(5, 2, null);
                            } else {
                                if (submitRef != null) {
                                    notifyUploadResult(5, 3, null);
                                }
                            }
                        }
                    }
                }

                // This runs after every result, success or failure. In the token-retry case the
                // file may already be deleted before uploadCacheFile runs, but that method
                // rebuilds its own copy when the cache path cannot be read.
                deleteCacheFile(needDeleteCache, file);
            }
        });

        if (submitRef != null) {
            submitRef.clear();
        }

        submitRef = new WeakReference<>(task);
    }

    /**
     * 删除缓存文件
     */
    private void deleteCacheFile(boolean needDeleteCache, File file) {
        // Only temporary copies built from the URI are removed; a readable cache file passed in
        // directly is kept.
        if (needDeleteCache && file.exists()) {
            file.delete();
        }
    }

    private NotifyUploadFileListener getUploadListener() {
        return uploadListener != null ? uploadListener.get() : null;
    }

    /**
     * 上传缓存文件到服务器
     */
    private void uploadCacheFile(MediaEntity mediaEntity) {
        File image = new File(mediaEntity.cache);
        // Readability is checked again here, so a temporary copy is built whenever the cache path
        // cannot be read, whatever the first attempt did.
        final boolean needDeleteCache = !image.canRead();
        if (needDeleteCache) {
            // image.getName() gives the text after the last slash, the same file name startUpload
            // derives with substring.
            image = BitmapUtils.getFileFromUri(context, Uri.parse(mediaEntity.strUri), image.getName());
        }
        final File uploadFile = image;
        Submit<UploadResponse> task = FeedbackCommonManager.INSTANCE.uploadFile(context, uploadFile, mediaEntity.type, SdkProblemManager.getSdk().getSdk("accessToken"), new FaqCallback<UploadResponse>(UploadResponse.class, null) {
            @Override
            public void onResult(@Nullable Throwable e, @Nullable UploadResponse result) {
                if (e == null && result != null) {
                    String attach = result.getAttach();
                    mediaEntity.attach = attach;
                    mediaEntity.updateTime = System.currentTimeMillis();
                    FeedbackMediaData.getInstance(context).saveMediaEntity(mediaEntity);
                    notifyUploadResult(4, -1, attach);
                } else {
                    // There is no 408 or 401 branch here: any failure that is not a network error
                    // is code 3, so a second 401 ends the attempt.
                    if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                        notifyUploadResult(5, 1, null);
                    } else {
                        notifyUploadResult(5, 3, null);
                    }
                }
                deleteCacheFile(needDeleteCache, uploadFile);
            }
        });

        // A null task leaves the previous submitRef in place.
        if (task == null) {
            return;
        }

        if (submitRef != null) {
            submitRef.clear();
        }

        submitRef = new WeakReference<>(task);
    }

    public void startUpload(NotifyUploadFileListener listener) {
        if (listener != null) {
            this.uploadListener = new WeakReference<>(listener);
        }

        // An entity with no cache path is skipped without notifying the listener.
        if (FaqStringUtil.isEmpty(this.mediaEntity.cache)) {
            return;
        }

        File file = new File(mediaEntity.cache);
        boolean needDeleteCache = false;
        if (!file.canRead()) {
            // For "/data/x/img.jpg", lastIndexOf gives 7 and fileName becomes "img.jpg"; with no
            // slash, the index is -1 and the whole string is used.
            int nameIndex = mediaEntity.cache.lastIndexOf("/");
            String fileName = mediaEntity.cache.substring(nameIndex + 1);
            file = BitmapUtils.getFileFromUri(context, Uri.parse(mediaEntity.strUri), fileName);

            needDeleteCache = true;
        }

        uploadMediaFile(mediaEntity, file, needDeleteCache);
    }
}
