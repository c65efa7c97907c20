/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.util.AsResponseBodyConverter (HiAI speech SDK
 * part the tree lacks): reads a batch server answer through its Gson adapter.
 */
package com.huawei.hiai.asr.batchrecognize.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public class AsResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public AsResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return adapter.read(gson.newJsonReader(value.charStream()));
        } finally {
            value.close();
        }
    }
}
