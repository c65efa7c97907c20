/*
 * Singleton that loads the handwriting model and font data on a background executor, produces
 * association candidates for the current line, and hands single-character beautification to a task
 * queue. init starts loading either from fixed asset names or from file paths given as JSON, then
 * creates the task manager and binds the association service; engineReady turns true only when the
 * background load has built the inference engine, box dictionary and TagSelectManager. Callers
 * register listeners per key object, then call associateWithFlags or onAssociate, and
 * recognizeListener reads the shared PointContainer singleton to produce word and pinyin
 * candidates. beautifyHandwriting stores strokes in PointContainer and replaces any queued or
 * running task with a new BeautyTask. The static accessors at the end let the loader Runnables in
 * this package set the private fields.
 */
package com.huawei.associate;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.associate.association.CandidateResClass;
import com.huawei.associate.association.PinyinClass;
import com.huawei.associate.association.XiaoyiAssociationWords;
import com.huawei.associate.association.XyAssociativeManager;
import com.huawei.associate.bean.AssociateAll;
import com.huawei.associate.optimustask.BeautyTask;
import com.huawei.associate.optimustask.IOptimusTask;
import com.huawei.associate.optimustask.OptimusTaskManager;
import com.huawei.associate.recognize.ThreadExecutors;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.associate.utils.ContextUtil;
import com.huawei.associate.utils.ConvertUtils;
import com.huawei.associate.utils.FileUtil;
import com.huawei.common.LogUtil;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.noah.AssociationInf;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

public class AssociateManager implements IAssociateManager, XyAssociativeManager.OnXyAssociativeListener {
    public static final String TAG = "AssociateManager";
    /**
     * Asset name of the square font data that initFontAndInferenceFromLocal turns into the box
     * dictionary for initKuangDict; it is not final, so a new value only takes effect if set
     * before init.
     */
    public static String squareBinFileName = "zhuoman_LMGB_all_square2.bin";

    /**
     * Asset name of the font bytes passed both to the AssociationInf constructor and to
     * initKuangDict in the local load path.
     */
    public static String allBinFileName = "zhuoman_LMGB_all.bin";

    /**
     * Of these status values, only STATUS_IDLE is compared in this file:
     * startBeautifyingHandwriting refuses to start unless getAssociateStatus returns it.
     */
    public static int STATUS_IDLE = 0;
    public static int RESULT_OWN = 1;
    public static int RESULT_XIAOYI = 2;
    public static int RESULT_BOTH = 3;


    /**
     * 推理线程数
     */
    public static int INFERENCE_THREADS = 4;

    private static IAssociateManager instance;
    public static float scoreThreshold;
    private String hanziChars;
    private float[][] meanData;
    private AssociationInf inference;
    private BeautyTask beautyTask;

    private OptimusTaskManager taskManager;

    private int beautyLevel = 8;

    private TagSelectManager tagSelectManager;

    private boolean engineReady = false;

    private Map<Integer, byte[][]> fontCache = new LinkedHashMap<>();
    /**
     * Filled by CloudFontLoader with the bytes of each existing font file, keyed by that file's
     * path.
     */
    private Map<String, byte[]> cloudFontCache = new LinkedHashMap<>(); // save cloud font ref

    //多图层监听事件
    private WeakHashMap<Object, IAssociativeResultListener> listeners = new WeakHashMap<>();
    /**
     * Built once in the constructor and run synchronously by onAssociate.
     */
    private IProcessRecognizeListener recognizeListener;


    // 小艺联想类
    private XiaoyiAssociationWords xiaoyiWords = null;
    private PinyinManager pinyinManager;
    /**
     * This and xiaoyiCandidateCount are read only when initXiaoyiAndPinyin builds xiaoyiWords, so
     * setCandidateCounts must come before init to change them.
     */
    private int ownCandidateCount = 3;
    private int xiaoyiCandidateCount = 3;

    // patchFlags 的下标
    private final int ownIndex = 0;
    private final int xiaoyiIndex = 1;
    private final int pinyinIndex = 2;


    /**
     * Replaced as a whole by associateWithFlags; the replacement stays in effect for later
     * onAssociate calls until the next associateWithFlags.
     */
    private List<Boolean> patchFlags = Arrays.asList(true, true);

    public AssociateManager() {
        recognizeListener = new IProcessRecognizeListener() {
            @Override
            public void onProcessResult(IAssociativeResultListener associativeResultListener
                    , PointContainer pointContainer) {
                // Line index of the text line being written; both label lookups below are made for
                // this line.
                int index = pointContainer.getLineIndex();
                LogUtil.error(TAG, "onProcessResult:" + index);
                //获取拼音候选标签
                List<String> tagStr = ConvertUtils.getLabels(index, pointContainer);

                //触发联想词
                if (hasPatchFlag(xiaoyiIndex)) {
                    // The beauty labels are joined into one string with no separator, and that
                    // string is the query for both association lookups.
                    List<String> labels = ConvertUtils.getBeautyLabels(index, pointContainer);
                    String joinStr = String.join("", labels);
                    List<CandidateResClass> candidates = xiaoyiWords.getOwnWordAssociations(joinStr, pointContainer);
                    // The second lookup runs only when the first one found nothing and the
                    // singleton container reports the writing finished; if the list is empty but
                    // writing is not finished, the else branch runs and skipped becomes true while
                    // the candidate list stays empty.
                    if (candidates.isEmpty() && PointContainer.getInstance().isFinished()) {
                        LogUtil.debug(TAG, "get own has no results >>>> use xiaoyi results ");
                        candidates = xiaoyiWords.getXyWordAssociations(joinStr, pointContainer);
                        pointContainer.setSkipped(false);
                    } else {
                        LogUtil.debug(TAG, "get own has results >>>> use own results :" + candidates);
                        pointContainer.setSkipped(true);
                    }
                    // Turns the box's x, y, width and height into RectF edges; for example x=10,
                    // y=20, width=30, height=40 gives left 10, top 20, right 40, bottom 60.
                    CharBoundBox charBoundBox = PointContainer.getInstance().getCurrentBox();
                    float x = charBoundBox.getX();
                    float y = charBoundBox.getY();
                    float right = charBoundBox.getX() + charBoundBox.getWidth();
                    float bottom = charBoundBox.getY() + charBoundBox.getHeight();
                    RectF rectF = new RectF(x, y, right, bottom);
                    // Candidates are stored in the container even when no listener is registered
                    // for the key, so later tag selection can read them.
                    PointContainer.getInstance().setCandidates(candidates);
                    if (associativeResultListener != null) {
                        // Only each candidate's text goes to the listener, together with the box
                        // of the current character.
                        List<String> tagList = candidates.stream().map(it -> it.text).collect(Collectors.toList());
                        LogUtil.error(TAG, "tagList:" + tagList);
                        associativeResultListener.onAssociateTag(tagList, rectF);
                    }
                }

                //触发拼音
                if (null != pinyinManager && hasPatchFlag(ownIndex)) {
                    pinyinManager.associate(tagStr, index, associativeResultListener);
                }
            }
        };
    }

    /**
     * Creates the instance lazily on the first call; the second null check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static IAssociateManager getInstance() {
        if (instance == null) {
            synchronized (AssociateManager.class) {
                if (instance == null) {
                    instance = new AssociateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Treats anything not explicitly false as enabled: a null list, an index past the end, or a
     * null element all give true. With the default two-element list, hasPatchFlag(2) returns true.
     */
    private boolean hasPatchFlag(int index) {
        if (null == patchFlags || patchFlags.size() <= index) {
            return true;
        }
        Boolean read = patchFlags.get(index);
        if (null == read) {
            return true;
        }
        return read;
    }


    /**
     * 初始化函数，加载大模型需要的数据
     *
     * @param application 应用上下文
     * @param xyAssociativeJson 模型与字体文件路径的json，为空时从assets加载
     * @return 0 成功，1 失败
     */
    @Override
    public int init(Application application, String xyAssociativeJson) {
        // ContextUtil must be set first, because the loaders and startBeautifyingHandwriting read
        // the application context through it.
        ContextUtil.init(application);
        if (TextUtils.isEmpty(xyAssociativeJson)) {
            // Both load paths only queue work on the executor, so init returns before loading
            // finishes; callers must poll isBeautyEngineReady before relying on the engine.
            initFontAndInferenceFromLocal();
        } else {
            LogUtil.error(TAG, "init: BeautyAll 序列化开始。");
            // Gson fills the AssociateAll bean here on the calling thread;
            // initFontAndInferenceFromJson then reads it from the background task.
            associateAll = new GsonBuilder().serializeSpecialFloatingPointValues().create().fromJson(xyAssociativeJson, AssociateAll.class);
            initFontAndInferenceFromJson();
            LogUtil.error(TAG, "init: BeautyAll 序列化结束。");
        }
        taskManager = new OptimusTaskManager();
        // The return value reflects only the service binding; pinyinManager is created even when
        // the binding fails and 1 is returned.
        if (!initXiaoyiAndPinyin(application)) {
            return 1;
        }
        return 0;
    }

    private boolean initXiaoyiAndPinyin(Application application) {
        // The same xiaoyiWords instance is shared with PinyinManager and later passed to each
        // BeautyTask and to tag selection.
        xiaoyiWords = new XiaoyiAssociationWords(ownCandidateCount, xiaoyiCandidateCount);
        boolean result = XyAssociativeManager.getInstance().bindService(application, this);
        pinyinManager = new PinyinManager(xiaoyiWords);
        return result;
    }

    private AssociateAll associateAll;

    /**
     * Reads the model and font files from the paths in associateAll, then builds the engine in the
     * same order as the local path. A null bean, font or model sets engineReady to false and
     * stops; a missing model file stops without touching engineReady.
     */
    private void initFontAndInferenceFromJson() {
        ThreadExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (associateAll == null || associateAll.getFont() == null || associateAll.getModel() == null) {
                    Log.i(TAG, "接口初始化失败");
                    engineReady = false;
                    return;
                }
                long checkTime = System.currentTimeMillis();
                AssociateAll.ModelBean model = associateAll.getModel();


                AssociateAll.FontBean font = associateAll.getFont();
                // Character table and patch arrays must be loaded before the AssociationInf
                // constructor, which takes patchZiKeys and patchZiFonts.
                hanziChars = FileUtil.readAssetText(null, "hanzi_chars_all.txt");

                loadPatchZiJson("patch_zi_zyj.json");

                byte[] mspaint_style = FileUtil.readFileBytes(model.getMspaintStyle());
                byte[] mspaint_all = FileUtil.readFileBytes(model.getMspaintAll());
                byte[] mean = FileUtil.readFileBytes(model.getMean());
                byte[] mean_strokes_order = FileUtil.readFileBytes(model.getMeanStrokesOrder());
                byte[] all_FH = FileUtil.readFileBytes(font.getFontAll());
                if (mspaint_style == null || mspaint_all == null || mean == null || mean_strokes_order == null || all_FH == null) {
                    Log.i(TAG, "model文件为空");
                    return;
                }

                meanData = AssociationInf.toFloatMatrix(mean);
                // setPatchZi(0) loads the same patch JSON again into patchZiData and the arrays,
                // and initPatchZi then rebuilds patchZiKeys and patchZiFonts from patchZiData just
                // before the constructor reads them.
                setPatchZi(0);
                initPatchZi(patchZiData);
                inference = new AssociationInf(INFERENCE_THREADS, mspaint_style, mspaint_all, meanData, all_FH,
                        mean_strokes_order, patchZiKeys, patchZiFonts);

                byte[] all_font_square = FileUtil.readFileBytes(font.getFontSquare());
                // 排版与框字典分开初始化
                float[][] dict = AssociationInf.toFloatMatrix(all_font_square);
                // Typography setup and the box dictionary are initialised separately, after the
                // constructor, with the same font bytes passed to both the constructor and
                // initKuangDict.
                inference.initTypography();
                inference.initKuangDict(all_FH, dict);

                tagSelectManager = new TagSelectManager(inference, meanData,
                        hanziChars, beautyLevel);
                LogUtil.error(TAG, "initFontAndInferenceFromLocal>>>>create inference cost time: "
                        + (System.currentTimeMillis() - checkTime));
                // Set last, so isBeautyEngineReady turns true only after inference, meanData and
                // tagSelectManager are all assigned.
                engineReady = true;
            }
        });
    }

    /**
     * Builds the engine from fixed asset names on the executor, in the same order as the JSON
     * path: character table, patch data, model buffers, AssociationInf, typography, box
     * dictionary, TagSelectManager, then engineReady.
     */
    private void initFontAndInferenceFromLocal() {
        ThreadExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long checkTime = System.currentTimeMillis();
                //加载边界框用到的数据
                hanziChars = FileUtil.readAssetText(null, "hanzi_chars_all.txt");

                loadPatchZiJson("patch_zi_zyj.json");

                // Logs only; each index must be smaller than hanziChars.length(), otherwise
                // substring throws and the task ends before engineReady is set.
                for (int i = 0; i < WHITE_LIST_INDEXES.length; ++i) {
                    LogUtil.info(TAG, StringBuilderFactory.start(">>>>>>>>>>>getWhiteList index:").append(WHITE_LIST_INDEXES[i])
                            .append(",hanzi:").append(hanziChars.substring(WHITE_LIST_INDEXES[i],
                                    WHITE_LIST_INDEXES[i] + 1)).toString());
                }
                byte[] mspaint_style = FileUtil.readAssetBytes(null, "mspaint_style_int8_q.bolt");
                byte[] mspaint_all = FileUtil.readAssetBytes(null, "mspaint_all_int8_q.bolt");
                byte[] mean = FileUtil.readAssetBytes(null, "mean.bin");
                meanData = AssociationInf.toFloatMatrix(mean);
                byte[] mean_strokes_order_all = FileUtil.readAssetBytes(null, "mean_strokes_order.bin");
                byte[] all_FH = FileUtil.readAssetBytes(null, allBinFileName);

                setPatchZi(0);
                initPatchZi(patchZiData);
                inference = new AssociationInf(INFERENCE_THREADS, mspaint_style, mspaint_all, meanData, all_FH,
                        mean_strokes_order_all, patchZiKeys, patchZiFonts);
                LogUtil.error(TAG, "initFontAndInferenceFromLocal>>>>create inference cost time: "
                        + (System.currentTimeMillis() - checkTime));

                byte[] all_font_square = FileUtil.readAssetBytes(null, squareBinFileName);
                // 排版与框字典分开初始化
                float[][] dict = AssociationInf.toFloatMatrix(all_font_square);
                inference.initTypography();
                inference.initKuangDict(all_FH, dict);

                tagSelectManager = new TagSelectManager(inference, meanData,
                        hanziChars, beautyLevel);
                engineReady = true;
            }
        });

    }

    /**
     * Loads the patch zi json asset and applies it.
     *
     * @param patchDir asset name of the patch zi json
     */
    private void loadPatchZiJson(String patchDir) {
        // Gson parses a raw Map into nested maps, lists and Double values, which is the
        // List<List<Double>> shape initPatchZi casts each value to.
        String rawPatch = FileUtil.readAssetText(null, patchDir);
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.serializeSpecialFloatingPointValues().create();
        Map srcMap = gson.fromJson(rawPatch, Map.class);
        // The arrays are rebuilt before patchZiData is replaced, so a parse that yields null fails
        // in initPatchZi while the old patchZiData is still in place.
        initPatchZi(srcMap);
        patchZiData = srcMap;
    }

    /**
     * Rebuilds patchZiKeys and patchZiFonts as parallel arrays in the map's iteration order, so
     * patchZiKeys[i] is the numeric key whose data FileUtil.fillFloatArray writes into
     * patchZiFonts[i]. A key that is not an integer string throws NumberFormatException, and an
     * empty map gives two zero-length arrays.
     */
    private void initPatchZi(Map<String, List<List<Double>>> srcPatchData) {
        Set<String> keys = srcPatchData.keySet();
        Iterator<String> iterator = keys.iterator();
        int keyCount = keys.size();
        patchZiKeys = new int[keyCount];
        patchZiFonts = new float[keyCount][][];
        int index = 0;
        while (iterator.hasNext()) {
            String key = iterator.next();
            int k = Integer.parseInt(key);
            patchZiKeys[index] = k;
            List<List<Double>> value = srcPatchData.get(key);
            FileUtil.fillFloatArray(patchZiFonts, value, index);
            index++;
        }

        LogUtil.error(TAG, "initPatch_zi_json>>>>setKey: " + keys);

    }

    /**
     * These static fields are shared by every instance and by PatchAssetLoader; the three are
     * written by loadPatchZiJson and initPatchZi and read when an AssociationInf is constructed.
     */
    public static Map<String, List<List<Double>>> patchZiData;

    public static int[] patchZiKeys;
    public static float[][][] patchZiFonts;

    /**
     * 是否为已忽略的拼音
     */
    private boolean matchesPinyin(PinyinClass pinyinClass) {
        // Used by onPinyinIgnore to drop every pinyin entry whose strokes pinyinManager lists as
        // ignored.
        return pinyinManager.containsIgnoredStroke(pinyinClass.strokes);
    }

    /**
     * 单字写完后调用，传入笔画和候选字，交给模型完成美化，美化结果通过监听返回
     *
     * @param strokes 笔画
     * @param charLabel 候选字
     * @param key 监听对应的键
     * @return 是否已提交美化任务
     */
    @Override
    public boolean beautifyHandwriting(List<Stroke> strokes, String charLabel, Object key) {
        // The strokes go to the PointContainer singleton before the task is built; a key with no
        // registered listener gives a null listener to the task.
        PointContainer.getInstance().setStrokes(strokes);
        IAssociativeResultListener listener = listeners.get(key);
        return startBeautifyingHandwriting(charLabel, listener);
    }

    /**
     * Returns false before init has created taskManager or while the association status is not
     * STATUS_IDLE. Otherwise it removes the previous beautyTask and the running task, marking the
     * running one with status -1 as cancel does, so at most one beautification is queued. The
     * memory class is only logged.
     */
    private boolean startBeautifyingHandwriting(String charLabel, IAssociativeResultListener listener) {
        if (null == taskManager) {
            return false;
        }
        int associateStatus = getAssociateStatus();
        LogUtil.error(TAG, "associateStatus:" + associateStatus);
        if (associateStatus != STATUS_IDLE) {
            return false;
        }
        IOptimusTask runningTask = taskManager.getRunningTask();
        LogUtil.error(TAG, "startBeautifyingHandwriting>>>>runningTask: " + runningTask);
        LogUtil.error(TAG, "startBeautifyingHandwriting>>>>thread: " + xiaoyiWords);
        if (runningTask != null) {
            LogUtil.error(TAG, StringBuilderFactory.start("startBeautifyingHandwriting>>>>runningTask.getTaskStatus(): ").append(runningTask.getTaskStatus()).toString());
        }
        if (beautyTask != null) {
            taskManager.removeTask(beautyTask);
        }
        if (runningTask != null) {
            runningTask.setTaskStatus(-1);
            taskManager.removeTask(runningTask);
        }
        beautyTask = new BeautyTask(charLabel, hanziChars, inference, beautyLevel, meanData, listener, xiaoyiWords);
        beautyTask.setTaskStatus(0);
        LogUtil.error(TAG, "startBeautifyingHandwriting>>>>beautyTask: " + beautyTask.getTaskName());
        taskManager.addTask(beautyTask);
        int allocatableStackMB = ((ActivityManager) ContextUtil.getAppContext().getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
        LogUtil.error(TAG, "startBeautifyingHandwriting>>>>memoryClass: " + allocatableStackMB);
        return true;
    }

    /**
     * 通知联想结果改变， True代表联想显示，False代表联想消失
     *
     * @param isShowing 是否展示联想
     */
    @Override
    public void onStatusChanged(boolean isShowing) {
        // Only the hide transition is forwarded: each registered non-null listener gets
        // reconnectResult(false).
        if (isShowing) {
            return;
        }
        if (listeners.size() > 0) {
            Set<Object> s = listeners.keySet();
            for (Object o : s) {
                if (listeners.get(o) == null) {
                    continue;
                }
                listeners.get(o).reconnectResult(isShowing);
            }
        }
    }

    /**
     * 加载补字数据
     *
     * @param patchZi 0 加载 patch_zi_zyj.json，其他值加载 patch_zi_yhzhp.json
     */
    public void setPatchZi(int patchZi) {
        // Both branches end in loadPatchZiJson, which replaces patchZiData, patchZiKeys and
        // patchZiFonts.
        LogUtil.error(TAG, "setPatchZi>>>>patchZi: " + patchZi);
        if (patchZi == 0) {
            loadPatchZiJson("patch_zi_zyj.json");
        } else {
            loadPatchZiJson("patch_zi_yhzhp.json");
        }
    }

    /**
     * 连接状态回调，未使用
     *
     * @param isConnect
     */
    @Override
    public void onConnectState(boolean isConnect) {

    }

    /**
     * 用来判断引擎是否已经初始化完成，或是否可用
     *
     * @return false 代表正在初始化，或初始化失败，true代表已完成初始化
     */
    @Override
    public boolean isBeautyEngineReady() {
        return engineReady;
    }

    /**
     * Xiaoyi associative callback
     *
     * @param tagList results list
     */
    @Override
    public void onCandidates(List tagList) {

    }

    /**
     * Runs the association synchronously on the caller's thread with the listener for key, which
     * may be null, and the shared PointContainer; any exception is logged and not rethrown.
     */
    public void onAssociate(Object key) {
        try {
            if (null == recognizeListener) {
                return;
            }
            recognizeListener.onProcessResult(listeners.get(key),
                    PointContainer.getInstance());
        } catch (Exception e) {
            LogUtil.error(TAG, "error onAssociate:" + e);
        }
    }

    @Override
    public void onTagSelect(int index, PinyinClass pinyinClass, Object key) {
        try {
            // tagSelectManager is assigned only at the end of a background load, so before that,
            // or for an unregistered key, the selection is silently ignored.
            if (null != tagSelectManager && listeners.containsKey(key)) {
                tagSelectManager.tagSelect(index, pinyinClass, PointContainer.getInstance(),
                        listeners.get(key), xiaoyiWords);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "error onTagSelect:" + index + ",pinyinClass:" +
                    pinyinClass.describe() + ",e:" + e);
        }
    }

    @Override
    public void onPinyinIgnore(PinyinClass pinyinClass, Object key) {
        // A null pinyin class or one with no candidates is ignored.
        if (pinyinClass == null || pinyinClass.candidates == null ||
                pinyinClass.candidates.size() == 0) {
            return;
        }
        try {
            // Removes every pinyin entry whose strokes are ignored, then drops the given class
            // from the selection state and sends the remaining list to the key's listener; a null
            // tagSelectManager throws and is caught here.
            PointContainer.getInstance().getPinyinClasses().removeIf(it -> matchesPinyin(it));
            tagSelectManager.removePinyin(pinyinClass);
            if (listeners.containsKey(key)) {
                listeners.get(key).onPinyinAssociate(PointContainer.getInstance().getPinyinClasses());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "onPinyinIgnore err");
        }
    }

    @Override
    public void cancel() {
        //取消当前正在运行的任务，并将TaskStatus设置为取消
        try {
            if (null == taskManager) {
                LogUtil.error(TAG, "cancel>>>>taskManager: is null");
                return;
            }
            // Does nothing when no task is running; otherwise the task is marked -1 (cancelled)
            // before removal.
            IOptimusTask runningTask = taskManager.getRunningTask();
            if (null == runningTask) {
                LogUtil.error(TAG, "cancel>>>>runningTask: is null");
                return;
            }
            runningTask.setTaskStatus(-1);
            taskManager.removeTask(runningTask);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(TAG, "cancel>>>>exception:" + e);
        }
    }

    @Override
    public void setCandidateCounts(int ownCount, int xiaoyiCount) {
        // A zero or negative count leaves the current value unchanged.
        if (ownCount > 0) {
            ownCandidateCount = ownCount;
        }
        if (xiaoyiCount > 0) {
            xiaoyiCandidateCount = xiaoyiCount;
        }
    }

    @Override
    public void setAssociativeResultListener(IAssociativeResultListener listener, Object key) {
        // A second registration with the same key replaces the first.
        listeners.put(key, listener);
    }

    @Override
    public void setBoundRect(RectF rect) {
        // A null rect empties the container's existing rectangle in place instead of replacing it.
        if (rect == null) {
            PointContainer.getInstance().getTextLineRect().setEmpty();
            return;
        }
        PointContainer.getInstance().setTextLineRect(rect);
    }

    @Override
    public void associateWithFlags(Object key, List<Boolean> flags) {
        // For example, flags [false, true] keep word association but skip pinyin for this and
        // later calls until flags are set again.
        patchFlags = flags;
        onAssociate(key);
    }

    @Override
    public int getAssociateStatus() {
        // The value comes from XyAssociativeManager; startBeautifyingHandwriting treats anything
        // other than STATUS_IDLE (0) as busy.
        return XyAssociativeManager.getInstance().getXyVersionFlag();
    }

    /**
     * These static accessors read or write private fields of the given manager for the loader
     * Runnables in this package; the setters return the value they store.
     */
    public static void applyPatchZi(AssociateManager manager, Map map) {
        manager.initPatchZi(map);
    }

    public static AssociateAll getAssociateAll(AssociateManager manager) {
        return manager.associateAll;
    }

    public static Map<String, byte[]> getCloudFontCache(AssociateManager manager) {
        return manager.cloudFontCache;
    }

    public static String getHanziChars(AssociateManager manager) {
        return manager.hanziChars;
    }

    public static String setHanziChars(AssociateManager manager, String hanziChars) {
        manager.hanziChars = hanziChars;
        return hanziChars;
    }

    public static void loadPatchZi(AssociateManager manager, String patchDir) {
        manager.loadPatchZiJson(patchDir);
    }

    public static boolean checkPatchFlag(AssociateManager manager, int index) {
        return manager.hasPatchFlag(index);
    }

    public static XiaoyiAssociationWords getXiaoyiWords(AssociateManager manager) {
        return manager.xiaoyiWords;
    }

    public static PinyinManager getPinyinManager(AssociateManager manager) {
        return manager.pinyinManager;
    }

    public static float[][] getMeanData(AssociateManager manager) {
        return manager.meanData;
    }

    public static float[][] setMeanData(AssociateManager manager, float[][] meanData) {
        manager.meanData = meanData;
        return meanData;
    }

    public static AssociationInf getInference(AssociateManager manager) {
        return manager.inference;
    }

    public static AssociationInf setInference(AssociateManager manager, AssociationInf inference) {
        manager.inference = inference;
        return inference;
    }

    public static TagSelectManager setTagSelectManager(AssociateManager manager, TagSelectManager tagSelectManager) {
        manager.tagSelectManager = tagSelectManager;
        return tagSelectManager;
    }

    public static int getBeautyLevel(AssociateManager manager) {
        return manager.beautyLevel;
    }

    public static boolean setEngineReady(AssociateManager manager, boolean engineReady) {
        manager.engineReady = engineReady;
        return engineReady;
    }

    /**
     * Character offsets into hanziChars, read only by the logging loop in
     * initFontAndInferenceFromLocal; some values repeat, such as 6563, so those characters are
     * logged more than once.
     */
    public static int[] WHITE_LIST_INDEXES = {28, 48, 52, 57, 134, 135, 166, 169, 172, 176, 218, 227, 228, 244, 253, 256, 273
            , 279, 280, 286, 294, 356, 400, 401, 408, 425, 461, 494, 500, 507, 523, 533, 548, 564, 626, 631, 642,
            658, 668, 671, 751, 753, 764, 789, 803, 824, 825, 835, 842, 935, 999, 1039, 1075, 1077, 1078, 1091,
            1114, 1139, 1192, 1205, 1206, 1221, 1236, 1241, 1288, 1311, 1320, 1331, 1380, 1381, 1386, 1424, 1489,
            1503, 1518, 1531, 1533, 1534, 1537, 1560, 1584, 1607, 1611, 1628, 1643, 1657, 1665, 1684, 1687,
            1712, 1718, 1811, 1829, 1849, 1855, 1860, 1882, 1887, 1930, 1937, 1939, 1940, 1942, 1948, 1973,
            1978, 1979, 1980, 1989, 1990, 2000, 2034, 2048, 2054, 2055, 2058, 2080, 2082, 2084, 2093, 2112,
            2120, 2128, 2144, 2148, 2180, 2206, 2224, 2230, 2249, 2260, 2282, 2283, 2284, 2285, 2290, 2298,
            2305, 2325, 2335, 2349, 2362, 2380, 2505, 2514, 2521, 2525, 2535, 2538, 2553, 2556, 2571, 2590, 2609,
            2610, 2616, 2633, 2675, 2679, 2698, 2741, 2751, 2754, 2766, 2772, 2776, 2777, 2783, 2793, 2821, 2846,
            2871, 2889, 2910, 2924, 2942, 2943, 2945, 2956, 2982, 3032, 3104, 3108, 3134, 3207, 3212, 3237, 3258,
            3306, 3317, 3402, 3413, 3458, 3504, 3513, 3524, 3782, 3805, 3818, 3918, 3919, 3938, 3939, 3961,
            4051, 4053, 4056, 4059, 4060, 4061, 4089, 4147, 4149, 4294, 4296, 4323, 4325, 4337, 4338, 4350,
            4351, 4353, 4404, 4425, 4426, 4462, 4515, 4581, 4583, 4594, 4659, 4660, 4714, 4756, 4835, 4837, 4842,
            4844, 4866, 4962, 4977, 4981, 4992, 4993, 5005, 5009, 5013, 5017, 5022, 5023, 5032, 5035, 5037, 5042,
            5048, 5065, 5080, 5120, 5152, 5282, 5285, 5369, 5378, 5395, 5401, 5416, 5428, 5441, 5448, 5461,
            5462, 5468, 5498, 5504, 5526, 5570, 5631, 5641, 5643, 5647, 5648, 5651, 5653, 5660, 5690, 5697,
            5698, 5745, 5785, 5793, 5803, 5804, 5836, 5854, 5855, 5857, 5996, 5999, 6023, 6059, 6062, 6063, 6065,
            6066, 6119, 6121, 6122, 6123, 6134, 6174, 6187, 6208, 6209, 6210, 6211, 6260, 6308, 6312, 6319, 6321,
            6322, 6325, 6358, 6382, 6388, 6391, 6457, 6458, 6470, 6471, 6494, 6496, 6499, 6500, 6507, 6554, 6555,
            6563, 6593, 6602, 6605, 6616, 6618, 6639, 6642, 6649, 6653, 6654, 6661, 6665, 6669, 6670, 6672, 6674,
            6675, 6676, 6678, 6681, 6683, 6692, 6696, 6703, 6704, 6708, 6711, 6712, 6714, 6715, 6718, 6720, 6724,
            6732, 6742, 6744, 6745, 6749, 6751, 6752, 6754, 6755, 6759, 6762, 6763,

            379, 585, 2263, 2287, 2390, 3030, 3031, 3068, 3414, 3785, 3920, 4054, 4062, 4063, 4075, 4148, 4658,
            5043, 5463, 5553, 5858, 5920, 6124, 6170, 6212, 6320, 6384, 6392, 6465, 6472, 6562, 6563,
            6564, 6590, 6679, 6680, 6681, 6682, 6683, 6733,

            3057, 3153, 3196, 3274, 3285, 3532, 3820, 3941, 4155, 4560, 4671, 4841, 4985, 5064, 5217, 5467,
            6376, 6464, 6588, 6660, 6680, 6681, 6761,

            145, 155, 173, 310, 325, 484, 611, 701, 734, 909, 911, 914, 1068, 1100, 1149, 1241, 1494, 1581, 1583, 1727, 1734, 1773,
            1903, 2376, 2602, 2830, 3027, 3071, 3120, 3151, 3157, 3166, 3202, 3231, 3243, 3265, 3269, 3297, 3536, 3741, 3806, 4027,
            4076, 4080, 4116, 4315, 4348, 4349, 4521, 4674, 5026, 5044, 5057, 5125, 5127, 5192, 5215, 5225, 5381,
            5655, 5688, 5696, 5699, 5997, 6068, 6138, 6378, 6393, 6570, 6621, 6679, 6719, 6737,

            139, 428, 578, 675, 897, 974, 1454, 1530, 1597, 1895, 2036,

            368, 1856};

}
