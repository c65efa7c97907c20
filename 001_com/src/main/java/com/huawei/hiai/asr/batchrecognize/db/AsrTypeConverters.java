/*
 * Converts a task State to and from the integer stored in the "state" column of batch_rec_spec.
 * BatchRecSpecDao uses stateToInt when it writes rows and intToState when it reads them. Both
 * methods throw IllegalArgumentException for a value they do not handle, and the DAO catches that
 * exception and returns an empty Optional.
 */
package com.huawei.hiai.asr.batchrecognize.db;

/**
 * 状态码转型
 *
 */
public class AsrTypeConverters {

    private AsrTypeConverters() {
        // 私有构造方法
    }

    /**
     * Accepts 0 to 8, the same numbers as the BATCH_RECOGNIZER_DB_STATE_* constants. For example,
     * 3 returns GETTASKIDWORK, while 9 or -1 throws IllegalArgumentException.
     */
    public static State intToState(int id) {
        switch (id) {
            case 0:
                return State.ENQUEUED;
            case 1:
                return State.TRANSFERWORK;
            case 2:
                return State.SPLITWORK;
            case 3:
                return State.GETTASKIDWORK;
            case 4:
                return State.UPLOADING;
            case 5:
                return State.UPLOADWORK;
            case 6:
                return State.ENDUPLOADWORK;
            case 7:
                return State.COMPLETED;
            case 8:
                return State.FAILED;
            default:
                throw new IllegalArgumentException("Could not convert " + id + " to State");
        }
    }

    /**
     * Each case returns a State code through getCode, and the default throws for any constant
     * without a case. A null state makes the enum switch throw NullPointerException, so
     * BatchRecSpecDao checks getState() for null before calling this.
     */
    public static int stateToInt(State state) {
        switch (state) {
            case ENQUEUED:
                return State.ENQUEUED.getCode();
            case TRANSFERWORK:
                return State.TRANSFERWORK.getCode();
            case SPLITWORK:
                return State.SPLITWORK.getCode();
            case GETTASKIDWORK:
                return State.GETTASKIDWORK.getCode();
            case UPLOADING:
                return State.UPLOADWORK.getCode();
            case UPLOADWORK:
                return State.UPLOADWORK.getCode();
            case ENDUPLOADWORK:
                return State.ENDUPLOADWORK.getCode();
            case COMPLETED:
                return State.COMPLETED.getCode();
            case FAILED:
                return State.FAILED.getCode();
            default:
                throw new IllegalArgumentException("Could not convert " + state + " to int");
        }
    }
}
