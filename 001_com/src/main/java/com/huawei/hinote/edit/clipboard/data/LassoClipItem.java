/*
 * Base for lasso clip items: a selection path, the elements inside it and a subclass-typed
 * content, all null until set. Every subclass reports LASSO, so one processor kind serves them
 * all.
 */
package com.huawei.hinote.edit.clipboard.data;

import android.graphics.Path;

import com.huawei.hinote.edit.clipboard.ClipItemType;

import java.util.List;

/**
 * 套索剪切项
 *
 **/
public abstract class LassoClipItem<T> extends ClipItem {
    private Path path;
    private List<EleClipItem> elements;
    protected T content;

    /**
     * getItemType
     *
     * @return LASSO
     */
    @Override
    public ClipItemType getItemType() {
        return ClipItemType.LASSO;
    }

    public List<EleClipItem> getElements() {
        return elements;
    }

    public Path getPath() {
        return path;
    }

    public void setElements(List<EleClipItem> elements) {
        this.elements = elements;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
