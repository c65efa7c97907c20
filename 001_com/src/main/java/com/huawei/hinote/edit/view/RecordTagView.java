/*
 * Touches and lasso events share moveBy, which shifts the view by changing its FrameLayout margins
 * by the distance from the last raw screen point. Only onTouchEvent ends a move with a save
 * through the callback, and only when the finger really moved. save copies the margins into the
 * element as its page position. The number's colour is chosen from the luminance of the page
 * colour.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.note.NoteOperateCallBack;

/**
 * The mark of a recording tag on a page: it shows the tag number, is moved by touch or by the
 * lasso, and saves its place through the operate callback when a move ends.
 */
public class RecordTagView extends FrameLayout {
    private static final String TAG = "RecordTagView";

    private TextView tagNumView;

    private NoteElement noteElement;

    private NoteOperateCallBack callBack;

    private int progressTime;

    private int index;

    /**
     * Raw screen coordinates of the previous event. Raw values keep the delta right while the view
     * itself moves under the finger.
     */
    private float lastX;

    private float lastY;

    /**
     * Set by the first ACTION_MOVE after ACTION_DOWN; it tells a drag from a tap.
     */
    private boolean moved;

    public RecordTagView(Context context) {
        super(context);
        initView();
    }

    /**
     * Builds the number label once; later calls keep the existing one.
     */
    public void initView() {
        if (tagNumView != null) {
            return;
        }
        tagNumView = new TextView(getContext());
        tagNumView.setGravity(Gravity.CENTER);
        addView(tagNumView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTagNum(String tagNum) {
        tagNumView.setText(tagNum);
    }

    /**
     * The number is drawn light on a dark page and dark on a light one.
     */
    public void setPageColor(int pageColor) {
        // Perceived luminance with the usual 0.299/0.587/0.114 weights, scaled to 0..1. White
        // gives 1.0 and black text; 0x333333 gives 0.2 and white text.
        double luminance = (0.299 * Color.red(pageColor) + 0.587 * Color.green(pageColor)
            + 0.114 * Color.blue(pageColor)) / 255;
        tagNumView.setTextColor(luminance < 0.5 ? Color.WHITE : Color.BLACK);
    }

    public void setProgressTime(int progressTime) {
        this.progressTime = progressTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNoteElement(NoteElement noteElement) {
        this.noteElement = noteElement;
    }

    public void setCallBack(NoteOperateCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isTagVisible() {
        // An empty number counts as not visible even while the view itself is VISIBLE.
        return getVisibility() == View.VISIBLE && !StringUtils.isEmpty(String.valueOf(tagNumView.getText()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a read-only element lets the touch pass to the views below and
        // leaves the tag in place.
        if (noteElement != null && noteElement.isReadOnly()) {
            return false;
        }
        moveBy(event);
        // Only an UP that ends a real drag saves. A tap ends with moved still false and saves
        // nothing.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && moved && callBack != null) {
            callBack.onSave();
        }
        // Every other event is consumed, so the tag keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Moves the tag with the lasso's touch events.
     */
    public void onLassoMove(MotionEvent event) {
        // Moves without triggering onSave, unlike onTouchEvent.
        moveBy(event);
    }

    private void moveBy(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Margins exist only on FrameLayout params; with any other params the move is
                // logged and ignored.
                if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                    Logger.logWarnWithTag(TAG, "moveBy -> not FrameLayout.LayoutParams");
                    return;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                // The delta since the previous event is added: a raw x going from 100 to 112.7
                // moves the tag 12 px right.
                params.leftMargin += (int) (event.getRawX() - lastX);
                params.topMargin += (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = true;
                // Setting the params again requests a new layout, so the margin change shows.
                setLayoutParams(params);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the tag's place on the page into its element.
     */
    public void save() {
        // Nothing is saved without an element or with params other than FrameLayout params.
        if (noteElement == null || !(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        noteElement.setPositionX(params.leftMargin);
        noteElement.setPositionY(params.topMargin);
    }

    /**
     * Ends the move in progress.
     */
    public void release() {
        // Clears the drag flag so a later UP does not save a stale move.
        moved = false;
        setPressed(false);
    }
}
