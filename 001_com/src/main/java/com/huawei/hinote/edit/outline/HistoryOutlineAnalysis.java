package com.huawei.hinote.edit.outline;

/**
 * 分析之前导入的数据的解析情况
 *
 */
public class HistoryOutlineAnalysis {

}
