/*
 * Models a card in-app message. The constructor fills the scheduling, frequency, trigger and test
 * fields inherited from AppMessage and keeps a Card with the display content. A Card carries a
 * title, body, landscape and portrait pictures, colors, and a major and a minor Button, each with
 * its own action code, URL and text styling. getMessageType always reports CARD, and
 * allowCustomLayout reads the card's flag.
 */
package com.huawei.agconnect.appmessaging.model;

import com.huawei.agconnect.https.annotation.Field;

import java.util.List;

/**
 * This is card message implementation of {@link AppMessage} it contains all fields of card message.
 *
 */
public class CardMessage extends AppMessage {
    /**
     * Final and set only in the constructor; a null card makes allowCustomLayout throw
     * NullPointerException.
     */
    private final Card card;

    public CardMessage(long id, long startTime, long endTime, int frequencyType, int frequencyValue,
        List<String> triggerEvents, int testFlag, Card card) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frequencyType = frequencyType;
        this.frequencyValue = frequencyValue;
        this.triggerEvents = triggerEvents;
        this.testFlag = testFlag;
        this.card = card;
    }

    /**
     * Method to allow custom layout is set or not.
     */
    @Override
    public boolean allowCustomLayout() {
        // True only for a flag of exactly 1; because Card initialises it to 1, the layout is
        // allowed unless 0 or another number replaces it.
        return card.allowCustomLayout == 1;
    }

    /**
     * Returns card message object.
     *
     * @return Card message object.
     */
    public Card getCard() {
        return card;
    }

    /**
     * Message type of card message
     *
     * @return Card Message type
     */
    @Override
    public MessageType getMessageType() {
        return MessageType.CARD;
    }

    /**
     * This class is used to define fields of button in card type message.
     */
    public static final class Button {
        /**
         * The action code stays a raw int that Button never maps to ActionType; actionUrl is the
         * target that goes with it.
         */
        @Field("actionType")
        private int actionType;

        @Field("actionUrl")
        private String actionUrl;

        @Field("text")
        private String text;

        /**
         * An int paired with textColor, stored without any range check.
         */
        @Field("textColorOpenness")
        private int textColorOpenness;

        @Field("textColor")
        private String textColor;

        public int getActionType() {
            return actionType;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public int getTextColorOpenness() {
            return textColorOpenness;
        }
    }

    /**
     * This class contains actual fields of card content.
     */
    public static final class Card {
        /**
         * Public so the outer class reads it directly; it defaults to 1, so custom layout is
         * allowed unless another value is set.
         */
        @Field("allowCustomLayout")
        public int allowCustomLayout = 1;

        @Field("title")
        private String title;

        @Field("body")
        private String body;

        /**
         * One picture URL per orientation; Card does not choose between them, so callers pick
         * landscape or portrait.
         */
        @Field("landscapePictureUrl")
        private String landscapePictureUrl;

        @Field("portraitPictureUrl")
        private String portraitPictureUrl;

        /**
         * Neither button has a default, so either may be null; check the results of getMajorButton
         * and getMinorButton before use.
         */
        @Field("majorButton")
        private Button majorButton;

        @Field("minorButton")
        private Button minorButton;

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

        public String getLandscapePictureUrl() {
            return landscapePictureUrl;
        }

        public Button getMajorButton() {
            return majorButton;
        }

        public Button getMinorButton() {
            return minorButton;
        }

        public String getPortraitPictureUrl() {
            return portraitPictureUrl;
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
