/*
 * Stand-in for com.huawei.gson.JsonSyntaxException (the vendor's relocated copy of Gson): the
 * syntax error that this package's Gson throws.
 */
package com.huawei.gson;

/**
 * Extends RuntimeException directly, unlike Gson's, which extends JsonParseException.
 */
public class JsonSyntaxException extends RuntimeException {
    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
