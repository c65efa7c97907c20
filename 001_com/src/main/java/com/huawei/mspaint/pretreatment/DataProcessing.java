/*
 * Turns handwritten ink into per-character feature sequences. The constructor flattens the point
 * lists into x and y sequences with NaN marking stroke breaks, negates y, records each character's
 * point range, and splits the style lists into per-character groups. npz_data_generate then runs
 * mean_zi_info, which rebuilds per-code template shapes from a float table and measures their
 * extent. It then runs json_data_read, which centres each character, simplifies its strokes with
 * DPCompress, and encodes the character either as plain deltas or as deltas scaled to its
 * template's size. Results are read through the getters afterwards; the per-character outputs stay
 * empty or null until both steps have run.
 */
package com.huawei.mspaint.pretreatment;

import com.huawei.associate.pretreatment.Point;

import android.util.Log;

import com.huawei.mspaint.StringBuilderHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DataProcessing {

    private static final String TAG = "DataProcessing";

    /**
     * Flattened x coordinates of every input point in order; entries that were not an exact pair
     * become NaN and mark stroke breaks.
     */
    private List<Float> x_data;
    /**
     * Matching y coordinates, stored negated, with NaN at the same break positions as x_data.
     */
    private List<Float> y_data;
    /**
     * Per-character start index into x_data and y_data, taken from PointDataInfo.startIndex.
     */
    private List<Integer> info_x_data;
    /**
     * Per-character end index, used as the exclusive upper bound of subList, so a character covers
     * [start, end).
     */
    private List<Integer> info_y_data;
    /**
     * Word, index and confidence of each character, filled in the same order as the two index
     * lists.
     */
    private List<String> character_list;
    private List<Integer> zi_index_list;
    private List<Float> confidence_list;
    /**
     * One entry per character, parallel to the info lists; only element 0 is read, as the code
     * that selects the table row and map entries. Code 0 has no template, and codes above 6763 are
     * left unscaled.
     */
    private List<List<Integer>> index_GBcode;

    /**
     * Replaced during construction by the result of groupPointStyles.
     */
    private List<List<List<List<List<Object>>>>> point_style_total = new ArrayList<>();
    /**
     * Stroke style records grouped as character, stroke, point, fields; json_data_read overwrites
     * fields 2 to 4 of each point with those of the stroke's middle point.
     */
    private List<List<List<List<Object>>>> stroke_style_total;

    /**
     * Encoded sequence per character index, written by json_data_read; each value is a flat run of
     * x, y, style triples.
     */
    private Map<Integer, List<Float>> sdeltafont_rdp_one_writer;
    /**
     * Template width and height keyed by code, computed by mean_zi_info as bounding-box spans of
     * the recovered template.
     */
    private Map<Integer, Float> mean_zi_xwidth;
    private Map<Integer, Float> mean_zi_yheight;
    /**
     * Recovered template points keyed by code; scale_zi takes the first triple as the start of a
     * scaled sequence.
     */
    private Map<Integer, List<List<Float>>> mean_zi_list;
    /**
     * Character index to its code list, for characters whose template style column sums to at
     * least 6; never cleared, so entries persist across calls.
     */
    private Map<Integer, List<Integer>> patch_index_GBcode = new LinkedHashMap<>();
    private Map<Integer, List<Float>> patch_delta_dict = new LinkedHashMap<>();
    /**
     * Simplified strokes per character in character order, appended by json_data_read; characters
     * whose code is 0 or above 6763 get an empty entry.
     */
    public List<List<List<Float>>> font_rdp_f3_all_list = new ArrayList<>();

    public DataProcessing(List<List<Double>> points, List<PointDataInfo> infos,
            List<List<List<List<Object>>>> PointStyleInFile, List<List<List<Object>>> strokeStyleInFile, List<List<Integer>> index_GBcode) {
        // All ink input is parsed here; template data arrives later through npz_data_generate.
        json_data_init(points, infos, PointStyleInFile, strokeStyleInFile, index_GBcode);
    }

    /**
     * groupList
     *
     * @param listS listS
     * @return List
     */
    public static List<List<Float>> groupList(List<Float> listS) {
        // Splits at each NaN into subList views of the input, dropping the NaNs. Example: [1, 2,
        // NaN, NaN, 3, NaN] gives [[1, 2], [], [3]]: back-to-back NaNs yield an empty group and a
        // trailing NaN adds none. The views share storage with listS.
        List<List<Float>> result = new ArrayList<>();
        int indexToMark = 0;
        for (int i = 0; i < listS.size(); i++) {
            if (listS.get(i).isNaN()) {
                result.add(listS.subList(indexToMark, i));
                indexToMark = i + 1;
            }
        }
        if (indexToMark < listS.size()) {
            result.add(listS.subList(indexToMark, listS.size()));
        }

        return result;
    }

    /**
     * groupStrokeStyles
     * 组合strokeStyle每一笔的数据
     *
     * @param listS listS
     * @return List
     */
    public static List<List<List<List<Object>>>> groupStrokeStyles(List<List<List<Object>>> listS) {
        // Same split as groupList, with an empty stroke as the boundary marker, so each group
        // holds one character's strokes; the groups are views of listS and their elements are the
        // caller's own stroke lists.
        List<List<List<List<Object>>>> result = new ArrayList<>();
        int indexToMark = 0;
        for (int i = 0; i < listS.size(); i++) {
            if (listS.get(i).size() == 0) {
                result.add(listS.subList(indexToMark, i));
                indexToMark = i + 1;
            }
        }
        if (indexToMark < listS.size()) {
            result.add(listS.subList(indexToMark, listS.size()));
        }

        return result;
    }

    /**
     * groupCharacterData
     * 组合每个字符汉字的数据
     *
     * @param listS listS
     * @return List
     */
    public static List<List<List<Object>>> groupCharacterData(List<List<Object>> listS) {
        // A null entry marks the boundary here; otherwise identical to groupList, including an
        // empty group for consecutive markers.
        List<List<List<Object>>> result = new ArrayList<>();
        int indexToMark = 0;
        for (int i = 0; i < listS.size(); i++) {
            if (listS.get(i) == null) {
                result.add(listS.subList(indexToMark, i));
                indexToMark = i + 1;
            }
        }
        if (indexToMark < listS.size()) {
            result.add(listS.subList(indexToMark, listS.size()));
        }

        return result;
    }

    /**
     * groupPointStyles
     * 组合stroke每一点的数据
     *
     * @param listS listS
     * @return List
     */
    public static List<List<List<List<List<Object>>>>> groupPointStyles(List<List<List<List<Object>>>> listS) {
        // Same splitting as groupStrokeStyles, one nesting level deeper. Empty elements mark the
        // boundaries.
        List<List<List<List<List<Object>>>>> result = new ArrayList<>();
        int indexToMark = 0;
        for (int i = 0; i < listS.size(); i++) {
            if (listS.get(i).size() == 0) {
                result.add(listS.subList(indexToMark, i));
                indexToMark = i + 1;
            }
        }
        if (indexToMark < listS.size()) {
            result.add(listS.subList(indexToMark, listS.size()));
        }

        return result;
    }

    /**
     * scale_zi
     * 得到尺寸缩放后的一个字符
     *
     * @param one_in one_in
     * @param width width
     * @param height height
     * @param mean mean
     * @return List
     */
    private List<Float> scale_zi(List<List<Float>> one_in, float width, float height, List<List<Float>> mean) {
        // Needs at least one point with at least three values; the bounding box is taken over
        // index 0 (x) and index 1 (y) of every point.
        int lend = one_in.size();
        int wid = one_in.get(0).size();
        float x_max = one_in.get(0).get(0);
        float x_min = one_in.get(0).get(0);
        float y_max = one_in.get(0).get(1);
        float y_min = one_in.get(0).get(1);
        for (int i = 1; i < lend; i++) {
            if (x_max < one_in.get(i).get(0)) {
                x_max = one_in.get(i).get(0);
            }
            if (x_min > one_in.get(i).get(0)) {
                x_min = one_in.get(i).get(0);
            }
            if (y_max < one_in.get(i).get(1)) {
                y_max = one_in.get(i).get(1);
            }
            if (y_min > one_in.get(i).get(1)) {
                y_min = one_in.get(i).get(1);
            }
        }
        float series_zi_width = width;
        float series_zi_height = height;
        // The scale factor is the mean of the height ratio and the width ratio. Example: x span
        // 10, y span 20, width 50, height 40 gives (40/20 + 50/10) / 2 = 3.5. A zero span makes a
        // ratio infinite under float division.
        float ef = ((series_zi_height / (y_max - y_min)) + (series_zi_width / (x_max - x_min))) / 2.0f;
        List<Float> out = new ArrayList<>();
        List<Float> delta_one;
        // The sequence starts from the template's first triple instead of the input's first point,
        // so only the input's relative motion is carried over.
        out.addAll(mean.get(0));
        for (int i = 1; i < lend; i++) {
            delta_one = new ArrayList<>();
            for (int j = 0; j < wid; j++) {
                delta_one.add(one_in.get(i).get(j) - one_in.get(i - 1).get(j));
            }
            // Both deltas use the same factor, with y also negated; the third value is the current
            // point's own style, not a difference. Continuing the example, a delta of (2, -1)
            // becomes (7, 3.5).
            delta_one.set(0, delta_one.get(0) * (ef));
            delta_one.set(1, delta_one.get(1) * -1 * (ef));
            delta_one.set(2, one_in.get(i).get(2));
            out.addAll(delta_one);
        }
        return out;
    }

    /**
     * delta_zi
     * 计算点坐标与前一个点的坐标差
     *
     * @param one_in 点坐标
     * @return 计算完的数据
     */
    public List<List<Float>> delta_zi(List<List<Float>> one_in) {
        // The first point goes into the output as the same list object, unchanged; an empty input
        // throws at get(0).
        List<Float> one_in0 = one_in.get(0);
        List<List<Float>> out = new ArrayList<>();
        out.add(one_in0);
        for (int i = 1; i < one_in.size(); i++) {
            List<Float> delta_one = new ArrayList<>();
            List<Float> one_ini = one_in.get(i);
            List<Float> one_ini_1 = one_in.get(i - 1);
            for (int j = 0; j < one_ini.size(); j++) {
                Float a = one_ini.get(j);
                Float b = one_ini_1.get(j);
                delta_one.add(a - b);
            }
            // Each later point becomes its difference from the previous one, with the y difference
            // negated and the last slot replaced by the current point's value at index 2. Example:
            // (0, 0, 0) then (3, 4, 1) gives [0, 0, 0], [3, -4, 1].
            delta_one.set(1, delta_one.get(1) * -1);
            delta_one.set(delta_one.size() - 1, one_in.get(i).get(2));
            out.add(delta_one);
        }
        return out;
    }

    public List<List<List<Float>>> getFont_rdp_f3_all_list() {
        return font_rdp_f3_all_list;
    }

    public Map<Integer, List<Float>> getPatch_delta_dict() {
        return patch_delta_dict;
    }

    public List<List<List<List<List<Object>>>>> getPoint_style_total() {
        return point_style_total;
    }

    /**
     * Values come out in insertion order, which json_data_read fills by ascending character index;
     * that method creates the map, so this must run after it.
     */
    public List<List<Float>> getSdeltafont_rdp_one_writer() {
        List<List<Float>> list = new ArrayList<>();
        for (Integer key : sdeltafont_rdp_one_writer.keySet()) {
            list.add(sdeltafont_rdp_one_writer.get(key));
        }
        return list;
    }

    public List<List<List<List<Object>>>> getStroke_style_total() {
        return stroke_style_total;
    }

    /**
     * json_data_init
     * 读取手写字符串信息数据
     *
     * @param points 文件中的字符串点坐标
     * @param line_data_list 文件中的字符串信息
     * @param point_sty_list 文件中的字符串笔画点样式
     * @param stroke_sty_list 文件中的字符串笔画样式
     * @param index_GBcode GB汉子编码对应
     */
    public void json_data_init(List<List<Double>> points, List<PointDataInfo> line_data_list,
            List<List<List<List<Object>>>> point_sty_list, List<List<List<Object>>> stroke_sty_list, List<List<Integer>> index_GBcode) {

        long beginTime = System.currentTimeMillis();
        this.index_GBcode = index_GBcode;

        x_data = new ArrayList<>();
        y_data = new ArrayList<>();
        // A point entry with exactly two values is a coordinate; any other length, including
        // empty, becomes a NaN pair that groupList later treats as a stroke break.
        for (int i = 0, len = points.size(); i < len; i++) {
            List<Double> pointsi = points.get(i);
            if (pointsi.size() == 2) {
                float x_pointi = pointsi.get(0).floatValue();
                x_data.add(x_pointi);
                float y_pointi = pointsi.get(1).floatValue();
                y_data.add(y_pointi);
            } else {
                x_data.add(Float.NaN);
                y_data.add(Float.NaN);
            }
        }
        // Negates every y, NaN markers included; delta_zi and scale_zi negate y differences again
        // when encoding.
        y_data = y_data.stream().map(v -> v * -1).collect(Collectors.toList());

        info_x_data = new ArrayList<>();
        info_y_data = new ArrayList<>();
        character_list = new ArrayList<>();
        zi_index_list = new ArrayList<>();
        confidence_list = new ArrayList<>();
        // Copies each info's fields into parallel lists, so index i throughout this class refers
        // to the i-th character.
        for (int i = 0, len = line_data_list.size(); i < len; i++) {
            PointDataInfo lineDataInfo = line_data_list.get(i);
            info_x_data.add(lineDataInfo.startIndex);
            info_y_data.add(lineDataInfo.endIndex);
            character_list.add(lineDataInfo.word);
            zi_index_list.add(lineDataInfo.index);
            confidence_list.add(lineDataInfo.confidence);
        }
        // Both style lists are split on empty entries; the stroke groups must follow the same
        // character order as the infos, because json_data_read indexes them by the same i.
        point_style_total = groupPointStyles(point_sty_list);
        stroke_style_total = groupStrokeStyles(stroke_sty_list);

        long endTime = System.currentTimeMillis();
    }

    /**
     * json_data_read
     * 计算生成json所需的字符串数据
     *
     * @param xmap 字符串宽度map
     * @param ymap 字符串高度map
     * @param meanList 字符串list
     * @param patchIndexList 字符的在GB2312中的位置列表
     */
    public void json_data_read(Map<Integer, Float> xmap, Map<Integer, Float> ymap, Map<Integer, List<List<Float>>> meanList, Map<Integer, List<Integer>> patchIndexList) {

        List<List<Integer>> index_GBcode = this.index_GBcode;
        Map<Integer, List<List<Float>>> x_in = new LinkedHashMap<>();
        Map<Integer, List<List<Float>>> y_in = new LinkedHashMap<>();
        sdeltafont_rdp_one_writer = new LinkedHashMap<>();
        List<List<List<List<Object>>>> stroke_style_total_zi_list1 = new ArrayList<>();

        // First pass cuts each character's coordinate range out of the flat lists and splits it
        // into strokes at NaN markers.
        for (int i = 0, len = info_x_data.size(); i < len; i++) {
            List<List<Float>> x_in_i = groupList(x_data.subList(info_x_data.get(i), info_y_data.get(i)));
            List<List<Float>> y_in_j = groupList(y_data.subList(info_x_data.get(i), info_y_data.get(i)));
            x_in.put(i, x_in_i);
            y_in.put(i, y_in_j);
        }
        for (int i = 0, len = info_x_data.size(); i < len; i++) {

            List<Integer> index_code_i = index_GBcode.get(i);
            List<List<Float>> xii = x_in.get(i);
            List<List<Float>> yii = y_in.get(i);
            // Drops empty strokes left by repeated NaN markers; x and y stay aligned because both
            // carry NaN at the same positions. Each character range must contain at least one
            // point, as stroke 0 is read next.
            xii.removeIf(List::isEmpty);
            yii.removeIf(List::isEmpty);
            int yiisize = xii.size();

            /*
             * 汉字归一化
             *所有笔画串一起算中心
             */
            List<Float> x_zi_total = xii.get(0).stream().collect(Collectors.toList());
            List<Float> y_zi_total = yii.get(0).stream().collect(Collectors.toList());
            ArrayList<Integer> zi_stroke_len = new ArrayList<>();
            int len1 = xii.get(0).size();
            if (len1 != 0) {
                zi_stroke_len.add(len1);
            }
            if (yiisize > 1) {
                for (int j = 1; j < yiisize; j++) {
                    x_zi_total.addAll(xii.get(j));
                    y_zi_total.addAll(yii.get(j));
                    len1 = xii.get(j).size();
                    if (len1 != 0) {
                        zi_stroke_len.add(len1);
                    }
                }
            }
            // The mean is taken over all points of all strokes together, so strokes keep their
            // positions relative to each other after centring.
            float x_zi_total_mean = (float) x_zi_total.stream().mapToDouble(v -> v).sum() / (float) x_zi_total.size();;
            float y_zi_total_mean = (float) y_zi_total.stream().mapToDouble(v -> v).sum() / (float) y_zi_total.size();;
            List<Float> x_zi_total_minus_mean = x_zi_total.stream().map(v -> v - x_zi_total_mean).collect(Collectors.toList());
            List<Float> y_zi_total_minus_mean = y_zi_total.stream().map(v -> v - y_zi_total_mean).collect(Collectors.toList());

            ArrayList<ArrayList<Integer>> zi_point_style = new ArrayList<>();
            int _x = 0;
            int _y;
            for (int j = 0, len3 = zi_stroke_len.size(); j < len3; j++) {
                _y = zi_stroke_len.get(j);
                // Writes the centred values back stroke by stroke, using the recorded lengths as
                // consecutive offsets into the joined list. Example: lengths 3 and 2 give slices
                // [0, 3) and [3, 5).
                xii.set(j, x_zi_total_minus_mean.subList(_x, _x + _y));
                yii.set(j, y_zi_total_minus_mean.subList(_x, _x + _y));

                // Style is 0 for each point except the stroke's last, which is 1; a stroke of 3
                // points gets [0, 0, 1].
                ArrayList<Integer> point_style_one = new ArrayList<>(Collections.nCopies(_y - 1, 0));
                point_style_one.add(1);
                zi_point_style.add(point_style_one);
                _x = _x + _y;
            }
            List<List<Float>> font_rdp_f3_zi_list1 = new ArrayList<>();
            List<List<Float>> sfont_rdp_f3_zi_list = new ArrayList<>();

            for (int j = 0; j < yiisize; j++) {
                ArrayList<Float> x_ij = new ArrayList<>(xii.get(j));
                ArrayList<Float> y_ij = new ArrayList<>(yii.get(j));
                ArrayList<Integer> point_style_one1 = new ArrayList<>(zi_point_style.get(j));

                // Every centred point goes into the full-resolution list with its style before any
                // code check, so strokes of codes without a template are still kept there.
                for (int k = 0; k < x_ij.size(); k++) {
                    ArrayList<Float> font_rdp_f3_zi_k = new ArrayList<>();
                    Float xi = x_ij.get(k);
                    Float yi = y_ij.get(k);
                    Integer styi = point_style_one1.get(k);
                    font_rdp_f3_zi_k.add(xi);
                    font_rdp_f3_zi_k.add(yi);
                    font_rdp_f3_zi_k.add(Float.valueOf(styi));
                    sfont_rdp_f3_zi_list.add(font_rdp_f3_zi_k);
                }

                // Code 0 only logs and adds no simplified points; codes above 6763 skip the rest
                // of this stroke's work.
                if (index_code_i.get(0).intValue() == 0) {
                    Log.e(TAG, StringBuilderHelper.newStringBuilder("mean_zi_info, hanzi_all_csv has no this character, key: ").append(index_code_i.get(0)).toString());
                } else {
                    if (index_code_i.get(0).intValue() > 6763) {
                        continue;
                    } else {
                        try {
                            List<Point> pointsList1 = new ArrayList<>();
                            List<Float> x_ij1 = x_ij;
                            List<Float> y_ij1 = y_ij;
                            for (int k = 0, len3 = x_ij1.size(); k < len3; k++) {
                                pointsList1.add(new Point(k, x_ij1.get(k).floatValue(), y_ij1.get(k).floatValue()));
                            }
                            ArrayList<List<Float>> font_rdp_f3_zi_list56 = new ArrayList<>();
                            // Strokes of more than two points are simplified by DPCompress with
                            // tolerance 2; shorter strokes are kept point for point.
                            if (zi_stroke_len.get(j) > 2) {
                                int _epsilon = 2;
                                DPCompress dp = new DPCompress(pointsList1, _epsilon);
                                List<Point> pointsList2 = dp.getCompressed();
                                for (Point p : pointsList2) {
                                    ArrayList font_rdp_f3_zi_56k = new ArrayList<>();
                                    float xik1 = p.getX();
                                    float yik1 = p.getY();
                                    // Simplified points get style 0; after the branch the stroke's
                                    // last point is set to 1, matching the stroke-end marking used
                                    // for the full-resolution list.
                                    float styik1 = 0.0f;
                                    font_rdp_f3_zi_56k.add(xik1);
                                    font_rdp_f3_zi_56k.add(yik1);
                                    font_rdp_f3_zi_56k.add(styik1);
                                    font_rdp_f3_zi_list56.add(font_rdp_f3_zi_56k);
                                }
                            } else {
                                for (Point p : pointsList1) {
                                    ArrayList font_rdp_f3_zi_56k = new ArrayList<>();
                                    float xik1 = p.getX();
                                    float yik1 = p.getY();
                                    float styik1 = 0.0f;
                                    font_rdp_f3_zi_56k.add(xik1);
                                    font_rdp_f3_zi_56k.add(yik1);
                                    font_rdp_f3_zi_56k.add(styik1);
                                    font_rdp_f3_zi_list56.add(font_rdp_f3_zi_56k);
                                }
                            }
                            (font_rdp_f3_zi_list56.get(font_rdp_f3_zi_list56.size() - 1)).set(2, 1.0f);
                            font_rdp_f3_zi_list1.addAll(font_rdp_f3_zi_list56);
                        } catch (Exception e) {
                            Log.e(TAG, StringBuilderHelper.newStringBuilder("json_data_read>>>>e.getMessage(): ").append(e.getMessage()).append(", index1: ").append(i).toString());
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Added once per character, in character order, even when empty.
            font_rdp_f3_all_list.add(font_rdp_f3_zi_list1);

            // Characters without a usable template are encoded as plain deltas of their
            // full-resolution points, flattened into one list of triples.
            if (index_code_i.get(0).intValue() == 0) {
                List<List<Float>> font_delta_zi_list1 = delta_zi(sfont_rdp_f3_zi_list);
                List<Float> ssfont_rdp_zi_list1 = new ArrayList<>();
                for (int j = 0; j < font_delta_zi_list1.size(); j++) {
                    ssfont_rdp_zi_list1.addAll(font_delta_zi_list1.get(j));
                }
                sdeltafont_rdp_one_writer.put(i, ssfont_rdp_zi_list1);
            } else if (index_code_i.get(0).intValue() > 6763) {
                List<List<Float>> font_delta_zi_list1 = delta_zi(sfont_rdp_f3_zi_list);
                List<Float> ssfont_rdp_zi_list1 = new ArrayList<>();
                for (int j = 0; j < font_delta_zi_list1.size(); j++) {
                    ssfont_rdp_zi_list1.addAll(font_delta_zi_list1.get(j));
                }
                sdeltafont_rdp_one_writer.put(i, ssfont_rdp_zi_list1);
            } else {
                List<List<Float>> font_rdp_f3_zi_list11 = font_rdp_f3_zi_list1;
                // A single stroke that simplified to exactly two points falls back to its
                // full-resolution points before scaling.
                if (xii.size() == 1 && font_rdp_f3_zi_list1.size() == 2) {
                    font_rdp_f3_zi_list11 = sfont_rdp_f3_zi_list;
                }
                // Width, height and template are looked up by the character's code, so
                // mean_zi_info must already have filled these maps from a table that covers this
                // code.
                List<Float> ssfont_rdp_zi_list1 = scale_zi(font_rdp_f3_zi_list11, xmap.get(index_code_i.get(0)).floatValue(), ymap.get(index_code_i.get(0)).floatValue(), meanList.get(index_code_i.get(0)));
                sdeltafont_rdp_one_writer.put(i, ssfont_rdp_zi_list1);
            }

            // Each stroke's style fields 2, 3 and 4 are read from its middle point, index size /
            // 2, and copied to every point of the stroke; for 5 points that is point 2. The
            // records are changed in place.
            List<List<List<Object>>> zi_i_stroke_sty_list = stroke_style_total.get(i);
            for (int j = 0; j < zi_i_stroke_sty_list.size(); j++) {
                int zi_i_jstyle_len = zi_i_stroke_sty_list.get(j).size();
                Object point_j_style1 = (zi_i_stroke_sty_list.get(j)).get(zi_i_jstyle_len / 2).get(2);
                Object point_j_style2 = (zi_i_stroke_sty_list.get(j)).get(zi_i_jstyle_len / 2).get(3);
                Object point_j_style3 = (zi_i_stroke_sty_list.get(j)).get(zi_i_jstyle_len / 2).get(4);
                for (int k = 0; k < zi_i_stroke_sty_list.get(j).size(); k++) {
                    (zi_i_stroke_sty_list.get(j)).get(k).set(2, point_j_style1);
                    (zi_i_stroke_sty_list.get(j)).get(k).set(3, point_j_style2);
                    (zi_i_stroke_sty_list.get(j)).get(k).set(4, point_j_style3);
                }
            }
            stroke_style_total_zi_list1.add(zi_i_stroke_sty_list);
        }
        Log.e(TAG, "json_data_read: complete!");
    }

    /**
     * Null entries become NaN; the array has the list's length.
     */
    public float[] listToFloatArray(List<Float> floatarray) {
        float[] temp = new float[floatarray.size()];
        int index = 0;
        for (Float f : floatarray) {
            temp[index++] = (f != null ? f.floatValue() : Float.NaN);
        }
        return temp;
    }

    /**
     * Each row keeps its own length, so the result can be ragged.
     */
    public float[][] listToFloatArray2(List<List<Float>> listfloat2f) {
        float[][] temp = new float[listfloat2f.size()][];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = new float[listfloat2f.get(i).size()];
        }
        for (int i = 0; i < listfloat2f.size(); i++) {
            for (int j = 0; j < listfloat2f.get(i).size(); j++) {
                temp[i][j] = listfloat2f.get(i).get(j);
            }
        }
        return temp;
    }

    /**
     * mean_zi_info
     * 得到字符串统计信息
     *
     * @param mean mean
     */
    public void mean_zi_info(float[][] mean) {
        // A null or empty table only logs and returns, leaving the three template maps as they
        // were, which is null before the first successful call.
        if (mean == null) {
            Log.e(TAG, "mean_zi_info: mean is null!");
            return;
        }
        if (mean.length == 0) {
            Log.e(TAG, "mean_zi_info: mean.length is 0!");
            return;
        }
        mean_zi_xwidth = new LinkedHashMap<>();
        mean_zi_yheight = new LinkedHashMap<>();
        mean_zi_list = new LinkedHashMap<>();
        // Walks the characters rather than the table, so only codes that occur are rebuilt; a
        // repeated code is rebuilt and stored again under the same key.
        for (int i = 0; i < index_GBcode.size(); i++) {
            List<Integer> index_code_i = index_GBcode.get(i);

            List<Float> mean_code_i;
            if (index_code_i.get(0).intValue() == 0) {
                Log.e(TAG, StringBuilderHelper.newStringBuilder("mean_zi_info, hanzi_all_csv has no this character, key: ").append(index_code_i.get(0)).toString());
            } else {
                if (index_code_i.get(0).intValue() > 6763) {
                    continue;
                } else {
                    // The table row is chosen by the code itself, so the table needs more rows
                    // than the largest code used.
                    float[] mean_code_f = mean[index_code_i.get(0).intValue()];
                    List<List<Float>> mean_code = new ArrayList<>();
                    // Each row is read as consecutive triples; a length not divisible by 3 drops
                    // the leftover values. Example: 7 values give 2 triples.
                    for (int j = 0; j < mean_code_f.length / 3; j++) {
                        List<Float> mj = new ArrayList<>();
                        for (int k = 0; k < 3; k++) {
                            mj.add(mean_code_f[(j * 3) + k]);
                        }
                        mean_code.add(mj);
                    }
                    mean_code = recover_zi(mean_code);
                    int len1 = mean_code.size();
                    Float patch_sum_len1_gk2312 = Float.valueOf(0.0f);
                    int k;
                    for (k = 0; k < len1; k++) {
                        // Sums the style column of the recovered template; a sum of 6 or more
                        // records this character in patch_index_GBcode.
                        patch_sum_len1_gk2312 = Float.valueOf(patch_sum_len1_gk2312.floatValue() + mean_code.get(k).get(2).floatValue());
                    }
                    if (patch_sum_len1_gk2312.floatValue() >= 6.0f) {
                        patch_index_GBcode.put(i, index_code_i);
                    }
                    mean_code_i = mean_code.get(0);
                    float x_max = mean_code_i.get(0);
                    float x_min = mean_code_i.get(0);
                    float y_max = mean_code_i.get(1);
                    float y_min = mean_code_i.get(1);
                    // Width and height are the bounding-box spans of the recovered, y-negated
                    // template points.
                    for (k = 1; k < len1; k++) {
                        if (x_max < mean_code.get(k).get(0)) {
                            x_max = mean_code.get(k).get(0);
                        }
                        if (x_min > mean_code.get(k).get(0)) {
                            x_min = mean_code.get(k).get(0);
                        }
                        if (y_max < mean_code.get(k).get(1)) {
                            y_max = mean_code.get(k).get(1);
                        }
                        if (y_min > mean_code.get(k).get(1)) {
                            y_min = mean_code.get(k).get(1);
                        }
                    }
                    mean_zi_xwidth.put(index_code_i.get(0), Float.valueOf(x_max - x_min));
                    mean_zi_yheight.put(index_code_i.get(0), Float.valueOf(y_max - y_min));
                    mean_zi_list.put(index_code_i.get(0), mean_code);
                }
            }
        }
    }

    /**
     * npz_data_generate
     *
     * @param mean mean
     */
    public void npz_data_generate(float[][] mean) {
        // Order matters: mean_zi_info fills the template maps that json_data_read reads for
        // scaling. Both durations are logged.
        long startTime = System.currentTimeMillis();
        mean_zi_info(mean);
        long middleTime = System.currentTimeMillis();
        json_data_read(mean_zi_xwidth, mean_zi_yheight, mean_zi_list, patch_index_GBcode);
        long endTime = System.currentTimeMillis();
        Log.i(TAG, StringBuilderHelper.newStringBuilder("mean_zi_info.time=").append(middleTime - startTime).append(" json_data_read.time=").append(endTime - middleTime).toString());
    }

    /**
     * recover_zi
     * 还原标准数据
     *
     * @param one_in one_in
     * @return List
     */
    public List<List<Float>> recover_zi(List<List<Float>> one_in) {
        // Undoes delta encoding: each row after the first is the running sum of the deltas, except
        // column 2, which keeps the row's own value. The first row is the input's own list, so the
        // y negation below also changes it in the input.
        List<List<Float>> out_data = new ArrayList<>();
        out_data.add(one_in.get(0));
        int lend = one_in.size();
        int wid = one_in.get(0).size();
        for (int i = 1; i < lend; i++) {
            List<Float> delta_one = new ArrayList<>();
            for (int j = 0; j < wid; j++) {
                Float a = one_in.get(i).get(j);
                Float b = out_data.get(i - 1).get(j);
                delta_one.add(a + b);
            }
            delta_one.set(2, one_in.get(i).get(2));
            out_data.add(delta_one);
        }
        // y is negated in every row after summing. Example: (1, 2, 0), (3, 4, 1) sums to (1, 2,
        // 0), (4, 6, 1) and becomes (1, -2, 0), (4, -6, 1).
        for (int i = 0; i < lend; i++) {
            out_data.get(i).set(1, -1 * out_data.get(i).get(1));
        }
        return out_data;
    }
}
