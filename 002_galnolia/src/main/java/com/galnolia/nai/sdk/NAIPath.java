/*
 * Recognize path that also carries the id of the group its stroke belongs to, exposed read-only.
 */
package com.galnolia.nai.sdk;

import com.galnolia.HTREngine.sdk.RecognizePath;

/**
 * A stroke as the nai and nbi engines take it: a recognize path with the group it is written in.
 */
public class NAIPath extends RecognizePath {
    private int groupId;

    public int getGroupId() {
        return groupId;
    }
}
