/*
 * Parcelable force-fetch state for a test device: an enabled flag, a call counter and the start
 * time of the counting window. Enabling from the disabled state counts one call and warns once the
 * count would pass five. The allowance check resets the count after a day and allows force fetch
 * while enabled with at most five calls counted.
 */
package com.huawei.agconnect.appmessaging.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.agconnect.appmessaging.internal.util.TimeProvider;
import com.huawei.agconnect.common.api.Logger;

public class TestDevice implements Parcelable {

    private int forceFetchCount;
    private long forceFetchTime;
    private boolean forceFetchEnabled;

    /**
     * The read order must match writeToParcel: the count int, then the time long, then the flag
     * byte.
     */
    protected TestDevice(Parcel in) {
        forceFetchCount = in.readInt();
        forceFetchTime = in.readLong();
        forceFetchEnabled = in.readByte() != 0;
    }

    public TestDevice() {
    }

    public static final Creator<TestDevice> CREATOR = new Creator<TestDevice>() {
        @Override
        public TestDevice createFromParcel(Parcel in) {
            return new TestDevice(in);
        }

        @Override
        public TestDevice[] newArray(int size) {
            return new TestDevice[size];
        }
    };

    public boolean isForceFetchAllowed() {
        if (!forceFetchEnabled) {
            return false;
        }
        long now = TimeProvider.currentTimeMillis();
        // the call counter is reset once a day has passed
        if ((forceFetchTime + 86400000L) < now) {
            forceFetchTime = now;
            forceFetchCount = 0;
        }
        // Counts from 0 through 5 pass, so a sixth enable (count 6) is refused until the day
        // window resets.
        return forceFetchEnabled && forceFetchCount <= 5;
    }

    public boolean enableForceFetch() {
        if (!forceFetchEnabled) {
            forceFetchEnabled = true;
            // The window start is set only when the count is zero, so later enable/disable cycles
            // share the same one-day window.
            if (forceFetchCount == 0) {
                forceFetchTime = TimeProvider.currentTimeMillis();
            }

            if (forceFetchCount + 1 > 5) {
                Logger.w("ForceFetch", "The number of method [setForceFetch()] calls exceeds the maximum limit");
            } else {
                Logger.i("ForceFetch", "The number of times the [setForceFetch()] method is invoked is " + (forceFetchCount + 1));
            }
            forceFetchCount += 1;
            return true;
        } else {
            if (forceFetchCount > 5) {
                Logger.w("ForceFetch", "The number of method [setForceFetch()] calls exceeds the maximum limit");
            }
            return false;
        }
    }

    public boolean disableForceFetch() {
        // Only the flag changes; the count and window start are kept, so limits carry over to the
        // next enable.
        if (forceFetchEnabled) {
            forceFetchEnabled = false;
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here defines the parcel format read by the Parcel constructor.
        dest.writeInt(forceFetchCount);
        dest.writeLong(forceFetchTime);
        dest.writeByte((byte) (forceFetchEnabled ? 1 : 0));
    }
}
