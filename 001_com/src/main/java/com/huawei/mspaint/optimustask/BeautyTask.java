/*
 * Converts a handwriting recognition result into per-line word boxes, matches the recorded touch
 * strokes to those boxes, and feeds each line's points and styles to inference.run, reporting the
 * strokes it returns through a listener. doTask checks the JSON and parses it into a PartiBean. On
 * a background executor it then runs processRecognizeResult, which calls buildTextLineBoxes,
 * splitLinesAtWideGaps, getNewLineBox and processErrorZi in that order, followed by
 * makePretreatmentData. The stages pass their lists to one another through the shared
 * PointContainer instance, so each stage relies on setters that earlier stages called. The early
 * exits of doTask and the end of the background run call doNextTask.
 */
package com.huawei.mspaint.optimustask;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.mspaint.BeautyManager;
import com.huawei.mspaint.IBeautyPointsResultListener;
import com.huawei.mspaint.PointContainer;
import com.huawei.mspaint.StringBuilderHelper;
import com.huawei.mspaint.bean.PointStyle;
import com.huawei.mspaint.bean.StrokeStyle;
import com.huawei.mspaint.pretreatment.DataProcessing;
import com.huawei.mspaint.pretreatment.PointDataInfo;
import com.huawei.associate.recognize.ThreadExecutors;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.mspaint.recognize.model.PartiBean;
import com.huawei.mspaint.recognize.model.PartieWords;
import com.huawei.mspaint.utils.MathUtil;
import com.huawei.mspaint.utils.MyFileUtil;
import com.huawei.noah.Inference;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends OptimusTask, which supplies getTaskStatus, setTaskStatus and doNextTask. doTask starts
 * the work, makePretreatmentData checks the status between lines, and doNextTask is called
 * whenever the work stops, whether it finished, was cancelled or failed.
 */
public class BeautyTask extends OptimusTask {
    private static final String TAG = "BeautyTask";
    /**
     * Tolerance, in box coordinate units, used by contains: a point up to 5 units outside any edge
     * of a box still counts as inside.
     */
    private static final int BOX_OFFSET = 5;
    private static final String KONG_GE = " ";
    /**
     * Label value that marks line ends. buildTextLineBoxes splits lines on it, and processErrorZi
     * inserts it into a flat word list as the separator that groupList later splits on.
     */
    private static final String HUAN_HANG = "\n";
    /**
     * Multiplier used in buildTextLineBoxes. A letter whose left edge lies more than 1.2 times the
     * average letter width beyond the previous box is pulled back against that box. With an
     * average width of 10, a gap over 12 triggers the move.
     */
    private static final float ZI_MARGIN_FACTOR = 1.2F;
    /**
     * JSON text of the recognition result. doTask rejects it when it is empty and otherwise parses
     * it with Gson into partiBean.
     */
    private String recognizeResult;
    /**
     * Lookup string used by processErrorZi. A character's position in it plus one becomes its code
     * in the index lists sent to inference, and a character that is absent flags its word with
     * code 1. A character found at position 41 gets code 42.
     */
    private String hanzi_all;
    /**
     * Model runner. pretreatment calls its run method once for each line that has usable points.
     */
    private Inference inference;
    /**
     * Passed unchanged to inference.run for every line.
     */
    private int currentHandNum;
    /**
     * Handed to DataProcessing.npz_data_generate for every line, before the arrays for inference
     * are built.
     */
    private float[][] mean;
    /**
     * Receives the progress estimates and the final stroke list. finishTask sets it to null, and
     * every use copies it into a local and checks for null first.
     */
    private IBeautyPointsResultListener beautyPointsResultListener;
    /**
     * One JSON object reused for every line. makePretreatmentData overwrites the same six keys per
     * line and writes a snapshot to a new file each time, so the object only ever holds the latest
     * line.
     */
    private JSONObject mJsonObject = new JSONObject();
    /**
     * Integer table passed as it is to inference.run on every call. Nothing else in this class
     * reads or changes it.
     */
    private int[] whiteList = {
            28, 48, 52, 57, 135, 166, 169, 172, 176,
            218, 227, 228, 244, 253, 256, 273, 279, 280, 286, 294,
            356, 400, 401, 408, 425, 461, 494,
            500, 507, 523, 533, 548, 564,
            626, 631, 642, 658,
            668, 671,
            751, 753, 764, 789,
            803, 824, 825, 835, 842,
            935,
            999,
            1039, 1075, 1077, 1078, 1091,
            1114, 1139, 1192, 1205, 1206, 1221, 1236, 1241,
            1288, 1311, 1320, 1331, 1380, 1381, 1386,
            1424, 1489, 1503, 1518, 1531, 1533, 1534, 1537, 1560,
            1584, 1607, 1611, 1628, 1643, 1657,
            1665, 1684, 1687, 1712, 1718,
            1811, 1829, 1849, 1855, 1860, 1882, 1887,
            1930, 1937, 1939, 1940, 1942, 1948,
            1973, 1978, 1979, 1980, 1989, 1990,
            2000, 2034, 2048, 2054, 2055, 2058, 2080, 2082, 2084, 2093,
            2112, 2120, 2128, 2144, 2148,
            2180, 2206, 2224, 2230, 2249, 2260, 2282, 2283, 2284, 2285, 2290, 2298,
            2305, 2325, 2335, 2349, 2362, 2380,
            2505, 2514, 2521, 2525, 2535, 2538, 2553, 2556, 2571, 2590, 2609, 2610,
            2616, 2633, 2675, 2679, 2698,
            2741, 2751, 2754, 2766, 2772, 2776, 2777, 2783, 2793, 2821, 2846, 2871,
            2889, 2910, 2924, 2942, 2943, 2945, 2956,
            2982, 3032, 3104, 3108, 3134,
            3207, 3212, 3237, 3258,
            3306, 3317,
            3402, 3413, 3458,
            3504, 3513, 3524,
            3782, 3805, 3818,
            3918, 3919, 3938, 3939,
            3961, 4051, 4053, 4056, 4059, 4060, 4061, 4089, 4147, 4149,
            4294, 4296, 4323, 4325, 4337, 4338, 4350, 4351, 4353, 4404, 4425, 4426,
            4462, 4515, 4581, 4583, 4594,
            4659, 4660, 4714, 4756,
            4835, 4837, 4842, 4844, 4866, 4962, 4977, 4981, 4992, 4993,
            5005, 5009, 5013, 5017, 5022, 5023, 5032, 5035, 5037, 5042, 5048,
            5065, 5080, 5120, 5152, 5282, 5285,
            5369, 5378, 5395, 5401, 5416, 5428, 5441, 5448, 5461, 5462, 5468,
            5498, 5504, 5526, 5570,
            5631, 5641, 5643, 5647, 5648, 5651, 5653, 5660, 5690, 5697, 5698,
            5745, 5785, 5793, 5803, 5804, 5836, 5854, 5855, 5857,
            5996, 5999, 6023, 6059, 6062, 6063, 6065, 6066, 6119, 6121, 6122,
            6123, 6134, 6174, 6187, 6208, 6209, 6210, 6211,
            6260, 6308, 6312, 6319, 6321, 6322, 6325,
            6358, 6382, 6388, 6391,
            6457, 6458, 6470, 6471, 6494, 6496, 6499, 6500, 6507, 6554, 6555,
            6563, 6593, 6602, 6605, 6616, 6618, 6639, 6642, 6649, 6653, 6654,
            6661, 6665, 6669, 6670, 6672, 6674, 6675, 6676, 6678, 6681, 6683,
            6692, 6696, 6703, 6704, 6708, 6711, 6712, 6714, 6715, 6718, 6720,
            6724, 6732, 6742, 6744, 6745, 6749, 6751, 6752, 6754, 6755, 6759,
            6762, 6763,
            379, 585, 2263, 2287, 2390,
            3030, 3031, 3068, 3414,
            3785, 3920,
            4054, 4062, 4063, 4075, 4148,
            4658,
            5043, 5463, 5553, 5858,
            5920,
            6124, 6170, 6212,
            6320, 6384, 6392,
            6465, 6472, 6562, 6563, 6564, 6590, 6679, 6680, 6681, 6682, 6683, 6733,
            3057, 3153, 3196, 3274, 3285, 3532, 3820, 3941,
            4155, 4560, 4671, 4841, 4985, 5064, 5217, 5467,
            6376, 6464, 6588, 6660, 6680, 6681, 6761,
            145, 155, 173, 310,
            325, 484, 611, 701, 734,
            909, 911, 914,
            1068, 1100, 1149, 1241,
            1494, 1581, 1583,
            1727, 1734, 1773,
            1903,
            2376,
            2602, 2830,
            3027, 3071, 3120, 3151, 3157, 3166, 3202, 3231, 3243, 3265, 3269, 3297,
            3536, 3741, 3806, 4027, 4076, 4080, 4116,
            4315, 4348, 4349, 4521, 4674, 5026, 5044, 5057, 5125,
            5127, 5192, 5215, 5225, 5381,
            5655, 5688, 5696, 5699, 5997, 6068, 6138,
            6378, 6393, 6570, 6621, 6679, 6719, 6737,
            139, 428, 578, 675, 897, 974, 1454, 1530,
            1597, 1895,
            2036,
            368, 1856};

    /**
     * Shared store obtained from PointContainer.getInstance(). The processing stages write their
     * intermediate lists into it, and later stages and pretreatment read them back.
     */
    private PointContainer pointContainerInstance;
    /**
     * Replaced by a new DataProcessing for each line in pretreatment. initPatchMap reads patch
     * deltas from whichever instance was created last.
     */
    private DataProcessing dataprocess;
    /**
     * Set by doTask just before the background run starts. processRecognizeResult measures its
     * cost from this value.
     */
    private long startTime;
    private long processRecognizeResultTime;
    /**
     * Parsed recognition result, set in doTask. distinctLineBox, getOriginZiBox,
     * buildTextLineBoxes and processErrorZi read it, so it must be set before
     * processRecognizeResult runs.
     */
    private PartiBean partiBean;
    /**
     * Start time formatted with simpleDateFormat, used as the per-request subfolder name under
     * importPath and outputPath. It stays null until doTask sets it.
     */
    private String requestTime;
    /**
     * The pattern puts underscores between the year, month, day, hour, minute and second fields,
     * so the result can be used as a folder name.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    /**
     * Both paths end with a slash, so appending requestTime yields a subfolder path.
     */
    private String importPath;
    private String outputPath;

    /**
     * Only stores the inputs and resolves the file roots. Parsing and all processing wait until
     * doTask.
     */
    public BeautyTask(String recognizeResult, String hanzi_all, Inference inference,
            int currentHandNum, float[][] mean, IBeautyPointsResultListener beautyPointsResultListener) {
        this.recognizeResult = recognizeResult;
        this.hanzi_all = hanzi_all;
        this.inference = inference;
        this.currentHandNum = currentHandNum;
        this.mean = mean;
        this.beautyPointsResultListener = beautyPointsResultListener;
        pointContainerInstance = PointContainer.getInstance();
        initFilePath();
    }

    /**
     * Matches a single character against the range U+4E00 to U+9FA5, the main block of CJK unified
     * ideographs. The pattern is compiled again on every call.
     */
    public static boolean checkCharCN(char c) {
        String regex = "[\u4e00-\u9fa5]";
        String str = String.valueOf(c);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 当前Box是否包含指定point
     *
     * @param box   CharBoundBox
     * @param point Point
     * @return boolean
     */
    private boolean contains(CharBoundBox box, Point point) {
        // The first two conditions require a positive width and height, so a degenerate box
        // contains nothing. The rest accept points within BOX_OFFSET of each edge: for a box at x
        // 10 with width 20, x values from 5 to 35 pass.
        return box.getX() < (box.getX() + box.getWidth()) && box.getY() < (box.getY() + box.getHeight())
                && point.getX() >= box.getX() - BOX_OFFSET
                && point.getX() <= box.getX() + box.getWidth() + BOX_OFFSET
                && point.getY() >= box.getY() - BOX_OFFSET
                && point.getY() <= box.getY() + box.getHeight() + BOX_OFFSET;
    }

    /**
     * 识别结果去除重复的行示意框
     *
     * @return List
     */
    private List<CharBoundBox> distinctLineBox() {
        List<CharBoundBox> oriLineBox = partiBean.getLine_box();
        ArrayList<CharBoundBox> lineBox = new ArrayList<>();
        CharBoundBox lastBox = null;
        // Only neighbouring duplicates are dropped, because lastBox follows the original sequence
        // rather than the kept one, so A, A, B, A becomes A, B, A. Boxes are compared by exact
        // equality of x, y, width and height through isSameBoundingBox.
        for (CharBoundBox currentBox : oriLineBox) {
            if (!isSameBoundingBox(currentBox, lastBox)) {
                lineBox.add(currentBox);
            }
            lastBox = currentBox;
        }
        return lineBox;
    }

    private List<Stroke> getCloseStrokeList(List<List<Stroke>> strokeList, int index) {
        List<Stroke> result = new ArrayList<>();
        for (int i = index - 1; i >= 0; i--) {
            List<Stroke> strokes = strokeList.get(i);
            if (strokes.size() != 0) {
                result = strokes;
                break;
            }
        }
        if (result.size() != 0) {
            return result;
        }
        for (int i = index + 1; i <= strokeList.size() - 1; i++) {
            List<Stroke> strokes = strokeList.get(i);
            if (strokes.size() != 0) {
                result = strokes;
                break;
            }
        }
        return result;
    }

    /**
     * Same nearest-neighbour search as getCloseStrokeList, one nesting level up. It prefers the
     * closest non-empty entry before i, then the closest one after it, and returns a new empty
     * list when neither exists.
     */
    private List<List<Stroke>> getCloseStrokeLists(List<List<List<Stroke>>> strokeList2, int i) {
        List<List<Stroke>> result = new ArrayList<>();
        for (int j = i - 1; j >= 0; j--) {
            List<List<Stroke>> strokes = strokeList2.get(j);
            if (strokes.size() != 0) {
                result = strokes;
                break;
            }
        }
        if (result.size() != 0) {
            return result;
        }
        for (int j = i + 1; j <= strokeList2.size() - 1; j++) {
            List<List<Stroke>> strokes = strokeList2.get(j);
            if (strokes.size() != 0) {
                result = strokes;
                break;
            }
        }
        return result;
    }

    private float getCloserDataNotInvalidValue(List<Point> pointFS, int index) {
        float result = 0.0f;
        for (int i = index - 1; i >= 0; i--) {
            float closerData = pointFS.get(i).getPress();
            if (!Float.valueOf(closerData).isInfinite() && !Float.valueOf(closerData).isNaN()) {
                result = closerData;
                break;
            }
        }
        if (result != 0.0f) {
            return result;
        }
        for (int i = index + 1; i <= pointFS.size() - 1; i++) {
            float closerData = pointFS.get(i).getPress();
            if (!Float.valueOf(closerData).isInfinite() && !Float.valueOf(closerData).isNaN()) {
                result = closerData;
                break;
            }
        }
        return result;
    }

    /**
     * Arithmetic mean of the widths: 8, 10 and 12 give 10. An empty collection divides 0 by 0 and
     * yields NaN.
     */
    public float getError_chars_ave_width(Collection<Float> charsWidth) {
        float sumWidth = 0.0f;
        for (Float width : charsWidth) {
            sumWidth += width;
        }
        return sumWidth / charsWidth.size();
    }

    /**
     * Builds one enclosing rectangle per group from the smallest x and y and the largest right and
     * bottom edges. Boxes (10, 5, 20, 8) and (40, 3, 10, 12) give x 10, y 3, right 50 and bottom
     * 15, so width 40 and height 12. An empty group yields an all-zero box, because every Optional
     * is empty.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private List<CharBoundBox> getNewLineBox(List<List<CharBoundBox>> textline_re_set) {
        ArrayList<CharBoundBox> newLineBox = new ArrayList<>();
        for (int i = 0; i < textline_re_set.size(); i++) {
            List<CharBoundBox> charList = textline_re_set.get(i);
            Optional<CharBoundBox> optionalMinX = charList.stream().min(new Comparator<CharBoundBox>() {
                @Override
                public int compare(CharBoundBox o1, CharBoundBox o2) {
                    return o1.getX() - o2.getX() > 0 ? 1 : -1;
                }
            });
            float newX = optionalMinX.isPresent() ? optionalMinX.get().getX() : 0.0f;
            Optional<CharBoundBox> optionalMinY = charList.stream().min(new Comparator<CharBoundBox>() {
                @Override
                public int compare(CharBoundBox o1, CharBoundBox o2) {
                    return o1.getY() - o2.getY() > 0 ? 1 : -1;
                }
            });
            float newY = optionalMinY.isPresent() ? optionalMinY.get().getY() : 0.0f;

            ArrayList<Float> allXList = new ArrayList<>();
            ArrayList<Float> allYList = new ArrayList<>();
            for (int j = 0; j < charList.size(); j++) {
                CharBoundBox box = charList.get(j);
                float right = box.getX() + box.getWidth();
                float bottom = box.getY() + box.getHeight();
                allXList.add(right);
                allYList.add(bottom);
            }
            Optional<Float> optionalMaxX = allXList.stream().max(new Comparator<Float>() {
                @Override
                public int compare(Float o1, Float o2) {
                    return o1 - o2 > 0 ? 1 : -1;
                }
            });
            float newRight = optionalMaxX.isPresent() ? optionalMaxX.get() : 0.0f;
            Optional<Float> optionalMaxY = allYList.stream().max(new Comparator<Float>() {
                @Override
                public int compare(Float o1, Float o2) {
                    return o1 - o2 > 0 ? 1 : -1;
                }
            });
            float newBottom = optionalMaxY.isPresent() ? optionalMaxY.get() : 0.0f;

            CharBoundBox newLineRect = new CharBoundBox(newX, newY, newRight - newX, newBottom - newY);
            newLineBox.add(newLineRect);
        }
        return newLineBox;
    }

    /**
     * 获取所有识别的单字分块
     *
     * @return List
     */
    private List<CharBoundBox> getOriginZiBox() {
        // Keeps the order of partiBean.getChars(), so entry n is the box of character n in the
        // recognition result. processRecognizeResult stores this list in the shared container.
        List<CharBoundBox> originZiBox1 = new ArrayList<>();
        for (PartieWords chars : partiBean.getChars()) {
            originZiBox1.add(chars.getBounding_box());
        }
        return originZiBox1;
    }

    /**
     * Mean box width, which processBoundingBoxResult doubles to get the gap that starts a new
     * segment. An empty list gives NaN, and no gap compares greater than NaN.
     */
    private float getZi_ave_widht(List<CharBoundBox> ziList) {
        float sum = 0;
        for (CharBoundBox box : ziList) {
            sum += box.getWidth();
        }
        return sum / ziList.size();
    }

    /**
     * 分组list
     *
     * @param list      待分组的list
     * @param separator list分组的分隔字符串
     * @return 返回的分组结果
     */
    private List<List<String>> groupList(List<String> list, String separator) {
        // Separator entries are dropped. Two separators in a row yield an empty group, and a
        // trailing separator leaves no empty group at the end: [a, b, sep, c, sep] gives [[a, b],
        // [c]]. The groups are subList views over the input, so they reflect later changes to it.
        int groupStartIdx = 0;
        List<List<String>> groupedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (separator.equals(list.get(i))) {
                List<String> split = list.subList(groupStartIdx, i);
                groupedList.add(split);
                groupStartIdx = i + 1;
            }
        }
        if (groupStartIdx < list.size()) {
            List<String> split = list.subList(groupStartIdx, list.size());
            groupedList.add(split);
        }
        return groupedList;
    }

    /**
     * Resolved once in the constructor. Each save helper appends the request-specific subfolder
     * later.
     */
    private void initFilePath() {
        File rootFile = MyFileUtil.getRootFile();
        importPath = rootFile + "/import/";
        outputPath = rootFile + "/output/";
    }

    /**
     * Builds BeautyManager.patch_map from the patch deltas of the last DataProcessing. With ten or
     * more entries they are converted as they are; with one to nine, defaults are added first;
     * with none, patch_map is left untouched. The defaults are written into the map obtained from
     * dataprocess itself, so dataprocess must already exist.
     */
    private void initPatchMap() {
        String threadName = Thread.currentThread().getName();
        Log.e(TAG, StringBuilderHelper.newStringBuilder("initPatchMap>>>>threadName: ").append(threadName).toString());
        long startTime = System.currentTimeMillis();
        Map<Integer, List<Float>> patch_delta_dict = dataprocess.getPatch_delta_dict();
        Log.e(TAG, "initPatchMap>>>>patch_delta_dict: " + patch_delta_dict);

        if (patch_delta_dict.size() >= 10) {
            BeautyManager.patch_map = patch_delta_dictToPatchMap(patch_delta_dict);
        } else if (patch_delta_dict.size() > 0) {
            int[] keyArr = BeautyManager.keyArr;
            int patchDictSize = patch_delta_dict.size();
            float[][][] patchValue = BeautyManager.patchValue;

            // fill the missing keys with the default patch values until there are 10 entries
            for (int i = 0; i < keyArr.length; i++) {
                int key = keyArr[i];
                if (!patch_delta_dict.keySet().contains(key)) {
                    float[][] floats = patchValue[i];
                    ArrayList<Float> delta_value = new ArrayList<>();
                    for (float[] value : floats) {
                        for (int i1 = 0; i1 < value.length; i1++) {
                            delta_value.add(value[i1]);
                        }
                    }
                    patch_delta_dict.put(key, delta_value);
                    patchDictSize++;
                }
                if (patchDictSize == 10) {
                    BeautyManager.patch_map = patch_delta_dictToPatchMap(patch_delta_dict);
                    break;
                }
            }
        }
        long costTime = System.currentTimeMillis() - startTime;
        Log.e(TAG, StringBuilderHelper.newStringBuilder("initPatchMap>>>>costTime: ").append(costTime).toString());
    }

    /**
     * Uses Character's case tests, so cased letters from any script count. Digits and uncased
     * scripts such as Chinese do not.
     */
    public static boolean isAlpha(char c) {
        return Character.isLowerCase(c) || Character.isUpperCase(c);
    }

    /**
     * 是否存在矩形框重叠区域
     *
     * @param rect  CharBoundBox
     * @param rect2 CharBoundBox
     * @return boolean
     */
    private boolean isRectangleOverlap(CharBoundBox rect, CharBoundBox rect2) {
        // Edges that only touch do not count as overlap: boxes spanning x 0 to 10 and x 10 to 20
        // return false.
        if (rect.getX() >= rect2.getX() + rect2.getWidth()
                || rect.getX() + rect.getWidth() <= rect2.getX()
                || rect.getY() >= rect2.getY() + rect2.getHeight()
                || rect.getY() + rect.getHeight() <= rect2.getY()) {
            return false;
        }
        return true;
    }

    /**
     * Tests one character against a class of ASCII and full-width punctuation, plus space,
     * newline, carriage return and tab. Letters, digits and CJK ideographs fall outside it. The
     * pattern is compiled on every call.
     */
    public static boolean isSpecialChar(char chr) {
        String str = String.valueOf(chr);
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Second stage, run after processRecognizeResult has filled the shared container. It sorts the
     * recorded strokes into buckets per line, word and sub-box. Then, per line, it flattens the
     * non-error words into point coordinates, point styles and stroke styles, saves them as JSON,
     * runs pretreatment and reports progress. Strokes of error words bypass the model and are
     * appended after the results. The method reports once to the listener and calls doNextTask; on
     * cancellation it returns early, also through doNextTask.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void makePretreatmentData() {
        // These lists come from processErrorZi and buildTextLineBoxes. The per-line lists are
        // parallel: index k of each describes the same line, and index i within that line the same
        // word.
        List<Stroke> strokeList = pointContainerInstance.getOriginTouchPoint();
        List<List<String>> allLineWordList = pointContainerInstance.getAllLineWordList();
        List<List<Float>> allLineConfidenceList = pointContainerInstance.getConfidenceList();
        List<List<CharBoundBox>> textline_re_set = pointContainerInstance.getTextline_re_set();
        List<List<Boolean>> allErrorZiList = pointContainerInstance.getErrorZiList();
        List<List<Integer>> allLineNoToNewLineList = pointContainerInstance.getLineNoToNewLineList();
        List<List<List<Integer>>> allIndex_GBcode = pointContainerInstance.getAllIndex_GBcode();

        Map<Integer, List<CharBoundBox>> zimuCharBoundingBoxMap = pointContainerInstance.getZimuCharBoundingBoxMap();

        // line -> word -> char -> strokes
        List<List<List<List<Stroke>>>> strokeList2 = new ArrayList<>();
        // The bucket layout mirrors textline_re_set. A word whose idx has sub-boxes in
        // zimuCharBoundingBoxMap gets one bucket per sub-box, and any other word gets a single
        // bucket. A word with five sub-boxes gets five buckets.
        for (int i = 0; i < textline_re_set.size(); i++) {
            List<List<List<Stroke>>> lineWord = new ArrayList<>();
            List<CharBoundBox> lineWordList = textline_re_set.get(i);
            for (int j = 0; j < lineWordList.size(); j++) {
                List<List<Stroke>> word = new ArrayList<>();
                Integer wordVal = lineWordList.get(j).getIdx();
                if (zimuCharBoundingBoxMap.containsKey(wordVal)) {
                    List<CharBoundBox> charBoundBoxes = zimuCharBoundingBoxMap.get(wordVal);
                    for (int k = 0; k < charBoundBoxes.size(); k++) {
                        word.add(new ArrayList<>());
                    }
                } else {
                    word.add(new ArrayList<>());
                }
                lineWord.add(word);
            }
            strokeList2.add(lineWord);
        }

        Log.e(TAG, StringBuilderHelper.newStringBuilder("makePretreatmentData>>>>originTouchPoint.size(): ")
                .append(strokeList.size()).toString());
        // Each stroke is tested against every bucket, so one stroke can land in several buckets or
        // in none. The test needs the stroke's whole bounding box to lie inside the target box
        // grown by offset on every side.
        for (int i = 0; i < strokeList.size(); i++) {
            Stroke stroke = strokeList.get(i);
            CharBoundBox strokeBox = getStrokeBoundingBox(stroke);
            int offset = 10;
            for (int j = 0; j < textline_re_set.size(); j++) {
                List<CharBoundBox> lineWordList = textline_re_set.get(j);
                List<List<List<Stroke>>> lineWord = strokeList2.get(j);
                for (int k = 0; k < lineWordList.size(); k++) {
                    List<List<Stroke>> word = lineWord.get(k);
                    CharBoundBox wordBox = lineWordList.get(k);
                    // Zero sizes are raised to 1 in the box objects themselves, so the change
                    // persists after this call.
                    float height1 = wordBox.getHeight();
                    if (height1 == 0) {
                        wordBox.setHeight(1);
                    }
                    if (wordBox.getWidth() == 0) {
                        wordBox.setWidth(1);
                    }
                    Integer wordVal = wordBox.getIdx();
                    if (zimuCharBoundingBoxMap.containsKey(wordVal)) {
                        List<CharBoundBox> charBoundBoxes = zimuCharBoundingBoxMap.get(wordVal);
                        for (int i1 = 0; i1 < charBoundBoxes.size(); i1++) {
                            List<Stroke> strokes = word.get(i1);
                            CharBoundBox charBox = charBoundBoxes.get(i1);
                            if (charBox.getHeight() == 0) {
                                charBox.setHeight(1);
                            }
                            if (charBox.getWidth() == 0) {
                                charBox.setWidth(1);
                            }
                            // With offset 10, a sub-box at (100, 50) sized 30 by 40 accepts a
                            // stroke whose box lies within x 90 to 140 and y 40 to 100.
                            if (strokeBox.getX() >= charBox.getX() - offset && strokeBox.getY() >= charBox.getY() - offset
                                    && strokeBox.getX() + strokeBox.getWidth() <= charBox.getX() + charBox.getWidth() + offset
                                    && strokeBox.getY() + strokeBox.getHeight() <= charBox.getY() + charBox.getHeight() + offset) {
                                strokes.add(stroke);
                            }
                        }
                    } else {
                        if (strokeBox.getX() >= wordBox.getX() - offset && strokeBox.getY() >= wordBox.getY() - offset
                                && strokeBox.getX() + strokeBox.getWidth() <= wordBox.getX() + wordBox.getWidth() + offset
                                && strokeBox.getY() + strokeBox.getHeight() <= wordBox.getY() + wordBox.getHeight() + offset) {
                            word.get(0).add(stroke);
                        }
                    }
                }
            }
        }

        // Starts at the total number of recognized words and drops by each finished line's word
        // count, which feeds the remaining-time estimate.
        int remainWordsLen = pointContainerInstance.getZi_rect_list().size();
        List<Stroke> retStrokeList = new ArrayList<>();
        List<Stroke> errorZiList = new ArrayList<>();
        for (int k = 0; k < strokeList2.size(); k++) {
            List<CharBoundBox> charBoundBoxList = textline_re_set.get(k);
            long start = System.currentTimeMillis();
            Log.e(TAG, StringBuilderHelper.newStringBuilder("makePretreatmentData>>>>task status: ")
                    .append(getTaskStatus()).toString());
            // A status of -1 is treated as cancellation: the loop stops between lines, skips the
            // listener and still calls doNextTask. Otherwise status 1 is set before the line is
            // processed.
            if (getTaskStatus() == -1) {
                Log.e(TAG, "makePretreatmentData: this task is canceled");
                doNextTask();
                return;
            }
            setTaskStatus(1);
            List<Integer> lineNoToNewLineList = allLineNoToNewLineList.get(k);
            List<Boolean> errorZiList2 = allErrorZiList.get(k);
            long makeDataStartTime = System.currentTimeMillis();
            List<Float> segmented_confidence = allLineConfidenceList.get(k);
            List<String> segmented = allLineWordList.get(k);
            List<List<List<Stroke>>> strokeList3 = strokeList2.get(k);
            List<List<Double>> point_data = new ArrayList<>();
            List<PointDataInfo> point_data_info_list = new ArrayList<>();
            List<List<List<List<Object>>>> point_style_total = new ArrayList<>();
            List<List<List<Object>>> stroke_style_total = new ArrayList<>();
            // Holds the character codes from processErrorZi for each word of this line, in the
            // same order as segmented.
            List<List<Integer>> index_GBCode = allIndex_GBcode.get(k);

            List<Stroke> errorStroke = new ArrayList<>();
            // allPointNum counts every row written to point_data, including one empty separator
            // row per stroke. startIndex and endIndex mark the slice of that count that each word
            // occupies.
            int allPointNum = 0;
            int startIndex = 0;
            int endIndex = 0;
            for (int i = 0; i < strokeList3.size(); i++) {
                Boolean isErrorZi = errorZiList2.get(i);
                int lineNo = lineNoToNewLineList.get(i);
                String word = segmented.get(i);
                Float zi_confidence = segmented_confidence.get(i);
                List<List<Stroke>> strokeList1 = strokeList3.get(i);
                for (int m = 0; m < strokeList1.size(); m++) {
                    List<Stroke> strokes = strokeList1.get(m);
                    // An empty bucket borrows the strokes of the nearest non-empty bucket of the
                    // same word. If there is none, the first recorded stroke of the whole input is
                    // used, so the word still has input.
                    if (strokes.size() == 0) {
                        Log.e(TAG, "makePretreatmentData: strokeList.size() == 0");
                        strokes = getCloseStrokeList(strokeList1, m);
                        if (strokes.size() == 0) {
                            Log.e(TAG, "makePretreatmentData: close strokeList.size() == 0");
                            strokes.add(strokeList.get(0));
                        }
                    }
                    // Words flagged as errors contribute no points. Their strokes are set aside
                    // and appended unchanged to the final result.
                    if (isErrorZi) {
                        Log.e(TAG, "makePretreatmentData: isErrorZi");
                        errorStroke.addAll(strokes);
                        continue;
                    }
                    List<List<Object>> stroke_style_pro = new ArrayList<>();
                    List<List<List<Object>>> point_style_one_zi = new ArrayList<>();
                    for (int n = 0; n < strokes.size(); n++) {
                        List<List<Object>> point_style_one_stroke = new ArrayList<>();
                        Stroke strokeOneWord = strokes.get(n);
                        List<Point> pointFS = strokeOneWord.getControlPoints();
                        // Strokes without control points add nothing, not even a separator row, so
                        // they do not shift the point indices.
                        if (pointFS.size() == 0) {
                            Log.e(TAG, "makePretreatmentData: pointFS.size() == 0");
                            continue;
                        }
                        StrokeStyle strokeStyle = new StrokeStyle(strokeOneWord.getPathType(),
                                strokeOneWord.getStartTime(), strokeOneWord.getPenType(),
                                strokeOneWord.getPenWidth(), strokeOneWord.getPenColor(),
                                strokeOneWord.getRangeStart(), strokeOneWord.getRangeEnd(),
                                strokeOneWord.isAtBottom(), strokeOneWord.getStability(),
                                strokeOneWord.getOffsetJitterX(), strokeOneWord.getOffsetJitterY(), null);
                        List<Object> convertStrokeStyle = strokeStyle.toList();
                        stroke_style_pro.add(convertStrokeStyle);
                        allPointNum += pointFS.size();

                        for (int j = 0; j < pointFS.size(); j++) {
                            Point oriData = pointFS.get(j);
                            // A NaN or infinite pressure is overwritten in the stroke's own Point,
                            // using getCloserDataNotInvalidValue, before its style is recorded.
                            if (Float.valueOf(oriData.getPress()).isInfinite() || Float.valueOf(oriData.getPress()).isNaN()) {
                                float closerDataNotInvalidValue = getCloserDataNotInvalidValue(pointFS, j);
                                oriData.setPress(closerDataNotInvalidValue);
                                Log.e(TAG, "makePretreatmentData>>>>closerDataNotInvalidValue: " + closerDataNotInvalidValue);
                            }
                            PointStyle pointStyle = new PointStyle(oriData.getTime(), oriData.getPress(),
                                    oriData.getTilt(), oriData.getOrientation(), oriData.isPredicted(),
                                    oriData.isStylus(), oriData.isVisible(), oriData.getOffset(),
                                    oriData.getSpeed());
                            List<Object> convertPointStyle = pointStyle.toList();
                            List<Double> convertPointData = new ArrayList<>();
                            convertPointData.add((double) oriData.getX());
                            convertPointData.add((double) oriData.getY());
                            point_data.add(convertPointData);
                            point_style_one_stroke.add(convertPointStyle);
                        }
                        point_style_one_zi.add(point_style_one_stroke);
                        // an empty entry separates strokes and counts as one point
                        point_data.add(new ArrayList<>());
                        allPointNum++;
                        // endIndex trails allPointNum, so after a word is done it points just past
                        // that word's last separator row.
                        endIndex = allPointNum;
                    }
                    stroke_style_total.add(stroke_style_pro);
                    point_style_total.add(point_style_one_zi);
                }
                // An empty style entry separates consecutive words in stroke_style_total and
                // point_style_total, but none follows the last word.
                if (i != strokeList3.size() - 1) {
                    stroke_style_total.add(new ArrayList<>());
                    point_style_total.add(new ArrayList<>());
                }
                // A word that added no points, such as an error word, leaves endIndex equal to
                // startIndex and gets no PointDataInfo. For example, word 0 with strokes of 5 and
                // 3 points covers 0 to 10, since each stroke adds a separator row. An error word
                // after it leaves both indices at 10 and is skipped.
                if (startIndex >= endIndex) {
                    Log.e(TAG, "makePretreatmentData: startIndex >= endIndex");
                    continue;
                }
                point_data_info_list.add(new PointDataInfo(i, startIndex, endIndex,
                            word, zi_confidence, lineNo));
                startIndex = endIndex;
            }
            for (int num = 0; num < point_data_info_list.size(); num++) {
                PointDataInfo pointDataInfo = point_data_info_list.get(num);
                Log.e(TAG, StringBuilderHelper.newStringBuilder("makePretreatmentData>>>>pointDataInfo.index: ")
                        .append(pointDataInfo.index)
                        .append(", pointDataInfo.startIndex: ").append(pointDataInfo.startIndex)
                        .append(", pointDataInfo.endIndex: ").append(pointDataInfo.endIndex)
                        .append(", word: ").append(pointDataInfo.word)
                        .append(", confidence: ").append(pointDataInfo.confidence).toString());
            }
            Log.e(TAG, "makePretreatmentData>>>>point_data: " + point_data);
            Log.e(TAG, "makePretreatmentData>>>>strokeStyleData: " + stroke_style_total);
            Log.e(TAG, "makePretreatmentData>>>>pointStyleData: " + point_style_total);
            Log.e(TAG, "makePretreatmentData>>>>index_GBcode: " + index_GBCode);
            // The keys are overwritten on every line, and fontStyle and beautyLevel are always 0.
            // A JSONException only prints a trace, and the object is saved either way.
            try {
                mJsonObject.put("pointData", point_data);
                mJsonObject.put("pointDataInfo", new GsonBuilder().serializeSpecialFloatingPointValues()
                        .create().toJson(point_data_info_list));
                mJsonObject.put("strokeStyle", stroke_style_total);
                mJsonObject.put("pointStyle", point_style_total);
                mJsonObject.put("fontStyle", 0);
                mJsonObject.put("beautyLevel", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveAllData(mJsonObject);
            // A line whose words all produced nothing skips inference, but its error strokes are
            // still kept for the final result.
            if (point_data_info_list.size() == 0 || point_data.size() == 0) {
                Log.e(TAG, "makePretreatmentData: this line is all the error zi!");
                errorZiList.addAll(errorStroke);
                continue;
            }
            errorZiList.addAll(errorStroke);
            long makeDataEndTime = System.currentTimeMillis();
            Log.e(TAG, StringBuilderHelper.newStringBuilder("makePretreatmentData>>>>make pretreatment data costTime: ")
                    .append(makeDataEndTime - makeDataStartTime).toString());

            List<Stroke> strokeList1 = pretreatment(point_data, point_data_info_list, point_style_total,
                    stroke_style_total, index_GBCode, charBoundBoxList);
            // A null return from pretreatment means an exception was caught there. Such lines add
            // no strokes and skip the progress update.
            if (strokeList1 == null || strokeList1.size() == 0) {
                Log.e(TAG, "makePretreatmentData: strokeList is null or strokeList size is 0!");
            } else {
                retStrokeList.addAll(strokeList1);
                // Remaining-time estimate: the elapsed time for this line divided by its word
                // count, times the number of words still left. A line of 4 words taking 800 ms
                // gives 200 ms per word, so with 10 words left the listener receives 2000. Lines
                // that returned no strokes do not reduce remainWordsLen.
                long perWordCostTime = (System.currentTimeMillis() - start) / segmented.size();
                remainWordsLen -= segmented.size();
                Log.e(TAG, "makePretreatmentData>>>>remainWordsLen: " + remainWordsLen + ", perWordCostTime: " + perWordCostTime);
                long predictRemainCostTime = remainWordsLen * perWordCostTime;
                IBeautyPointsResultListener listener = beautyPointsResultListener;
                if (listener != null) {
                    listener.onBeautyProgress(predictRemainCostTime);
                }
            }
        }

        // If no line produced strokes, the original recorded strokes are returned with the last
        // argument true. Otherwise the model's strokes come first, followed by every error stroke,
        // and the flag is false.
        if (retStrokeList.size() == 0) {
            IBeautyPointsResultListener listener = beautyPointsResultListener;
            if (listener != null) {
                listener.onBeautyPointsResult(strokeList, 0, 0, true);
            }
        } else {
            retStrokeList.addAll(errorZiList);
            IBeautyPointsResultListener listener = beautyPointsResultListener;
            if (listener != null) {
                listener.onBeautyPointsResult(retStrokeList, 0, 0, false);
            }
        }
        doNextTask();
    }

    /**
     * Rebuilds the deltas as a LinkedHashMap keyed by the string form of each integer key, in the
     * source map's iteration order. A key whose list is null is left out, and every other value is
     * wrapped as a single inner list.
     */
    private Map<String, List<List<Double>>> patch_delta_dictToPatchMap(Map<Integer, List<Float>> patch_delta_dict) {
        Map<String, List<List<Double>>> patch_map = new LinkedHashMap<>();
        for (Integer key : patch_delta_dict.keySet()) {
            List<Float> value = patch_delta_dict.get(key);
            if (value == null) {
                continue;
            }
            List<List<Double>> listValue = new ArrayList<>();
            List<Double> list = new ArrayList<>();
            for (int index = 0; index < value.size() / 3; index++) {
                double data1 = value.get(index).doubleValue();
                double data2 = value.get(index + 1).doubleValue();
                double data3 = value.get(index + 2).doubleValue();
                list.add(data1);
                list.add(data2);
                list.add(data3);
            }
            listValue.add(list);
            String strKey = String.valueOf(key);
            patch_map.put(strKey, listValue);
        }
        return patch_map;
    }

    /**
     * Runs one line through DataProcessing and the model. npz_data_generate(mean) prepares the
     * data, the lists are converted to arrays, and inference.run receives them along with
     * whiteList and the line and word boxes. style_ind holds four floats and seg one string per
     * PointDataInfo. Any exception is printed and null is returned, which makePretreatmentData
     * treats like an empty result.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private List<Stroke> pretreatment(List<List<Double>> point_data, List<PointDataInfo> point_data_info,
            List<List<List<List<Object>>>> point_style_total, List<List<List<Object>>> stroke_style_total,
            List<List<Integer>> index_GBcode, List<CharBoundBox> textline_re_set) {
        List<Stroke> strokeList = null;
        try {
            long start = System.currentTimeMillis();
            dataprocess = new DataProcessing(point_data, point_data_info, point_style_total,
                    stroke_style_total, index_GBcode);
            dataprocess.npz_data_generate(mean);

            float[][] sdeltafont = MyFileUtil.listToFloatArray2(dataprocess.getSdeltafont_rdp_one_writer());
            int[][] style_and_sub = MyFileUtil.mapToIntArray2(index_GBcode);
            double[][][][][] point_style = MyFileUtil.list5ToArray5(dataprocess.getPoint_style_total());
            double[][][][] strokes_style = MyFileUtil.list4ToArray4(dataprocess.getStroke_style_total());
            double[][] point_data2 = MyFileUtil.pointDataToDoubleArray2(point_data);
            float[][] style_ind = new float[point_data_info.size()][4];
            String[] seg = new String[point_data_info.size()];
            MyFileUtil.pointDataInfoToArray(point_data_info, style_ind, seg);
            // textline_rect comes from the container, where buildTextLineBoxes stored it.
            // char_rect is built from this line's word boxes, passed in as the last parameter.
            double[][] textline_rect = MyFileUtil.boundingBoxListToArray(pointContainerInstance.getTextline_rect());
            double[][] char_rect = MyFileUtil.boundingBoxListToArray(textline_re_set);
            float[] letter_word_width = MyFileUtil.listToFloatArray(pointContainerInstance.getLetterRectWidthList());
            long endTime = System.currentTimeMillis();
            Log.e(TAG, "pretreatment>>>>pretreatment, costTime: " + (endTime - start));
            strokeList = inference.run(sdeltafont, style_and_sub, currentHandNum, point_data2, style_ind, seg,
                    whiteList, point_style, strokes_style, textline_rect, char_rect, letter_word_width);
            long endTime2 = System.currentTimeMillis();
            Log.e(TAG, "pretreatment>>>>inference, costTime: " + (endTime2 - endTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strokeList;
    }

    /**
     * Groups loose boxes by line, then by horizontal gaps. Each box goes to the first line
     * rectangle whose vertical span contains its own. Within a line, a new group starts when the
     * gap from the previous box exceeds twice the line's mean width: with a mean width of 10, a
     * gap of 25 starts a new group and a gap of 15 does not.
     */
    private List<List<CharBoundBox>> processBoundingBoxResult(List<CharBoundBox> textline3_rect,
                                                              List<CharBoundBox> error_rect_list) {
        List<List<CharBoundBox>> textline_ori_set = new ArrayList<>();
        for (CharBoundBox rect : textline3_rect) {
            textline_ori_set.add(new ArrayList<>());
        }
        for (CharBoundBox rect : error_rect_list) {
            CharBoundBox fit_rect = new CharBoundBox();
            float y1 = rect.getY();
            float y2 = rect.getY() + rect.getHeight();
            for (CharBoundBox r : textline3_rect) {
                float y1_line = r.getY();
                float y2_line = r.getY() + r.getHeight();
                if (y1 >= y1_line && y2 <= y2_line) {
                    fit_rect = r;
                    break;
                }
            }
            List<CharBoundBox> tmp = textline_ori_set.get(textline3_rect.indexOf(fit_rect));
            tmp.add(rect);
        }
        List<List<CharBoundBox>> textline2_ori_list = new ArrayList<>();
        CharBoundBox last = null;
        for (int i = 0; i < textline_ori_set.size(); i++) {
            List<CharBoundBox> tmp_rect_list = textline_ori_set.get(i);
            float zi_ave = getZi_ave_widht(tmp_rect_list);
            List<CharBoundBox> list = new ArrayList<>();
            for (int j = 0; j < tmp_rect_list.size(); j++) {
                CharBoundBox now = tmp_rect_list.get(j);
                if (list.size() == 0) {
                    list.add(now);
                } else {
                    float spec = now.getX() - (last.getX() + last.getWidth());
                    if (spec > 2 * zi_ave) {
                        textline2_ori_list.add(new ArrayList<>(list));
                        list.clear();
                        list.add(now);
                    } else {
                        list.add(now);
                    }
                }
                last = now;
            }
            textline2_ori_list.add(list);
        }
        return textline2_ori_list;
    }

    /**
     * Sorts each line's boxes by x in place and splits a line into segments where an unusually
     * wide gap occurs. Words are matched to boxes by position in getAllWords(), which
     * buildTextLineBoxes fills with exactly one entry per kept box, so the running counters stay
     * aligned across lines. The line number of each word in every segment is saved to the
     * container as the line-number list.
     */
    private List<List<CharBoundBox>> splitLinesAtWideGaps(List<List<CharBoundBox>> max_word_list) {
        List<List<Float>> std_mean_list = new ArrayList<>();
        ArrayList<Float> overall_spec = new ArrayList<>();
        List<String> words_rough_order = pointContainerInstance.getAllWords();
        int word_count = 0;
        float last_right = 0f;
        for (int i = 0; i < max_word_list.size(); i++) {
            List<CharBoundBox> list = max_word_list.get(i);
            if (list.size() > 0) {
                Collections.sort(list, new Comparator<CharBoundBox>() {
                    @Override
                    public int compare(CharBoundBox o1, CharBoundBox o2) {
                        return o1.getX() - o2.getX() > 0 ? 1 : -1;
                    }
                });
            }
            List<Float> spec_local = new ArrayList<>();
            for (int j = 0; j < max_word_list.get(i).size(); j++) {
                // Under this first-character check, the per-character width (box width divided by
                // label length) goes into overall_spec once per character. Also, 1.6 times that
                // width goes into the line's gap sample for every character but the last. A
                // 30-wide box with a 3-character label adds 10 three times to overall_spec and 16
                // twice to spec_local.
                if (!isSpecialChar(words_rough_order.get(word_count).charAt(0)) || !isAlpha(words_rough_order.get(word_count).charAt(0))) {
                    for (int k = 0; k < words_rough_order.get(word_count).length(); k++) {
                        float zi_spec = max_word_list.get(i).get(j).getWidth() / words_rough_order.get(word_count).length();
                        overall_spec.add(zi_spec);
                        if (k < words_rough_order.get(word_count).length() - 1) {
                            spec_local.add(zi_spec * 1.6f);
                        }
                    }
                }
                word_count++;
                // From the second box on, the real gap from the previous box's right edge is
                // sampled too.
                if (j != 0) {
                    spec_local.add(max_word_list.get(i).get(j).getX() - last_right);
                }
                last_right = max_word_list.get(i).get(j).getX() + max_word_list.get(i).get(j).getWidth();
            }

            // Each line keeps the mean and spread of its gap sample. threshold, computed after the
            // loop, is the mean per-character width over the whole input.
            float std = MathUtil.standardDiviation(spec_local, 1);
            float avg = MathUtil.average(spec_local);
            List<Float> std_mean = new ArrayList<>();
            std_mean.add(avg);
            std_mean.add(std);
            std_mean_list.add(std_mean);
        }
        float threshold = MathUtil.average(overall_spec);
        List<List<Integer>> lineNo2newlineList = new ArrayList<>();
        List<List<CharBoundBox>> textline2_ocr_list = new ArrayList<>();
        int zimu_count = 0;
        for (int i = 0; i < max_word_list.size(); i++) {
            List<CharBoundBox> tmp_rect_list = new ArrayList<>();
            List<Integer> lineNo2newlineList1 = new ArrayList<>();
            float std = std_mean_list.get(i).get(1);
            float avg_spec = std_mean_list.get(i).get(0);
            for (int j = 0; j < max_word_list.get(i).size(); j++) {
                String topic = words_rough_order.get(zimu_count);
                if (tmp_rect_list.size() == 0) {
                    tmp_rect_list.add(max_word_list.get(i).get(j));
                    last_right = max_word_list.get(i).get(j).getX() + max_word_list.get(i).get(j).getWidth();
                    lineNo2newlineList1.add(Integer.valueOf(i));
                } else {
                    // A gap splits the line only when it is positive and exceeds both 1.6 times
                    // the line's mean sampled gap and 1.5 times threshold. With a mean gap of 12
                    // and a threshold of 10, the limits are 19.2 and 15, so a gap of 20 splits the
                    // line and a gap of 18 does not.
                    float spec = max_word_list.get(i).get(j).getX() - last_right;
                    // a gap much wider than usual starts a new segment of the line
                    if (spec > 0 && spec > 1.6 * avg_spec && spec > 1.5 * threshold) {
                        textline2_ocr_list.add(tmp_rect_list);
                        tmp_rect_list = new ArrayList<>();
                        tmp_rect_list.add(max_word_list.get(i).get(j));
                        last_right = max_word_list.get(i).get(j).getX() + max_word_list.get(i).get(j).getWidth();
                        lineNo2newlineList.add(lineNo2newlineList1);
                        lineNo2newlineList1 = new ArrayList<>();
                        lineNo2newlineList1.add(Integer.valueOf(i));
                    } else {
                        tmp_rect_list.add(max_word_list.get(i).get(j));
                        last_right = max_word_list.get(i).get(j).getX() + max_word_list.get(i).get(j).getWidth();
                        lineNo2newlineList1.add(Integer.valueOf(i));
                    }
                }
                zimu_count++;
            }
            textline2_ocr_list.add(tmp_rect_list);
            lineNo2newlineList.add(lineNo2newlineList1);
        }
        pointContainerInstance.setLineNoToNewLineList(lineNo2newlineList);
        return textline2_ocr_list;
    }

    /**
     * Works out which recognized words are flagged as errors, cuts lines around them and
     * republishes the per-line data in the new grouping. For each word it gathers the string,
     * confidence, error flag, line number and character codes. It then spreads error flags to
     * overlapping neighbours, rebuilds the line groups and their rectangles, and stores the
     * sub-boxes of multi-character labels. Every list it writes to the container stays parallel
     * with the regrouped textline_re_set that makePretreatmentData reads.
     */
    private void processErrorZi(List<List<CharBoundBox>> max_word_list) {
        List<List<Integer>> lineNoToNewLineList = pointContainerInstance.getLineNoToNewLineList();
        List<CharBoundBox> zi_rect_list = pointContainerInstance.getZi_rect_list();
        List<CharBoundBox> textline_re_rect = pointContainerInstance.getTextline_re_rect();
        List<String> allWordList = pointContainerInstance.getAllWords();
        List<CharBoundBox> ori_char = pointContainerInstance.getOri_char();
        List<List<Boolean>> errorZiList = new ArrayList<>();
        List<List<String>> allLineWordList = new ArrayList<>();
        List<List<Integer>> allIndex = new ArrayList<>();
        List<List<List<Float>>> allZiRectList = new ArrayList<>();
        List<List<Integer>> errorLocList = new ArrayList<>();
        List<Boolean> lineErrorList = new ArrayList<>();
        int m = 0;
        // Slices the flat word list into lines by box count. This relies on allWordList holding
        // one entry per box, in reading order.
        for (List<CharBoundBox> textline : max_word_list) {
            List<String> segments = new ArrayList<>();
            for (int j = 0; j < textline.size(); j++) {
                String seg = allWordList.get(m + j);
                segments.add(seg);
            }
            allLineWordList.add(segments);
            m += textline.size();
            lineErrorList.add(false);
        }
        List<List<Float>> segmented_confidence = new ArrayList<>();
        List<PartieWords> chars = partiBean.getChars();
        List<PartieWords> words = partiBean.getWords();
        // Confidence per word. A label starting with a cased letter is looked up among partiBean's
        // words by exact label and takes the first correct_rates value. Any other label is looked
        // up among the characters. A label that is not found, or that has no rates, scores 0.
        for (int i = 0; i < allLineWordList.size(); i++) {
            List<String> allWordsList = allLineWordList.get(i);
            List<Float> confidenceList = new ArrayList<>();
            for (String seg : allWordsList) {
                float zi_confidence;
                if (Character.isLowerCase(seg.charAt(0)) || Character.isUpperCase(seg.charAt(0))) {
                    int idx = findInList(seg, words);
                    float confidence;
                    if (idx != -1) {
                        List<Float> correct_rates = words.get(idx).getCorrect_rates();
                        if (correct_rates != null && correct_rates.size() > 0) {
                            confidence = words.get(idx).getCorrect_rates().get(0);
                        } else {
                            Log.e(TAG, "getZiConfidence: correct_rates is null or correct_rates size is 0!");
                            confidence = 0.0f;
                        }
                    } else {
                        confidence = 0.0f;
                    }
                    zi_confidence = confidence;
                } else {
                    int idx = findInList(seg, chars);
                    zi_confidence = idx != -1 ? chars.get(idx).getCorrect_rate() : 0;
                }
                confidenceList.add(zi_confidence);
            }
            segmented_confidence.add(confidenceList);
        }

        for (int i = 0; i < textline_re_rect.size(); i++) {
            CharBoundBox currentTextLine = textline_re_rect.get(i);
            for (int j = i + 1; j < textline_re_rect.size(); j++) {
                CharBoundBox nextTextLine = textline_re_rect.get(j);
            }
        }

        Log.e(TAG, "processErrorZi>>>>segment_confidence_list: " + lineErrorList);
        List<List<List<Integer>>> allIndex_GBcode = new ArrayList<>();
        for (int i = 0; i < max_word_list.size(); i++) {
            List<CharBoundBox> lineCharBoxList = max_word_list.get(i);
            List<String> allLineWordList1 = allLineWordList.get(i);
            List<Float> segmented_confidence1 = segmented_confidence.get(i);
            List<Integer> lineWordIndex = new ArrayList<>();
            List<List<Float>> tmp_segmented_word_rect_list = new ArrayList<>();
            List<Integer> errorLoc = new ArrayList<>();
            List<Boolean> error_zi_list = new ArrayList<>();
            List<List<Integer>> indexList = new ArrayList<>();
            for (int j = 0; j < lineCharBoxList.size(); j++) {
                CharBoundBox zi_rect = lineCharBoxList.get(j);
                lineWordIndex.add(j);
                float confid = segmented_confidence1.get(j);
                List<Float> border = new ArrayList<>();
                float left = zi_rect.getX();
                border.add(left);
                float right = zi_rect.getX() + zi_rect.getWidth();
                border.add(right);
                tmp_segmented_word_rect_list.add(border);
                String zi = allLineWordList1.get(j);
                // U+FF20, the full-width at sign, is looked up as the ASCII @ instead.
                if ("\uff20".equals(zi)) {
                    zi = "@";
                }

                // Multi-character labels are coded one character at a time and skip the confidence
                // check. A single character missing from hanzi_all flags the whole word and
                // replaces its codes with the single code 1.
                if (zi.length() > 1) {
                    Log.e(TAG, "processErrorZi: is word");
                    boolean err = false;
                    List<Integer> chari_index_all = new ArrayList<>();
                    for (int m1 = 0; m1 < zi.length(); m1++) {
                        String chari = String.valueOf(zi.charAt(m1));
                        int char_id = hanzi_all.indexOf(chari);
                        if (char_id == -1) {
                            errorLoc.add(j);
                            err = true;
                            List<Integer> localIndexList = new ArrayList<>();
                            localIndexList.add(1);
                            chari_index_all = localIndexList;
                            break;
                        }
                        char_id = char_id + 1;
                        chari_index_all.add(char_id);
                    }
                    error_zi_list.add(err);
                    indexList.add(chari_index_all);
                    continue;
                }

                // A single character needs both a hit in hanzi_all and a confidence at or above
                // BeautyManager.CONFIDENCE_THRESHOLD; otherwise it is flagged and coded 1. A
                // character found at position 41 with enough confidence is coded 42.
                int char_id = hanzi_all.indexOf(zi);
                if (char_id != -1 && confid >= BeautyManager.CONFIDENCE_THRESHOLD) {
                    error_zi_list.add(false);
                    char_id = char_id + 1;
                    List<Integer> localIndexList2 = new ArrayList<>();
                    localIndexList2.add(char_id);
                    indexList.add(localIndexList2);
                } else {
                    errorLoc.add(j);
                    error_zi_list.add(true);
                    List<Integer> localIndexList1 = new ArrayList<>();
                    localIndexList1.add(1);
                    indexList.add(localIndexList1);
                }
            }

            allIndex.add(lineWordIndex);
            allZiRectList.add(tmp_segmented_word_rect_list);
            errorLocList.add(errorLoc);
            errorZiList.add(error_zi_list);
            allIndex_GBcode.add(indexList);
        }

        List<String> all_segmented_char_list = new ArrayList<>();
        List<CharBoundBox> new_textline_re_rect = new ArrayList<>();
        for (int i = 0; i < max_word_list.size(); i++) {
            List<CharBoundBox> all_segmented_char_rect_list = max_word_list.get(i);
            Boolean value = lineErrorList.get(i);
            float left = textline_re_rect.get(i).getX();
            float right = textline_re_rect.get(i).getX() + textline_re_rect.get(i).getWidth();
            float top = textline_re_rect.get(i).getY();
            float bottom = textline_re_rect.get(i).getY() + textline_re_rect.get(i).getHeight();
            List<String> tmp_segmented_word_list = allLineWordList.get(i);
            List<Integer> errorLoc_one_line = errorLocList.get(i);
            List<Boolean> error_zi_list = errorZiList.get(i);

            if (!value) {
                // Only lines containing flagged words are cut. Lines without any pass whole
                // through the branch further down.
                if (errorLoc_one_line.size() > 0) {
                    List<Integer> lineWordIndex = allIndex.get(i);
                    int l = lineWordIndex.get(0);
                    int r = lineWordIndex.get(lineWordIndex.size() - 1);
                    List<List<Float>> one_line_rect = allZiRectList.get(i);

                    // neighbours overlapping an error char are marked as errors too; the line breaks after them
                    List<Integer> newerrorlist = new ArrayList<>();
                    // Example with borders [0, 10], [8, 20] and [22, 30] and an error at word 1.
                    // Going left, 8 - 10 < 0 flags word 0 and runs past the line start, so no cut
                    // is added. Going right, 22 - 20 >= 0 stops at once and records a cut after
                    // word 1.
                    for (Integer integer : errorLoc_one_line) {
                        int l1 = integer - 1;
                        int l2 = integer + 1;
                        for (; l1 >= l; l1--) {
                            List<Float> mm1 = one_line_rect.get(l1);
                            List<Float> mm2 = one_line_rect.get(l1 + 1);
                            float current_err_pos = mm2.get(0) - mm1.get(1);
                            if (current_err_pos >= 0) {
                                break;
                            }
                            error_zi_list.set(l1, true);
                        }
                        // l1 stops at the first pair that does not overlap, so a cut after l1
                        // separates the untouched words on the left from the flagged run. l2 - 1
                        // likewise ends the run on the right.
                        if (l1 >= l) {
                            newerrorlist.add(l1);
                        }
                        for (; l2 <= r; l2++) {
                            List<Float> mm1 = one_line_rect.get(l2 - 1);
                            List<Float> mm2 = one_line_rect.get(l2);
                            float current_err_pos = mm2.get(0) - mm1.get(1);
                            if (current_err_pos >= 0) {
                                break;
                            }
                            error_zi_list.set(l2, true);
                        }
                        if (l2 <= r) {
                            newerrorlist.add(l2 - 1);
                        }
                    }

                    List<Float> w_ul = new ArrayList<>();
                    List<Float> h_ul = new ArrayList<>();
                    List<Float> w_rd = new ArrayList<>();

                    List<Float> h_list = new ArrayList<>();
                    List<Float> h_rd = new ArrayList<>();
                    // Extents accumulate until a cut index is reached. Their union then becomes a
                    // rectangle, and HUAN_HANG is appended after that word. Cut indices never
                    // exceed r - 1, so the words after the last cut are never empty when the final
                    // rectangle is built below.
                    for (int kk = 0; kk < lineWordIndex.size(); kk++) {
                        CharBoundBox e_rect = all_segmented_char_rect_list.get(kk);
                        float w1 = e_rect.getWidth();
                        float h1 = e_rect.getHeight();
                        float right_now = e_rect.getX() + w1;
                        String seg_word = tmp_segmented_word_list.get(kk);
                        w_ul.add(e_rect.getX());
                        h_ul.add(e_rect.getY());
                        w_rd.add(right_now);
                        h_list.add(h1);
                        h_rd.add(e_rect.getY() + h1);
                        all_segmented_char_list.add(seg_word);
                        if (newerrorlist.contains(kk)) {
                            float left1 = w_ul.stream().min(Comparator.naturalOrder()).get();
                            float top1 = h_ul.stream().min(Comparator.naturalOrder()).get();
                            float right1 = w_rd.stream().max(Comparator.naturalOrder()).get();
                            float max_h = h_list.stream().max(Comparator.naturalOrder()).get();
                            float bottom1 = h_rd.stream().max(Comparator.naturalOrder()).get();
                            new_textline_re_rect.add(new CharBoundBox(left1, top1, right1 - left1, bottom1 - top1));
                            all_segmented_char_list.add(HUAN_HANG);
                            w_ul.clear();
                            h_ul.clear();
                            w_rd.clear();
                            h_list.clear();
                            h_rd.clear();
                        }
                    }
                    float left2 = w_ul.stream().min(Comparator.naturalOrder()).get();
                    float top2 = h_ul.stream().min(Comparator.naturalOrder()).get();
                    float right2 = w_rd.stream().max(Comparator.naturalOrder()).get();
                    float max_h2 = h_list.stream().max(Comparator.naturalOrder()).get();
                    float bottom2 = h_rd.stream().max(Comparator.naturalOrder()).get();
                    new_textline_re_rect.add(new CharBoundBox(left2, top2, right2 - left2, bottom2 - top2));
                    all_segmented_char_list.add(HUAN_HANG);
                } else {
                    all_segmented_char_list.addAll(tmp_segmented_word_list);
                    all_segmented_char_list.add(HUAN_HANG);
                    CharBoundBox bound1 = new CharBoundBox(left, top, right - left, bottom - top);
                    new_textline_re_rect.add(bound1);
                }
            } else {
                all_segmented_char_list.addAll(tmp_segmented_word_list);
                CharBoundBox bound = new CharBoundBox(left, top, right - left, bottom - top);
                new_textline_re_rect.add(bound);
                if (i + 1 < max_word_list.size() && lineErrorList.get(i + 1)) {
                    all_segmented_char_list.add(HUAN_HANG);
                }
                for (int kk = 0; kk < error_zi_list.size(); kk++) {
                    error_zi_list.set(kk, true);
                }
            }
        }

        List<Boolean> all_error_list = new ArrayList<>();
        List<Integer> all_lineno2newline = new ArrayList<>();
        List<Float> allLineConfidenceList1 = new ArrayList<>();
        List<List<Integer>> allIndex_GBcode1 = new ArrayList<>();
        // Flattens confidence, flags, line numbers and codes across all lines in reading order, so
        // entry n matches word n of allWordList.
        for (int i = 0; i < segmented_confidence.size(); i++) {
            List<Float> wordConfidenceList = segmented_confidence.get(i);
            List<Boolean> errorList = errorZiList.get(i);
            List<Integer> lineNo2newlineList = lineNoToNewLineList.get(i);
            List<List<Integer>> allIndex_GBcode2 = allIndex_GBcode.get(i);
            for (int j = 0; j < wordConfidenceList.size(); j++) {
                allLineConfidenceList1.add(wordConfidenceList.get(j));
                all_error_list.add(errorList.get(j));
                all_lineno2newline.add(lineNo2newlineList.get(j));
                allIndex_GBcode1.add(allIndex_GBcode2.get(j));
            }
        }

        List<List<CharBoundBox>> all_segmented_word_rect_list = new ArrayList<>();
        // groupList splits at each HUAN_HANG, and zi_rect_list is then sliced with the same group
        // sizes. This works because every word added exactly one entry to all_segmented_char_list,
        // in the same order as zi_rect_list.
        List<List<String>> seg_place = groupList(all_segmented_char_list, HUAN_HANG);
        int k = 0;
        for (List<String> sublist : seg_place) {
            List<CharBoundBox> tmp_segment_word_list = new ArrayList<>();
            for (int l = 0; l < sublist.size(); l++) {
                tmp_segment_word_list.add(zi_rect_list.get(k + l));
            }
            all_segmented_word_rect_list.add(tmp_segment_word_list);
            k += sublist.size();
        }

        List<List<String>> segmented_word_list = new ArrayList<>();
        List<List<Float>> confidenceList = new ArrayList<>();
        List<List<Boolean>> newerrorZiList = new ArrayList<>();
        List<List<Integer>> newLineNoToNewLineList = new ArrayList<>();
        List<List<List<Integer>>> newallIndex_GBcode = new ArrayList<>();

        // Applies the same slicing to the word attributes, giving per-group lists that are
        // parallel with all_segmented_word_rect_list.
        k = 0;
        for (List<CharBoundBox> sublist : all_segmented_word_rect_list) {
            List<String> newAllLineWordList = new ArrayList<>();
            List<Float> newAllLineConfidenceList = new ArrayList<>();
            List<Boolean> newAllErrorZiList = new ArrayList<>();
            List<Integer> newAllLineNoToNewLineList = new ArrayList<>();
            List<List<Integer>> newAllIndex_GBcode = new ArrayList<>();
            for (int l = 0; l < sublist.size(); l++) {
                String ch = allWordList.get(k + l);
                Float value = allLineConfidenceList1.get(k + l);
                Boolean errorZi = all_error_list.get(k + l);
                Integer lineNo2NewLine = all_lineno2newline.get(k + l);
                List<Integer> index_GBcode = allIndex_GBcode1.get(k + l);
                newAllLineWordList.add(ch);
                newAllLineConfidenceList.add(value);
                newAllErrorZiList.add(errorZi);
                newAllLineNoToNewLineList.add(lineNo2NewLine);
                newAllIndex_GBcode.add(index_GBcode);
            }
            segmented_word_list.add(newAllLineWordList);
            confidenceList.add(newAllLineConfidenceList);
            newerrorZiList.add(newAllErrorZiList);
            newLineNoToNewLineList.add(newAllLineNoToNewLineList);
            newallIndex_GBcode.add(newAllIndex_GBcode);
            k += sublist.size();
        }

        // For each label longer than one character, the next boxes of ori_char, one per character
        // of the label, become its sub-boxes. They have y and height negated, are numbered from 0
        // upwards and are keyed by the word's idx. k advances by the label length for every word,
        // so this relies on ori_char holding one box per character, in the same order.
        Map<Integer, List<CharBoundBox>> zimuCharBoundingBoxMap = new LinkedHashMap<>();
        k = 0;
        for (int l = 0; l < all_segmented_word_rect_list.size(); l++) {
            List<CharBoundBox> tmp_segment_word_list = all_segmented_word_rect_list.get(l);
            for (int m1 = 0; m1 < tmp_segment_word_list.size(); m1++) {
                List<CharBoundBox> subZimuBoundingBoxList = new ArrayList<>();
                CharBoundBox charBoundBox = tmp_segment_word_list.get(m1);
                if (charBoundBox.getLabel().length() > 1) {
                    for (int index = 0; index < charBoundBox.getLabel().length(); index++) {
                        CharBoundBox box = ori_char.get(k + index);
                        CharBoundBox subboxnew = new CharBoundBox(box.getLabel(), box.getX(), box.getY() * -1, box.getWidth(), box.getHeight() * -1, index);
                        subZimuBoundingBoxList.add(subboxnew);
                    }
                    zimuCharBoundingBoxMap.put(charBoundBox.getIdx(), subZimuBoundingBoxList);
                }
                k += charBoundBox.getLabel().length();
            }
        }

        // These setters replace the line-level data that makePretreatmentData reads. The
        // line-number list set by splitLinesAtWideGaps is overwritten here with the regrouped one.
        pointContainerInstance.setAllLineWordlist(segmented_word_list);
        pointContainerInstance.setConfidenceList(confidenceList);
        pointContainerInstance.setErrorZiList(newerrorZiList);
        pointContainerInstance.setNew_textline_re_rect(new_textline_re_rect);
        pointContainerInstance.setTextline_re_set(all_segmented_word_rect_list);
        pointContainerInstance.setLineNoToNewLineList(newLineNoToNewLineList);
        pointContainerInstance.setAllIndex_GBcode(newallIndex_GBcode);
        pointContainerInstance.setZimuCharBoundingBoxMap(zimuCharBoundingBoxMap);

        Log.e(TAG, "processErrorZi>>>>newAllLineWordList: " + segmented_word_list);
        Log.e(TAG, "processErrorZi>>>>newAllLineConfidenceList: " + confidenceList);
        Log.e(TAG, "processErrorZi>>>>newErrorZiList: " + newerrorZiList);
        Log.e(TAG, "processErrorZi>>>>new_textline_re_set: " + all_segmented_word_rect_list);
        Log.e(TAG, "processErrorZi>>>>newLineNoToNewLineList: " + newLineNoToNewLineList);
        Log.e(TAG, "processErrorZi>>>>allIndex_GBcode: " + allIndex_GBcode);
        Log.e(TAG, "processErrorZi>>>>zimuCharBoundingBoxMap: " + zimuCharBoundingBoxMap);
    }

    /**
     * First stage of the background run. It removes neighbouring duplicate line boxes inside
     * partiBean, stores the raw character boxes, builds word boxes per line, splits lines at wide
     * gaps, stores one enclosing rectangle per resulting segment and then flags errors. The order
     * matters: processErrorZi reads the line-number list from splitLinesAtWideGaps and the segment
     * rectangles set just before it.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void processRecognizeResult() {
        List<CharBoundBox> distinctBoxes = distinctLineBox();
        // The same list is cleared and refilled rather than replaced, so buildTextLineBoxes sees
        // the deduplicated line boxes through partiBean.getLine_box().
        partiBean.getLine_box().clear();
        partiBean.getLine_box().addAll(distinctBoxes);
        List<CharBoundBox> originZiBoxCopy = getOriginZiBox();
        pointContainerInstance.setOriginZiBox(originZiBoxCopy);
        List<List<CharBoundBox>> textline_re_set = buildTextLineBoxes();
        Log.e(TAG, "processRecognizeResult>>>>textline_ori_set: " + textline_re_set);
        List<List<CharBoundBox>> new_textline_ori_set = splitLinesAtWideGaps(textline_re_set);
        Log.e(TAG, "processRecognizeResult>>>>textline_re_set: " + new_textline_ori_set);

        List<CharBoundBox> newLineBox = getNewLineBox(new_textline_ori_set);
        pointContainerInstance.setTextline_re_rect(newLineBox);
        processErrorZi(new_textline_ori_set);

        processRecognizeResultTime = System.currentTimeMillis();
        long processRecognizeResultCostTime = processRecognizeResultTime - startTime;
        Log.e(TAG, StringBuilderHelper.newStringBuilder("processRecognizeResult>>>>process recognize result, costTime: ")
                .append(processRecognizeResultCostTime).toString());
    }

    /**
     * Turns partiBean's character entries into word boxes grouped by line, and publishes the
     * supporting lists to the container. The steps are: split at line ends, repair empty or stray
     * boxes, split boxes shared by several characters evenly, straighten overlapping letter boxes,
     * merge runs of letters into one word box, then clip every word to its line box. Much of the
     * work happens with y and height negated, and the final boxes are flipped back. Throws
     * IllegalArgumentException when no line has a usable first box.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private List<List<CharBoundBox>> buildTextLineBoxes() {
        List<CharBoundBox> le_last = new ArrayList<>();
        List<CharBoundBox> word_list = new ArrayList<>();
        StringBuilder word_now = new StringBuilder();
        List<PartieWords> chars = partiBean.getChars();
        List<CharBoundBox> ori_char_list = new ArrayList<>();
        List<List<CharBoundBox>> textline_ocr_list_zi = new ArrayList<>();
        List<CharBoundBox> textline_ocr_list_zi1 = new ArrayList<>();
        int k = 0;
        // Each HUAN_HANG entry closes the current line and stays as that line's last element.
        for (int i = 0; i < chars.size(); i++) {
            PartieWords words = chars.get(i);
            CharBoundBox bounding_box = words.getBounding_box();
            String label = words.getLabel();
            float width = bounding_box.getWidth();
            float height = bounding_box.getHeight();
            float x = bounding_box.getX();
            float y = bounding_box.getY();
            if (!HUAN_HANG.equals(label)) {
                textline_ocr_list_zi1.add(new CharBoundBox(label, width, height, x, y));
            } else {
                textline_ocr_list_zi1.add(new CharBoundBox(label, width, height, x, y));
                textline_ocr_list_zi.add(textline_ocr_list_zi1);
                textline_ocr_list_zi1 = new ArrayList<>();
            }
        }
        // The remaining entries form the last line, which also gets a zero-sized line-end entry,
        // so every line ends with one. If the input already ended with a line end, this adds a
        // line holding only the zero entry, which the deletion pass below removes.
        textline_ocr_list_zi.add(textline_ocr_list_zi1);

        textline_ocr_list_zi.get(textline_ocr_list_zi.size() - 1)
                .add(new CharBoundBox("\n", (float) 0, (float) 0, (float) 0, (float) 0));

        // a line whose first box is empty takes the first non-empty box of the line
        for (int i = 0; i < textline_ocr_list_zi.size(); i++) {
            if (textline_ocr_list_zi.get(i).get(0).getWidth() == 0 && textline_ocr_list_zi.get(i).get(0).getHeight() == 0
                    && textline_ocr_list_zi.get(i).get(0).getX() == 0 && textline_ocr_list_zi.get(i).get(0).getY() == 0) {
                // The last element, the line end, is never used as the source.
                for (int m1 = 1; m1 < textline_ocr_list_zi.get(i).size() - 1; m1++) {
                    if (!(textline_ocr_list_zi.get(i).get(m1).getWidth() == 0 && textline_ocr_list_zi.get(i).get(m1).getHeight() == 0
                            && textline_ocr_list_zi.get(i).get(m1).getX() == 0 && textline_ocr_list_zi.get(i).get(m1).getY() == 0)) {
                        textline_ocr_list_zi.get(i).get(0).setWidth(textline_ocr_list_zi.get(i).get(m1).getWidth());
                        textline_ocr_list_zi.get(i).get(0).setHeight(textline_ocr_list_zi.get(i).get(m1)
                                .getHeight());
                        textline_ocr_list_zi.get(i).get(0).setX(textline_ocr_list_zi.get(i).get(m1).getX());
                        textline_ocr_list_zi.get(i).get(0).setY(textline_ocr_list_zi.get(i).get(m1).getY());
                        break;
                    }
                }
            }
        }

        // Lines whose first box is still all zero are removed, starting from the back so earlier
        // indices stay valid. If no line remains, the exception ends the background run, whose
        // catch calls doNextTask.
        List<Integer> delete_line = new ArrayList<>();
        for (int i = 0; i < textline_ocr_list_zi.size(); i++) {
            if (textline_ocr_list_zi.get(i).get(0).getWidth() == 0 && textline_ocr_list_zi.get(i).get(0).getHeight() == 0
                    && textline_ocr_list_zi.get(i).get(0).getX() == 0 && textline_ocr_list_zi.get(i).get(0).getY() == 0) {
                delete_line.add(i);
            }
        }
        // Removal works on a shallow copy of the outer list, so the inner line lists and their
        // boxes are still the same objects as in textline_ocr_list_zi.
        List<List<CharBoundBox>> max_word_list1 = new ArrayList<>(textline_ocr_list_zi);
        if (delete_line.size() > 0) {
            for (int i = delete_line.size() - 1; i > -1; i--) {
                max_word_list1.remove(delete_line.get(i).intValue());
            }
        }
        if (max_word_list1.size() == 0) {
            throw new IllegalArgumentException();
        }

        // Line boxes with y and height negated. Line i here is paired with line i of
        // max_word_list1 below, and the sign flip is undone near the end of the method.
        List<CharBoundBox> lineBox1 = partiBean.getLine_box();
        for (int i = 0; i < lineBox1.size(); i++) {
            le_last.add(new CharBoundBox(
                    lineBox1.get(i).getX(),
                    lineBox1.get(i).getY() * -1,
                    lineBox1.get(i).getWidth(),
                    -1 * lineBox1.get(i).getHeight()
            ));
        }

        float last_point_x = 0;
        float last_point_y = 0;
        float last_width = 0;
        float last_height = 0;

        // boxes outside their line box are replaced by the previous box
        for (int i = 0; i < max_word_list1.size(); i++) {
            // In effect, a box passes when it lies inside its line box grown by one unit on every
            // side. A failing first box shrinks to 1 by 1 at the line's top-left corner, moved
            // back one unit on each axis. A failing later box takes the geometry of the box before
            // it. The line-end entry is not checked.
            CharBoundBox line_box = le_last.get(i);
            float line_y = line_box.getY() + 1;
            float line_x = line_box.getX() - 1;
            float line_y2 = line_box.getY() + line_box.getHeight() - 1;
            float line_x2 = line_box.getX() + line_box.getWidth() + 1;
            for(int m1 = 0; m1 < max_word_list1.get(i).size() - 1; m1++) {
                CharBoundBox ch = new CharBoundBox(max_word_list1.get(i).get(m1).getX(), max_word_list1.get(i).get(m1).getY() * -1, max_word_list1.get(i).get(m1).getWidth(), max_word_list1.get(i).get(m1).getHeight() * -1);
                boolean temp_rect = line_y >= ch.getY() && line_y2 <= ch.getY() + ch.getHeight() && line_x <= ch.getX() && line_x2 >= ch.getX() + ch.getWidth();
                if(m1 == 0 && !temp_rect) {
                    max_word_list1.get(i).get(m1).setX(line_x);
                    max_word_list1.get(i).get(m1).setY(line_y * -1);
                    max_word_list1.get(i).get(m1).setWidth(1);
                    max_word_list1.get(i).get(m1).setHeight(1);
                    last_point_x = max_word_list1.get(i).get(m1).getX();
                    last_point_y = max_word_list1.get(i).get(m1).getY();
                    last_width = max_word_list1.get(i).get(m1).getWidth();
                    last_height = max_word_list1.get(i).get(m1).getHeight();
                } else {
                    if(!temp_rect) {
                        max_word_list1.get(i).get(m1).setX(last_point_x);
                        max_word_list1.get(i).get(m1).setY(last_point_y);
                        max_word_list1.get(i).get(m1).setWidth(last_width);
                        max_word_list1.get(i).get(m1).setHeight(last_height);
                        last_point_x = max_word_list1.get(i).get(m1).getX();
                        last_point_y = max_word_list1.get(i).get(m1).getY();
                        last_width = max_word_list1.get(i).get(m1).getWidth();
                        last_height = max_word_list1.get(i).get(m1).getHeight();
                    } else {
                        last_point_x = max_word_list1.get(i).get(m1).getX();
                        last_point_y = max_word_list1.get(i).get(m1).getY();
                        last_width = max_word_list1.get(i).get(m1).getWidth();
                        last_height = max_word_list1.get(i).get(m1).getHeight();
                    }
                }
            }
        }
        // Flattening keeps each line's line-end entry, so max_word_list2 still marks where lines
        // break.
        List<CharBoundBox> max_word_list2 = new ArrayList<>();
        for(int i = 0; i < max_word_list1.size(); i++) {
            for(int m1 = 0; m1 < max_word_list1.get(i).size(); m1++) {
                max_word_list2.add(max_word_list1.get(i).get(m1));
            }
        }

        // ori_char_list gets the unmodified geometry, with y and height negated, of every entry
        // other than spaces and line ends, before any reuse below.
        List<CharBoundBox> boxes = new ArrayList<>();
        last_point_x = 0;
        last_point_y = 0;
        last_width = 0;
        last_height = 0;
        for(int i = 0; i < max_word_list2.size(); i++) {
            CharBoundBox box = max_word_list2.get(i);
            String ziStr = box.getLabel();
            float width = box.getWidth();
            float height = box.getHeight();
            float x = box.getX();
            float y = box.getY();

            if (!" ".equals(ziStr) && !HUAN_HANG.equals(ziStr)) {
                ori_char_list.add(new CharBoundBox(x, y * -1, width, height * -1));
            }

            // empty boxes other than line breaks reuse the last non-empty box
            if ((" ".equals(ziStr) || HUAN_HANG.equals(ziStr) || x != 0 || y != 0 || width != 0 || height != 0)
                    && (!" ".equals(ziStr) || x != 0 || y != 0 || width != 0 || height != 0)) {
                last_point_x = x;
                last_point_y = y;
                last_width = width;
                last_height = height;
            }
            // A zero-sized line end does reset the remembered box to zeros. A zero-sized box right
            // after it therefore stays zero here and is filled from its successor in a later pass.
            box = new CharBoundBox(ziStr, last_width, last_height, last_point_x, last_point_y);
            boxes.add(box);
        }

        // Spaces copy the box before them and line ends are zeroed. The pass below therefore sees
        // a space as a repeat of its left neighbour, apart from the one-unit shift it applies.
        for(int i = 0; i < boxes.size(); i++) {
            if(" ".equals(boxes.get(i).getLabel())) {
                boxes.get(i).setWidth(boxes.get(i - 1).getWidth());
                boxes.get(i).setHeight(boxes.get(i - 1).getHeight());
                boxes.get(i).setX(boxes.get(i - 1).getX());
                boxes.get(i).setY(boxes.get(i - 1).getY());
            }
            if(HUAN_HANG.equals(boxes.get(i).getLabel())) {
                boxes.get(i).setWidth(0);
                boxes.get(i).setHeight(0);
                boxes.get(i).setX(0);
                boxes.get(i).setY(0);
            }
        }
        last_width = 0;
        last_height = 0;
        last_point_x = 0;
        last_point_y = 0;
        // characters sharing one box are split evenly across it
        for(int m1 = 0; m1 < boxes.size(); m1++) {
            CharBoundBox box = boxes.get(m1);
            String ziStr = box.getLabel();
            float width = box.getWidth();
            float height = box.getHeight();
            float x = box.getX();
            float y = box.getY();
            // The one-unit shift keeps a space from matching its left neighbour's box. A
            // zero-sized ordinary entry takes its successor's box, so it joins that box's run.
            if (" ".equals(ziStr)) {
                x += 1;
            } else if (!HUAN_HANG.equals(ziStr)) {
                if (x == 0 && y == 0 && width == 0 && height == 0) {
                    boxes.get(m1).setWidth(boxes.get(m1 + 1).getWidth());
                    boxes.get(m1).setHeight(boxes.get(m1 + 1).getHeight());
                    boxes.get(m1).setX(boxes.get(m1 + 1).getX());
                    boxes.get(m1).setY(boxes.get(m1 + 1).getY());

                    width = boxes.get(m1).getWidth();
                    height = boxes.get(m1).getHeight();
                    x = boxes.get(m1).getX();
                    y = boxes.get(m1).getY();
                }
            }

            CharBoundBox currentBox = new CharBoundBox(x, y, width, height);
            CharBoundBox lastBox = new CharBoundBox(last_point_x, last_point_y, last_width, last_height);
            // k counts how many further entries repeated the current box. When the run ends, or
            // the list ends inside it, the run's single entry is replaced by k + 1 equal slices. A
            // 30-wide box at x 100 shared by three entries becomes three boxes of width 10 at x
            // 100, 110 and 120.
            boolean rect = isSameBoundingBox(currentBox, lastBox);
            if (!rect && k == 0) {
                word_list.add(new CharBoundBox(x, y * -1, width, height * -1));
                // word_now receives every label, so with one-character labels, position i in
                // word_now matches entry i in word_list.
                word_now.append(ziStr);
                last_width = width;
                last_height = height;
                last_point_x = x;
                last_point_y = y;
            } else if (rect) {
                k++;
                word_now.append(ziStr);

                if (m1 == boxes.size() - 1) {
                    word_list.remove(word_list.size() - 1);
                    for (int m2 = 0; m2 < k + 1; m2++) {
                        float tmp_width = last_width / (k + 1);
                        float tmp_x = last_point_x + tmp_width * m2;
                        word_list.add(new CharBoundBox(tmp_x, last_point_y * -1, tmp_width, last_height * -1));
                    }
                    break;
                }
            } else {
                word_list.remove(word_list.size() - 1);
                for (int m2 = 0; m2 < k + 1; m2++) {
                    float tmp_width = last_width / (k + 1);
                    float tmp_x = last_point_x + tmp_width * m2;
                    word_list.add(new CharBoundBox(tmp_x, last_point_y * -1, tmp_width, last_height * -1));
                }
                last_width = box.getWidth();
                last_height = box.getHeight();
                last_point_x = box.getX();
                last_point_y = box.getY();
                word_list.add(new CharBoundBox(last_point_x, last_point_y * -1, last_width, last_height * -1));

                word_now.append(ziStr);
                k = 0;
            }
        }

        int len = word_list.size();
        int j = 0;
        List<Float> all_segmented_char_list_width = new ArrayList<>();

        List<Float> error_chars_width_list = new ArrayList<>();
        List<String> error_chars_list = new ArrayList<>();
        List<Integer> error_chars_idx_list = new ArrayList<>();
        List<List<Float>> error_chars_width_pairs = new ArrayList<>();
        List<List<Integer>> error_chars_idx_pairs = new ArrayList<>();
        List<Float> segmented_index_list = new ArrayList<>();
        StringBuilder error_chars_builder = new StringBuilder();
        HashMap<Integer, Float> char_margin_dict = new HashMap<>();
        float last_right = 0;
        // Adjusts letter boxes in place and records each box's right edge in char_margin_dict for
        // the later margin checks. j always equals i, so gaps are recorded from the second entry
        // on, and only when there are more than two entries.
        for (int i = 0; i < word_list.size(); i++) {
            CharBoundBox rect = word_list.get(i);
            float width = rect.getWidth();
            float height = rect.getHeight();

            char letter = word_now.charAt(i);
            if (!isSpecialChar(letter) && !checkCharCN(letter)) {
                all_segmented_char_list_width.add(width);
            }
            // Letters since the last space are collected, and a space closes the run.
            if (isAlpha(letter)) {
                error_chars_builder.append(letter);
                error_chars_width_list.add(width);
                error_chars_idx_list.add(i);
            } else if (' ' == letter) {
                error_chars_list.add(error_chars_builder.toString());
                error_chars_width_pairs.add(error_chars_width_list);
                error_chars_idx_pairs.add(error_chars_idx_list);
                error_chars_builder.setLength(0);
                error_chars_width_list.clear();
                error_chars_idx_list.clear();
            }
            if (len > 2 && j > 0) {
                // a letter following "letter + space": repair letter boxes that overlap to the left
                if (j > 2 && isAlpha(letter) && ' ' == word_now.charAt(i - 1) && isAlpha(word_now.charAt(i - 2))) {
                    HashMap<Integer, Character> continuous_chars_dict = new HashMap<>();
                    HashMap<Integer, Float> continuous_chars_width_dict = new HashMap<>();
                    // Collects the letters from i onward whose left edge is at or left of the
                    // previous box's right edge. Collection stops at the first non-letter or one
                    // entry before the end.
                    for (int ll = 0; isAlpha(word_now.charAt(i + ll)) && i + ll < len - 1; ll++) {
                        if (word_list.get(i + ll).getX() - last_right <= 0) {
                            continuous_chars_dict.put(i + ll, word_now.charAt(i + ll));
                            continuous_chars_width_dict.put(i + ll, word_list.get(i + ll).getWidth());
                        }
                    }
                    if (continuous_chars_dict.size() > 0) {
                        Set<Integer> keySet = continuous_chars_dict.keySet();
                        int mm = keySet.size() - 1;
                        float error_chars_ave_width = getError_chars_ave_width(continuous_chars_width_dict.values());
                        // Each collected box is made to end where the next box starts. Its width
                        // is the smallest of its own width, the next box's absolute width and
                        // their average. An own width of 12, a next width of 10 and an average of
                        // 11 give 10, so with the next box at x 150 this box moves to x 140.
                        while (mm >= 0) {
                            int idx = (Integer) keySet.toArray()[mm];
                            float width1 = continuous_chars_width_dict.get(idx);
                            float pre_width = word_list.get(idx + 1).getWidth();
                            float idx_width = Math.abs(pre_width);
                            float minValue = getMinValue(width1, idx_width, error_chars_ave_width);
                            word_list.get(idx).setX(word_list.get(idx + 1).getX() - minValue);
                            word_list.get(idx).setWidth(minValue);
                            mm--;
                        }
                    }
                    // Inside a letter run, a box that starts more than ZI_MARGIN_FACTOR times the
                    // average width past the previous recorded right edge is pulled against the
                    // previous box, and the following box is shifted after it. With an average of
                    // 10, a previous right edge at 100 and a box at 115, the gap of 15 exceeds 12.
                    // The box moves to 100 with width 10 (or its own absolute width if larger),
                    // and the next box moves to 110.
                    if (error_chars_idx_list.size() > 1) {
                        float error_chars_ave_width = getError_chars_ave_width(error_chars_width_pairs.get(error_chars_width_pairs.size() - 1));
                        for (int ll = 1; ll < error_chars_idx_list.size(); ll++) {
                            int err_idx = error_chars_idx_list.get(ll);
                            float err_x = word_list.get(err_idx).getX();
                            float margin = err_x - char_margin_dict.get(err_idx - 1);
                            if (margin > ZI_MARGIN_FACTOR * error_chars_ave_width) {
                                CharBoundBox err_box = word_list.get(err_idx);

                                float err_box_width = error_chars_ave_width;
                                if (Math.abs(err_box.getWidth()) > error_chars_ave_width) {
                                    err_box_width = word_list.get(err_idx).getWidth();
                                }

                                word_list.get(err_idx).setX(word_list.get(err_idx - 1).getX() + Math.abs(word_list.get(err_idx - 1).getWidth()));
                                word_list.get(err_idx).setWidth(err_box_width);

                                word_list.get(err_idx + 1).setX(word_list.get(err_idx).getX() + err_box_width);

                                char_margin_dict.put(err_idx, word_list.get(err_idx).getX() + err_box_width);
                                char_margin_dict.put(err_idx + 1, word_list.get(err_idx + 1).getX() + Math.abs(word_list.get(err_idx + 1).getWidth()));

                                // Zeroing the last two recorded gaps needs at least two entries in
                                // segmented_index_list. That holds because this code runs only
                                // from the fourth entry on.
                                last_right = char_margin_dict.get(i - 1);
                                segmented_index_list.set(segmented_index_list.size() - 1, (float) 0);
                                segmented_index_list.set(segmented_index_list.size() - 2, (float) 0);
                            }
                        }
                    }
                }

                // For every entry after the first, the gap to the previous right edge is recorded,
                // with overlaps counted as 0.
                float index = rect.getX() - last_right;
                if (index < 0){
                    index = 0;
                }
                segmented_index_list.add(index);
            }
            last_right = rect.getX() + width;
            char_margin_dict.put(i, last_right);
            j++;
        }

        // The final widths, one per entry including spaces and line ends, become the letter width
        // list that pretreatment sends to inference.
        List<Float> all_segmented_char_list_width1 = new ArrayList<>();
        for (int i = 0; i < word_list.size(); i++) {
            all_segmented_char_list_width1.add(word_list.get(i).getWidth());
        }

        // consecutive letters are merged into one word box
        StringBuilder segmented_word_builder = new StringBuilder();
        List<String> all_segmented_char_list = new ArrayList<>();
        List<CharBoundBox> all_segmented_word_rect_list = new ArrayList<>();
        List<CharBoundBox> tmp_segmented_word_rect_list = new ArrayList<>();
        for (int i = 0; i < word_list.size(); i++) {
            char letter = word_now.charAt(i);
            CharBoundBox rect = word_list.get(i);
            // A non-letter flushes any pending letter run as one merged box, placed before its own
            // entry. Runs of letters thus become single words, and every other entry stays as it
            // is.
            if (!isAlpha(letter)) {
                if (segmented_word_builder.length() == 0) {
                    all_segmented_word_rect_list.add(rect);
                    all_segmented_char_list.add(String.valueOf(letter));
                } else {
                    Optional<CharBoundBox> optionalMinX = tmp_segmented_word_rect_list.stream().min(new Comparator<CharBoundBox>() {
                        @Override
                        public int compare(CharBoundBox o1, CharBoundBox o2) {
                            return o1.getX() - o2.getX() > 0 ? 1 : -1;
                        }
                    });
                    float newX = optionalMinX.isPresent() ? optionalMinX.get().getX() : 0.0f;
                    // Because heights are negated here, the largest y and the smallest y plus
                    // height bound the run. Boxes with y -50 and height -20, and y -48 and height
                    // -25, merge to y -48 and height -25: the union of 48 to 73 in the original
                    // orientation.
                    Optional<CharBoundBox> optionalMinY = tmp_segmented_word_rect_list.stream().max(new Comparator<CharBoundBox>() {
                        @Override
                        public int compare(CharBoundBox o1, CharBoundBox o2) {
                            return o1.getY() - o2.getY() > 0 ? 1 : -1;
                        }
                    });
                    float newY = optionalMinY.isPresent() ? optionalMinY.get().getY() : 0.0f;

                    Optional<CharBoundBox> optionalMaxX = tmp_segmented_word_rect_list.stream().max(new Comparator<CharBoundBox>() {
                        @Override
                        public int compare(CharBoundBox o1, CharBoundBox o2) {
                            return o1.getX() + o1.getWidth() - (o2.getX() + o2.getWidth()) > 0 ? 1 : -1;
                        }
                    });
                    float newRight = optionalMaxX.isPresent() ? optionalMaxX.get().getX() + optionalMaxX.get().getWidth() : 0.0f;
                    Optional<CharBoundBox> optionalMinBottom = tmp_segmented_word_rect_list.stream().min(new Comparator<CharBoundBox>() {
                        @Override
                        public int compare(CharBoundBox o1, CharBoundBox o2) {
                            return o1.getY() + o1.getHeight() - (o2.getY() + o2.getHeight()) > 0 ? 1 : -1;
                        }
                    });
                    float newBottomY = optionalMinBottom.isPresent() ? optionalMinBottom.get().getY() + optionalMinBottom.get().getHeight() : 0.0f;

                    float newWidth = newRight - newX;
                    float newHeight = newBottomY - newY;
                    CharBoundBox newRect = new CharBoundBox();
                    newRect.setX(newX);
                    newRect.setY(newY);
                    newRect.setWidth(newWidth);
                    newRect.setHeight(newHeight);
                    all_segmented_word_rect_list.add(newRect);
                    all_segmented_word_rect_list.add(rect);

                    all_segmented_char_list.add(segmented_word_builder.toString());
                    all_segmented_char_list.add(String.valueOf(letter));
                    segmented_word_builder.setLength(0);
                    tmp_segmented_word_rect_list.clear();
                }
            } else {
                segmented_word_builder.append(letter);
                tmp_segmented_word_rect_list.add(rect);
                // A letter run at the very end has no following entry to flush it, so it is merged
                // here.
                if (i == word_list.size() - 1) {
                    Optional<CharBoundBox> optionalMinX = tmp_segmented_word_rect_list.stream().min(new Comparator<CharBoundBox>() {
                        @Override
                        public int compare(CharBoundBox o1, CharBoundBox o2) {
                            return o1.getX() - o2.getX() > 0 ? 1 : -1;
                        }
                    });
                    float newX = optionalMinX.isPresent() ? optionalMinX.get().getX() : 0.0f;
                    Optional<CharBoundBox> optionalMinY = tmp_segmented_word_rect_list.stream().max(new Comparator<CharBoundBox>() {
                        @Override
                        public int compare(CharBoundBox o1, CharBoundBox o2) {
                            return o1.getY() - o2.getY() > 0 ? 1 : -1;
                        }
                    });
                    float newY = optionalMinY.isPresent() ? optionalMinY.get().getY() : 0.0f;

                    Optional<CharBoundBox> optionalMaxX = tmp_segmented_word_rect_list.stream().max(new Comparator<CharBoundBox>() {
                        @Override
                        public int compare(CharBoundBox o1, CharBoundBox o2) {
                            return o1.getX() + o1.getWidth() - (o2.getX() + o2.getWidth()) > 0 ? 1 : -1;
                        }
                    });
                    float newRight = optionalMaxX.isPresent() ? optionalMaxX.get().getX() + optionalMaxX.get().getWidth() : 0.0f;
                    Optional<CharBoundBox> optionalMinBottomY = tmp_segmented_word_rect_list.stream().min(new Comparator<CharBoundBox>() {
                        @Override
                        public int compare(CharBoundBox o1, CharBoundBox o2) {
                            return o1.getY() + o1.getHeight() - (o2.getY() + o2.getHeight()) > 0 ? 1 : -1;
                        }
                    });
                    float newBottomY = optionalMinBottomY.isPresent() ? optionalMinBottomY.get().getY() + optionalMinBottomY.get().getHeight() : 0.0f;

                    float newWidth = newRight - newX;
                    float newHeight = newBottomY - newY;
                    CharBoundBox newRect = new CharBoundBox();
                    newRect.setX(newX);
                    newRect.setY(newY);
                    newRect.setWidth(newWidth);
                    newRect.setHeight(newHeight);
                    all_segmented_word_rect_list.add(newRect);
                    all_segmented_char_list.add(segmented_word_builder.toString());

                    segmented_word_builder.setLength(0);
                    tmp_segmented_word_rect_list.clear();
                }
            }
        }

        List<List<CharBoundBox>> textline_segmented_list = new ArrayList<>();
        List<CharBoundBox> textline_segmented_list1 = new ArrayList<>();
        // Splits the merged entries into lines at each line end. The entry list always ends with
        // the appended line end, so nothing is left over after the last split.
        for (int i = 0; i < all_segmented_word_rect_list.size(); i++) {
            String s = String.valueOf(all_segmented_char_list.get(i));
            CharBoundBox rect = all_segmented_word_rect_list.get(i);
            if (!HUAN_HANG.equals(s)) {
                textline_segmented_list1.add(new CharBoundBox(s, rect.getWidth(), rect.getHeight(), rect.getX(), rect.getY()));
            } else {
                textline_segmented_list1.add(new CharBoundBox(s, rect.getWidth(), rect.getHeight(), rect.getX(), rect.getY()));
                textline_segmented_list.add(textline_segmented_list1);
                textline_segmented_list1 = new ArrayList<>();
            }
        }

        // clip every word box to its line box
        List<List<CharBoundBox>> max_word_list3 = new ArrayList<>();
        List<String> allWords = new ArrayList<>();
        int charIndex = -1;
        for (int i = 0; i < textline_segmented_list.size(); i++) {
            List<CharBoundBox> tmp_segment_word_list = new ArrayList<>();
            CharBoundBox line_box = le_last.get(i);
            for (int l = 0; l < textline_segmented_list.get(i).size(); l++) {
                CharBoundBox seg_box = textline_segmented_list.get(i).get(l);
                String label = seg_box.getLabel();
                // charIndex is the running position of each label's last character, counted over
                // all labels including spaces and line ends. It becomes the box idx that
                // processErrorZi and makePretreatmentData use as a key. A single character, then a
                // five-letter word, then another single character get 0, 5 and 6.
                charIndex += label.length();
                CharBoundBox rect = new CharBoundBox(label, seg_box.getX(), seg_box.getY(),
                        seg_box.getWidth(), seg_box.getHeight(), charIndex);
                // Spaces and line ends are dropped here. Each kept box is clipped horizontally to
                // its line box and flipped back to positive y and height, and its label is added
                // to allWords, keeping allWords and the boxes one to one.
                if (!" ".equals(label) && !HUAN_HANG.equals(label)) {
                    if (rect.getX() < line_box.getX()) {
                        rect.setX(line_box.getX());
                    }
                    if (rect.getX() + rect.getWidth() > line_box.getX() + line_box.getWidth()) {
                        rect.setWidth(line_box.getX() + line_box.getWidth() - rect.getX());
                    }
                    rect.setY(rect.getY() * -1);
                    rect.setHeight(rect.getHeight() * -1);
                    tmp_segment_word_list.add(rect);
                    allWords.add(label);
                }
            }
            max_word_list3.add(tmp_segment_word_list);
        }
        // Undoes the sign flip applied to the line boxes at the start, before they are stored as
        // the text line rectangles.
        for (int i = 0; i < le_last.size(); i++) {
            le_last.get(i).setY(le_last.get(i).getY() * -1);
            le_last.get(i).setHeight(le_last.get(i).getHeight() * -1);
        }
        List<CharBoundBox> zi_rect_list = new ArrayList<>();
        for (int i = 0; i < max_word_list3.size(); i++) {
            List<CharBoundBox> tmp_segment_word_list = max_word_list3.get(i);
            for (int l = 0; l < tmp_segment_word_list.size(); l++) {
                CharBoundBox rect = tmp_segment_word_list.get(l);
                zi_rect_list.add(new CharBoundBox(rect.getLabel(), rect.getX(), rect.getY(), rect.getWidth(),
                        rect.getHeight(), rect.getIdx()));
            }
        }
        // splitLinesAtWideGaps and processErrorZi read allWords, zi_rect_list and ori_char from
        // the container, and pretreatment reads the line rectangles and letter widths.
        pointContainerInstance.setTextline_rect(le_last);
        pointContainerInstance.setZi_rect_list(zi_rect_list);
        pointContainerInstance.setAllWords(allWords);
        pointContainerInstance.setLetterRectWidthList(all_segmented_char_list_width1);
        pointContainerInstance.setOri_char(ori_char_list);
        return max_word_list3;
    }

    /**
     * Writes into the requestTime subfolder of outputPath, with a millisecond timestamp in the
     * file name, so each line gets its own file. requestTime must be set first; otherwise string
     * concatenation puts null in the folder name.
     */
    private void saveAllData(JSONObject jsonObject) {
        String filePath = outputPath + requestTime;
        String fileName = System.currentTimeMillis() + "request.txt";
        MyFileUtil.saveToFile(filePath, fileName, jsonObject.toString());
    }

    /**
     * The save helpers serialize with Gson's serializeSpecialFloatingPointValues, so NaN and
     * infinite values are written instead of rejected. Import files go under importPath and output
     * files under outputPath, each inside the requestTime subfolder. Here the hand number is part
     * of the file name.
     */
    private void saveBeautyZi(int handNum, List<Stroke> stroke_list) {
        String result = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(stroke_list);
        String filePath = importPath + requestTime;
        String fileName = "handNum_" + handNum + ".txt";
        MyFileUtil.saveToFile(filePath, fileName, result);
    }

    private void saveLineBox(List<CharBoundBox> lineBoxLastList) {
        String lineBoxLastListJson = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(lineBoxLastList);
        String filePath = importPath + requestTime;
        String fileName = "lineBox.txt";
        MyFileUtil.saveToFile(filePath, fileName, lineBoxLastListJson);
    }

    private void saveOriginLineBox(List<CharBoundBox> lineBox) {
        String result = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(lineBox);
        String filePath = importPath + requestTime;
        String fileName = "originLineBox.txt";
        MyFileUtil.saveToFile(filePath, fileName, result);
    }

    private void saveOriginZi(List<Stroke> list) {
        String result = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(list);
        String filePath = importPath + requestTime;
        String fileName = "handNum_origin.txt";
        MyFileUtil.saveToFile(filePath, fileName, result);
    }

    private void saveOriginZiBox(List<CharBoundBox> originZiBox) {
        String result = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(originZiBox);
        String filePath = importPath + requestTime;
        String fileName = "originZiBox.txt";
        MyFileUtil.saveToFile(filePath, fileName, result);
    }

    private void savePointData(List<List<Double>> point_data) {
        String filePath = outputPath + requestTime;
        String fileName = "point_data.txt";
        // Writes the list's toString form rather than Gson JSON.
        MyFileUtil.saveToFile(filePath, fileName, point_data.toString());
    }

    private void savePointDataInfo(List<PointDataInfo> point_data_info_list) {
        String result = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(point_data_info_list);
        String filePath = outputPath + requestTime;
        String fileName = "point_data_info.txt";
        MyFileUtil.saveToFile(filePath, fileName, result);
    }

    private void savePointStyleData(List<List<Object>> point_style_total) {
        String pointStyleData = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(point_style_total);
        String filePath = outputPath + requestTime;
        String fileName = "pointStyle.txt";
        MyFileUtil.saveToFile(filePath, fileName, pointStyleData);
    }

    /**
     * Unlike the other output helpers, writes straight into outputPath without the requestTime
     * subfolder, always under the same file name.
     */
    private void saveRecognizeResult(PartiBean partiBean1) {
        String result = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(partiBean1);
        String filePath = outputPath;
        String fileName = "recognize.txt";
        MyFileUtil.saveToFile(filePath, fileName, result);
    }

    /**
     * Static, so it builds its folder from MyFileUtil.getRootFile() directly rather than from the
     * instance's importPath.
     */
    public static void saveStrokeList(List<Stroke> list){
        String saveContent = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(list);
        MyFileUtil.saveToFile(MyFileUtil.getRootFile()+"/import/","stroke.txt", saveContent);
    }

    private void saveStrokeStyleData(List<List<Object>> strokes_style_total) {
        String strokeStyleData = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(strokes_style_total);
        String filePath = outputPath + requestTime;
        String fileName = "strokeData.txt";
        MyFileUtil.saveToFile(filePath, fileName, strokeStyleData);
    }

    private void saveZiBox(List<CharBoundBox> zi_rect_list) {
        String ziBox = new GsonBuilder().serializeSpecialFloatingPointValues()
                .create().toJson(zi_rect_list);
        String filePath = importPath + requestTime;
        String fileName = "ziBox.txt";
        MyFileUtil.saveToFile(filePath, fileName, ziBox);
    }

    /**
     * Validates and parses recognizeResult on the calling thread. An empty string, a Gson parse
     * failure, a null result or an empty label ends the task at once through doNextTask. Otherwise
     * it fixes startTime and requestTime, which the timing and save helpers need, and hands both
     * processing stages to the networkIO executor.
     */
    @Override
    public void doTask() {
        Log.e(TAG, "doTask: start");
        PointContainer.getInstance().getOriginTouchPoint();
        if (TextUtils.isEmpty(recognizeResult)) {
            Log.e(TAG, "startBeautifyingHandwriting>>>>recognizeResult is empty!");
            doNextTask();
            return;
        }

        try {
            partiBean = new GsonBuilder().serializeSpecialFloatingPointValues()
                    .create().fromJson(recognizeResult, PartiBean.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "startBeautifyingHandwriting>>>>recognizeResult parse failed!");
            doNextTask();
            return;
        }
        if (partiBean == null) {
            Log.e(TAG, "startBeautifyingHandwriting>>>>partiBean is null!");
            doNextTask();
            return;
        }
        if (partiBean.getLabel() == null || partiBean.getLabel().length() == 0) {
            Log.e(TAG, "startBeautifyingHandwriting>>>>Label length is 0!");
            doNextTask();
            return;
        }
        startTime = System.currentTimeMillis();
        // requestTime comes from the same millisecond value as startTime, so all files of one
        // request share a folder named after its start time, to the second.
        requestTime = simpleDateFormat.format(startTime);
        ThreadExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    processRecognizeResult();
                    makePretreatmentData();
                } catch (Exception e) {
                    doNextTask();
                    e.printStackTrace();
                    Log.e(TAG, "run: beauty error!");
                }
            }
        });
    }

    /**
     * Returns the index of the first entry whose label equals name, or -1. A null name never
     * matches.
     */
    public int findInList(String name, List<PartieWords> words) {
        int index = -1;
        for (int i = 0; i < words.size(); i++) {
            PartieWords v = words.get(i);
            String name1 = v.getLabel();
            if (name == null || !name.equals(name1)) {
                continue;
            }
            return i;
        }
        return index;
    }

    /**
     * Unlike findInList, keeps scanning and returns the last matching index, or -1.
     */
    public int findInPartieWords(String name, List<PartieWords> words) {
        int index = -1;
        for (int i = 0; i < words.size(); i++) {
            PartieWords v = words.get(i);
            String name1 = v.getLabel();
            if (name == null || !name.equals(name1)) {
                continue;
            }
            index = i;
        }
        return index;
    }

    /**
     * With the listener gone, the null checks skip any later progress or result call from a
     * background stage that is still running.
     */
    @Override
    public void finishTask() {
        Log.e(TAG, "finishTask: done!");
        beautyPointsResultListener = null;
    }

    /**
     * Smallest of the three values: 12, 10 and 11 give 10.
     */
    public float getMinValue(float ele1, float ele2, float ave_width) {
        if (ele1 > ele2) {
            ele1 = ele2;
        }
        if (ele1 > ave_width) {
            ele1 = ave_width;
        }
        return ele1;
    }

    /**
     * Axis-aligned bounds of the stroke's control points, as x, y, width and height. The start
     * values are the int limits converted to float, so a stroke with no points gets x and y near
     * 2.1e9 and width and height near -4.3e9.
     */
    public CharBoundBox getStrokeBoundingBox(Stroke stroke) {
        List<Point> pointFS = stroke.getControlPoints();
        float xMin = Integer.MAX_VALUE;
        float yMin = Integer.MAX_VALUE;
        float xMax = Integer.MIN_VALUE;
        float yMax = Integer.MIN_VALUE;
        for (int j = 0; j < pointFS.size(); j++) {
            Point pointF = pointFS.get(j);
            if (pointF.getX() < xMin) {
                xMin = pointF.getX();
            }
            if (pointF.getY() < yMin) {
                yMin = pointF.getY();
            }
            if (pointF.getX() > xMax) {
                xMax = pointF.getX();
            }
            if (pointF.getY() > yMax) {
                yMax = pointF.getY();
            }
        }
        return new CharBoundBox(xMin, yMin, xMax - xMin, yMax - yMin);
    }

    /**
     * Compares all four fields by exact float equality. A null lastBox counts as different, which
     * lets callers pass null for the first box.
     */
    public boolean isSameBoundingBox(CharBoundBox currentBox, CharBoundBox lastBox) {
        if (lastBox == null) {
            return false;
        }
        return currentBox.getWidth() == lastBox.getWidth()
                && currentBox.getHeight() == lastBox.getHeight()
                && currentBox.getX() == lastBox.getX()
                && currentBox.getY() == lastBox.getY();
    }
}
