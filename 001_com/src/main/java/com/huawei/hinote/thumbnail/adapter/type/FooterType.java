/*
 * Footer element whose layout id comes from the factory's footer method, or -1 without a factory.
 */
package com.huawei.hinote.thumbnail.adapter.type;

/**
 * 页脚元素类型
 *
 */
public class FooterType extends ElementType
{
    @Override
    public int getLayoutId(TypeFactory typeFactory)
    {
        return typeFactory == null ? -1 : typeFactory.getFooterLayoutId(this);
    }
}
