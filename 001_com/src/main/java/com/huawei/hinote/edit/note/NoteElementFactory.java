/*
 * Turns stored page-element rows, or raw typed data, into NoteElement instances.
 * createElementFromEntity chooses the subclass from the entity's element type and passes on the
 * caller's undo/redo manager. The instance methods map an integer to a NoteElement.Type and build
 * text elements with the manager set through setUndoRedoManager, optionally also setting a stack
 * order. On the instance path only TEXT produces an element; BULLET and every other value come
 * back empty.
 */
package com.huawei.hinote.edit.note;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.undoredo.UndoRedoTaskManager;

import java.util.Optional;

/**
 * Factory for creating NoteElement by app program.
 *
 */
public class NoteElementFactory {
    /**
     * Null until setUndoRedoManager is called; instance creation uses whatever manager is set at
     * call time.
     */
    private UndoRedoTaskManager mUndoRedoManager;

    /**
     * 创建页面元素
     *
     * @param context 页面上下文
     * @param type 元素类型
     * @param data 数据
     * @return 创建的页面元素
     */
    private Optional<NoteElement> createElement(PageContext context, int type, CharSequence data, String notePageId) {
        NoteElement.Type mType;
        // Maps 1 to TEXT and 2 to BULLET. Any other number returns empty without creating
        // anything.
        switch (type) {
            case 1:
                mType = NoteElement.Type.TEXT;
                break;
            case 2:
                mType = NoteElement.Type.BULLET;
                break;
            default:
                return Optional.empty();
        }

        return createElementOfType(context, mType, data, notePageId);
    }

    /**
     * Returns null rather than an empty Optional for a null entity, and also for element types 2
     * and 3, which create no element.
     */
    public static NoteElement createElementFromEntity(PageContext pageContext, PageElementEntity entity, UndoRedoTaskManager undoRedoManager) {
        if (entity == null) {
            Logger.logWarnWithTag("NoteElementFactory", "param is invalid");
            return null;
        }

        NoteElement noteElement = null;

        switch (entity.getElementType()) {
            case 0:
                noteElement = new DragTextNote(pageContext, entity, undoRedoManager);
                break;
            case 1:                                                 // 图片
                noteElement = new ImageNote(pageContext, entity, undoRedoManager);
                break;
            case 2:
            case 3:                                                 // 不创建元素
                break;
            case 4:                                                 // 录音标签
                noteElement = new RecordTagNote(pageContext, entity, undoRedoManager);
                break;
            case 6:                                                 // 附件
                noteElement = new NoteAttachment(pageContext, entity, undoRedoManager);
                break;
            // Any other type, including 5 and negative values, becomes a NoteUnknowSpan, so the
            // row still gets a placeholder on the page instead of being dropped.
            default:                                                // 未识别元素
                noteElement = new NoteUnknowSpan(pageContext, entity, undoRedoManager);
                Logger.logWarnWithTag("NoteElementFactory", "Unknown element type for this version");
                break;
        }
        return noteElement;
    }

    /**
     * Builds a DragTextNote only for TEXT; every other type is logged and returned as empty.
     */
    public static Optional<NoteElement> createTextElement(PageContext context, NoteElement.Type type, CharSequence data, UndoRedoTaskManager undoRedoManager) {
        NoteElement noteElement = null;
        if (type == NoteElement.Type.TEXT) {
            noteElement = new DragTextNote(context, type, data, undoRedoManager);
        } else {
            Logger.logWarn("NoteElementFactory: unknown type " + type);
        }

        return noteElement == null ? Optional.empty() : Optional.of(noteElement);
    }

    /**
     * 根据传入元素序号设置对应元素的追踪序号
     *
     * @param index 追踪序号
     * @param element 元素
     */
    private static void setElementIndex(int index, NoteElement element) {
        element.setStackOrder(index);
    }

    /**
     * 创建页面元素并标记element的index
     *
     * @param context 页面上下文
     * @param type 元素类型
     * @param data 数据
     * @param index 序号
     * @return 创建的页面元素
     */
    public Optional<NoteElement> createElementWithIndex(PageContext context, int type, CharSequence data, int index, String notePageId) {
        Optional<NoteElement> element = createElement(context, type, data, notePageId);
        // The stack order is applied only when an element was actually created.
        element.ifPresent(it -> setElementIndex(index, it));
        return element;
    }

    /**
     * Delegates to createTextElement with this factory's current undo/redo manager.
     */
    public Optional<NoteElement> createElementOfType(PageContext context, NoteElement.Type type, CharSequence data, String notePageId) {
        return createTextElement(context, type, data, mUndoRedoManager);
    }

    public void setUndoRedoManager(UndoRedoTaskManager undoRedoManager) {
        this.mUndoRedoManager = undoRedoManager;
    }
}
