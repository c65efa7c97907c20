/*
 * Stand-in for com.huawei.gson.GsonBuilder (the vendor's relocated copy of Gson): hands on to
 * com.google.gson.GsonBuilder.
 */
package com.huawei.gson;

/**
 * Only serializeSpecialFloatingPointValues is offered, unlike Gson's builder, which has many more
 * settings.
 */
public class GsonBuilder {
    private final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();

    public GsonBuilder serializeSpecialFloatingPointValues() {
        builder.serializeSpecialFloatingPointValues();
        return this;
    }

    public Gson create() {
        return new Gson(builder.create());
    }
}
