/*
 * Uploads one split file. It asks the API client for an upload target and parses it into an
 * UploadUrlEnvelope. It then PUTs the encrypted piece to that URL with the envelope's headers and
 * keeps the returned ETag on the SplitFile.
 */
package com.huawei.hiai.asr.batchrecognize.works;

import com.huawei.gson.JsonSyntaxException;
import com.huawei.hiai.asr.authentication.util.GsonUtil;
import com.huawei.hiai.asr.batchrecognize.db.SplitFile;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponseContext;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.UploadUrlEnvelope;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadWork extends BaseUploadWork {
    private static final String TAG = "UploadWork";

    private static final int OBS_UPLOAD_SUCCESS = 200;

    @Override
    void doUpload(SplitFile splitFile) throws IOException {
        // A holder is needed because the subscriber lambda can only capture effectively final
        // variables; it starts as an empty string.
        AtomicReference<String> respObj = new AtomicReference<>("");
        // blockingSubscribe waits here, so respObj is filled before parsing; the first element of
        // the returned list carries the response.
        apiClient.upload(batchRecSpec, splitFile, data)
                .map(v -> (BatchBaseResponseContext) ((List) v.get()).get(0))
                .blockingSubscribe(rsp -> respObj.set(rsp.getRetData()));

        UploadUrlEnvelope uploadUrlEnvelope = null;
        try {
            uploadUrlEnvelope = GsonUtil.getGson().fromJson(respObj.get(), UploadUrlEnvelope.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "uploadUrlEnvelope json syntax exception.");
            listener.onError(14, uri);
        }
        splitFile.setUrlEnvelope(uploadUrlEnvelope);
        OkHttpClient client = new OkHttpClient();
        // A null media type means OkHttp sends the body without a Content-Type of its own.
        RequestBody body = RequestBody.create(null, new File(splitFile.getEncryptPath()));
        Request.Builder requestBuilder =
                new Request.Builder()
                        .url(uploadUrlEnvelope.getUrl())
                        .put(body);
        uploadUrlEnvelope.getHeaders().forEach(requestBuilder::addHeader);
        Response response = client.newCall(requestBuilder.build()).execute();

        // Any status other than 200 is reported as error 18, and the method still goes on to read
        // the ETag.
        if (response.code() != OBS_UPLOAD_SUCCESS) {
            Log.e(TAG, "upload file to obs failed!");
            listener.onError(18, uri);
        }

        splitFile.seteTag(response.headers().get("ETag"));
    }

}
