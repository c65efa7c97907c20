/*
 * Extends the platform search view so a host can hear taps on the query field, keep the field
 * always expanded, and optionally paint its color background across the view's left and right
 * margins. After inflation it installs a close listener and, when the extension class is present,
 * a touch listener on the query text. setBackGroundEx stores a copy of the background, which draw
 * then paints before the normal view content. The back key is kept out of the pre-IME path, and
 * the clicked listener can only be set to a non-null value.
 */
package com.huawei.hinote.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.huawei.android.widget.SearchViewEx;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;

import huawei.android.widget.SearchView;

/**
 * 搜索视图包装类
 *
 */
public class SearchViewWrapper extends SearchView {
    private static final String TAG = "SearchViewWrapper";

    private OnSearchViewClickedListener clickedListener;


    /**
     * Returning true tells SearchView that the close was handled, so its default clearing and
     * collapsing does not run.
     */
    private OnCloseListener closeListener = () -> onSearchViewClose();

    /**
     * Copy of the view's own ColorDrawable, set by setBackGroundEx(true) and reset to null by
     * setBackGroundEx(false); while it is null, draw paints nothing extra.
     */
    private Drawable background;

    public SearchViewWrapper(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    private static boolean onSearchViewClose() {
        Log.d(TAG, "search View close");
        return true;
    }

    /**
     * Fires the click callback on ACTION_UP only, so one press and release counts once. It always
     * returns false so the query field still receives the touch and keeps its normal focus and
     * cursor behavior.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View queryView, MotionEvent event) {
            if (queryView == null || event == null) {
                Logger.logError(TAG, "params is null.");
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (clickedListener != null) {
                    clickedListener.onClicked();
                }
            }
            return false;
        }
    };

    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public boolean dispatchKeyEventPreIme(@NonNull KeyEvent event) {
        // For the back key this returns false without calling super, so SearchView's own pre-IME
        // back handling is skipped and the event goes on through normal key dispatch.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "ignore dispatchKeyEventPreIme keycode back");
            return false;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            Logger.logError(TAG, "canvas is null.");
            return;
        }
        // Widens the copied background by both margins and shifts the canvas left by the left
        // margin. Example: bounds 0..300 with 16px margins give right 332, drawn from -16 to 316,
        // so it covers both margins; the parent must not clip children for the overhang to show.
        if (background != null) {
            ViewGroup.LayoutParams layoutParams =  getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                Drawable contentBg = getBackground();
                if (contentBg != null) {
                    Rect bounds = contentBg.getBounds();
                    int left = bounds.left;
                    int top = bounds.top;
                    int right = bounds.right + marginParams.leftMargin + marginParams.rightMargin;
                    int bottom = bounds.bottom;
                    background.setBounds(left, top, right, bottom);
                    // Save and restore keep the translation from leaking into super.draw, which
                    // paints the view content over this background.
                    canvas.save();
                    canvas.translate(-marginParams.leftMargin, 0);
                    background.draw(canvas);
                    canvas.restore();
                }
            }
        }
        super.draw(canvas);
    }

    /**
     * 获取用户输入的内容
     *
     * @return 用户输入的内容
     */
    public String getQueryText() {
        // getQuery supplies the CharSequence, and this returns its string form.
        return getQuery().toString();
    }

    @Override
    public IBinder getWindowToken() {
        return super.getWindowToken();
    }

    @Override
    public boolean isFocused() {
        return super.isFocused();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Turning off iconified-by-default keeps the field expanded instead of showing only a
        // search icon. The touch hook is attached only when the class check passes, so without
        // that class no clicked callbacks fire.
        setOnCloseListener(closeListener);
        setIconifiedByDefault(false);
        if(Utils.isClassExist("com.huawei.android.widget.SearchViewEx")){
            SearchViewEx.setQueryTextOnTouchListener(this, touchListener);
        }
    }

    /**
     * 设置背景是否延伸至左右外边距
     * @param isTransparent true 延伸背景
     */
    public void setBackGroundEx(boolean isTransparent) {
        // The parent is read at call time, so clipping only changes if the view is already
        // attached to a ViewGroup. Only a ColorDrawable background is copied; with any other
        // background, true leaves the stored copy and the parent's clipping unchanged.
        ViewGroup viewGroup = null;
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
        }
        if (isTransparent) {
            Drawable drawable = getBackground();
            if (drawable instanceof ColorDrawable) {
                background = new ColorDrawable(((ColorDrawable) drawable).getColor());
                if (viewGroup != null) {
                    viewGroup.setClipChildren(false);
                }
            }
        } else {
            background = null;
            if (viewGroup != null) {
                viewGroup.setClipChildren(true);
            }
        }
    }

    @Override
    public void setIconified(boolean iconified) {
        super.setIconified(iconified);
    }

    @Override
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        super.setOnQueryTextListener(listener);
    }

    /**
     * 设置搜索框的单击事件点回调
     *
     * @param listener 回调监听
     */
    public void setOnSearchViewClickedListener(SearchViewWrapper.OnSearchViewClickedListener listener) {
        // A null listener is rejected and the previous one stays, so the callback cannot be
        // cleared through this method.
        if (listener == null) {
            Logger.logError(TAG, "searchViewClickedListener is null.");
            return;
        }

        this.clickedListener = listener;
    }

    /**
     * 设置是否可用
     *
     * @param value true 可用
     */
    public void setSearchTextEnable(boolean value) {
        setEnabled(value);
    }

    /**
     * SearchViewWrapper被点击时回调函数
     */
    public interface OnSearchViewClickedListener {
        /**
         * 被点击事件回调
         */
        void onClicked();
    }
}
