/*
 * Stand-in for com.huawei.hmf.services.codec.TypeToken (the vendor's module framework, which the
 * tree lacks): the framework's type token, which captures its type argument as the Gson one does;
 * c is the framework's short name of getType.
 */
package com.huawei.hmf.services.codec;

import java.lang.reflect.Type;

public class TypeToken<T> extends com.huawei.gson.reflect.TypeToken<T> {
    protected TypeToken() {
    }

    public Type c() {
        return getType();
    }
}
