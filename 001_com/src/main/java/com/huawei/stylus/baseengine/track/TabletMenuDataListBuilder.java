/*
 * Converts between stored stroke records and on-screen stroke tracks in both directions. On load,
 * toHwTracks splits the records against the UUIDs in the file summary, hands one part back to the
 * track file and rescales the rest from page to view space through toStrokeTrack. On save,
 * toStrokeRecords sets the page scale, builds each record with a new UUID, time info, style and
 * page-space points, and then lets the track file merge and offset them.
 */
package com.huawei.stylus.baseengine.track;

import android.eink.view.edit.HWPoint;
import android.eink.view.edit.IHWTrack;
import android.util.Pair;

import com.huawei.stylus.baseengine.compatible.HighlightConfig;

import com.huawei.stylus.baseengine.common.EngineLog;
import com.huawei.stylus.baseengine.common.StylusFeatureHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class TabletMenuDataListBuilder {

    /**
     * Rebuilds the ARGB colour from track info, where right, scaleX, scaleY and left hold alpha,
     * red, green and blue as fractions from 0 to 1, the layout applyStyle writes. For example,
     * right 0.5 gives alpha 127 after truncation. The packed colour is also stored as the track
     * index and the record as extra, and toStrokeRecords reads both back.
     */
    public static StrokeTrack toStrokeTrack(int viewWidth, int viewHeight, int pageWidth, int pageHeight, StrokeRecord strokeRecord) {
        int alpha = (int) (strokeRecord.getTrackInfo().getRight() * 255);
        int red = (int) (strokeRecord.getTrackInfo().getScaleX() * 255);
        int green = (int) (strokeRecord.getTrackInfo().getScaleY() * 255);
        int blue = (int) (strokeRecord.getTrackInfo().getLeft() * 255);
        int color = (alpha << 24) + (red << 16) + (green << 8) + blue;

        List<HWPoint> hwPointList = strokeRecord.getPointList().getPoints().stream().map(point2 ->
                new HWPoint(point2.getX() / pageWidth * viewWidth, point2.getY() / pageHeight * viewHeight, point2.getFlags(), point2.getPressure()))
                .collect(Collectors.toList());

        int mode = strokeRecord.getTrackInfo().getIndex();
        float penWidth = strokeRecord.getTrackInfo().getBottom();
        StrokeTrack strokeTrack = new StrokeTrack(StylusFeatureHelper.mapStylusTypeFromCode(mode), penWidth, ColorUtil.lightenColor(color), 0, hwPointList,
                MenuDataListBuilder.buildRect(hwPointList, (int) penWidth));
        strokeTrack.setMode(mode);
        strokeTrack.setIndex(color);
        strokeTrack.setSmoothed(true);
        strokeTrack.setExtra(strokeRecord);
        return strokeTrack;
    }

    /**
     * pageSize is only null-checked here; the page width and height come from the track file's
     * scale, base and scale.
     */
    public static List<IHWTrack> toHwTracks(List<StrokeRecord> strokeRecordList, TrackFile trackFile, Pair<Integer, Integer> viewSize,
                                            Pair<Integer, Integer> pageSize) {
        if (trackFile == null || strokeRecordList == null || viewSize == null || pageSize == null) {
            return new ArrayList<>();
        }

        // Both sides are compared as name-based UUIDs hashed from raw bytes: summary point ids
        // here, and record header bytes in the filters.
        List<UUID> uuids = trackFile.getSummary().getTracks().stream().flatMap(entry -> entry.getPoints().stream()).collect(Collectors.toList())
                .stream().map(id -> UUID.nameUUIDFromBytes(id.getData())).collect(Collectors.toList());
        // While the highlight setting stays the same, the two filters are exact complements, so
        // each record lands in exactly one list.
        List<StrokeRecord> excessRecordList = filterMatched(strokeRecordList, uuids);
        List<StrokeRecord> matchedRecordList = filterTracks(strokeRecordList, uuids);

        // The track file is updated before the zero-scale check, so it keeps the split records
        // even when an empty list is returned.
        trackFile.setTracks(excessRecordList);

        int width = trackFile.getScale().getBase();
        int height = trackFile.getScale().getScale();
        if (width == 0 || height == 0) {
            EngineLog.error("ConvertUtil", "error, can not convert to hwm data because width or height is zero");
            return new ArrayList<>();
        }

        return matchedRecordList.stream().map(strokeRecord -> toStrokeTrack(viewSize.first, viewSize.second, width,
                height, strokeRecord)).collect(Collectors.toList());
    }

    /**
     * A record is kept only when its time-info index is -1 and its header UUID is not in uuids.
     * While highlights are hidden, records with track-info index 5 are dropped as well.
     */
    public static List<StrokeRecord> filterTracks(List<StrokeRecord> strokeRecordList, List<UUID> uuids) {
        return strokeRecordList.stream().filter(strokeRecord -> {
            boolean notHaveTimeInfo = strokeRecord.getTimeInfo().getIndex() != -1;
            boolean notContain = uuids.stream().anyMatch(v -> v.compareTo(UUID.nameUUIDFromBytes(strokeRecord.getHeader().getUuid())) == 0);
            if (HighlightConfig.getShowHighLight()) {
                return !notHaveTimeInfo && !notContain;
            }

            if (strokeRecord.getTrackInfo().getIndex() == 5) {
                return false;
            }
            return !notHaveTimeInfo && !notContain;
        }).collect(Collectors.toList());
    }

    /**
     * Reverses the mapping in toStrokeTrack, scaling view coordinates into page units from the
     * track file's scale. Flags hold each point's eventtime minus the first point's, cast to int.
     * Time holds the point type and width holds the point's position. An empty track skips the
     * loop and gets an empty point list.
     */
    public static void fillPoints(int viewWidth, int viewHeight, IHWTrack hwDefaultTrack, StrokeRecord strokeRecord,
                                  TrackFile trackFile) {
        if (viewWidth == 0 || viewHeight == 0) {
            EngineLog.error("ConvertUtil", "viewWidth or viewHeight is 0");
            return;
        }

        List<StrokeRecord.Point2> hwPoint2List = new ArrayList<>();
        for (int i = 0; i < hwDefaultTrack.getPoints().size(); i++) {
            HWPoint hwPoint = hwDefaultTrack.getPoints().get(i);
            StrokeRecord.Point2 point2 = new StrokeRecord.Point2();
            point2.setPressure(hwPoint.pressure);
            point2.setFlags((int) (hwPoint.eventtime - hwDefaultTrack.getPoints().get(0).eventtime));
            point2.setX(hwPoint.x / (float) viewWidth * trackFile.getScale().getBase());
            point2.setY(hwPoint.y / (float) viewHeight * trackFile.getScale().getScale());
            point2.setTiltZ(0);
            point2.setTime(pointType(i, hwDefaultTrack.getPoints().size()));
            point2.setWidth(i);
            hwPoint2List.add(point2);
        }
        strokeRecord.getPointList().setPoints(hwPoint2List);
    }

    // 4 for the first point, 5 for the last point, 6 for any point in between
    public static int pointType(int i, int size) {
        // The first test wins, so a single-point stroke gets 4, and a three-point stroke gets 4,
        // 6, 5.
        if (i == 0) {
            return 4;
        } else if (i == size - 1) {
            return 5;
        } else {
            return 6;
        }
    }

    /**
     * Stores the colour as fractions in the layout toStrokeTrack reads. For selected stroke
     * tracks, top is copied from the attached record. Otherwise top is 1 for an opaque colour
     * unless the code is 3, the alpha fraction for code 5, and a fifth of it for any other code.
     * Example: 0x80FF0000 with code 1 gives opacity 128, right ≈ 0.502 and top ≈ 0.100.
     */
    public static void applyStyle(IHWTrack hwDefaultTrack, boolean excessRecordContain, int mode, int colorId,
                                  StrokeRecord strokeRecord) {
        StrokeRecord.TrackInfo trackInfo = strokeRecord.getTrackInfo();
        int index = CodeMapper.resolveCode(hwDefaultTrack.getPenType(), mode, excessRecordContain);
        trackInfo.setIndex(index);
        int opacity = (colorId & 0xFF000000) >>> 24;
        float top = (float) opacity / 255;
        if (excessRecordContain && hwDefaultTrack instanceof StrokeTrack) {
            float topValid = ((StrokeTrack) hwDefaultTrack).getExtra().getTrackInfo().getTop();
            trackInfo.setTop(topValid);
        } else {
            trackInfo.setTop(opacity == 255 && index != 3 ? 1f : index == 5 ? top : top / 5);
        }
        float green = (float) ((colorId & 0xFF00) >>> 8) / 255;
        float blue = (float) (colorId & 0xFF) / 255;
        float red = (float) ((colorId & 0xFF0000) >>> 16) / 255;
        trackInfo.setScaleX(red);
        trackInfo.setScaleY(green);
        trackInfo.setLeft(blue);
        trackInfo.setRight(top);
        trackInfo.setBottom(hwDefaultTrack.getPenWidth());
        // Strokes with code 3 are marked closed; this resolves the code again with the same
        // arguments used for index.
        if (CodeMapper.resolveCode(hwDefaultTrack.getPenType(), mode, excessRecordContain) == 3) {
            trackInfo.setClosed(true);
        }
    }

    /**
     * Offsets default to 0 and the last point's position. toStrokeRecords passes the smoothed flag
     * as isSelected. For those stroke tracks, start time and offsets come from the attached
     * record, and a missing record keeps the defaults.
     */
    public static void applyTimeInfo(IHWTrack hwDefaultTrack, boolean isSelected, boolean hasTilt, StrokeRecord strokeRecord) {
        StrokeRecord.TimeInfo timeInfo = strokeRecord.getTimeInfo();
        timeInfo.setOffsetX(0);
        timeInfo.setOffsetY(hwDefaultTrack.getPoints().size() - 1);
        timeInfo.setHasTilt(hasTilt);
        if (isSelected && hwDefaultTrack instanceof StrokeTrack) {
            StrokeRecord strokeRecord2 = ((StrokeTrack) hwDefaultTrack).getExtra();
            if (strokeRecord2 == null) {
                return;
            }
            timeInfo.setStartTime(strokeRecord2.getTimeInfo().getStartTime());
            timeInfo.setOffsetX(strokeRecord2.getTimeInfo().getOffsetX());
            timeInfo.setOffsetY(strokeRecord2.getTimeInfo().getOffsetY());
        }
    }

    public static void assignUuid(StrokeRecord strokeRecord) {
        strokeRecord.getHeader().setUuid(UuidUtil.toBytes(UUID.randomUUID()));
    }

    public static List<StrokeRecord> toStrokeRecords(List<IHWTrack> hwDefaultTrackV2List, TrackFile trackFile,
                                                     Pair<Integer, Integer> viewSize, Pair<Integer, Integer> pageSize) {
        if (hwDefaultTrackV2List == null || trackFile == null || viewSize == null || pageSize == null) {
            EngineLog.error("ConvertUtil", "hwDefaultTrackV2List is null or highV2 is null when convert to 2.0");
            return new ArrayList<>();
        }

        // This must run before the mapping below, because fillPoints reads this scale to convert
        // view coordinates.
        trackFile.getScale().setBase(pageSize.first);
        trackFile.getScale().setScale(pageSize.second);
        List<StrokeRecord> strokeRecords = hwDefaultTrackV2List.stream().map(track -> {
            int extraFlag = 0;
            boolean newStaticInk = false;
            int mode = 0;
            boolean isSelected = false;
            boolean hasTilt = false;
            int index = 0;
            if (track instanceof StrokeTrack) {
                StrokeTrack strokeTrack = (StrokeTrack) track;
                mode = strokeTrack.getMode();
                index = strokeTrack.getIndex();
                newStaticInk = strokeTrack.isSmoothed();
                // Smoothed tracks, such as those built by toStrokeTrack, count as selected, so
                // their extra flag, tilt and top come from the attached record.
                isSelected = strokeTrack.isSelected() || strokeTrack.isSmoothed();
                if (isSelected) {
                    extraFlag = strokeTrack.getExtra().getPointList().getExtraFlag();
                    hasTilt = strokeTrack.getExtra().getTimeInfo().getHasTilt();
                }
            }
            int colorValue = ColorUtil.chooseByFlag(track.getPenColor(), index, isSelected);

            StrokeRecord strokeRecord = new StrokeRecord();
            strokeRecord.init();
            assignUuid(strokeRecord);
            // Time info receives only the smoothed flag, while style receives the wider selected
            // flag.
            applyTimeInfo(track, newStaticInk, hasTilt, strokeRecord);
            applyStyle(track, isSelected, mode, colorValue, strokeRecord);
            strokeRecord.getPointList().setExtraFlag(extraFlag);
            fillPoints(viewSize.first, viewSize.second, track, strokeRecord, trackFile);
            strokeRecord.updateHeader();
            return strokeRecord;
        }).collect(Collectors.toList());
        trackFile.mergeConnectionTracks(strokeRecords);
        trackFile.calculateOffsets(strokeRecords);
        // 12-byte engine tag written into the file header
        byte[] appId = new byte[12];
        byte[] tagBytes = "PENCILENGINE".getBytes(StandardCharsets.UTF_8);
        // A tag shorter than 12 bytes leaves the remaining bytes zero, and a longer tag is cut to
        // 12 bytes.
        System.arraycopy(tagBytes, 0, appId, 0, Math.min(12, tagBytes.length));
        trackFile.getHeader().setMagic(appId);
        return strokeRecords;
    }

    /**
     * Keeps records whose time-info index is not -1, records with track-info index 5 while
     * highlights are hidden, and any record whose header UUID is in uuids.
     */
    public static List<StrokeRecord> filterMatched(List<StrokeRecord> excessRecordList, List<UUID> uuids) {
        return excessRecordList.stream().filter(strokeRecord -> {
            boolean notHaveTimeInfo = strokeRecord.getTimeInfo().getIndex() != -1;
            if (notHaveTimeInfo) {
                return true;
            }

            if (!HighlightConfig.getShowHighLight()) {
                if (strokeRecord.getTrackInfo().getIndex() == 5) {
                    return true;
                }
            }

            return uuids.stream().anyMatch(v -> v.compareTo(UUID.nameUUIDFromBytes(strokeRecord.getHeader().getUuid())) == 0);
        }).collect(Collectors.toList());
    }
}
