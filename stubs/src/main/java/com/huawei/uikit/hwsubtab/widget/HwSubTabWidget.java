/*
 * Stand-in for com.huawei.uikit.hwsubtab.widget.HwSubTabWidget (vendor UI kit the tree lacks): a row
 * of text tabs; selecting one tells the tab's listener and the widget's change listener.
 */
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> subTabs = new ArrayList<>();

    private final HwSubTabViewContainer.SlidingTabStrip tabStrip;

    private HwSubTab selectedSubTab;

    private OnSubTabChangeListener onSubTabChangeListener;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        HwSubTabViewContainer container = new HwSubTabViewContainer(context);
        tabStrip = new HwSubTabViewContainer.SlidingTabStrip(context);
        container.addView(tabStrip);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Listener of the tab selection.
     */
    public interface OnSubTabChangeListener {
        void onSubTabSelected(HwSubTab subTab);

        void onSubTabUnselected(HwSubTab subTab);

        void onSubTabReselected(HwSubTab subTab);
    }

    /**
     * The view of one tab.
     */
    public class SubTabView extends TextView {
        private final HwSubTab subTab;

        SubTabView(Context context, HwSubTab subTab) {
            super(context);
            this.subTab = subTab;
            setGravity(Gravity.CENTER);
            setText(subTab.getText());
            setOnClickListener(view -> selectSubTab(this.subTab));
        }

        public void setSubTabColor(ColorStateList colors) {
            setTextColor(colors);
        }
    }

    public HwSubTab newSubTab() {
        return new HwSubTab(this, null, null);
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(this, text, null);
    }

    public HwSubTab newSubTab(CharSequence text, HwSubTabListener listener, Object tag) {
        return new HwSubTab(this, text, listener);
    }

    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        subTab.setPosition(subTabs.size());
        subTabs.add(subTab);
        tabStrip.addView(new SubTabView(getContext(), subTab),
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (setSelected) {
            selectSubTab(subTab);
        }
    }

    public void removeAllSubTabs() {
        subTabs.clear();
        tabStrip.removeAllViews();
        selectedSubTab = null;
    }

    public int getSubTabCount() {
        return subTabs.size();
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < subTabs.size() ? subTabs.get(position) : null;
    }

    public SubTabView getSubTabViewAt(int position) {
        return (SubTabView) tabStrip.getChildAt(position);
    }

    public HwSubTabViewContainer.SlidingTabStrip getSubTabContentView() {
        return tabStrip;
    }

    public HwSubTab getSelectedSubTab() {
        return selectedSubTab;
    }

    public int getSelectedSubTabPostion() {
        return selectedSubTab == null ? -1 : selectedSubTab.getPosition();
    }

    public void setSubTabSelected(int position) {
        HwSubTab subTab = getSubTabAt(position);
        if (subTab != null) {
            selectSubTab(subTab);
        }
    }

    public void setOnSubTabChangeListener(OnSubTabChangeListener listener) {
        onSubTabChangeListener = listener;
    }

    /**
     * Moves the selection line while the pages scroll; the strip draws it under the tab in view.
     */
    public void setSubTabScrollingOffsets(int position, float offset) {
        tabStrip.setSelectedPosition(offset < 0.5f ? position : position + 1);
    }

    void selectSubTab(HwSubTab subTab) {
        HwSubTab old = selectedSubTab;
        if (old == subTab) {
            if (subTab.getSubTabListener() != null) {
                subTab.getSubTabListener().onSubTabReselected(subTab, null);
            }
            if (onSubTabChangeListener != null) {
                onSubTabChangeListener.onSubTabReselected(subTab);
            }
            return;
        }
        if (old != null) {
            getSubTabViewAt(old.getPosition()).setSelected(false);
            if (old.getSubTabListener() != null) {
                old.getSubTabListener().onSubTabUnselected(old, null);
            }
            if (onSubTabChangeListener != null) {
                onSubTabChangeListener.onSubTabUnselected(old);
            }
        }
        selectedSubTab = subTab;
        getSubTabViewAt(subTab.getPosition()).setSelected(true);
        tabStrip.setSelectedPosition(subTab.getPosition());
        if (subTab.getSubTabListener() != null) {
            subTab.getSubTabListener().onSubTabSelected(subTab, null);
        }
        if (onSubTabChangeListener != null) {
            onSubTabChangeListener.onSubTabSelected(subTab);
        }
    }
}
