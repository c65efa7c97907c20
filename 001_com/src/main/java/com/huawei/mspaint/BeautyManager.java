/*
 * Turns handwritten sentences into beautified strokes through one shared native Inference engine,
 * which is fed model, mean and font data. Either init overload loads those files as a task on the
 * background disk executor: bundled assets are used when no cloud data is given, and supplied file
 * paths are used otherwise. The task builds the Inference and only then sets the ready flag. Font
 * triples (strokes, radius, square) are cached in fontMap by index or in cloudFontMap by path, so
 * setStylePath can swap them into the live Inference without rebuilding it.
 * startBeautifyingHandwriting replaces any running task with a new BeautyTask, while cancel and
 * release stop work and release also drops the singleton.
 */
package com.huawei.mspaint;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.mspaint.bean.BeautyAll;
import com.huawei.mspaint.bean.BeautyFont;
import com.huawei.mspaint.optimustask.BeautyTask;
import com.huawei.mspaint.optimustask.IOptimusTask;
import com.huawei.mspaint.optimustask.OptimusTask;
import com.huawei.mspaint.optimustask.OptimusTaskManager;
import com.huawei.associate.recognize.ThreadExecutors;
import com.huawei.mspaint.utils.ContextUtil;
import com.huawei.mspaint.utils.MyFileUtil;
import com.huawei.noah.Inference;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Callers reach it through getInstance. The fields below are written from disk-executor threads
 * and read from the caller's thread, and isBeautyEngineReady marks the moment the loaders have
 * assigned inference, mean and hanzi_all.
 */
public class BeautyManager implements IBeautyManager {
    private static final String TAG = "BeautyManager";
    // 字体笔画文件
    public static String FONT_LMGB = "zhuoman_LMGB_all.bin";
    public static String FONT_SQBXL = "zhuoman_SQBXL_all.bin";
    public static String FONT_JRT = "zhuoman_JRT_all.bin";
    public static String FONT_JYXS = "zhuoman_JYXS_all.bin";
    public static String FONT_GWKS = "zhuoman_GWKS_all.bin";
    public static String FONT_MYXS = "zhuoman_MYXS_all.bin";

    // 字体半径文件
    public static String RADIUS_LMGB = "zhuoman_radius_LMGB.bin";
    public static String RADIUS_SQBXL = "zhuoman_radius_SQBXL.bin";
    public static String RADIUS_JRT = "zhuoman_radius_JRT.bin";
    public static String RADIUS_JYXS = "zhuoman_radius_JYXS.bin";
    public static String RADIUS_GWKS = "zhuoman_radius_GWKS.bin";
    public static String RADIUS_MYXS = "zhuoman_radius_MYXS.bin";

    // 字体square文件
    public static String SQUARE_LMGB = "zhuoman_LMGB_all_square.bin";
    public static String SQUARE_SQBXL = "zhuoman_SQBXL_all_square.bin";
    public static String SQUARE_JRT = "zhuoman_JRT_all_square.bin";
    public static String SQUARE_JYXS = "zhuoman_JYXS_all_square.bin";
    public static String SQUARE_GWKS = "zhuoman_GWKS_all_square.bin";
    public static String SQUARE_MYXS = "zhuoman_MYXS_all_square.bin";

    /**
     * The thread count and fp16 flag go unchanged into every Inference constructor call below, so
     * changing them affects only engines built afterwards.
     */
    public static int inferenceThreadNum = 4;
    public static boolean usefp16 = true;
    /**
     * This is a static field that stays 0f until setConfidenceThreshold is called. The value is
     * shared by every instance and is kept across release.
     */
    public static float CONFIDENCE_THRESHOLD;
    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance after
     * a release builds a fresh manager with empty font caches.
     */
    private static IBeautyManager instance;
    private Inference inference;
    private OptimusTaskManager taskManager;
    /**
     * Starts at 8 and is copied into each new BeautyTask, so a change applies only to tasks
     * started later.
     */
    private int currentHandNum = 8;
    /**
     * Stays false until a loader has assigned inference, and returns to false on release. The
     * cloud loader leaves it false when any size check fails.
     */
    private boolean isBeautyEngineReady;
    /**
     * Parsed from JSON in the three-argument init and read only by initFontAndInferenceFromCloud.
     */
    private BeautyAll beautifyAll;
    /**
     * Holds the text of the hanzi_chars_all.txt asset, which every loader reads and every
     * BeautyTask receives.
     */
    private String hanzi_all;
    private float[][] mean;
    /**
     * Maps index 0 to 5 onto {strokes, radius, square} for GWKS, JRT, JYXS, LMGB, MYXS and SQBXL
     * in that order. Only the two asset loaders fill it, and setStylePath(int) reads it.
     */
    private Map<Integer, byte[][]> fontMap = new LinkedHashMap<>();
    /**
     * Keyed by the file path string. The cloud loaders fill it, and setStylePath(String) also
     * fills it when a lookup misses.
     */
    private Map<String, byte[]> cloudFontMap = new LinkedHashMap<>();
    /**
     * keyArr and patchValue are parallel arrays: keyArr[j] is a parsed map key and patchValue[j]
     * is that key's patch data. Both are static, are rebuilt by every initPatchZi, and are passed
     * to the Inference constructors.
     */
    public static int[] keyArr;
    public static float[][][] patchValue;
    /**
     * The raw parsed patch map, kept alongside the arrays built from it and replaced by every
     * initPatchZi.
     */
    public static Map<String, List<List<Double>>> patch_map;

    /**
     * The first null check skips the lock once an instance exists. The second, inside the lock,
     * stops two threads that both saw null from each creating a manager.
     */
    public static IBeautyManager getInstance() {
        if (instance == null) {
            synchronized (BeautyManager.class) {
                if (instance == null) {
                    instance = new BeautyManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application, String beautyAllJson, IInitListener initListener) {
        ContextUtil.init(application);
        // A null or empty JSON string chooses the bundled assets. The listener is never called on
        // this branch, because the local loader takes no listener.
        if (TextUtils.isEmpty(beautyAllJson)) {
            initFontAndInferenceFromLocal();
        } else {
            Log.e(TAG, "init: BeautyAll 序列化开始。");
            // Parsing runs on the calling thread, but file loading is only scheduled on the disk
            // executor. The log line after it therefore marks scheduling, not finished loading.
            beautifyAll = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create()
                .fromJson(beautyAllJson, BeautyAll.class);
            initFontAndInferenceFromCloud(initListener);
            Log.e(TAG, "init: BeautyAll 序列化结束。");
        }
        // taskManager exists as soon as init returns, before the background load has finished, so
        // a task can be started while isBeautyEngineReady is still false.
        taskManager = new OptimusTaskManager();
    }

    @Override
    public void init(Application application, Map<String, Map<String, String>> services) {
        ContextUtil.init(application);
        // A null or empty services map chooses the assets. initInference builds the engine with
        // the LMGB triple, and initFont fills fontMap as a separate executor task.
        if (services == null || services.size() == 0) {
            initInference();
            initFont();
        } else {
            // Both runnables are submitted. One builds the engine from the "MODEL", "ZITI",
            // "RADIO" and "SQUARE" path groups, and the other caches every listed file by path for
            // setStylePath(String).
            initInferenceDataFromFilePath(services);
            initCloudFont(services);
        }
        taskManager = new OptimusTaskManager();
    }

    @Override
    public void setConfidenceThreshold(float confidence_threshold) {
        CONFIDENCE_THRESHOLD = confidence_threshold;
    }

    @Override
    public void startBeautifyingHandwriting(String multipleLineSentence, IBeautyPointsResultListener beautyPointsResultListener) {
        // This method keeps at most one running task: any current task is marked -1 and removed
        // before the new one is added with status 0.
        IOptimusTask runningTask = taskManager.getRunningTask();
        Log.e(TAG, "startBeautifyingHandwriting>>>>runningTask: " + runningTask);
        if (null != runningTask) {
            Log.e(TAG, "startBeautifyingHandwriting>>>>runningTask.getTaskStatus(): "
                + runningTask.getTaskStatus());
        }
        if (null != runningTask) {
            runningTask.setTaskStatus(-1);
            taskManager.removeTask(runningTask);
        }
        // BeautyTask receives inference, hanzi_all and mean as they stand at this moment. These
        // are null until a loader has run, so isBeautyEngineReady must be true for the task to get
        // real data.
        OptimusTask beautyTask = new BeautyTask(multipleLineSentence, hanzi_all, inference,
            currentHandNum, mean, beautyPointsResultListener);
        beautyTask.setTaskStatus(0);
        Log.e(TAG, "startBeautifyingHandwriting>>>>beautyTask: " + beautyTask.getTaskName());
        taskManager.addTask(beautyTask);
        // ContextUtil.init, called in both init overloads, supplies this context. The memory class
        // is only logged.
        ActivityManager manager = (ActivityManager) ContextUtil.getContext().getSystemService(
            Context.ACTIVITY_SERVICE);
        Log.e(TAG, "startBeautifyingHandwriting>>>>memoryClass: " + manager.getMemoryClass());
    }

    @Override
    public void cancel() {
        // taskManager is null until an init overload has run, so cancel does nothing before init.
        if (null == taskManager) {
            Log.e(TAG, "cancel>>>>taskManager: is null");
            return;
        }
        IOptimusTask runningTask = taskManager.getRunningTask();
        if (null == runningTask) {
            Log.e(TAG, "cancel>>>>runningTask: is null");
            return;
        }
        // Uses the same -1 status that startBeautifyingHandwriting sets when it replaces a task.
        runningTask.setTaskStatus(-1);
        taskManager.removeTask(runningTask);
    }

    @Override
    public void release() {
        long start = System.currentTimeMillis();
        Log.e(TAG, "release: done!");
        // The shared executors are stopped before the native engine is released.
        ThreadExecutors.getInstance().shutDownNow();
        Log.e(TAG, "release>>>>inference: " + inference);
        // This guard covers a release before any loader has finished and a second release.
        if (null != inference) {
            inference.release();
            inference = null;
        }
        isBeautyEngineReady = false;
        // Only the singleton reference is cleared. taskManager and the caches of this object are
        // left as they are, and getInstance will build a new object next time.
        instance = null;
        Log.e(TAG, "release>>>>costTime: " + (System.currentTimeMillis() - start));
    }

    @Override
    public void setCurrentHandNum(int currentHandNum) {
        Log.e(TAG, "setCurrentHandNum>>>>currentHandNum: " + currentHandNum);
        // Affects only BeautyTasks created after this call, because each task receives the value
        // at construction.
        this.currentHandNum = currentHandNum;
    }

    @Override
    public void setPointData(List<Stroke> points) {
        // The stroke list goes to the PointContainer singleton and is not kept in this class.
        PointContainer.getInstance().setOriginTouchPoint(points);
    }

    @Override
    public boolean isBeautyEngineReady() {
        return isBeautyEngineReady;
    }

    /**
     * Each path doubles as its cloudFontMap key. A hit from initCloudFont, the cloud loader or an
     * earlier call skips the disk, and a miss reads the file and caches the result. The return
     * value reflects only the stroke bytes, and inference must already be built.
     */
    @Override
    public boolean setStylePath(String stylePath, String radiusPath, String squarePath) {
        byte[] fontFile = cloudFontMap.get(stylePath);
        byte[] radiusFile = cloudFontMap.get(radiusPath);
        byte[] squareFile = cloudFontMap.get(squarePath);
        if (null == fontFile) {
            fontFile = MyFileUtil.pathFileToByteArray(stylePath);
            cloudFontMap.put(stylePath, fontFile);
        }
        if (null == radiusFile) {
            radiusFile = MyFileUtil.pathFileToByteArray(radiusPath);
            cloudFontMap.put(radiusPath, radiusFile);
        }
        if (null == squareFile) {
            squareFile = MyFileUtil.pathFileToByteArray(squarePath);
            cloudFontMap.put(squarePath, squareFile);
        }
        // Swaps the font data inside the existing Inference without reloading the model files.
        inference.resetData(fontFile, radiusFile, squareFile);
        return null != fontFile;
    }

    @Override
    public void savePoints(String points) {
        // Writes to a fixed directory on external storage. The file name is the current time in
        // the pattern yyyy_MM_dd_HH_mm_ss plus "_point.txt", so two saves in the same second
        // produce the same name.
        String path = "storage/emulated/0/AsaRecognizeDemo/tool_output/points";
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String name = dtf.format(System.currentTimeMillis());
        String fileName = name + "_point.txt";
        MyFileUtil.saveToFile(path, fileName, points);
    }

    /**
     * 初始化字库和style_all。
     */
    private void initInference() {
        // Runs entirely on the disk executor, and the order matters. initPatchZi must fill keyArr
        // and patchValue, and mean must be converted, before the Inference constructor receives
        // them. Only the LMGB triple is loaded here, and fontMap is left to initFont.
        ThreadExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                hanzi_all = MyFileUtil.assetFileToString(null, "hanzi_chars_all.txt");
                initPatchZi("patch_zi_zyj.json");

                byte[] styleByte = MyFileUtil.assetFileToByteArray(null, "mspaint_style_int8_q.bolt");
                byte[] allByte = MyFileUtil.assetFileToByteArray(null, "mspaint_all_int8_q.bolt");
                byte[] meanBytes = MyFileUtil.assetFileToByteArray(null, "mean.bin");
                mean = Inference.toFloatMatrix(meanBytes);
                byte[] meanStrokesOrderBytes = MyFileUtil.assetFileToByteArray(null,
                    "mean_strokes_order.bin");
                // 读取字体文件
                byte[] fontStrokesBytes = MyFileUtil.assetFileToByteArray(null, FONT_LMGB);
                byte[] fontRadiusBytes = MyFileUtil.assetFileToByteArray(null, RADIUS_LMGB);
                byte[] fontSquareBytes = MyFileUtil.assetFileToByteArray(null, SQUARE_LMGB);
                long assetsFinish = System.currentTimeMillis();
                Log.e(TAG, "initInference>>>>init assets, costTime: " + (assetsFinish - start));
                inference = new Inference(inferenceThreadNum, usefp16,
                    styleByte, allByte, mean,
                    fontStrokesBytes, meanStrokesOrderBytes,
                    fontRadiusBytes, fontSquareBytes, keyArr, patchValue);
                long inferenceFinish = System.currentTimeMillis();
                Log.e(TAG, "initInference>>>>create inference cost time: "
                    + (inferenceFinish - assetsFinish));
                // Set last, so the flag never turns true before inference is assigned.
                isBeautyEngineReady = true;
            }
        });
    }

    /**
     * 初始化字库和style_all。
     */
    private void initFontAndInferenceFromLocal() {
        // Loads the same model files as initInference but also reads all six font triples into
        // fontMap, so setStylePath(int) can switch fonts later without disk access.
        ThreadExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                hanzi_all = MyFileUtil.assetFileToString(null, "hanzi_chars_all.txt");
                initPatchZi("patch_zi_zyj.json");
                byte[] styleByte = MyFileUtil.assetFileToByteArray(null, "mspaint_style_int8_q.bolt");
                byte[] allByte = MyFileUtil.assetFileToByteArray(null, "mspaint_all_int8_q.bolt");
                byte[] meanBytes = MyFileUtil.assetFileToByteArray(null, "mean.bin");
                mean = Inference.toFloatMatrix(meanBytes);
                byte[] meanStrokesOrderBytes = MyFileUtil.assetFileToByteArray(null,
                    "mean_strokes_order.bin");

                // 读取字体文件
                byte[] fontStrokesBytes = MyFileUtil.assetFileToByteArray(null, FONT_GWKS);
                byte[] fontRadiusBytes = MyFileUtil.assetFileToByteArray(null, RADIUS_GWKS);
                byte[] fontSquareBytes = MyFileUtil.assetFileToByteArray(null, SQUARE_GWKS);
                // Index order is 0 GWKS, 1 JRT, 2 JYXS, 3 LMGB, 4 MYXS, 5 SQBXL, and each row is
                // ordered strokes, radius, square.
                byte[][] bytes0 = new byte[][]{fontStrokesBytes, fontRadiusBytes, fontSquareBytes};
                fontMap.put(0, bytes0);

                fontStrokesBytes = MyFileUtil.assetFileToByteArray(null, FONT_JRT);
                fontRadiusBytes = MyFileUtil.assetFileToByteArray(null, RADIUS_JRT);
                fontSquareBytes = MyFileUtil.assetFileToByteArray(null, SQUARE_JRT);
                byte[][] bytes1 = new byte[][]{fontStrokesBytes, fontRadiusBytes, fontSquareBytes};
                fontMap.put(1, bytes1);

                fontStrokesBytes = MyFileUtil.assetFileToByteArray(null, FONT_JYXS);
                fontRadiusBytes = MyFileUtil.assetFileToByteArray(null, RADIUS_JYXS);
                fontSquareBytes = MyFileUtil.assetFileToByteArray(null, SQUARE_JYXS);
                byte[][] bytes2 = new byte[][]{fontStrokesBytes, fontRadiusBytes, fontSquareBytes};
                fontMap.put(2, bytes2);

                fontStrokesBytes = MyFileUtil.assetFileToByteArray(null, FONT_LMGB);
                fontRadiusBytes = MyFileUtil.assetFileToByteArray(null, RADIUS_LMGB);
                fontSquareBytes = MyFileUtil.assetFileToByteArray(null, SQUARE_LMGB);
                byte[][] bytes3 = new byte[][]{fontStrokesBytes, fontRadiusBytes, fontSquareBytes};
                fontMap.put(3, bytes3);

                fontStrokesBytes = MyFileUtil.assetFileToByteArray(null, FONT_MYXS);
                fontRadiusBytes = MyFileUtil.assetFileToByteArray(null, RADIUS_MYXS);
                fontSquareBytes = MyFileUtil.assetFileToByteArray(null, SQUARE_MYXS);
                byte[][] bytes4 = new byte[][]{fontStrokesBytes, fontRadiusBytes, fontSquareBytes};
                fontMap.put(4, bytes4);

                fontStrokesBytes = MyFileUtil.assetFileToByteArray(null, FONT_SQBXL);
                fontRadiusBytes = MyFileUtil.assetFileToByteArray(null, RADIUS_SQBXL);
                fontSquareBytes = MyFileUtil.assetFileToByteArray(null, SQUARE_SQBXL);
                byte[][] bytes5 = new byte[][]{fontStrokesBytes, fontRadiusBytes, fontSquareBytes};
                fontMap.put(5, bytes5);

                // The three font variables still hold the SQBXL bytes loaded last, so the engine
                // starts with the same data as fontMap index 5.
                inference = new Inference(inferenceThreadNum, usefp16,
                    styleByte, allByte, mean,
                    fontStrokesBytes, meanStrokesOrderBytes,
                    fontRadiusBytes, fontSquareBytes, keyArr, patchValue);
                Log.e(TAG, "initFontAndInferenceFromLocal>>>>create inference cost time: "
                    + (System.currentTimeMillis() - start));
                isBeautyEngineReady = true;
            }
        });
    }

    /**
     * 初始化字库和style_all。
     */
    private void initInferenceDataFromFilePath(Map<String, Map<String, String>> services) {
        ThreadExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                hanzi_all = MyFileUtil.assetFileToString(null, "hanzi_chars_all.txt");
                initPatchZi("patch_zi_zyj.json");

                // The services map groups paths by kind, and each inner map is keyed by the file
                // name without ".bin". All four groups must be present for the lookups below.
                Map<String, String> radio = services.get("RADIO");
                Map<String, String> model = services.get("MODEL");
                Map<String, String> ziti = services.get("ZITI");
                Map<String, String> square = services.get("SQUARE");

                byte[] styleByte = MyFileUtil.pathFileToByteArray(model.get("mspaint_style_int8_q"));
                byte[] allByte = MyFileUtil.pathFileToByteArray(model.get("mspaint_all_int8_q"));
                byte[] meanBytes = MyFileUtil.pathFileToByteArray(model.get("mean"));
                mean = Inference.toFloatMatrix(meanBytes);
                byte[] meanStrokesOrderBytes = MyFileUtil.pathFileToByteArray(model.get(
                    "mean_strokes_order"));

                // 读取字体文件
                byte[] fontStrokesBytes = MyFileUtil.pathFileToByteArray(ziti.get("zhuoman_LMGB_all"));
                // The engine starts with the LMGB triple, looked up in each group by its base
                // name.
                byte[] fontRadiusBytes = MyFileUtil.pathFileToByteArray(radio.get("zhuoman_radius_LMGB"));
                byte[] fontSquareBytes = MyFileUtil.pathFileToByteArray(square.get("zhuoman_LMGB_all_square"));
                long assetsFinish = System.currentTimeMillis();
                Log.e(TAG, "initInferenceDataFromFilePath>>>>init assets, costTime: " + (assetsFinish - start));
                inference = new Inference(inferenceThreadNum, usefp16,
                    styleByte, allByte, mean,
                    fontStrokesBytes, meanStrokesOrderBytes,
                    fontRadiusBytes, fontSquareBytes, keyArr, patchValue);
                long inferenceFinish = System.currentTimeMillis();
                Log.e(TAG, "initInferenceDataFromFilePath>>>>create inference cost time: "
                    + (inferenceFinish - assetsFinish));
                isBeautyEngineReady = true;
            }
        });
    }

    /**
     * 初始化字库文件，在init时调用，赋值给fontMap
     */
    private void initFont() {
        // Fills fontMap only and builds no engine. It runs as its own executor task next to
        // initInference, so fontMap may still be partly filled when the engine is ready.
        ThreadExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // 读取字体文件
                byte[][] bytes0 = new byte[][]{
                    MyFileUtil.assetFileToByteArray(null, FONT_GWKS),
                    MyFileUtil.assetFileToByteArray(null, RADIUS_GWKS),
                    MyFileUtil.assetFileToByteArray(null, SQUARE_GWKS),
                };
                fontMap.put(0, bytes0);

                byte[][] bytes1 = new byte[][]{
                    MyFileUtil.assetFileToByteArray(null, FONT_JRT),
                    MyFileUtil.assetFileToByteArray(null, RADIUS_JRT),
                    MyFileUtil.assetFileToByteArray(null, SQUARE_JRT),
                };
                fontMap.put(1, bytes1);

                byte[][] bytes2 = new byte[][]{
                    MyFileUtil.assetFileToByteArray(null, FONT_JYXS),
                    MyFileUtil.assetFileToByteArray(null, RADIUS_JYXS),
                    MyFileUtil.assetFileToByteArray(null, SQUARE_JYXS),
                };
                fontMap.put(2, bytes2);

                byte[][] bytes3 = new byte[][]{
                    MyFileUtil.assetFileToByteArray(null, FONT_LMGB),
                    MyFileUtil.assetFileToByteArray(null, RADIUS_LMGB),
                    MyFileUtil.assetFileToByteArray(null, SQUARE_LMGB),
                };
                fontMap.put(3, bytes3);

                byte[][] bytes4 = new byte[][]{
                    MyFileUtil.assetFileToByteArray(null, FONT_MYXS),
                    MyFileUtil.assetFileToByteArray(null, RADIUS_MYXS),
                    MyFileUtil.assetFileToByteArray(null, SQUARE_MYXS),
                };
                fontMap.put(4, bytes4);

                // Loads the SQBXL triple into local variables before wrapping it as index 5,
                // giving the same result as the inline rows above.
                byte[] fontAll = MyFileUtil.assetFileToByteArray(null, FONT_SQBXL);
                byte[] fontRadius = MyFileUtil.assetFileToByteArray(null, RADIUS_SQBXL);
                byte[] fontSquare = MyFileUtil.assetFileToByteArray(null, SQUARE_SQBXL);
                byte[][] bytes5 = new byte[][]{
                    fontAll,
                    fontRadius,
                    fontSquare,
                };
                fontMap.put(5, bytes5);
                long finish = System.currentTimeMillis();
                Log.e(TAG, "initFont>>>>init font, costTime: " + (finish - start));
            }
        });
    }

    /**
     * 初始化字库文件，在init时调用，然后将其赋值给字体Map
     */
    public void initCloudFont(Map<String, Map<String, String>> services) {
        ThreadExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Reads the paths of every group, models included, so model files also land in
                // cloudFontMap keyed by their path. A missing path is logged and skipped, and a
                // later setStylePath(String) then reads that path itself.
                Set<Map.Entry<String, Map<String, String>>> entrySet = services.entrySet();
                for (Map.Entry<String, Map<String, String>> item : entrySet) {
                    Map<String, String> value = item.getValue();
                    Collection<String> values = value.values();
                    for (String path : values) {
                        File file = new File(path);
                        if (file.exists()) {
                            byte[] bytes = MyFileUtil.pathFileToByteArray(path);
                            cloudFontMap.put(path, bytes);
                        } else {
                            Log.e(TAG, "initCloudFont>>>>: path does not exist!");
                        }
                    }
                }
                long finish = System.currentTimeMillis();
                Log.e(TAG, "initCloudFont>>>>init cloud font, costTime: " + (finish - start));
            }
        });
    }

    /**
     * 初始化字库文件，在init时调用，初始化字库和style_all。
     *
     * @param initListener initListener
     */
    private void initFontAndInferenceFromCloud(IInitListener initListener) {
        // Checks each downloaded file against a minimum byte length before building the engine and
        // reports the outcome through initListener: -1 for a short model file, -2 for a short font
        // file, 0 on success. Any failure returns at once, leaving inference unset and
        // isBeautyEngineReady false.
        ThreadExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                hanzi_all = MyFileUtil.assetFileToString(null, "hanzi_chars_all.txt");
                initPatchZi("patch_zi_zyj.json");

                BeautyAll.BeautyModel beautyModel = beautifyAll.getModel();
                byte[] styleByte = MyFileUtil.pathFileToByteArray(beautyModel.getMspaintStyle());
                byte[] allByte = MyFileUtil.pathFileToByteArray(beautyModel.getMspaintAll());
                byte[] meanBytes = MyFileUtil.pathFileToByteArray(beautyModel.getMean());
                // mean is converted before the size checks, so it is already assigned even when a
                // later check fails.
                mean = Inference.toFloatMatrix(meanBytes);
                byte[] meanStrokesOrderBytes = MyFileUtil.pathFileToByteArray(beautyModel.getMeanStrokesOrder());

                // 判断各模型文件byte长度
                if (styleByte.length < 1533676) {
                    if (initListener != null) {
                        initListener.onInitStatus(-1);
                    }
                    return;
                }
                if (allByte.length < 5885518) {
                    if (initListener != null) {
                        initListener.onInitStatus(-1);
                    }
                    return;
                }
                if (meanBytes.length < 1198622) {
                    if (initListener != null) {
                        initListener.onInitStatus(-1);
                    }
                    return;
                }
                if (meanStrokesOrderBytes.length < 351682) {
                    if (initListener != null) {
                        initListener.onInitStatus(-1);
                    }
                    return;
                }

                // 读取字体文件
                byte[] fontAll = null;
                byte[] fontRadius = null;
                byte[] fontSquare = null;
                // Fonts are processed in list order. A font that passes its checks is cached
                // before the next font is checked.
                List<BeautyFont> fonts = beautifyAll.getFonts();
                for (int i = 0; i < fonts.size(); i++) {
                    BeautyFont beautyFont = fonts.get(i);
                    String fontAllPath = beautyFont.getFontAll();
                    String fontRadiusPath = beautyFont.getFontRadius();
                    String fontSquarePath = beautyFont.getFontSquare();

                    byte[] all = MyFileUtil.pathFileToByteArray(fontAllPath);
                    byte[] radius = MyFileUtil.pathFileToByteArray(fontRadiusPath);
                    byte[] square = MyFileUtil.pathFileToByteArray(fontSquarePath);

                    // 判断各字体文件byte长度
                    if (fontAllPath.contains("zhuoman_GWKS_all.bin") && all.length < 2177846) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontRadiusPath.contains("zhuoman_radius_GWKS.bin") && radius.length < 735190) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontSquarePath.contains("zhuoman_GWKS_all_square.bin") && square.length < 124710) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontAllPath.contains("zhuoman_JRT_all.bin") && all.length < 2125292) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontRadiusPath.contains("zhuoman_radius_JRT.bin") && radius.length < 717672) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontSquarePath.contains("zhuoman_JRT_all_square.bin") && square.length < 124710) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontAllPath.contains("zhuoman_JYXS_all.bin") && all.length < 2319938) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontRadiusPath.contains("zhuoman_radius_JYXS.bin") && radius.length < 782554) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontSquarePath.contains("zhuoman_JYXS_all_square.bin") && square.length < 124710) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontAllPath.contains("zhuoman_LMGB_all.bin") && all.length < 2398820) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontRadiusPath.contains("zhuoman_radius_LMGB.bin") && radius.length < 808848) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontSquarePath.contains("zhuoman_LMGB_all_square.bin") && square.length < 124710) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontAllPath.contains("zhuoman_MYXS_all.bin") && all.length < 2358818) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontRadiusPath.contains("zhuoman_radius_MYXS.bin") && radius.length < 795514) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontSquarePath.contains("zhuoman_MYXS_all_square.bin") && square.length < 124710) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontAllPath.contains("zhuoman_SQBXL_all.bin") && all.length < 2162726) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontRadiusPath.contains("zhuoman_radius_SQBXL.bin") && radius.length < 730150) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }
                    if (fontSquarePath.contains("zhuoman_SQBXL_all_square.bin") && square.length < 124710) {
                        if (initListener != null) {
                            initListener.onInitStatus(-2);
                        }
                        return;
                    }

                    // A font reaches the cache only after all eighteen checks have passed for it.
                    cloudFontMap.put(fontAllPath, all);
                    cloudFontMap.put(fontRadiusPath, radius);
                    cloudFontMap.put(fontSquarePath, square);
                    // Only the last font's triple becomes the engine's starting data, while
                    // earlier fonts are just cached. With three fonts this happens at i == 2, and
                    // with an empty list all three stay null when passed to Inference.
                    if (i == fonts.size() - 1) {
                        fontAll = all;
                        fontRadius = radius;
                        fontSquare = square;
                    }
                }

                inference = new Inference(inferenceThreadNum, usefp16,
                    styleByte, allByte, mean,
                    fontAll, meanStrokesOrderBytes,
                    fontRadius, fontSquare, keyArr, patchValue);
                long finish = System.currentTimeMillis();
                Log.e(TAG, "initFontAndInferenceFromCloud>>>>create inference cost time: "
                    + (finish - start));
                // The flag is set before status 0 is reported, so the listener can use the engine
                // immediately.
                isBeautyEngineReady = true;
                if (initListener != null) {
                    initListener.onInitStatus(0);
                }
            }
        });
    }

    /**
     * Converts the parsed map into the parallel static arrays, using the running index j to tie
     * keyArr[j] to patchValue[j]. For example, keys "12" and "7" give keyArr {12, 7} in the map's
     * iteration order. A key that is not an integer makes Integer.parseInt throw, and an empty map
     * yields zero-length arrays.
     */
    private void initPatch_zi_json(Map<String, List<List<Double>>> patch_map) {
        Set<String> keys = patch_map.keySet();
        Iterator<String> it = keys.iterator();
        int len = keys.size();
        // 1.创建两个数组
        keyArr = new int[len];
        // Only the outer dimension is allocated here, and listFloatArray3 receives row index j for
        // each entry.
        patchValue = new float[len][][];
        // 2.让数据进入数组中
        int j = 0;
        while (it.hasNext()) {
            String key = it.next();
            int k = Integer.parseInt(key);
            keyArr[j] = k;
            List<List<Double>> patch_zi_data = patch_map.get(key);
            // 3.转成float数组
            MyFileUtil.listFloatArray3(patchValue, patch_zi_data, j);
            j++;
        }
        Log.e(TAG, "initPatch_zi_json>>>>setKey: " + keys);
    }

    /**
     * Parsing with the raw Map.class makes Gson use its default types: numbers become Double and
     * JSON arrays become lists, matching the declared element type only through an unchecked
     * assignment.
     */
    private void initPatchZi(String jsonPath) {
        // 读取json文件
        String patch_zi_json = MyFileUtil.assetFileToString(null, jsonPath);

        // 反序列化
        Map<String, List<List<Double>>> patch_map = new GsonBuilder().serializeSpecialFloatingPointValues()
            .create()
            .fromJson(patch_zi_json, Map.class);
        initPatch_zi_json(patch_map);
        // The static map is replaced after the arrays are rebuilt from it.
        BeautyManager.patch_map = patch_map;
    }

    /**
     * 设置贴字内容
     */
    @Override
    public void setPatchZi(int status) {
        // Status 0 selects "patch_zi_zyj.json", the file every loader uses, and any other value
        // selects "patch_zi_yhzhp.json". Only the static arrays and map are replaced, and nothing
        // here passes them to the existing Inference.
        Log.e(TAG, "setPatchZi>>>>patchZi: " + status);
        if (status == 0) {
            initPatchZi("patch_zi_zyj.json");
        } else {
            initPatchZi("patch_zi_yhzhp.json");
        }
    }

    /**
     * 切换字体
     */
    @Override
    public void setStylePath(int stylePath) {
        // stylePath must be a key that an asset loader put into fontMap, 0 to 5, and a cloud-only
        // init leaves fontMap empty. For example, 1 selects the JRT row, whose strokes, radius and
        // square order matches the resetData arguments.
        long start = System.currentTimeMillis();
        byte[][] fontByte = fontMap.get(stylePath);
        byte[] fontAllBytes = fontByte[0];
        byte[] fontRadiusBytes = fontByte[1];
        byte[] fontSquareBytes = fontByte[2];
        inference.resetData(fontAllBytes, fontRadiusBytes, fontSquareBytes);
        Log.e(TAG, "setStylePath>>>>stylePath: " + stylePath
            + ", set style path, costTime: " + (System.currentTimeMillis() - start));
    }
}
