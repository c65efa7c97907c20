package com.huawei.hiai.asr.batchrecognize.net.apirequests;

/**
 * Recognition options of a request.
 */
public class AsrOptions {
    /**
     * Whether multi-person mode is on.
     */
    private boolean isMultiPersonMod;
    /**
     * Passed through as given; no check on the language value is made here.
     */
    private String srcLanguage;
    private String dstLanguage;

    /**
     * get method for the dst languagae.
     *
     * @return the dst languagae.
     */
    public String getDstLanguage() {
        return dstLanguage;
    }

    /**
     * get method for the source languagae.
     *
     * @return the source languagae.
     */
    public String getSrcLanguage() {
        return srcLanguage;
    }

    /**
     * get method for MultiPersonMod.
     *
     * @return Is Multi-Person-Mod.
     */
    public boolean isMultiPersonMod() {
        return isMultiPersonMod;
    }

    /**
     * set method for the destination languagae.
     *
     * @param dstLanguage Destination language.
     */
    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    /**
     * set method for multiPersonMod.
     *
     * @param multiPersonMod is OFF/ON.
     */
    public void setMultiPersonMod(boolean multiPersonMod) {
        // Only the boolean is stored; callers pass the task's multi-person flag straight through.
        isMultiPersonMod = multiPersonMod;
    }

    /**
     * set method for the source languagae.
     *
     * @param srcLanguage Source language.
     */
    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }
}
