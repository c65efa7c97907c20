/*
 * Receives a layer's listener together with the PointContainer holding its recognition.
 */
package com.huawei.associate;

/**
 * Told when the recognition of a layer's strokes is in the shared point container.
 */
public interface IProcessRecognizeListener {
    void onProcessResult(IAssociativeResultListener associativeResultListener, PointContainer pointContainer);
}
