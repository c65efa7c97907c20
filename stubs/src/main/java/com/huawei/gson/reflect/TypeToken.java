/*
 * Stand-in for com.huawei.gson.reflect.TypeToken (the vendor's relocated copy of Gson): captures the
 * type argument of an anonymous subclass, as Gson's TypeToken does.
 */
package com.huawei.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken must be created with a type argument");
        }
        // Kept uncanonicalized, and tokens lack equals and hashCode, unlike Gson's TypeToken.
        this.type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
