/*
 * Runs the outline dialogs for a note: a delete confirmation, or an edit dialog that adds or
 * modifies an outline entry with a title and a page number. onCreate routes on the intent action.
 * Each handler reads intent extras into the fields (outline entity, page entity, level, title,
 * position) before the dialog is built, because the dialog code reads those fields. In the edit
 * dialog, text watchers and a focus listener keep the confirm button and the page error view in
 * step with the input. On confirm, parsePageNumber resolves the page, and a create or modify
 * message goes out on EventBus before the activity finishes.
 */
package com.huawei.hinote.thumbnail.outline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.hinote.BaseDialogActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.common.auth.utils.HwAccountStringUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.LanguageUtils;
import com.huawei.hinote.common.utils.ui.SoftInputUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.constants.OutlineOperateType;
import com.huawei.hinote.edit.convert.util.SafeIntentUtils;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.uikit.hwedittext.widget.HwEditText;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

public class OutlineOperationActivity extends BaseDialogActivity {
    private static final String TAG = "OutlineOperationActivity";
    /**
     * Both suffixes are built once, when the class loads, from application resources. One of them
     * is appended to the prefilled page number, and every reader strips both before it parses, so
     * the field can hold text like "3" plus a suffix and still resolve to page 3.
     */
    private static final String defaultPageSuffix = " (" + AppGlobalContext.getApplication().getString(R.string.hinote_default_page_number) + ")";
    private static final String currentOutlinePageSuffix = " (" + AppGlobalContext.getApplication().getString(R.string.hinote_current_outline_page_num) + ")";
    private HwEditText titleEditText;
    private HwEditText pageNumberEditText;
    private ImageView pageNumberClearIcon;
    private Button confirmButton;

    /**
     * Taken from ObjectCache by getBaseEntity. It stays null when the intent has no base_entity
     * key, and in the add-from-page case, which never reads it.
     */
    private NoteOutlineEntity outlineEntity;
    private NotePageEntity pageEntity;
    /**
     * The intent action. Later code compares it again to decide which title to prefill and which
     * message to post.
     */
    private String action;

    private String outlineTitle;
    private String dialogTitle;
    /**
     * Used only by modify and passed on in ModifyOutlineMessage. It is -1 when the extra is
     * missing.
     */
    private int itemPosition;
    /**
     * Stays -1 unless an add handler sets it. CHILD stores current_level plus one, so a missing
     * extra gives 0 for a child entry and -1 for a peer entry.
     */
    private int outlineLevel = -1;
    /**
     * The raw add type from the intent. It is later passed to CreateOutlineMessage.setPosition.
     */
    private int addOutlineType;
    /**
     * Only parsePageNumber sets this to true. validatePageNumber and showEditDialog reset it, and
     * updateButtonState reads it to keep confirm disabled.
     */
    private boolean pageNumberError;
    private TextView pageNumberErrorText;
    private RelativeLayout pageNumberErrorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            Logger.logError(TAG, "intent is null");
            finish();
            return;
        }
        action = intent.getAction();
        // An unknown action still goes through getBaseEntity, so the cached entity is taken, and
        // then the activity finishes without showing a dialog.
        if ("delete_outline".equals(action)) {
            handleDeleteOutline(intent);
        } else if ("add_outline".equals(action)) {
            handleAddOutline(intent);
        } else if ("modify_outline".equals(action)) {
            handleModifyOutline(intent);
        } else {
            getBaseEntity(intent);
            finish();
        }
    }

    private void addTitleTextWatcher() {
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This runs with the text as it was before the edit, so the button state is
                // refreshed twice per keystroke, once here and once in afterTextChanged.
                updateFromText(s.toString().trim());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //未使用
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    Logger.logWarnWithTag(TAG, "setEditTextTextWatcher->sequence is null");
                    return;
                }
                String title = s.toString().trim();
                updateFromText(title);
                // Titles over 50 characters keep whatever background they already had; only
                // shorter ones are reset to the normal drawable.
                if (title.length() <= 50) {
                    titleEditText.setBackground(ContextCompat.getDrawable(OutlineOperationActivity.this,
                        R.drawable.et_focused));
                }
            }

            private void updateFromText(CharSequence sequence) {
                updateButtonState(sequence);
            }
        });
    }

    private void addPageNumberWatcher() {
        pageNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String num = s.toString().trim();
                updateButtonState(num);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //未使用
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    Logger.logWarnWithTag(TAG, "editable is null");
                    return;
                }
                String num = s.toString().trim();
                updateButtonState(num);
                // validatePageNumber runs after updateButtonState, so its fresh error flag sets
                // the confirm button directly here and is only seen by updateButtonState on the
                // next edit.
                validatePageNumber(num);
            }
        });
    }

    /**
     * Enables confirm only when the passed text is non-empty, the page field has text, the title
     * field has text and no page error is flagged. The passed text only feeds the first check; the
     * other checks read the fields. Disabling leaves the clickable flag as it was.
     */
    private void updateButtonState(CharSequence num) {
        int length = num.length();
        boolean isPageIdEmpty = pageNumberEditText != null && pageNumberEditText.length() <= 0;
        if (isPageIdEmpty) {
            pageNumberClearIcon.setVisibility(View.GONE);
        } else {
            pageNumberClearIcon.setVisibility(View.VISIBLE);
        }
        boolean isTitleEmpty = titleEditText != null && titleEditText.length() <= 0;
        boolean isConfirmEnabled = (length > 0) && !isPageIdEmpty && !isTitleEmpty && !pageNumberError;
        if (isConfirmEnabled && confirmButton != null) {
            confirmButton.setEnabled(isConfirmEnabled);
            confirmButton.setClickable(isConfirmEnabled);
        } else if (confirmButton != null) {
            confirmButton.setEnabled(isConfirmEnabled);
        }
    }

    /**
     * Prefills the page field. The outline entity's own page, looked up through the DAO, wins over
     * pageEntity. The default-page suffix is used except for the create child, create peer and
     * modify titles, which get the current-outline suffix. For example, page 3 in a child dialog
     * shows "3" followed by the current-outline suffix. The number is formatted by the
     * default-locale integer format.
     */
    private void setDefaultPageNumber() {
        boolean isDefaultOutlinePageNum = true;
        String createChildOutline = getString(R.string.hinote_create_child_outline);
        String createPeerOutline = getString(R.string.hinote_create_peer_outline);
        String editText = getString(R.string.hinote_modify_outline);
        if (createChildOutline.equals(dialogTitle) || createPeerOutline.equals(dialogTitle) ||
            editText.equals(dialogTitle)) {
            isDefaultOutlinePageNum = false;
        }
        if (outlineEntity != null && !StringUtils.isEmpty(outlineEntity.getNotePageId())) {
            String notePageId = outlineEntity.getNotePageId();
            NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
            NotePageEntity notePage = notePageDao.getPageInfo(notePageId);
            if (notePage != null) {
                pageNumberEditText.setText(NumberFormat.getIntegerInstance().format(notePage.getPageNumber()) +
                    (isDefaultOutlinePageNum ? defaultPageSuffix : currentOutlinePageSuffix));
                return;
            }
        }
        if (pageEntity != null) {
            pageNumberEditText.setText(NumberFormat.getIntegerInstance().format(pageEntity.getPageNumber()) +
                (isDefaultOutlinePageNum ? defaultPageSuffix : currentOutlinePageSuffix));
        }
    }

    /**
     * Leaves the flag and the views untouched when the note id is empty or the note has no page
     * ids. Otherwise it re-parses and shows the red error only for non-empty text. An empty field
     * just disables confirm.
     */
    private void validatePageNumber(String num) {
        String noteId = getNoteId();
        if (StringUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag(TAG, "showError->noteId is null");
            return;
        }
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        List<String> totalPages = notePageDao.getNotePageIds(noteId);
        if (CollectionUtils.isEmpty(totalPages)) {
            Logger.logWarnWithTag(TAG, "showError->totalPages is null");
            return;
        }
        // Reset first, because parsePageNumber can only set the flag to true, never clear it.
        pageNumberError = false;
        parsePageNumber(num, noteId);
        if (pageNumberError) {
            if (!StringUtils.isEmpty(num)) {
                pageNumberEditText.setBackground(ContextCompat.getDrawable(OutlineOperationActivity.this,
                    R.drawable.et_focused_error));
                pageNumberErrorText.setVisibility(View.VISIBLE);
                pageNumberErrorText.setTextColor(ContextCompat.getColor(OutlineOperationActivity.this, R.color.laser_color_red));
                pageNumberErrorLayout.setVisibility(View.VISIBLE);
            } else {
                pageNumberEditText.setBackground(ContextCompat.getDrawable(OutlineOperationActivity.this,
                    R.drawable.et_focused));
                pageNumberErrorText.setVisibility(View.GONE);
                pageNumberErrorLayout.setVisibility(View.GONE);
            }
            confirmButton.setEnabled(false);
        } else {
            // Without an error, confirm still needs a non-empty title.
            if (!StringUtils.isEmpty(titleEditText.getText())) {
                confirmButton.setEnabled(true);
                confirmButton.setClickable(true);
            } else {
                confirmButton.setEnabled(false);
            }
            pageNumberEditText.setBackground(ContextCompat.getDrawable(OutlineOperationActivity.this,
                R.drawable.et_focused));
            pageNumberErrorText.setVisibility(View.GONE);
            pageNumberErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The delete path reads the entity, then shows a confirmation message instead of the edit
     * form.
     */
    private void handleDeleteOutline(Intent intent) {
        dialogTitle = getString(R.string.hinote_delete_outline_content);
        getBaseEntity(intent);
        initWindow();
        showDeleteDialog();
    }

    private void handleAddOutline(Intent intent) {
        // Defaults to -1 when the extra is missing. The switch then follows
        // OutlineOperateType.fromType, and whatever falls to the default branch is logged, but the
        // dialog is still shown with the fields left unset.
        addOutlineType = SafeIntentUtils.getIntExtra(intent, "add_outline_type", -1);
        OutlineOperateType type =  OutlineOperateType.fromType(addOutlineType);
        switch (type) {
            case PEER:
                getBaseEntity(intent);
                outlineLevel = SafeIntentUtils.getIntExtra(intent, "current_level", -1);
                dialogTitle = getString(R.string.hinote_create_peer_outline);
                break;

            case CHILD:
                getBaseEntity(intent);
                int currentLevel = SafeIntentUtils.getIntExtra(intent, "current_level", -1);
                outlineLevel = currentLevel + 1;
                dialogTitle = getString(R.string.hinote_create_child_outline);
                break;

            // The add-from-page path never calls getBaseEntity. Its page comes from a serialized
            // NotePageEntity, and it carries a prefilled title.
            case PAGE:
                Serializable serializable = intent.getSerializableExtra("page_entity");
                // An extra of any other type is ignored and pageEntity stays null.
                if (serializable instanceof NotePageEntity) {
                    pageEntity = (NotePageEntity) serializable;
                }
                outlineTitle = SafeIntentUtils.getStringExtra(intent, "outline_title");
                outlineLevel = SafeIntentUtils.getIntExtra(intent, "current_level", -1);
                dialogTitle = getString(R.string.hinote_add_to_outline);
                break;

            default:
                Logger.logInfoFormatted(TAG, "error type");
                break;
        }
        initWindow();
        showEditDialog();
    }

    private void handleModifyOutline(Intent intent) {
        dialogTitle = getString(R.string.hinote_modify_outline);
        itemPosition = SafeIntentUtils.getIntExtra(intent, "item_position", -1);
        getBaseEntity(intent);
        initWindow();
        showEditDialog();
    }

    private void showEditDialog() {
        @SuppressLint("InflateParams") View inflate = View.inflate(this, R.layout.activity_create_outline, null);
        titleEditText = (HwEditText)inflate.findViewById(R.id.edittext_linear);
        // The title is prefilled from the entity when modifying, or from the passed title when
        // adding from a page. Any other case starts empty.
        if ("modify_outline".equals(action) && outlineEntity != null) {
            titleEditText.setText(outlineEntity.getTitle());
        }
        if ("add_outline".equals(action) && !StringUtils.isEmpty(outlineTitle)) {
            titleEditText.setText(outlineTitle);
        }
        pageNumberEditText = (HwEditText)inflate.findViewById(R.id.page_edittext_linear);
        pageNumberClearIcon = (ImageView) inflate.findViewById(R.id.page_number_clear);
        pageNumberClearIcon.setOnClickListener(new PageNumberClearClick());
        pageNumberErrorText = (TextView) inflate.findViewById(R.id.page_number_error);
        pageNumberErrorLayout = (RelativeLayout) inflate.findViewById(R.id.page_number_error_layout);
        // The page field is prefilled before the watchers are attached, so this first setText runs
        // no validation.
        setDefaultPageNumber();
        // When LanguageUtils reports local digits, the field takes plain text instead of its
        // layout input type, since the number may be typed in non-ASCII digits.
        if (LanguageUtils.usesLocalDigits()) {
            pageNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        addTitleTextWatcher();
        addPageNumberWatcher();

        // Gaining focus strips the suffix so that only the number is edited.
        pageNumberEditText.setOnFocusChangeListener(new PageNumFocusChange());
        AlertDialog.Builder builder = new AlertDialog.Builder(OutlineOperationActivity.this, 33947691);

        builder.setTitle(dialogTitle);
        builder.setView(inflate);
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel),
            this::onCancelClick);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(android.R.string.ok),
            this::onConfirmClick);
        dialog.setCanceledOnTouchOutside(false);

        // The backgrounds and the error flag are cleared so that the dialog opens without an error
        // look.
        resetBackgrounds();
        pageNumberError = false;

        if (!isFinishing()) {
            DialogUtils.adaptHoleScreen(dialog);
            dialog.show();
            titleEditText.requestFocus();
            // Posted so that it runs after the current UI pass, which puts the cursor after the
            // prefilled title.
            titleEditText.post(this::moveCursorToEnd);
            SoftInputUtils.showSoftInput(titleEditText);
        }
        // Read after show, because an AlertDialog has no button views until it is created.
        confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Sets the first button state from the prefilled text, because the watchers only react to
        // later edits.
        refreshConfirmButton();
    }

    private void onConfirmClick(DialogInterface dialog, int which) {
        String title = titleEditText.getText().toString().trim();
        // The page text is not trimmed here; parsePageNumber strips the suffixes itself.
        String pageNum = pageNumberEditText.getText().toString();
        String noteId = getNoteId();
        createOrModifyOutline(title, pageNum, noteId);
    }

    private void onCancelClick(DialogInterface dialog, int which) {
        onCancelClick();
    }

    private void moveCursorToEnd() {
        titleEditText.setSelection(titleEditText.getText().length());
    }

    /**
     * Every cancel path, including both dialogs' negative buttons, ends the activity.
     */
    @Override
    protected void onCancelClick() {
        super.onCancelClick();
        finish();
    }

    /**
     * Unlike updateButtonState, this also sets clickable to false, and it only hides the clear
     * icon, never shows it.
     */
    private void refreshConfirmButton() {
        if (!StringUtils.isEmpty(titleEditText.getText()) && !StringUtils.isEmpty(pageNumberEditText.getText())) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
        }
        if (StringUtils.isEmpty(pageNumberEditText.getText())) {
            pageNumberClearIcon.setVisibility(View.GONE);
        }
    }

    // Strips the page suffix, flags invalid input and returns the resolved page number.
    private int parsePageNumber(String num, String noteId) {
        // Suffixes are removed anywhere in the text. Text that is not all digits sets the error
        // and returns the page entity's number, or else the outline's page number, or 1 when that
        // page is missing. With neither entity, it falls through to parseInt. For a five-page
        // note: "3" plus a suffix gives 3 with no error; "7" gives 5 with an error; "0" gives 0
        // with an error; a value too big for an int gives 5 with an error.
        if (num.contains(defaultPageSuffix)) {
            num = num.replace(defaultPageSuffix, "");
        }
        if (num.contains(currentOutlinePageSuffix)) {
            num = num.replace(currentOutlinePageSuffix, "");
        }
        if (!HwAccountStringUtil.isAllDigits(num)) {
            pageNumberError = true;
            if (pageEntity != null) {
                return pageEntity.getPageNumber();
            }
            if (outlineEntity != null && !StringUtils.isEmpty(outlineEntity.getNotePageId())) {
                NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
                NotePageEntity notePage = notePageDao.getPageInfo(outlineEntity.getNotePageId());
                return notePage != null ? notePage.getPageNumber() : 1;
            }
        }
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        List<String> totalPage = notePageDao.getNotePageIds(noteId);
        int pageNum = 0;
        try {
            pageNum = Integer.parseInt(num);
        } catch (NumberFormatException exception) {
            Logger.logWarnFormatted(TAG, "The number entered is too large,unable to parse,pageNumber:{0}", num);
            pageNumberError = true;
            // An overflow is clamped to the last page, the same as a number that is too large.
            pageNum = totalPage.size();
        }
        if (pageNum > totalPage.size()) {
            pageNumberError = true;
            pageNum = totalPage.size();
        }
        // Zero is flagged but still returned, so getNotePageByPageNumber gets 0 if this value
        // reaches it.
        if (pageNum == 0) {
            pageNumberError = true;
        }
        return pageNum;
    }

    /**
     * Any missing input shows the failure toast and ends the activity. The page number used is the
     * clamped result of parsePageNumber, whatever the error flag says. It is turned into a page id
     * before the message is built.
     */
    private void createOrModifyOutline(String title, String num, String noteId) {
        if (TextUtils.isEmpty(title) || StringUtils.isEmpty(num) || StringUtils.isEmpty(noteId)) {
            Logger.logErrorFormatted(TAG, "createOrModifyOutline->" +
                "params is error,title={0},pageNum={1},noteId={2}", title, num, noteId);
            ToastUtils.showShortToastRes(this, R.string.hinote_attachment_add_failed);
            finish();
            return;
        }
        int pageNum = parsePageNumber(num, noteId);
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        // A page number with no matching page in the note ends the activity with the same failure
        // toast.
        Optional<NotePageEntity> notePageEntity = notePageDao.getNotePageByPageNumber(noteId, pageNum);
        if (!notePageEntity.isPresent()) {
            Logger.logError(TAG, "createOrModifyOutline->notePageEntity is null");
            ToastUtils.showShortToastRes(this, R.string.hinote_attachment_add_failed);
            finish();
            return;
        }
        String pageId = notePageEntity.get().getId();
        // A modify without an outline entity posts nothing but still finishes. Since the action
        // can match only one branch, the add block below is skipped.
        if ("modify_outline".equals(action)) {
            if (outlineEntity != null) {
                ModifyOutlineMessage message = new ModifyOutlineMessage(title, itemPosition,
                        outlineEntity.getNoteId(), pageId);
                EventBus.getDefault().post(message);
            }
            finish();
        }
        if ("add_outline".equals(action)) {
            CreateOutlineMessage createOutlineMessage = new CreateOutlineMessage(title, outlineLevel,
                    pageId);
            createOutlineMessage.setPosition(addOutlineType);
            if (pageEntity != null) {
                createOutlineMessage.setPage(pageEntity);
            }
            if (outlineEntity != null) {
                createOutlineMessage.setOutline(outlineEntity);
            }
            // With no EventBus subscriber for CreateOutlineMessage, the entry is added directly
            // through OutlineOperateUtils and a success toast is shown. Otherwise the subscriber
            // gets the message.
            if (!EventBus.getDefault().hasSubscriberForEvent(CreateOutlineMessage.class)) {
                Logger.logInfoFormatted(TAG, "createOrModifyOutline->isSubscriberCreateOutline is false");
                OutlineOperateUtils.addOutlineFromPage(createOutlineMessage);
                ToastUtils.showShortToastRes(this, R.string.hinote_outline_add_success);
            } else {
                EventBus.getDefault().post(createOutlineMessage);
            }
            finish();
        }
    }

    private void onCancelDelete(DialogInterface dialog, int which) {
        onCancelClick();
    }

    private void onConfirmDelete(DialogInterface dialog, int which) {
        deleteOutline();
    }

    /**
     * The delete dialog shows dialogTitle as its message. The delete button is recolored after
     * show, because it only exists once the dialog is shown.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OutlineOperationActivity.this, 33947691);
        builder.setMessage(dialogTitle);
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel),
            this::onCancelDelete);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.hinote_delete),
            this::onConfirmDelete);
        dialog.setCanceledOnTouchOutside(false);

        if (!isFinishing()) {
            DialogUtils.adaptHoleScreen(dialog);
            dialog.show();
            Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positive.setTextColor(getColor(R.color.hwedittext_color_error));
        }
    }

    /**
     * A message is posted only when an outline entity was read, but the activity finishes either
     * way.
     */
    private void deleteOutline() {
        DeleteOutlineMessage deleteOutlineMessage = new DeleteOutlineMessage();
        if (outlineEntity != null) {
            deleteOutlineMessage.setOutline(outlineEntity);
            EventBus.getDefault().post(deleteOutlineMessage);
        }
        finish();
    }

    /**
     * The outline's note id comes before the page's. When both are missing, the empty string
     * returned makes validatePageNumber and createOrModifyOutline stop early.
     */
    private String getNoteId() {
        if (outlineEntity != null) {
            return outlineEntity.getNoteId();
        }
        if (pageEntity != null) {
            return pageEntity.getNotesId();
        }

        Logger.logError(TAG, "getNoteId->NoteId is null");
        return "";
    }

    /**
     * Looks up the entity through ObjectCache.remove with the intent's integer key. A missing key
     * (-1) leaves outlineEntity unchanged.
     */
    private void getBaseEntity(Intent intent) {
        int key = intent.getIntExtra("base_entity", -1);
        if (key != -1) {
            outlineEntity = (NoteOutlineEntity) ObjectCache.remove(key);
        }
    }

    private void resetBackgrounds() {
        pageNumberEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.et_focused));
        titleEditText.setBackground(ContextCompat.getDrawable(this, R.drawable.et_focused));
    }

    /**
     * Clearing the field runs the page watcher with empty text and moves the cursor from the title
     * to the page field.
     */
    private class PageNumberClearClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            pageNumberEditText.setText("");
            pageNumberEditText.setBackground(ContextCompat.getDrawable(OutlineOperationActivity.this,
                R.drawable.et_focused));
            pageNumberClearIcon.setVisibility(View.GONE);
            pageNumberEditText.requestFocus();
            pageNumberEditText.setCursorVisible(true);
            titleEditText.setCursorVisible(false);
        }
    }

    /**
     * On focus, it strips the suffixes and rewrites the field, which runs the watchers, then puts
     * the cursor at the end. A failed setSelection is only logged. On losing focus, it hands the
     * cursor back to the title field.
     */
    private class PageNumFocusChange implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                Editable numText = pageNumberEditText.getText();
                if (numText == null) {
                    Logger.logWarnWithTag(TAG, "pageNumText is null");
                    return;
                }
                String pageNum = numText.toString();
                if (pageNum.contains(defaultPageSuffix)) {
                    pageNum = pageNum.replace(defaultPageSuffix, "");
                }
                if (pageNum.contains(currentOutlinePageSuffix)) {
                    pageNum = pageNum.replace(currentOutlinePageSuffix, "");
                }
                pageNumberEditText.setText(pageNum);
                try {
                    pageNumberEditText.setSelection(pageNum.length());
                } catch (IndexOutOfBoundsException exception) {
                    Logger.logWarnWithTag(TAG, "PageNumFocusChange->setSelection is error");
                }
                pageNumberEditText.requestFocus();
                pageNumberEditText.setCursorVisible(true);
                titleEditText.setCursorVisible(false);
            } else {
                pageNumberEditText.setCursorVisible(false);
                titleEditText.requestFocus();
                titleEditText.setCursorVisible(true);
                titleEditText.setFocusable(true);
            }
        }
    }
}
