/*
 * Determines which API level of the e-ink platform is present and whether newer functions may be
 * used. When the class loads, apiVersion is read by reflection from the platform Version class.
 * checkFunctionValid passes it to resolveApiLevel, which parses it through a shared, lazily
 * created VersionParser and maps its major and senior numbers to a level with mapApiLevel. The
 * parser is cached under parserLock, so the first version string handed to getParser fixes the
 * result of every later call.
 */
package com.huawei.stylus.baseengine.tools;

import android.eink.Version;
import android.text.TextUtils;

import com.huawei.stylus.baseengine.common.EngineLog;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base version interface manager.
 *
 */
public class BaseInterfaceManager {
    public static final String TAG = "BaseEngine: " + BaseInterfaceManager.class.getSimpleName();

    public static final int API_LEVEL_1 = 1;

    public static final int API_LEVEL_2 = 2;

    /**
     * Computed once when the class loads; it is null when the platform class or field is missing
     * or the field does not hold a String.
     */
    public static final String apiVersion = readApiVersion();

    /**
     * Check where whether the new function valid.
     */
    public static boolean checkFunctionValid() {
        EngineLog.debug(TAG, "checked version " + apiVersion);
        // True only for level 2, for example "1.13"; a null, unparsable or non-1 major version
        // gives false.
        return apiVersion != null && resolveApiLevel(apiVersion) > API_LEVEL_1;
    }

    public static int resolveApiLevel(String sdkVersionCode) {
        // A parse failure leaves major and senior at 0, so mapApiLevel returns -1.
        if (getParser(sdkVersionCode) != null) {
            int sdkVersionMajor = getParser(sdkVersionCode).getMajor();
            int sdkVersionSenior = getParser(sdkVersionCode).getSenior();
            EngineLog.debug(TAG, "sdkVersionMajor " + sdkVersionMajor + ", sdkVersionSenior " + sdkVersionSenior);
            return mapApiLevel(sdkVersionMajor, sdkVersionSenior);
        }
        return -1;
    }

    /**
     * Maps version 1.13 and later to API level 2, earlier 1.x versions to API level 1.
     */
    public static int mapApiLevel(int sdkVersionMajor, int sdkVersionSenior) {
        // Example: 1.13 and 1.20 give 2, 1.12 gives 1, and 2.0 gives -1.
        if (sdkVersionMajor == 1 && sdkVersionSenior >= 13) {
            return API_LEVEL_2;
        }
        if (sdkVersionMajor == 1 && sdkVersionSenior < 13) {
            return API_LEVEL_1;
        }
        return -1;
    }

    public static String readApiVersion() {
        String apiVersion = null;
        try {
            Version version = new Version();
            Class versionClass = Class.forName("android.eink.Version");
            Field versionField = versionClass.getField("API_VERSION");

            if (versionField.get(version) instanceof String) {
                apiVersion = (String) versionField.get(version);
            }
        } catch (IllegalAccessException e) {
            EngineLog.error(TAG, "exception occurs while invoking");
        } catch (NoSuchFieldException | ClassNotFoundException e) {
            EngineLog.error(TAG, "class or method not find");
        }
        return apiVersion;
    }

    public static VersionParser versionParser = null;
    public static Object parserLock = new Object();

    public static VersionParser getParser(String sdkVersionCode) {
        synchronized (parserLock) {
            // Created only on the first call; later calls return that parser even when a different
            // sdkVersionCode is passed.
            if (versionParser == null) {
                versionParser = new VersionParser(sdkVersionCode);
                EngineLog.info(TAG, "getParser: sdkVersionCode = " + sdkVersionCode);
            }
            return versionParser;
        }
    }

    public static class VersionParser {
        /**
         * matches() needs the whole string to be digits, a dot, then digits: "1.13" fits, while
         * "1" and "1.13.2" do not.
         */
        public static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)(?:\\.(\\d+))");
        public int major = 0;
        public int senior = 0;
        public String versionCode;

        public VersionParser(String sdkVersionCode) {
            versionCode = sdkVersionCode;
            parse();
        }

        public final void parse() {
            if (TextUtils.isEmpty(versionCode)) {
                EngineLog.error(TAG, "versionCode not set!");
                return;
            }

            Matcher matcher = VERSION_PATTERN.matcher(versionCode);
            if (!matcher.matches()) {
                EngineLog.error(TAG, "versionCode pattern err!");
                return;
            }

            try {
                major = Integer.parseInt(matcher.group(1));
                // An overflowing number such as "1.99999999999" throws here after major is set,
                // which leaves senior at 0.
                senior = Integer.parseInt(matcher.group(2));
            } catch (NumberFormatException e) {
                EngineLog.error(TAG, "NumberFormatException err!");
            }
            EngineLog.debug(TAG, "major=" + major + " senior=" + senior);
        }

        public int getMajor() {
            return major;
        }

        public int getSenior() {
            return senior;
        }
    }
}
