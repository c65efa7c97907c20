/*
 * Stand-in for huawei.android.widget.appbar.HwExpandedAppbarController (vendor framework the tree
 * lacks): an app bar that shows a title and subtitle and is expanded (status 0) or collapsed (1).
 * Its layout is the framework's two-line item (title, subtitle).
 */
package huawei.android.widget.appbar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class HwExpandedAppbarController {
    private static final int STATUS_EXPANDED = 0;

    private static final int STATUS_COLLAPSED = 1;

    private final Context context;

    private View contentView;

    private View customView;

    private CharSequence title;

    private CharSequence subTitle;

    private boolean isExpanded = true;

    private boolean isActive = true;

    private OnDragListener onDragListener;

    public HwExpandedAppbarController(Context context) {
        this.context = context;
    }

    /**
     * Told of the app bar's drag offsets.
     */
    public interface OnDragListener {
        void onDrag(float offsetX, float offsetY);
    }

    public int getLayoutRes(int type) {
        return android.R.layout.simple_list_item_2;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        showText(android.R.id.text1, title);
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        showText(android.R.id.text2, subTitle);
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    private void showText(int id, CharSequence text) {
        View view = contentView == null ? null : contentView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void setContentView(int resId, View view) {
        contentView = view;
        setTitle(title);
        setSubTitle(subTitle);
    }

    private void setCustomView(View view) {
        customView = view;
    }

    private int getExpandedStatus() {
        return isExpanded ? STATUS_EXPANDED : STATUS_COLLAPSED;
    }

    private void setExpanded(boolean expand, boolean anim) {
        if (!isActive || isExpanded == expand) {
            return;
        }
        isExpanded = expand;
        if (onDragListener != null) {
            onDragListener.onDrag(0, 0);
        }
    }

    private void setActived(boolean active) {
        isActive = active;
    }
}
