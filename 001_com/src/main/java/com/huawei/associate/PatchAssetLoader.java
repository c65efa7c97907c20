/*
 * Background task that builds the manager's inference engine from the file paths in patchMap. It
 * loads the character table and patch data from assets, the model buffers from the paths in the
 * "MODEL" map and the square font from a fixed asset, then constructs AssociationInf, sets up
 * typography and the box dictionary, creates TagSelectManager, and finally sets engineReady. All
 * manager state is set through AssociateManager's static accessors, and manager and patchMap must
 * be set before run.
 */
package com.huawei.associate;

import com.huawei.associate.utils.FileUtil;
import com.huawei.common.LogUtil;
import com.huawei.noah.AssociationInf;

import java.util.Map;

class PatchAssetLoader implements Runnable {
    AssociateManager manager;
    Map patchMap;
    @Override
    public void run() {
        long beginTime = System.currentTimeMillis();
        long checkTime = System.currentTimeMillis();

        // The character table and patch arrays must be ready first, because the AssociationInf
        // constructor takes patchZiKeys and patchZiFonts and TagSelectManager takes hanziChars.
        AssociateManager.setHanziChars(manager, FileUtil.readAssetText(null, "hanzi_chars_all.txt"));

        AssociateManager.loadPatchZi(manager, "patch_zi_zyj.json");

        Map radioObj = (Map) patchMap.get("RADIO");
        // patchMap must hold a "MODEL" map; if it is absent, the get calls below throw and
        // engineReady stays unchanged.
        Map modelObj = (Map) patchMap.get("MODEL");
        Map font = (Map) patchMap.get("ZITI");
        Map SquareFontObj = (Map) patchMap.get("SQUARE");
        byte[] modelStyleFrQBuffer = FileUtil.readFileBytes((String) modelObj.get("mspaint_style_int8_q"));
        byte[] modelAllFrQBuffer = FileUtil.readFileBytes((String) modelObj.get("mspaint_all_int8_q"));
        // These bytes fill the role of the font buffer, going both to the AssociationInf
        // constructor and to initKuangDict.
        byte[] zhengkaiBinBuffer = FileUtil.readFileBytes((String) modelObj.get("sdelta_new6848zi_YHZHP"));
        // The square dictionary comes from the same fixed asset name as AssociateManager's default
        // squareBinFileName, not from a path in patchMap.
        byte[] fontFrQBuffer = FileUtil.readAssetBytes(null, "zhuoman_LMGB_all_square2.bin");
        byte[] meanBuffer = FileUtil.readFileBytes((String) modelObj.get("mean"));
        AssociateManager.setMeanData(manager, AssociationInf.toFloatMatrix(meanBuffer));
        byte[] mean_strokes_order = FileUtil.readFileBytes((String) modelObj.get("mean_strokes_order"));

        long assetsTime = System.currentTimeMillis();

        LogUtil.error(AssociateManager.TAG, StringBuilderFactory.start("initInferenceDataFromFilePath>>>>init assets, costTime: ").append(assetsTime - checkTime).toString());
        LogUtil.error(AssociateManager.TAG, "initInferenceDataFromFilePath>>>>create inference cost time: "
                + (System.currentTimeMillis() - assetsTime));

        AssociateManager.setInference(manager, new AssociationInf(AssociateManager.INFERENCE_THREADS, modelStyleFrQBuffer, modelAllFrQBuffer,
                AssociateManager.getMeanData(manager), zhengkaiBinBuffer, mean_strokes_order, AssociateManager.patchZiKeys,
                AssociateManager.patchZiFonts));
        LogUtil.error(AssociateManager.TAG, "initFontAndInferenceFromLocal>>>>create inference cost time: "
                + (System.currentTimeMillis() - beginTime));

        AssociationInf inference = AssociateManager.getInference(manager);
        float[][] dict = AssociationInf.toFloatMatrix(fontFrQBuffer);
        inference.initTypography();
        AssociateManager.getInference(manager).initKuangDict(zhengkaiBinBuffer, dict);
        AssociateManager.setTagSelectManager(manager, new TagSelectManager(AssociateManager.getInference(manager),
                AssociateManager.getMeanData(manager), AssociateManager.getHanziChars(manager),
                AssociateManager.getBeautyLevel(manager)));
        // Set last, so isBeautyEngineReady reports true only after inference and tagSelectManager
        // are assigned.
        AssociateManager.setEngineReady(manager, true);
    }
}
