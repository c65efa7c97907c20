/*
 * Shows a drop-down popup that offers four actions for a note: add a page after the current one,
 * insert an attachment, import images or import a PDF. A back arrow opens the more-actions popup
 * instead. The constructor looks up the page the editor is showing, inflates and wires the layout,
 * sizes the window, and registers the popup with the edit context's popup controller manager. The
 * cached current page supplies the background template and the color, orientation and ratio copied
 * into any new page. onClick dispatches by view id and then dismisses the popup, unless the back
 * action returns early.
 */
package com.huawei.hinote.edit.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.ui.ShadowLayout;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.attachment.manager.ImportAttachmentManager;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.pages.message.ImportFileMsg;
import com.huawei.hinote.edit.pages.message.NotePageAddMsg;
import com.huawei.hinote.edit.view.EditorView;
import com.huawei.hinote.edit.view.helper.AddPageStatisticsReportHelper;
import com.huawei.hinote.profile.ProfileTipDialogHelper;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.Date;
import java.util.Optional;

/**
 * 添加页面的弹窗
 *
 */
@NotObfuscationPointCut
public class AddNotePagePopupWindow extends HiNotePopupWindow implements View.OnClickListener {
    private static final String TAG = "AddNotePagePopupWindow";
    /**
     * Value 2, used both to halve differences when centering and to double the shadow inset when
     * computing the window width.
     */
    private static final int HALF = 2;
    /**
     * Start and end margins in dp for the three split lines in the normal layout; the e-ink layout
     * uses 12 dp on both sides instead.
     */
    private static final int ADD_POPUP_WINDOW_PADDING_START = 52;
    private static final int ADD_POPUP_WINDOW_PADDING_END = 12;
    /**
     * Value PopupViewUtil.getPopupWidth is checked against; a result of -1 makes
     * updatePopupWindowWidth stop without resizing anything.
     */
    private static final int EMPTY_NUM = -1;
    /**
     * Column threshold: grids with at most this many columns show the title bar.
     */
    private static final int COLUMN_COUNT_FOUR = 4;
    private final NoteMainEntity mNoteMainEntity;
    private final Context mContext;
    private final View mView;
    private final EditorView mEditorView;
    /**
     * Shadow inset in pixels. It is added once per side to mPopupWindowWidth and, outside e-ink
     * mode, subtracted from the vertical drop-down offset.
     */
    private final int mShadowLimit;
    private final int mOffsetY;
    /**
     * Used only for horizontal centering in showAsCenterDropDown; the content width itself is set
     * by updatePopupWindowWidth.
     */
    private final int mPopupWindowWidth;
    private LinearLayout mTitleBar;
    /**
     * Set by showAsCenterDropDown; the back action needs it to place the more-actions popup and
     * does nothing while it is null.
     */
    private View mAnchorView;
    /**
     * Loaded lazily by initNotePageEntity. While it is null, the add-page action builds nothing.
     */
    private NotePageEntity mCurrentNotePage;

    private NoteMorePopupWindow mNoteMorePopupWindow;
    /**
     * Background template for new pages; replaced by the current page's background when that is
     * neither null nor the literal string "null".
     */
    private String mCurrentTemplateId = "base1";
    /**
     * Last tool type recorded by the touch listener; every statistics call in this class passes it
     * through.
     */
    private int mEventToolType;


    /**
     * constructor
     *
     * @param context context
     */
    public AddNotePagePopupWindow(@NonNull Context context, @NonNull NoteMainEntity entity, @NonNull EditorView editorView) {
        super();
        mContext = context;
        mEditorView = editorView;
        mNoteMainEntity = entity;
        // Must run after mEditorView and mNoteMainEntity are assigned, because it reads both.
        initNotePageEntity();

        mView = LayoutInflater.from(context).inflate(R.layout.popup_add_note_page, null);

        // Relies on mView being inflated; it wires the click listeners and picks the e-ink or
        // normal layout before the window is sized.
        init();

        mShadowLimit = context.getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        mOffsetY = context.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);

        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        // Example: a two-column width of 300 px with a 36 px shadow gives 300 + 36 * 2 = 372 px.
        mPopupWindowWidth = (int) hwColumnSystem.getColumnWidth(HALF) + mShadowLimit * HALF;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setClippingEnabled(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setContentView(mView);
        // Runs after setContentView so the measured root is the inflated content that the
        // container widths are written into.
        updatePopupWindowWidth();
        EditContext.getInstance(context).getPopupControllerManager().registerPopupController(this);
    }

    /**
     * Does nothing without an editor. It queries only while mCurrentNotePage is null, so once a
     * page is found it stays cached even if the editor later shows a different page.
     */
    private void initNotePageEntity() {
        if (null == mEditorView) {
            return;
        }
        if (mCurrentNotePage == null) {
            // Looks up the editor's current page number within this note. An empty result leaves
            // both the page and the template unchanged.
            int pageNumber = mEditorView.getCurrentPageNumber();
            NotePageDaoImpl.getInstance().getNotePageByPageNumber(mNoteMainEntity.getId(), pageNumber)
                    .ifPresent(page -> {
                        mCurrentNotePage = page;
                        if (!StringUtils.isNullOrLiteralNull(mCurrentNotePage.getBackground())) {
                            mCurrentTemplateId = mCurrentNotePage.getBackground();
                        }
                    });
        }
    }

    private void init() {
        mTitleBar = mView.findViewById(R.id.title_bar);

        LinearLayout addPageItem = mView.findViewById(R.id.add_page);
        addPageItem.setOnClickListener(this);
        LinearLayout addAttachmentItem = mView.findViewById(R.id.add_attachment);
        addAttachmentItem.setOnClickListener(this);
        LinearLayout importImgItem = mView.findViewById(R.id.import_img);
        importImgItem.setOnClickListener(this);
        LinearLayout importPdfItem = mView.findViewById(R.id.import_pdf);
        importPdfItem.setOnClickListener(this);

        ImageView returnBack = mView.findViewById(R.id.iv_back);
        returnBack.setOnClickListener(this);
        // Statistics tool type: 1 for a stylus touch, 0 otherwise
        mView.setOnTouchListener((v, event) -> {
            // Only the first pointer's tool type is checked.
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                mEventToolType = 1;
            } else {
                mEventToolType = 0;
            }
            return false;
        });
        // E-ink mode gets a flat, icon-less layout; other screens get the shadowed layout with an
        // adaptive title bar.
        if (ScreenUtils.isEInkMode()) {
            initInkLayout();
        } else {
            initLayout();
        }
    }

    private void initInkLayout() {
        mTitleBar.setVisibility(View.GONE);
        ShadowLayout shadowLayout = mView.findViewById(R.id.shadow_layout);
        View addPageContainer = mView.findViewById(R.id.add_page_container);
        ImageView addPageImage = mView.findViewById(R.id.iv_add_page);
        ImageView addAttachmentImage = mView.findViewById(R.id.iv_add_attachment);
        ImageView importImage = mView.findViewById(R.id.iv_import_img);
        ImageView importPdfImage = mView.findViewById(R.id.iv_import_pdf);
        View addSplineLine = mView.findViewById(R.id.split_line);
        View importSplineLine = mView.findViewById(R.id.split_line_one);
        View importPdfSplineLine = mView.findViewById(R.id.split_line_two);
        shadowLayout.setShadowEnabled(false);
        addPageContainer.setBackground(mContext.getDrawable(R.drawable.ink_pen_popup_window_bg));
        addPageImage.setVisibility(View.GONE);
        addAttachmentImage.setVisibility(View.GONE);
        importImage.setVisibility(View.GONE);
        importPdfImage.setVisibility(View.GONE);
        addSplineLine.setBackgroundColor(mContext.getColor(R.color.black));
        importSplineLine.setBackgroundColor(mContext.getColor(R.color.black));
        importPdfSplineLine.setBackgroundColor(mContext.getColor(R.color.black));
        LinearLayout.LayoutParams layoutParamsAdd = new LinearLayout.LayoutParams(addSplineLine.getLayoutParams());
        LinearLayout.LayoutParams layoutParamsImport = new LinearLayout.LayoutParams(importSplineLine.getLayoutParams());
        LinearLayout.LayoutParams layoutParamsPdf = new LinearLayout.LayoutParams(importPdfSplineLine.getLayoutParams());
        layoutParamsAdd.setMarginStart(DimenUtils.dipToPx(mContext, 12));
        layoutParamsImport.setMarginStart(DimenUtils.dipToPx(mContext, 12));
        layoutParamsPdf.setMarginStart(DimenUtils.dipToPx(mContext, 12));
        layoutParamsAdd.setMarginEnd(DimenUtils.dipToPx(mContext, 12));
        layoutParamsImport.setMarginEnd(DimenUtils.dipToPx(mContext, 12));
        layoutParamsPdf.setMarginEnd(DimenUtils.dipToPx(mContext, 12));
        addSplineLine.setLayoutParams(layoutParamsAdd);
        importSplineLine.setLayoutParams(layoutParamsImport);
        importPdfSplineLine.setLayoutParams(layoutParamsPdf);
    }

    private void initLayout() {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(mContext);
        // Example: a 4-column grid shows the title bar, while an 8-column grid hides it.
        if (hwColumnSystem.getTotalColumnCount() <= COLUMN_COUNT_FOUR) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        View addSplineLine = mView.findViewById(R.id.split_line);
        View importSplineLine = mView.findViewById(R.id.split_line_one);
        View importPdfSplineLine = mView.findViewById(R.id.split_line_two);
        LinearLayout.LayoutParams layoutParamsAdd = new LinearLayout.LayoutParams(addSplineLine.getLayoutParams());
        LinearLayout.LayoutParams layoutParamsImport = new LinearLayout.LayoutParams(importSplineLine.getLayoutParams());
        LinearLayout.LayoutParams layoutParamsPdf = new LinearLayout.LayoutParams(importPdfSplineLine.getLayoutParams());
        layoutParamsAdd.setMarginStart(DimenUtils.dipToPx(mContext, ADD_POPUP_WINDOW_PADDING_START));
        layoutParamsImport.setMarginStart(DimenUtils.dipToPx(mContext, ADD_POPUP_WINDOW_PADDING_START));
        layoutParamsPdf.setMarginStart(DimenUtils.dipToPx(mContext, ADD_POPUP_WINDOW_PADDING_START));
        layoutParamsAdd.setMarginEnd(DimenUtils.dipToPx(mContext, ADD_POPUP_WINDOW_PADDING_END));
        layoutParamsImport.setMarginEnd(DimenUtils.dipToPx(mContext, ADD_POPUP_WINDOW_PADDING_END));
        layoutParamsPdf.setMarginEnd(DimenUtils.dipToPx(mContext, ADD_POPUP_WINDOW_PADDING_END));
        addSplineLine.setLayoutParams(layoutParamsAdd);
        importSplineLine.setLayoutParams(layoutParamsImport);
        importPdfSplineLine.setLayoutParams(layoutParamsPdf);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_page:
                // Clears any selected element before adding the page.
                EditContext.getInstance(mContext).setSelectedElement(null);
                // Retries the page lookup in case it found nothing at construction time; a cached
                // page is not refreshed.
                initNotePageEntity();
                // The third argument identifies the action in the report: 2 here, 3 for PDF import
                // and 4 for image import.
                AddPageStatisticsReportHelper.startAddPageTracking(new Date().getTime(), mEventToolType, 2);
                // Sends the new page with TO_NEXT placement to this note. If there is no current
                // page, nothing is sent, but the popup still dismisses.
                buildNewNote(mCurrentTemplateId).ifPresent(page -> NotePageAddMsg.obtain(AddNotePageType.TO_NEXT, page).sendInNote(mNoteMainEntity.getId()));
                break;
            case R.id.add_attachment:
                // Shows a toast when no picker activity resolves. Otherwise it opens the type
                // dialog if the note's profile supports attachments, or the upgrade tip only when
                // the context is an EditActivity.
                if (!canImportFile()) {
                    ToastUtils.showShortToastRes(mContext, com.huawei.hinote.edit.R.string.hinote_attachment_open_fail);
                } else if (isSupportAttachment()) {
                    addAttachment();
                } else {
                    if (mContext instanceof EditActivity) {
                        EditActivity editActivity = (EditActivity) mContext;
                        ProfileTipDialogHelper.getInstance().showUpgradeTipDialog(editActivity, false, mNoteMainEntity);
                    }
                }
                break;
            case R.id.import_img:
                startImportImage();
                break;
            case R.id.import_pdf:
                startImportPdf();
                break;
            case R.id.iv_back:
                // Both the anchor and the editor are required; returning here skips the dismiss at
                // the end of onClick.
                if (mAnchorView == null) {
                    return;
                }
                if (mEditorView == null) {
                    return;
                }
                // Created on first use and reused afterwards, so it keeps the note and editor
                // given at that time.
                if (mNoteMorePopupWindow == null) {
                    mNoteMorePopupWindow = new NoteMorePopupWindow(mContext, mNoteMainEntity, mEditorView);
                }
                mNoteMorePopupWindow.showMorePopupWindow(mAnchorView);
                break;
            default:
                break;
        }
        dismiss();
    }

    @RepeatClickEvent(timeInterval = 200)
    private void startImportImage() {
        AddPageStatisticsReportHelper.startAddPageTracking(new Date().getTime(), mEventToolType, 4);
        ImportFileMsg.obtain(2).sendInActivity(mContext);
    }

    @RepeatClickEvent(timeInterval = 200)
    private void startImportPdf() {
        AddPageStatisticsReportHelper.startAddPageTracking(new Date().getTime(), mEventToolType, 3);
        ImportFileMsg.obtain(1).sendInActivity(mContext);
    }

    /**
     * Copies the notes id, color, orientation and ratio from the cached page and applies the given
     * background. Returns empty, with a warning, when there is no cached page.
     */
    private Optional<NotePageEntity> buildNewNote(String currentTheme) {
        if (null == mCurrentNotePage) {
            Logger.logWarnWithTag(TAG, "currentPage can not be null!!");
            return Optional.empty();
        }

        return Optional.of(new NotePageEntityBuilder().setNotesId(mCurrentNotePage.getNotesId())
                .setPageColor(mCurrentNotePage.getPageColor()).setPageOrientation(mCurrentNotePage.getPageOrientation())
                .setPageRatio(mCurrentNotePage.getPageRatio()).setBackground(currentTheme).build());
    }

    /**
     * 以中心对齐方式展开弹窗
     *
     * @param anchor 触发弹窗的布局
     */
    public void showAsCenterDropDown(View anchor) {
        if (anchor == null) {
            Logger.logError(TAG, "showAsCenterDropDown anchor is null");
            return;
        }
        mAnchorView = anchor;
        // Only the width and height of this visible rectangle are used, to center the popup and to
        // align it with the icon.
        Rect anchorR = new Rect();
        anchor.getGlobalVisibleRect(anchorR);

        // Example: with 8 dp and 12 dp at 3x density, the offset starts at 24 px, becomes -12 px
        // outside e-ink, and stays 24 px in e-ink mode.
        int offsetY = mOffsetY;
        if (!ScreenUtils.isEInkMode()) {
            offsetY -= mShadowLimit;
        }
        if (anchor instanceof ImageView) {
            Drawable drawable = ((ImageView) anchor).getDrawable();
            // Moves the popup up by half the gap between the anchor and its icon. Example: a 48 px
            // anchor with a 24 px icon lowers offsetY by 12.
            if (drawable != null && drawable.getIntrinsicHeight() > 0) {
                offsetY -= (anchorR.height() - drawable.getIntrinsicHeight()) / HALF;
            }
        }
        // Centers the popup under the anchor. Example: a 100 px anchor and a 372 px popup give
        // (100 - 372) / 2 = -136 px.
        showAsDropDown(anchor, (anchorR.width() - mPopupWindowWidth) / HALF, offsetY);
    }

    /**
     * Measures the content without constraints, converts that natural width through PopupViewUtil,
     * and writes it to the container. The four items are made to fill the container, and in e-ink
     * mode their backgrounds are cleared.
     */
    private void updatePopupWindowWidth() {
        if (null == mView) {
            Logger.logWarnWithTag(TAG, "updatePopupWindowWidth -> mView is null");
            return;
        }
        mView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = PopupViewUtil.getPopupWidth(mContext, mView.getRootView().getMeasuredWidth());
        if (EMPTY_NUM == width) {
            Logger.logWarnWithTag(TAG, "updatePopupWindowWidth -> root view is null");
            return;
        }
        LinearLayout addPageBgLy = mView.findViewById(R.id.add_page_container);
        LinearLayout addPageLy = mView.findViewById(R.id.add_page);
        LinearLayout attachmentLy = mView.findViewById(R.id.add_attachment);
        LinearLayout importImageLy = mView.findViewById(R.id.import_img);
        LinearLayout importPdfLy = mView.findViewById(R.id.import_pdf);
        if (ScreenUtils.isEInkMode()) {
            addPageLy.setBackground(null);
            attachmentLy.setBackground(null);
            importImageLy.setBackground(null);
            importPdfLy.setBackground(null);
        }
        addPageBgLy.getLayoutParams().width = width;
        addPageLy.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        attachmentLy.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        importImageLy.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        importPdfLy.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        addPageBgLy.requestLayout();
    }

    /**
     * True when either of the two pick actions resolves to an installed activity.
     */
    private boolean canImportFile() {
        Intent intent = new Intent();
        intent.setAction("hidisk.intent.action.PICK");
        Intent huaweiPickIntent = new Intent();
        huaweiPickIntent.setAction("com.huawei.hidisk.intent.action.PICK");
        return FileUtils.canResolveIntent(mContext, intent) || FileUtils.canResolveIntent(mContext, huaweiPickIntent);
    }

    private boolean isSupportAttachment() {
        // Whether the note's profile allows the "InsertAttachment" feature.
        return ProfileProcessor.getInstance().isSupportFeature(mNoteMainEntity, "InsertAttachment");
    }

    /**
     * Does nothing unless the context is a FragmentActivity and an editor exists. When the user
     * picks a type, the note id is recorded as importing before a new ImportAttachmentManager
     * starts the import.
     */
    private void addAttachment() {
        if (mContext instanceof FragmentActivity && mEditorView != null) {
            FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
            FragmentActivity activity = (FragmentActivity) mContext;

            final ImportAttachmentTypeSelectDialog dialog = new ImportAttachmentTypeSelectDialog();
            dialog.setListener(importType -> {
                Logger.logInfoFormatted(TAG, "onChoose: importType {0}", importType);
                ApplicationStates.getInstance().addImportNoteId(mNoteMainEntity.getId());
                ImportAttachmentManager manager = new ImportAttachmentManager(activity, mEditorView);
                manager.setImportType(importType);
                manager.startImport();
            });
            // The class's simple name is used as the fragment tag.
            dialog.show(fragmentManager, ImportAttachmentTypeSelectDialog.class.getSimpleName());
        }
    }
}
