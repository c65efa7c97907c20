/*
 * Holds a stroke's points, each tagged by an event type string that is mapped onto MotionEvent
 * action codes.
 */
package com.galnolia.common.bean;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：数据采集功能所需要的实体Bean
 */
public class HWEPointV3 {

    private long mId;
    private List<Point> mPoints = new ArrayList<>();

    public List<Point> getPointRecords() {
        return mPoints;
    }

    public static class Point {
        private String eventType;
        private float x;
        private float y;

        /**
         * Anything other than exactly "DOWN" or "UP" maps to ACTION_MOVE, including null, "MOVE"
         * or lower-case "down"; the literal-first equals calls never throw on a null type.
         */
        public int getAction() {
            return isDown() ? MotionEvent.ACTION_DOWN : isUp() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public boolean isDown() {
            return "DOWN".equals(eventType);
        }

        public boolean isMove() {
            return "MOVE".equals(eventType);
        }

        public boolean isUp() {
            return "UP".equals(eventType);
        }
    }
}
