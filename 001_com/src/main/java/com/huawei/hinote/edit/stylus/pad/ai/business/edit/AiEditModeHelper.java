/*
 * Switches a note editor in and out of AI edit mode, using a flag held in the EditContext.
 * Entering sends a lasso function message to the activity and sets the flag. Leaving clears the
 * flag, then on the UI thread puts the pad toolbar back on the pen or pencil brush that was
 * selected. Each public method returns false only for a null context, and a repeated enter or exit
 * call does nothing but still returns true.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.edit;

import com.huawei.hinote.common.constants.NoteEditMode;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.constants.FunctionType;
import com.huawei.hinote.edit.message.FunctionalMsg;
import com.huawei.hinote.edit.message.MessageBody;
import com.huawei.hinote.edit.stylus.pad.ai.business.Utils;
import com.huawei.hinote.edit.toolbar.PadToolBarAdapter;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.SubToolBarPresenter;

import java.util.Optional;

public class AiEditModeHelper {
    /**
     * Acts only when the sub-toolbar is a PadToolBarPresenter and the editor is still in lasso
     * mode. It compares the selected tool position with the pen and pencil ids and reselects the
     * matching brush; any other position is only logged.
     */
    private void restorePenMode(EditContext editContext) {
        NoteEditMode currentEditMode = editContext.getEditMode();
        PadToolBarPresenter padToolBarPresenter = null;
        int selectedIndex = 0;
        Optional<SubToolBarPresenter> subToolBarPresenterOpt = editContext.getSubToolBarPresenter();
        if (subToolBarPresenterOpt.isPresent() && subToolBarPresenterOpt.get() instanceof PadToolBarPresenter) {
            padToolBarPresenter = (PadToolBarPresenter) subToolBarPresenterOpt.get();
            selectedIndex = padToolBarPresenter.getSelectedToolPosition();
        }
        if (padToolBarPresenter == null) {
            return;
        }
        if (currentEditMode != NoteEditMode.LASSO) {
            Logger.logWarnWithTag("AI_STY_AiWorkHelper", "currentEditMode incorrect!");
            return;
        }
        if (selectedIndex == PadToolBarAdapter.getPenId()) {
            padToolBarPresenter.selectPenBrush();
        } else if (selectedIndex == PadToolBarAdapter.getPencilId()) {
            padToolBarPresenter.selectPencilBrush();
        } else {
            Logger.logWarnWithTag("AI_STY_AiWorkHelper", "selected position incorrect!");
        }
    }

    /**
     * 进入AI编辑模式
     */
    public boolean enterEditMode(EditContext editContext) {
        if (editContext == null) {
            return false;
        }
        if (editContext.isAiEditMode()) {
            return true;
        }
        FunctionalMsg.obtain(FunctionType.LASSO, new MessageBody()).sendInActivity(editContext.getActivity());
        editContext.setAiEditMode(true);
        return true;
    }


    public boolean exitEditMode(EditContext editContext) {
        if (editContext == null) {
            return false;
        }
        if (!editContext.isAiEditMode()) {
            return true;
        }
        // The flag is cleared before the restore is posted, so a second exit call returns early
        // and the brush is restored only once.
        editContext.setAiEditMode(false);
        Utils.runOnUiThread(() -> restorePenMode(editContext));
        return true;
    }

    public boolean isEditMode(EditContext editContext) {
        if (editContext == null) {
            return false;
        }
        return editContext.isAiEditMode();
    }
}
