/*
 * Checks the app's text and choice dialogs through the caller's listener. The rename dialog
 * disables confirm for an empty name and hands on a trimmed one; the watermark dialog does the
 * same with its text; the language list hands on the tapped position. Each dialog closes after
 * handing on. The last test opens the editor while the stored agreement is marked as changed,
 * waits for the update dialog that AgreementServerStandIn's answer brings up, and checks that
 * agreeing stores the served version. Results are read after idling the main looper, because the
 * dialogs deliver on it.
 */
package com.huawei.hinote.common.dialog;

import static com.huawei.hinote.home.MainLooper.await;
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
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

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
        // The dialog just shown is the latest one Robolectric tracks, so its views and buttons are
        // read from it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.rename_input);
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("old", input.getText().toString());

        // Confirm is re-evaluated on each text change: an empty field disables it, and " new name
        // " enables it again.
        input.setText("");
        assertFalse(confirm.isEnabled());
        input.setText(" new name ");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Idling runs what the click posted; after that the listener holds "new name" without its
        // outer spaces.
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
        // Outer spaces are dropped before the text reaches the listener, as the next assertion
        // expects.
        input.setText(" secret ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("secret"), marks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theChosenSourceLanguageGoesToTheCallerAndClosesTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        // Position 0 is the current choice, and the listener receives the tapped position.
        new ChooseLanguageDlg(activity, 0, chosen::add).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rc_dialog_list);
        // The list creates no rows until it is measured and laid out, so it gets an 800 by 800
        // pixel box. Only then does position 1 have a view holder to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_select_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theEditorAsksForAnUpdatedAgreementAndKeepsTheAgreedVersion() throws Exception {
        try (AgreementServerStandIn agreements = new AgreementServerStandIn()) {
            // The editor reads the agreement domain from this system property, so the test points
            // it at the local server and clears it in finally to keep later tests unaffected.
            System.setProperty("hinote.protocol.domain", agreements.domain());
            // The agreement check runs on the vendor's devices only, as the sync provider test
            // also sets up.
            ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
            LoginInfoSp login = LoginInfoSp.getInstance();
            // An agreed contract at version 1 that is marked as changed is what makes the editor
            // ask again.
            login.setIsAgreeContract(true);
            login.setProtocolVersion("1");
            login.setIsProtocolChange(true);
            NoteMainEntity note = NoteDbUtils.createEmptyNote();
            NotesMainDaoImpl.getInstance().addNote(note);
            Robolectric.buildActivity(EditActivity.class,
                EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup();
            // The editor's check runs off the main thread, so the test waits until the latest
            // alert dialog holds the update text view.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_protocol_update_info) != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Agreeing stores the served version as a string, so the stored "1" gives way to
            // AgreementServerStandIn.VERSION.
            assertEquals(String.valueOf(AgreementServerStandIn.VERSION), login.getProtocolVersion());
        } finally {
            System.clearProperty("hinote.protocol.domain");
        }
    }
}
