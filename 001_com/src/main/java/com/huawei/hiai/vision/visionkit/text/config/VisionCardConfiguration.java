/*
 * Carries the card type for card recognition and converts it between three forms: an Android
 * Bundle (fromBundle and getParam), the CardConfiguration class (fromCardConfiguration and
 * toCardConfiguration), and this object. The Builder sets only the card type. The template JSON is
 * set on the built object afterwards, and it travels through a Bundle only when the card type is
 * TEMPLATE (6). Null inputs to the converters yield default objects rather than errors.
 */
package com.huawei.hiai.vision.visionkit.text.config;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class VisionCardConfiguration extends VisionConfiguration {
    public static final int BANKCARD = 4;

    public static final int CARLICENSE = 3;

    public static final int DRIVERLICENSE = 2;

    public static final int IDCARD = 0;

    public static final int PASSPORT = 1;

    public static final int TEMPLATE = 6;

    private static final String TAG = "VisionCardConfiguration";

    public static final int USERCARD = 5;

    private int mCardType;

    /**
     * Not filled by the Builder; it stays null until one of the setTemplateInputJson overloads is
     * called.
     */
    private String mTemplateInputJson;

    public VisionCardConfiguration(VisionCardConfiguration.Builder builder) {
        super(builder);
        this.mCardType = builder.mCardType;
    }

    public static VisionCardConfiguration fromBundle(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so an absent card_type gives IDCARD, and
        // absent string keys come back as null.
        if (bundle != null) {
            // The cast lets setCardType be chained after the base-class setters.
            VisionCardConfiguration cardConfiguration = ((VisionCardConfiguration.Builder)(new VisionCardConfiguration.Builder())
                    .setAppType(bundle.getInt("app_type"))
                    .setProcessMode(bundle.getInt("process_mode"))
                    .setClientPkgName(bundle.getString("client_pkg_name"))
                    .setClientState(bundle.getInt("client_state"))
                    .setClientVersion(bundle.getString("client_version")))
                    .setCardType(bundle.getInt("card_type"))
                    .build();
            // Template JSON is read only for TEMPLATE cards, matching what getParam writes.
            if (bundle.getInt("card_type") == 6)
                cardConfiguration.setTemplateInputJson(bundle.getString("template_input_json"));
            return cardConfiguration;
        }
        // A null bundle gives a configuration with card type IDCARD and process mode 0.
        return (new VisionCardConfiguration.Builder()).build();
    }

    public static VisionCardConfiguration fromCardConfiguration(CardConfiguration cardConfiguration) {
        // Only the card type is carried over; any template JSON is not.
        return (cardConfiguration != null) ? (new VisionCardConfiguration.Builder()).setCardType(cardConfiguration.getCardType()).build() : (new VisionCardConfiguration.Builder()).build();
    }

    public static CardConfiguration toCardConfiguration(VisionCardConfiguration visionCardConfiguration) {
        CardConfiguration cardConfiguration = new CardConfiguration();
        if (visionCardConfiguration != null) {
            cardConfiguration.setCardType(visionCardConfiguration.getCardType());
            // The engine type is a fixed constant. With a null argument, the result keeps
            // CardConfiguration's own defaults and has no engine type set.
            cardConfiguration.setEngineType(196613);
        }
        return cardConfiguration;
    }

    public int getCardType() {
        return this.mCardType;
    }

    public Bundle getParam() {
        Bundle param = super.getParam();
        param.putInt("card_type", this.mCardType);
        // For any other card type, template JSON set on this object is left out of the Bundle.
        if (this.mCardType == 6)
            param.putString("template_input_json", this.mTemplateInputJson);
        return param;
    }

    public String getTemplateInputJson() {
        return this.mTemplateInputJson;
    }

    public void setTemplateInputJson(String json) {
        this.mTemplateInputJson = json;
    }

    /**
     * Parses json and adds the image size under "user_ori_img_size". For example, width 640 and
     * height 480 add {"width":640,"height":480}, and the re-serialised text is stored. If json
     * fails to parse, the JSONException is only logged and the previous value is kept.
     */
    public void setTemplateInputJson(String json, int width, int height) {
        try {
            JSONObject sizeJson = new JSONObject();
            sizeJson.put("width", width);
            sizeJson.put("height", height);
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("user_ori_img_size", sizeJson);
            this.mTemplateInputJson = jsonObject.toString();
        } catch (JSONException e) {
            HiAILog.d(TAG, "setTemplateInputJson unexpected JSON exception");
        }
    }

    public static class Builder extends VisionConfiguration.Builder<VisionCardConfiguration.Builder> {
        private int mCardType = 0;

        public Builder() {
            this.mProcessMode = 0;
        }

        public VisionCardConfiguration build() {
            return new VisionCardConfiguration(this);
        }

        protected VisionCardConfiguration.Builder self() {
            return this;
        }

        public VisionCardConfiguration.Builder setCardType(int cardType) {
            this.mCardType = cardType;
            // Returns this directly rather than self(); both give the same builder.
            return this;
        }
    }
}
