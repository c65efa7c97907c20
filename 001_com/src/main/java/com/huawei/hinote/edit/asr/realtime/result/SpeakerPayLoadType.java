/*
 * Payload tags for speaker list updates; one constant carries a key string for the change-name
 * tip.
 */
package com.huawei.hinote.edit.asr.realtime.result;

public enum SpeakerPayLoadType {
    /**
     * 显示修改说话人名称的提示
     */
    SHOW_TIPS("SHOW_CHANGE_NAME_TIPS");

    private final String value;

    SpeakerPayLoadType(String value) {
        this.value = value;
    }

    interface PayLoad {
    }
}
