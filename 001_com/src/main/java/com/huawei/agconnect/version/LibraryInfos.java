/*
 * Process-wide holder that reports the library's language as the fixed string "Java". No method
 * here changes it.
 */
package com.huawei.agconnect.version;

/**
 * LibraryInfos
 */
public class LibraryInfos {
    private String language = "Java";

    LibraryInfos() {
    }

    private static final LibraryInfos instance = new LibraryInfos();

    /**
     * getInstance
     *
     * @return LibraryInfos
     */
    public static LibraryInfos getInstance() {
        return instance;
    }

    /**
     * getLanguage
     *
     * @return language
     */
    public String getLanguage() {
        return this.language;
    }
}
