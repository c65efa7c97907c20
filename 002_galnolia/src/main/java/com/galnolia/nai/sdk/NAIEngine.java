/*
 * Abstract API of the NAI engine. createInstance is the only factory and always returns a
 * NAIEngineNative. The abstract methods cover start-up, configuration, validity checks,
 * destruction, clearing and adding stroke paths, removing lines by id, and fetching results for
 * strokes, text or graphics.
 */
package com.galnolia.nai.sdk;

import android.content.Context;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.common.bean.NAIResult;

import java.io.InputStream;
import java.util.List;

public abstract class NAIEngine {

    private static final String TAG = "NAIEngine";

    public static NAIEngine createInstance() {
        return new NAIEngineNative();
    }

    public abstract String getErrorInfo();

    public abstract boolean start(Context context, String licFilePath, String localModelDir, String localModelName, List<InputStream> cacheInputStreamList);

    public abstract boolean naiResetConfig();

    public abstract boolean naiEngineValid();

    public abstract boolean naiDestroyEngine();

    public abstract boolean naiClearPoints();

    public abstract void naiSetConfig(String config);

    /**
     * Returns an int for each added path; NAIEngineManager ignores it.
     */
    public abstract int addRecognizePath(RecognizePath path);

    public abstract NAIResult getNAIResult(String text, int scene);

    public abstract NAIResult getNAIResult(int scene);

    public abstract NAIResult getNAIResultForGraphic(int scene, int formulaMode);

    public abstract boolean naiRemoveLines(int[] ids);

}
