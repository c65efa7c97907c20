/*
 * Reads and writes a binary stroke file made of fixed big-endian sections in this order: a file
 * header, a page (data) header, a scale block, the stroke records, and then a summary followed by
 * page entries. Reading walks one FileChannel, pulls each length-prefixed block into a byte array
 * and hands it to a matching parse method. That method fills part of the caller's TrackFile or a
 * new StrokeRecord. Writing sends the same fields in the same order through a DataOutputStream.
 * Lengths taken from the file are bounds-checked before allocation, and a short read raises
 * IOException.
 */
package com.huawei.stylus.baseengine.track;

import android.text.TextUtils;

import com.huawei.stylus.baseengine.common.EngineLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class Hw2FileUtil {

    private static final String HW2_FILE_UTIL = "HW2FileUtil";

    /**
     * Rejects a length that is negative or that runs past the end of the file, so a corrupt length
     * field raises IOException before any large buffer is allocated.
     */
    private static ByteBuffer allocateFromChannel(FileChannel fileChannel, int size) throws IOException {
        // Example: in a 100-byte file at position 90, sizes 0 to 10 are accepted and 11 is
        // rejected.
        if (size < 0 || size > fileChannel.size() - fileChannel.position()) {
            EngineLog.error(HW2_FILE_UTIL, "wrong buffer size");
            throw new IOException();
        }
        return ByteBuffer.allocate(size);
    }

    /**
     * Same guard for in-memory stream parsing: the size may not exceed the bytes still unread in
     * the stream.
     */
    private static byte[] allocateFromStream(DataInputStream dais, int size) throws IOException {
        // Over a ByteArrayInputStream, available() is the count of unread bytes in the array. So
        // in a 40-byte block with 32 bytes already read, any size above 8 is rejected.
        if (size < 0 || size > dais.available()) {
            EngineLog.error(HW2_FILE_UTIL, "wrong buffer size");
            throw new IOException();
        }
        return new byte[size];
    }

    //--读取文件
    public static List<StrokeRecord> readHw2File(String path, TrackFile track) throws IOException {
        List<StrokeRecord> records;
        // Null arguments or a missing file return an empty list and leave track unchanged. Past
        // this point a failure surfaces as IOException or EOFException, and track may still hold
        // the sections read before it. Header, data header, scale and summary go into track; only
        // the strokes are returned.
        if (path == null || track == null) {
            EngineLog.error(HW2_FILE_UTIL, "path is null or hw2 is null when get 2.0 data from file");
            return new ArrayList<>(0);
        }
        if (!new File(path).exists()) {
            EngineLog.error(HW2_FILE_UTIL, "file is not exist");
            return new ArrayList<>();
        }
        // The file is opened read-only. The channel position is the one cursor shared by every
        // read helper below, which is why they must run in this order.
        try (RandomAccessFile file = new RandomAccessFile(path, "r");
             FileChannel fileChannel = file.getChannel()) {
            try {
                readFileHeader(track, fileChannel);
                readPageHeader(track, fileChannel);
                long initial = fileChannel.position();
                readFileBasics(track, fileChannel);
                // Section offsets in the data header are relative to the position right after the
                // page header, not to the file start, so the position must be saved before the
                // basics block is read.
                fileChannel.position(initial + track.getDataHeader().getDataOffset());
                // Example: if the page header ends at byte 100 and its data offset is 12, the
                // first stroke header is read at byte 112.
                records = readStrokes(fileChannel, track.getDataHeader());
                // Jumping by getTail() skips any bytes between the last stroke and the index, so
                // readStrokes need not consume an exact amount.
                fileChannel.position(initial + track.getDataHeader().getTail());
                // The summary and its page entries are the last sections read, and nothing after
                // them is examined.
                readPageIndex(track, fileChannel);
            } catch (Throwable t) {
                if (fileChannel != null) {
                    try {
                        fileChannel.close();
                    } catch (Throwable tt) {
                        t.addSuppressed(tt);
                    }
                }
                throw t;
            }
            fileChannel.close();
        }
        return records;
    }

    /**
     * Each stroke is a length-prefixed header followed by getExtra() bytes of body. A short read
     * of the body means a truncated file and raises IOException.
     */
    public static List<StrokeRecord> readStrokes(FileChannel fileChannel, TrackFile.DataHeader dataHead) throws IOException {
        // Records are read back to back. Each pass leaves the channel just after its stroke body,
        // where the next stroke header must begin.
        int trackCount = dataHead.getTrackCount();
        List<StrokeRecord> records = new ArrayList<>();
        for (int i = 0; i < trackCount; i++) {
            StrokeRecord record = new StrokeRecord();
            record.init();
            readStrokeHeader(fileChannel, record);
            // The header's extra field is the body length in bytes. It covers the time info, brush
            // info and point list that parseStroke splits out.
            int infoLength = record.getHeader().getExtra();
            ByteBuffer infoBuffer = allocateFromChannel(fileChannel, infoLength);
            // At end of file read returns -1, which also fails the equality check below.
            int realLength = fileChannel.read(infoBuffer);
            if (infoBuffer.capacity() != realLength) {
                EngineLog.error(HW2_FILE_UTIL, "wrong read readTrack");
                throw new IOException();
            }
            // The body is parsed from memory, so parse errors cannot move the channel position.
            parseStroke(records, record, infoBuffer.array());
        }
        return records;
    }

    /**
     * The first int is the full header length including itself, so 4 is subtracted for the
     * remaining bytes. For example, a length of 48 leaves 44 bytes to read.
     */
    public static void readStrokeHeader(FileChannel fileChannel, StrokeRecord record)
            throws IOException {
        ByteBuffer headBuffer = ByteBuffer.allocate(4);
        int headBufferLength = fileChannel.read(headBuffer);
        if (headBufferLength != headBuffer.capacity()) {
            EngineLog.error(HW2_FILE_UTIL, "wrong read stroke header");
            throw new IOException();
        }
        // flip() is needed so that getInt() reads from the start of what was just filled.
        headBuffer.flip();
        StrokeRecord.StrokeHeader header = record.getHeader();
        header.setHeaderLength(headBuffer.getInt());
        // A header length below 4 gives a negative size and is rejected. A length of exactly 4
        // gives an empty buffer, and parseStrokeHeader then throws EOFException on its first
        // readInt.
        ByteBuffer contentBuffer = allocateFromChannel(fileChannel, header.getHeaderLength() - 4);
        int contentLength = fileChannel.read(contentBuffer);
        if (contentBuffer.capacity() != contentLength) {
            EngineLog.error(HW2_FILE_UTIL, "wrong read stroke header");
            throw new IOException();
        }
        parseStrokeHeader(contentBuffer.array(), header);
    }


    //-- 把pages(页)读取内存
    public static void readPages(FileChannel fileChannel, TrackFile.TrackSummary connection)
            throws IOException {
        // The number of page entries comes from the summary's tail-offset field, as parsePageIndex
        // stored it. Each entry starts with 16 fixed bytes: two ints and 8 bounds bytes.
        int entryCount = connection.getTailOffset();
        // New entries are appended to the summary's existing list, so entries already present stay
        // in front.
        List<TrackFile.TrackEntry> entries = connection.getTracks();
        for (int i = 0; i < entryCount; i++) {
            TrackFile.TrackEntry entry = new TrackFile.TrackEntry();
            ByteBuffer countBuffer = ByteBuffer.allocate(4);
            ByteBuffer bufferSizeBuffer = ByteBuffer.allocate(4);
            ByteBuffer bounds = ByteBuffer.allocate(8);
            int countLength = fileChannel.read(countBuffer);
            if (countLength != countBuffer.capacity()) {
                EngineLog.error(HW2_FILE_UTIL, "wrong read countBuffer");
                throw new IOException();
            }
            int bufferSizeLength = fileChannel.read(bufferSizeBuffer);
            if (bufferSizeLength != bufferSizeBuffer.capacity()) {
                EngineLog.error(HW2_FILE_UTIL, "wrong read sizeBuffer");
                throw new IOException();
            }
            int boundsLength = fileChannel.read(bounds);
            if (boundsLength != bounds.capacity()) {
                EngineLog.error(HW2_FILE_UTIL, "wrong read reservedBuffer");
                throw new IOException();
            }
            countBuffer.flip();
            bufferSizeBuffer.flip();
            bounds.flip();
            // The id field also serves as the number of blocks that follow, and the point-count
            // field as the byte size of each block.
            entry.setId(countBuffer.getInt());
            entry.setPointCount(bufferSizeBuffer.getInt());
            // array() returns the whole backing array, so all 8 bytes are stored whatever the
            // buffer position is.
            entry.setBounds(bounds.array());
            int pageIndex = entry.getId();
            int pageHeadSize = entry.getPointCount();
            List<TrackFile.PointData> headInfos = entry.getPoints();
            // Example: id 3 and point count 20 read three 20-byte blocks, each parsed into one
            // PointData. An id of 0 or less reads no blocks.
            for (int j = 0; j < pageIndex; j++) {
                ByteBuffer pageHead = allocateFromChannel(fileChannel, pageHeadSize);
                int contentSize = fileChannel.read(pageHead);
                if (contentSize != pageHead.capacity()) {
                    EngineLog.error(HW2_FILE_UTIL, "wrong pageHead contentSize");
                    throw new IOException();
                }
                parsePageEntry(pageHead.array(), headInfos);
            }
            // The entry is added only after all its blocks parse, so a failure never leaves a
            // half-filled entry in the list.
            entries.add(entry);
        }
    }

    /**
     * The stroke body holds three blocks in fixed order: time info (getDataOffset() bytes), brush
     * info (getPointOffset() bytes), then a point list with three ints, reserved bytes and the
     * points.
     */
    public static void parseStroke(List<StrokeRecord> records, StrokeRecord record, byte[] bytes) throws IOException {
        // Block lengths from the stroke header are checked against the in-memory body through
        // allocateFromStream, not against the file.
        try(ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dais = new DataInputStream(bais)) {
            StrokeRecord.TimeInfo info = record.getTimeInfo();
            int index = record.getHeader().getDataOffset();
            byte[] content1 = allocateFromStream(dais, index);
            int length1 = dais.read(content1);
            if (length1 != index) {
                EngineLog.error(HW2_FILE_UTIL, "wrong read stroke basic content buffer");
                throw new IOException();
            }
            // The time-info parser works on its own copy of the block. If it consumes fewer bytes
            // than the block holds, the brush info that follows is not shifted.
            parseStrokeInfo(content1, info);
            StrokeRecord.TrackInfo trackInfo = record.getTrackInfo();
            int offset = record.getHeader().getPointOffset();
            byte[] content2 = allocateFromStream(dais, offset);
            int length2 = dais.read(content2);
            if (length2 != offset) {
                EngineLog.error(HW2_FILE_UTIL, "wrong read brush content buffer");
                throw new IOException();
            }
            // A brush block shorter than parseBrushInfo expects ends in EOFException inside that
            // parser rather than reading into the point list.
            parseBrushInfo(content2, trackInfo);
            StrokeRecord.PointList pointList = record.getPointList();
            record.getHeader().getPointCount();
            // These three ints are read straight from the stream, so their position depends only
            // on the two block lengths consumed above.
            int version = dais.readInt();
            pointList.setVersion(version);
            int flags = dais.readInt();
            pointList.setFlags(flags);
            int pointSize = dais.readInt();
            pointList.setPointSize(pointSize);
            dais.read(pointList.getReserved());
            // The loop count comes from the flags field and the record size from the point-size
            // field, as written by writeStrokes.
            int totalSize = pointList.getFlags();
            int itemSize = pointList.getPointSize();
            List<StrokeRecord.Point2> points = pointList.getPoints();
            // Example: flags 2 and point size 36 read two 36-byte points, 72 bytes in all. Flags 0
            // gives an empty point list.
            for (int i = 0; i < totalSize; i++) {
                byte[] pointBytes = allocateFromStream(dais, itemSize);
                int size = dais.read(pointBytes);
                if (size != itemSize) {
                    EngineLog.error(HW2_FILE_UTIL, "wrong read point buffer");
                    throw new IOException();
                }
                parsePoint(pointBytes, points);
            }
            // The record is added only once fully parsed, so an exception leaves records without
            // this stroke.
            records.add(record);
        }
    }

    /**
     * A point is 9 four-byte fields, 36 bytes in all. A point block shorter than that makes
     * DataInputStream throw EOFException.
     */
    public static void parsePoint(byte[] bytes, List<StrokeRecord.Point2> points) throws IOException {
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                DataInputStream dais = new DataInputStream(inputStream)) {
            StrokeRecord.Point2 point = new StrokeRecord.Point2();
            point.setX(dais.readFloat());
            point.setY(dais.readFloat());
            point.setFlags(dais.readInt());
            point.setPressure(dais.readFloat());
            point.setTiltX(dais.readFloat());
            point.setTiltY(dais.readFloat());
            point.setTiltZ(dais.readFloat());
            point.setTime(dais.readInt());
            point.setWidth(dais.readFloat());
            // Fields come in the order writePoints writes them. A point block longer than 36 bytes
            // has its extra bytes ignored.
            points.add(point);
        }
    }

    /**
     * Reads as many bytes as a fresh PointData's data array holds, then one int. The block from
     * readPages must be at least that long plus 4, or readInt throws EOFException.
     */
    public static void parsePageEntry(byte[] infos, List<TrackFile.PointData> headInfos)
            throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(infos);
                DataInputStream dais = new DataInputStream(bais)) {
            TrackFile.PointData head = new TrackFile.PointData();
            dais.read(head.getData());
            head.setSize(dais.readInt());
            headInfos.add(head);
        }
    }

    //-- 写文件
    public static void writeHw2File(List<StrokeRecord> records, TrackFile track, String path)
            throws IOException {
        // Null records or track, or a null or empty path, return silently without creating or
        // touching the file.
        if (records == null || track == null || TextUtils.isEmpty(path)) {
            return;
        }
        // FileOutputStream replaces any existing content. Closing the DataOutputStream at the end
        // of the try block flushes the buffered bytes, and an exception mid-write leaves a partly
        // written file at path.
        try (FileOutputStream fos = new FileOutputStream(path);
                OutputStream os = new BufferedOutputStream(fos);
                DataOutputStream dos = new DataOutputStream(os)) {
            // Sections are written in the order readHw2File reads them, but no offsets are
            // computed here. Example: with the 12-byte scale block and strokes totalling 500
            // bytes, the data header must already hold data offset 12 and tail 512, or the reader
            // seeks to the wrong place.
            writeFileHeader(track, dos);
            writePageHeader(track, dos);
            //-- 写基础信息
            TrackFile.ScaleInfo scale = track.getScale();
            // The scale block is three ints, 12 bytes, matching what parseFileBasics reads.
            dos.writeInt(scale.getUnit());
            dos.writeInt(scale.getBase());
            dos.writeInt(scale.getScale());
            writeStrokes(records, dos);
            // The summary and the page entries after it form the index that readHw2File reaches by
            // seeking to the tail.
            writePageIndex(track, dos);
            //-- 写入索引区
            List<TrackFile.TrackEntry> trackEntries = track.getSummary().getTracks();
            // The number of entries written must equal the summary's tail-offset field. For each
            // entry, id must equal the number of its PointData blocks and point count the written
            // size of each block, because that is how readPages loops.
            for (TrackFile.TrackEntry entry : trackEntries) {
                dos.writeInt(entry.getId());
                dos.writeInt(entry.getPointCount());
                dos.write(entry.getBounds());
                List<TrackFile.PointData> entryList = entry.getPoints();
                for (TrackFile.PointData pointData : entryList) {
                    dos.write(pointData.getData());
                    dos.writeInt(pointData.getSize());
                }
            }
        }
    }

    /**
     * The header fields written here follow the layout parsed by readStrokeHeader and
     * parseStrokeHeader. Time info and brush info must fill exactly getDataOffset() and
     * getPointOffset() bytes.
     */
    public static void writeStrokes(List<StrokeRecord> records, DataOutputStream dos)
            throws IOException {
        for (StrokeRecord record : records) {
            StrokeRecord.StrokeHeader header = record.getHeader();
            // headerLength must equal the bytes written from here through the point count, since
            // the reader takes exactly headerLength minus 4 bytes after this int.
            dos.writeInt(header.getHeaderLength());
            dos.writeInt(header.getFlags());
            dos.writeShort(header.getVersion());
            dos.writeShort(header.getReserved());
            // extra must equal every byte written after the header for this stroke, time info
            // through the last point, since readStrokes reads exactly that many body bytes.
            dos.writeInt(header.getExtra());
            dos.write(header.getUuid());
            dos.writeInt(header.getDataOffset());
            dos.writeInt(header.getPointOffset());
            dos.writeInt(header.getEndOffset());
            dos.writeInt(header.getPointCount());
            StrokeRecord.TimeInfo info = record.getTimeInfo();
            dos.writeLong(info.getStartTime());
            dos.writeFloat(info.getOffsetX());
            dos.writeFloat(info.getOffsetY());
            dos.writeBoolean(info.getHasPressure());
            dos.writeBoolean(info.getHasTilt());
            dos.write(info.getFlags());
            dos.writeInt(info.getIndex());
            StrokeRecord.TrackInfo trackInfo = record.getTrackInfo();
            dos.writeInt(trackInfo.getIndex());
            dos.writeInt(trackInfo.getSegmentCount());
            dos.writeFloat(trackInfo.getLeft());
            dos.writeFloat(trackInfo.getScaleY());
            dos.writeFloat(trackInfo.getScaleX());
            dos.writeFloat(trackInfo.getTop());
            dos.writeFloat(trackInfo.getRight());
            dos.writeFloat(trackInfo.getBottom());
            dos.writeInt(trackInfo.getMode());
            dos.writeBoolean(trackInfo.isClosed());
            dos.write(trackInfo.getReserved());
            dos.write(trackInfo.getData());
            StrokeRecord.PointList pointList = record.getPointList();
            dos.writeInt(pointList.getVersion());
            // flags is read back as the number of points, so it must equal the size of the list
            // that writePoints writes.
            dos.writeInt(pointList.getFlags());
            // pointSize is read back as the byte length of each point, so it must be at least 36
            // for parsePoint to find every field.
            dos.writeInt(pointList.getPointSize());
            dos.write(pointList.getReserved());
            writePoints(dos, pointList);
        }
    }

    /**
     * Writes nine 4-byte fields per point, 36 bytes, in the order parsePoint reads them, with no
     * count of its own.
     */
    public static void writePoints(DataOutputStream dos, StrokeRecord.PointList pointList)
            throws IOException {
        List<StrokeRecord.Point2> points = pointList.getPoints();
        for (StrokeRecord.Point2 point : points) {
            dos.writeFloat(point.getX());
            dos.writeFloat(point.getY());
            dos.writeInt(point.getFlags());
            dos.writeFloat(point.getPressure());
            dos.writeFloat(point.getTiltX());
            dos.writeFloat(point.getTiltY());
            dos.writeFloat(point.getTiltZ());
            dos.writeInt(point.getTime());
            dos.writeFloat(point.getWidth());
        }
    }

    /**
     * The first int is the summary's own total size including itself, matching the indexSize - 4
     * read in readPageIndex.
     */
    public static void writePageIndex(TrackFile track, DataOutputStream dos) throws IOException {
        TrackFile.TrackSummary connection = track.getSummary();
        dos.writeInt(connection.getHeaderSize());
        dos.writeInt(connection.getVersion());
        dos.writeShort(connection.getFlags());
        dos.writeShort(connection.getReserved());
        dos.writeInt(connection.getPointCount());
        dos.write(connection.getUuid());
        dos.writeInt(connection.getDataOffset());
        // The tail-offset field is read back as the number of page entries that follow the
        // summary.
        dos.writeInt(connection.getTailOffset());
    }

    /**
     * The size field must count itself plus every field below, because readPageHeader reads size
     * minus 4 bytes and parsePageHeader takes the fields in this order.
     */
    public static void writePageHeader(TrackFile track, DataOutputStream dos)
            throws IOException {
        TrackFile.DataHeader header = track.getDataHeader();
        dos.writeInt(header.getHeaderSize());
        dos.writeInt(header.getVersion());
        dos.writeShort(header.getFlags());
        dos.writeShort(header.getReserved());
        dos.writeInt(header.getCount());
        dos.write(header.getUuid());
        dos.writeInt(header.getDataOffset());
        dos.writeInt(header.getTrackCount());
        dos.writeInt(header.getTail());
        dos.writeInt(header.getPointFormat());
    }

    /**
     * The magic is expected to be 12 bytes; readFileHeader reads exactly 12 and then treats
     * headerSize as covering the magic and the size field. A size of 64 leaves 48 bytes.
     */
    public static void writeFileHeader(TrackFile track, DataOutputStream dos)
            throws IOException {
        TrackFile.FileHeader header = track.getHeader();
        dos.write(header.getMagic());
        dos.writeInt(header.getHeaderSize());
        dos.writeShort(header.getMajorVersion());
        dos.writeShort(header.getMinorVersion());
        dos.writeInt(header.getCount());
        dos.writeInt(header.getFlags());
        dos.writeLong(header.getCreateTimeStamp());
        dos.writeLong(header.getModifyTimeStamp());
        dos.write(header.getReserved());
    }

    /**
     * The magic bytes are stored as read, with no check of their value.
     */
    public static void readFileHeader(TrackFile track, FileChannel fileChannel) throws IOException {
        TrackFile.FileHeader header = track.getHeader();
        ByteBuffer magicBuffer = ByteBuffer.allocate(12);
        int headerBufferLength = fileChannel.read(magicBuffer);
        if (headerBufferLength != 12) {
            EngineLog.error(HW2_FILE_UTIL, "wrong read file head buffer");
            throw new IOException();
        }
        header.setMagic(magicBuffer.array());
        ByteBuffer headerSize = ByteBuffer.allocate(4);
        int headerBufferLength1 = fileChannel.read(headerSize);
        if (headerBufferLength1 != 4) {
            EngineLog.error(HW2_FILE_UTIL, "wrong read file head buffer");
            throw new IOException();
        }
        headerSize.flip();
        int size = headerSize.getInt();
        header.setHeaderSize(size);
        // 16 is the 12-byte magic plus the 4-byte size field that have already been consumed.
        ByteBuffer headerBuffer = allocateFromChannel(fileChannel, size - 16);
        int headerBufferLength2 = fileChannel.read(headerBuffer);
        if (headerBufferLength2 != headerBuffer.capacity()) {
            EngineLog.error(HW2_FILE_UTIL, "wrong read file head buffer");
            throw new IOException();
        }
        headerBuffer.flip();
        parseFileHeader(headerBuffer.array(), header);
    }

    /**
     * The size int counts itself, so size minus 4 bytes follow. A size of 52 leaves 48 bytes for
     * parsePageHeader.
     */
    public static void readPageHeader(TrackFile track, FileChannel fileChannel) throws IOException {
        TrackFile.DataHeader dataHeader = track.getDataHeader();
        ByteBuffer headSize = ByteBuffer.allocate(4);
        int headSizeLength = fileChannel.read(headSize);
        if (headSizeLength != 4) {
            EngineLog.error(HW2_FILE_UTIL, "wrong pageHead headSize");
            throw new IOException();
        }
        headSize.flip();
        int size = headSize.getInt();
        dataHeader.setHeaderSize(size);
        ByteBuffer head = allocateFromChannel(fileChannel, size - 4);
        int headLength = fileChannel.read(head);
        if (headLength != head.capacity()) {
            EngineLog.error(HW2_FILE_UTIL, "wrong pageHead headSize");
            throw new IOException();
        }
        parsePageHeader(head.array(), dataHeader);
    }

    /**
     * Reads exactly dataOffset bytes, which leaves the channel at the position readHw2File later
     * seeks to. parseFileBasics uses only the first 12, and a dataOffset below 12 ends in
     * EOFException.
     */
    public static void readFileBasics(TrackFile track, FileChannel fileChannel) throws IOException {
        TrackFile.DataHeader dataHeader = track.getDataHeader();
        ByteBuffer buffer = allocateFromChannel(fileChannel, dataHeader.getDataOffset());
        int bufferLength = fileChannel.read(buffer);
        if (bufferLength != buffer.capacity()) {
            EngineLog.error(HW2_FILE_UTIL, "wrong read basic content buffer");
            throw new IOException();
        }
        parseFileBasics(buffer.array(), track.getScale());
    }

    /**
     * Reads a long, two floats and two booleans, 18 bytes, then fills the info's flags array from
     * the bytes that follow.
     */
    public static void parseStrokeInfo(byte[] content1, StrokeRecord.TimeInfo info) throws IOException {
        try(ByteArrayInputStream bais = new ByteArrayInputStream(content1);
            DataInputStream dais = new DataInputStream(bais)) {
            long startTime = dais.readLong();
            info.setStartTime(startTime);
            float offsetX = dais.readFloat();
            info.setOffsetX(offsetX);
            float offsetY = dais.readFloat();
            info.setOffsetY(offsetY);
            boolean hasPressure = dais.readBoolean();
            info.setHasPressure(hasPressure);
            boolean hasTilt = dais.readBoolean();
            info.setHasTilt(hasTilt);
            dais.read(info.getFlags());
            // The trailing device index is optional. It is read only when the block is at least 24
            // bytes, so shorter blocks still parse.
            if (content1.length >= 24) {
                int deviceIndex = dais.readInt();
                info.setIndex(deviceIndex);
            }
        }
    }

    /**
     * The header-size field is stored by readPageIndex before this; parsing starts at the version.
     */
    public static void parsePageIndex(byte[] content, TrackFile.TrackSummary connection)
            throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(content);
                DataInputStream dais = new DataInputStream(bais)) {
            connection.setVersion(dais.readInt());
            // Flags and reserved are read as unsigned 16-bit values, so a -1 written by writeShort
            // comes back as 65535.
            connection.setFlags(dais.readUnsignedShort());
            connection.setReserved(dais.readUnsignedShort());
            connection.setPointCount(dais.readInt());
            dais.read(connection.getUuid());
            connection.setDataOffset(dais.readInt());
            connection.setTailOffset(dais.readInt());
        }
    }

    /**
     * Field order matches writePageHeader after its size int. Flags and reserved come back
     * unsigned.
     */
    public static void parsePageHeader(byte[] content, TrackFile.DataHeader header)
            throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(content);
                DataInputStream dais = new DataInputStream(bais)) {
            header.setVersion(dais.readInt());
            header.setFlags(dais.readUnsignedShort());
            header.setReserved(dais.readUnsignedShort());
            header.setCount(dais.readInt());
            dais.read(header.getUuid());
            header.setDataOffset(dais.readInt());
            header.setTrackCount(dais.readInt());
            header.setTail(dais.readInt());
            header.setPointFormat(dais.readInt());
        }
    }

    /**
     * Reads unit, base and scale in the order writeHw2File writes them.
     */
    public static void parseFileBasics(byte[] content, TrackFile.ScaleInfo header)
            throws IOException {
        try (ByteArrayInputStream bias = new ByteArrayInputStream(content);
                DataInputStream dais = new DataInputStream(bias)) {
            header.setUnit(dais.readInt());
            header.setBase(dais.readInt());
            header.setScale(dais.readInt());
        }
    }

    /**
     * Starts at the major version because readFileHeader has already consumed the magic and the
     * size. The versions are signed shorts, unlike the unsigned flags in the other headers.
     */
    public static void parseFileHeader(byte[] content, TrackFile.FileHeader header)
            throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(content);
                DataInputStream dais = new DataInputStream(bais)) {
            header.setMajorVersion(dais.readShort());
            header.setMinorVersion(dais.readShort());
            header.setCount(dais.readInt());
            header.setFlags(dais.readInt());
            header.setCreateTimeStamp(dais.readLong());
            header.setModifyTimeStamp(dais.readLong());
            dais.read(header.getReserved());
        }
    }

    /**
     * Field order matches the brush part of writeStrokes, with scaleY before scaleX. The reserved
     * and data bytes go into the arrays the TrackInfo already holds.
     */
    public static void parseBrushInfo(byte[] content, StrokeRecord.TrackInfo info)
            throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(content);
                DataInputStream dais = new DataInputStream(bais)) {
            info.setIndex(dais.readInt());
            info.setSegmentCount(dais.readInt());
            info.setLeft(dais.readFloat());
            info.setScaleY(dais.readFloat());
            info.setScaleX(dais.readFloat());
            info.setTop(dais.readFloat());
            info.setRight(dais.readFloat());
            info.setBottom(dais.readFloat());
            info.setMode(dais.readInt());
            info.setClosed(dais.readBoolean());
            dais.read(info.getReserved());
            dais.read(info.getData());
        }
    }

    /**
     * Starts after the length int that readStrokeHeader consumed and follows the writeStrokes
     * header order. The UUID goes into the array the header already holds.
     */
    public static void parseStrokeHeader(byte[] content, StrokeRecord.StrokeHeader header)
            throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(content);
                DataInputStream dais = new DataInputStream(bais)) {
            header.setFlags(dais.readInt());
            header.setVersion(dais.readUnsignedShort());
            header.setReserved(dais.readUnsignedShort());
            header.setExtra(dais.readInt());
            dais.read(header.getUuid());
            header.setDataOffset(dais.readInt());
            header.setPointOffset(dais.readInt());
            header.setEndOffset(dais.readInt());
            header.setPointCount(dais.readInt());
        }
    }

    /**
     * The summary size counts its own int. A size of 40 leaves 36 bytes for parsePageIndex, and
     * the page entries are read directly after them.
     */
    public static void readPageIndex(TrackFile track, FileChannel fileChannel) throws IOException {
        ByteBuffer indexBuffer = ByteBuffer.allocate(4);
        TrackFile.TrackSummary connection = track.getSummary();
        int indexLength = fileChannel.read(indexBuffer);
        if (indexLength != indexBuffer.capacity()) {
            EngineLog.error(HW2_FILE_UTIL, "wrong connection header buffer");
            throw new IOException();
        }
        indexBuffer.flip();
        int indexSize = indexBuffer.getInt();
        connection.setHeaderSize(indexSize);
        ByteBuffer contentBuffer = allocateFromChannel(fileChannel, indexSize - 4);
        int contentLength = fileChannel.read(contentBuffer);
        if (contentLength != contentBuffer.capacity()) {
            EngineLog.error(HW2_FILE_UTIL, "wrong connection header buffer");
            throw new IOException();
        }
        parsePageIndex(contentBuffer.array(), connection);
        // The page entries follow the summary directly, so they must be read only after it.
        readPages(fileChannel, connection);
    }

}
