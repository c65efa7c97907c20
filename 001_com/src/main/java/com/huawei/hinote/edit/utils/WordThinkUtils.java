/*
 * Manages the on-device resources for the word-association feature and decides whether the feature
 * may run. loadMetadata reads a JSON metadata file from the app's "wordThinks" folder, and
 * parseMetadata turns its relative file names into absolute paths. checkFilesValid then checks
 * that each file exists, meets a minimum size and matches its SHA-256 digest. The parsed metadata
 * (wordThinkCache) and the per-path hash cache (fileHashCache) are shared static state, emptied
 * together by clearCache whenever a check fails. checkAssociationStatus initialises the
 * association engine through initForBreak and turns the feature switches off depending on the
 * status it reports; the remaining methods gate the feature by region, device, screen and
 * language.
 */
package com.huawei.hinote.edit.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.associate.AssociateManager;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.callback.BeautifyDownCallback;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.Sha256Utils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.toolbar.WordThinkSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.content.WordThinkFilesContentDownload;
import com.huawei.hinote.edit.model.BeautyAll;
import com.huawei.hinote.edit.model.BeautyFont;
import com.huawei.hinote.edit.model.WordThinkAll;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hinote.edit.stylus.pad.ai.fwk.moderator.AiModerator;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.stylus.baseengine.recognize.HwRecognizeEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

public class WordThinkUtils {
    private static final String TAG = "AI_STY_WordThinkUtils";

    /**
     * Matched as prefixes of Locale.toLanguageTag(), so "en" also accepts "en-GB" and "zh-Hans"
     * accepts "zh-Hans-CN".
     */
    private static final List<String> supportedLanguages = Arrays.asList("zh-Hans", "en", "zh-CN");

    /**
     * Evaluated once when the class is initialised; it is an empty string if the canonical path
     * could not be resolved.
     */
    private static final String filePrePath = getFilePrePath();

    /**
     * filePrePath already ends with a separator, so this path contains two separators in a row,
     * which java.io.File collapses.
     */
    private static final String metadataPath = filePrePath + File.separator + "wordThink_metadata.json";

    /**
     * Build.MODEL prefixes that isMaskModel treats as not masked.
     */
    private static final List<String> maskModelPrefixes = Arrays.asList("MXZ", "MRO", "BKY", "BYX");

    /**
     * Build.MODEL prefixes that isMaskPinyinModel treats as not masked; it holds the four prefixes
     * above plus four more.
     */
    private static final List<String> maskPinyinModelPrefixes = Arrays.asList("MXZ", "MRO", "BKY", "BYX", "TGR", "DMG", "WEB", "WXZ");

    // 文件 hash 缓存
    // key: path, value: hash
    private static Map<String, String> fileHashCache = new HashMap<>();

    // 元数据缓存
    private static WordThinkAll wordThinkCache;

    /**
     * Lombok generates package-level accessors; the value starts at 0, so the first confirmed
     * download always triggers an association re-check.
     */
    @Getter(AccessLevel.PACKAGE)
    @Setter(AccessLevel.PACKAGE)
    private static long lastCheckTime;

    /**
     * Metadata is re-read only when nothing is cached or forceUpdate is set. A failed validation
     * empties the cache through clearCache, so the next call reads the metadata file again.
     */
    public static boolean initAndCheckFiles(boolean forceUpdate) {
        loadMetadata(forceUpdate);
        if (wordThinkCache != null) {
            return checkFilesValid();
        }
        return false;
    }

    /**
     * 清理缓存
     */
    public static void clearCache() {
        // Cached hashes are dropped along with the metadata, so a re-downloaded file is hashed
        // again on the next check rather than compared against a stale value.
        new WordThinkFilesContentDownload().prepareRequest();
        // 清理缓存
        wordThinkCache = null;
        fileHashCache.clear();
    }

    /**
     * Checks the association status for the given WordThinkSp, and disables associations if necessary.
     *
     * @param wordThinkSp The WordThinkSp to check.
     */
    public static void checkAssociationStatus(WordThinkSp wordThinkSp, boolean forceUpdate) {
        if (wordThinkSp == null) {
            Logger.warn(TAG, "checkAssociationStatus wordThinkSp null");
            return;
        }

        Logger.info(TAG, "checkAssociationStatus force={0}", forceUpdate);

        boolean beautyEngineReady = AssociateManager.getInstance().isBeautyEngineReady();
        Logger.info(TAG, "checkAssociationStatus beautyEngineReady:{0}", beautyEngineReady);

        // When the beauty engine is not ready, an init attempt is made first and the status is
        // re-read; the method then returns whether or not forceUpdate is set.
        if (!beautyEngineReady) {
            initForBreak(wordThinkSp);
            int status = AssociateManager.getInstance().getAssociateStatus();
            if (status == 1 || status == 2 || status == 3) {
                Logger.notice(TAG, "checkAssociationStatus xiaoyiStatus:{0}", status);
                handleAssociationStatus(status);
            }
            return;
        }

        int associateStatus = AssociateManager.getInstance().getAssociateStatus();
        Logger.info(TAG, "checkAssociationStatus associateStatus:{0}", associateStatus);

        // 状态 1 为 XIAO_YI_BREAK，2、3 为低版本或未安装
        if (associateStatus != 1 && !forceUpdate) {
            if (associateStatus == 2 || associateStatus == 3) {
                Logger.warn(TAG, "checkAssociationStatus low or uninstall");
                wordThinkSp.setAllSwitches(false);
            }
            return;
        }

        Logger.warn(TAG, "checkAssociationStatus XIAO_YI_BREAK");
        initForBreak(wordThinkSp);
        // The status is read again after the re-init, because a successful init may change it.
        int retryAssociateStatus = AssociateManager.getInstance().getAssociateStatus();
        if (retryAssociateStatus == 1
                || retryAssociateStatus == 2
                || retryAssociateStatus == 3) {
            Logger.warn(TAG, "checkAssociationStatus retryStatus XIAO_YI_BREAK");
            handleAssociationStatus(retryAssociateStatus);
        }
    }

    /**
     * Returns false when no recognition engine is present.
     */
    private static Boolean isIntelligentAvailable() {
        return RecognizeEngineManager.getInstance().getEngine()
                .map(HwRecognizeEntry::checkIntelligentAvailable)
                .orElse(false);
    }

    /**
     * 检查并更新资源
     *
     * @param wordThinkSp 存储资源检查日期和状态的类
     * @param aiModerator AI管理器，用于更新AI阶段
     */
    public static void checkResourceUpdateWithStatus(
            WordThinkSp wordThinkSp, AiModerator aiModerator, int dialogMessageRes, Context context) {
        if (wordThinkSp == null) {
            Logger.warn(TAG, "checkResourceUpdate wordThinkSp null");
            return;
        }
        if (aiModerator == null) {
            Logger.warn(TAG, "checkResourceUpdate aiModerator null");
            return;
        }

        Logger.info(TAG, "checkResourceUpdate start");

        WordThinkResource wordThinkResource = createResource(wordThinkSp, aiModerator, context);
        // This resource id is the only difference from checkAndUpdateResource; everything else
        // goes through the shared createResource.
        wordThinkResource.setDialogMessageRes(dialogMessageRes);

        wordThinkResource.sniffResource();
    }

    public static void checkAndUpdateResource(
            WordThinkSp wordThinkSp, AiModerator aiModerator, Context context) {
        if (wordThinkSp == null) {
            Logger.warn(TAG, "checkResourceUpdate wordThinkSp null");
            return;
        }
        if (aiModerator == null) {
            Logger.warn(TAG, "checkResourceUpdate aiModerator null");
            return;
        }

        Logger.info(TAG, "checkResourceUpdate start");

        WordThinkResource wordThinkResource = createResource(wordThinkSp, aiModerator, context);

        wordThinkResource.sniffResource();
    }


    /**
     * Status 0 keeps the switches on. Statuses 2 and 3 switch everything off at once. Any other
     * status (for example 1) is re-checked after 1000 ms, and the switches are turned off only if
     * the status is still non-zero at that point.
     */
    public static void handleAssociationStatus(int status) {
        Logger.info(TAG, "delayCloseAssociation status:{0}", status);
        if (status == 2 || status == 3) {
            // 低版本或者卸载的立即关闭
            WordThinkSp.getInstance().setAllSwitches(false);
        } else if (status == 0) {
            // 状态为 0 时不进行关闭
            return;
        } else {
            // 其余状态异步关闭
            runDelayed(() -> closeAssociationIfActive(), 1000);
        }
    }

    /**
     * Each call creates its own Timer. The task runs on that Timer's thread, not the caller's, and
     * the timer is cancelled once the task returns so its thread ends.
     */
    private static void runDelayed(Runnable task, long delayMs) {
        if (task == null) {
            return;
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
                timer.cancel();
            }
        }, delayMs);
    }

    /**
     * Seven paths (five model files and two fonts) are checked in order. The first failure empties
     * both caches and returns false, so a later initAndCheckFiles reloads the metadata.
     */
    public static boolean checkFilesValid() {
        if (wordThinkCache == null ||
                wordThinkCache.getFont() == null ||
                wordThinkCache.getModel() == null) {
            Logger.warn(TAG, "file not exist");
            return false;
        }

        List<String> paths = new ArrayList<>(Arrays.asList(
                wordThinkCache.getModel().getMean(),
                wordThinkCache.getModel().getMeanStrokesOrder(),
                wordThinkCache.getModel().getMspaintAll(),
                wordThinkCache.getModel().getMspaintStyle(),
                wordThinkCache.getModel().getStrokeClsModel(),
                wordThinkCache.getFont().getFontAll(),
                wordThinkCache.getFont().getFontSquare()));
        String version = wordThinkCache.getVersion();

        Logger.info(TAG, "fileExists paths size:{0} ,version:{1}", paths.size(), version);

        Map<String, String> sha256s = wordThinkCache.getDigests();
        for (String path : paths) {
            // The bare file name is the key into the digest map and is also used for the size
            // check.
            String name = path.substring(path.lastIndexOf(File.separator) + 1);
            File file = new File(path);
            if (!file.exists()) {
                Logger.info(TAG, "fileExists not exist {0} ", name);
                clearCache();
                return false;
            }

            // 检测外置笔迹风格是否下载成功
            if (name.contains("stroke_cls_model") && StringUtils.isEmpty(version)) {
                long fileSize = new File(path).length();
                Logger.info(TAG, "fileExists fileName:{0},fileSize:{1}", name, fileSize);
                // 核对文件大小
                if (fileSize < 2564332L) {
                    clearCache();
                    return false;
                }
            }

            // 检测文件 hash 是否相同
            if (!CollectionUtils.isMapEmpty(sha256s)) {
                // 从缓存 map 中获取对应 path 的 hash，或者计算新的 hash
                String hash;
                // Hashes are cached by full path, so repeated validations avoid re-reading large
                // files until clearCache or loadMetadata empties the map.
                if (fileHashCache.containsKey(path)) {
                    hash = fileHashCache.get(path);
                } else {
                    hash = Sha256Utils.hashFile(path);
                    fileHashCache.put(path, hash);
                }
                String targetSha256 = sha256s.get(name);
                Logger.debug(TAG, "fileExists errFile fileHash:{0} , cloudHash:{1}", hash, targetSha256);
                if (StringUtils.isEmpty(hash) || !hash.equals(targetSha256)) {
                    Logger.notice(TAG, "fileExists errFile:{0}", name);
                    clearCache();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the canonical files directory followed by "wordThinks" and a trailing separator, or
     * an empty string if the path cannot be resolved.
     */
    public static String getFilePrePath() {
        try {
            return AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                    + File.separator
                    + "wordThinks"
                    + File.separator;
        } catch (IOException e) {
            Logger.error(TAG, "getAllFilePrePath->io ecp");
            return "";
        }
    }

    /**
     * Can be null before metadata is loaded or after clearCache.
     */
    public static WordThinkAll getWordThinkAll() {
        return wordThinkCache;
    }

    /**
     * Returns 0 when there is no sub-toolbar presenter or it is not a PadToolBarPresenter.
     */
    public static int getPadToolBarStatus(Context context) {
        Optional<SubToolBarPresenter> subToolBarPresenterOptional = PresenterHelper.getSubToolBarPresenter(context);
        if (subToolBarPresenterOptional.isPresent() && subToolBarPresenterOptional.get() instanceof PadToolBarPresenter) {
            return ((PadToolBarPresenter) subToolBarPresenterOptional.get()).getSelectedToolPosition();
        }
        return 0;
    }

    /**
     * Order is fixed: pinyin switch first, phrase-association switch second.
     */
    public static List<Boolean> getWordThinkSwitches() {
        return Arrays.asList(
                WordThinkSp.getInstance().isPinyinThinkOn(),
                WordThinkSp.getInstance().isPhraseAssociationOn());
    }

    @NonNull
    private static WordThinkResource createResource(WordThinkSp wordThinkSp, AiModerator aiModerator, Context context) {
        WordThinkFilesContentDownload download = new WordThinkFilesContentDownload();
        // Both callbacks record today as the resource check date. Only onConfirm also advances the
        // AI stage and forces an association re-check.
        BeautifyDownCallback downCallback = new BeautifyDownCallback() {
            @Override
            public void onDismiss() {
                Logger.info(TAG, "checkResourceUpdate handError");
                wordThinkSp.setResourceCheckDate(TimeUtils.getCurrentDate());
            }

            @Override
            public void onConfirm() {
                Logger.info(TAG, "checkResourceUpdate hasDownLoad");
                wordThinkSp.setResourceCheckDate(TimeUtils.getCurrentDate());
                aiModerator.updateStage();
                long now = System.currentTimeMillis();
                // 距上次检查超过 5 分钟才重新检查联想状态
                if (now - getLastCheckTime() > 300000L) {
                    setLastCheckTime(System.currentTimeMillis());
                    checkAssociationStatus(wordThinkSp, true);
                }
            }
        };
        return new WordThinkResource(downCallback, download, context);
    }

    /**
     * initAndCheckFiles runs before the null check, so metadata is loaded and validated even when
     * wordThinkSp is null. The engine receives the whole metadata object serialised as JSON.
     */
    public static void initForBreak(WordThinkSp wordThinkSp) {
        if (!initAndCheckFiles(false) || wordThinkSp == null) {
            Logger.info(TAG, "init4Break err");
            return;
        }
        int ret = AssociateManager.getInstance().init(
                AppGlobalContext.getApplication(), GsonUtils.toJson(getWordThinkAll()));
        Logger.info(TAG, "init4Break init:{0}", ret);
    }


    private static void loadMetadata(boolean forceRefresh) {
        // With forceRefresh, the hash cache is cleared first so every file is hashed again. If the
        // metadata file is missing or unreadable, the previously cached metadata is kept
        // unchanged.
        if (wordThinkCache == null || forceRefresh) {
            // 清理缓存
            fileHashCache.clear();
            // 读取本地元数据文件并解析
            String metaPath = metadataPath;
            if (metaPath == null) {
                return;
            }
            if (new File(metaPath).exists()) {
                String content = BeautifyUtils.readFileToString(metaPath);
                if (content == null) {
                    Logger.warn(TAG, "initAllFiles is null");
                    return;
                }
                parseMetadata(content);
            } else {
                Logger.info(TAG, "wordThink_metadata file not exist ");
            }
        }
    }

    /**
     * True only for the eraser tool id.
     */
    public static boolean isSpecialToolBarItem(int id) {
        return id == PadToolBarAdapter.getEraserId();
    }

    public static boolean isEditModeEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return EditContext.getInstance(context).isAiEditMode();
    }

    /**
     * True for the beautify or one-stroke tool ids.
     */
    public static boolean isSpecialToolBarId(int id) {
        return id == PadToolBarAdapter.getBeautifyId() || id == PadToolBarAdapter.getOneStrokeId();
    }

    /**
     * Runs on the timer thread; it re-reads the status so that an association that recovered
     * during the delay is left on.
     */
    private static void closeAssociationIfActive() {
        int associateStatus = AssociateManager.getInstance().getAssociateStatus();
        Logger.info(TAG, "delayCloseAssociation associateStatus:{0}", associateStatus);
        if (associateStatus == 0) {
            return;
        }
        WordThinkSp.getInstance().setAllSwitches(false);
    }

    /**
     * Returns true (masked) unless test mode is on or the model matches a listed prefix. For
     * example, "BKY-W09" returns false and any unlisted model returns true.
     */
    public static boolean isMaskModel() {
        if (HiNoteUtils.isWordThinkTestEnabled()) {
            return false;
        }
        String model = Build.MODEL;
        Logger.notice(TAG, "maskModel model:{0}", model);

        for (String prefix : maskModelPrefixes) {
            if (model.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as isMaskModel but with the longer prefix list; isUnSupportThink uses only this
     * variant.
     */
    public static boolean isMaskPinyinModel() {
        if (HiNoteUtils.isWordThinkTestEnabled()) {
            return false;
        }
        String model = Build.MODEL;
        Logger.notice(TAG, "maskPinyinModel model:{0}", model);

        for (String prefix : maskPinyinModelPrefixes) {
            if (model.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUnSupportThink() {
        // 非大陆版本不支持笔尖联想
        if (!AppCommonUtils.isRegionCn()) {
            Logger.warn(TAG, "isUnSupportThink mainlandVersion err");
            return true;
        }
        // 受限SOC不支持笔尖联想
        if (BeautifyUtils.limitedSocs.contains(BeautifyUtils.socModel)) {
            Logger.warn(TAG, "isUnSupportThink soc");
            return true;
        }
        // 受限设备不支持笔尖联想
        for (String prefix : BeautifyUtils.limitedModels) {
            if (BeautifyUtils.deviceModel.startsWith(prefix)) {
                Logger.warn(TAG, "isUnSupportThink model");
                return true;
            }
        }
        // 判断联想功能屏蔽的手机型号
        if (isMaskPinyinModel()) {
            Logger.warn(TAG, "isUnSupportThink maskPinyinModel");
            return true;
        }
        // 墨水屏不支持
        if (ScreenUtils.isEInkMode()) {
            Logger.warn(TAG, "isUnSupportThink isInkScreen");
            return true;
        }

        // Non-tablet devices are excluded.
        if (!Utils.isTablet()) {
            Logger.warn(TAG, "isUnSupportThink isTablet err");
            return true;
        }

        if (!RecognizeEngineManager.getInstance().isEngineReady()) {
            Logger.warn(TAG, "isUnSupportThink isSupportWritingToText");
            return true;
        }

        // Only reached once the engine is ready; isIntelligentAvailable also returns false when no
        // engine instance is available.
        if (!isIntelligentAvailable()) {
            Logger.warn(TAG, "isUnSupportThink checkIntelligentAvailable");
            return true;
        }

        // 非支持语言不支持笔尖联想
        Locale locale = Locale.getDefault();
        // Example: "en-GB" starts with "en" and is supported, while "fr-FR" matches no entry and
        // the method returns true.
        String currentLang = locale.toLanguageTag();
        boolean isUnsupportedLang = true;
        for (String supportedLang : supportedLanguages) {
            if (currentLang.startsWith(supportedLang)) {
                isUnsupportedLang = false;
                break;
            }
        }

        return isUnsupportedLang;
    }

    /**
     * The parsed object is stored before it is checked, so metadata without a font or model
     * section stays cached and checkFilesValid later rejects it. Each file name is treated as
     * relative: "a.ttf" becomes the files directory path, then "wordThinks/", then "a.ttf". Only
     * freshly parsed objects are prefixed, so no path is prefixed twice.
     */
    private static void parseMetadata(String json) {
        wordThinkCache = GsonUtils.fromJson(json, WordThinkAll.class);

        if (wordThinkCache == null || wordThinkCache.getFont() == null ||
                wordThinkCache.getModel() == null) {
            Logger.info(TAG, "beauty_metadata file is null ");
            return;
        }
        BeautyFont font = wordThinkCache.getFont();
        BeautyAll.BeautyModel model = wordThinkCache.getModel();
        String prefix = filePrePath;
        font.setFontAll(prefix + font.getFontAll());
        font.setFontSquare(prefix + font.getFontSquare());
        model.setMean(prefix + model.getMean());
        model.setMeanStrokesOrder(prefix + model.getMeanStrokesOrder());
        model.setMspaintAll(prefix + model.getMspaintAll());
        model.setMspaintStyle(prefix + model.getMspaintStyle());
        model.setStrokeClsModel(prefix + model.getStrokeClsModel());
    }
}
