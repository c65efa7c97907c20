package com.huawei.ai_editor.process;

import android.util.Log;
import com.huawei.ai_editor.PointContainer;
import com.huawei.ai_editor.utils.FileUtil;
import com.huawei.ai_editor.utils.MathUtil;
import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoundingBoxProcess {
    public static int maxWidth = 2560;
    private List<List<List<List<Float>>>> frameBoxes = new ArrayList<>();
    private List<List<List<List<Float>>>> groupedBoxes = new ArrayList<>();
    private List<List<List<Float>>> boxRects = new ArrayList<>();
    private PointContainer pointContainer = PointContainer.getInstance();


    private void processBoundingBoxes() {
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult: start");

        List<List<List<Float>>> fitRectangles = ListUtil.copyFloatList3D(pointContainer.getCurveSeries());
        List<List<Float>> selectRects = pointContainer.getPointList();
        List<String> labels = pointContainer.getTextLabels();
        List<List<Float>> boxSeries2 = pointContainer.getPointBuffer();
        List<Integer> breakPoints = pointContainer.getTextBean().getStrokeTypes(); // 每段笔迹的类型
        FileUtil.convertStrokesToPoints(PointContainer.getInstance().getTextBean().getStrokes());
        List<List<Float>> normalList = PointContainer.getInstance().getNormalList();
        List<Float> scalarSeries = PointContainer.getInstance().getScalarSeries();

        // With no points there is nothing to assign, so the container is left untouched.
        if (normalList.isEmpty()) return;

        List<Integer> intFlag = new ArrayList<>();
        for (int i = 0; i < normalList.size(); i++) {
            intFlag.add(1);
        }
        // 第三个分量为1的点是断点
        List<Integer> breakPoint = new ArrayList<>();
        for (int i = 0; i < normalList.size(); i++) {
            // A point whose third component is 1 ends a segment. The i-th break point pairs with
            // the i-th stroke type, so breakPoints needs at least as many entries as there are
            // break points.
            if( normalList.get(i).get(2) == 1) {
                breakPoint.add(i);
            }
        }
        Log.d("BoundingBoxProcess", ">>>>>breakPoint:" + breakPoint.size());

        List<List<Float>> typeBoxPointList = new ArrayList<>();
        List<List<Float>> typeStrokePointList = new ArrayList<>();
        List<List<List<Float>>> typeStrokeGroup = new ArrayList<>();
        List<Float> scalarSeriesTmp = new ArrayList<>();


        List<List<Float>> typeSmoothPointList = new ArrayList<>();
        List<List<List<Float>>>  typeSmoothStrokeGroup = new ArrayList<>();
        List<List<Float>> typePencilPointList = new ArrayList<>();
        List<List<List<Float>>>  typePencilStrokeGroup = new ArrayList<>();

        // 按断点把点序列切段，并按类型归类
        int cnt0 = 0;
        // Each segment runs from cnt0 to the break index inclusive. Type 0 feeds the box pass,
        // type 1 also carries its scalar values, type 2 is smooth and type 3 is pencil. Any other
        // type is dropped.
        for (int i = 0; i < breakPoint.size(); i++) {
            int flag = breakPoints.get(i);

            for (int j = cnt0; j < breakPoint.get(i) + 1; j++) {
                int count = intFlag.get(j) * flag;
                intFlag.set(cnt0, count);
            }

            if (flag == 0) {
                typeBoxPointList.addAll(normalList.subList(cnt0, breakPoint.get(i) + 1));

            } else if (flag == 1) {
                Log.d("BoundingBoxProcess","processBoundingBoxResult>>>>cnt0: " + cnt0 + ", break_point.get(i) + 1: " + (breakPoint.get(i) + 1));
                typeStrokePointList.addAll(normalList.subList(cnt0, breakPoint.get(i) + 1));
                // subList returns views into normalList, so these groups share point objects with
                // the flat lists. Changing a point through one list changes it in all of them.
                typeStrokeGroup.add(normalList.subList(cnt0, breakPoint.get(i) + 1));
                scalarSeriesTmp.addAll(scalarSeries.subList(cnt0, breakPoint.get(i) + 1));
            } else if (flag == 3) {
                typePencilPointList.addAll(normalList.subList(cnt0, breakPoint.get(i) + 1));
                typePencilStrokeGroup.add(normalList.subList(cnt0, breakPoint.get(i) + 1));
            } else if (flag == 2) {
                typeSmoothPointList.addAll(normalList.subList(cnt0, breakPoint.get(i) + 1));
                typeSmoothStrokeGroup.add(normalList.subList(cnt0, breakPoint.get(i) + 1));
            }
            //cnt0为新的起点
            cnt0 = breakPoint.get(i) + 1;
        }

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 获取每个字框的中心 start");
        List<List<Float>> boxSeries = new ArrayList<>();
        for (int i = 0; i < fitRectangles.size(); i++) {
            boxSeries.addAll(fitRectangles.get(i));
        }
        List<List<Float>> boxCenterList = new ArrayList<>();
        List<List<List<Float>>> typeStkMeterList = new ArrayList<>();
        List<List<List<List<Float>>>> typeStkIndexList = new ArrayList<>();

        for (int i = 0; i < boxSeries.size(); i++) {
            List<Float> boxSeriesTmp = boxSeries.get(i);
            // Box centres are x + w/2 and y + h/2. For example, x=10, w=40 gives centre x 30.
            float centerX = boxSeriesTmp.get(0) + boxSeriesTmp.get(2) / 2;
            float centerY = boxSeriesTmp.get(1) + boxSeriesTmp.get(3) / 2;
            boxCenterList.add(Arrays.asList(centerX, centerY));
            typeStkMeterList.add(new ArrayList<>());
            typeStkIndexList.add(new ArrayList<>());

        }
        Log.d("BoundingBoxProcess","processBoundingBoxResult: 获取每个字框的中心 end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 2.以笔画为单位，将每个笔画划分到各个字框 start");
        Set<Integer> strokeIndexList = new HashSet<>();
        List<List<Integer>> selectRect = new ArrayList<>();
        long costTime_0 = 0, costTime_00 = 0, costTime_01 = 0, costTime_02 = 0, costTime_03 = 0;
        long costTime_1 = 0, costTime_4 = 0, costTime_5 = 0, costTime_6 = 0, costTime_7 = 0;
        long costTime_2 = 0;
        long costTime_3 = 0;
        int count_0 = 0, count_1 = 0, count_2 = 0, count_3 = 0;


        List<List<Float>> strokePosition2 = new ArrayList<>();
        boolean signal_stop = false;
        for (int i = 0; i < typeBoxPointList.size(); i++) {
            long startTime = System.currentTimeMillis();

            // The third field marks stroke position: 0 starts a new stroke, 2 continues it, and
            // any other value closes it.
            if (typeBoxPointList.get(i).get(2) == 0) {
                strokePosition2 = new ArrayList<>();
                strokePosition2.add(typeBoxPointList.get(i));
            } else if (typeBoxPointList.get(i).get(2) == 2) {
                strokePosition2.add(typeBoxPointList.get(i));
            } else {
                // 一笔结束
                strokePosition2.add(typeBoxPointList.get(i));
                List<List<Float>> strokePosition3;//压缩后数组
                // Douglas-Peucker compression with tolerance 2 runs only when the stroke has more
                // than two points. Strokes with one or two points are used as they are.
                if (strokePosition2.size() > 2) {
                    List<List<Float>> strokePosition2_tmp = ListUtil.copyFloatList2D(strokePosition2);
                    strokePosition3 = new DPCompress(strokePosition2_tmp, 2).getSortedPoints();
                    // When compression leaves only the two end points, the distinct raw points are
                    // kept instead, so short curved strokes keep their shape.
                    if (strokePosition3.size() == 2) {
                        // 压缩后只剩两点时改用去重后的原始点
                        strokePosition3 = new ArrayList<>();
                        for (List<Float> pos : strokePosition2) {
                            if (!strokePosition3.contains(pos)) {
                                strokePosition3.add(pos);
                            }
                        }
                    }
                } else {
                    strokePosition3 = strokePosition2;
                }

                // 当前笔画的外接矩形
                float pos_max_x = -Integer.MAX_VALUE;
                float pos_min_x = Integer.MAX_VALUE;
                float pos_max_y = -Integer.MAX_VALUE;
                float pos_min_y = Integer.MAX_VALUE;
                for (int j = 0; j < strokePosition2.size(); j++) {
                    List<Float> posTmp = strokePosition2.get(j);
                    pos_max_y = Math.max(pos_max_y, posTmp.get(1));
                    pos_min_y = Math.min(pos_min_y, posTmp.get(1));
                    pos_min_x = Math.min(pos_min_x, posTmp.get(0));
                    pos_max_x = Math.max(pos_max_x, posTmp.get(0));
                }
                costTime_0 += System.currentTimeMillis() - startTime;

                long overlapStartTime = System.currentTimeMillis();
                List<Float> center = Arrays.asList((pos_min_x + pos_max_x) / 2, (pos_max_y + pos_min_y) / 2);
                int number = 0;
                Set<Integer> box_idx_set = new HashSet<>(); //相交box的索引号
                // Corners go clockwise from the top-left with y growing upward: (minX,maxY),
                // (maxX,maxY), (maxX,minY), (minX,minY). Every 8-value rect built in this method
                // uses the same order.
                List<Float> rect_stroke = Arrays.asList(pos_min_x, pos_max_y, pos_max_x, pos_max_y, pos_max_x, pos_min_y, pos_min_x, pos_min_y);

                List<List<Float>> rect_overlap = new ArrayList<>();
                for (int j = 0; j < boxSeries2.size(); j++) {
                    count_1++;
                    startTime = System.currentTimeMillis();
                    float x1 = boxSeries2.get(j).get(0);
                    float y1 = boxSeries2.get(j).get(1);
                    float x2 = boxSeries2.get(j).get(2);
                    float y2 = boxSeries2.get(j).get(3);
                    costTime_00 += System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                    // Line boxes are stored as x, y, width, height. Here they are expanded to the
                    // same 8-value corner order so polygonsOverlap can compare them with the
                    // stroke rect.
                    List<Float> rect_ori_text = Arrays.asList(x1, y1, x1 + x2, y1, x1 + x2, y1 + y2, x1, y1 + y2);
                    costTime_01 += System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                    boolean result = polygonsOverlap(rect_stroke, rect_ori_text);
                    costTime_02 += System.currentTimeMillis() - startTime;

                    startTime = System.currentTimeMillis();
                    if (result) {
                        List<List<Float>> pos_tmp = fitRectangles.get(j);
                        // A hit on line box j adds every character box of that line. The range
                        // runs from the first box's stored index to the last box's stored index
                        // inclusive, taken from the flattened boxSeries.
                        rect_overlap.addAll(boxSeries.subList(pos_tmp.get(0).get(5).intValue(), pos_tmp.get(pos_tmp.size() - 1).get(5).intValue() + 1));
                    }
                    costTime_03 += System.currentTimeMillis() - startTime;
                }
                costTime_1 += System.currentTimeMillis() - overlapStartTime;

                // 与当前笔画重叠的字框数
                int flag_select = 0;

                long matchStartTime = System.currentTimeMillis();

                for (int j = 0; j < rect_overlap.size(); j++) {
                    count_2++;
                    startTime = System.currentTimeMillis();
                    float x1 = rect_overlap.get(j).get(0);
                    float y1 = rect_overlap.get(j).get(1);
                    float x2 = rect_overlap.get(j).get(2);
                    float y2 = rect_overlap.get(j).get(3);
                    float t = rect_overlap.get(j).get(4);
                    float stk_idx = rect_overlap.get(j).get(5);
                    costTime_4 += System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                    List<Float> rect_ori_text = Arrays.asList(x1, y1, x1 + x2, y1, x1 + x2, y1 + y2, x1, y1 + y2);
                    costTime_5 += System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                    boolean result = polygonsOverlap(rect_stroke, rect_ori_text);
                    costTime_6 += System.currentTimeMillis() - startTime;
                    startTime = System.currentTimeMillis();
                    if (result) {
                        flag_select += 1;
                    }
                    costTime_7 += System.currentTimeMillis() - startTime;
                }
                costTime_2 += System.currentTimeMillis() - matchStartTime;

                startTime = System.currentTimeMillis();
                // 一笔与两个以上字框重叠时停止逐笔划分
                if (flag_select >= 2) {
                    signal_stop = true;
                    break;
                }


                if (box_idx_set.size() == 1) {
                    List<Integer> arrList = new ArrayList<>(box_idx_set);
                    number = arrList.get(0);
                }
                // An empty index set falls through to the nearest-centre search. Only a set with
                // exactly one entry skips it.
                if (box_idx_set.size() == 0 || box_idx_set.size() >= 2) {
                    // 取中心离笔画中心最近的字框
                    List<Float> tmp_array = new ArrayList<>();
                    float min_tmp = Integer.MAX_VALUE;
                    for (int j = 0; j < boxCenterList.size(); j++) {
                        count_3++;
                        List<Float> target = boxCenterList.get(j);
                        float xx = target.get(0) - center.get(0);
                        float yy = target.get(1) - center.get(1);
                        float dd = (float) Math.pow(Math.pow(xx, 2) + Math.pow(yy, 2), 0.5);
                        tmp_array.add(dd);
                        min_tmp = Math.min(min_tmp, dd);
                    }
                    for (int j = 0; j < tmp_array.size(); j++) {
                        count_3++;
                        // Exact float equality works here because min_tmp was taken from the very
                        // same values. Ties go to the lowest box index.
                        if (tmp_array.get(j) == min_tmp) {
                            number = j;
                            break;
                        }
                    }
                }

                typeStkMeterList.get(number).addAll(strokePosition3);
                typeStkIndexList.get(number).add(strokePosition2);

                costTime_3 += System.currentTimeMillis() - startTime;
                if (strokePosition2.size() == 0) {
                    Log.e("BoundingBoxProcess","processBoundingBoxResult>>>>stroke_tmp.size() == 0");
                }
                if (strokePosition3.size() == 0) {
                    Log.e("BoundingBoxProcess","processBoundingBoxResult>>>>stroke_tmp_array.size() == 0");
                }
            }
        }

        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_0: " + costTime_0);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_1: " + costTime_1);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_2: " + costTime_2);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_3: " + costTime_3);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_00: " + costTime_00);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_01: " + costTime_01);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_02: " + costTime_02);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_03: " + costTime_03);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_04: " + costTime_4);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_05: " + costTime_5);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_06: " + costTime_6);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>costTime_07: " + costTime_7);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>count_0: " + count_0);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>count_1: " + count_1);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>count_2: " + count_2);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>count_3: " + count_3);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>rect2: " + selectRect);

        // selectRect is never filled in this method, so the sort and the index loading below run
        // over an empty list.
        Collections.sort(selectRect, BoundingBoxProcess::compareIntPairA);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>rect2: " + selectRect);

        //装载选中的index
        List<List<Integer>> strokeOfEachSelBox = new ArrayList<>();
        for (int i = 0; i < selectRect.size(); i++) {
            List<Integer> tmp = new ArrayList<>();
            for (Integer index : selectRect.get(i)) {
                int cnt1 = 0;
                // cnt1 is the number of compressed points in all boxes before index. The indices
                // for this box then start at that offset.
                for (int j = 0; j < index; j++) {
                    cnt1 += typeStkMeterList.get(j).size();
                }
                //装载对应的index
                for (int j = cnt1; j < typeStkMeterList.get(index).size() + cnt1; j++) {
                    tmp.add(j);
                }
            }
            strokeOfEachSelBox.add(tmp);
        }

        List<List<Float>> tmp_divide = new ArrayList<>();
        for (int i = 0; i < typeStkMeterList.size(); i++) {
            tmp_divide.addAll(typeStkMeterList.get(i));
        }
        Log.d("BoundingBoxProcess","processBoundingBoxResult: 2.以笔画为单位，将每个笔画划分到各个字框 end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 1.获取原本笔画划分的结果divide_points start");
        List<List<Integer>> divide_points = new ArrayList<>();

        int cnt1 = 0;
        // divide_points gives each box a run of consecutive point indices. For example, box sizes
        // 3 and 2 give [0,1,2] and [3,4].
        for (int j = 0; j < typeStkMeterList.size(); j++) {
            List<Integer> tmp_array = new ArrayList<>();
            for (int k = cnt1; k < typeStkMeterList.get(j).size() + cnt1; k++) {
                tmp_array.add(k);
            }
            divide_points.add(tmp_array);
            cnt1 += typeStkMeterList.get(j).size();
        }
        Log.d("BoundingBoxProcess","processBoundingBoxResult: 1.获取原本笔画划分的结果divide_points end");
        ListUtil.copyIntegerList2D(divide_points);
        List<Object> rec_points22 = new ArrayList<>();
        Log.e("BoundingBoxProcess","processBoundingBoxResult: 笔划划分 end");

        Log.e("BoundingBoxProcess","processBoundingBoxResult: 3.基于divide_points2更新divide_points start");

        List<CharBoundBox> charBoundBoxes = toCharBoxes(selectRects);
        List<List<List<Float>>>  typeStrokeGroup_new = splitByLineEnd(typeBoxPointList);

        // The final grouping comes from DivideStroke over the line-end split of the box points.
        // The per-stroke pass above only decides which branch is used.
        List divide_result = DivideStroke.groupStrokesByBox(charBoundBoxes, typeStrokeGroup_new);
        Log.e("BoundingBoxProcess","divide_points" + divide_result);
        Log.e("BoundingBoxProcess","divide_points1" + " select_rec:" + selectRect);

        List<List<List<List<Float>>>> divide_strokes;
        if(signal_stop){
            List<Integer> selectIndex = new ArrayList<>();
            for (int i = 0; i < charBoundBoxes.size(); i++) {
                selectIndex.add(i);
            }
            divide_strokes = DivideStroke.divideStrokeGroups( divide_result,  selectIndex,
                                             charBoundBoxes, labels,  typeStrokeGroup_new);

        } else {
            divide_strokes = DivideStroke.selectStrokeGroups(divide_result, typeStrokeGroup_new);

        }

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 3.基于divide_points2更新divide_points end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 4.更新每个点的归属并保存至ori_char_ori_set2 start");

        // 每个字的全部笔画
        List<List<List<Float>>>  ori_char_ori_set = new ArrayList<>();
        for (int i = 0; i < divide_strokes.size(); i++) {
            List<List<Float>> tmp_all =  new ArrayList<>();
            for (int j = 0; j <divide_strokes.get(i).size(); j++) {
                tmp_all.addAll(divide_strokes.get(i).get(j));
            }
            ori_char_ori_set.add(tmp_all);

        }
        Log.d("BoundingBoxProcess","processBoundingBoxResult: 4.更新每个点的归属并保存至ori_char_ori_set2 end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: 5.更新每行的字框坐标、大小 start");
        List<List<String>> labelNames = new ArrayList<>();
        int labelNamesidx = 0;
        // labelNamesidx walks characters across all rows in order, so labels and ori_char_ori_set
        // must have one entry per fitted box, in the same order.
        for (int i = 0; i < fitRectangles.size(); i++) {
            List<String> labelTmp0 = new ArrayList<>();
            for (int j = 0; j < fitRectangles.get(i).size(); j++) {
                List<List<Float>> tmp = ori_char_ori_set.get(labelNamesidx);
                // A character with no points keeps its fitted rectangle. Only its geometry is
                // replaced by the bounds of its points.
                if(tmp.size() > 0) {
                    float min_x1 = Integer.MAX_VALUE;
                    float min_y1 = Integer.MAX_VALUE;
                    float max_x2 = -Integer.MAX_VALUE;
                    float max_y2 = -Integer.MAX_VALUE;
                    for (int k = 0; k < tmp.size(); k++) {
                        min_x1 = Math.min(min_x1, tmp.get(k).get(0));
                        min_y1 = Math.min(min_y1, tmp.get(k).get(1));
                        max_x2 = Math.max(max_x2, tmp.get(k).get(0));
                        max_y2 = Math.max(max_y2, tmp.get(k).get(1));
                    }
                    List<Float> rect = new ArrayList<>();
                    rect.add(min_x1);
                    rect.add(max_y2);
                    rect.add(max_x2 - min_x1);
                    rect.add(min_y1 - max_y2);  // 高度为负数
                    rect.add(fitRectangles.get(i).get(j).get(4));
                    rect.add(fitRectangles.get(i).get(j).get(5));
                    fitRectangles.get(i).set(j, rect);
                }
                labelTmp0.add(labels.get(labelNamesidx));
                labelNamesidx += 1;
            }
            labelNames.add(labelTmp0);
        }

        List<List<List<List<Float>>>> ori_char_set = new ArrayList<>(); //fitRectangles 索引与 ori_char_ori_set 对应
        for (int i = 0; i < fitRectangles.size(); i++) {
            List<List<Float>> tmp = fitRectangles.get(i);
            float stk_start_idx = tmp.get(0).get(5);
            float stk_end_idx = tmp.get(tmp.size() - 1).get(5);
            // The fifth field of each fitted rectangle is an index into ori_char_ori_set. Each row
            // therefore becomes a subList view over a contiguous run of characters, from the row's
            // first index to its last inclusive.
            ori_char_set.add(ori_char_ori_set.subList((int)stk_start_idx, (int)stk_end_idx + 1));
        }

        // 删除所有字都没有笔画的行
        for (int i = ori_char_set.size() - 1; i >=0; i--) {
            List<List<List<Float>>> tm = ori_char_set.get(i);
            boolean is_all_zero = true;
            for (int j = tm.size() - 1; j >=0; j--) {
                if (tm.get(j).size() != 0) {
                    is_all_zero = false;
                }
            }
            if (is_all_zero) {
                ori_char_set.remove(i);
                fitRectangles.remove(i);
                labelNames.remove(i);
                // boxSeries2 is the container's point buffer and is modified in place here, not
                // copied.
                boxSeries2.remove(i);
            }
        }
        Log.e("BoundingBoxProcess","processBoundingBoxResult: 5.更新每行的字框坐标、大小 end");
        Log.d("BoundingBoxProcess","processBoundingBoxResult: computing angle of each textline start");

        // 每行: <角度, 行中心>
        List<List<Object>> text_line_info = new ArrayList<>();
        for (int i = 0; i < fitRectangles.size(); i++) {
            List<List<Float>> oc_new = ListUtil.copyFloatList2D(fitRectangles.get(i));
            List<String> label_tmp = labelNames.get(i);
            List<Float> center_text_line = new ArrayList<>();
            center_text_line.add(boxSeries2.get(i).get(0) + boxSeries2.get(i).get(2) / 2);//x
            center_text_line.add(boxSeries2.get(i).get(1) + boxSeries2.get(i).get(3) / 2);//y
            // Each row's angle is estimated from its character rects and labels using the
            // parameter 400. Its centre is the line box centre, x + w/2 and y + h/2.
            float angle_text_line = estimateRotationAngle(oc_new, label_tmp, 400);  //估计角度
            List<Object> tli = new ArrayList<>();
            tli.add(angle_text_line);
            tli.add(center_text_line);
            text_line_info.add(tli);
        }


        Log.d("BoundingBoxProcess","processBoundingBoxResult: computing angle of each textline end");
        Log.d("BoundingBoxProcess","processBoundingBoxResult: rotate zi and compute zi_rect and textline_rect start");
        List<List<List<List<Float>>>> zi_rect_RT = new ArrayList<>();
        List<List<List<Float>>> zi_rect_RT_textline_tt = new ArrayList<>();
        List<Integer> zi_idx_del = new ArrayList<>();
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>label_list: " + labels);
        List<List<List<Float>>> zi_rect_RT_textline = new ArrayList<>();
        int cn20 = 0;
        for (int i = 0; i < fitRectangles.size(); i++) {
            // The characters are rotated about the row centre by the row angle, so the following
            // min/max bounds are axis-aligned in the rotated frame.
            List<List<List<Float>>> ztmp = BaseMethod.rotatePoints(ori_char_set.get(i), text_line_info.get(i));
            List<List<Float>> zi_rect_RT_textline_tmp = new ArrayList<>();
            List<List<Float>> zi_rect_RT_textline_tt_tmp = new ArrayList<>();
            float min_x_zi = Integer.MAX_VALUE;
            float max_x_zi = -Integer.MAX_VALUE;
            float min_y_zi = Integer.MAX_VALUE;
            float max_y_zi = -Integer.MAX_VALUE;
            for (int j = 0; j < ztmp.size(); j++) {
                List<List<Float>> zi_tmp = ztmp.get(j);
                if( zi_tmp.size() == 0) {
                    // 空字的标签并入相邻的字
                    Log.e("BoundingBoxProcess","processBoundingBoxResult: zi_tmp.size() == 0");
                    // A label for a character with no points is appended to the previous label.
                    // For the very first character it is prepended to the next one instead, which
                    // needs at least two labels.
                    if (cn20 > 0) {
                        labels.set(cn20 - 1, labels.get(cn20 - 1) + labels.get(cn20));
                    } else {
                        labels.set(cn20 + 1, labels.get(cn20) + labels.get(cn20 + 1));
                    }
                    // cn20 still advances for the empty character, so it keeps counting positions
                    // in the full labels list. The last column of each rect row stores that
                    // position.
                    zi_idx_del.add(cn20);
                    cn20 += 1;
                    continue;
                }
                float min_x1 = Integer.MAX_VALUE;
                float min_y1 = Integer.MAX_VALUE;
                float max_x2 = -Integer.MAX_VALUE;
                float max_y2 = -Integer.MAX_VALUE;
                for (int z = 0; z < zi_tmp.size(); z++) {
                    List<Float> tmp = zi_tmp.get(z);
                    min_x1 = Math.min(min_x1, tmp.get(0));
                    max_x2 = Math.max(max_x2, tmp.get(0));
                    min_y1 = Math.min(min_y1, tmp.get(1));
                    max_y2 = Math.max(max_y2, tmp.get(1));
                }
                List<Float> mm = new ArrayList<>();
                mm.add(min_x1);
                mm.add(max_y2);
                mm.add(max_x2);
                mm.add(max_y2);
                mm.add(max_x2);
                mm.add(min_y1);
                mm.add(min_x1);
                mm.add(min_y1);
                // The ninth value is the character's global position, as described at cn20.
                mm.add((float) cn20);

                zi_rect_RT_textline_tmp.add(mm);
                min_x_zi = Math.min(min_x_zi, min_x1);
                max_x_zi = Math.max(max_x_zi, max_x2);
                min_y_zi = Math.min(min_y_zi, min_y1);
                max_y_zi = Math.max(max_y_zi, max_y2);
                cn20 += 1;
            }
            zi_rect_RT.add(ztmp);
            zi_rect_RT_textline_tt.add(zi_rect_RT_textline_tmp);

            List<List<Float>> rect_tmp = new ArrayList<>();
            List<Float> z_rec = Arrays.asList(min_x_zi, max_y_zi, max_x_zi, max_y_zi, max_x_zi, min_y_zi, min_x_zi, min_y_zi);
            rect_tmp.add(z_rec);
            zi_rect_RT_textline.add(rect_tmp);
        }
        //移除被合并的字的标签
        for (int i = labels.size() - 1; i > -1; i--) {
            if (zi_idx_del.contains(i)) {
                labels.remove(i);
                zi_idx_del.remove(zi_idx_del.size() - 1);
            }
        }

        for (int i = 0; i < zi_rect_RT.size(); i++) {
            for (int j = zi_rect_RT.get(i).size() - 1; j > -1; j--) {
                if (zi_rect_RT.get(i).get(j).size() == 0) {
                    zi_rect_RT.get(i).remove(j);
                    labelNames.get(i).remove(j);
                }
            }
        }

        List<String> labels_all = new ArrayList<>();
        List<List<Integer>> merge_pairs = new ArrayList<>();
        for (int i = 0; i < zi_rect_RT_textline_tt.size(); i++) {
            // refineLineChars reports its results through the container. The rects, labels,
            // characters and merged pairs must be read back right after each row, before the next
            // call replaces them.
            refineLineChars(zi_rect_RT_textline_tt.get(i), labelNames.get(i), zi_rect_RT.get(i));
            zi_rect_RT_textline_tt.set(i, pointContainer.getRefinedRects());
            labelNames.set(i, pointContainer.getRefinedLabels());
            zi_rect_RT.set(i, pointContainer.getRefinedChars());
            labels_all.addAll(labelNames.get(i));
            merge_pairs.addAll(pointContainer.getMergedPairs());
        }

        // 合并成对的字的笔画，从后往前处理以保持索引有效
        for (int i = merge_pairs.size() - 1; i > -1; i--) {
            List<List<List<Float>>> merged = new ArrayList<>();
            List<List<List<Float>>> first = divide_strokes.get(merge_pairs.get(i).get(0));
            List<List<List<Float>>> second = divide_strokes.get(merge_pairs.get(i).get(1));
            merged.addAll(first);
            merged.addAll(second);
            divide_strokes.set(merge_pairs.get(i).get(0), merged);
            // intValue() is needed so that remove(int) drops by position; passing the Integer
            // would call remove(Object) and search by value.
            divide_strokes.remove(merge_pairs.get(i).get(1).intValue());
        }

        List<List<List<Float>>> ori_char_ori_set_ori_all = new ArrayList<>();
        for (int i = 0; i < divide_strokes.size(); i++) {
            List<List<List<Float>>> zi_strokes = divide_strokes.get(i);
            List<List<Float>> zi_tmp_pt_list = new ArrayList<>();
            for (List<List<Float>> stroke : zi_strokes) {
                zi_tmp_pt_list.addAll(stroke);
            }
            // Characters with no points are skipped. This can leave ori_char_ori_set_ori_all
            // shorter than the sum of the row sizes, which the split at cnt_end allows for.
            if (zi_tmp_pt_list.size() == 0) {
                Log.e("BoundingBoxProcess","processBoundingBoxResult: zi_tmp_pt_list.size() == 0");
            } else {
                ori_char_ori_set_ori_all.add(zi_tmp_pt_list);
            }
        }

        Log.d("BoundingBoxProcess","processBoundingBoxResult: rotate zi and compute zi_rect and textline_rect end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: re-classify zi to the new textline start");
        List<List<Float>> spacings = new ArrayList<>();
        List<Float> zi_height = new ArrayList<>();
        List<Float> zi_spc = new ArrayList<>();
        int text_idx = 0;

        for (int i = 0; i < zi_rect_RT_textline_tt.size(); i++) {//获取每一行中字框的间距
            List<List<Float>> tmp = zi_rect_RT_textline_tt.get(i);
            float space_start = 0.f;
            if (tmp.size() > 0) {
                Collections.sort(tmp,BoundingBoxProcess::compareFloatPair);
            }
            List<Float> spacing_list = new ArrayList<>();
            List<Float> height_list = new ArrayList<>();

            for (int j = 0; j < tmp.size(); j++) {
                // 标点不参与字宽估计
                if (!isPunctuation(labels_all.get(text_idx).charAt(0)) && !isCjkPunctuation(labels_all.get(text_idx).charAt(0))) {
                    // px is the rect width divided by label length. Latin-only labels count three
                    // times px as height, and each extra letter adds an in-label gap of 1.6 times
                    // px. For example, a 3-letter label 60 wide gives px 20, height 60 and two
                    // gaps of 32.
                    float px = fitRectangles.get(i).get(j).get(2) / labels_all.get(text_idx).length();//x方向的平均值
                    LogUtil.d("BoundingBoxProcess","used chinese " + labels_all.get(text_idx) + " " + labels_all.get(text_idx).length());
                    if (removeToneMarks(labels_all.get(text_idx)).toLowerCase().matches("[a-z]+")) {
                        zi_height.add(px * (float) 3);
                    } else {
                        zi_height.add(px);
                    }
                    for (int z = 0; z < labels_all.get(text_idx).length(); z++) {
                        if (z < labels_all.get(text_idx).length() - 1) {
                            spacing_list.add(px * (float) 1.6);
                        }
                    }
                }
                text_idx += 1;
                // The gap is this rect's left x minus the previous rect's right x, measured after
                // sorting by compareFloatPair. The first rect only sets the starting edge.
                if (j == 0) {
                    space_start = tmp.get(j).get(2);
                } else {
                    float between_space = tmp.get(j).get(0) - space_start;
                    spacing_list.add(between_space);
                    space_start = tmp.get(j).get(2);
                }

                height_list.add(Math.abs(tmp.get(j).get(3) - tmp.get(j).get(5)));

            }


            float spacing_std = MathUtil.standardDeviation(spacing_list, 1);
            float spacing_mean = MathUtil.mean(spacing_list);
            List<Float> spacing0 = new ArrayList<>();
            spacing0.add(spacing_mean);
            spacing0.add(spacing_std);
            spacings.add(spacing0);
            zi_spc.add(MathUtil.mean(height_list));

        }


        float zi_height_mean = MathUtil.mean(zi_height);
        List<List<List<List<Float>>>> zi_line = new ArrayList<>();
        List<List<List<Float>>> zi_line_rect = new ArrayList<>();
        List<List<List<Float>>> zi_line_rect_textline = new ArrayList<>();
        List<List<Object>> line_angle = new ArrayList<>();
        List<List<String>> labels_line = new ArrayList<>();
        List<Float>  line_tilt = new ArrayList<>();

        int labels_id = 0;
        // 字间距过大时把一行拆成多行
        for (int k = 0; k < zi_rect_RT_textline_tt.size(); k++) {

            List<List<List<Float>>> zi_line_tmp = new ArrayList<>();
            List<String> label_per_line = new ArrayList<>();
            List<List<Float>> zi_line_rect_tmp = new ArrayList<>();
            // This value is read and discarded. The standard deviation takes no part in the split.
            spacings.get(k).get(1).floatValue();
            float threshold = spacings.get(k).get(0);
            float threshold1 = zi_spc.get(k);
            float pos_x = 0.f;

            for (int k1 = 0; k1 < zi_rect_RT_textline_tt.get(k).size(); k1++) {//每一个行中每一个字的list
                String label = labels_all.get(labels_id);
                // The first character of each output row only seeds it, with no gap test.
                if (zi_line_rect_tmp.size() == 0) {
                    List<Float> pos = zi_rect_RT_textline_tt.get(k).get(k1);
                    zi_line_tmp.add(zi_rect_RT.get(k).get(k1));
                    zi_line_rect_tmp.add(pos);
                    pos_x = pos.get(2);   //更新记录
                    label_per_line.add(label);
                } else {
                    List<Float> pos = zi_rect_RT_textline_tt.get(k).get(k1);


                    float dis = pos.get(0) - pos_x;
                    // A new row starts when the gap exceeds 3 times the mean spacing and 2 times
                    // the mean character height, or exceeds 2 times the row's mean rect height.
                    // For example, with mean spacing 10, mean character height 20 and row height
                    // 30, a gap of 50 splits the row, but 45 does not unless it tops 60.
                    if ((dis > 0 && dis > 3 * threshold && dis > zi_height_mean * 2) || dis > threshold1 * 2) {
                        zi_line.add(zi_line_tmp);
                        line_angle.add(text_line_info.get(k));
                        zi_line_rect.add(zi_line_rect_tmp);
                        float min_x2 = Integer.MAX_VALUE;
                        float min_y2 = Integer.MAX_VALUE;
                        float max_x2 = -Integer.MAX_VALUE;
                        float max_y2 = -Integer.MAX_VALUE;
                        for (int z = 0; z < zi_line_rect_tmp.size(); z++) {
                            List<Float> tt1 = zi_line_rect_tmp.get(z);
                            min_x2 = Math.min(min_x2, tt1.get(0));
                            max_y2 = Math.max(max_y2, tt1.get(1));
                            max_x2 = Math.max(max_x2, tt1.get(2));
                            min_y2 = Math.min(min_y2, tt1.get(5));
                        }
                        List<List<Float>> zi_line_rect_textline_tmp = new ArrayList<>();
                        List<Float> mm = new ArrayList<>();
                        mm.add(min_x2);
                        mm.add(max_y2);
                        mm.add(max_x2);
                        mm.add(max_y2);
                        mm.add(max_x2);
                        mm.add(min_y2);
                        mm.add(min_x2);
                        mm.add(min_y2);
                        zi_line_rect_textline_tmp.add(mm);
                        zi_line_rect_textline.add(zi_line_rect_textline_tmp);
                        labels_line.add(label_per_line);

                        label_per_line = new ArrayList<>();
                        zi_line_tmp = new ArrayList<>();
                        zi_line_rect_tmp = new ArrayList<>();
                        zi_line_tmp.add(zi_rect_RT.get(k).get(k1));
                        zi_line_rect_tmp.add(pos);
                        pos_x = pos.get(2);
                        label_per_line.add(label);
                    } else {
                        zi_line_tmp.add(zi_rect_RT.get(k).get(k1));
                        zi_line_rect_tmp.add(pos);
                        pos_x = pos.get(2);
                        label_per_line.add(label);
                    }
                }
                labels_id += 1;
            }

            zi_line.add(zi_line_tmp);
            line_angle.add(text_line_info.get(k));
            zi_line_rect.add(zi_line_rect_tmp);

            float min_x2 = Integer.MAX_VALUE;
            float min_y2 = Integer.MAX_VALUE;
            float max_x2 = -Integer.MAX_VALUE;
            float max_y2 = -Integer.MAX_VALUE;
            for (int z = 0; z < zi_line_rect_tmp.size(); z++) {
                List<Float> tt1 = zi_line_rect_tmp.get(z);
                min_x2 = Math.min(min_x2, tt1.get(0));
                max_y2 = Math.max(max_y2, tt1.get(1));
                max_x2 = Math.max(max_x2, tt1.get(2));
                min_y2 = Math.min(min_y2, tt1.get(5));
            }


            List<List<Float>> zi_line_rect_textline_tmp = new ArrayList<>();
            List<Float> mm = new ArrayList<>();
            mm.add(min_x2);
            mm.add(max_y2);
            mm.add(max_x2);
            mm.add(max_y2);
            mm.add(max_x2);
            mm.add(min_y2);
            mm.add(min_x2);
            mm.add(min_y2);
            zi_line_rect_textline_tmp.add(mm);
            if (zi_line_rect_tmp.size() == 0) {
                Log.e("BoundingBoxProcess","processBoundingBoxResult>>>>zi_rect_RT_textline_tmp.size() == 0");
                // An empty row gets an all-zero rect, so later steps indexed by row still find an
                // entry.
                zi_line_rect_textline.add(Arrays.asList(Arrays.asList(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F)));
            } else {
                zi_line_rect_textline.add(zi_line_rect_textline_tmp);
            }
            labels_line.add(label_per_line);
        }

        Log.d("BoundingBoxProcess","processBoundingBoxResult: re-classify zi to the new textline end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: rotate zi, zi_rect and textline_rect back to origin state start");
        List<List<List<List<Float>>>> zi_rect_RT_re = new ArrayList<>();
        List<List<List<Float>>> zi_rect_RT_re_rect = new ArrayList<>();
        List<List<List<Float>>> zi_rect_RT_re_text_rect = new ArrayList<>();

        for (int k = 0; k < zi_line_rect.size(); k++) {
            List<List<List<Float>>> zi_rect_RT_tmp = zi_line.get(k);
            List<List<Float>> zi_rect_RT_rect_tmp = zi_line_rect.get(k);
            List<List<Float>> zi_rect_RT_textline_tmp = zi_line_rect_textline.get(k);

            // 按行角度反向旋转，再平移回行中心
            List<List<List<Float>>> zi_rect_RT_re_tmp = BaseMethod.rotatePoints(zi_rect_RT_tmp,
                    Arrays.asList(new Object[]{(Float) line_angle.get(k).get(0) * -1.0F, Arrays.asList(0.0F, 0.0F)}));

            for(int z =0; z< zi_rect_RT_re_tmp.size(); z++) {
                for (int z2 = 0; z2 < zi_rect_RT_re_tmp.get(z).size(); z2++) {
                    Float zx1 =  zi_rect_RT_re_tmp.get(z).get(z2).get(0);
                    Float zy1 =  zi_rect_RT_re_tmp.get(z).get(z2).get(1);
                    Object angle = line_angle.get(k).get(1);
                    if (angle instanceof List<?> ) {
                        List<?> tmp_angle = (List<?>) angle;
                        zi_rect_RT_re_tmp.get(z).get(z2).set(0, zx1 + (Float) tmp_angle.get(0));
                        zi_rect_RT_re_tmp.get(z).get(z2).set(1, zy1 + (Float) tmp_angle.get(1));

                    }
                }
            }

            List<List<Float>> zi_rect_RT_re_tmp2 = transformBoxes(zi_rect_RT_rect_tmp, line_angle.get(k));
            List<List<Float>> zi_rect_RT_re_tmp3 = transformBoxes(zi_rect_RT_textline_tmp, line_angle.get(k));

            zi_rect_RT_re.add(zi_rect_RT_re_tmp);
            zi_rect_RT_re_rect.add(zi_rect_RT_re_tmp2);
            zi_rect_RT_re_text_rect.add(zi_rect_RT_re_tmp3);

        }
        Log.d("BoundingBoxProcess","processBoundingBoxResult: rotate zi, zi_rect and textline_rect back to origin state end");

        Log.d("BoundingBoxProcess","processBoundingBoxResult: computing angle of each textline start");
        line_angle.clear();
        float ii_start = 0.f;
        for (int k = 0; k < zi_rect_RT_re_rect.size(); k++) {
            // The copy keeps the added running index out of the stored rects. The index gives
            // estimateRotationAngle one consecutive id per character across all rows.
            List<List<Float>> zi_re33 = FileUtil.deepCopy(zi_rect_RT_re_rect.get(k));
            for (int kk = 0; kk < zi_re33.size(); kk++) {
                zi_re33.get(kk).add(ii_start);
                ii_start += 1;
            }
            // The new centre is the first corner plus half of the third corner, taken from the
            // rotated-back text line rect.
            line_angle.add(Arrays.asList(estimateRotationAngle(zi_re33, labels_line.get(k), 400), Arrays.asList(zi_rect_RT_re_text_rect.get(k).get(0).get(0) + zi_rect_RT_re_text_rect.get(k).get(0).get(4) / 2, zi_rect_RT_re_text_rect.get(k).get(0).get(1) + zi_rect_RT_re_text_rect.get(k).get(0).get(5) / 2)));

        }

        zi_line.clear();
        zi_line_rect.clear();
        zi_line_rect_textline.clear();

        for (int k = 0; k < zi_rect_RT_re_rect.size(); k++) {
            List<List<List<Float>>> all_line_tmp_re = BaseMethod.rotatePoints(zi_rect_RT_re.get(k),line_angle.get(k));
            List<List<Float>> child_extreme_rect = new ArrayList<>();
            // Bounds start at plus and minus 100000 here rather than at the integer limits. An
            // empty row therefore yields an inverted rect of that size.
            float min_x_zi = 100000;
            float max_x_zi = -100000;
            float min_y_zi = 100000;
            float max_y_zi = -100000;
            for (int i = 0; i < all_line_tmp_re.size(); i++) {
                List<List<Float>> tmp_re = all_line_tmp_re.get(i);
                float min_x1 = Integer.MAX_VALUE;
                float min_y1 = Integer.MAX_VALUE;
                float max_x2 = -Integer.MAX_VALUE;
                float max_y2 = -Integer.MAX_VALUE;
                for (int j = 0; j < tmp_re.size(); j++) {
                    List<Float> tmppp = tmp_re.get(j);
                    min_x1 = Math.min(min_x1, tmppp.get(0));
                    max_x2 = Math.max(max_x2, tmppp.get(0));
                    min_y1 = Math.min(min_y1, tmppp.get(1));
                    max_y2 = Math.max(max_y2, tmppp.get(1));
                }
                List<Float> tmppp = Arrays.asList(min_x1, max_y2, max_x2, max_y2, max_x2, min_y1, min_x1, min_y1);
                child_extreme_rect.add(tmppp);
                min_x_zi = Math.min(min_x_zi, min_x1);
                max_x_zi = Math.max(max_x_zi, max_x2);
                min_y_zi = Math.min(min_y_zi, min_y1);
                max_y_zi = Math.max(max_y_zi, max_y2);
            }
            zi_line.add(all_line_tmp_re);
            zi_line_rect.add(child_extreme_rect);
            zi_line_rect_textline.add(Arrays.asList(Arrays.asList(min_x_zi, max_y_zi, max_x_zi, max_y_zi, max_x_zi, min_y_zi, min_x_zi, min_y_zi)));

        }
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult: computing angle of each textline end");

        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult: compute zi_outer_rect start");

        // 每行字的外框：相邻字框之间取中点作为分界
        List<List<List<Float>>> zi_rect_RT_re_outer_rect = new ArrayList<>();
        for (int k = 0; k < zi_line_rect.size(); k++) {
            List<List<Float>> zi_out_rect_tmp = new ArrayList<>();
            List<List<Float>> zi_textline_rect_tmp = zi_line_rect.get(k);
            float min_y_zi = Integer.MAX_VALUE;
            float max_y_zi = -Integer.MAX_VALUE;
            float max_x_zi = -Integer.MAX_VALUE;
            for (int i = 0; i < zi_textline_rect_tmp.size(); i++) {
                List<Float> tmp_zi = zi_textline_rect_tmp.get(i);
                max_y_zi = Math.max(max_y_zi, tmp_zi.get(1));
                min_y_zi = Math.min(min_y_zi, tmp_zi.get(5));
                max_x_zi = Math.max(max_x_zi, tmp_zi.get(2));
            }
            float x1 = 0;
            float x2 = 0;
            for(int i2 = 0; i2 <zi_textline_rect_tmp.size(); i2++) {
                // Each outer rect spans the full row height and splits horizontally at the
                // midpoint between neighbours. For example, rects ending at 40 and starting at 50
                // meet at 45. The first rect starts at its own left edge and the last ends at the
                // row's right edge.
                if (i2 == 0) {
                    x1 = zi_textline_rect_tmp.get(i2).get(0);
                } else if (i2 > 0 && i2 < zi_textline_rect_tmp.size() - 1) {
                    x2 = (zi_textline_rect_tmp.get(i2 - 1).get(2) + zi_textline_rect_tmp.get(i2).get(0)) / 2;
                    List<Float> rec = new ArrayList<>();
                    rec.add(x1);
                    rec.add(max_y_zi);
                    rec.add(x2);
                    rec.add(max_y_zi);
                    rec.add(x2);
                    rec.add(min_y_zi);
                    rec.add(x1);
                    rec.add(min_y_zi);
                    zi_out_rect_tmp.add(rec);
                    x1 = x2;
                }
                if (i2 == zi_textline_rect_tmp.size() - 1) {
                    // A row with a single character skips the midpoint and gets one rect from its
                    // left edge to the row's right edge.
                    if (i2 != 0) {
                        x2 = (zi_textline_rect_tmp.get(i2 - 1).get(2) + zi_textline_rect_tmp.get(i2).get(0)) / 2;
                        List<Float> rec = new ArrayList<>();
                        rec.add(x1);
                        rec.add(max_y_zi);
                        rec.add(x2);
                        rec.add(max_y_zi);
                        rec.add(x2);
                        rec.add(min_y_zi);
                        rec.add(x1);
                        rec.add(min_y_zi);
                        zi_out_rect_tmp.add(rec);
                        x1 = x2;
                    }
                    x2 = max_x_zi;
                    List<Float> rec = new ArrayList<>();
                    rec.add(x1);
                    rec.add(max_y_zi);
                    rec.add(x2);
                    rec.add(max_y_zi);
                    rec.add(x2);
                    rec.add(min_y_zi);
                    rec.add(x1);
                    rec.add(min_y_zi);
                    zi_out_rect_tmp.add(rec);

                }
            }
            zi_rect_RT_re_outer_rect.add(zi_out_rect_tmp);
        }

        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult: compute zi_outer_rect end");

        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult: rotate zi, zi_rect, zi_outer_rect and textline_rect back to origin state start");

        List<List<List<List<Float>>>> ori_char_split = new ArrayList<>();
        List<List<List<Float>>> zi_rect_RT_re_set = new ArrayList<>();
        List<List<List<Float>>> zi_outer_rec_RT_re_set = new ArrayList<>();
        List<List<List<Float>>> zi_rect_RT_re_textline_set = new ArrayList<>();

        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>ori_char_ori_set_ori_all.size(): " + ori_char_ori_set_ori_all.size());
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>zi_rect_RT_re_set: " + zi_line_rect);

        int cnt = 0;
        for (int k = 0; k < zi_line_rect.size(); k++) {
            List<List<Float>> zi_rect_RT_re_set_tmp = zi_line_rect.get(k);
            List<List<Float>> zi_outer_rec_RT_re_set_tmp = zi_rect_RT_re_outer_rect.get(k);
            List<List<Float>> zi_rect_RT_re_textline_tmp = zi_line_rect_textline.get(k);

            int cnt_end = cnt + zi_line_rect.get(k).size();

            // The end index is clamped so the subList stays within range when some characters were
            // dropped for having no points.
            if(cnt_end > ori_char_ori_set_ori_all.size()){
                LogUtil.e("BoundingBoxProcess","processBoundingBoxResult>>>>zi_rect_RT_re_set.get(ii).size(): " +
                        zi_line_rect.get(k).size()
                        + ", ori_char_ori_set_ori_all.size(): " + ori_char_ori_set_ori_all.size()+ ", cnt: " + cnt);
                cnt_end = ori_char_ori_set_ori_all.size();
            }
            List<List<List<Float>>> ori_char_split_tmp = new ArrayList<>(ori_char_ori_set_ori_all.subList(cnt, cnt_end));
            // cnt advances by the full row size even when the end was clamped, so later rows
            // become empty slices rather than misaligned ones.
            cnt += zi_line_rect.get(k).size();
            ori_char_split.add(ori_char_split_tmp);

            List<List<Float>>   zi_rect_RT_re_set_tmp2 = transformBoxes(zi_rect_RT_re_set_tmp,line_angle.get(k));
            List<List<Float>>   zi_outer_rec_RT_re_set_tmp2 = transformBoxes(zi_outer_rec_RT_re_set_tmp,line_angle.get(k));
            List<List<Float>>   zi_rect_RT_re_textline_tmp2 = transformBoxes(zi_rect_RT_re_textline_tmp,line_angle.get(k));

            zi_rect_RT_re_set.add(zi_rect_RT_re_set_tmp2);
            zi_outer_rec_RT_re_set.add(zi_outer_rec_RT_re_set_tmp2);
            zi_rect_RT_re_textline_set.add(zi_rect_RT_re_textline_tmp2);

        }

        List<List<List<List<Float>>>> newStrokeGroup_new = new ArrayList<>(zi_rect_RT_re);
        // Copies are stored as the origin rects before the rect index is appended below. This
        // keeps them at eight values each.
        pointContainer.setOriginTextLineRects(ListUtil.copyFloatList3D(zi_rect_RT_re_textline_set));
        pointContainer.setOriginOuterRects(ListUtil.copyFloatList3D(zi_outer_rec_RT_re_set));
        pointContainer.setOriginCharRects(ListUtil.copyFloatList3D(zi_rect_RT_re_set));

        mergeBoundingBoxes(typePencilStrokeGroup, typePencilPointList, typeSmoothStrokeGroup, typeStrokeGroup, typeStrokePointList,
                scalarSeriesTmp, newStrokeGroup_new, zi_rect_RT_re_set, zi_outer_rec_RT_re_set, zi_rect_RT_re_textline_set, labels_line, line_angle);

        System.currentTimeMillis();
        // Type 1 stroke widths are scaled using the scale derived from the final text line rects.
        scaleStrokeWidths(typeStrokePointList, scalarSeriesTmp, computeLineScale(zi_rect_RT_re_textline_set));

        // 给每个字框追加全局序号
        float rect_idx = 0.f;
        // Each character rect gets a global running index appended as a ninth value. This happens
        // after the origin copies were saved, so only the live rects carry it.
        for (int i = 0; i < zi_rect_RT_re_set.size(); i++) {
            for (int j = 0; j < zi_rect_RT_re_set.get(i).size(); j++) {
                zi_rect_RT_re_set.get(i).get(j).add(rect_idx);
                rect_idx += 1;
            }
        }
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult: rotate zi, zi_rect, zi_outer_rect and textline_rect back to origin state end");

        System.currentTimeMillis();
        // Everything is published to the shared container at the end. Until then, readers see only
        // the origin rects set above.
        pointContainer.setCharStrokes(newStrokeGroup_new);
        pointContainer.setCharRects(zi_rect_RT_re_set);
        pointContainer.setOuterRects(zi_outer_rec_RT_re_set);
        pointContainer.setTextLineRects(zi_rect_RT_re_textline_set);
        pointContainer.setLineAngles(line_angle);
        pointContainer.setLineLabels(labels_line);
        LogUtil.e("BoundingBoxProcess","processBoundingBoxResult: end");
    }
}
