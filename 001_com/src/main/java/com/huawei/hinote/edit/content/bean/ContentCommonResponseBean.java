/*
 * Abstract base for the content responses, holding the result block that fastjson2 reads from the
 * JSON key result into a ContentResult with module code, result code and message.
 * BeautyFilesResponseBean, ContentApiListBean and RecommendationContentBean inherit it, so each of
 * them exposes the same getContentResult.
 */
package com.huawei.hinote.edit.content.bean;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 相关请求接口返回实体响应的公共数据
 */
@NotObfuscationPointCut
public abstract class ContentCommonResponseBean {
    @JSONField(name = "result")
    private ContentResult contentResult;

    public ContentResult getContentResult() {
        return contentResult;
    }

    public void setContentResult(ContentResult contentResult) {
        this.contentResult = contentResult;
    }

    /**
     * All three values are kept as strings, and the bean does not decide success or failure, so
     * that check lies with whoever reads resultCode.
     */
    @NotObfuscationPointCut
    public static class ContentResult {
        @JSONField(name = "moduleCode")
        private String moduleCode;
        @JSONField(name = "resultCode")
        private String resultCode;
        @JSONField(name = "resultMessage")
        private String resultMessage;

        public String getModuleCode() {
            return moduleCode;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMessage() {
            return resultMessage;
        }

        public void setModuleCode(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public void setResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
        }
    }
}
