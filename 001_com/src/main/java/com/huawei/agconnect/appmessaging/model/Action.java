/*
 * Holds what happens when a message is tapped: a title, a URL and an ActionType, which the int
 * constructors derive from a numeric code.
 */
package com.huawei.agconnect.appmessaging.model;

/**
 * This class contains all actions made when user hits on message.
 *
 */
public class Action {
    private ActionType actionType;

    private String messageTitle;

    private String actionUrl;

    public Action(String title, String actionUrl, int actionType) {
        this.messageTitle = title;
        this.actionUrl = actionUrl;
        // Only code 1 maps to SHARE; every other value, such as 0 or 2, becomes REDIRECT.
        this.actionType = actionType == 1 ? ActionType.SHARE : ActionType.REDIRECT;
    }

    public Action(String title, String actionUrl, ActionType actionType) {
        this.messageTitle = title;
        this.actionUrl = actionUrl;
        this.actionType = actionType;
    }

    public Action(int actionType) {
        this.actionType = actionType == 1 ? ActionType.SHARE : ActionType.REDIRECT;
    }

    public Action(ActionType actionType) {
        this.actionType = actionType;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    /**
     * For SHARE this returns the title followed directly by the URL, with no separator; otherwise
     * it returns only the URL.
     */
    public String getContent() {
        if (actionType == ActionType.SHARE) {
            return messageTitle + actionUrl;
        }
        return actionUrl;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}
