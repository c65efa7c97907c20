package com.huawei.hiai.asr.batchrecognize.net.api;

import com.huawei.hiai.asr.batchrecognize.net.ApiEndPoints;
import com.huawei.hiai.asr.batchrecognize.net.apirequests.OemCommonBody;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponse;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponseContext;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The Interface BatchApi.
 */
public interface BatchApi {
    /**
     * Sends a non-real-time recognition request.
     */
    @POST(ApiEndPoints.API_NON_REAL_TIME)
    Flowable<BatchBaseResponse<List<BatchBaseResponseContext>>> requestNonRealTime(
            @Body OemCommonBody body, @HeaderMap Map<String, String> headerMap);
}
