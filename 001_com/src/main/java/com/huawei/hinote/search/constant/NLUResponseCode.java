/*
 * Maps NLU response codes to English messages in a private SparseArray that a static initializer
 * fills once, when the class loads; it covers codes zero to six and minus ten, and SparseArray
 * stores the negative key like any other int key.
 */
package com.huawei.hinote.search.constant;

import android.util.SparseArray;

public class NLUResponseCode {
    private static final SparseArray<String> responseMessages = new SparseArray<>();

    static {
        responseMessages.put(0,"success");
        responseMessages.put(1,"system is initializing");
        responseMessages.put(2,"parameter incorrect");
        responseMessages.put(3,"system is busy");
        responseMessages.put(4,"system error");
        responseMessages.put(5,"task timeout");
        responseMessages.put(6,"other error");
        responseMessages.put(-10,"engine closed");
    }
}
