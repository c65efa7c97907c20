package com.huawei.associate.utils;

import com.google.gson.reflect.TypeToken;
import com.huawei.enginenativelib.model.Stroke;

import java.util.List;

/**
 * Gson type token for List<Stroke>.
 */
class FileUtil$3 extends TypeToken<List<Stroke>> {
    public FileUtil$3() {
    }
}
