/*
 * Groups constants: a default log level, intent request keys offset from a base of 10000, and
 * path, separator and engine parameter strings.
 */
package com.galnolia.common.global;

public interface HWREngineConstant {

    public static final int DEFAULT_LOG_LEVEL = 0;

    public interface IntentKey {
        public static final int INTENT_KEY_BASE = 10000;
        /**
         * The keys are the base plus 1 and plus 2, giving 10001 and 10002.
         */
        public static final int INTENT_KEY_CHOOSE_CAMERA = INTENT_KEY_BASE + 1;
        public static final int INTENT_KEY_CHOOSE_IMAGE = INTENT_KEY_BASE + 2;
    }

    public interface Constant {
        public static final String ANDROID_DATA = "Android/data";
        public static final String BLANK = " ";
        public static final String UNDERLINE = "_";

        public final static boolean DRAW_NAI = false;

        public static final String NAI_NBI_TAG = "nainbiTAG";
        /**
         * Has no modifiers but is still public static final, as all interface fields are. Every
         * parameter string here ends in a semicolon, so they can be concatenated into one
         * key=value list.
         */
        String ENABLE_MATH_COVERING ="enableMathCoveringPosition=true;";

        //是否将MathML中的点转乘乘法符号
        String ENABLE_DOT_CONVERT_MULTIPLICATION ="enableMathDotConvertMultiplication=false;";

        public final static String POST_PARAMS_STR = "enablePostProcess=true;";
        public final static String NGRAM_PARAMS_STR = "enableNgram=true;";
        public final static String MERGE_PARAMS_STR = "enableTextMergeWord=true;";
    }
}
