/*
 * Static lookups that resolve an EditContext, either from an Android Context or from a page id,
 * and return one of its presenters or its thumbnail manager wrapped in Optional.
 */
package com.huawei.hinote.edit;

import android.content.Context;

import com.huawei.hinote.edit.presenter.EditorPresenter;
import com.huawei.hinote.edit.presenter.TitleBarPresenter;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;
import com.huawei.hinote.edit.toolbar.TextToolBarPresenter;
import com.huawei.hinote.thumbnail.NotePageThumbnailManager;

import java.util.Optional;

/**
 * PresenterHelper
 */
public class PresenterHelper {

    /**
     * Private constructor, so the helper is used only through its static methods.
     */
    private PresenterHelper() {
    }

    /**
     * The Optional comes directly from the EditContext; this helper adds no fallback.
     */
    public static Optional<EditorPresenter> getEditorPresenter(Context context) {
        return EditContext.fromContext(context).getEditorPresenter();
    }

    /**
     * Like getThumbnailManager, this resolves the edit context by page id through
     * EditContext.fromPageId rather than from an Android Context.
     */
    public static Optional<EditorPresenter> getEditorPresenterById(String pageId) {
        return EditContext.fromPageId(pageId).getEditorPresenter();
    }

    public static Optional<SubToolBarPresenter> getSubToolBarPresenter(Context context) {
        return EditContext.fromContext(context).getSubToolBarPresenter();
    }

    public static Optional<TextToolBarPresenter> getTextToolBarPresenter(Context context) {
        return EditContext.fromContext(context).getTextToolBarPresenter();
    }

    public static Optional<NotePageThumbnailManager> getThumbnailManager(String pageId) {
        return EditContext.fromPageId(pageId).getThumbnailManager();
    }

    public static Optional<TitleBarPresenter> getTitleBarPresenter(Context context) {
        return EditContext.fromContext(context).getTitleBarPresenter();
    }

}
