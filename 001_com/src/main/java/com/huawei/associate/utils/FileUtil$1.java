package com.huawei.associate.utils;

import com.google.gson.reflect.TypeToken;
import com.huawei.enginenativelib.model.Stroke;

import java.util.List;

/**
 * Gson type token for List<List<Stroke>>.
 */
class FileUtil$1 extends TypeToken<List<List<Stroke>>> {
    public FileUtil$1() {
    }
}
