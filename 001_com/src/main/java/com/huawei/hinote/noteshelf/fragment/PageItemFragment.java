/*
 * Base class for the pages in a tab. It holds the state the owner sets before a page is shown:
 * template info, collection name and a page listener. Its initView builds a grid whose span count
 * follows the device column system, and updateLayoutManager later adjusts the span on that same
 * manager. The Context is kept from onAttach until onDestroy and must be present for the grid and
 * decoration setup.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.BaseFragment;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiNoteGridLayoutManager;
import com.huawei.hinote.common.viewmodel.BaseViewModel;
import com.huawei.hinote.edit.adapter.BaseListAdapter;
import com.huawei.hinote.edit.adapter.HolderData;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.decoration.NoteGridItemDecoration;
import com.huawei.hinote.noteshelf.entity.NoteTemplateInfo;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PageItemFragment<VM extends BaseViewModel> extends
    BaseFragment<VM> implements OnPageChangeListener {
    private static final String TAG = "PageItemFragment";

    /**
     * recyclerView
     */
    protected RecyclerView recyclerView;

    /**
     * items
     */
    protected List<HolderData> items = new CopyOnWriteArrayList<>();

    /**
     * adapter
     */
    protected BaseListAdapter adapter;

    /**
     * emptyView
     */
    protected View emptyView;

    /**
     * templateInfo
     */
    protected NoteTemplateInfo templateInfo;

    /**
     * context
     */
    protected Context context;

    /**
     * collectionName
     */
    protected String collectionName;

    /**
     * Receiver for data a page sends upward; it is null until setPageListener is called.
     */
    protected OnPageChangeListener pageChangeListener;

    /**
     * Created in initView only when the list has no decoration yet, so at most one is added to
     * each list.
     */
    private NoteGridItemDecoration gridDecoration;

    @Override
    protected int contentViewResId() {
        return R.layout.fragment_page_item_layout;
    }

    /**
     * Finds the empty view and list in the inflated layout, installs the grid and, when context is
     * present, the spacing decoration.
     */
    @Override
    protected void initView(@NonNull View view) {
        emptyView = view.findViewById(R.id.page_no_record);
        recyclerView = view.findViewById(R.id.rv_content);
        updateLayoutManager();
        if (recyclerView.getItemDecorationCount() == 0 && context != null) {
            TypedValue editPageMarginStart = new TypedValue();
            // The theme attribute is resolved to a resource id whose dimension becomes the
            // decoration's third argument, after 0dp and 16dp.
            context.getTheme().resolveAttribute(33620173,
                editPageMarginStart, true);

            gridDecoration = new NoteGridItemDecoration(
                DimenUtils.getDimen(context, R.dimen.dimen_0dp),
                DimenUtils.getDimen(context, R.dimen.dimen_16dp),
                DimenUtils.getDimen(context, editPageMarginStart.resourceId));
            recyclerView.addItemDecoration(gridDecoration);
        }
        // Keeps the list at least 100dp tall even when it has no rows.
        recyclerView.setMinimumHeight(DimenUtils.getDimen(getActivity(), R.dimen.dimen_100dp));
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Resets the inherited mIsOverLoad flag on every attach.
        mIsOverLoad = false;
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once context is null, updateLayoutManager and the decoration setup do nothing.
        context = null;
    }

    public void setPageListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * get adapter
     *
     * @return adapter
     */
    public Optional<BaseListAdapter> getAdapter() {
        return Optional.ofNullable(adapter);
    }

    /**
     * getSpanCount
     *
     * @return spanCount
     */
    protected int getSpanCount() {
        // Without an activity this returns 6. A column-system total of 8 gives 4 and a total of 12
        // gives 5. Any other total gives 3 in a floating window or on a device that is not a wide
        // tablet, and 4 otherwise.
        if (getActivity() == null) {
            return 6;
        }
        // Every switch branch replaces this starting value.
        int columnCount = 4;
        HwColumnSystem widthSystem = new HwColumnSystem(getActivity());
        int totalColumnCount = widthSystem.getTotalColumnCount();
        Logger.logDebugFormatted(TAG, "ColumnSystem totalColumnCount:{0} ", totalColumnCount);
        switch (totalColumnCount) {
            case 8:
                columnCount = 4;
                break;
            case 12:
                columnCount = 5;
                break;
            default:
                if (ScreenUtils.isFloatingWindow(getActivity())
                    || !NoteBookUtil.isWideTablet(getActivity())) {
                    columnCount = 3;
                } else {
                    columnCount = 4;
                }
                break;
        }
        return columnCount;
    }

    public void setTemplateInfo(NoteTemplateInfo templateInfo) {
        this.templateInfo = templateInfo;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    /**
     * Does nothing until initView has found the empty view.
     */
    protected void setEmptyViewVisible(boolean isVisible) {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces an absent or non-grid manager with a new grid. An existing grid only gets a new
     * span count when it differs, so a span of 3 becomes 4 once getSpanCount returns 4. It does
     * nothing before the list exists or while context is null.
     */
    protected void updateLayoutManager() {
        if (recyclerView != null && context != null) {
            final HiNoteGridLayoutManager layoutManager =
                Optional.ofNullable(recyclerView.getLayoutManager())
                    .filter(HiNoteGridLayoutManager.class::isInstance)
                    .map(HiNoteGridLayoutManager.class::cast).orElse(null);
            if (layoutManager == null) {
                final HiNoteGridLayoutManager manager =
                    new HiNoteGridLayoutManager(context, getSpanCount());
                recyclerView.setLayoutManager(manager);
            } else if (layoutManager.getSpanCount() != getSpanCount()) {
                layoutManager.setSpanCount(getSpanCount());
            }
        }
    }
}
