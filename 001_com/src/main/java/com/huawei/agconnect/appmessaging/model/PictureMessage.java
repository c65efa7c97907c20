package com.huawei.agconnect.appmessaging.model;

import com.huawei.agconnect.https.annotation.Field;

import java.util.List;

/**
 * This is picture message implementation of {@link AppMessage} it contains all fields of picture message.
 *
 */
public class PictureMessage extends AppMessage {
    private final Picture picture;

    public PictureMessage(long id, long startTime, long endTime, int frequencyType, int frequencyValue,
        List<String> triggerEvents, int testFlag, Picture picture) {
        // Sets the inherited fields directly because AppMessage has no constructor that takes
        // them.
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frequencyType = frequencyType;
        this.frequencyValue = frequencyValue;
        this.triggerEvents = triggerEvents;
        this.testFlag = testFlag;
        this.picture = picture;
    }

    /**
     * Method to allow custom layout is set or not.
     */
    @Override
    public boolean allowCustomLayout() {
        // Throws NullPointerException if the message was built with a null picture.
        return picture.allowCustomLayout == 1;
    }

    /**
     * Message type of picture message
     *
     * @return Picture Message type
     */
    @Override
    public MessageType getMessageType() {
        return MessageType.PICTURE;
    }

    /**
     * Returns picture message object.
     *
     * @return Picture message object.
     */
    public Picture getPicture() {
        return picture;
    }

    /**
     * This class contains actual fields of images content.
     */
    public static class Picture {
        @Field("allowCustomLayout")
        public int allowCustomLayout = 1;
        @Field("pictureUrl")
        private String pictureUrl;
        /**
         * Raw int code; Action maps 1 to SHARE and anything else to REDIRECT.
         */
        @Field("actionType")
        private int actionType;
        @Field("actionUrl")
        private String actionUrl;

        public int getActionType() {
            return actionType;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }
    }
}
