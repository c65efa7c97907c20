/*
 * Holds the parts of a track file other than the strokes, together with the stroke records read
 * from it that are to be written back unchanged. On load, setTracks stores the records that were
 * not turned into tracks; on save, mergeConnectionTracks appends them to the outgoing list, and
 * calculateOffsets then fills the page header's count and tail from that full list. init() instead
 * starts an empty file stamped with the current time. The four header parts are final and created
 * once, so callers fill them through the getters.
 */
package com.huawei.stylus.baseengine.track;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a 2.0 track file (.hw2) besides its strokes: the file header, the page header, the
 * scale block and the page index with its track entries. The sizes given are the format's:
 * a 64-byte file header, a 48-byte page header, a 12-byte scale block and a 40-byte index header.
 */
public class TrackFile {
    /**
     * Final: init() refreshes the timestamps but never replaces this or the other parts, so their
     * other fields survive init().
     */
    private final FileHeader header = new FileHeader();

    private final DataHeader dataHeader = new DataHeader();

    private final ScaleInfo scale = new ScaleInfo();

    private final TrackSummary summary = new TrackSummary();

    /**
     * Held by reference: the list given to setTracks is stored as it is, and merging appends those
     * same record objects, not copies.
     */
    private List<StrokeRecord> keptRecords = new ArrayList<>();

    public FileHeader getHeader() {
        return header;
    }

    public DataHeader getDataHeader() {
        return dataHeader;
    }

    public ScaleInfo getScale() {
        return scale;
    }

    public TrackSummary getSummary() {
        return summary;
    }

    /**
     * Starts a new file: it keeps no records yet and is created and modified now.
     */
    public void init() {
        // A new list, so records kept from an earlier load are dropped and the old list is left
        // untouched.
        keptRecords = new ArrayList<>();
        // A single reading is used for both stamps, so create and modify times are equal on a new
        // file.
        long now = System.currentTimeMillis();
        header.setCreateTimeStamp(now);
        header.setModifyTimeStamp(now);
    }

    /**
     * Keeps the records read from the file that were not turned into tracks.
     */
    public void setTracks(List<StrokeRecord> records) {
        // The list is not copied; later changes the caller makes to it show up in the next merge.
        keptRecords = records;
    }

    /**
     * Appends the kept records to the records about to be written, so they survive the round trip.
     */
    public void mergeConnectionTracks(List<StrokeRecord> records) {
        // Call this before calculateOffsets so the kept records are counted in the stroke total
        // and tail; calling it twice adds them twice.
        records.addAll(keptRecords);
    }

    /**
     * Sets the page header's stroke count and the end of the stroke area (counted, as the reader
     * does, from the end of the page header) for the given strokes, each with its header up to date.
     */
    public void calculateOffsets(List<StrokeRecord> records) {
        // Starts from the page header's dataOffset, 12 by default, then adds each stroke's full
        // size.
        int tail = dataHeader.getDataOffset();
        for (StrokeRecord record : records) {
            // headerLength + extra is one whole stroke, so each record's updateHeader must have
            // run first; for example, two strokes of 3 points add 2 × (48 + 188) to 12, giving
            // 484.
            tail += record.getHeader().getHeaderLength() + record.getHeader().getExtra();
        }
        // Counts records, merged ones included, not points.
        dataHeader.setTrackCount(records.size());
        dataHeader.setTail(tail);
        // The index's tail offset is set to the number of its track entries.
        summary.setTailOffset(summary.getTracks().size());
    }

    /**
     * The 64-byte file header; init() is the only code here that writes to it, setting the two
     * timestamps.
     */
    public static class FileHeader {
        /**
         * Twelve bytes, all zero until set; the setter stores the given array itself.
         */
        private byte[] magic = new byte[12];

        private int headerSize = 64;

        private int majorVersion;

        private int minorVersion;

        private int count;

        private int flags;

        /**
         * Milliseconds since the epoch, as System.currentTimeMillis returns them in init().
         */
        private long createTimeStamp;

        private long modifyTimeStamp;

        /**
         * Twenty bytes by default, carried through unchanged by the code here.
         */
        private byte[] reserved = new byte[20];

        public byte[] getMagic() {
            return magic;
        }

        public void setMagic(byte[] magic) {
            this.magic = magic;
        }

        public int getHeaderSize() {
            return headerSize;
        }

        public void setHeaderSize(int headerSize) {
            this.headerSize = headerSize;
        }

        public int getMajorVersion() {
            return majorVersion;
        }

        public void setMajorVersion(int majorVersion) {
            this.majorVersion = majorVersion;
        }

        public int getMinorVersion() {
            return minorVersion;
        }

        public void setMinorVersion(int minorVersion) {
            this.minorVersion = minorVersion;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public long getCreateTimeStamp() {
            return createTimeStamp;
        }

        public void setCreateTimeStamp(long createTimeStamp) {
            this.createTimeStamp = createTimeStamp;
        }

        public long getModifyTimeStamp() {
            return modifyTimeStamp;
        }

        public void setModifyTimeStamp(long modifyTimeStamp) {
            this.modifyTimeStamp = modifyTimeStamp;
        }

        public byte[] getReserved() {
            return reserved;
        }

        public void setReserved(byte[] reserved) {
            this.reserved = reserved;
        }
    }

    /**
     * The 48-byte page header that comes before the strokes.
     */
    public static class DataHeader {
        private int headerSize = 48;

        private int version;

        private int flags;

        private int reserved;

        private int count;

        private byte[] uuid = new byte[16];

        /**
         * Starting value of the stroke-area tail in calculateOffsets.
         */
        private int dataOffset = 12;

        /**
         * Written by calculateOffsets as the number of records.
         */
        private int trackCount;

        /**
         * Stale after records or points change until calculateOffsets runs again.
         */
        private int tail;

        private int pointFormat;

        public int getHeaderSize() {
            return headerSize;
        }

        public void setHeaderSize(int headerSize) {
            this.headerSize = headerSize;
        }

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

        public int getReserved() {
            return reserved;
        }

        public void setReserved(int reserved) {
            this.reserved = reserved;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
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

        public int getTrackCount() {
            return trackCount;
        }

        public void setTrackCount(int trackCount) {
            this.trackCount = trackCount;
        }

        public int getTail() {
            return tail;
        }

        public void setTail(int tail) {
            this.tail = tail;
        }

        public int getPointFormat() {
            return pointFormat;
        }

        public void setPointFormat(int pointFormat) {
            this.pointFormat = pointFormat;
        }
    }

    /**
     * The scale block: three int values, all zero until set.
     */
    public static class ScaleInfo {
        private int unit;

        private int base;

        private int scale;

        public int getUnit() {
            return unit;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }

        public int getBase() {
            return base;
        }

        public void setBase(int base) {
            this.base = base;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }
    }

    /**
     * The 40-byte index header and its track entries.
     */
    public static class TrackSummary {
        private int headerSize = 40;

        private int version;

        private int flags;

        private int reserved;

        private int pointCount;

        private byte[] uuid = new byte[16];

        private int dataOffset;

        /**
         * calculateOffsets stores the entry count here.
         */
        private int tailOffset;

        /**
         * Entries are added in place through getTracks(); the list size feeds tailOffset in
         * calculateOffsets.
         */
        private List<TrackEntry> tracks = new ArrayList<>();

        public int getHeaderSize() {
            return headerSize;
        }

        public void setHeaderSize(int headerSize) {
            this.headerSize = headerSize;
        }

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

        public int getReserved() {
            return reserved;
        }

        public void setReserved(int reserved) {
            this.reserved = reserved;
        }

        public int getPointCount() {
            return pointCount;
        }

        public void setPointCount(int pointCount) {
            this.pointCount = pointCount;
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

        public int getTailOffset() {
            return tailOffset;
        }

        public void setTailOffset(int tailOffset) {
            this.tailOffset = tailOffset;
        }

        /**
         * There is no setter, so the list lives as long as the summary and callers change it in
         * place.
         */
        public List<TrackEntry> getTracks() {
            return tracks;
        }
    }

    /**
     * One index entry: an id, a point count, eight bound bytes and the raw points.
     */
    public static class TrackEntry {
        private int id;

        /**
         * Set apart from points; nothing here keeps it equal to points.size().
         */
        private int pointCount;

        private byte[] bounds = new byte[8];

        private List<PointData> points = new ArrayList<>();

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPointCount() {
            return pointCount;
        }

        public void setPointCount(int pointCount) {
            this.pointCount = pointCount;
        }

        public byte[] getBounds() {
            return bounds;
        }

        public void setBounds(byte[] bounds) {
            this.bounds = bounds;
        }

        public List<PointData> getPoints() {
            return points;
        }
    }

    /**
     * One raw index point: its bytes and a separately set size.
     */
    public static class PointData {
        /**
         * Sixteen bytes by default; size is not derived from data.length.
         */
        private byte[] data = new byte[16];

        private int size;

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
