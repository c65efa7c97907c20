/*
 * Base for multi-card recognition results. It defines integer codes for the card kinds and a
 * static factory that rebuilds the matching subclass from a Bundle. Subclasses supply toBundle and
 * setCard. fromBundle reads the type code and hands the whole bundle to that subclass's own
 * fromBundle.
 */
package com.huawei.hiai.vision.visionkit.image.multicard;

import android.os.Bundle;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.visionkit.text.Card;

/**
 * card的基类
 */
public abstract class MultiCard {
    /**
     * The log tag is taken from Card's simple name, not from MultiCard's.
     */
    private static final String TAG = Card.class.getSimpleName();
    /**
     * 身份证正面
     */
    public static final int ID_CARD_FRONT = 1;

    /**
     * 身份证背面
     */
    public static final int ID_CARD_BACK = 2;

    /**
     * 汽车行驶证正面
     */
    public static final int CAR_LICENSE_FRONT = 3;

    /**
     * 汽车行驶证背面
     */
    public static final int CAR_LICENSE_BACK = 4;

    /**
     * 驾驶证正面
     */
    public static final int DRIVER_LICENSE_FRONT = 5;

    /**
     * 驾驶证背面
     */
    public static final int DRIVER_LICENSE_BACK = 6;

    /**
     * 护照
     */
    public static final int PASSPORT = 7;

    public abstract Bundle toBundle();

    public abstract void setCard(MultiCard multiCard);

    public static MultiCard fromBundle(Bundle bundle) {
        MultiCard multiCard = null;
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, and 0 matches no case, so such a
            // bundle ends in the default branch.
            int rectifyCardType = bundle.getInt("card_rectify_type");
            // Only codes 1, 3, 5 and 7 dispatch to a subclass. Codes 2, 4 and 6, like any unknown
            // code, log a debug line and leave the result null.
            switch (rectifyCardType) {
                case MultiCard.ID_CARD_FRONT:
                    multiCard = MultiCardIDCard.fromBundle(bundle);
                    break;
                case MultiCard.DRIVER_LICENSE_FRONT:
                    multiCard = MultiCardDriverLicense.fromBundle(bundle);
                    break;
                case MultiCard.CAR_LICENSE_FRONT:
                    multiCard = MultiCardCarLicense.fromBundle(bundle);
                    break;
                case MultiCard.PASSPORT:
                    multiCard = MultiCardPassport.fromBundle(bundle);
                    break;
                default:
                    HiAILog.d(TAG, "There is no card rectify in the object(result)");
                    break;
            }
        }
        // Returns null for a null bundle or an unmatched type code, so callers must check before
        // use.
        return multiCard;
    }

}
