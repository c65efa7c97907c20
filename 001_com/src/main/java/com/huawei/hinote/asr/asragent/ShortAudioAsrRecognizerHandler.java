package com.huawei.hinote.asr.asragent;

/**
 * short audio asr recognizer handler handle asr events in work thread
 */
public class ShortAudioAsrRecognizerHandler extends AsrRecognizerHandler {

    public ShortAudioAsrRecognizerHandler() {
        super();
    }

    /**
     * Gives short-audio agents their own worker queue, separate from the real-time handler.
     */
    public static ShortAudioAsrRecognizerHandler getShortAudioHandler() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final ShortAudioAsrRecognizerHandler instance = new ShortAudioAsrRecognizerHandler();

    }
}
