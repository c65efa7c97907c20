/*
 * Stand-in for com.huawei.agconnect.https.adapter.JSONDecodeUtil (the vendor's app-gallery connect
 * SDK, which the tree lacks): fills a new object's @Field fields (and the objects, lists and maps in
 * them, by their declared types) from JSON.
 */
package com.huawei.agconnect.https.adapter;

import com.huawei.agconnect.https.annotation.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONDecodeUtil {
    public static <T> T fromJson(String json, Class<T> type)
        throws JSONException, IllegalAccessException, InstantiationException {
        return fromJsonObject(new JSONObject(json), type);
    }

    static <T> T fromJsonObject(JSONObject json, Class<T> type)
        throws JSONException, IllegalAccessException, InstantiationException {
        T object;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new InstantiationException("cannot create " + type.getName());
        }
        for (Class<?> owner = type; owner != null && owner != Object.class; owner = owner.getSuperclass()) {
            for (java.lang.reflect.Field field : owner.getDeclaredFields()) {
                Field annotation = field.getAnnotation(Field.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = annotation.value().isEmpty() ? field.getName() : annotation.value();
                if (json.isNull(name)) {
                    continue;
                }
                field.setAccessible(true);
                field.set(object, fromJsonValue(json.get(name), field.getGenericType()));
            }
        }
        return object;
    }

    private static Object fromJsonValue(Object value, Type type)
        throws JSONException, IllegalAccessException, InstantiationException {
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
            : (Class<?>) type;
        if (raw == int.class || raw == Integer.class) {
            return ((Number) value).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return ((Number) value).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (raw == boolean.class || raw == Boolean.class || raw == String.class) {
            return raw == String.class ? String.valueOf(value) : value;
        }
        Type[] arguments = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()
            : new Type[] {Object.class, Object.class};
        if (List.class.isAssignableFrom(raw)) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : fromJsonValue(array.get(i), arguments[0]));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            JSONObject json = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, json.isNull(key) ? null : fromJsonValue(json.get(key), arguments[1]));
            }
            return map;
        }
        if (raw == Object.class) {
            return value;
        }
        return fromJsonObject((JSONObject) value, raw);
    }
}
