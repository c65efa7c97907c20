/*
 * Builds the overflow menu popup for one of three editor selections: an image (type 0), text (type
 * 1) or a lasso selection (type 2). The constructor inflates the matching layout and installs it
 * as the content view. It then looks up that layout's buttons and dividers into fields. Next it
 * hides entries based on feature checks and on the currentMenuNum count. Finally it narrows the
 * scroll container to the measured width. Fields such as cutButton, copyButton, deleteButton and
 * the first text dividers are shared by all three layouts, so each instance holds only its own
 * type's views. Callers pass a listener to setOnClickListener, then call initView to attach it to
 * that type's buttons, then call showAsDropDown(View).
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.recognize.RecognizeEngineManager;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.edit.utils.WordThinkUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

public class EditViewMorePopupWindow extends HiNotePopupWindow {
    private static final String TAG = "EditViewMorePopupWindow";

    /**
     * Copied from EditViewField in the constructor and read only by the lasso menu, where false
     * hides the colour button and its divider.
     */
    private final boolean colorSupported;

    /**
     * Each button field is set only by the init method of the inflated type, so in any one
     * instance the fields belonging to the other two types stay null.
     */
    private LinearLayout textEditButton;

    private LinearLayout imageFirstCutButton;

    private LinearLayout freeCutButton;

    private LinearLayout changeColorButton;

    private LinearLayout cutButton;

    private LinearLayout copyButton;

    private LinearLayout deleteButton;

    private LinearLayout addToStickerButton;

    private LinearLayout lassoBeautifyButton;

    private LinearLayout lassoEditAllButton;

    private LinearLayout lassoDeleteComplementButton;

    private LinearLayout lassoColorButton;

    private LinearLayout lassoOrcButton;

    private LinearLayout lassoAddOutlineButton;

    private LinearLayout lassoShareButton;

    private LinearLayout lassoResizeButton;

    /**
     * These divider fields follow the same rule as the buttons. textFirstDivider and
     * textSecondDivider are also filled by the image and lasso layouts, pointing at their own
     * split lines.
     */
    private View imageFirstFirstDivider;

    private View imageFirstSecondDivider;

    private View imageFirstFifthDivider;

    private View imageFirstSixthDivider;

    private View textFirstDivider;

    private View textSecondDivider;

    private View textThirdDivider;

    private View lassoChIndependentThirdDivider;

    private View lassoDividerEditAll;

    private View lassoDividerDeleteComplement;

    private View lassoFourthDivider;

    private View lassoChIndependentFifthDivider;

    private View lassoChIndependentSeventhDivider;

    private View lassoChIndependentEighthDivider;

    private View lassoChIndependentSixthDivider;

    /**
     * Items of the current menu in display order, built by the matching init...Menu method. The
     * width update walks the array and sets every entry, hidden ones included, to fill the
     * container.
     */
    private View[] imageFirstMenuArray;

    private View[] lassoMenuArray;

    private View[] textMenuArray;

    /**
     * One listener for every button, so it receives the clicked view to tell items apart. It is
     * null until setOnClickListener runs, and the per-type listener setters return early while it
     * is null.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Starts false and only setChangeColorEnabled writes it. imageMoreMenuInit and
     * initImageMorePopupWindowMenu read it to decide what to hide and which arrays to build.
     */
    private boolean changeColorSupported;

    /**
     * From EditViewField. Together with edit mode, it decides whether the lasso beautify item is
     * shown.
     */
    private boolean isBeautifySupport;

    /**
     * Root of the inflated layout. It stays null unless the constructor ran one of the
     * show...PopupMenu methods, which happens only for types 0, 1 and 2.
     */
    private View mView;
    private final Context mContext;

    /**
     * Chooses the layout in the constructor and the listener setter in initView: 0 image, 1 text,
     * 2 lasso.
     */
    private final int type;

    /**
     * EditViewMorePopupWindow 构造函数
     *
     * @param context 上下文环境
     * @param type 接受不同类型的菜单
     * @param currentMenuNum 当前显示的具体项目
     * @param isIndependentMode 是否独立模式
     * @param menuField 场景对应的特殊属性
     */
    public EditViewMorePopupWindow(@NonNull Context context, int type, int currentMenuNum, boolean isIndependentMode,
            EditViewField menuField) {
        this.mContext = context;
        this.type = type;
        // Both feature flags are stored before the switch because the lasso builder reads them
        // while the constructor is still running.
        this.isBeautifySupport = menuField.getBeautifySupported();
        this.colorSupported = menuField.getColorSupported();
        // A type outside 0 to 2 builds nothing: mView stays null and no content view is set.
        switch (type) {
            case 0:
                showImageMorePopupMenu(currentMenuNum);
                break;
            case 1:
                showTextPopupMenu(currentMenuNum);
                break;
            case 2:
                showLassoMorePopupMenu(currentMenuNum, isIndependentMode);
                break;
            default:
                break;
        }
    }

    /**
     * 更新图片多选框的宽度
     *
     */
    private void updateImagePopupWindowWidth() {
        // measurePopupWindowSize returns -1 only when mView is null. It is called again below, so
        // the view is measured a second time for the actual width.
        if (measurePopupWindowSize() == -1) {
            Logger.logWarnWithTag(TAG, "updateImagePopupWindowWidth -> mView or mContext is null");
            return;
        }
        ScrollView scrollview = mView.findViewById(R.id.image_more_container);
        ViewGroup.LayoutParams layoutParams = scrollview.getLayoutParams();
        // The container gets the capped natural width minus 16dp. Example: a 400px natural width
        // capped by a 360px column gives 360 minus 48, which is 312px at density 3.
        layoutParams.width = measurePopupWindowSize() - DimenUtils.dipToPx(mContext, 16);
        for (int i = 0; i < imageFirstMenuArray.length; i++) {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so each item stretches to the narrowed
            // container instead of keeping its own wrap width.
            imageFirstMenuArray[i].getLayoutParams().width = -1;
        }
        // requestLayout makes the changed params take effect on the next layout pass.
        scrollview.requestLayout();
    }

    /**
     * 更新套索多选窗口的宽度
     *
     */
    private void updateLassoPopupWindowWidth() {
        if (measurePopupWindowSize() == -1) {
            Logger.logWarnWithTag(TAG, "updateLassoPopupWindowWidth -> mView or mContext is null");
            return;
        }
        // Same sizing as the image menu, applied to the lasso container. It relies on
        // lassoMenuArray already being built, which is why showLassoMorePopupMenu calls it last.
        ScrollView scrollview = mView.findViewById(R.id.lasso_more_container);
        ViewGroup.LayoutParams layoutParams = scrollview.getLayoutParams();
        layoutParams.width = measurePopupWindowSize() - DimenUtils.dipToPx(mContext, 16);
        for (int i = 0; i < lassoMenuArray.length; i++) {
            lassoMenuArray[i].getLayoutParams().width = -1;
        }
        scrollview.requestLayout();
    }

    /**
     * 更新文本多选窗口的宽度
     *
     */
    private void updateTextPopupWindowWidth() {
        // 文本多选界面窗口大小
        if (measurePopupWindowSize() == -1) {
            Logger.logWarnWithTag(TAG, "updateTextPopupWindowWidth -> mView or mContext is null");
            return;
        }
        // Same sizing again for the text container, using the textMenuArray that
        // initTextPopupWindowMenu built just before.
        ScrollView scrollview = mView.findViewById(R.id.text_more_container);
        ViewGroup.LayoutParams layoutParams = scrollview.getLayoutParams();
        layoutParams.width = measurePopupWindowSize() - DimenUtils.dipToPx(mContext, 16);
        for (int i = 0; i < textMenuArray.length; i++) {
            textMenuArray[i].getLayoutParams().width = -1;
        }
        scrollview.requestLayout();
    }

    private void hideImageColorItemAndDivider() {
        // changeColorButton and this divider are found only by imageMoreMenuInit, so this pair of
        // helpers works only on an image menu.
        changeColorButton.setVisibility(View.GONE);
        imageFirstFifthDivider.setVisibility(View.GONE);
    }

    private void showImageColorItemAndDivider() {
        changeColorButton.setVisibility(View.VISIBLE); 
        imageFirstFifthDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the layout's natural width capped at the HwColumnSystem maximum column width for
     * this context, or -1 when no layout was inflated.
     */
    private int measurePopupWindowSize() {
        int maxColumnWidth;
        if (mView == null) {
            Logger.logWarnWithTag(TAG, "updatePopupWindowWidth -> mView is null");
            return -1;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(mContext);
        // A spec of 0 is UNSPECIFIED mode with size 0, so the layout reports the width its content
        // asks for rather than a parent-imposed one.
        mView.measure(0, 0); // 宽高的MeasureSpec均为0
        int popupWindowWidth = mView.getMeasuredWidth();
        maxColumnWidth = columnSystem.getMaxColumnWidth();
        // Example: a measured 500px against a 360px column returns 360, while a 300px view is
        // returned unchanged.
        if (popupWindowWidth > maxColumnWidth) {
            popupWindowWidth = maxColumnWidth;
        }
        return popupWindowWidth;
    }

    private void hideLassoEditAllFunction() {
        // Used only when edit mode is off; in that case the edit-all and delete-complement items
        // are left out of lassoMenuArray and must be hidden here directly.
        lassoEditAllButton.setVisibility(View.GONE);
        lassoDividerEditAll.setVisibility(View.GONE);
        lassoDeleteComplementButton.setVisibility(View.GONE);
        lassoDividerDeleteComplement.setVisibility(View.GONE);
    }

    private void lassoMoreMenuAddOutlineTextJudgment(boolean isIndependentMode) {
        View outlineTextView = mView.findViewById(R.id.lasso_add_outline_text);
        // When the engine is not ready, lassoMoreMenuInit has already hidden the outline button,
        // so only its divider is hidden here.
        if (!RecognizeEngineManager.getInstance().isEngineReady()) {
            Logger.logError(TAG, "not support writing to text.");
            lassoChIndependentSeventhDivider.setVisibility(View.GONE);
        }
        // Independent mode disables the button and its label instead of hiding them.
        if (isIndependentMode) {
            lassoAddOutlineButton.setEnabled(false);
            outlineTextView.setEnabled(false);
        }
    }

    private void hideBeautifyItems() {
        // Beautify is shown only when the scene supports it and edit mode is off; the edit-mode
        // lasso array does not list it at all.
        if (!isBeautifySupport || WordThinkUtils.isEditModeEnabled(mContext)) {
            lassoBeautifyButton.setVisibility(View.GONE);
            lassoChIndependentSixthDivider.setVisibility(View.GONE);
        }
    }

    private void lassoMorePopupMenuColorHandler() {
        // Hidden when EditViewField marked colour as unsupported for this scene.
        if (!colorSupported) {
            lassoColorButton.setVisibility(View.GONE);
            lassoChIndependentEighthDivider.setVisibility(View.GONE);
        }
    }

    private void lassoMoreMenuOcrTextJudgment(boolean isIndependentMode) {
        View ocrTextView = mView.findViewById(R.id.lasso_orc_text);
        // Mirrors the outline check: the OCR button was already hidden by lassoMoreMenuInit when
        // the engine is not ready, so only the fifth divider is hidden here, and independent mode
        // disables rather than hides.
        if (!RecognizeEngineManager.getInstance().isEngineReady()) {
            Logger.logError(TAG, "not support writing to text.");
            lassoChIndependentFifthDivider.setVisibility(View.GONE);
        }
        if (isIndependentMode) {
            lassoOrcButton.setEnabled(false);
            ocrTextView.setEnabled(false);
        }
    }

    /**
     * Must run after mView is inflated because it installs mView as the content view. Clipping
     * keeps the popup within the screen bounds, and focusable lets it take focus while shown.
     */
    private void setPopUpWindow() {
        // set the size of pop-up window
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(mView);
        setClippingEnabled(true);
        setFocusable(true);
    }

    private void textMoreMenuInit() {
        // text menu icon
        textEditButton = mView.findViewById(R.id.text_edit);
        // The shared cut, copy and delete fields and the three text divider fields are pointed
        // into the text layout here.
        copyButton = mView.findViewById(R.id.text_copy);
        cutButton = mView.findViewById(R.id.text_cut);
        deleteButton = mView.findViewById(R.id.text_delete);
        // text menu divider
        textFirstDivider = mView.findViewById(R.id.split_line_one);
        textSecondDivider = mView.findViewById(R.id.split_line_two);
        textThirdDivider = mView.findViewById(R.id.split_line_three);

        View textPopupWindow = mView.findViewById(R.id.text_more_container);
        // E-ink screens get a separate card background; other screens use the colour card
        // background. The image and lasso menus make the same choice.
        if (ScreenUtils.isEInkMode()) {
            textPopupWindow.setBackgroundResource(R.drawable.popup_card_menu_bg_hmw);
        } else {
            textPopupWindow.setBackgroundResource(R.drawable.popup_color_card_bg);
        }
    }

    private void showImageMorePopupMenu(int currentMenuNum) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.image_more_popup_menu_layout, null);
        // The order matters. Views are looked up before the arrays that list them are built, and
        // the arrays must exist before the width pass walks them.
        setPopUpWindow();
        imageMoreMenuInit();
        initImageMorePopupWindowMenu(currentMenuNum);
        updateImagePopupWindowWidth();
    }

    private void imageMoreMenuInit() {
        // image menu icon
        imageFirstCutButton = mView.findViewById(R.id.tv_rectangle_cut);
        freeCutButton = mView.findViewById(R.id.tv_free_cut);
        copyButton = mView.findViewById(R.id.copy);
        cutButton = mView.findViewById(R.id.cut);
        changeColorButton = mView.findViewById(R.id.change_color);
        imageFirstFifthDivider = mView.findViewById(R.id.split_line_five);
        if (!changeColorSupported) {
            // Hidden while colour change is off; setChangeColorEnabled can show the item again
            // later.
            hideImageColorItemAndDivider();
        }
        addToStickerButton = mView.findViewById(R.id.add_to_sticker);
        imageFirstSixthDivider = mView.findViewById(R.id.split_line_six);
        // The sticker item and its divider appear only on small screens, which matches the
        // small-screen arrays in initImageMorePopupWindowMenu.
        if (!StickerUtil.isSmallScreen()) {
            addToStickerButton.setVisibility(View.GONE);
            imageFirstSixthDivider.setVisibility(View.GONE);
        }
        deleteButton = mView.findViewById(R.id.delete);
        // set menu divider
        imageFirstFirstDivider = mView.findViewById(R.id.split_line_one);
        imageFirstSecondDivider = mView.findViewById(R.id.split_line_two);
        // The image layout's third and fourth split lines go into the text divider fields, and the
        // image divider arrays then read them from there.
        textSecondDivider = mView.findViewById(R.id.split_line_three);
        textFirstDivider = mView.findViewById(R.id.split_line_four);

        View imagePopupWindow = mView.findViewById(R.id.image_more_container);
        if (ScreenUtils.isEInkMode()) {
            imagePopupWindow.setBackgroundResource(R.drawable.popup_card_menu_bg_hmw);
        } else {
            imagePopupWindow.setBackgroundResource(R.drawable.popup_color_card_bg);
        }
    }

    private void initImageMorePopupWindowMenu(int currentMenuNum) {
        // Picks item and divider arrays by screen size and colour support, then hides the first
        // currentMenuNum minus 1 items together with the dividers at the same indices. Example:
        // currentMenuNum 3 on a large screen without colour hides rectangle cut and free cut, plus
        // split lines one and two.
        if (StickerUtil.isSmallScreen()) {
            if (this.changeColorSupported) {
                imageFirstMenuArray = new View[]{
                    imageFirstCutButton, freeCutButton, copyButton, cutButton, lassoColorButton,
                    addToStickerButton, deleteButton};
                View[] menuDividerArray = new View[] {imageFirstFirstDivider, imageFirstSecondDivider,
                    textSecondDivider, textFirstDivider, lassoChIndependentEighthDivider, imageFirstSixthDivider};
                // Each divider array is one shorter than its item array, and the upper bound keeps
                // the loop index below length minus 2, so it stays inside both. A value of 1
                // passes the check but hides nothing; 0, negatives and values from the length
                // upward only log.
                if (currentMenuNum > 0 && currentMenuNum < imageFirstMenuArray.length) {
                    for (int i = 0; i < currentMenuNum - 1; i++) {
                        imageFirstMenuArray[i].setVisibility(View.GONE);
                        menuDividerArray[i].setVisibility(View.GONE);
                    }
                } else {
                    Logger.logInfoFormatted(TAG, "initImagePopupWindowMenu -> currentMenuNum is empty or error");
                }
            } else {
                imageFirstMenuArray = new View[]{
                    imageFirstCutButton, freeCutButton, copyButton, cutButton, addToStickerButton, deleteButton};
                View[] dividerArray = new View[] {
                    imageFirstFirstDivider, imageFirstSecondDivider, textSecondDivider,
                    textFirstDivider, imageFirstSixthDivider};
                if (currentMenuNum > 0 && currentMenuNum < imageFirstMenuArray.length) {
                    for (int i = 0; i < currentMenuNum - 1; i++) {
                        imageFirstMenuArray[i].setVisibility(View.GONE);
                        dividerArray[i].setVisibility(View.GONE);
                    }
                } else {
                    Logger.logInfoFormatted(TAG, "initImagePopupWindowMenu -> currentMenuNum is empty or error");
                }
            }
        } else {
            if (this.changeColorSupported) {
                imageFirstMenuArray = new View[]{
                    imageFirstCutButton, freeCutButton, copyButton, cutButton, lassoColorButton, deleteButton};
                View[] imageDividerArray = new View[] {
                    imageFirstFirstDivider, imageFirstSecondDivider, textSecondDivider,
                    textFirstDivider, lassoChIndependentEighthDivider};
                if (currentMenuNum > 0 && currentMenuNum < imageFirstMenuArray.length) {
                    for (int i = 0; i < currentMenuNum - 1; i++) {
                        imageFirstMenuArray[i].setVisibility(View.GONE);
                        imageDividerArray[i].setVisibility(View.GONE);
                    }
                } else {
                    Logger.logInfoFormatted(TAG, "initImagePopupWindowMenu -> currentMenuNum is empty or error");
                }

            } else {
                imageFirstMenuArray = new View[]{imageFirstCutButton, freeCutButton, copyButton, cutButton, deleteButton};
                View[] lastDividerArray = new View[] {
                    imageFirstFirstDivider, imageFirstSecondDivider, textSecondDivider, textFirstDivider};
                if (currentMenuNum > 0 && currentMenuNum < imageFirstMenuArray.length) {
                    for (int i = 0; i < currentMenuNum - 1; i++) {
                        imageFirstMenuArray[i].setVisibility(View.GONE);
                        lastDividerArray[i].setVisibility(View.GONE);
                    }
                } else {
                    Logger.logInfoFormatted(TAG, "initImagePopupWindowMenu -> currentMenuNum is empty or error");
                }
            }
        }
    }

    private void showLassoMorePopupMenu(int currentMenuNum, boolean isIndependentMode) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.lasso_more_popup_menu_layout, null);
        // Feature checks run before initLassoMorePopupWindowMenu hides the leading items by count.
        // Both steps only hide or disable, so neither undoes the other. The width pass comes last
        // because it walks lassoMenuArray.
        setPopUpWindow();
        lassoMoreMenuInit();
        lassoMoreMenuOcrTextJudgment(isIndependentMode);
        lassoMorePopupMenuColorHandler();
        hideBeautifyItems();
        lassoMoreMenuAddOutlineTextJudgment(isIndependentMode);
        initLassoMorePopupWindowMenu(currentMenuNum);
        updateLassoPopupWindowWidth();
    }

    private void lassoMoreMenuInit() {
        cutButton = mView.findViewById(R.id.lasso_cut);  // cut
        copyButton = mView.findViewById(R.id.lasso_copy); // copy
        deleteButton = mView.findViewById(R.id.lasso_delete); // delete
        lassoResizeButton = mView.findViewById(R.id.lasso_resize); // resize
        lassoColorButton = mView.findViewById(R.id.lasso_color); // color
        lassoOrcButton = mView.findViewById(R.id.lasso_orc); // orc line text convert
        lassoAddOutlineButton = mView.findViewById(R.id.lasso_add_outline); // add outline text
        lassoShareButton = mView.findViewById(R.id.lasso_share); // share image
        lassoBeautifyButton = mView.findViewById(R.id.lasso_beautify); // beautify image
        // set divider
        textFirstDivider = mView.findViewById(R.id.split_line_one);
        textSecondDivider = mView.findViewById(R.id.split_line_two);
        lassoChIndependentThirdDivider = mView.findViewById(R.id.split_line_three);
        lassoFourthDivider = mView.findViewById(R.id.split_line_four);
        lassoChIndependentFifthDivider = mView.findViewById(R.id.split_line_five);
        lassoChIndependentSeventhDivider = mView.findViewById(R.id.split_line_seven);
        lassoChIndependentEighthDivider = mView.findViewById(R.id.split_line_nine);
        // The OCR and outline items are visible only when the recognize engine is ready. Their
        // dividers are handled afterwards by the two judgment methods.
        int lassoChIndependentMenuVisibility =
                RecognizeEngineManager.getInstance().isEngineReady() ? View.VISIBLE : View.GONE;
        lassoOrcButton.setVisibility(lassoChIndependentMenuVisibility);
        lassoAddOutlineButton.setVisibility(lassoChIndependentMenuVisibility);
        lassoChIndependentSixthDivider = mView.findViewById(R.id.split_line_six);
        // popup window set background effect
        View lassoPopupWindow = mView.findViewById(R.id.lasso_more_container);
        if (ScreenUtils.isEInkMode()) {
            lassoPopupWindow.setBackgroundResource(R.drawable.popup_card_menu_bg_hmw);
        } else {
            lassoPopupWindow.setBackgroundResource(R.drawable.popup_color_card_bg);
        }
        // Edit-all and delete-complement are looked up for every lasso menu.
        // initLassoMorePopupWindowMenu then either lists them or hides them, depending on edit
        // mode.
        lassoEditAllButton = mView.findViewById(R.id.lasso_edit_all); // EditAll
        lassoDividerEditAll = mView.findViewById(R.id.split_edit_all); // EditAll
        lassoDeleteComplementButton = mView.findViewById(R.id.lasso_delete_complement); // DeleteComplement
        lassoDividerDeleteComplement = mView.findViewById(R.id.split_delete_complement); //DeleteComplement
    }

    private void initLassoMorePopupWindowMenu(int currentMenuNum) {
        // In edit mode, edit-all and delete-complement replace resize and beautify. The two arrays
        // therefore hold different items at the same positions, and currentMenuNum counts against
        // whichever array is active.
        if (WordThinkUtils.isEditModeEnabled(mContext)) {
            lassoMenuArray = new View[]{
                cutButton, copyButton, lassoEditAllButton, deleteButton, lassoDeleteComplementButton,
                lassoColorButton, lassoOrcButton, lassoAddOutlineButton, lassoShareButton};
            View[] lassoMenuDividerArray = new View[]{textFirstDivider, textSecondDivider,
                lassoDividerEditAll, lassoChIndependentThirdDivider, lassoDividerDeleteComplement,
                lassoChIndependentEighthDivider, lassoChIndependentFifthDivider, lassoChIndependentSeventhDivider};
            // Resize and its divider are absent from the edit-mode array, so they are hidden
            // directly.
            lassoResizeButton.setVisibility(View.GONE);
            lassoFourthDivider.setVisibility(View.GONE);
            showMoreMenuItemOnLasso(currentMenuNum,lassoMenuArray,lassoMenuDividerArray);
        } else {
            hideLassoEditAllFunction();
            lassoMenuArray = new View[]{
                cutButton, copyButton, deleteButton, lassoResizeButton, lassoColorButton, lassoOrcButton,
                lassoAddOutlineButton, lassoShareButton, lassoBeautifyButton};
            View[] lassoMenuDividerArray = new View[]{textFirstDivider, textSecondDivider,
                lassoChIndependentThirdDivider, lassoFourthDivider, lassoChIndependentEighthDivider,
                lassoChIndependentFifthDivider, lassoChIndependentSeventhDivider, lassoChIndependentSixthDivider};
            showMoreMenuItemOnLasso(currentMenuNum,lassoMenuArray,lassoMenuDividerArray);
        }
    }

    private void showMoreMenuItemOnLasso(int currentMenuNum,View[] lassoMenu,View[] lassoMenuDivider){
        // Uses the same count rule as the image menu: the first currentMenuNum minus 1 items and
        // dividers are hidden. Example: 4 with edit mode off hides cut, copy and delete and split
        // lines one to three. With 9 items and 8 dividers, every accepted value keeps the index in
        // range.
        if (currentMenuNum > 0 && currentMenuNum < lassoMenu.length) {
            for (int i = 0; i < currentMenuNum - 1; i++) {
                lassoMenu[i].setVisibility(View.GONE);
                lassoMenuDivider[i].setVisibility(View.GONE);
            }
        } else {
            Logger.logInfoFormatted(TAG, "initLassoPopupWindowMenu -> currentMenuNum is empty or error");
        }
    }

    private void showTextPopupMenu(int currentMenuNum) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.text_more_popup_menu_layout, null);
        // Same order as the other builders: content view, lookups, count-based hiding, then width.
        setPopUpWindow();
        textMoreMenuInit();
        initTextPopupWindowMenu(currentMenuNum);
        updateTextPopupWindowWidth();
    }

    private void initTextPopupWindowMenu(int currentMenuNum) {
        // set the text menu
        textMenuArray = new View[]{cutButton, copyButton, textEditButton, deleteButton};
        View[] lastMenuArray = new View[]{textFirstDivider, textSecondDivider, textThirdDivider};
        // Unlike the image and lasso menus, this hides exactly currentMenuNum items, and 0 hides
        // nothing. Only -1 is logged as an error; other negatives pass but hide nothing. Example:
        // 2 hides cut and copy and split lines one and two, leaving edit and delete. The bound
        // below 4 keeps the index inside the three-entry divider array.
        if (currentMenuNum != -1 && currentMenuNum < textMenuArray.length) {
            for (int i = 0; i < currentMenuNum; i++) {
                textMenuArray[i].setVisibility(View.GONE);
                lastMenuArray[i].setVisibility(View.GONE);
            }
        } else {
            Logger.logInfoFormatted(TAG, "initTextPopupWindowMenu -> currentMenuNum is empty or error");
        }
    }

    /**
     * 设置图片多选框是否显示更改颜色菜单
     * @param changeColorSupported true为显示，false为不显示
     */
    public void setChangeColorEnabled(boolean changeColorSupported) {
        // Call this only on an image menu, because only imageMoreMenuInit finds the views it
        // touches. It changes their visibility but does not rebuild imageFirstMenuArray.
        this.changeColorSupported = changeColorSupported;
        if (!changeColorSupported) {
            hideImageColorItemAndDivider();
        } else {
            showImageColorItemAndDivider();
        }
    }

    public void setImageMorePopupWindowListener() {
        // Needs an image menu and a listener set beforehand; without a listener it logs and
        // attaches nothing. Hidden items get the listener too.
        if (mOnClickListener == null) {
            Logger.logWarnWithTag(TAG, "initImageMorePopupWindowListener -> mOnClickListener is null");
            return;
        }
        imageFirstCutButton.setOnClickListener(mOnClickListener);
        freeCutButton.setOnClickListener(mOnClickListener);
        copyButton.setOnClickListener(mOnClickListener);
        cutButton.setOnClickListener(mOnClickListener);
        deleteButton.setOnClickListener(mOnClickListener);
        addToStickerButton.setOnClickListener(mOnClickListener);
        changeColorButton.setOnClickListener(mOnClickListener);
    }


    /**
     * 创建一个监听的接口
     * @param listener OnClickListener
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Only stores the listener. It reaches the buttons when initView or one of the per-type
        // setters runs afterwards.
        this.mOnClickListener = listener;
    }

    /**
     * It is called to display HiNotePopupWindow.
     * @param view anchor
     */
    @Override
    public void showAsDropDown(View view) {
        if (view == null) {
            Logger.logError(TAG, "showAsDropDown anchor is null");
            return;
        }
        // Right-aligns the popup with the anchor. The x offset is minus the popup's natural width,
        // plus the anchor width, plus 14dp, and the popup sits 8dp below. Example at density 3:
        // popup 300px and anchor 48px give -300 + 48 + 42 = -210.
        mView.measure(0, 0); // 宽高的MeasureSpec均为0
        int popupWindowWidth = mView.getMeasuredWidth();
        int yOffset = DimenUtils.dipToPx(mContext, 8);
        int xOffset = -popupWindowWidth + view.getWidth() + DimenUtils.dipToPx(mContext, 14);
        this.setClippingEnabled(true);
        // This resolves to the three-argument PopupWindow overload, not this override, so it does
        // not recurse.
        showAsDropDown(view, xOffset, yOffset);
    }

    public void setLassoMorePopupWindowListener() {
        // Needs a lasso menu. It attaches to every lasso button, including edit-all and
        // delete-complement, which are hidden when edit mode is off.
        if (mOnClickListener == null) {
            Logger.logWarnWithTag(TAG, "initLassoMorePopupWindowListener -> mOnClickListener is null");
            return;
        }
        cutButton.setOnClickListener(mOnClickListener);
        copyButton.setOnClickListener(mOnClickListener);
        deleteButton.setOnClickListener(mOnClickListener);
        lassoResizeButton.setOnClickListener(mOnClickListener);
        lassoColorButton.setOnClickListener(mOnClickListener);
        lassoOrcButton.setOnClickListener(mOnClickListener);
        lassoShareButton.setOnClickListener(mOnClickListener);
        lassoBeautifyButton.setOnClickListener(mOnClickListener);
        lassoAddOutlineButton.setOnClickListener(mOnClickListener);
        lassoDeleteComplementButton.setOnClickListener(mOnClickListener);
        lassoEditAllButton.setOnClickListener(mOnClickListener);
    }

    public void setTextMorePopupWindowListener() {
        // Needs a text menu; textEditButton is found only by textMoreMenuInit.
        if (mOnClickListener == null) {
            Logger.logWarnWithTag(TAG, "initTextMorePopupWindowListener -> mOnClickListener is null");
            return;
        }

        /* 监听四个菜单项的点击 */
        cutButton.setOnClickListener(mOnClickListener);
        copyButton.setOnClickListener(mOnClickListener);
        textEditButton.setOnClickListener(mOnClickListener);
        deleteButton.setOnClickListener(mOnClickListener);
    }


    /**
     * 针对不同场景特有属性封装
     */
    public static class EditViewField {

        /**
         * Both flags stay false with the no-argument constructor. There are no setters, and the
         * popup reads them only in its constructor.
         */
        private boolean beautifySupported;
        private boolean colorSupported;

        public EditViewField() {}

        public boolean getBeautifySupported() {
            return beautifySupported;
        }

        public boolean getColorSupported() {
            return colorSupported;
        }

        public EditViewField(boolean beautifySupported, boolean colorSupported) {
            this.beautifySupported = beautifySupported;
            this.colorSupported = colorSupported;
        }
    }

    /**
     * 按菜单类型为各菜单项绑定点击监听，须在 setOnClickListener 之后调用
     */
    public void initView() {
        // Each setter dereferences only its own layout's views, so dispatching on type ensures the
        // one that matches the inflated layout is called.
        switch (type) {
            case 0:
                setImageMorePopupWindowListener();
                break;
            case 1:
                setTextMorePopupWindowListener();
                break;
            case 2:
                setLassoMorePopupWindowListener();
                break;
            default:
                break;
        }
    }
}
