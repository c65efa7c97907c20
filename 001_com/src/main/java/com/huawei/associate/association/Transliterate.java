/*
 * Wraps a platform ICU Transliterator, reached by reflection through
 * android.icu.text.Transliterator, so text can be converted by a rule id given at construction.
 * Every failure is logged and swallowed: if the class, the factory or the instance is unavailable
 * the object is still built, and transliterate then returns an empty string.
 */
package com.huawei.associate.association;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 音译工具类
 *
 */
public class Transliterate {
    private final static String TAG = "Transliterate";

    private Object transliterator;

    private Class transliteratorClass;

    public Transliterate(String id) {
        createTransliterator(id);
    }

    /**
     * getInstance is static, hence the null receiver; an exception thrown by ICU for an unknown id
     * arrives wrapped in InvocationTargetException and leaves transliterator null.
     */
    private void createTransliterator(String id) {
        try {
            transliteratorClass = Class.forName("android.icu.text.Transliterator");
            Method createInstance = transliteratorClass.getMethod("getInstance", String.class);
            transliterator = createInstance.invoke(null, id);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "createObjVersionN ClassNotFoundException !");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "createObjVersionN NoSuchMethodException !");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "createObjVersionN IllegalAccessException !");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "createObjVersionN InvocationTargetException !");
        } catch (Exception e) {
            Log.e(TAG, "createObjVersionN exception !");
        }
    }

    /**
     * 按构造时的规则转写文本
     *
     * @param text String
     * @return String
     */
    public String transliterate(String text) {
        // Guard for a failed construction; like the null check below and the catch paths, it
        // returns an empty string, so this method never returns null.
        if (transliteratorClass == null || transliterator == null) {
            return "";
        }

        try {
            // The method is looked up again on every call rather than cached.
            Method createInstance = transliteratorClass.getMethod("transliterate", String.class);
            String pinyin = (String) createInstance.invoke(transliterator, text);
            if (pinyin == null) {
                pinyin = "";
            }
            return pinyin;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "transliterate NoSuchMethodException !");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "transliterate IllegalAccessException !");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "transliterate InvocationTargetException !");
        } catch (Exception e) {
            Log.e(TAG, "transliterate exception !");
        }
        return "";
    }
}
