/*
 * Common base for response beans that wraps one OperationResult and classifies its result code.
 * Success, quota exceeded, signature failure and login required are each a string comparison
 * against a fixed code. A missing result counts as login required and as not successful, and
 * getResultCode returns a placeholder code in that case.
 */
package com.huawei.hinote.rescenter.ui.base.bean;

/**
 * 请求接口返回bean抽象类
 *
 */
public abstract class BaseRequestBean implements IDataBean {
    private OperationResult result;

    /**
     * 是否需要登录
     *
     * @return true需要登录，false不需要
     */
    public boolean isLoginRequired() {
        // True for a null result or for either of two codes; one of them is the same code
        // isApiSignFail tests, so a signature failure also reports login required.
        return result == null || "100021001".equals(result.getResultCode())
                || "100021002".equals(result.getResultCode());
    }

    /**
     * 判断结果是否成功
     *
     * @return true成功，false失败
     */
    public boolean isSuccess() {
        return result != null && "000000".equals(result.getResultCode());
    }

    /**
     * 调用接口是否超过指定的配额
     *
     * @return true超过配额，false没有超过
     */
    public boolean isQuotaExceeded() {
        return result != null && "9001".equals(result.getResultCode());
    }

    /**
     * 获取错误信息字段
     *
     * @return 错误结果信息
     */
    public String getErrorInfo() {
        return result != null ? result.toString() : "result is null";
    }

    public OperationResult getResult() {
        return result;
    }

    /**
     * 获取错误结果码
     *
     * @return 错误结果码
     */
    public String getResultCode() {
        return result == null ? "-400" : result.getResultCode();
    }

    public void setResult(OperationResult result) {
        this.result = result;
    }

    /**
     * 接口签名校验是否失败
     *
     * @return true签名失败，false没有失败
     */
    public boolean isApiSignFail() {
        return result != null && "100021001".equals(result.getResultCode());
    }
}
