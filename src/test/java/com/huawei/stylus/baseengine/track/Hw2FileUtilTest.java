/*
 * Writes stroke records and a TrackFile header to an hw2 file in a temporary folder with
 * Hw2FileUtil, then reads them back. The first test checks points, flags, time and track info, the
 * scale, the magic and the page index entry. The second test shortens the written file by 60 bytes
 * and expects readHw2File to throw IOException. stroke builds each record and trackFile builds the
 * header around the records, and calculateOffsets is given the same list that is then written.
 */
package com.huawei.stylus.baseengine.track;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Hw2FileUtilTest {
    /**
     * TemporaryFolder creates a fresh folder before each test and deletes it afterwards, so the
     * written files need no cleanup.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static StrokeRecord stroke(float... xy) {
        StrokeRecord record = new StrokeRecord();
        // init runs before any getter is used, and updateHeader runs only after all points are
        // added to the list.
        record.init();
        record.getTimeInfo().setStartTime(1234L);
        // A time index of -1 is stored so the round trip shows that a negative value comes back
        // intact.
        record.getTimeInfo().setIndex(-1);
        record.getTrackInfo().setIndex(2);
        record.getTrackInfo().setBottom(3.5f);
        // Arguments are read in x, y pairs, so an odd count makes xy[i + 1] throw. Flags are i *
        // 8, so the third point (i = 4) gets 32, the value asserted later.
        for (int i = 0; i < xy.length; i += 2) {
            StrokeRecord.Point2 point = new StrokeRecord.Point2();
            point.setX(xy[i]);
            point.setY(xy[i + 1]);
            point.setPressure(0.5f);
            point.setFlags(i * 8);
            record.getPointList().getPoints().add(point);
        }
        record.updateHeader();
        return record;
    }

    private static TrackFile trackFile(List<StrokeRecord> records) {
        TrackFile track = new TrackFile();
        // Copies the 12 bytes of PENCILENGINE over the start of the magic array, which must hold
        // at least 12 bytes.
        System.arraycopy("PENCILENGINE".getBytes(StandardCharsets.UTF_8), 0, track.getHeader().getMagic(), 0, 12);
        // Unit 1 and scale 1000 are written; the scale is asserted as 1000 after reading.
        track.getScale().setUnit(1);
        track.getScale().setScale(1000);
        // one page entry naming one stroke: its 16 id bytes and an int
        TrackFile.TrackEntry entry = new TrackFile.TrackEntry();
        entry.setId(1);
        entry.setPointCount(20);
        // The entry's one PointData carries 7 in its first data byte and a size of 2, and both
        // values are asserted after the read.
        TrackFile.PointData id = new TrackFile.PointData();
        id.getData()[0] = 7;
        id.setSize(2);
        entry.getPoints().add(id);
        track.getSummary().getTracks().add(entry);
        // Offsets are computed from records, the same list that writeHw2File is then given.
        track.calculateOffsets(records);
        return track;
    }

    @Test
    public void writtenStrokesAndPageIndexAreReadBack() throws Exception {
        // Two strokes, of three points and one point, so counts of 3 and 1 are expected back.
        List<StrokeRecord> records = Arrays.asList(stroke(10, 20, 30, 40, 50, 60), stroke(1, 2));
        String path = new File(folder.getRoot(), "page.hw2").getPath();
        Hw2FileUtil.writeHw2File(records, trackFile(records), path);

        TrackFile read = new TrackFile();
        // readHw2File fills read with the header it parses and returns the stroke records.
        List<StrokeRecord> back = Hw2FileUtil.readHw2File(path, read);
        assertEquals(2, back.size());
        StrokeRecord first = back.get(0);
        assertEquals(3, first.getPointList().getPoints().size());
        StrokeRecord.Point2 last = first.getPointList().getPoints().get(2);
        assertEquals(50f, last.getX(), 0f);
        assertEquals(60f, last.getY(), 0f);
        // Flags of 32 come from i = 4 in stroke, which is the third point.
        assertEquals(32, last.getFlags());
        assertEquals(1234L, first.getTimeInfo().getStartTime());
        assertEquals(-1, first.getTimeInfo().getIndex());
        assertEquals(3.5f, first.getTrackInfo().getBottom(), 0f);
        assertEquals(1, back.get(1).getPointList().getPoints().size());
        assertEquals(1000, read.getScale().getScale());
        TrackFile.PointData id = read.getSummary().getTracks().get(0).getPoints().get(0);
        assertEquals(7, id.getData()[0]);
        assertEquals(2, id.getSize());
        assertArrayEquals("PENCILENGINE".getBytes(StandardCharsets.UTF_8), read.getHeader().getMagic());
    }

    @Test
    public void fileCutShortIsRefused() throws Exception {
        List<StrokeRecord> records = Arrays.asList(stroke(10, 20, 30, 40));
        File file = new File(folder.getRoot(), "cut.hw2");
        Hw2FileUtil.writeHw2File(records, trackFile(records), file.getPath());
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Removes the file's last 60 bytes. try-with-resources closes the file before it is
            // read again.
            raf.setLength(raf.length() - 60);
        }
        // Only IOException sets the flag; any other exception escapes and fails the test.
        boolean refused = false;
        try {
            Hw2FileUtil.readHw2File(file.getPath(), new TrackFile());
        } catch (java.io.IOException e) {
            refused = true;
        }
        assertTrue(refused);
    }
}
