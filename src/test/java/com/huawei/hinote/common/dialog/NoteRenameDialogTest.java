package com.huawei.hinote.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
    /** The caller's side of a text dialog: it keeps what the dialog hands on. */
    private static BaseDialog.DlgBtnClickListener keepInto(List<String> texts) {
        return new BaseDialog.DlgBtnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String text) {
                texts.add(text);
            }
        };
    }

    @Test
    public void anEmptyNameIsRefusedAndTheTrimmedNewNameGoesToTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> names = new ArrayList<>();
        new NoteRenameDialog(activity, "old", keepInto(names)).show();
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

    @Test
    public void theWatermarkShowsItsTextAndSavesTheTrimmedInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> marks = new ArrayList<>();
        new WaterMarkDlg(activity, "draft", keepInto(marks)).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input);
        assertEquals("draft", input.getText().toString());
        input.setText(" secret ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("secret"), marks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingTheStorageFullNoticeClosesItsScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageFullDialog.showStorageFullDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theChosenSourceLanguageGoesToTheCallerAndClosesTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        new ChooseLanguageDlg(activity, 0, chosen::add).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rc_dialog_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_select_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), chosen);
        assertFalse(dialog.isShowing());
    }
}
