/*
 * Task stages stored as int codes 0 to 6 in AsrTaskEntry.
 */
package com.huawei.hinote.asr.batch.entry;

public enum AsrTaskStage {
    UNKNOWN(0),
    START(1),
    UPLOADING(2),
    UPLOADED(3),
    SUCCESS(4),
    FAILED(5),
    NO_NETWORK(6);

    private final int taskStage;

    AsrTaskStage(int taskStage) {
        this.taskStage = taskStage;
    }

    /**
     * Scans values() in order; a code with no match, such as 7 or -1, returns UNKNOWN, never null.
     */
    public static AsrTaskStage getTaskStageObj(int taskStage) {
        for (AsrTaskStage stage : values()) {
            if (stage.getTaskStage() == taskStage) {
                return stage;
            }
        }
        return UNKNOWN;
    }

    public int getTaskStage() {
        return taskStage;
    }
}
