package com.huawei.hinote.rescenter.ui.base.bean;

import lombok.Data;

/**
 * 操作结果，包含成功与失败
 *
 */

@Data
public class OperationResult {
    /** 结果码 */
    private String resultCode;

    /** 结果信息 */
    private String resultMessage;
}
