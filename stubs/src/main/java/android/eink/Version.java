/*
 * Stand-in for android.eink.Version (the e-ink display framework of the vendor's e-ink devices,
 * which the tree lacks): the framework's API version.
 */
package android.eink;

public class Version {
    public static final String API_VERSION = "1.0";
}
