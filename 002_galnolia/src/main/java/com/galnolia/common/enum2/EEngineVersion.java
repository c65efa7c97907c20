/*
 * Lists engine builds, each pairing a version string with a branch name. The is* checks look only
 * at the leading characters of the version string.
 */
package com.galnolia.common.enum2;

public enum EEngineVersion {

    v521("5.2.1.310","release5.2.1"),
    v531("5.3.1.201","release5.3.1"),
    v541("5.4.1.201","develop"),
    temp("5.4.1.200","temp");

    public String getGitBranch() {
        return gitBranch;
    }

    private String gitBranch;

    EEngineVersion(String versionName, String gitBranch){
        this.versionName = versionName;
        this.gitBranch = gitBranch;
    }

    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public boolean isGreaterThanOrEqualV541(){
        return this.versionName.compareTo("5.4") >= 0;
    }
    public boolean isV521() {
        return this.versionName.startsWith("5.2");
    }

    public boolean isV531() {
        return this.versionName.startsWith("5.3");
    }

    public boolean isV541(){
        return this.versionName.startsWith("5.4");
    }

}
