/*
 * Forwards candidate and error events from the CandidateCallback contract to a RecognizeListener
 * set afterwards; events that arrive before a listener is set are dropped.
 */
package com.galnolia.HTREngine.impl_native.callback;

import com.galnolia.HTREngine.sdk.CandidateCallback;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.editor.Editor;

public class LocalCandidateCallback extends CandidateCallback {

    private RecognizeListener recognizeListener;

    public void setRecognizeListener(RecognizeListener recognizeListener) {
        this.recognizeListener = recognizeListener;
    }

    @Override
    public void onCandidate(Editor editor, String candidate) {
        if (recognizeListener != null)
            recognizeListener.onCandidateChanged(editor, candidate);
    }

    @Override
    public void onError(Editor editor, int errCode, String errorMessage) {
        if (recognizeListener != null)
            recognizeListener.onError(editor, errCode, new Exception(errorMessage));
    }
}
