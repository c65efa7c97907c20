/*
 * Models a rectangle rotated by angle radians about its origin corner and derives its corners and
 * centre as JTS Coordinates. getCorners steps along the width edge in direction (cos, sin) and
 * along the height edge in direction (sin, −cos), returning the corners in ring order. getCenter
 * averages corners 0 and 2, which are diagonal.
 */
package com.huawei.ai_editor.process;

import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;

public class Rectangle {
    public float originX;
    public float originY;
    public float width;
    public float height;
    public float angle;

    public Rectangle(float originX, float originY, float width, float height, float angle) {
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }

    public List<Float> getCenter(){
        List<Coordinate> corners = getCorners();
        float centerX = (float) ((corners.get(0).getX()+corners.get(2).getX())/2);
        float centerY = (float) ((corners.get(0).getY()+corners.get(2).getY())/2);

        return Arrays.asList(centerX, centerY);
    }

    /**
     * With angle 0, origin (0,0), width 4 and height 2, the corners come out as (0,0), (4,0),
     * (4,−2), (0,−2), so height extends toward negative y and getCenter gives (2,−1).
     */
    public List<Coordinate> getCorners(){
        float sinTheta = (float) Math.sin(angle);
        float cosTheta = (float) Math.cos(angle);

        float x1 = originX;
        float y1 = originY;
        float x2 = originX + cosTheta * width;
        float y2 = originY + sinTheta * width;
        float x3 = originX + sinTheta * height;
        float y3 = originY - cosTheta * height;
        float x4 = cosTheta * width + x3;
        float y4 = sinTheta * width + y3;

        return Arrays.asList(
                new Coordinate(x1, y1),
                new Coordinate(x2, y2),
                new Coordinate(x4, y4),
                new Coordinate(x3, y3));
    }
}
