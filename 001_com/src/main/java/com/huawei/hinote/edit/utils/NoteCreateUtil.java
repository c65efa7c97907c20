package com.huawei.hinote.edit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.data.sp.note.NoteTemplateSp;
import com.huawei.hinote.data.sp.note.PaperColorSp;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.base.PageColorUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.List;
import java.util.stream.Collectors;

public class NoteCreateUtil {
    private static final String TAG = "NoteCreateUtil";

    private NoteCreateUtil() {
    }

    /**
     * 创建空白笔记本
     *
     * @return NoteMainEntity
     */
    public static NoteMainEntity createDefaultNote() {
        return createNote(null);
    }

    /**
     * 创建新笔记
     *
     * @param context 上下文，为空时使用应用上下文
     * @return NoteMainEntity 笔记主体实例
     */
    public static NoteMainEntity createNote(Context context) {
        // A null context falls back to the application context, so resource and screen lookups
        // below still have one.
        if (context == null) {
            context = AppGlobalContext.getApplication();
        }
        NoteMainEntity noteMainEntity = new NoteMainEntity();
        noteMainEntity.setId(StringUtils.generateUuid());

        // 设置页面方向
        int orientation = NoteCreateUtil.getDefaultOrientation(context);
        // The same orientation value is passed to applyBackgroundPaper, which searches for paper
        // in the opposite orientation value.
        noteMainEntity.setPageOrientation(orientation);

        NoteCreateUtil.setCoverIcon(noteMainEntity);

        // 设置页面颜色
        NoteCreateUtil.setDefaultPageColor(context, noteMainEntity);

        // 设置notebook的值
        noteMainEntity.setCreateTime(System.currentTimeMillis());
        noteMainEntity.initOriginDeviceType();
        noteMainEntity.setModifiedTime(System.currentTimeMillis());
        noteMainEntity.setCloudSyncState(1);
        noteMainEntity.setNoteTitle("");
        noteMainEntity.setNoteType(NoteType.COMMON_NOTE.getNoteType());

        // 设置纸张类型和背景
        int paperType = NoteCreateUtil.getDefaultPaperType(noteMainEntity);
        // getDefaultPaperType has already set the page ratio on the entity as a side effect.
        applyBackgroundPaper(noteMainEntity, paperType, orientation);

        noteMainEntity.setExtendFields(AbstractDataHelper.getCurrentExtendField());
        return noteMainEntity;
    }

    /**
     * Picks the background id. It starts from the stored id, which defaults to "base1". If that
     * paper is in the database with another type or orientation, the entry with the same
     * collection and name that matches replaces it. Any failed lookup keeps the stored id.
     */
    private static void applyBackgroundPaper(NoteMainEntity mainEntity, int paperType, int orientation) {
        String backgroundId = NoteTemplateSp.templateQuery()
                .getString("page_background_id", "base1");
        Object[] os = new Object[2];
        os[0] = mainEntity.getPageOrientation();
        os[1] = backgroundId;
        Logger.logDebugFormatted(TAG, "getBackground: orientation {0}, background id {1}", os);
        int resourcePaperType = mapPaperType(paperType);
        // Paper orientation is the reverse of page orientation: page orientation 1 looks for paper
        // orientation 0.
        int resourceOrientation = reverseOrientation(orientation);
        Object[] os1 = new Object[2];
        os1[0] = resourcePaperType;
        os1[1] = resourceOrientation;
        Logger.logDebugFormatted(TAG, "getBackground: resourcePaperType {0}, resourceOrientation {1}", os1);
        PaperEntity paperEntity = AppDatabase.getInstance()
                .getPaperDao()
                .findLatestById(backgroundId);
        if (paperEntity == null) {
            Logger.logDebugFormatted(TAG, "getBackground: not downloaded paper.");
            mainEntity.setBackground(backgroundId);
            return;
        }

        int paperOrientation = paperEntity.getOrientation();
        int paperTypeValue = paperEntity.getType();
        if (paperTypeValue == resourcePaperType && paperOrientation == resourceOrientation) {
            Logger.logDebugFormatted(TAG, "getBackground: is downloaded paper, no need to query.");
            mainEntity.setBackground(backgroundId);
            return;
        }

        // 查询同一纸张中与当前纸张类型和方向匹配的版本
        paperEntity = AppDatabase.getInstance()
                .getPaperDao()
                .findByCollectionNameOrientation(paperEntity.getCollectionId(), paperEntity.getName(),
                        resourceOrientation, resourcePaperType);
        if (paperEntity == null) {
            Logger.logWarnWithTag(TAG, "getBackground: is downloaded paper, query result is null.");
            mainEntity.setBackground(backgroundId);
            return;
        }
        mainEntity.setBackground(paperEntity.getId());
    }

    /**
     * Numbers a copy among its siblings. Titles equal to the original are skipped, and a title
     * starting with it counts only if hasNumberSuffix accepts it. The copy takes the highest
     * suffix plus one: accepted suffixes 1 and 3 give 4, and none gives 1.
     */
    private static String generateCopyTitle(String originTitle, List<NoteItem> allItems) {
        // 在同一层级中找出以原标题开头且符合复制规则的最大序号，副本序号为其 + 1
        int maxNumber = 0;
        for (NoteItem item : allItems) {
            String itemTitle = item.getNoteTitle();
            if (itemTitle.equals(originTitle)) {
                continue;
            }
            if (itemTitle.startsWith(originTitle)) {
                if (!StringUtils.hasNumberSuffix(originTitle, itemTitle)) {
                    Logger.logDebugFormatted(TAG, "Copy note title not satisfy copy rule.");
                    continue;
                }
                int titleNumber = StringUtils.getNumberSuffix(originTitle, itemTitle);
                if (titleNumber > maxNumber) {
                    maxNumber = titleNumber;
                }
            }
        }

        return AppGlobalContext.getApplication().getString(R.string.hinote_auto_name, originTitle, ++maxNumber);

    }

    /**
     * 获取笔记副本标题
     *
     * @param noteItem 被复制的笔记项
     * @return 副本标题名称
     */
    public static String getCopyTitle(NoteItem noteItem) {
        if (noteItem == null) {
            return "";
        }
        // Siblings share the parent id and folder flag. The copied item itself is in this list and
        // is skipped by the equal-title check.
        List<NoteItem> childNodes = NotebookContainer.getInstance().getAllNotes().stream()
                .filter(item -> isSameParentAndType(noteItem, item)).collect(Collectors.toList());
        String copyTitle = generateCopyTitle(noteItem.getNoteTitle(), childNodes);
        return truncateTitle(copyTitle, childNodes, true);
    }

    /**
     * Keeps titles at 128 characters. Without "(" the title is cut hard. Otherwise the text from
     * the last "(" is kept and the prefix is shortened to fit: a 140-character title with a
     * 4-character suffix keeps a 124-character prefix.
     */
    private static String truncateTitle(String title, List<NoteItem> allItems, boolean generate) {
        if (title.length() <= 128) { // 最大长度128
            return title;
        }

        int numberStart = title.lastIndexOf("(");
        if (numberStart == -1) {
            return title.substring(0, 128);
        }
        String suffix = title.substring(numberStart);
        String prefix = title.substring(0, 128 - suffix.length());
        if (generate) {
            // The shortened prefix can match other siblings' copies, so it is numbered again once.
            // Passing false stops the recursion at the second call.
            return truncateTitle(generateCopyTitle(prefix, allItems), allItems, false);
        } else {
            return prefix + suffix;
        }
    }

    /**
     * E-ink mode gets no cover. Otherwise a random cover is the default unless the stored flag
     * turns it off. In that case the stored cover id, default "base_11", is applied and saved as
     * the cover type.
     */
    private static void setCoverIcon(NoteMainEntity noteMainEntity) {
        // 设置封面
        if (ScreenUtils.isEInkMode()) {
            noteMainEntity.setNoteIcon(StringUtils.emptyString());
        } else {
            // 随机封面
            boolean isRandomCover = NoteTemplateSp.templateQuery().getBoolean(
                    "is_random_cover", true);
            if (isRandomCover) {
                noteMainEntity.setNoteIcon(NoteCoverManager.getInstance().getDefaultCoverPath(true));
            } else {
                String coverId = NoteTemplateSp.templateQuery()
                        .getString("note_cover_id", "base_11");
                NoteCoverManager.getInstance().setNoteCover(noteMainEntity, coverId);
                NoteCoverManager.getInstance().saveCoverType(coverId);
            }
        }
    }

    private static int getDefaultOrientation(Context context) {
        int orientation = NoteTemplateSp.templateQuery()
                .getInt("page_orientation", -1);
        // -1 means no stored preference, so the current screen decides: landscape gives 1 and
        // portrait gives 0.
        if (orientation == -1) {
            orientation = ScreenUtils.isLandscape(context)
                    ? 1
                    : 0;
        }
        return orientation;
    }

    /**
     * E-ink pages are always white. Otherwise the stored colour wins. The fallback is 4 when the
     * first-use flag is set and 2 when it is not, passed through resolvePageColor.
     */
    private static void setDefaultPageColor(Context context, NoteMainEntity noteMainEntity) {
        Resources resources = context.getResources();
        if (ScreenUtils.isEInkMode()) {
            int color = resources.getColor(com.huawei.hinote.R.color.note_background_color_white, null);
            noteMainEntity.setPageColor(color);
        } else {
            int defaultColor = NoteTemplateSp.templateQuery()
                    .getBoolean("is_first_use", false)
                    ? 4 : 2;
            defaultColor = PageColorUtil.resolvePageColor(defaultColor);
            int paperColor = PaperColorSp.paperMoreColorQuery()
                    .getInt("paper_template_finial_color", defaultColor);
            noteMainEntity.setPageColor(paperColor);
        }
    }

    /**
     * The stored paper type wins over the device default, and the page ratio is set from whichever
     * is used.
     */
    private static int getDefaultPaperType(NoteMainEntity noteMainEntity) {
        int defaultPaperType = PageSize.toType(PageSize.getDefaultForDevice());
        Logger.logDebugFormatted(TAG, "getPaperType: paperType {0}", defaultPaperType);
        int paperType = NoteTemplateSp.templateQuery()
                .getInt("paper_type", defaultPaperType);
        float paperRatio = PageSize.ratioOfType(paperType);
        noteMainEntity.setPageRatio(paperRatio);
        return paperType;
    }

    /**
     * 通过页面方向，反推纸张方向
     *
     * @param orientation 页面方向
     */
    private static int reverseOrientation(int orientation) {
        // Any value other than 1, including 0, maps to 1.
        return orientation == 1 ? 0
                : 1;
    }

    /**
     * Maps page paper types to stored paper types: 0 to 2, 1 to 0, 2 to 1, and 3 to 3. Any other
     * value gives -1 and a warning.
     */
    private static int mapPaperType(int paperType) {
        int resource;
        switch (paperType) {
            case 0 -> {
                resource = 2;
            }
            case 1 -> {
                resource = 0;
            }
            case 2 -> {
                resource = 1;
            }
            case 3 -> {
                resource = 3;
            }
            default -> {
                resource = -1;
                Logger.logWarnWithTag(TAG, "no such type.");
            }
        }
        return resource;
    }

    private static boolean isSameParentAndType(NoteItem changedItem, NoteItem noteItem) {
        // TextUtils.equals treats two null parent ids as equal, so items without a parent count as
        // siblings.
        return TextUtils.equals(changedItem.getParentId(), noteItem.getParentId())
            && changedItem.isFolder() == noteItem.isFolder();
    }
}
