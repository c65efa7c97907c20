package com.huawei.associate.utils;

import com.google.gson.reflect.TypeToken;
import com.huawei.enginenativelib.model.Stroke;

import java.util.List;

/**
 * Gson type token that keeps the generic List<Stroke> type at runtime.
 */
class ConvertUtils$1 extends TypeToken<List<Stroke>> {
    public ConvertUtils$1() {
    }
}
