/*
 * Display node for one outline entry, holding a reference to its entity plus its own expansion
 * state, page number, and a parent-and-children tree. Level and title are copied from the entity
 * when the bean is built, so setTitle changes only the displayed title, not the entity.
 */
package com.huawei.hinote.thumbnail.outline;

import androidx.annotation.NonNull;

import com.huawei.hinote.data.entity.NoteOutlineEntity;

import java.util.ArrayList;
import java.util.List;

public class OutlineBean {
    private OutlineBean parent;
    private boolean expanded;
    private int    level;
    private int    pageNumber;
    private String         title;
    private final List<OutlineBean> children;
    private NoteOutlineEntity outline;

    public OutlineBean(@NonNull final NoteOutlineEntity outline) {
        this.expanded = false;
        // Beans start collapsed, childless and on page 0 until a page number is set.
        this.pageNumber = 0;
        this.children = new ArrayList<>();
        this.outline = outline;
        this.level = outline.getLevel();
        this.title = outline.getTitle();
    }

    public void addChild(OutlineBean child) {
        children.add(child);
    }
    
    public List<OutlineBean> getChildren() {
        return children;
    }
    
    public NoteOutlineEntity getOutline() {
        return outline;
    }

    public String getOutlineId() {
        return outline.getId();
    }
    
    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }
    
    public int getPageNumber() {
        return pageNumber;
    }

    public OutlineBean getParent() {
        return parent;
    }
    
    /**
     * Counts only children added through addChild, not the entity's own children.
     */
    public boolean hasChildren() {
        return children.size() > 0;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Without a parent this returns false and setParentExpanded does nothing; otherwise both act
     * on the parent's expanded flag.
     */
    public boolean isParentExpanded() {
        if (null != parent) {
            return parent.isExpanded();
        } else {
            return false;
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setParent(OutlineBean parent) {
        this.parent = parent;
    }

    public void setParentExpanded(final boolean expanded) {
        if (null != parent) {
            parent.setExpanded(expanded);
        }
    }
}
