/*
 * Round-trips pen strokes through InkFileCodec. Two tracks are written with tracksToBytes for a
 * 1000 by 800 page, then read back with loadInk into a StylusDocument to check that pen type,
 * colour, width, points and bounds survive. A second test changes the version field in the written
 * bytes and expects loadInk to refuse the file with VersionNotCompatibleException.
 */
package com.huawei.stylus.baseengine.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.eink.view.edit.HWDefaultTrack;
import android.eink.view.edit.HWPoint;
import android.eink.view.edit.IHWTrack;
import android.graphics.RectF;

import com.huawei.stylus.baseengine.throwable.VersionNotCompatibleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.huawei.stylus.baseengine.document.SectionInfo;
import com.huawei.stylus.baseengine.document.StylusDocument;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InkFileCodecTest {
    private static byte[] twoStrokes() throws Exception {
        // A two-point line and a one-point dot. Each HWPoint takes x, y, event time and pressure
        // in that order, and the dot's bounds are a zero-size rect at its point.
        List<HWPoint> line = Arrays.asList(new HWPoint(10, 20, 1L, 0.5f), new HWPoint(110, 70, 2L, 0.75f));
        List<HWPoint> dot = Arrays.asList(new HWPoint(300, 400, 3L, 1f));
        List<IHWTrack> tracks = Arrays.asList(
                new HWDefaultTrack(1, 4f, 0xff000000, 0L, line, new RectF(10, 20, 110, 70)),
                new HWDefaultTrack(3, 8f, 0xffff0000, 0L, dot, new RectF(300, 400, 300, 400)));
        return InkFileCodec.tracksToBytes(tracks, 1000, 800, new SectionInfo());
    }

    @Test
    public void writtenDocumentReadsBackItsStrokes() throws Exception {
        StylusDocument document = new StylusDocument();
        // loadInk is given the same 1000 by 800 size the bytes were written with, and must return
        // true.
        assertTrue(InkFileCodec.loadInk(new DataInputStream(new ByteArrayInputStream(twoStrokes())),
                document, 1, 1000, 800));

        List<IHWTrack> tracks = document.getTracks();
        assertEquals(2, tracks.size());
        IHWTrack first = tracks.get(0);
        assertEquals(1, first.getPenType());
        assertEquals(0xff000000, first.getPenColor());
        assertEquals(4f, first.getPenWidth(), 0f);
        // The line's second point is checked field by field. x and y allow a 0.01 tolerance, while
        // pressure and event time must match exactly.
        HWPoint end = (HWPoint) first.getPoints().get(1);
        assertEquals(110f, end.x, 0.01f);
        assertEquals(70f, end.y, 0.01f);
        assertEquals(0.75f, end.pressure, 0f);
        assertEquals(2L, end.eventtime);
        assertEquals(0xffff0000, tracks.get(1).getPenColor());
        // RectF equality compares all four edges, so the dot's bounds must come back unchanged.
        assertEquals(new RectF(300, 400, 300, 400), tracks.get(1).getBounds());
    }

    @Test(expected = VersionNotCompatibleException.class)
    public void fileOfNewerVersionIsRefused() throws Exception {
        byte[] bytes = twoStrokes();
        // the version short follows the 12-byte name and three ints
        bytes[24] = 0;
        // DataInputStream reads a short big-endian, so bytes 24 and 25 set to 0 and 2 give version
        // 2. The offset is 12 + 3 × 4 = 24, and these two bytes are the only change from the file
        // the first test reads.
        bytes[25] = 2;
        InkFileCodec.loadInk(new DataInputStream(new ByteArrayInputStream(bytes)), new StylusDocument(), 1, 1000, 800);
    }
}
