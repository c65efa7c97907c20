/*
 * Static JNI bindings for one recognition editor, each taking the editor handle as a long first
 * argument. Nothing in Java checks these handles, so a closed or zero handle is passed straight to
 * native code. The static initializer loads both libraries when the class is first used. If either
 * is missing, class initialization fails before any native method can run.
 */
package com.galnolia.HTREngine.impl_native.Local;

import com.galnolia.HTREngine.impl_native.LocalRecognizeListener;

public class LocalEditorNative {

    static {
        // suniabase is loaded before SNHTREngine, the same order LocalEngineNative uses. A library
        // already loaded by the same class loader is not loaded again, so loading it from several
        // classes does no extra work.
        System.loadLibrary("suniabase");
        System.loadLibrary("SNHTREngine");
    }

    public static native void setRecognizeEngineListener(long editor, LocalRecognizeListener listener);

    public static native long obtainParams(long editor);

    public static native int open(long editor,long params);

    /**
     * Coordinates and times arrive as three separate double arrays rather than point objects.
     */
    public static native int addStrokePoints(long editor, double[] x, double[] y, double[] t);

    /**
     * Unlike addStrokePoints, this also takes an id array and returns an int array instead of a
     * single int status.
     */
    public static native int[] addPoints(long editor, double[] x, double[] y, double[] t, int[] id);

    public static native int deleteStrokePoints(long editor,int id);

    /**
     * The synchronous variant: the recognition result is the return value itself.
     */
    public static native String syncRecognize(long editor, double[] x, double[] y, double[] t);

    public static native boolean isEmpty(long editor);

    public static native void clearContent(long editor);

    public static native boolean isClosed(long editor);

    public static native boolean isIdle(long editor);

    public static native void editorPause(long editor);

    public static native void waitForIdle(long editor);

    public static native void setCharacterSet(long editor, String[] characterSets);

    public static native int updateParams(long editor,long params);

    public static native String getContent(long editor);

    public static native void doAssociate(long editor, String associate);

    public static native String getMathEngineVersion(long editor);

    public static native String calculate(long editor, String expression);

    public static native String latexToMathML(long editor, String latex);

    public static native String latexToOfficeMathML(long editor, String latex);

    public static native void updateRecognizeWord(long editor, int index, String updatedWord);

    public static native String pictureProcess(long editor, String imagePath);

    public static native void doPageRecognize(long editor, boolean isFinish);

    public static native int incRecDoSave(long editor, String editorFilePath);

    public static native String incRecLoadByPath(long editor, String editorFilePath);

    public static native int close(long editor);
}
