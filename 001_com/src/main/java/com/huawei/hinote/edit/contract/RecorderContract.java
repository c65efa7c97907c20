/*
 * Defines the recorder feature's presenter, view and sound-picture interfaces, plus a Period
 * holder. View is told the memo's total recording length in seconds. Period records one recording
 * segment, which per its own comment feeds whole-recording duration statistics.
 */
package com.huawei.hinote.edit.contract;

/**
 * Recorder contract.
 *
 */
public interface RecorderContract {
    /**
     * presenter.
     */
    interface Presenter {
    }

    /**
     * view.
     */
    interface View {
        /**
         * update memo total recorder length
         *
         * @param seconds Time after conversion
         */
        void updateRecorderTotalLength(long seconds);

    }

    interface SoundPicture {
    }

    /**
     * 用于整段录音时长数据统计的实体类
     */
    class Period {
        /**
         * Both values are mutable through setters, so a Period can be adjusted in place as a
         * segment grows.
         */
        private long startTime;
        private long duration;

        public Period(long startTime, long duration) {
            this.startTime = startTime;
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }
}
