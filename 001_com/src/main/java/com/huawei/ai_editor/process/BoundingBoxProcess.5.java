package com.huawei.ai_editor.process;
import android.util.Log;
import com.huawei.ai_editor.PointContainer;
import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.locationtech.jts.algorithm.MinimumBoundingCircle;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.locationtech.jts.simplify.DouglasPeuckerSimplifier;

/**
 *  绘图选区计算
 */
public class BoundingBoxProcess {
    private List<List<List<Float>>> boxRects = new ArrayList<>();
    private PointContainer pointContainer = PointContainer.getInstance();

    /**
     * 获取doodle分组信息
     *
     * @param mCurve 坐标信息
     * @param mMove 移动时间戳信息
     * @param scale 笔划尺度，小于0时取各笔划最小外接圆直径的均值
     */
    public void groupDoodleStrokes(List<List<Float>> mCurve, List<Float> mMove, float scale){
        // 创建空间计算工厂
        GeometryFactory geometryFactory = new GeometryFactory();

        // Empty input clears both outputs so earlier results are not shown.
        if (mCurve.size()==0) {
            PointContainer.getInstance().getCurveFrames().clear();
            PointContainer.getInstance().getVectorList().clear();
            return;
        }
        List<LineString> mCurveLinestring = new ArrayList<>();
        List<List<List<Float>>> mCurves = new ArrayList<>();
        List<List<Float>> mCurveUnder = new ArrayList<>();
        List<List<Float>> timerange = new ArrayList();
        List<List<Float>> boxes = new ArrayList<>();
        float start_ts = (float)0;
        float end_ts;

        // Points collect in mCurveUnder until a point whose third value is 1.0, which closes a
        // stroke. A 0.0 in that slot records the stroke start time from mMove, which is read at
        // the same index as mCurve. Points left over after the last 1.0 never form a stroke.
        for (int i=0;i<mCurve.size();i++) {
            mCurveUnder.add(mCurve.get(i));
            float ist = mCurve.get(i).get(2).floatValue();
            if (mCurve.get(i).get(2)==0.0) {
                start_ts = mMove.get(i).floatValue();
            }
            if (ist==1.0){
                end_ts = mMove.get(i).floatValue();
                timerange.add(Arrays.asList(start_ts, end_ts));
                List<Coordinate> coordinates = new ArrayList<>();
                for (List<Float> point : mCurveUnder) {
                    coordinates.add(new Coordinate(point.get(0).floatValue(), point.get(1).floatValue()));
                }
                LineString mCurveLs = geometryFactory.createLineString(coordinates.toArray(new Coordinate[0]));

                // Strokes with fewer than 10 points are kept as drawn. Longer ones are simplified
                // with tolerance 0.5 to make the distance checks cheaper. Boxes and the later
                // outline still come from the unsimplified line or its points.
                if (mCurveUnder.size()<10) {
                    mCurveLinestring.add(mCurveLs);
                } else {
                    mCurveLinestring.add((LineString) DouglasPeuckerSimplifier.simplify(mCurveLs,0.5));
                }

                mCurves.add(mCurveUnder);
                Envelope mCurveUnderBox = mCurveLs.getEnvelopeInternal();
                float xmin = (float) mCurveUnderBox.getMinX();
                float ymin = (float) mCurveUnderBox.getMinY();
                float xmax = (float) mCurveUnderBox.getMaxX();
                float ymax = (float) mCurveUnderBox.getMaxY();
                boxes.add(Arrays.asList(xmin, ymin, xmax, ymax));

                mCurveUnder=new ArrayList<>();
            }
        }

        // A negative scale is replaced by the mean minimum bounding circle diameter of the
        // strokes. For example, diameters 10 and 20 give a scale of 15, so threshold = 9,
        // mGroupDiffThreshold = 3 and mNeighborDiffThreshold = 18. With no completed strokes the
        // mean falls back to 0.
        if (scale < 0) {
            List<Float> diameters = new ArrayList<>();
            for (LineString line : mCurveLinestring) {
                MinimumBoundingCircle minimumBoundingCircle = new MinimumBoundingCircle(line);
                diameters.add((float) (minimumBoundingCircle.getRadius() * 2));
            }
            scale = 1.0F * (float) diameters.stream().mapToDouble(Float::doubleValue).average().orElse(0.0);
        }
        float mDoodleTextDiff = 0.6f; // Doodle图形对文字区分的阈值(分组)
        float mGroupDiff = 0.2f;
        float mNeighborDiff = 1.2f; // 系数，控制合并时是否可以合并
        float threshold = mDoodleTextDiff * scale;
        float mGroupDiffThreshold = mGroupDiff * scale;
        float mNeighborDiffThreshold = mNeighborDiff * scale;

        // Every later index refers to a completed stroke, so position i in groups, boxes,
        // timerange, mCurves and mCurveLinestring all describe the same stroke.
        int n = mCurveLinestring.size();
        List<Integer> groups = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            groups.add(-1);
        }
        List<Integer> indices = new ArrayList<>();
        // groups is all -1 at this point, so indices is just 0..n-1. The lookup through indices
        // below therefore keeps box positions and stroke ids equal.
        for (int i = 0; i < n; i++) {
            if (groups.get(i) == -1) {
                indices.add(i);
            }
        }
        int gp_id = 0;

        // Flood fill: each unassigned stroke seeds a new group, and strokes closer than threshold
        // to any stroke already in the group join it, one ring at a time, until no new stroke
        // joins.
        for (int startIdx : indices) {
            if (groups.get(startIdx) == -1) {
                groups.set(startIdx, gp_id);
                List<Integer> newStrkIds = Arrays.asList(startIdx);
                LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>new_added_strk: " + newStrkIds);
                while (!newStrkIds.isEmpty()) {
                    List<Integer> nxtStrkIds = new ArrayList<>();
                    for (int i : newStrkIds) {
                        List<Float> originalI = boxes.get(i);
                        // The stroke box is grown by threshold on every side and used as a cheap
                        // overlap test. Only strokes whose box touches the grown box get the exact
                        // line distance check below. For example, box (10,10,20,20) with threshold
                        // 9 becomes (1,1,29,29).
                        List<Float> newI = Arrays.asList(originalI.get(0) - threshold, originalI.get(1) - threshold,
                                originalI.get(2) + threshold, originalI.get(3) + threshold);
                        List<Boolean> windowIndex = boxes.stream().map(
                                item -> !(item.get(1) > newI.get(3)
                                        || item.get(0) > newI.get(2)
                                        || item.get(2) < newI.get(0)
                                        || item.get(3) < newI.get(1))).collect(Collectors.toList());
                        List<Integer> windowInd = new ArrayList<>();
                        for (int idx = 0; idx < windowIndex.size(); idx++) {
                            if (windowIndex.get(idx)) {
                                windowInd.add(indices.get(idx));
                            }
                        }
                        LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>window_ind: " + windowInd);
                        for (int j : windowInd) {
                            // Strokes already in any group, including this one, are skipped. Each
                            // stroke therefore joins exactly one group and enters nxtStrkIds at
                            // most once.
                            if (groups.get(j) == -1) {
                                LineString linei = mCurveLinestring.get(i);
                                LineString linej = mCurveLinestring.get(j);
                                float dist = (float) new DistanceOp(linei, linej).distance();
                                if (dist < threshold) {
                                    groups.set(j, gp_id);
                                    nxtStrkIds.add(j);
                                }
                            }
                        }
                    }
                    newStrkIds = nxtStrkIds;
                }
                gp_id++;
            }
        }

        if (timerange.size() < 2) {
            Log.e("BoundingBoxProcess", "doodle_grouping>>>>===== Warning：版面中少于两条doodle笔划，因此跳过依据时序调整分组步骤 =====");
        } else {
        // 检查时序数据是否有效
            List<List<Float>> subListA = timerange.subList(0, timerange.size() - 1);
            List<List<Float>> subListB = timerange.subList(1, timerange.size());
            // If two consecutive strokes share the same end time, the timing data is treated as
            // unusable and both time based steps are skipped. The spatial groups from the flood
            // fill are then kept as they are.
            boolean zeroLengthExists = false;
            for (int i = 0; i < subListA.size(); i++) {
                if (subListA.get(i).get(1) - subListB.get(i).get(1) == 0) {
                    zeroLengthExists = true;
                    break;
                }
            }
            if (zeroLengthExists) {
                Log.e("BoundingBoxProcess", "doodle_grouping>>>>===== Warning：时序数据有误，存在0时长笔划组，因此跳过依据时序调整分组步骤 =====");
            } else {
                // 依据时序调整分组
                List<List<Integer>> new_gp_ids = new ArrayList<>();
                for (int gp_id_id = 0; gp_id_id < gp_id; gp_id_id++) {
                    List<Integer> indicesGp = new ArrayList<>();
                    for (int idx = 0; idx < groups.size(); idx++) {
                        if (groups.get(idx) == gp_id_id) {
                            indicesGp.add(idx);
                        }
                    }
                    if (indicesGp.size() > 1) {
                        List<List<Float>> candiStartEnd = new ArrayList<>();
                        for (int i = 0; i < indicesGp.size(); i++) {
                            candiStartEnd.add(timerange.get(indicesGp.get(i)));
                        }
                        List<Integer> sortedIndices = new ArrayList<>();
                        for (int i = 0; i < candiStartEnd.size(); i++) {
                            sortedIndices.add(i);
                        }
                        Collections.sort(sortedIndices, new Comparator<Integer>() {
                            @Override
                            public int compare(Integer o1, Integer o2) {
                                return candiStartEnd.get(o1).get(0) >= candiStartEnd.get(o2).get(0) ? 1 : -1;
                            }
                        });
                        List<List<Float>> reorderedStartEnd = new ArrayList<>();
                        for (int i = 0; i < sortedIndices.size(); i++) {
                            reorderedStartEnd.add(candiStartEnd.get(sortedIndices.get(i)));
                        }
                        List<Integer> candiIds = new ArrayList<>();
                        for (int i = 0; i < sortedIndices.size(); i++) {
                            candiIds.add(indicesGp.get(sortedIndices.get(i)));
                        }

                        /// 算相邻doodle笔划时间之间的时间间隔
                        List<List<Float>> skipp = reorderedStartEnd.subList(1, reorderedStartEnd.size());
                        List<List<Float>> candiStartEndMinusEnd = new ArrayList<>(reorderedStartEnd.subList(0, reorderedStartEnd.size() - 1));
                        List<Float> gp_intervals = new ArrayList<>();
                        for (int i = 0; i < skipp.size(); i++) {
                            gp_intervals.add(skipp.get(i).get(0) - candiStartEndMinusEnd.get(i).get(1));
                        }
                        List<Integer> threshold_id = new ArrayList<>();
                        for (int i = 0; i < gp_intervals.size(); i++) {
                            if (gp_intervals.get(i) > 10) {
                                threshold_id.add(i + 1);
                            }
                        }
                        List<List<Integer>> new_gps = new ArrayList<>();
                        int tmp = 0;
                        for (int t : threshold_id) {
                            new_gps.add(candiIds.subList(tmp, t));
                            tmp = t;
                        }

                        if (tmp < candiIds.size()) {
                            new_gps.add(candiIds.subList(tmp, candiIds.size()));
                        }
                        if (new_gps.size() > 1) {
                            List<MultiLineString> new_gps_lines = new ArrayList<>();
                            for (List<Integer> idList : new_gps) {
                                List<LineString> lines = new ArrayList<>();
                                for (int id : idList) {
                                    lines.add(mCurveLinestring.get(id));
                                }
                                new_gps_lines.add(new MultiLineString(lines.toArray(new LineString[0]),geometryFactory));
                            }
                            List<Integer> diffGpIds = new ArrayList<>();
                            for (int idx = 0; idx < new_gps_lines.size(); idx++) {
                                List<Float> diff = new ArrayList<>();
                                for (int didx = 0; didx < new_gps_lines.size(); didx++) {
                                    if (didx != idx) {
                                        diff.add((float) new DistanceOp(new_gps_lines.get(idx), new_gps_lines.get(didx)).distance());
                                    }
                                }
                                float diffMin = 2147483648.0f;
                                for (float diffValue : diff) {
                                    diffMin = Math.min(diffMin, diffValue);
                                }
                                // A sub group moves to a new id only if it is farther than
                                // mGroupDiffThreshold from every other sub group. At most size-1
                                // sub groups move, so at least one always keeps the original id
                                // and no id is left empty.
                                if (diffMin > mGroupDiffThreshold && diffGpIds.size() < new_gps_lines.size() - 1) {
                                    diffGpIds.add(idx);
                                }
                            }

                            for (int id : diffGpIds) {
                                new_gp_ids.add(new_gps.get(id));
                            }
                        }
                    }
                }
                // New ids are handed out after all original groups are processed, so they start at
                // the old gp_id and count upward.
                if (new_gp_ids.size() > 0) {
                    LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>new_gp_ids: " + new_gp_ids);
                    for (List<Integer> list : new_gp_ids) {
                        for (int list_id : list) {
                            groups.set(list_id, gp_id);
                        }
                        gp_id++;
                    }
                }

                // 分区合并
                if (gp_id > 1) {
                    List<List<Float>> groupStartEnd = new ArrayList<>();
                    for (int gp_id_id = 0; gp_id_id < gp_id; gp_id_id++) {
                        List<Integer> indicesGp = new ArrayList<>();
                        for (int idx = 0; idx < groups.size(); idx++) {
                            if (groups.get(idx) == gp_id_id) {
                                indicesGp.add(idx);
                            }
                        }
                        List<List<Float>> candiStartEnd = new ArrayList<>();
                        for (int idx = 0; idx < indicesGp.size(); idx++) {
                            candiStartEnd.add(timerange.get(indicesGp.get(idx)));
                        }
                        // Despite the names, maxEnd ends up as the group's earliest start and
                        // minStart as its latest end. Each entry is therefore [earliest start,
                        // latest end].
                        float minStart = -2147483648.0f;
                        float maxEnd = 2147483648.0f;
                        for (int idx = 0; idx < candiStartEnd.size(); idx++) {
                            maxEnd = Math.min(maxEnd, candiStartEnd.get(idx).get(0));
                            minStart = Math.max(minStart, candiStartEnd.get(idx).get(1));
                        }
                        groupStartEnd.add(Arrays.asList(maxEnd, minStart));
                    }

                    List<Integer> sortedIndices = new ArrayList<>();
                    for (int i = 0; i < groupStartEnd.size(); i++) {
                        sortedIndices.add(i);
                    }
                    List<List<Float>> restStartEnd = groupStartEnd;
                    Collections.sort(sortedIndices, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return restStartEnd.get(o1).get(0) >= restStartEnd.get(o2).get(0) ? 1 : -1;
                        }
                    });
                    List<List<Float>> reorderedStartEnd = new ArrayList<>();
                    for (int i = 0; i < groupStartEnd.size(); i++) {
                        reorderedStartEnd.add(groupStartEnd.get(sortedIndices.get(i)));
                    }
                    List<List<Float>> skipp = reorderedStartEnd.subList(1, reorderedStartEnd.size());
                    List<List<Float>> reorderedStartEndMinusEnd = reorderedStartEnd.subList(0, reorderedStartEnd.size() - 1);

                    List<Float> gp_intervals = new ArrayList<>();
                    for (int idx = 0; idx < skipp.size(); idx++) {
                        gp_intervals.add(skipp.get(idx).get(0) - reorderedStartEndMinusEnd.get(idx).get(1));
                    }
                    LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>reordered_start_end" + reorderedStartEnd);
                    // min默认取极大值
                    float gp_intervals_min = 2147483648.0f;
                    for (int idx = 0; idx < gp_intervals.size(); idx++) {
                        gp_intervals_min = Math.min(gp_intervals_min, gp_intervals.get(idx));
                    }
                    int count = 0;
                    // Merging repeats while some pair of groups adjacent in time has a gap of at
                    // most 1. It stops after 20 passes, when a pass merges nothing, or when one
                    // group remains.
                    while (gp_intervals_min <= 1 && count<20) {
                        LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>gp_intervals_min: " + gp_intervals_min + ", count: " + count);
                        Map<Integer, Integer> merge_gp_target = new LinkedHashMap<>();
                        // 遍历相邻组进行分组合并
                        for (int i_idx = 0; i_idx < sortedIndices.size(); i_idx++) {
                            int i = sortedIndices.get(i_idx);
                            for (int j_idx = i_idx + 1; j_idx < sortedIndices.size(); j_idx++) {
                                int j = sortedIndices.get(j_idx);
                                // 间隔大于1时，后面的组间隔只会更大，不再比较
                                if (groupStartEnd.get(j).get(0) - groupStartEnd.get(i).get(1) > 1) {
                                    break;
                                } else if (merge_gp_target.containsKey(j) || (groupStartEnd.get(j).get(0) - groupStartEnd.get(i).get(1)) < 0) {
                                    Log.e("BoundingBoxProcess", "doodle_grouping: 小于0");
                                    continue;
                                }

                                List<Integer> indicesGpI = new ArrayList<>();
                                for (int idx = 0; idx < groups.size(); idx++) {
                                    if (groups.get(idx) == i) {
                                        indicesGpI.add(idx);
                                    }
                                }
                                List<LineString> linesGpI = new ArrayList<>();
                                for (int idx : indicesGpI) {
                                    linesGpI.add(mCurveLinestring.get(idx));
                                }
                                MultiLineString GpIlines = new MultiLineString(linesGpI.toArray(new LineString[0]), geometryFactory);

                                List<Integer> indicesGpJ = new ArrayList<>();
                                for (int idx = 0; idx < groups.size(); idx++) {
                                    if (groups.get(idx) == j) {
                                        indicesGpJ.add(idx);
                                    }
                                }
                                List<LineString> linesGpJ = new ArrayList<>();
                                for (int idx : indicesGpJ) {
                                    linesGpJ.add(mCurveLinestring.get(idx));
                                }
                                MultiLineString GpJlines = new MultiLineString(linesGpJ.toArray(new LineString[0]), geometryFactory);

                                float gp_dist = (float) new DistanceOp(GpIlines, GpJlines).distance();
                                if (gp_dist < mNeighborDiffThreshold) {
                                    LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>gp_dist: " + gp_dist);
                                    // If i is itself being merged into another group, j follows
                                    // i's target. This keeps chains such as j to i to k resolving
                                    // to one group within the same pass.
                                    if (!merge_gp_target.containsKey(i)) {
                                        merge_gp_target.put(j, i);
                                        LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>group: " + j + ", merged to group: " + i);
                                        LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>i: " + groupStartEnd.get(i));
                                        LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>j: " + groupStartEnd.get(j));
                                    } else {
                                        merge_gp_target.put(j, merge_gp_target.get(i));
                                        LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>group: " + j + ", merged to group: " + merge_gp_target.get(i));
                                        LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>i: " + groupStartEnd.get(i));
                                        LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>j: " + groupStartEnd.get(j));
                                    }
                                }
                            }
                        }
                        LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>merge_gp_target.keySet(): " + merge_gp_target.keySet());

                        if (merge_gp_target.keySet().size()==0) {
                            break;
                        } else {
                            // Targets are applied in insertion order, so each stroke is relabelled
                            // to the target stored for its old id.
                            for (int key : merge_gp_target.keySet()) {
                                for (int i = 0; i < groups.size(); i++) {
                                    if (groups.get(i) == key) {
                                        groups.set(i, merge_gp_target.get(key));
                                    }
                                }
                            }

                            // 更新
                            List<Integer> last_gp_ids = ListUtil.copyIntegerList(groups);
                            int gp_idx = 0;
                            for (int gp_id_id : sortedIndices) {
                                List<Integer> indicesGp = new ArrayList<>();
                                for (int idx = 0; idx < groups.size(); idx++) {
                                    if (groups.get(idx) == gp_id_id) {
                                        indicesGp.add(idx);
                                    }
                                }
                                if (indicesGp.size() > 0) {
                                    for (int idx : indicesGp) {
                                        last_gp_ids.set(idx, gp_idx);
                                    }
                                    gp_idx++;
                                }
                            }
                            int gp_id_new = gp_idx;
                            groups = last_gp_ids;
                            gp_id = gp_id_new;
                            // The group time ranges and gaps are rebuilt from the new labels so
                            // the loop condition uses the merged state.
                            if (gp_id > 1) {// 大于一才合并
                                List<List<Float>> groupStartEnd_2 = new ArrayList<>();
                                for (int gp_id_id = 0; gp_id_id < gp_id; gp_id_id++) {
                                    List<Integer> indicesGp = new ArrayList<>();
                                    for (int idx = 0; idx < groups.size(); idx++) {
                                        if (groups.get(idx) == gp_id_id) {
                                            indicesGp.add(idx);
                                        }
                                    }
                                    List<List<Float>> candiStartEnd = new ArrayList<>();
                                    for (int idx = 0; idx < indicesGp.size(); idx++) {
                                        candiStartEnd.add(timerange.get(indicesGp.get(idx)));
                                    }
                                    float minStart = -2147483648.0f;
                                    float maxEnd = 2147483648.0f;
                                    for (int idx = 0; idx < candiStartEnd.size(); idx++) {
                                        maxEnd = Math.min(maxEnd, candiStartEnd.get(idx).get(0));
                                        minStart = Math.max(minStart, candiStartEnd.get(idx).get(1));
                                    }
                                    groupStartEnd_2.add(Arrays.asList(maxEnd, minStart));
                                }

                                List<Integer> sortedIndices_2 = new ArrayList<>();
                                for (int i = 0; i < groupStartEnd_2.size(); i++) {
                                    sortedIndices_2.add(i);
                                }
                                Collections.sort(sortedIndices_2, new Comparator<Integer>() {
                                    @Override
                                    public int compare(Integer o1, Integer o2) {
                                        return groupStartEnd_2.get(o1).get(0) >= groupStartEnd_2.get(o2).get(0) ? 1 : -1;
                                    }
                                });
                                List<List<Float>> reorderedStartEnd_2 = new ArrayList<>();
                                for (int i = 0; i < groupStartEnd_2.size(); i++) {
                                    reorderedStartEnd_2.add(groupStartEnd_2.get(sortedIndices_2.get(i)));
                                }
                                List<List<Float>> skipp_2 = reorderedStartEnd_2.subList(1, reorderedStartEnd_2.size());
                                List<List<Float>> reorderedStartEndMinusEnd_2 = reorderedStartEnd_2.subList(0, reorderedStartEnd_2.size() - 1);
                                List<Float> gp_intervals_2 = new ArrayList<>();
                                for (int idx = 0; idx < skipp_2.size(); idx++) {
                                    gp_intervals_2.add(skipp_2.get(idx).get(0) - reorderedStartEndMinusEnd_2.get(idx).get(1));
                                }
                                LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>reordered_start_end_2" + reorderedStartEnd_2);
                                LogUtil.e("BoundingBoxProcess", "doodle_grouping>>>>gp_intervals_2" + gp_intervals_2);
                                gp_intervals_min = 2147483648.0f;
                                for (int idx = 0; idx < gp_intervals_2.size(); idx++) {
                                    gp_intervals_min = Math.min(gp_intervals_min, gp_intervals_2.get(idx));
                                }
                            } else {
                                break;
                            }
                        }
                        count++;
                    }
                }
            }
        }

        // 获取doodle分组信息
        List<List<List<List<Float>>>> mFrame = new ArrayList<>();// Doodle组对应的曲线集合
        List<List<Float>> drawCurveList = new ArrayList<>();
        for (int gp_id_id = 0; gp_id_id < gp_id; gp_id_id++) {
            List<Integer> indicesGp = new ArrayList<>();
            for (int idx = 0; idx < groups.size(); idx++) {
                if (groups.get(idx) == gp_id_id) {
                    indicesGp.add(idx);
                }
            }
            List<List<List<Float>>> frames = new ArrayList<>();
            for (int id : indicesGp) {
                frames.add(mCurves.get(id));
            }
            // 按笔划最小x坐标排序
            List<Float> minStartTimes = new ArrayList<>();
            for (int i = 0; i < frames.size(); i++) {
                float currentMinStart = 2147483648.0f;
                for (int j=0;j<frames.get(i).size();j++) {
                    currentMinStart = Math.min(currentMinStart, frames.get(i).get(j).get(0));
                }
                minStartTimes.add(currentMinStart);
            }
            List<Integer> sortedIndices = new ArrayList<>();
            for (int i = 0; i < minStartTimes.size(); i++) {
                sortedIndices.add(i);
            }
            Collections.sort(sortedIndices, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return minStartTimes.get(o1) >= minStartTimes.get(o2) ? 1 : -1;
                }
            });
            List<List<List<Float>>> frames_sorted = new ArrayList<>();
            for (int i = 0; i < sortedIndices.size(); i++) {
                frames_sorted.add(frames.get(sortedIndices.get(i)));
            }
            // 时间最小值，记录一下
            float minStartTimesFrame = 2147483648.0f;
            for (int i = 0; i < frames_sorted.size(); i++) {
                // The group time is the smallest fourth value of each stroke's first point. Every
                // point list must therefore have at least four entries.
                minStartTimesFrame = Math.min(minStartTimesFrame, frames_sorted.get(i).get(0).get(3));
            }
            mFrame.add(frames_sorted);

            List<LineString> mCurveLinestrings = new ArrayList<>();
            for (int ind : indicesGp) {
                mCurveLinestrings.add(mCurveLinestring.get(ind));
            }
            MultiLineString mCurveLines = new MultiLineString(mCurveLinestrings.toArray(new LineString[0]), geometryFactory);
            Envelope GpIlinesBox = mCurveLines.getEnvelopeInternal();

            float xmin = (float) GpIlinesBox.getMinX();
            float ymin = (float) GpIlinesBox.getMinY();
            float xmax = (float) GpIlinesBox.getMaxX();
            float ymax = (float) GpIlinesBox.getMaxY();

            List<Float> drawCurve = new ArrayList<>();
            // The group box outline is written as four corners, (xmin,ymax), (xmax,ymax),
            // (xmax,ymin) and (xmin,ymin), followed by the group time.
            drawCurve.addAll(Arrays.asList(xmin, ymax, xmax, ymax, xmax, ymin, xmin, ymin, minStartTimesFrame));
            drawCurveList.add(drawCurve);
        }

        // mFrame and drawCurveList are both filled in group id order, so entry k of each describes
        // the same group.
        PointContainer.getInstance().setCurveFrames(mFrame);
        PointContainer.getInstance().setVectorList(drawCurveList);
    }


}
