/*
 * Holds the cover and page-background choices for a note: shading or paper, color, orientation and
 * paper type. These choices are filled from an incoming Intent, from the template preferences, or
 * from the new-note preferences and the database. setTemplateMode has to come before loading,
 * because the page, note, cover and paper loaders branch on the mode. initNoteTemplateInfo then
 * fills only fields still empty or -1 and finishes with the paper lookup. Setters change the
 * choices, and saveToTemplateSp or saveToNewNoteSp writes them back under the same keys they were
 * read from. Throughout, -1 and an empty string mean "not set yet".
 */
package com.huawei.hinote.noteshelf.entity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cover.entity.CoverEntity;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.data.sp.note.NoteTemplateSp;
import com.huawei.hinote.data.sp.note.PaperColorSp;
import com.huawei.hinote.edit.base.PageColorUtil;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.ShadingEnum;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Optional;

/**
 * 新建笔记模板
 * 一个类来管理新建笔记和模板相关的信息类
 * 这个类支持同时兼容，新建笔记、模板设置、编辑页设置模板、编辑页补图、封面设置
 *
 */
public class NoteTemplateInfo implements TemplateMode {
    private static final String TAG = "NoteTemplateInfo";

    // 是否为编辑页设置模板或封面设置模式
    private boolean templateModeActive;

    /**
     * One of the TemplateMode constants; setTemplateMode also recomputes templateModeActive from
     * it.
     */
    private int templateMode = MODE_NONE;

    private Uri contentUri;

    /**
     * Comes from the note that owns notePage, or from an object handed over under "change_cover";
     * the latter wins because initNoteEntityInfo runs after loadPageEntityInfo.
     */
    private NoteMainEntity noteMainEntity = null;

    /**
     * Page handed over under "change_page"; null means no existing page is being changed, so
     * loadPageEntityInfo does nothing.
     */
    private NotePageEntity notePage = null;

    /**
     * All pages of the note that owns notePage, loaded together with it.
     */
    private List<NotePageEntity> notePages = null;

    private String folderId;

    private String noteId = "";

    // 模板设置字段 默认false
    private boolean isContentCover;

    // 是否是随机封面
    private boolean isRandomCover;

    /**
     * Cover id, falling back to "fresh_1" when nothing is stored or the stored downloaded cover
     * fails the checks in ensureValidCover.
     */
    private String coverId;

    private String coverBackgroundId;

    /**
     * Shading or paper id, with "base1" as the fallback; paper lookups may replace it with the id
     * of the row in the matching orientation.
     */
    private String backgroundId;

    private String backgroundImageId;

    /**
     * Page color type from PageColorUtil, not a raw color; -1 means unset, and the stored default
     * is 4 on first template use and 2 otherwise.
     */
    private int pageColor = -1;

    private int backgroundType = -1;

    /**
     * Index of the current shading in the list for its type; -1 means unset.
     */
    private int backgroundPosition = -1;

    /**
     * File of a downloaded shading or of the chosen paper row.
     */
    private String pdfPath;

    /**
     * 0 for portrait and 1 for landscape, as getDefaultOrientation produces them; -1 means unset.
     */
    private int pageOrientation = -1;//横竖屏

    /**
     * Copy of pageOrientation taken just before the shading and paper queries, which invert it (1
     * becomes 0, anything else becomes 1) to match the paper table.
     */
    private int orientationType;

    private int coverType = -1;

    private int coverPosition = -1;

    private String extraInfo = "";

    /**
     * Paper code 0 to 3 as produced by getPaperTypeFromRatio; -1 means unset and is never written
     * to preferences.
     */
    private int paperType = -1; //笔记类型

    private float pageRatio = -1; //笔记比例

    private int templateSource = -1; // 笔记模板来源

    private String paperTitle; //自带纸张模板标题

    // 编辑页是否可编辑
    private boolean isEditable = true;

    private String title;

    // 当前选中的是封面页签
    private boolean coverSelected;

    private int savedIndex = -1;

    private boolean refreshNeeded;

    /**
     * Collection id used by the cover query in cover mode and by the paper query in paper mode.
     */
    private String resourceContentId;

    private String coverImageId;

    /**
     * Only logs; all state comes from the later load calls.
     */
    public NoteTemplateInfo() {
        Logger.logDebug(TAG, "NoteTemplateInfo construct");
    }

    /**
     * Takes the page's color, or white from resources when pageEntity is null, and turns it into
     * the color type that pageColor stores.
     */
    private int resolvePageColor(NotePageEntity pageEntity) {
        int defaultColor = AppGlobalContext.getApplication().getColor(R.color.note_background_color_white);
        int color = Optional.ofNullable(pageEntity)
                .map(NotePageEntity::getPageColor)
                .orElse(defaultColor);
        return PageColorUtil.getPageColorType(color);
    }

    /**
     * Only in cover mode; takes the first cover stored for resourceContentId, leaving coverId unchanged if
     * none is stored.
     */
    private void loadCoverFromDatabase() {
        if (isCoverMode()) {
            List<CoverEntity> covers = AppDatabase.getInstance().getCoverDao().queryCovers(resourceContentId, 1);
            if (!CollectionUtils.isEmpty(covers)) {
                this.coverId = covers.get(0).getId();
            }
        }
    }

    /**
     * Returns 0 for a portrait configuration and 1 otherwise; a null context or any null link in
     * the chain counts as portrait, so it gives 0.
     */
    private int getDefaultOrientation(Context context) {
        return Optional.ofNullable(context)
                .map(Context::getResources)
                .map(Resources::getConfiguration)
                .map(NoteTemplateInfo::getConfigOrientation)
                .orElse(Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT
                        ? 0
                        : 1;
    }

    /**
     * Runs only in paper mode. It asks for papers of resourceContentId in the inverted orientation
     * and with the orientation code derived from paperType, then adopts the first row's id, file
     * and type. With no match, every field stays as it was.
     */
    private void loadPaperFromDatabase() {
        if (isPaperMode()) {
            // For example, orientationType 0 (portrait) queries orientation 1, and orientationType
            // -1 also queries 1.
            int orientation = orientationType == 1 ? 0 : 1;
            List<PaperEntity> papers = AppDatabase.getInstance().getPaperDao()
                .findByCollectionAndOrientation(resourceContentId, orientation, getPaperOrientation(),
                        0);
            if (!CollectionUtils.isEmpty(papers)) {
                PaperEntity paperEntity = papers.get(0);
                backgroundId = paperEntity.getId();
                ShadingInfo shadingInfo = new ShadingInfo();
                shadingInfo.setId(backgroundId);
                shadingInfo.setPdf(paperEntity.getFilePath());
                // An unknown row type leaves paperType unchanged, because convertPaperType falls
                // back to the field.
                paperType = convertPaperType(paperEntity.getType());
                pdfPath = paperEntity.getFilePath();
                // The image id is taken from the new-note preferences whatever the source of the
                // other fields.
                backgroundImageId = NewNoteSp.newNoteQuery().getString("page_background_image_id");
                pageColor = resolvePageColor(notePage);
                backgroundType = 0;

                // 默认显示第一页
                backgroundPosition = 0;
            }
        }
    }

    private int convertPaperType(int paperType) {
        int nativePaperType = -1;
        switch (paperType) {
            case 0:
                nativePaperType = 1;
                break;
            case 1:
                nativePaperType = 2;
                break;
            case 2:
                nativePaperType = 0;
                break;
            case 3:
                nativePaperType = 3;
                break;
            default:
                Logger.logWarnWithTag(TAG, "no such type.");
                nativePaperType = -1;
                break;
        }
        return nativePaperType == -1 ? this.paperType : nativePaperType;
    }

    /**
     * Maps a page ratio through PageSize.fromRatio: TABLET→0, HI_NOTE_A4→1, HMW→2, PHONE→3. A
     * ratio with no size, or any other size, gives -1, which initNoteTemplateInfo later replaces
     * from the preferences.
     */
    private static int getPaperTypeFromRatio(float ratio) {
        PageSize pageSize = PageSize.fromRatio(ratio);
        int paperType = -1;
        if (pageSize != null) {
            switch (pageSize) {
                case TABLET:
                    paperType = 0;
                    break;
                case PHONE:
                    paperType = 3;
                    break;
                case HMW:
                    paperType = 2;
                    break;
                case HI_NOTE_A4:
                    paperType = 1;
                    break;
                default:
                    break;
            }
        }
        return paperType;
    }

    /**
     * Turns paperType into the third argument of findByCollectionAndOrientation: 0→2, 1→0, 2→1,
     * 3→3, so paperType 1 queries 0. Anything else logs a warning and gives -1.
     */
    private int getPaperOrientation() {
        int paperOrientation = -1;
        switch (paperType) {
            case 0:
                paperOrientation = 2;
                break;
            case 1:
                paperOrientation = 0;
                break;
            case 2:
                paperOrientation = 1;
                break;
            case 3:
                paperOrientation = 3;
                break;
            default:
                Logger.logWarnWithTag(TAG, "no such type.");
                paperOrientation = -1;
                break;
        }
        return paperOrientation;
    }

    /**
     * Resolves the stored page_background_id (default "base1") through NoteShadingManager. For a
     * downloaded shading it also takes the PDF and swaps to the paper row of the same collection,
     * name and type in the orientation given by orientationType. Both callers set orientationType
     * before calling.
     */
    private void loadShadingSettings(SpQuery shp) {
        backgroundId = shp.getStringOrDefault("page_background_id",
                "base1");
        ShadingInfo shadingInfo = NoteShadingManager.getInstance().queryInfo(backgroundId);
        // When the manager knows no shading for the id, the stored id, or "base1", is kept as it
        // is.
        String currentBackgroundId = Optional.ofNullable(shadingInfo)
            .map(TemplateInfo::getId)
            .orElse(shp.getStringOrDefault("page_background_id",
                    "base1"));
        backgroundId = currentBackgroundId;
        String currentBackgroundType = ShadingEnum.typeOf(currentBackgroundId);
        if (StringUtils.isEqual(currentBackgroundType,
                ShadingEnum.DOWNLOADED.getType())) {
            Optional.ofNullable(shadingInfo)
                    .ifPresent(this::applyShadingPdf);
            // The latest paper row for this id; its orientation is compared with the inverted
            // orientationType.
            PaperEntity paperEntity = AppDatabase.getInstance().getPaperDao().findLatestById(currentBackgroundId);
            int paperOrientation = (orientationType == 1) ? 0 : 1;
            if (paperOrientation != paperEntity.getOrientation()) {
                // If no row exists in the wanted orientation, backgroundId and pdfPath stay on the
                // original shading.
                Optional.ofNullable(AppDatabase.getInstance().getPaperDao().findByCollectionNameOrientation(
                                paperEntity.getCollectionId(), paperEntity.getName(),
                                paperOrientation, paperEntity.getType()))
                        .ifPresent(this::applyPaperEntity);
            }
        }
    }

    /**
     * Sets the cover id and cover background from the given cover, then validates the id and
     * derives coverType and coverPosition from the result. With null input, coverId becomes
     * "fresh_1" at once and the position becomes 0 when a list for the type exists.
     */
    private void applyCoverInfo(CoverInfo coverInfo) {
        // A cover with a null id falls back to the stored note_cover_id; a null cover skips the
        // preferences and uses "fresh_1".
        this.coverId = coverInfo != null ? Optional.ofNullable(coverInfo.getId())
                .orElse(NewNoteSp.newNoteQuery().getStringOrDefault(
                        "note_cover_id", "fresh_1"))
                : "fresh_1";
        // With a null cover this looks up the cover for the coverId just set, so the background id
        // can come from it.
        CoverInfo selectedCoverInfo = clauneCoverInfo(coverInfo);
        this.coverBackgroundId = Optional.ofNullable(selectedCoverInfo)
                .map(CoverInfo::getBackgroundId)
                .orElse(NewNoteSp.newNoteQuery().getStringOrDefault(
                        "note_cover_background_id", ""));
        // This may switch coverId to "fresh_1" and persist it, so type and position are computed
        // only afterwards.
        ensureValidCover();

        String currentCoverType = CoverEnum.getTypeByHeadPrefix(this.coverId);
        coverType = CoverEnum.indexOfType(currentCoverType);
        // The position is the index of the selected cover in its type's list, or -1 when absent,
        // and 0 when no cover was passed. The stored "cover_type" value, defaulting to coverType,
        // is used only when the manager returns no list.
        coverPosition = Optional.ofNullable(NoteCoverManager.getInstance().getCoverList(currentCoverType))
                .map(list -> findCoverIndex(coverInfo, selectedCoverInfo, list))
                .orElse(NewNoteSp.newNoteQuery().getIntOrDefault(
                        "cover_type", coverType));
    }

    /**
     * Takes the page stored in ObjectCache under the int from "change_page". For that page it
     * loads the owning note and its pages, derives paperType from the page ratio, and resolves
     * background, PDF, image, orientation, color, type and position. Without a page nothing
     * changes.
     */
    private void loadPageEntityInfo(Context context, SafeIntent intent) {
        Object obj = ObjectCache.remove(intent.getIntExtra("change_page", -1));
        if (obj instanceof NotePageEntity) {
            notePage = (NotePageEntity) obj;
        }
        if (notePage != null) {
            noteMainEntity = NotesMainDaoImpl.getInstance().getNote(notePage.getNotesId());
            notePages = NotePageDaoImpl.getInstance().getNotePageList(notePage.getNotesId());
            paperType = getPaperTypeFromRatio(notePage.getPageRatio());
            // A null or empty page background falls back to the stored id, defaulting to "base1".
            backgroundId = Optional.ofNullable(notePage.getBackground())
                .filter(NoteTemplateInfo::isValidBackground)
                .orElse(NewNoteSp.newNoteQuery().getStringOrDefault(
                        "page_background_id", "base1"));
            // In attachment mode, a page with a background attachment starts from "base1" instead
            // of its own background.
            if (isAttachmentMode()) {
                if (!StringUtils.isEmpty(notePage.getBkgAttachmentId())) {
                    backgroundId = "base1";
                }
            }
            ShadingInfo shadingInfo = NoteShadingManager.getInstance().queryInfo(backgroundId);
            String currentBackgroundId = Optional.ofNullable(shadingInfo)
                .map(TemplateInfo::getId)
                    .orElse(NewNoteSp.newNoteQuery().getStringOrDefault(
                            "page_background_id", "base1"));
            backgroundId = currentBackgroundId;
            String currentBackgroundType = ShadingEnum.typeOf(currentBackgroundId);
            // Only downloaded shadings carry a PDF, so pdfPath is untouched for the other types.
            if (StringUtils.isEqual(currentBackgroundType,
                    ShadingEnum.DOWNLOADED.getType())) {
                Optional.ofNullable(shadingInfo)
                        .ifPresent(this::applyShadingPdfPath);
            }
            backgroundImageId = Optional.ofNullable(shadingInfo)
                .map(ShadingInfo::getImageId)
                    .orElse(NewNoteSp.newNoteQuery().getString(
                            "page_background_image_id"));
            pageOrientation = Optional.of(notePage.getPageOrientation())
                    .orElse(getDefaultOrientation(context));
            pageColor = resolvePageColor(notePage);
            backgroundType = ShadingEnum.indexOf(backgroundId);

            // The shading's index in its type's list, or -1 when absent. The stored position is
            // used when the list is null, and 0 when the id has no shading info.
            backgroundPosition = shadingInfo != null
                    ? Optional.ofNullable(NoteShadingManager.getInstance().loadShadings(currentBackgroundType))
                    .map(shadings -> findShadingIndex(shadingInfo, shadings))
                    .orElse(NewNoteSp.newNoteQuery().getIntOrDefault(
                            "background_position", 0))
                    : 0;
        }
    }

    /**
     * Boxed so it can sit in the Optional chain of getDefaultOrientation.
     */
    private static Integer getConfigOrientation(Configuration configuration) {
        return configuration.orientation;
    }

    private void applyShadingPdf(ShadingInfo shadingInfo) {
        pdfPath = shadingInfo.getPdf();
    }

    /**
     * Adopts the paper row that matches the wanted orientation, replacing both id and file.
     */
    private void applyPaperEntity(PaperEntity pageEntity) {
        backgroundId = pageEntity.getId();
        pdfPath = pageEntity.getFilePath();
    }

    /**
     * 0 when no cover was passed in; otherwise List.indexOf, which gives -1 when the selected
     * cover is not in the list.
     */
    private static Integer findCoverIndex(CoverInfo coverInfo, CoverInfo selectedCoverInfo, List<CoverInfo> coverList) {
        return coverInfo == null ? 0 : coverList.indexOf(selectedCoverInfo);
    }

    /**
     * Filters out empty ids; null is already removed by Optional.ofNullable.
     */
    private static boolean isValidBackground(String background) {
        return !StringUtils.isEmpty(background);
    }

    private void applyShadingPdfPath(ShadingInfo shadingInfo) {
        pdfPath = shadingInfo.getPdf();
    }

    /**
     * Relies on ShadingInfo equality; -1 when the shading is not in the list.
     */
    private static Integer findShadingIndex(ShadingInfo shadingInfo, List<ShadingInfo> fit) {
        return fit.indexOf(shadingInfo);
    }

    /**
     * Returns the given cover, or the one the manager gives for the current coverId when the given
     * cover is null.
     */
    private CoverInfo clauneCoverInfo(CoverInfo coverInfo) {
        CoverInfo selectedCoverInfo = coverInfo;
        if (selectedCoverInfo == null) {
            selectedCoverInfo = NoteCoverManager.getInstance().getCoverInfo(
                    this.coverId);
        }
        return selectedCoverInfo;
    }

    /**
     * Adopts the cover and writes its id and background to the new-note preferences, so the
     * replacement also survives beyond this object.
     */
    private void saveCoverToSp(CoverInfo coverInfo) {
        this.coverId = coverInfo.getId();
        this.coverBackgroundId = coverInfo.getBackgroundId();
        NewNoteSp.newNoteEditor().putString("note_cover_id", this.coverId);
        NewNoteSp.newNoteEditor().putString(
                "note_cover_background_id", this.coverBackgroundId);
    }

    /**
     * Keeps coverId when the manager returns a cover with that same id, unless it is a downloaded
     * cover whose file is gone. In every other case it switches to "fresh_1" and persists that
     * choice. If the manager has no "fresh_1", nothing changes.
     */
    private void ensureValidCover() {
        CoverInfo coverInfo = NoteCoverManager.getInstance().getCoverInfo(this.coverId);
        if (StringUtils.isEqual(coverInfo.getId(), this.coverId)) {
            // 检测资源是否被删除
            if (StringUtils.isEqual(coverInfo.getCoverType(),
                    CoverEnum.DOWNLOADED.getType()) && !FileUtils.isFileExists(coverInfo.getPath())) {
                Optional.ofNullable(NoteCoverManager.getInstance().getCoverInfo(
                        "fresh_1"))
                            .ifPresent(this::saveCoverToSp);
            }
            return;
        }
        Optional.ofNullable(NoteCoverManager.getInstance().getCoverInfo(
                "fresh_1"))
                    .ifPresent(this::saveCoverToSp);
    }

    /**
     * Decides isContentCover, and for an existing note also the cover. The source is a note entity
     * (from "change_cover" or the page loaded just before), the template preferences in
     * template-setting mode, or the new-note preferences otherwise.
     */
    private void initNoteEntityInfo(SafeIntent intent) {
        Object obj = ObjectCache.remove(intent.getIntExtra("change_cover", -1));
        if (obj instanceof NoteMainEntity) {
            this.noteMainEntity = (NoteMainEntity) obj;
        }
        if (noteMainEntity != null) {
            Logger.logInfoFormatted(TAG, "init for changeTemplate");
            // Stored as an int in which 1 means true.
            this.isContentCover = this.noteMainEntity.getIsContentCover() == 1;
            // A note without an icon gets the default cover; if the manager then finds a cover for
            // the icon, applyCoverInfo runs again and overrides it.
            if (StringUtils.isEmpty(this.noteMainEntity.getNoteIcon())) {
                applyCoverInfo(null);
            }
            NoteCoverManager.getInstance().findCoverInfo(noteMainEntity.getNoteIcon())
                .ifPresent(this::applyCoverInfo);
        } else if (isTemplateSetting()) {
            Logger.logInfoFormatted(TAG, "init for templateSetting");
            this.isContentCover = NoteTemplateSp.templateQuery().getBooleanOrDefault(
                    "is_content_cover", false);
        } else {
            Logger.logInfoFormatted(TAG, "init for createNewNote");
            this.isContentCover = NewNoteSp.newNoteQuery().getBooleanOrDefault(
                    "is_content_cover", false);
        }
    }

    public int getPageOrientation() {
        return pageOrientation;
    }

    /**
     * Edit and cover modes count as active; the mode must be set before any loading because the
     * loaders branch on it.
     */
    public void setTemplateMode(int templateMode) {
        this.templateMode = templateMode;
        this.setTemplateModeActive(isEditMode() || isCoverMode());
    }

    public NoteMainEntity getNoteMainEntity() {
        return noteMainEntity;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getPaperType() {
        return paperType;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    /**
     * Unlike initNoteTemplateInfo, this does not store the default it computes.
     */
    public int getPageOrientationOrDefault(Context context) {
        return pageOrientation == -1 ?
                getDefaultOrientation(context) : pageOrientation;
    }

    public int getTemplateSource() {
        return templateSource;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * The page must load before the note entity so that a note found through the page can supply
     * the cover.
     */
    public void loadFromIntent(Context context, Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        this.folderId = safeIntent.getStringExtra("folder_id");
        loadPageEntityInfo(context, safeIntent);
        initNoteEntityInfo(safeIntent);
    }

    /**
     * Reads every template setting with its default. orientationType is copied before
     * loadShadingSettings because that method uses it; an unset orientation of -1 makes the paper
     * query use orientation 1. paperType defaults to the device's PageSize.
     */
    public void loadFromTemplateSp() {
        this.coverId = NoteTemplateSp.templateQuery().getStringOrDefault(
                "note_cover_id",
                "fresh_1");
        this.coverBackgroundId = NoteTemplateSp.templateQuery().getStringOrDefault(
                "note_cover_background_id", "");
        this.backgroundImageId = NoteTemplateSp.templateQuery().getStringOrDefault(
                "page_background_image_id", "");
        this.pageOrientation = NoteTemplateSp.templateQuery().getIntOrDefault(
                        "page_orientation",
                        -1);
        this.orientationType = pageOrientation;
        loadShadingSettings(NoteTemplateSp.templateQuery());
        // First use defaults the color to 4, otherwise 2.
        int defaultColor = NoteTemplateSp.templateQuery().getBooleanOrDefault("is_first_use", false)
                ? 4 : 2;
        this.pageColor = NoteTemplateSp.templateQuery().getIntOrDefault(
                "page_color", defaultColor);
        this.backgroundType = NoteTemplateSp.templateQuery().getIntOrDefault(
                "background_type", 0);
        this.backgroundPosition = NoteTemplateSp.templateQuery().getIntOrDefault(
                "background_position",
                0);
        int defaultPageType = PageSize.toType(PageSize.getDefaultForDevice());
        this.paperType = NoteTemplateSp.templateQuery().getIntOrDefault(
                "paper_type", defaultPageType);
        this.coverType = NoteTemplateSp.templateQuery().getIntOrDefault(
                "cover_type", 1);
        this.coverPosition = NoteTemplateSp.templateQuery().getIntOrDefault(
                "cover_position", 0);
    }

    public boolean isContentCover() {
        return isContentCover;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isRandomCover() {
        return isRandomCover;
    }

    public boolean isTemplateModeActive() {
        return templateModeActive;
    }

    @Override
    public int getMode() {
        return templateMode;
    }

    /**
     * Writes the keys that loadFromTemplateSp reads, plus is_random_cover and is_saved_template
     * set to true. paper_type is skipped while unset, and the resolved color also goes to
     * PaperColorSp under the template key.
     */
    public void saveToTemplateSp() {
        NoteTemplateSp.templateEditor().putBoolean(
                "is_content_cover", isContentCover);
        NoteTemplateSp.templateEditor().putBoolean(
                "is_random_cover", isRandomCover);
        NoteTemplateSp.templateEditor().putString(
                "note_cover_id", coverId);
        NoteTemplateSp.templateEditor().putString(
                "note_cover_background_id", coverBackgroundId);
        NoteTemplateSp.templateEditor().putInt(
                "page_orientation", pageOrientation);

        NoteTemplateSp.templateEditor().putString(
                "page_background_image_id", backgroundImageId);
        NoteTemplateSp.templateEditor().putString(
                "page_background_id", backgroundId);
        NoteTemplateSp.templateEditor().putInt("page_color", pageColor);
        PaperColorSp.paperMoreColorEditor().putInt("paper_template_finial_color", PageColorUtil
            .resolvePageColor(pageColor));
        NoteTemplateSp.templateEditor().putInt(
                "background_type", backgroundType);
        NoteTemplateSp.templateEditor().putInt(
                "background_position", backgroundPosition);

        if (paperType != -1) {
            NoteTemplateSp.templateEditor().putInt(
                    "paper_type", paperType);
        }
        NoteTemplateSp.templateEditor().putInt(
                "cover_type", coverType);
        NoteTemplateSp.templateEditor().putInt(
                "cover_position", coverPosition);
        NoteTemplateSp.templateEditor().putBoolean(
                "is_saved_template", true);
    }

    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setBackgroundImageId(String backgroundImageId) {
        this.backgroundImageId = backgroundImageId;
    }

    public void setBackgroundPosition(int backgroundPosition) {
        this.backgroundPosition = backgroundPosition;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    /**
     * Fills only unset fields from the new-note preferences. The cover is handled first because
     * the database and validity checks may replace coverId. The method ends with
     * loadPaperFromDatabase, which in paper mode overrides the background fields, so orientation
     * and paperType must be resolved before it.
     */
    public void initNoteTemplateInfo(Context context) {
        if (StringUtils.isEmpty(this.coverId)) {
            this.coverId = NewNoteSp.newNoteQuery().getStringOrDefault(
                    "note_cover_id", "fresh_1");
        }
        // In cover mode the first cover stored for the collection replaces the preference value
        // before it is validated.
        this.loadCoverFromDatabase();
        this.ensureValidCover();

        if (StringUtils.isEmpty(this.coverBackgroundId)) {
            this.coverBackgroundId = NewNoteSp.newNoteQuery().getStringOrDefault(
                    "note_cover_background_id", "");
        }
        if (StringUtils.isEmpty(this.backgroundImageId)) {
            this.backgroundImageId = NewNoteSp.newNoteQuery().getStringOrDefault(
                    "page_background_image_id", "");
        }
        // Orientation is resolved before the copy below so the queries never see -1 from this
        // path.
        if (pageOrientation == -1) {
            pageOrientation = getDefaultOrientation(context);
        }
        // orientationType follows the resolved page orientation for the paper queries.
        this.orientationType = pageOrientation;
        // Shading is loaded only when no background was chosen by the intent or a setter.
        if (StringUtils.isEmpty(this.backgroundId)) {
            loadShadingSettings(NewNoteSp.newNoteQuery());
        }
        if (pageColor == -1) {
            this.pageColor = NewNoteSp.newNoteQuery().getIntOrDefault(
                    "page_color", 2);
        }
        if (backgroundType == -1) {
            this.backgroundType = NewNoteSp.newNoteQuery().getIntOrDefault(
                    "background_type", 0);
        }
        if (backgroundPosition == -1) {
            this.backgroundPosition = NewNoteSp.newNoteQuery().getIntOrDefault(
                            "background_position", 0);
        }
        if (paperType == -1) {
            int defaultPageType = PageSize.toType(PageSize.getDefaultForDevice());
            this.paperType = NewNoteSp.newNoteQuery().getIntOrDefault(
                    "paper_type", defaultPageType);
        }
        if (coverType == -1) {
            this.coverType = NewNoteSp.newNoteQuery().getIntOrDefault(
                    "cover_type", 1);
        }
        if (coverPosition == -1) {
            this.coverPosition = NewNoteSp.newNoteQuery().getIntOrDefault(
                    "cover_position", 0);
        }
        // This runs last so the paper query sees the final paperType and orientationType.
        loadPaperFromDatabase();
    }

    public void setContentCover(boolean layout) {
        this.isContentCover = layout;
    }

    public void setCoverBackgroundId(String backgroundId) {
        this.coverBackgroundId = backgroundId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setPaperTitle(String paperTitle) {
        this.paperTitle = paperTitle;
    }

    public void setCoverPosition(int coverPosition) {
        this.coverPosition = coverPosition;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    /**
     * Writes the new-note keys that initNoteTemplateInfo reads, and the resolved color to
     * PaperColorSp under the create key. Unlike saveToTemplateSp, it writes no page_orientation,
     * is_random_cover or is_saved_template, and it skips paper_type while that is -1.
     */
    public void saveToNewNoteSp() {
        NewNoteSp.newNoteEditor().putBoolean(
                "is_content_cover", isContentCover);
        NewNoteSp.newNoteEditor().putString(
                "note_cover_id", coverId);
        NewNoteSp.newNoteEditor().putString(
                "note_cover_background_id", coverBackgroundId);
        NewNoteSp.newNoteEditor().putString(
                "page_background_image_id", backgroundImageId);
        NewNoteSp.newNoteEditor().putString(
                "page_background_id", backgroundId);
        NewNoteSp.newNoteEditor().putInt("page_color", pageColor);
        PaperColorSp.paperMoreColorEditor().putInt(
            "paper_create_finial_color", PageColorUtil
            .resolvePageColor(pageColor));
        NewNoteSp.newNoteEditor().putInt(
                "background_type", backgroundType);
        NewNoteSp.newNoteEditor().putInt(
                "background_position", backgroundPosition);
        if (paperType != -1) {
            NewNoteSp.newNoteEditor().putInt(
                    "paper_type", paperType);
        }
        NewNoteSp.newNoteEditor().putInt("cover_type", coverType);
        NewNoteSp.newNoteEditor().putInt("cover_position", coverPosition);
    }

    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }

    public String getBackgroundId() {
        return backgroundId;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    public String getBackgroundImageId() {
        return backgroundImageId;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public String getCoverBackgroundId() {
        return coverBackgroundId;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public int getCoverPosition() {
        return coverPosition;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public NotePageEntity getNotePage() {
        return notePage;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public float getPageRatio() {
        return pageRatio;
    }

    public void setRandomCover(boolean randomCover) {
        this.isRandomCover = randomCover;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public void setTemplateModeActive(boolean templateModeActive) {
        this.templateModeActive = templateModeActive;
    }

    public int getPageColor() {
        return pageColor;
    }

    public void setTemplateSource(int templateSource) {
        this.templateSource = templateSource;
    }

    public int getCoverType() {
        return coverType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCoverSelected() {
        return coverSelected;
    }

    public void setCoverSelected(boolean coverSelected) {
        this.coverSelected = coverSelected;
    }

    public int getSavedIndex() {
        return savedIndex;
    }

    public void setSavedIndex(int savedIndex) {
        this.savedIndex = savedIndex;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public void setResourceContentId(String resourceContentId) {
        this.resourceContentId = resourceContentId;
    }

    public void setCoverImageId(String coverImageId) {
        this.coverImageId = coverImageId;
    }
}
