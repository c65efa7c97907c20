/*
 * Fetches the content API list from the server, picks out one API entry and caches its URI, sign
 * and version in the common shared preferences. getAndSaveContentApiUri checks the callback and
 * connectivity, builds the request against the saved domain or the base URL, and enqueues it.
 * ApiUriCallback then runs on an OkHttp worker thread: it parses the body, saves the result and
 * reports either success or a numeric failure code to the caller's callback. The failure codes are
 * 1 for no network, 2 for an unusable response and 3 for an I/O error.
 */
package com.huawei.hinote.edit.content;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.network.NetworkManager;
import com.huawei.hinote.common.network.SafeOkHttpClientUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.content.bean.ContentApiListBean;
import com.huawei.hinote.edit.content.bean.ContentCommonResponseBean;
import com.huawei.hinote.edit.content.bean.RequestApiResultBean;
import com.huawei.hinote.edit.content.callback.ApiListRequestCallback;
import com.huawei.hinote.edit.content.utils.ContentUtils;
import com.huawei.hinote.edit.content.utils.GrsContentUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ContentApiList {
    /**
     * invoke api：/iotcloud-operation-service/common/v1/service/apiservice/queryApiListByAppId
     *
     * @param apiListRequestCallback callback
     */
    public void getAndSaveContentApiUri(final ApiListRequestCallback apiListRequestCallback) {
        // Without a callback there is nowhere to report the outcome, so the request is not started
        // at all.
        if (apiListRequestCallback == null) {
            Logger.logWarnWithTag("ContentApiList", "getContentApiUri->apiListRequestCallback is null");
            return;
        }
        // Fails fast with code 1 before any request is built, and the callback is invoked
        // synchronously on the caller's thread in this case, unlike the asynchronous paths below.
        if (!NetworkManager.getInstance().isNetworkConnected()) {
            Logger.logWarnWithTag("ContentApiList", "getContentApiUri->Network is not Connected");
            apiListRequestCallback.onFailure(1,
                    "getAndSaveContentApiUri:errorMsg=Network is not Connected");
            return;
        }

        // A domain saved earlier is preferred; the code falls back to the base content URL only
        // when that saved domain is empty.
        String grsUri = GrsContentUtils.getSavedContentApiDomain();

        if (StringUtils.isEmpty(grsUri)) {
            grsUri = GrsContentUtils.getContentBaseUrl();
        }
        // Each call gets a fresh trace ID prefixed with "hinote", plus the app version name.
        Headers headers = new Headers.Builder().add("x-traceID", "hinote" + ContentUtils.generateUniqueFileName())
                .add("x-client-version", AppGlobalContext.getVersionName())
                .build();

        Request request = new Request.Builder().url(grsUri +
                "/iotcloud-operation-service/common/v1/service/apiservice/queryApiListByAppId?appId=YOUR_APP_ID&isQueryDetail=false")
                .headers(headers).build();
        // enqueue returns immediately and the result arrives later through ApiUriCallback on an
        // OkHttp thread, so callers cannot rely on any order relative to code after this call.
        SafeOkHttpClientUtil.createSafeHttpClient().newCall(request).enqueue(new ApiUriCallback(apiListRequestCallback));
    }

    /**
     * Adapts OkHttp's Callback to ApiListRequestCallback and holds the caller's callback for its
     * whole lifetime.
     */
    private static class ApiUriCallback implements Callback {
        private final ApiListRequestCallback callback;

        public ApiUriCallback(ApiListRequestCallback callback) {
            this.callback = callback;
        }

        /**
         * Returns null on any missing piece: an empty body, unparsable JSON, a missing result, an
         * empty or non-"000000" result code, or an empty model list. A null result makes
         * onResponse report code 2.
         */
        private RequestApiResultBean parseApiResult(String responseStr) {
            if (StringUtils.isEmpty(responseStr)) {
                Logger.logWarnWithTag("ContentApiList", "getApiUri->responseStr is null");
                return null;
            }
            ContentApiListBean apiListBean = FastJsonUtil.parseObject(responseStr, ContentApiListBean.class);
            if (apiListBean == null) {
                Logger.logWarnWithTag("ContentApiList", "getApiUri->apiListBean is null");
                return null;
            }

            ContentCommonResponseBean.ContentResult contentResult = apiListBean.getContentResult();
            if (contentResult == null) {
                Logger.logWarnWithTag("ContentApiList", "getApiUri->contentResult is null");
                return null;
            }
            String resultCode = contentResult.getResultCode();
            if (StringUtils.isEmpty(resultCode)) {
                Logger.logWarnWithTag("ContentApiList", "getApiUri->resultCode is null");
                return null;
            }
            if (!"000000".equals(resultCode)) {
                Logger.logWarnFormatted("ContentApiList", "getApiUri->resultCode is not correct," +
                        "resultCode={0}", resultCode);
                return null;
            }
            List<ContentApiListBean.ApiModelList> apiModelLists = apiListBean.getApiModelLists();
            if (CollectionUtils.isEmpty(apiModelLists)) {
                Logger.logWarnWithTag("ContentApiList", "getApiUri->apiModelLists is null");
                return null;
            }
            // Scans for the first entry whose apiId is "199" and skips entries with empty ids; if
            // none match, the method returns null.
            RequestApiResultBean apiResultBean = null;
            for (ContentApiListBean.ApiModelList apiModelList : apiModelLists) {
                final String clientId = apiModelList.getApiId();
                if (StringUtils.isEmpty(clientId)) {
                    continue;
                }
                if ("199".equals(clientId)) {
                    // The bean's fields are reused as carriers: resultCode holds the API URI,
                    // responseBody the sign, requestId the list's API version and resultMessage
                    // the request method. saveApiBeanInfoToSp reads them back under this same
                    // mapping.
                    apiResultBean = new RequestApiResultBean();
                    apiResultBean.setRequestId(apiListBean.getApiVersion());
                    apiResultBean.setResponseBody(apiListBean.getApiSign());
                    apiResultBean.setResultCode(apiModelList.getApiUri());
                    apiResultBean.setResultMessage(apiModelList.getRequestMethod());
                    break;
                }
            }
            return apiResultBean;
        }

        /**
         * Stores the URI, sign and version under fixed keys. apply updates the in-memory
         * preferences at once and writes to disk in the background.
         */
        private void saveApiBeanInfoToSp(RequestApiResultBean apiResultBean) {
            SharedPreferences sharedPreferences =
                    SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication());
            if (sharedPreferences == null) {
                Logger.logError("ContentApiList", "saveApiBeanInfoToSp sharedPreferences is null");
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor == null) {
                Logger.logError("ContentApiList", "saveApiBeanInfoToSp editor is null");
                return;
            }
            editor.putString("contentApiUri", apiResultBean.getResultCode());
            editor.putString("contentApiSign", apiResultBean.getResponseBody());
            editor.putString("contentApiVersion", apiResultBean.getRequestId());
            editor.apply();
        }

        @Override
        public void onFailure(final @NonNull Call call, final @NonNull IOException exception) {
            Logger.logError("ContentApiList", "ApiUriCallback->onFailure");
            // Network or connection failures map to code 3, the same code as a body read error in
            // onResponse.
            callback.onFailure(3, "onFailure:errorMsg=io error");
        }

        @Override
        public void onResponse(final @NonNull Call call, final @NonNull Response response) {
            if (response.isSuccessful()) {
                try {
                    final ResponseBody body = response.body();
                    if (body == null) {
                        Logger.logWarnWithTag("ContentApiList", "ApiUriCallback->body is null");
                        callback.onFailure(2, "onResponse:errorMsg=ResponseBody is null");
                        return;
                    }
                    // body.string() reads the whole body and can throw IOException, which the
                    // catch below turns into code 3.
                    RequestApiResultBean apiResultBean = parseApiResult(body.string());
                    // An empty URI (held in resultCode) is treated like no result at all, so
                    // nothing is saved and the caller sees code 2.
                    if (apiResultBean == null || StringUtils.isEmpty(apiResultBean.getResultCode())) {
                        Logger.logWarnWithTag("ContentApiList", "ApiUriCallback->apiResultBean is null");
                        callback.onFailure(2, "onResponse:errorMsg=apiResultBean is null");
                        return;
                    }
                    // Because saving comes before onSuccess, the new values are already in the
                    // preferences when the callback runs.
                    saveApiBeanInfoToSp(apiResultBean);
                    callback.onSuccess(apiResultBean);
                } catch (IOException ex) {
                    Logger.logError("ContentApiList", "ApiUriCallback-> io error");
                    callback.onFailure(3, "onResponse:errorMsg=io error");
                }
            } else {
                // Any HTTP status outside the successful range is reported as code 2, with the
                // status included in the message.
                Logger.logWarnFormatted("ContentApiList", "ApiUriCallback->response is not Successful()," +
                        "response.code()={0}", response.code());
                callback.onFailure(2,
                        "onResponse:errorMsg=response code is " + response.code());
            }
        }
    }

}
