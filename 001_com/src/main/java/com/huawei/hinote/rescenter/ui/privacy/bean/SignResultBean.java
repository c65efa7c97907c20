/*
 * Wraps one integer error code with value equality and a readable toString.
 */
package com.huawei.hinote.rescenter.ui.privacy.bean;

import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;

/**
 * 用户协议服务签署内容信息结果
 */
public class SignResultBean implements IDataBean {
    /**
     * Starts at -1, so a bean whose code was never set reports -1 rather than 0.
     */
    private int errorCode = -1;

    protected boolean canEqual(Object other) {
        return other instanceof SignResultBean;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SignResultBean)) {
            return false;
        }
        SignResultBean other = (SignResultBean) obj;
        if (!other.canEqual(this)) {
            return false;
        }
        return getErrorCode() == other.getErrorCode();
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public int hashCode() {
        // Adds the code to 59. The default -1 hashes to 58 and a code of 0 hashes to 59. Codes
        // near Integer.MAX_VALUE wrap around.
        return (1 * 59) + getErrorCode();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "SignResultBean(errorCode=" + getErrorCode() + ")";
    }
}
