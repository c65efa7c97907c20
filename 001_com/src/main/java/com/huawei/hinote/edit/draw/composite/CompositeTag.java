/*
 * Records one composite pass: per-type bit masks of which system-template, imported-file and
 * element-image layers are loaded and composite-enabled, the last such layer seen, and whether any
 * layer was dirty. It also holds the bitmap, visible and whole rectangles with scale, scaled size
 * and density. Tags are made only through Builder, which derives the masks from a map of layer
 * lists and the scaled size from width and height times scale. The static helpers compare two tags
 * by layout, scaled size, layer state or element-image mask alone.
 */
package com.huawei.hinote.edit.draw.composite;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.edit.draw.layer.DrawLayer;
import com.huawei.hinote.edit.draw.layer.LayerType;

import java.util.List;
import java.util.Map;

/**
 * Layer bit masks and geometry of one composite pass, compared with a previous tag to decide what to redraw.
 */
class CompositeTag {
    /**
     * Bit i is set when the i-th system-template layer in list order is loaded and
     * composite-enabled; the two masks below follow the same rule for their own types.
     */
    private int systemTemplateMask = 0;

    private int importFileMask = 0;

    private int elementImageMask = 0;

    /**
     * Only its width and height are compared in isSameLayout, not its position.
     */
    private final Rect bitmapRect = new Rect();

    /**
     * Compared edge by edge in isSameLayout, so a one-pixel shift already counts as a new layout.
     */
    private final Rect visibleRect = new Rect();
    /**
     * No helper here compares it; it is only filled by the builder and read back.
     */
    private final Rect wholeRect = new Rect();

    // 缩放参数， 绘制倍率
    private float scale;
    /**
     * Width and height times scale, truncated by the builder; e.g., a width of 1081 at scale 0.5
     * gives 540.
     */
    private int scaledWidth;
    private int scaledHeight;
    private float density;
    /**
     * Set once any layer passed to computeLayerBits is dirty; nothing in this class clears it
     * again.
     */
    private boolean hasContent;

    /**
     * Last loaded, composite-enabled layer found while building, or the layer given to
     * updateSelectedLayer.
     */
    private DrawLayer selectedLayer;

    /**
     * A null tag on either side means different. Float.compare makes densities 0.0 and -0.0 differ
     * but NaN equal NaN. Bitmap size and all four visible edges must match as well.
     */
    static boolean isSameLayout(CompositeTag tag1, CompositeTag tag2) {
        if (tag1 == null || tag2 == null) {
            return false;
        }
        if (Float.compare(tag1.density, tag2.density) != 0) {
            return false;
        }
        return (tag1.bitmapRect.width() == tag2.bitmapRect.width() && tag1.bitmapRect.height()
                == tag2.bitmapRect.height() && tag1.visibleRect.left == tag2.visibleRect.left && tag1.visibleRect.right
                == tag2.visibleRect.right && tag1.visibleRect.top == tag2.visibleRect.top
                && tag1.visibleRect.bottom == tag2.visibleRect.bottom);
    }

    /**
     * tag1 must have a positive scaled size, so two 0x0 tags never count as the same size; 540x960
     * against 540x960 gives true.
     */
    static boolean hasSameScaledSize(CompositeTag tag1, CompositeTag tag2) {
        if (tag1 == null || tag2 == null) {
            return false;
        }
        return tag1.scaledWidth > 0 && tag1.scaledHeight > 0 && tag1.scaledWidth == tag2.scaledWidth
                && tag1.scaledHeight == tag2.scaledHeight;
    }

    /**
     * Writes one bit and keeps the rest; e.g., original 0b110, index 1, bit false gives mask 0b10
     * and result 0b100.
     */
    private int setLayerBit(int original, int index, boolean bit) {
        int bitMask = 1 << index;
        return (original & ~bitMask) | (bit ? bitMask : 0);
    }

    /**
     * Returns the tag's own rectangle, not a copy, so set() on the result changes the tag;
     * Builder.build relies on this.
     */
    static Rect getVisibleRect(CompositeTag tag) {
        return tag.visibleRect;
    }

    static Rect getWholeRect(CompositeTag tag) {
        return tag.wholeRect;
    }

    static Rect getBitmapRect(CompositeTag tag) {
        return tag.bitmapRect;
    }

    static void setScale(CompositeTag tag, float scale) {
        tag.scale = scale;
    }

    static void setDensity(CompositeTag tag, float density) {
        tag.density = density;
    }

    static void setScaledHeight(CompositeTag tag, int height) {
        tag.scaledHeight = height;
    }

    static void setScaledWidth(CompositeTag tag, int width) {
        tag.scaledWidth = width;
    }

    static void setLayers(CompositeTag tag, Map<LayerType, List<DrawLayer>> layers) {
        tag.applyLayers(layers);
    }

    /**
     * A null map leaves every mask at zero, and a missing type yields a null list and mask 0.
     * Types run template, import, element, so selectedLayer ends as the last renderable layer of
     * the last of these lists that has one.
     */
    private void applyLayers(Map<LayerType, List<DrawLayer>> layers) {
        if (layers == null) {
            return;
        }
        List<DrawLayer> layerList = layers.get(LayerType.BKG_SYSTEM_TEMPLATE);
        this.systemTemplateMask = computeLayerBits(layerList);
        layerList = layers.get(LayerType.BKG_IMPORT_FILE);
        this.importFileMask = computeLayerBits(layerList);
        layerList = layers.get(LayerType.ELEMENT_IMAGE);
        this.elementImageMask = computeLayerBits(layerList);
    }

    private int countOf(@NonNull Map<LayerType, Integer> counts, @NonNull LayerType layerType) {
        // getOrDefault still returns null when the key is present with a null value, so that case
        // is mapped to 0 below.
        Integer count = counts.getOrDefault(layerType, 0);
        if (count != null) {
            return count;
        }
        return 0;
    }

    // One bit per layer in list order, set when the layer is loaded and enabled for compositing
    private int computeLayerBits(List<DrawLayer> layerList) {
        int layerBits = 0;
        if (layerList == null) {
            return layerBits;
        }
        int currentIndex = 0;
        for (DrawLayer layer : layerList) {
            // Both conditions are needed; a loaded but disabled layer leaves its bit clear and is
            // never selected.
            boolean renderable = layer.isLoaded() && layer.isCompositeEnabled();
            if (renderable) {
                this.selectedLayer = layer;
            }
            // Any dirty layer counts here, whether or not it is renderable.
            this.hasContent = this.hasContent || layer.isDirty();
            // Bits follow list order; e.g., [renderable, disabled, renderable] gives 0b101.
            layerBits = setLayerBit(layerBits, currentIndex, renderable);
            ++currentIndex;
        }
        return layerBits;
    }

    /**
     * True only when both background masks are equal and the new element mask's binary string is
     * the old one with exactly one digit appended; e.g., old 101 and new 1011 or 1010. Binary
     * strings drop leading zeros, and a two-digit one always starts with 1, so an old mask of 0
     * never counts as an addition.
     */
    public static boolean isLayerAdded(CompositeTag oldTag, CompositeTag newTag) {
        boolean hasAdded = false;
        if (oldTag != null && newTag != null && oldTag.importFileMask == newTag.importFileMask
                && oldTag.systemTemplateMask == newTag.systemTemplateMask) {
            String elementImageMask = Integer.toBinaryString(oldTag.elementImageMask);
            String newElementImageMask = Integer.toBinaryString(newTag.elementImageMask);
            if (elementImageMask.length() + 1 == newElementImageMask.length() && newElementImageMask.startsWith(
                    elementImageMask)) {
                hasAdded = true;
            }
            Logger.logDebugFormatted("CompositeTag", "isAddLayer {0}<->{1}={2}", elementImageMask, newElementImageMask,
                    hasAdded);
        }
        return hasAdded;
    }

    public static boolean isLayerChanged(CompositeTag oldTag, CompositeTag newTag) {
        // Both null means unchanged; exactly one null means changed.
        if (oldTag == null && newTag == null) {
            return false;
        } else if (oldTag == null || newTag == null) {
            return true;
        } else if (oldTag.importFileMask == newTag.importFileMask
                && oldTag.systemTemplateMask == newTag.systemTemplateMask) {
            boolean isLayerChanged;
            String elementImageMask = Integer.toBinaryString(oldTag.elementImageMask);
            String newElementImageMask = Integer.toBinaryString(newTag.elementImageMask);
            // toBinaryString is one-to-one, so this matches comparing the two ints directly.
            isLayerChanged = !StringUtils.isEqual(elementImageMask, newElementImageMask);
            Logger.logDebugFormatted("CompositeTag", "isLayerChanged {0}<->{1}={2}", elementImageMask, newElementImageMask, isLayerChanged);
            return isLayerChanged;
        } else {
            return false;
        }
    }

    /**
     * A null tag means different; selectedLayer is compared by reference, not by equals.
     */
    static boolean isSameState(CompositeTag tag1, CompositeTag tag2) {
        if (tag1 == null || tag2 == null) {
            return false;
        }
        return tag1.importFileMask == tag2.importFileMask && tag1.systemTemplateMask == tag2.systemTemplateMask
                && tag1.elementImageMask == tag2.elementImageMask && tag1.selectedLayer == tag2.selectedLayer;
    }

    /**
     * A null map logs a warning and returns false without touching the tag. Otherwise the three
     * per-type fields take the map's counts, with missing or null counts read as 0, and the result
     * says whether any of them changed.
     */
    boolean updateCounts(Map<LayerType, Integer> counts) {
        if (counts == null) {
            Logger.logWarnWithTag("CompositeTag", "updateTag null");
            return false;
        }
        boolean updated = false;
        int oldTemplateMask = this.systemTemplateMask;
        int oldImportMask = this.importFileMask;
        int oldElementMask = this.elementImageMask;
        this.systemTemplateMask = countOf(counts, LayerType.BKG_SYSTEM_TEMPLATE);
        this.importFileMask = countOf(counts, LayerType.BKG_IMPORT_FILE);
        this.elementImageMask = countOf(counts, LayerType.ELEMENT_IMAGE);
        updated = oldTemplateMask != this.systemTemplateMask || oldImportMask != this.importFileMask
                || oldElementMask != this.elementImageMask;
        return updated;
    }

    /**
     * Compares by reference; returns true only when the stored layer was replaced, including by
     * null.
     */
    boolean updateSelectedLayer(DrawLayer layer) {
        if (layer != this.selectedLayer) {
            this.selectedLayer = layer;
            return true;
        }
        return false;
    }

    float getScale() {
        return scale;
    }

    DrawLayer getSelectedLayer() {
        return selectedLayer;
    }

    float getDensity() {
        return density;
    }

    int getVisibleHeight() {
        return this.visibleRect.height();
    }

    Rect copyVisibleRect() {
        return new Rect(this.visibleRect);
    }

    Rect copyWholeRect() {
        return new Rect(this.wholeRect);
    }

    int getVisibleWidth() {
        return visibleRect.width();
    }

    int getScaledHeight() {
        return this.scaledHeight;
    }

    int getScaledWidth() {
        return this.scaledWidth;
    }

    Rect copyBitmapRect() {
        return new Rect(this.bitmapRect);
    }

    boolean hasContent() {
        return this.hasContent;
    }

    /**
     * Element images alone are not enough: a background bit and a positive scaled size are both
     * required; e.g., import mask 0b1 with scaled size 540x0 gives false.
     */
    boolean isRenderable() {
        return (this.systemTemplateMask != 0 || this.importFileMask != 0) && this.scaledWidth > 0
                && this.scaledHeight > 0;
    }

    @Override
    @NonNull
    public String toString() {
        // Background masks print in decimal, the element mask in binary.
        return "CompositeTag{bs=" + this.systemTemplateMask + ", bi=" + this.importFileMask + ", el=" + Integer.toBinaryString(this.elementImageMask) + '}';
    }

    private CompositeTag() {
    }

    /**
     * Unset values stay zero or null; a null rect leaves the matching tag rectangle empty at
     * (0,0,0,0).
     */
    static class Builder {
        private float scale;
        private float density;
        private Rect visibleRect;
        private Rect bitmapRect;
        private Rect wholeRect;

        private Map<LayerType, List<DrawLayer>> layers;
        private int width;
        private int height;

        /**
         * set() copies coordinates, so later edits to the rects handed to the builder don't reach
         * the tag.
         */
        CompositeTag build() {
            CompositeTag tag = new CompositeTag();
            CompositeTag.setLayers(tag, layers);
            CompositeTag.setScale(tag, this.scale);
            // The cast truncates toward zero, so the default scale of 0 yields a 0x0 scaled size,
            // which isRenderable and hasSameScaledSize both reject.
            setScaledWidth(tag, (int)(this.width * this.scale));
            setScaledHeight(tag, (int)(this.height * this.scale));
            CompositeTag.setDensity(tag, density);

            if (this.bitmapRect != null) {
                getBitmapRect(tag).set(this.bitmapRect);
            }
            if (this.visibleRect != null) {
                getVisibleRect(tag).set(this.visibleRect);
            }
            if (this.wholeRect != null) {
                getWholeRect(tag).set(this.wholeRect);
            }
            return tag;
        }

        Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        Builder setLayers(Map<LayerType, List<DrawLayer>> layers) {
            this.layers = layers;
            return this;
        }

        Builder setDensity(float density) {
            this.density = density;
            return this;
        }

        Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        Builder setVisibleRect(Rect visibleRect) {
            this.visibleRect = visibleRect;
            return this;
        }

        Builder setWholeRect(Rect wholeRect) {
            this.wholeRect = wholeRect;
            return this;
        }

        Builder setBitmapRect(Rect bitmapRect) {
            this.bitmapRect = bitmapRect;
            return this;
        }
    }
}
