/*
 * A second singleton agent for short audio. It reuses all HwAIAgent behaviour but sends every
 * handler post to ShortAudioAsrRecognizerHandler, and it shares the static open flags that
 * closeAsr checks before releasing both agents.
 */
package com.huawei.hinote.asr.asragent;

/**
 * 该类仅仅处理短语音
 *
 */
public class ShortAudioHwAIAgent extends HwAIAgent {
    private ShortAudioHwAIAgent() {
        super();
    }

    public static ShortAudioHwAIAgent getShortAudioAgent() {
        return InstanceHolder.instance;
    }

    /**
     * 短语音使用自己的线程队列
     *
     * @return ShortAudioAsrRecognizerHandler
     */
    @Override
    protected AsrRecognizerHandler getRecognizerHandler() {
        return ShortAudioAsrRecognizerHandler.getShortAudioHandler();
    }

    private static class InstanceHolder {
        private static final ShortAudioHwAIAgent instance = new ShortAudioHwAIAgent();
    }
}
