/*
 * Computes the next free default name for custom covers, audio clips and notes. Each method strips
 * a base text from existing titles and matches what is left against a whitespace-then-number or
 * whitespace-then-(number) pattern. It takes the largest number found and formats the base with
 * that number plus one through a string resource. Cover titles come from NoteCoverManager's user
 * cover list, note titles from NotesMainDaoImpl, and audio names from the list the caller passes.
 */
package com.huawei.hinote.edit.autoname;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.presenter.model.AudioMeta;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 命名工具类.
 *
 */
public class NamingUtil {
    // 匹配空白后紧跟的数字
    private static final Pattern SPACED_NUMBER_PATTERN = Pattern.compile("\\s+(\\d+)");

    // 匹配括号中的数字 如 (12)
    private static final Pattern PAREN_NUMBER_PATTERN = Pattern.compile("\\s+\\((\\d+)\\)");

    private NamingUtil() {}

    /**
     * 获取用户自定义封面名称
     *
     * @return 名称
     */
    public static String nextCustomCoverTitle() {
        // Example: with the custom name "Custom" and covers "Custom 2", "Custom 7" and "Custom
        // (3)", the remainders are " 2", " 7" and " (3)". Only the first two match, so the result
        // is formatted with 8. replace removes every occurrence of the name, not only a leading
        // one.
        String customName = AppGlobalContext.getApplication().getString(R.string.hinote_custom);
        String coverCategory = CoverEnum.USER.getType();
        int maxSerial = 0;

        List<CoverInfo> customCovers = NoteCoverManager.getInstance().getCoverList(coverCategory);
        for (CoverInfo cover : customCovers) {
            String nCustomSerial = cover.getTitleId().replace(customName, "");
            Matcher matcher = SPACED_NUMBER_PATTERN.matcher(nCustomSerial);
            // matches() needs the whole remainder to fit the pattern, so a remainder with any
            // other text does not count.
            if (matcher.matches()) {
                int serialNumber = NumberUtils.parseIntOrZero(matcher.group(1));
                if (serialNumber > maxSerial) {
                    maxSerial = serialNumber;
                }
            }
        }
        return AppGlobalContext.getApplication().getString(R.string.hinote_custom_cover_default_title, maxSerial + 1);
    }

    /**
     * 请传入所有音频的集合，用于计算名称的后缀序号. 该方法基于传入音频的名称计算内部递增序号
     *
     * @param audios           所有音频colleciton
     * @param titlePlaceholder 名称前缀
     * @return 新名称
     */
    public static String nextAudioName(List<AudioMeta> audios, String titlePlaceholder) {
        if (titlePlaceholder == null) {
            return StringUtils.emptyString();
        }
        // With no audios the serial is 1 and nothing is scanned.
        if (CollectionUtils.isEmpty(audios)) {
            return AppGlobalContext.getApplication().getString(R.string.hinote_auto_name,
                    titlePlaceholder, 1);
        }
        int maxSerial = 0;

        for (AudioMeta itemAudio : audios) {
            // Example: base "Recording" with names "Recording (1)" and "Recording (4)" gives 5; a
            // bare "Recording" leaves an empty remainder that does not match, so on its own it
            // gives 1.
            String serialText = itemAudio.getName().replace(titlePlaceholder, "");
            Matcher matcher = PAREN_NUMBER_PATTERN.matcher(serialText);
            if (matcher.matches()) {
                int serialNumber = NumberUtils.parseIntOrZero(matcher.group(1));
                if (serialNumber > maxSerial) {
                    maxSerial = serialNumber;
                }
            }
        }
        return AppGlobalContext.getApplication().getString(R.string.hinote_auto_name,
                titlePlaceholder, maxSerial + 1);
    }

    /**
     * 获取下一条新笔记的标题
     *
     * @param category         分类
     * @param titlePlaceholder 新标题占位文本
     * @return 标题内容
     */
    public static String nextNoteTitle(String category, String titlePlaceholder) {
        if (titlePlaceholder == null) {
            return StringUtils.emptyString();
        }
        int maxSerial = 0;
        // The base plus " (%)" is the pattern handed to the DAO to find this category's numbered
        // titles.
        String likeTitle = titlePlaceholder + " (%)";
        // 1、查询自动命名列表
        List<NoteMainEntity> autoNameNotes =
                NotesMainDaoImpl.getInstance().getNotesByCategoryAndTitle(category, likeTitle);
        for (NoteMainEntity itemNote : autoNameNotes) {
            String serialText = itemNote.getNoteTitle().replace(titlePlaceholder, "");
            Matcher matcher = PAREN_NUMBER_PATTERN.matcher(serialText);
            if (matcher.matches()) {
                int serialNumber = NumberUtils.parseIntOrZero(matcher.group(1));
                if (serialNumber > maxSerial) {
                    maxSerial = serialNumber;
                }
            }
        }
        // 2、检查是否存在 titlePlaceholder
        List<NoteMainEntity> dateNameNotes =
                NotesMainDaoImpl.getInstance().getNotesByCategoryAndTitle(category, titlePlaceholder);
        // The bare base is returned only when no note in the category has it as its title and no
        // numbered title was found. For example, with only "Note" present the result is formatted
        // with 1, and with "Note (2)" present it is formatted with 3.
        if (dateNameNotes.size() == 0 && maxSerial == 0) {
            return titlePlaceholder;
        }
        // 3、计算序号
        return AppGlobalContext.getApplication().getString(R.string.hinote_auto_name,
                titlePlaceholder, maxSerial + 1);
    }

    /**
     * 从现有列表 + titlePlaceholder 后方计算序号，并生成可名称文本
     *
     * @param titlePlaceholder 文本
     * @param autoNameSwitch   自动命名开关
     * @return 命名内容
     */
    public static String nextDefaultName(String titlePlaceholder, boolean autoNameSwitch) {
        if (titlePlaceholder == null) {
            return StringUtils.emptyString();
        }
        // 从用户自定义封面列表中获取最大序号
        int maxSerial = 0;
        List<CoverInfo> coverList =
                NoteCoverManager.getInstance().getCoverList(CoverEnum.USER.getType());
        for (CoverInfo cover : coverList) {
            String serialText = cover.getTitleId().replace(titlePlaceholder, "");
            Matcher matcher = PAREN_NUMBER_PATTERN.matcher(serialText);
            if (matcher.matches()) {
                int serialNumber = NumberUtils.parseIntOrZero(matcher.group(1));
                if (serialNumber > maxSerial) {
                    maxSerial = serialNumber;
                }
            }
        }
        // The switch only picks the format resource; with no numbered cover the bare base is
        // returned either way. For example, covers "Memo (1)" and "Memo (3)" give the chosen
        // format with 4.
        int format = autoNameSwitch ? R.string.hinote_auto_name : R.string.hinote_date;
        return maxSerial == 0 ? titlePlaceholder :
                AppGlobalContext.getApplication().getString(format, titlePlaceholder, maxSerial + 1);
    }
}
