/*
 * Reads and writes the ink byte formats of a stylus document. Loading runs loadInk,
 * readFormatHeader, prependHeader and readFormatName. It then branches either to
 * parseLegacySection for the older layout, or to readFileHead, which stores the section table,
 * followed by readSections. readSections sends the first section to parseSectionStroke and
 * parseStrokes, the second to parseSectionShape, and keeps the rest as raw blocks. Saving goes
 * through tracksToBytes, which writes the head with writeSectionHead, then the section table, the
 * stroke section with coordinates divided by the canvas size, and the stored raw blocks unchanged.
 * Loading multiplies those coordinates back into pixels of the width and height it is given.
 */
package com.huawei.stylus.baseengine.common;

import android.eink.view.edit.HWPoint;
import android.eink.view.edit.IHWTrack;
import android.graphics.RectF;

import com.huawei.stylus.baseengine.throwable.VersionNotCompatibleException;

import com.huawei.stylus.baseengine.item.ItemHeader;

import com.huawei.stylus.baseengine.item.StrokeGroup;

import com.huawei.stylus.baseengine.item.StylusPoint;

import com.huawei.stylus.baseengine.document.BrushTable;

import com.huawei.stylus.baseengine.document.DataBlock;

import com.huawei.stylus.baseengine.document.SectionInfo;

import com.huawei.stylus.baseengine.document.ShapeTable;

import com.huawei.stylus.baseengine.document.StylusDocument;

import com.huawei.stylus.baseengine.track.StrokeTrack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Codec for the Stylus document save/load logic. */
public class InkFileCodec {
    public static final String logTag = "b";
    /**
     * Written as the subType short of every saved stroke record; formatVersion, the same value,
     * fills the itemType slot just before it.
     */
    public static final Short defaultShort = 1;
    public static final Short formatVersion = defaultShort;
    /**
     * Shared zero-length result that tracksToBytes returns when it rejects its input or the head
     * write fails, so a length of 0 signals failure to callers.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Kind tag stored with each saved point: 0 for the first, 1 for the last and 2 in between, so
     * a total of 3 gives 0, 2, 1. With a single point the first test wins and the point is tagged
     * 0.
     */
    public static int pointKind(int index, int total) {
        return index == 0 ? 0 : (index == total - 1 ? 1 : 2);
    }

    /**
     * Rebuilds a stream that starts with the 12 header bytes loadInk has already consumed, so
     * readFormatName can read them again, followed by everything left in input. The whole
     * remainder is buffered in memory, and input is read to its end but not closed.
     */
    public static DataInputStream prependHeader(DataInputStream input, String header) throws IOException {
        byte[] temp = new byte[1024];
        byte[] header_buffer = new byte[12];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream myInputStream = null;
        try {
            byte[] tmpByte = header.getBytes("UTF-8");
            // The header is cut to 12 bytes or padded with zero bytes. An empty header yields
            // twelve zeros, which match neither format name checked in loadInk.
            System.arraycopy(tmpByte, 0, header_buffer, 0, Math.min(12, tmpByte.length));
            out.write(header_buffer);

            int read;
            while ((read = input.read(temp)) != -1) {
                out.write(temp, 0, read);
            }

            byte[] data = out.toByteArray(); // 从ByteArrayOutputStream获取数据
            myInputStream = new ByteArrayInputStream(data); // 将数据转为ByteArrayInputStream
            DataInputStream result = new DataInputStream(myInputStream);
            return result;
        } finally {
            closeSilently(out);
            // The returned DataInputStream stays readable after this close, because closing a
            // ByteArrayInputStream has no effect.
            closeSilently(myInputStream);
        }
    }

    /**
     * Reads 12 bytes and keeps the first 10 characters, so "HWEINKBYTE" followed by two zero
     * padding bytes compares equal to the bare name. A short read returns an empty string, and
     * substring needs the decoded header to have at least ten characters.
     */
    public static String readFormatName(DataInputStream file) throws IOException {
        byte[] header_buffer = new byte[12];
        int result = file.read(header_buffer);
        final int targetSize = 12;
        if (result != targetSize) {
            EngineLog.error(logTag, "wrong format head size");
            return "";
        }
        String header = new String(header_buffer, "UTF-8");
        EngineLog.debug(logTag, "format header is " + header);
        final int maxWidth = 10;
        return header.substring(0, maxWidth);
    }

    /**
     * Keeps a section's bytes unparsed as a document block, tagged with its file offset and size.
     */
    public static void addRawSection(int begin, int size, byte[] sectionData, StylusDocument sdk) {
        DataBlock block = new DataBlock(begin, size, sectionData);
        sdk.addBlock(block);
    }

    /**
     * Null is ignored and an IOException from close is only logged, so cleanup in finally blocks
     * does not replace the original result or exception.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            EngineLog.error(logTag, "closeSilently failed");
        }
    }

    /**
     * Reads size stroke records, each a 36-byte header (point count, item and sub type, pen code,
     * colour, width, four bound floats) followed by 28-byte points (kind int, x, y, pressure,
     * tilt, time long). This matches what tracksToBytes writes. Every record becomes an ItemHeader
     * in the brush table with coordinates as stored. Only when width and height are positive is a
     * pixel-space StrokeTrack also added to the document.
     */
    public static void parseStrokes(DataInputStream file, int size, StylusDocument sdk, int width, int height) throws IOException {
        StrokeGroup strokeGroup = sdk.getBrushTable();

        for (int i = 0; i < size; ++i) {
            ItemHeader item = new ItemHeader();

            // The type field is the record's point count and drives the inner loop; a negative
            // value reads no points.
            int type = file.readInt();
            short itemType = file.readShort();
            short subType = file.readShort();
            int penType = file.readInt();
            int penColor = file.readInt();
            float penWidth = file.readFloat();
            float boundLeft = file.readFloat();
            float boundTop = file.readFloat();
            float boundRight = file.readFloat();
            float boundBottom = file.readFloat();

            item.setType(type);
            item.setItemType(itemType);
            item.setSubType(subType);
            item.setPenType(StylusFeatureHelper.mapStylusTypeFromCode(penType));
            item.setPenColor(penColor);
            item.setPenWidth(penWidth);
            item.setBounds(new RectF(boundLeft, boundTop, boundRight, boundBottom));

            List<HWPoint> points = new ArrayList<>(0);
            for (int j = 0; j < type; ++j) {
                int pointType = file.readInt();
                float x = file.readFloat();
                float y = file.readFloat();
                float pressure = file.readFloat();
                float tiltAngle = file.readFloat();
                long eventtime = file.readLong();

                StylusPoint point = new StylusPoint(pointType, x, y, pressure, tiltAngle, eventtime);
                item.addPoint(point);

                point.log(logTag, "parseItem");
                // Scales stored coordinates back to pixels: with width 800, a stored x of 0.25
                // becomes 200.
                if (width > 0 && height > 0) {
                    HWPoint point2 = new HWPoint(x * width, y * height, eventtime, pressure);
                    points.add(point2);
                }
            }
            // The rectangle is built even when a dimension is non-positive, but it is only used
            // inside the guard below.
            RectF rect = new RectF(boundLeft * width, boundTop * height, boundRight * width, boundBottom * height);
            if (width > 0 && height > 0) {
                StrokeTrack track = new StrokeTrack(penType, penWidth, penColor, 0, points, rect);
                sdk.addTrack(track);
            }

            strokeGroup.addItem(item);
            item.log(logTag, "parseItem");
        }
    }

    /**
     * Reads the section bodies listed in the table that readFileHead stored with setExtras, in map
     * iteration order, which is file order for the LinkedHashMap it builds. Bodies are taken one
     * after another from the stream and the begin offsets are not used to seek, so the table has
     * to list contiguous sections in file order. The result is inverted: true means an error was
     * logged, false means every section was handled.
     */
    public static boolean readSections(StylusDocument sdk, int actual_version, int width, int height, DataInputStream file) throws IOException, VersionNotCompatibleException {
        int sectionCount = 1;
        // The stored head size excludes the 12-byte name, so with no raw blocks the size is 28 and
        // the stroke section must begin at 40, which is what tracksToBytes writes.
        int section_begin = sdk.getSectionDataHeadSize() + 12;
        Map<Integer, Integer> sectionSizes = sdk.getExtras();
        Set<Map.Entry<Integer, Integer>> entries = sectionSizes.entrySet();
        for (Map.Entry<Integer, Integer> entry : entries) {
            int begin = entry.getKey();
            int size = entry.getValue();
            // A negative size, or a stream that ends early, gives null and aborts. A zero size
            // yields an empty array, and that section is skipped below.
            byte[] sectionData = size < 0 ? null : readSectionBytes(file, size);
            if (sectionData == null) {
                EngineLog.error(logTag, "wrong section buffer size");
                return true;
            }
            // Only the first entry's offset is compared with the expected position.
            if (sectionCount == 1 && begin != section_begin) {
                EngineLog.error(logTag, "wrong begin index");
                return true;
            }
            if (size != 0) {
                // Position in the table decides the meaning: first is strokes, second is shapes,
                // and later ones are accepted only as raw blocks. The version argument comes from
                // loadInk's sourceSize.
                switch (sectionCount) {
                case 1:
                    boolean success = parseSectionStroke(sectionData, sdk, width, height);
                    if (!success) {
                        EngineLog.error(logTag, "parse section stroke failed");
                        return true;
                    }
                    break;
                case 2:
                    // With version 1 the second section is kept raw instead of being parsed as
                    // shapes.
                    if (actual_version == 1) {
                        addRawSection(begin, size, sectionData, sdk);
                    } else {
                        success = parseSectionShape(sectionData, sdk);
                        if (!success) {
                            EngineLog.error(logTag, "parse section shape failed");
                            return true;
                        }
                    }
                    break;
                default:
                    if (actual_version == 1) {
                        addRawSection(begin, size, sectionData, sdk);
                    } else {
                        // For any other version, a third or later non-empty section fails the
                        // whole load with an exception rather than the error flag.
                        throw new VersionNotCompatibleException("file version is not compatible");
                    }
                    break;
                }
            }
            // Advances the expected start of the next section, although only the first one is ever
            // compared.
            section_begin += size;
            sectionCount++;
        }
        return false;
    }

    /**
     * Reads exactly size bytes in pieces of at most 8192 and returns null if the stream ends
     * first. The initial capacity is capped at 8192, so a large declared size is not allocated
     * before any bytes arrive.
     */
    private static byte[] readSectionBytes(DataInputStream file, int size) throws IOException {
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, chunk.length));
        int remaining = size;
        while (remaining > 0) {
            int read = file.read(chunk, 0, Math.min(chunk.length, remaining));
            if (read == -1) {
                return null;
            }
            buffer.write(chunk, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }

    /**
     * Parses the older HWEINKDATA layout after the 12-byte name. The head holds the version,
     * function version, modify time, canvas width and height and the track count, among skipped
     * ints. Each track is a 36-byte record like the stroke section's, followed by 24-byte points
     * with no kind field. No StrokeTrack is built: only the brush table is filled, and the
     * document is marked as having one section.
     */
    public static boolean parseLegacySection(DataInputStream file, StylusDocument sdk) throws IOException {
        file.readInt();
        short version = file.readShort();
        short functionVersion = file.readShort();
        long modifyTime = file.readLong();
        int width = file.readInt();
        int height = file.readInt();
        // Width and height divide the bounds below, so non-positive values reject the file. A
        // truncated body instead surfaces as an EOFException from the reads.
        if (width <= 0 || height <= 0) {
            EngineLog.error(logTag, "width or height <= 0");
            return false;
        }
        // skipped header fields
        file.readInt();
        file.readInt();
        file.readInt();
        int tracks_nums = file.readInt();
        file.readInt();
        file.readInt();
        sdk.setDataVersion(version);
        sdk.setFunctionVersion(functionVersion);
        sdk.setSectionCount(1);
        sdk.log(logTag, "parseBetaSection");
        BrushTable items = sdk.getBrushTable();
        items.setModifyTime(modifyTime);
        items.setWidth(width);
        items.setHeight(height);
        items.setItemSize(tracks_nums);
        items.log(logTag, "parseBetaSection");
        for (int i = 0; i < tracks_nums; ++i) {
            int pointNumber = file.readInt();
            short shapeType = file.readShort();
            short shapeType2 = file.readShort();
            int penStyle = file.readInt();
            int color = file.readInt();
            float penWidth = file.readFloat();
            float minX = file.readFloat();
            float minY = file.readFloat();
            // Bounds are stored in pixels and normalized here, so a right edge of 400 on a width
            // of 800 becomes 0.5. Point coordinates below are kept unscaled.
            float maxX = file.readFloat() / width;
            float maxY = file.readFloat() / height;
            RectF rect = new RectF(minX / width, minY / height, maxX, maxY);
            ItemHeader item = new ItemHeader();
            item.setType(pointNumber);
            item.setItemType(shapeType);
            item.setSubType(shapeType2);
            item.setPenType(StylusFeatureHelper.mapStylusTypeFromCode(penStyle));
            item.setPenColor(color);
            item.setPenWidth(penWidth);
            item.setBounds(rect);
            for (int j = 0; j < pointNumber; ++j) {
                float x2 = file.readFloat();
                float y2 = file.readFloat();
                float pressure2 = file.readFloat();
                float titlAngle2 = file.readFloat();
                long time2 = file.readLong();
                StylusPoint point2 = new StylusPoint(x2, y2, pressure2, titlAngle2, time2);
                item.addPoint(point2);
            }
            items.addItem(item);
            item.log(logTag, "parseBetaSection");
        }
        return true;
    }

    /**
     * Returns false for null arguments, an HW2.0 file, a non-positive legacy canvas or a section
     * error. Throws VersionNotCompatibleException for an unknown name or version. fileIn is read
     * to its end but left open; only the rebuilt stream is closed here.
     */
    public static boolean loadInk(DataInputStream fileIn, StylusDocument document, int sourceSize, int orignialWidth, int originlHeight) throws IOException, VersionNotCompatibleException {
        if (fileIn == null) {
            return false;
        }
        if (document == null) {
            return false;
        }
        DataInputStream fileStream = null;
        boolean success = false;
        // Reading the header consumes the first 12 bytes, which is why prependHeader has to put
        // them back before the name is read again.
        String head = readFormatHeader(fileIn);
        EngineLog.info(logTag, "read head = " + head);
        try {
            // Files whose header starts with this name are refused; fileStream is still null here,
            // which closeSilently tolerates.
            if (head.startsWith("PENCILENGINE")) {
                EngineLog.error(logTag, "error, read file is HW2.0");
                return false;
            } else {
                EngineLog.info(logTag, "read file is not HW2.0");
            }
            fileStream = prependHeader(fileIn, head);
            String headname = readFormatName(fileStream);
            document.setFormatHead(headname);
            // The legacy layout has no file head or section table to read.
            if (headname.equals("HWEINKDATA")) {
                EngineLog.info(logTag, "read old byte");
                success = parseLegacySection(fileStream, document);
                return success;
            }
            if (!headname.equals("HWEINKBYTE")) {
                EngineLog.error(logTag, "format header not compatible");
                throw new VersionNotCompatibleException("file version is not compatible");
            }
            // The file head has to be read first, because it stores the section table and head
            // size that readSections depends on.
            readFileHead(fileStream, document);
            boolean err = readSections(document, sourceSize, orignialWidth, originlHeight, fileStream);
            if (err) {
                return false;
            }
            return true;
        } finally {
            closeSilently(fileStream);
        }
    }

    /**
     * Writes the 32-byte file head that readFileHead reads back: the zero-padded name, the head
     * size, two zero ints, two shorts in the version and function version slots, and the section
     * count. The count is one more than the stored blocks because the stroke section always comes
     * first. When blocks exist, their reserved values replace 1 and 1, and readFileHead rejects a
     * first short above 1.
     */
    public static boolean writeSectionHead(DataOutputStream output, int size, SectionInfo section) {
        int mSectionCount = section.getBlocks().size() + 1;
        byte[] header_buffer = new byte[12];
        byte[] tmpByte;
        try {
            tmpByte = "HWEINKBYTE".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            tmpByte = "HWEINKBYTE".getBytes(Charset.defaultCharset());
        }
        System.arraycopy(tmpByte, 0, header_buffer, 0, Math.min(tmpByte.length, 12));
        try {
            output.write(header_buffer);
            // size counts the bytes after the name up to the end of the section table;
            // tracksToBytes computes it before calling.
            output.writeInt(size);
            output.writeInt(0);
            output.writeInt(0);
            if (section.getBlocks().size() > 0) {
                output.writeShort(section.getReserved1());
                output.writeShort(section.getReserved2());
            } else {
                output.writeShort((short) 1);
                output.writeShort((short) 1);
            }
            output.writeInt(mSectionCount);
            EngineLog.debug(logTag, "saveSectionHead " + size + " " + section.getBlocks().size() + " " + section.getReserved1() + " " + section.getReserved2() + " " + mSectionCount);
        } catch (IOException e) {
            EngineLog.error(logTag, "write section group head exception");
            return false;
        }
        return true;
    }

    /**
     * Parses the shape section after four ints of table head. readSections calls this only after
     * the stroke section, so the brush table already holds the canvas size copied here. Each shape
     * is a 44-byte record whose first int is the point count, followed by 28-byte points whose
     * leading kind int is read and dropped. Bounds and points are kept as stored, and any
     * IOException, including reading past the data, returns false.
     */
    public static boolean parseSectionShape(byte[] sectionData, StylusDocument sdk) {
        StrokeGroup strokeGroup = sdk.getBrushTable();
        ShapeTable shapeTable = sdk.getShapeTable();
        DataInputStream file = null;
        try {
            file = new DataInputStream(new ByteArrayInputStream(sectionData));
            shapeTable.setHeadSize(file.readInt());
            shapeTable.setShapeCount(file.readInt());
            shapeTable.setShapeReverse1(file.readInt());
            shapeTable.setShapeReverse2(file.readInt());
            shapeTable.setWidth(strokeGroup.getWidth());
            shapeTable.setHeight(strokeGroup.getHeight());
            shapeTable.log(logTag, "parseSectionShape");

            // A negative shape count reads nothing.
            for (int i = 0; i < shapeTable.getShapeCount(); ++i) {
                ItemHeader item = new ItemHeader();

                int shapeType = file.readInt();
                item.setType(shapeType);

                short itemType = file.readShort();
                item.setItemType(itemType);

                short subType = file.readShort();
                item.setSubType(subType);

                // The shape type takes a short in the file, but only its low byte is kept.
                byte shapeType2 = (byte) file.readShort();
                item.setShapeType(shapeType2);

                short tableFlag = file.readShort();
                item.setTableFlag(tableFlag);

                short tableId = file.readShort();
                item.setTableId(tableId);

                short tableType = file.readShort();
                item.setTableType(tableType);

                int penType = file.readInt();
                // Pen codes here go through mapCodeToStylusType, whereas stroke records use
                // mapStylusTypeFromCode.
                item.setPenType(StylusFeatureHelper.mapCodeToStylusType(penType));

                int penColor = file.readInt();
                item.setPenColor(penColor);

                float penWidth = file.readFloat();
                item.setPenWidth(penWidth);

                float minX = file.readFloat();
                float minY = file.readFloat();
                float maxX = file.readFloat();
                float maxY = file.readFloat();
                item.setBounds(new RectF(minX, minY, maxX, maxY));

                item.log(logTag, "parseSectionShape");

                for (int j = 0; j < item.getType(); ++j) {
                    // point type, not kept for shapes
                    file.readInt();
                    float x = file.readFloat();
                    float y = file.readFloat();
                    float pressure = file.readFloat();
                    float tiltAngle = file.readFloat();
                    long time = file.readLong();

                    StylusPoint point = new StylusPoint(x, y, pressure, tiltAngle, time);
                    item.addPoint(point);

                    point.log(logTag, "parseSectionShape");
                }
                shapeTable.addItem(item);
            }
        } catch (IOException e) {
            EngineLog.error(logTag, "parse section shape failed");
            return false;
        } finally {
            closeSilently(file);
        }
        return true;
    }

    /**
     * Parses the stroke section's 44-byte head, then passes the rest to parseStrokes. The head's
     * first int, 28, covers the fields through the two stroke reserved ints, and the item head
     * size, 16, covers the item size and the item reserved ints. The stored canvas size goes into
     * the brush table, while the width and height arguments only scale the rebuilt tracks. Returns
     * false on any IOException, including truncated data.
     */
    public static boolean parseSectionStroke(byte[] sectionData, StylusDocument sdk, int width, int height) {
        BrushTable brushTable = sdk.getBrushTable();
        DataInputStream file = null;
        try {
            file = new DataInputStream(new ByteArrayInputStream(sectionData));
            int strokeHeadSize = file.readInt();
            long modifyTime = file.readLong();
            int originlWidth = file.readInt();
            int originlHeight = file.readInt();
            int strokeReverse1 = file.readInt();
            int strokeReverse2 = file.readInt();
            int itemHeadSize = file.readInt();
            int size = file.readInt();
            int itemReverse1 = file.readInt();
            int itemReverse2 = file.readInt();
            EngineLog.debug(logTag, strokeHeadSize + " " + modifyTime + " " + originlWidth + " " + originlHeight + " " + itemHeadSize + " " + size);
            brushTable.setHeadSize(strokeHeadSize);
            brushTable.setModifyTime(modifyTime);
            brushTable.setWidth(originlWidth);
            brushTable.setHeight(originlHeight);
            brushTable.setBrushReverse1(strokeReverse1);
            brushTable.setBrushReverse2(strokeReverse2);
            brushTable.setItemHeadSize(itemHeadSize);
            brushTable.setItemSize(size);
            brushTable.setItemReverse1(itemReverse1);
            brushTable.setItemReverse2(itemReverse2);
            brushTable.log(logTag, "parseSectionStroke");
            parseStrokes(file, size, sdk, width, height);
        } catch (IOException e) {
            EngineLog.error(logTag, "parse section stroke failed");
            return false;
        } finally {
            closeSilently(file);
        }

        return true;
    }

    /**
     * Serializes tracks into the HWEINKBYTE layout: file head, section table, stroke section, then
     * each stored raw block unchanged. Track bounds and point coordinates are divided by width and
     * height, so loading with the same size reproduces pixels. Non-positive sizes or null
     * arguments return EMPTY_BYTES.
     */
    public static byte[] tracksToBytes(List<IHWTrack> track, int width, int height, SectionInfo sections) throws IOException {
        ByteArrayOutputStream bufferPointUnits = null;
        DataOutputStream bufferPointOutput = null;
        // Starts at 44, the byte size of the stroke section head, and grows by 36 per track record
        // plus 28 per point.
        int sectionLength = 44;
        ByteArrayOutputStream tempStream = null;
        DataOutputStream temp = null;

        if (width <= 0 || height <= 0 || track == null || sections == null) {
            EngineLog.error(logTag, "invalid width or height, convert track to byte failed");
            return EMPTY_BYTES;
        }

        ByteArrayOutputStream out = null;
        DataOutputStream byteOutput = null;
        byte[] result = null;
        try {
            out = new ByteArrayOutputStream();
            byteOutput = new DataOutputStream(out);
            tempStream = new ByteArrayOutputStream();
            temp = new DataOutputStream(tempStream);

            int sectionCounts = sections.getBlocks().size();
            // Each table entry is 8 bytes (begin, size), one per raw block plus the stroke
            // section. With 2 blocks, head is 24, headSize is 44 (head plus the 20 bytes after the
            // name before the table) and strokeBegin is 56 (head plus the 32-byte file head).
            int head = (sectionCounts + 1) * 8;
            int headSize = head + 20;
            int strokeBegin = head + 32;

            if (!writeSectionHead(byteOutput, headSize, sections)) {
                result = EMPTY_BYTES;
                return result;
            }

            // The save time becomes the modify time in the stroke section head.
            long timestamp = System.currentTimeMillis();
            int count = track.size();
            // 28 and 16 are the stroke head size and item head size fields that parseSectionStroke
            // reads back.
            temp.writeInt(28);
            temp.writeLong(timestamp);
            temp.writeInt(width);
            temp.writeInt(height);
            temp.writeInt(0);
            temp.writeInt(0);
            int strokeSize = 16;
            temp.writeInt(strokeSize);
            temp.writeInt(count);
            temp.writeInt(0);
            temp.writeInt(0);
            EngineLog.debug(logTag, "save eink " + timestamp + " " + sectionLength + " " + count + " " + width + " " + height);

            for (IHWTrack trackUnit : track) {
                // A track of 3 points adds 36 + 84 = 120 bytes, so a single such track gives a
                // section length of 164.
                sectionLength += trackUnit.getPoints().size() * 28 + 36;

                temp.writeInt(trackUnit.getPoints().size());
                temp.writeShort(formatVersion);
                temp.writeShort(defaultShort);
                temp.writeInt(trackUnit.getPenType());
                temp.writeInt(trackUnit.getPenColor());
                temp.writeFloat(trackUnit.getPenWidth());
                temp.writeFloat(trackUnit.getBounds().left / width);
                temp.writeFloat(trackUnit.getBounds().top / height);
                temp.writeFloat(trackUnit.getBounds().right / width);
                temp.writeFloat(trackUnit.getBounds().bottom / height);

                // Each track's points are collected in their own buffer and appended right after
                // that track's record.
                bufferPointUnits = new ByteArrayOutputStream();
                bufferPointOutput = new DataOutputStream(bufferPointUnits);
                EngineLog.debug(logTag, "save eink " + trackUnit.getPoints().size() + " " + trackUnit.getPenType() + " " + trackUnit.getPenColor() + " " + trackUnit.getPenWidth() + " " + trackUnit.getBounds().toShortString());

                for (int j = 0; j < trackUnit.getPoints().size(); ++j) {
                    HWPoint pointUnit = trackUnit.getPoints().get(j);
                    bufferPointOutput.writeInt(pointKind(j, trackUnit.getPoints().size()));
                    bufferPointOutput.writeFloat(pointUnit.x / width);
                    bufferPointOutput.writeFloat(pointUnit.y / height);
                    bufferPointOutput.writeFloat(pointUnit.pressure);
                    // Tilt is not taken from the point and is always saved as 0.
                    bufferPointOutput.writeFloat(0.0f);
                    bufferPointOutput.writeLong(pointUnit.eventtime);
                    EngineLog.debug(logTag, "save eink " + pointKind(j, trackUnit.getPoints().size()) + " " + pointUnit.pressure + " " + pointUnit.eventtime);
                }
                temp.write(bufferPointUnits.toByteArray());
            }

            // section table: stroke section first, then the stored raw blocks
            byteOutput.writeInt(strokeBegin);
            byteOutput.writeInt(sectionLength);
            // Raw block offsets follow the stroke section back to back, matching the sequential
            // reads in readSections; strokeBegin 56 with length 164 puts the first block at 220.
            int begin = strokeBegin + sectionLength;
            for (DataBlock block : sections.getBlocks()) {
                byteOutput.writeInt(begin);
                byteOutput.writeInt(block.getSize());
                begin += block.getSize();
            }
            // The stroke section goes out only now because the table before it needed its length,
            // which is why it was built in a separate buffer.
            byteOutput.write(tempStream.toByteArray());
            if (sectionCounts > 0) {
                for (DataBlock block : sections.getBlocks()) {
                    byteOutput.write(block.getData());
                }
            }
            byteOutput.flush();

            return out.toByteArray();
        } finally {
            closeSilently(bufferPointOutput);
            closeSilently(bufferPointUnits);
            closeSilently(temp);
            closeSilently(tempStream);
            closeSilently(byteOutput);
            closeSilently(out);
        }
    }

    /**
     * Returns all 12 bytes, padding included, so loadInk can test a prefix; a null stream or a
     * short read gives an empty string.
     */
    public static String readFormatHeader(DataInputStream file) throws IOException {
        byte[] header_buffer = new byte[12];
        if (file == null) {
            return "";
        }
        int result = file.read(header_buffer);
        if (result != 12) {
            EngineLog.error(logTag, "wrong format head size");
            return "";
        }
        String header = new String(header_buffer, "UTF-8");
        EngineLog.debug(logTag, "format header is " + header);
        return header;
    }

    /**
     * Reads the rest of the file head after the name, then sectionCount pairs of begin offset and
     * size into an insertion-ordered map, so readSections sees the sections in file order. A
     * version above 1 throws before anything is stored in the document. A negative count gives an
     * empty table, and entries with the same begin collapse into one.
     */
    public static void readFileHead(DataInputStream file, StylusDocument sdk) throws IOException, VersionNotCompatibleException {
        int size = file.readInt();
        int reverse1 = file.readInt();
        int reverse2 = file.readInt();

        short version = file.readShort();
        if (version > 1) {
            throw new VersionNotCompatibleException("file version is not compatible");
        }
        short functionVersion = file.readShort();
        int sectionCount = file.readInt();
        EngineLog.debug(logTag, "load " + size + " " + version + " " + functionVersion + " " + sectionCount);
        Map<Integer, Integer> extras = new LinkedHashMap<>(0);
        for (int i = 0; i < sectionCount; ++i) {
            int begin = file.readInt();
            int sectionSize = file.readInt();
            EngineLog.debug(logTag, begin + " " + sectionSize);
            extras.put(begin, sectionSize);
        }

        // This head size is the base that readSections uses to check the first section's offset.
        sdk.setSectionDataHeadSize(size);
        sdk.setReverse1(reverse1);
        sdk.setReverse2(reverse2);
        sdk.setDataVersion(version);
        sdk.setFunctionVersion(functionVersion);
        sdk.setSectionCount(sectionCount);
        sdk.setExtras(extras);
    }
}
