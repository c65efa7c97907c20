/*
 * Parses strings of the form hinote_ followed by major.minor.patch into NoteVersion objects. Two
 * special cases are checked first: null or empty becomes major -1, and the bare name becomes
 * 0.0.0. Any other string without the prefix, with nothing after it, or with fewer than three
 * dot-separated parts yields null.
 */
package com.huawei.hinote.data.noteversion.version;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.data.noteversion.NoteVersionConstant.NoteVersionNumber;
import com.huawei.hinote.data.noteversion.NoteVersionConstant.NoteVersionStr;

public class NoteVersionConvertFromStringImpl implements NoteVersionConvertFromString {
    private static final String TAG = "NoteVersionConvertFromStringImpl";

    private static final String DEFAULT_NOTE_VERSION_STR = "hinote";

    private static final String NOTE_VERSION_STR_PREFIX = "hinote_";

    /**
     * NoteVersionConvertFromStringImpl
     *
     */
    public NoteVersionConvertFromStringImpl() {

    }

    private NoteVersion parseNoteVersion(String version) {
        // The caller has already checked the prefix, so equal lengths mean nothing follows it;
        // such a string returns null.
        if (NOTE_VERSION_STR_PREFIX.length() >= version.length()) {
            Logger.logWarnWithTag(TAG,
                    "parseNoteVersionNumber error");
            return null;
        }
        String noteVersionNumberStr = version.substring(NOTE_VERSION_STR_PREFIX.length());
        // split takes a regular expression, so the dot is escaped; parts beyond the third are
        // ignored. Example: hinote_1.0.4 gives the parts 1, 0 and 4.
        String[] noteVersionNumberArray = noteVersionNumberStr.split("\\.");
        if (noteVersionNumberArray == null || noteVersionNumberArray.length < 3) {
            Logger.logWarnWithTag(TAG,
                    "parseNoteVersionNumber invalid noteVersion string");
            return null;
        }
        int majorVersion = NumberUtils.parseIntOrZero(noteVersionNumberArray[0]);
        int minorVersion = NumberUtils.parseIntOrZero(noteVersionNumberArray[1]);
        int patchVersion = NumberUtils.parseIntOrZero(noteVersionNumberArray[2]);
        // Keeps the full input string as the version name alongside the three parsed numbers.
        return new NoteVersion(version, majorVersion, minorVersion, patchVersion);
    }

    @Override
    public NoteVersion convertFromString(String version) {
        Logger.logInfoFormatted(TAG, "getNoteVersion noteVersion: {0}", version);
        if (version == null || "".equals(version)) {
            // Major -1 marks an absent version, below the 0.0.0 of the bare name.
            return new NoteVersion(NoteVersionStr.EMPTY_NOTE_VERSION_STR, -1,
                    NoteVersionNumber.MINOR_VERSION_0,
                    NoteVersionNumber.PATCH_VERSION_0);
        } else if (DEFAULT_NOTE_VERSION_STR.equals(version)) {
            // The major slot receives MINOR_VERSION_0, which is also 0, so this case is version
            // 0.0.0.
            return new NoteVersion(NoteVersionStr.NONSUPPORT_VERSION_STR, NoteVersionNumber.MINOR_VERSION_0,
                    NoteVersionNumber.MINOR_VERSION_0,
                    NoteVersionNumber.PATCH_VERSION_0);
        } else if (!version.startsWith(NOTE_VERSION_STR_PREFIX)) {
            Logger.logWarnWithTag(TAG,
                    "getNoteVersion invalid prefix");
            return null;
        } else {
            return parseNoteVersion(version);
        }
    }
}
