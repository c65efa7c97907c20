/*
 * Lists the supported recognition languages by short code and turns a selection index into a
 * source and target code pair.
 */
package com.huawei.hinote.edit.asr;

public enum AsrSupportLanguage {
    /**
     * 中文
     */
    ZH("zh"),

    /**
     * 英文
     */
    EN("en");

    private final String name;

    AsrSupportLanguage(String s) {
        name = s;
    }

    /**
     * Index 0 gives zh and zh. Index 1 gives en, which lacks the arrow separator, so it is joined
     * to itself with the arrow and split back into en and en. Any out-of-range index falls back to
     * zh.
     */
    public static String[] getLanguagePair(int index) {
        if (index == 0) {
            return new String[] {ZH.name, ZH.name};
        }
        AsrSupportLanguage[] asrSupportLanguages = AsrSupportLanguage.values();
        String languagePair = ZH.name;
        if (index >= 0 && index < asrSupportLanguages.length) {
            languagePair = asrSupportLanguages[index].name;
        }
        if (!languagePair.contains(" \u2192 ")) {
            languagePair = languagePair + " \u2192 " + languagePair;
        }
        return languagePair.split(" \u2192 ");
    }
}
