/*
 * Immutable holder of a note version string and its major, minor and revision numbers, all fixed
 * at construction.
 */
package com.huawei.hinote.data.noteversion.version;

/**
 * 笔记版本：版本字符串及其主、次、修订版本号
 *
 */
public class NoteVersion {
    /**
     * 版本字符串
     */
    private final String version;

    /**
     * 主版本号
     */
    private final int major;

    /**
     * 次版本号
     */
    private final int minor;

    /**
     * 修订版本号
     */
    private final int revision;

    /**
     * Stores the values as given; it does not parse version or check that it agrees with the three
     * numbers.
     */
    public NoteVersion(String version, int major, int minor, int revision) {
        this.version = version;
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    public String getVersion() {
        return version;
    }

    /**
     * 同getVersion
     *
     * @return 版本字符串
     */
    public String getVersionName() {
        return version;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRevision() {
        return revision;
    }
}
