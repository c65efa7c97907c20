package com.huawei.hinote.edit.constants;

/* 系统包名相关常量 */
public interface SysPackageNameConstants {
}
