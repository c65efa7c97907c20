package com.huawei.hinote.search.fwk.worker;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.search.fwk.worker.chain.AbstractIndexHandler;
import com.huawei.hinote.search.fwk.worker.chain.CategoryDefaultHandler;
import com.huawei.hinote.search.fwk.worker.chain.NoteDefaultHandler;
import com.huawei.hinote.search.fwk.worker.chain.PageSketchIndexHandler;
import com.huawei.hinote.search.fwk.worker.chain.PageTextIndexHandler;

import java.util.Optional;

/**
 * factory that create index index task processor
 * that split and wash data for indexing
 *
 */
public class IndexProcessorFactory {
    /**
     * Processors are cached per data type in unsynchronized static fields; concurrent first calls
     * may each build one.
     */
    private static IndexProcessor noteProcessor;

    private static IndexProcessor pageProcessor;

    private static IndexProcessor categoryProcessor;

    /**
     * get the target processor by data type
     *
     * @param type data type to be relative in
     * @return indexing processor
     */
    public static Optional<IndexProcessor> getProcessor(int type) {
        // Type 0 is category, 1 is note, 2 is page; any other type yields an empty Optional.
        switch (type) {
            case 0:
                if (categoryProcessor != null) {
                    return Optional.of(categoryProcessor);
                }
                categoryProcessor = createCategoryProcessor();
                return Optional.of(categoryProcessor);
            case 1:
                if (noteProcessor != null) {
                    return Optional.of(noteProcessor);
                }
                noteProcessor = createNoteProcessor();
                return Optional.of(noteProcessor);
            case 2:
                if (pageProcessor != null) {
                    return Optional.of(pageProcessor);
                }
                pageProcessor = createPageProcessor();
                return Optional.of(pageProcessor);
            default:
                Logger.logWarnWithTag("IndexProcessorFactory", "data type not support.");
                return Optional.empty();
        }
    }

    /**
     * create processor to handle index task for category
     */
    private static IndexProcessor createCategoryProcessor() {
        IndexProcessor processor = new IndexProcessor();
        processor.setHandler(new CategoryDefaultHandler());
        return processor;
    }

    /**
     * create processor to handle index task for note
     */
    private static IndexProcessor createNoteProcessor() {
        IndexProcessor processor = new IndexProcessor();
        processor.setHandler(new NoteDefaultHandler());
        return processor;
    }

    /**
     * create processor to handle index task for note page
     */
    private static IndexProcessor createPageProcessor() {
        IndexProcessor processor = new IndexProcessor();
        // Page tasks run the sketch handler first, then the text handler; each handler decides
        // whether to call next.
        AbstractIndexHandler sketchIndexHandler = new PageSketchIndexHandler();
        sketchIndexHandler.setNext(new PageTextIndexHandler());
        processor.setHandler(sketchIndexHandler);
        return processor;
    }

    /**
     * reset cached processors
     */
    public static void reset() {
        // Dropping the cache makes the next getProcessor call build fresh processors and handler
        // chains.
        noteProcessor = null;
        pageProcessor = null;
        categoryProcessor = null;
    }
}
