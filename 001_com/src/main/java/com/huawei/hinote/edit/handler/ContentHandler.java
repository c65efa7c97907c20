package com.huawei.hinote.edit.handler;

import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.note.NoteElement;

import java.util.List;

/**
 * Use the {@link PageElementEntity} to create {@link NoteElement},
 * and the {@link NoteElement} to create {@link PageElementEntity}.
 */
public interface ContentHandler {
    /**
     * Get a set of elements from the accepted entity.
     *
     * @param entity a {@link PageElementEntity} with content
     * @param pageContext the context of the page the elements belong to
     * @return a {@link NoteElement} set generated from the entity.
     *         It must not be null, and may be empty.
     */
    NoteElement[] toElements(PageElementEntity entity, PageContext pageContext);

    /**
     * Get a {@link PageElementEntity} from elements.
     * This method will store the elements in the entity.
     *
     * @param entity   a {@link PageElementEntity} to save the elements in
     * @param elements a list of elements to be contained in the entity
     * @return a {@link PageElementEntity} with elements contained
     */
    PageElementEntity toEntity(PageElementEntity entity, List<NoteElement> elements);
}
