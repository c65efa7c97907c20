package com.huawei.hinote.common.constants;

/**
 * 导入导出常量类
 */
public class ImportExportConstants {

}
