/*
 * Exposes two script-callable methods to the complaint page. afterSubmit only logs.
 * complainAddInfo returns a JSON string holding fixed app and scene ids, user upload disabled, the
 * persisted device key from PrimaryKey, and the four content fields under "additionalContext".
 * ComplainHelper fills those fields through the setters from the launching intent.
 */
package com.huawei.hinote.rescenter.ui.complain;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson2.JSONObject;
import com.huawei.hinote.rescenter.utils.Logger;

/**
 * 投诉JS接口
 */
public class ComplainJsInterface {
    private static final String COMPLAIN_APP_ID = "YOUR_COMPLAIN_APP_ID";

    private static final String COMPLAIN_SCENE_ID = "2";

    private static final String COMPLAIN_SUB_SCENE_ID = "3";

    private String contentTitle;

    private String contentId;

    private String contentText;

    private String contentUrl;

    @JavascriptInterface
    public void afterSubmit(String msg) {
        Logger.info("ComplainJSInterface", "complaininfo submit finished");
    }

    @JavascriptInterface
    public String complainAddInfo() {
        // The fields are read at call time, so the reply reflects the latest setter values. The
        // first call anywhere in the process also creates or loads the device key.
        JSONObject res = new JSONObject();
        res.put("appId", COMPLAIN_APP_ID);
        res.put("sceneId", COMPLAIN_SCENE_ID);
        res.put("subSceneId", COMPLAIN_SUB_SCENE_ID);
        res.put("disableUserUpload", Boolean.TRUE);
        res.put("deviceId", PrimaryKey.getPrimaryKey());

        JSONObject additionalContext = new JSONObject();
        additionalContext.put("contentTitle", this.contentTitle);
        additionalContext.put("contentId", this.contentId);
        additionalContext.put("contentText", this.contentText);
        additionalContext.put("contentURL", this.contentUrl);
        res.put("additionalContext", additionalContext);
        return res.toJSONString();
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentUrl(String contentURL) {
        this.contentUrl = contentURL;
    }
}
