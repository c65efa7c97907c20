/*
 * Shows one recording's speech-recognition transcript as a list of speaker rows, with live
 * updates, a speaker filter and speaker renaming. The constructor builds rows in mData from the
 * item's stored result, sorted by begin time. Final results then arrive through appendAsrResult,
 * and partial text arrives through insertTempContent until finishTempInput closes the partial
 * phase. The drop-down popup narrows the adapter to one speaker id, kept in mCurrentSpeakerId. A
 * rename first updates the rows and the filter, then rewrites the stored result and saves it as
 * JSON to the record row, marks the note for sync and posts a home refresh event. Touches tracked
 * in dispatchTouchEvent defer auto-scrolling while the user is dragging the list.
 */
package com.huawei.hinote.edit.asr.realtime.result;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.asragent.AsrInfo;
import com.huawei.hinote.asr.asragent.AsrResult;
import com.huawei.hinote.asr.asragent.AsrResultParser;
import com.huawei.hinote.asr.asragent.SpeakersViewData;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.edit.asr.realtime.callback.SpeakerNameChangedCallback;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class AsrResultItemView extends LinearLayout {
    private static final String TAG = "AsrResultItemView";

    /**
     * Filter value meaning "all speakers": the adapter then shows every row in mData.
     */
    private static final int DEFAULT_SPEAKER_ID = -1;

    private AsrResultItem mAsrItem;

    private HwTextView mTempResultText;

    private HwTextView mAllSpeakersText;

    private AsrResult mAsrResult;

    private LinearLayout mAllSpeakersLayout;

    private SpeakerRecycleView mSpeakerRecyclerView;

    private AllSpeakersAdapter mAllSpeakersAdapter;

    private int mCurrentSpeakerId;

    private HiNotePopupWindow mAllSpeakersPopupWindow;

    private SpeakersInfoAdapter mSpeakersInfoAdapter;

    private HiLinearLayoutManager mLayoutManager;

    private boolean mNameIsExist;

    /**
     * Speaker id of the last row, written as a side effect of getLastSpeakerViewData and compared
     * in addNewAsrResult to merge consecutive results from the same speaker.
     */
    private Integer mLastSpeakerId;

    /**
     * Time of the last touch-down or move on this view, in milliseconds; stays 0 until the first
     * touch.
     */
    private long mUserUpdateTime = 0L;

    /**
     * Every transcript row in time order; the adapter may show only a filtered subset of it.
     */
    private final LinkedList<SpeakersViewData> mData = new LinkedList<>();

    private final AllSpeakersAdapter.OnItemSelectedListener mItemSelectedListener =
        this::onSpeakerSelected;

    /**
     * True between a touch-down or move and the next other touch action; while set, new rows are
     * counted instead of scrolled to.
     */
    private boolean isUserScrolling = false;

    /**
     * Rows added while the user was touching, folded into the next adapter range update and reset
     * to 0 after it.
     */
    private int pendingNewMessageCount = 0;

    private String mNoteId;

    public AsrResultItemView(@NonNull Context context, @NonNull AsrResultItem asrItem, String noteId, boolean deleteConfirm) {
        super(context);
        mNoteId = noteId;
        // The adapter and views are created before the stored rows are loaded, because
        // initMultiPersonView hands mData to the adapter.
        initView(context, asrItem,deleteConfirm);
    }

    /**
     * Marks the note with cloud sync state 1 and the current time. The refresh event is posted
     * even when no note matches mNoteId.
     */
    private void updateNoteAndNotifyHome() {
        NoteMainEntity noteEntity = NotesMainDaoImpl.getInstance().getNote(mNoteId);
        if (noteEntity != null) {
            noteEntity.setCloudSyncState(1);
            noteEntity.setModifiedTime(System.currentTimeMillis());
            NotesMainDaoImpl.getInstance().updateNote(noteEntity);
        }
        EventBus.getDefault().post(new HomePageRefreshFuncMsg());
    }

    /**
     * Handles a pick in the speaker popup. The label is updated and the popup closed even when the
     * same speaker is picked again; only a changed id refilters the list. For example, picking id
     * 2 shows only the rows whose AsrInfo speaker id is 2, and picking -1 restores every row.
     */
    private void onSpeakerSelected(int position, String spinnerText, int selectId) {
        Logger.logDebugFormatted(TAG,
            "updateSelectSpeaker->position is {0},speaker is {1},speakerId is {2},mCurrentSpeakerId is {3}",
            position, spinnerText, selectId, mCurrentSpeakerId);
        if (mAllSpeakersText != null) {
            mAllSpeakersText.setText(spinnerText);
        }

        if (mAllSpeakersPopupWindow != null && mAllSpeakersPopupWindow.isShowing()) {
            mAllSpeakersPopupWindow.dismiss();
        }
        if (selectId == mCurrentSpeakerId) {
            return;
        }
        mCurrentSpeakerId = selectId;
        if (!CollectionUtils.isEmpty(mData) && mSpeakersInfoAdapter != null) {
            if (selectId == DEFAULT_SPEAKER_ID) {
                mSpeakersInfoAdapter.setSpeakers(mData);
            } else {
                LinkedList<SpeakersViewData> dataList = new LinkedList<>();
                for (SpeakersViewData data : mData) {
                    if (data.getAsrInfo().getSpeakerId() == selectId) {
                        dataList.add(data);
                    }
                }
                mSpeakersInfoAdapter.setSpeakers(dataList);
            }
        } else {
            Logger.logWarnWithTag(TAG, "updateSelectSpeaker->mData or mSpeakersInfoAdapter is null");
        }
    }

    /**
     * Only records the touch state; the event is always passed on to the normal dispatch, so
     * scrolling and clicks still work.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            mUserUpdateTime = System.currentTimeMillis();
            isUserScrolling = true;
        } else {
            isUserScrolling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onHidden() {
    }

    /**
     * Joins the rows the adapter currently shows, so an active speaker filter limits the text, one
     * row per line.
     */
    public String getTransText() {
        Collection<SpeakersViewData> speakerData = mSpeakersInfoAdapter.getSpeakers();
        if (CollectionUtils.isEmpty(speakerData)) {
            Logger.logWarnWithTag(TAG, "getTransText->speakerData is null");
            return "";
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        for (SpeakersViewData data : speakerData) {
            spannableString.append(AsrResultParser.getAsrContentWithSpeakerInfo(data.getAsrInfo(), data.getSpeakerName()));
            spannableString.append(System.lineSeparator());
        }

        String temp = spannableString.toString();
        // Drops the trailing separator added after the last row. For example, with "\n", "A\nB\n"
        // has length 4 and its last separator at index 3, so "A\nB" is returned. The index test
        // matches a one-character separator.
        int index = temp.lastIndexOf(System.lineSeparator());
        if (index != -1 && index == temp.length() - 1) {
            return temp.substring(0, index);
        }
        return temp;
    }

    /**
     * 用户操作时间
     *
     * @return long
     */
    public long getUserUpdateTime() {
        return mUserUpdateTime;
    }

    /**
     * 资源回收
     */
    public void releaseSpeakersAdapter() {
        mSpeakersInfoAdapter.dismissTips();
    }

    /**
     * Rejects a result without an id-to-name map, because addNewAsrResult looks up each new row's
     * speaker name in it.
     */
    public void appendAsrResult(AsrResult asrResult) {
        if (asrResult == null) {
            Logger.logWarnWithTag(TAG, "insertContent->insertData is null");
            return;
        }
        if (CollectionUtils.isMapEmpty(asrResult.getIdToNameMap())) {
            Logger.logWarnWithTag(TAG, "insertContent->IdToNameMap is null");
            return;
        }
        // The result is recorded in the item first, so a later saveTextToDb writes it too.
        mAsrItem.addAsrRecord(asrResult);
        addNewAsrResult(asrResult);
    }

    /**
     * While partial text is shown, the speaker filter is disabled and the rows are read-only;
     * finishTempInput undoes both.
     */
    public void insertTempContent(String tempContent) {
        if (StringUtils.isEmpty(tempContent)) {
            Logger.logWarnWithTag(TAG, "insertContent->insertData is null");
            return;
        }
        mAllSpeakersLayout.setEnabled(false);
        mSpeakersInfoAdapter.setReadOnly(true);
        showTempResult(tempContent);
    }

    /**
     * Ends the partial phase. It clears the touch state and the pending count, shows every row in
     * the adapter, and scrolls to the last one.
     */
    public void finishTempInput() {
        isUserScrolling = false;
        pendingNewMessageCount = 0;
        mSpeakersInfoAdapter.setReadOnly(false);
        mAllSpeakersLayout.setEnabled(true);
        mSpeakersInfoAdapter.setSpeakers(mData);
        mSpeakerRecyclerView.scrollToPosition(mData.size() - 1);

        // Picks a visible row to refresh with the SHOW_TIPS payload: first fully visible, then
        // last fully visible, then last partly visible. Nothing is refreshed when the list shows
        // no row.
        int selectedPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (selectedPosition == RecyclerView.NO_POSITION) {
            // 如果没有完全可见的项目，找到最后一个完全可见的
            selectedPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        }
        if (selectedPosition == RecyclerView.NO_POSITION) {
            // 如果还是没有，找到最后一个可见的
            selectedPosition = mLayoutManager.findLastVisibleItemPosition();
        }
        if (selectedPosition != RecyclerView.NO_POSITION) {
            // 通知某个位置的数据项已经更改，更新该位置的数据
            mSpeakersInfoAdapter.notifyItemChanged(selectedPosition, SpeakerPayLoadType.SHOW_TIPS);
        }
    }

    /**
     * Saves the item's whole stored result as JSON into its record row. The note is updated only
     * when that row exists.
     */
    public void saveTextToDb() {
        if (mAsrItem == null) {
            Logger.logWarnWithTag(TAG, "saveTextToDb->mAsrItem is null");
            return;
        }
        RecordItemEntity entity = AppDatabase.getInstance().getRecordItemDao().getEntityById(mAsrItem.getRecordId());
        if (entity != null) {
            entity.setTransText(FastJsonUtil.toJsonString(mAsrItem.getAsrResult()));
            AppDatabase.getInstance().getRecordItemDao().insertOrReplace(entity);
            // 更新本地更改状态
            updateNoteAndNotifyHome();
        }
    }

    /**
     * Matches by reference, not equals, and stores newData at the index where it is found.
     */
    private void replaceSpeakerViewData(SpeakersViewData newData) {
        if (CollectionUtils.isEmpty(mData)) {
            Logger.logWarnWithTag(TAG, "updateSpeakerViewData->mData is null");
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) == newData) {
                mData.set(i, newData);
                break;
            }
        }
    }

    /**
     * Renames in filtered mode and shows the result. If another speaker already has the name, the
     * rows of both ids merge under that speaker's id. For example, renaming a row of speaker 3 to
     * "Bob", which speaker 5 has, moves every row of 3 and 5 to id 5 named "Bob"; only those rows
     * stay in the adapter, and the label shows the name.
     */
    private void renameSpeakerInAll(SpeakersViewData data, String speakerName) {
        int newId = data.getAsrInfo().getSpeakerId();
        int inputSpeakId = newId;
        for (SpeakersViewData eachData : mData) {
            if (speakerName.equals(eachData.getSpeakerName())
                    && eachData.getAsrInfo().getSpeakerId() != newId) {
                newId = eachData.getAsrInfo().getSpeakerId();
                break;
            }
        }
        LinkedList<SpeakersViewData> dataList = new LinkedList<>();
        for (SpeakersViewData eachData : mData) {
            int speakerId = eachData.getAsrInfo().getSpeakerId();
            if (speakerId == inputSpeakId || speakerId == newId) {
                eachData.getAsrInfo().setSpeakerId(newId);
                eachData.setSpeakerName(speakerName);
                dataList.add(eachData);
            }
        }
        mSpeakersInfoAdapter.setSpeakers(dataList);
        mAllSpeakersText.setText(speakerName);
    }

    /**
     * Returns null for an empty list; otherwise returns the last row and also updates
     * mLastSpeakerId as a side effect.
     */
    private SpeakersViewData getLastSpeakerViewData() {
        if (CollectionUtils.isEmpty(mData)) {
            Logger.logWarnWithTag(TAG, "getLastSpeakerViewData->mData is null");
            return null;
        }
        SpeakersViewData speakersViewData = mData.get(mData.size() - 1);
        mLastSpeakerId = speakersViewData.getAsrInfo().getSpeakerId();
        return speakersViewData;
    }

    /**
     * Clears any partial text first, then adds rows in begin-time order. A result whose speaker
     * equals the previous row's speaker adds no row. For example, with the last row by speaker 1
     * and incoming speakers [1, 1, 2, 1], the first two are skipped, then one row is added for 2
     * and one for 1.
     */
    private void addNewAsrResult(AsrResult newResult) {
        resetTempAsrData();
        LinkedList<AsrInfo> asrInfoList = newResult.getAsrInfoList().stream()
                .sorted(Comparator.comparing(AsrInfo::getBeginTime)).collect(Collectors.toCollection(LinkedList::new));
        SpeakersViewData speakersViewData = getLastSpeakerViewData();
        for (int i = 0; i < asrInfoList.size(); i++) {
            AsrInfo info = asrInfoList.get(i);
            if (speakersViewData != null && info.getSpeakerId() == mLastSpeakerId) {
                Logger.logInfoFormatted(TAG, "addNewAsrResult->speakerId is same");
            } else {
                mLastSpeakerId = info.getSpeakerId();
                String speakerName = newResult.getIdToNameMap().get(info.getSpeakerId());
                String aSrItemIdUuid = StringUtils.generateUuid();
                speakersViewData = new SpeakersViewData(info, speakerName, aSrItemIdUuid);
                mData.add(speakersViewData);
                // While the user touches the list, the adapter is left alone and the new row is
                // only counted; the next update passes 3 plus that count, then scrolls to the end.
                if (isUserScrolling) {
                    pendingNewMessageCount++;
                } else {
                    mSpeakersInfoAdapter.updateSpeakersRange(mData,3 + pendingNewMessageCount);
                    mSpeakerRecyclerView.scrollToPosition(mData.size() - 1);
                    pendingNewMessageCount = 0;
                }
            }
        }
    }

    /**
     * With no rows yet, the partial text goes into the standalone text view. Otherwise it is
     * attached, bold, to the last row.
     */
    private void showTempResult(String tempData) {
        SpeakersViewData viewData = getLastSpeakerViewData();
        if (viewData == null) {
            mTempResultText.setVisibility(VISIBLE);
            mTempResultText.setText(buildBoldText(tempData,0,tempData.length()));
            return;
        }
        viewData.setTempData(buildBoldText(tempData,0,tempData.length()));
        flushPendingSpeakers();
    }

    /**
     * Closes the speakers popup if it shows.
     */
    public void dismissPopup() {
        if (mAllSpeakersPopupWindow != null && mAllSpeakersPopupWindow.isShowing()) {
            mAllSpeakersPopupWindow.dismiss();
        }
        // Clearing the reference makes the next click build a new popup rather than toggle an old
        // one.
        mAllSpeakersPopupWindow = null;
    }

    /**
     * Undoes showTempResult on whichever target it used: the standalone text view if visible, else
     * the last row's partial data.
     */
    private void resetTempAsrData() {
        if (mTempResultText.getVisibility() == VISIBLE) {
            mTempResultText.setText("");
            mTempResultText.setVisibility(GONE);
        } else {
            SpeakersViewData speakersViewData = getLastSpeakerViewData();
            if(speakersViewData == null){
                Logger.logWarnWithTag(TAG, "resetTempAsrData->speakersViewData is null");
                return;
            }
            speakersViewData.setTempData(null);
        }
    }

    /**
     * Makes an id for a name that has no speaker yet, from the highest id in the rows. For
     * example, ids {0, 2} give 2 + 5000 = 5002, while ids {5002} give 5003. An empty list gives
     * -1, the same value as DEFAULT_SPEAKER_ID.
     */
    private int generateMaxSpeakerId() {
        if (CollectionUtils.isEmpty(mData)) {
            Logger.logWarnWithTag(TAG, "generateMaxSpeakerId->mData is null");
            return -1;
        }
        List<Integer> list = new ArrayList<>();
        for (SpeakersViewData eachData : mData) {
            list.add(eachData.getAsrInfo().getSpeakerId());
        }
        Collections.sort(list);
        Integer lastNum = list.get(list.size() - 1);
        return lastNum > 5000 ? lastNum + 1 : lastNum + 5000;
    }

    /**
     * Callers pass 0 and the text length, so the whole string is bold. Empty or null text returns
     * an empty spannable without setting a span.
     */
    private SpannableString buildBoldText(String text, int start, int end) {
        if (StringUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Looks up a speaker id by exact name in the stored map, else makes a new id. mNameIsExist
     * records which case happened, and saveNewNameToDb reads it right after this call.
     */
    private int findSpeakerIdByName(AsrResult asrResult, String speakerName) {
        Set<Map.Entry<Integer, String>> entries = asrResult.getIdToNameMap().entrySet();
        int speakerId = -1;
        mNameIsExist = false;
        for (Map.Entry<Integer, String> next : entries) {
            if (speakerName.equals(next.getValue())) {
                speakerId = next.getKey();
                mNameIsExist = true;
                break;
            }
        }
        if (speakerId != -1) {
            return speakerId;
        }

        return generateMaxSpeakerId();
    }

    /**
     * Loads the stored result as rows sorted by begin time. Entries whose speaker id has no name
     * in the map are skipped, so mData can hold fewer rows than the result.
     */
    private void initMultiPersonView(AsrResult asrResult) {
        if (asrResult == null || CollectionUtils.isEmpty(asrResult.getAsrInfoList())
            || CollectionUtils.isMapEmpty(asrResult.getIdToNameMap())) {
            Logger.logWarnWithTag(TAG, "initMultiPersonView->params is error");
            return;
        }
        Collection<AsrInfo> asrInfoList = asrResult.getAsrInfoList();
        HashMap<Integer, String> idToNameMap = asrResult.getIdToNameMap();
        LinkedList<AsrInfo> asrResultList = asrInfoList.stream()
                .sorted(Comparator.comparing(AsrInfo::getBeginTime))
                .collect(Collectors.toCollection(LinkedList::new));
        for (int i = 0; i < asrResultList.size(); i++) {
            AsrInfo asrInfo = asrResultList.get(i);
            String speakerName = idToNameMap.get(asrInfo.getSpeakerId());
            if (speakerName == null) {
                Logger.logWarnWithTag(TAG, "initMultiPersonView->speakerName is null");
                continue;
            }
            String uuid = StringUtils.generateUuid();

            SpeakersViewData speakersViewData = new SpeakersViewData(asrInfo, speakerName, uuid);
            mData.add(speakersViewData);
        }
        Logger.logInfoFormatted(TAG, "initMultiPersonView->SpeakersInfoAdapter size is {0}", mData.size());
        // With more than 50 rows, the list height is fixed to 500 dp instead of the layout's own
        // height.
        if (mData.size() > 50) {
            mSpeakerRecyclerView.getLayoutParams().height = DimenUtils.dipToPx(getContext(), 500);
        }
        mSpeakersInfoAdapter.setSpeakers(mData);
    }

    /**
     * Sets the initial filter to all speakers before loading rows.
     */
    private void initView(Context context, AsrResultItem asrItem, boolean deleteConfirm) {
        mAsrItem = asrItem;
        inflate(context, R.layout.asr_result_item, this);
        HwTextView recordTitle = findViewById(R.id.record_name);
        mSpeakerRecyclerView = findViewById(R.id.speaker_scroll_view_container);
        mLayoutManager = new HiLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mSpeakerRecyclerView.setLayoutManager(mLayoutManager);
        mSpeakersInfoAdapter = new SpeakersInfoAdapter(deleteConfirm);
        mSpeakersInfoAdapter.setNameChangedCallback(new SpeakerNameChangedImpl());
        mSpeakerRecyclerView.setAdapter(mSpeakersInfoAdapter);

        recordTitle.setText(mAsrItem.getRecordName());
        mAsrResult = mAsrItem.getAsrResult();
        mTempResultText = findViewById(R.id.temp_result_text);
        mAllSpeakersLayout = findViewById(R.id.all_speakers);
        mAllSpeakersLayout.setOnClickListener(new AllSpeakersOnClick());
        mAllSpeakersText = findViewById(R.id.all_speakers_text);
        mCurrentSpeakerId = DEFAULT_SPEAKER_ID;
        // 初始化 "多人"
        initMultiPersonView(mAsrResult);
    }

    /**
     * Refreshes the adapter after a row's partial text changes, with a range of 1 plus any rows
     * counted while the user touched the list. While touching, it only increases the count.
     */
    private void flushPendingSpeakers() {
        if (isUserScrolling) {
            pendingNewMessageCount++;
        } else {
            mSpeakersInfoAdapter.updateSpeakersRange(mData, 1 + pendingNewMessageCount);
            pendingNewMessageCount = 0;
            mSpeakerRecyclerView.scrollToPosition(mData.size() - 1);
        }
    }

    /**
     * A click toggles the popup: when shown, it closes and is dropped. Otherwise a new popup and
     * adapter are built from mData, with the current filter marked. Nothing opens when there are
     * no rows.
     */
    private void showAllSpeakersPopWindow(View anchorView) {
        if(anchorView == null){
            Logger.logError(TAG, "showAllSpeakersPopWindow view is null");
            return;
        }
        if (mAllSpeakersPopupWindow != null && mAllSpeakersPopupWindow.isShowing()) {
            mAllSpeakersPopupWindow.dismiss();
            mAllSpeakersPopupWindow = null;
            return;
        }

        if (CollectionUtils.isEmpty(mData)) {
            Logger.logWarnWithTag(TAG, "showAllSpeakersPopWindow->mData is null");
            return;
        }
        Logger.logDebugFormatted(TAG, "showAllSpeakersPopWindow->show mAllSpeakersPopupWindow");

        LayoutInflater inflate = LayoutInflater.from(getContext());
        View popupLayout = inflate.inflate(R.layout.all_speakers_popup, null, false);

        mAllSpeakersPopupWindow = new HiNotePopupWindow(popupLayout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, false);
        mAllSpeakersPopupWindow.setBehavior(true, true);
        mAllSpeakersPopupWindow.setOutsideTouchable(true);
        mAllSpeakersPopupWindow.setTouchable(true);

        RecyclerView recyclerView = popupLayout.findViewById(R.id.all_speakers_recycle);
        recyclerView.setLayoutManager(new HiLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpeakerDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mAllSpeakersAdapter = new AllSpeakersAdapter(getContext(), mData);
        mAllSpeakersAdapter.setOnItemSelectedListener(mItemSelectedListener);
        mAllSpeakersAdapter.setSelectedSpeakerId(mCurrentSpeakerId);
        recyclerView.setAdapter(mAllSpeakersAdapter);
        // The first measure gives the popup's natural width. That width, less 24 dp, goes through
        // PopupViewUtil to size the list, and the popup is measured again with the new width
        // before it is shown.
        popupLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int viewWidth = popupLayout.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        int adjustedWidth = viewWidth - DimenUtils.dipToPx(getContext(),24);
        layoutParams.width = PopupViewUtil.getPopupWidth(AppGlobalContext.getApplication(), adjustedWidth);
        popupLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // 解决 nestedScrollView内部滑动冲突的问题
        recyclerView.setNestedScrollingEnabled(false);
        mAllSpeakersPopupWindow.showAsDropDown(anchorView, 0, 0);
    }

    /**
     * Forwards taps on the speaker selector so the clicked view becomes the popup anchor.
     */
    class AllSpeakersOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            showAllSpeakersPopWindow(v);
        }
    }

    /**
     * Brings the stored result into line with a rename; the view rows were already updated by
     * updateSpeakerName. currentSpeakerId is the renamed row's id before any change. The name
     * decides the target id: an existing one, or a new one from generateMaxSpeakerId.
     */
    private void saveNewNameToDb(SpeakersViewData updateData, boolean changeAllInSpinner, String newName,
                                 int currentSpeakerId) {
        if (mAsrItem == null || mAsrItem.getAsrResult() == null) {
            Logger.logWarnWithTag(TAG, "saveNewNameToDb->params is error");
            return;
        }
        AsrResult result = mAsrItem.getAsrResult();
        int speakerId = findSpeakerIdByName(result, newName);
        AsrInfo asrInfo = updateData.getAsrInfo();
        // Single-row mode: only this row moves to the target id. If the filter was on its old
        // speaker, the filter follows to the target id.
        if (!changeAllInSpinner) {
            if (mCurrentSpeakerId == currentSpeakerId) {
                mCurrentSpeakerId = speakerId;
            }
            asrInfo.setSpeakerId(speakerId);
            replaceSpeakerViewData(updateData);
            updateAdapterData(updateData, newName);
        }
        Collection<AsrInfo> asrInfoList = result.getAsrInfoList();
        for (AsrInfo info : asrInfoList) {
            // Single row: the stored AsrInfo is found by equal hash code, then given the target
            // id, and the map ends up with that id mapped to the new name.
            if (!changeAllInSpinner && updateData.getAsrInfo().hashCode() == info.hashCode()) {
                info.setSpeakerId(speakerId);
                result.getIdToNameMap().remove(info.getSpeakerId());
                result.getIdToNameMap().put(speakerId, newName);
                break;
            }
            // All rows, new name: ids stay as they are and the old id's map entry is renamed.
            if (changeAllInSpinner && info.getSpeakerId() == currentSpeakerId && !mNameIsExist) {
                // 设置AsrInfoList中的id与name映射关系
                result.getIdToNameMap().put(info.getSpeakerId(), newName);
                continue;
            }
            // All rows, existing name: each AsrInfo of the old id moves to the existing speaker's
            // id, merging the two speakers in the stored result.
            if (changeAllInSpinner && mNameIsExist && info.getSpeakerId() == currentSpeakerId) {
                // 设置AsrInfoList中的id与name映射关系
                result.getIdToNameMap().remove(info.getSpeakerId());
                info.setSpeakerId(speakerId);
                result.getIdToNameMap().put(speakerId, newName);
            }
        }
        saveTextToDb();
    }

    /**
     * Runs before saveNewNameToDb and adjusts the view and filter. In single-row mode with the
     * all-speakers filter, the rows are left unchanged here. Otherwise the filter moves to the
     * row's current id and the label shows the new name.
     */
    private void updateSpeakerName(SpeakersViewData updateData, boolean changeAllInSpinner,
                                           String selectedSpeaker) {
        if (CollectionUtils.isEmpty(mData)) {
            Logger.logWarnWithTag(TAG, "updateSpeakerName->mData is null");
            return;
        }
        if (!changeAllInSpinner) {
            if (mCurrentSpeakerId == DEFAULT_SPEAKER_ID) {
                return;
            }
            mCurrentSpeakerId = updateData.getAsrInfo().getSpeakerId();
            mAllSpeakersText.setText(selectedSpeaker);
            return;
        }

        // Rename-all with no filter renames in place and keeps every row; with a filter, only the
        // renamed speaker's rows stay shown.
        if (mCurrentSpeakerId == DEFAULT_SPEAKER_ID) {
            renameSpeakerLocally(updateData, selectedSpeaker);
            return;
        }
        renameSpeakerInAll(updateData, selectedSpeaker);
    }

    /**
     * Same merge rule as renameSpeakerInAll, where an existing name takes over both ids, but the
     * adapter keeps showing every row and the filter label is untouched.
     */
    private void renameSpeakerLocally(SpeakersViewData data, String afterText) {
        int newId = data.getAsrInfo().getSpeakerId();
        int inputId = newId;
        for (SpeakersViewData eachData : mData) {
            if (afterText.equals(eachData.getSpeakerName())
                    && eachData.getAsrInfo().getSpeakerId() != newId) {
                newId = eachData.getAsrInfo().getSpeakerId();
                break;
            }
        }
        for (SpeakersViewData eachData : mData) {
            int id = eachData.getAsrInfo().getSpeakerId();
            if (id == inputId || id == newId) {
                eachData.getAsrInfo().setSpeakerId(newId);
                eachData.setSpeakerName(afterText);
            }
        }
        mSpeakersInfoAdapter.setSpeakers(mData);
    }

    /**
     * 更新之后刷新 mSpeakersInfoAdapter 中的数据
     *
     * @param updateData 更新Position处的ViewData
     * @param newName    新的名称
     */
    private void updateAdapterData(SpeakersViewData updateData, String newName) {
        // With the all-speakers filter, the adapter's rows are left as they are.
        if (mCurrentSpeakerId == DEFAULT_SPEAKER_ID) {
            Logger.logInfoFormatted(TAG, "updateAdapterData->mCurrentSpeakerId is -1");
            return;
        }
        // Shows the rows already carrying the new name plus the renamed row itself.
        LinkedList<SpeakersViewData> dataList = new LinkedList<>();
        for (SpeakersViewData eachData : mData) {
            if (newName.equals(eachData.getSpeakerName()) || updateData == eachData) {
                dataList.add(eachData);
            }
        }
        mSpeakersInfoAdapter.setSpeakers(dataList);
    }

    /**
     * Handles a rename typed in a row. A preference chooses between renaming only that row and
     * renaming every row of its speaker.
     */
    private class SpeakerNameChangedImpl implements SpeakerNameChangedCallback {

        @Override
        public void onSpeakerNameChanged(SpeakersViewData updateData, String changedName) {
            if (updateData == null || StringUtils.isEmpty(changedName)
                || mSpeakersInfoAdapter == null) {
                Logger.logWarnWithTag(TAG, "onChangeName->params is error");
                return;
            }
            boolean renameAllSpeaker = SpUtils.newInstance()
                    .openQuery("speaker_rename").getBoolean("change_all_speaker_name");
            // The id is read before the update step, because in rename-all mode updateSpeakerName
            // can change the row's speaker id before saveNewNameToDb needs the old one.
            int currentSpeakerId = updateData.getAsrInfo().getSpeakerId();

            // 步骤1 更新联动选择器框
            updateSpeakerName(updateData, renameAllSpeaker, changedName);

            // 步骤2 保存新名字到数据库
            saveNewNameToDb(updateData, renameAllSpeaker, changedName, currentSpeakerId);
            // Keeps the popup adapter's mark in line with a filter that the rename may have moved.
            if (mCurrentSpeakerId != DEFAULT_SPEAKER_ID) {
                mAllSpeakersAdapter.setSelectedSpeakerId(mCurrentSpeakerId);
            }
        }
    }
}
