/*
 * Stand-in for com.huawei.hmf.services.codec.TypeToken (the vendor's module framework, which the
 * tree lacks): the framework's type token, which captures its type argument as the Gson one does.
 */
package com.huawei.hmf.services.codec;

public class TypeToken<T> extends com.huawei.gson.reflect.TypeToken<T> {
    protected TypeToken() {
    }
}
