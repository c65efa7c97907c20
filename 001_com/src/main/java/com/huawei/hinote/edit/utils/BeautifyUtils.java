/*
 * Static helpers for the beautify feature. They gate it by device, locale, region and stroke kind,
 * load a JSON metadata file that lists font and model files under the app files directory, and
 * prepare strokes for the recognition engine. Metadata flows from loadAndCheckBeauty through
 * loadMetadataIfNeeded, readFileToString and parseMetadata into the shared static beautyMetadata,
 * whose paths parseMetadata makes absolute so that areBeautyFilesPresent can check them on disk.
 * Recognition runs countControlPoints, then fillPointArrays, then the engine's doRecognize inside
 * recognizeStrokes. Thresholds are read from system properties on every call, while the debug
 * flag, device model and SoC model are read once when the class loads.
 */
package com.huawei.hinote.edit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.VersionCompatUtil;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.sp.toolbar.BeautificationSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.model.BeautifyInfo;
import com.huawei.hinote.edit.model.BeautyAll;
import com.huawei.hinote.edit.model.BeautyAll.BeautyModel;
import com.huawei.hinote.edit.model.BeautyFont;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hinote.login.RegionManager;
import com.huawei.stylus.baseengine.recognize.HwRecognizeEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class BeautifyUtils {
    private static final String TAG = "BeautifyUtils";

    public static final int[] typeCodes = new int[]{-1, 8, 5, 2, 0};

    /**
     * Device model prefixes for which isLanguageAllowed returns false; matched with startsWith, so
     * any model beginning with one of these is blocked.
     */
    public static final List<String> limitedModels = Arrays.asList("AX6", "AGS6");

    /**
     * SoC names blocked by isLanguageAllowed; unlike the model list, this is an exact match
     * against socModel.
     */
    public static final List<String> limitedSocs = Arrays.asList("SM6225");

    /**
     * Read once at class load; later changes to the property are not seen by this class.
     */
    public static final String socModel = SystemPropertiesEx.get("ro.soc.model");

    public static final String deviceModel = Build.MODEL;

    /**
     * Maps a beautify level from 0 to 4 to the string resource that names it, filled in the static
     * block; any other level gets null from get.
     */
    public static final ConcurrentHashMap<Integer, Integer> levelStringIds = new ConcurrentHashMap<>();

    /**
     * Model prefixes for which isDeviceSupported returns false.
     */
    private static final List<String> excludedModelPrefixes = Arrays.asList("PXX", "PCE");

    public static final List<Integer> toggleValues = Arrays.asList(0, 1);

    /**
     * Pen types that isNonBeautifyStroke always rejects; isMarkerOrHighlighterStroke tests the
     * same two values directly.
     */
    private static final List<Integer> excludedPenTypes = Arrays.asList(4, 5);

    /**
     * Language tag prefixes accepted by isLanguageAllowed; startsWith matching means "en" also
     * admits "en-GB" and "zh-Hans" admits "zh-Hans-CN".
     */
    private static final List<String> supportedLanguageTags = Arrays.asList("zh-Hans", "en", "zh-CN");

    /**
     * Must stay declared above metadataPath: static initializers run in textual order and
     * metadataPath is built from this value at class load, which also needs the application
     * context to exist by then.
     */
    private static final String fontsDirPrefix = getFontsDirPath();

    private static final String metadataPath = fontsDirPrefix + "beauty_metadata" + File.separator + "beauty_metadata.json";

    /**
     * Shared parsed metadata, null until loadMetadataIfNeeded finds and parses the file; each
     * parse replaces it.
     */
    private static BeautyAll beautyMetadata = null;

    /**
     * Cached in the static block; when true, isBeautifyStrokes skips its device checks and
     * isDeviceSupported returns false.
     */
    private static boolean debugAdjustEnabled = false;

    static {
        // Levels 1 to 4 map to the low through highest strings, and level 0 maps to the origin
        // string.
        levelStringIds.put(1, R.string.beautify_type_low);
        levelStringIds.put(2, R.string.beautify_type_medium);
        levelStringIds.put(3, R.string.beautify_type_high);
        levelStringIds.put(4, R.string.beautify_type_highest);
        levelStringIds.put(0, R.string.beautify_type_origin);
        // Set after the map is filled and never assigned again, so the flag holds for the life of
        // the process.
        debugAdjustEnabled = isDebugAdjustEnabled();
    }

    private BeautifyUtils() {
    }

    /**
     * Restores the last saved settings from the preference JSON. A null preference gives null.
     * Empty or unparsable JSON gives fresh defaults: progress 0, weight 0, the default recent
     * color, font type 3 and an empty bitmap path. A stored progress of -1 is normalised to 0, so
     * callers never get -1 from this method.
     */
    public static BeautifyInfo loadBeautifyInfo(BeautificationSp beauty) {
        if (beauty == null) {
            return null;
        }
        BeautifyInfo beautifyInfo = null;
        String beautifyInfoString = beauty.getCurrentBeautifyInfo();
        if (!TextUtils.isEmpty(beautifyInfoString)) {
            beautifyInfo = GsonUtils.fromJson(beautifyInfoString, BeautifyInfo.class);
        }
        if (beautifyInfo == null) {
            beautifyInfo = new BeautifyInfo();
            beautifyInfo.setBeautifyProgress(0);
            beautifyInfo.setFontWeightProgress(0);
            beautifyInfo.setFontColor(AppGlobalContext.getApplication().getColor(R.color.recent_color_default_6));
            beautifyInfo.setFontType(3);
            beautifyInfo.setBitmapPath("");
        } else if (beautifyInfo.getBeautifyProgress() == -1) {
            beautifyInfo.setBeautifyProgress(0);
        }
        return beautifyInfo;
    }

    /**
     * Reads the stroke threshold from a system property whose default string is "50"; a value that
     * fails to parse, such as "abc", also yields 50. Negative numbers parse and are returned as
     * they are.
     */
    public static int getPopStrokeSize() {
        /* 动态调整美化文字笔画阈值 */
        String popStrokeSizeStr = SystemPropertiesEx.get("hinote_pop_stroke_size", "50");
        int popStrokeSize = 0;
        boolean isError = false;
        try {
            popStrokeSize = Integer.valueOf(popStrokeSizeStr);
        } catch (NumberFormatException e) {
            isError = true;
            Logger.logError(TAG, "popStrokeSize  convert err");
        }
        if (isError) {
            popStrokeSize = 50;
        }
        Logger.logInfoFormatted(TAG, "popStrokeSize {0}", popStrokeSize);
        return popStrokeSize;
    }

    /**
     * The property default is "0.85", so an unset property yields 0.85, while a value that fails
     * to parse falls back to 0.75. Example: "0.9" gives 0.9 and "high" gives 0.75.
     */
    public static Float getQualityThreshold() {
        /* 动态调整美化文字质量阈值 */
        String qualityThresholdStr = SystemPropertiesEx.get("hinote_quality_threshold", "0.85");
        float qualityThreshold = 0.75F;
        boolean isError = false;
        try {
            qualityThreshold = Float.valueOf(qualityThresholdStr);
        } catch (NumberFormatException e) {
            isError = true;
            Logger.logError(TAG, "qualityThreshold  convert err");
        }
        if (isError) {
            qualityThreshold = 0.75F;
        }
        Logger.logInfoFormatted(TAG, "qualityThreshold {0}", qualityThreshold);
        return qualityThreshold;
    }

    /**
     * Appends every line followed by the platform line separator, so a non-empty file's result
     * ends with a separator. On an open or read failure it logs and returns what was read so far,
     * possibly an empty string; it never returns null.
     */
    public static String readFileToString(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append(System.lineSeparator());
            }
        } catch (IOException ioException) {
            Logger.logError(TAG, "readFileToString error");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Assigns beautyMetadata from the JSON even when the result lacks fonts or a model; in that
     * case it logs and stops without rewriting paths, and areBeautyFilesPresent later reports
     * false. Otherwise fonts are sorted by sequence number and every font and model file name
     * becomes an absolute path under fontsDirPrefix. Each call prefixes again, so it must only run
     * on freshly parsed objects.
     */
    private static void parseMetadata(String initStorageString) {
        beautyMetadata = GsonUtils.fromJson(initStorageString, BeautyAll.class);
        if (beautyMetadata == null || CollectionUtils.isEmpty(beautyMetadata.getFonts()) || beautyMetadata.getModel() == null) {
            Logger.logInfoFormatted(TAG, "beauty_metadata file is null ");
            return;
        }
        List<BeautyFont> fontList = beautyMetadata.getFonts();
        BeautyModel beautyModel = beautyMetadata.getModel();
        // The sorted list is stored back so later readers of getFonts see sequence order.
        fontList = fontList.stream().sorted(Comparator.comparing(BeautyFont::getSeq)).collect(Collectors.toList());
        beautyMetadata.setFonts(fontList);
        for (int i = 0; i < fontList.size(); i++) {
            BeautyFont beautyFont = fontList.get(i);
            String fontId = beautyFont.getFontId();
            String prefix = fontsDirPrefix;
            // Font files live in a subdirectory named after the font id: with prefix P, font id
            // "f1" and file name "a.ttf", the stored path becomes P + "f1" + separator + "a.ttf".
            beautyFont.setFontAll(prefix + fontId + File.separator + beautyFont.getFontAll());
            beautyFont.setFontRadius(prefix + fontId + File.separator + beautyFont.getFontRadius());
            beautyFont.setFontSquare(prefix + fontId + File.separator + beautyFont.getFontSquare());
            beautyFont.setFontTTF(prefix + fontId + File.separator + beautyFont.getFontTTF());
        }
        Logger.logInfoFormatted(TAG, "fonts size {0} , model {1} ", fontList.size(), GsonUtils.toJson(beautyModel));
        String prefix = fontsDirPrefix;
        // Model files sit directly under the fonts directory, with no font id subdirectory.
        beautyModel.setMean(prefix + beautyModel.getMean());
        beautyModel.setMeanStrokesOrder(prefix + beautyModel.getMeanStrokesOrder());
        beautyModel.setMspaintAll(prefix + beautyModel.getMspaintAll());
        beautyModel.setMspaintStyle(prefix + beautyModel.getMspaintStyle());
    }

    /**
     * Flattens all control points into parallel x, y and status arrays sized by
     * countControlPoints, then passes them to the recognition engine if one is available. Returns
     * an empty string for null input, for strokes with no points, or when no engine is present;
     * otherwise it returns the engine's result.
     */
    public static String recognizeStrokes(List<Stroke> strokes) {
        if (strokes == null) {
            Logger.logWarnWithTag(TAG, "mHandwritingList strokes is null");
            return "";
        }
        int pointSize = countControlPoints(strokes);
        if (pointSize == 0) {
            Logger.logWarnWithTag(TAG, "pointSize is 0");
            return "";
        }
        float[] pointX = new float[pointSize];
        float[] pointY = new float[pointSize];
        int[] pointStatus = new int[pointSize];
        // The arrays have exactly the size countControlPoints reported, which fillPointArrays
        // relies on because it writes one slot per point without checking lengths.
        fillPointArrays(pointX, pointY, pointStatus, strokes);
        Optional<HwRecognizeEntry> robustEngine = RecognizeEngineManager.getInstance().getEngine();
        if (robustEngine.isPresent()) {
            String result = robustEngine.get().doRecognize(pointX, pointY, pointStatus);
            Logger.logInfoFormatted(TAG, "getPointSize: {0}", result);
            return result;
        }

        return "";
    }

    /**
     * Writes the text as UTF-8 into an app-private file through openFileOutput with MODE_PRIVATE,
     * which replaces any existing content. A null name or content is logged and ignored; IO errors
     * are logged, not thrown.
     */
    public static void saveStringToFile(String fileName, String fileContent) {
        if (fileName == null || fileContent == null) {
            Logger.logWarnWithTag(TAG, "fileName or filecontent is null");
            return;
        }
        try {
            FileOutputStream fos = AppGlobalContext.getApplication().openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(fileContent.getBytes(StandardCharsets.UTF_8));
            fos.close();
        } catch (IOException e) {
            Logger.logError(TAG, "save file err ");
        }
    }

    /**
     * Adds the color to the recent color list kept by the beautification preferences of this
     * context's edit session; a null context is a logged no-op.
     */
    public static void saveRecentColor(@ColorInt int recentColor, Context context) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "saveRecentColorList context is null");
            return;
        }
        EditContext.from(context).getEditSpManager().getBeautificationSp().addRecentColor(recentColor);
    }

    /**
     * The default property string is "5", and if parsing fails the value stays 5. compareArea uses
     * it as the largest allowed ratio between the two bounding box areas.
     */
    public static Float getAreaThreshold() {
        String areaThresholdStr = SystemPropertiesEx.get("hinote_area_threshold", "5");
        Float areaThreshold = 5.0F;
        try {
            areaThreshold = Float.valueOf(areaThresholdStr);
        } catch (NumberFormatException e) {
            Logger.logError(TAG, "confidenceThreshold  convert err");
        }
        Logger.logInfoFormatted(TAG, "confidenceThreshold {0}", areaThreshold);
        return areaThreshold;
    }

    /**
     * Computes the axis-aligned bounding box of each list's control points and accepts when
     * neither area exceeds the other by more than getAreaThreshold times. Example with threshold
     * 5: beauty area 100 and lasso area 400 pass, since 400 ≤ 500 and 100 ≤ 2000; a lasso area of
     * 600 fails. A null or empty list on either side gives false.
     */
    public static boolean compareArea(List<Stroke> beautyStrokes, List<Stroke> lassoStrokes) {
        if (CollectionUtils.isEmpty(beautyStrokes) || CollectionUtils.isEmpty(lassoStrokes)) {
            Logger.logWarnWithTag(TAG, "compareArea stroke is null");
            return false;
        }
        float lassoMaxX = Float.MIN_VALUE;
        float lassoMinX = Float.MAX_VALUE;
        float beautyMaxX = Float.MIN_VALUE;
        float beautyMaxY = Float.MIN_VALUE;
        float beautyMinX = Float.MAX_VALUE;
        float beautyMinY = Float.MAX_VALUE;
        for (Stroke stroke : beautyStrokes) {
            for (Point point : stroke.getControlPoints()) {
                beautyMinX = Math.min(point.getX(), beautyMinX);
                beautyMinY = Math.min(point.getY(), beautyMinY);
                beautyMaxX = Math.max(point.getX(), beautyMaxX);
                beautyMaxY = Math.max(point.getY(), beautyMaxY);
            }
        }
        float lassoMaxY = Float.MIN_VALUE;
        float lassoMinY = Float.MAX_VALUE;
        for (Stroke stroke : lassoStrokes) {
            for (Point point : stroke.getControlPoints()) {
                lassoMinX = Math.min(point.getX(), lassoMinX);
                lassoMinY = Math.min(point.getY(), lassoMinY);
                lassoMaxX = Math.max(point.getX(), lassoMaxX);
                lassoMaxY = Math.max(point.getY(), lassoMaxY);
            }
        }
        float lassoArea = (lassoMaxX - lassoMinX) * (lassoMaxY - lassoMinY);
        float beautyArea = (beautyMaxX - beautyMinX) * (beautyMaxY - beautyMinY);
        // Logs only for a non-zero beautyArea, so the ratio in the message is never computed from
        // a zero divisor.
        if (Float.compare(beautyArea, 0.0F) != 0) {
            Logger.logInfoFormatted(TAG, "compareArea beautyArea {0} , compareArea {1} , lassoArea {2}", beautyArea,
                lassoArea / beautyArea, lassoArea);
        }
        // Bounding box areas must not differ by more than the configured factor in either direction
        return !(lassoArea > getAreaThreshold() * beautyArea) && !(beautyArea > lassoArea * getAreaThreshold());
    }

    /**
     * The default property string is "0", and an unparsable value also leaves 0.
     */
    public static Float getConfidenceThreshold() {
        String confidenceThresholdStr = SystemPropertiesEx.get("hinote_confidence_threshold", "0");
        Float confidenceThreshold = 0.0F;
        try {
            confidenceThreshold = Float.valueOf(confidenceThresholdStr);
        } catch (NumberFormatException e) {
            Logger.logError(TAG, "confidenceThreshold  convert err");
        }
        Logger.logInfoFormatted(TAG, "confidenceThreshold {0}", confidenceThreshold);
        return confidenceThreshold;
    }

    /**
     * Copies only the font type and beautify progress; weight, color and bitmap path keep the new
     * object's defaults. Expects a non-null argument.
     */
    public static BeautifyInfo copyBeautifyInfo(BeautifyInfo beautifyInfo) {
        BeautifyInfo newInfo = new BeautifyInfo();
        newInfo.setFontType(beautifyInfo.getFontType());
        newInfo.setBeautifyProgress(beautifyInfo.getBeautifyProgress());
        return newInfo;
    }

    /**
     * Deep-copies each non-null stroke via copyStroke. Null elements are dropped, so the result
     * can be shorter than the input. Null input yields a new empty list.
     */
    public static List<Stroke> copyStrokes(List<Stroke> strokes) {
        if (strokes == null) {
            Logger.logWarnWithTag(TAG, "copyBrush strokes is null");
            return new ArrayList<>();
        }
        List<Stroke> strokeList = new ArrayList<>(strokes.size());
        for (int i = 0; i < strokes.size(); i++) {
            Stroke stroke = strokes.get(i);
            if (stroke != null) {
                strokeList.add(copyStroke(stroke));
            }
        }
        return strokeList;
    }

    /**
     * Copies all five settings fields from the source into the destination; if either argument is
     * null the call is a logged no-op.
     */
    public static void copyBeautifyProperties(BeautifyInfo dstBeautifyInfo, BeautifyInfo srcBeautifyInfo) {
        if (dstBeautifyInfo == null || srcBeautifyInfo == null) {
            Logger.logWarnWithTag(TAG, "copyProperties beautifyInfo is null");
            return;
        }
        dstBeautifyInfo.setFontType(srcBeautifyInfo.getFontType());
        dstBeautifyInfo.setBeautifyProgress(srcBeautifyInfo.getBeautifyProgress());
        dstBeautifyInfo.setFontWeightProgress(srcBeautifyInfo.getFontWeightProgress());
        dstBeautifyInfo.setFontColor(srcBeautifyInfo.getFontColor());
        dstBeautifyInfo.setBitmapPath(srcBeautifyInfo.getBitmapPath());
    }

    /**
     * Collects the four model paths plus four paths per font, for example 16 paths for 3 fonts,
     * and returns false at the first one missing on disk. Relies on parseMetadata having made the
     * paths absolute, and returns false when the metadata is absent or lacks fonts or a model.
     */
    public static boolean areBeautyFilesPresent() {
        if (beautyMetadata == null || CollectionUtils.isEmpty(beautyMetadata.getFonts()) || beautyMetadata.getModel() == null) {
            Logger.logWarnWithTag(TAG, "file not exist");
            return false;
        }
        BeautyModel beautyModel = beautyMetadata.getModel();
        List<BeautyFont> fontList = beautyMetadata.getFonts();
        List<String> list = new ArrayList<>(Arrays.asList(beautyModel.getMean(), beautyModel.getMeanStrokesOrder(), beautyModel.getMspaintAll(), beautyModel.getMspaintStyle()));
        for (BeautyFont font : fontList) {
            list.addAll(Arrays.asList(font.getFontSquare(), font.getFontRadius(), font.getFontAll(), font.getFontTTF()));
        }
        Logger.logInfoFormatted(TAG, "fileExists paths size {0} ", list.size());
        for (String path : list) {
            if (!new File(path).exists()) {
                // Only the file name part after the last separator is logged, not the full path.
                Logger.logInfoFormatted(TAG, "file not exist {0} ", path.substring(path.lastIndexOf(File.separator) + 1));
                return false;
            }
        }
        return true;
    }

    /**
     * Loads metadata once, or again when force is true, then checks that every referenced file
     * exists. If a forced reload finds no metadata file, the previously parsed metadata stays in
     * place and is checked instead.
     */
    public static boolean loadAndCheckBeauty(boolean force) {
        loadMetadataIfNeeded(force);
        if (beautyMetadata == null) {
            return false;
        }
        return areBeautyFilesPresent();
    }

    /**
     * Canonical path of the app files directory plus the contentFonts subdirectory, ending in a
     * separator so callers can append names directly; on IO failure it logs and returns an empty
     * string.
     */
    private static String getFontsDirPath() {
        try {
            String canonicalDirPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath();
            return canonicalDirPath + File.separator + "contentFonts" + File.separator;
        } catch (IOException ioException) {
            Logger.logError(TAG, "getAllFilePrePath->io ecp");
            return "";
        }
    }

    /**
     * Returns the shared instance itself, so changes made by callers affect later checks; it is
     * null until a parse has happened.
     */
    public static BeautyAll getBeautyMetadata() {
        return beautyMetadata;
    }

    /**
     * Delegates decoding to BitmapUtils.loadBackgroundBitmap and turns its empty Optional into
     * null, the same result a null path gives.
     */
    public static Bitmap getBitmapFromPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        Optional<Bitmap> bitmapOptional = BitmapUtils.loadBackgroundBitmap(filePath);
        if (!bitmapOptional.isPresent()) {
            Logger.logWarnWithTag(TAG, "getBitmapFromPath->bitmap is null");
            return null;
        }
        return bitmapOptional.get();
    }

    /**
     * Sums the control point counts across all strokes; a null or empty list gives 0.
     */
    public static int countControlPoints(List<Stroke> strokes) {
        int pointSize = 0;
        if (strokes == null || strokes.size() == 0) {
            Logger.logWarnWithTag(TAG, "getPointSize strokes is null");
            return 0;
        }
        for (Stroke stroke : strokes) {
            pointSize += stroke.getControlPoints().size();
        }
        Logger.logInfoFormatted(TAG, "getPointSize: {0}", pointSize);
        return pointSize;
    }

    /**
     * Writes each point's coordinates and status into the arrays in stroke order, using one
     * running index across all strokes, so the arrays must hold at least
     * countControlPoints(strokes) entries. A one-point stroke gets only status 0, because the
     * first-point test is checked first; a three-point stroke gets 0, 2, 1. Returns false only for
     * a null or empty list.
     */
    public static boolean fillPointArrays(float[] pointX, float[] pointY, int[] pointStatus, List<Stroke> strokes) {
        if (strokes == null || strokes.size() == 0) {
            Logger.logWarnWithTag(TAG, "mHandwritingList strokes is null");
            return false;
        }
        int dataIndex = 0;
        List<Point> controlPoints;
        for (Stroke stroke : strokes) {
            controlPoints = stroke.getControlPoints();
            // Strokes without points are skipped and use no array slots, which matches the total
            // from countControlPoints.
            if (!CollectionUtils.isEmpty(controlPoints)) {
                int pointIndex = 0;
                for (Point point : controlPoints) {
                    pointX[dataIndex] = point.getX();
                    pointY[dataIndex] = point.getY();
                    // 0 = first point of a stroke, 1 = last point, 2 = any point in between
                    if (pointIndex == 0) {
                        pointStatus[dataIndex] = 0;
                    } else if (pointIndex == stroke.getControlPoints().size() - 1) {
                        pointStatus[dataIndex] = 1;
                    } else {
                        pointStatus[dataIndex] = 2;
                    }
                    pointIndex++;
                    dataIndex++;
                }
            }
        }
        Logger.logInfoFormatted(TAG, "getPointStatus: success");
        return true;
    }

    /**
     * Saves the bitmap as a PNG with a random UUID name in the beautify subdirectory of the app
     * files directory and returns its full path. Returns an empty string for a null bitmap, an
     * unresolvable directory or failed compression. A failed mkdir is only logged; the write is
     * still attempted, and its failure is reported through compressBitmapToFile.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        String beautifyCacheDir;
        try {
            String filePath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath();
            beautifyCacheDir = filePath + File.separator + "beautify" + File.separator;
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "saveBitmap get directory fail.");
            return "";
        }

        String finalFilePath = beautifyCacheDir + StringUtils.generateUuid() + ".png";
        File folder = new File(beautifyCacheDir);
        if (!folder.exists() && !folder.mkdir()) {
            Logger.logWarnWithTag(TAG, "addPicture failed");
        }
        Logger.logDebugFormatted(TAG, "saveBitmap finalFilePath =" + finalFilePath);
        if (!FileUtils.compressBitmapToFile(bitmap, finalFilePath)) {
            Logger.logWarnWithTag(TAG, "addPicture failed");
            return "";
        }
        return finalFilePath;
    }

    /**
     * Builds an independent stroke. The constructor takes the core path, pen and range fields,
     * setters copy the remaining layout fields, and each control point is recreated with its
     * position, pressure, action id, time, offset, orientation, tilt and speed, so edits to the
     * copy leave the original untouched.
     */
    @NonNull
    private static Stroke copyStroke(Stroke originStroke) {
        Stroke newStroke = new Stroke(originStroke.getPathType(), originStroke.getStartTime(), originStroke.getPenType(), originStroke.getPenWidth(), originStroke.getPenColor(), originStroke.getRangeStart(), originStroke.getRangeEnd(), originStroke.isAtBottom(), originStroke.getShapeType());
        newStroke.setStability(originStroke.getStability());
        newStroke.setOffsetJitterX(originStroke.getOffsetJitterX());
        newStroke.setOffsetJitterY(originStroke.getOffsetJitterY());
        newStroke.setStartlen(originStroke.getStartlen());
        newStroke.setEndlen(originStroke.getEndlen());
        newStroke.setParenttotallen(originStroke.getParenttotallen());
        newStroke.setStrokeoffset(originStroke.getStrokeoffset());
        for (Point point : originStroke.getControlPoints()) {
            Point newPoint = new Point(point.getX(), point.getY(), point.getPress(), point.getActionId(), false);
            newPoint.setTime(point.getTime());
            newPoint.setOffset(point.getOffset());
            newPoint.setOrientation(point.getOrientation());
            newPoint.setTilt(point.getTilt());
            newPoint.setSpeed(point.getSpeed());
            newStroke.addControlPoint(newPoint);
        }
        return newStroke;
    }

    /**
     * Control point count of a single stroke; a null stroke gives 0.
     */
    public static int getStrokePointSize(Stroke stroke) {
        if (stroke == null) {
            Logger.logWarnWithTag(TAG, "getStrokePointSize stroke is null");
            return 0;
        }
        int pointSize = stroke.getControlPoints().size();
        Logger.logInfoFormatted(TAG, "getPointSize: {0}", pointSize);
        return pointSize;
    }

    /**
     * Splits strokes into the caller's two lists by isNonBeautifyStroke, adding deep copies rather
     * than the originals. Entries are appended to whatever the lists already hold. Null elements
     * are skipped, and a null list argument makes the call a logged no-op.
     */
    public static void classifyStrokes(List<Stroke> strokeList, List<Stroke> goodStrokes, List<Stroke> badStrokes) {
        if (strokeList == null || goodStrokes == null || badStrokes == null) {
            Logger.logWarnWithTag(TAG, "identifyStroke strokes is null");
            return;
        }
        for (int i = 0; i < strokeList.size(); i++) {
            Stroke origin = strokeList.get(i);
            if (origin == null) {
                continue;
            }
            Stroke copy = copyStroke(origin);
            if (isNonBeautifyStroke(origin)) {
                badStrokes.add(copy);
            } else {
                goodStrokes.add(copy);
            }
        }
    }

    /**
     * Does nothing when metadata is already loaded, unless force is set. A missing file returns
     * early and leaves beautyMetadata unchanged, so a forced reload cannot clear data that is
     * already loaded.
     */
    private static void loadMetadataIfNeeded(boolean force) {
        if (beautyMetadata != null && !force) {
            return;
        }
        if (metadataPath == null) {
            return;
        }
        if (!new File(metadataPath).exists()) {
            Logger.logInfoFormatted(TAG, "beauty_metadata file not exist ");
            return;
        }
        String fileJsonData = readFileToString(metadataPath);
        if (fileJsonData == null) {
            Logger.logWarnWithTag(TAG, "initAllFiles is null");
            return;
        }
        parseMetadata(fileJsonData);
    }

    /**
     * Decides whether a selection is eligible. Unless the debug flag is set, the device must pass
     * AppCommonUtils.isTabletBrand, or else it must pass Utils.isTablet and the version check and
     * not be in e-ink mode. After that, at least one stroke must pass isNonBeautifyStroke's test;
     * an empty list gives false.
     */
    public static boolean isBeautifyStrokes(List<Stroke> strokeList) {
        if (strokeList == null) {
            Logger.logWarnWithTag(TAG, "isBeautifyStrokes is null");
            return false;
        }
        if (!debugAdjustEnabled) {
            boolean bWPPScreen = ScreenUtils.isEInkMode();
            boolean bHarmonyVersion = VersionCompatUtil.isHarmonyOs4OrLater();
            boolean smartSelect = AppCommonUtils.isTabletBrand();
            boolean bTablet = Utils.isTablet();
            // When the brand check is true it skips the remaining device checks, so those three
            // values only matter when it is false.
            if (smartSelect) {
                Logger.logInfoFormatted(TAG, "isBeautifyStrokes smartSelection");
            } else if (bWPPScreen || !bHarmonyVersion || !bTablet) {
                Logger.logWarnFormatted(TAG, "isBeautifyStrokes inkScreen:{0},harmonyOs4:{1},tablet:{2}", bWPPScreen, bHarmonyVersion, bTablet);
                return false;
            }
        }
        for (int i = 0; i < strokeList.size(); i++) {
            if (!isNonBeautifyStroke(strokeList.get(i))) {
                return true;
            }
        }
        Logger.logWarnWithTag(TAG, "isBeautifyStrokes noBeautify strokes");
        return false;
    }

    /**
     * Reads the debug property on each call; the class itself uses only the value cached when it
     * loaded.
     */
    public static boolean isDebugAdjustEnabled() {
        return SystemPropertiesEx.getBoolean("hinote_debug_adjust_enable", false);
    }

    /**
     * Returns false when the debug flag is set or the device model starts with an excluded prefix,
     * and true otherwise.
     */
    public static boolean isDeviceSupported() {
        if (debugAdjustEnabled) {
            return false;
        }
        for (String prefix : excludedModelPrefixes) {
            if (deviceModel.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when every stroke is null or uses pen type 4 or 5; a null or empty list also
     * gives true.
     */
    public static boolean isOnlyMarkerAndHighlighter(List<Stroke> originalStrokes) {
        if (originalStrokes == null) {
            Logger.logWarnWithTag(TAG, "isOnlyMarkerAndHighlighter->originalStrokes is null");
            return true;
        }
        for (int i = 0; i < originalStrokes.size(); i++) {
            if (!isMarkerOrHighlighterStroke(originalStrokes.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isMarkerOrHighlighterStroke(Stroke src) {
        if (src == null) {
            return true;
        }
        if (src.getPenType() == 4 || src.getPenType() == 5) {
            return true;
        }
        return false;
    }

    /**
     * True for locales whose tag begins with "en", unless the zh-CN locale check succeeds first.
     */
    public static boolean isEnglishLocale() {
        return !AppCommonUtils.isZhCnLocale() && Locale.getDefault().toLanguageTag().startsWith("en");
    }

    /**
     * Checks in order: an exact SoC match, the model prefixes, the region, then the language tag
     * prefix. The region step is skipped when the zh-CN locale check passes; otherwise the region
     * must be in one of the RegionArea lists. Example: a non-zh-CN locale "en-GB" with region "FR"
     * passes every step, while the same locale with region "US" fails at the region step.
     */
    public static boolean isLanguageAllowed() {
        if (limitedSocs.contains(socModel)) {
            Logger.logWarnWithTag(TAG, "limitLanguage limit soc");
            return false;
        }
        for (String limitedModel : limitedModels) {
            if (deviceModel.startsWith(limitedModel)) {
                Logger.logWarnWithTag(TAG, "limitLanguage limit model");
                return false;
            }
        }
        String region = RegionManager.getInstance().getRegion();
        if (!AppCommonUtils.isZhCnLocale() && !RegionArea.europeRegions.contains(region) && !RegionArea.asiaMiddleEastRegions.contains(region)) {
            Logger.logWarnFormatted(TAG, "limitLanguage region:{0}", region);
            return false;
        }
        String languageTag = Locale.getDefault().toLanguageTag();
        for (String s : supportedLanguageTags) {
            if (languageTag.startsWith(s)) {
                return true;
            }
        }
        Logger.logWarnFormatted(TAG, "limitLanguage languageTag err lan:{0}", languageTag);
        return false;
    }

    /**
     * Constant true; no condition is checked.
     */
    public static boolean isBeautifyEnabled() {
        return true;
    }

    /**
     * A stroke is excluded when it is null, has path type 2 with shape type -1, has any shape type
     * of 0 or above, or uses pen type 4 or 5. Example: path type 1, shape type -1 and pen type 1
     * can be beautified, but the same stroke with shape type 0 cannot.
     */
    public static boolean isNonBeautifyStroke(Stroke src) {
        if (src == null) {
            Logger.logWarnWithTag(TAG, "src is null");
            return true;
        }
        if ((src.getPathType() == 2 && src.getShapeType() == -1) || src.getShapeType() > -1) {
            return true;
        }
        return excludedPenTypes.contains(src.getPenType());
    }

    /**
     * Region codes compared with RegionManager's region in isLanguageAllowed; a region in either
     * list passes the region step.
     */
    public static final class RegionArea {
        public static final List<String> asiaMiddleEastRegions = Arrays.asList("KH", "HK", "ID", "LA", "MO", "MY",
            "MM", "PH", "SG", "TH", "VN", "BH", "EG", "GH", "IQ", "JO", "KW", "MU", "MA", "OM", "PK", "QA", "SA",
            "ZA", "AE", "TN", "AR", "BP", "CL", "CO", "CR", "GT", "MX", "PY", "PE", "BY", "KZ", "RU");

        public static final List<String> europeRegions = Arrays.asList("AT", "BG", "HR", "CZ", "EE", "FI", "FR", "DE",
            "GR", "HU", "IT", "LV", "LT", "NL", "NO", "PL", "PT", "RO", "RS", "SK", "SI", "ES", "SE", "TR", "UA", "GB");
    }
}
