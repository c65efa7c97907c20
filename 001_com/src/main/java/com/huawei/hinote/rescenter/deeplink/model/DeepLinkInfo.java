/*
 * Holds one parsed deep link: the Uri, its "pageName" query parameter, and its "data" query
 * parameter parsed as a JSON object. parse builds the instance and returns null for a null or
 * opaque link. A missing or malformed "data" value leaves data null, and the link is still
 * returned. The originalLink field is only set through its setter, never by parse.
 */
package com.huawei.hinote.rescenter.deeplink.model;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.hinote.rescenter.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class DeepLinkInfo {

    private JSONObject data;

    private Uri uri;

    private String pageName;

    private String originalLink;

    public JSONObject getData() {
        return this.data;
    }

    public String getOriginalLink() {
        return this.originalLink;
    }

    public String getPageName() {
        return this.pageName;
    }

    public Uri getUri() {
        return this.uri;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setOriginalLink(String originalLink) {
        this.originalLink = originalLink;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public static DeepLinkInfo parse(String deepLinkStr) {
        if (deepLinkStr == null) {
            Logger.warn("DeepLinkInfo", "deepLinkStr is null");
            return null;
        }
        Uri uri = Uri.parse(deepLinkStr);
        // An opaque URI has no slash after the scheme colon, for example "app:page", so it has no
        // query to read and parsing stops.
        if (uri.isOpaque()) {
            Logger.warn("DeepLinkInfo", "uri is opaque");
            return null;
        }
        DeepLinkInfo dL = new DeepLinkInfo();

        // 获取data值
        String data = uri.getQueryParameter("data");
        if (!TextUtils.isEmpty(data)) {
            try {
                dL.data = JSON.parseObject(data);
            } catch (JSONException e) {
                Logger.error("DeepLinkInfo", "parseJumpParam param parseObject is error");
            }
        }
        dL.uri = uri;
        dL.pageName = uri.getQueryParameter("pageName");

        // 特殊处理url的转义
        if (dL.data != null && dL.data.containsKey("url")) {
            String url = dL.data.get("url") instanceof String ? String.valueOf(dL.data.get("url")) : "";
            try {
                url = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                dL.data.put("url", url);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Logger.error("DeepLinkInfo", "convertModel getDecodeUrl failed");
            }
        }

        return dL;
    }
}
