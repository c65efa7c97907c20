/*
 * Holds the app Context and the engine proxy and is the entry point callers use for handwriting
 * recognition. copyRecgApkToLocal places the engine APK in the cache directory,
 * initRecognizeEngine then loads the shared proxy and initialises it with a language string, and
 * the remaining methods delegate to that proxy. Until initRecognizeEngine succeeds the proxy field
 * is null, and each delegating method logs and returns a fallback (-1, false, an empty string or
 * an empty list) instead of calling the engine.
 */
package com.huawei.stylus.baseengine.recognize;

import android.content.Context;
import android.graphics.RectF;

import com.huawei.stylus.baseengine.common.StylusFeatureHelper;
import com.huawei.stylus.baseengine.common.EngineLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.IOUtils;

/**
 * HwRecognizeEntry
 *
 */
public class HwRecognizeEntry {
    public static final String TAG = "HwRecognizeEntry";

    /**
     * Read only by isSupportedRecongnize; the copy and init methods use their own Context argument
     * instead.
     */
    public Context context;

    /**
     * Set by initRecognizeEngine; stays null if that never ran or the engine failed to load.
     */
    public HwRecognizeEngineProxy proxy;

    /**
     * HwRecognizeEntry constructor
     *
     * @param context context
     */
    public HwRecognizeEntry(Context context) {
        this.context = context;
    }

    /**
     * addStrokePoints
     *
     * @param x x axis
     * @param y y axis
     * @param stat trace points
     * @return the index of trace points
     */
    public int addStrokePoints(float[] x, float[] y, int[] stat) {
        int index = -1;
        if (proxy == null) {
            EngineLog.error(TAG, "addStrokePoints error.");
            return index;
        }
        // The proxy also returns -1 when the engine gives no result, so callers cannot tell that
        // case from an uninitialised entry.
        return proxy.addStrokePoints(x, y, stat);
    }

    /**
     * checkEditorAvailable
     *
     * @return boolean
     */
    public boolean checkEditorAvailable() {
        if (proxy == null) {
            EngineLog.error(TAG, "checkEditorAvailable error, RecognizeProxy is null.");
            return false;
        }
        EngineLog.info(TAG, "checkEditorAvailable start...");
        return proxy.checkEditorAvailable();
    }
    /**
     * checkIntelligentAvailable
     *
     * @return boolean
     */
    public boolean checkIntelligentAvailable() {
        if (proxy == null) {
            EngineLog.error(TAG, "checkIntelligentAvailable error, RecognizeProxy is null.");
            return false;
        }
        EngineLog.info(TAG, "checkIntelligentAvailable start...");
        return proxy.checkIntelligentAvailable();
    }

    /**
     * clearContent
     */
    public void clearContent() {
        if (proxy == null) {
            EngineLog.error(TAG, "clearContent error.");
            return;
        }
        proxy.clearContent();
    }

    /**
     * copyRecgApkToLocal
     *
     * @param context context
     * @return boolean
     */
    public boolean copyRecgApkToLocal(Context context) {
        if (context == null) {
            EngineLog.error(TAG, "context is null");
            return false;
        }
        File outFile = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Same cache path that HwRecognizeEngineProxy.createProxy loads the engine from.
            String recgLocalPath = context.getCacheDir().getCanonicalPath() + File.separator + "PenKitRecg-master.apk";
            outFile = new File(recgLocalPath);
            // Any earlier copy is deleted and the file recreated, so a stale APK is replaced
            // rather than reused.
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.createNewFile();

            // The source depends on whether LANGUAGE_CONFIG exists: if it does, the APK is read
            // from this app's assets, otherwise straight from DEX_PATH.
            if (new File(HwRecognizeEngineProxy.LANGUAGE_CONFIG).exists()) {
                inputStream = context.getAssets().open("PenKitRecg-master.apk");
            } else {
                inputStream = new FileInputStream(HwRecognizeEngineProxy.DEX_PATH);
            }

            EngineLog.warn(TAG, "copyRecgApkToLocal assets version");
            outputStream = new FileOutputStream(outFile.getCanonicalPath());

            final byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; for
            // example, a 2500-byte APK read in full buffers takes reads of 1024, 1024 and 452
            // bytes.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (IOException e) {
            EngineLog.error(TAG, "copy file to local failed");
            return false;
        } finally {
            // closeQuietly ignores null, so streams that were never opened after an early failure
            // are skipped without error.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * deleteStrokePoints
     *
     * @param index delete index of trace points
     * @return boolean
     */
    public boolean deleteStrokePoints(int index) {
        if (proxy == null) {
            EngineLog.error(TAG, "deleteStrokePoints error.");
            return false;
        }
        return proxy.deleteStrokePoints(index);
    }

    /**
     * destroy
     */
    public void destroy() {
        if (proxy == null) {
            EngineLog.error(TAG, "destroy error.");
            return;
        }
        // Calls the proxy method spelled destory; the proxy field and the shared proxy instance
        // both stay set afterwards.
        proxy.destory();
    }

    /**
     * doPageRecognize
     *
     * @return string
     */
    public String doPageRecognize() {
        if (proxy == null) {
            EngineLog.error(TAG, "doPageRecognize error, RecognizeProxy is null.");
            return "";
        }
        EngineLog.info(TAG, "doPageRecognize start...");
        return proxy.doPageRecognize();
    }

    /**
     * doRecognize
     *
     * @param x x axis
     * @param y y axis
     * @param stat trace points
     * @return string
     */
    public String doRecognize(float[] x, float[] y, int[] stat) {
        if (proxy == null) {
            EngineLog.error(TAG, "doRecognize error, RecognizeProxy is null.");
            return "";
        }
        EngineLog.info(TAG, "doRecognize start...");
        return proxy.recognize(x, y, stat);
    }

    /**
     * getContent
     *
     * @return string
     */
    public String getContent() {
        String value = "";
        if (proxy == null) {
            EngineLog.error(TAG, "getContent error.");
            return value;
        }
        return proxy.getContent();
    }

    /**
     * getPixelRects
     *
     * @param rects rects
     * @return list
     */
    public List<RectF> getPixelRects(List<RectF> rects) {
        if (proxy == null) {
            EngineLog.error(TAG, "getPixelRects error, RecognizeProxy is null.");
            // Returns a new mutable list here, while the proxy's own fallbacks are immutable empty
            // lists.
            return new ArrayList<>();
        }
        EngineLog.info(TAG, "getPixelRects start...");
        return proxy.getPixelRects(rects);
    }

    /**
     * getSupportLanguages
     *
     * @return list
     */
    public List<String> getSupportLanguages() {
        List<String> languages = new ArrayList<>();
        if (proxy == null) {
            EngineLog.error(TAG, "getSupportLanguages error.");
            return languages;
        }
        return proxy.getSupportLanguages();
    }

    /**
     * incRecDoSave
     *
     * @param autoSave auto
     * @return boolean
     */
    public boolean incRecDoSave(String autoSave) {
        if (proxy == null) {
            EngineLog.error(TAG, "incRecDoSave error.");
            return false;
        }
        return proxy.incRecDoSave(autoSave);
    }

    /**
     * incRecLoadByPath
     *
     * @param path path
     * @return string
     */
    public String incRecLoadByPath(String path) {
        if (proxy == null) {
            EngineLog.error(TAG, "incRecLoadByPath error.");
            return "";
        }
        return proxy.incRecLoadByPath(path);
    }

    /**
     * initRecognizeEngine
     *
     * @param context context
     * @param languages language
     * @return obj
     */
    public Optional<HwRecognizeEngineProxy> initRecognizeEngine(Context context, String languages) {
        if (context == null) {
            EngineLog.error(TAG, "can't get context.");
            return Optional.empty();
        }
        // The proxy is a shared singleton, so a second entry reuses the engine already loaded and
        // only re-runs the engine's init with the new languages.
        proxy = HwRecognizeEngineProxy.init(context);
        if (proxy == null) {
            EngineLog.error(TAG, "unsupport recognize.");
            return Optional.empty();
        } else {
            proxy.init(context, languages);
        }
        return Optional.ofNullable(proxy);
    }

    /**
     * isSupportedRecongnize
     *
     * @return boolean
     */
    public boolean isSupportedRecongnize() {
        // Needs no proxy, so it can be checked before the APK is copied and the engine loaded.
        File dexFile = new File(HwRecognizeEngineProxy.DEX_PATH);

        // Threshold compared against the stylus version code below.
        long mBaseIntelligentVersion = 110101314L;
        long curVersion = StylusFeatureHelper.getStylusVersionCode(context);

        boolean isSupportHiNoteSDK = StylusFeatureHelper.isHinoteSupported(context);
        // True when the APK exists at DEX_PATH and either HiNote is supported or the version code
        // is at least 110101314; for example, with the file present, HiNote unsupported and
        // version 110101313, the result is false.
        if (!(!dexFile.exists() || (!isSupportHiNoteSDK && curVersion < mBaseIntelligentVersion))) {
            return true;
        }
        EngineLog.error(TAG, "recog module isn't exist or version incompatible.");
        return false;
    }

    /**
     * setEngineLanguage
     *
     * @param languages languages
     */
    public void setEngineLanguage(String languages) {
        if (proxy == null) {
            EngineLog.error(TAG, "setEngineLanguage error.");
            return;
        }
        // The proxy's int return value is ignored.
        proxy.setEngineLanguage(languages);
    }
}
