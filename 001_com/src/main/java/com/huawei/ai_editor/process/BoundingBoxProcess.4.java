package com.huawei.ai_editor.process;
import com.huawei.ai_editor.PointContainer;
import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BoundingBoxProcess {
    private List<List<List<List<Float>>>> lst_lst_lst = new ArrayList<>();
    private List<List<List<List<Float>>>> lst_lst_lst_move_offset = new ArrayList<>();
    private List<List<List<Float>>> lst_lst_lst_stay = new ArrayList<>();
    private List<List<List<List<Float>>>> lst_lst_lst_lst_stay1 = new ArrayList<>();
    private List<List<List<List<Float>>>> lst_lst_lst_lst_stay2 = new ArrayList<>();
    private List<List<Integer>> lst_stay_lst = new ArrayList<>();
    private List<List<Integer>> lst_all_lst_sub0 = new ArrayList<>();
    private List<List<List<Float>>> lst_lst_lst_stay_rec_temp = new ArrayList<>();
    private List<List<List<Float>>> lst_lst_lst_stay_rec = new ArrayList<>();
    private PointContainer pointContainer = PointContainer.getInstance();

    /**
     * Sorts the characters of one line into stay, moved and occurring groups, derives a shared
     * offset for each run, and publishes the results to the PointContainer. lst_lst_lst__sub and
     * lst_lst_lst_move_offset_sub are indexed by character and must be the same size and in the
     * same order, and every index in zi_move_idx and zi_occur_idx must fall inside them. len_zi
     * only sizes a local list that is never read.
     */
    private void calMidPts(List<List<List<Float>>> lst_lst_lst__sub,
                           List<List<List<Float>>> lst_lst_lst_move_offset_sub,
                           List<Integer> zi_move_idx,
                           List<Integer> zi_occur_idx, int len_zi) {
        LogUtil.e("BoundingBoxProcess", "cal_mid_pts, start1");

        List<List<List<Float>>> lst_lst_lst_temp_sub = new ArrayList<>();

        for (int i = 0; i < len_zi; i++) {
            lst_lst_lst_temp_sub.add(new ArrayList<>());

        }

        /**
         Find the end of continuous occurrence of characters (column)
         Example: [0, 1, 2, 4, 5], 2 is the last point in sequence 0~2, and 4 is the first point after 2.
         */
        String zi_move_idx_str = "";
        for (int ct = 0; ct < zi_move_idx.size(); ct++) {
            zi_move_idx_str += String.valueOf(zi_move_idx.get(ct)) + ", ";

        }
        String zi_occur_idx_str = "";
        for (int ct = 0; ct < zi_occur_idx.size(); ct++) {
            zi_occur_idx_str += String.valueOf(zi_occur_idx.get(ct)) + ", ";

        }

        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_idx: " + zi_move_idx_str + ", zi_occur_idx: " + zi_occur_idx_str);

        List<Integer> moveStartIdxList = new ArrayList<>();
        List<Integer> moveEndIdxList = new ArrayList<>();
        // Splits the ascending index list into runs of consecutive values. Example: [0, 1, 2, 4,
        // 5] gives starts [0, 4] and ends [2, 5]. A single element is both start and end, and an
        // empty list gives no runs. The list must be sorted ascending with no duplicates, or the
        // runs are wrong.
        for (int ct = 0; ct < zi_move_idx.size(); ct++) {

            if (zi_move_idx.size() == 1) {
                moveEndIdxList.add(zi_move_idx.get(ct));
                moveStartIdxList.add(zi_move_idx.get(ct));
                break;
            }

            if (ct == 0) {

                moveStartIdxList.add(zi_move_idx.get(ct));
            } else {
                if ((zi_move_idx.get(ct) - zi_move_idx.get(ct - 1)) > 1) {

                    moveStartIdxList.add(zi_move_idx.get(ct));
                    moveEndIdxList.add(zi_move_idx.get(ct - 1));
                }
                if (ct == zi_move_idx.size() - 1)
                    moveEndIdxList.add(zi_move_idx.get(ct));

            }

        }

        List<Integer> occurStartIdxList = new ArrayList<>();
        List<Integer> occurEndIdxList = new ArrayList<>();
        List<List<Integer>> occurAllList = new ArrayList<>();
        // Same run split as for zi_move_idx.
        for (int ct = 0; ct < zi_occur_idx.size(); ct++) {

            if (zi_occur_idx.size() == 1) {
                occurEndIdxList.add(zi_occur_idx.get(ct));
                occurStartIdxList.add(zi_occur_idx.get(ct));
                break;
            }

            if (ct == 0) {

                occurStartIdxList.add(zi_occur_idx.get(ct));
            } else {
                if ((zi_occur_idx.get(ct) - zi_occur_idx.get(ct - 1)) > 1) {

                    occurStartIdxList.add(zi_occur_idx.get(ct));
                    occurEndIdxList.add(zi_occur_idx.get(ct - 1));
                }
                if (ct == zi_occur_idx.size() - 1)
                    occurEndIdxList.add(zi_occur_idx.get(ct));
            }

        }

        // The start and end lists always have the same length here; the min only guards the loop.
        int minOccurAddEndLength
                = Math.min(occurStartIdxList.size(), occurEndIdxList.size());
        for (int ct = 0; ct < minOccurAddEndLength; ct++) {
            int occurStartIdx = occurStartIdxList.get(ct);
            int occurEndIdx = occurEndIdxList.get(ct);
            List<Integer> occurList = new ArrayList<>();

            while (occurStartIdx <= occurEndIdx) {
                occurList.add(occurStartIdx);
                occurStartIdx++;
            }
            occurAllList.add(occurList);

        }

        LogUtil.e("BoundingBoxProcess", ">>>>occurAllList:" + occurAllList);

        String id_str = "";
        String id2_str = "";
        for (int ct = 0; ct < moveStartIdxList.size(); ct++) {
            id_str += moveStartIdxList.get(ct) + ", ";
            id2_str += moveEndIdxList.get(ct) + ", ";

        }
        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>ids1: " + id_str + ", ids2: " + id2_str);

        String id11_str = "";
        String id22_str = "";
        for (int ct = 0; ct < occurStartIdxList.size(); ct++) {
            id11_str += occurStartIdxList.get(ct) + ", ";
            id22_str += occurEndIdxList.get(ct) + ", ";
        }
        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>ids11: " + id11_str + ", ids22: " + id22_str);

        List<List<Float>> lst_lst_lst_sub0 = new ArrayList<>();
        List<List<Float>> lst_lst_lst_sub1 = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_sub2 = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_sub3 = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_sub4 = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_sub5 = new ArrayList<>();

        LogUtil.e("BoundingBoxProcess", "cal_mid_pts, start2");

        //Classification of all characters
        for (int ctZi = 0; ctZi < lst_lst_lst__sub.size(); ctZi++) {
            // A character in both index lists counts as moved, since that check comes first.
            if (zi_move_idx.contains(ctZi)) {
                lst_lst_lst_sub2.add(lst_lst_lst__sub.get(ctZi));
                lst_lst_lst_sub3.add(lst_lst_lst_move_offset_sub.get(ctZi));


            } else if (zi_occur_idx.contains(ctZi)) {
                lst_lst_lst_sub4.add(lst_lst_lst__sub.get(ctZi));
                lst_lst_lst_sub5.add(lst_lst_lst_move_offset_sub.get(ctZi));


            } else {
                // Stay characters are merged into one flat point list, while moved and occurring
                // ones keep a list per character.
                lst_lst_lst_sub0.addAll(lst_lst_lst__sub.get(ctZi));
                lst_lst_lst_sub1.addAll(lst_lst_lst_move_offset_sub.get(ctZi));


            }


        }

        // Flatten the points of each run of moved characters
        List<List<List<Float>>> lst_lst_lst_move_temp = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_occur_temp = new ArrayList<>();

        for (int id1 = 0; id1 < moveStartIdxList.size(); id1++) {
            int cmpId1 = moveStartIdxList.get(id1);
            int cmpId2 = moveEndIdxList.get(id1);

            // subList gives views, but their points are copied into new lists at once, so later
            // changes to the outer lists do not alter these results.
            List<List<List<Float>>> tempMListSub
                    = lst_lst_lst__sub.subList(cmpId1,
                    cmpId2 + 1);
            List<List<Float>> tempMList = new ArrayList<>();
            for (int i = 0; i < tempMListSub.size(); i++) {
                tempMList.addAll(tempMListSub.get(i));
            }

            List<List<List<Float>>> temp2MListSub
                    = lst_lst_lst_move_offset_sub.subList(cmpId1,
                    cmpId2 + 1);
            List<List<Float>> temp2MList = new ArrayList<>();
            for (int i = 0; i < temp2MListSub.size(); i++) {
                temp2MList.addAll((temp2MListSub.get(i)));
            }

            lst_lst_lst_move_temp.add(tempMList);
            lst_lst_lst_occur_temp.add(temp2MList);

        }


        // Flatten the points of each run of occurring characters
        List<List<List<Float>>> lst_lst_lst_delete_temp1 = new ArrayList<>();
        List<List<List<Float>>> lst_lst_lst_delete_temp2 = new ArrayList<>();

        for (int id1 = 0; id1 < occurStartIdxList.size(); id1++) {
            int cmpId1 = occurStartIdxList.get(id1);
            int cmpId2 = occurEndIdxList.get(id1);

            List<List<List<Float>>> tempDLS1
                    = lst_lst_lst__sub.subList(cmpId1, cmpId2 + 1);

            List<List<Float>> tempDL1 = new ArrayList<>();
            for (int i = 0; i < tempDLS1.size(); i++) {
                tempDL1.addAll(tempDLS1.get(i));
            }

            List<List<List<Float>>> tempDLS2
                    = lst_lst_lst_move_offset_sub.subList(cmpId1, cmpId2 + 1);

            List<List<Float>> tempDL2 = new ArrayList<>();
            for (int i = 0; i < tempDLS2.size(); i++) {
                tempDL2.addAll(tempDLS2.get(i));
            }

            lst_lst_lst_delete_temp1.add(tempDL1);
            lst_lst_lst_delete_temp2.add(tempDL2);
        }
        List<List<Float>> zi_move_dis_in_line = new ArrayList();
        // Offset of each moved character, then averaged over each run
        if (zi_move_idx.size() > 0) {
            for (int ct = 0; ct < lst_lst_lst_sub2.size(); ct++) {
                List<Float> tempList = new ArrayList<>();
                // Only the first point of each character is used, so every character must hold at
                // least one point or get(0) throws.
                float dis1 = lst_lst_lst_sub2.get(ct).get(0).get(0)
                        - lst_lst_lst_sub3.get(ct).get(0).get(0);
                float dis2 = lst_lst_lst_sub2.get(ct).get(0).get(1)
                        - lst_lst_lst_sub3.get(ct).get(0).get(1);
                // Rounds to two decimals before averaging. Example: 3.14159 becomes 3.14, which a
                // float may hold as 3.1399999.
                dis1 = (float) (Math.round(dis1 * 100)) * 0.01f;
                dis2 = (float) (Math.round(dis2 * 100)) * 0.01f;
                tempList.add(dis1);
                tempList.add(dis2);
                zi_move_dis_in_line.add(tempList);
            }

            LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_dis_in_line: " + zi_move_dis_in_line);

            List<List<Float>> zi_move_dis_in_line_new = new ArrayList<>();
            int ct_sum = 0;
            // After this loop there is one averaged [dx, dy] entry per move run instead of one per
            // character.
            for (int ctz = 0; ctz < moveStartIdxList.size(); ctz++) {
                List<List<Float>> tempListSub
                        = zi_move_dis_in_line.subList(ct_sum, ct_sum + (moveEndIdxList.get(ctz) - moveStartIdxList.get(ctz)) + 1);


                List<Float> temp_offset_sum = new ArrayList<>();
                float dis1 = 0.0f;
                float dis2 = 0.0f;
                for (int cz = 0; cz < tempListSub.size(); cz++) {
                    dis1 += tempListSub.get(cz).get(0);
                    dis2 += tempListSub.get(cz).get(1);
                }
                // A run always holds at least one entry, so the division is never by zero.
                dis1 /= tempListSub.size();
                dis2 /= tempListSub.size();
                temp_offset_sum.add(dis1);
                temp_offset_sum.add(dis2);
                zi_move_dis_in_line_new.add(temp_offset_sum);
                ct_sum += (moveEndIdxList.get(ctz) - moveStartIdxList.get(ctz)) + 1;

            }
            LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_dis_in_line: " + zi_move_dis_in_line_new);
            zi_move_dis_in_line = zi_move_dis_in_line_new;
        }

        List<List<Float>> zi_occur_dis_in_line = new ArrayList();
        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_dis_in_line.size(): " + zi_move_dis_in_line.size()
                + ", occurStartIds.size(): " + occurStartIdxList.size());

        // The occur runs outnumber the move offsets only when one occur run has no matching move
        // run; only that case gets a synthesized offset, and it must go first so the index lists
        // line up with occurStartIdxList.
        if (zi_move_dis_in_line.size() < occurStartIdxList.size()) {
            List<List<Float>> tempDL2 = lst_lst_lst_delete_temp2.get(0);
            // Synthesized x offset is the span from the first to the last point of the first occur
            // run's offset points; y is fixed at 0. Example: x from 12.0 to 40.0 gives [28.0,
            // 0.0].
            float dis1
                    = tempDL2.get(tempDL2.size() - 1).get(0) - tempDL2.get(0).get(0);
            List<Float> temp = new ArrayList<>();
            temp.add(dis1);
            temp.add(0.0f);
            zi_occur_dis_in_line.add(temp);
            for (int ctz = 0; ctz < zi_move_dis_in_line.size(); ctz++) {
                zi_occur_dis_in_line.add(zi_move_dis_in_line.get(ctz));
            }


        } else {
            zi_occur_dis_in_line = zi_move_dis_in_line;
        }

        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_dis_in_line: " + zi_move_dis_in_line);
        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>zi_occur_dis_in_line: " + zi_occur_dis_in_line);
        // The copy keeps the shift below from changing lst_lst_lst_delete_temp2, which is still
        // stored and passed on unshifted.
        List<List<List<Float>>> zi_occur_end = ListUtil.deepCopy(
                lst_lst_lst_delete_temp2);
        // Shift the copied points of each occurring run by that run's offset
        for (int cid1 = 0; cid1 < occurStartIdxList.size(); cid1++) {
            List<List<Float>> temp_one = zi_occur_end.get(cid1);
            for (int ctz = 0; ctz < temp_one.size(); ctz++) {
                List<Float> temp_two = temp_one.get(ctz);

                // zi_occur_dis_in_line needs at least as many entries as there are occur runs, or
                // get(cid1) throws.
                temp_two.set(0, (temp_two.get(0)
                        + zi_occur_dis_in_line.get(cid1).get(0)));
                temp_two.set(1, (temp_two.get(1) + zi_occur_dis_in_line.get(cid1).get(1)));

            }
        }
        List<List<Float>> zi_occur_gap = new ArrayList<>();
        // Point movement distance
        for (int cid1 = 0; cid1 < lst_lst_lst_delete_temp1
                .size(); cid1++) {
            List<Float> tempList = new ArrayList<>();
            tempList.add(
                    zi_occur_end.get(cid1).get(0).get(0).floatValue()
                            - lst_lst_lst_delete_temp1.get(cid1).get(0).get(0).floatValue());
            tempList.add(
                    lst_lst_lst_delete_temp1.get(cid1).get(0).get(1).floatValue()
                            - zi_occur_end.get(cid1).get(0).get(1).floatValue());
            zi_occur_gap.add(tempList);
        }


        LogUtil.e("BoundingBoxProcess", ">>>>zi_occur_gap:" + zi_occur_gap);
        // Accumulate the non-empty results across calls
        if (lst_lst_lst_sub0.size() > 0)
            lst_lst_lst_stay.add(lst_lst_lst_sub0);
        if (lst_lst_lst_move_temp.size() > 0)
            lst_lst_lst_lst_stay1.add(lst_lst_lst_move_temp);
        if (lst_lst_lst_occur_temp.size() > 0)
            lst_lst_lst_lst_stay2.add(lst_lst_lst_occur_temp);
        if (zi_occur_end.size() > 0)
            lst_lst_lst.add(zi_occur_end);
        if (lst_lst_lst_delete_temp2.size() > 0)
            lst_lst_lst_move_offset.add(lst_lst_lst_delete_temp2);
        if (moveStartIdxList.size() > 0)
            lst_stay_lst.add(moveStartIdxList);
        if (occurStartIdxList.size() > 0)
            lst_all_lst_sub0.add(occurStartIdxList);
        if (zi_move_dis_in_line.size() > 0)
            lst_lst_lst_stay_rec.add(zi_move_dis_in_line);
        if (zi_occur_dis_in_line.size() > 0)
            lst_lst_lst_stay_rec_temp.add(zi_occur_dis_in_line);

        // Per-call results go first, then the accumulated fields; the container receives the field
        // lists themselves, so later calls keep growing what it holds.
        pointContainer.setStayIndices(lst_lst_lst_sub0);
        pointContainer.setShadowSeries(lst_lst_lst_move_temp);
        pointContainer.setGlowSeries(lst_lst_lst_occur_temp);
        pointContainer.setOccurEnds(zi_occur_end);
        pointContainer.setPaddingSeries(lst_lst_lst_delete_temp2);
        pointContainer.setOccurGaps(zi_occur_gap);
        pointContainer.setPointIndices(occurAllList);
        pointContainer.setStartIndices(moveStartIdxList);
        pointContainer.setEndIndices(occurStartIdxList);
        pointContainer.setCtrlPoints(zi_move_dis_in_line);
        pointContainer.setAngleSeries(zi_occur_dis_in_line);
        pointContainer.setBoundsSeries(lst_lst_lst_lst_stay1);
        pointContainer.setRawSeries(lst_lst_lst_lst_stay2);
        pointContainer.setDeltaSeries(lst_lst_lst);
        pointContainer.setGradientSeries(lst_lst_lst_move_offset);
        pointContainer.setGroupIndexes(lst_stay_lst);
        pointContainer.setLineIndices(lst_all_lst_sub0);
        pointContainer.setFillSeries(lst_lst_lst_stay_rec);
        pointContainer.setBorderSeries(lst_lst_lst_stay_rec_temp);

        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>ziStay.size(): " + lst_lst_lst_sub0.size());
        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>duan_occurStartIds_set: " + lst_all_lst_sub0);
        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>duan_moveStartIds_set: " + lst_stay_lst);

        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_ori.size(): " + lst_lst_lst_move_temp.size());
        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>zi_move_end.size(): " + lst_lst_lst_occur_temp.size());

        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>zi_occur_ori.size(): " + zi_occur_end.size());
        LogUtil.e("BoundingBoxProcess", "cal_mid_pts>>>>zi_occur_end.size(): " + lst_lst_lst_delete_temp2.size());
    }

    /**
     Largest distance between the top edge of box and the bottom edge of any box above it
     that horizontally overlaps it. Boxes are [left, top, right, bottom].
     */
    private float maxVerticalGap(List<Float> box, List<List<Float>> aboveBoxes) {
        // Returns 0 when aboveBoxes is empty or no box is both above and overlapping.
        float disUp = 0;
        for (List<Float> upX : aboveBoxes) {
            //When the following y is greater than the upper y
            if ((box.get(1)) > upX.get(3)) {
                // The overlap test is strict on both sides, so a box whose left or right edge is
                // exactly on an edge of the upper box is not counted. A box that fully contains
                // the upper one horizontally is not counted either, since neither of its edges
                // lies inside.
                if ((upX.get(0) < box.get(0) && box.get(0) < upX.get(2))
                        || (upX.get(0) < box.get(2) && box.get(2) < upX.get(2))) {
                    disUp = Math.max(disUp, Math.abs(box.get(1) - upX.get(3)));
                }
            }
        }
        return disUp;
    }

}
