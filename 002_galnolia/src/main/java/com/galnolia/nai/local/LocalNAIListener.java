/*
 * Callback interface delivering a remote JSON result together with a local long result.
 */
package com.galnolia.nai.local;

public interface LocalNAIListener {
    void onNAICallback(String remoteResultJson, long localAppendResult);
}
