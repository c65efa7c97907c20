package com.huawei.hinote.data.stylus;

/**
 *
 * 笔迹数据转换工具
 * 
 */
public class StylusDataConvertToolbox {

}
