package com.huawei.hinote.rescenter.network.client.base.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 错误信息
 */
@Data
@NoArgsConstructor
public class ErrorData {
    private String code;
    private String message;

    /**
     * construct function.
     *
     * @param code    code
     * @param message message
     */
    public ErrorData(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
