/*
 * Vertical LinearLayout that holds a DisplayElement supplied from outside and a list of note
 * elements. It treats an empty list as the first load. The display height is read once, in the
 * constructor.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.note.NoteElement;

import java.util.ArrayList;
import java.util.List;

public class NotePadRecyclerLayout extends LinearLayout {
    private static final String lineSeparator = System.lineSeparator();

    private final Context context;

    private final int displayHeight;

    private DisplayElement displayElement;

    private final List<NoteElement> noteElements = new ArrayList<>();

    private List<NoteElement> pendingElements = new ArrayList<>();

    private int currentIndex = 0;

    private int previousIndex = 0;

    private int lastIndex = 0;

    public NotePadRecyclerLayout(Context context) {
        this(context, null);
    }

    public NotePadRecyclerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotePadRecyclerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captured once here and not refreshed when the display changes size.
        this.displayHeight = ScreenUtils.getDisplayHeight(context);
        this.context = context;
    }

    public DisplayElement getDisplayElement() {
        return this.displayElement;
    }

    /**
     * 是否首次加载，条目为空时视为首次加载
     *
     * @return true，首次加载
     */
    public boolean getFirstLoadView() {
        // Returns true while the element list is empty.
        return noteElements != null && noteElements.size() == 0;
    }

    public void setDisplayElement(DisplayElement displayElement) {
        this.displayElement = displayElement;
    }

    public interface DisplayElement {
    }
}
