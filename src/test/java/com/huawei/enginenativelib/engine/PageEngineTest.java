/*
 * Lays tiles over a 1000 by 700 page and checks that they reach its right and bottom edges and
 * that neighbouring tiles share edges with no gap.
 */
package com.huawei.enginenativelib.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.huawei.enginenativelib.model.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageEngineTest {
    @Test
    public void theTilesCoverThePagesContentEdgeToEdge() {
        PageEngine page = new PageEngine(null);
        page.initTile(1000, 700, 1000, 700);
        Tile[][] tiles = page.getTile();
        Rect last = tiles[tiles.length - 1][tiles[0].length - 1].getRect();
        assertTrue(last.right >= 1000 && last.bottom >= 700);
        // A tile's right edge equals the next column's left edge, and its bottom edge equals the
        // next row's top edge.
        assertEquals(tiles[0][0].getRect().right, tiles[0][1].getRect().left);
        assertEquals(tiles[0][0].getRect().bottom, tiles[1][0].getRect().top);
    }
}
