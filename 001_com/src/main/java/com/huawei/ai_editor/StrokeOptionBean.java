package com.huawei.ai_editor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * StrokeOptionBean
 */
public class StrokeOptionBean {
    /**
     * Lists start empty so getters never return null unless a setter passes null.
     */
    private List<List<Float>> points = new ArrayList<>();
    private List<UUID> relatedUuids = new ArrayList<>();
    private List<Integer> indexes = new ArrayList<>();
    /**
     * Scales default to 0, not 1.
     */
    private float scaleX = 0.0f;
    private float scaleY = 0.0f;
    /**
     * Null until setStrokeUuid is called.
     */
    private UUID strokeUuid;
    /**
     * group and order default to 0 when not set.
     */
    private int group;
    private int order;

    /**
     * get points
     *
     * @return points
     */
    public List<List<Float>> getPoints() {
        // Returns the stored list itself, so edits by the caller change this bean.
        return points;
    }

    /**
     * get scale x
     *
     * @return scale x
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * get scale y
     *
     * @return scale y
     */
    public float getScaleY() {
        return scaleY;
    }

    /**
     * get order
     *
     * @return order
     */
    public int getOrder() {
        return order;
    }

    /**
     * get StrokeUuid
     *
     * @return strokeUuid
     */
    public UUID getStrokeUuid() {
        return strokeUuid;
    }

    /**
     * get RelatedUuids
     *
     * @return relatedUuids
     */
    public List<UUID> getRelatedUuids() {
        return relatedUuids;
    }

    /**
     * set Group
     *
     * @param group group
     */
    public void setGroup(int group) {
        // group and indexes can be set but have no getter here.
        this.group = group;
    }

    /**
     * set Indexes
     *
     * @param indexes indexes
     */
    public void setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
    }

    /**
     * set points
     *
     * @param points points
     */
    public void setPoints(List<List<Float>> points) {
        // Keeps the caller's list rather than a copy.
        this.points = points;
    }

    /**
     * set scale x
     *
     * @param scaleX scale x
     */
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /**
     * set scale y
     *
     * @param scaleY scale y
     */
    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * set Order
     *
     * @param order order
     */
    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * set StrokeUuid
     *
     * @param strokeUuid strokeUuid
     */
    public void setStrokeUuid(UUID strokeUuid) {
        this.strokeUuid = strokeUuid;
    }

    /**
     * set RelatedUuids
     *
     * @param relatedUuids relatedUuids
     */
    public void setRelatedUuids(List<UUID> relatedUuids) {
        // The given list is shared with the caller, not copied.
        this.relatedUuids = relatedUuids;
    }

}
