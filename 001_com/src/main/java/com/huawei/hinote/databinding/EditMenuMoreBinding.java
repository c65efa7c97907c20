/*
 * Abstract binding for the "more" edit menu layout, holding one final reference per mapped view so
 * callers reach each view without a lookup. The views form repeated groups: SwitchMenu toggles,
 * most with a plain direction view beside them; paper rows, each made of a container, an icon and
 * a label; share, export and print rows; and plain separator views. The protected constructor
 * assigns every field once, and the concrete subclass calls it with views taken from its mapped
 * slot array.
 */
package com.huawei.hinote.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.huawei.hinote.common.ui.ShadowLayout;
import com.huawei.hinote.common.ui.SwitchMenu;

public abstract class EditMenuMoreBinding extends ViewDataBinding {
    /**
     * addPage is the row container; ivAddPage, ivAddImg and ivAddLine are held as separate fields,
     * and ivAddLine is typed View rather than ImageView.
     */
    @NonNull
    public final RelativeLayout addPage;

    /**
     * One of eight SwitchMenu toggles, and the only one with no direction view paired to it.
     */
    @NonNull
    public final SwitchMenu aiArrangement;

    /**
     * Typed as plain View, so callers need a cast for anything beyond View methods.
     */
    @NonNull
    public final View aiRedDot;

    /**
     * The aiSetting label and the aiSettingLayout container sit in adjacent slots 40 and 39 of the
     * subclass table, with aiRedDot following at 41.
     */
    @NonNull
    public final TextView aiSetting;

    @NonNull
    public final RelativeLayout aiSettingLayout;

    @NonNull
    public final SwitchMenu brightHold;

    /**
     * Each direction field is a plain View paired with the SwitchMenu of the same suffix and sits
     * in an adjacent slot of the subclass table, for example directionBrightHold at 66 beside
     * brightHold at 67, and directionPinyinAssociation at 43 beside pinyinAssociation at 42.
     */
    @NonNull
    public final View directionBrightHold;

    @NonNull
    public final View directionDoubleClickZoom;

    @NonNull
    public final View directionFreeMove;

    @NonNull
    public final View directionPhraseAssociation;

    @NonNull
    public final View directionPinyinAssociation;

    @NonNull
    public final View directionQuickGestures;

    @NonNull
    public final View directionScaleFollow;

    @NonNull
    public final SwitchMenu doubleClickZoom;

    @NonNull
    public final LinearLayout editLinearLayout;

    @NonNull
    public final LinearLayout exportNote;

    @NonNull
    public final SwitchMenu freeMove;

    @NonNull
    public final ImageView ivAddImg;

    @NonNull
    public final View ivAddLine;

    @NonNull
    public final ImageView ivAddPage;

    @NonNull
    public final ImageView ivExport;

    @NonNull
    public final ImageView ivLeft;

    /**
     * ivLock, tvLockAddRemove and layoutLockAddRemove make up the lock row, at slots 50, 51 and
     * 49.
     */
    @NonNull
    public final ImageView ivLock;

    /**
     * The page flip row uses layoutPageFlip, ivPageFlip, pageFlipTitle and pageFlipStatus, with
     * pageFlipLine held as a separate View.
     */
    @NonNull
    public final ImageView ivPageFlip;

    @NonNull
    public final ImageView ivPrint;

    /**
     * ivShare, ivExport and ivPrint are the icons of the shareNote, exportNote and printNote rows.
     */
    @NonNull
    public final ImageView ivShare;

    @NonNull
    public final LinearLayout layoutLockAddRemove;

    @NonNull
    public final LinearLayout layoutPageFlip;

    /**
     * The ScrollView takes slot 1, the first slot after the root, in the subclass table.
     */
    @NonNull
    public final ScrollView noteMoreContainer;

    @NonNull
    public final TextView pageExport;

    @NonNull
    public final View pageFlipLine;

    @NonNull
    public final TextView pageFlipStatus;

    @NonNull
    public final TextView pageFlipTitle;

    /**
     * pageInfo, pageExport and pageMore are TextViews at slots 3, 28 and 48. Each comes just ahead
     * of a group in the subclass table: pageInfo before the add page and paper rows, pageExport
     * before share, export and print, and pageMore before the lock and page flip rows.
     */
    @NonNull
    public final TextView pageInfo;

    @NonNull
    public final TextView pageMore;

    /**
     * Paper views come in triples of a LinearLayout row, a paperIv ImageView and a paperTv
     * TextView, one triple each for clean, delete, handwriting transform, manage outline and
     * outline. The three members of a triple take consecutive slots in the subclass table.
     */
    @NonNull
    public final LinearLayout paperClean;

    @NonNull
    public final LinearLayout paperDelete;

    @NonNull
    public final LinearLayout paperHandwritingTransform;

    @NonNull
    public final ImageView paperIvClean;

    @NonNull
    public final ImageView paperIvDelete;

    @NonNull
    public final ImageView paperIvHandwritingTransform;

    @NonNull
    public final ImageView paperIvManageOutline;

    @NonNull
    public final ImageView paperIvOutline;

    @NonNull
    public final LinearLayout paperManageOutline;

    @NonNull
    public final LinearLayout paperOutline;

    @NonNull
    public final TextView paperTvClean;

    @NonNull
    public final TextView paperTvDelete;

    @NonNull
    public final TextView paperTvHandwritingTransform;

    @NonNull
    public final TextView paperTvManageOutline;

    @NonNull
    public final TextView paperTvOutline;

    @NonNull
    public final SwitchMenu phraseAssociation;

    @NonNull
    public final SwitchMenu pinyinAssociation;

    @NonNull
    public final LinearLayout printNote;

    @NonNull
    public final SwitchMenu quickGestures;

    @NonNull
    public final SwitchMenu scaleFollow;

    /**
     * Filled from slot 0, the root view; the subclass clears its tag through this inherited field
     * instead of keeping a field of its own.
     */
    @NonNull
    public final ShadowLayout rootLayout;

    @NonNull
    public final LinearLayout shareNote;

    /**
     * Separators are plain Views: five numbered split lines, two named after transforms, and three
     * numbered subheader dividers.
     */
    @NonNull
    public final View splitLineFive;

    @NonNull
    public final View splitLineFour;

    @NonNull
    public final View splitLineHandwritingTransform;

    @NonNull
    public final View splitLineOne;

    @NonNull
    public final View splitLineOutlineTransform;

    @NonNull
    public final View splitLineThree;

    @NonNull
    public final View splitLineTwo;

    @NonNull
    public final View subheaderDividerOne;

    @NonNull
    public final View subheaderDividerThree;

    @NonNull
    public final View subheaderDividerTwo;

    @NonNull
    public final TextView tvLockAddRemove;

    /**
     * Parameters run in field-name order, except that rootLayout comes after scaleFollow. Because
     * many parameters share a type such as View or TextView, swapping two arguments of the same
     * type still compiles and silently swaps the fields.
     */
    protected EditMenuMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout addPage, SwitchMenu aiArrangement, View aiRedDot, TextView aiSetting,
        RelativeLayout aiSettingLayout, SwitchMenu brightHold, View directionBrightHold,
        View directionDoubleClickZoom, View directionFreeMove, View directionPhraseAssociation,
        View directionPinyinAssociation, View directionQuickGestures, View directionScaleFollow,
        SwitchMenu doubleClickZoom, LinearLayout editLinearLayout, LinearLayout exportNote,
        SwitchMenu freeMove, ImageView ivAddImg, View ivAddLine, ImageView ivAddPage,
        ImageView ivExport, ImageView ivLeft, ImageView ivLock, ImageView ivPageFlip,
        ImageView ivPrint, ImageView ivShare, LinearLayout layoutLockAddRemove,
        LinearLayout layoutPageFlip, ScrollView noteMoreContainer, TextView pageExport,
        View pageFlipLine, TextView pageFlipStatus, TextView pageFlipTitle, TextView pageInfo,
        TextView pageMore, LinearLayout paperClean, LinearLayout paperDelete,
        LinearLayout paperHandwritingTransform, ImageView paperIvClean, ImageView paperIvDelete,
        ImageView paperIvHandwritingTransform, ImageView paperIvManageOutline,
        ImageView paperIvOutline, LinearLayout paperManageOutline, LinearLayout paperOutline,
        TextView paperTvClean, TextView paperTvDelete, TextView paperTvHandwritingTransform,
        TextView paperTvManageOutline, TextView paperTvOutline, SwitchMenu phraseAssociation,
        SwitchMenu pinyinAssociation, LinearLayout printNote, SwitchMenu quickGestures,
        SwitchMenu scaleFollow, ShadowLayout rootLayout, LinearLayout shareNote,
        View splitLineFive, View splitLineFour, View splitLineHandwritingTransform,
        View splitLineOne, View splitLineOutlineTransform, View splitLineThree,
        View splitLineTwo, View subheaderDividerOne, View subheaderDividerThree,
        View subheaderDividerTwo, TextView tvLockAddRemove) {
        // _localFieldCount is the number of observed fields; the subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.addPage = addPage;
        this.aiArrangement = aiArrangement;
        this.aiRedDot = aiRedDot;
        this.aiSetting = aiSetting;
        this.aiSettingLayout = aiSettingLayout;
        this.brightHold = brightHold;
        this.directionBrightHold = directionBrightHold;
        this.directionDoubleClickZoom = directionDoubleClickZoom;
        this.directionFreeMove = directionFreeMove;
        this.directionPhraseAssociation = directionPhraseAssociation;
        this.directionPinyinAssociation = directionPinyinAssociation;
        this.directionQuickGestures = directionQuickGestures;
        this.directionScaleFollow = directionScaleFollow;
        this.doubleClickZoom = doubleClickZoom;
        this.editLinearLayout = editLinearLayout;
        this.exportNote = exportNote;
        this.freeMove = freeMove;
        this.ivAddImg = ivAddImg;
        this.ivAddLine = ivAddLine;
        this.ivAddPage = ivAddPage;
        this.ivExport = ivExport;
        this.ivLeft = ivLeft;
        this.ivLock = ivLock;
        this.ivPageFlip = ivPageFlip;
        this.ivPrint = ivPrint;
        this.ivShare = ivShare;
        this.layoutLockAddRemove = layoutLockAddRemove;
        this.layoutPageFlip = layoutPageFlip;
        this.noteMoreContainer = noteMoreContainer;
        this.pageExport = pageExport;
        this.pageFlipLine = pageFlipLine;
        this.pageFlipStatus = pageFlipStatus;
        this.pageFlipTitle = pageFlipTitle;
        this.pageInfo = pageInfo;
        this.pageMore = pageMore;
        this.paperClean = paperClean;
        this.paperDelete = paperDelete;
        this.paperHandwritingTransform = paperHandwritingTransform;
        this.paperIvClean = paperIvClean;
        this.paperIvDelete = paperIvDelete;
        this.paperIvHandwritingTransform = paperIvHandwritingTransform;
        this.paperIvManageOutline = paperIvManageOutline;
        this.paperIvOutline = paperIvOutline;
        this.paperManageOutline = paperManageOutline;
        this.paperOutline = paperOutline;
        this.paperTvClean = paperTvClean;
        this.paperTvDelete = paperTvDelete;
        this.paperTvHandwritingTransform = paperTvHandwritingTransform;
        this.paperTvManageOutline = paperTvManageOutline;
        this.paperTvOutline = paperTvOutline;
        this.phraseAssociation = phraseAssociation;
        this.pinyinAssociation = pinyinAssociation;
        this.printNote = printNote;
        this.quickGestures = quickGestures;
        this.scaleFollow = scaleFollow;
        this.rootLayout = rootLayout;
        this.shareNote = shareNote;
        this.splitLineFive = splitLineFive;
        this.splitLineFour = splitLineFour;
        this.splitLineHandwritingTransform = splitLineHandwritingTransform;
        this.splitLineOne = splitLineOne;
        this.splitLineOutlineTransform = splitLineOutlineTransform;
        this.splitLineThree = splitLineThree;
        this.splitLineTwo = splitLineTwo;
        this.subheaderDividerOne = subheaderDividerOne;
        this.subheaderDividerThree = subheaderDividerThree;
        this.subheaderDividerTwo = subheaderDividerTwo;
        this.tvLockAddRemove = tvLockAddRemove;
    }
}
