/*
 * Shows a conflict alert for one note with three choices (keep all, keep local or keep cloud) plus
 * a reminder checkbox. Each of the three listener classes receives this dialog. It reads the
 * checkbox and callback through the static getters, reports the choice through DialogCallback and
 * then dismisses the dialog. Construction stores the title and callback and runs initDlg, where
 * BaseDialog's setup comes before initView inflates the content. show then displays the built
 * dialog and styles its buttons.
 */
package com.huawei.hinote.noteshelf.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.utils.DialogUtils;
import com.huawei.hinote.login.ui.VerticalScrollView;

import java.util.Locale;

@NotObfuscationPointCut
public class NoteConflictPolicyDialog extends BaseDialog {
    private static final String TAG = "NoteConflictPolicyDialog";

    /**
     * Inserted into the alert text; it is non-empty whenever initDlg ran.
     */
    private String mNoteTitle;

    private VerticalScrollView mScrollView;

    private TextView mTitle;

    private Button mPositiveButton;

    private Button mNeutralButton;

    private Button mNegativeButton;

    private CheckBox mCheckBox;

    private AlertDialog mAlertDialog;

    private DialogCallback mDialogCallback;

    /**
     * Each method receives the checkbox state, as the listeners read it at click time.
     */
    public interface DialogCallback {
        /**
         * 保留所有
         *
         * @param isNeedRemind 是否需要提示
         */
        void onKeepAll(boolean isNeedRemind);

        /**
         * 保留本地
         *
         * @param isNeedRemind 是否需要提示
         */
        void onKeepLocal(boolean isNeedRemind);

        /**
         * 保留云服务器数据
         *
         * @param isNeedRemind 是否需要提示
         */
        void onKeepCloud(boolean isNeedRemind);
    }

    public NoteConflictPolicyDialog(Activity activity, String noteTitle,
                                    DialogCallback callback) {
        // Rejected input is only logged: initDlg is skipped, so the view fields stay null.
        if (activity == null || callback == null
            || TextUtils.isEmpty(noteTitle)) {
            Logger.logError(TAG, "context noteId or callback is null.");
            return;
        }
        mNoteTitle = noteTitle;
        mDialogCallback = callback;
        initDlg(activity);
    }

    /**
     * Package-level accessors for the listener classes, which cannot reach the private fields.
     */
    static CheckBox getCheckBox(NoteConflictPolicyDialog dialog) {
        return dialog.mCheckBox;
    }

    static DialogCallback getCallback(NoteConflictPolicyDialog dialog) {
        return dialog.mDialogCallback;
    }

    private void initView(@NonNull Context context) {
        View noteConfilctView = getContentView(context, R.layout.dialog_note_conflict_policy);
        mCheckBox = noteConfilctView.findViewById(R.id.check_box_note_conflict_remind_range);
        mTitle = noteConfilctView.findViewById(R.id.tv_note_conflict_title);
        Resources resources = AppGlobalContext.getApplication().getResources();
        // The alert string comes from the application resources rather than the passed context,
        // and the note title is its format argument.
        String title = String.format(Locale.ENGLISH, resources.getString(R.string.hinote_note_conflict_policy_alert),
            mNoteTitle);
        mTitle.setText(title);
        mScrollView = noteConfilctView.findViewById(R.id.vsr_note_conflict);
        // Returning true consumes every touch, so the content cannot scroll unless the block below
        // lifts it.
        mScrollView.setOnTouchListener((view, motionEvent) -> true);
        if (ViewUtils.isRtlLayout()) {
            // Only in right-to-left layout, posting defers the check until the scroll view is laid
            // out and has a real height. When that height reaches the 284dp cap, it is fixed at
            // the cap and the touch block is removed so the clipped text can scroll.
            mScrollView.post(() -> {
                int maxHeight = DimenUtils.getDimen(context, R.dimen.dimen_284dp);
                if (mScrollView.getHeight() >= maxHeight) {
                    ViewGroup.LayoutParams params = mScrollView.getLayoutParams();
                    params.height = maxHeight;
                    mScrollView.setLayoutParams(params);
                    mScrollView.setOnTouchListener(null);
                }
            });
        }
    }

    @Override
    protected AlertDialog createDlg(@NonNull Context context) {
        // The positive, negative and neutral buttons map to keep all, keep local and keep cloud.
        mAlertDialog = getBuilder(context)
            .setPositiveButton(context.getString(R.string.hinote_note_conflict_all_reserved),
                new KeepAllListener(NoteConflictPolicyDialog.this))
            .setNegativeButton(context.getString(R.string.hinote_note_conflict_keep_local),
                new KeepLocalListener(NoteConflictPolicyDialog.this))
            .setNeutralButton(context.getString(R.string.hinote_note_conflict_keep_cloud),
                new KeepCloudListener(NoteConflictPolicyDialog.this))
            .setCancelable(true).create();
        return mAlertDialog;
    }

    @Override
    protected AlertDialog.Builder getBuilder(@NonNull Context context) {
        // getIdentifier returns 0 if the EMUI theme is not found, and AlertDialog.Builder then
        // uses the context's default alert theme.
        return new AlertDialog.Builder(context, context.getResources().getIdentifier(
            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null));
    }

    @Override
    protected void initDlg(@NonNull Context context) {
        super.initDlg(context);
        initView(context);
    }

    @Override
    public void show() {
        // Returns for a dialog that was never built or is already showing, so repeated calls don't
        // show it twice.
        if (mAlertDialog == null || DialogUtils.isShowing(mAlertDialog)) {
            Logger.logError(TAG, "can not show null dialog.");
            return;
        }
        // Outside touches don't dismiss it; back still can, because it is cancelable.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        // The buttons are fetched after show, once the AlertDialog has built its views; all three
        // are uppercased.
        mPositiveButton = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        mPositiveButton.setAllCaps(true);

        mNeutralButton = mAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        mNeutralButton.setAllCaps(true);

        mNegativeButton = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        mNegativeButton.setAllCaps(true);

        // E-ink screens get black button text; other screens get functional blue.
        if (ScreenUtils.isEInkMode()) {
            mPositiveButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(R.color.emui_black,
                    null));
            mNeutralButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(R.color.emui_black,
                    null));
            mNegativeButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(R.color.emui_black,
                    null));
        } else {
            mPositiveButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(
                R.color.emui_functional_blue, null));
            mNeutralButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(
                R.color.emui_functional_blue, null));
            mNegativeButton.setTextColor(AppGlobalContext.getApplication().getResources().getColor(
                    R.color.emui_functional_blue, null));
        }
    }
}
