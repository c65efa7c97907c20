/*
 * Runs a title search on the shared thread pool and publishes the matching notes through LiveData.
 * search hands findNotes to a worker, findNotes asks the factory for the title helper, and the
 * resulting list is posted to searchResults for observers on the main thread.
 */
package com.huawei.hinote.search;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.helper.SearchHelperFactory;
import com.huawei.hinote.search.model.AbstractSearchResult;
import com.huawei.hinote.search.model.NoteSearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the enhanced search screen: the notes whose title holds the query, searched in the
 * folder (or system folder) the screen was started from, through the title search helper.
 */
public class SearchViewModel extends ViewModel {
    /**
     * Package-private so the screen can observe it. It is only written with postValue from worker
     * threads.
     */
    final MutableLiveData<List<NoteMainEntity>> searchResults = new MutableLiveData<>();

    /**
     * One factory per view model, used for every search.
     */
    private final SearchHelperFactory helperFactory = new SearchHelperFactory();

    /**
     * Runs the search off the main thread and posts the notes found to searchResults.
     *
     * @param query the text searched for
     * @param underCategoryId the folder searched in
     */
    public void search(String query, String underCategoryId) {
        // postValue is used because the value is set on a pool thread.
        CommonThreadPoolManager.executorService.execute(
                () -> searchResults.postValue(findNotes(query, underCategoryId)));
    }

    private List<NoteMainEntity> findNotes(String query, String underCategoryId) {
        List<NoteMainEntity> notes = new ArrayList<>();
        // With no title helper the list stays empty, so observers get an empty list rather than no
        // update. Only NoteSearchItem results contribute notes.
        helperFactory.getSearchHelper(SearchType.TITLE).ifPresent(helper -> {
            for (AbstractSearchResult result : helper.searchResults(query, underCategoryId)) {
                if (result.getItem() instanceof NoteSearchItem) {
                    notes.add(((NoteSearchItem) result.getItem()).getNote());
                }
            }
        });
        return notes;
    }
}
