/*
 * Process-wide holder for the display Location. It starts at CENTER and changes only through
 * setLocation.
 */
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.Location;

public class DisplayLocationManager {
    private static final DisplayLocationManager INSTANCE = new DisplayLocationManager();
    private Location location = Location.CENTER;

    private DisplayLocationManager() {
    }

    public static DisplayLocationManager getInstance() {
        return INSTANCE;
    }

    public Location getLocation() {
        return this.location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
