/*
 * Turns a server message into the matching AppMessage subtype and copies across the shared fields
 * and the experiment. A null input returns null, and an unknown type throws.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.AGCAppMessagingException;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.appmessaging.model.PictureMessage;

import java.util.List;

public class MessageConverter {
    public static AppMessage convert(AppMessagingResponse.Message serverMessage) throws AGCAppMessagingException {
        AppMessage appMessage = null;
        if (serverMessage != null) {
            MessageType messageType = serverMessage.getMessageType();
            long id = serverMessage.getId();
            long startTime = serverMessage.getStartTime();
            long endTime = serverMessage.getEndTime();
            int frequencyType = serverMessage.getFrequencyType();
            int frequencyValue = serverMessage.getFrequencyValue();
            List<String> triggerEvents = serverMessage.getTriggerEvents();
            int testFlag = serverMessage.getTestFlag();
            // Each case passes the same common fields and only the payload for its own type. The
            // getters for the other types' payloads are never read.
            switch (messageType) {
                case BANNER:
                    BannerMessage.Banner banner = serverMessage.getBanner();
                    appMessage = new BannerMessage(id, startTime, endTime, frequencyType, frequencyValue, triggerEvents,
                            testFlag, banner);
                    break;
                case PICTURE:
                    PictureMessage.Picture picture = serverMessage.getPicture();
                    appMessage = new PictureMessage(id, startTime, endTime, frequencyType, frequencyValue, triggerEvents,
                            testFlag, picture);
                    break;
                case CARD:
                    CardMessage.Card card = serverMessage.getCard();
                    appMessage = new CardMessage(id, startTime, endTime, frequencyType, frequencyValue, triggerEvents,
                            testFlag, card);
                    break;
                default:
                    // Code 1 marks an unsupported type. findMessage catches this, so the trigger
                    // produces no message.
                    throw new AGCAppMessagingException("message type undefine", 1);
            }
            // Runs for every type that was built, because the default case has already thrown.
            appMessage.setExperiment(serverMessage.getExperiment());

        }
        return appMessage;
    }
}
