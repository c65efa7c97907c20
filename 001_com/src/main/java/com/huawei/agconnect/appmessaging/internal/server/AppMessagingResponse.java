/*
 * Holds the server's answer to a message fetch: the messages to show, the ids to delete, an expiry
 * time, a return code, and the tag and test flag. Each top-level field carries matching @Field and
 * @Result annotations that name its key. Message wraps one entry, and its type comes from
 * whichever of card, picture or banner is present. isSuccess, isExpire and isTestDevice derive
 * status from ret, expireTime and testFlag, and setExpireTime and setTag are the outer class's
 * only mutators.
 */
package com.huawei.agconnect.appmessaging.internal.server;

import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.appmessaging.model.PictureMessage;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

import java.util.HashMap;
import java.util.List;

public class AppMessagingResponse {
    private static final String TAG = "AppMessagingResponse";
    @Field("deletedIds")
    @Result("deletedIds")
    private List<Long> deletedIds;
    /**
     * isExpire compares this value with System.currentTimeMillis, so it is treated as an absolute
     * epoch time in milliseconds.
     */
    @Field("expireTime")
    @Result("expireTime")
    private long expireTime;
    @Field("messages")
    @Result("messages")
    private List<Message> messages;
    @Field("ret")
    @Result("ret")
    private ConnectRet ret;
    @Field("tag")
    @Result("tag")
    private String tag;
    /**
     * Defaults to 0, so a reply without testFlag reads as a device that is not a test device.
     */
    @Field("testFlag")
    @Result("testFlag")
    private int testFlag = 0;

    /**
     * One message entry, with scheduling (startTime, endTime), frequency and trigger events, plus
     * at most one display part chosen by getMessageType.
     */
    public static class Message {
        @Field("banner")
        private BannerMessage.Banner banner;
        @Field("card")
        private CardMessage.Card card;
        @Field("endTime")
        private long endTime;
        /**
         * Starts as an empty map and is final, so code in this class never replaces it with null.
         */
        @Field("experiment")
        private final HashMap<String, String> experiment = new HashMap<>();
        @Field("frequencyType")
        private int frequencyType;
        @Field("frequencyValue")
        private int frequencyValue;
        @Field("id")
        private long id;
        @Field("picture")
        private PictureMessage.Picture picture;
        @Field("startTime")
        private long startTime;
        @Field("testFlag")
        private int testFlag;
        @Field("triggerEvents")
        private List<String> triggerEvents;

        /**
         * Reads allowCustomLayout from the part that getMessageType selects and returns true only
         * when it equals 1. An unsupported message, with no card, picture or banner, returns true.
         */
        public boolean allowCustomLayout() {
            switch (getMessageType()) {
                case CARD:
                    return this.card.allowCustomLayout == 1;
                case BANNER:
                    return this.banner.allowCustomLayout == 1;
                case PICTURE:
                    return this.picture.allowCustomLayout == 1;
                default:
                    return true;
            }
        }

        public BannerMessage.Banner getBanner() {
            return this.banner;
        }

        public CardMessage.Card getCard() {
            return this.card;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public HashMap<String, String> getExperiment() {
            return this.experiment;
        }

        public int getFrequencyType() {
            return this.frequencyType;
        }

        public int getFrequencyValue() {
            return this.frequencyValue;
        }

        public long getId() {
            return this.id;
        }

        /**
         * Checks card, then picture, then banner, so when more than one is set the first in that
         * order wins. For example, card and banner both set gives CARD, and none set gives
         * UN_SUPPORT.
         */
        public MessageType getMessageType() {
            if (this.card != null) {
                return MessageType.CARD;
            }
            if (this.picture != null) {
                return MessageType.PICTURE;
            }
            if (this.banner != null) {
                return MessageType.BANNER;
            }
            return MessageType.UN_SUPPORT;
        }

        public PictureMessage.Picture getPicture() {
            return this.picture;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public int getTestFlag() {
            return this.testFlag;
        }

        public List<String> getTriggerEvents() {
            return this.triggerEvents;
        }

        /**
         * Only a testFlag of exactly 1 counts here; other nonzero values do not make a test
         * message.
         */
        public boolean isTestMessage() {
            return this.testFlag == 1;
        }
    }

    public List<Long> getDeletedIds() {
        return this.deletedIds;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public List<Message> getMessages() {
        return this.messages;
    }

    public ConnectRet getRet() {
        return this.ret;
    }

    public String getTag() {
        return this.tag;
    }

    public int getTestFlag() {
        return this.testFlag;
    }

    /**
     * Becomes true only once the current time is strictly past expireTime. An equal time still
     * counts as unexpired, and an expireTime of 0 always reads as expired.
     */
    public boolean isExpire() {
        return System.currentTimeMillis() > this.expireTime;
    }

    /**
     * Success needs a ret object whose code is 0; a missing ret counts as failure.
     */
    public boolean isSuccess() {
        ConnectRet connectRet = this.ret;
        return connectRet != null && connectRet.getCode() == 0;
    }

    /**
     * Any nonzero testFlag marks a test device, unlike Message.isTestMessage, which requires
     * exactly 1.
     */
    public boolean isTestDevice() {
        return this.testFlag != 0;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
