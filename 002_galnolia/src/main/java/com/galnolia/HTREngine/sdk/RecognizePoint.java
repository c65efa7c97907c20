/*
 * One sampled pen point: position, pressure, time, an action code and an id, using this class's
 * own DOWN, MOVE and UP codes 0, 1 and 2. The constructors and EventToRecognizePoint map
 * MotionEvent actions onto these codes. down(), move() and up() set the code in place and return
 * the same point, so calls can be chained.
 */
package com.galnolia.HTREngine.sdk;

import android.view.MotionEvent;

public class RecognizePoint implements Cloneable{
    /**
     * These are not MotionEvent's values, which use 1 for up and 2 for move; here up is 2 and move
     * is 1, so convert through the constructors rather than copying event codes.
     */
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_UP = 2;
    public float x = 0;
    public float y = 0;
    public float p;
    public long t = 0;
    /**
     * A point made with the no-argument constructor counts as ACTION_UP.
     */
    public int action = ACTION_UP;
    public long id;

    public RecognizePoint(){

    }

    public RecognizePoint(float x,float y,long t){
        this.x = x;
        this.y = y;
        this.t = t;
        this.action = ACTION_UP;
    }

    public RecognizePoint(float x,float y,long t,int action){
        this.x = x;
        this.y = y;
        this.t = t;
        // Down and up map to their own codes, and any other value, cancel included, becomes
        // ACTION_MOVE; MotionEvent.ACTION_UP, 1, becomes ACTION_UP, 2.
        if(action == MotionEvent.ACTION_DOWN){
            this.action = ACTION_DOWN;
        }else if(action == MotionEvent.ACTION_UP){
            this.action = ACTION_UP;
        }else {
            this.action = ACTION_MOVE;
        }
    }

    public RecognizePoint(float x,float y,float pressure,long t,int action){
        this.x = x;
        this.y = y;
        this.t = t;
        // The only constructor that sets pressure; the others leave p at 0.
        this.p = pressure;
        if(action == MotionEvent.ACTION_DOWN){
            this.action = ACTION_DOWN;
        }else if(action == MotionEvent.ACTION_UP){
            this.action = ACTION_UP;
        }else {
            this.action = ACTION_MOVE;
        }
    }

    public static RecognizePoint EventToRecognizePoint(MotionEvent event){
        RecognizePoint point = new RecognizePoint();
        point.x = event.getX();
        point.y = event.getY();
        point.p = event.getPressure();
        point.t = event.getEventTime();
        // The reverse default of the constructors: anything but DOWN or MOVE, including cancel,
        // becomes ACTION_UP. The position comes from the first pointer, since getX and getY take
        // no index.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            point.action = ACTION_DOWN;
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            point.action = ACTION_MOVE;
        }else {
            point.action = ACTION_UP;
        }
        return point;
    }

    public RecognizePoint down(){
        action = ACTION_DOWN;
        return this;
    }

    public RecognizePoint move(){
        action = ACTION_MOVE;
        return this;
    }

    public RecognizePoint up(){
        action = ACTION_UP;
        return this;
    }


    @Override
    public String toString() {
        // Prints the three constant codes but omits pressure.
        return "RecognizePoint{" +
                "ACTION_DOWN=" + ACTION_DOWN +
                ", ACTION_MOVE=" + ACTION_MOVE +
                ", ACTION_UP=" + ACTION_UP +
                ", x=" + x +
                ", y=" + y +
                ", t=" + t +
                ", action=" + action +
                ", id=" + id +
                '}';
    }

    public void offset(float dx, float dy) {
        x += dx;
        y += dy;
    }

    @Override
    public RecognizePoint clone() {
        try {
            // super.clone already copies every field, pressure included, so the result matches the
            // original field for field.
            RecognizePoint clonePoint = (RecognizePoint) super.clone();
            clonePoint.x = this.x;
            clonePoint.y = this.y;
            clonePoint.t = this.t;
            clonePoint.action = this.action;
            clonePoint.id = this.id;
            return clonePoint;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
