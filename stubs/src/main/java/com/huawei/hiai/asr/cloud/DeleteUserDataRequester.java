/*
 * Stand-in for com.huawei.hiai.asr.cloud.DeleteUserDataRequester (HiAI speech SDK part the tree
 * lacks): asks the speech server to delete what it keeps of a device's speech, with the current
 * token; the answer's "errorCode" is the result (0: deleted).
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.bean.HttpResponseBodyParser;
import com.huawei.hiai.asr.authentication.util.AsrHttpClient;
import com.huawei.hiai.asr.bean.DeleteUserDataParam;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteUserDataRequester {
    private static final String TAG = "DeleteUserDataRequester";

    private static final String DELETE_PATH = "/asr/v1/deleteUserData";

    private static final int FAILED = -1;

    public int delete(Context context, DeleteUserDataParam param) {
        String url = param == null ? null : CloudUrlHelper.getUrl(context, param.getEngineType(), param.getBusinessType());
        String token = TabletMenuDataListBuilder.getInstance().getToken(context);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            AsrLog.e(TAG, "delete no url or token");
            return FAILED;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("token", "Bearer " + token);
        headers.put("deviceId", param.getDeviceId());
        headers.put("packageName", param.getPackageName());
        try {
            JSONObject body = new JSONObject();
            body.put("deviceId", param.getDeviceId());
            body.put("appId", param.getAppId());
            try (Response response = AsrHttpClient.getInstance(context).post(url + DELETE_PATH, body.toString(),
                headers, "deleteUserData")) {
                if (!response.isSuccessful()) {
                    return response.code();
                }
                String answer = HttpResponseBodyParser.getInstance().parseResponse(response);
                return new JSONObject(answer).getInt(HttpResponseBodyParser.ERROR_CODE);
            }
        } catch (IOException | JSONException | IllegalStateException e) {
            AsrLog.e(TAG, "delete failed: " + e.getClass().getSimpleName());
            return FAILED;
        }
    }
}
