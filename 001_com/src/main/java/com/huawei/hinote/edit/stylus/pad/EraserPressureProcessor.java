/*
 * Turns a handwriting stroke into a temporary eraser stroke when the stylus presses at or above a
 * threshold and stays close to its starting point long enough. onTouchEvent routes down, move and
 * up events into a state machine in mEraserStatus and clears mConsumed, which callers read through
 * isConsumed. A down in action mode 1 arms it, and a move reaching the threshold posts a
 * main-thread timer whose delay comes from a pressure-to-time table. The move after the timer
 * fires cancels the ink stroke, switches the view to eraser mode and replays a down. Later moves
 * continue that stroke, and the up ends it and restores mode 1.
 */
package com.huawei.hinote.edit.stylus.pad;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.enums.edit.EraserFuncType;
import com.huawei.hinote.data.enums.edit.PenKitBrushType;
import com.huawei.hinote.data.sp.toolbar.ToolBarEraserSp;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.stylus.IStylusView;
import com.huawei.hinote.edit.stylus.ink.InkStylusView;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EraserPressureProcessor {

    private static final String TAG = "EraserPressureProcessor-";

    /**
     * Default drag limit in raw screen pixels from the down point. It is kept when the view is not
     * a PadStylusView or the brush type is not listed in updateJitterLimit.
     */
    private static final float DEFAULT_LONG_PRESS_JITTER = 15.0f;

    /**
     * Brush width boundary. Exactly 4 matches neither comparison, so the limit stays at the
     * default 15.
     */
    private static final float TRANS_WIDTH_THRESHOLD = 4.0f;

    /**
     * Added to a thin pen, pencil or ballpoint width to give its drag limit.
     */
    private static final float ADD_WIDTH_VALUE = 8.0f;

    /**
     * Drag limit for every listed brush type wider than TRANS_WIDTH_THRESHOLD.
     */
    private static final float BELOW_MAX_LONG_PRESS_JITTER = 20.0f;

    /**
     * Largest delay. It is the value for the 1.0 key and also the fallback when the threshold is
     * above every key.
     */
    private static final long MAX_TIME_THRESHOLD = 800;

    /**
     * True while the current press may still post a timer. getAndSet(false) lets only the first
     * qualifying move post it, and the flag is set back to true when pressure drops, on up, and on
     * reset.
     */
    private final AtomicBoolean mTimeTriggered = new AtomicBoolean(true);

    /**
     * WAIT_TIME_ON means armed with pressure below the threshold, and WAIT_PRESSURE_ON means the
     * threshold was reached and a timer may be pending. OPENING means the timer fired and
     * conversion waits for the next move, and OPENED means an eraser stroke is running. CLOSED
     * ignores moves until an up or a down in mode 1.
     */
    private enum EraserTempStatus {
        WAIT_TIME_ON, WAIT_PRESSURE_ON, OPENED, OPENING, CLOSED
    }

    /**
     * The time when action down for recover in eraser mode
     */
    private long mDownTime;

    // record coordinate of ACTION_DOWN event
    private final PointF mDownPoint = new PointF();

    // the distance of mDownPoint dragging
    private double mMoveDistance;

    /**
     * Timer callbacks run on the main thread. removeCallbacksAndMessages(null) drops every
     * callback on this handler, and only scheduleTimer posts to it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Delay in ms before OPENING, chosen by matchTimeStrategy from mPressureThreshold.
     */
    private long mTimeThreshold;

    /**
     * Compared with MotionEvent.getPressure(). It stays 0 until setPressureThreshold is called.
     */
    private float mPressureThreshold;

    /**
     * Null until the first down in mode 1, up or reset. Moves before then are logged and ignored.
     */
    private EraserTempStatus mEraserStatus;

    /**
     * Cleared at the start of every onTouchEvent. It is set only when this class sent its own
     * event to the view for that touch.
     */
    private boolean mConsumed = false;

    private float mJitterLimit = DEFAULT_LONG_PRESS_JITTER;

    private final LinkedHashMap<Float, Long> mTimeStrategy = new LinkedHashMap<>();

    /**
     * TimeStrategy is a map which composed of the pre configured data, the key is the pressure
     * threshold and the value is the corresponding time threshold, it will be used to calculate the
     * appropriate time by pressure threshold.
     */
    public EraserPressureProcessor() {
        // Keys go in ascending order, and LinkedHashMap keeps that order, which matchTimeStrategy
        // relies on to find the first key not below the threshold.
        mTimeStrategy.put(0.0F, 450L);
        mTimeStrategy.put(0.25F, 500L);
        mTimeStrategy.put(0.5F, 600L);
        mTimeStrategy.put(0.75F, 700L);
        mTimeStrategy.put(1.0F, MAX_TIME_THRESHOLD);
    }

    /**
     * Re-reads the current brush on every distance check. Examples: PEN width 2.5 gives 2.5 + 8 =
     * 10.5, width 6 gives 20, MARKER width 3 keeps 15, and MARKER width 5 gives 20.
     */
    private void updateJitterLimit(IStylusView iStylusView) {
        // Reset first, so a limit from an earlier brush or view never carries over.
        mJitterLimit = DEFAULT_LONG_PRESS_JITTER;
        if (iStylusView instanceof PadStylusView) {
            PenKitBrushType type = EditContext.from((PadStylusView) iStylusView).getBrushType();
            float width = EditContext.from((PadStylusView) iStylusView).getBrushWidth();
            switch (type) {
                case PEN:
                case PENCIL:
                case BALLPOINT:
                    if (compareFloat(width, TRANS_WIDTH_THRESHOLD) < 0) {
                        mJitterLimit = width + ADD_WIDTH_VALUE;
                    }
                    if (compareFloat(width, TRANS_WIDTH_THRESHOLD) > 0) {
                        mJitterLimit = BELOW_MAX_LONG_PRESS_JITTER;
                    }
                    break;
                case MARKER:
                case HIGHLIGHTER:
                    if (compareFloat(width, TRANS_WIDTH_THRESHOLD) > 0) {
                        mJitterLimit = BELOW_MAX_LONG_PRESS_JITTER;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * use BigDecimal compare two float data
     *
     * @param srcFloat srcFloat
     * @param dstFloat dstFloat
     * @return if srcFloat is greater than dstFloat, return 1 , basically, used to contact with
     *         compare methods
     */
    private int compareFloat(float srcFloat, float dstFloat) {
        // Compares the shortest decimal strings of the floats rather than their binary values, so
        // two floats that print the same compare equal. The result is -1, 0 or 1 from
        // BigDecimal.compareTo.
        BigDecimal pressureDec = new BigDecimal(Float.toString(srcFloat));
        BigDecimal startPressureDec = new BigDecimal(Float.toString(dstFloat));
        return pressureDec.compareTo(startPressureDec);
    }

    /**
     * calculate the distance of current event moving far from the event of action down
     */
    private void calculatedMovingDistance(MotionEvent event) {
        // Raw coordinates keep the distance in screen space. Example: a down at (100,100) and a
        // move at (109,112) give 15.
        mMoveDistance = Math.hypot(mDownPoint.x - event.getRawX(), mDownPoint.y - event.getRawY());
    }

    private void checkMoveDistance(MotionEvent event, IStylusView iStylusView) {
        calculatedMovingDistance(event);
        updateJitterLimit(iStylusView);
        // Strictly greater, so 15 pixels on the default limit does not cancel.
        if (mMoveDistance > mJitterLimit) {
            Logger.logInfoFormatted(TAG, "mMoveDistance over LONG_PRESS_JITTER");
            // Drops the pending timer, so this press cannot reach OPENING through it.
            mHandler.removeCallbacksAndMessages(null);
            mEraserStatus = EraserTempStatus.CLOSED;
        }
    }

    private void onTimerTriggered() {
        // Acts only if the state is still WAIT_PRESSURE_ON when the delay ends. Conversion itself
        // waits for the next move, because it needs an event to replay.
        if (mEraserStatus == EraserTempStatus.WAIT_PRESSURE_ON) {
            Logger.logInfoFormatted(TAG, "triggerTimer OPENING ");
            mEraserStatus = EraserTempStatus.OPENING;
        }
    }

    /**
     * match current press with the nearest TimeStrategy, when the mPressureThreshold larger than the
     * last pre configured pressure threshold, the time threshold will be set to the max value
     */
    private void matchTimeStrategy() {
        if (mTimeStrategy == null || mTimeStrategy.isEmpty()) {
            Logger.logWarnWithTag(TAG, "matchTimeStrategy ");
            return;
        }
        // Example: a threshold of 0.3 first fits under key 0.5, giving 600 ms. A threshold of 0.25
        // equals its key and gives 500 ms, and a negative one gives 450 ms.
        for (Map.Entry<Float, Long> entry : mTimeStrategy.entrySet()) {
            if (compareFloat(mPressureThreshold, entry.getKey()) <= 0) {
                mTimeThreshold = entry.getValue();
                return;
            }
        }
        // Reached only when the threshold is above 1.0.
        mTimeThreshold = MAX_TIME_THRESHOLD;
    }

    // restart the gesture with a new down time and a fresh down event
    private void sendDownEventToView(MotionEvent event, IStylusView iStylusView) {
        if (iStylusView instanceof PadStylusView) {
            // Later move and up events reuse mDownTime, so the engine sees them as one gesture
            // with this down.
            mDownTime = SystemClock.uptimeMillis();
            // Built from the view-relative position of a single pointer.
            MotionEvent newDownEvent = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, event.getX(),
                    event.getY(), event.getMetaState());
            ((PadStylusView) iStylusView).sendEventToEngine(newDownEvent);
            newDownEvent.recycle();
        }
        // The ink view gets the original event directly.
        if (iStylusView instanceof InkStylusView) {
            ((InkStylusView) iStylusView).touchDownToInk(event);
        }
    }

    private void convertToEraser(MotionEvent event, IStylusView iStylusView) {
        // On a locked page the state stays OPENING, so each later move returns here again without
        // converting.
        if (iStylusView instanceof PadStylusView && EditContext.from((PadStylusView) iStylusView).isPageLocked()) {
            return;
        }

        Logger.logDebugFormatted(TAG, "processConvertToEraser -> to OPEN");

        // first cancel the handwriting stroke started by ACTION_DOWN
        sendCancelEvent(event, iStylusView);

        // then switch to eraser mode and start the eraser stroke with a down event
        iStylusView.setActionMode(2);
        // Defaults used when the view type does not match the display mode below.
        int radius = 40;
        EraserFuncType type = EraserFuncType.STROKE;
        // In e-ink mode only an InkStylusView reads the saved eraser settings, and otherwise only
        // a PadStylusView does.
        if (ScreenUtils.isEInkMode()) {
            if (iStylusView instanceof InkStylusView) {
                final ToolBarEraserSp sp = EditContext.from((InkStylusView) iStylusView).getEditSpManager().getToolBarEraserSp();
                type = sp.getEraserType();
                radius = sp.getWidth();
            }
        } else {
            if (iStylusView instanceof PadStylusView) {
                final ToolBarEraserSp sp = EditContext.from((PadStylusView) iStylusView).getEditSpManager().getToolBarEraserSp();
                type = sp.getEraserType();
                radius = sp.getWidth();
            }
        }
        // Type, mode and radius are set before the replayed down, so the new stroke starts as an
        // eraser stroke.
        iStylusView.setEraserType(type.getValue());
        iStylusView.setActionMode(2);
        iStylusView.setEraserRadius(radius);
        sendDownEventToView(event, iStylusView);
        // From here processMoveWhileOpened handles moves until the up or a reset.
        mEraserStatus = EraserTempStatus.OPENED;
        mConsumed = true;
        HiNoteReportManager.getInstance().reportEvent(361);
    }

    private void processDownEvent(MotionEvent event, IStylusView iStylusView) {
        // Arms only in action mode 1. Otherwise the state is left as it was, for example
        // WAIT_TIME_ON after the last up.
        if (iStylusView.getActionMode() == 1) {
            // Start point for the jitter distance of this press.
            mDownPoint.set(event.getRawX(), event.getRawY());
            mMoveDistance = 0.0d;

            Logger.logInfoFormatted(TAG, "processDownEvent -> below PRESSURE_THRESHOLD");
            mEraserStatus = EraserTempStatus.WAIT_TIME_ON;
        }
    }

    /**
     * Only a PadStylusView gets a rebuilt move on the eraser down time. Other views still mark the
     * event consumed.
     */
    private void processMoveWhileOpened(MotionEvent event, IStylusView iStylusView) {
        if (iStylusView instanceof PadStylusView) {
            MotionEvent newEvent = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, event.getX(),
                    event.getY(), event.getMetaState());
            ((PadStylusView) iStylusView).sendEventToEngine(newEvent);
            newEvent.recycle();
        }
        mConsumed = true;
    }

    private void processMoveEvent(MotionEvent event, IStylusView iStylusView) {
        if (mEraserStatus == null) {
            Logger.logWarnWithTag(TAG, "processMoveEvent -> is error.");
            return;
        }
        switch (mEraserStatus) {
            case WAIT_TIME_ON:
                checkMoveDistance(event, iStylusView);
                // The timer is not posted on this move but on the next move that stays at or above
                // the threshold.
                if (compareFloat(event.getPressure(), mPressureThreshold) >= 0) {
                    Logger.logDebugFormatted(TAG, "WAIT_TIME_ON ->over PRESSURE_THRESHOLD");
                    mEraserStatus = EraserTempStatus.WAIT_PRESSURE_ON;
                }
                break;
            case WAIT_PRESSURE_ON:
                checkMoveDistance(event, iStylusView);
                // Falling below the threshold cancels the timer and re-allows scheduling, so the
                // hold time restarts at the next crossing.
                if (compareFloat(event.getPressure(), mPressureThreshold) < 0) {
                    mEraserStatus = EraserTempStatus.WAIT_TIME_ON;
                    Logger.logDebugFormatted(TAG, "WAIT_PRESSURE_ON -> below PRESSURE_THRESHOLD");
                    mHandler.removeCallbacksAndMessages(null);
                    mTimeTriggered.set(true);
                } else {
                    // Example: a threshold of 0.5 posts a 600 ms timer once for this crossing.
                    if (mTimeTriggered.getAndSet(false)) {
                        matchTimeStrategy();
                        Logger.logDebugFormatted(TAG, "TIME_THRESHOLD {0}, PRESSURE_THRESHOLD {1}", mTimeThreshold, mPressureThreshold);
                        scheduleTimer();
                    }
                }
                break;
            case OPENING:
                // Converts at this move's position, the first move after the timer fired.
                convertToEraser(event, iStylusView);
                break;
            case OPENED:
                processMoveWhileOpened(event, iStylusView);
                break;
            default:
                break;
        }
    }

    private void processUpEvent(MotionEvent event, IStylusView iStylusView) {
        // in eraser mode, finish the eraser stroke and restore pen mode
        if (mEraserStatus == EraserTempStatus.OPENED) {
            Logger.logDebugFormatted(TAG, "restore to handwriting mode.");
            if (iStylusView instanceof PadStylusView) {
                MotionEvent newEvent = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, event.getX(),
                        event.getY(), event.getMetaState());
                ((PadStylusView) iStylusView).sendEventToEngine(newEvent);
                newEvent.recycle();
            }
            iStylusView.setActionMode(1);
            mConsumed = true;
        }
        // Runs after every up whatever the state, including CLOSED, so the next press starts
        // armed.
        mHandler.removeCallbacksAndMessages(null);
        mTimeTriggered.set(true);
        mEraserStatus = EraserTempStatus.WAIT_TIME_ON;
    }

    private void sendCancelEvent(MotionEvent event, IStylusView iStylusView) {
        if (iStylusView instanceof PadStylusView) {
            // The cancel carries a new down time, which the down sent right after it in
            // convertToEraser replaces again.
            mDownTime = SystemClock.uptimeMillis();
            MotionEvent.PointerProperties[] pps = new MotionEvent.PointerProperties[event.getPointerCount()];
            for (int i = 0; i < pps.length; i++) {
                pps[i] = new MotionEvent.PointerProperties();
                event.getPointerProperties(i, pps[i]);
                // Every copied pointer is marked as a stylus.
                pps[i].toolType = MotionEvent.TOOL_TYPE_STYLUS;
            }

            MotionEvent.PointerCoords[] pcs = new MotionEvent.PointerCoords[event.getPointerCount()];
            for (int i = 0; i < pcs.length; i++) {
                pcs[i] = new MotionEvent.PointerCoords();
                event.getPointerCoords(i, pcs[i]);
            }
            // Keeps the pointers, coordinates, buttons, precision, device and flags of the current
            // event. Only the action and times change.
            MotionEvent newEvent = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, event.getPointerCount(),
                pps, pcs, event.getMetaState(), event.getButtonState(), event.getXPrecision(), event.getYPrecision(), event.getDeviceId(),
                event.getEdgeFlags(), event.getSource(), event.getFlags());
            ((PadStylusView) iStylusView).sendEventToEngine(newEvent);
            newEvent.recycle();
        }
    }

    private void scheduleTimer() {
        // Waits mTimeThreshold ms. Removal elsewhere uses a null token, so the new Runnable made
        // each call needs no reference kept.
        mHandler.postDelayed(this::onTimerTriggered, mTimeThreshold);
    }

    public boolean isConsumed() {
        return mConsumed;
    }

    public void onTouchEvent(MotionEvent event, IStylusView iStylusView) {
        // Cleared per event, so isConsumed reflects only the event just passed in.
        mConsumed = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                processDownEvent(event, iStylusView);
                break;
            case MotionEvent.ACTION_MOVE:
                processMoveEvent(event, iStylusView);
                break;
            case MotionEvent.ACTION_UP:
                processUpEvent(event, iStylusView);
                break;
            // Other actions, including ACTION_CANCEL, leave the state and timer as they are.
            default:
                break;
        }
    }

    /**
     * The WAIT states lose their pending timer, and OPENED only returns the view to mode 1 without
     * sending an up to the engine. Every non-null state ends CLOSED.
     */
    public void resetPressureEraser(PadStylusView padStylusView) {
        if (mEraserStatus == null) {
            Logger.logWarnWithTag(TAG, "resetPressureEraser -> mEraserStatus is error.");
            return;
        }
        switch (mEraserStatus) {
            case WAIT_TIME_ON:
            case WAIT_PRESSURE_ON:
                mHandler.removeCallbacksAndMessages(null);
                break;
            case OPENED:
                if (padStylusView != null) {
                    padStylusView.setActionMode(1);
                }
                break;
            default:
                break;
        }
        mTimeTriggered.set(true);
        mEraserStatus = EraserTempStatus.CLOSED;
    }

    public void setPressureThreshold(float pressureThreshold) {
        // an exact 1.0 threshold is lowered by 0.01
        if (Float.compare(pressureThreshold, 1.0f) == 0) {
            Logger.logDebugFormatted(TAG, "specialHandlePressure -> touch change");
            mPressureThreshold = pressureThreshold - 0.01f;
        } else {
            mPressureThreshold = pressureThreshold;
        }
    }
}
