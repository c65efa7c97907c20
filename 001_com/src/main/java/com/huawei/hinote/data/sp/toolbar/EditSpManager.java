/*
 * Gathers the edit screen's settings stores behind one object. Most are built in the constructor;
 * the rest are created on first request by their getters. The eraser store is handed the same
 * BrushToolBarSp this manager returns, so both see one set of cached brush toolbar flags.
 * releaseTools asks five of the tool stores to save their state and then drops them, so the next
 * getter call builds fresh instances that load from storage again. The page setting and word think
 * stores are process-wide singletons rather than fields.
 */
package com.huawei.hinote.data.sp.toolbar;

import androidx.annotation.NonNull;

public class EditSpManager {
    private BeautificationSp beautificationSp;
    private BrushToolBarSp brushToolBarSp;
    private ColorTipsSp colorTipsSp;
    private LastToolSp lastToolSp;
    private PageFlipModeSp pageFlipModeSp;
    private QuickGestureSp quickGestureSp;
    private ScaleFollowSp scaleFollowSp;
    private ScrollingDirectionSp scrollingDirectionSp;
    private ToolBarBrushSp toolBarBrushSp;
    private ToolBarEraserSp toolBarEraserSp;
    private ToolBarLaserSp toolBarLaserSp;
    private ToolBarLocationSp toolBarLocationSp;
    private ToolBarOneStrokeSp toolBarOneStrokeSp;
    private ToolBarTextSp toolBarTextSp;

    /**
     * Not built in initSubSps; its getter creates it lazily, as do the getters for the lasso and
     * SVG colour stores.
     */
    private HighFrequencyToolSp highFrequencyToolSp;

    private LassoColorSp lassoColorSp;
    private SvgColorSp svgColorSp;

    public EditSpManager() {
        initSubSps();
    }

    /**
     * BrushToolBarSp is created before ToolBarEraserSp because the eraser store takes that
     * instance in its constructor.
     */
    private void initSubSps() {
        brushToolBarSp = new BrushToolBarSp();
        colorTipsSp = new ColorTipsSp();
        lastToolSp = new LastToolSp();
        scrollingDirectionSp = new ScrollingDirectionSp();
        toolBarEraserSp = new ToolBarEraserSp(brushToolBarSp);
        toolBarLaserSp = new ToolBarLaserSp();
        toolBarLocationSp = new ToolBarLocationSp();
        toolBarOneStrokeSp = new ToolBarOneStrokeSp();
        toolBarBrushSp = new ToolBarBrushSp();
        toolBarTextSp = new ToolBarTextSp();
        scaleFollowSp = new ScaleFollowSp();
        quickGestureSp = new QuickGestureSp();
        pageFlipModeSp = new PageFlipModeSp();
        beautificationSp = new BeautificationSp();
    }

    @NonNull
    public BeautificationSp getBeautificationSp() {
        if (beautificationSp == null) {
            beautificationSp = new BeautificationSp();
        }
        return beautificationSp;
    }

    @NonNull
    public BrushToolBarSp getBrushToolBarSp() {
        if (brushToolBarSp == null) {
            brushToolBarSp = new BrushToolBarSp();
        }
        return brushToolBarSp;
    }

    @NonNull
    public ColorTipsSp getColorTipsSp() {
        if (brushToolBarSp == null) {
            brushToolBarSp = new BrushToolBarSp();
        }
        return colorTipsSp;
    }

    @NonNull
    public HighFrequencyToolSp getHighFrequencyToolSp() {
        // The first call builds the store, whose constructor loads all saved pen and eraser
        // presets.
        if (highFrequencyToolSp == null) {
            highFrequencyToolSp = new HighFrequencyToolSp();
        }
        return highFrequencyToolSp;
    }

    @NonNull
    public LassoColorSp getLassoColorSp() {
        if (lassoColorSp == null) {
            lassoColorSp = new LassoColorSp();
        }
        return lassoColorSp;
    }

    @NonNull
    public PageFlipModeSp getPageFlipModeSp() {
        if (pageFlipModeSp == null) {
            pageFlipModeSp = new PageFlipModeSp();
        }
        return pageFlipModeSp;
    }

    /**
     * Returns the shared singleton, not an instance owned by this manager, so releaseTools does
     * not affect it.
     */
    public PageSettingSp getPageSettingSp() {
        return PageSettingSp.getInstance();
    }

    public QuickGestureSp getQuickGestureSp() {
        if (quickGestureSp == null) {
            quickGestureSp = new QuickGestureSp();
        }
        return quickGestureSp;
    }

    @NonNull
    public ScaleFollowSp getScaleFollowSp() {
        if (scaleFollowSp == null) {
            scaleFollowSp = new ScaleFollowSp();
        }
        return scaleFollowSp;
    }

    @NonNull
    public ScrollingDirectionSp getScrollingDirectionSp() {
        if (brushToolBarSp == null) {
            brushToolBarSp = new BrushToolBarSp();
        }
        return scrollingDirectionSp;
    }

    @NonNull
    public SvgColorSp getSvgColorSp() {
        if (svgColorSp == null) {
            svgColorSp = new SvgColorSp();
        }
        return svgColorSp;
    }

    @NonNull
    public ToolBarBrushSp getToolBarBrushSp() {
        // releaseTools sets this field to null; the next call here builds a new instance that
        // loads its values from storage again.
        if (toolBarBrushSp == null) {
            toolBarBrushSp = new ToolBarBrushSp();
        }
        return toolBarBrushSp;
    }

    @NonNull
    public ToolBarEraserSp getToolBarEraserSp() {
        if (toolBarEraserSp == null) {
            // A rebuilt eraser store is given the manager's BrushToolBarSp, created here first if
            // needed, so the two keep sharing one instance.
            if (brushToolBarSp == null) {
                brushToolBarSp = new BrushToolBarSp();
            }
            toolBarEraserSp = new ToolBarEraserSp(brushToolBarSp);
        }
        return toolBarEraserSp;
    }

    @NonNull
    public ToolBarLaserSp getToolBarLaserSp() {
        if (toolBarLaserSp == null) {
            toolBarLaserSp = new ToolBarLaserSp();
        }
        return toolBarLaserSp;
    }

    @NonNull
    public ToolBarLocationSp getToolBarLocationSp() {
        if (toolBarLocationSp == null) {
            toolBarLocationSp = new ToolBarLocationSp();
        }
        return toolBarLocationSp;
    }

    @NonNull
    public ToolBarOneStrokeSp getToolBarOneStrokeSp() {
        if (toolBarOneStrokeSp == null) {
            toolBarOneStrokeSp = new ToolBarOneStrokeSp();
        }
        return toolBarOneStrokeSp;
    }

    @NonNull
    public ToolBarTextSp getToolBarTextSp() {
        if (toolBarTextSp == null) {
            toolBarTextSp = new ToolBarTextSp();
        }
        return toolBarTextSp;
    }

    public WordThinkSp getWordThinkSp() {
        return WordThinkSp.getInstance();
    }

    /**
     * Saves and then clears the eraser, one-stroke, brush, text and laser stores. Each save runs
     * before its field is nulled so pending in-memory changes reach storage. Other stores keep
     * their instances.
     */
    public void releaseTools() {
        if (toolBarEraserSp != null) {
            toolBarEraserSp.saveSettings();
            toolBarEraserSp = null;
        }
        if (toolBarOneStrokeSp != null) {
            toolBarOneStrokeSp.saveBrushSettings();
            toolBarOneStrokeSp = null;
        }
        if (toolBarBrushSp != null) {
            toolBarBrushSp.saveAll();
            toolBarBrushSp = null;
        }
        if (toolBarTextSp != null) {
            toolBarTextSp.saveBrushSettings();
            toolBarTextSp = null;
        }
        if (toolBarLaserSp != null) {
            toolBarLaserSp.saveState();
            toolBarLaserSp = null;
        }
    }
}
