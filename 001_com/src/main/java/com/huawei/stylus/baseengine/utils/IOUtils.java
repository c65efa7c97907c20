/*
 * Converts handwriting data between two big-endian binary layouts using DataInputStream and
 * DataOutputStream. The first is a sectioned layout: a stroke section, an optional shape section
 * and further opaque sections. The second is an item-table layout with one group of size-prefixed
 * item records. transferXToS reads a sectioned file, or the older flat layout, into a SectionData
 * and writes it as an item table. transferSToX reads an item table into an EntData and writes it
 * back as sections. Point coordinates are multiplied by 1000 (y also by height/width) when an item
 * table is written and divided back when one is read, and every stream is released through
 * closeSilently.
 */
package com.huawei.stylus.baseengine.utils;

import android.graphics.RectF;

import com.huawei.stylus.baseengine.paintview.view.PathInfo;
import com.huawei.stylus.baseengine.paintview.view.PathView;
import com.huawei.stylus.baseengine.paintview.view.RenderPoint;
import com.huawei.stylus.baseengine.bean.BasePoint;
import com.huawei.stylus.baseengine.bean.CombinePath;
import com.huawei.stylus.baseengine.bean.ent.EntData;
import com.huawei.stylus.baseengine.bean.section.SectionData;
import com.huawei.stylus.baseengine.bean.section.SectionDefault;
import com.huawei.stylus.baseengine.bean.section.SectionShape;
import com.huawei.stylus.baseengine.bean.section.SectionStroke;
import com.huawei.stylus.baseengine.throwable.VersionNotCompatibleException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and no field changes after class initialization, so each conversion keeps
 * its state only in the local streams and data objects it creates.
 */
public class IOUtils {
    private static final String TAG = IOUtils.class.getSimpleName();
    private static final int TWO_BYTES_SIZE = 4;
    /**
     * Highest data version readSectionHead accepts; writeSection also stamps this value into every
     * section header it writes.
     */
    private static final short BASE_DATA_VERSION = 1;
    private static final short BASE_FUNCTION_VERSION = 1;
    private static final short SHAPE_FUNCTION_VERSION = 2;
    private static final String SPACE = " ";
    /**
     * Item type that writeEnt stores for every record, whatever type the path carried.
     */
    private static final short DEFAULT_ITEM_TYPE = 1;
    /**
     * Sub type that writeSection stores for every stroke and shape item.
     */
    private static final short DEFAULT_SUB_TYPE = 1;
    private static final int FOUR_BYTES_SIZE = 4;
    private static final int EIGHT_BYTES_SIZE = 8;
    private static final int EINK_FORMAT_HEADER_FIELD_SIZE = 12;
    /**
     * Only the first 10 characters of the 12-byte tag field are compared; in the sectioned layout
     * the last two bytes are padding.
     */
    private static final int EINK_FORMAT_HEADER_REAL_SIZE = 10;

    // 返回值
    /**
     * 宽高错误
     */
    public static final int ERROR_CODE_WRONG_WIDTH_HEIGHT = 1;
    /**
     * 版本不匹配
     */
    public static final int ERROR_CODE_VERSION_MISMATCH = 2;
    /**
     * 转换过程错误
     */
    public static final int ERROR_CODE_TRANSFER_FAILED = 3;
    /**
     * 转换成功
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * 输入文件路径错误
     */
    public static final int ERROR_CODE_WRONG_IN_PATH = 21;
    /**
     * 读入文件错误
     */
    public static final int ERROR_CODE_READ_IN_FILE = 22;
    /**
     * 输出文件路径错误
     */
    public static final int ERROR_CODE_WRONG_OUT_PATH = 41;
    /**
     * 写入文件错误
     */
    public static final int ERROR_CODE_WRITE_OUT_FILE = 42;


    // s2ent
    private static final int FORMAT_HEADER_FIELD_SIZE = 12;
    /**
     * Charset used to decode format tags, while tags are encoded with the platform default
     * charset; on Android the default is UTF-8, so both sides agree.
     */
    private static final String CHARSET = "UTF-8";
    /**
     * Tag written at the start of item-table files; it is exactly 12 bytes, so it fills the tag
     * field with no padding.
     */
    private static final String FORMAT_HEADER_FIELD_CONTENT = "HWPENKITDATA";
    /**
     * Tag of the sectioned layout: readSection requires it after the beta check, writeSection
     * emits it, and readEnt refuses files that start with it.
     */
    private static final String FORMAT_HEADER_EINK_CONTENT = "HWEINKBYTE";
    /**
     * Tag of the older flat layout, which readSection routes to readOldByte instead of the section
     * parser.
     */
    private static final String FORMAT_HEADER_BETA_CONTENT = "HWEINKDATA";
    /**
     * Fixed values that writeEnt puts into the item-table header; readEntHead reads the same
     * fields back in the same order.
     */
    private static final int DATA_VERSION_FIELD_CONTENT = 7;
    private static final int HEAD_SIZE_FIELD_CONTENT = 24;
    /**
     * Scale of the item-table coordinate space: writeEnt multiplies x by 1000 and y by 1000 times
     * height/width, and readEnt divides by the same factors. The height constant is only written
     * into the header and takes no part in the scaling.
     */
    private static final int WIDTH_FIELD_CONTENT = 1000;
    private static final int HEIGHT_FIELD_CONTENT = 666;
    /**
     * Sizes announced in the item-table header that match what writeEnt emits: a 16-byte property
     * head (2 type + 2 pen + 1 zero + 1 shape + 4 color + 4 width + 2 table flag), 28 bytes per
     * point, and 6 bytes of table data (4 id + 2 type).
     */
    private static final int STROKE_PROPERTY_HEAD_SIZE = 16;
    private static final int STROKE_PROPERTY_SIZE = 12;
    private static final int POINT_PROPERTY_SIZE = 28;
    private static final int ITEM_TABLE_PRO_SIZE = 6;
    private static final int GROUP_COUNT_FIELD_CONTENT = 1;
    private static final int BASE_SECTION_COUNT = 1;
    private static final int SHAPE_SECTION_COUNT = 2;
    private static final String EXCEPTION_MESSAGE = "file version is not compatible";
    /**
     * Positions of the stroke and shape sections in readSection, counted from 1 in header order;
     * writeSection also writes these values as the section count.
     */
    private static final int SECTION_STROKE_INDEX = 1;
    private static final int SECTION_SHAPE_INDEX = 2;
    /**
     * The stroke section header is 44 bytes: 28 for head size, modify time, width, height and two
     * reserved ints, plus 16 for item head size, item count and two reserved ints. The shape
     * section header is 16 bytes: size, count and two reserved ints.
     */
    private static final int SECTION_STROKE_HEAD_SIZE = 28;
    private static final int SECTION_STROKE_ITEM_HEAD_SIZE = 16;
    private static final int SECTION_SHAPE_ITEM_HEAD_SIZE = 16;
    private static final int ITEM_TYPE_INDEX = 1;

    /**
     * Not instantiable; every entry point is static.
     */
    private IOUtils() {
    }

    /**
     * section格式文件转成ent格式文件
     *
     * @param inFilePath  输入文件对全地址
     * @param outFilePath 输出文件绝对地址
     * @return 错误码
     */
    public static int transferXToS(String inFilePath, String outFilePath) {
        // Both paths must name files that already exist, so a missing output file is rejected here
        // before any reading. The existing output file is then opened with FileOutputStream, which
        // truncates it.
        if (inFilePath == null || inFilePath.isEmpty()) {
            LogUtils.e(TAG, "transferXToS null in path string");
            return ERROR_CODE_WRONG_IN_PATH;
        }
        File inFile = new File(inFilePath);
        if (!inFile.exists()) {
            LogUtils.e(TAG, "transferXToS path is not exist");
            return ERROR_CODE_WRONG_IN_PATH;
        }
        if (outFilePath == null || outFilePath.isEmpty()) {
            LogUtils.e(TAG, "transferXToS null out path string");
            return ERROR_CODE_WRONG_OUT_PATH;
        }
        File outFile = new File(outFilePath);
        if (!outFile.exists()) {
            LogUtils.e(TAG, "transferXToS path is not exist");
            return ERROR_CODE_WRONG_OUT_PATH;
        }
        // Declared outside the try so the finally block can close whatever was opened, including
        // after an early return that leaves the output streams null.
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        DataInputStream dataInputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            fileInputStream = new FileInputStream(inFile);
            dataInputStream = new DataInputStream(fileInputStream);
            // The whole input is parsed into memory before the output file is opened, so a read
            // failure leaves the existing output file untouched.
            SectionData sectionData = new SectionData();
            if (!readSection(dataInputStream, sectionData)) {
                LogUtils.e(TAG, "read section failed");
                return ERROR_CODE_READ_IN_FILE;
            }
            fileOutputStream = new FileOutputStream(outFile);
            dataOutputStream = new DataOutputStream(fileOutputStream);
            // writeEnt catches its own write errors and returns false. IOExceptions from opening
            // the files or from readSection's direct reads reach the catch below.
            if (!writeEnt(dataOutputStream, sectionData)) {
                LogUtils.e(TAG, "write ent failed");
                return ERROR_CODE_WRITE_OUT_FILE;
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "transfer exception");
            return ERROR_CODE_TRANSFER_FAILED;
        } catch (VersionNotCompatibleException e) {
            LogUtils.e(TAG, "version not compatible");
            return ERROR_CODE_VERSION_MISMATCH;
        } finally {
            // Wrappers are closed before the file streams they wrap; closing a file stream again
            // after its wrapper closed it is harmless.
            closeSilently(dataOutputStream);
            closeSilently(fileOutputStream);
            closeSilently(dataInputStream);
            closeSilently(fileInputStream);
        }
        LogUtils.i(TAG, "transfer x to s success");
        return SUCCESS_CODE;
    }

    /**
     * Fills sectionData from a stream positioned at the start of the file. It returns false on a
     * size or start-offset mismatch or a section that fails to parse, and throws
     * VersionNotCompatibleException for an unknown tag or a newer data version.
     */
    private static boolean readSection(DataInputStream dataInputStream, SectionData sectionData)
            throws IOException, VersionNotCompatibleException {
        // The tag is stored on sectionData whether or not it is accepted.
        String formatHeader = readFormatTag(dataInputStream);
        sectionData.setFormatHead(formatHeader);
        if (formatHeader.equals(FORMAT_HEADER_BETA_CONTENT)) {
            LogUtils.i(TAG, "read old byte");
            return readOldByte(dataInputStream, sectionData);
        }
        if (!formatHeader.equals(FORMAT_HEADER_EINK_CONTENT)) {
            LogUtils.e(TAG, "format header not compatible");
            throw new VersionNotCompatibleException(EXCEPTION_MESSAGE);
        }
        readSectionHead(dataInputStream, sectionData);
        // offset tracks the absolute file position where the next section should begin: the
        // 12-byte tag plus the header size. Example: a header listing two sections is 20 + 2*8 =
        // 36 bytes, so the first section must start at byte 48.
        int offset = FORMAT_HEADER_FIELD_SIZE + sectionData.getSectionDataHeadSize();
        // Counts sections from 1 in map order, which is header order because readSectionHead
        // builds a LinkedHashMap.
        int sectionCount = 1;
        for (Map.Entry<Integer, Integer> entry : sectionData.getSectionIndexMap().entrySet()) {
            int sectionIndex = entry.getKey();
            int sectionContentSize = entry.getValue();
            // Bounds the allocation by the bytes the stream reports as available, so a negative or
            // oversized length never reaches the array allocation.
            if (sectionContentSize < 0 || sectionContentSize > dataInputStream.available()) {
                LogUtils.e(TAG, "wrong section buffer size");
                return false;
            }
            byte[] sectionContent = new byte[sectionContentSize];
            LogUtils.d(TAG, "sectionIndex " + sectionIndex + SPACE + sectionContentSize);
            // A single read may return fewer bytes than requested, and any short read is treated
            // as a malformed file.
            if (dataInputStream.read(sectionContent) != sectionContentSize) {
                LogUtils.e(TAG, "wrong section buffer size");
                return false;
            }
            // Only the first section's start is checked against the computed offset; later
            // sections are taken to follow in header order.
            if (sectionCount == 1 && sectionIndex != offset) {
                LogUtils.e(TAG, "wrong begin index");
                return false;
            }
            // 当前section是空白
            if (sectionContentSize == 0) {
                offset += sectionContentSize;
                // An empty section still advances the counter, so when the stroke section is empty
                // the next non-empty section is parsed as shapes.
                sectionCount++;
                continue;
            }
            // The first section holds strokes and the second holds shapes. parseSectionShape
            // copies width and height from the stroke section, so it depends on the stroke section
            // having been handled first.
            if (sectionCount == SECTION_STROKE_INDEX) {
                if (!parseSectionStroke(sectionContent, sectionData)) {
                    LogUtils.e(TAG, "parse section stroke failed");
                    return false;
                }
            } else if (sectionCount == SECTION_SHAPE_INDEX) {
                if (!parseSectionShape(sectionContent, sectionData)) {
                    LogUtils.e(TAG, "parse section shape failed");
                    return false;
                }
            } else {
                // Sections beyond the second are kept unparsed, together with their start offset
                // and size.
                sectionData.addHighSection(new SectionDefault(sectionIndex,
                        sectionContentSize, sectionContent));
            }
            offset += sectionContentSize;
            sectionCount++;
        }
        return true;
    }

    /**
     * Reads the older flat layout that follows the 12-byte tag: a fixed header, then itemCount
     * items whose points are 24 bytes (x, y, pressure, tilt, timestamp) with no event action.
     * Several header ints are read only to advance the stream.
     */
    private static boolean readOldByte(DataInputStream dataInputStream, SectionData sectionData)
            throws IOException {
        // The leading int is skipped.
        dataInputStream.readInt();
        short dataVersion = dataInputStream.readShort();
        short functionVersion = dataInputStream.readShort();
        long modifyTime = dataInputStream.readLong();
        int width = dataInputStream.readInt();
        int height = dataInputStream.readInt();
        // Both must be positive because they divide the content rectangle below.
        if (width <= 0 || height <= 0) {
            LogUtils.e(TAG, "width or height <= 0");
            return false;
        }
        int type = dataInputStream.readInt();
        int color = dataInputStream.readInt();
        int modeSize = dataInputStream.readInt();
        int itemCount = dataInputStream.readInt();
        int tableSize = dataInputStream.readInt();
        int tableNumber = dataInputStream.readInt();
        sectionData.setDataVersion(dataVersion);
        sectionData.setFunctionVersion(functionVersion);
        // This layout has no shape section, so only the stroke section is recorded.
        sectionData.setSectionCount(BASE_SECTION_COUNT);
        SectionStroke sectionStroke = sectionData.getSectionStroke();
        sectionStroke.setModifyTime(modifyTime);
        sectionStroke.setWidth(width);
        sectionStroke.setHeight(height);
        sectionStroke.setItemCount(itemCount);
        // Item heads have the same layout as in parseItem. Points lack the leading event action,
        // so each point takes 24 bytes instead of 28.
        for (int i = 0; i < itemCount; i++) {
            CombinePath combinePath = new CombinePath();
            int pointCount = dataInputStream.readInt();
            short itemType = dataInputStream.readShort();
            short subType = dataInputStream.readShort();
            int oldPenType = dataInputStream.readInt();
            int penColor = dataInputStream.readInt();
            float penWidth = dataInputStream.readFloat();
            float left = dataInputStream.readFloat();
            float top = dataInputStream.readFloat();
            // The content rectangle is normalized by the page size, while the points are stored as
            // read. Example: with width 1000, a right edge of 250 becomes 0.25.
            float right = dataInputStream.readFloat() / width;
            float bottom = dataInputStream.readFloat() / height;
            RectF rectF = new RectF(left / width, top / height, right, bottom);
            combinePath.setPointCount(pointCount);
            combinePath.setItemType(itemType);
            combinePath.setSubType(subType);
            // Pen types are mapped through BaseUtils.getOuterBrushType, the same mapping parseItem
            // uses.
            combinePath.setPenType(BaseUtils.getOuterBrushType(oldPenType));
            combinePath.setPenColor(penColor);
            combinePath.setPenWidth(penWidth);
            combinePath.setContentRect(rectF);
            for (int j = 0; j < pointCount; j++) {
                float pointX = dataInputStream.readFloat();
                float pointY = dataInputStream.readFloat();
                float pressure = dataInputStream.readFloat();
                float tilt = dataInputStream.readFloat();
                long timeStamp = dataInputStream.readLong();
                BasePoint basePoint = new BasePoint(pointX, pointY, pressure, tilt, timeStamp);
                combinePath.add(basePoint);
            }
            sectionStroke.add(combinePath);
        }
        return true;
    }

    /**
     * Reads the 20-byte fixed header after the tag (head size, two reserved ints, data version,
     * function version, section count). It then reads one (start offset, size) pair per section
     * and stores everything in sectionData.
     */
    private static void readSectionHead(DataInputStream dataInputStream, SectionData sectionData)
            throws IOException, VersionNotCompatibleException {
        // A LinkedHashMap keeps the pairs in header order, which readSection relies on to tell
        // strokes from shapes. A repeated start offset replaces the earlier size but keeps the
        // earlier position in the order.
        Map<Integer, Integer> sectionIndexMap = new LinkedHashMap<>(0);
        int dataHeadSize = dataInputStream.readInt();
        int dataHeadReverse1 = dataInputStream.readInt();
        int dataHeadReverse2 = dataInputStream.readInt();
        short dataVersion = dataInputStream.readShort();
        // A version newer than this reader stops the conversion before any section bytes are read.
        if (dataVersion > BASE_DATA_VERSION) {
            throw new VersionNotCompatibleException(EXCEPTION_MESSAGE);
        }
        short functionVersion = dataInputStream.readShort();
        int sectionCount = dataInputStream.readInt();
        LogUtils.d(TAG, "load " + dataHeadSize + SPACE + dataVersion
                + SPACE + functionVersion + SPACE + sectionCount);
        // sectionCount comes straight from the file. If it exceeds the pairs actually present, the
        // reads end in an EOFException, which transferXToS reports as a transfer failure.
        for (int i = 0; i < sectionCount; i++) {
            int sectionIndex = dataInputStream.readInt();
            int sectionSize = dataInputStream.readInt();
            LogUtils.d(TAG, sectionIndex + SPACE + sectionSize);
            sectionIndexMap.put(sectionIndex, sectionSize);
        }
        sectionData.setSectionDataHeadSize(dataHeadSize);
        sectionData.setSectionDataReverse1(dataHeadReverse1);
        sectionData.setSectionDataReverse2(dataHeadReverse2);
        sectionData.setDataVersion(dataVersion);
        sectionData.setFunctionVersion(functionVersion);
        sectionData.setSectionCount(sectionCount);
        sectionData.setSectionIndexMap(sectionIndexMap);
    }

    /**
     * Parses a stroke section held in memory: the 44-byte header, then the items through
     * parseItem, filling the stroke data of sectionData in place. It returns false if the width or
     * height is not positive or if the buffer ends early.
     */
    private static boolean parseSectionStroke(byte[] sectionContent, SectionData sectionData) {
        DataInputStream dataInputStream = null;
        SectionStroke sectionStroke = sectionData.getSectionStroke();
        try {
            dataInputStream = new DataInputStream(new ByteArrayInputStream(sectionContent));
            int headSize = dataInputStream.readInt();
            long modifyTime = dataInputStream.readLong();
            int width = dataInputStream.readInt();
            int height = dataInputStream.readInt();
            // Rejected here because writeEnt later divides by the stroke width when scaling y.
            if (width <= 0 || height <= 0) {
                LogUtils.e(TAG, "invalid width or height");
                return false;
            }
            int brushInfoReverse1 = dataInputStream.readInt();
            int brushInfoReverse2 = dataInputStream.readInt();
            int itemHeadSize = dataInputStream.readInt();
            int itemCount = dataInputStream.readInt();
            int itemReverse1 = dataInputStream.readInt();
            int itemReverse2 = dataInputStream.readInt();
            LogUtils.d(TAG, headSize + SPACE + modifyTime + SPACE
                    + width + SPACE + height + SPACE + itemHeadSize + SPACE + itemCount);
            sectionStroke.setHeadSize(headSize);
            sectionStroke.setModifyTime(modifyTime);
            sectionStroke.setWidth(width);
            sectionStroke.setHeight(height);
            sectionStroke.setBrushInfoReverse1(brushInfoReverse1);
            sectionStroke.setBrushInfoReverse2(brushInfoReverse2);
            sectionStroke.setItemHeadSize(itemHeadSize);
            sectionStroke.setItemCount(itemCount);
            sectionStroke.setItemReverse1(itemReverse1);
            sectionStroke.setItemReverse2(itemReverse2);
            // The item head size read above is stored but not used to locate items; parseItem
            // starts right after the 44-byte header.
            parseItem(dataInputStream, itemCount, sectionData);
        } catch (IOException e) {
            LogUtils.e(TAG, "parse section stroke failed");
            return false;
        } finally {
            closeSilently(dataInputStream);
        }
        return true;
    }

    /**
     * Reads itemCount stroke items and appends them to the stroke section in order. Each item is a
     * 36-byte head (point count, item type, sub type, pen type, color, width, four rectangle
     * edges) followed by pointCount 28-byte points. Example: an item with 3 points takes 36 + 3*28
     * = 120 bytes.
     */
    private static void parseItem(DataInputStream dataInputStream, int itemCount, SectionData sectionData)
            throws IOException {
        SectionStroke sectionStroke = sectionData.getSectionStroke();
        for (int i = 0; i < itemCount; i++) {
            CombinePath combinePath = new CombinePath();
            int pointCount = dataInputStream.readInt();
            short itemType = dataInputStream.readShort();
            short subType = dataInputStream.readShort();
            int penType = dataInputStream.readInt();
            int penColor = dataInputStream.readInt();
            float penWidth = dataInputStream.readFloat();
            float left = dataInputStream.readFloat();
            float top = dataInputStream.readFloat();
            float right = dataInputStream.readFloat();
            float bottom = dataInputStream.readFloat();
            combinePath.setPointCount(pointCount);
            combinePath.setItemType(itemType);
            combinePath.setSubType(subType);
            combinePath.setPenType(BaseUtils.getOuterBrushType(penType));
            combinePath.setPenColor(penColor);
            combinePath.setPenWidth(penWidth);
            RectF rectF = new RectF(left, top, right, bottom);
            combinePath.setContentRect(rectF);
            LogUtils.d(TAG, pointCount + SPACE + itemType + SPACE + subType
                    + SPACE + penType + SPACE + penColor + SPACE + penWidth + SPACE
                    + rectF.toShortString());
            for (int k = 0; k < pointCount; k++) {
                // The event action is read only to keep the stream aligned; BasePoint is built
                // without it.
                int eventAction = dataInputStream.readInt();
                float pointX = dataInputStream.readFloat();
                float pointY = dataInputStream.readFloat();
                float pressure = dataInputStream.readFloat();
                float tilt = dataInputStream.readFloat();
                long timeStamp = dataInputStream.readLong();
                BasePoint point = new BasePoint(pointX, pointY, pressure, tilt, timeStamp);
                LogUtils.d(TAG, pointX + SPACE + pointY + SPACE + pressure +
                        SPACE + tilt + SPACE + timeStamp);
                combinePath.add(point);
            }
            sectionStroke.add(combinePath);
        }
    }

    /**
     * Parses the shape section: a 16-byte header (head size, shape count, two reserved ints), then
     * 44-byte shape heads, each followed by 28-byte points. Width and height are copied from the
     * stroke section, so shapes share the page size of the strokes.
     */
    private static boolean parseSectionShape(byte[] sectionContent, SectionData sectionData) {
        DataInputStream dataInputStream = null;
        SectionStroke sectionStroke = sectionData.getSectionStroke();
        SectionShape sectionShape = sectionData.getSectionShape();
        try {
            dataInputStream = new DataInputStream(new ByteArrayInputStream(sectionContent));
            int headSize = dataInputStream.readInt();
            sectionShape.setHeadSize(headSize);
            int itemCount = dataInputStream.readInt();
            sectionShape.setShapeCount(itemCount);
            int reverse1 = dataInputStream.readInt();
            sectionShape.setShapeReverse1(reverse1);
            int reverse2 = dataInputStream.readInt();
            sectionShape.setShapeReverse2(reverse2);
            sectionShape.setWidth(sectionStroke.getWidth());
            sectionShape.setHeight(sectionStroke.getHeight());
            // The loop bound is the count just stored; the point loop likewise uses the stored
            // point count.
            for (int i = 0; i < sectionShape.getShapeCount(); i++) {
                CombinePath combinePath = new CombinePath();
                int pointCount = dataInputStream.readInt();
                combinePath.setPointCount(pointCount);
                short itemType = dataInputStream.readShort();
                combinePath.setItemType(itemType);
                short subType = dataInputStream.readShort();
                combinePath.setSubType(subType);
                short shapeType = dataInputStream.readShort();
                // The shape type is a short in this layout but is narrowed to a byte in
                // CombinePath, so only its low 8 bits are kept.
                combinePath.setShapeType((byte) shapeType);
                short tableFlag = dataInputStream.readShort();
                combinePath.setTableFlag(tableFlag);
                short tableID = dataInputStream.readShort();
                combinePath.setTableID(tableID);
                short tableType = dataInputStream.readShort();
                combinePath.setTableType(tableType);
                int penType = dataInputStream.readInt();
                combinePath.setPenType(BaseUtils.getOuterBrushType(penType));
                int penColor = dataInputStream.readInt();
                combinePath.setPenColor(penColor);
                float penWidth = dataInputStream.readFloat();
                combinePath.setPenWidth(penWidth);
                float left = dataInputStream.readFloat();
                float top = dataInputStream.readFloat();
                float right = dataInputStream.readFloat();
                float bottom = dataInputStream.readFloat();
                RectF rectF = new RectF(left, top, right, bottom);
                combinePath.setContentRect(rectF);
                for (int k = 0; k < combinePath.getPointCount(); k++) {
                    int eventAction = dataInputStream.readInt();
                    float pointX = dataInputStream.readFloat();
                    float pointY = dataInputStream.readFloat();
                    float pressure = dataInputStream.readFloat();
                    float tilt = dataInputStream.readFloat();
                    long timeStamp = dataInputStream.readLong();
                    BasePoint point = new BasePoint(pointX, pointY, pressure, tilt, timeStamp);
                    combinePath.add(point);
                }
                sectionShape.add(combinePath);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "parse section shape failed");
            return false;
        } finally {
            closeSilently(dataInputStream);
        }
        return true;
    }

    /**
     * Writes sectionData in the item-table layout: a 64-byte header, an item index table, then one
     * size-prefixed record per stroke followed by one per shape. Records are built in memory first
     * because the index table comes before them and must hold each record's offset.
     */
    private static boolean writeEnt(DataOutputStream dataOutputStream, SectionData sectionData) {
        if (dataOutputStream == null || sectionData == null) {
            LogUtils.e(TAG, "out or sectionData is null");
            return false;
        }
        // The tag field is always 12 bytes: a shorter tag is zero-padded and a longer one
        // truncated, and the current tag fills it exactly.
        byte[] bytes = new byte[FORMAT_HEADER_FIELD_SIZE];
        byte[] formatHead = FORMAT_HEADER_FIELD_CONTENT.getBytes(Charset.defaultCharset());
        System.arraycopy(formatHead, 0, bytes, 0,
                formatHead.length < bytes.length ? formatHead.length : bytes.length);
        ByteArrayOutputStream headBos = null;
        ByteArrayOutputStream itemBos = null;
        ByteArrayOutputStream tableBos = null;
        DataOutputStream headDos = null;
        DataOutputStream itemDos = null;
        DataOutputStream tableDos = null;
        try {
            // The fields after the tag are eleven 4-byte ints plus the 8-byte modify time, 52
            // bytes in all, so the header ends at byte 64, where the single group begins.
            dataOutputStream.write(bytes);
            dataOutputStream.writeInt(HEAD_SIZE_FIELD_CONTENT);
            dataOutputStream.writeInt(DATA_VERSION_FIELD_CONTENT);
            dataOutputStream.writeLong(sectionData.getSectionStroke().getModifyTime());
            dataOutputStream.writeInt(WIDTH_FIELD_CONTENT);
            dataOutputStream.writeInt(HEIGHT_FIELD_CONTENT);
            dataOutputStream.writeInt(STROKE_PROPERTY_HEAD_SIZE);
            dataOutputStream.writeInt(POINT_PROPERTY_SIZE);
            dataOutputStream.writeInt(STROKE_PROPERTY_SIZE);
            dataOutputStream.writeInt(ITEM_TABLE_PRO_SIZE);
            // The tag length is written here; readEntHead reads it back and does not use it.
            dataOutputStream.writeInt(FORMAT_HEADER_FIELD_SIZE);
            dataOutputStream.writeInt(GROUP_COUNT_FIELD_CONTENT);
            // 第一个组的起始偏移（文件头共64字节）
            dataOutputStream.writeInt(64);

            headBos = new ByteArrayOutputStream();
            headDos = new DataOutputStream(headBos);
            tableBos = new ByteArrayOutputStream();
            tableDos = new DataOutputStream(tableBos);
            // The index table holds its own size, the item count and one 4-byte offset per item.
            // Example: 3 items give 3*4 + 8 = 20 bytes, so the first record starts at 64 + 20 =
            // 84.
            int itemCount = sectionData.getItemCount();
            int itemSize = itemCount * FOUR_BYTES_SIZE;
            int propertyCount = itemSize + EIGHT_BYTES_SIZE;
            headDos.writeInt(propertyCount);
            headDos.writeInt(itemCount);
            int combineOffset = propertyCount + 64;
            // Shapes are appended after strokes, so the index table lists all strokes before all
            // shapes.
            List<CombinePath> pathList = sectionData.getSectionStroke().getCombinePath();
            if (sectionData.getSectionShape().getCombinePath().size() > 0) {
                pathList.addAll(sectionData.getSectionShape().getCombinePath());
            }
            for (CombinePath combinePath : pathList) {
                // combineOffset already points where this record will land, so its offset can be
                // written before the record is built.
                headDos.writeInt(combineOffset);
                itemBos = new ByteArrayOutputStream();
                itemDos = new DataOutputStream(itemBos);
                // The 16-byte property head is type, pen type, a zero byte, shape type, color,
                // width and table flag.
                itemDos.writeShort(DEFAULT_ITEM_TYPE);
                itemDos.writeShort(combinePath.getPenType());
                itemDos.writeByte(0);
                itemDos.writeByte(combinePath.getShapeType());
                itemDos.writeInt(combinePath.getPenColor());
                itemDos.writeFloat(combinePath.getPenWidth());
                itemDos.writeShort(combinePath.getTableFlag());
                for (BasePoint basePoint : combinePath.getBasePoint()) {
                    // Points are scaled into the 1000-wide coordinate space, and y is also
                    // multiplied by the stroke section's height/width. Example: on a 2000x1000
                    // page, a y of 0.5 becomes 0.5 * 1000 * 1000 / 2000 = 250.
                    itemDos.writeFloat(basePoint.getPointX() * WIDTH_FIELD_CONTENT);
                    itemDos.writeFloat(basePoint.getPointY() * WIDTH_FIELD_CONTENT
                            * sectionData.getSectionStroke().getHeight()
                            / sectionData.getSectionStroke().getWidth());
                    itemDos.writeFloat(basePoint.getPressure());
                    itemDos.writeFloat(basePoint.getTilt());
                    itemDos.writeLong(basePoint.getTimeStamp());
                    itemDos.writeFloat(basePoint.getOrientation());
                }
                // The 6-byte table trailer (id, type) is present only when the flag is 1; readEnt
                // checks the same flag to decide whether to read it.
                if (combinePath.getTableFlag() == 1) {
                    itemDos.writeInt(combinePath.getTableID());
                    itemDos.writeShort(combinePath.getTableType());
                }
                byte[] itemBytes = itemBos.toByteArray();
                // The next record starts after this record's bytes plus its 4-byte size prefix.
                combineOffset += itemBytes.length + FOUR_BYTES_SIZE;
                itemDos.close();
                // The recorded size is the record length plus 4 minus 6. readEnt reads points from
                // index + 20 while its position is below index + size, so this value makes it read
                // exactly the written points. Example: 2 points and no table give 16 + 56 = 72
                // bytes and a size of 70; after two points the position is index + 76, which ends
                // the loop.
                int content = itemBytes.length + FOUR_BYTES_SIZE - 6;
                tableDos.writeInt(content);
                tableDos.write(itemBytes);
                itemBos.close();
            }

            // The index table goes out first, then the records, in the order their offsets were
            // computed.
            dataOutputStream.write(headBos.toByteArray());
            dataOutputStream.write(tableBos.toByteArray());

            tableDos.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "write byte to txt error");
            return false;
        } finally {
            closeSilently(itemDos);
            closeSilently(itemBos);
            closeSilently(tableDos);
            closeSilently(tableBos);
            closeSilently(headDos);
            closeSilently(headBos);
        }
        return true;
    }

    /**
     * ent格式文件转成section格式文件
     *
     * @param inFilePath  输入文件对全地址
     * @param outFilePath 输出文件全地址
     * @param width       输出内容宽
     * @param height      输出内容高
     * @return 错误码
     */
    public static int transferSToX(String inFilePath, String outFilePath, int width, int height) {
        // Checked first because readEnt divides by height, and both values become the page size of
        // the output.
        if (width <= 0 || height <= 0) {
            LogUtils.e(TAG, "wrong width or height");
            return ERROR_CODE_WRONG_WIDTH_HEIGHT;
        }
        if (inFilePath == null || inFilePath.isEmpty()) {
            LogUtils.e(TAG, "transferSToX null in path string");
            return ERROR_CODE_WRONG_IN_PATH;
        }
        File inFile = new File(inFilePath);
        if (!inFile.exists()) {
            LogUtils.e(TAG, "transferSToX path is not exist");
            return ERROR_CODE_WRONG_IN_PATH;
        }
        if (outFilePath == null || outFilePath.isEmpty()) {
            LogUtils.e(TAG, "transferSToX null out path string");
            return ERROR_CODE_WRONG_OUT_PATH;
        }
        File outFile = new File(outFilePath);
        if (!outFile.exists()) {
            LogUtils.e(TAG, "transferSToX path is not exist");
            return ERROR_CODE_WRONG_OUT_PATH;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        DataInputStream dataInputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            fileInputStream = new FileInputStream(inFile);
            dataInputStream = new DataInputStream(fileInputStream);
            EntData entData = new EntData();
            // readEnt and writeSection handle their own IOExceptions, so the catch below sees
            // failures to open the input or output file.
            if (!readEnt(dataInputStream, entData, width, height)) {
                LogUtils.e(TAG, "read ent failed");
                return ERROR_CODE_READ_IN_FILE;
            }
            // The output file is opened only after the input has been fully parsed.
            fileOutputStream = new FileOutputStream(outFile);
            dataOutputStream = new DataOutputStream(fileOutputStream);
            if (!writeSection(dataOutputStream, entData)) {
                LogUtils.e(TAG, "write section failed");
                return ERROR_CODE_WRITE_OUT_FILE;
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "transfer ioexception");
            return ERROR_CODE_TRANSFER_FAILED;
        } finally {
            closeSilently(dataOutputStream);
            closeSilently(fileOutputStream);
            closeSilently(dataInputStream);
            closeSilently(fileInputStream);
        }
        LogUtils.i(TAG, "transfer s to x success");
        return SUCCESS_CODE;
    }

    /**
     * Parses an item-table file into entData. offset mirrors the absolute stream position, so item
     * offsets from the index table can be reached by skipping forward. The caller's width and
     * height, not the file's, set the page size and the y scaling. Returns false on an I/O error,
     * an unusable point size or a sectioned-layout tag.
     */
    private static boolean readEnt(DataInputStream dataInputStream, EntData entData, int width, int height) {
        try {
            boolean isShapeItem = false;
            byte[] bytes = new byte[FORMAT_HEADER_FIELD_SIZE];
            // Only the sectioned tag is rejected; any other tag, including the item-table tag, is
            // accepted.
            dataInputStream.read(bytes);
            String formatTag = new String(bytes, CHARSET).substring(0, EINK_FORMAT_HEADER_REAL_SIZE);
            if (formatTag.equals(FORMAT_HEADER_EINK_CONTENT)) {
                LogUtils.e(TAG, "this is eink version");
                return false;
            }

            readEntHead(dataInputStream, entData, width, height);
            // 60为组索引之前的固定头部长度
            int offset = entData.getGroupIndex().size() * FOUR_BYTES_SIZE + 60
                    + dataInputStream.readInt();
            // count is the number of item offsets that follow.
            int count = dataInputStream.readInt();

            for (int i = 0; i < count; i++) {
                int index = dataInputStream.readInt();
                entData.addItemIndex(index);
            }

            for (Integer integer : entData.getItemIndex()) {
                int index = integer;
                CombinePath combinePath = new CombinePath();
                // Items are reached only by skipping forward; an offset at or behind the current
                // position is read from wherever the stream already is.
                if (index > offset) {
                    dataInputStream.skipBytes(index - offset);
                    offset = index;
                }
                // size counts from the record start and sets the point loop bound index + size.
                int size = dataInputStream.readInt();

                offset += FOUR_BYTES_SIZE;
                short type = dataInputStream.readShort();
                combinePath.setItemType(type);

                short penType = dataInputStream.readShort();
                combinePath.setPenType(penType);

                // The sub-type byte is read to stay aligned and is not kept.
                int subType = dataInputStream.readByte();
                byte shapeType = dataInputStream.readByte();
                // Any item with a positive shape type marks the whole file as having shapes, which
                // later makes writeSection emit a shape section.
                if (shapeType > 0) {
                    isShapeItem = true;
                    entData.setHasShape(isShapeItem);
                }
                combinePath.setShapeType(shapeType);

                int penColor = dataInputStream.readInt();
                combinePath.setPenColor(penColor);
                float penWidth = dataInputStream.readFloat();
                combinePath.setPenWidth(penWidth);
                int table = dataInputStream.readShort();
                // Only the low byte of the 2-byte table field is kept as the flag, sign-extended
                // back to a short; for the value 1 that writeEnt writes, this yields 1.
                combinePath.setTableFlag((short) (byte) table);
                // offset now sits at index + 20: the 4-byte size plus the 16-byte property head.
                offset += STROKE_PROPERTY_HEAD_SIZE;

                // The bounds start at the extremes so the first point replaces all four; a path
                // with no points keeps these starting values in its rectangle.
                float left = -Integer.MAX_VALUE;
                float right = Integer.MAX_VALUE;
                float top = -Integer.MAX_VALUE;
                float bottom = Integer.MAX_VALUE;
                // Point records are read one at a time until the position reaches the record end
                // given by size.
                while (offset < index + size) {
                    int pointSize = entData.getPointSize();
                    // The point size comes from the header and must be positive and fit in the
                    // remaining bytes. Only the first 28 bytes of each point are decoded, so a
                    // larger size skips trailing fields and a smaller one ends in an EOFException.
                    if (pointSize <= 0 || pointSize > dataInputStream.available()) {
                        LogUtils.e(TAG, "wrong point size");
                        return false;
                    }
                    byte[] pointBuffer = new byte[pointSize];
                    if (dataInputStream.read(pointBuffer) == entData.getPointSize()) {
                        offset += entData.getPointSize();
                        DataInputStream pointStream = new DataInputStream(new ByteArrayInputStream(pointBuffer));
                        // 点坐标x,y
                        float x = pointStream.readFloat() / WIDTH_FIELD_CONTENT;
                        // This inverts writeEnt's scaling using the caller's page size. Example:
                        // with width 2000 and height 1000, a stored y of 250 becomes 250 / 1000 *
                        // 2000 / 1000 = 0.5.
                        float y = pointStream.readFloat() / WIDTH_FIELD_CONTENT * width / height;
                        if (right > x) {
                            right = x;
                        }
                        if (left < x) {
                            left = x;
                        }
                        if (bottom > y) {
                            bottom = y;
                        }
                        if (top < y) {
                            top = y;
                        }

                        float pressure = pointStream.readFloat();
                        float tilt = pointStream.readFloat();
                        long timestamp = pointStream.readLong();
                        // The angle is read but not kept.
                        float angle = pointStream.readFloat();

                        BasePoint basePoint = new BasePoint(x, y, pressure, tilt, timestamp);
                        combinePath.add(basePoint);
                    }
                }
                // 判断是否有表格属性
                if (combinePath.getTableFlag() == 1) {
                    // The table id is read as an int and narrowed to a short.
                    int tableID = dataInputStream.readInt();
                    combinePath.setTableID((short) tableID);
                    offset += FOUR_BYTES_SIZE;
                    table = dataInputStream.readShort();
                    combinePath.setTableType((short) table);
                    offset += 2;
                }
                // The point count comes from the points actually read, not from any field in the
                // file.
                combinePath.setPointCount(combinePath.getBasePoint().size());
                // right/bottom为最小值，left/top为最大值
                RectF contentRect = new RectF(right, bottom, left, top);
                combinePath.setContentRect(contentRect);
                entData.add(combinePath);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "transfer ioexception");
        }
        return false;
    }

    /**
     * Reads the 48 header bytes after the tag and then the group offsets. The width and height
     * stored in the file are read only to advance the stream, and entData receives the caller's
     * values instead. The head size and tag-size fields are likewise read and dropped.
     */
    private static void readEntHead(DataInputStream dataInputStream, EntData entData, int width, int height)
            throws IOException {
        int headsize = dataInputStream.readInt();

        int version = dataInputStream.readInt();
        entData.setDataVersion(version);

        long modifyTime = dataInputStream.readLong();
        entData.setModifyTime(modifyTime);

        int ent_width = dataInputStream.readInt();
        int ent_height = dataInputStream.readInt();

        entData.setWidth(width);
        entData.setHeight(height);

        int item_property_head_size = dataInputStream.readInt();
        entData.setStrokeProHeadSize(item_property_head_size);

        int pointsize = dataInputStream.readInt();
        entData.setPointSize(pointsize);

        int stroke_property_size = dataInputStream.readInt();
        entData.setStrokePro(stroke_property_size);

        int item_table_pro_size = dataInputStream.readInt();
        entData.setTableSize(item_table_pro_size);
        int format_heade_typesize = dataInputStream.readInt();

        int group_count = dataInputStream.readInt();
        for (int i = 0; i < group_count; i++) {
            int group_index = dataInputStream.readInt();
            entData.addGroupIndex(group_index);
            LogUtils.d(TAG, "groupIndex: " + group_index);
        }
    }

    /**
     * Writes entData in the sectioned layout: the 12-byte tag, a 20-byte header plus one 8-byte
     * (offset, size) entry per section, the stroke section, and the shape section when shapes are
     * present. Each section is built in a memory buffer first because the header entries need
     * section sizes that are known only after every item is written.
     */
    private static boolean writeSection(DataOutputStream dataOutputStream, EntData entData) {
        if (dataOutputStream == null || entData == null) {
            LogUtils.e(TAG, "out or entData is null");
            return false;
        }
        ByteArrayOutputStream strokeBos = null;
        ByteArrayOutputStream shapeBos = null;
        ByteArrayOutputStream shapeItemBos = null;
        ByteArrayOutputStream headBos = null;
        ByteArrayOutputStream itemBos = null;
        DataOutputStream strokeDos = null;
        DataOutputStream shapeDos = null;
        DataOutputStream shapeItemDos = null;
        DataOutputStream headDos = null;
        DataOutputStream itemDos = null;
        try {
            byte[] headBytes = new byte[FORMAT_HEADER_FIELD_SIZE];
            // The 10-byte tag is zero-padded to 12 bytes; readFormatTag compares only the first 10
            // characters.
            byte[] formatBuffer = FORMAT_HEADER_EINK_CONTENT.getBytes(Charset.defaultCharset());
            System.arraycopy(formatBuffer, 0, headBytes, 0,
                    formatBuffer.length < headBytes.length ? formatBuffer.length : headBytes.length);
            dataOutputStream.write(headBytes);

            strokeBos = new ByteArrayOutputStream();
            strokeDos = new DataOutputStream(strokeBos);
            shapeBos = new ByteArrayOutputStream();
            shapeDos = new DataOutputStream(shapeBos);
            shapeItemBos = new ByteArrayOutputStream();
            shapeItemDos = new DataOutputStream(shapeItemBos);

            // 头部固定20字节，每个section索引占8字节
            int sectionSize = 20 + EIGHT_BYTES_SIZE
                    * (entData.getHasShape() ? SHAPE_SECTION_COUNT : BASE_SECTION_COUNT);
            // The header size excludes the 12-byte tag; readSection adds the tag back to find the
            // first section.
            dataOutputStream.writeInt(sectionSize);
            // 预留字段
            dataOutputStream.writeInt(0);
            dataOutputStream.writeInt(0);
            // The next short is read back by readSectionHead as the function version; it holds 2
            // when shapes are present and 1 otherwise.
            dataOutputStream.writeShort(BASE_DATA_VERSION);
            dataOutputStream.writeShort(entData.getHasShape() ? SHAPE_SECTION_COUNT : BASE_SECTION_COUNT);

            headBos = new ByteArrayOutputStream();
            headDos = new DataOutputStream(headBos);

            // The stroke section starts right after the tag and header. Example: with shapes the
            // header is 20 + 2*8 = 36 bytes, so strokes start at byte 48.
            int blankStrokeBrushInfoOffset = sectionSize + FORMAT_HEADER_FIELD_SIZE;
            // Running section sizes: the stroke section starts with its 44-byte header and the
            // shape section with its 16-byte header, and each item adds its head plus 28 bytes per
            // point. Example: one stroke with 3 points adds 36 + 84 = 120, giving a 164-byte
            // stroke section.
            int strokeInfoOffset = SECTION_STROKE_HEAD_SIZE + SECTION_STROKE_ITEM_HEAD_SIZE;
            int shapeItemCount = 0;
            int shapeSectionOffset = SECTION_SHAPE_ITEM_HEAD_SIZE;
            for (CombinePath combinePath : entData.getCombinePath()) {
                // Items with shape type 0 become strokes; every other value goes to the shape
                // buffer.
                if (combinePath.getShapeType() == 0) {
                    // 笔迹条目头36字节
                    strokeInfoOffset += combinePath.getPointCount() * POINT_PROPERTY_SIZE + 36;
                    // The 36-byte stroke head is written in the order parseItem reads it, and pen
                    // types are mapped back with BaseUtils.getInnerPenType.
                    headDos.writeInt(combinePath.getPointCount());
                    headDos.writeShort(combinePath.getItemType());
                    headDos.writeShort(DEFAULT_SUB_TYPE);
                    headDos.writeInt(BaseUtils.getInnerPenType(combinePath.getPenType()));
                    headDos.writeInt(combinePath.getPenColor());
                    headDos.writeFloat(combinePath.getPenWidth());
                    headDos.writeFloat(combinePath.getContentRect().left);
                    headDos.writeFloat(combinePath.getContentRect().top);
                    headDos.writeFloat(combinePath.getContentRect().right);
                    headDos.writeFloat(combinePath.getContentRect().bottom);

                    itemBos = new ByteArrayOutputStream();
                    itemDos = new DataOutputStream(itemBos);
                    // Iterates by pointCount, so the point list must hold at least that many
                    // points; readEnt sets the count from the list itself.
                    for (int i = 0; i < combinePath.getPointCount(); i++) {
                        BasePoint basePoint = combinePath.getBasePoint().get(i);
                        // Event actions are derived from each point's position through
                        // countAction.
                        itemDos.writeInt(countAction(i, combinePath.getPointCount()));
                        itemDos.writeFloat(basePoint.getPointX());
                        itemDos.writeFloat(basePoint.getPointY());
                        itemDos.writeFloat(basePoint.getPressure());
                        itemDos.writeFloat(basePoint.getTilt());
                        itemDos.writeLong(basePoint.getTimeStamp());
                    }

                    // Each stroke head is followed directly by its points, all in headBos, which
                    // becomes the body of the stroke section.
                    headDos.write(itemBos.toByteArray());
                } else {
                    shapeItemCount++;
                    // 图形条目头44字节
                    shapeSectionOffset += combinePath.getPointCount() * POINT_PROPERTY_SIZE + 44;
                    // The 44-byte shape head is point count, item type, sub type, shape type,
                    // table flag, table id, table type, pen type, color, width and four edges, in
                    // the order parseSectionShape reads them.
                    shapeItemDos.writeInt(combinePath.getPointCount());
                    shapeItemDos.writeShort(combinePath.getItemType());
                    shapeItemDos.writeShort(DEFAULT_SUB_TYPE);
                    shapeItemDos.writeShort(combinePath.getShapeType());
                    shapeItemDos.writeShort(combinePath.getTableFlag());
                    shapeItemDos.writeShort(combinePath.getTableID());
                    shapeItemDos.writeShort(combinePath.getTableType());
                    shapeItemDos.writeInt(BaseUtils.getInnerPenType(combinePath.getPenType()));
                    shapeItemDos.writeInt(combinePath.getPenColor());
                    shapeItemDos.writeFloat(combinePath.getPenWidth());
                    shapeItemDos.writeFloat(combinePath.getContentRect().left);
                    shapeItemDos.writeFloat(combinePath.getContentRect().top);
                    shapeItemDos.writeFloat(combinePath.getContentRect().right);
                    shapeItemDos.writeFloat(combinePath.getContentRect().bottom);

                    itemBos = new ByteArrayOutputStream();
                    itemDos = new DataOutputStream(itemBos);
                    for (int i = 0; i < combinePath.getPointCount(); i++) {
                        BasePoint basePoint = combinePath.getBasePoint().get(i);
                        itemDos.writeInt(countAction(i, combinePath.getPointCount()));
                        itemDos.writeFloat(basePoint.getPointX());
                        itemDos.writeFloat(basePoint.getPointY());
                        itemDos.writeFloat(basePoint.getPressure());
                        itemDos.writeFloat(basePoint.getTilt());
                        itemDos.writeLong(basePoint.getTimeStamp());
                    }
                    shapeItemDos.write(itemBos.toByteArray());
                }
            }

            strokeDos.writeInt(SECTION_STROKE_HEAD_SIZE);
            strokeDos.writeLong(entData.getModifyTime());
            strokeDos.writeInt(entData.getWidth());
            strokeDos.writeInt(entData.getHeight());
            strokeDos.writeInt(0);
            strokeDos.writeInt(0);
            strokeDos.writeInt(SECTION_STROKE_ITEM_HEAD_SIZE);
            // The stroke count is the number of item indices minus the shapes; readEnt adds
            // exactly one path per index, so this equals the number of stroke items written.
            strokeDos.writeInt(entData.getItemIndex().size() - shapeItemCount);
            strokeDos.writeInt(0);
            strokeDos.writeInt(0);
            strokeDos.write(headBos.toByteArray());

            // Section count, then the (offset, size) pairs: strokes first, then shapes placed
            // right after the stroke section ends.
            dataOutputStream.writeInt(entData.getHasShape() ? SECTION_SHAPE_INDEX : SECTION_STROKE_INDEX);
            dataOutputStream.writeInt(blankStrokeBrushInfoOffset);
            dataOutputStream.writeInt(strokeInfoOffset);
            if (entData.getHasShape()) {
                dataOutputStream.writeInt(strokeInfoOffset + blankStrokeBrushInfoOffset);
                dataOutputStream.writeInt(shapeSectionOffset);
            }

            // Section bodies follow the header in the same order as their index entries.
            dataOutputStream.write(strokeBos.toByteArray());

            // The shape section is written only when readEnt saw a positive shape type.
            if (entData.getHasShape()) {
                shapeDos.writeInt(SECTION_SHAPE_ITEM_HEAD_SIZE);
                shapeDos.writeInt(shapeItemCount);
                shapeDos.writeInt(0);
                shapeDos.writeInt(0);
                shapeDos.write(shapeItemBos.toByteArray());

                dataOutputStream.write(shapeBos.toByteArray());
            }

            dataOutputStream.flush();
        } catch (IOException e) {
            LogUtils.e(TAG, "write section failed");
            return false;
        } finally {
            closeSilently(shapeItemDos);
            closeSilently(shapeItemBos);
            closeSilently(strokeDos);
            closeSilently(strokeBos);
            closeSilently(itemDos);
            closeSilently(itemBos);
            closeSilently(shapeDos);
            closeSilently(shapeBos);
            closeSilently(headDos);
            closeSilently(headBos);
        }
        return true;
    }

    /**
     * 将路径视图中的笔迹转换成CombinePath列表
     *
     * @param pathView 路径视图
     * @return CombinePath列表信息
     */
    public static List<CombinePath> convertPathInfoToCombinePath(PathView pathView) {
        // Only paths whose isValid returns true are converted. Each becomes a stroke item whose
        // points are copied field by field, including orientation, with event actions taken from
        // countAction. Coordinates are copied as the render points hold them, with no scaling.
        List<CombinePath> renderPointsList = new ArrayList<>(0);
        for (PathInfo pathInfo : pathView.getPathInfoList()) {
            if (!pathInfo.isValid()) {
                continue;
            }
            CombinePath combinePath = new CombinePath();
            combinePath.setPenType(pathInfo.getPenType());
            combinePath.setPenWidth(pathInfo.getPenWidth());
            combinePath.setPenColor(pathInfo.getPenColor());
            List<BasePoint> basePointList = new ArrayList<>(0);
            for (int j = 0; j < pathInfo.renderPoints.size(); j++) {
                RenderPoint renderPoint = pathInfo.renderPoints.get(j);
                BasePoint basePoint = new BasePoint();
                basePoint.setEventAction(countAction(j, pathInfo.renderPoints.size()));
                basePoint.setPointX(renderPoint.getX());
                basePoint.setPointY(renderPoint.getY());
                basePoint.setPressure(renderPoint.getPressure());
                basePoint.setOrientation(renderPoint.getOrientation());
                basePoint.setTilt(renderPoint.getTilt());
                basePoint.setTimeStamp(renderPoint.getTimeStamp());
                basePointList.add(basePoint);
            }
            combinePath.setBasePoint(basePointList);
            combinePath.setPointCount(basePointList.size());
            // 默认s格式为笔迹，不是图形
            combinePath.setItemType((short) 1);
            combinePath.setShapeType((byte) 0);
            combinePath.setContentRect(pathInfo.getContentRect());
            renderPointsList.add(combinePath);

        }
        return renderPointsList;
    }

    /**
     * Reads the 12-byte tag field and returns its first 10 characters, the length of the sectioned
     * tags. A short read returns an empty tag, which equals neither header constant, so
     * readSection rejects the file as incompatible.
     */
    private static String readFormatTag(DataInputStream dataInputStream) throws IOException {
        byte[] bytes = new byte[FORMAT_HEADER_FIELD_SIZE];
        if (dataInputStream.read(bytes) != FORMAT_HEADER_FIELD_SIZE) {
            LogUtils.e(TAG, "wrong format head size");
            return "";
        }
        return new String(bytes, CHARSET).substring(0, EINK_FORMAT_HEADER_REAL_SIZE);
    }

    /**
     * Closes without throwing: a null is ignored and an IOException is only logged, so one failed
     * close in a finally block does not stop the closes after it.
     */
    private static void closeSilently(Closeable closeable) {
        try {
            if (closeable == null) {
                return;
            }
            closeable.close();
        } catch (IOException e) {
            LogUtils.e(TAG, "closeSilently failed");
        }
    }

    /**
     * 根据点在笔迹中的位置返回动作：首点0，末点1，其余2
     */
    public static int countAction(int index, int size) {
        // The first check wins, so a single-point path gets 0, not 1. Example: for 3 points the
        // actions are 0, 2, 1.
        if (index == 0) {
            return 0;
        }
        if (index == size - 1) {
            return 1;
        }
        return 2;
    }
}
