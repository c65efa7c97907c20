/*
 * Stand-in for com.huawei.phoneservice.faq.base.network.FaqWebServiceException (feedback SDK the tree
 * lacks): the server refused a request with an error code.
 */
package com.huawei.phoneservice.faq.base.network;

public class FaqWebServiceException extends Exception {
    public final int errorCode;

    public FaqWebServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
