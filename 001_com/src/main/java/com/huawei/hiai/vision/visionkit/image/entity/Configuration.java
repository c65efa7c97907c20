package com.huawei.hiai.vision.visionkit.image.entity;

/**
 * Location and device context. Each string field starts as "0", and latitude and longitude start
 * as 0.0.
 */
public class Configuration extends BasicConfiguration {
    /**
     * The longitude.
     */
    private double mLongitude;

    /**
     * The latitude.
     */
    private double mLatitude;

    /**
     * The device id.
     */
    private String mDeviceId = "0";

    /**
     * The time zone.
     */
    private String mTimeZone = "0";

    /**
     * The time.
     */
    private String mTime = "0";

    private String mLanguage = "0";

    /**
     * Get the language.
     *
     * @return the language
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Get the device id.
     *
     * @return the device id
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get the latitude.
     *
     * @return the latitude
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Get the longitude.
     *
     * @return the longitude
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Get the time.
     *
     * @return the time
     */
    public String getTime() {
        return mTime;
    }

    /**
     * Get the timezone.
     *
     * @return the timezone
     */
    public String getTimeZone() {
        return mTimeZone;
    }

    /**
     * Set the device id.
     *
     * @param deviceId device id
     */
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    /**
     * Set the latitude.
     *
     * @param latitude latitude
     */
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * Set the longitude.
     *
     * @param longitude longitude
     */
    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * Set the time.
     *
     * @param time time
     */
    public void setTime(String time) {
        mTime = time;
    }

    /**
     * Set the timezone.
     *
     * @param timezone timezone
     */
    public void setTimeZone(String timezone) {
        mTimeZone = timezone;
    }

    /**
     * construct a configuration.
     *
     * @param longitude   longitude
     * @param latitude    latitude
     * @param deviceId    device id
     * @param timezone    timezone
     * @param time        time
     * @param language    language
     */
    public Configuration(double longitude, double latitude, String deviceId,
                         String timezone, String time, String language) {
        super();
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        this.mDeviceId = deviceId;
        this.mTimeZone = timezone;
        this.mTime = time;
        this.mLanguage = language;
    }

    /**
     * construct a configuration.
     *
     * @param longitude  longitude
     * @param latitude   latitude
     */
    public Configuration(double longitude, double latitude) {
        super();
        this.mLongitude = longitude;
        this.mLatitude = latitude;
    }

    /**
     * Every field keeps its default, so the coordinates read as 0.0 until set.
     */
    public Configuration() {
        super();
    }
}
