/*
 * Turns handwritten strokes into a layered text layout, tracks a text selection over that layout,
 * and builds stroke operations for deleting the selected text and sliding the remaining strokes.
 * addStrokes feeds strokes into the shared PointContainer and runs BoundingBoxProcess over them.
 * findStrokeIds then sets the selection from a tap, a select-all request or a cursor-handle drag,
 * fills highlight quads and returns the selected stroke UUIDs. intelligentDelete turns the
 * selection into delete operations and hands them to BoundingBoxProcess with this object as the
 * listener, so onStrokesDeleted can append move operations to the same list. The static selection,
 * the two cursor handles and the PointContainer singleton are shared by all these paths, and the
 * container's smooth flag makes them return early while a layout pass runs.
 */
package com.huawei.ai_editor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.ai_editor.process.BoundingBoxProcess;
import com.huawei.ai_editor.select.SelectionInfo;
import com.huawei.ai_editor.select.TextLayoutUtil;
import com.huawei.ai_editor.utils.ContextUtil;
import com.huawei.ai_editor.view.CursorHandle;
import com.huawei.common.LogUtil;
import com.huawei.enginenativelib.model.Stroke;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Single process-wide instance, reached through getInstance. It serves as the editing entry point
 * and also as the deletion listener, so the delete and move steps share the instance's deleteMode.
 */
public class EditManager implements IEditManager, OnDelResultListener {

    /**
     * 选中区域{@link SelectionInfo}
     */
    public static SelectionInfo selection = new SelectionInfo();

    /**
     * 左侧光标句柄{@link CursorHandle}
     */
    public static CursorHandle leftCursorHandle = new CursorHandle(true);

    /**
     * 右侧光标句柄{@link CursorHandle}
     */
    public static CursorHandle rightCursorHandle = new CursorHandle(false);

    private final String logTag = getClass().getSimpleName();
    /**
     * volatile is needed so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile EditManager instance;
    /**
     * lastX, lastY and selecting are only written here and in clear(); nothing else in this class
     * reads them.
     */
    private float lastX = -1;
    private float lastY = -1;
    private boolean selecting = false;
    private float defaultWidth = 100f;
    private float defaultHeight = 160f;
    private float defaultMargin = 10f;
    /**
     * Handle drag state: 0 means idle and 2 means a drag is in progress whose offsets were already
     * saved. findStrokeIds sets 2 on the first move and goes back to 0 on ACTION_UP.
     */
    private int leftHandleState = 0;
    private int rightHandleState = 0;
    /**
     * Number of animation points in each move operation: one start entry plus segmentCount - 1
     * eased increments, built in addStrokeOffsets.
     */
    public static int segmentCount = 50;
    // 0：每个笔画单独生成操作属性，其他：合并为一个操作属性
    private int deleteMode = 0;

    /**
     * Created once in the constructor and kept for the life of the singleton. It does layout
     * processing, box and point hit tests, and stroke deletion; clear() resets it.
     */
    private BoundingBoxProcess boundingBoxProcess;

    private EditManager() {
        boundingBoxProcess = new BoundingBoxProcess();
    }

    /**
     * The first null check avoids locking once the instance exists. The second check, made under
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static EditManager getInstance() {
        if (instance == null) {
            synchronized (EditManager.class) {
                if (instance == null) {
                    instance = new EditManager();
                }
            }
        }
        return instance;
    }

    /**
     * 智能擦除
     */
    public List<StrokeOptionBean> intelligentDelete(int deleteMode) {
        // Stored before anything else so that buildDeleteStrokes, and the move operations added
        // later through onStrokesDeleted, follow the mode of this request.
        this.deleteMode = deleteMode;
        List<StrokeOptionBean> strokeOptionList = new ArrayList<>();
        // An empty list is returned when there is no selection, or while addStrokes is rebuilding
        // the layout, which clears the smooth flag.
        if (selection.lineIndexes == null || selection.blockIndexes == null || !PointContainer.getInstance().isSmoothEnabled()) {
            return strokeOptionList;
        }
        List<List<List<List<Float>>>> dpointsSeries = PointContainer.getInstance().getTextBean().getLeftSeries();
        // The outer index of both the start and the end must exist in the layout, or the range
        // walk would index past it.
        if (dpointsSeries.size() <= selection.lineIndexes[0] || dpointsSeries.size() <= selection.blockIndexes[0]) {
            return strokeOptionList;
        }
        // Operations are added to strokeOptionList in place, so after an exception the caller
        // still gets any operations built before the failure.
        try {
            collectDeleteIndexes(dpointsSeries, strokeOptionList);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(logTag, "intelligentDelete error:" + e);
        }
        return strokeOptionList;
    }

    /**
     * Gathers, for each outer layout entry, the character ids (element 8 of each entry) from the
     * start triple through the end triple inclusive. It then adds characters from untouched outer
     * entries whose boxes fall inside the handle rectangle, and finally builds the delete
     * operations and hands them to BoundingBoxProcess.
     */
    private void collectDeleteIndexes(List<List<List<List<Float>>>> dpointsSeries, List<StrokeOptionBean> strokeOptionList) {
        // One list per outer entry, kept aligned with dpointsSeries positions, so later steps can
        // look up entry i by the same index.
        List<List<Integer>> delete_zi_idx_list_set = new ArrayList<>();
        for (int i = 0; i < dpointsSeries.size(); i++) {
            delete_zi_idx_list_set.add(new ArrayList<>());
        }
        // 段落内字的起始索引值。
        if (selection.lineIndexes[0] == selection.blockIndexes[0]) {
            // Start and end lie in the same outer entry, so only its middle-level segments are
            // walked.
            List<List<List<Float>>> djps = dpointsSeries.get(selection.lineIndexes[0]);
            // Same segment: take characters from the start char to the end char inclusive.
            // Example: start {0,1,2} and end {0,1,4} give chars 2, 3 and 4 of segment 1.
            if (selection.lineIndexes[1] == selection.blockIndexes[1]) {
                List<List<Float>> djp = djps.get(selection.lineIndexes[1]);
                for (int j = selection.lineIndexes[2]; j < selection.blockIndexes[2] + 1; j++) {
                    delete_zi_idx_list_set.get(selection.lineIndexes[0]).add(djp.get(j).get(8).intValue());
                }

            } else {
                // Several segments: the first from the start char to its end, inner ones whole,
                // and the last from char 0 through the end char.
                for (int k = selection.lineIndexes[1]; k <= selection.blockIndexes[1]; k++) {
                    List<List<Float>> djp = djps.get(k);
                    if (k == selection.lineIndexes[1]) {
                        for (int m = selection.lineIndexes[2]; m < djp.size(); m++) {
                            delete_zi_idx_list_set.get(selection.lineIndexes[0]).add(djp.get(m).get(8).intValue());
                        }

                    } else if (k == selection.blockIndexes[1]) {
                        for (int n = 0; n < selection.blockIndexes[2] + 1; n++) {
                            delete_zi_idx_list_set.get(selection.lineIndexes[0]).add(djp.get(n).get(8).intValue());
                        }
                    } else {
                        for (int n = 0; n < djp.size(); n++) {
                            delete_zi_idx_list_set.get(selection.lineIndexes[0]).add(djp.get(n).get(8).intValue());
                        }
                    }
                }
            }
        } else {
            // Several outer entries: the first is taken from the start triple to its end, the last
            // from its beginning to the end triple, and every entry in between whole. Example:
            // start {0,2,1} and end {2,0,3} take entry 0 from segment 2, char 1, onward; all of
            // entry 1; and entry 2 up to segment 0, char 3.
            for (int i1 = selection.lineIndexes[0]; i1 <= selection.blockIndexes[0]; i1++) {
                List<List<List<Float>>> djps = dpointsSeries.get(i1);
                if (i1 == selection.lineIndexes[0]) {
                    for (int k = selection.lineIndexes[1]; k < djps.size(); k++) {
                        List<List<Float>> djp = djps.get(k);
                        if (k == selection.lineIndexes[1]) {
                            for (int m = selection.lineIndexes[2]; m < djp.size(); m++) {
                                delete_zi_idx_list_set.get(i1).add(djp.get(m).get(8).intValue());//获得选个index范围内的字符串
                            }
                        } else {
                            for (int n = 0; n < djp.size(); n++) {
                                delete_zi_idx_list_set.get(i1).add(djp.get(n).get(8).intValue());//获得选个index范围内的字符串
                            }
                        }
                    }
                } else if (i1 == selection.blockIndexes[0]) {
                    for (int j = 0; j <= selection.blockIndexes[1]; j++) {
                        List<List<Float>> djp = djps.get(j);
                        if (j == selection.blockIndexes[1]) {
                            for (int n = 0; n < selection.blockIndexes[2] + 1; n++) {
                                delete_zi_idx_list_set.get(i1).add(djp.get(n).get(8).intValue());//获得选个index范围内的字符串
                            }
                        } else {
                            for (int n = 0; n < djp.size(); n++) {
                                delete_zi_idx_list_set.get(i1).add(djp.get(n).get(8).intValue());//获得选个index范围内的字符串
                            }
                        }
                    }
                } else {
                    for (int p = 0; p < djps.size(); p++) {
                        List<List<Float>> djp = djps.get(p);
                        for (int q = 0; q < djp.size(); q++) {
                            delete_zi_idx_list_set.get(i1).add(djp.get(q).get(8).intValue());//获得选个index范围内的字符串
                        }
                    }
                }
            }
        }
        // Rectangle spanned by the two cursor handles, used to catch characters outside the index
        // range.
        List<Float> selectAreas = buildSelectionRect();
        if (selectAreas.size() > 0) {
            //对所有不在之前插入词段内的字 判断是否在选中区域中
            List<List<List<List<Float>>>> textPath = PointContainer.getInstance().getTextBean().getBottomSeries();
            for (int i = 0; i < textPath.size(); i++) {
                // Outer entries that already hold selected characters are not tested again, so the
                // index range and the rectangle never both add the same entry.
                if (delete_zi_idx_list_set.get(i).size() > 0) {//插入词段内的字已经选择完成
                    continue;
                }
                // Only outer indexes listed by getIntRows are tested against the rectangle; other
                // positions are skipped.
                if (!PointContainer.getInstance().getTextBean().getIntRows().contains(i)) {//不是笔画位置的index 跳出
                    continue;
                }
                List<List<List<Float>>> item = textPath.get(i);
                for (int j = 0; j < item.size(); j++) {
                    for (int k = 0; k < item.get(j).size(); k++) {
                        //判断是否在选择区域内
                        List<Float> tmp = item.get(j).get(k);
                        LogUtil.error(logTag, "包含内容：" + tmp + ",index:" + i);
                        // Each box in the bottom series is tested, and a hit adds the matching
                        // character id from the same [i][j][k] position of the left series.
                        boolean contained = boundingBoxProcess.isBoxContained(selectAreas, tmp);
                        LogUtil.error(logTag, "是否包含：" + contained);
                        if (contained) {
                            //当前位置字符被选中
                            delete_zi_idx_list_set.get(i).add(dpointsSeries.get(i).get(j).get(k).get(8).intValue());
                        }
                    }
                }
            }
        }
        LogUtil.error(logTag, ">>>>>dele_zi_idx_list_set:" + delete_zi_idx_list_set);
        // The order matters: delete operations are added first, then the id sets, the list and
        // this listener go to BoundingBoxProcess, whose deletion path can lead to onStrokesDeleted
        // adding move operations after them.
        buildDeleteStrokes(delete_zi_idx_list_set, strokeOptionList);
        boundingBoxProcess.deleteStrokes(delete_zi_idx_list_set, strokeOptionList, this);

    }

    /**
     * 构建移除笔画属性
     *
     * @param delete_zi_idx_list_set 待移除笔画索引
     * @param strokeOptionList       移除笔画
     */
    private void buildDeleteStrokes(List<List<Integer>> delete_zi_idx_list_set, List<StrokeOptionBean> strokeOptionList) {
        // Maps each character id to its stroke indices. Within outer entry u, the groups from
        // getIntGroups are laid end to end, and base counts the characters in the groups already
        // passed. The matching group w and the offset deleteIndex - base then index
        // getIntTensor().get(u).get(w).
        List<List<List<Integer>>> zi_idx_xu_hao_list = PointContainer.getInstance().getTextBean().getIntGroups();
        List<Stroke> strokeList = PointContainer.getInstance().getTextBean().getStrokes();
        List<UUID> strokesUuid = new ArrayList<>();
        List<Integer> deleteIndices = new ArrayList<>();
        List<List<List<List<Integer>>>> delete_idx_list_set = PointContainer.getInstance().getTextBean().getIntTensor();
        for (int u = 0; u < delete_zi_idx_list_set.size(); u++) {
            List<List<Integer>> zi_idx_xu_hao_list_line = zi_idx_xu_hao_list.get(u);
            for (int v = 0; v < delete_zi_idx_list_set.get(u).size(); v++) {
                Integer deleteIndex = delete_zi_idx_list_set.get(u).get(v);
                int base = 0;
                for (int w = 0; w < zi_idx_xu_hao_list_line.size(); w++) {
                    // Example: group sizes [3, 4] and deleteIndex 5. Group 0 fails because 5 >= 3,
                    // so base becomes 3. Group 1 holds 5 because 3 <= 5 < 7, which gives offset 2.
                    if (deleteIndex >= base && deleteIndex < base + zi_idx_xu_hao_list_line.get(w).size()) {
                        Integer xu_hao = zi_idx_xu_hao_list_line.get(w).get(deleteIndex - base);
                        List<Integer> delete_stroke_list = delete_idx_list_set.get(u).get(w).get(deleteIndex - base);
                        //移除当前索引
                        if (delete_stroke_list != null && delete_stroke_list.size() > 0) {
                            LogUtil.error(logTag, ">>>>getDeleteStroke:" + delete_stroke_list);
                            for (int i = 0; i < delete_stroke_list.size(); i++) {
                                StrokeOptionBean strokeOption = new StrokeOptionBean();
                                // A UUID is attached only when the index names an existing stroke;
                                // otherwise the bean carries just the group index.
                                if (delete_stroke_list.get(i) >= 0 && strokeList.size() > delete_stroke_list.get(i)) {
                                    UUID strokeId = strokeList.get(delete_stroke_list.get(i)).getUuid();
                                    strokeOption.setStrokeUuid(strokeId);
                                    strokesUuid.add(strokeId);
                                }
                                // Every index is recorded, including those without a UUID, for the
                                // combined operation used when deleteMode is not 0.
                                deleteIndices.add(delete_stroke_list.get(i));

                                strokeOption.setGroup(delete_stroke_list.get(i));
                                // Order 0 marks a delete operation. Move operations from
                                // addStrokeOffsets use order 1 or 2.
                                strokeOption.setOrder(0);
                                if (deleteMode == 0) {
                                    strokeOptionList.add(strokeOption);
                                }
                            }
                        }
                        // Each character id is resolved in at most one group. An id beyond every
                        // group produces no operation.
                        break;
                    } else {
                        base += zi_idx_xu_hao_list_line.get(w).size();
                    }
                }
            }
        }
        // In combined mode a single order-0 bean carries all stroke indexes and UUIDs instead of
        // one bean per stroke.
        if (deleteMode != 0) {
            StrokeOptionBean deleteAgency = new StrokeOptionBean();
            deleteAgency.setOrder(0);
            deleteAgency.setIndexes(deleteIndices);
            deleteAgency.setRelatedUuids(strokesUuid);
            strokeOptionList.add(deleteAgency);
        }
    }

    /**
     * Only the three selection index fields are cleared here. The cursor handles and the layout
     * data stay as they are, so the next findStrokeIds tap starts a new selection on the same
     * layout.
     */
    @Override
    /**
     * 取消选中
     */
    public void release() {
        LogUtil.error(logTag, "unSelect");
        selection.lineIndexes = null;
        selection.blockIndexes = null;
        selection.charIndexes = null;
    }

    /**
     * The move operations are appended to the same list the delete step filled, so its caller
     * receives the deletes followed by the moves.
     */
    @Override
    /**
     * 笔画移除回调
     */
    public void onStrokesDeleted(List<StrokeOptionBean> strokeOptionList) {
        //处理笔画移除后的位移处理
        buildMoveStrokes(strokeOptionList);
    }

    /**
     * 移除句子后，笔画移动方法。
     *
     * @param strokeOptionList 笔画操作属性
     */
    private void buildMoveStrokes(List<StrokeOptionBean> strokeOptionList) {
        //判断哪些词段，字需要移动，需要移动的则加入strokeOptionList
        //字移动
        List<List<Integer>> duan_zi_move_idx_in_line_set = PointContainer.getInstance().getPairIndices();
        //被移动位置
        List<List<Integer>> duan_zi_occur_idx_in_line_set = PointContainer.getInstance().getPointIndices();
        //字移动
        List<List<List<Float>>> duan_zi_move_dis_in_line_set = PointContainer.getInstance().getFillSeries();
        //被移动
        List<List<List<Float>>> duan_zi_occur_dis_in_line_set = PointContainer.getInstance().getBorderSeries();
        //段落变更位置索引
        int segmentIndex = PointContainer.getInstance().getPendingCount();
        LogUtil.error(logTag, "duan_zi_move_dis_in_line_set:" + duan_zi_move_dis_in_line_set);
        LogUtil.error(logTag, "duan_zi_occur_dis_in_line_set:" + duan_zi_occur_dis_in_line_set);
        // Character ids in both move passes are resolved against one outer entry only: the one
        // whose index comes from getPendingCount.
        List<List<List<List<Integer>>>> ziIndexList = PointContainer.getInstance().getTextBean().getIntTensor();
        List<List<List<Integer>>> ziIndexList_zt = ziIndexList.get(segmentIndex);

        //-------------字移动
        addMoveStrokesForLines(strokeOptionList, duan_zi_move_idx_in_line_set, ziIndexList_zt, duan_zi_move_dis_in_line_set, 0);
        //字符被移动
        addMoveStrokesForLines(strokeOptionList, duan_zi_occur_idx_in_line_set, ziIndexList_zt, duan_zi_occur_dis_in_line_set, 1);
        // Extra moves are read from three parallel lists: outer indexes from getOrderKeys, stroke
        // lists from getGroupKeys and x/y offsets from getWeightRows. minLen keeps the loop inside
        // the shortest of the three, so a missing entry in one list cannot shift the pairing.
        List<Integer> doodle_move_index_list = PointContainer.getInstance().getOrderKeys();
        if (doodle_move_index_list.size() > 0) {
            List<List<Integer>> moveStrokesList = PointContainer.getInstance().getGroupKeys();
            List<List<Float>> resultList = PointContainer.getInstance().getWeightRows();
            int minLen = Math.min(doodle_move_index_list.size(),
                    Math.min(resultList.size(), moveStrokesList.size()));
            for (int i = 0; i < minLen; i++) {
                int indexTmp = doodle_move_index_list.get(i);
                // Outer indexes outside the layout are skipped rather than failing the whole pass.
                if (indexTmp < 0 || indexTmp >= ziIndexList.size()) {
                    continue;
                }
                List<Integer> strokeList1 = moveStrokesList.get(i);
                List<Float> resultPoint = resultList.get(i);

                if (strokeList1.size() == 0 || resultPoint.size() == 0) {
                    continue;
                }
                // The first two values of the row are the total x and y offset. With order 0 the
                // operations get order 1 and start at position (0, 0).
                float disMoveX = resultPoint.get(0);
                float disMoveY = resultPoint.get(1);
                LogUtil.debug(logTag, "doodle move index:" + indexTmp + "-------------------------------");
                LogUtil.debug(logTag, "doodle move  strokeList:" + strokeList1);
                LogUtil.debug(logTag, "doodle move  offsets:" + resultPoint);
                addStrokeOffsets(strokeList1, strokeOptionList, disMoveX, disMoveY, 0f, 0f,
                        0);
            }
        }
    }

    /**
     * 添加行笔画移动
     *
     * @param strokeOptionList 笔画属性
     * @param layer            笔画宫格索引
     * @param treeDis          笔画宫格
     * @param dis              移动距离
     * @param overWrite        移动类型：0 字移动，1 字被移动
     */
    private void addMoveStrokesForLines(List<StrokeOptionBean> strokeOptionList, List<List<Integer>> layer, List<List<List<Integer>>> treeDis, List<List<List<Float>>> dis, int overWrite) {
        // For each row i and each character id j in layer, the rows of treeDis are laid end to end
        // and base counts the characters in the rows already passed. This finds the row k that
        // holds zi_index and collects that character's stroke indices.
        for (int i = 0; i < layer.size(); i++) {
            for (int j = 0; j < layer.get(i).size(); j++) {
                int zi_index = layer.get(i).get(j);
                List<Integer> strokeList = new ArrayList<>();
                int base = 0;
                for (int k = 0; k < treeDis.size(); k++) {
                    if (zi_index < base || zi_index >= treeDis.get(k).size() + base) {
                        base += treeDis.get(k).size();
                        continue;
                    }
                    List<List<Integer>> currentLine = treeDis.get(k);
                    List<Integer> ziIndex = currentLine.get(zi_index - base);
                    strokeList.addAll(ziIndex);
                    LogUtil.error(logTag, "getMoveStroke:" + zi_index + ",ziIndex:" + ziIndex + ",currentLine:" + treeDis.get(k) + ",type:" + overWrite);
                    // In type 0 every later non-empty character in the same row is added as well,
                    // so the rest of that row slides by the same offset.
                    if (overWrite == 0) {
                        //同一行后面的字一起移动
                        for (int p = zi_index - base + 1; p < treeDis.get(k).size(); p++) {
                            List<Integer> ziIndex2 = treeDis.get(k).get(p);
                            if (ziIndex2.isEmpty()) {
                                continue;
                            }
                            strokeList.addAll(ziIndex2);
                        }
                    }
                    // Only the first row that contains the id is used. An id beyond every row
                    // leaves strokeList empty, and an operation with no strokes is still built in
                    // mode 0 only if the list has entries.
                    break;
                }

                LogUtil.error(logTag, "getMoveStroke:" + zi_index + ",ziIndexList:" + treeDis + ",strokeList:" + strokeList);
                // The offset row is clamped to the last row of dis. Example: dis has 2 rows and i
                // = 3, so indexLine = 1. Type 0 also clamps the column to that row's last entry,
                // while type 1 uses i directly as the column.
                int indexLine = Math.min(dis.size() - 1, i);
                int indexRow;
                if (overWrite == 1) {
                    indexRow = i;
                } else {
                    indexRow = Math.min(dis.get(indexLine).size() - 1, j);
                }
                // The x distance is negated while y is kept as stored.
                float disMoveX = -dis.get(indexLine).get(indexRow).get(0);
                float disMoveY = dis.get(indexLine).get(indexRow).get(1);

                // 记录字符移动位置
                float occurRowIdx = 0;
                float occurColIdx = 0;
                // Only type 1 carries a start position, taken from getNormalizedPoints at row i
                // when that row exists; otherwise it stays (0, 0).
                if (overWrite == 1 && i < PointContainer.getInstance().getNormalizedPoints().size()) {
                    LogUtil.error(logTag, "zi_occur_gap:" + PointContainer.getInstance().getNormalizedPoints().get(i) + ",index:" + zi_index);
                    occurRowIdx = PointContainer.getInstance().getNormalizedPoints().get(i).get(0);
                    occurColIdx = PointContainer.getInstance().getNormalizedPoints().get(i).get(1);
                }

                LogUtil.error(logTag, "getMoveStroke:" + zi_index + ",dis_move_x:" + disMoveX + ",dis_move_y:" + disMoveY);

                addStrokeOffsets(strokeList, strokeOptionList, disMoveX, disMoveY, occurRowIdx, occurColIdx, overWrite);


            }
        }
    }

    /**
     * Resets the stroke count, updates the selection (select-all, a first tap, or a handle drag),
     * then appends one highlight quad per selected segment to rects and returns the UUIDs from
     * getSelectedIds.
     */
    @Override
    /**
     * 查找点的笔画UUID
     * @param x
     * @param y
     * @param action
     * @param isLeft
     * @param sellistTop
     * @param rects
     * @return
     */
    public List<UUID> findStrokeIds(float x, float y, int action, boolean isLeft, boolean sellistTop, final List<List<Float>> rects) {
        try {
            // Reset on every call, before any early return.
            PointContainer.getInstance().setStrokeCount(0);
            LogUtil.error(logTag, "onSelect  x:" + x + ",y:" + y + ",action:" + action + ",isLeft:" + isLeft + ",allSelect:" + sellistTop);
            // No layout yet, or a layout pass in progress, yields an empty list and leaves rects
            // untouched.
            if (PointContainer.getInstance().getTextBean().getLeftSeries().size() == 0 || !PointContainer.getInstance().isSmoothEnabled()) {
                return Collections.EMPTY_LIST;
            }
            if (sellistTop) {
                List<List<List<List<Float>>>> dpointsSeries = PointContainer.getInstance().getTextBean().getLeftSeries();

                // djp is the last segment of the last outer entry, so the end triple points at its
                // last character.
                List<List<Float>> djp = dpointsSeries.get(dpointsSeries.size() - 1).get(dpointsSeries.get(dpointsSeries.size() - 1).size() - 1);
                selection.lineIndexes = new int[]{0, 0, 0};
                selection.blockIndexes = new int[]{dpointsSeries.size() - 1, dpointsSeries.get(dpointsSeries.size() - 1).size() - 1, djp.size() - 1};
            } else {
                if (selection.blockIndexes == null && selection.lineIndexes == null) {

                    // A tap outside every box falls back to the nearest range. If both lookups
                    // return null, no selection is made.
                    int[] lineIndex = TextLayoutUtil.getSelectRangeByPoint(x, y);
                    if (lineIndex == null) {
                        lineIndex = TextLayoutUtil.getNearestUpdateRange(x, y);
                    }

                    int[] highlightRange = lineIndex;
                    if (highlightRange == null) {
                        LogUtil.error(logTag, "showSelectView: area clicked not in boundingBox.");
                        return new ArrayList<>();
                    }
                    // Both fields hold the same array object, so a fresh selection starts and ends
                    // at one position until a handle is dragged.
                    selection.lineIndexes = highlightRange;
                    selection.blockIndexes = highlightRange;
                } else {
                    if (isLeft) {
                        // Drag offsets are saved once per drag, on the first event. ACTION_UP
                        // returns the state to 0 so the next drag saves them again, and updateDrag
                        // runs on every event, including the UP.
                        if (leftHandleState == 0) {
                            leftCursorHandle.saveDragOffsets();
                            leftHandleState = 2;
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            leftHandleState = 0;
                        }
                        leftCursorHandle.updateDrag(x, y);
                    } else {
                        if (rightHandleState == 0) {
                            rightCursorHandle.saveDragOffsets();
                            rightHandleState = 2;
                        }
                        if (action == MotionEvent.ACTION_UP) {
                            rightHandleState = 0;
                        }
                        rightCursorHandle.updateDrag(x, y);
                    }
                }
            }
            List<Float> leftPosition = leftCursorHandle.getHandle(true).getHandlePoints(true);
            List<Float> rightPosition = leftCursorHandle.getHandle(false).getHandlePoints(false);
            LogUtil.error(logTag, "leftPosition:" + leftPosition + ",rightPosition:" + rightPosition);
            LogUtil.error(logTag, "handler start:" + Arrays.toString(selection.lineIndexes) + ",end:" + Arrays.toString(selection.blockIndexes));
            if (selection.lineIndexes == null || selection.blockIndexes == null) {
                return new ArrayList<>();
            }
            List<List<List<List<Float>>>> textPath = PointContainer.getInstance().getTextBean().getBottomSeries();
            // For each outer entry in range, segments run from the start segment (first entry
            // only) to the end segment (last entry only), and to the whole entry otherwise.
            for (int i = selection.lineIndexes[0]; i <= selection.blockIndexes[0]; i++) {
                int startIndex = -1;
                int endIndex = -1;
                if (i == selection.lineIndexes[0]) {
                    startIndex = selection.lineIndexes[1];
                }
                if (i == selection.blockIndexes[0]) {
                    endIndex = selection.blockIndexes[1];
                }
                LogUtil.error(logTag, "startLine:" + startIndex + ",endLine:" + endIndex);
                if (textPath.size() <= i) {
                    continue;
                }
                if (startIndex == -1) {
                    startIndex = 0;
                }
                if (endIndex == -1) {
                    endIndex = textPath.get(i).size() - 1;
                }
                for (int j = startIndex; j <= endIndex; j++) {
                    // Eight values form four x,y corners. Values 0-1 and 6-7 are the left edge and
                    // 2-5 the right edge. Layout y values are negated here, as they are in
                    // buildSelectionRect and hasStrokeAt.
                    Float[] quad = new Float[8];
                    if (textPath.get(i).size() <= j) {
                        continue;
                    }
                    if (textPath.get(i).get(j).size() == 0) {
                        continue;
                    }
                    // The first selected segment takes its left edge from the left handle points,
                    // so the highlight begins at the handle instead of at the segment's first box.
                    // If fewer than 4 values are available the segment is skipped.
                    if (i == selection.lineIndexes[0] && j == selection.lineIndexes[1]) {
                        if (leftPosition.size() < 4) {
                            continue;
                        }
                        quad[0] = leftPosition.get(0);
                        quad[1] = leftPosition.get(1);
                        quad[6] = leftPosition.get(2);
                        quad[7] = leftPosition.get(3);
                    } else {
                        List<Float> firstBox = textPath.get(i).get(j).get(0);
                        quad[0] = firstBox.get(0);
                        quad[1] = -firstBox.get(1);
                        quad[6] = firstBox.get(6);
                        quad[7] = -firstBox.get(7);
                    }
                    // In the same way, the last selected segment ends at the right handle points;
                    // other segments end at their last box.
                    if (i == selection.blockIndexes[0] && j == selection.blockIndexes[1]) {
                        if (rightPosition.size() < 4) {
                            continue;
                        }
                        quad[2] = rightPosition.get(0);
                        quad[3] = rightPosition.get(1);
                        quad[4] = rightPosition.get(2);
                        quad[5] = rightPosition.get(3);
                    } else {
                        List<Float> lastBox = textPath.get(i).get(j).get(textPath.get(i).get(j).size() - 1);
                        quad[2] = lastBox.get(2);
                        quad[3] = -lastBox.get(3);
                        quad[4] = lastBox.get(4);
                        quad[5] = -lastBox.get(5);
                    }


                    // rects is an output parameter owned by the caller, and quads are only ever
                    // appended to it.
                    rects.add(Arrays.asList(quad));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "onSelect error:" + e);
        }
        return getSelectedIds();
    }

    /**
     * 构建选区范围
     */
    private List<Float> buildSelectionRect() {
        // Builds an axis-aligned rectangle from the two handle positions with y negated, with the
        // corners in the order top-left, top-right, bottom-right, bottom-left. Example: handles
        // (10, 20) and (50, 5) give [10, -5, 50, -5, 50, -20, 10, -20].
        if (leftCursorHandle != null && rightCursorHandle != null) {
            float startX = leftCursorHandle.posX;
            float startY = leftCursorHandle.posY;
            float endX = rightCursorHandle.posX;
            float endY = rightCursorHandle.posY;
            LogUtil.error(logTag, "startX:" + startX + ",startY:" + startY + ",endX:" + endX + ",endY:" + endY);
            float leftTopX = Math.min(startX, endX);
            float leftTopY = -Math.min(startY, endY);
            float rightBottomX = Math.max(startX, endX);
            float rightBottomY = -Math.max(startY, endY);
            List<Float> rect = new ArrayList<>();
            rect.add(leftTopX);
            rect.add(leftTopY);
            rect.add(rightBottomX);
            rect.add(leftTopY);
            rect.add(rightBottomX);
            rect.add(rightBottomY);
            rect.add(leftTopX);
            rect.add(rightBottomY);
            return rect;
        }
        return null;
    }

    @Override
    public void clear() {
        // The layout container and the processor are reset, but the selection indexes are left as
        // they are; release() clears those.
        lastX = 0f;
        lastY = 0f;
        selecting = false;
        PointContainer.getInstance().reset();
        boundingBoxProcess.reset();
    }


    @Override
    /**
     * 笔画一次性加入并重新处理
     */
    public void addStrokes(List<Stroke> strokes, String text, List<Integer> width) {
        // If the flag is already false, another layout pass is running and the call returns.
        // Clearing the flag also makes the query methods return early until the finally block sets
        // it back.
        if (!PointContainer.getInstance().isSmoothEnabled()) {
            return;
        }
        PointContainer.getInstance().setSmoothEnabled(false);
        try {
            if (ContextUtil.getAppContext() != null) {
                // Screen size is written into static fields of BoundingBoxProcess before
                // processing, so the layout uses the current display metrics.
                DisplayMetrics dm = ContextUtil.getAppContext().getResources().getDisplayMetrics();
                BoundingBoxProcess.maxWidth = dm.widthPixels;
                BoundingBoxProcess.screenHeight = dm.heightPixels;
            }
            PointContainer.getInstance().getTextBean().setStrokes(strokes);
            // Strokes past the shorter of the two lists are kept in the stroke list but put in
            // neither width-based list. Example: 5 strokes and 3 widths classify only the first 3.
            List<Integer> widths = new ArrayList<>(width);
            int length = Math.min(strokes.size(), widths.size());
            List<Stroke> ht_strokes = new ArrayList<>();
            List<Stroke> bht_strokes = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // A width of 0 sends the stroke to the selected list; any other width sends it to
                // the eraser list.
                if (widths.get(i) == 0) {
                    ht_strokes.add(strokes.get(i));
                } else {
                    bht_strokes.add(strokes.get(i));
                }
            }
            PointContainer.getInstance().getTextBean().setSelectedStrokes(ht_strokes);
            PointContainer.getInstance().getTextBean().setEraserStrokes(bht_strokes);
            PointContainer.getInstance().getTextBean().setIndexList(widths);
            // process(text) runs first and processParaSets after it.
            boundingBoxProcess.process(text);
            boundingBoxProcess.processParaSets();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the container is cleared, so no half-built layout is left behind.
            PointContainer.getInstance().reset();
        } finally {
            PointContainer.getInstance().setSmoothEnabled(true);
        }
    }
    @Override
    /**
     * 判断触摸点是否在笔画内
     */
    public boolean hasStrokeAt(float x, float y) {
        // Returns false while a layout pass runs or when no layout exists.
        if (!PointContainer.getInstance().isSmoothEnabled() || boundingBoxProcess == null) {
            return false;
        }
        List<List<List<List<Float>>>> dpointsSeries = PointContainer.getInstance().getTextBean().getLeftSeries();
        if (dpointsSeries.isEmpty()) {
            return false;
        }
        try {
            for (int i = 0; i < dpointsSeries.size(); i++) {
                List<List<List<Float>>> djps = dpointsSeries.get(i);
                for (int j = 0; j < djps.size(); j++) {
                    List<List<Float>> djp = djps.get(j);
                    for (int k = 0; k < djp.size(); k++) {
                        List<Float> rect = djp.get(k);
                        // y is negated to match the flipped layout coordinates. The scan stops at
                        // the first rectangle that contains the point, and an exception also
                        // yields false.
                        boolean isInStroke = boundingBoxProcess.containsPoint(rect, x, -y);
                        if (isInStroke) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(logTag, "touchInStroke:" + e);
        }
        return false;
    }

    /**
     * 笔画偏移属性配置
     *
     * @param strokeIndexList 待移除笔画索引值
     * @param strokeOptionList  笔画操作属性
     * @param disMoveX        x轴偏移值
     * @param disMoveY        y轴偏移值
     * @param occurIdxX       移动索引x位置
     * @param occurIdxY       移动索引Y位置
     * @param order           操作类型
     */
    private void addStrokeOffsets(List<Integer> strokeIndexList, List<StrokeOptionBean> strokeOptionList, float disMoveX, float disMoveY, float occurIdxX, float occurIdxY, int order) {
        // The first entry is the start position (the occurrence position, or 0,0). The following
        // entries are per-step increments, not absolute positions.
        List<List<Float>> strokeOffsets = new ArrayList<>();
        float moveX = occurIdxX;
        float moveY = occurIdxY;
        strokeOffsets.add(Arrays.asList(moveX, moveY));
        List<UUID> strokesUuid = new ArrayList<>();

        // Order 1 is used for type-0 moves and order 2 for all others.
        int strokeOrder = 2;
        List<Integer> deleteIndices = new ArrayList<>();
        if (order == 0) {
            strokeOrder = 1;
        }
        // 按缓动曲线把总偏移分成多段增量
        float lastMoveX = 0f, lastMoveY = 0f;
        // Each increment is eased(m / segmentCount) * distance minus the previous eased value, so
        // the sum telescopes. With segmentCount 50, m runs 0..48 and the final moveX is occurIdxX
        // + easeInOutCircle(48/50) * disMoveX.
        for (int m = 0; m < segmentCount - 1; m++) {
            List<Float> strokeOffset = new ArrayList<>();
            float moveXTmp = BoundingBoxProcess.easeInOutCircle((float) (m) / (float) (segmentCount)) * (disMoveX);
            float moveYTmp = BoundingBoxProcess.easeInOutCircle((float) (m) / (float) (segmentCount)) * (disMoveY);

            strokeOffset.add(moveXTmp - lastMoveX);
            strokeOffset.add(moveYTmp - lastMoveY);

            strokeOffsets.add(strokeOffset);
            moveX += strokeOffset.get(0);
            moveY += strokeOffset.get(1);
            lastMoveX = moveXTmp;
            lastMoveY = moveYTmp;
        }
        LogUtil.error(logTag, "getStrokeOffset: disMoveX" + disMoveX + ",totalX:" + moveX + ",lastMoveY:" + lastMoveY + ",totalY:" + moveY);

        // Every bean shares the same strokeOffsets list, and scaleX/scaleY carry the final
        // accumulated position.
        List<Stroke> strokeList = PointContainer.getInstance().getTextBean().getStrokes();
        for (int p = 0; p < strokeIndexList.size(); p++) {
            StrokeOptionBean moveStroke = new StrokeOptionBean();
            // As with deletes, a UUID is set only for indices inside the stroke list.
            if (strokeIndexList.get(p) >= 0 && strokeList.size() > strokeIndexList.get(p)) {
                UUID strokeId = strokeList.get(strokeIndexList.get(p)).getUuid();
                moveStroke.setStrokeUuid(strokeId);
                strokesUuid.add(strokeId);
            }
            deleteIndices.add(strokeIndexList.get(p));
            moveStroke.setGroup(strokeIndexList.get(p));
            moveStroke.setOrder(strokeOrder);
            moveStroke.setScaleX(moveX);
            moveStroke.setScaleY(moveY);
            moveStroke.setPoints(strokeOffsets);
            if (deleteMode == 0) {
                strokeOptionList.add(moveStroke);
            }
        }
        // Combined mode emits one bean with all indexes and UUIDs, using the same offsets and
        // final position.
        if (deleteMode != 0) {
            StrokeOptionBean moveStroke = new StrokeOptionBean();
            moveStroke.setOrder(strokeOrder);
            moveStroke.setRelatedUuids(strokesUuid);
            moveStroke.setIndexes(deleteIndices);
            moveStroke.setScaleX(moveX);
            moveStroke.setScaleY(moveY);
            moveStroke.setPoints(strokeOffsets);
            strokeOptionList.add(moveStroke);
        }
    }

    @Override
    public void init(Context context) {
        // The stored context is what addStrokes later reads the display metrics from.
        ContextUtil.init(context);
    }

    /**
     * 获取选中的笔画UUID列表
     */
    public List<UUID> getSelectedIds() {
        // Returns an empty list when there is no selection or while a layout pass runs.
        if (selection.lineIndexes == null || selection.blockIndexes == null || !PointContainer.getInstance().isSmoothEnabled()) {
            return Collections.EMPTY_LIST;
        }
        List<UUID> strokeIdList = new ArrayList<>();
        // If collection throws, the empty list created above is returned.
        try {
            strokeIdList = collectSelectedStrokeIds();
        } catch (Exception e) {
            LogUtil.error(logTag, "error getSelectStrokeId:" + e);
        }
        return strokeIdList;
    }

    /**
     * 收集选中的笔画UUID（笔画索引是在原始笔画列表中的位置）
     */
    @NonNull
    private List<UUID> collectSelectedStrokeIds() {
        // The tensor paths sit one level deeper than the left series: each character entry here is
        // a list of records rather than a single row.
        List<List<List<List<List<Float>>>>> dpointsSeries = PointContainer.getInstance().getTextBean().getTensorPaths();
        List<Integer> selectStrokeIdList = new ArrayList<>();
        // Marks the outer entries covered by the index range, so the rectangle pass below leaves
        // them out.
        List<List<Integer>> isLayerSelectAll = new ArrayList<>();
        for (int i = 0; i < dpointsSeries.size(); i++) {
            isLayerSelectAll.add(new ArrayList<>());
        }

        List<List<List<Float>>> selectPoints = new ArrayList<>();
        // 每个词段内(初始笔画)的开始索引
        if (selection.lineIndexes[0] == selection.blockIndexes[0]) {
            // 同一个段落（图层）
            List<List<List<List<Float>>>> djps = dpointsSeries.get(selection.lineIndexes[0]);
            if (selection.lineIndexes[1] == selection.blockIndexes[1]) {
                // 选择是同一段（句子）
                List<List<List<Float>>> djp = djps.get(selection.lineIndexes[1]);
                // subList's end is exclusive, hence + 1 to include the end character.
                selectPoints.addAll(djp.subList(selection.lineIndexes[2], selection.blockIndexes[2] + 1));
            } else {
                for (int k = selection.lineIndexes[1]; k <= selection.blockIndexes[1]; k++) {
                    List<List<List<Float>>> djp = djps.get(k);
                    if (k == selection.lineIndexes[1]) {
                        selectPoints.addAll(djp.subList(selection.lineIndexes[2], djp.size()));
                    } else if (k == selection.blockIndexes[1]) {
                        selectPoints.addAll(djp.subList(0, selection.blockIndexes[2] + 1));
                    } else {
                        selectPoints.addAll(djp);
                    }
                }
            }
            // In the single-entry case only that entry is marked.
            isLayerSelectAll.get(selection.lineIndexes[0]).add(1);
        } else {
            for (int i = selection.lineIndexes[0]; i <= selection.blockIndexes[0]; i++) {
                if (dpointsSeries.size() == 0) {
                    continue;
                }
                if (dpointsSeries.size() <= i) {
                    continue;
                }
                isLayerSelectAll.get(i).add(1);
                List<List<List<List<Float>>>> djps = dpointsSeries.get(i);
                if (i == selection.lineIndexes[0]) {
                    // 第一层带有层索引的处理
                    for (int k = selection.lineIndexes[1]; k < djps.size(); k++) {
                        List<List<List<Float>>> djp = djps.get(k);
                        if (k == selection.lineIndexes[1]) {
                            selectPoints.addAll(djp.subList(selection.lineIndexes[2], djp.size()));
                        } else {
                            selectPoints.addAll(djp.subList(0, djp.size()));
                        }
                    }
                } else if (i == selection.blockIndexes[0]) {
                    //选择的区间带有层索引的处理
                    for (int j = 0; j <= selection.blockIndexes[1]; j++) {
                        if (djps.size() == 0) {
                            continue;
                        }
                        if (djps.size() <= j) {
                            continue;
                        }
                        List<List<List<Float>>> djp = djps.get(j);
                        if (j == selection.blockIndexes[1]) {
                            // The end is clamped to the segment size, so an end char past the
                            // segment's last entry takes the whole segment.
                            selectPoints.addAll(djp.subList(0, Math.min(selection.blockIndexes[2] + 1, djp.size())));
                        } else {
                            selectPoints.addAll(djp.subList(0, djp.size()));
                        }
                    }
                } else {
                    for (int p = 0; p < djps.size(); p++) {
                        selectPoints.addAll(djps.get(p));
                    }
                }
            }
        }
        // Characters of outer entries not covered by the range can still be picked up through the
        // handle rectangle, the same way as in the delete path.
        List<Float> selectAreas = buildSelectionRect();
        if (selectAreas.size() > 0) {
            //对所有不在之前插入词段内的字 判断是否在选中区域中
            List<List<List<List<Float>>>> textPath = PointContainer.getInstance().getTextBean().getBottomSeries();
            for (int i = 0; i < textPath.size(); i++) {
                if (isLayerSelectAll.get(i).size() > 0) {//插入词段内的字已经选择完成
                    continue;
                }
                if (!PointContainer.getInstance().getTextBean().getIntRows().contains(i)) {//不是笔画位置的index 跳出
                    continue;
                }
                List<List<List<Float>>> item = textPath.get(i);
                for (int j = 0; j < item.size(); j++) {
                    for (int k = 0; k < item.get(j).size(); k++) {
                        //判断是否在选择区域内
                        List<Float> tmp = item.get(j).get(k);
                        LogUtil.error(logTag, "包含内容：" + tmp + ",index:" + i);
                        boolean contained = boundingBoxProcess.isBoxContained(selectAreas, tmp);
                        LogUtil.error(logTag, "是否包含：" + contained);
                        if (contained) {
                            //当前位置字符被选中
                            selectPoints.add(dpointsSeries.get(i).get(j).get(k));
                        }
                    }
                }
            }

        }
        // Records with more than 4 values whose element 2 equals 1.0 supply element 4 as a stroke
        // index. Other records are ignored.
        for (int i = 0; i < selectPoints.size(); i++) {
            for (int j = 0; j < selectPoints.get(i).size(); j++) {
                if (selectPoints.get(i).get(j).size() <= 4) {
                    continue;
                }
                if (selectPoints.get(i).get(j).get(2) == 1.0F) {
                    Float index = selectPoints.get(i).get(j).get(4);
                    if (index != null) {
                        selectStrokeIdList.add(index.intValue());
                    }
                }
            }
        }
        LogUtil.error(logTag, "selectResult:" + selectStrokeIdList);

        List<UUID> strokeIdList = new ArrayList<>();
        List<Stroke> strokeList = PointContainer.getInstance().getTextBean().getStrokes();
        for (int i = 0; i < selectStrokeIdList.size(); i++) {
            //越界处理
            if (selectStrokeIdList.get(i) < strokeList.size()) {
                strokeIdList.add(strokeList.get(selectStrokeIdList.get(i)).getUuid());
            }
        }
        return strokeIdList;
    }
}
