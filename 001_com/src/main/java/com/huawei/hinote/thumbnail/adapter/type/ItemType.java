/*
 * Wraps the NotePageEntity of one note page as a normal thumbnail item. getLayoutId passes this
 * item to the factory's getItemLayoutId and returns -1 when no factory is given; the entity can be
 * swapped later through setPageEntity.
 */
package com.huawei.hinote.thumbnail.adapter.type;

import androidx.annotation.NonNull;

import com.huawei.hinote.data.entity.NotePageEntity;

/**
 * 普通条目类型
 *
 */
public class ItemType extends ElementType
{
    /**
     * 当前条目的具体页面数据
     */
    private NotePageEntity pageEntity;

    public ItemType(@NonNull NotePageEntity pageEntity)
    {
        this.pageEntity = pageEntity;
    }

    @Override
    public int getLayoutId(TypeFactory typeFactory)
    {
        return typeFactory == null ? -1 : typeFactory.getItemLayoutId(this);
    }

    public NotePageEntity getPageEntity()
    {
        return pageEntity;
    }

    public void setPageEntity(NotePageEntity pageEntity)
    {
        this.pageEntity = pageEntity;
    }
}
