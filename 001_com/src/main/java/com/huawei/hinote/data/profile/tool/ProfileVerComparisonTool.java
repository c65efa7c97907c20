/*
 * Turns version codes made of a prefix plus major.minor.revision into NoteVersion objects and
 * orders two of them. compareNoteVersion parses both strings through getVersionFromCode. That
 * method handles empty codes and the bare prefix word itself, then hands everything else to
 * parseNoteVersion. The two parsed versions are compared on major, minor and revision in that
 * order. The tool keeps no state between calls.
 */
package com.huawei.hinote.data.profile.tool;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.data.noteversion.version.NoteVersion;

import java.security.InvalidParameterException;

/**
 * 档案版本比较工具
 */

public class ProfileVerComparisonTool {
    private static final String LOG_TAG = "ProfileVerComparisonTool";

    /**
     * Relies on the caller having already checked the seven-character prefix. A string of seven
     * characters or fewer, or one with fewer than three dot-separated parts after the prefix,
     * gives null.
     */
    private NoteVersion parseNoteVersion(String noteVersionString) {
        Logger.logDebugFormatted(LOG_TAG, "parseNoteVersionNumber start noteVersion {0}", noteVersionString);
        if (7 >= noteVersionString.length()) {
            Logger.logWarnWithTag(LOG_TAG, "parseNoteVersionNumber error");
            return null;
        }
        // 去掉 "hinote_" 前缀
        String versionCode = noteVersionString.substring(7);
        String[] replaceReg = versionCode.split("\\.");
        if (replaceReg.length < 3) {
            Logger.logWarnWithTag(LOG_TAG, "parseNoteVersionNumber invalid noteVersion string");
            return null;
        }
        int main = NumberUtils.parseIntOrZero(replaceReg[0]);
        int feature = NumberUtils.parseIntOrZero(replaceReg[1]);
        int bugFix = NumberUtils.parseIntOrZero(replaceReg[2]);
        return new NoteVersion(noteVersionString, main, feature, bugFix);
    }

    /**
     * 比较两个版本号。
     *
     * @param noteVer1st 第一个版本号
     * @param noteVer2rd 第二个版本号
     * @return 如果第一个版本号高，则返回1；如果第二个版本号高，则返回-1；如果相等，则返回0
     * @throws InvalidParameterException 无效参数异常
     */
    public int compareNoteVersion(String noteVer1st, String noteVer2rd) throws InvalidParameterException {
        Logger.logDebugFormatted(LOG_TAG,
            "compareNoteVer-> noteVer1st {0}, noteVer2rd {1}", noteVer1st, noteVer2rd);
        NoteVersion noteVersion1st = getVersionFromCode(noteVer1st);
        NoteVersion noteVersion2rd = getVersionFromCode(noteVer2rd);
        if (noteVersion1st == null || noteVersion2rd == null) {
            Logger.logError(LOG_TAG, "compareNoteVer -> NoteVersion null");
            return noteVersion1st == null ? 1 : -1;
        }
        // The comparison is lexicographic: 3.0.0 against 2.9.9 stops here with a positive result,
        // and minor and revision are only looked at when the majors tie.
        int result = Integer.compare(noteVersion1st.getMajor(), noteVersion2rd.getMajor());
        if (result != 0) {
            return result;
        }
        int result2 = Integer.compare(noteVersion1st.getMinor(), noteVersion2rd.getMinor());
        if (result2 != 0) {
            return result2;
        }
        return Integer.compare(noteVersion1st.getRevision(), noteVersion2rd.getRevision());
    }

    /**
     * 获取版本号对象。
     *
     * @param versionCode 版本号
     * @return 版本号对象
     */
    public NoteVersion getVersionFromCode(String versionCode) {
        Logger.logInfoFormatted(LOG_TAG, "getVersionFromCode -> {0}", versionCode);
        // A null or empty code becomes major -1 with minor and revision 0, so it sorts below any
        // parsed version with a non-negative major.
        if (versionCode == null || "".equals(versionCode)) {
            return new NoteVersion("", -1, 0, 0);
        }
        if ("hinote".equals(versionCode)) {
            return new NoteVersion("hinote", 0, 0, 0);
        }
        if (!versionCode.startsWith("hinote_")) {
            Logger.logWarnWithTag(LOG_TAG, "getNoteVersion invalid prefix");
            return null;
        }
        return parseNoteVersion(versionCode);
    }
}
