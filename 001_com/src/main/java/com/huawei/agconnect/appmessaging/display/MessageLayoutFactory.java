/*
 * Computes window width, height, gravity and the pad flag for a message from the real screen
 * metrics, the message type and the orientation. Banners sit at the top and wrap their height;
 * picture and card messages take gravity from DisplayLocationManager, center for CENTER and bottom
 * otherwise. Widths are fractions of the screen width picked by the landscape and pad flags.
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.huawei.agconnect.appmessaging.Location;
import com.huawei.agconnect.appmessaging.internal.util.DeviceDisplayUtils;
import com.huawei.agconnect.appmessaging.internal.DisplayLocationManager;
import com.huawei.agconnect.appmessaging.model.MessageType;

public class MessageLayoutFactory {

    public static LayoutConfig createLayoutConfig(Activity activity,
                                        MessageType messageType,
                                        boolean isLand,
                                        boolean isPad) {
        DisplayMetrics displayMetrics = DeviceDisplayUtils.getRealDisplayMetrics(activity);
        // Only BANNER, PICTURE and CARD get a config; any other type returns null, which callers
        // must handle.
        switch (messageType) {
            case BANNER:
                return createBannerConfig(isLand, isPad, displayMetrics);
            case PICTURE:
                return createPictureConfig(isLand, isPad, displayMetrics);
            case CARD:
                return createCardConfig(isLand, isPad, displayMetrics);
            default:
                return null;
        }
    }

    /**
     * Example: a portrait phone 1080 px wide gives width (int)(1080 * 0.91) = 982, with wrapped
     * height.
     */
    private static LayoutConfig createBannerConfig(boolean isLand, boolean isPad, DisplayMetrics displayMetrics) {
        int width;
        if (isLand) {
            if (isPad) {
                width = (int) (displayMetrics.widthPixels * 0.6f);
            } else {
                width = (int) (displayMetrics.widthPixels * 0.66f);
            }
        } else {
            if (isPad) {
                width = (int) (displayMetrics.widthPixels * 0.68f);
            } else {
                width = (int) (displayMetrics.widthPixels * 0.91f);
            }
        }
        return new LayoutConfig(width, LayoutParams.WRAP_CONTENT, Gravity.TOP, isPad);
    }

    private static LayoutConfig createPictureConfig(boolean isLand, boolean isPad, DisplayMetrics displayMetrics) {
        float density = displayMetrics.density;
        float ratio;
        if (isLand) {
            if (isPad) {
                ratio = 0.42f;
            } else {
                ratio = 0.66f;
            }
        } else {
            if (isPad) {
                ratio = 0.27f;
            } else {
                ratio = 0.91f;
            }
        }
        // The width is truncated on its own, while the height below truncates the sum, so the
        // height can be one pixel more than width plus the extra.
        int radio = (int) (displayMetrics.widthPixels * ratio);

        // Height is the width plus 40 dp in pixels; a 1080 px portrait phone at density 3.0 gives
        // (int)(982.8 + 120) = 1102 against a width of 982.
        int height = (int) (displayMetrics.widthPixels * ratio + 40 * density);
        int gravity;
        // Any location other than CENTER, including null, falls back to BOTTOM.
        if (DisplayLocationManager.getInstance().getLocation() == Location.CENTER) {
            gravity = Gravity.CENTER;
        } else {
            gravity = Gravity.BOTTOM;
        }
        return new LayoutConfig(radio, height, gravity, isPad);
    }

    private static LayoutConfig createCardConfig(boolean isLand, boolean isPad, DisplayMetrics displayMetrics) {
        // Pads get a fixed height proportional to the width and phones wrap content; a landscape
        // pad 2560 px wide gives width 1536 and height (int)(1536 * 0.28) = 430.
        int height = 0;
        int width = 0;
        if (isLand) {
            if (isPad) {
                width = (int) (displayMetrics.widthPixels * 0.6f);
                height = (int) (width * 0.28f);
            } else {
                width = (int) (displayMetrics.widthPixels * 0.66f);
                height = LayoutParams.WRAP_CONTENT;
            }
        } else {
            if (isPad) {
                width = (int) (displayMetrics.widthPixels * 0.68f);
                height = (int) (width * 0.33f);
            } else {
                width = (int) (displayMetrics.widthPixels * 0.91f);
                height = LayoutParams.WRAP_CONTENT;
            }
        }
        int gravity;
        if (DisplayLocationManager.getInstance().getLocation() == Location.CENTER) {
            gravity = Gravity.CENTER;
        } else {
            gravity = Gravity.BOTTOM;
        }
        return new LayoutConfig(width, height, gravity, isPad);
    }
}
