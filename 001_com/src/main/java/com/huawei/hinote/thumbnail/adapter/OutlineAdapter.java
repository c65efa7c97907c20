/*
 * Shows a tree of outline headings as a flat RecyclerView list and hides entries whose branch is
 * collapsed. mOutlineBeans holds every outline in document order, filled by setOutlines.
 * filterData and filterVisibleBeans derive mShowOutlineBeans from it: the visible subset in the
 * same order, which backs getItemCount and binding. Tapping a row jumps to its page and moves the
 * focus highlight through REFRESH_SELECTED_STATUS payload binds. The more button opens a popup
 * that either expands or collapses locally, or starts an operation activity that receives the
 * outline through an ObjectCache id. setOutlines does not rebuild the visible list or notify, so a
 * filter call must follow before rows appear.
 */
package com.huawei.hinote.thumbnail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.common.popup.HiNotePopupMenu;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.edit.constants.OutlineOperateType;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.edit.message.PageLayoutMsg;
import com.huawei.hinote.thumbnail.outline.OutlineBean;
import com.huawei.hinote.thumbnail.outline.OutlineOperateUtils;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.stream.Collectors;

public class OutlineAdapter extends RecyclerView.Adapter {
    private static final String TAG = "OutlineAdapter";

    /**
     * Concurrent deques because the lists are iterated and rebuilt from several call sites.
     */
    private final ConcurrentLinkedDeque<OutlineBean> mOutlineBeans = new ConcurrentLinkedDeque<>();

    /**
     * Visible rows in the same order as mOutlineBeans. Adapter positions index into this deque
     * through findBeanAt, which walks it linearly.
     */
    private final ConcurrentLinkedDeque<OutlineBean> mShowOutlineBeans = new ConcurrentLinkedDeque<>();

    /**
     * When true the more button is hidden, so no popup operations are offered.
     */
    private final boolean mReadOnly;

    /**
     * Falls back to the application context when null. Used for resources, toasts, finding the
     * hosting Activity for the loading dialog, and starting activities.
     */
    private final Context mContext;

    /**
     * Ids of the rows that were visible when filterVisibleBeans last ran; replaced on each call.
     */
    private List<String> mBeanIds = new LinkedList<>();

    /**
     * Adapter position of the highlighted row, or -1 when nothing is focused.
     */
    private int mFocusPosition = -1;

    /**
     * Holder last painted as focused by the payload bind; clearSelectStatus repaints it to the
     * normal background.
     */
    private ChildViewHolder mCurrentSelectHolder;

    public OutlineAdapter(Context context, boolean readOnly) {
        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        mContext = context;
        mReadOnly = readOnly;
    }

    /**
     * Shown only when a collapse is asked to refresh and an Activity hosts mContext.
     */
    private static void showLoadingForCollapse(Activity activity) {
        LoadingDialogProcessor.getInstance().showLoading(activity, R.string.rc_loading_data);
    }

    private static void showLoadingForExpand(Activity activity) {
        LoadingDialogProcessor.getInstance().showLoading(activity, R.string.rc_loading_data);
    }

    /**
     * Returns true only if every node with children in the subtree is expanded; leaves count as
     * expanded. With recursive false it returns false at once. For example, an expanded parent
     * whose child A has children but is collapsed gives false; if A is a leaf the result is true.
     * addMenuItems uses this to choose between the Collapse and Expand entries.
     */
    private boolean isSubTreeExpanded(OutlineBean parentBean, boolean recursive) {
        Logger.logInfoFormatted(TAG, "parentBean :{0} ", parentBean.getOutlineId());
        if (!recursive) {
            return false;
        }
        // A collapsed node without children does not make the result false.
        if (!parentBean.isExpanded() && parentBean.hasChildren()) {
            return false;
        }
        if (parentBean.hasChildren()) {
            for (OutlineBean child : parentBean.getChildren()) {
                Logger.logInfoFormatted(TAG, "child :{0} ", child.getOutlineId());
                if (!isSubTreeExpanded(child, true)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String getBeanId(OutlineBean outlineBean) {
        return outlineBean.getOutline().getId();
    }

    /**
     * Works in two passes. The first adds beans that are roots, have an expanded parent or are
     * themselves expanded (and are at level 9 or above it), and removes the rest; additions go to
     * the tail, so order is lost. The second pass restores the order of mOutlineBeans. For
     * example, all = [A(level 0), B(level 1, parent expanded), C(level 1, parent collapsed)] gives
     * visible = [A, B].
     */
    private void filterData(boolean needRefresh) {
        for (OutlineBean outlineBean : mOutlineBeans) {
            if (outlineBean == null) {
                Logger.logWarnWithTag(TAG, "filterData outlineBean is empty");
                continue;
            }
            if ((outlineBean.getLevel() == 0
              || outlineBean.isParentExpanded()
              || outlineBean.isExpanded())
              && outlineBean.getLevel() <= 9) {
                // The visible deque is not cleared in this pass, so this check keeps an already
                // visible bean from being added twice.
                if (mShowOutlineBeans.contains(outlineBean)) {
                    continue;
                }
                mShowOutlineBeans.add(outlineBean);
                continue;
            }
            mShowOutlineBeans.remove(outlineBean);
        }
        // rebuild the visible list in the order of all outlines
        List<OutlineBean> newList = new ArrayList<>(mShowOutlineBeans);
        // The snapshot keeps membership while the deque is emptied. Each ArrayList.contains call
        // is linear, so the rebuild grows with the square of the outline count.
        mShowOutlineBeans.clear();
        for (OutlineBean outlineBean : mOutlineBeans) {
            if (outlineBean == null) {
                Logger.logWarnWithTag(TAG, "filterData outlineBean is empty");
                continue;
            }
            if (newList.contains(outlineBean)) {
                mShowOutlineBeans.add(outlineBean);
            }
        }
        // Handed to ThreadUtils.runOnUiThread so notifyDataSetChanged is not called inline from
        // the caller.
        if (needRefresh) {
            ThreadUtils.runOnUiThread(this::refreshList);
        }
    }

    /**
     * Counts while walking the deque. Returns empty for an index past the end or a negative one;
     * ofNullable covers null entries.
     */
    private Optional<OutlineBean> findBeanAt(ConcurrentLinkedDeque<OutlineBean> beans, int targetIndex) {
        int index = 0;
        for (OutlineBean bean : beans) {
            if (index++ == targetIndex) {
                return Optional.ofNullable(bean);
            }
        }
        return Optional.empty();
    }

    private void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Marks the node and every descendant expanded, depth first. Only the top call (refresh true)
     * shows the loading dialog, notifies and dismisses. Nested calls pass false, but each still
     * runs filterData(false), so the visible list is rebuilt once per descendant without
     * notifying.
     */
    private void expandTree(OutlineBean outlineBean, boolean refresh) {
        Optional<Activity> activityOptional = ActivityUtils.findActivity(mContext);
        if (refresh) {
            activityOptional.ifPresent(OutlineAdapter::showLoadingForExpand);
        }
        outlineBean.setExpanded(true);
        List<OutlineBean> children = outlineBean.getChildren();
        for (OutlineBean child : children) {
            expandTree(child, false);
        }
        filterData(refresh);
        if (refresh) {
            LoadingDialogProcessor.getInstance().dismiss();
        }
    }

    private void collapseBean(OutlineBean bean) {
        collapseTree(bean, true);
    }

    /**
     * Mirrors expandTree: clears expansion on the whole subtree, and only the top call shows
     * loading and notifies.
     */
    private void collapseTree(OutlineBean outlineBean, boolean refresh) {
        Optional<Activity> activityOptional = ActivityUtils.findActivity(mContext);
        if (refresh) {
            activityOptional.ifPresent(OutlineAdapter::showLoadingForCollapse);
        }
        outlineBean.setExpanded(false);
        List<OutlineBean> children = outlineBean.getChildren();
        for (OutlineBean child : children) {
            collapseTree(child, false);
        }
        filterData(refresh);
        if (refresh) {
            LoadingDialogProcessor.getInstance().dismiss();
        }
    }

    /**
     * Peer, Modify and Delete are always offered. Child appears only below level 9. Expand or
     * Collapse appears only for nodes with children below level 9, labelled by isSubTreeExpanded.
     * A level-9 node therefore gets Peer, Modify and Delete.
     */
    private void addMenuItems(HiNotePopupMenu popupMenu, OutlineBean bean) {
        Menu menu = popupMenu.getMenu();
        menu.add(0, OutlineOperateType.PEER.getType(), 0, R.string.hinote_create_peer_outline);
        if (bean.getLevel() < 9) {
            menu.add(0, OutlineOperateType.CHILD.getType(), 0, R.string.hinote_create_child_outline);
        }
        menu.add(0, OutlineOperateType.MODIFY.getType(), 0, R.string.hinote_modify_outline);
        if (bean.hasChildren() && bean.getLevel() < 9) {
            if (isSubTreeExpanded(bean, true)) {
                menu.add(0, OutlineOperateType.COLLAPSE.getType(), 0, R.string.hinote_outline_collapse_sub_heading);
            } else {
                menu.add(0, OutlineOperateType.EXPAND.getType(), 0, R.string.hinote_outline_expand_sub_heading);
            }
        }
        menu.add(0, OutlineOperateType.DELETE.getType(), 0, R.string.hinote_delete_outline);
    }

    /**
     * Level 9 is the deepest handled here, matching the < 9 caps for the menu and arrow and the <=
     * 9 visibility cap.
     */
    private boolean isMaxLevel(int level) {
        return level >= 9;
    }

    /**
     * The quantity 9 selects the plural form and also fills the format argument.
     */
    private void showLevelLimitToast() {
        ToastUtils.showShortText(mContext, mContext.getResources().getQuantityString(
            R.plurals.hinote_outline_add_level_upper_limit, 9, 9));
    }

    /**
     * Builds an explicit intent for the operation activity by class name, puts the outline in
     * ObjectCache and passes the returned id as base_entity. Expand and Collapse act on the
     * adapter directly and drop the cache entry. The default branch returns before
     * startActivitySafely.
     */
    private void handleOperateItem(MenuItem menuItem, OutlineBean outlineBean, int position) {
        Intent intent = new Intent();
        intent.setClassName(AppGlobalContext.getApplication().getPackageName(),
            "com.huawei.hinote.thumbnail.outline.OutlineOperationActivity");
        // The cache entry is created before the type is known, which is why the local expand and
        // collapse paths remove it again.
        int entityId = ObjectCache.put(outlineBean.getOutline());
        OutlineOperateType operateType = OutlineOperateType.fromType(menuItem.getItemId());
        switch (operateType) {
            case PEER:
                intent.setAction("add_outline");
                intent.putExtra("add_outline_type", OutlineOperateType.PEER.getType());
                // Peer takes the level from the outline itself, while Child below uses the bean's
                // level.
                intent.putExtra("current_level", outlineBean.getOutline().getLevel());
                intent.putExtra("base_entity", entityId);
                break;
            case CHILD:
                // A level-9 outline cannot get children; the toast tells the user the limit.
                if (isMaxLevel(outlineBean.getLevel())) {
                    showLevelLimitToast();
                    break;
                }
                intent.setAction("add_outline");
                intent.putExtra("add_outline_type", OutlineOperateType.CHILD.getType());
                intent.putExtra("current_level", outlineBean.getLevel());
                intent.putExtra("base_entity", entityId);
                break;
            case EXPAND:
                HiNoteReportManager.getInstance().report(
                    344, "{\"outlineOperate\":%d}",
                    OutlineOperateType.EXPAND.getType());
                // Whole-subtree expand and collapse run on the UI thread so the visible list is not
                // rebuilt while rows are bound.
                expandTree(outlineBean, true);
                // A local expand has no use for the cached outline, so its entry is dropped.
                ObjectCache.remove(entityId);
                break;
            case COLLAPSE:
                HiNoteReportManager.getInstance().report(
                    344, "{\"outlineOperate\":%d}",
                    OutlineOperateType.COLLAPSE.getType());
                collapseBean(outlineBean);
                ObjectCache.remove(entityId);
                break;
            case MODIFY:
                intent.setAction("modify_outline");
                // The position is the holder's adapter position at the moment the menu item was
                // chosen.
                intent.putExtra("item_position", position);
                intent.putExtra("base_entity", entityId);
                break;
            case DELETE:
                intent.setAction("delete_outline");
                intent.putExtra("item_position", position);
                intent.putExtra("base_entity", entityId);
                break;
            default:
                Logger.logWarnWithTag(TAG, "invalid operate");
                return;
        }
        ActivityUtils.startActivitySafely(mContext, intent);
    }

    /**
     * On the first focus the previous position equals the new one, so only one row is refreshed.
     * For example, moving focus from 2 to 5 sends the payload to rows 2 and 5: row 2 repaints
     * normal and row 5 highlighted. mFocusPosition is stored before the range check, so an
     * out-of-range value is kept even though nothing is redrawn.
     */
    public void updateFocusPosition(int position) {
        int lastFocusPosition = mFocusPosition == -1 ? position : mFocusPosition;
        mFocusPosition = position;

        if (!CollectionUtils.isValidIndex(mShowOutlineBeans, position)
            || !CollectionUtils.isValidIndex(mShowOutlineBeans, lastFocusPosition)) {
            Logger.logWarnWithTag(TAG, "updateFocusPosition->lastFocusPosition or mFocusPosition is error");
            return;
        }
        if (lastFocusPosition != mFocusPosition) {
            notifyItemChanged(lastFocusPosition, PayLoadType.REFRESH_SELECTED_STATUS);
        }
        notifyItemChanged(mFocusPosition, PayLoadType.REFRESH_SELECTED_STATUS);
    }

    /**
     * INVISIBLE keeps the button's space, so read-only rows line up with editable ones.
     */
    private void bindMoreButton(OutlineBean bean, ChildViewHolder viewHolder) {
        if (mReadOnly) {
            ChildViewHolder.getMoreButton(viewHolder).setVisibility(View.INVISIBLE);
        } else {
            ChildViewHolder.getMoreButton(viewHolder).setOnClickListener(v -> showPopupMenu(bean, viewHolder, v));
        }
    }

    /**
     * Indents each row by outline_level_padding times its level; at 16px per level, a level-3 row
     * gets 48px of left padding. A page number of 0 or less leaves the page text blank. A full
     * bind always resets to the normal background; the focus highlight is applied only through the
     * payload bind.
     */
    private void bindItem(RecyclerView.ViewHolder recyclerViewHolder, int position, OutlineBean bean) {
        ChildViewHolder viewHolder = (ChildViewHolder)recyclerViewHolder;
        viewHolder.setBean(bean);
        bindButtons(bean, viewHolder, position);
        ChildViewHolder.getItemText(viewHolder).setText(bean.getTitle());
        if (bean.getPageNumber() <= 0) {
            ChildViewHolder.getPageText(viewHolder).setText("");
        } else {
            ChildViewHolder.getPageText(viewHolder).setText(ThumbnailUtils.formatNumber(bean.getPageNumber()));
        }
        int level = bean.getLevel();
        Resources resources = mContext.getResources();
        int offsetLeft = resources.getDimensionPixelSize(R.dimen.outline_level_padding) * level;
        ChildViewHolder.getRootView(viewHolder).setPadding(offsetLeft, 0, 0, 0);
        bindMoreButton(bean, viewHolder);
        ChildViewHolder.getRootView(viewHolder).setBackgroundResource(R.drawable.outline_item_normal_bg);
    }

    /**
     * Collapsing goes through collapseBean, so the whole subtree collapses. Expanding sets only
     * this node, so its children keep their own state. The arrow icon is swapped before the data
     * changes. A view that is not an ImageButton only logs.
     */
    private void onExpandClick(OutlineBean bean, View v) {
        Logger.logDebugFormatted(TAG, "imageButtonExpand onClick");
        ImageButton imageTemp = v instanceof ImageButton ? (ImageButton) v : null;
        if (bean.isExpanded() && imageTemp != null) {
            imageTemp.setImageResource(R.drawable.outline_public_arrow);
            collapseBean(bean);
        } else if (!bean.isExpanded() && imageTemp != null) {
            imageTemp.setImageResource(R.drawable.outline_public_arrow_down);
            bean.setExpanded(true);
            filterDataAndNotify();
        } else {
            Logger.logWarnWithTag(TAG, "invalid state");
        }
    }

    /**
     * Runs the chosen operation and always returns false.
     */
    private boolean onMenuItemSelected(OutlineBean bean, ChildViewHolder viewHolder, MenuItem item) {
        handleOperateItem(item, bean, viewHolder.getAdapterPosition());
        return false;
    }

    private void bindButtons(OutlineBean bean, ChildViewHolder viewHolder, int position) {
        // The arrow shows only for nodes with children below level 9. INVISIBLE keeps the row
        // layout aligned.
        if (bean.hasChildren() && bean.getLevel() < 9) {
            ChildViewHolder.getArrowButton(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ChildViewHolder.getArrowButton(viewHolder).setVisibility(View.INVISIBLE);
        }
        if (bean.isExpanded()) {
            ChildViewHolder.getArrowButton(viewHolder).setImageResource(R.drawable.outline_public_arrow_down);
        } else {
            ChildViewHolder.getArrowButton(viewHolder).setImageResource(R.drawable.outline_public_arrow);
        }
        ChildViewHolder.getArrowButton(viewHolder).setOnClickListener(v -> onExpandClick(bean, v));

        // The listener keeps the position captured at bind time, not the holder's current adapter
        // position, for the focus update.
        ChildViewHolder.getOutlineContent(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pageNumber = bean.getPageNumber();
                // Pages are numbered from 1; lower values mean the outline has no page to jump to.
                if (pageNumber >= 1) {
                    PageLayoutMsg.obtain(pageNumber).sendInActivity(mContext, true);
                } else {
                    ToastUtils.showShortText(mContext, mContext.getResources()
                        .getString(R.string.hinote_page_not_found));
                }
                updateFocusPosition(position);
            }
        });
    }

    /**
     * Does nothing once the hosting activity is finishing. The menu is anchored to the tapped
     * button and aligned to its end.
     */
    private void showPopupMenu(OutlineBean bean, ChildViewHolder viewHolder, View v) {
        if (ActivityUtils.isActivityFinishing(v.getContext())) {
            return;
        }
        HiNotePopupMenu hiNotePopupMenu = new HiNotePopupMenu(v.getContext(), v);
        addMenuItems(hiNotePopupMenu, bean);
        hiNotePopupMenu.setGravity(Gravity.END);
        hiNotePopupMenu.setOnMenuItemClickListener((item) -> onMenuItemSelected(bean, viewHolder, item));
        hiNotePopupMenu.show();
    }

    /**
     * Resets the focus and repaints the last highlighted holder. The holder reference is kept, so
     * a later call repaints the same holder again.
     */
    public void clearSelectStatus() {
        if (mCurrentSelectHolder == null) {
            Logger.logWarnWithTag(TAG, "clearSelectStatus->mCurrentSelectHolder is null");
            return;
        }
        mFocusPosition = -1;
        ChildViewHolder.getRootView(mCurrentSelectHolder).setBackgroundResource(R.drawable.outline_item_normal_bg);
        ChildViewHolder.getContentLayout(mCurrentSelectHolder).setBackground(null);
    }

    /**
     * Empties only the full list; the visible list and the RecyclerView stay as they are until a
     * filter runs.
     */
    public void clearOutlines() {
        mOutlineBeans.clear();
    }

    /**
     * Each outline whose notePageId equals notePage is passed to markBeanAndAncestors, and the
     * visible list is rebuilt and notified once per match. An empty notePage returns at once.
     */
    public void expandToPage(String notePage) {
        if (StringUtils.isEmpty(notePage)) {
            Logger.logWarnWithTag(TAG, "expandData: notePage is empty");
            return;
        }
        for (OutlineBean bean : mOutlineBeans) {
            String notePageId = bean.getOutline().getNotePageId();
            if (StringUtils.isEmpty(notePageId)) {
                Logger.logWarnWithTag(TAG, "jumpToTarget->mOutlineBeans notePageId is null");
                continue;
            }
            if (StringUtils.isEqual(notePage, notePageId)) {
                OutlineOperateUtils.markBeanAndAncestors(bean);
                filterDataAndNotify();
            }
        }
    }

    public void filterDataAndNotify() {
        filterData(true);
    }

    /**
     * Returns null when the position is outside the visible list.
     */
    public OutlineBean getBeanAt(int position) {
        return findBeanAt(mShowOutlineBeans, position).orElse(null);
    }

    /**
     * Returns a copy, so changes to it do not reach the adapter.
     */
    public List<OutlineBean> getVisibleBeans() {
        return new ArrayList<>(mShowOutlineBeans);
    }

    public void collapseBeanAt(int targetIndex) {
        if (CollectionUtils.isValidIndex(mShowOutlineBeans, targetIndex)) {
            findBeanAt(mShowOutlineBeans, targetIndex).ifPresent(this::collapseBean);
        }
    }

    /**
     * Replaces the full list; a null or empty argument leaves it empty. Neither the visible list
     * nor the RecyclerView is touched.
     */
    public void setOutlines(final LinkedList<OutlineBean> outlineBeans) {
        mOutlineBeans.clear();
        if (!CollectionUtils.isEmpty(outlineBeans)) {
            mOutlineBeans.addAll(outlineBeans);
        }
    }

    @Override
    public int getItemCount() {
        Logger.logInfoFormatted(TAG, "showOutlineBeans.size():{0}", mShowOutlineBeans.size());
        return mShowOutlineBeans.size();
    }

    /**
     * Every row uses the same layout, so one view type suffices.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Rebuilds the visible list from scratch. It keeps roots, beans with an expanded parent, and
     * beans whose outline id was visible before (all at level 9 or above). Unlike filterData it
     * ignores a bean's own expanded flag, and it matches by id, so new instances with old ids stay
     * visible. For example, earlier ids {a, b} and a new list a(0), b(1, parent collapsed), c(1,
     * parent expanded) give a, b, c. It notifies on the caller's thread.
     */
    public void filterVisibleBeans() {
        mBeanIds.clear();
        mBeanIds = mShowOutlineBeans.stream().filter(Objects::nonNull).map(OutlineAdapter::getBeanId)
            .filter(Objects::nonNull).collect(Collectors.toList());
        mShowOutlineBeans.clear();
        Logger.logInfoFormatted(TAG, "AllOutlineBeans  size:{0}", mOutlineBeans.size());
        for (OutlineBean outlineBean : mOutlineBeans) {
            if (outlineBean == null) {
                Logger.logWarnWithTag(TAG, "outlineBean is empty");
                continue;
            }
            if ((outlineBean.getLevel() == 0
              || outlineBean.isParentExpanded()
              || mBeanIds.contains(outlineBean.getOutline().getId()))
              && outlineBean.getLevel() <= 9) {
                mShowOutlineBeans.add(outlineBean);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int position) {
        // Guards against positions bound after the visible list shrank.
        if (!CollectionUtils.isValidIndex(mShowOutlineBeans, position)) {
            Logger.logWarnWithTag(TAG, "onBindViewHolder position invalid");
            return;
        }
        if (recyclerViewHolder instanceof ChildViewHolder) {
            findBeanAt(mShowOutlineBeans, position)
                .ifPresent(bean -> bindItem(recyclerViewHolder, position, bean));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.outline_item_layout, parent, false);
        return new ChildViewHolder(view);
    }

    /**
     * An empty payload list leads to a full bind through super. Only the first payload is read,
     * and only REFRESH_SELECTED_STATUS has an effect; any other payload leaves the row unchanged.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        if (payloads.get(0) instanceof PayLoadType) {
            PayLoadType payLoadType = (PayLoadType) payloads.get(0);
            if (PayLoadType.REFRESH_SELECTED_STATUS.equals(payLoadType) && holder instanceof ChildViewHolder) {
                ChildViewHolder viewHolder = (ChildViewHolder) holder;
                Logger.logDebugFormatted(TAG, "position :{0}, focusPosition:{1}", position, mFocusPosition);
                // The focused row gets the highlight background and is remembered so
                // clearSelectStatus can undo it.
                if (position == mFocusPosition) {
                    ChildViewHolder.getRootView(viewHolder).setBackgroundResource(R.drawable.outline_item_bg);
                    ChildViewHolder.getContentLayout(viewHolder).setBackground(null);
                    mCurrentSelectHolder = viewHolder;
                } else {
                    ChildViewHolder.getRootView(viewHolder).setBackgroundResource(R.drawable.outline_item_normal_bg);
                    ChildViewHolder.getContentLayout(viewHolder).setBackground(null);
                }
            }
        }
    }

    /**
     * Caches the row's child views once at creation. The adapter reaches them through static
     * accessors, and setBean records which outline the row shows. showShadow shows the shadow
     * layer, moves the background from the root to the content layer and brings the content to the
     * front. hideShadow hides the shadow and clears the content background but does not restore
     * the root's.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;

        private final TextView itemText;

        private final ImageButton moreButton;

        private final ImageButton arrowButton;

        private final TextView pageText;

        private final RelativeLayout outlineContent;

        private final FrameLayout shadowBg;

        private final RelativeLayout contentLayout;

        private OutlineBean bean;

        ChildViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            itemText = itemView.findViewById(R.id.item_text);
            moreButton = itemView.findViewById(R.id.outline_more);
            arrowButton = itemView.findViewById(R.id.outline_arrow);
            pageText = itemView.findViewById(R.id.page_text);
            outlineContent = itemView.findViewById(R.id.outline_content);
            shadowBg = itemView.findViewById(R.id.shadow_bg);
            contentLayout = itemView.findViewById(R.id.content_layout);
        }

        public OutlineBean getBean() {
            return bean;
        }

        public void setBean(OutlineBean bean) {
            this.bean = bean;
        }

        static RelativeLayout getOutlineContent(ChildViewHolder viewHolder) {
            return viewHolder.outlineContent;
        }

        static RelativeLayout getContentLayout(ChildViewHolder viewHolder) {
            return viewHolder.contentLayout;
        }

        static ImageButton getArrowButton(ChildViewHolder viewHolder) {
            return viewHolder.arrowButton;
        }

        static ImageButton getMoreButton(ChildViewHolder viewHolder) {
            return viewHolder.moreButton;
        }

        static TextView getPageText(ChildViewHolder viewHolder) {
            return viewHolder.pageText;
        }

        static View getRootView(ChildViewHolder viewHolder) {
            return viewHolder.rootView;
        }

        static TextView getItemText(ChildViewHolder viewHolder) {
            return viewHolder.itemText;
        }

        /**
         * Stores the flag on the root view under the outline_root_id tag key.
         */
        public void setRootTag(boolean isRoot) {
            rootView.setTag(R.id.outline_root_id, isRoot);
        }

        public void showShadow() {
            shadowBg.setVisibility(View.VISIBLE);
            rootView.setBackground(null);
            contentLayout.setBackgroundResource(R.drawable.outline_item_normal_bg);
            contentLayout.bringToFront();
        }

        public void hideShadow() {
            shadowBg.setVisibility(View.GONE);
            contentLayout.setBackground(null);
        }
    }
}
