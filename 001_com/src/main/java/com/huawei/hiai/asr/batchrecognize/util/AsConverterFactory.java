/*
 * Retrofit converter factory that accepts only response types whose name contains
 * BatchBaseResponse's type name; for those it builds a converter from a Gson adapter for the full
 * type. For any other type it returns null, which lets Retrofit ask the next registered factory.
 */
package com.huawei.hiai.asr.batchrecognize.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.asr.batchrecognize.log.Log;
import com.huawei.hiai.asr.batchrecognize.net.apiresponses.BatchBaseResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 对象转化的工厂类
 */
public class AsConverterFactory extends Converter.Factory {
    /**
     * 相关常量定义
     */
    private static final String TAG = "AsConverterFactory";

    /**
     * 声明私有变量
     */
    private final Gson gson;

    private AsConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static AsConverterFactory create(Gson gson) {
        if (gson == null) {
            // Fails fast so that a factory never holds a null Gson.
            throw new NullPointerException("gson == null");
        }

        return new AsConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        if (type == null) {
            Log.i(TAG, "responseBodyConverter,type is null");
            return null;
        }

        if (TextUtils.isEmpty(type.getTypeName())) {
            Log.i(TAG, "responseBodyConverter,type getTypeName is null");
            return null;
        }

        // 判断类型如果不包含指定的信息体，则转换不属于该converter
        if (!type.getTypeName().contains(BatchBaseResponse.class.getTypeName())) {
            Log.i(TAG, "responseBodyConverter,type is not BatchBaseResponse");
            return null;
        }

        // The adapter is for the whole declared type, generics included, so type arguments are
        // kept when the body is parsed.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new AsResponseBodyConverter<>(gson, adapter);
    }
}
