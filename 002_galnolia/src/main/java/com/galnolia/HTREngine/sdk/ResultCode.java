/*
 * Numeric codes grouped by area, with each area a base in the hundreds or thousands and sub-areas
 * a hundred apart. The fields are not final, so they are not compile-time constants and cannot be
 * used as switch case labels.
 */
package com.galnolia.HTREngine.sdk;

/**
 * 错误代码
 */

public class ResultCode {

    /**
     * Here 1 means success and 0 means no, the reverse of MathResultCode, where 0 is success.
     */
    public static int CODE_OK = 1;
    public static int CODE_NO = 0;

    /**
     * Single-area codes run from 100 to 1500 in steps of 100.
     */
    public static int CODE_AUDIO = 100;
    public static int CODE_BLUETOOTH = 200;
    public static int CODE_ERROR = 300;
    public static int CODE_FILE = 400;
    public static int CODE_HTTPS = 500;
    public static int CODE_IO = 600;
    public static int CODE_JSON = 700;
    public static int CODE_LOG = 800;
    public static int CODE_MONITOR = 900;
    public static int CODE_SOCKET = 1000;
    public static int CODE_SQL = 1100;
    public static int CODE_VERIFY = 1200;
    public static int CODE_VOICE = 1300;
    public static int CODE_XML = 1400;
    public static int CODE_ZIP = 1500;

    /**
     * Algorithm codes start at 2000, with sub-areas at 2100, 2200 and 2300.
     */
    public static int CODE_ALGORITHM = 2000;
    public static int CODE_ALGORITHM_MATH = 2100;
    public static int CODE_ALGORITHM_STROKE = 2200;
    public static int CODE_ALGORITHM_GRAPH = 2300;

    public static int CODE_FORMAT = 4000;
    public static int CODE_FORMAT_DOC = 4200;
    public static int CODE_FORMAT_VIDEO =4300;


    /**
     * Recognition codes start at 6000: 6100 for characters, 6200 for formulas and 6300 for shapes.
     */
    public static int CODE_RECOGNIZE = 6000;
    public static int CODE_RECOGNIZE_CHARS = 6100;
    public static int CODE_RECOGNIZE_FORMULA = 6200;
    public static int CODE_RECOGNIZE_SHAPE = 6300;

    public static int CODE_DRAW = 8000;
    public static int CODE_DRAW_CANVAS = 8100;
    public static int CODE_DRAW_EDIT = 8200;
    public static int CODE_DRAW_IMAGE = 8300;
    /**
     * CODE_DRAW_IMAGE through CODE_DRAW_TABLE all hold 8300, so a match on any one of them also
     * matches the other four.
     */
    public static int CODE_DRAW_UI = 8300;
    public static int CODE_DRAW_TOOL = 8300;
    public static int CODE_DRAW_PEN = 8300;
    public static int CODE_DRAW_TABLE = 8300;


}
