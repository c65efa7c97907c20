/*
 * Reads one string value from a JSON config file, taken from the app's bundled assets or from an
 * absolute filesystem path, and falls back to "1" when the key is absent or any step fails.
 */
package com.galnolia.HTREngine.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class VersionUtil {
    private static final String TAG = "VersionUtil";

    public static String getConfigValue(Context context, String baseDir, String configName, String key) {
        // Returned unchanged on any exception, including a resource or file that cannot be found.
        String value = "1";
        try {
            String configPath = "assets/" + baseDir;
            // A baseDir not starting with the separator is looked up under assets/; e.g. "model"
            // or "model/" with "conf.json" both give "assets/model/conf.json", while "/data/x"
            // gives "/data/x/conf.json".
            if (!baseDir.startsWith(File.separator)) {
                if (configPath.endsWith(File.separator)) {
                    configPath += configName;
                } else {
                    configPath += File.separator + configName;
                }
            } else {
                configPath = baseDir + File.separator + configName;
            }
            if (LogUtil.canLogD()) {
                LogUtil.d(TAG, "getConfigValue configName = " + configPath);
            }
            InputStreamReader inputStreamReader = null;
            // Relative paths load through the context's class loader, absolute ones straight from
            // disk.
            if (!baseDir.startsWith(File.separator)) {
                inputStreamReader = new InputStreamReader(
                        context.getClass().getClassLoader().getResourceAsStream(configPath)
                );
            } else {
                inputStreamReader = new InputStreamReader(
                        new FileInputStream(configPath)
                );
            }

            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder result = new StringBuilder();
            String line;
            // Lines are joined without separators before the whole text is parsed as one JSON
            // object.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            JSONObject jsonObject = new JSONObject(result.toString());
            if (jsonObject.has(key)) {
                value = jsonObject.getString(key);
            }
            if (LogUtil.canLogD()) {
                LogUtil.d(TAG, "getConfigValue key = " + key + ", value=" + value);
            }
        } catch (Exception e) {
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, "getConfigValue error " + e);
            }
        }
        return value;
    }
}
