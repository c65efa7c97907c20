/*
 * Defines the lasso selection states and the events that move between them. Each state's
 * transition takes an event and a LassoManager and returns the next state, and along the way it
 * calls listener callbacks or manager methods. A null manager leaves every state unchanged. From
 * SELECT_WAITING, a SELECTED or PASTE event leads to SELECTING. From SELECTING, MOVE leads to
 * MOVING and ADJUST leads to ADJUST_RECT_SHOWING, while cut, delete, save or a touch outside the
 * path return to SELECT_WAITING. MOVING goes back to SELECTING on ADJUST_END. Events a state does
 * not handle keep the current state.
 */
package com.huawei.hinote.edit.stylus.lasso.statemachine;

import com.huawei.hinote.common.PerformanceStrategy;
import com.huawei.hinote.edit.stylus.lasso.LassoManager;

/**
 * 套索类
 *
 */
public class Lasso {
    /**
     * The constant body of each state supplies its own transition, so the whole transition table
     * lives inside this enum.
     */
    public enum State {
        /**
         * 选择等待状态
         * 此状态为套索默认选中之前
         */
        SELECT_WAITING {
            @Override
            public State transition(Event event, LassoManager lassoManager) {
                // Without a manager there is nothing to notify, so the state stays as it is.
                if (lassoManager == null) {
                    return this;
                }
                switch (event) {
                    case UNSELECTED: {
                        // Only the listener callbacks depend on a listener being present; the
                        // returned state is the same either way.
                        if (lassoManager.getLassoListener() != null) {
                            // The listener gets a start callback and then a reset callback, and
                            // the state stays SELECT_WAITING.
                            lassoManager.getLassoListener().onLassoStart();
                            lassoManager.getLassoListener().onLassoReset();
                        }
                        return SELECT_WAITING;
                    }
                    case SELECTED: {
                        if (lassoManager.getLassoListener() != null) {
                            // Low-performance devices get a reset callback and high-performance
                            // ones get an end callback; both then get a cancel callback and a
                            // selection toggle to false.
                            if (!PerformanceStrategy.isHighPerformanceDevice()) {
                                lassoManager.getLassoListener().onLassoReset();
                            } else {
                                lassoManager.getLassoListener().onLassoEnd();
                            }
                            lassoManager.getLassoListener().onLassoCancel();
                            lassoManager.getLassoListener().onSelectionToggled(false);
                        }
                        return SELECTING;
                    }
                    case CAN_PASTE: {
                        if (lassoManager.getLassoListener() != null) {
                            // The selection toggle is switched to true, but the state still waits.
                            lassoManager.getLassoListener().onSelectionToggled(true);
                        }
                        return SELECT_WAITING;
                    }
                    case PASTE: {
                        // This runs before the listener check, so the manager is notified even
                        // when no listener is set.
                        lassoManager.notifyLassoReset();
                        if (lassoManager.getLassoListener() != null) {
                            if (!PerformanceStrategy.isHighPerformanceDevice()) {
                                lassoManager.getLassoListener().onLassoReset();
                            } else {
                                lassoManager.getLassoListener().onLassoEnd();
                            }
                            lassoManager.getLassoListener().onLassoCancel();
                        }
                        return SELECTING;
                    }

                    // Events such as MOVE or COPY have no effect while waiting.
                    default: {
                        return this;
                    }
                }
            }
        },
        /**
         * 选择有效状态
         */
        SELECTING {
            @Override
            public State transition(Event event, LassoManager lassoManager) {
                if (lassoManager == null) {
                    return this;
                }
                switch (event) {
                    case TOUCH_IN_PATH: {
                        if (lassoManager.getLassoListener() != null) {
                            // A touch inside the path only toggles the selection flag off and
                            // keeps the selection.
                            lassoManager.getLassoListener().onSelectionToggled(false);
                        }
                        return SELECTING;
                    }
                    case MOVE: {
                        return MOVING;
                    }
                    case CUT:
                    case DELETE:
                    case SAVE: {
                        // These actions clear the selected rect and end the selection.
                        lassoManager.clearSelectedRect();
                        return SELECT_WAITING;
                    }
                    case TOUCH_OUT_OF_PATH: {
                        // Touching outside the path finishes the lasso instead of only clearing
                        // the rect.
                        lassoManager.finishLasso();
                        return SELECT_WAITING;
                    }
                    case COPY:
                    case SHARE:
                    case CONVERT:
                    case ORC:
                    case BEAUTIFY:
                    case COLOR:
                    case ADD_OUTLINE: {
                        // Each of these actions resets the lasso and keeps the selection active.
                        lassoManager.notifyLassoReset();
                        return SELECTING;
                    }
                    case ADJUST: {
                        // Resets the lasso like the actions above, but moves on to showing the
                        // adjust rect.
                        lassoManager.notifyLassoReset();
                        return ADJUST_RECT_SHOWING;
                    }
                    default: {
                        return this;
                    }
                }
            }
        },
        /**
         * 显示调整框状态
         */
        ADJUST_RECT_SHOWING {
            @Override
            public State transition(Event event, LassoManager lassoManager) {
                State state = this;
                if (lassoManager == null) {
                    return state;
                }
                // The only way out of the adjust rect is a touch outside the path; every other
                // event leaves it showing.
                if (event == Event.TOUCH_OUT_OF_PATH) {
                    lassoManager.finishLasso();
                    state = SELECT_WAITING;
                }
                return state;
            }
        },
        /**
         * 移动套索过程
         */
        MOVING {
            @Override
            public State transition(Event event, LassoManager lassoManager) {
                State state = this;
                if (lassoManager == null) {
                    return state;
                }
                // Every event while moving triggers a reset notification, ADJUST_END included, and
                // that happens before the state check.
                lassoManager.notifyLassoReset();
                if (event == Event.ADJUST_END) {
                    state = SELECTING;
                }
                return state;
            }
        };

        /**
         * 状态的下一状态转移逻辑
         *
         * @param event        当前事件
         * @param lassoManager 套索管理类
         * @return 下一状态
         */
        abstract State transition(Event event, LassoManager lassoManager);
    }

    /**
     * These are the inputs fed to State.transition; what each one does depends on the current
     * state.
     */
    public enum Event {
        /**
         * 取消选中
         */
        UNSELECTED,
        /**
         * 选中
         */
        SELECTED,
        /**
         * 触摸的点在路径内
         */
        TOUCH_IN_PATH,
        /**
         * 触摸的点在路径外
         */
        TOUCH_OUT_OF_PATH,
        /**
         * 复制
         */
        COPY,
        /**
         * 剪切
         */
        CUT,
        /**
         * 删除
         */
        DELETE,
        /**
         * 粘贴
         */
        PASTE,
        /**
         * 移动
         */
        MOVE,
        /**
         * 调整结束
         */
        ADJUST_END,
        /**
         * 调整
         */
        ADJUST,

        /**
         * 可以粘贴
         */
        CAN_PASTE,
        /**
         * 保存
         */
        SAVE,
        /**
         * 转换
         */
        CONVERT,
        /**
         * 分享
         */
        SHARE,
        /**
         * SELECTING handles this the same way as COPY: it resets the lasso and keeps the
         * selection.
         */
        ORC,
        /**
         * 美化
         */
        BEAUTIFY,

        /**
         * 添加轮廓
         */
        ADD_OUTLINE,

        /**
         * 修改颜色
         */
        COLOR,
    }
}
