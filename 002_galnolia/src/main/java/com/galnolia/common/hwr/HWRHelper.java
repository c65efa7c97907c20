/*
 * Wraps the handwriting engine SDK so callers can create an engine, open an editor with a fixed
 * set of recognition parameters, change its config later and tear both down. The id-based
 * createEditor chains the steps: authorize, release whatever was cached under that id, create and
 * start a new engine, build an editor from it, and cache the editor once it reports onLoaded. The
 * two static maps hold weak references shared by every call, keyed by caller id, and are plain
 * HashMaps with no synchronization. Release always goes editor first, then engine.
 */
package com.galnolia.common.hwr;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.callback.IHWRAuthorResultCallback;
import com.galnolia.common.enum2.EEngineVersion;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.util.HWRUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HWRHelper {
    private static final String TAG = "HWRHelper";

    /**
     * Maps a caller id to the engine last created for it; the weak reference does not keep the
     * engine alive, and 10 is only the initial capacity, not a limit.
     */
    private static Map<String, WeakReference<Engine>> cacheEngineMap = new HashMap<>(10);
    /**
     * Maps a caller id to its editor; an entry is written only when the editor reports onLoaded,
     * so an editor that fails to load is never cached here.
     */
    private static Map<String, WeakReference<Editor>> cacheEditorMap = new HashMap<>(10);

    /**
     * Runs the callback synchronously, and only when the configured version is v521; for any other
     * version nothing is called, so the id-based createEditor creates nothing.
     */
    public static void authorize(IHWRAuthorResultCallback ihwrAuthorResultCallback) {
        EEngineVersion version = HWREngineVariable.sEngineVersion;
        if (version.isV521()) {
            ihwrAuthorResultCallback.onCallback(0, "", "");
        }
    }

    /**
     * Builds the semicolon-separated key=value string given to Params.setKeyValuesConfig; dpi is
     * the device's horizontal density, formatted with %f, so 320.0 becomes "dpi=320.000000;".
     */
    private static String buildParamsStr() {
        StringBuilder builder = new StringBuilder();
        builder.append("enableNgram=true;");
        builder.append("enablePostProcess=true;");
        builder.append("enableTextMergeWord=true;");
        builder.append("enableMathCoveringPosition=true;");
        builder.append("enableMathDotConvertMultiplication=false;");
        float xdpi = CommonModule.getCommonModule().getApplication().getResources().getDisplayMetrics().xdpi;
        builder.append(String.format("dpi=%f;", xdpi));
        return builder.toString().trim();
    }

    /**
     * Every caller of this overload shares the single cache id "HWRHelper", so each call releases
     * the engine and editor created by the previous one.
     */
    public static void createEditor(ERecognitionMode mode, ConfigBean configBean, RecognizeListener recognizeListener) {
        createEditor("HWRHelper", mode, configBean, recognizeListener);
    }

    /**
     * The v521 branch passes app id, public key, package name, authorize file and offline string
     * to the SDK, while other versions pass only the application and authorize file; the engine is
     * not returned, it only reaches the caller through onSuccess after start().
     */
    public static void createEngine(EngineAuthenticateCallback engineAuthenticateCallback) {
        Engine engine;
        if (HWREngineVariable.sEngineVersion == EEngineVersion.v521) {
            engine = Engine.createInstance(CommonModule.getCommonModule().getApplication(), HWREngineVariable.appId, HWREngineVariable.publicKey, CommonModule.getCommonModule().getApplication().getPackageName(), CommonModule.getCommonModule().getAuthorizeFile(), HWREngineVariable.offlineStr, "", null);
        } else {
            engine = Engine.createInstance(CommonModule.getCommonModule().getApplication(), CommonModule.getCommonModule().getAuthorizeFile());
        }

        // Wraps the caller's callback so failures are also logged with their stack trace before
        // being forwarded.
        engine.setInitializeCallback(new EngineAuthenticateCallback() {
            @Override
            public void onError(Exception e, String s) {
                Log.e(TAG, "识别引擎初始化失败：" + Log.getStackTraceString(e));
                engineAuthenticateCallback.onError(e, s);
            }

            @Override
            public void onSuccess(Engine engine, String s, String s1) {
                engineAuthenticateCallback.onSuccess(engine, s, s1);
            }
        });
        // Log directory and debug level are set before start() so they apply from the first step
        // of initialization.
        engine.setLogDir(CommonModule.getCommonModule().getEngineLogDir());
        engine.setDebugLevel(HWRUtil.andLogLevel2EngineLogLevel(CommonModule.getCommonModule().getAndroidLogLevel()));
        engine.start();
    }

    /**
     * Builds the request text locally without calling the engine, e.g. input "ab" gives
     * {"type":"associationalWord","content":"ab"}.
     */
    public static String getAssociate(String input) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "associationalWord");
        jsonObject.addProperty("content", input);
        LogUtil.d(TAG, jsonObject.toString());
        return jsonObject.toString();
    }

    public static ConfigBean getDefaultConfigBean() {
        ConfigBean bean = new ConfigBean();
        bean.setFilePath("math/conf/math_calculator/");
        bean.setFileName("math_calculator.conf");
        bean.setShowName("math_calculator");
        return bean;
    }

    /**
     * The editor is released before the engine it was created from.
     */
    public static void release(Editor editor, Engine engine) {
        releaseEditor(editor);
        releaseEngine(engine);
    }

    /**
     * Pauses, then closes; an exception from either is logged and swallowed, so release(editor,
     * engine) still goes on to release the engine.
     */
    public static void releaseEditor(Editor editor) {
        if (HWRUtil.isEmpty(editor)) {
            return;
        }
        try {
            editor.editorPause();
            editor.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Stops, then releases; exceptions are logged and swallowed, as in releaseEditor.
     */
    public static void releaseEngine(Engine engine) {
        if (HWRUtil.isEmpty(engine)) {
            return;
        }
        try {
            engine.stopEngine();
            engine.release();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Starts from the editor's own current Params, so every setting except data directory and
     * config name is kept; null arguments throw instead of returning false.
     */
    public static boolean updateEditor(Editor editor, ConfigBean configBean) {
        if (editor == null) {
            throw new RuntimeException("parameter engine is null");
        }
        if (configBean == null) {
            throw new RuntimeException("parameter configBean is null");
        }
        Params params = editor.obtainParams();
        params.setDataDir(configBean.getFilePath());
        params.setConfigName(configBean.getFileName());
        return updateEditor(editor, params);
    }

    /**
     * Chain for one id: release the old editor and engine, start a new engine, build an editor on
     * it, and on load cache it and forward events to recognizeListener.
     */
    public static void createEditor(String id, ERecognitionMode recognitionMode, ConfigBean configBean, RecognizeListener recognizeListener) {
        authorize(new IHWRAuthorResultCallback() {
            @Override
            public void onCallback(int code, String s, String s1) {
                // A weak reference that has been cleared yields null from get(), which is then
                // handed to releaseEditor.
                WeakReference<Editor> editorWeakReference = cacheEditorMap.get(id);
                if (HWRUtil.isNotEmpty(editorWeakReference)) {
                    releaseEditor(editorWeakReference.get());
                }
                WeakReference<Engine> engineWeakReference = cacheEngineMap.get(id);
                if (HWRUtil.isNotEmpty(engineWeakReference)) {
                    releaseEngine(engineWeakReference.get());
                }
                // A new engine is created on every call, never reused from the cache.
                createEngine(new EngineAuthenticateCallback() {
                    @Override
                    public void onError(Exception e, String s) {
                        // Engine failure reaches the caller as an editor error with no editor and
                        // code -1.
                        recognizeListener.onError(null, -1, e);
                    }

                    @Override
                    public void onSuccess(Engine engine, String s, String s1) {
                        // The engine is cached before the editor exists, so a later call with this
                        // id can release it even if the editor never loads.
                        cacheEngineMap.put(id, new WeakReference<>(engine));
                        // This relay only forwards each event; its one addition is in onLoaded.
                        createEditor(engine, recognitionMode, configBean, new RecognizeListener() {
                            @Override
                            public void onAssociationalChanged(Editor editor, String s) {
                                recognizeListener.onAssociationalChanged(editor, s);
                            }

                            @Override
                            public void onCandidateChanged(Editor editor, String s) {
                                recognizeListener.onCandidateChanged(editor, s);
                            }

                            @Override
                            public void onChemicalStructureChanged(Editor editor, String s) {
                                recognizeListener.onChemicalStructureChanged(editor, s);
                            }

                            @Override
                            public void onContentChanged(Editor editor, String s) {
                                recognizeListener.onContentChanged(editor, s);
                            }

                            @Override
                            public void onError(Editor editor, int i, Exception e) {
                                recognizeListener.onError(editor, i, e);
                            }

                            @Override
                            public void onLoaded(Editor editor) {
                                // Caches the loaded editor under the id, then registers the
                                // caller's listener directly on the editor before reporting the
                                // load.
                                cacheEditorMap.put(id, new WeakReference<>(editor));
                                editor.setRecognizeEngineListener(recognizeListener);
                                recognizeListener.onLoaded(editor);
                            }

                            @Override
                            public void onSyntheseChanged(Editor editor, String s) {
                                recognizeListener.onSyntheseChanged(editor, s);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Argument nulls throw, while SDK-side failures are reported through onError with their own
     * codes: -2 engine not valid, -3 no Params, -4 no editor.
     */
    public static void createEditor(Engine engine, ERecognitionMode recognitionMode, ConfigBean configBean, RecognizeListener recognizeListener) {
        LogUtil.d(TAG, "createEditor");
        if (engine == null) {
            throw new RuntimeException("parameter engine is null");
        }
        if (configBean == null) {
            throw new RuntimeException("parameter configBean is null");
        }
        if (recognizeListener == null) {
            throw new RuntimeException("parameter recognizeListener is null");
        }
        if (!engine.isValidate()) {
            recognizeListener.onError(null, -2, new Exception("create Editor Exception,engine.isValidate() is false"));
            return;
        }
        // The editor is created with these Params before they are filled in; the filled Params are
        // passed again to open() below.
        Params params = Params.createInstance();
        if (params == null) {
            recognizeListener.onError(null, -3, new Exception("create Editor Exception,Params is null"));
            return;
        }
        Editor editor = engine.createEditor(params);
        if (editor == null) {
            recognizeListener.onError(null, -4, new Exception("create Editor Exception,editor is null"));
            return;
        }
        params.setMode(recognitionMode.getValue());
        params.setDataDir(configBean.getFilePath());
        params.setConfigName(configBean.getFileName());
        // Calculation results are off, while coordinates, candidates, associational words,
        // partition coordinates and processed spans are all requested.
        params.setResultCalculate(false);
        params.setResultCoordinate(true);
        params.setWordSplitTimeLot(500);
        params.setResultAssociational(true);
        params.setResultCandidate(true);
        params.setResultPartitionCoordinate(true);
        params.setResultSpanProcessed(true);
        String paramsStr = buildParamsStr();
        params.setKeyValuesConfig(paramsStr);

        // Wraps the caller's listener so that each event is logged before being forwarded
        // unchanged.
        editor.setRecognizeEngineListener(new RecognizeListener() {

            @Override
            public void onAssociationalChanged(Editor editor, String s) {
                LogUtil.i(TAG, "联想词:onAssociationalChanged");
                recognizeListener.onAssociationalChanged(editor, s);
            }

            @Override
            public void onCandidateChanged(Editor editor, String s) {
                LogUtil.i(TAG, "候选词:onCandidateChanged");
                recognizeListener.onCandidateChanged(editor, s);
            }

            @Override
            public void onChemicalStructureChanged(Editor editor, String s) {
                LogUtil.i(TAG, "化学公式:onChemicalStructureChanged");
                recognizeListener.onChemicalStructureChanged(editor, s);
            }

            @Override
            public void onContentChanged(Editor editor, String s) {
                LogUtil.i(TAG, "识别结果正常,onContentChanged");
                recognizeListener.onContentChanged(editor, s);
            }

            @Override
            public void onError(Editor editor, int i, Exception e) {
                LogUtil.e(TAG, "识别结果异常:" + "i=" + i + Log.getStackTraceString(e));
                recognizeListener.onError(editor, i, e);
            }

            @Override
            public void onLoaded(Editor editor) {
                LogUtil.d(TAG, "识别引擎加载完毕:onLoaded");
                LogUtil.d(TAG, "耗时分析,创建引擎结束");
                recognizeListener.onLoaded(editor);
            }

            @Override
            public void onSyntheseChanged(Editor editor, String s) {
                LogUtil.i(TAG, "联想句:onSyntheseChanged");
                recognizeListener.onSyntheseChanged(editor, s);
            }
        });
        // open() comes last, after the listener is set, so load and recognition events have a
        // receiver.
        editor.open(params);
    }

    /**
     * Returns the SDK's own result from updateParams.
     */
    private static boolean updateEditor(Editor editor, Params params) {
        if (editor == null) {
            throw new RuntimeException("parameter engine is null");
        }
        if (params == null) {
            throw new RuntimeException("parameter params is null");
        }
        return editor.updateParams(params);
    }
}
