/*
 * Answers whether the recognition engine is ready by asking the engine manager singleton; the
 * class holds only static methods and cannot be instantiated.
 */
package com.huawei.hinote.search.fwk;

import com.huawei.hinote.edit.recognize.RecognizeEngineManager;

/**
 * 搜索能力判断工具类
 * 提供各种搜索相关能力的检测方法
 *
 */
public class SearchAbilities {

    private SearchAbilities() {}

    /**
     * 识别引擎是否就绪
     *
     * @return true 识别引擎可用
     */
    public static boolean isRecognitionReady() {
        return RecognizeEngineManager.getInstance().isEngineReady();
    }
}
