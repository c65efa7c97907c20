/*
 * Forwards callbacks from the native editor, which carry a native handle, to the SDK
 * RecognizeListener, passing the owning EditorNative instead of the handle. Every callback does
 * nothing when no listener was supplied. onContentChanged also rewrites a single-number gesture
 * label by appending the points of the path last passed to setRecognizePath, so that path must be
 * set before the gesture result arrives.
 */
package com.galnolia.HTREngine.impl_native;

import android.text.TextUtils;

import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class LocalRecognizeListener {
    private static final String TAG = "LocalRecognizeListener";
    private RecognizeListener innerListener = null;

    /**
     * Leaves both the listener and the editor null, so every callback does nothing.
     */
    protected LocalRecognizeListener() {

    }

    /**
     * nativeHandler is ignored here and in the other callbacks; the stored editorNative is
     * reported instead.
     */
    public void onAssociationalChanged(long nativeHandler, String associationJson) {
        if (innerListener != null) {
            innerListener.onAssociationalChanged(editorNative, associationJson);
        }
    }

    public void onCandidateChanged(long nativeHandler, String candidateJson) {
        if (innerListener != null) {
            innerListener.onCandidateChanged(editorNative, candidateJson);
        }
    }

    /**
     * For a gesture with a single non-zero numeric label, the label is rewritten as "label,"
     * followed by the path points. For example, label 3 and points (1,2),(4,5) give "3,1,2,4,5".
     */
    public void onContentChanged(long nativeHandler, String contentJson) {
        if (innerListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(contentJson);
                String type = jsonObject.getString("type");
                LogUtil.d(TAG, "type is gesture " + "gesture".equals(type));
                if ("gesture".equals(type)) {
                    // getString throws when the key is missing; the catch then forwards the
                    // original JSON unchanged.
                    String label = jsonObject.getString("label");
                    if (!TextUtils.isEmpty(label)) {
                        String[] split = label.split(",");
                        // Only a single non-zero integer is rewritten: "3,4" has two parts and "0"
                        // is zero, so both pass through. A non-numeric label throws
                        // NumberFormatException, which is caught and leaves contentJson as it was.
                        if (split.length == 1 && Integer.parseInt(label) != 0) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(label).append(",");
                            LogUtil.d(TAG, "recognizePath size: " + (recognizePath != null ? recognizePath.size() : 0));
                            if (recognizePath != null) {
                                List<RecognizePoint> points = recognizePath.getPoints();
                                for (RecognizePoint point : points) {
                                    // The label already ends with a comma, so the first point adds
                                    // none; each later point first adds one after the previous y.
                                    if (builder.charAt(builder.length() - 1) != ',') {
                                        builder.append(",");
                                    }
                                    builder.append(point.x).append(",");
                                    builder.append(point.y);
                                }
                            } else {
                                // Without a path the label keeps only its trailing comma, so "3"
                                // becomes "3,".
                                LogUtil.d(TAG, "contentJson: " + contentJson);
                            }

                            String resultLabel = builder.toString();
                            LogUtil.d(TAG, "label: " + resultLabel);
                            jsonObject.put("label", resultLabel);
                            contentJson = jsonObject.toString();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
            // Runs even when parsing or rewriting failed, so the listener gets either the
            // rewritten JSON or the original one.
            innerListener.onContentChanged(editorNative, contentJson);
        }
    }

    public void onError(long nativeHandler, int errCode, String errMsg) {
        LogUtil.d(TAG, "onLoaded onError errorCode：" + errCode + " ErrorMsg:" + errMsg);
        if (innerListener != null) {
            // The native message is wrapped in a new Exception, and the code is passed on
            // unchanged.
            innerListener.onError(editorNative, errCode, new Exception(errMsg));
        }
    }

    public void onLoaded(long nativeHandler) {
        LogUtil.d(TAG, "onLoaded 加载完成");
        if (innerListener != null) {
            innerListener.onLoaded(editorNative);
        }
    }


    private EditorNative editorNative;

    /**
     * The path is read at the next gesture result; a null path makes the label end with just its
     * comma.
     */
    public void setRecognizePath(RecognizePath recognizePath) {
        this.recognizePath = recognizePath;
    }

    private RecognizePath recognizePath;


    /**
     * A null listener makes every callback do nothing.
     */
    public LocalRecognizeListener(EditorNative editorNative, RecognizeListener listener) {
        this();
        innerListener = listener;
        this.editorNative = editorNative;
    }


}
