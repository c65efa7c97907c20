/*
 * Runs pinyin association for one text line in the background and keeps the merged result list in
 * the shared PointContainer. associate cancels the running task and queues a PinyinTask. That task
 * asks the static XiaoyiAssociationWords for candidates and rebuilds each candidate's boxes,
 * strokes and code groups from the container's line data. Unless it was interrupted, it then hands
 * the candidates to processPinyinResults. That step merges them with the stored results by
 * comparing stroke UUID sets, removes entries that fail four filters, and writes the survivors
 * back before the listener receives them. The container is a singleton, so every manager instance
 * reads and replaces the same stored list.
 */
package com.huawei.associate;

import com.huawei.associate.association.PinyinClass;
import com.huawei.associate.association.XiaoyiAssociationWords;
import com.huawei.associate.optimustask.IOptimusTask;
import com.huawei.associate.optimustask.OptimusTask;
import com.huawei.associate.optimustask.OptimusTaskManager;
import com.huawei.associate.recognize.model.CharBoundBox;
import com.huawei.associate.utils.ConvertUtils;
import com.huawei.associate.utils.FileUtil;
import com.huawei.common.LogUtil;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * 拼音关联工作管理类
 */
public class PinyinManager {
    /**
     * Holds the PointContainer singleton; processPinyinResults and the filters reach the same
     * object through getInstance(), so both paths see the same strokes, boxes and stored results.
     */
    private PointContainer pointContainer;
    private final String logTag = this.getClass().getSimpleName();
    /**
     * Static, so every PinyinManager and every PinyinTask uses whichever instance the most recent
     * constructor stored.
     */
    private static XiaoyiAssociationWords associationWords = null;
    public OptimusTaskManager taskManager = null;
    /**
     * Source of task ids: associate increments it before building each task, so the first task
     * gets 1 and later ones count upward.
     */
    private AtomicInteger taskCounter = new AtomicInteger(0);

    /**
     * Replaces the shared static association words for all instances, not only for this one.
     */
    public PinyinManager(XiaoyiAssociationWords associationWords) {
        taskManager = new OptimusTaskManager();
        PinyinManager.associationWords = associationWords;
        pointContainer = PointContainer.getInstance();
    }

    /**
     * Order matters: merging runs first on the raw results, then four filters remove entries in
     * place, and the final list replaces the stored one. When nothing was stored yet,
     * mergePinyinResults returns pinyinRes itself, so the filters remove from the caller's list.
     * That same list object then becomes the stored one, so it must support removeIf and iterator
     * removal.
     */
    private void processPinyinResults(List<PinyinClass> pinyinRes, int lineIndex, int taskId) {
        List<PinyinClass> pinyinOlds = PointContainer.getInstance().getPinyinClasses();

        // 获取textLine 在 这里只需要用到它的box
        CharBoundBox textLine = PointContainer.getInstance().getTextLineBoxes().get(lineIndex);

        logPinyinList(pinyinOlds, "pinyinOlds: ");
        logPinyinList(pinyinRes, "pinyinRes: ");

        List<PinyinClass> pinyinNews;
        // 包含所有旧的  旧 -》新；新 -》旧；新的
        pinyinNews = mergePinyinResults(pinyinRes, pinyinOlds, textLine);
        logPinyinList(pinyinNews, "pinyinNews: ");

        // 筛选掉界面没有的笔画
        removeByStrokeUuid(pinyinNews);
        logPinyinList(pinyinNews, "pinyinNews by 界面 uuid: ");

        // 筛选掉需要忽略的笔画
        removeWithIgnoredStrokes(pinyinNews);
        logPinyinList(pinyinNews, "pinyinNews by IgnoreStrokes: ");

        // 筛选掉笔画没对上的
        removeUnmatchedPinyin(pinyinNews);
        logPinyinList(pinyinNews, "pinyinNews by 行框: ");

        // 筛选掉有异常的拼音
        removeAbnormalPinyin(pinyinNews);
        logPinyinList(pinyinNews, "pinyinNews by 异常处理: ");

        // Replaces the stored results; the next call merges against this list, so an entry dropped
        // here can no longer be matched as an old result.
        PointContainer.getInstance().setPinyinClasses(pinyinNews);
    }



    /**
     * 合并拼音结果
     */
    private List<PinyinClass> mergePinyinResults(List<PinyinClass> pinyinRes, List<PinyinClass> pinyinOlds, CharBoundBox textLine) {
        // With no stored results there is nothing to reconcile, and the new list is returned as it
        // is, without passing through the set.
        if (pinyinOlds.isEmpty()) {
            return pinyinRes;
        }

        // A set collapses a new result that is added from several old results, for example one new
        // entry overlapping two olds. The returned list follows the set's iteration order, not the
        // input order.
        Set<PinyinClass> pinyinResSet = new HashSet<>();
        //用来储存每个旧的和多个新的比较获取的新的结果
        for (int i = 0; i < pinyinOlds.size(); i++) {
            PinyinClass pinyinOld = pinyinOlds.get(i);
            // Overlap is judged only by stroke UUIDs; each old result is checked against every new
            // one.
            List<Integer> containsIdxes = findOverlappingIndexes(pinyinOld, pinyinRes);
            if (containsIdxes.size() == 1) {
                LogUtil.error(logTag, "1. 旧的和一个新的有交集");
                PinyinClass pinyin = pinyinRes.get(containsIdxes.get(0));
                // Checks the reverse direction, so a pairing is treated as one-to-one only when
                // the new result also touches no other old result.
                List<Integer> containsIdxesOld = findOverlappingIndexes(pinyin, pinyinOlds);

                if (containsIdxesOld.size() == 1) {
                    LogUtil.error(logTag, "1.1 一个新的和一个旧的有交集");
                    // Example: old strokes {a,b} with new {a} give 0, and old {a} with new {a,b}
                    // give 1. Either way the old object is kept and takes every field of the new
                    // one, so the object already in the stored list stays in use.
                    int cmpRes = compareOverlap(pinyinOld, pinyin);
                    if (cmpRes == 0 || cmpRes == 1) {
                        LogUtil.error(logTag, "1.1.1 旧的包含新的 or 新的包含旧的，根据新的更新旧的setParams");
                        copyFrom(pinyinOld, pinyin);
                        pinyinResSet.add(pinyinOld);
                    } else if (cmpRes == 2) {
                        LogUtil.error(logTag, "1.1.2 新的和旧的都有自己独特的东西，更新旧的，add新的");
                        // 新结果和旧结果都有自己独特的东西
                        // 从旧结果中去掉与新结果重叠的部分
                        removeOverlappedPinyin(pinyinOld, pinyin);
                        if (!pinyinOld.content.isEmpty()) {
                            pinyinResSet.add(pinyinOld);
                        }
                        pinyinResSet.add(pinyin);
                    } else {
                        LogUtil.error(logTag, "1.1.3 走不到这里才对");
                    }
                } else if (containsIdxesOld.size() > 1) {
                    LogUtil.error(logTag, "1.2 新的和多个旧的有交集");
                    // 1.2
                    // 新结果和多个旧结果有交集
                    pinyinResSet.add(pinyin);
                } else {
                    LogUtil.error(logTag, "1.3 不应该走到这里");
                }
            } else if (containsIdxes.size() > 1) {
                LogUtil.error(logTag, "2. 旧的和多个新的有交集");
                // 2. 旧结果和多个新结果有交集
                // add新的
                containsIdxes.forEach(idx -> pinyinResSet.add(pinyinRes.get(idx)));
            } else {
                // No new result shares a stroke with this old one, so it is kept unchanged.
                LogUtil.error(logTag, "3. 旧的和新的没有交集");
                // 3. 旧结果和新结果没有交集
                // add旧的
                pinyinResSet.add(pinyinOld);
            }
        }

        // The second pass adds new results that share no stroke with any old result; those
        // touching an old result were settled in the loop above.
        for (int i = 0; i < pinyinRes.size(); i++) {
            PinyinClass pinyinTemp = pinyinRes.get(i);
            List<Integer> containsIdxesTemp = findOverlappingIndexes(pinyinTemp, pinyinOlds);
            if (containsIdxesTemp.isEmpty()) {
                pinyinResSet.add(pinyinTemp);
            }
        }

        return new ArrayList<>(pinyinResSet);
    }

    /**
     * 查找旧拼音在新的结果中所有有交集的索引
     */
    private List<Integer> findOverlappingIndexes(PinyinClass pinyinOld, List<PinyinClass> pinyinRes) {
        // Returns, in ascending order, the positions in pinyinRes of every entry whose
        // compareOverlap result against pinyinOld is 0, 1 or 2.
        List<Integer> containsIdxes = new ArrayList<>();
        LogUtil.error(logTag, "containsIdxes 1: " + containsIdxes + " " + pinyinRes.size());

        for (int i = 0; i < pinyinRes.size(); i++) {
            PinyinClass newPinyin = pinyinRes.get(i);
            int overlapResult = compareOverlap(pinyinOld, newPinyin);
            if (overlapResult != 3) {
                // 存在部分重叠或全部包含
                containsIdxes.add(i);
            }
        }
        LogUtil.error(logTag, "containsIdxes 2: " + containsIdxes + " " + pinyinRes.size());
        return containsIdxes;
    }

    /**
     * Stroke groups are flattened into sets, so character grouping and stroke order do not matter.
     * Containment is tested before disjointness: equal sets give 0. An entry with no stroke ids is
     * contained in any other, so it never yields 3.
     */
    private int compareOverlap(PinyinClass oldPinyin, PinyinClass newPinyin) {
        Set<UUID> oldUuids = new HashSet<>(ConvertUtils.flattenUuids(oldPinyin.strokeIds));
        Set<UUID> newUuids = new HashSet<>(ConvertUtils.flattenUuids(newPinyin.strokeIds));

        if (oldUuids.containsAll(newUuids)) {
            return 0; // 旧的包含新的
        } else if (newUuids.containsAll(oldUuids)) {
            return 1; // 新的包含旧的
        } else if (!Collections.disjoint(oldUuids, newUuids)) {
            return 2; // 存在部分重叠
        } else {
            return 3; // 无重叠
        }
    }

    /**
     * 根据新的 PinyinClass update旧的 PinyinClass
     * */
    private void removeOverlappedPinyin(PinyinClass pinyinOld, PinyinClass pinyinNew) {
        // Builds retained copies of the parallel per-character lists of pinyinOld. boxes,
        // contentOri, strokeIds, strokes and indexGroups are indexed together, so they must all
        // have the same length.
        ArrayList<String> labelPinyin = new ArrayList<>();
        ArrayList<List<String>> labelPinyinOri = new ArrayList<>();
        ArrayList<CharBoundBox> contentLabel = new ArrayList<>();
        ArrayList<List<UUID>> contentStrokeuuid = new ArrayList<>();
        ArrayList<List<Stroke>> allStrokes = new ArrayList<>();
        ArrayList<List<Integer>> gbCodes = new ArrayList<>();
        ArrayList<Integer>  retainedIndices = new ArrayList<>(); // 存储需要保留的字符索引

        ArrayList<Integer> needRmIdxes = new ArrayList<>(); // 存储需要移除字符的索引

        // Running offset into the flat character sequence formed by joining the contentOri
        // entries; it maps each kept box to positions in every candidate string.
        int flg = 0;

        // 遍历旧结果的每个字符组笔画
        for (int i = 0; i < pinyinOld.strokeIds.size(); i++) {
            List<UUID> curStrokeGroup = pinyinOld.strokeIds.get(i);

            // 遍历新结果的每个字符组笔画
            for (int j = 0; j < pinyinNew.strokeIds.size(); j++) {
                List<UUID> newStrokeGroup = pinyinNew.strokeIds.get(j);

                // 如果当前旧字符组与新字符组有交集
                if (!Collections.disjoint(curStrokeGroup, newStrokeGroup)) {
                    if (!needRmIdxes.contains(i)) {
                        // 标记该字符为需要移除
                        needRmIdxes.add(i);
                    }
                }
            }
        }

        // 遍历字符索引，保留不需要移除的字符
        for (int i = 0; i < pinyinOld.boxes.size(); i++) {
            if (!needRmIdxes.contains(i)) {
                labelPinyin.add(pinyinOld.boxes.get(i).getLabel());
                labelPinyinOri.add(pinyinOld.contentOri.get(i));
                contentLabel.add(pinyinOld.boxes.get(i));
                contentStrokeuuid.add(pinyinOld.strokeIds.get(i));
                allStrokes.add(pinyinOld.strokes.get(i));
                gbCodes.add(pinyinOld.indexGroups.get(i));
                // Example: contentOri sizes 2, 1, 3 with position 1 removed give retained offsets
                // 0, 1, 3, 4, 5.
                for (int j = 0; j <pinyinOld.contentOri.get(i).size(); j++) {
                    retainedIndices.add(flg + j);
                }
            }
            // Advances past removed characters too, so later offsets stay aligned with the
            // untrimmed candidate strings.
            flg += pinyinOld.contentOri.get(i).size();
        }
        LogUtil.debug(logTag, "去除掉旧的中，包含的新的框的内容 done");

        // Content is rebuilt from the labels of the kept boxes, not from contentOri.
        pinyinOld.content = String.join("", labelPinyin);
        pinyinOld.contentOri = labelPinyinOri;
        pinyinOld.indexGroups = gbCodes;
        pinyinOld.boxes = contentLabel; // 剩余的boxes
        pinyinOld.setBox(mergeBoxes(contentLabel));
        pinyinOld.strokes = allStrokes; // 剩余的笔画组
        pinyinOld.strokeIds = contentStrokeuuid; // 剩余的笔画id
        // indexes are renumbered 0..n-1, so after a trim they no longer hold the characters'
        // positions on the line.
        pinyinOld.indexes.clear();
        for (int i = 0; i < pinyinOld.strokes.size(); i++) {
            pinyinOld.indexes.add(i);
        }

        // Each candidate keeps only the characters at the retained offsets. Every candidate must
        // be longer than the largest offset, or charAt throws.
        pinyinOld.candidates = selectCharsByIndex(pinyinOld.candidates, retainedIndices); // 剩余的候选
        // Regenerates the segment arrays from the trimmed lists so their sizes match the new
        // character count.
        fillPinyinClassFromList(pinyinOld, labelPinyin);
    }

    /**
     * Builds the segment arrays for a freshly rebuilt result from container data keyed by the
     * second argument, which rebuildPinyinClasses passes as the line index. It uses the labels and
     * code indexes for that key and the point data of the stroke groups at the key's word indices.
     */
    private void fillPinyinClass(PinyinClass pinyinClass, int taskId) {
        List<String> characters = ConvertUtils.getLabels(taskId, pointContainer);
        String[] hanzi = toStringArray(characters);
        int[][] gbcode2Dim = toIntArray2D(pointContainer.getCodeIndexes().get(taskId));
        List<Integer> usedIdxes = ConvertUtils.getWordIndices(taskId, pointContainer);
        List<List<Stroke>> allStrokes = pointContainer.getStrokeGroups();

        // 图所用到的笔画组
        double[][][] points3Dim = new double[characters.size()][][];
        double[][][] points3Dim4Seg = new double[characters.size()][][];
        for (int i = 0; i < usedIdxes.size(); i++) {
            points3Dim[i] = FileUtil.toDoubleArray2(collectStrokePoints(allStrokes.get(usedIdxes.get(i))));
            LogUtil.error("getWindowCoor", "--points:" + points3Dim[i].length);
        }

        double[][] point3DimBox = new double[characters.size()][];
        // 新增一层用来表示各个字在一起的boundingbox。
        for (int i = 0; i < characters.size(); i++) {
            point3DimBox[i] = ConvertUtils.getPointsBounds(points3Dim[i]);
        }

        // Each segment array is wrapped in a single-element outer array, describing one
        // segmentation of the whole result.
        pinyinClass.segmentScores = new double[][][]{point3DimBox};
        LogUtil.error("getWindowCoor", "--hanzi:" + Arrays.toString(hanzi));
        LogUtil.error("getWindowCoor", "--gbcodes:" + Arrays.toString(gbcode2Dim));
        LogUtil.error("getWindowCoor", "--points:" + Arrays.toString(points3Dim));

        pinyinClass.pinyinSegments = new String[][]{hanzi};
        pinyinClass.segmentStrokeCounts = new int[][][]{gbcode2Dim};
        pinyinClass.segmentStrokes = new double[][][][]{points3Dim}; // 单个字的笔画点坐标
        pinyinClass.segmentBoxes = new double[][][][]{points3Dim4Seg};
        pinyinClass.segmentIndexes = buildIndexArray(pinyinClass.indexes);
    }

    /**
     * 拼音结果保存成XiaoyiAssociationWords需要的格式
     *
     * @param pinyinClass 使用的一个拼音结果
     * @param characters 汉字列表
     */
    private void fillPinyinClassFromList(PinyinClass pinyinClass, List<String> characters) {
        // Same layout as fillPinyinClass, but the code groups and strokes come from the result's
        // own lists, so it works after those lists are trimmed. characters should have one entry
        // per stroke group.
        List<List<Integer>> gbCode = pinyinClass.indexGroups;
        String[] hanzi = toStringArray(characters);
        int[][] gbcode2Dim = toIntArray2D(gbCode);

        // 图所用到的笔画组
        double[][][] points3Dim = new double[characters.size()][][];
        double[][][] points3Dim4Seg = new double[characters.size()][][];
        for (int i = 0; i < pinyinClass.strokes.size(); i++) {
            points3Dim[i] = FileUtil.toDoubleArray2(collectStrokePoints(pinyinClass.strokes.get(i)));
            LogUtil.error("getWindowCoor", "--points:" + points3Dim[i].length);
        }

        double[][] point3DimBox = new double[characters.size()][];
        // 新增一层用来表示各个字在一起的boundingbox。
        for (int i = 0; i < characters.size(); i++) {
            point3DimBox[i] = ConvertUtils.getPointsBounds(points3Dim[i]);
        }

        pinyinClass.segmentScores = new double[][][]{point3DimBox};
        LogUtil.error("getWindowCoor", "--hanzi:" + Arrays.toString(hanzi));
        LogUtil.error("getWindowCoor", "--gbcodes:" + Arrays.toString(gbcode2Dim));
        LogUtil.error("getWindowCoor", "--points:" + Arrays.toString(points3Dim));

        pinyinClass.pinyinSegments = new String[][]{hanzi};
        pinyinClass.segmentStrokeCounts = new int[][][]{gbcode2Dim};
        pinyinClass.segmentStrokes = new double[][][][]{points3Dim}; // 单个字的笔画点坐标
        pinyinClass.segmentBoxes = new double[][][][]{points3Dim4Seg};
        pinyinClass.segmentIndexes = buildIndexArray(pinyinClass.indexes);
    }

    /**
     * 筛选掉笔画错误的行范围推理结果
     */
    private void removeUnmatchedPinyin(List<PinyinClass> pinyinClasses) {
        // A result is dropped when ConvertUtils.findPinyinIndex cannot place it against the
        // container's data and returns -1.
        pinyinClasses.removeIf(pinyin -> isUnmatched(pinyin));
    }

    /**
     * 筛选掉有异常的拼音
     */
    private void removeAbnormalPinyin(List<PinyinClass> pinyinClasses) {
        LogUtil.debug(logTag, "selectPinyinByAbNormal:" + PointContainer.getInstance().getTextLineRect());
        Iterator<PinyinClass> iterator = pinyinClasses.iterator();
        while (iterator.hasNext()) {
            PinyinClass pinyin = iterator.next();
            pinyin.describe();
            // Example: content "wo" whose box lies inside the line rect is removed, since it
            // matches [wmoe]+. Content "ni" that is 500 wide averages 250 per character, which is
            // over 200, so it is removed. Single-character results are always removed.
            boolean contains = PointContainer.getInstance().getTextLineRect().contains(ConvertUtils.toRectF(pinyin.box));
            // 保留：多于一个字符，不在行框内或不全由 w/m/o/e 组成，且平均字宽不超过 200
            if (pinyin.content.length() > 1 && (!contains || !pinyin.content.matches("[wmoe]+"))
                    && !(pinyin.box.getWidth() / pinyin.content.length() > 200.0F)) {
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * 筛选掉包含需忽略笔画的拼音推理结果
     */
    private void removeWithIgnoredStrokes(List<PinyinClass> pinyinClasses) {
        // Drops any result in which at least one stroke is marked to be ignored.
        pinyinClasses.removeIf(pinyin -> hasIgnoredStrokes(pinyin));
    }

    private boolean hasIgnoredStrokes(PinyinClass pinyinClass) {
        return containsIgnoredStroke(pinyinClass.strokes);
    }

    /**
     * 筛选掉笔画不在初始笔画中的拼音推理结果
     */
    private void removeByStrokeUuid(List<PinyinClass> _pinyinList) {
        // A result survives only if every one of its stroke UUIDs is still among the container's
        // strokes; a result with no stroke ids passes.
        List<UUID> allStrokeuuid = PointContainer.getInstance().getStrokes()
                .stream().map(Stroke::getUuid).collect(Collectors.toList());

        _pinyinList.removeIf(pinyin -> hasUnmatchedUuid(allStrokeuuid, pinyin));
    }

    private boolean isUnmatched(PinyinClass pinyin) {
        return -1 == ConvertUtils.findPinyinIndex(pinyin, pointContainer);
    }

    private static boolean hasUnmatchedUuid(List allStrokeuuid, PinyinClass pinyin) {
        return !(new HashSet<>(allStrokeuuid).containsAll(ConvertUtils.flattenUuids(pinyin.strokeIds)));
    }

    /**
     * 打印拼音列表信息
     */
    private void logPinyinList(List<PinyinClass> pinyinList, String prefix) {
        // Calls describe() on each entry, so logging runs that method once per item.
        LogUtil.debug(logTag, prefix + pinyinList);
        for (int i = 0; i < pinyinList.size(); i++) {
            LogUtil.debug(logTag, prefix + pinyinList.get(i).describe() + pinyinList.get(i).box);
        }
    }

    /**
     * 複製來源 pinyin 到目標 pinyin
     */
    private void copyFrom(PinyinClass dest, PinyinClass source) {
        // Assigns references, not copies, so afterwards dest and source share the same lists and
        // arrays, and a change made through one is seen through the other.
        dest.content = source.content;
        dest.contentOri = source.contentOri;
        dest.originalIndexes = source.originalIndexes;
        dest.indexGroups = source.indexGroups;
        dest.box = source.box;
        dest.boxes = source.boxes;
        dest.strokes = source.strokes;
        dest.strokeIds = source.strokeIds;
        dest.indexes = source.indexes;
        dest.candidates = source.candidates;
        dest.pinyinSegments = source.pinyinSegments;
        dest.segmentStrokeCounts = source.segmentStrokeCounts;
        dest.segmentStrokes = source.segmentStrokes;
        dest.segmentIndexes = source.segmentIndexes;
        dest.segmentBoxes = source.segmentBoxes;
        dest.segmentScores = source.segmentScores;
    }

    /**
     * 异步执行拼音分析任务
     * @param strings 当前正在分析的拼音相关name列表。
     * @param lineIndex 当前正在分析的行
     * @param mListener 回调监听
     */
    public void associate(List<String> strings, int lineIndex, IAssociativeResultListener mListener) {
        // Without a task manager the request is ignored and the listener is never called.
        if (taskManager == null) {
            return;
        }
        // 先终止前一个
        cancelRunningTask();

        LogUtil.error(logTag, "onAssoicateTag  开始新任务");
        // Ids start at 1 and increase with each request; the id is carried into
        // processPinyinResults.
        int currentTaskId = taskCounter.addAndGet(1);

        OptimusTask beautyTask = new PinyinTask(strings, lineIndex, mListener, currentTaskId);
        beautyTask.setTaskStatus(0);
        LogUtil.error(logTag, "startBeautifyingHandwriting>>>>beautyTask: " + beautyTask.getTaskName());
        taskManager.addTask(beautyTask);
    }

    // 终止当前任务
    public void cancelRunningTask() {
        // The interrupt flag lets the running task stop at its check; status -1 and removal take
        // it out of the manager even if it keeps executing.
        IOptimusTask runningTask = taskManager.getRunningTask();
        LogUtil.error(logTag, "onAssoicateTag>>>>runningTask: " + runningTask);
        if (runningTask != null) {
            runningTask.setInterrupt(true);
            LogUtil.error(logTag, "startBeautifyingHandwriting>>>>runningTask.getTaskStatus(): " + runningTask.getTaskStatus());
        }

        if (runningTask != null) {
            runningTask.setTaskStatus(-1);
            taskManager.removeTask(runningTask);
        }
    }

    public class PinyinTask extends OptimusTask {
        /**
         * Passed to getPinyinAssociations, so a cancel from another thread can be observed while
         * associations are being computed.
         */
        private AtomicBoolean interrupted = new AtomicBoolean(false);
        private List<String> inputStrings = null;
        private IAssociativeResultListener listener;
        private final String taskName = "pinyinTask";
        private int index;
        private int taskId;

        public PinyinTask(List<String> inputStrings, int lineIndex, IAssociativeResultListener listener1, int taskId) {
            this.inputStrings = inputStrings;
            this.listener = listener1;
            this.index = lineIndex;
            this.taskId = taskId;
        }

        /**
         * 设置任务中断
         *
         * @param interrupt 是否中断
         */
        @Override
        public void setInterrupt(boolean interrupt) {
            LogUtil.error("XiaoyiAssociationWords", ("setInterrupt:" + interrupt));
            interrupted.set(interrupt);
        }

        @Override
        public void doTask() {
            String[] _inputSentence = inputStrings.toArray(new String[0]);
            LogUtil.error("pinyinTask", "onAssoicateTag task:" + inputStrings);
            try {
                // The association engine receives the input names, the interrupt flag, the
                // container and the line index.
                List<PinyinClass> pinyinAssociations_ = PinyinManager.getAssociationWords().getPinyinAssociations(
                        _inputSentence, interrupted, PinyinManager.getPointContainer(PinyinManager.this), index);
                // Rebuilds boxes, strokes and segment data in place before the interrupt check, so
                // this work happens even when the run is then abandoned.
                rebuildPinyinClasses(pinyinAssociations_, index);
                // Interruption is checked only here; a cancel that arrives after this point still
                // lets the run store its results and call the listener.
                if (interrupted.get()) {
                    LogUtil.error("pinyinTask", "onAssoicateTag task: " + inputStrings + "被中断");
                    return;
                }
                PinyinManager.processResults(PinyinManager.this, pinyinAssociations_, index, taskId);

                // Reads back the stored merged list, so the listener sees old and new results
                // together after filtering, not only this run's associations.
                List<PinyinClass> pinyinAssoRes = PinyinManager.getPointContainer(PinyinManager.this).getPinyinClasses();

                for (int i = 0; i < pinyinAssoRes.size(); i++) {
                    LogUtil.error("processPinyinResult", "pinyinAssoRes:" + pinyinAssoRes.get(i).describe());
                }

                if (listener != null) {
                    listener.onPinyinAssociate(pinyinAssoRes);
                }
            } finally {
                // Runs on every exit, including interruption and exceptions, so the manager moves
                // on to the next queued task.
                doNextTask();
            }
        }

        @Override
        public void finishTask() {
            // Clearing the listener keeps a finished task from calling back; doTask checks for
            // null before notifying.
            listener = null;
        }
    }

    // 文本行分割完成后的拼音数据重构
    public void rebuildPinyinClasses(List<PinyinClass> pinyinResults, int index) {
        // 分局老的box 重构
        List<CharBoundBox> allDrawWordBoxes = pointContainer.getGroupedBoxes().get(index); // 每一个box框
        List<List<Integer>> gbcodes = pointContainer.getCodeIndexes().get(index);
        for (PinyinClass pinyinClass : pinyinResults) {
            // Only strokes, stroke ids and code groups are cleared here; boxes are appended to
            // whatever that list already holds.
            pinyinClass.strokes.clear();
            pinyinClass.strokeIds.clear();
            pinyinClass.indexGroups.clear();

            StringBuilder py = new StringBuilder();
            // Example: indexes 2..4 over labels a, b, c, d, e build "cde"; the result is
            // continuous only if its content equals that string.
            for (int i = 0; i < allDrawWordBoxes.size(); i++) {
                CharBoundBox word = allDrawWordBoxes.get(i);
                word.getWordIdx();
                if (i < pinyinClass.indexes.get(0) || i > pinyinClass.indexes.get(pinyinClass.indexes.size() - 1)) {
                    continue;
                }
                py.append(word.getLabel());
            }

            boolean isContinuous = pinyinClass.content.equals(py.toString());
            LogUtil.error(logTag, "py:" + py + ", pinyin.content:" + pinyinClass.content);
            // For a non-continuous result nothing is added, leaving its strokes and stroke ids
            // empty; compareOverlap then treats it as overlapping every other result.
            for (int i = 0; i < allDrawWordBoxes.size(); i++) {
                CharBoundBox word = allDrawWordBoxes.get(i);
                int curLineWordIdx = word.getWordIdx();
                if (!isContinuous || i < pinyinClass.indexes.get(0) || i > pinyinClass.indexes.get(pinyinClass.indexes.size() - 1)) {
                    continue;
                }
                pinyinClass.boxes.add(word);
                // Stroke groups are looked up by the box's word index in the container, while code
                // groups use the position on the line.
                List<Stroke> strokes = pointContainer.getStrokeGroups().get(curLineWordIdx);
                List<UUID> curLineStrokesUuid = strokes.stream().map(Stroke::getUuid).collect(Collectors.toList());
                pinyinClass.strokes.add(strokes);
                pinyinClass.strokeIds.add(curLineStrokesUuid);
                pinyinClass.indexGroups.add(gbcodes.get(i));
            }
            // The merged box and the segment arrays are recomputed even when no box was added.
            pinyinClass.setBox(mergeBoxes(pinyinClass.boxes));
            fillPinyinClass(pinyinClass, index);
        }
    }

    /**
     * 处理结果回调
     * */
    public static void processResults(PinyinManager pinyinManager, List pinyinAssociations_, int lineIndex, int taskId) {
        // Static bridge that lets the inner task run the private pipeline; the raw list is passed
        // on without a type check.
        pinyinManager.processPinyinResults(pinyinAssociations_, lineIndex, taskId);
    }

    public static PointContainer getPointContainer(PinyinManager pinyinManager) {
        return pinyinManager.pointContainer;
    }

    public static XiaoyiAssociationWords getAssociationWords() {
        return associationWords;
    }

    /**
     * Copies each code group into a jagged int array, keeping each row's length; a null element
     * would throw on unboxing.
     */
    private int[][] toIntArray2D(List<List<Integer>> gbcodes) {
        int[][] ret = new int[gbcodes.size()][];
        for (int i = 0; i < gbcodes.size(); i++) {
            List<Integer> gbcode = gbcodes.get(i);
            int[] retTemp = new int[gbcode.size()];
            for (int j = 0; j < gbcode.size(); j++) {
                retTemp[j] = gbcode.get(j);
            }
            ret[i] = retTemp;
        }
        return ret;
    }


    /**
     * 构造索引数组
     * @param details 索引数据
     * @return 索引数组
     */
    private int[][][] buildIndexArray(List<Integer> details) {
        // Example: indexes [3, 4] give {{{0, 3}, {0, 4}}}; the first slot of each pair is always
        // 0, matching the single outer segmentation used by the other segment arrays.
        var ret = new int[1][details.size()][2];
        for (int i = 0; i < details.size(); i++) {
            ret[0][i][0] = 0;
            ret[0][i][1] = details.get(i);
        }
        return ret;
    }

    private String[] toStringArray(List<String> characters) {
        String[] hanzi = new String[characters.size()];
        for (int i = 0; i < characters.size(); i++) {
            hanzi[i] = characters.get(i);
        }
        return hanzi;
    }

    /**
     * Flattens the control points of every stroke in the group into [x, -y] pairs with y negated;
     * a point (10, 20) becomes [10.0, -20.0]. Strokes without control points are skipped, so a
     * group with none yields an empty list.
     */
    private ArrayList<List<Double>> collectStrokePoints(List<Stroke> allStrokesFurData) {
        ArrayList<List<Double>> returnValue = new ArrayList<>();

        for (int i = 0; i < allStrokesFurData.size(); i++) {
            Stroke stroke = allStrokesFurData.get(i);
            List<Point> pointFS = stroke.getControlPoints();
            if (pointFS.size() == 0) {
                LogUtil.error("getWindowCoor", "makeJsonData: pointFS.size() == 0");
                continue;
            }
            for (int j = 0, len = pointFS.size(); j < len; j++) {
                Point pointF = pointFS.get(j);
                ArrayList<Double> onePoint = new ArrayList<>();
                onePoint.add((double) pointF.getX());
                onePoint.add((double) (-1 * pointF.getY()));
                returnValue.add(onePoint);
            }
        }
        return returnValue;
    }

    /**
     * The order of retainedIndices is kept; an empty index list turns every candidate into an
     * empty string.
     */
    private List<String> selectCharsByIndex(List<String> candidates, List<Integer> retainedIndices) {
        ArrayList<String> retainedCandidates = new ArrayList<>();
        for (String candidate : candidates) {
            StringBuilder sb = new StringBuilder();
            // 根据保留索引提取字符
            for (int idx : retainedIndices) {
                sb.append(candidate.charAt(idx));
            }
            retainedCandidates.add(sb.toString());
        }
        return retainedCandidates;
    }

    /**
     * Wraps the boxes as a single line for ConvertUtils.mergeLineBoxes and returns the first
     * merged box.
     */
    public CharBoundBox mergeBoxes(List<CharBoundBox> retainedBoxes) {
        List<List<CharBoundBox>> elem = new ArrayList<>();
        elem.add(retainedBoxes);
        return ConvertUtils.mergeLineBoxes(elem).get(0);
    }

    /**
     * Returns at the first stroke flagged to be ignored; an empty list gives false.
     */
    public boolean containsIgnoredStroke(List<List<Stroke>> strokesList) {
        for (List<Stroke> strokes : strokesList) {
            for (Stroke stroke : strokes) {
                if (stroke.isNeedIgnore()) {
                    return true;
                }
            }
        }
        return false;
    }


}
