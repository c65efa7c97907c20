/*
 * Wraps two native models, an association model and a separate typography model, each held as a
 * native handle in a long field. Loading the class runs the static block, which loads three native
 * libraries and only prints a load failure, so a missing library surfaces later as an
 * UnsatisfiedLinkError on the first native call. The constructor builds the association model and
 * stores its handle in modelAddr, which convertToStrokes and runInference check for 0 before use.
 * The typography model has its own lifecycle: initTypography must run first to fill
 * typographyAddr, then initKuangDict, then getPinyinWindowCoords.
 */
package com.huawei.noah;

import com.huawei.associate.StringBuilderFactory;
import com.huawei.common.LogUtil;
import com.huawei.enginenativelib.model.Stroke;

import java.util.Arrays;
import java.util.List;

/**
 * AssociationInf java接口
 *
 */
public final class AssociationInf {
    static {
        // Each load failure is caught and printed inside loadLibrary, so class initialization
        // continues even if one of these libraries is absent.
        loadLibrary("association");
        loadLibrary("c++_shared");
        loadLibrary("omp");
    }

    /**
     * 模型地址
     */
    public long modelAddr;

    /**
     * 排版模型地址
     */
    public long typographyAddr;

    /**
     * Returns the native model handle; the run methods treat a value of 0 as no model and return
     * null.
     */
    private native long InferenceConstructor(int ctcHeight, boolean useDownSample, byte[] allGlyphMixed, byte[] allFewstroke, float[][] allPinyinEmbedMixed, byte[] symbolRadicalMixed, byte[] traditionChineseMixed, int[] shape, float[][][] score);

    private native List<Stroke> InferenceStrokeConversion(long modelAddr, double[][][][] tmpConvertPinyins, double[][][] tmpHwTrans, int tmpExtraInf, double[][][] tmpExtraloc);

    private native double[][][] InferenceRun(long modelAddr, float[][] pre_input, int[][] i2wChinese, int[][] i2wNoise, int eosId, int[] pinyinIds);

    private native void InferenceDestructor(long modelAddr);

    private native long TypOgraphyConstructor();

    private native void TypOgraphyInitKuangDictAll(long modelAddr, byte[] traditionChineseMixed, float[][] allPinyinEmbedOut);

    private native double[][][][] TypOrgaphyGetPinyinWindowCoords(long modelAddr, String[][] labelListPara, int[][][] gbcodeListPara,
                                                                 double[][][] ptsListPara, double[][][][] ziPtsPara, int[][][] tmpPinyinsIndex,
                                                                 String[] tmpTargetHanzis, int[][] tmpTargetHanzisGbcodes,
                                                                 double[][][][] tmpTargetHanzisPts, boolean isBushou);

    private native void TypOrgaphyDestructor(long modelAddr);

    private static native float[][] ByteArrToFloat(byte[] fileData);


    /**
     * Only UnsatisfiedLinkError is caught; other errors raised by System.loadLibrary, such as
     * SecurityException, propagate out of the static initializer and fail class loading.
     */
    public static void loadLibrary(String string) {
        try {
            System.loadLibrary(string);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * AssociationInf构造
     *
     * @param ctcHeight 高度
     * @param allGlyphMixed 字库
     * @param allFewstroke 少笔画的频度
     * @param allPinyinEmbedMixed 全拼音
     * @param symbolRadicalMixed 字根
     * @param traditionChineseMixed 繁体字
     * @param shape 大小形状
     * @param score 分数
     */
    public AssociationInf(int ctcHeight, byte[] allGlyphMixed, byte[] allFewstroke, float[][] allPinyinEmbedMixed, byte[] symbolRadicalMixed, byte[] traditionChineseMixed, int[] shape, float[][][] score) {
        // The down-sampling flag is always passed as true here, so callers cannot turn it off
        // through this constructor.
        this.modelAddr = InferenceConstructor(ctcHeight, true, allGlyphMixed, allFewstroke, allPinyinEmbedMixed, symbolRadicalMixed, traditionChineseMixed, shape, score);
    }

    /**
     * 把byte值转化为float
     *
     * @param fileData 文件二进制
     *
     * @return 返回的float数组
     */
    public static float[][] toFloatMatrix(byte[] fileData) {
        // Static native call, so it needs no model instance, only the loaded library.
        return ByteArrToFloat(fileData);
    }

    /**
     * 笔画转换
     *
     * @param tmpConvertPinyins 点集对应的第一个
     * @param tmpHwTrans 转化
     * @param from from
     * @param tmpExtraloc 加号点
     * @return List
     */
    public final List<Stroke> convertToStrokes(double[][][][] tmpConvertPinyins, double[][][] tmpHwTrans, int from, double[][][] tmpExtraloc) {
        // Guards against a failed construction; returning null means callers must check the result
        // before iterating.
        if (0 == this.modelAddr) {
            return null;
        }
        return InferenceStrokeConversion(this.modelAddr, tmpConvertPinyins, tmpHwTrans, from, tmpExtraloc);
    }

    /**
     * 初始化排版模型
     *
     */
    public final void initTypography() {
        // Until this runs, typographyAddr is 0, and initKuangDict and getPinyinWindowCoords pass
        // that value to native code without checking it.
        this.typographyAddr = TypOgraphyConstructor();
    }

    /**
     * 初始化字框字典
     *
     * @param traditionChineseMixed 汉字
     * @param allPinyinEmbedOut 编码
     */
    public final void initKuangDict(byte[] traditionChineseMixed, float[][] allPinyinEmbedOut) {
        // Uses typographyAddr directly, so initTypography must have been called first.
        TypOgraphyInitKuangDictAll(this.typographyAddr, traditionChineseMixed, allPinyinEmbedOut);
    }

    /**
     * 客户端联想
     *
     * @param pre_input 联想文本
     * @param i2wChinese in2word的汉字
     * @param i2wNoise All内容
     * @param pinyinIds 拼音
     * @return 返回值
     */
    public final double[][][] runInference(float[][] pre_input, int[][] i2wChinese, int[][] i2wNoise, int[] pinyinIds) {
        if (0 == this.modelAddr) {
            return null;
        }

        // The end-of-sequence id is fixed at 10 here, whereas Inference.run takes it as an
        // argument.
        return InferenceRun(this.modelAddr, pre_input, i2wChinese, i2wNoise, 10, pinyinIds);
    }

    /**
     * 客户端，排版算法
     *
     * @param tmpPinyinsIndex tmpPinyinsIndex
     * @param tmpTargetHanzis tmpTargetHanzis
     * @param tmpTargetHanzisGbcodes tmpTargetHanzisGbcodes
     * @param tmpTargetHanzisPts tmpTargetHanzisPts
     * @return 返回值
     */
    public final double[][][][] getPinyinWindowCoords(String[][] labelListPara, int[][][] gbcodeListPara, double[][][] ptsListPara, double[][][][] ziPtsPara, int[][][] tmpPinyinsIndex, String[] tmpTargetHanzis, int[][] tmpTargetHanzisGbcodes, double[][][][] tmpTargetHanzisPts, boolean isBushou) {
        // The logging reads element 0 of labelListPara, gbcodeListPara, ziPtsPara and
        // tmpPinyinsIndex, so each must be non-null and non-empty or an exception is thrown before
        // the native call is reached.
        LogUtil.debug("AssociationInf", StringBuilderFactory.start("labelListPara:").append(Arrays.toString(labelListPara[0])).toString());
        for (int i = 0; i < gbcodeListPara[0].length; i++) {
            LogUtil.debug("AssociationInf", StringBuilderFactory.start("gbcodeListPara:").append(Arrays.toString(gbcodeListPara[0][i])).toString());
        }
        for (int i = 0; i < ziPtsPara[0].length; i++) {
            // Only the number of points per character is logged, not the coordinates themselves.
            LogUtil.debug("AssociationInf", StringBuilderFactory.start("ziPtsPara:").append(ziPtsPara[0][i].length).toString());
        }
        for (int i = 0; i < tmpPinyinsIndex[0].length; i++) {
            LogUtil.debug("AssociationInf", StringBuilderFactory.start("tmpPinyinsIndex:").append(Arrays.toString(tmpPinyinsIndex[0][i])).toString());
        }
        LogUtil.debug("AssociationInf", StringBuilderFactory.start("tmpTargetHanzis:").append(Arrays.toString(tmpTargetHanzis)).toString());
        for (int i = 0; i < tmpTargetHanzisGbcodes.length; i++) {
            LogUtil.debug("AssociationInf", StringBuilderFactory.start("tmpTargetHanzisGbcodes:").append(Arrays.toString(tmpTargetHanzisGbcodes[i])).toString());
        }
        // Arrays.toString on this 4-D array prints only references to the inner arrays, not the
        // point values.
        LogUtil.debug("AssociationInf", StringBuilderFactory.start("tmpTargetHanzisPts:").append(Arrays.toString(tmpTargetHanzisPts)).toString());
        // typographyAddr is passed without a 0 check, unlike the association methods that guard
        // modelAddr.
        return TypOrgaphyGetPinyinWindowCoords(this.typographyAddr, labelListPara, gbcodeListPara, ptsListPara, ziPtsPara,
                tmpPinyinsIndex, tmpTargetHanzis, tmpTargetHanzisGbcodes, tmpTargetHanzisPts, isBushou);
    }

}
