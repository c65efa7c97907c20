/*
 * Produces the next preset zoom for the editor list and remembers which preset is active. Each
 * advanceScale reads the list's size and its first visible item's size, moves the state machine
 * one step and asks the new state for a factor. The states cycle CUSTOM, VERTICAL_FILL,
 * HORIZONTAL_FILL, VERTICAL_FILL, and so on, so CUSTOM returns only after resetState.
 */
package com.huawei.hinote.edit.editor.pad.scale;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.edit.editor.pad.recycler.EditorRecyclerView;

/**
 * 计算缩放状态及对应的缩放值
 *
 */
public class ScaleStateCalculator {
    private final EditorRecyclerView recyclerView;
    /**
     * Starts at CUSTOM, so the first advance yields VERTICAL_FILL.
     */
    private ScaleState state = ScaleState.CUSTOM;

    public ScaleStateCalculator(@NonNull EditorRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Sizes stay 0 when there is no visible item or no layout yet, which makes every state fall
     * back to 1.0.
     */
    private ScaleParam createScaleParam() {
        ScaleParam param = new ScaleParam();
        if (recyclerView != null) {
            param.width = recyclerView.getWidth();
            param.height = recyclerView.getHeight();
            View firstItem = recyclerView.getFirstVisibleItem();
            if (firstItem != null) {
                param.itemWidth = firstItem.getWidth();
                param.itemHeight = firstItem.getHeight();
            }
        }
        return param;
    }

    /**
     * Compute next valid scaling value, also set the state machine to point to the next state
     *
     * @return valid scaling value
     */
    public float advanceScale() {
        // The sizes are read before the state moves, and the scale comes from the state being
        // entered.
        ScaleParam param = createScaleParam();
        state = state.nextState();
        return state.computeScale(param);
    }

    public void resetState() {
        state = ScaleState.CUSTOM;
    }

    public ScaleState getState() {
        return state;
    }

    /**
     * 枚举类，表示缩放状态机
     *
     * <li>自定义缩放状态</li>
     * <li>水平填充状态</li>
     * <li>垂直填充状态，垂直充满视图有效区域</li>
     */
    public enum ScaleState {
        /**
         * 自定义缩放状态
         */
        CUSTOM {
            @Override
            ScaleState nextState() {
                return VERTICAL_FILL;
            }

            @Override
            float computeScale(ScaleParam param) {
                // Custom means no preset, so the factor is the identity 1.0.
                return 1.0f;
            }
        },

        /**
         * 水平填充状态
         */
        HORIZONTAL_FILL {
            @Override
            ScaleState nextState() {
                return VERTICAL_FILL;
            }

            @Override
            float computeScale(ScaleParam param) {
                // Container width over item width, e.g. 1200 / 800 = 1.5, so one page fills the
                // width.
                if ((param.itemWidth > 0) && (param.width > 0)) {
                    return (float) param.width / param.itemWidth;
                }
                return 1.0f;
            }
        },

        /**
         * 垂直填充状态: 整页充满视图有效区域
         */
        VERTICAL_FILL {
            @Override
            ScaleState nextState() {
                return HORIZONTAL_FILL;
            }

            @Override
            float computeScale(ScaleParam param) {
                // Container height over item height, e.g. 2000 / 2500 = 0.8, so one whole page
                // fits vertically.
                if ((param.itemHeight > 0) && (param.height > 0)) {
                    return (float) param.height / param.itemHeight;
                }
                return 1.0f;
            }
        };

        abstract ScaleState nextState();

        abstract float computeScale(ScaleParam param);
    }

    /**
     * 内部类, 定义缩放值计算涉及的参数
     */
    private static class ScaleParam {
        /**
         * 缩放组件容器的宽度
         */
        int width;

        /**
         * 缩放组件容器的高度
         */
        int height;

        /**
         * 待缩放元素（如Item）的宽度
         */
        int itemWidth;

        /**
         * 待缩放元素（如Item）的高度
         */
        int itemHeight;
    }
}
