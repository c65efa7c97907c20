package com.huawei.agconnect.appmessaging.model;

import java.util.HashMap;
import java.util.List;

/**
 * A base message class containing common attributes of all types of messages
 *
 */
public abstract class AppMessage {
    protected int frequencyType;

    protected int frequencyValue;

    protected long startTime;

    protected long endTime;

    protected long id;

    /**
     * A value of 1 marks a test message; any other value is treated as a normal message.
     */
    protected int testFlag;

    protected List<String> triggerEvents;

    /**
     * Starts as an empty map rather than null, but setExperiment can replace it with null.
     */
    protected HashMap<String, String> experiment = new HashMap<>();

    /**
     * It specifies how many number of times message will be shown.
     *
     */
    public interface FrequencyType {
        /**
         * Show once.
         */
        int DISPLAY_ONCE = 1;

        /**
         * Show once within x day.
         */
        int DISPLAY_ONCE_X_DAY = 2;

        /**
         * Show x times per day.
         */
        int DISPLAY_X_PER_DAY = 3;
    }

    /**
     * Method to allow custom layout is set or not.
     */
    public abstract boolean allowCustomLayout();

    /**
     * Returns message type.
     *
     * @return The {@link MessageType} of the message.
     */
    public abstract MessageType getMessageType();

    /**
     * Returns time after which message will expired.
     *
     * @return Expired time.
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns experiment details.
     *
     * @return Experiment details.
     */
    public HashMap<String, String> getExperiment() {
        // Returns the live map, so changes made by the caller alter this message's experiment
        // details.
        return experiment;
    }

    /**
     * Returns message frequency.
     *
     * @return The frequency of the message in terms of {@link FrequencyType}.
     */
    public int getFrequencyType() {
        return frequencyType;
    }

    /**
     * Returns value of frequency type of message.
     *
     * @return The frequency value of message type.
     */
    public int getFrequencyValue() {
        return frequencyValue;
    }

    /**
     * Returns id of message.
     *
     * @return Id of the message.
     */
    public long getId() {
        return id;
    }

    /**
     * Returns time after which message will displayed.
     *
     * @return Message start time.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns whether or not it is a test message.
     *
     * @return If a message is test message.
     */
    public int getTestFlag() {
        return testFlag;
    }

    /**
     * Returns Trigger events set
     *
     * @return List of events.
     */
    public List<String> getTriggerEvents() {
        // Returns the list passed to the subclass constructor as is, which may be null.
        return triggerEvents;
    }

    /**
     * Returns true if message is enabled for testing or not.
     *
     * @return if message is test message or not.
     */
    public boolean isTestMessage() {
        // Only the exact value 1 counts; other nonzero flags are not test messages.
        return testFlag == 1;
    }

    /**
     * This method is used to set experiment details.
     *
     */
    public void setExperiment(HashMap<String, String> experiment) {
        // Stores the given map itself, so later changes by the caller show through getExperiment.
        this.experiment = experiment;
    }
}
