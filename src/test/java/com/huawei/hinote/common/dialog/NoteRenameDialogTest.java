package com.huawei.hinote.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.BaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteRenameDialogTest {
    @Test
    public void anEmptyNameIsRefusedAndTheTrimmedNewNameGoesToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> names = new ArrayList<>();
        new NoteRenameDialog(activity, "old", new BaseDialog.DlgBtnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String text) {
                names.add(text);
            }
        }).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.rename_input);
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("old", input.getText().toString());

        input.setText("");
        assertFalse(confirm.isEnabled());
        input.setText(" new name ");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("new name"), names);
        assertFalse(dialog.isShowing());
    }
}
