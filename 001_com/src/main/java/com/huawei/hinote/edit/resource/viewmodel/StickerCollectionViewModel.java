/*
 * Holds sticker-collection data for the UI on top of a StickerRepository. The two read-and-publish
 * operations, loadCollections and queryStickers, run on a private HandlerThread and deliver
 * results through LiveData with postValue. The write operations and the direct getters call the
 * repository on the caller's own thread. The thread is created in the constructor and stopped in
 * onCleared.
 */
package com.huawei.hinote.edit.resource.viewmodel;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.resource.model.Sticker;
import com.huawei.hinote.edit.resource.model.StickerCollection;
import com.huawei.hinote.edit.resource.repository.StickerRepository;
import com.huawei.hinote.edit.resource.repository.StickerRepositoryImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 贴纸包ViewModel
 */
public class StickerCollectionViewModel extends ViewModel {
    private static final String TAG = "StickerCollectionViewModel";

    /**
     * Each ViewModel instance creates its own repository object.
     */
    private final StickerRepository repository = new StickerRepositoryImpl();

    /**
     * Filled only by fetchCollections, from the background thread; observers read it through
     * getCollections.
     */
    private final MutableLiveData<List<StickerCollection>> collectionsLiveData = new MutableLiveData<>();

    private final MutableLiveData<List<Sticker>> stickersLiveData = new MutableLiveData<>();

    /**
     * Started in the constructor and quit in onCleared; handler posts work onto its looper.
     */
    private HandlerThread handlerThread;

    private Handler handler;

    public StickerCollectionViewModel() {
        handlerThread = new HandlerThread(TAG);
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not alive.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 查询贴纸集合
     */
    private void fetchCollections() {
        List<StickerCollection> collections = repository.getStickerCollections();
        // postValue rather than setValue, because this method runs on the handler thread, not the
        // main thread.
        collectionsLiveData.postValue(collections);
    }

    /**
     * 查询贴纸
     *
     * @param collectionId 贴纸集合id
     */
    private void fetchStickers(String collectionId) {
        List<Sticker> stickers = repository.getStickersOfCollection(collectionId);
        stickersLiveData.postValue(stickers);
    }

    /**
     * 新增贴纸集合（及其贴纸）
     *
     * @param collection 贴纸集合
     * @param stickers 贴纸列表
     */
    public void addCollection(StickerCollection collection, List<Sticker> stickers) {
        // A null collection or a null or empty sticker list stops the call before anything is
        // written, so a collection is never saved without stickers.
        if (collection == null || CollectionUtils.isEmpty(stickers)) {
            Logger.logWarnWithTag(TAG, "addNewCollection: collection or stickers is null.");
            return;
        }

        // 更新集合表
        repository.saveStickerCollection(collection);

        // Runs after the save and excludes the new collection's id, so the repository changes the
        // order of the other collections while leaving the order the caller set on the new one.
        repository.increaseCollectionOrderExcluding(collection.getId());

        // 更新贴纸表
        repository.saveStickers(stickers);
    }

    /**
     * 删除贴纸集合
     *
     * @param collectionId 贴纸集合id
     */
    public void deleteCollection(String collectionId) {
        // A null id does nothing and logs nothing.
        if (collectionId == null) {
            return;
        }
        Logger.logDebugFormatted(TAG, "deleteStickerCollection: collectionId {0}", collectionId);
        repository.deleteStickerCollection(collectionId);
    }

    /**
     * 按id查询贴纸集合
     *
     * @param collectionId id
     * @return 贴纸集合
     */
    @Nullable
    public StickerCollection getCollectionById(String collectionId) {
        // A null id gives null without reaching the repository; callers must handle null either
        // way, since the lookup can also find nothing.
        if (collectionId == null) {
            Logger.logWarnWithTag(TAG, "getCollectionById： collectionId is null.");
            return null;
        }
        return repository.findCollectionById(collectionId);
    }

    public LiveData<List<StickerCollection>> getCollections() {
        return collectionsLiveData;
    }

    /**
     * 获取临时贴纸
     *
     * @param file 文件
     * @return 贴纸实体
     */
    @NonNull
    public Sticker createTempSticker(File file) {
        // Builds an in-memory sticker only; nothing is saved. The id is a fresh random UUID, the
        // name and path come from the file (which must be non-null), order is 0, and it is marked
        // mutable, temporary and origin 1.
        Sticker sticker = new Sticker();
        sticker.setId(UUID.randomUUID().toString());
        sticker.setName(file.getName());
        sticker.setMutable(true);
        sticker.setOrder(0);
        sticker.setTemp(true);
        sticker.setResourcePath(file.getPath());
        sticker.setOrigin(1);
        return sticker;
    }

    public LiveData<List<Sticker>> getStickers() {
        return stickersLiveData;
    }

    /**
     * 查询集合内贴纸信息
     *
     * @param collectionId 集合id
     * @return 集合内贴纸列表
     */
    public List<Sticker> getStickersOf(String collectionId) {
        // A null id gives a new empty list instead of null, so callers can iterate the result
        // directly.
        if (collectionId == null) {
            Logger.logWarnWithTag(TAG, "getStickersOf: collection id is null.");
            return new ArrayList<>();
        }
        return repository.getStickersOfCollection(collectionId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Passing null removes every pending message, so no queued fetch runs after the ViewModel
        // is cleared; quitSafely still lets a message that is already running finish.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
        handlerThread = null;
        handler = null;
    }

    /**
     * 查询所有贴纸集合
     */
    public void loadCollections() {
        // The read happens on the handler thread; the result reaches observers of getCollections.
        handler.post(this::fetchCollections);
    }

    /**
     * 按id查询贴纸集合内的贴纸
     *
     * @param collectionId id
     */
    public void queryStickers(String collectionId) {
        // Both null and empty ids are rejected here, unlike the null-only checks elsewhere in this
        // class.
        if (StringUtils.isEmpty(collectionId)) {
            Logger.logWarnWithTag(TAG, "collectionId is null.");
            return;
        }

        // The lambda captures the id, so the query uses the value passed at call time even though
        // it runs later.
        handler.post(() -> fetchStickers(collectionId));
    }

    /**
     * 更新集合内所有贴纸，与delete + add等价
     *
     * @param stickers 更新后的贴纸
     * @param collectionId 贴纸集合id
     */
    public void updateStickersOfCollection(List<Sticker> stickers, String collectionId) {
        // Only null is rejected; an empty sticker list is accepted and leaves the collection with
        // no stickers after the delete.
        if (collectionId == null) {
            Logger.logWarnWithTag(TAG, "updateAllStickersOfCollection: collectionId is null");
            return;
        }
        if (stickers == null) {
            Logger.logWarnWithTag(TAG, "updateAllStickersOfCollection: stickers is null");
            return;
        }

        // Deleting first and saving second matters: in the reverse order the delete would also
        // remove the stickers just saved.
        repository.deleteStickersOfCollection(collectionId);

        repository.saveStickers(stickers);
    }

    /**
     * 更新贴纸集合信息
     *
     * @param collection 贴纸集合
     */
    public void saveCollection(StickerCollection collection) {
        if (collection == null) {
            return;
        }
        // Saves the collection's fields through the repository on the caller's thread.
        repository.saveStickerCollection(collection);
    }
}
