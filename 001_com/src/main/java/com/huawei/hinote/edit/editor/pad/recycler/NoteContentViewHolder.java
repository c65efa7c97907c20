/*
 * Holds a page item view together with its editor and the edit and true-size layouts found under
 * its fit-window layout, so the adapter can reach them without repeated lookups.
 */
package com.huawei.hinote.edit.editor.pad.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.edit.editor.pad.recycler.item.PageItemLayout;
import com.huawei.hinote.edit.editor.page.IPageEditor;
import com.huawei.hinote.edit.ui.NotePageFitWindowLayout;
import com.huawei.hinote.edit.ui.NotePageTrueSizeLayout;
import com.huawei.hinote.edit.view.content.NotePageEditContainer;

/**
 * ViewHolder for note content layout used by NoteContentAdapter
 */
public class NoteContentViewHolder extends RecyclerView.ViewHolder {

    private final PageItemLayout itemLayout;
    private final IPageEditor pageEditor;
    private final NotePageFitWindowLayout fitWindowLayout;
    private final NotePageEditContainer editContainer;
    private final NotePageTrueSizeLayout trueSizeLayout;

    /**
     * The edit container and true-size layout are looked up under fitWindowLayout, not the item
     * layout; a missing id leaves the field null.
     */
    public NoteContentViewHolder(@NonNull PageItemLayout itemLayout,
            @NonNull IPageEditor editor, @NonNull NotePageFitWindowLayout fitWindowLayout) {
        super(itemLayout);
        this.itemLayout = itemLayout;
        this.pageEditor = editor;
        this.fitWindowLayout = fitWindowLayout;
        this.editContainer = fitWindowLayout.findViewById(R.id.edit_page_container);
        this.trueSizeLayout = fitWindowLayout.findViewById(R.id.note_page_true_size_layout);
    }

    public NotePageEditContainer getEditContainer() {
        return editContainer;
    }

    public IPageEditor getPageEditor() {
        return pageEditor;
    }

    public NotePageFitWindowLayout getFitWindowLayout() {
        return fitWindowLayout;
    }

    public PageItemLayout getItemLayout() {
        return itemLayout;
    }

    public NotePageTrueSizeLayout getTrueSizeLayout() {
        return trueSizeLayout;
    }
}
