package com.huawei.hinote.thumbnail.adapter.type;

/**
 * 缩略图中元素类型(footer or item)
 *
 */
public abstract class ElementType
{
    /**
     * 返回当前元素需要渲染的布局Id
     *
     * @param typeFactory 指定布局的工厂
     * @return 布局Id
     */
    public abstract int getLayoutId(TypeFactory typeFactory);
}
