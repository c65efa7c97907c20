/*
 * Inflates the app's own layouts and checks the uikit widgets in them. The sub tab widget and view
 * pager of rc_activity_resoure_manager must stay in step both ways. The size seek bar of
 * ink_pen_popup_window must report a progress set from code to its listener. The bottom sheet of
 * asr_result_sheet must report each state change in order.
 */
package com.huawei.uikit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.R;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet.SheetState;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiKitInLayoutsTest {
    @Test
    public void subTabsSwitchThePagesOfTheirLayoutAndTheSeekBarReportsItsValue() {
        // A bare FragmentActivity hosts the tabs, with the layout set after setup().
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.rc_activity_resoure_manager);
        HwSubTabWidget tabs = activity.findViewById(R.id.hw_tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager_layout);
        // The adapter ties the tab widget to the pager, and two sub tabs with empty Fragments are
        // added to it.
        HwSubTabFragmentPagerAdapter adapter = new HwSubTabFragmentPagerAdapter(activity, pager, tabs);
        adapter.addSubTab(tabs.newSubTab("stickers"), new Fragment(), null, true);
        adapter.addSubTab(tabs.newSubTab("templates"), new Fragment(), null, false);
        // Idling lets posted fragment and layout work run before the tab views are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the second tab's view must move the pager to item 1, and setting the pager back
        // to 0 must select tab 0, so the link is checked in both directions.
        tabs.getSubTabViewAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedSubTabPostion());

        // Inflated with a null parent and never attached, which is enough for the seek bar's
        // listener calls.
        View panel = LayoutInflater.from(activity).inflate(R.layout.ink_pen_popup_window, null);
        HwSeekBar seekBar = panel.findViewById(R.id.size_seek_bar);
        List<Integer> values = new ArrayList<>();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                values.add(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // setProgress from code calls onProgressChanged with 40 and fromUser false; the list must
        // show exactly that one call.
        seekBar.setProgress(40);
        assertEquals(List.of(40), values);
    }

    @Test
    public void theBottomSheetOfItsLayoutOpensAndClosesAndTellsItsListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The sheet is found inside the inflated layout, which is never attached to the activity's
        // window.
        HwBottomSheet sheet = LayoutInflater.from(activity).inflate(R.layout.asr_result_sheet, null)
            .findViewById(R.id.sliding_layout);
        List<SheetState> states = new ArrayList<>();
        sheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetSlide(View view, float slideOffset) {
            }

            @Override
            public void onSheetStateChanged(View view, SheetState oldState, SheetState newState) {
                states.add(newState);
            }
        });
        // Two state changes must give two callbacks, in order, and the sheet's own state must end
        // as HIDDEN; the old state passed to the listener is not checked.
        sheet.setSheetState(SheetState.EXPANDED);
        sheet.setSheetState(SheetState.HIDDEN);
        assertEquals(List.of(SheetState.EXPANDED, SheetState.HIDDEN), states);
        assertEquals(SheetState.HIDDEN, sheet.getSheetState());
    }
}
