/*
 * Backs the sticker panel: public methods check their input and that the handler is still present,
 * then post private workers to one dedicated HandlerThread that does all repository access.
 * Workers publish through three LiveData: the full collection list, the selected collection and
 * the stickers shown. Two system collections, recent and favorite, are built in memory rather than
 * read from the repository; queryAllCollection caches them in a field and puts them ahead of the
 * stored collections. After onCleared the handler is null, and every posting method that checks it
 * logs and returns instead of posting.
 */
package com.huawei.hinote.edit.resource.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson2.JSON;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.model.StickerCollection;
import com.huawei.hinote.edit.resource.repository.StickerRepository;
import com.huawei.hinote.edit.resource.repository.StickerRepositoryImpl;
import com.huawei.hinote.edit.resource.util.StickerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * sticker panel data view model
 */
public class StickerPanelViewModel extends ViewModel {
    private static final String TAG = "StickerPanelViewModel";

    // 贴纸仓库
    private final StickerRepository repository = new StickerRepositoryImpl();

    /**
     * Set only by switchCollection, and only when the requested collection was found.
     */
    private final MutableLiveData<StickerCollection> selectedCollectionLiveData = new MutableLiveData<>();

    private final MutableLiveData<List<Sticker>> stickersLiveData = new MutableLiveData<>();

    private final MutableLiveData<List<StickerCollection>> collectionsLiveData = new MutableLiveData<>();

    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * Cache of the two system collections; it is read and written only inside queryAllCollection,
     * so only on the handler thread.
     */
    private List<StickerCollection> collections;

    public StickerPanelViewModel() {
        handlerThread = new HandlerThread("sticker-data-access-thread");
        // Installed before start so an exception thrown by any posted worker goes to this handler.
        handlerThread.setUncaughtExceptionHandler(
                new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler("sticker-data-access-thread"));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private static boolean isUserSticker(Sticker sticker) {
        // A sticker counts as a user sticker when its id is not in
        // StickerUtil.encodedStickerNames.
        return !StickerUtil.encodedStickerNames.contains(sticker.getId());
    }

    private void switchCollection(String collectionId) {
        StickerCollection collection;
        List<Sticker> stickers;
        // Switching on a String throws NullPointerException for null, which is why
        // switchToCollection rejects a null id before posting this.
        switch (collectionId) {
            case "system_sticker_collection_recent":
                collection = newRecentCollection();
                stickers = repository.findRecentUsedStickers();
                break;

            case "system_sticker_collection_favorite":
                collection = newFavoriteCollection();
                // The favorite system collection is filled with repository.getAllStickers().
                stickers = repository.getAllStickers();
                break;

            default:
                // 查询贴纸包（系统/用户）
                collection = repository.findCollectionById(collectionId);
                stickers = repository.getStickersOfCollection(collectionId);
                break;
        }

        // Only for this one fixed collection id, and only outside the zh-CN locale, the list is
        // cut down to stickers for which isUserSticker holds; in zh-CN the full list is shown.
        if ("ee73ce59-d188-42ae-846c-ef94d33455c2".equals(collectionId) && stickers != null) {
            // 本地化判断为中文则需显示所有精选贴纸：系统的，用户自定义的
            if (!AppCommonUtils.isZhCnLocale()) {
                stickers = stickers.stream().filter(StickerPanelViewModel::isUserSticker)
                        .collect(Collectors.toList());
            }
        }

        // If the collection is not found, the previously selected collection stays in the LiveData
        // while the stickers are still posted below.
        if (collection != null) {
            selectedCollectionLiveData.postValue(collection);
        } else {
            Logger.logWarnWithTag(TAG, "switchToCollection: can not find collection.");
        }

        // Posted whether or not a collection was found, so observers may receive null or an empty
        // list here.
        stickersLiveData.postValue(stickers);
    }

    private void queryAllCollection() {
        // Gives the cached recent and favorite collections, building them on the first call.
        List<StickerCollection> collectionList = ensureSystemCollections();

        List<StickerCollection> collectionsInDb = repository.getPendingStickerCollections();
        // Each stored collection gets its icon path from the repository by collection id before
        // publishing.
        collectionsInDb.forEach(
                collection -> collection.setIconPath(repository.getStickerResourcePath(collection.getId())));

        // 系统贴纸包排在最前
        collectionsInDb.addAll(0, collectionList);

        collectionsLiveData.postValue(collectionsInDb);
    }

    private void addFavoriteOrFail(Sticker sticker, OnFailCallback callback) {
        // 检查收藏数量
        int count = repository.getStickerCount();
        // Favoriting is allowed while the repository's count is below 500: at 499 the sticker is
        // updated, at 500 the callback receives 500 instead.
        if (count < 500) {
            // updateSticker posts another message to this same handler, so the save runs after
            // this worker returns, not inside it.
            updateSticker(sticker);
        } else {
            // Called on the handler thread, not the main thread; the callback must be non-null
            // whenever the limit is reached.
            callback.onFavoriteLimitExceeded(500);
        }
    }

    private void recordRecentUse(String stickerId) {
        repository.markStickerRecentUsed(stickerId);
    }

    private void persistSticker(Sticker sticker) {
        repository.updateSticker(sticker);
    }

    private List<StickerCollection> ensureSystemCollections() {
        // An empty cache is rebuilt just like a null one.
        if (collections != null && !collections.isEmpty()) {
            return this.collections;
        }

        // Capacity 2 matches the two system collections added below, recent first and favorite
        // second.
        this.collections = new ArrayList<>(2);

        // 最近使用系统贴纸包
        StickerCollection recentCollection = newRecentCollection();
        this.collections.add(recentCollection);

        // 我的收藏系统贴纸包
        StickerCollection favoriteCollection = newFavoriteCollection();
        this.collections.add(favoriteCollection);

        return this.collections;
    }

    private void importPresetStickers() {
        // When the repository reports that new preset data was imported, the full collection list
        // is queried again; the query is posted, so it runs after this worker finishes.
        if (repository.checkPresetStickers()) {
            Logger.logInfoFormatted(TAG, "new preset data imported.");
            triggerQueryAllCollection();
        } else {
            Logger.logDebugFormatted(TAG, "no new preset data imported.");
        }
    }

    private void onCollectionDeleted(StickerCollection collection, Context context) {
        repository.deleteStickerCollection(collection.getId());
        // The delete is done first; a screen refresh is scheduled on the UI thread only when the
        // given context is an EditActivity.
        if (context instanceof EditActivity) {
            ThreadUtils.runOnUiThread(((EditActivity) context)::refreshHighToolView);
        }
    }

    private void loadRecentStickers() {
        // Posts the recently used stickers to the same stickers LiveData that switchCollection
        // uses, without changing the selected collection.
        List<Sticker> recentStickers = repository.findRecentUsedStickers();
        stickersLiveData.postValue(recentStickers);
    }

    /**
     * 交换贴纸包的顺序
     *
     * @param orderA 贴纸包A的顺序
     * @param orderB 贴纸包B的顺序
     * @param dragPos 拖动位置
     * @param dropPos 放下位置
     * @param collectionIdA 贴纸包A的id
     * @param collectionIdB 贴纸包B的id
     */
    private void swapStickerOrder(int orderA, int orderB, int dragPos, int dropPos, String collectionIdA,
                                  String collectionIdB) {
        // Each collection receives the other's old order, for example orderA 3 and orderB 5 give A
        // 5 and B 3. With equal orders both end with that same value, and only the sequence of the
        // two writes changes: A first when dragPos >= dropPos, B first otherwise.
        if (orderA == orderB) {
            // 避免顺序相等情况
            if (dragPos >= dropPos) {
                repository.updateCollectionOrder(collectionIdA, orderB);
                repository.updateCollectionOrder(collectionIdB, orderA);
            } else {
                repository.updateCollectionOrder(collectionIdB, orderA);
                repository.updateCollectionOrder(collectionIdA, orderB);
            }
        } else {
            repository.updateCollectionOrder(collectionIdA, orderB);
            repository.updateCollectionOrder(collectionIdB, orderA);
        }
    }

    /**
     * 系统贴纸包——收藏
     *
     * @return 贴纸包
     */
    @NonNull
    public StickerCollection newFavoriteCollection() {
        Logger.logDebugFormatted(TAG, "newFavoriteCollection");
        // Every call builds a new instance; the name comes from a string resource through the
        // application context, and the collection is marked as a system collection and not
        // mutable.
        StickerCollection collection = new StickerCollection();
        collection.setId("system_sticker_collection_favorite");
        collection.setName(AppGlobalContext.getApplication().getString(R.string.hinote_my_favorite));
        collection.setSystemCollection(true);
        collection.setIconResId(com.huawei.hinote.R.drawable.ic_public_highlight);
        collection.setMutable(false);
        return collection;
    }

    /**
     * 系统贴纸包——最近使用
     *
     * @return 贴纸包
     */
    @NonNull
    public StickerCollection newRecentCollection() {
        Logger.logDebugFormatted(TAG, "newRecentCollection");
        // Built like the favorite collection, with its own id, name and icon; switchCollection
        // recognises it by that id.
        StickerCollection collection = new StickerCollection();
        collection.setId("system_sticker_collection_recent");
        collection.setName(AppGlobalContext.getApplication().getString(R.string.hinote_recently_used));
        collection.setSystemCollection(true);
        collection.setIconResId(com.huawei.hinote.R.drawable.ic_public_timer);
        collection.setMutable(false);
        return collection;
    }

    public void swapCollectionOrder(StickerCollection collectionA,
                                    StickerCollection collectionB,
                                    int dragPos, int dropPos) {
        if (collectionA == null || collectionB == null) {
            Logger.logWarnWithTag(TAG, "swapCollectionOrder: invalid params.");
            return;
        }
        if (handler == null) {
            Logger.logError(TAG, "handler has been cleared.");
            return;
        }

        // Order and id are read on the caller's thread before posting, so later changes to the two
        // objects do not affect the swap that runs.
        final int orderA = collectionA.getOrder();
        final int orderB = collectionB.getOrder();
        final String idA = collectionA.getId();
        final String idB = collectionB.getId();
        handler.post(() -> swapStickerOrder(orderA, orderB, dragPos, dropPos, idA, idB));
    }

    /**
     * 切换贴纸包
     *
     * @param collectionId 贴纸包id
     */
    public void switchToCollection(String collectionId) {
        // This null check is required: the switch in switchCollection would throw on a null id.
        if (collectionId == null) {
            Logger.logWarnWithTag(TAG, "switchToCollection: collectionId is null.");
            return;
        }
        if (handler == null) {
            Logger.logError(TAG, "handler has been cleared.");
            return;
        }
        Logger.logDebugFormatted(TAG, "switchToCollection: collectionId {0}", collectionId);
        handler.post(() -> switchCollection(collectionId));
    }

    /**
     * trigger query all query in background
     */
    public void triggerQueryAllCollection() {
        Logger.logDebugFormatted(TAG, "triggerQueryAllCollection");
        if (handler == null) {
            Logger.logError(TAG, "handler has been cleared.");
            return;
        }
        handler.post(this::queryAllCollection);
    }

    public void markFavorite(Sticker sticker, OnFailCallback onFailCallback) {
        if (sticker == null) {
            Logger.logWarnWithTag(TAG, "markFavorite: sticker is null.");
            return;
        }
        Logger.logDebugFormatted(TAG, "markFavorite: {0}", sticker.getId());

        // A sticker that is not favorite is saved directly with no limit check; only a favorite
        // one goes through the count check on the handler thread.
        if (!sticker.isFavorite()) {
            updateSticker(sticker);
            return;
        }

        if (handler == null) {
            Logger.logError(TAG, "handler has been cleared.");
            return;
        }
        handler.post(() -> addFavoriteOrFail(sticker, onFailCallback));
    }

    public void updateRecentUse(String stickerId) {
        if (stickerId == null) {
            Logger.logWarnWithTag(TAG, "updateRecentUse: id is null.");
            return;
        }

        if (handler == null) {
            Logger.logError(TAG, "handler has been cleared.");
            return;
        }
        // Marking recent use runs on the handler thread; the stickers LiveData is not reloaded
        // here.
        handler.post(() -> recordRecentUse(stickerId));
    }

    public void updateSticker(Sticker sticker) {
        if (sticker == null) {
            Logger.logWarnWithTag(TAG, "updateSticker: sticker is null");
            return;
        }

        if (handler == null) {
            Logger.logError(TAG, "handler has been cleared.");
            return;
        }
        // The lambda holds the sticker object itself, so the values it has when the message runs
        // are the ones saved.
        handler.post(() -> persistSticker(sticker));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Assumes the constructor ran: removes all pending work, lets a running worker finish,
        // then nulls both fields so the posting methods stop posting.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
        handlerThread = null;
        handler = null;
    }

    public void checkPresetStickers() {
        Logger.logDebugFormatted(TAG, "checkPresetStickers");
        if (handler == null) {
            Logger.logError(TAG, "handler has been cleared.");
            return;
        }
        // The import check runs off the caller's thread and may queue a full collection query
        // after itself.
        handler.post(this::importPresetStickers);
    }

    public void deleteStickerCollection(StickerCollection collection, Context context) {
        if (collection == null) {
            Logger.logWarnWithTag(TAG, "deleteStickerCollection: removedCollection is null.");
            return;
        }
        if (handler == null) {
            Logger.logError(TAG, "handler has been cleared.");
            return;
        }

        // The whole collection is serialised to JSON only for this debug log.
        Logger.logDebugFormatted(TAG, "deleteStickerCollection: removed collection {0}", JSON.toJSONString(collection));
        // The context is held by the lambda until the worker runs.
        handler.post(() -> onCollectionDeleted(collection, context));
    }

    // 获取贴纸集合列表
    public LiveData<List<StickerCollection>> getCollectionsLiveData() {
        return collectionsLiveData;
    }

    // 获取当前选中的贴纸集合
    public LiveData<StickerCollection> getSelectedCollectionLiveData() {
        return selectedCollectionLiveData;
    }

    // 获取选定贴纸集合的贴纸列表
    public LiveData<List<Sticker>> getStickersLiveData() {
        return stickersLiveData;
    }

    public void initRecentUsedStickers() {
        if (handler == null) {
            // Unlike the other posting methods, a cleared handler is logged here as a warning, not
            // an error.
            Logger.logWarnWithTag(TAG, "initRecentUsedStickers->mDataAccessHandler is null");
            return;
        }

        Logger.logDebugFormatted(TAG, "initRecentUsedStickers start");
        handler.post(this::loadRecentStickers);
    }

    /**
     * 操作超出限制异常回调
     */
    public interface OnFailCallback {
        /**
         * 超过限额
         *
         * @param limit 限额
         */
        default void onFavoriteLimitExceeded(int limit) {
            // The default only logs and ignores the limit; an implementer overrides it to react
            // when favoriting is refused.
            Logger.logDebugFormatted(TAG, "onExceedFavoriteUpperLimit");
        }
    }
}
