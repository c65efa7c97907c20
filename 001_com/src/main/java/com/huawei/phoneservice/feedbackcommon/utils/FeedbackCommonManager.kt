/*
 * Forwards feedback, upload, FAQ-download and problem-query network calls to the API classes that
 * perform them. Every method takes a Context, looks up the matching API through its
 * getInstance(context) and hands on its other arguments, returning whatever Submit that API gives
 * back. FeedbackUploadApi serves the upload, domain, notice and language calls. ProblemSuggestApi
 * serves list, detail, state, rate, HD-query and file upload, ProblemApi serves unread and
 * read-marking, and FaqDownloadManager serves downloads. The object keeps no state of its own, so
 * its methods need no particular call order.
 */
package com.huawei.phoneservice.feedbackcommon.utils

import android.content.Context

import androidx.annotation.Keep

import com.huawei.hms.framework.network.restclient.hwhttp.Callback
import com.huawei.hms.framework.network.restclient.hwhttp.Submit
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRateRequest
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo2
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackStateRequest
import com.huawei.phoneservice.feedbackcommon.entity.HdQueryRequest
import com.huawei.phoneservice.feedbackcommon.entity.SetReadRequest
import com.huawei.phoneservice.feedbackcommon.entity.UnreadRequest
import com.huawei.phoneservice.feedbackcommon.network.FaqDownloadManager
import com.huawei.phoneservice.feedbackcommon.network.FeedbackUploadApi
import com.huawei.phoneservice.feedbackcommon.network.ProblemApi
import com.huawei.phoneservice.feedbackcommon.network.ProblemSuggestApi

import java.io.File

/**
 * Externally provided interface class to implement.
 */

@Keep
object FeedbackCommonManager : IFeedbackCommonManager {
    /**
     * The !! throws a NullPointerException when getInstance returns null, so a missing API
     * instance fails here rather than producing a null Submit; every method below relies on the
     * same pattern.
     */
    override fun <T> callFeedBackService(
        context: Context,
        info: FeedbackInfo2,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!.callFeedBackService(info, callback)


    /**
     * All four strings may be null and go to FeedbackUploadApi unchanged and in the same order;
     * this method checks none of them.
     */
    override fun <T> callService(
        context: Context,
        uploadUrl: String?,
        contentType: String?,
        serialNumberA: String?,
        isPartialSymptom: String?,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!.callService(
            uploadUrl,
            contentType,
            serialNumberA,
            isPartialSymptom,
            callback
        )


    /**
     * This is the only path to FaqDownloadManager. Because url and token are non-null parameters
     * of a public function, a null passed from Java fails Kotlin's parameter check before any
     * download starts.
     */
    override fun <T> downloadFile(
        context: Context,
        url: String,
        token: String,
        callback: Callback<T>
    ): Submit<T>? =
        FaqDownloadManager.getInstance(context)!!.downloadFile(url, token, callback)


    /**
     * Header keys must be non-null, but values may be null.
     */
    override fun <T> feedbackNotifySuccess(
        context: Context,
        header: Map<String, String?>,
        request: String,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!.feedbackNotifySuccess(header, request, callback)


    /**
     * The detail and list calls both take a FeedBackRequest and differ only in which
     * ProblemSuggestApi method receives it.
     */
    override fun <T> getDataFromDetail(
        context: Context,
        request: FeedBackRequest,
        callback: Callback<T>
    ): Submit<T>? =
        ProblemSuggestApi.getInstance(context)!!.getDataFromDetail(request, callback)


    override fun <T> getFeedBackList(
        context: Context,
        feedBackRequest: FeedBackRequest,
        callback: Callback<T>
    ): Submit<T>? =
        ProblemSuggestApi.getInstance(context)!!.getFeedBackList(feedBackRequest, callback)


    /**
     * This has a block body, but it forwards exactly like the expression-bodied methods.
     */
    override fun <T> getFeedBackState(
        context: Context,
        stateRequest: FeedbackStateRequest,
        callback: Callback<T>,
    ): Submit<T>? {
        return ProblemSuggestApi.getInstance(context)!!.getFeedBackState(stateRequest, callback)
    }

    /**
     * It has the same signature as getFeedbackUploadInfo below, so swapping the two still
     * compiles; only the target method tells them apart.
     */
    override fun <T> getFeedbackNewUploadInfo(
        context: Context,
        header: Map<String, String?>,
        request: String,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!
            .getFeedbackNewUploadInfo(header, request, callback)

    override fun <T> getFeedbackUploadInfo(
        context: Context,
        header: Map<String, String?>,
        request: String,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!.getFeedbackUploadInfo(header, request, callback)

    /**
     * No Callback is passed, and the result type is fixed to Submit<String>?, so handling the
     * response is left to whoever holds the returned Submit.
     */
    override fun getFileUploadToService(
        context: Context,
        mUrl: String,
        upload: Map<String, String>,
        file: File,
        methodUpload: String,
        contentType: String
    ): Submit<String>? =
        FeedbackUploadApi.getInstance(context)!!
            .getFileUploadToService(mUrl, upload, file, methodUpload, contentType)


    /**
     * Like getFileUploadToService, this passes no Callback and is typed to String; appId and
     * serverDomain must be non-null.
     */
    override fun getNewUploadInfo(
        context: Context,
        map: Map<String, String?>,
        newUploadRequest: String,
        appId: String,
        serverDomain: String
    ): Submit<String>? =
        FeedbackUploadApi.getInstance(context)!!.getNewUploadInfo(map, newUploadRequest, appId, serverDomain)


    /**
     * The body may be null, while appId and serverDomain may not.
     */
    override fun <T> getNotifyUploadSucc(
        context: Context,
        notifyUploadSuccMap: Map<String, String?>,
        body: String?,
        appId: String,
        serverDomain: String,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!
            .getNotifyUploadSucc(notifyUploadSuccMap, body, appId, serverDomain, callback)


    override fun <T> getServerDomain(
        context: Context,
        domainMap: Map<String, String?>,
        domainRequest: String,
        appId: String,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!.getServerDomain(domainMap, domainRequest, appId, callback)


    /**
     * The Context is nullable here and goes straight to ProblemApi.getInstance without a check.
     */
    override fun <T> getUnread(
        context: Context?,
        request: UnreadRequest,
        callback: Callback<T>
    ): Submit<T>? =
        ProblemApi.getInstance(context)!!.getUnread(request, callback)


    /**
     * domain may be null, but mServerDomain is required.
     */
    override fun <T> getUploadInfo(
        context: Context,
        uploadMap: Map<String, String?>,
        domain: String?,
        appId: String,
        mServerDomain: String,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!.getUploadInfo(uploadMap, domain, appId, mServerDomain, callback)


    override fun <T> postRate(
        context: Context,
        request: FeedBackRateRequest,
        callback: Callback<T>
    ): Submit<T>? =
        ProblemSuggestApi.getInstance(context)!!.postRate(request, callback)


    /**
     * Instead of taking a ready request, this builds one from two plain values before forwarding.
     */
    override fun <T> queryForHD(
        context: Context,
        uploadFeedBackId: Long,
        uniqueCode: String,
        callback: Callback<T>
    ): Submit<T>? {
        val feedbackRequest = HdQueryRequest()
        feedbackRequest.setUploadFeedbackId(uploadFeedBackId)
        // The caller's uniqueCode becomes serialNum. For example, queryForHD(ctx, 42L, "abc", cb)
        // sends an HdQueryRequest with upload feedback id 42 and serialNum "abc".
        feedbackRequest.serialNum = uniqueCode
        return ProblemSuggestApi.getInstance(context)!!.queryForHD(feedbackRequest, callback)
    }

    /**
     * A null requestPath is passed through unchanged.
     */
    override fun <T> queryIsoLanguage(
        context: Context,
        requestPath: String?,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!.queryIsoLanguage(requestPath, callback)


    /**
     * A null noticeRequest is also forwarded as is.
     */
    override fun <T> queryNotice(
        context: Context,
        noticeRequest: String?,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!.queryNotice(noticeRequest, callback)


    override fun <T> setRead(
        context: Context?,
        accessToken: String,
        problemId: String,
        callback: Callback<T>
    ): Submit<T>? {
        // The argument order is accessToken first, then problemId; both are Strings, so swapping
        // them would still compile.
        val request = SetReadRequest(accessToken, problemId)
        return ProblemApi.getInstance(context)!!.setRead(request, callback)
    }

    /**
     * This takes the same FeedbackInfo2 as callFeedBackService and differs only in the
     * FeedbackUploadApi method it calls.
     */
    override fun <T> updateFeedBackInfo(
        context: Context,
        info: FeedbackInfo2,
        callback: Callback<T>
    ): Submit<T>? =
        FeedbackUploadApi.getInstance(context)!!.updateFeedBackInfo(info, callback)


    /**
     * This file upload goes to ProblemSuggestApi, not FeedbackUploadApi, even though its arguments
     * resemble those of callService.
     */
    override fun <T> uploadFile(
        context: Context,
        file: File,
        contentType: String,
        serialNumberA: String?,
        callback: Callback<T>
    ): Submit<T>? =
        ProblemSuggestApi.getInstance(context)!!.uploadFile(file, contentType, serialNumberA, callback)

}
