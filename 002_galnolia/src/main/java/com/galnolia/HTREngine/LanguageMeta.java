/*
 * Holds one entry of the language JSON as Gson fills it: a name, a support flag, a list of dialect
 * codes and a path, exposed through read-only getters with no setters.
 */
package com.galnolia.HTREngine;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LanguageMeta {
    @SerializedName("name")
    private String name;
    @SerializedName("support")
    private boolean support;
    @SerializedName("dialects")
    private List<String> dialects;
    @SerializedName("path")
    private String path;

    public List<String> getDialects() {
        return dialects;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSupported() {
        return this.support;
    }
}
