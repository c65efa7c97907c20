/*
 * Abstract receiver for an editor's candidate results and errors; each subclass decides where to
 * forward them.
 */
package com.galnolia.HTREngine.sdk;

import com.galnolia.HTREngine.sdk.editor.Editor;

public abstract class CandidateCallback {

    public abstract void onCandidate(Editor editor, String mmlContent);

    public abstract void onError(Editor editor,int errCode, String errmg);
}
