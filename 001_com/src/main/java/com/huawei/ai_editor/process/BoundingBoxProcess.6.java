package com.huawei.ai_editor.process;
import android.util.Log;
import com.huawei.ai_editor.PointContainer;
import com.huawei.ai_editor.TextBean;
import com.huawei.ai_editor.utils.MathUtil;
import com.huawei.common.GlobalVariable;
import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoundingBoxProcess {

    private static final String TAG = "BoundingBoxProcess";

    public static int screenHeight = 1600;
    public static int counter = 0;
    private List<List<List<List<Float>>>> paraRectSets = new ArrayList<>();
    private List<List<List<Float>>> paraRects = new ArrayList<>();
    // 特殊符号的Unicode码点
    private List<Integer> symbolCodePoints = Arrays.asList(35, 36, 9633, 9651, 9671, 9675, 9678, 8251, 8719, 916, 8545,
            8546, 8547, 8549, 8550, 8551, 8552, 8756, 8757, 8759, 9734, 164, 65284);

    private PointContainer pointContainer = PointContainer.getInstance();

    public void processParaSets() {
        LogUtil.e(TAG, "getAndProcessParaSet: start");
        List<List<List<List<Float>>>> zi_RTback_ori = pointContainer.getStrokeGroups();
        List<List<List<Float>>> zi_rect_RTback = pointContainer.getPressureSeries();
        List<List<List<Float>>> zi_outer_rect_RTback = pointContainer.getVelocitySeries();
        List<List<List<Float>>> textline_rect_RTback = pointContainer.getTiltSeries();
        List<List<Object>> textline_re_set_ang = pointContainer.getMetaObjects();
        List<List<String>> label_re_set = pointContainer.getLabelRows();

        LogUtil.d(TAG, ">>>>zi_RTback_ori: " + zi_RTback_ori);
        LogUtil.d(TAG, ">>>>zi_rect_RTback: " + zi_rect_RTback);
        LogUtil.d(TAG, ">>>>zi_outer_rect_RTback: " + zi_outer_rect_RTback);
        LogUtil.d(TAG, ">>>>textline_rect_RTback: " + textline_rect_RTback);
        LogUtil.d(TAG, ">>>>label_re_set: " + label_re_set);
        LogUtil.d(TAG, ">>>>textline_re_set_ang: " + textline_re_set_ang);

        //得到自然段、手绘label、形状label等的外接框
        //1、得到自然段外接框
        List<List<Float>> duan_index = new ArrayList<>();
        Integer kuang_idx = 0;
        for (int i = 0; i < textline_rect_RTback.size(); i++) {
            List<Float> line = textline_rect_RTback.get(i).get(0);
            List<List<List<Float>>> zi = zi_RTback_ori.get(i);
            List<Float> listt = new ArrayList<>();
            for (int j = 0; j < zi.size(); j++) {
                for (int m = 0; m < zi.get(j).size(); m++) {
                    listt.add(zi.get(j).get(m).get(3));
                }
            }
            Collections.sort(listt);
            if (listt.size() == 0)
                continue;
            LogUtil.e(TAG, "getAndProcessParaSet>>>>listt: " + listt + ", i: " + i);
            duan_index.add(Arrays.asList(line.get(0), line.get(1), line.get(2), line.get(3),
                    line.get(4), line.get(5), line.get(6), line.get(7), kuang_idx.floatValue(), listt.get(0)));
            kuang_idx = kuang_idx + 1;
        }

        List<List<Float>> zhu_yi_kuang = PointContainer.getInstance().getVectorList();
        List<List<List<List<Float>>>> sharp_kuang = PointContainer.getInstance().getCurveFrames();

        for (int i = 0; i < zhu_yi_kuang.size(); i++) {
            List<Float> zhu_yi = zhu_yi_kuang.get(i);
            duan_index.add(Arrays.asList(zhu_yi.get(0), zhu_yi.get(1), zhu_yi.get(2), zhu_yi.get(3),
                    zhu_yi.get(4), zhu_yi.get(5), zhu_yi.get(6), zhu_yi.get(7), kuang_idx.floatValue() + i, zhu_yi.get(8)));
        }

        List<List<Float>> duan_re_set_norm = ListUtil.copyFloatList2D(duan_index);
        LogUtil.e(TAG, "getAndProcessParaSet>>>>duanS: " + duan_index);

        List<List<Integer>> idx_list = new ArrayList<>();
        int idxid = -2;
        List<List<Float>> duanS_new = new ArrayList<>();
        if (GlobalVariable.value == 1) {
            computeSubBoxes(duan_index, duanS_new);
        } else {
            idxid = groupParagraphs(duan_index, duan_re_set_norm, idx_list, duanS_new);
        }

        Log.e(TAG, "getAndProcessParaSet>>>>duanS_new: " + duanS_new);
        Log.e(TAG, "getAndProcessParaSet: sort para set result start");
        List<Integer> tmpList = new ArrayList<>();
        for (int i = 0; i < counter; i++) {
            tmpList.add(0);
        }
        boolean isHorizontel = true;
        for (List<Float> duan : duanS_new) {
            float v = -duan.get(1);
            float v1 = -duan.get(3);
            float v2 = -duan.get(5);
            float v3 = -duan.get(7);
            int endIdx = (int) new Float(Math.max(v2, v3)).intValue();
            int yStart = (int) new Float(Math.min(v, v1)).intValue();
            if (yStart < 0) {
                yStart = 0;
            }
            if (endIdx < 0) {
                endIdx = 0;
            }
            int fil_params = 1;
            for (int n = yStart; n < endIdx; n++) {
                tmpList.set(n, tmpList.get(n) + fil_params);
                if (tmpList.get(n) > 1) {
                    isHorizontel = false;
                    break;
                }
            }
            if (!isHorizontel) {
                break;
            }
        }
        List<Integer> AllIdxList = new ArrayList<>();
        if (isHorizontel) {
            List<Integer> allList = new ArrayList<>();
            for (int i = 0; i < duanS_new.size(); i++) {
                allList.add(i);
            }
            Collections.sort(allList, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    List<Float> tmp_1 = duanS_new.get(o1);
                    List<Float> tmp_2 = duanS_new.get(o2);
                    if (tmp_1.get(1) + tmp_1.get(3) + tmp_1.get(5) + tmp_1.get(7) - tmp_2.get(1) - tmp_2.get(3) - tmp_2.get(5) - tmp_2.get(7) <= 0)
                        return 1;
                    else return -1;
                }
            });
            AllIdxList.addAll(allList);
        } else {
            List<Integer> tmp = new ArrayList<>();
            for (int i = 0; i < counter; i++) {
                tmp.add(0);
            }
            for (List<Float> duan : duanS_new) {
                float v = duan.get(0);
                float v1 = duan.get(2);
                float v2 = duan.get(4);
                float v3 = duan.get(6);
                int i = new Float((int) Math.min(v, v3)).intValue();
                int n = new Float((int) Math.max(v1, v2)).intValue();
                if (i < 0) i = 0;
                if (n < 0) n = 0;
                int fil_params = 1;
                for (int m = i; m < n; m++) {
                    tmp.set(m, tmp.get(m) + fil_params);
                }
            }
            List<Integer> tmp2 = new ArrayList<>();
            List<List<Integer>> tmp3 = new ArrayList<>();
            List<Integer> tmp4 = new ArrayList<>();
            tmp4.add(0);
            Integer tmppp = tmp.get(0);
            tmp2.add(tmppp);
            for (int i = 1; i < tmp.size(); i++) {
                if (tmp.get(i) == tmppp) {
                    tmp4.add(i);
                } else {
                    tmp3.add(tmp4);
                    tmp4 = new ArrayList<>();
                    tmp4.add(i);
                    tmppp = tmp.get(i);
                    tmp2.add(tmppp);
                }
            }
            tmp3.add(tmp4);
            List<Integer> tmp5 = new ArrayList<>();
            List<Integer> tmp6 = new ArrayList<>();
            for (int i = 1; i < tmp2.size() - 1; i++) {
                int x = tmp2.get(i);
                if (x > tmp2.get(i - 1) && x > tmp2.get(i + 1)) {
                    tmp6.add(i);
                }
            }
            for (Integer i : tmp6) {
                tmp5.add(tmp3.get(i).get(tmp3.get(i).size() / 2));
            }
            List<Integer> peak = new ArrayList<>();
            if (tmp5.size() > 0) peak.add(tmp5.get(0));
            int parameter = counter / 7;
            for (Integer i = 1; i < tmp5.size(); i++) {
                Integer x = tmp5.get(i - 1);
                Integer y = tmp5.get(i);
                if (y - x < parameter) {
                    peak.remove(peak.size() - 1);
                    peak.add(y);
                } else
                    peak.add(y);
            }
            peak.add(0, 0);
            peak.add(peak.size() - 1, counter);
            for (int ii = 0; ii < peak.size() - 1; ii++) {
                Integer from = peak.get(ii);
                Integer to = peak.get(ii + 1);
                List<List<Float>> duans_ii = new ArrayList<>();
                List<Integer> indexlist = new ArrayList<>();
                for (int n = 0; n < duanS_new.size(); n++) {
                    List<Float> duan = duanS_new.get(n);
                    float v = duan.get(0);
                    float v1 = duan.get(6);
                    float re = Math.min(v, v1);
                    if (!(re > from && re <= to)) continue;
                    duans_ii.add(duan);
                    indexlist.add(n);
                }
                Collections.sort(indexlist, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        List<Float> left_duan = duanS_new.get(o2);
                        List<Float> right_duan = duanS_new.get(o1);
                        float v3 = Math.min(left_duan.get(1), right_duan.get(1)) - Math.max(left_duan.get(7), right_duan.get(7));
                        float v1 = left_duan.get(1) - left_duan.get(7);
                        float v2 = right_duan.get(1) - right_duan.get(7);
                        if (v3 / v1 > 0.7 || v3 / v2 > 0.7) {
                            if (right_duan.get(2) + right_duan.get(4) + right_duan.get(6) + right_duan.get(0) - left_duan.get(0) - left_duan.get(2) - left_duan.get(4) - left_duan.get(6) >= 0)
                                return 1;
                            else
                                return -1;
                        } else if (right_duan.get(1) + right_duan.get(3) + right_duan.get(5) + right_duan.get(7) - left_duan.get(1) - left_duan.get(3) - left_duan.get(5) - left_duan.get(7) <= 0)
                            return 1;
                        else
                            return -1;
                    }
                });
                AllIdxList.addAll(indexlist);

            }
        }
        List<Integer> sortIdList = new ArrayList<>();
        if (GlobalVariable.value == 0) {
            for (int i = 0; i < AllIdxList.size(); i++) {
                List<Integer> tmp8 = idx_list.get(AllIdxList.get(i));
                for (int m = 0; m < tmp8.size(); m++) {
                    sortIdList.add(tmp8.get(m));
                }
            }
            if (idxid >= 0) {
                sortIdList.add(0, idxid);
            }
        } else {
            sortIdList.addAll(AllIdxList);
        }
        LogUtil.e(TAG, "getAndProcessParaSet: sort para set result end, AllIdxList: " + AllIdxList + ", sortIdList: " + sortIdList);

        List<List<Integer>> para_set = new ArrayList<>();
        List<Integer> begin_of_zi_in_set = new ArrayList<>();

        List<Integer> ciRangeList1 = new ArrayList<>();
        int ciRangeId_1 = sortIdList.get(0);
        ciRangeList1.add(ciRangeId_1);

        List<List<List<Float>>> pressureList = pointContainer.getScalarSeries();
        List<List<List<Float>>> velocitList = pointContainer.getSpeedSeries();
        List<List<List<Float>>> tiltkist = pointContainer.getHeightSeries();

        if (ciRangeId_1 > pressureList.size() - 1) {
            begin_of_zi_in_set.add(ciRangeId_1);
            ciRangeList1 = new ArrayList<>();
        }

        Integer begIndex_ciRangeList = 0;
        for (int i = 1; i < sortIdList.size(); i++) {
            Integer ciRangeId = sortIdList.get(i);
            if (ciRangeId > pressureList.size() - 1) {

                if (ciRangeList1.size() == 0) {
                    begin_of_zi_in_set.add(ciRangeId);
                    continue;
                }
                para_set.add(ciRangeList1);

                begin_of_zi_in_set.add(begIndex_ciRangeList);
                begIndex_ciRangeList++;

                begin_of_zi_in_set.add(ciRangeId);

                ciRangeList1 = new ArrayList<>();
                continue;
            } else if (ciRangeList1.size() > 0) {
                Integer before_ciRangeId = ciRangeList1.get(ciRangeList1.size() - 1);
                if (ifPartOfSamePara(before_ciRangeId, ciRangeId, pressureList, tiltkist, velocitList)) {
                    ciRangeList1.add(ciRangeId);
                } else {

                    para_set.add(ciRangeList1);

                    begin_of_zi_in_set.add(begIndex_ciRangeList);
                    begIndex_ciRangeList++;

                    ciRangeList1 = new ArrayList<>();
                    ciRangeList1.add(ciRangeId);
                }
            } else {
                ciRangeList1.add(ciRangeId);
            }
        }

        if (ciRangeList1.size() > 0) {

            para_set.add(ciRangeList1);

            begin_of_zi_in_set.add(begIndex_ciRangeList);

            List<Integer> new_idx = new ArrayList<>();
        }

        LogUtil.e(TAG, "getAndProcessParaSet>>>>get para set end, para_set: " + para_set);

        LogUtil.e(TAG, "getAndProcessParaSet>>>>分段后将字、字框、行框、label分别纳入各自的自然段 start");
        List<List<List<List<List<Float>>>>> duan_zi_RTback_set = new ArrayList<>();
        List<List<List<List<Float>>>> duan_zi_rect_RTback_set = new ArrayList<>();
        List<List<List<List<Float>>>> duan_zi_outer_rect_RTback_set = new ArrayList<>();
        List<List<List<List<Float>>>> duan_textline_rect_RTback_set = new ArrayList<>();
        List<List<List<Object>>> duan_angel = new ArrayList<>();
        List<List<List<String>>> duan_label_re_set = new ArrayList<>();
        List<Float> duan_wid_tmp = new ArrayList<>();
        for (List<Integer> para : para_set) {
            List<List<List<List<Float>>>> duan_for_each_zi_RTback_set = new ArrayList<>();
            List<List<List<Float>>> duan_for_each_zi_rect_RTback_set = new ArrayList<>();
            List<List<List<Float>>> duan_for_each_zi_outer_rect_RTback_set = new ArrayList<>();
            List<List<List<Float>>> duan_for_each_textline_rect_RTback_set = new ArrayList<>();

            List<List<String>> duan_for_each_label_re_set = new ArrayList<>();
            List<List<Object>> textline_re_set_ang_tmp = new ArrayList<>();
            for (Integer i : para) {
                duan_for_each_zi_RTback_set.add(zi_RTback_ori.get(i));
                duan_for_each_zi_rect_RTback_set.add(zi_rect_RTback.get(i));
                duan_for_each_zi_outer_rect_RTback_set.add(zi_outer_rect_RTback.get(i));
                duan_for_each_textline_rect_RTback_set.add(textline_rect_RTback.get(i));
                duan_for_each_label_re_set.add(label_re_set.get(i));
                textline_re_set_ang_tmp.add(textline_re_set_ang.get(i));
            }

            duan_zi_RTback_set.add(duan_for_each_zi_RTback_set);
            duan_zi_rect_RTback_set.add(duan_for_each_zi_rect_RTback_set);
            duan_zi_outer_rect_RTback_set.add(duan_for_each_zi_outer_rect_RTback_set);
            duan_textline_rect_RTback_set.add(duan_for_each_textline_rect_RTback_set);
            duan_label_re_set.add(duan_for_each_label_re_set);
            duan_wid_tmp.add(averageScore(duan_for_each_zi_rect_RTback_set));

            // 每一行：[旋转角度, 行框中心点]
            for (int ii = 0; ii < duan_for_each_textline_rect_RTback_set.size(); ii++) {
                List<List<Float>> ii_each = ListUtil.copyFloatList2D(duan_for_each_zi_rect_RTback_set.get(ii));
                List<Float> mean = new ArrayList<>();
                mean.add(0, (duan_for_each_textline_rect_RTback_set.get(ii).get(0).get(0) + duan_for_each_textline_rect_RTback_set.get(ii).get(0).get(4)) / 2);
                mean.add(1, (duan_for_each_textline_rect_RTback_set.get(ii).get(0).get(1) + duan_for_each_textline_rect_RTback_set.get(ii).get(0).get(5)) / 2);

                float ang_tmp = estimateRotationAngle(ii_each, label_re_set.get(para.get(ii)), 400);
                List<Object> new_duan_angel = new ArrayList<>();
                new_duan_angel.add(ang_tmp);
                new_duan_angel.add(mean);
                textline_re_set_ang_tmp.set(ii, new_duan_angel);
            }
            duan_angel.add(textline_re_set_ang_tmp);

        }
        LogUtil.e(TAG, "getAndProcessParaSet>>>>分段后将字、字框、行框、label分别纳入各自的自然段 end");

        LogUtil.e(TAG, "getAndProcessParaSet: compute duan_rect start");

        LogUtil.e(TAG, "duan_zi_rect_RTback_set: :" + duan_zi_rect_RTback_set);

        List<List<List<Float>>> duan_rect = new ArrayList<>();
        List<List<List<List<Float>>>> duan_textline_rect_copy = ListUtil.copyFloatList4D(duan_textline_rect_RTback_set);
        List<Float> duan_height_tmp = new ArrayList<>();
        List<Float> duan_angle_tmp = new ArrayList<>();
        List<List<Float>> duan_center_tmp = new ArrayList<>();
        for (int i = 0; i < para_set.size(); i++) {

            List<List<List<List<Float>>>> duan_zi_RTback_set_i = duan_zi_RTback_set.get(i);
            List<List<List<Float>>> para_zi_rect = duan_zi_rect_RTback_set.get(i);

            List<Integer> idx_ciRangeList = new ArrayList<>();
            for (int j = 0; j < para_zi_rect.size(); j++) {
                if (para_zi_rect.get(j).size() == 0) continue;
                if (para_zi_rect.get(j).get(0).size() < 8) continue;
                else {
                    int idx = para_zi_rect.get(j).get(0).get(8).intValue();
                    idx_ciRangeList.add(idx);
                }
            }

            List<List<String>> duan_labels_i = duan_label_re_set.get(i);
            int counter_tmp = 0;
            for (int n = 0; n < para_zi_rect.size(); n++) {
                for (int m = 0; m < para_zi_rect.get(n).size(); m++) {
                    para_zi_rect.get(n).get(m).set(8, Float.valueOf(counter_tmp));
                    counter_tmp += 1;
                }
            }

            List<List<List<Float>>> para_zi_outer_rect = duan_zi_outer_rect_RTback_set.get(i);
            List<List<List<Float>>> zi_textline_outer_rect_RTback = duan_textline_rect_copy.get(i);
            List<List<Object>> duan_angel_i = duan_angel.get(i);

            if (zi_textline_outer_rect_RTback.size() == 1) {
                List<List<Float>> rect_i = zi_textline_outer_rect_RTback.get(0);

                duan_rect.add(rect_i);
                duan_height_tmp.add(BaseMethod.toRectangle(rect_i.get(0)).height / 10f);
                duan_angle_tmp.add((Float) duan_angel_i.get(0).get(0));
                duan_center_tmp.add((List<Float>) duan_angel_i.get(0).get(1));

            } else {

                List<List<Float>> duan_tmp_i = new ArrayList<>();
                int cum_wid = 0;
                for (int j = 0; j < duan_zi_RTback_set_i.size(); j++) {
                    duan_tmp_i.addAll(zi_textline_outer_rect_RTback.get(j));
                    cum_wid += BaseMethod.toRectangle(zi_textline_outer_rect_RTback.get(j).get(0)).height;
                }
                List<Float> duan_labelheight = new ArrayList<>();
                for (int j = 0; j < duan_angel_i.size(); j++)
                    duan_labelheight.add((Float) duan_angel_i.get(j).get(0));
                float duan_height = MathUtil.mean(duan_labelheight);
                float xmax = 2.1474836E09F, xmin = 2.1474836E09F, ymax = 2.1474836E09F, ymin = 2.1474836E09F;
                float x1max = -2.1474836E09F, x1min = -2.1474836E09F, y1max = -2.1474836E09F, y1min = -2.1474836E09F;

                for (int j = 0; j < duan_tmp_i.size(); j++) {
                    List<Float> b = duan_tmp_i.get(j);
                    x1max = Math.max(x1max, b.get(2));
                    x1min = Math.max(x1min, b.get(4));
                    xmax = Math.min(xmax, b.get(0));
                    xmin = Math.min(xmin, b.get(6));
                    y1max = Math.max(y1max, b.get(1));
                    y1min = Math.max(y1min, b.get(3));
                    ymax = Math.min(ymax, b.get(5));
                    ymin = Math.min(ymin, b.get(7));
                }
                float ryt = Math.max(x1max, x1min);
                float ryb = Math.min(xmax, xmin);
                float ymaxN = Math.max(y1max, y1min);
                float yminN = Math.min(ymax, ymin);
                List<Float> cent = Arrays.asList((ryt + ryb) / 2, (ymaxN + yminN) / 2);

                for (int j = 0; j < duan_tmp_i.size(); j++) {
                    List<Float> b = duan_tmp_i.get(j);
                    b.set(0, b.get(0) - cent.get(0));
                    b.set(1, b.get(1) - cent.get(1));
                    b.set(2, b.get(2) - cent.get(0));
                    b.set(3, b.get(3) - cent.get(1));
                    b.set(4, b.get(4) - cent.get(0));
                    b.set(5, b.get(5) - cent.get(1));
                    b.set(6, b.get(6) - cent.get(0));
                    b.set(7, b.get(7) - cent.get(1));
                }

                List<List<Float>> duan_tmp_i2 = transformBoxes(duan_tmp_i, Arrays.asList(-1 * duan_height, Arrays.asList(0f, 0f)));

                float x2max = 2.1474836E09F, x2min = 2.1474836E09F, y2max = 2.1474836E09F, y2min = 2.1474836E09F;
                float x3max = -2.1474836E09F, x3min = -2.1474836E09F, y3max = -2.1474836E09F, y3min = -2.1474836E09F;
                for (int j = 0; j < duan_tmp_i2.size(); j++) {
                    List<Float> b = duan_tmp_i2.get(j);
                    x2max = Math.min(x2max, b.get(0));
                    x2min = Math.min(x2min, b.get(6));
                    x3max = Math.max(x3max, b.get(2));
                    x3min = Math.max(x3min, b.get(4));
                    y2max = Math.min(y2max, b.get(5));
                    y2min = Math.min(y2min, b.get(7));
                    y3max = Math.max(y3max, b.get(1));
                    y3min = Math.max(y3min, b.get(3));

                }
                float rxt = Math.min(x2max, x2min);
                float rxb = Math.max(x3max, x3min);
                float rymaxN = Math.min(y2max, y2min);
                float ryminN = Math.max(y3max, y3min);

                List<List<Float>> tmp = new ArrayList<>();
                tmp.add(Arrays.asList(rxt, ryminN, rxb, ryminN, rxb, rymaxN, rxt, rymaxN));

                duan_height_tmp.add(Math.max(0.0F, (Math.abs(ryminN - rymaxN) - cum_wid) / (duan_tmp_i.size() - 1)));

                duan_rect.add(transformBoxes(tmp, Arrays.asList(duan_height, cent)));
                duan_angle_tmp.add(duan_height);

                duan_center_tmp.add(cent);
            }

        }
        Log.e(TAG, "getAndProcessParaSet: compute duan_rect end");

        List<List<Float>> zhu_yi_kuang_1 = PointContainer.getInstance().getVectorList();
        List<List<Integer>> email_idx_list = new ArrayList<>();

        for (int i = 0; i < zhu_yi_kuang_1.size(); i++) {
            List<Float> email = zhu_yi_kuang_1.get(i);
            List<Integer> min_value = Arrays.asList(-1, -1, -1); //自然段index，1是左侧inID，2是外框index 紧靠左边框或者内部
            email_idx_list.add(min_value);

            for (int j = 0; j < duan_rect.size(); j++) {//遍历每一个自然段
                List<Float> duan_rect_tmp = duan_rect.get(j).get(0);

                List<Float> output = minEdgeDistance(email, duan_rect_tmp);
                float minValue = output.get(0);
                boolean ddlInLeft = output.get(1) == 0f;

                float min_y = 2.1474836E09F;
                float max_y = -2.1474836E09F;

                for (int n = 1; n < duan_rect_tmp.size(); n += 2) {
                    float tmpMax = Math.max(max_y, duan_rect_tmp.get(n));
                    max_y = tmpMax;
                    float tmpMin = Math.min(min_y, duan_rect_tmp.get(n));
                    min_y = tmpMin;
                }

                LogUtil.d(TAG, "para_rect_set index:" + j);
                LogUtil.d(TAG, "duan_avg_zi_width:" + duan_wid_tmp);
                LogUtil.d(TAG, "para_rects:" + duan_rect_tmp);

                LogUtil.d(TAG, "maxValue:" + max_y + ",minValue:" + min_y);
                LogUtil.d(TAG, "DisBtw_ddl_para:" + minValue + ",if_ddl_at_para_left:" + ddlInLeft);
                LogUtil.d(TAG, "ddl_box:" + email);

                if (max_y > email.get(1) && min_y < (float) email.get(5) && minValue < (float) duan_wid_tmp.get(j)) {
                    email_idx_list.get(i).set(0, j);
                    if (ddlInLeft) {
                        email_idx_list.get(i).set(1, 0);
                    } else {
                        email_idx_list.get(i).set(1, 1);
                    }

                }

                boolean is_duan_in_only_1 = polygonsOverlap(duan_rect_tmp, email);

                if (is_duan_in_only_1) {
                    email_idx_list.get(i).set(0, -1);
                    email_idx_list.get(i).set(1, -1);
                    break;
                }

            }
        }

        List<List<Integer>> para_set_sorted = new ArrayList<>();
        List<List<Integer>> duan_zi_index_RTback_set = new ArrayList<>();
        List<List<List<List<List<Float>>>>> duan_zi_RTback_set_sorted = new ArrayList<>();
        List<List<List<List<Float>>>> duan_zi_rect_RTback_set_sorted = new ArrayList<>();
        List<List<List<List<Float>>>> duan_zi_outer_rect_RTback_set_sorted = new ArrayList<>();
        List<List<List<List<Float>>>> duan_textline_rect_RTback_set_sorted = new ArrayList<>();
        List<List<List<Object>>> duan_angel_sorted = new ArrayList<>();
        List<List<List<String>>> duan_label_re_set_sorted = new ArrayList<>();
        List<List<List<Float>>> duan_rect_sorted = new ArrayList<>();
        List<Float> duan_avg_zi_width_sorted = new ArrayList<>();
        List<Float> duan_avg_height_sorted = new ArrayList<>();
        List<List<Float>> duan_center_sorted = new ArrayList<>();
        List<Integer> zi_count_in_para_set = new ArrayList<>();

        for (int i = 0; i < begin_of_zi_in_set.size(); i++) {
            int para_id_o = begin_of_zi_in_set.get(i);
            if (para_id_o < duan_rect.size()) {

                para_set_sorted.add(para_set.get(para_id_o));
                duan_zi_index_RTback_set.add(para_set.get(para_id_o));
                duan_zi_RTback_set_sorted.add(duan_zi_RTback_set.get(para_id_o));
                duan_zi_rect_RTback_set_sorted.add(duan_zi_rect_RTback_set.get(para_id_o));
                duan_zi_outer_rect_RTback_set_sorted.add(duan_zi_outer_rect_RTback_set.get(para_id_o));
                duan_textline_rect_RTback_set_sorted.add(duan_textline_rect_RTback_set.get(para_id_o));
                duan_angel_sorted.add(duan_angel.get(para_id_o));
                duan_label_re_set_sorted.add(duan_label_re_set.get(para_id_o));
                duan_rect_sorted.add(duan_rect.get(para_id_o));
                duan_avg_zi_width_sorted.add(duan_height_tmp.get(para_id_o));
                duan_avg_height_sorted.add(duan_angle_tmp.get(para_id_o));
                duan_center_sorted.add(duan_center_tmp.get(para_id_o));

            } else {
                zi_count_in_para_set.add(i);
                duan_avg_zi_width_sorted.add(1f);
                duan_avg_height_sorted.add(0f);
                duan_center_sorted.add(Arrays.asList(0f, 0f));
                duan_zi_index_RTback_set.add(Arrays.asList(para_id_o));
                LogUtil.e(TAG, "getAndProcessParaSet>>>>index: " + para_id_o);
                List<List<List<Float>>> tmp3 = sharp_kuang.get(para_id_o - textline_rect_RTback.size());
                List<List<Float>> tmp = new ArrayList<>();
                for (List<List<Float>> p : tmp3) {
                    tmp.addAll(p);
                }

                duan_zi_RTback_set_sorted.add(Arrays.asList(Arrays.asList(tmp)));
                List<Float> line_ddl = zhu_yi_kuang.get(para_id_o - textline_rect_RTback.size());
                duan_zi_rect_RTback_set_sorted.add(Arrays.asList(Arrays.asList(line_ddl)));
                duan_zi_outer_rect_RTback_set_sorted.add(Arrays.asList(Arrays.asList(line_ddl)));
                duan_textline_rect_RTback_set_sorted.add(Arrays.asList(Arrays.asList(line_ddl)));
                if (para_id_o - textline_rect_RTback.size() < email_idx_list.size() && para_id_o - textline_rect_RTback.size() >= 0)
                    email_idx_list.get(para_id_o - textline_rect_RTback.size()).set(2, i);
                List<Float> mm = new ArrayList<>();
                mm.add(line_ddl.get(0) + line_ddl.get(2) / 2);
                mm.add(line_ddl.get(1) + line_ddl.get(3) / 2);
                float tandiff = line_ddl.get(3) - line_ddl.get(1);
                float tandiff2 = line_ddl.get(2) - line_ddl.get(0);
                float single_tan = (float) (Math.atan2(tandiff, tandiff2) / Math.PI * 180);

                List<Object> ccc = new ArrayList<>();
                ccc.add(Float.valueOf(single_tan));
                ccc.add(mm);

                duan_angel_sorted.add(Arrays.asList(ccc));
                duan_label_re_set_sorted.add(Arrays.asList(Arrays.asList("")));
                duan_rect_sorted.add(Arrays.asList(line_ddl));
            }
        }

        List<List<List<Integer>>> duan_zi_sorted_index = new ArrayList<>();
        List<List<List<List<Integer>>>> duan_stroke_index_in_zi_sorted = new ArrayList<>();
        int ord = 0;
        for (int i = 0; i < duan_zi_outer_rect_RTback_set_sorted.size(); i++) {
            List<List<Integer>> duan_zi_tmp1 = new ArrayList<>();
            List<List<List<Integer>>> duan_zi_tmp = new ArrayList<>();
            float kk_fuck = 0;
            for (int j = 0; j < duan_zi_outer_rect_RTback_set_sorted.get(i).size(); j++) {
                List<Integer> ee = new ArrayList<>();
                List<List<Integer>> ee2 = new ArrayList<>();
                for (int n = 0; n < duan_zi_outer_rect_RTback_set_sorted.get(i).get(j).size(); n++) {
                    duan_zi_rect_RTback_set_sorted.get(i).get(j).get(n).set(8, kk_fuck);
                    duan_zi_outer_rect_RTback_set_sorted.get(i).get(j).get(n).add(kk_fuck);
                    kk_fuck += 1;

                    ee.add(ord);
                    ord += 1;
                    List<Integer> fa = new ArrayList<>();
                    List<List<Float>> b = duan_zi_RTback_set_sorted.get(i).get(j).get(n);
                    for (int m = 0; m < b.size(); m++) {
                        if (b.get(m).size() >= 5 && b.get(m).get(2).floatValue() == 1.0F) {
                            fa.add(b.get(m).get(4).intValue());
                        }
                    }
                    ee2.add(fa);

                }
                duan_zi_tmp1.add(ee);
                duan_zi_tmp.add(ee2);

            }
            duan_zi_sorted_index.add(duan_zi_tmp1);
            duan_stroke_index_in_zi_sorted.add(duan_zi_tmp);
        }
        LogUtil.e(TAG, "getAndProcessParaSet>>>>duan_zi_index_RTback_set_sorted: " + duan_zi_sorted_index);
        LogUtil.e(TAG, "getAndProcessParaSet>>>>duan_stroke_index_in_zi_sorted: " + duan_stroke_index_in_zi_sorted);
        LogUtil.e(TAG, "getAndProcessParaSet>>>>para_set_sorted: " + para_set_sorted);
        LogUtil.e(TAG, "getAndProcessParaSet>>>>duan_label_re_set_sorted: " + duan_label_re_set_sorted);

        pointContainer.setOrderIndices(para_set_sorted);
        pointContainer.setIndexRows(duan_zi_index_RTback_set);
        pointContainer.setFloatBuffer(duan_avg_zi_width_sorted);
        pointContainer.setScalarList(duan_avg_height_sorted);
        pointContainer.setPairPoints(duan_center_sorted);

        TextBean textBean = pointContainer.getTextBean();
        textBean.setIntRows(idx_list);
        textBean.setTensorPaths(duan_zi_RTback_set_sorted);
        textBean.setLeftSeries(duan_zi_rect_RTback_set_sorted);
        textBean.setIntGroups(duan_zi_sorted_index);
        textBean.setIntTensor(duan_stroke_index_in_zi_sorted);
        textBean.setRightSeries(duan_zi_outer_rect_RTback_set_sorted);
        textBean.setBottomSeries(duan_textline_rect_RTback_set_sorted);
        textBean.setObjectRows(duan_angel_sorted);
        textBean.setLabelGroups(duan_label_re_set_sorted);
        textBean.setSizes(zi_count_in_para_set);
        textBean.setFloatGroups(duan_rect_sorted);
        textBean.setPairIndexRows(email_idx_list);

        PointContainer.getInstance().setPointPairs(duanS_new);

        Log.e(TAG, "getAndProcessParaSet: end");

    }

}
