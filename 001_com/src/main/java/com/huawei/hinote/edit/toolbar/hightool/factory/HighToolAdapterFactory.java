/*
 * Maps an integer tool type to the toolbar adapter that handles it, passing the context,
 * presenter, toolbar binding and the type itself into each adapter's constructor. Several types
 * share one adapter class, so the adapter receives the type to tell them apart.
 */
package com.huawei.hinote.edit.toolbar.hightool.factory;

import android.content.Context;

import com.huawei.hinote.databinding.PadEditToolBarLayoutBinding;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.BaseAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.EraserAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.HighPenAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.LaserAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.LassoAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.PictureAdapter;
import com.huawei.hinote.edit.toolbar.hightool.adapter.TextAdapter;

public class HighToolAdapterFactory {

    /**
     * Private constructor, so the class is used only through its static factory method.
     */
    private HighToolAdapterFactory(){}

    // 根据工具类型创建对应的适配器，未知类型返回null
    public static BaseAdapter createAdapter(Context context, PadToolBarPresenter presenter, PadEditToolBarLayoutBinding toolBar, int type) {
        BaseAdapter adapter;
        switch (type) {
            // Types 0, 1, 4 and 11 all build a HighPenAdapter, and the type argument is what
            // distinguishes them inside it.
            case 0:
            case 1:
            case 4:
            case 11:
                adapter = new HighPenAdapter(context, presenter, toolBar, type);
                break;
            case 2:
                adapter = new EraserAdapter(context, presenter, toolBar, type);
                break;
            case 3:
                adapter = new LassoAdapter(context, presenter, toolBar, type);
                break;
            case 5:
                adapter = new LaserAdapter(context, presenter, toolBar, type);
                break;
            case 6:
                adapter = new TextAdapter(context, presenter, toolBar, type);
                break;
            case 7:
            case 10:
                adapter = new PictureAdapter(context, presenter, toolBar, type);
                break;
            // Any type not listed, such as 8, 9 or a negative value, yields null, so callers must
            // check the result before use.
            default:
                adapter = null;
        }
        return adapter;
    }


}
