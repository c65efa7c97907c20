package com.galnolia.HTREngine.sdk.editor;

import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePath;

/**
 * Base class for development engines
 *
 */
public abstract class Editor implements CalculateEditor, RecognizeEditor, BaseEditor {

    /**
     * Currently identified paths to be accessed
     */
    protected RecognizePath currentPath = new RecognizePath();

    /**
     * Protected so only engine implementations can be created; currentPath starts as an empty path
     * rather than null.
     */
    protected Editor() {
    }



    /**
     * Set recognize engine listener
     * @param listener recognize engine listener
     */
    public abstract void setRecognizeEngineListener(RecognizeListener listener);
}
