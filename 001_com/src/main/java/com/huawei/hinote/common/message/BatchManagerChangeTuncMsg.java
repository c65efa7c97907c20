package com.huawei.hinote.common.message;

/**
 * 进入或者退出批量管理
 *
 */

public class BatchManagerChangeTuncMsg {
}
