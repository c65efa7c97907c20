/*
 * Event object that wraps one content string, set at construction.
 */
package com.galnolia.common.eventbus;

public class RecognizeEvent {

    private String content;

    public RecognizeEvent(String content) {
        this.content = content;
    }
}
