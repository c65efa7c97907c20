/*
 * Defines a fixed set of reporting events, each pairing an integer event id with a JSON message
 * template whose %s and %d placeholders are listed in the order the values must be supplied. The
 * constructor and factory are private, so the constants declared here are the only instances.
 */
package com.huawei.hinote.rescenter.utils.bireport;

public class BiEvent {
    public static final BiEvent COLUMN_LABEL = create(372, "{\"columnId\":\"%s\",\"label\":\"%s\"}");

    /**
     * The type placeholder is an unquoted %d, so it needs an integer argument and appears in the
     * JSON as a number.
     */
    public static final BiEvent CONTENT_CLICK_TYPED = create(373, "{\"contentId\":\"%s\",\"contentName\":\"%s\",\""
            + "columnId\":\"%s\",\"columnName\":\"%s\",\"pageId\":\"%s\",\"pageName\":\"%s\",\"type\":%d}");

    public static final BiEvent CONTENT_PAGE = create(374, "{\"contentId\":\"%s\",\"contentName\":\"%s\","
            + "\"columnId\":\"%s\",\"columnName\":\"%s\",\"pageId\":\"%s\",\"pageName\":\"%s\"}");

    public static final BiEvent PAGE_VIEW = create(375, "{\"pageId\":\"%s\",\"pageName\":\"%s\"}");

    /**
     * Here entrance is an unquoted %d and becomes a JSON number, while CONTENT_PAY_ENTRANCE and
     * CONTENT_ENTRANCE quote entrance as a %s string.
     */
    public static final BiEvent ENTRANCE = create(376, "{\"entrance\":%d}");

    public static final BiEvent COLUMN_PAGE = create(377, "{\"columnId\":\"%s\",\"columnName\":\"%s\","
            + "\"pageId\":\"%s\",\"pageName\":\"%s\"}");

    /**
     * contentType is quoted as a string, while payType is an unquoted %d and must be an integer.
     */
    public static final BiEvent CONTENT_PAY_COLUMN = create(378, "{\"contentId\":\"%s\","
            + "\"contentName\":\"%s\",\"columnId\":\"%s\",\"columnName\":\"%s\","
            + "\"contentType\":\"%s\",\"payType\":%d}");

    public static final BiEvent CONTENT_PAY_ENTRANCE = create(379, "{\"contentId\":\"%s\",\"contentName\":\"%s\","
            + "\"contentType\":\"%s\",\"entrance\":\"%s\",\"payType\":%d}");

    public static final BiEvent CONTENT_ENTRANCE = create(380, "{\"contentId\":\"%s\",\"contentName\":\"%s\","
            + "\"contentType\":\"%s\",\"entrance\":\"%s\"}");

    private final int eventId;
    private final String eventMessage;

    private BiEvent(int eventId, String eventMessage) {
        this.eventId = eventId;
        this.eventMessage = eventMessage;
    }

    private static BiEvent create(int eventId, String eventMessage) {
        return new BiEvent(eventId, eventMessage);
    }

    public int getEventId() {
        return this.eventId;
    }

    public String getEventMessage() {
        return this.eventMessage;
    }
}
