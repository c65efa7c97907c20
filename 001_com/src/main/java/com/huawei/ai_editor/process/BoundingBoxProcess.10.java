package com.huawei.ai_editor.process;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.ai_editor.CacheBean;
import com.huawei.ai_editor.EditManager;
import com.huawei.ai_editor.OnDelResultListener;
import com.huawei.ai_editor.PointContainer;
import com.huawei.ai_editor.StrokeOptionBean;
import com.huawei.ai_editor.TextBean;
import com.huawei.ai_editor.utils.ContextUtil;
import com.huawei.ai_editor.utils.FileUtil;
import com.huawei.ai_editor.utils.MathUtil;
import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 对笔画块的处理，包括笔画删除的主逻辑处理
 */
public class BoundingBoxProcess {

    public static int screenHeight = 1600;
    public static int maxWidth = 2560;

    private List<List<List<Float>>> boxGroups = new ArrayList<>();
    private List<List<List<List<Float>>>> frameBoxes = new ArrayList<>();
    private List<List<List<List<Float>>>> lineBoxes = new ArrayList<>();
    private List<List<List<List<Float>>>> blockBoxes = new ArrayList<>();
    private List<List<List<List<Float>>>> groupedBoxes = new ArrayList<>();
    private List<List<Integer>> groupIndexes = new ArrayList<>();
    private List<List<Integer>> duanIndexLists = new ArrayList<>();
    private List<List<List<Float>>> boxRects = new ArrayList<>();
    private List<List<List<Float>>> boundingBoxes = new ArrayList<>();

    private Gson gson = new Gson();
    private PointContainer pointContainer = PointContainer.getInstance();

    /**
     * 删除笔画的主要逻辑方法
     *
     * @param delParaIdxListSet 每一段要删除的字索引列表
     * @param strokeOptBeanList 删除完成后回调给监听器的笔画列表
     * @param listener 删除结果监听器
     */
    public void deleteStrokes(List<List<Integer>> delParaIdxListSet, List<StrokeOptionBean> strokeOptBeanList,
            OnDelResultListener listener) {
        // Clears every per-call buffer first, because the instance keeps these lists across calls
        // and stale boxes from an earlier deletion would otherwise leak into this one.
        long startTime = System.currentTimeMillis();
        boxGroups.clear();
        frameBoxes.clear();
        lineBoxes.clear();
        blockBoxes.clear();
        groupedBoxes.clear();
        groupIndexes.clear();
        duanIndexLists.clear();
        boxRects.clear();
        boundingBoxes.clear();
        LogUtil.e("BoundingBoxProcess", "del>>>>dele_zi_idx_list_set: " + delParaIdxListSet);
        pointContainer.getOrderIndices();
        TextBean textBean = pointContainer.getTextBean();

        List<List<List<List<List<Float>>>>> weightList = textBean.getTensorPaths();
        List<List<List<List<Float>>>> leftList = textBean.getLeftSeries();
        List<List<List<List<Float>>>> rightList = textBean.getRightSeries();
        List<List<List<List<Float>>>> bottomList = textBean.getBottomSeries();
        List<List<List<Object>>> rectList = textBean.getObjectRows();
        List<List<List<String>>> stringList = textBean.getLabelGroups();
        List<List<List<Float>>> floatList = textBean.getFloatGroups();
        List<List<List<Integer>>> intList = textBean.getIntGroups();
        List<List<List<List<Integer>>>> intTensor = textBean.getIntTensor();
        List<List<Integer>> ddlRelatedList = textBean.getDdlRelatedList();

        if (LogUtil.isDebugEnabled()) {
            // 保存删除前相关参数
            CacheBean cacheBean = new CacheBean();
            cacheBean.setWeightCache(weightList);
            cacheBean.setBiasCache(leftList);
            cacheBean.setHiddenCache(rightList);
            cacheBean.setOutputCache(bottomList);
            cacheBean.setObjectCache(rectList);
            cacheBean.setStringCache(stringList);
            cacheBean.setFloatCache(floatList);
            cacheBean.setIntCache(intList);
            cacheBean.setIntTensorCache(intTensor);
            cacheBean.setIntMatrix(delParaIdxListSet);
            Context context = ContextUtil.getAppContext();
            FileUtil.writeTextToFile(context.getExternalFilesDir("data").getAbsolutePath(), "duan_param_set.txt",
                    gson.toJson(cacheBean));
        }

        // 删除后重新生成的各段数据
        List<List<List<List<List<Float>>>>> newWeightList = new ArrayList<>();
        List<List<List<List<Float>>>> newLeftList = new ArrayList<>();
        List<List<List<List<Float>>>> newRightList = new ArrayList<>();
        List<List<List<List<Float>>>> newBottomList = new ArrayList<>();
        List<List<List<Object>>> newRectList = new ArrayList<>();
        List<List<List<String>>> newStringList = new ArrayList<>();
        List<List<List<Float>>> newFloatList = new ArrayList<>();
        List<List<Integer>> newDdlRelatedList = new ArrayList<>();
        Map<Integer, List<Integer>> ddlRelatedMap = new HashMap<>();

        // 仅当涂鸦所在段未删除、关联段有删除时，记录段落与涂鸦的对应关系
        for (int i = 0; i < ddlRelatedList.size(); i++) {
            List<Integer> relatedListPara = ddlRelatedList.get(i);
            int paraIndex = relatedListPara.get(0);
            int relatedIndex = relatedListPara.get(1);
            int ddlDuanIndex = relatedListPara.get(2);
            Log.e("BoundingBoxProcess", "ddlRelatedMap: paraIndex:" + paraIndex + ",ddlDuanIndex:" + ddlDuanIndex);
            // A pair is kept only when the doodle paragraph has nothing deleted and the linked
            // paragraph has something deleted. The size checks stop get() from going past
            // delParaIdxListSet, and -1 in either index means no link.
            if (paraIndex != -1 && ddlDuanIndex != -1 && delParaIdxListSet.size() > ddlDuanIndex
                    && delParaIdxListSet.size() > paraIndex
                    && delParaIdxListSet.get(ddlDuanIndex).size() == 0
                    && delParaIdxListSet.get(paraIndex).size() != 0) {
                ddlRelatedMap.put(paraIndex, Arrays.asList(ddlDuanIndex, relatedIndex));
            }
        }

        Map<Integer, List<PointF>> ddlOffsetList = new HashMap<>();
        List<List<List<List<List<Float>>>>> unchangedStrokeSets = new ArrayList<>();
        long costTime_00 = 0L;
        long costTime_01 = 0L;
        long costTime_02 = 0L;
        long costTime_03 = 0L;
        long costTime_04 = 0L;
        long costTime_05 = 0L;
        long costTime_06 = 0L;
        long costTime_07 = 0L;
        long costTime_08 = 0L;
        int count_01 = 0;
        int count_02 = 0;
        int count_03 = 0;
        int count_04 = 0;
        int count_05 = 0;
        int count_06 = 0;

        // 遍历每一段，重新排布剩余的字
        for (int paraIndex = 0; paraIndex < floatList.size(); paraIndex++) {
            List<Integer> delIdxList = delParaIdxListSet.get(paraIndex);
            List<List<List<List<Float>>>> paraStrokes = weightList.get(paraIndex);
            // An empty paragraph still gets one empty placeholder in each output list, so
            // paragraph indexes stay aligned with the input. No entry is added to
            // newDdlRelatedList for it.
            if (paraStrokes.size() == 0 || paraStrokes.get(0).size() == 0) {
                newWeightList.add(new ArrayList<>());
                newLeftList.add(new ArrayList<>());
                newRightList.add(new ArrayList<>());
                newBottomList.add(new ArrayList<>());
                newRectList.add(new ArrayList<>());
                newStringList.add(new ArrayList<>());
                newFloatList.add(new ArrayList<>());
                continue;
            }
            List<List<Integer>> paraIntGroups = intList.get(paraIndex);
            List<List<List<Integer>>> paraIntTensor = intTensor.get(paraIndex);
            List<List<Float>> paraRect = floatList.get(paraIndex);
            System.currentTimeMillis();
            List<List<List<Float>>> paraCharBoxes = leftList.get(paraIndex);
            List<Integer> lineStartIndexes = new ArrayList<>();
            // Reads the stored index in slot 8 of each line's first box before the renumbering
            // below overwrites it. The line-start check further down compares against these
            // original values.
            for (int k = 0; k < paraCharBoxes.size(); k++) {
                lineStartIndexes.add(paraCharBoxes.get(k).get(0).get(8).intValue());
            }
            List<List<String>> paraStrings = stringList.get(paraIndex);
            // 按顺序重新编号每个字框的下标
            int charNum = 0;
            // Renumbers slot 8 of every character box so it runs continuously through the
            // paragraph. For example, lines of 3 and 2 boxes get 0,1,2 and 3,4. The later checks
            // for which line holds an index depend on this.
            for (int m = 0; m < paraCharBoxes.size(); m++) {
                for (int n = 0; n < paraCharBoxes.get(m).size(); n++) {
                    paraCharBoxes.get(m).get(n).set(8, (float) charNum);
                    charNum++;
                }
            }
            System.currentTimeMillis();
            int ddlRelatedIndex;
            int ddlDuanIndex;
            List<Integer> ddlRelatedIndexes;
            // With no recorded doodle link, both indexes are -1, so the offset step near the end
            // of this paragraph is skipped.
            if (ddlRelatedMap.containsKey(paraIndex)
                    && (ddlRelatedIndexes = ddlRelatedMap.get(paraIndex)).size() == 2) {
                ddlDuanIndex = ddlRelatedIndexes.get(0);
                ddlRelatedIndex = ddlRelatedIndexes.get(1);
            } else {
                ddlRelatedIndex = -1;
                ddlDuanIndex = -1;
            }
            List<List<List<Float>>> paraCells = rightList.get(paraIndex);
            List<List<List<Float>>> paraLineRects = bottomList.get(paraIndex);
            List<List<Object>> paraLineAngles = rectList.get(paraIndex);

            if (delIdxList.size() > 0) {
                System.currentTimeMillis();
                long wordSizeStart = System.currentTimeMillis();
                List<List<List<Float>>> rotatedStrokes = new ArrayList<>();
                List<String> strokeTexts = new ArrayList<>();
                // 段落第一个框左右两边的中点
                List<Float> firstRect = paraRect.get(0);
                float leftMidX = (firstRect.get(0) + firstRect.get(6)) / 2.0F;
                float leftMidY = (firstRect.get(1) + firstRect.get(7)) / 2.0F;
                float rightMidX = (firstRect.get(2) + firstRect.get(4)) / 2.0F;
                float rightMidY = (firstRect.get(3) + firstRect.get(5)) / 2.0F;
                List<Float> lineAngleValues = new ArrayList<>();
                for (int n = 0; n < paraLineAngles.size(); n++) {
                    lineAngleValues.add((Float) paraLineAngles.get(n).get(0));
                }
                float meanAngle = MathUtil.mean(lineAngleValues);
                costTime_00 += System.currentTimeMillis() - wordSizeStart;

                // 角度偏差较大的行先旋转到平均角度
                long lineStart = System.currentTimeMillis();
                // ±2.1474836E9F act as "no value yet" sentinels for the min/max search.
                float xMax = -2.1474836E9F;
                float xMin = 2.1474836E9F;
                float yMax = -2.1474836E9F;
                float yMin = 2.1474836E9F;
                for (int n = 0; n < paraStrokes.size(); n++) {
                    List<List<List<Float>>> lineStrokes = paraStrokes.get(n);
                    List<List<Float>> lineRect = paraLineRects.get(n);
                    List<Float> lineCenter = new ArrayList<>();
                    lineCenter.add((lineRect.get(0).get(0) + lineRect.get(0).get(4)) / 2.0F);
                    lineCenter.add((lineRect.get(0).get(1) + lineRect.get(0).get(5)) / 2.0F);
                    float angle = (Float) paraLineAngles.get(n).get(0) - meanAngle;
                    // Only a line that tilts at least 2 more than the mean is straightened first.
                    // A line below the mean, or within 2 of it, is added unrotated.
                    if (angle >= 2.0F) {
                        List<Object> rotateParam = new ArrayList<>();
                        rotateParam.add(angle);
                        rotateParam.add(lineCenter);
                        List<List<List<Float>>> rotated = BaseMethod.rotatePoints(lineStrokes, rotateParam);
                        for (int k = 0; k < rotated.size(); k++) {
                            List<List<Float>> stroke = rotated.get(k);
                            float strokeMinX = 2.1474836E9F;
                            float strokeMinY = 2.1474836E9F;
                            float strokeMaxY = -2.1474836E9F;
                            float strokeMaxX = -2.1474836E9F;
                            for (int q = 0; q < stroke.size(); q++) {
                                count_01++;
                                List<Float> point = stroke.get(q);
                                // The rotated points come back relative to lineCenter, so the
                                // center is added back. The extent here only grows from rotated
                                // lines. If no line was rotated, the sentinels cancel and the
                                // paragraph center below becomes (0, 0).
                                point.set(0, point.get(0) + lineCenter.get(0));
                                point.set(1, point.get(1) + lineCenter.get(1));
                                strokeMaxX = Math.max(strokeMaxX, point.get(0));
                                strokeMinX = Math.min(strokeMinX, point.get(0));
                                strokeMaxY = Math.max(strokeMaxY, point.get(1));
                                strokeMinY = Math.min(strokeMinY, point.get(1));
                            }
                            xMax = Math.max(strokeMaxX, xMax);
                            xMin = Math.min(strokeMinX, xMin);
                            yMax = Math.max(strokeMaxY, yMax);
                            yMin = Math.min(strokeMinY, yMin);
                        }
                        rotatedStrokes.addAll(rotated);
                    } else {
                        rotatedStrokes.addAll(lineStrokes);
                    }
                    // strokeTexts holds one label per stroke, in the same order as rotatedStrokes.
                    // The subList calls below rely on both having the same length.
                    strokeTexts.addAll(paraStrings.get(n));
                }
                costTime_01 += System.currentTimeMillis() - lineStart;

                // 整段按平均角度转正
                long resetStart = System.currentTimeMillis();
                // Center of the rotated lines' extent. Everything is turned by meanAngle about it
                // here and turned back about it later, so both steps must use this same point.
                List<Float> center = new ArrayList<>(Arrays.asList((xMax + xMin) / 2.0F, (yMax + yMin) / 2.0F));
                List<List<List<Float>>> restoredStrokes = BaseMethod.rotatePoints(rotatedStrokes,
                        Arrays.asList(new Object[]{meanAngle, center}));
                List<List<Float>> restoredPoints = new ArrayList<>();
                for (int k = 0; k < restoredStrokes.size(); k++) {
                    count_02++;
                    restoredPoints.addAll(restoredStrokes.get(k));
                }
                costTime_02 += System.currentTimeMillis() - resetStart;

                // 按行把笔画合成字，并计算每行的外框
                long groupStart = System.currentTimeMillis();
                List<List<Float>> lineBoundList = new ArrayList<>();
                List<List<List<Float>>> charPoints = new ArrayList<>();
                int strokeOffset = 0;
                for (int n = 0; n < paraStrokes.size(); n++) {
                    List<List<Float>> linePoints = new ArrayList<>();
                    // Each line takes the next paraStrokes.get(n).size() strokes from the flat
                    // list. strokeOffset must advance by exactly that count, or later lines would
                    // read another line's strokes.
                    List<List<List<Float>>> lineStrokesRestored = restoredStrokes.subList(strokeOffset,
                            paraStrokes.get(n).size() + strokeOffset);
                    List<String> lineStrokeTexts = strokeTexts.subList(strokeOffset,
                            paraStrokes.get(n).size() + strokeOffset);
                    List<List<List<Float>>> lineChars = groupStrokesByChar(lineStrokesRestored, lineStrokeTexts);
                    charPoints.addAll(lineChars);
                    for (int k = 0; k < lineChars.size(); k++) {
                        count_03++;
                        linePoints.addAll(lineChars.get(k));
                    }
                    strokeOffset += paraStrokes.get(n).size();
                    float lineMaxX = -2.1474836E9F;
                    float lineMinY = 2.1474836E9F;
                    float lineMinX = 2.1474836E9F;
                    float lineMaxY = -2.1474836E9F;
                    for (int k = 0; k < linePoints.size(); k++) {
                        count_03++;
                        lineMaxX = Math.max(lineMaxX, linePoints.get(k).get(0));
                        lineMaxY = Math.max(lineMaxY, linePoints.get(k).get(1));
                        lineMinX = Math.min(lineMinX, linePoints.get(k).get(0));
                        lineMinY = Math.min(lineMinY, linePoints.get(k).get(1));
                    }
                    // Line bound layout is (minX,maxY), (maxX,maxY), (maxX,minY), (minX,minY).
                    // Index 0 is the left edge, and indexes 1 and 5 are the top and bottom y,
                    // whose average gives the line's middle y.
                    List<Float> lineBound = new ArrayList<>();
                    lineBound.add(lineMinX);
                    lineBound.add(lineMaxY);
                    lineBound.add(lineMaxX);
                    lineBound.add(lineMaxY);
                    lineBound.add(lineMaxX);
                    lineBound.add(lineMinY);
                    lineBound.add(lineMinX);
                    lineBound.add(lineMinY);
                    lineBoundList.add(lineBound);
                }
                costTime_03 += System.currentTimeMillis() - groupStart;

                // 整段外框
                long boundStart = System.currentTimeMillis();
                List<List<Float>> allCharPoints = new ArrayList<>();
                for (int k = 0; k < charPoints.size(); k++) {
                    count_04++;
                    allCharPoints.addAll(charPoints.get(k));
                }
                float paraMinX = 2.1474836E9F;
                float paraMaxY = -2.1474836E9F;
                float paraMaxX = -2.1474836E9F;
                float paraMinY = 2.1474836E9F;
                for (int k = 0; k < allCharPoints.size(); k++) {
                    count_04++;
                    List<Float> point = allCharPoints.get(k);
                    paraMaxX = Math.max(paraMaxX, point.get(0));
                    paraMaxY = Math.max(paraMaxY, point.get(1));
                    paraMinX = Math.min(paraMinX, point.get(0));
                    paraMinY = Math.min(paraMinY, point.get(1));
                }
                List<List<Float>> paraBound = new ArrayList<>();
                // Bound of the whole paragraph after straightening. Its index 2 (maxX) is the
                // right margin that decides when a moved character must wrap.
                paraBound.add(Arrays.asList(paraMinX, paraMaxY, paraMaxX, paraMaxY, paraMaxX, paraMinY, paraMinX,
                        paraMinY));
                costTime_04 += System.currentTimeMillis() - boundStart;
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 找到第一个被删除的字所在的行
                int curLine = 0;
                while (curLine < paraCharBoxes.size()) {
                    List<List<Float>> lineChars = paraCharBoxes.get(curLine);
                    if (!(delIdxList.get(0) > lineChars.get(lineChars.size() - 1).get(8))) {
                        break;
                    }
                    curLine++;
                }
                if (curLine >= paraCharBoxes.size()) {
                    curLine = 0;
                }
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 每个字与左右相邻字的间距（各取一半）
                List<List<Float>> charSpaces = new ArrayList<>();
                int charIndex = 0;
                for (int m = 0; m < paraCharBoxes.size(); m++) {
                    for (int n = 0; n < paraCharBoxes.get(m).size(); n++) {
                        float spaceLeft;
                        float spaceRight;
                        if (paraCharBoxes.get(m).size() == 1) {
                            spaceLeft = 1.0F;
                            spaceRight = 1.0F;
                        } else if (n == 0) {
                            // charIndex runs across all lines of charPoints, so charPoints must
                            // hold exactly one entry per character box for these neighbours to
                            // match.
                            List<List<Float>> nextChar = charPoints.get(charIndex + 1);
                            float nextMinX = 2.1474836E9F;
                            for (int q = 0; q < nextChar.size(); q++) {
                                if (nextChar.get(q).get(0) < nextMinX) {
                                    nextMinX = nextChar.get(q).get(0);
                                }
                            }
                            List<List<Float>> curChar = charPoints.get(charIndex);
                            float curMaxX = -2.1474836E9F;
                            for (int q = 0; q < curChar.size(); q++) {
                                if (curChar.get(q).get(0) > curMaxX) {
                                    curMaxX = curChar.get(q).get(0);
                                }
                            }
                            spaceLeft = (nextMinX - curMaxX) / 2.0F;
                            spaceRight = spaceLeft;
                        } else if (n != paraCharBoxes.get(m).size() - 1) {
                            List<List<Float>> curChar = charPoints.get(charIndex);
                            float curMinX = 2.1474836E9F;
                            for (int q = 0; q < curChar.size(); q++) {
                                if (curChar.get(q).get(0) < curMinX) {
                                    curMinX = curChar.get(q).get(0);
                                }
                            }
                            List<List<Float>> prevChar = charPoints.get(charIndex - 1);
                            float prevMaxX = -2.1474836E9F;
                            for (int q = 0; q < prevChar.size(); q++) {
                                if (prevChar.get(q).get(0) > prevMaxX) {
                                    prevMaxX = prevChar.get(q).get(0);
                                }
                            }
                            List<List<Float>> nextChar = charPoints.get(charIndex + 1);
                            float nextMinX = 2.1474836E9F;
                            for (int q = 0; q < nextChar.size(); q++) {
                                if (nextChar.get(q).get(0) < nextMinX) {
                                    nextMinX = nextChar.get(q).get(0);
                                }
                            }
                            List<List<Float>> curCharAgain = charPoints.get(charIndex);
                            float curMaxX = -2.1474836E9F;
                            for (int q = 0; q < curCharAgain.size(); q++) {
                                if (curCharAgain.get(q).get(0) > curMaxX) {
                                    curMaxX = curCharAgain.get(q).get(0);
                                }
                            }
                            spaceLeft = (curMinX - prevMaxX) / 2.0F;
                            spaceRight = (nextMinX - curMaxX) / 2.0F;
                        } else {
                            List<List<Float>> curChar = charPoints.get(charIndex);
                            float curMinX = 2.1474836E9F;
                            for (int q = 0; q < curChar.size(); q++) {
                                if (curChar.get(q).get(0) < curMinX) {
                                    curMinX = curChar.get(q).get(0);
                                }
                            }
                            List<List<Float>> prevChar = charPoints.get(charIndex - 1);
                            float prevMaxX = -2.1474836E9F;
                            for (int q = 0; q < prevChar.size(); q++) {
                                if (prevChar.get(q).get(0) > prevMaxX) {
                                    prevMaxX = prevChar.get(q).get(0);
                                }
                            }
                            spaceLeft = (curMinX - prevMaxX) / 2.0F;
                            spaceRight = spaceLeft;
                        }
                        charIndex++;
                        List<Float> space = new ArrayList<>();
                        space.add(spaceLeft);
                        space.add(spaceRight);
                        charSpaces.add(space);
                    }
                }
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 从后往前删除被选中的字
                List<List<List<Float>>> remainChars = ListUtil.copyFloatList3D(charPoints);
                List<String> remainTexts = ListUtil.copyStringList(strokeTexts);
                // Removes every index from the highest listed one down to the lowest, which is the
                // whole range between them. Going from the back keeps the lower indexes pointing
                // at the same items.
                int delIndex = delIdxList.get(delIdxList.size() - 1);
                while (delIndex > delIdxList.get(0) - 1) {
                    remainChars.remove(delIndex);
                    remainTexts.remove(delIndex);
                    int offset = 0;
                    for (int k = 0; k < paraIntGroups.size(); k++) {
                        List<Integer> group = paraIntGroups.get(k);
                        if (delIndex >= offset && delIndex < group.size() + offset) {
                            group.remove(delIndex - offset);
                            break;
                        }
                        offset += group.size();
                    }
                    for (int k = 0; k < paraIntTensor.size(); k++) {
                        List<List<Integer>> group = paraIntTensor.get(k);
                        if (delIndex >= offset && delIndex < group.size() + offset) {
                            group.remove(delIndex - offset);
                            break;
                        }
                        offset += group.size();
                    }
                    delIndex--;
                }
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 把删除位置之后的字依次前移，放不下时换到下一行
                List<Integer> movedRightIndexes = new ArrayList<>();
                List<Integer> movedLeftIndexes = new ArrayList<>();
                List<List<Float>> moveOffsets = new ArrayList<>();
                ArrayList<List<List<Float>>> remainCharsSnapshot = new ArrayList<>(remainChars);
                // Nothing is moved when the last listed index equals the character count.
                // Otherwise every character after the deleted range is laid out again.
                if (delIdxList.get(delIdxList.size() - 1) != charPoints.size()) {
                    Iterator<Integer> iterator = lineStartIndexes.iterator();
                    float endX;
                    // endX is where the next character may start. If the deletion begins exactly
                    // at a line start (checked against the original slot-8 indexes), it is that
                    // line's left edge. Otherwise it is the previous character's min x plus its
                    // right space, and index 0 wraps to the last character.
                    while (true) {
                        if (!iterator.hasNext()) {
                            int prevIndex;
                            if (delIdxList.get(0) - 1 < 0) {
                                prevIndex = delIdxList.get(0) - 1 + charPoints.size();
                            } else {
                                prevIndex = delIdxList.get(0) - 1;
                            }
                            float prevMinX = charPoints.get(prevIndex).stream()
                                    .min((p1, p2) -> compareStartX(p1, p2)).get().get(0);
                            endX = charSpaces.get(prevIndex).get(1) + prevMinX;
                            break;
                        }
                        if (iterator.next().intValue() == delIdxList.get(0).intValue()) {
                            endX = lineBoundList.get(curLine).get(0);
                            break;
                        }
                    }
                    // midY starts as the middle y of the line holding the deletion. Each moved
                    // character is shifted vertically from the middle of its source line to this
                    // value.
                    float midY = (lineBoundList.get(curLine).get(1) + lineBoundList.get(curLine).get(5)) / 2.0F;
                    for (int i = delIdxList.get(delIdxList.size() - 1) + 1; i < charPoints.size(); i++) {
                        List<List<Float>> chPoints = charPoints.get(i);
                        String s = strokeTexts.get(i);
                        int srcLine = 0;
                        // Finds the character's original line by the same rule as curLine. An
                        // index past all lines falls back to line 0.
                        while (srcLine < paraCharBoxes.size()) {
                            List<List<Float>> lineChars = paraCharBoxes.get(srcLine);
                            if (!(i > lineChars.get(lineChars.size() - 1).get(8))) {
                                break;
                            }
                            srcLine++;
                        }
                        if (srcLine >= paraCharBoxes.size()) {
                            srcLine = 0;
                        }
                        float prevMidY = midY;
                        float chMaxX = -2.1474836E9F;
                        float chMinX = 2.1474836E9F;
                        for (int q = 0; q < chPoints.size(); q++) {
                            List<Float> point = chPoints.get(q);
                            if (point.get(0) < chMinX) {
                                chMinX = point.get(0);
                            }
                            if (point.get(0) > chMaxX) {
                                chMaxX = point.get(0);
                            }
                        }
                        // nextEndX = endX + leftSpace + width + rightSpace. The character wraps
                        // once this reaches paraRight + 0.3 × width. For example, with paraRight
                        // 1000 and width 40 the limit is 1012.
                        float nextEndX = charSpaces.get(i).get(0) + endX + chMaxX - chMinX
                                + charSpaces.get(i).get(1);
                        float prevEndX = endX;
                        float paraRight = paraBound.get(0).get(2);
                        // Chinese and English punctuation never wraps and stays at the end of the
                        // line. The opening quotes “, ' and " are the exceptions and wrap like
                        // ordinary characters.
                        if (!(nextEndX < paraRight + (chMaxX - chMinX) * 0.3)
                                && (!isChinesePunctuation(s.charAt(0)) || "\u201c".equals(s))
                                && (!isEnglishPunctuation(s.charAt(0)) || "'".equals(s) || "\"".equals(s))) {
                            // 换到下一行行首
                            curLine++;
                            // Clamped to the last line, so characters that no longer fit keep
                            // going on that line instead of opening a new one.
                            if (curLine > lineBoundList.size() - 1) {
                                curLine = lineBoundList.size() - 1;
                            }
                            float lineStartX = lineBoundList.get(curLine).get(0);
                            float lineMidY = (lineBoundList.get(curLine).get(1) + lineBoundList.get(curLine).get(5))
                                    / 2.0F;
                            // Puts the character's left edge leftSpace to the right of the target
                            // line's start.
                            float offsetX = charSpaces.get(i).get(0) + lineStartX - chMinX;
                            float offsetY = lineMidY
                                    - (lineBoundList.get(srcLine).get(1) + lineBoundList.get(srcLine).get(5)) / 2.0F;
                            for (int q = 0; q < chPoints.size(); q++) {
                                List<Float> point = chPoints.get(q);
                                point.set(0, point.get(0) + offsetX);
                                point.set(1, point.get(1) + offsetY);
                            }
                            List<Float> moveOffset = new ArrayList<>();
                            moveOffset.add(offsetX);
                            moveOffset.add(offsetY);
                            moveOffsets.add(moveOffset);
                            if (offsetX > 0.0F) {
                                // i - delIdxList.size() is the character's index after removal.
                                // This holds only when the listed indexes cover the removed range
                                // one for one.
                                movedRightIndexes.add(i - delIdxList.size());
                            } else {
                                movedLeftIndexes.add(i - delIdxList.size());
                            }
                            endX = lineStartX + charSpaces.get(i).get(0) + chMaxX - chMinX + charSpaces.get(i).get(1);
                            midY = lineMidY;
                        } else {
                            // 紧跟在上一个字之后
                            float offsetX = prevEndX + charSpaces.get(i).get(0) - chMinX;
                            float offsetY = prevMidY
                                    - (lineBoundList.get(srcLine).get(1) + lineBoundList.get(srcLine).get(5)) / 2.0F;
                            for (int q = 0; q < chPoints.size(); q++) {
                                List<Float> point = chPoints.get(q);
                                point.set(0, point.get(0) + offsetX);
                                point.set(1, point.get(1) + offsetY);
                            }
                            List<Float> moveOffset = new ArrayList<>();
                            moveOffset.add(offsetX);
                            moveOffset.add(offsetY);
                            moveOffsets.add(moveOffset);
                            if (offsetX > 0.0F) {
                                movedRightIndexes.add(i - delIdxList.size());
                            } else {
                                movedLeftIndexes.add(i - delIdxList.size());
                            }
                            endX = prevEndX + charSpaces.get(i).get(0) + chMaxX - chMinX + charSpaces.get(i).get(1);
                            midY = prevMidY;
                        }
                        // A negative target wraps around from the end of remainChars.
                        int target = i - delIdxList.size() < 0 ? i - delIdxList.size() + remainChars.size()
                                : i - delIdxList.size();
                        // chPoints is the same list held in charPoints, so the shift above also
                        // shows through charPoints and through the snapshot taken before this
                        // loop.
                        remainChars.set(target, chPoints);
                    }
                }
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 起点不再右移时视为新的一行
                List<List<List<List<Float>>>> newLines = new ArrayList<>();
                List<List<List<Float>>> curLineChars = new ArrayList<>();
                List<List<String>> newLineTexts = new ArrayList<>();
                List<String> curLineTexts = new ArrayList<>();
                // Regroups the characters into lines. A character joins the current line only
                // while its min x, found with compareCurrentX, is greater than the previous
                // character's, found with comparePreviousX. Otherwise a new line starts.
                for (int n = 0; n < remainChars.size(); n++) {
                    List<List<Float>> chPoints = remainChars.get(n);
                    String s = remainTexts.get(n);
                    if (curLineChars.size() == 0) {
                        curLineChars.add(remainChars.get(n));
                        curLineTexts.add(remainTexts.get(n));
                    } else {
                        List<List<Float>> lastChar = curLineChars.get(curLineChars.size() - 1);
                        if (chPoints.stream().min((p1, p2) -> compareCurrentX(p1, p2)).get().get(0)
                                > lastChar.stream().min((p1, p2) -> comparePreviousX(p1, p2)).get().get(0)) {
                            curLineChars.add(remainChars.get(n));
                            curLineTexts.add(remainTexts.get(n));
                        } else {
                            newLines.add(curLineChars);
                            newLineTexts.add(curLineTexts);
                            curLineChars = new ArrayList<>();
                            curLineTexts = new ArrayList<>();
                            curLineChars.add(remainChars.get(n));
                            curLineTexts.add(remainTexts.get(n));
                        }
                    }
                }
                // The last open line is always added, so newLines has at least one entry even when
                // remainChars is empty.
                newLines.add(curLineChars);
                newLineTexts.add(curLineTexts);
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 计算每行每个字的框，与上一行重叠时整行上移
                List<List<Float>> prevLineRects = new ArrayList<>();
                List<List<List<Float>>> flatChars = new ArrayList<>();
                List<List<List<Float>>> lineCharBoxes = new ArrayList<>();
                List<List<Float>> newLineBounds = new ArrayList<>();
                for (int n = 0; n < newLines.size(); n++) {
                    List<List<Float>> linePointsAll = new ArrayList<>();
                    List<List<Float>> charRects = new ArrayList<>();
                    List<List<Float>> charBoxes = new ArrayList<>();
                    for (int k = 0; k < newLines.get(n).size(); k++) {
                        linePointsAll.addAll(newLines.get(n).get(k));
                        List<List<Float>> chPoints = newLines.get(n).get(k);
                        float chMaxY = -2.1474836E9F;
                        float chMinY = 2.1474836E9F;
                        float chMaxX = -2.1474836E9F;
                        float chMinX = 2.1474836E9F;
                        for (int q = 0; q < chPoints.size(); q++) {
                            chMinX = Math.min(chMinX, chPoints.get(q).get(0));
                            chMinY = Math.min(chMinY, chPoints.get(q).get(1));
                            chMaxX = Math.max(chMaxX, chPoints.get(q).get(0));
                            chMaxY = Math.max(chMaxY, chPoints.get(q).get(1));
                        }
                        charRects.add(Arrays.asList(chMinX, chMaxY, chMaxX, chMinY));
                        List<Float> box = new ArrayList<>();
                        box.add(chMinX);
                        box.add(chMaxY);
                        box.add(chMaxX);
                        box.add(chMaxY);
                        box.add(chMaxX);
                        box.add(chMinY);
                        box.add(chMinX);
                        box.add(chMinY);
                        charBoxes.add(box);
                    }
                    // Holds the previous line's rects, which calcOverlap compares against.
                    List<List<Float>> lastLineRects = prevLineRects;
                    if (n == 0) {
                        flatChars.addAll(newLines.get(n));
                        lineCharBoxes.add(charBoxes);
                        float boxLeft = 2.1474836E9F;
                        float boxTop = -2.1474836E9F;
                        float boxRight = -2.1474836E9F;
                        float boxBottom = 2.1474836E9F;
                        float topMin = 2.1474836E9F;
                        float leftMax = -2.1474836E9F;
                        for (int k = 0; k < charBoxes.size(); k++) {
                            boxLeft = Math.min(boxLeft, charBoxes.get(k).get(0));
                            topMin = Math.min(topMin, charBoxes.get(k).get(1));
                            boxBottom = Math.min(boxBottom, charBoxes.get(k).get(5));
                            leftMax = Math.max(leftMax, charBoxes.get(k).get(0));
                            boxTop = Math.max(boxTop, charBoxes.get(k).get(1));
                            boxRight = Math.max(boxRight, charBoxes.get(k).get(2));
                        }
                        newLineBounds.add(Arrays.asList(boxLeft, boxTop, boxRight, boxTop, boxRight, boxBottom, boxLeft,
                                boxBottom));
                        prevLineRects = charRects;
                    } else {
                        // overlap is the largest overlap between any rect of this line and the
                        // previous line. A value above 0 moves every point of the line by y −
                        // (overlap + 2). For example, an overlap of 5 lowers y by 7.
                        float overlap = 0.0F;
                        for (List<Float> rect : charRects) {
                            overlap = Math.max(overlap, calcOverlap(rect, lastLineRects));
                        }
                        prevLineRects = lastLineRects;
                        if (overlap > 0.0F) {
                            List<List<List<Float>>> shiftedChars = new ArrayList<>();
                            List<List<Float>> shiftedRects = new ArrayList<>();
                            List<List<Float>> shiftedBoxes = new ArrayList<>();
                            for (int k = 0; k < newLines.get(n).size(); k++) {
                                List<List<Float>> chPoints = newLines.get(n).get(k);
                                for (int q = 0; q < chPoints.size(); q++) {
                                    List<Float> point = chPoints.get(q);
                                    // Points are changed in place, so flatChars and newLines see
                                    // the same moved coordinates.
                                    point.set(1, point.get(1) - overlap - 2.0F);
                                }
                                float chMinY = 2.1474836E9F;
                                float chMinX = 2.1474836E9F;
                                float chMaxY = -2.1474836E9F;
                                float chMaxX = -2.1474836E9F;
                                for (int q = 0; q < chPoints.size(); q++) {
                                    chMinX = Math.min(chMinX, chPoints.get(q).get(0));
                                    chMinY = Math.min(chMinY, chPoints.get(q).get(1));
                                    chMaxX = Math.max(chMaxX, chPoints.get(q).get(0));
                                    chMaxY = Math.max(chMaxY, chPoints.get(q).get(1));
                                }
                                shiftedRects.add(Arrays.asList(chMinX, chMaxY, chMaxX, chMinY));
                                shiftedBoxes.add(Arrays.asList(chMinX, chMaxY, chMaxX, chMaxY, chMaxX, chMinY, chMinX,
                                        chMinY));
                                newLines.get(n).set(k, chPoints);
                                shiftedChars.add(chPoints);
                                // After a shift, the shifted rects become the reference for the
                                // next line.
                                prevLineRects = shiftedRects;
                            }
                            flatChars.addAll(shiftedChars);
                            lineCharBoxes.add(shiftedBoxes);
                            float boxLeft = 2.1474836E9F;
                            float boxTop = -2.1474836E9F;
                            float boxRight = -2.1474836E9F;
                            float boxBottom = 2.1474836E9F;
                            float topMin = 2.1474836E9F;
                            float leftMax = -2.1474836E9F;
                            for (int k = 0; k < shiftedBoxes.size(); k++) {
                                boxLeft = Math.min(boxLeft, shiftedBoxes.get(k).get(0));
                                topMin = Math.min(topMin, shiftedBoxes.get(k).get(1));
                                boxBottom = Math.min(boxBottom, shiftedBoxes.get(k).get(5));
                                leftMax = Math.max(leftMax, shiftedBoxes.get(k).get(0));
                                boxTop = Math.max(boxTop, shiftedBoxes.get(k).get(1));
                                boxRight = Math.max(boxRight, shiftedBoxes.get(k).get(2));
                            }
                            newLineBounds.add(Arrays.asList(boxLeft, boxTop, boxRight, boxTop, boxRight, boxBottom,
                                    boxLeft, boxBottom));
                        } else {
                            flatChars.addAll(newLines.get(n));
                            lineCharBoxes.add(charBoxes);
                            float boxLeft = 2.1474836E9F;
                            float boxTop = -2.1474836E9F;
                            float boxRight = -2.1474836E9F;
                            float boxBottom = 2.1474836E9F;
                            float topMin = 2.1474836E9F;
                            float leftMax = -2.1474836E9F;
                            for (int k = 0; k < charBoxes.size(); k++) {
                                boxLeft = Math.min(boxLeft, charBoxes.get(k).get(0));
                                topMin = Math.min(topMin, charBoxes.get(k).get(1));
                                boxBottom = Math.min(boxBottom, charBoxes.get(k).get(5));
                                leftMax = Math.max(leftMax, charBoxes.get(k).get(0));
                                boxTop = Math.max(boxTop, charBoxes.get(k).get(1));
                                boxRight = Math.max(boxRight, charBoxes.get(k).get(2));
                            }
                            newLineBounds.add(Arrays.asList(boxLeft, boxTop, boxRight, boxTop, boxRight, boxBottom,
                                    boxLeft, boxBottom));
                            prevLineRects = charRects;
                        }
                    }
                }
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 旋转回原来的角度
                float negAngle = meanAngle * -1.0F;
                // remainCharsSnapshot was taken before characters were reassigned to new slots.
                // This rotated copy is passed to updateStrokeLayers alongside the re-laid-out
                // characters.
                List<List<List<Float>>> rotatedChars = BaseMethod.rotatePoints(remainCharsSnapshot,
                        Arrays.asList(new Object[]{negAngle, Arrays.asList(0.0F, 0.0F)}));
                long moveStart = System.currentTimeMillis();
                for (int n = 0; n < rotatedChars.size(); n++) {
                    List<List<Float>> chPoints = rotatedChars.get(n);
                    for (int k = 0; k < chPoints.size(); k++) {
                        count_05++;
                        List<Float> point = chPoints.get(k);
                        point.set(0, point.get(0) + center.get(0));
                        point.set(1, point.get(1) + center.get(1));
                    }
                }
                costTime_05 += System.currentTimeMillis() - moveStart;
                List<List<List<Float>>> rotatedFlat = BaseMethod.rotatePoints(flatChars,
                        Arrays.asList(new Object[]{negAngle, Arrays.asList(0.0F, 0.0F)}));
                long flatMoveStart = System.currentTimeMillis();
                for (int n = 0; n < rotatedFlat.size(); n++) {
                    List<List<Float>> chPoints = rotatedFlat.get(n);
                    for (int k = 0; k < chPoints.size(); k++) {
                        count_06++;
                        List<Float> point = chPoints.get(k);
                        point.set(0, point.get(0) + center.get(0));
                        point.set(1, point.get(1) + center.get(1));
                    }
                }
                costTime_06 += System.currentTimeMillis() - flatMoveStart;

                long splitStart = System.currentTimeMillis();
                List<List<List<List<Float>>>> newParaStrokes = new ArrayList<>();
                int flatOffset = 0;
                // Splits the flat rotated characters back into lines using each line's box count,
                // which is the same split used for the boxes.
                for (int n = 0; n < lineCharBoxes.size(); n++) {
                    newParaStrokes.add(ListUtil.copyFloatList3D(
                            rotatedFlat.subList(flatOffset, lineCharBoxes.get(n).size() + flatOffset)));
                    flatOffset += lineCharBoxes.get(n).size();
                }
                newWeightList.add(newParaStrokes);
                costTime_07 += System.currentTimeMillis() - splitStart;

                long boxStart = System.currentTimeMillis();
                List<List<List<Float>>> newLineRects = new ArrayList<>();
                List<List<List<Float>>> newCharBoxes = new ArrayList<>();
                for (int n = 0; n < lineCharBoxes.size(); n++) {
                    // Boxes were computed in the straightened frame, so they are rotated by
                    // meanAngle about center to match the final stroke positions.
                    List<List<Float>> rotatedBoxes = rotateBoxes(lineCharBoxes.get(n),
                            Arrays.asList(new Object[]{meanAngle, center}));
                    List<List<Float>> lineBound = new ArrayList<>();
                    lineBound.add(newLineBounds.get(n));
                    newLineRects.add(rotateBoxes(lineBound, Arrays.asList(new Object[]{meanAngle, center})));
                    newCharBoxes.add(rotatedBoxes);
                }
                costTime_08 += System.currentTimeMillis() - boxStart;
                System.currentTimeMillis();
                System.currentTimeMillis();
                // Set before updateStrokeLayers so that call sees which paragraph is being
                // rebuilt.
                pointContainer.setCurrentParaIndex(paraIndex);
                int layerCount = EditManager.layerCount;
                updateStrokeLayers(rotatedChars, rotatedFlat, movedLeftIndexes, movedRightIndexes, layerCount);
                System.currentTimeMillis();
                System.currentTimeMillis();

                // 以相邻字框的中线划分每个字的格子
                List<List<List<Float>>> lineCells = new ArrayList<>();
                for (int n = 0; n < lineCharBoxes.size(); n++) {
                    List<List<Float>> cells = new ArrayList<>();
                    List<List<Float>> boxes = lineCharBoxes.get(n);
                    float top = -2.1474836E9F;
                    float bottom = 2.1474836E9F;
                    float right = -2.1474836E9F;
                    for (int k = 0; k < boxes.size(); k++) {
                        List<Float> box = boxes.get(k);
                        top = Math.max(top, box.get(1));
                        bottom = Math.min(bottom, box.get(5));
                        right = Math.max(right, box.get(2));
                    }
                    float cellLeft = 0.0F;
                    for (int k = 0; k < boxes.size(); k++) {
                        if (k == 0) {
                            cellLeft = boxes.get(k).get(0);
                        } else if (k > 0 && k < boxes.size() - 1) {
                            float mid = (boxes.get(k - 1).get(2) + boxes.get(k).get(0)) / 2.0F;
                            List<Float> cell = new ArrayList<>();
                            cell.add(cellLeft);
                            cell.add(top);
                            cell.add(mid);
                            cell.add(top);
                            cell.add(mid);
                            cell.add(bottom);
                            cell.add(cellLeft);
                            cell.add(bottom);
                            cells.add(cell);
                            cellLeft = mid;
                        }
                        if (k == boxes.size() - 1) {
                            if (k != 0) {
                                float mid = (boxes.get(k - 1).get(2) + boxes.get(k).get(0)) / 2.0F;
                                List<Float> cell = new ArrayList<>();
                                cell.add(cellLeft);
                                cell.add(top);
                                cell.add(mid);
                                cell.add(top);
                                cell.add(mid);
                                cell.add(bottom);
                                cell.add(cellLeft);
                                cell.add(bottom);
                                cells.add(cell);
                                cellLeft = mid;
                            }
                            List<Float> cell = new ArrayList<>();
                            cell.add(cellLeft);
                            cell.add(top);
                            cell.add(right);
                            cell.add(top);
                            cell.add(right);
                            cell.add(bottom);
                            cell.add(cellLeft);
                            cell.add(bottom);
                            cells.add(cell);
                        }
                    }
                    lineCells.add(cells);
                }
                List<List<List<Float>>> newCells = new ArrayList<>();
                for (int n = 0; n < lineCells.size(); n++) {
                    newCells.add(rotateBoxes(lineCells.get(n), Arrays.asList(new Object[]{meanAngle, center})));
                }
                // Appends a running index as the ninth value, the same slot 8 the input boxes
                // carry. It counts through the whole paragraph.
                float cellIndex = 0.0F;
                for (int m = 0; m < newCells.size(); m++) {
                    for (int k = 0; k < newCells.get(m).size(); k++) {
                        newCells.get(m).get(k).add(cellIndex);
                        cellIndex += 1.0F;
                    }
                }
                float boxIndex = 0.0F;
                for (int m = 0; m < newCharBoxes.size(); m++) {
                    for (int k = 0; k < newCharBoxes.get(m).size(); k++) {
                        newCharBoxes.get(m).get(k).add(boxIndex);
                        boxIndex += 1.0F;
                    }
                }
                // 每行的角度和中心点
                List<List<Object>> newLineAngles = new ArrayList<>();
                for (int n = 0; n < newLineRects.size(); n++) {
                    List<List<Float>> boxesCopy = ListUtil.copyFloatList2D(newCharBoxes.get(n));
                    List<Float> lineCenter = new ArrayList<>();
                    lineCenter.add((newLineRects.get(n).get(0).get(0) + newLineRects.get(n).get(0).get(4)) / 2.0F);
                    lineCenter.add((newLineRects.get(n).get(0).get(1) + newLineRects.get(n).get(0).get(5)) / 2.0F);
                    // lineCenter is the middle of the rotated line bound, taken from its corners 0
                    // and 2.
                    float lineAngle = calcLineAngle(boxesCopy, newLineTexts.get(n), 400.0F);
                    List<Object> angleItem = new ArrayList<>();
                    angleItem.add(lineAngle);
                    angleItem.add(lineCenter);
                    newLineAngles.add(angleItem);
                }
                System.currentTimeMillis();
                newLeftList.add(newCharBoxes);
                newRightList.add(newCells);
                newBottomList.add(newLineRects);
                newRectList.add(newLineAngles);
                newStringList.add(newLineTexts);
                System.currentTimeMillis();

                // The new paragraph bound is taken from the final rotated points, not from the
                // boxes.
                List<List<Float>> allNewPoints = new ArrayList<>();
                for (int n = 0; n < rotatedFlat.size(); n++) {
                    allNewPoints.addAll(rotatedFlat.get(n));
                }
                float newMinX = 2.1474836E9F;
                float newMaxY = -2.1474836E9F;
                float newMaxX = -2.1474836E9F;
                float newMinY = 2.1474836E9F;
                for (int n = 0; n < allNewPoints.size(); n++) {
                    count_04++;
                    List<Float> point = allNewPoints.get(n);
                    newMaxX = Math.max(newMaxX, point.get(0));
                    newMaxY = Math.max(newMaxY, point.get(1));
                    newMinX = Math.min(newMinX, point.get(0));
                    newMinY = Math.min(newMinY, point.get(1));
                }
                List<List<Float>> newParaRect = Arrays.asList(
                        Arrays.asList(newMinX, newMaxY, newMaxX, newMaxY, newMaxX, newMinY, newMinX, newMinY));
                newFloatList.add(newParaRect);
                LogUtil.d("BoundingBoxProcess", "ddlOffsetList  doodleIndex:" + ddlDuanIndex);
                LogUtil.d("BoundingBoxProcess", "duan_rect_aft_del:" + newParaRect);
                // 记录关联涂鸦需要跟随的偏移
                if (ddlDuanIndex != -1) {
                    List<PointF> ddlRelateOffsets = new ArrayList<>();
                    if (newMaxX != -2.1474836E9F && newMinX != 2.1474836E9F) {
                        newDdlRelatedList.add(Arrays.asList(paraIndex, ddlRelatedIndex, ddlDuanIndex));
                        float newMidY = (newMinY + newMaxY) / 2.0F;
                        // Offset 0 is the shift of the left-edge midpoint and offset 1 that of the
                        // right-edge midpoint. The link's relatedIndex later picks which one the
                        // doodle follows.
                        ddlRelateOffsets.add(new PointF(newMinX - leftMidX, newMidY - leftMidY));
                        ddlRelateOffsets.add(new PointF(newMaxX - rightMidX, newMidY - rightMidY));
                        ddlOffsetList.put(paraIndex, ddlRelateOffsets);
                        LogUtil.d("BoundingBoxProcess", "ddlOffsetList:" + ddlOffsetList);
                    } else {
                        ddlRelatedMap.remove(paraIndex);
                        newDdlRelatedList.add(Arrays.asList(-1, ddlRelatedIndex, ddlDuanIndex));
                    }
                }
                System.currentTimeMillis();
            } else {
                // 本段没有删除，保留原有数据
                List<List<List<List<Float>>>> layerStrokes = new ArrayList<>();
                for (int k = 0; k < EditManager.layerCount; k++) {
                    layerStrokes.add(new ArrayList<>());
                }
                System.currentTimeMillis();
                List<List<Float>> allPoints = new ArrayList<>();
                for (int m = 0; m < paraStrokes.size(); m++) {
                    for (int k = 0; k < paraStrokes.get(m).size(); k++) {
                        allPoints.addAll(ListUtil.copyFloatList2D(paraStrokes.get(m).get(k)));
                    }
                }
                for (int k = 0; k < allPoints.size(); k++) {
                    allPoints.get(k).add(1.0F);
                }
                for (int k = 0; k < EditManager.layerCount; k++) {
                    layerStrokes.get(k).add(allPoints);
                }
                unchangedStrokeSets.add(layerStrokes);
                boolean isContainParaDoodle = false;
                // The map value's first element is the doodle paragraph index. A doodle paragraph
                // that will be moved is left out of boxGroups.
                for (Integer key : ddlRelatedMap.keySet()) {
                    if (ddlRelatedMap.get(key).get(0) == paraIndex) {
                        isContainParaDoodle = true;
                    }
                }
                LogUtil.d("BoundingBoxProcess", "ddlBoxRelatedPara:" + ddlRelatedMap);
                LogUtil.d("BoundingBoxProcess", "isContainParaDoodle:" + isContainParaDoodle + ",current:" + paraIndex);
                if (!isContainParaDoodle) {
                    for (int m = 0; m < paraStrokes.size(); m++) {
                        boxGroups.addAll(paraStrokes.get(m));
                    }
                }
                System.currentTimeMillis();
                newWeightList.add(paraStrokes);
                newLeftList.add(paraCharBoxes);
                newRightList.add(paraCells);
                newBottomList.add(paraLineRects);
                newRectList.add(paraLineAngles);
                newStringList.add(paraStrings);
                newFloatList.add(paraRect);
            }
        }

        // These three lists are refilled only with the doodle paragraphs moved below, so they are
        // cleared first.
        PointContainer.getInstance().getOrderKeys().clear();
        PointContainer.getInstance().getGroupKeys().clear();
        PointContainer.getInstance().getWeightRows().clear();

        // 关联的涂鸦段跟随段落偏移
        for (Integer key : ddlRelatedMap.keySet()) {
            List<Integer> related = ddlRelatedMap.get(key);
            int doodleIndex = related.get(0);
            int relatedIndex = related.get(1);
            // Links whose paragraph ended empty, or was never rebuilt, have no offset and are
            // skipped.
            if (!ddlOffsetList.containsKey(key) || ddlOffsetList.get(key) == null) {
                continue;
            }
            // relatedIndex must be 0 (follow the left edge) or 1 (follow the right edge).
            PointF offset = ddlOffsetList.get(key).get(relatedIndex);
            float offsetX = offset.x;
            float offsetY = offset.y;
            LogUtil.d("BoundingBoxProcess", "para_rect_aft_del_set offsetX:" + offsetX + ",offsetY:" + offsetY);
            List<List<List<List<Float>>>> doodleStrokes = newWeightList.get(doodleIndex);
            List<List<List<List<Float>>>> movedStrokes = new ArrayList<>();
            List<Integer> strokeIds = new ArrayList<>();
            for (int m = 0; m < doodleStrokes.size(); m++) {
                List<List<List<Float>>> movedLine = new ArrayList<>();
                for (int k = 0; k < doodleStrokes.get(m).size(); k++) {
                    List<List<Float>> movedStroke = new ArrayList<>();
                    for (int j = 0; j < doodleStrokes.get(m).get(k).size(); j++) {
                        List<Float> point = doodleStrokes.get(m).get(k).get(j);
                        List<Float> movedPoint = new ArrayList<>();
                        movedPoint.add(point.get(0) + offsetX);
                        movedPoint.add(point.get(1) + offsetY);
                        // Values 2 to 4 of each point are kept unchanged. Value 4 is the stroke id
                        // collected below.
                        movedPoint.add(point.get(2));
                        movedPoint.add(point.get(3));
                        float strokeId = point.get(4);
                        movedPoint.add(strokeId);
                        movedStroke.add(movedPoint);
                        strokeIds.add((int) strokeId);
                    }
                    movedLine.add(movedStroke);
                }
                movedStrokes.add(movedLine);
            }
            PointContainer.getInstance().getOrderKeys().add(doodleIndex);
            // The HashSet drops repeated stroke ids. Their order in the list that follows is not
            // defined.
            PointContainer.getInstance().getGroupKeys().add(new ArrayList<>(new HashSet<>(strokeIds)));
            // Stored with the y offset negated.
            PointContainer.getInstance().getWeightRows().add(Arrays.asList(offsetX, -offsetY));
            newWeightList.set(doodleIndex, movedStrokes);
            List<List<List<Float>>> movedCharBoxes = ListUtil.copyFloatList3D(newLeftList.get(doodleIndex));
            List<List<List<Float>>> movedCells = ListUtil.copyFloatList3D(newRightList.get(doodleIndex));
            List<List<List<Float>>> movedLineRects = ListUtil.copyFloatList3D(newBottomList.get(doodleIndex));
            List<List<Float>> movedParaRect = ListUtil.copyFloatList2D(newFloatList.get(doodleIndex));
            for (int k = 0; k < movedCharBoxes.size(); k++) {
                for (int t = 0; t < movedCharBoxes.get(k).size(); t++) {
                    // Only the eight corner values are shifted, even positions by x and odd by y.
                    // The ninth value, the index in slot 8, is left as is.
                    for (int m = 0; m < Math.min(movedCharBoxes.get(k).get(t).size(), 8); m++) {
                        if (m % 2 == 0) {
                            movedCharBoxes.get(k).get(t).set(m, movedCharBoxes.get(k).get(t).get(m) + offsetX);
                            movedCells.get(k).get(t).set(m, movedCells.get(k).get(t).get(m) + offsetX);
                            movedLineRects.get(k).get(t).set(m, movedLineRects.get(k).get(t).get(m) + offsetX);
                            movedParaRect.get(k).set(m, movedParaRect.get(k).get(m) + offsetX);
                        } else {
                            movedCharBoxes.get(k).get(t).set(m, movedCharBoxes.get(k).get(t).get(m) + offsetY);
                            movedCells.get(k).get(t).set(m, movedCells.get(k).get(t).get(m) + offsetY);
                            movedLineRects.get(k).get(t).set(m, movedLineRects.get(k).get(t).get(m) + offsetY);
                            movedParaRect.get(k).set(m, movedParaRect.get(k).get(m) + offsetY);
                        }
                    }
                }
            }
            newLeftList.set(doodleIndex, movedCharBoxes);
            newRightList.set(doodleIndex, movedCells);
            newBottomList.set(doodleIndex, movedLineRects);
            newFloatList.set(doodleIndex, movedParaRect);
        }

        LogUtil.e("BoundingBoxProcess", "costTime_1>>>>costTime_00: " + costTime_00);
        LogUtil.e("BoundingBoxProcess", "costTime_1>>>>costTime_01: " + costTime_01);
        LogUtil.e("BoundingBoxProcess", "costTime_1>>>>costTime_02: " + costTime_02);
        LogUtil.e("BoundingBoxProcess", "costTime_1>>>>costTime_03: " + costTime_03);
        LogUtil.e("BoundingBoxProcess", "costTime_1>>>>costTime_04: " + costTime_04);
        LogUtil.e("BoundingBoxProcess", "costTime_8>>>>costTime_05: " + costTime_05);
        LogUtil.e("BoundingBoxProcess", "costTime_8>>>>costTime_06: " + costTime_06);
        LogUtil.e("BoundingBoxProcess", "costTime_8>>>>costTime_07: " + costTime_07);
        LogUtil.e("BoundingBoxProcess", "costTime_8>>>>costTime_08: " + costTime_08);
        LogUtil.e("BoundingBoxProcess", "costTime_1>>>>count_01: " + count_01);
        LogUtil.e("BoundingBoxProcess", "costTime_1>>>>count_02: " + count_02);
        LogUtil.e("BoundingBoxProcess", "costTime_1>>>>count_03: " + count_03);
        LogUtil.e("BoundingBoxProcess", "costTime_1>>>>count_04: " + count_04);
        LogUtil.e("BoundingBoxProcess", "costTime_8>>>>count_05: " + count_05);
        LogUtil.e("BoundingBoxProcess", "costTime_8>>>>count_06: " + count_06);

        // 未删除段落的点按图层合并
        List<List<List<List<List<Float>>>>> layerSeries = new ArrayList<>();
        for (int k = 0; k < EditManager.layerCount; k++) {
            layerSeries.add(new ArrayList<>());
        }
        for (int layer = 0; layer < EditManager.layerCount; layer++) {
            List<List<List<Float>>> merged = new ArrayList<>();
            for (int k = 0; k < unchangedStrokeSets.size(); k++) {
                // The first unchanged paragraph's layer lists are used directly as the merge
                // target, and later paragraphs' points are appended into them.
                if (k == 0) {
                    merged = unchangedStrokeSets.get(k).get(layer);
                } else {
                    for (int t = 0; t < merged.size(); t++) {
                        merged.get(t).addAll(unchangedStrokeSets.get(k).get(layer).get(t));
                    }
                }
            }
            layerSeries.get(layer).add(merged);
        }
        pointContainer.setColorSeries(boxGroups);
        pointContainer.setTensorSeries(layerSeries);
        // The listener is called before textBean gets the new data, so it still sees the old
        // lists.
        listener.onStrokesDeleted(strokeOptBeanList);

        // 创建删除后的每个字的下标及其笔画 id
        List<List<List<List<Integer>>>> strokeIdGroups = new ArrayList<>();
        List<List<List<Integer>>> charIndexGroups = new ArrayList<>();
        int charCounter = 0;
        for (int k = 0; k < newWeightList.size(); k++) {
            List<List<Integer>> paraCharIndexes = new ArrayList<>();
            List<List<List<Integer>>> paraStrokeIds = new ArrayList<>();
            for (int m = 0; m < newWeightList.get(k).size(); m++) {
                List<Integer> lineCharIndexes = new ArrayList<>();
                List<List<Integer>> lineStrokeIds = new ArrayList<>();
                for (int n = 0; n < newWeightList.get(k).get(m).size(); n++) {
                    lineCharIndexes.add(charCounter);
                    charCounter++;
                    List<Integer> charStrokeIds = new ArrayList<>();
                    List<List<Float>> chPoints = newWeightList.get(k).get(m).get(n);
                    for (int q = 0; q < chPoints.size(); q++) {
                        // Only points with at least five values and a 1.0 in slot 2 add their
                        // slot-4 stroke id. A stroke id is added once per matching point, so it
                        // can repeat.
                        if (chPoints.get(q).size() >= 5 && chPoints.get(q).get(2) == 1.0F) {
                            charStrokeIds.add(chPoints.get(q).get(4).intValue());
                        }
                    }
                    lineStrokeIds.add(charStrokeIds);
                }
                paraCharIndexes.add(lineCharIndexes);
                paraStrokeIds.add(lineStrokeIds);
            }
            charIndexGroups.add(paraCharIndexes);
            strokeIdGroups.add(paraStrokeIds);
        }

        // All lists are written back together, so each paragraph index refers to the same
        // paragraph in every list.
        textBean.setTensorPaths(newWeightList);
        textBean.setLeftSeries(newLeftList);
        textBean.setRightSeries(newRightList);
        textBean.setBottomSeries(newBottomList);
        textBean.setObjectRows(newRectList);
        textBean.setIntGroups(charIndexGroups);
        textBean.setIntTensor(strokeIdGroups);
        textBean.setLabelGroups(newStringList);
        textBean.setFloatGroups(newFloatList);
        textBean.setDdlRelatedList(newDdlRelatedList);
        LogUtil.e("BoundingBoxProcess", "del>>>>删除耗时: " + (System.currentTimeMillis() - startTime));
    }
}
