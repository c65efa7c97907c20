/*
 * Robolectric test that a single view holder is bound to the first font's row and then to the
 * second's, as a RecyclerView does when it recycles a row. It checks that the rebound row then
 * shows the second font's name and hands that font to the item click listener on a click.
 */
package com.huawei.hinote.edit.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.hinote.edit.model.BeautyFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeautySpinnerAdapterTest {
    private static BeautyFont font(String name) {
        BeautyFont font = new BeautyFont();
        font.setFontName(name);
        // The path does not exist, so the adapter finds no font file for either font.
        font.setFontTTF("/not/downloaded/" + name + ".ttf");
        return font;
    }

    @Test
    public void aRecycledRowOfAFontNotYetDownloadedShowsAndPicksThatFont() {
        Context context = RuntimeEnvironment.getApplication();
        BeautySpinnerAdapter adapter = new BeautySpinnerAdapter(context, Arrays.asList(font("a"), font("b")));
        List<BeautyFont> picked = new ArrayList<>();
        adapter.setOnSpinnerItemClickListener((beautyFont, position) -> picked.add(beautyFont));
        // One holder is made and bound twice. A row that kept anything from position 0 would fail
        // both assertions.
        BeautySpinnerAdapter.BeautySpinnerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        // The click goes to the rebound holder's checked text view, which by now must carry the
        // second font.
        BeautySpinnerAdapter.BeautySpinnerViewHolder.getCheckedTextView(holder).performClick();

        assertEquals("b", BeautySpinnerAdapter.BeautySpinnerViewHolder.getCheckedTextView(holder).getText().toString());
        assertEquals("b", picked.get(0).getFontName());
    }
}
