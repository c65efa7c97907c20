/*
 * Stand-in for com.huawei.agconnect.https.adapter.JSONEncodeUtil (the vendor's app-gallery connect
 * SDK, which the tree lacks): writes an object's @Field fields (and those of the objects, lists and
 * maps in them) as JSON; the flags say whether null values are written and whether only @Field
 * fields are.
 */
package com.huawei.agconnect.https.adapter;

import com.huawei.agconnect.https.annotation.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

public class JSONEncodeUtil {
    private final boolean isNullWritten;

    private final boolean isAnnotatedOnly;

    public JSONEncodeUtil(boolean isNullWritten, boolean isAnnotatedOnly) {
        this.isNullWritten = isNullWritten;
        this.isAnnotatedOnly = isAnnotatedOnly;
    }

    public String toJson(Object object) throws JSONException {
        return toJsonObject(object).toString();
    }

    JSONObject toJsonObject(Object object) throws JSONException {
        JSONObject json = new JSONObject();
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                Field annotation = field.getAnnotation(Field.class);
                if (Modifier.isStatic(field.getModifiers()) || (annotation == null && isAnnotatedOnly)) {
                    continue;
                }
                String name = annotation == null || annotation.value().isEmpty() ? field.getName() : annotation.value();
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(object);
                } catch (IllegalAccessException e) {
                    throw new JSONException("cannot read " + field.getName());
                }
                if (value != null) {
                    json.put(name, toJsonValue(value));
                } else if (isNullWritten) {
                    json.put(name, JSONObject.NULL);
                }
            }
        }
        return json;
    }

    private Object toJsonValue(Object value) throws JSONException {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.put(String.valueOf(entry.getKey()),
                    entry.getValue() == null ? JSONObject.NULL : toJsonValue(entry.getValue()));
            }
            return json;
        }
        return toJsonObject(value);
    }
}
