/*
 * Lets the user pick a destination folder from an expandable tree of categories. openSingleMove
 * passes the id of one note or folder, and onConfirm moves it here. openBatchMove passes a list of
 * ids, and the chosen folder's id goes back to the caller as the result. Both launch paths go
 * through enableTargets, which disables the items being moved so they cannot be chosen as their
 * own destination. The tree is held as a flat list: expanding a folder inserts its children right
 * after it, and collapsing removes the following rows of deeper level.
 */
package com.huawei.hinote.noteshelf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.noteshelf.adapter.MoveCategoryAdapter;
import com.huawei.hinote.noteshelf.manager.CategoryMoveManager;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 移动笔记/文件夹：选择目标文件夹。单个移动在此完成移动；批量移动把目标文件夹返回给调用方
 */
public class MoveCategoryActivity extends CommonBaseActivity implements MoveCategoryAdapter.OnItemClickListener {
    private static final String TAG = "MoveCategoryActivity";

    /**
     * Request code that openBatchMove passes to startActivityForResult, so the caller can match
     * the returned result.
     */
    private static final int REQUEST_CODE_MOVE = 256;

    private static final String EXTRA_MOVE_ITEM_ID = "move_item_id";

    private static final String EXTRA_TARGET_UUID = "target_directory_uuid";

    private static final String EXTRA_SELECTED_IDS = "selected_ids";

    /**
     * Ordered rows of the tree, shared with the adapter. A row's children always sit directly
     * after it with a higher level, and onItemClicked relies on that when collapsing.
     */
    private final List<NoteItem> categories = new ArrayList<>();

    private MoveCategoryAdapter adapter;

    /**
     * Destination chosen in onItemSelected. It stays null until the user picks a row, and
     * onConfirm does nothing while it is null.
     */
    private NoteItem targetItem;

    /**
     * 移动单个笔记或文件夹
     *
     * @param activity 发起界面
     * @param item 要移动的笔记或文件夹
     * @param isMatrixMode 是否宫格模式
     */
    public static void openSingleMove(Activity activity, NoteItem item, boolean isMatrixMode) {
        if (activity == null || item == null) {
            Logger.logWarnWithTag(TAG, "openSingleMove param is null");
            return;
        }
        Intent intent = new Intent(activity, MoveCategoryActivity.class);
        // Only the id travels in the intent; onConfirm looks the item up again through
        // NotebookContainer.
        intent.putExtra(EXTRA_MOVE_ITEM_ID, item.getId());
        activity.startActivity(intent);
    }

    /**
     * 批量移动：选中的目标文件夹以 target_directory_uuid 返回
     *
     * @param activity 发起界面
     * @param selectedIds 选中的笔记
     */
    public static void openBatchMove(Activity activity, List<String> selectedIds) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MoveCategoryActivity.class);
        // A null list is stored as a null extra. enableTargets then disables rows only by the
        // single-move id, which is absent here, so every row stays selectable.
        intent.putStringArrayListExtra(EXTRA_SELECTED_IDS,
                selectedIds == null ? null : new ArrayList<String>(selectedIds));
        activity.startActivityForResult(intent, REQUEST_CODE_MOVE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_category);
        // Top-level rows pass through enableTargets before the adapter gets them, so disabled rows
        // are marked before the first draw.
        categories.addAll(enableTargets(CategoryMoveManager.getInstance().getHomeCategories(this, true)));
        adapter = new MoveCategoryAdapter(this, categories, this);
        RecyclerView list = findViewById(R.id.move_category_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.move_category_confirm).setOnClickListener(view -> onConfirm());
        findViewById(R.id.move_category_cancel).setOnClickListener(view -> finish());
    }

    @Override
    public void onItemSelected(View view, int position, NoteItem item) {
        targetItem = item;
        // Selection only records the row and highlights it; the tree's rows are not changed.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(View view, int position, NoteItem item) {
        // 展开或收起文件夹的子文件夹
        if (item.isExpand()) {
            // Collapse scans forward past every row deeper than this one. Example: a folder at
            // position 2 with level 1, rows 3 and 4 at level 2, and row 5 at level 1. The scan
            // stops at 5, and subList(3, 5).clear() removes the two child rows, including any
            // expanded grandchildren.
            int end = position + 1;
            while (end < categories.size() && categories.get(end).getLevel() > item.getLevel()) {
                end++;
            }
            categories.subList(position + 1, end).clear();
            item.setExpand(false);
        } else {
            // Expanding inserts only direct children; deeper levels appear when those children are
            // expanded in turn.
            categories.addAll(position + 1,
                    enableTargets(CategoryMoveManager.getInstance().getChildCategories(item, this)));
            item.setExpand(true);
        }
        adapter.notifyDataSetChanged();
    }

    private void onConfirm() {
        if (targetItem == null) {
            return;
        }
        // Whether this extra is present is what tells single mode from batch mode.
        String moveItemId = getIntent().getStringExtra(EXTRA_MOVE_ITEM_ID);
        if (moveItemId == null) {
            // Batch mode moves nothing here; the caller reads the folder id from
            // EXTRA_TARGET_UUID.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TARGET_UUID, targetItem.getId()));
        } else {
            // If the id no longer resolves to an item, nothing is moved, but the result is still
            // RESULT_OK.
            NotebookContainer.getInstance().getNoteOrCategory(moveItemId, this).ifPresent(item ->
                    NotebookContainer.getInstance().moveNotesToParent(Collections.singletonList(item),
                            targetItem.getId()));
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 可选的目标文件夹：除被移动的文件夹及其子文件夹外都可选
     */
    private List<NoteItem> enableTargets(List<NoteItem> items) {
        // Disables each row whose id is the single-move id or is in the batch list, and recurses
        // into the child lists of rows that stay enabled. The children of a disabled item are not
        // visited. Items with a null id are always enabled. The same list is returned so the call
        // can feed addAll directly.
        String moveItemId = getIntent().getStringExtra(EXTRA_MOVE_ITEM_ID);
        List<String> selectedIds = getIntent().getStringArrayListExtra(EXTRA_SELECTED_IDS);
        for (NoteItem item : items) {
            boolean isMoved = item.getId() != null && (item.getId().equals(moveItemId)
                    || (selectedIds != null && selectedIds.contains(item.getId())));
            item.setEnable(!isMoved);
            if (!isMoved) {
                enableTargets(item.getChildList());
            }
        }
        return items;
    }
}
