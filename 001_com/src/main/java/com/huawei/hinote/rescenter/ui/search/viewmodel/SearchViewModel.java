package com.huawei.hinote.rescenter.ui.search.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseAndroidViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.thread.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * view model for resources search result page
 */
public class SearchViewModel extends AbsBaseAndroidViewModel {
    /**
     * Newest entry first; holds at most 20 items after addHistory.
     */
    private final MutableLiveData<List<String>> historyData = new MutableLiveData<>();

    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    private static void saveHistory(Context context, List list) {
        SharedPreferencesUtil.saveSearchHistory(context, list);
    }

    /**
     * clear search history
     *
     * @param context context
     */
    public void clearHistory(Context context) {
        // The UI is cleared at once, while storage is overwritten in the background, so a
        // readHistory started earlier may post the old list afterwards.
        historyData.postValue(new ArrayList<>());
        ThreadPoolUtils.execute(
                () -> SharedPreferencesUtil.saveSearchHistory(context, Collections.emptyList()));
    }

    public MutableLiveData<List<String>> getHistoryData() {
        return historyData;
    }

    /**
     * add history
     *
     * @param context context
     * @param history history
     */
    public void addHistory(Context context, String history) {
        // A copy of the list held by the LiveData is changed; without a current
        // value a new list is started.
        List list = new ArrayList<>(Optional.ofNullable(historyData.getValue()).orElse(new ArrayList<>()));
        // A repeated word is moved to the front instead of stored twice, e.g. [a, b, c] plus b
        // gives [b, a, c].
        final int index = list.indexOf(history);
        if (index != -1) {
            list.remove(index);
        }
        list.add(0, history);
        // 最多保留20条历史
        if (list.size() > 20) {
            list.remove(list.size() - 1);
        }
        historyData.postValue(list);
        Logger.debug("SearchViewModel", "history: {0}", list);
        // The save runs on the thread pool, using the same list object that was posted.
        ThreadPoolUtils.execute(() -> saveHistory(context, list));
    }

    /**
     * read history
     *
     * @param context context
     */
    public void readHistory(Context context) {
        ThreadPoolUtils.execute(
                () -> {
                    // Replaces whatever history is in memory with the stored list.
                    final List<String> list = SharedPreferencesUtil.getSearchHistory(context);
                    historyData.postValue(list);
                });
    }
}
