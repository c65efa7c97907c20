/*
 * Drives the tablet editor's tool bar as a RecyclerView, with one tool button per adapter position
 * and a recording control at the last position. initId assigns static button ids that also serve
 * as adapter positions. For that reason the constructor builds the ids before the tool-type map
 * and the binder map, and onBindViewHolder binds each tool position through the binder registered
 * under its id. A click stores the button id in selectedPosition, forwards the action to
 * PadToolBarPresenter and reports the matching tool type code to a ToolItemClickCallback. Wheel
 * events, brush changes and recorder state arrive through public methods, which either rebind
 * items or update the visible recorder holder in place.
 */
package com.huawei.hinote.edit.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.ToolBarBaseSp;
import com.huawei.hinote.data.sp.toolbar.ToolBarBrushSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.RecordStateCallBack;
import com.huawei.hinote.edit.resource.util.StickerUtil;
import com.huawei.hinote.edit.toolbar.hightool.callback.ToolItemClickCallback;
import com.huawei.hinote.edit.utils.BeautifyUtils;
import com.huawei.hinote.edit.utils.TemplateUtils;
import com.huawei.hinote.edit.view.hover.HoverTips;
import com.huawei.hinote.edit.view.hover.Hoverable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** 工具栏适配器*/
public class PadToolBarAdapter extends RecyclerView.Adapter {
    // 放大镜按钮ID
    private static int magnifierId;
    //一笔成形按钮ID
    private static int oneStrokeId;
    // 贴纸按钮ID
    private static int stickerId;
    // 图片按钮ID
    private static int pictureId;
    // 激光笔按钮ID
    private static int laserId;
    // 不允许手指触摸点击键ID
    private static int fingerId;
    // 更换模板点击键ID
    private static int templateId;
    // 钢笔按钮ID
    private static int penId;
    // 铅笔按钮ID
    private static int pencilId;
    // 记号笔按钮ID
    private static int markerId;
    // 橡皮擦按钮ID
    private static int eraserId;
    // 套索编辑按钮ID
    private static int lassoId;
    // 文本编辑按钮ID
    private static int textId;
    //撤回按钮ID
    private static int revokeId;
    //恢复按钮ID
    private static int restoreId;
    //录音按钮ID
    private static int recorderId;
    //美化按钮ID
    private static int beautifyId;

    // 工具转化器
    private static final HashMap<Integer, Integer> attributeToIdAndImageMaps = new HashMap();

    // 存储上下文
    private final Context context;

    // 设置rv
    private final RecyclerView recyclerView;

    /**
     * Keyed by button id, which is also the adapter position. Its size plus one is the item count,
     * so adding or removing an entry moves the recorder's position.
     */
    private final Map<Integer, Consumer<PadToolBarViewHolder>> holderBinderMap;

    // 按钮ID对应的图片
    private final Map<Integer, ImageView> toolIdAndImageMaps = new HashMap<>();

    // 当前点击的按钮转为当前的类型
    private int selectedPosition = -1;

    /**
     * The recorder start, play and expand handlers call this directly, so they need a constructing
     * context that implements RecordStateCallBack.
     */
    private RecordStateCallBack recordStateCallBack;

    // 录音状态
    private boolean recording;

    // 录音是否为暂停
    private boolean recordPaused;

    // 录音详情是否展开
    private boolean recordDetailShow;

    //录音时间
    private String audioTime;

    /**
     * Set once in the constructor. Every tool click handler forwards its action here after
     * updating the selection.
     */
    private final PadToolBarPresenter presenter;
    // 声明监听回调
    private ToolItemClickCallback toolItemClickCallback;

    /**
     * Toolbar placement read from the toolbar location setting. Values 0 and 1 give the recorder a
     * fixed width and a horizontal play layout; any other value gives a fixed height and a
     * vertical layout.
     */
    private int orientation;

    // 一个提供了上下文 平板工具栏呈现者 和 一个自定义视图
    public PadToolBarAdapter(Context context, PadToolBarPresenter presenter,
                             RecyclerView recyclerView) {
        // initId must run first, because initToolsMap and createHolderBinderMap read the ids
        // through the static getters. The ids and the tool-type map are static, so constructing
        // another adapter resets them for every instance.
        initId();
        initToolsMap();
        this.context = context;
        this.recyclerView = recyclerView;
        this.presenter = presenter;
        // When the context does not implement RecordStateCallBack, the field stays null.
        if (context instanceof RecordStateCallBack) {
            recordStateCallBack = (RecordStateCallBack) context;
        }
        // This is the initial orientation. setRecorderLayoutParams reads it, and setOrientation
        // replaces it.
        this.orientation = EditContext.getInstance(context).getEditSpManager().getToolBarLocationSp().getLocation();
        // Built after initId so its keys are the ids just assigned; getItemCount and the binding
        // of each position depend on it.
        holderBinderMap = createHolderBinderMap();
    }

    /**
     * Base holder that lazily creates one HoverTips per holder and registers it on every Hoverable
     * view that the subclass returns.
     */
    private abstract class HoverableViewHolder extends RecyclerView.ViewHolder {
        private HoverTips hoverTips;
        private Supplier<String> hoverTextSupplier;

        public HoverableViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Safe to call on every bind: the text supplier is replaced each time, but the HoverTips
         * is created and wired only once per holder.
         */
        public void enableHoverTips(Supplier<String> textSupplier) {
            this.hoverTextSupplier = textSupplier;
            initHoverTips();
        }

        private void initHoverTips() {
            // The null check keeps repeated binds from creating a second tip and registering it
            // again on the same views.
            if (this.hoverTips == null) {
                this.hoverTips = new HoverTips(this.itemView, true) {
                    @Override
                    protected String getTipText() {
                        // The text is fetched each time the tip asks for it rather than at bind
                        // time, so titles that depend on the brush type name the type chosen after
                        // binding. With no supplier the tip text is empty.
                        return HoverableViewHolder.this.hoverTextSupplier != null ?
                                HoverableViewHolder.this.hoverTextSupplier.get() : "";
                    }
                };
                // A null list is tolerated; both subclasses here return a list, possibly empty.
                List<Hoverable> hoverables = getHoverables();
                if (hoverables != null) {
                    hoverables.forEach(HoverableViewHolder.this::bindHoverable);
                }
            }
        }

        private void bindHoverable(Hoverable hoverable) {
            // The same HoverTips instance serves as the hover listener for every view returned by
            // getHoverables.
            hoverable.setOnHoverChangedListener(this.hoverTips);
        }

        abstract List<Hoverable> getHoverables();
    }

    /**
     * Holder for a single tool button. Every position except the last uses it, and the binder for
     * the position's id sets its icon, listener, enabled or selected state and tip.
     */
    class PadToolBarViewHolder extends HoverableViewHolder {
        private final ImageView itemImage;

        public PadToolBarViewHolder(@NonNull View itemView) {
            super(itemView);
            // The binders put the click listener, icon and selected flag on this image, not on the
            // item view.
            itemImage = itemView.findViewById(R.id.img_item);
        }

        ImageView getItemImage() {
            return itemImage;
        }

        @Override
        List<Hoverable> getHoverables() {
            List<Hoverable> hoverables = new ArrayList<>();
            // Only the item root can show the tip. If the inflated root is not Hoverable, the list
            // is empty and no tip is shown.
            if (this.itemView instanceof Hoverable) {
                hoverables.add((Hoverable) this.itemView);
            }
            return hoverables;
        }

        /**
         * Fires the listener that the button's init method installed, so it runs the same
         * selection, presenter and callback steps as a real tap.
         */
        public void performItemClick() {
            itemImage.requestFocus();
            itemImage.performClick();
            itemImage.requestFocus();
            Logger.logInfoFormatted(TAG, "performClick success");
        }
    }

    /**
     * Holder for the last position: a start button while not recording, and a play layout with the
     * play button, elapsed time, expand arrow and icon area while recording.
     */
    private class PadRecorderViewHolder extends HoverableViewHolder {
        private final View voiceStartLayout;
        //录音按钮开始按钮布局
        private ImageView voiceStartView;
        //录音按钮悬浮按钮布局
        private LinearLayout voicePlayLayout;
        //录音播放/暂停
        private ImageView voicePlayButton;
        //录音时间
        private TextView recordingTime;
        //录音展开/收起
        private ImageView recordExpand;
        // 录音悬浮按钮布局
        private LinearLayout recordIconLayout;

        public PadRecorderViewHolder(@NonNull View itemView) {
            super(itemView);
            // voiceStartLayout and recordIconLayout are the candidates for hover tips; the other
            // views are driven by initRecord and the recorder setters.
            voiceStartLayout = itemView.findViewById(R.id.hrl_voice_start_view);
            voiceStartView = itemView.findViewById(R.id.voice_start_view);
            voicePlayLayout = itemView.findViewById(R.id.voice_play_view);
            voicePlayButton = itemView.findViewById(R.id.btn_voice_play);
            recordingTime = itemView.findViewById(R.id.recording_time);
            recordExpand = itemView.findViewById(R.id.record_expand);
            recordIconLayout = itemView.findViewById(R.id.record_icon);
        }

        @Override
        List<Hoverable> getHoverables() {
            List<Hoverable> hoverables = new ArrayList<>();
            // Both areas share one tip, so hovering the start area or the running icon shows the
            // record title.
            if (voiceStartLayout instanceof Hoverable) {
                hoverables.add((Hoverable) voiceStartLayout);
            }
            if (recordIconLayout instanceof Hoverable) {
                hoverables.add((Hoverable) recordIconLayout);
            }
            return hoverables;
        }
    }

    /**
     * 底部栏功能点击
     *
     * @param imageView 点击后选中的图片
     * @param type      点击后的对应的类型
     */
    public void selectToolItem(View imageView, int type) {
        // A null view or an already selected button is ignored, so a repeated click on the current
        // tool does not trigger a full rebind.
        if (imageView == null || imageView.isSelected()) {
            return;
        }

        // Stores a button id, which is also the adapter position. On rebind, bindHolderCommon
        // compares each position with it to set the selected flag.
        this.selectedPosition = type;

        // 更新数据
        notifyDataSetChanged();
    }

    /**
     * 套索绑定的点击事件
     *
     * @param imageView 点击后选中的图片
     */
    private void lassoClick(View imageView) {
        // Shared sequence of the tool click handlers: select the button, let the presenter act,
        // then report the tool type to the callback. A null view, as from a wheel event before the
        // button was bound, only logs.
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "lassoClick:view is null");
            return;
        }
        selectToolItem(imageView, getLassoId());
        this.presenter.onLassoClick(imageView);
        notifyHighTool(imageView, getLassoId());
    }

    /**
     * 贴纸绑定的点击事件
     *
     * @param imageView 点击后选中的图片
     */
    private void stickerClick(View imageView) {
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "stickerClick:view is null");
            return;
        }
        // Same sequence as lassoClick, using the sticker id and the presenter's sticker action.
        selectToolItem(imageView, getStickerId());
        this.presenter.onStickerClick(imageView);
        notifyHighTool(imageView, getStickerId());
    }

    /**
     * 橡皮擦绑定的点击事件
     *
     * @param imageView 点击后选中的图片
     */
    private void eraserClick(View imageView) {
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "eraserClick:view is null");
            return;
        }
        // The eraser click only selects the tool; choosing dot or line mode goes through
        // handleWaveWheelDetailClick.
        selectToolItem(imageView, getEraserId());
        this.presenter.onEraserClick(imageView);
        notifyHighTool(imageView, getEraserId());
    }

    /**
     * 记号笔绑定的点击事件
     *
     * @param imageView 点击后选中的图片
     */
    private void markerClick(View imageView) {
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "markerClick:view is null");
            return;
        }
        // Same selection and callback steps; the callback receives tool type 1 for this button.
        selectToolItem(imageView, getMarkerId());
        this.presenter.onMarkerClick(imageView);
        notifyHighTool(imageView, getMarkerId());
    }

    /**
     * 铅笔绑定的点击事件
     *
     * @param imageView 点击后选中的图片
     */
    private void pencilClick(View imageView) {
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "pencilClick:view is null");
            return;
        }
        // Same sequence with the pencil id; the callback receives tool type 11.
        selectToolItem(imageView, getPencilId());
        this.presenter.onPencilClick(imageView);
        notifyHighTool(imageView, getPencilId());
    }

    /**
     * 钢笔绑定的点击事件
     *
     * @param imageView 点击后选中的图片
     */
    private void penClick(View imageView) {
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "penClick:view is null");
            return;
        }
        // Same sequence with the pen id; the callback receives tool type 0.
        selectToolItem(imageView, getPenId());
        this.presenter.onPenClick(imageView);
        notifyHighTool(imageView, getPenId());
    }

    /**
     * 文本编辑绑定的点击事件
     *
     * @param imageView 点击后选中的图片
     */
    private void textClick(View imageView) {
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "textClick:view is null");
            return;
        }
        selectToolItem(imageView, getTextId());
        // The text button calls onHighlighterClick and, unlike the other tool handlers, passes no
        // view to the presenter.
        this.presenter.onHighlighterClick();
        notifyHighTool(imageView, getTextId());
    }

    /**
     * 图片绑定的点击事件
     *
     * @param imageView 点击后选中的图片
     */
    private void pictureClick(View imageView, boolean isWaveClick) {
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "pictureClick:view is null");
            return;
        }
        // isWaveClick is false for a toolbar tap and true when handleWaveWheelClick triggers the
        // click; it is passed on as the second argument of the popup call.
        selectToolItem(imageView, getPictureId());
        // 选择模式并显示窗口
        this.presenter.setToolModeAndShowPopup(false, isWaveClick);
        notifyHighTool(imageView, getPictureId());
    }

    /**
     * 一笔成形绑定的点击事件
     *
     * @param imageView 点击后选中的图片
     */
    private void oneStrokeClick(View imageView) {
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "oneStrokeClick:view is null");
            return;
        }
        // Same sequence with the one-stroke id; the callback receives tool type 4.
        selectToolItem(imageView, getOneStrokeId());
        this.presenter.onOneStrokeClick(imageView);
        notifyHighTool(imageView, getOneStrokeId());
    }

    /**
     * 激光绑定的点击事件
     *
     * @param imageView 点击后选中的图片
     */
    private void laserClick(View imageView) {
        if (imageView == null) {
            Logger.logWarnWithTag(TAG, "laserClick:view is null");
            return;
        }
        // Same sequence with the laser id; the callback receives tool type 5.
        selectToolItem(imageView, getLaserId());
        this.presenter.onLaserClick(imageView);
        notifyHighTool(imageView, getLaserId());
    }

    /**
     * 刷新激光笔按钮背景
     */
    private void refreshYellowBg(ImageView yellowBg) {
        // Tints a mutated copy of the laser background with the stored laser color. mutate keeps
        // the tint from reaching other users of the same drawable resource.
        Drawable background = context.getDrawable(R.drawable.ic_public_laser_bg);
        int currentYellowBgColor = EditContext.getInstance(context).getEditSpManager().getToolBarLaserSp().getLaserColor();
        background = background.mutate();
        background.setTint(currentYellowBgColor);
        yellowBg.setBackground(background);
    }

    /**
     * 刷新一笔成型
     */
    private void refreshOneStrokeBg(ImageView oneStrokeImageView) {
        // Same tinting as the laser background, using the stored one-stroke brush color.
        Drawable background = context.getDrawable(R.drawable.ic_one_stroke_bg);
        int currentColor = EditContext.getInstance(context).getEditSpManager().getToolBarOneStrokeSp().getBrushColor();
        background = background.mutate();
        background.setTint(currentColor);
        oneStrokeImageView.setBackground(background);
    }

    /**
     * 通用按键绑定，并设置选中状态
     */
    private void bindHolderCommon(PadToolBarViewHolder viewHolder, int viewType) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindCommonViewHolder :: holder is null");
            return;
        }
        // A holder that is not recyclable keeps its view bound to one button instead of being
        // reused for another. This keeps each view stored in toolIdAndImageMaps tied to its
        // button.
        viewHolder.setIsRecyclable(false);
        bindHolderByType(viewHolder, viewType);
        // Only buttons whose id is a value of the tool-type map take their selected flag from
        // selectedPosition; revoke, restore, magnifier, finger and template set or leave their own
        // state. Example: with selectedPosition 3, the pencil at position 3 is selected and the
        // pen at position 2 is cleared.
        if (attributeToIdAndImageMaps.containsValue(viewType)) {
            viewHolder.getItemImage().setSelected(viewType == selectedPosition);
        }
    }

    /**
     * Without a callback, notifyHighTool only logs; selection and presenter calls still happen.
     */
    public void setClickCallback(ToolItemClickCallback onToolItemClickCallback) {
        toolItemClickCallback = onToolItemClickCallback;
    }

    /**
     * 套索编辑图标初始化
     */
    private void initLasso(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindLassoView :: holder is null");
            return;
        }
        // This records the button's view so the wheel handlers can click it later. The map
        // holds the most recently bound view for each id.
        toolIdAndImageMaps.put(getLassoId(), viewHolder.getItemImage());
        // The selector drawable chooses its look from the selected flag that bindHolderCommon
        // sets.
        viewHolder.getItemImage().setImageResource(R.drawable.tool_bar_lasoo_selector);
        // 套索编辑图标初始化函数内部事件
        viewHolder.getItemImage().setOnClickListener(v -> lassoClick(v));
        // The tip text is resolved only when the tip is shown.
        viewHolder.enableHoverTips(this::getLassoTitle);
    }

    /**
     * 图片图标初始化函数内部的点击事件
     */
    private void initImage(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindPictureView :: holder is null");
            return;
        }
        // Stored so that wheel picture events can click this view. The toolbar listener below
        // passes false to mark a direct tap.
        toolIdAndImageMaps.put(getPictureId(), viewHolder.getItemImage());
        viewHolder.getItemImage().setImageResource(R.drawable.tool_bar_picture_selector);
        // 图片图标初始化函数内部的点击事件
        viewHolder.getItemImage().setOnClickListener(v -> pictureClick(v, false));
        viewHolder.enableHoverTips(this::getPictureTitle);
    }

    /**
     * 贴纸图标初始化函数内部的点击事件
     */
    private void initSticker(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindStickerView: holder is null.");
            return;
        }
        // Stored for wheel code 15, which clicks the sticker button only when this binder exists.
        toolIdAndImageMaps.put(getStickerId(), viewHolder.getItemImage());
        viewHolder.getItemImage().setImageResource(R.drawable.tool_bar_sticker_selector);
        // 贴纸图标初始化函数内部的点击事件
        viewHolder.getItemImage().setOnClickListener(v -> stickerClick(v));
        viewHolder.enableHoverTips(this::getStickerTitle);
    }

    /**
     * 更换模板图标初始化函数内部的点击事件
     */
    private void initTemplate(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindTemplateView :: holder is null");
            return;
        }
        toolIdAndImageMaps.put(getTemplateId(), viewHolder.getItemImage());
        viewHolder.getItemImage().setImageResource(R.drawable.tool_bar_template_selector);
        // 更换模板图标初始化函数内部的点击事件
        viewHolder.getItemImage().setOnClickListener(v -> templateClick());
        // The enabled state is recomputed from the current page ratio on every bind, so it follows
        // ratio changes after any rebind.
        boolean enable = TemplateUtils.isValidPageSize(
                EditContext.getInstance(context).getPageRatio()
        );
        viewHolder.getItemImage().setEnabled(enable);
        viewHolder.enableHoverTips(this::getTemplateTitle);
    }

    /**
     * 更换模板图标的点击事件
     */
    private void templateClick() {
        // Opening the template change does not touch selectedPosition or the callback, because the
        // template button is not a selectable tool.
        this.presenter.openChangeTemplate();
    }

    /**
     * 更换美化图标图标初始化函数内部的点击事件
     */
    private void initBeautify(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindBeautifyView :: holder is null");
            return;
        }
        // When isBeautifyEnabled returns true, the button is hidden and gets no icon, listener or
        // tip. In both cases it is never stored in toolIdAndImageMaps, and wheel code 22 calls
        // beautifyClick directly.
        if (BeautifyUtils.isBeautifyEnabled()) {
            viewHolder.getItemImage().setVisibility(View.GONE);
            return;
        }
        viewHolder.getItemImage().setImageResource(R.drawable.tool_bar_beautify_selector);
        // 美化图标初始化函数内部的点击事件
        viewHolder.getItemImage().setOnClickListener(v -> beautifyClick());
        viewHolder.enableHoverTips(this::getHandwritingTitle);
    }

    /**
     * 美化图标的点击事件
     */
    private void beautifyClick() {
        // Beautify only asks the presenter to reset the brush selection; it skips selectToolItem
        // and the callback.
        this.presenter.resetBrushSelection();
    }

    /**
     * 撤回图标初始化
     */
    private void initRevoke(PadToolBarViewHolder viewHolder) {
        // No null check is needed here, because this binder is only reached through
        // bindHolderCommon, which returns on a null holder. The icon is set as the background, and
        // the enabled state comes from revokeEnabled.
        viewHolder.getItemImage().setBackground(ContextCompat.getDrawable(context,
                R.drawable.ic_notes_revoke));
        viewHolder.getItemImage().setOnClickListener(v -> onRevokeClick());
        viewHolder.enableHoverTips(this::getRevokeTitle);
        viewHolder.getItemImage().setEnabled(revokeEnabled);
    }

    private void onRevokeClick() {
        this.presenter.revoke();
    }

    /**
     * 是否可以撤回
     *
     * @param enable <code>true</code> 可以撤回
     *               <p>
     *               <code>false</code> 不可以撤回
     */
    public void setRevokeEnabled(boolean enable) {
        // Position revokeId is rebound only on a real change, which works because button ids equal
        // adapter positions.
        if (revokeEnabled != enable) {
            notifyItemChanged(revokeId);
        }
        revokeEnabled = enable;
    }

    /**
     * 恢复图标初始化
     */
    private void initRestore(PadToolBarViewHolder viewHolder) {
        // Same pattern as revoke: background icon, presenter restore on click, and enabled state
        // from restoreEnabled.
        viewHolder.getItemImage().setBackground(ContextCompat.getDrawable(context,
                R.drawable.ic_notes_restore));
        viewHolder.getItemImage().setOnClickListener(v -> onRestoreClick());
        viewHolder.enableHoverTips(this::getRestoreTitle);
        viewHolder.getItemImage().setEnabled(restoreEnabled);
    }

    private void onRestoreClick() {
        this.presenter.restore();
    }

    /**
     * 是否可以重做
     *
     * @param enable <code>true</code> 可以重做
     *               <p>
     *               <code>false</code> 不可以重做
     */
    public void setRestoreEnabled(boolean enable) {
        // Position restoreId is rebound only when the flag actually changes.
        if (restoreEnabled != enable) {
            notifyItemChanged(restoreId);
        }
        restoreEnabled = enable;
    }


    /**
     * 获取 胶囊的图标初始化
     */
    private void initPen(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindPenView :: holder is null");
            return;
        }
        // Stored so that wheel pen codes can click the pen button without going through the list.
        toolIdAndImageMaps.put(getPenId(), viewHolder.getItemImage());

        viewHolder.getItemImage().setOnClickListener(v -> {
            penClick(v);
        });

        // The presenter is asked to choose the pen type on each bind of this button, before the
        // icon and background are drawn from the stored brush settings.
        this.presenter.choosePenType();

        // 设置当前的胶囊样式
        refreshPenBg(viewHolder.getItemImage());

        viewHolder.enableHoverTips(this::getPenTitle);
    }

    /**
     * Same steps as the pen binder with the pencil id, listener and background; it also calls
     * choosePenType on every bind.
     */
    private void initPencil(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindPenView :: holder is null");
            return;
        }
        toolIdAndImageMaps.put(getPencilId(), viewHolder.getItemImage());

        viewHolder.getItemImage().setOnClickListener(v -> pencilClick(v));

        this.presenter.choosePenType();

        // 设置当前的胶囊样式
        refreshPencilBg(viewHolder.getItemImage());
        viewHolder.enableHoverTips(this::getPencilTitle);
    }

    /**
     * 录音图标初始化
     */
    private void initRecord(PadRecorderViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindRecorderViewHolder :: holder is null");
            return;
        }
        // 进行记录
        Logger.logDebugFormatted(TAG, "bindRecorderViewHolder");
        // 配置录音监听事件
        bindRecorderClick(viewHolder);
        // All recorder controls follow recorderEnabled. When disabled, the start and play buttons
        // show the disabled icon, but while recording the state branch below replaces the play
        // button's icon.
        viewHolder.voiceStartView.setEnabled(recorderEnabled);
        viewHolder.voiceStartView.setImageResource(recorderEnabled ? R.drawable.ic_recorder :
                R.drawable.ic_recorder_disable);
        viewHolder.voicePlayButton.setEnabled(recorderEnabled);
        viewHolder.voicePlayButton.setImageResource(recorderEnabled ? R.drawable.ic_recorder :
                R.drawable.ic_recorder_disable);
        viewHolder.recordingTime.setEnabled(recorderEnabled);
        viewHolder.recordIconLayout.setEnabled(recorderEnabled);
        // Three states: not recording shows only the start button; recording and paused shows the
        // play layout with the continue icon; recording and running shows it with the recorder
        // icon.
        if (!recording) {
            viewHolder.voiceStartView.setVisibility(View.VISIBLE);
            viewHolder.voicePlayLayout.setVisibility(View.GONE);
        } else {
            if (recordPaused) {
                // 暂停
                viewHolder.voiceStartView.setVisibility(View.GONE);
                viewHolder.voicePlayLayout.setVisibility(View.VISIBLE);
                viewHolder.voicePlayButton.setImageResource(R.drawable.ic_recorder_continue);
            } else {
                // 开始
                viewHolder.voiceStartView.setVisibility(View.GONE);
                viewHolder.voicePlayLayout.setVisibility(View.VISIBLE);
                viewHolder.voicePlayButton.setImageResource(R.drawable.ic_recorder);
            }
        }
        // Must come after the visibility changes, because the size it sets depends on whether the
        // play layout is visible.
        setRecorderLayoutParams(viewHolder);
        // Restores the last value given to setAudioTime on each rebind of the recorder.
        viewHolder.recordingTime.setText(audioTime);
        // 180 degrees marks the detail view as shown; recordViewShowClick reads this same rotation
        // to decide which way to toggle.
        viewHolder.recordExpand.setRotation(recordDetailShow ? 180 : 0);
        viewHolder.enableHoverTips(this::getRecordTitle);
    }

    private void bindRecorderClick(PadRecorderViewHolder viewHolder) {
        // Each listener captures this holder and acts on its views directly, without looking the
        // holder up again.
        viewHolder.voiceStartView.setOnClickListener(view -> recordButtonClick(viewHolder, view));
        viewHolder.recordIconLayout.setOnClickListener(view -> recordIconPlayClick(viewHolder));
        viewHolder.recordExpand.setOnClickListener(this::recordViewShowClick);
    }

    private void setRecorderLayoutParams(PadRecorderViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "setRecorderLayoutParams :: holder is null");
            return;
        }
        // Example: with the play layout visible the main dimension is 56dp, otherwise 32dp, then
        // converted to pixels by DimenUtils.
        float widthDp = viewHolder.voicePlayLayout.getVisibility() == View.VISIBLE ? 56 : 32;
        int widthPx = DimenUtils.dipToPx(context, widthDp);
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Orientation 0 or 1 fixes the width, lets the height wrap and lays the play controls out
        // horizontally; other values swap both dimensions and stack the controls vertically.
        if (this.orientation == 0 || this.orientation == 1) {
            layoutParams.width = widthPx;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.voicePlayLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            layoutParams.height = widthPx;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.voicePlayLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Assigning the params back makes the changed size take effect.
        viewHolder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * 录音开始按钮的点击事件
     */
    private void recordButtonClick(PadRecorderViewHolder viewHolder, View view) {
        // The view changes are passed to tryStartRecord as a callback, so the start button is
        // swapped for the play layout with the continue icon only when that callback runs.
        recordStateCallBack.tryStartRecord(() -> {
            view.setVisibility(View.GONE);
            viewHolder.voicePlayLayout.setVisibility(View.VISIBLE);
            viewHolder.voicePlayButton.setImageResource(R.drawable.ic_recorder_continue);
            setRecorderLayoutParams(viewHolder);
        });
    }

    /**
     * 设置录音状态
     */
    public void setRecording(boolean isRecording) {
        // The recorder is always the last position. Rebinding it applies the new state, so false
        // brings back the start button.
        this.recording = isRecording;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 设置录音时间
     */
    public void setAudioTime(String recordingTime) {
        this.audioTime = recordingTime;
        // Updates the visible recorder holder in place without a rebind. If the holder is not
        // found, the time is still stored and initRecord shows it on the next bind.
        if (recyclerView.findViewHolderForAdapterPosition(getItemCount() - 1)
                instanceof PadRecorderViewHolder) {
            PadRecorderViewHolder viewHolder = (PadRecorderViewHolder) recyclerView.findViewHolderForAdapterPosition(getItemCount() - 1);
            viewHolder.recordingTime.setText(audioTime);
        } else {
            Logger.logWarnWithTag(TAG, "updateAudioTime fail :: view holder is error");
        }
    }

    /**
     * 设置录音暂停状态
     */
    public void setRecordPaused(boolean isPaused) {
        // Pausing or resuming implies an active recording, so recording is forced on. The visible
        // holder then gets the same views and icon that initRecord would give this state.
        this.recording = true;
        this.recordPaused = isPaused;
        if (recyclerView.findViewHolderForAdapterPosition(getItemCount() - 1)
                instanceof PadRecorderViewHolder) {
            PadRecorderViewHolder viewHolder = (PadRecorderViewHolder) recyclerView.findViewHolderForAdapterPosition(getItemCount() - 1);
            if (recordPaused) {
                //暂停状态
                viewHolder.voiceStartView.setVisibility(View.GONE);
                viewHolder.voicePlayLayout.setVisibility(View.VISIBLE);
                viewHolder.voicePlayButton.setImageResource(R.drawable.ic_recorder_continue);
            } else {
                //开始状态
                viewHolder.voiceStartView.setVisibility(View.GONE);
                viewHolder.voicePlayLayout.setVisibility(View.VISIBLE);
                viewHolder.voicePlayButton.setImageResource(R.drawable.ic_recorder);
            }
        } else {
            Logger.logWarnWithTag(TAG, "setOnRecording fail :: view holder is error");
        }
    }

    /**
     * 录音悬浮按钮的点击事件
     */
    private void recordIconPlayClick(PadRecorderViewHolder viewHolder) {
        // Unlike the start button handler, this callback leaves the play button icon unchanged and
        // only switches visibility and size.
        recordStateCallBack.tryStartRecord(() -> {
            viewHolder.voiceStartView.setVisibility(View.GONE);
            viewHolder.voicePlayLayout.setVisibility(View.VISIBLE);
            setRecorderLayoutParams(viewHolder);
        });
    }

    /**
     * 录音详情展开/收起的点击事件
     */
    private void recordViewShowClick(View view) {
        // A rotation above 0 means expanded: the arrow returns to 0 and the detail view is hidden.
        // Otherwise it turns to 180 and the view is shown.
        if (view.getRotation() > 0) {
            view.setRotation(0);
            recordStateCallBack.hideRecordView();
        } else {
            view.setRotation(180);
            recordStateCallBack.showRecordView();
        }
    }

    /**
     * 设置录音详情展示状态
     */
    public void setRecordDetailShow(boolean is) {
        // Keeps the arrow in step with a detail view opened or closed elsewhere; initRecord uses
        // the stored flag on later binds.
        this.recordDetailShow = is;
        if (recyclerView.findViewHolderForAdapterPosition(getItemCount() - 1)
                instanceof PadRecorderViewHolder) {
            PadRecorderViewHolder viewHolder = (PadRecorderViewHolder) recyclerView.findViewHolderForAdapterPosition(getItemCount() - 1);
            viewHolder.recordExpand.setRotation(recordDetailShow ? 180 : 0);
        } else {
            Logger.logWarnWithTag(TAG, "setOnRecording fail :: view holder is error");
        }
    }

    /**
     * 设置录音按钮是否可用
     */
    public void setRecorderEnabled(boolean isEnabled) {
        // Rebinding the last position makes initRecord reapply the enabled flags and icons.
        this.recorderEnabled = isEnabled;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 获取橡皮检图标初始化并进行绑定
     */
    private void initEraser(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindEraserView :: holder is null");
            return;
        }

        // Stored so that handleWaveWheelDetailClick can change this icon when the eraser mode
        // changes.
        toolIdAndImageMaps.put(getEraserId(), viewHolder.getItemImage());
        // STROKE shows the line eraser icon and every other stored type shows the dot icon, which
        // matches the icons handleWaveWheelDetailClick sets.
        EraserFuncType eraserType = EditContext.getInstance(context).getEditSpManager().getToolBarEraserSp().getEraserType();
        viewHolder.getItemImage().
                setImageResource(eraserType == EraserFuncType.STROKE ? R.drawable.tool_bar_eraser_selector :
                        R.drawable.tool_bar_eraser_dot_selector);
        viewHolder.getItemImage().setOnClickListener(v -> eraserClick(v));

        viewHolder.enableHoverTips(this::getEraserTitle);
    }

    /**
     * 获取激光笔图标初始化并进行绑定
     */
    private void initCurrentYellow(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindLaserView :: holder is null");
            return;
        }
        toolIdAndImageMaps.put(getLaserId(), viewHolder.getItemImage());
        // A plain laser background is set first; refreshYellowBg then replaces it with a tinted,
        // mutated copy.
        viewHolder.getItemImage().setBackground(context.getDrawable(R.drawable.ic_public_laser_bg));
        viewHolder.getItemImage().setImageResource(R.drawable.tool_bar_laser_selector);
        // 激光笔初始化函数内部的点击事件
        viewHolder.getItemImage().setOnClickListener(v -> laserClick(v));
        // 激光笔设置样式
        refreshYellowBg(viewHolder.getItemImage());
        viewHolder.enableHoverTips(this::getLaserTitle);
    }

    /**
     * 获取一笔成形图标初始化并进行绑定
     */
    private void initOneStroke(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindOneStroke :: holder is null");
            return;
        }
        toolIdAndImageMaps.put(getOneStrokeId(), viewHolder.getItemImage());
        // As with the laser, the plain background is replaced with the tinted one a few steps
        // later.
        viewHolder.getItemImage().setBackground(context.getDrawable(R.drawable.ic_one_stroke_bg));
        viewHolder.getItemImage().setImageResource(R.drawable.tool_bar_one_stroke_selector);
        // 一笔成形初始化函数内部的点击事件
        viewHolder.getItemImage().setOnClickListener(v -> oneStrokeClick(v));
        // 一笔成形设置样式
        refreshOneStrokeBg(viewHolder.getItemImage());
        viewHolder.enableHoverTips(this::getOneStrokeTitle);
    }

    /**
     * 获取放大镜图标初始化并进行绑定
     */
    private void initMagnifier(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindLaserView :: holder is null");
            return;
        }
        viewHolder.getItemImage().setImageResource(R.drawable.tool_bar_scale_selector);
        viewHolder.getItemImage().setOnClickListener(v -> screenScaleClick());
        // The magnifier is not in the tool-type map, so bindHolderCommon leaves its state alone;
        // the selected flag mirrors laserRefresh from setScaleState instead.
        viewHolder.getItemImage().setSelected(laserRefresh);
        viewHolder.enableHoverTips(this::getMagnifierTitle);
    }

    private boolean laserRefresh; // 放大镜按钮状态

    private void screenScaleClick() {
        // The presenter toggles the magnifier, which sets this button's state through setScaleState.
        this.presenter.selectHandwritingTool();
    }

    // 设置放大镜按钮状态
    public void setScaleState(boolean laserRefreshStateFlag, boolean isPenKit) {
        // When the magnifier turns on and isPenKit is false, the presenter is also asked to select
        // a pen brush. The full rebind then redraws the magnifier and every other button.
        this.laserRefresh = laserRefreshStateFlag;
        if (laserRefresh && !isPenKit) {
            this.presenter.selectPenBrush();
        }
        notifyDataSetChanged();
    }

    /**
     * 获取禁止手指触摸图标初始化并进行绑定
     */
    private void initFinger(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindFingerView :: holder is null");
            return;
        }
        // Selected means finger drawing is off, read from EditContext on every bind.
        viewHolder.getItemImage().setImageResource(R.drawable.tool_bar_no_finger_selector);
        // 禁止手指触摸初始化函数内部的点击事件
        viewHolder.getItemImage().setOnClickListener(this::noFingerClick);
        // 禁用手指激活变为阻止手指状态
        viewHolder.getItemImage().setSelected(!EditContext.getInstance(context).isFingerDrawEnabled());
        viewHolder.enableHoverTips(this::getFingerTitle);
    }

    /**
     * 刷新禁止手指触摸按钮
     */
    public void refreshFingerItem() {
        // 设置刷新禁止手指触摸键
        notifyItemChanged(fingerId);
    }

    /**
     * The presenter acts first and the finger button is rebound after, so its selected flag is
     * read again from EditContext.
     */
    private void noFingerClick(View view) {
        // 是否允许手指画笔绘制
        this.presenter.onDisableFingersClick(view);
        refreshFingerItem();
    }

    /**
     * 点击记号笔后的样式设置
     *
     * @param imageView 设置的图片内容
     */
    private void refreshMarkerBg(ImageView imageView) {
        // MARKER selects the marker icon and background; any other marker type falls back to the
        // highlighter pair.
        ToolBarBrushSp currentBrush = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp();
        PenKitBrushType markerType = currentBrush.getMarkerPenType();
        Drawable background = null;

        if (markerType == PenKitBrushType.MARKER) {
            // 设置对应的记号笔的胶囊样式
            background = AppCompatResources.getDrawable(context, R.drawable.ic_handwriting_marker_bg);
            imageView.setImageDrawable(AppCompatResources.getDrawable(context,
                    R.drawable.ic_handwriting_marker_selector));
        } else {
            background = AppCompatResources.getDrawable(context, R.drawable.ic_handwriting_highlighter_bg);
            imageView.setImageDrawable(AppCompatResources.getDrawable(context,
                    R.drawable.ic_handwriting_highlighter_selector));
        }

        // The color comes from the settings of the active marker type and is applied to a mutated
        // copy, so the shared resource stays untinted.
        if (background != null) {
            // 获取对应的笔刷对象
            ToolBarBaseSp markerBrush = currentBrush.getSetting(markerType);
            // 主要是设置color值
            background = background.mutate();
            background.setTint(markerBrush.getBrushColor());
            imageView.setBackground(background);
        }
    }

    /**
     * 记号笔后样式设置
     */
    private void initMarker(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindMarkerView :: holder is null");
            return;
        }
        // Unlike the pen binder, no presenter call is made; the icon and tinted background both
        // come from refreshMarkerBg.
        toolIdAndImageMaps.put(getMarkerId(), viewHolder.getItemImage());
        viewHolder.getItemImage().setOnClickListener(v -> {
            markerClick(v);
        });
        // 添加对应的背景颜料
        refreshMarkerBg(viewHolder.getItemImage());
        viewHolder.enableHoverTips(this::getMarkerTitle);
    }

    /**
     * 铅笔后样式设置
     */
    private void refreshPencilBg(ImageView imageView) {
        ToolBarBrushSp currentBrush = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp();
        PenKitBrushType pencilType = currentBrush.getPencilType();
        Drawable background = null;

        // PENCIL uses the HB pencil icon and background; any other pencil type uses the 2B pair,
        // tinted with that type's brush color.
        if (pencilType == PenKitBrushType.PENCIL) {
            background = AppCompatResources.getDrawable(context, R.drawable.ic_pencil_color_bg);
            imageView.setImageDrawable(AppCompatResources.getDrawable(context,
                    R.drawable.ic_handwriting_pencil_selector));
        } else {
            background = AppCompatResources.getDrawable(context, R.drawable.ic_2b_color_bg);
            imageView.setImageDrawable(AppCompatResources.getDrawable(context,
                    R.drawable.ic_handwriting_2b_selector));
        }

        if (background != null) {
            ToolBarBaseSp pencilBrush = currentBrush.getSetting(pencilType);
            background = background.mutate();
            background.setTint(pencilBrush.getBrushColor());
            imageView.setBackground(background);
        }
    }

    /**
     * 钢笔后样式设置
     */
    private void refreshPenBg(ImageView imageView) {
        PenKitBrushType penType = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp().getPenType();
        Drawable penBackground = null;
        // 这里其实就是设置胶囊的颜色
        if (penType == PenKitBrushType.PEN) {
            penBackground = context.getDrawable(R.drawable.ic_pen_color_bg);
            imageView.setImageDrawable(context.getDrawable(R.drawable.ic_handwriting_pen_selector));
        } else if (penType == PenKitBrushType.BEAUTY) {
            penBackground = context.getDrawable(R.drawable.ic_beauty_color_bg);
            imageView.setImageDrawable(context.getDrawable(R.drawable.ic_handwriting_beauty_selector));
        } else if (penType == PenKitBrushType.CHINESE_WRITING) {
            penBackground = context.getDrawable(R.drawable.ic_chinese_writing_color_bg);
            imageView.setImageDrawable(context.getDrawable(R.drawable.ic_handwriting_chinese_selector));
        } else {
            penBackground = context.getDrawable(R.drawable.ic_ballpoint_pen_color_bg);
            imageView.setImageDrawable(context.getDrawable(R.drawable.ic_handwriting_ballpoint_selector));
        }

        // The color is looked up with the same pen type that chose the drawables, so icon,
        // background and tint always match.
        int currentColor = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp().getSetting(penType).getBrushColor();
        penBackground = penBackground.mutate();
        penBackground.setTint(currentColor);
        imageView.setBackground(penBackground);
    }

    /**
     * Redraws the tinted background of the selected brush button after its color or type changes,
     * without a full rebind. Selections other than pen, marker, one-stroke, pencil and laser are
     * left untouched.
     */
    public void refreshSelectedBg() {
        if (selectedPosition == -1) {
            return;
        }
        // Looking up by layout position relies on ids equalling positions. Null comes back when
        // the item is not laid out, and then only a warning is logged.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(selectedPosition);
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "setSelectedBg :: viewHolder is null");
            return;
        }

        if (viewHolder instanceof PadToolBarViewHolder) {
            PadToolBarViewHolder holder = (PadToolBarViewHolder) viewHolder;
            if (selectedPosition == getPenId()) {
                refreshPenBg(holder.getItemImage());
            } else if (selectedPosition == getMarkerId()) {
                refreshMarkerBg(holder.getItemImage());
            } else if (selectedPosition == getOneStrokeId()) {
                refreshOneStrokeBg(holder.getItemImage());
            } else if (selectedPosition == getPencilId()) {
                refreshPencilBg(holder.getItemImage());
            } else if (selectedPosition == getLaserId()) {
                refreshYellowBg(holder.getItemImage());
            }
        } else {
            Logger.logWarnWithTag(TAG, "setSelectedBg :: viewHolder is error");
        }
    }

    // 撤回/恢复/录音按钮的可用状态
    private boolean revokeEnabled = false;
    /**
     * Revoke and restore start disabled and the recorder starts enabled, until the setters report
     * otherwise.
     */
    private boolean restoreEnabled = false;
    private boolean recorderEnabled = true;

    // 类型转化
    public int mapToToolId(int type) {
        // Converts a tool type code into its button id, or -1 when the code is absent. Example:
        // code 0xB (11) gives pencilId 3, while code 10 gives the sticker id only on small screens
        // and -1 otherwise.
        if (attributeToIdAndImageMaps.containsKey(type)) {
            return attributeToIdAndImageMaps.get(type);
        }
        return -1;
    }

    /**
     * 初始化工具类型与按钮ID的对应关系
     */
    private void initToolsMap() {
        HashMap<Integer, Integer> idMap = attributeToIdAndImageMaps;
        // The map is static, so every constructor clears and rebuilds it; this must follow initId
        // because the values are read through the id getters.
        idMap.clear();
        // Keys are tool type codes. notifyHighTool sends the same codes back to the callback, so
        // the two must stay in step.
        idMap.put(0, getPenId());
        idMap.put(0xB, getPencilId());
        idMap.put(1, getMarkerId());
        idMap.put(2, getEraserId());
        idMap.put(3, getLassoId());
        idMap.put(6, getTextId());
        idMap.put(7, getPictureId());
        idMap.put(9, getBeautifyId());
        idMap.put(4, getOneStrokeId());
        idMap.put(5, getLaserId());
        // Code 10 is mapped only on small screens, matching the conditional sticker id in initId
        // and the sticker binder.
        if (StickerUtil.isSmallScreen()) {
            idMap.put(10, getStickerId());
        }
    }

    /**
     * 初始化ID
     */
    private void initId() {
        // Ids are assigned consecutively and double as adapter positions. Example: without the
        // sticker, magnifier is 10 and recorder 15; on a small screen, sticker takes 10, magnifier
        // 11 and recorder 16, which equals getItemCount() - 1.
        revokeId = 0;
        restoreId = 1;
        penId = 2;
        pencilId = 3;
        markerId = 4;
        eraserId = 5;
        lassoId = 6;
        textId = 7;
        oneStrokeId = 8;
        pictureId = 9;
        int nextId = 10;
        // On other screens the sticker has no position, and every later id starts one lower.
        if (StickerUtil.isSmallScreen()) {
            stickerId = 10;
            nextId = 11;
        }
        magnifierId = nextId;
        laserId = nextId + 1;
        fingerId = nextId + 2;
        templateId = nextId + 3;
        beautifyId = nextId + 4;
        // recorderId is one past the last binder key, which is where getItemCount places the
        // recorder.
        recorderId = nextId + 5;
    }

    /**
     * These static getters return the ids set by the most recently constructed adapter, because
     * all instances share the fields.
     */
    public static int getMagnifierId() {
        return magnifierId;
    }

    public static int getOneStrokeId() {
        return oneStrokeId;
    }

    public static int getPenId() {
        return penId;
    }

    public static int getPencilId() {
        return pencilId;
    }

    public static int getMarkerId() {
        return markerId;
    }

    public static int getEraserId() {
        return eraserId;
    }

    public static int getLassoId() {
        return lassoId;
    }

    public static int getTextId() {
        return textId;
    }

    public static int getStickerId() {
        return stickerId;
    }

    public static int getPictureId() {
        return pictureId;
    }

    public static int getLaserId() {
        return laserId;
    }

    public static int getFingerId() {
        return fingerId;
    }

    public static int getTemplateId() {
        return templateId;
    }

    public static int getRevokeId() {
        return revokeId;
    }

    public static int getRestoreId() {
        return restoreId;
    }

    public static int getBeautifyId() {
        return beautifyId;
    }

    /**
     * Titles are read from resources each time a hover tip asks for its text.
     */
    private String getRevokeTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_toolbar_revoke);
    }

    private String getRestoreTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_menu_item_restore);
    }

    /**
     * Reads the current pen type at hover time, so the tip names the brush chosen after binding.
     * Unmatched types get the ballpoint title.
     */
    private String getPenTitle() {
        PenKitBrushType penKitBrushType = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp().getPenType();
        if (penKitBrushType == PenKitBrushType.PEN) {
            return context.getString(com.huawei.hinote.edit.R.string.hinote_brush_type_pen);
        } else if (penKitBrushType == PenKitBrushType.PENCIL) {
            return context.getString(com.huawei.hinote.edit.R.string.hinote_brush_type_pencil);
        } else if (penKitBrushType == PenKitBrushType.BEAUTY) {
            return context.getString(com.huawei.hinote.edit.R.string.hinote_brush_type_beauty_pen);
        } else if (penKitBrushType == PenKitBrushType.CHINESE_WRITING) {
            return context.getString(com.huawei.hinote.edit.R.string.hinote_brush_type_chinese_writing);
        } else {
            return context.getString(com.huawei.hinote.edit.R.string.hinote_brush_type_ballpoint);
        }
    }

    private String getPencilTitle() {
        // PENCIL reads as the HB pencil and any other pencil type as the 2B pencil.
        PenKitBrushType pencilBrush = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp().getPencilType();
        if (pencilBrush == PenKitBrushType.PENCIL) {
            return context.getString(com.huawei.hinote.edit.R.string.hinote_brush_type_hb_pencil);
        }
        return context.getString(com.huawei.hinote.edit.R.string.hinote_brush_type_2b_pencil);
    }

    private String getRecordTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_tool_record);
    }

    private String getMarkerTitle() {
        // MARKER reads as the marker pen and any other marker type as the highlighter.
        PenKitBrushType markerBrush = EditContext.getInstance(context).getEditSpManager().getToolBarBrushSp().getMarkerPenType();
        if (markerBrush == PenKitBrushType.MARKER) {
            return context.getString(com.huawei.hinote.edit.R.string.hinote_brush_type_markerpen);
        }
        return context.getString(com.huawei.hinote.edit.R.string.hinote_highlighter);
    }

    private String getLaserTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_brush_type_laser);
    }

    private String getMagnifierTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_tool_magnifier);
    }

    private String getOneStrokeTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_tool_onestroke);
    }

    private String getEraserTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_tool_eraser);
    }

    private String getFingerTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_tool_forbidden_hand);
    }

    /**
     * Used as the hover text of the beautify button.
     */
    private String getHandwritingTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.handwriting_title);
    }

    private String getTemplateTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_change_page_template);
    }

    private String getLassoTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_tool_lasso);
    }

    /**
     * Used as the hover text of the text-edit button.
     */
    private String getTextTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_lasso_edit_text);
    }

    private String getPictureTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.hinote_image);
    }

    private String getStickerTitle() {
        return context.getString(com.huawei.hinote.edit.R.string.rc_tab_sticker);
    }

    /**
     * Log tag for every warning and info line written by this adapter.
     */
    private static final String TAG = "PadToolBarAdapter";

    /**
     * 按类型绑定对应的按键
     *
     * @param viewType   具体按键
     */
    private void bindHolderByType(PadToolBarViewHolder viewHolder, int viewType) {
        // Throws NullPointerException when no binder is registered for the position. The recorder
        // position never gets here, because it gets a PadRecorderViewHolder.
        Objects.requireNonNull(holderBinderMap.get(viewType)).accept(viewHolder);
    }

    private Map<Integer, Consumer<PadToolBarViewHolder>> createHolderBinderMap() {
        // Keys are the consecutive ids from initId, so every tool position from 0 up to recorderId
        // - 1 has a binder. The sticker binder exists only on small screens, as in initId.
        Map<Integer, Consumer<PadToolBarViewHolder>> binderMap = new HashMap();
        binderMap.put(getRevokeId(), this::initRevoke);
        binderMap.put(getRestoreId(), this::initRestore);
        binderMap.put(getPenId(), this::initPen);
        binderMap.put(getPencilId(), this::initPencil);
        binderMap.put(getMarkerId(), this::initMarker);
        binderMap.put(getEraserId(), this::initEraser);
        binderMap.put(getLassoId(), this::initLasso);
        binderMap.put(getTextId(), this::initText);
        binderMap.put(getPictureId(), this::initImage);
        if (StickerUtil.isSmallScreen()) {
            binderMap.put(getStickerId(), this::initSticker);
        }
        binderMap.put(getOneStrokeId(), this::initOneStroke);
        binderMap.put(getMagnifierId(), this::initMagnifier);
        binderMap.put(getLaserId(), this::initCurrentYellow);
        binderMap.put(getFingerId(), this::initFinger);
        binderMap.put(getTemplateId(), this::initTemplate);
        binderMap.put(getBeautifyId(), this::initBeautify);
        return binderMap;
    }

    private void initText(PadToolBarViewHolder viewHolder) {
        if (viewHolder == null) {
            Logger.logWarnWithTag(TAG, "bindTextView :: holder is null");
            return;
        }
        // Same pattern as the lasso binder: record the view for wheel events, set the text icon
        // and send taps to textClick.
        toolIdAndImageMaps.put(getTextId(), viewHolder.getItemImage());
        viewHolder.getItemImage().setImageResource(R.drawable.tool_bar_text_input_selector);
        // 文本编辑初始化函数内部的点击事件
        viewHolder.getItemImage().setOnClickListener(v -> textClick(v));
        viewHolder.enableHoverTips(this::getTextTitle);
    }

    /**
     * 处理波轮点击
     */
    public void handleWaveWheelClick(int circleType) {
        // Maps wheel codes to clicks on the stored button views, so a wheel choice acts like
        // tapping that button. Example: code 7 looks up pencilId 3 and calls pencilClick on it;
        // codes 17 and 18 both click the eraser; code 22 calls beautifyClick without a view.
        Logger.logInfoFormatted(TAG, "handleWaveWheelClick:type={0},size={1}",
                circleType, toolIdAndImageMaps.size());
        switch (circleType) {
            // 钢笔
            case 2:
            case 3:
            case 4:
            case 5:
                penClick(toolIdAndImageMaps.get(getPenId()));
                break;
            // 铅笔
            case 6:
            case 7:
                pencilClick(toolIdAndImageMaps.get(getPencilId()));
                break;
            // 记号笔
            case 8:
            case 9:
                markerClick(toolIdAndImageMaps.get(getMarkerId()));
                break;
            // 套索编辑
            case 11:
                lassoClick(toolIdAndImageMaps.get(getLassoId()));
                break;
            // 文本编辑
            case 12:
                textClick(toolIdAndImageMaps.get(getTextId()));
                break;
            // 一笔成形
            case 13:
                oneStrokeClick(toolIdAndImageMaps.get(getOneStrokeId()));
                break;
            // 图片
            case 14:
                // The true flag tells the picture popup that the wheel triggered it.
                pictureClick(toolIdAndImageMaps.get(getPictureId()), true);
                break;
            // 贴纸
            case 15:
                // When no sticker view was stored, the lookup yields null and stickerClick only
                // logs.
                stickerClick(toolIdAndImageMaps.get(getStickerId()));
                break;
            // 激光笔
            case 16:
                laserClick(toolIdAndImageMaps.get(getLaserId()));
                break;
            //橡皮擦
            case 17:
            case 18:
                eraserClick(toolIdAndImageMaps.get(getEraserId()));
                break;
            case 22:
                beautifyClick();
                break;
            default:
                Logger.logWarnWithTag(TAG, "handleWaveWheelClick:type is error");
                break;
        }
    }

    public void handleWaveWheelDetailClick(int circleType) {
        Logger.logInfoFormatted(TAG, "handleWaveWheelDetailClick:type={0},size={1}",
                circleType, toolIdAndImageMaps.size());
        // 进行安全性判断
        if (this.presenter == null) {
            Logger.logWarnWithTag(TAG, "handleWaveWheelDetailClick:mPresenter is null");
            return;
        }
        switch (circleType) {
            case 17:
                // 切换为橡皮擦点
                this.presenter.switchEraser(EraserFuncType.PIXEL);
                EditContext.getInstance(context).getEditSpManager().getToolBarEraserSp().setEraserType(EraserFuncType.PIXEL);
                ImageView eraserDotImageView = toolIdAndImageMaps.get(getEraserId());
                if (eraserDotImageView == null) {
                    Logger.logWarnWithTag(TAG, "handleWaveWheelDetailClick:eraserDotImageView is null");
                    return;
                }
                eraserDotImageView.setImageResource(
                        R.drawable.tool_bar_eraser_dot_selector);
                break;
            // 橡皮擦线
            case 18:
                // Same three steps for the line eraser, which initEraser maps to the STROKE icon.
                this.presenter.switchEraser(EraserFuncType.STROKE);
                EditContext.getInstance(context).getEditSpManager().getToolBarEraserSp().setEraserType(EraserFuncType.STROKE);
                ImageView eraserLineImageView = toolIdAndImageMaps.get(getEraserId());
                if (eraserLineImageView == null) {
                    Logger.logWarnWithTag(TAG, "handleWaveWheelDetailClick:eraserLineImageView is null");
                    return;
                }
                eraserLineImageView.setImageResource(
                        R.drawable.tool_bar_eraser_selector);
                break;
            default:
                Logger.logWarnWithTag(TAG, "handleWaveWheelDetailClick:type is error");
                break;
        }
    }

    public void setSelectedPosition(int viewType) {
        // Takes a tool type code, unlike updateSelectedPosition, which takes a button id; an
        // unknown code clears the selection. Example: code 2 selects eraserId 5.
        if (attributeToIdAndImageMaps.containsKey(viewType)) {
            selectedPosition = attributeToIdAndImageMaps.get(viewType);
        } else {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * 当按钮发生点击事件后，通知高级工具栏刷新
     * @param imageView 点击后项
     * @param type 点击后action
     */
    private void notifyHighTool(View imageView, int type) {
        if (toolItemClickCallback == null) {
            Logger.logWarnWithTag(TAG, "notifyHighToolRefresh->mToolItemClickCallback is null");
            return;
        }
        // A click on a button that is already selected is not reported.
        if (imageView == null || imageView.isSelected()) {
            return;
        }

        // Reverses the tool-type map: each button id goes back to the code initToolsMap gave it,
        // for example pencil id 3 reports 11. Ids without a case, beautify among them, report -1.
        if (type == getPenId()) {
            toolItemClickCallback.onToolItemClick(0);
        } else if (type == getPencilId()) {
            toolItemClickCallback.onToolItemClick(11);
        } else if (type == getMarkerId()) {
            toolItemClickCallback.onToolItemClick(1);
        } else if (type == getOneStrokeId()) {
            toolItemClickCallback.onToolItemClick(4);
        } else if (type == getEraserId()) {
            toolItemClickCallback.onToolItemClick(2);
        } else if (type == getPictureId()) {
            toolItemClickCallback.onToolItemClick(7);
        } else if (type == getLassoId()) {
            toolItemClickCallback.onToolItemClick(3);
        } else if (type == getStickerId()) {
            toolItemClickCallback.onToolItemClick(10);
        } else if (type == getLaserId()) {
            toolItemClickCallback.onToolItemClick(5);
        } else if (type == getTextId()) {
            toolItemClickCallback.onToolItemClick(6);
        } else {
            toolItemClickCallback.onToolItemClick(-1);
        }
    }

    /**
     * A full rebind makes initRecord reapply setRecorderLayoutParams with the new orientation.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Expects a button id, the same kind of value getSelectedPosition returns; the value is not
     * checked against the map.
     */
    public void updateSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Example: with 15 binders there are 16 items and the recorder sits at position 15; on a small
     * screen the counts are 16, 17 and 16.
     */
    @Override
    public int getItemCount() {
        // 最后一项为录音按钮
        return holderBinderMap.size() + 1;
    }

    // 针对当前position来确定类型
    @Override
    public int getItemViewType(int position) {
        // 最后一项为录音布局(1)，其余为工具栏按钮(0)
        return (position == getItemCount() - 1) ? 1 : 0;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 comes only from the last position and inflates the recorder layout; every
        // other position shares the toolbar item layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).
                    inflate(R.layout.item_recorder_layout, parent, false);
            return new PadRecorderViewHolder(view);
        }
        // 用于构造recyclerView里的每个item的实例
        View view = LayoutInflater.from(context).inflate(R.layout.item_toolbar_pad, parent, false);
        return new PadToolBarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof PadRecorderViewHolder) {
            PadRecorderViewHolder viewHolder = (PadRecorderViewHolder) holder;
            initRecord(viewHolder);
        } else if (holder instanceof PadToolBarViewHolder) {
            PadToolBarViewHolder viewHolder = (PadToolBarViewHolder) holder;
            // The position is passed as the binder key, which works because button ids and adapter
            // positions coincide.
            bindHolderCommon(viewHolder, position);
        }
    }
}
