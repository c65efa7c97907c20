/*
 * Holds one stroke as four parts that follow the file layout, a header plus time, track and point
 * sections, and keeps the header's size fields in step with the points. A record starts empty:
 * init() must create the parts before any getter, updateHeader() or copy() is used, because the
 * fields stay null until then. Callers fill the parts through the getters, which hand out the live
 * objects, then call updateHeader() once the point list is final so that the header's point count
 * and body length match it. copy() builds a deep copy from each part's own copy().
 */
package com.huawei.stylus.baseengine.track;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke of a 2.0 track file: its 48-byte header, then its body of time information (24 bytes),
 * track information (40 bytes) and its point list (16 bytes, then 36 bytes a point).
 */
public class StrokeRecord {
    /**
     * The body length is derived from this header's dataOffset and pointOffset in updateHeader, so
     * changing those offsets changes the length that is written.
     */
    private StrokeHeader header;

    private TimeInfo timeInfo;

    private TrackInfo trackInfo;

    /**
     * Its size drives both the header's point count and the body length; adding points without
     * calling updateHeader leaves both stale.
     */
    private PointList pointList;

    /**
     * Replaces all four parts with fresh defaults, so calling it again on a filled record throws
     * away its data.
     */
    public void init() {
        header = new StrokeHeader();
        timeInfo = new TimeInfo();
        trackInfo = new TrackInfo();
        pointList = new PointList();
    }

    /**
     * Returns the live header, not a copy, so writes through it change this record.
     */
    public StrokeHeader getHeader() {
        return header;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public PointList getPointList() {
        return pointList;
    }

    /**
     * A copy that shares nothing with this record.
     */
    public StrokeRecord copy() {
        // Each part is copied through its own package-private copy(), so all four fields must
        // already be set by init() or an earlier copy.
        StrokeRecord copy = new StrokeRecord();
        copy.header = header.copy();
        copy.timeInfo = timeInfo.copy();
        copy.trackInfo = trackInfo.copy();
        copy.pointList = pointList.copy();
        return copy;
    }

    /**
     * Sets the header's point count and body length from the points now held.
     */
    public void updateHeader() {
        // With no points the count is 0, and the body still keeps its fixed sections.
        int count = pointList.getPoints().size();
        // The point list's flags field is given the point count.
        pointList.setFlags(count);
        // Each point is taken as 36 bytes, which replaces any point size read earlier.
        pointList.setPointSize(36);
        header.setPointCount(count);
        // Body length = time section (dataOffset, 24 by default) + track section (pointOffset, 40)
        // + point list head (12 plus the 4 reserved bytes, 16 in all) + 36 bytes a point. For
        // example, 3 points give 24 + 40 + 12 + 4 + 108 = 188, so the whole stroke with its
        // 48-byte header takes 236 bytes.
        header.setExtra(header.getDataOffset() + header.getPointOffset() + 12 + pointList.getReserved().length
            + count * pointList.getPointSize());
    }

    /**
     * Cloneable only so copy() can use Object.clone, which copies each field as it stands and
     * would leave uuid shared until it is replaced.
     */
    public static class StrokeHeader implements Cloneable {
        /**
         * The default equals the 48-byte header size; TrackFile.calculateOffsets adds it to extra
         * to step over one stroke.
         */
        private int headerLength = 48;

        private int flags;

        private int version;

        private int reserved;

        /**
         * Byte length of the stroke body after this header, as set by updateHeader.
         */
        private int extra;

        /**
         * Sixteen bytes, the length UuidUtil.toBytes produces; the setter stores the array it is
         * given, not a copy.
         */
        private byte[] uuid = new byte[16];

        /**
         * The default equals the 24-byte time section and is the first term of the body length in
         * updateHeader.
         */
        private int dataOffset = 24;

        /**
         * The default equals the 40-byte track section, the second term of the body length.
         */
        private int pointOffset = 40;

        private int endOffset;

        /**
         * Set equal to the point list size by updateHeader.
         */
        private int pointCount;

        public int getHeaderLength() {
            return headerLength;
        }

        public void setHeaderLength(int headerLength) {
            this.headerLength = headerLength;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getReserved() {
            return reserved;
        }

        public void setReserved(int reserved) {
            this.reserved = reserved;
        }

        public int getExtra() {
            return extra;
        }

        public void setExtra(int extra) {
            this.extra = extra;
        }

        public byte[] getUuid() {
            return uuid;
        }

        public void setUuid(byte[] uuid) {
            this.uuid = uuid;
        }

        public int getDataOffset() {
            return dataOffset;
        }

        public void setDataOffset(int dataOffset) {
            this.dataOffset = dataOffset;
        }

        public int getPointOffset() {
            return pointOffset;
        }

        public void setPointOffset(int pointOffset) {
            this.pointOffset = pointOffset;
        }

        public int getEndOffset() {
            return endOffset;
        }

        public void setEndOffset(int endOffset) {
            this.endOffset = endOffset;
        }

        public int getPointCount() {
            return pointCount;
        }

        public void setPointCount(int pointCount) {
            this.pointCount = pointCount;
        }

        StrokeHeader copy() {
            try {
                StrokeHeader copy = (StrokeHeader) super.clone();
                // Object.clone copies the array reference, so the uuid is cloned to keep the copy
                // separate.
                copy.uuid = uuid.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                // This cannot happen while the class implements Cloneable; it is wrapped in an
                // error so callers need no checked catch.
                throw new AssertionError(e);
            }
        }
    }

    public static class TimeInfo implements Cloneable {
        private long startTime;

        private float offsetX;

        private float offsetY;

        private boolean hasPressure;

        private boolean hasTilt;

        /**
         * Two raw flag bytes kept as they were set; copy() clones them.
         */
        private byte[] flags = new byte[2];

        // -1: no time index, a stroke that is shown (TabletMenuDataListBuilder.filterTracks)
        private int index = -1;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public void setOffsetY(float offsetY) {
            this.offsetY = offsetY;
        }

        public boolean getHasPressure() {
            return hasPressure;
        }

        public void setHasPressure(boolean hasPressure) {
            this.hasPressure = hasPressure;
        }

        public boolean getHasTilt() {
            return hasTilt;
        }

        public void setHasTilt(boolean hasTilt) {
            this.hasTilt = hasTilt;
        }

        public byte[] getFlags() {
            return flags;
        }

        public void setFlags(byte[] flags) {
            this.flags = flags;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        TimeInfo copy() {
            try {
                TimeInfo copy = (TimeInfo) super.clone();
                // The flags array is cloned because super.clone would share it.
                copy.flags = flags.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Track section of the body: index, bounds, scale, mode and extra bytes; Cloneable only for
     * copy().
     */
    public static class TrackInfo implements Cloneable {
        private int index;

        private int segmentCount;

        private float left;

        private float scaleY;

        private float scaleX;

        private float top;

        private float right;

        private float bottom;

        private int mode;

        private boolean closed;

        /**
         * Three bytes by default; the setter stores the caller's array itself.
         */
        private byte[] reserved = new byte[3];

        /**
         * Empty rather than null by default, so copy() can clone it on a fresh record.
         */
        private byte[] data = new byte[0];

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getSegmentCount() {
            return segmentCount;
        }

        public void setSegmentCount(int segmentCount) {
            this.segmentCount = segmentCount;
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public float getRight() {
            return right;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public float getBottom() {
            return bottom;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public boolean isClosed() {
            return closed;
        }

        public void setClosed(boolean closed) {
            this.closed = closed;
        }

        public byte[] getReserved() {
            return reserved;
        }

        public void setReserved(byte[] reserved) {
            this.reserved = reserved;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        TrackInfo copy() {
            try {
                TrackInfo copy = (TrackInfo) super.clone();
                copy.reserved = reserved.clone();
                // Both arrays are cloned so the copy's reserved and data bytes are separate from
                // this record's.
                copy.data = data.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Point section: a 16-byte head followed by the points.
     */
    public static class PointList implements Cloneable {
        private int version;

        /**
         * After updateHeader this holds the point count.
         */
        private int flags;

        private int pointSize;

        /**
         * Only the length of these four bytes, not their content, enters the body length in
         * updateHeader.
         */
        private byte[] reserved = new byte[4];

        /**
         * getPoints hands out this live list; points are added by changing it, and updateHeader
         * must run afterwards.
         */
        private List<Point2> points = new ArrayList<>();

        private int extraFlag;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public int getPointSize() {
            return pointSize;
        }

        public void setPointSize(int pointSize) {
            this.pointSize = pointSize;
        }

        public byte[] getReserved() {
            return reserved;
        }

        public void setReserved(byte[] reserved) {
            this.reserved = reserved;
        }

        public List<Point2> getPoints() {
            return points;
        }

        public void setPoints(List<Point2> points) {
            this.points = points;
        }

        public int getExtraFlag() {
            return extraFlag;
        }

        public void setExtraFlag(int extraFlag) {
            this.extraFlag = extraFlag;
        }

        PointList copy() {
            try {
                PointList copy = (PointList) super.clone();
                copy.reserved = reserved.clone();
                // super.clone shares the list, so a new ArrayList of copied points is built; the
                // copy is always an ArrayList, whatever list setPoints was given.
                copy.points = new ArrayList<>();
                for (Point2 point : points) {
                    copy.points.add(point.copy());
                }
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * One sampled point; every field is a primitive, so Object.clone alone gives a separate copy.
     */
    public static class Point2 implements Cloneable {
        private float x;

        private float y;

        private int flags;

        private float pressure;

        private float tiltX;

        private float tiltY;

        private float tiltZ;

        private int time;

        private float width;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public float getPressure() {
            return pressure;
        }

        public void setPressure(float pressure) {
            this.pressure = pressure;
        }

        public float getTiltX() {
            return tiltX;
        }

        public void setTiltX(float tiltX) {
            this.tiltX = tiltX;
        }

        public float getTiltY() {
            return tiltY;
        }

        public void setTiltY(float tiltY) {
            this.tiltY = tiltY;
        }

        public float getTiltZ() {
            return tiltZ;
        }

        public void setTiltZ(float tiltZ) {
            this.tiltZ = tiltZ;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        Point2 copy() {
            try {
                Point2 copy = (Point2) super.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
