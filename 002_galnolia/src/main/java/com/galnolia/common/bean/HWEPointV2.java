/*
 * Stores a recorded sequence of touch samples together with a list of engine path extensions. Each
 * PointRecord keeps one event's time, action, position, pressure and stylus axes, and classifies
 * itself as down, move or up by comparing the action with the MotionEvent constants.
 */
package com.galnolia.common.bean;

import android.view.MotionEvent;

import com.galnolia.HTREngine.sdk.RecognizePathExt;

import java.util.ArrayList;
import java.util.List;

public class HWEPointV2 {

    /**
     * Both lists start empty and their getters return them directly, so callers fill them in
     * place.
     */
    private List<PointRecord> pointRecords = new ArrayList<>();
    private List<RecognizePathExt> recognizePathExtList = new ArrayList<>();

    public List<PointRecord> getPointRecords() {
        return pointRecords;
    }

    public List<RecognizePathExt> getRecognizePathExtList() {
        return recognizePathExtList;
    }

    public static class PointRecord {

        private long eventTime;
        private int action;
        private float x,y;
        private float pressure;
        private float axisOrientation;
        private float axisTilt;

        public int getAction() {
            return action;
        }

        public float getAxisOrientation() {
            return axisOrientation;
        }

        public float getAxisTilt() {
            return axisTilt;
        }

        public long getEventTime() {
            return eventTime;
        }

        public float getPressure() {
            return pressure;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }


        /**
         * The three checks use exact equality, so an action such as ACTION_CANCEL or a pointer
         * action makes all of them false.
         */
        public boolean isDown(){
            return action == MotionEvent.ACTION_DOWN;
        }

        public boolean isMove(){
            return action == MotionEvent.ACTION_MOVE;
        }

        public boolean isUp(){
            return action == MotionEvent.ACTION_UP;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setEventTime(long eventTime) {
            this.eventTime = eventTime;
        }

        public void setPressure(float pressure) {
            this.pressure = pressure;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
