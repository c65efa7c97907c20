/*
 * Base dialog holding a title, two button texts and a DlgBtnClickListener that subclasses fill in.
 * A subclass calls setupViews after setting a layout that contains the expected ids. setupViews
 * shows the title and each button only when its text is non-empty, and routes left to onCancel and
 * right to onConfirm(null), each followed by dismiss. show and dismiss post EventBus messages that
 * turn writing off and back on, and show does nothing while the activity is finishing.
 */
package com.huawei.hinote.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.message.EnableWritingMsgBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 对话框基础样式
 */
public class EditBaseDialog extends Dialog {

    /**
     * ListDialogType 列表Dialog类型
     */
    public enum ListDialogType {
        HAS_RADIOBUTTON,
        NO_RADIOBUTTON
    }

    /**
     * DialogItemOnSelectedListener 事件选择监听器
     */
    public interface DialogItemOnSelectedListener {
    }

    /**
     * DlgBtnClickListener 按钮点击监听器
     */
    public interface DlgBtnClickListener {
        /**
         * 取消
         */
        public void onCancel();

        /**
         * 确认
         */
        public void onConfirm(String text);
    }


    /**
     * 对话框dialog的标题
     */
    protected String title;

    /**
     * 对话框dialog的取消按钮
     */
    protected String leftButtonText;

    /**
     * 对话框dialog的确定按钮
     */
    protected String rightButtonText;

    /**
     * dialog监听事件
     */
    protected DlgBtnClickListener listener;

    /**
     * 上下文
     */
    protected Context context;

    /**
     * 对话框弹出框
     */
    protected AlertDialog.Builder alertBuilder;

    /**
     * The context is not stored here; subclasses assign the protected field, which show() reads.
     */
    protected EditBaseDialog(Context context) {
        super(context);
    }

    /**
     * Left is cancel and right is confirm. Each notifies the listener if one is set, then
     * dismisses, which also re-enables writing.
     */
    private void onLeftButtonClick(final View view) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    private void onRightButtonClick(final View view) {
        if (listener != null) {
            listener.onConfirm(null);
        }
        dismiss();
    }


    /**
     * 发送是否允许书写的消息
     */
    private void postWritingEnabled(boolean enabled) {
        EventBus.getDefault().post(new EnableWritingMsgBody(enabled));
    }

    /**
     * 构建界面
     */
    protected void setupViews() {
        // Each id must exist in the subclass layout, because the returned views are used without a
        // null check.
        TextView tvTitle = (TextView) findViewById(R.id.tv_message_title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        // 初始化左边的按钮
        TextView btnLeft = (TextView) findViewById(R.id.btn_message_left);
        btnLeft.setVisibility(TextUtils.isEmpty(leftButtonText) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(leftButtonText)) {
            btnLeft.setText(leftButtonText);
        }

        // 初始化右边的按钮
        TextView btnRight = (TextView) findViewById(R.id.btn_message_right);
        btnRight.setVisibility(TextUtils.isEmpty(rightButtonText) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(rightButtonText)) {
            btnRight.setText(rightButtonText);
        }
        // 中间的分隔线
        View messageLine = findViewById(R.id.message_line);
        // The divider shows only when both buttons have text.
        if (TextUtils.isEmpty(leftButtonText) || TextUtils.isEmpty(rightButtonText)) {
            messageLine.setVisibility(View.GONE);
        }
        // 初始化监听事件
        btnLeft.setOnClickListener(this::onLeftButtonClick);
        // Listeners are attached even to hidden buttons, but a GONE button cannot be tapped.
        btnRight.setOnClickListener(this::onRightButtonClick);
    }

    /**
     * 关闭弹窗并恢复书写
     */
    @Override
    public void dismiss() {
        // Every close that goes through dismiss, including both button handlers, posts the
        // re-enable message first.
        postWritingEnabled(true);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested in onCreate, before a subclass calls setContentView, because window features
        // must be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        // Back dismisses the dialog, but outside taps do not.
        setCanceledOnTouchOutside(false);

    }

    /**
     * 显示弹窗
     */
    @Override
    public void show() {
        // Returning here also skips the disable message, so writing is never turned off for a
        // dialog that cannot appear.
        if (ActivityUtils.isActivityFinishing(context)) {
            Logger.logWarn("activity is finish");
            return;
        }
        postWritingEnabled(false);
        super.show();
    }
}
