/*
 * Keeps one process-wide clipboard holding the last copied or cut item, plus the cut/copy mode.
 * copy hands the item to a processor chosen by its ClipItemType and then stores it. paste hands
 * the stored item to the same kind of processor, with the target page, layer and position.
 * Processors are created on first use and cached per type, so each type reuses one processor. The
 * lasso queries read the stored item only when it is a lasso item, and otherwise fall back to an
 * empty result.
 */
package com.huawei.hinote.edit.clipboard;

import android.content.Context;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.clipboard.data.ClipItem;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.clipboard.data.InkLassoClipItem;
import com.huawei.hinote.edit.clipboard.data.LassoClipItem;
import com.huawei.hinote.edit.clipboard.data.PadLassoClipItem;
import com.huawei.hinote.edit.clipboard.processor.IClipBoardProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 全局的单例剪贴板管理类
 *
 **/
public class ClipBoardManager {
    private final ClipBoard<ClipItem> clipBoard = new ClipBoard<>();
    /**
     * Filled lazily by getProcessor, with one entry per ClipItemType seen so far.
     */
    private final Map<ClipItemType, IClipBoardProcessor<? super ClipItem>> processors = new HashMap<>();
    /**
     * Null until the first copy and again after clear, so isCut is false then.
     */
    private TaskMode taskMode;

    private ClipBoardManager() {
        // construction method
    }

    public static ClipBoardManager getInstance() {
        // The holder class is initialized on the first call, which creates the single instance.
        return Singleton.getInstance();
    }

    /**
     * 获取processor
     *
     * @param clipItem 剪切板条目
     * @return 处理剪切板条目的处理者
     */
    @NonNull
    private IClipBoardProcessor<? super ClipItem> getProcessor(@NonNull ClipItem clipItem) {
        ClipItemType itemType = clipItem.getItemType();
        IClipBoardProcessor<? super ClipItem> iClipBoardProcessor = this.processors.get(itemType);
        if (iClipBoardProcessor != null) {
            return iClipBoardProcessor;
        }
        // A type seen for the first time gets a new processor, stored here so later copies and
        // pastes reuse it.
        IClipBoardProcessor<? super ClipItem> processor = itemType.createProcessor();
        this.processors.put(itemType, processor);
        return processor;
    }

    /**
     * 清空剪切板
     */
    public void clear() {
        Logger.logInfoFormatted("ClipBoardManager", "clear");
        // The mode is reset even when the board is already empty.
        this.taskMode = null;
        if (this.clipBoard.getItem() == null) {
            return;
        }
        this.clipBoard.clear();
    }

    /**
     * 复制到剪切板
     *
     * @param item 对应剪切板条目
     * @param mode 剪切模式
     */
    public void copy(ClipItem item, TaskMode mode) {
        // A null item or mode leaves both the mode and the stored item unchanged.
        if (item == null || mode == null) {
            Logger.logError("ClipBoardManager", "copy--> param is null.");
            return;
        }
        Logger.logDebugFormatted("ClipBoardManager", "mode is {0},item is {1}", mode, item);
        this.taskMode = mode;
        // The processor runs before the item is stored. If it throws, the mode is already updated
        // but the previous item stays on the board.
        getProcessor(item).processCopy(item);
        this.clipBoard.setItem(item);
    }

    /**
     * 获取当前对象
     *
     * @return 剪切板对应对象
     */
    public ClipItem getCurrentItem() {
        return this.clipBoard.getItem();
    }

    /**
     * 获取套索复制的path
     *
     * @return path 对象
     */
    public Optional<Path> getCopyLassoPath() {
        Logger.logDebugFormatted("ClipBoardManager", "getCopyLassoPath");
        ClipItem item = this.clipBoard.getItem();
        // StylusArrangementItem extends PadLassoClipItem, so it also takes this branch.
        if (item instanceof PadLassoClipItem) {
            return Optional.ofNullable(((PadLassoClipItem) item).getPath());
        }
        if (item instanceof InkLassoClipItem) {
            return Optional.ofNullable(((InkLassoClipItem) item).getPath());
        }
        return Optional.empty();
    }

    /**
     * 获取套索复制的元素
     *
     * @return 元素集合
     */
    public List<EleClipItem> getLassoCopyElements() {
        Logger.logDebugFormatted("ClipBoardManager", "getLassoCopyElements");
        if (this.clipBoard.getItem() instanceof LassoClipItem) {
            List<EleClipItem> elements = ((LassoClipItem<?>) this.clipBoard.getItem()).getElements();
            // A non-null list is returned as stored, not copied, so changes the caller makes reach
            // the clipboard item.
            return elements == null ? new ArrayList<>() : elements;
        }
        return new ArrayList<>();
    }

    /**
     * 获取套索复制的图片数量
     *
     * @return 剪切板的图片数量
     */
    public int getLassoCopyPictureNumber() {
        Logger.logDebugFormatted("ClipBoardManager", "getLassoCopyPictureNumber");
        // Counts the elements whose entity element type is 1, as checked by isPictureElement.
        return (int) getLassoCopyElements()
                .stream()
                .filter(item -> isPictureElement(item))
                .count();
    }

    /**
     * 判断是否是剪切模式
     *
     * @return 是否为剪切模式
     */
    public boolean isCut() {
        return this.taskMode == TaskMode.CUT;
    }

    private static boolean isPictureElement(EleClipItem item) {
        return item.getEntity().getElementType() == 1;
    }

    public boolean isClipBoardEmpty() {
        return this.clipBoard.isEmpty();
    }

    /**
     * 套索的元素是否全部是图片
     *
     * @return 是否全部为图片
     */
    public boolean isAllElementsPictures() {
        // An empty or non-lasso board gives 0 == 0, so this returns true. With three elements of
        // which two have type 1, it returns false.
        return getLassoCopyElements().size() == getLassoCopyPictureNumber();
    }

    /**
     * 粘贴
     *
     * @param pageContext 页面上下文
     * @param layerId 图层id
     * @param position 粘贴坐标
     * @param callback 粘贴回调
     * @return 是否粘贴成功
     */
    public boolean paste(PageContext pageContext, int layerId, int position, Consumer<Object> callback) {

        Logger.logDebugFormatted("ClipBoardManager", "paste");
        ClipItem item = this.clipBoard.getItem();
        if (item == null) {
            return false;
        }
        // 粘贴
        getProcessor(item).processPaste(pageContext, layerId, position, item, callback);
        // True means only that the processor was called; the processor's own outcome is not
        // reflected here.
        return true;
    }

    /**
     * 显示粘贴弹框
     *
     * @param container 容器
     * @param event 事件
     * @param callback 粘贴回调
     */
    public void showPasteMenu(View container, MotionEvent event, Runnable callback) {
        if (container == null || event == null || callback == null) {
            Logger.logWarnWithTag("ClipBoardManager", "showPasteMenu->params is error");
            return;
        }
        // 展示粘贴按钮
        Context context = AppGlobalContext.getApplication();
        // A new helper is made on each call and bound to the application context. Its layout
        // inflater prefers the container's context when it has one.
        PasteMenuHelper pasteMenuHelper = new PasteMenuHelper(context);
        pasteMenuHelper.show(container, event, callback);
    }

    /**
     * 剪切模式
     */
    public enum TaskMode {
        // 剪切
        CUT,

        // 复制
        COPY,
    }

    private static final class Singleton {
        private static final ClipBoardManager INSTANCE = new ClipBoardManager();

        static ClipBoardManager getInstance() {
            return INSTANCE;
        }
    }
}
