/*
 * Chooses a recognition configuration from a recognised text string. getConfigBean strips
 * whitespace and passes the string to check, which runs character-class and LaTeX-marker tests in
 * a fixed order. It returns the first match and otherwise falls back to ZH_CN.
 * readAssertsFileToString and test run that classification over a bundled asset, line by line, for
 * logging.
 */
package com.galnolia.common.util;

import android.content.Context;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.ConfigBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HWRModelPredictionUtil {

    private static final String TAG = "HWRModelPredictionUtil";
    private static final int sBufferSize = 512 * 1024;
    public static final ConfigBean ZH_CN;
    public static final ConfigBean EN_US;
    public static final ConfigBean MATH_CALCULATOR;
    public static final ConfigBean MATH_CHEM;
    public static final ConfigBean MATH_ZH;
    public static final ConfigBean MATH_GENERIC;
    public static final ConfigBean MATH_VERTICAL;
    public static final ConfigBean MATH_VERTICAL_CALCULATOR;

    static {
        ZH_CN = new ConfigBean("recognize/conf/zh_CN", "zh_CN.conf", "zh_CN");
        EN_US = new ConfigBean("recognize/conf/en_US", "en_US.conf", "en_US");
        MATH_CALCULATOR = new ConfigBean("math/conf/math_calculator", "math_calculator.conf", "math_calculator");
        MATH_CHEM = new ConfigBean("math/conf/math_chem", "math_chem.conf", "math_chem");
        MATH_ZH = new ConfigBean("math/conf/math_zh", "math_zh.conf", "math_zh");
        MATH_GENERIC = new ConfigBean("math/conf/math_generic", "math_generic.conf", "math_generic");
        MATH_VERTICAL = new ConfigBean("math/conf/math_vertical", "math_vertical.conf", "math_vertical");
        MATH_VERTICAL_CALCULATOR = new ConfigBean("math/conf/math_vertical_calculator", "math_vertical_calculator.conf", "math_vertical_calculator");
    }

    /**
     * Null or blank input gives ZH_CN. Order matters: isEnUS runs before the calculator test, so
     * "." is EN_US, while "12" fails isEnUS and becomes MATH_CALCULATOR. Vertical comes before
     * generic because its markers contain a backslash, and chemistry comes before MATH_ZH because
     * any chemistry string with Chinese would also satisfy isMathZH.
     */
    private static ConfigBean check(String targetResult) {
        if (targetResult == null || targetResult.trim().equals(""))
            return ZH_CN;

        if (isEnUS(targetResult)) {
            return EN_US;
        } else if(isMathCalculator(targetResult)) {
            return MATH_CALCULATOR;
        } else if(isMathVertical(targetResult)) {
            return MATH_VERTICAL;
        } else if(isMathChem(targetResult)) {
            return MATH_CHEM;
        } else if(isMathZH(targetResult)) {
            return MATH_ZH;
        } else if(isMathGeneric(targetResult)) {
            return MATH_GENERIC;
        } else {
            return ZH_CN;
        }
    }

    /**
     * Removes carriage returns, newlines, tabs and spaces, so "1 + 2" is tested as "1+2"; null is
     * passed through, and check maps it to ZH_CN.
     */
    public static ConfigBean getConfigBean(String targetResult) {
        if (targetResult != null)
            targetResult = targetResult.replace("\r", "").replace("\n", "").replace("\t", "").replace(" ", "");
        ConfigBean configBean = check(targetResult);
        LogUtil.d(TAG, "getConfigBean,targetResult=" + targetResult + ",configBean=" + configBean);
        return configBean;
    }

    // zh_CN
    private static boolean isChinese(String target) {
        for (int i = 0; i < target.length(); i++) {
            char s = target.charAt(i);
            boolean chineseCharacter = isChineseCharacter(s);
            if(!chineseCharacter) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares a single UTF-16 char against an inclusive numeric range, so characters stored as
     * surrogate pairs never count.
     */
    private static boolean isChineseCharacter(char s) {
        return s >= 19968 && s <= 40869;
    }

    // en_US
    private static boolean isEnUS(String target) {
        // Only ASCII letters, the listed punctuation and digits are allowed; any other character
        // rejects at once. Digits need at least one letter: "a1" passes, "12" fails, and
        // punctuation alone passes.
        char[] chars = target.toCharArray();
        int[] value = new int[chars.length];
        boolean hasNumber = false;
        boolean hasEnUS = false;
        for (int i = 0; i < chars.length; i++) {
            value[i] = chars[i];
            if (value[i] >= 'a' && value[i] <= 'z' || value[i] >= 'A' && value[i] <= 'Z') {
                hasEnUS = true;
            } else {
                if(":;*&%$#@,'.?!()".contains(String.valueOf(chars[i]))) {
                    // 允许的标点符号
                } else if("0123456789".contains(String.valueOf(chars[i]))){
                    hasNumber = true;
                } else {
                    return false;
                }
            }
        }
        return !hasNumber || hasEnUS;
    }

    // math
    private static List<String> sMathSymbol = new ArrayList<>();
    static {
        sMathSymbol.add("\\");
        sMathSymbol.add("_{");
        sMathSymbol.add("^{");
    }

    /**
     * True on the first of the three markers found: a backslash, a subscript group "_{" or a
     * superscript group "^{".
     */
    private static boolean isMath(String target) {
        for (String symbol : sMathSymbol) {
            if (target.contains(symbol)) {
                return true;
            }
        }
        return false;
    }

    // math_calculator
    private static boolean isMathCalculator(String target) {
        // Every character must be a digit, a parenthesis, a dot, '+', '-' or '='; "(1+2)=3"
        // passes, but "2*3" fails.
        char[] chars = target.toCharArray();
        int[] value = new int[chars.length];
        for (int i = 0; i < chars.length; i++) {
            value[i] = chars[i];
            if ("0123456789().+-=".contains(String.valueOf(chars[i]))) {

            } else {
                return false;
            }
        }
        return true;
    }

    // math_chem
    private static boolean isMathChem(String target) {
        // Needs a LaTeX marker, the literal "\mathop" and at least one Chinese character, with
        // every Chinese character drawn from the fixed set; one other Chinese character, or none
        // at all, rejects the string.
        char[] chars = target.toCharArray();

        // 是否含有'\'、'_{'、'^{'
        boolean bMath = isMath(target);
        if(bMath == false) {
            return false;
        }

        // 是否含有'\mathop'
        boolean bMathop = target.contains("\\mathop");
        if(bMathop == false) {
            return false;
        }

        // 是否含有特殊的中文
        boolean bContainSpecChinese = false;
        for (int i = 0; i < chars.length; i++) {
            boolean chineseCharacter = isChineseCharacter(chars[i]);
            if(chineseCharacter) {
                String specChineseChars = "体催光冷剂加化固少强气浓液溶点热照熔燃电稀融解足过通量高温放纯氧酶";
                boolean contains = specChineseChars.contains(String.valueOf(chars[i]));
                if(!contains) {
                    return false;
                } else {
                    bContainSpecChinese = true;
                }
            }
        }
        return bContainSpecChinese;
    }

    // math_generic
    private static boolean isMathGeneric(String target) {
        // 是否含有'\'、'_{'、'^{'
        boolean bMath = isMath(target);
        if(bMath == false) {
            return false;
        }
        return true;
    }

    // math_vertical
    private static boolean isMathVertical(String target) {
        // Both "\begin{array}" and "\hline" must appear, in any order.
        return target.contains("\\begin{array}") && target.contains("\\hline");
    }

    // math_zh
    private static boolean isMathZH(String target) {
        // Once a LaTeX marker is present, "\dot" alone is enough. Otherwise the first Chinese
        // character or circled digit returns true, and a string with neither returns false.
        char[] chars = target.toCharArray();
        int[] value = new int[chars.length];

        // 是否含有'\'、'_{'、'^{'
        boolean bMath = isMath(target);
        if(bMath == false) {
            return false;
        }

        // 是否含有特殊上标
        if(isSuperscript(target)) {
            return true;
        }

        for (int i = 0; i < chars.length; i++) {
            value[i] = chars[i];

            // 是否含有一个中文
            if (isChineseCharacter(chars[i])) {
                return true;
            }

            // 是否含有符号
            if (isSymbol(value[i])) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSuperscript(String target) {
        return target.contains("\\dot");
    }

    // 带圈数字①到⑩
    private static boolean isSymbol(int value) {
        // Inclusive range of ten consecutive code points, one per circled digit.
        return value >= 9312 && value <= 9321;
    }

    /**
     * Copies the whole stream into memory in 512 KiB chunks and returns null if a read fails. The
     * caller's stream is closed through the wrapping BufferedInputStream either way.
     */
    public static byte[] readAssertsFileToString(InputStream is) {
        // 读取输入流到内存 -> 字节流
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        InputStream fis = new BufferedInputStream(is, sBufferSize);
        try {
            byte[] b = new byte[sBufferSize];
            int len;
            while ((len = fis.read(b, 0, sBufferSize)) != -1) { // 将内容读取到内存
                os.write(b, 0, len); // 写到输出流中
            }
            return os.toByteArray(); // 输出为byte数组
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the asset as UTF-8, splits it on "\n" and classifies each line only for its log
     * output; a trailing "\r" is removed inside getConfigBean. An IOException is rethrown
     * unchecked.
     */
    public static void test(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("bbk_data.txt");
            byte[] bytes = readAssertsFileToString(inputStream);
            String string = new String(bytes, "UTF-8");
            String split[] = string.split("\n");
            LogUtil.d(TAG, "split.length=" + split.length);
            for (String target : split) {
                getConfigBean(target);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
