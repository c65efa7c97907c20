/*
 * Wraps the platform ICU Transliterator, reached only through reflection. The constructor loads
 * android.icu.text.Transliterator and calls its static getInstance with the given ID, keeping both
 * the class and the instance. Each transliterate call then looks up transliterate(String) on that
 * class and invokes it on the stored instance. A failure at either stage is logged and leaves an
 * empty-string result, so callers get no exceptions.
 */
package com.huawei.hinote.common.utils.pinyin;

import com.huawei.hinote.common.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Transliterate {
    /**
     * Holds the instance that getInstance returned; it stays null if creation failed.
     */
    private Object transliterator;

    /**
     * Set as soon as Class.forName succeeds, so it can be non-null even when getInstance failed
     * and the instance is null.
     */
    private Class transliteratorClass;

    public Transliterate(String sourceTarget) {
        createTransliterator(sourceTarget);
    }

    private void createTransliterator(String sourceTarget) {
        try {
            transliteratorClass = Class.forName("android.icu.text.Transliterator");
            Method method = transliteratorClass.getMethod("getInstance", String.class);
            // The receiver is null because getInstance is static; an ID the library rejects
            // surfaces here as InvocationTargetException.
            transliterator = method.invoke(null, sourceTarget);
        } catch (ClassNotFoundException e) {
            Logger.logWarnWithTag("Transliterate", "createObjVersionN ClassNotFoundException !");
        } catch (NoSuchMethodException e) {
            Logger.logWarnWithTag("Transliterate", "createObjVersionN NoSuchMethodException !");
        } catch (IllegalAccessException e) {
            Logger.logWarnWithTag("Transliterate", "createObjVersionN IllegalAccessException !");
        } catch (InvocationTargetException e) {
            Logger.logWarnWithTag("Transliterate", "createObjVersionN InvocationTargetException !");
        } catch (Exception e) {
            Logger.logWarnWithTag("Transliterate", "createObjVersionN exception !");
        }
    }

    public String transliterate(String source) {
        // Both fields are checked because a partial failure in createTransliterator can set the
        // class but not the instance.
        if (transliteratorClass == null || transliterator == null) {
            return "";
        }
        try {
            // The method is looked up again on every call rather than cached.
            Method transliterateMeth = transliteratorClass.getMethod("transliterate", String.class);
            Object onResultsObject = transliterateMeth.invoke(transliterator, source);
            // A null result, and a non-String one (its ClassCastException lands in the generic
            // catch), both become "", so this method never returns null.
            return onResultsObject == null ? "" : (String) onResultsObject;
        } catch (NoSuchMethodException e) {
            Logger.logWarnWithTag("Transliterate", "transliterate NoSuchMethodException !");
            return "";
        } catch (IllegalAccessException e) {
            Logger.logWarnWithTag("Transliterate", "transliterate IllegalAccessException !");
            return "";
        } catch (InvocationTargetException e) {
            Logger.logWarnWithTag("Transliterate", "transliterate InvocationTargetException !");
            return "";
        } catch (Exception e) {
            Logger.logWarnWithTag("Transliterate", "transliterate exception !");
            return "";
        }
    }
}
