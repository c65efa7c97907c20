/*
 * Shows the outline tree of one note in a RecyclerView and keeps it in step with the outline
 * create, modify, delete and data-changed events it receives over EventBus. A reload goes through
 * several threads. refreshOutline queues MESSAGE_REFRESH on a private HandlerThread, which queues
 * MESSAGE_LOAD. That message hops to the UI thread to show the loading view, and then the database
 * query and tree build run on a shared thread pool. The built list goes to the adapter and then,
 * on the main thread, to the ViewModel LiveData, whose observer makes the adapter recompute its
 * visible rows. configure must be called before the view is created, because readOnly decides
 * whether drag support is installed and noteId gates every load and event.
 */
package com.huawei.hinote.thumbnail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.constants.OutlineOperateType;
import com.huawei.hinote.thumbnail.adapter.OutlineAdapter;
import com.huawei.hinote.thumbnail.adapter.ThumbnailPageAttributeEntity;
import com.huawei.hinote.thumbnail.outline.CreateOutlineMessage;
import com.huawei.hinote.thumbnail.outline.CustomDividerItemDecoration;
import com.huawei.hinote.thumbnail.outline.DeleteOutlineMessage;
import com.huawei.hinote.thumbnail.outline.LoadOutlineData;
import com.huawei.hinote.thumbnail.outline.ModifyOutlineMessage;
import com.huawei.hinote.thumbnail.outline.OutlineBean;
import com.huawei.hinote.thumbnail.outline.OutlineDataChangedMessage;
import com.huawei.hinote.thumbnail.outline.OutlineItemTouchCallback;
import com.huawei.hinote.thumbnail.outline.OutlineOperateUtils;
import com.huawei.hinote.thumbnail.outline.OutlineViewModel;
import com.huawei.hinote.thumbnail.utils.RepairOutlineDataUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OutLineFragment extends Fragment {

    private static final String TAG = "OutLineFragment";

    /**
     * Queued by refreshOutline, which first removes pending copies, so several refresh requests
     * that arrive before the handler runs collapse into one load.
     */
    private static final int MESSAGE_REFRESH = 100;

    /**
     * Second hop, handled on the handler thread by loadData, which moves the work on to the UI
     * thread and then to the pool.
     */
    private static final int MESSAGE_LOAD = 101;

    /**
     * Volatile because loadOutlineForNote reads it on a pool thread to notice that configure
     * switched notes while a load was running.
     */
    private volatile String noteId;

    private OutlineAdapter adapter;

    private RecyclerView recyclerView;

    private View emptyView;

    private ScrollView noOutlineScrollView;

    private OutlineViewModel viewModel;

    /**
     * Null until onCreateView and again after onDestroyView; refreshOutline and postLoadMessage do
     * nothing while it is null.
     */
    private Handler handler;

    /**
     * Raw screen coordinates of the last ACTION_DOWN; 0 means no gesture is being tracked, since
     * up and cancel reset both to 0.
     */
    private float touchDownX;

    private float touchDownY;

    private View loadingView;

    /**
     * Id returned by the last PEER or CHILD creation. The next load marks that outline the same
     * way as the rows that were visible, then clears the field.
     */
    private String pendingPageId;

    /**
     * Created only when not read-only, so it stays null in read-only mode and the touch listener
     * then skips it.
     */
    private OutlineItemTouchCallback itemTouchCallback;

    /**
     * initView reads this once to build the adapter and drag helper, so it must be set through
     * configure before onCreateView.
     */
    private boolean readOnly = false;

    /**
     * Static accessors that let the inner handler and touch listener classes reach fragment state.
     */
    static OutlineItemTouchCallback getItemTouchCallback(OutLineFragment fragment) {
        return fragment.itemTouchCallback;
    }

    static void setTouchDownX(OutLineFragment fragment, float x) {
        fragment.touchDownX = x;
    }

    static void setTouchDownY(OutLineFragment fragment, float y) {
        fragment.touchDownY = y;
    }

    static void handleLoadMessage(OutLineFragment fragment) {
        fragment.loadData();
    }

    /**
     * MESSAGE_REFRESH does not load directly. It queues MESSAGE_LOAD on the same handler, so the
     * load runs after any messages already queued there.
     */
    static void handleRefreshMessage(OutLineFragment fragment) {
        fragment.postLoadMessage();
    }

    static float getTouchDownX(OutLineFragment fragment) {
        return fragment.touchDownX;
    }

    static float getTouchDownY(OutLineFragment fragment) {
        return fragment.touchDownY;
    }

    /**
     * Asks RepairOutlineDataUtils to fix rows left out of the tree. When that reports a change,
     * the whole tree is rebuilt from allData with fresh id and parent caches; otherwise the given
     * list is returned unchanged.
     */
    private LinkedList<OutlineBean> repairOutlineData(LinkedList<OutlineBean> source,
        List<NoteOutlineEntity> allData, String noteId) {
        boolean isFixesOutlineData = RepairOutlineDataUtils.fixesDissociationOutlineData(allData, source, noteId);
        if (isFixesOutlineData) {
            Logger.logInfoFormatted(TAG, "fixesDissociationOutlineData->isFixesOutlineData is true");
            LinkedList<OutlineBean> target = new LinkedList<>();
            HashMap<String, NoteOutlineEntity> idCache = new HashMap<>();
            HashMap<String, List<NoteOutlineEntity>> parentCache = new HashMap<>();
            return new LoadOutlineData().load(target, idCache, parentCache, allData, true);
        } else {
            return source;
        }
    }

    @NonNull
    private static List<NoteOutlineEntity> queryAllOutlineData(String noteId) {
        List<NoteOutlineEntity> allData = AppDatabase.getInstance().getNoteOutlineDao()
            .getEntitiesByNoteId(noteId);
        RepairOutlineDataUtils.checkAllOutlineData(allData);
        RepairOutlineDataUtils.deleteErrorOutlineData(allData);
        Logger.logInfoFormatted(TAG, "getAllOutlineData->AllData size:{0}", allData.size());
        return allData;
    }

    /**
     * 双重 for 循环 构建 parent children
     */
    private void linkOutlineParents(LinkedList<OutlineBean> outlines) {
        // For each bean, scans forward until the next bean of the same level and links any bean
        // exactly one level deeper whose parentOutlineId matches. Example with levels [1,2,3,2,1]:
        // from index 0 it checks index 1 (level 2, linked if the ids match), skips index 2 (level
        // 3), checks index 3 and stops at index 4. The worst case is quadratic in the list size.
        for (int i = 0; i < outlines.size(); i++) {
            OutlineBean parent = outlines.get(i);
            for (int index = i + 1; index < outlines.size(); index++) {
                OutlineBean child = outlines.get(index);
                if (parent.getLevel() == child.getLevel()) {
                    // 同级
                    break;
                }
                if (parent.getLevel() == child.getLevel() - 1) {
                    // 设置父子关系
                    String parentId = child.getOutline().getParentOutlineId();
                    if (parent.getOutlineId().equals(parentId)) {
                        // child 设置 parent  parent 增加 children
                        child.setParent(parent);
                        parent.addChild(child);
                    }
                }
            }
        }
    }

    /**
     * Creates the worker thread once per view. onDestroyView quits its looper and nulls handler,
     * so a recreated view gets a new thread here.
     */
    private void ensureHandlerThread() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("outline");
            thread.start();
            handler = new OutlineHandler(thread.getLooper());
        }
    }

    private static void selectAdapterPage(String id, OutlineAdapter outlineAdapter) {
        outlineAdapter.expandToPage(id);
    }

    private void highlightPosition(int position) {
        adapter.updateFocusPosition(position);
    }

    /**
     * Only a finishing activity is rejected; in that case the load is skipped.
     */
    private static boolean isActivityAlive(FragmentActivity activity) {
        return !activity.isFinishing();
    }

    private void reloadCurrentNote() {
        loadOutlineForNote(noteId);
    }

    /**
     * Runs on the UI thread so the loading view can be shown, then moves the database query and
     * tree build onto the shared pool.
     */
    private void showLoadingAndReload() {
        loadingView.setVisibility(View.VISIBLE);
        CommonThreadPoolManager.EXECUTOR.submit(this::reloadCurrentNote);
    }

    private void postLoadOnActivity(FragmentActivity activity) {
        activity.runOnUiThread(this::showLoadingAndReload);
    }

    private static void setAdapterOutlines(LinkedList value, OutlineAdapter outlineAdapter) {
        outlineAdapter.setOutlines(value);
    }

    /**
     * Main-thread end of a load. Hides the spinner, shows both empty-state views for a null or
     * empty list, and publishes the list to the ViewModel, whose observer refreshes the adapter.
     */
    private void onOutlineLoaded(LinkedList outlines) {
        loadingView.setVisibility(View.GONE);
        if (outlines == null || outlines.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            noOutlineScrollView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            noOutlineScrollView.setVisibility(View.GONE);
        }
        viewModel.getOutlineBeans().setValue(outlines);
    }

    /**
     * LiveData observer. It ignores the posted list itself and asks the adapter to recompute its
     * visible rows from the outlines it already holds.
     */
    private void onOutlineChanged(List beans) {
        Logger.logInfoFormatted(TAG, "onChanged");
        adapter.filterVisibleBeans();
    }

    private static String getBeanEntityId(OutlineBean bean) {
        return bean.getOutline().getId();
    }

    /**
     * Needs the ViewModel, a note id and a live handler, and returns if any is missing. The
     * adapter is cleared at once, before the reload has produced any data.
     */
    private void refreshOutline() {
        if (viewModel == null || noteId == null || handler == null) {
            return;
        }
        Optional.ofNullable(adapter).ifPresent(OutlineAdapter::clearOutlines);
        if (handler.hasMessages(MESSAGE_REFRESH)) {
            handler.removeMessages(MESSAGE_REFRESH);
        }
        handler.sendMessage(handler.obtainMessage(MESSAGE_REFRESH));
    }

    /**
     * Runs on a pool thread. Builds the tree, repairs it, links parents and marks beans, then
     * publishes the result only if the note is still the current one.
     */
    private void loadOutlineForNote(String targetNoteId) {
        List<NoteOutlineEntity> allData = queryAllOutlineData(targetNoteId);
        LinkedList<OutlineBean> buildOutline = new LinkedList<>();
        HashMap<String, NoteOutlineEntity> idCache = new HashMap<>();
        HashMap<String, List<NoteOutlineEntity>> parentCache = new HashMap<>();
        // 第一步加载实体
        long startTime = System.currentTimeMillis();
        LinkedList<OutlineBean> treeData = new LoadOutlineData()
            .load(buildOutline, idCache, parentCache, allData, true);
        long parseTime = System.currentTimeMillis() - startTime;
        Logger.logInfoFormatted(TAG, "loadDataOnWorkThread->buildOutline parseTime={0},total is {1},mAllData is {2}",
            parseTime, CollectionUtils.isEmpty(treeData) ? 0 : treeData.size(), allData.size());
        // If the repaired tree still has fewer beans than there are rows (for example 8 beans for
        // 10 rows), one more repair pass runs; no further passes follow.
        treeData = repairOutlineData(treeData, allData, targetNoteId);
        if (!CollectionUtils.isEmpty(allData) && treeData.size() < allData.size()) {
            Logger.logInfoFormatted(TAG, "loadDataOnWorkThread->second fix data");
            treeData = repairOutlineData(treeData, allData, targetNoteId);
        }
        // 第二步需要构建关系  建立 parent 和 children
        long initStartTime = System.currentTimeMillis();
        linkOutlineParents(treeData);
        Logger.logInfoFormatted(TAG, "loadDataOnWorkThread->initAllOutlineData initTime={0}",
            System.currentTimeMillis() - initStartTime);
        // Must run before pendingPageId is cleared, because it marks the newly created outline as
        // well as the ones that were visible before.
        refreshPendingBeans(treeData);
        pendingPageId = null;
        Logger.logInfoFormatted(TAG, "total size :{0}", treeData.size());
        // Drops the result when configure switched to another note during the load; an empty
        // targetNoteId is not treated as stale. The repair and marking above have already run by
        // this point.
        if (!StringUtils.isEmpty(targetNoteId) && !targetNoteId.equals(noteId)) {
            Logger.logWarnWithTag(TAG, "loadDataOnWorkThread->noteId is error");
            return;
        }
        LinkedList<OutlineBean> outlines = treeData;
        // The adapter receives the list here on the pool thread; the view state and LiveData are
        // updated afterwards on the main thread.
        Optional.ofNullable(adapter).ifPresent(outlineAdapter -> setAdapterOutlines(outlines, outlineAdapter));
        ThreadUtils.runOnMainThread(() -> onOutlineLoaded(outlines));
    }

    /**
     * Keeps the id returned by the creation so that the next load marks that outline.
     */
    private void handleTreeCreate(CreateOutlineMessage msg, int createType) {
        pendingPageId = OutlineOperateUtils.createOutlineByType(msg, createType);
        ToastUtils.showShortToastRes(getContext(), R.string.hinote_outline_add_success);
    }

    private void handlePageCreate(CreateOutlineMessage msg) {
        OutlineOperateUtils.addOutlineFromPage(msg);
        ToastUtils.showShortToastRes(getContext(), R.string.hinote_outline_add_success);
    }

    private void postLoadMessage() {
        if (this.handler != null) {
            this.handler.sendEmptyMessage(MESSAGE_LOAD);
        }
    }

    /**
     * Collects the entity ids of the rows the adapter currently shows. Every loaded bean whose id
     * is among them, or equals pendingPageId, is marked together with its ancestors through
     * OutlineOperateUtils. Lookup uses List.contains, so the cost grows with both list sizes.
     */
    private void refreshPendingBeans(LinkedList<OutlineBean> outlineList) {
        List<String> outlineIds = adapter.getVisibleBeans().stream()
            .map(OutLineFragment::getBeanEntityId).collect(Collectors.toList());
        for (OutlineBean bean : outlineList) {
            if (outlineIds.contains(bean.getOutlineId()) || bean.getOutlineId().equals(pendingPageId)) {
                OutlineOperateUtils.markBeanAndAncestors(bean);
            }
        }
    }

    /**
     * Called from onCreateView after the handler exists. In read-only mode no ItemTouchHelper is
     * attached and itemTouchCallback stays null.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.outline_recyclerview);
        emptyView = view.findViewById(R.id.no_outline_layout);
        noOutlineScrollView = view.findViewById(R.id.no_outline_scroll_view);
        loadingView = view.findViewById(R.id.outline_loading);

        // 数据适配
        adapter = new OutlineAdapter(getContext(), readOnly);
        if (!readOnly) {
            itemTouchCallback = new OutlineItemTouchCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        LinearLayoutManager manager = new HiLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        CustomDividerItemDecoration itemDecoration = new CustomDividerItemDecoration(getContext(),
            DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // Feeds raw touch positions to itemTouchCallback. The listener returns false, so
        // RecyclerView still handles every event.
        recyclerView.setOnTouchListener(new OutlineRecycleTouchListener());
    }

    /**
     * Runs on the handler thread and does nothing when the fragment has no activity or the
     * activity is finishing.
     */
    private void loadData() {
        Logger.logInfoFormatted(TAG, "loadData");
        Optional.ofNullable(getActivity()).filter(activity -> isActivityAlive(activity))
            .ifPresent(activity -> postLoadOnActivity(activity));
    }

    public void updateSelectStatus() {
        // The adapter is null until initView runs, so a call before the view exists only logs.
        if (adapter == null) {
            Logger.logWarnWithTag(TAG, "updateOutlineSelectStatus->mOutlineAdapter is null");
            return;
        }
        adapter.clearSelectStatus();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Sets the note and mode but does not reload by itself; the refresh in onViewCreated or
     * refreshData does that. readOnly only takes effect if this runs before onCreateView.
     */
    public void configure(String targetNoteId, boolean readOnly) {
        noteId = targetNoteId;
        this.readOnly = readOnly;
        pendingPageId = null;
    }

    /**
     * First looks for the page among the rows already visible. If none matches, it asks the
     * adapter to expand the tree down to the page and scans the new visible list again. Rows
     * without a page id are skipped, and if nothing matches after expanding, nothing scrolls.
     */
    public void jumpToPage(NotePageEntity info) {
        if (info == null) {
            return;
        }
        String pageId = info.getId();
        List<OutlineBean> visibleOutlines = adapter.getVisibleBeans();
        for (int i = 0; i < visibleOutlines.size(); i++) {
            OutlineBean bean = visibleOutlines.get(i);
            String itemPageId = bean.getOutline().getNotePageId();
            if (StringUtils.isEmpty(itemPageId)) {
                Logger.logWarnWithTag(TAG, "jumpToTarget->notePageId is null");
                continue;
            }
            if (pageId.equals(itemPageId)) {
                recyclerView.smoothScrollToPosition(i);
                adapter.updateFocusPosition(i);
                return;
            }
        }
        Optional.ofNullable(adapter).ifPresent(outlineAdapter -> selectAdapterPage(pageId, outlineAdapter));
        visibleOutlines = adapter.getVisibleBeans();
        // 读取树形结构的大纲节点数据
        for (int i = 0; i < visibleOutlines.size(); i++) {
            OutlineBean bean = visibleOutlines.get(i);
            String itemPageId = bean.getOutline().getNotePageId();
            if (StringUtils.isEmpty(itemPageId)) {
                Logger.logWarnWithTag(TAG, "jumpToTarget->mOutlineAdapter notePageId is null");
                continue;
            }
            if (pageId.equals(itemPageId)) {
                recyclerView.smoothScrollToPosition(i);
                int position = i;
                // Unlike the first pass, the focus update is deferred with post, so it runs after
                // the work already queued on the UI thread for the expanded list.
                recyclerView.post(() -> highlightPosition(position));
                return;
            }
        }
    }

    public void refreshData() {
        refreshOutline();
    }

    /**
     * Only logs; page attribute changes do not affect the outline.
     */
    public void onPageAttributeUpdated(ThumbnailPageAttributeEntity info) {
        Logger.logInfoFormatted(TAG, "update data");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Ignored when no note is configured or the message belongs to another note. The type code
     * from getPosition selects the action: PAGE adds an outline from a page, PEER and CHILD create
     * an outline in the tree and remember its id, and any other type is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOutline(CreateOutlineMessage msg) {
        if (msg == null || noteId == null) {
            Logger.logError(TAG, "msg or noteId is null");
            return;
        }
        String currentNoteId = noteId;
        if (!currentNoteId.equals(msg.resolveNoteId())) {
            Logger.logError(TAG, "not current note, do nothing");
            return;
        }

        int createType = msg.getPosition();
        Logger.logInfoFormatted(TAG, "createType = " + createType);
        OutlineOperateType operateType = OutlineOperateType.fromType(createType);
        switch (operateType) {
            case PAGE:
                handlePageCreate(msg);
                break;
            case PEER:
            case CHILD:
                handleTreeCreate(msg, createType);
                break;
            default:
                Logger.logWarnWithTag(TAG, "error type");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
        @Nullable final Bundle savedInstanceState) {
        // Inflated without a parent. The handler thread is created before initView, and the
        // EventBus registration here is matched by the unregister in onDestroyView.
        View view = inflater.inflate(R.layout.outline_parent_layout, null);
        ensureHandlerThread();
        initView(view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteOutline(DeleteOutlineMessage msg) {
        // 埋点
        int type = OutlineOperateType.DELETE.getType();
        HiNoteReportManager.getInstance().report(344, "{\"outlineOperate\":%d}", type);
        NoteOutlineEntity currentOutline = msg.getOutline();
        if (currentOutline == null || !currentOutline.getNoteId().equals(noteId)) {
            Logger.logError(TAG, "base entity is null or not current note");
            return;
        }
        NoteOutlineEntity preEntity = AppDatabase.getInstance()
            .getNoteOutlineDao().getEntityById(currentOutline.getPreOutlineId());
        NoteOutlineEntity nextEntity = AppDatabase.getInstance()
            .getNoteOutlineDao().getEntityById(currentOutline.getNextOutlineId());
        if (preEntity != null) {
            preEntity.setNextOutlineId(currentOutline.getNextOutlineId());
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(preEntity);
        }
        if (nextEntity != null) {
            nextEntity.setPreOutlineId(currentOutline.getPreOutlineId());
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(nextEntity);
        }

        OutlineOperateUtils.deleteOutline(currentOutline.getId());
        OutlineOperateUtils.scheduleNoteDataUpdate(currentOutline.getNoteId());
        onOutlineDataChanged(new OutlineDataChangedMessage(currentOutline.getNoteId()));
    }

    @Override
    public void onDestroyView() {
        // quitSafely still delivers messages that are already due. Nulling handler makes later
        // refresh calls no-ops until the view is recreated.
        super.onDestroyView();
        if (handler != null && handler.getLooper() != null) {
            Logger.logInfoFormatted(TAG, "handler quit");
            handler.getLooper().quitSafely();
        }
        handler = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyOutline(ModifyOutlineMessage msg) {
        // The message fields are used as follows: getTitle must equal the current note id,
        // getContent gives the page id, getNoteId gives the new title, and getPosition indexes the
        // adapter's visible rows. An invalid position leaves everything unchanged. Only that row
        // is redrawn and its entity saved; no full reload is queued.
        if (msg == null || noteId == null || !noteId.equals(msg.getTitle())) {
            return;
        }
        // 埋点
        int type = OutlineOperateType.MODIFY.getType();
        HiNoteReportManager.getInstance().report(344, "{\"outlineOperate\":%d}", type);
        int position = msg.getPosition();
        String pageId = msg.getContent();
        OutlineBean outlineBean = CollectionUtils.isValidIndex(adapter.getVisibleBeans(), position)
            ? adapter.getVisibleBeans().get(position) : null;
        if (outlineBean == null) {
            Logger.logWarnWithTag(TAG, "onModifyOutline outline is null");
            return;
        }
        NotePageEntity pageInfo = NotePageDaoImpl.getInstance().getPageInfo(pageId);
        // The page number changes only if the page is found; the title is updated either way.
        if (pageInfo != null) {
            outlineBean.setPageNumber(pageInfo.getPageNumber());
        }
        // 更新 OutlineBean 中的 title
        String updateTitle = msg.getNoteId();
        outlineBean.setTitle(updateTitle);
        adapter.notifyItemChanged(position);
        // 更新数据库中的标题
        NoteOutlineEntity entity = outlineBean.getOutline();
        if (entity != null) {
            entity.setTitle(updateTitle);
            // An empty page id keeps the page link already stored.
            if (!StringUtils.isEmpty(pageId)) {
                entity.setNotePageId(pageId);
            }
            AppDatabase.getInstance().getNoteOutlineDao().insertOrReplace(entity);
            OutlineOperateUtils.scheduleNoteDataUpdate(entity.getNoteId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOutlineDataChanged(OutlineDataChangedMessage message) {
        if (message == null || noteId == null) {
            return;
        }
        // getOutlineId carries the note id that is compared here. Events for other notes, or
        // events before configure, are ignored.
        String changedNoteId = message.getOutlineId();
        if (!noteId.equals(changedNoteId)) {
            return;
        }
        refreshOutline();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The observer is tied to the view lifecycle, so it stops with the view while the
        // ViewModel lives with the fragment. The first load is queued here, so noteId must already
        // be set.
        viewModel = new ViewModelProvider(this).get(OutlineViewModel.class);
        viewModel.getOutlineBeans().observe(getViewLifecycleOwner(), OutLineFragment.this::onOutlineChanged);
        refreshOutline();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs on the outline HandlerThread and routes the two message codes; unknown codes are
     * logged.
     */
    private class OutlineHandler extends Handler {
        OutlineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_LOAD:
                    handleLoadMessage(OutLineFragment.this);
                    break;
                case MESSAGE_REFRESH:
                    handleRefreshMessage(OutLineFragment.this);
                    break;
                default:
                    Logger.logWarnWithTag(TAG, "invalid message");
                    break;
            }
        }
    }

    /**
     * Tracks the vertical drag distance for itemTouchCallback, measured from the down position.
     */
    class OutlineRecycleTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setTouchDownX(OutLineFragment.this, motionEvent.getRawX());
                    setTouchDownY(OutLineFragment.this, motionEvent.getRawY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A 0 coordinate means the gesture was reset or the down event was not seen,
                    // so the current position becomes the start. Example: down at rawY 400 and a
                    // move to rawY 460 gives moveY 60.
                    if (getTouchDownX(OutLineFragment.this) == 0 || getTouchDownY(OutLineFragment.this) == 0) {
                        setTouchDownX(OutLineFragment.this, motionEvent.getRawX());
                        setTouchDownY(OutLineFragment.this, motionEvent.getRawY());
                    }
                    float moveY = motionEvent.getRawY() - getTouchDownY(OutLineFragment.this);
                    if (getItemTouchCallback(OutLineFragment.this) != null) {
                        getItemTouchCallback(OutLineFragment.this).setMoveY(moveY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setTouchDownX(OutLineFragment.this, 0);
                    setTouchDownY(OutLineFragment.this, 0);
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
