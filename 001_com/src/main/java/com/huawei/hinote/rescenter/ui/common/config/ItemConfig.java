/*
 * Fixed item style presets. Each private factory starts from the defaults, where everything is
 * false except showDivider, showArrow and showBadge, and turns a few flags on or off. The results
 * are exposed as shared constants and through configsByType, keyed by integer type 0 to 6. There
 * are only getters, so the presets cannot be changed from outside the class.
 */
package com.huawei.hinote.rescenter.ui.common.config;

import pairs.PairMaps;

import java.util.Map;

/**
 * 布局样式配置
 */
public class ItemConfig {
    private boolean selectable = false;
    private boolean clickable = false;
    private boolean checkable = false;
    private boolean editable = false;
    private boolean expandable = false;
    private boolean hidden = false;
    private boolean highlighted = false;
    private boolean pinned = false;
    private boolean withIcon = false;
    /**
     * These three default to true, and factories switch them off where a style hides them.
     */
    private boolean showDivider = true;
    private boolean showArrow = true;
    private boolean showBadge = true;
    private boolean multiSelect = false;
    private boolean bold = false;

    private ItemConfig() {
    }

    /**
     * Editable row: selection, click, edit and bold text are on, arrow and divider are hidden, and
     * the badge is left shown.
     */
    private static ItemConfig createEditConfig() {
        ItemConfig config = new ItemConfig();
        config.selectable = true;
        config.clickable = true;
        config.editable = true;
        config.showArrow = false;
        config.showDivider = false;
        config.bold = true;
        return config;
    }

    private static ItemConfig createPlainConfig() {
        ItemConfig config = new ItemConfig();
        config.selectable = true;

        config.showDivider = false;
        config.showArrow = false;
        return config;
    }

    /**
     * The only preset that leaves selectable off; it also keeps all three visual defaults.
     */
    private static ItemConfig createExpandableConfig() {
        ItemConfig config = new ItemConfig();
        config.expandable = true;
        config.highlighted = true;
        return config;
    }

    /**
     * The only preset with checkable and pinned on; it keeps divider, arrow and badge at their
     * defaults.
     */
    private static ItemConfig createPinnedConfig() {
        ItemConfig config = new ItemConfig();
        config.selectable = true;
        config.checkable = true;
        config.highlighted = true;
        config.pinned = true;
        return config;
    }

    private static ItemConfig createIconConfig() {
        ItemConfig config = new ItemConfig();
        config.selectable = true;
        config.clickable = true;
        config.withIcon = true;

        config.showArrow = false;
        config.showBadge = false;
        config.showDivider = false;
        return config;
    }

    /**
     * Combines icon, highlight and multiSelect with selection and click, keeping divider, arrow
     * and badge at their defaults.
     */
    private static ItemConfig createMultiSelectConfig() {
        ItemConfig config = new ItemConfig();
        config.selectable = true;
        config.clickable = true;
        config.withIcon = true;
        config.highlighted = true;
        config.multiSelect = true;
        return config;
    }

    /**
     * Same flags as the icon preset except withIcon, which stays false.
     */
    private static ItemConfig createLinkConfig() {
        ItemConfig config = new ItemConfig();
        config.selectable = true;
        config.clickable = true;

        config.showArrow = false;
        config.showBadge = false;
        config.showDivider = false;
        return config;
    }

    /**
     * Shared instances: every use of a style gets the same object.
     */
    public static final ItemConfig editConfig = createEditConfig();
    public static final ItemConfig pinnedConfig = createPinnedConfig();
    public static final ItemConfig plainConfig = createPlainConfig();
    public static final ItemConfig multiSelectConfig = createMultiSelectConfig();
    public static final ItemConfig expandableConfig = createExpandableConfig();
    public static final ItemConfig iconConfig = createIconConfig();
    public static final ItemConfig linkConfig = createLinkConfig();

    /**
     * This map must stay below the preset constants. Static fields are initialised in textual
     * order, so a preset read before its own line would still be null. Example: key 1 gives
     * editConfig, and key 6 gives linkConfig.
     */
    public static final Map<Integer, ItemConfig> configsByType = PairMaps.ofPairs(0, ItemConfig.multiSelectConfig,
            1, ItemConfig.editConfig, 2, ItemConfig.pinnedConfig, 3, ItemConfig.plainConfig,
            4, ItemConfig.expandableConfig, 5, ItemConfig.iconConfig, 6, ItemConfig.linkConfig);

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isWithIcon() {
        return withIcon;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isShowArrow() {
        return showArrow;
    }
}
