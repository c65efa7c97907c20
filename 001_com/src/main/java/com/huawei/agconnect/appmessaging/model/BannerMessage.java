/*
 * Models a banner in-app message. The constructor fills the scheduling, frequency, trigger and
 * test fields inherited from AppMessage and keeps a Banner holding the display content, whose
 * fields are tagged with @Field key names. getMessageType always reports BANNER, and
 * allowCustomLayout reads the banner's own flag.
 */
package com.huawei.agconnect.appmessaging.model;

import com.huawei.agconnect.https.annotation.Field;

import java.util.List;

/**
 * This is Banner message implementation of {@link AppMessage} it contains all fields of banner message.
 *
 */
public class BannerMessage extends AppMessage {
    /**
     * Final and set only by the constructor; allowCustomLayout dereferences it, so a null banner
     * makes that call throw NullPointerException.
     */
    private final Banner banner;

    public BannerMessage(long id, long startTime, long endTime, int frequencyType, int frequencyValue,
        List<String> triggerEvents, int testFlag, Banner banner) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frequencyType = frequencyType;
        this.frequencyValue = frequencyValue;
        this.triggerEvents = triggerEvents;
        this.testFlag = testFlag;
        this.banner = banner;
    }

    /**
     * Method to allow custom layout is set or not.
     */
    @Override
    public boolean allowCustomLayout() {
        // True only when the flag is exactly 1; since Banner initialises it to 1, custom layout is
        // allowed unless another value replaces it.
        return banner.allowCustomLayout == 1;
    }

    /**
     * Returns banner message object.
     *
     * @return Banner message object.
     */
    public Banner getBanner() {
        return banner;
    }

    /**
     * Message type of banner message
     *
     * @return Banner Message type
     */
    @Override
    public MessageType getMessageType() {
        return MessageType.BANNER;
    }

    /**
     * This class contains actual fields of banner content.
     */
    public static class Banner {
        /**
         * Public, unlike the other fields, so the outer class reads it directly; 1 permits a
         * custom layout and any other value, such as 0, does not.
         */
        @Field("allowCustomLayout")
        public int allowCustomLayout = 1;
        @Field("title")
        private String title;
        @Field("body")
        private String body;
        @Field("pictureUrl")
        private String pictureUrl;
        /**
         * Kept as the raw int code; Banner does no mapping of it to ActionType.
         */
        @Field("actionType")
        private int actionType;
        @Field("actionUrl")
        private String actionUrl;

        /**
         * Each color has its own openness integer beside the color string, and both are stored
         * without range or format checks.
         */
        @Field("titleColorOpenness")
        private int titleColorOpenness;
        @Field("bodyColorOpenness")
        private int bodyColorOpenness;
        @Field("backgroundColorOpenness")
        private int backgroundColorOpenness;
        @Field("titleColor")
        private String titleColor;
        @Field("bodyColor")
        private String bodyColor;
        @Field("backgroundColor")
        private String backgroundColor;

        public int getActionType() {
            return actionType;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public int getBackgroundColorOpenness() {
            return backgroundColorOpenness;
        }

        public String getBody() {
            return body;
        }

        public String getBodyColor() {
            return bodyColor;
        }

        public int getBodyColorOpenness() {
            return bodyColorOpenness;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public int getTitleColorOpenness() {
            return titleColorOpenness;
        }
    }
}
