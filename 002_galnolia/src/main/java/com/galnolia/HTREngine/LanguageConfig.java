/*
 * Loads a JSON list of language entries from a device configuration path when the instance is
 * built, then answers lookups against it. getLanguageMeta finds an entry by name, dialect or
 * language prefix; getSupportedLanguages and isLanguageSupported consider only entries flagged as
 * supported; and isLocaleCode checks the shape of a code. If the file cannot be located or read,
 * the list stays null, and the queries then return null, an empty list or false instead of
 * throwing.
 */
package com.galnolia.HTREngine;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.cust.HwCfgFilePolicy;
import com.huawei.penkit.impl.utils.FileUtil;
import com.huawei.penkit.impl.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class LanguageConfig {
    private static final String TAG = "vb";

    private static final String LANGUAGE_CONFIG_PATH = "HwStylusFeature/assets/recognize/language.json";

    /**
     * Regex for exactly two arbitrary characters; isLocaleCode joins two copies around an
     * underscore.
     */
    private static final String LANGUAGE_CODE = "..";

    private static volatile LanguageConfig instance;

    private static final Object lock = new Object();
    private Gson gson;

    private List<LanguageMeta> languages;

    private LanguageConfig() {
        loadLanguageConfig();
    }

    /**
     * Builds the instance under lock when the field is still null and otherwise returns the
     * existing one; construction reads the configuration file immediately.
     */
    public static LanguageConfig getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new LanguageConfig();
            }
        }
        return instance;
    }

    /**
     * Returns null both when no file is found and when HwCfgFilePolicy is absent at run time,
     * which surfaces as NoClassDefFoundError.
     */
    private File loadCfgFile(String path) {
        try {
            File file = HwCfgFilePolicy.getCfgFile(path, 0);
            if (file != null) {
                return file;
            }
        } catch (NoClassDefFoundError e) {
            Logger.e(TAG, "getCfgFile error" + e.getMessage());
        }
        return null;
    }

    private void loadLanguageConfig() {
        Logger.i(TAG, "initLanguageConfig");
        gson = new GsonBuilder().create();
        File file = loadCfgFile(LANGUAGE_CONFIG_PATH);
        if (file != null && file.exists()) {
            String content = FileUtil.readFileToString(file);
            TypeToken<List<LanguageMeta>> languagesType = new TypeToken<List<LanguageMeta>>() { };
            // Gson maps each JSON object onto LanguageMeta through its @SerializedName fields;
            // this is the only place languages is assigned.
            languages = gson.fromJson(content, languagesType.getType());
        }
        Logger.i(TAG, "initLanguageConfig finish.");
    }

    /**
     * Gets language Meta Data .
     *
     * @param languageType languageType
     * @return LanguageMeta object
     */
    public LanguageMeta getLanguageMeta(String languageType) {
        if (languages == null || TextUtils.isEmpty(languageType)) {
            Logger.e(TAG, "getLanguageMeta error,illegal parameters.");
            return null;
        }
        LanguageMeta languageMeta = null;
        // First pass: a case-insensitive name match or an exact, case-sensitive hit in the dialect
        // list, taking the first entry in file order.
        for (LanguageMeta languageTmp : languages) {
            if (languageTmp.getName().equalsIgnoreCase(languageType) || languageTmp.getDialects().contains(languageType)) {
                languageMeta = languageTmp;
                break;
            }
        }
        // Fallback for codes such as "en_GB" with no direct match: the part before the first
        // underscore, "en", is matched as a prefix of entry names, so the first entry named e.g.
        // "en_US" is returned whether or not it is supported. A code starting with an underscore
        // leaves an empty prefix, which matches the first entry.
        if (languageMeta == null && languageType.contains("_")) {
            String[] split = languageType.split("_");
            String language = split[0];
            for (LanguageMeta languageTmp : languages) {
                if (languageTmp.getName().startsWith(language)) {
                    languageMeta = languageTmp;
                    break;
                }
            }
        }
        return languageMeta;
    }

    /**
     * Get supported Languages list.
     *
     * @return list
     */
    public List<String> getSupportedLanguages() {
        if (languages == null) {
            Logger.e(TAG, "language config file not exist error.");
            return Collections.emptyList();
        }
        List<String> languageList = new ArrayList<>(10);
        for (LanguageMeta languageTmp : languages) {
            if (languageTmp.isSupported()) {
                languageList.add(languageTmp.getName());
            }
        }
        return languageList;
    }

    public boolean isLanguageSupported(String languageType) {
        if (TextUtils.isEmpty(languageType)) {
            Logger.e(TAG, "isLanguageSupport error , languageType is null");
            return false;
        }
        if (languages == null) {
            Logger.e(TAG, "language config file not exist error.");
            return false;
        }
        boolean rs = false;
        for (LanguageMeta languageTmp : languages) {
            // Unlike getLanguageMeta there is no prefix fallback, so "en_GB" is true only if it is
            // a listed name or dialect of a supported entry.
            if (languageTmp.isSupported() && (languageTmp.getName().equalsIgnoreCase(languageType) || languageTmp.getDialects().contains(languageType))) {
                rs = true;
                break;
            }
        }
        return rs;
    }

    /**
     * Determines whether the code has the form xx_xx.
     *
     * @return boolean
     */
    public boolean isLocaleCode(String languageCode) {
        if (languageCode == null) {
            return false;
        } else {
            // The pattern must match the whole string: "zh_CN" passes, while "eng_US" and "zh-CN"
            // fail, and because '.' means any character, "1a_b2" also passes.
            return Pattern.matches(LANGUAGE_CODE+"_"+LANGUAGE_CODE, languageCode);
        }
    }
}
