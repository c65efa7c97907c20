/*
 * Fits a main text and a sub text into one NoteListTextView over at most two lines, picking a
 * ShowType by measured pixel widths. setMainAndSubText posts updateText, so the width is read
 * later. updateText tries both texts on one line, then the main text on its own line, and
 * otherwise hands off to splitText. splitText cuts the main text at the first line's width, then
 * either fits the rest with the sub text on line two or cuts again and adds an ellipsis. The
 * chosen mode and the cut positions stay in fields that getShowMainText and the getters read.
 */
package com.huawei.hinote.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.widget.textview.NoteListTextView;

import java.util.Optional;

/**
 * 两行两端显示的实现控件
 *
 */
public class TwoLineEllipsisView extends FrameLayout
{
    /**
     * 展示的模式
     *
     */
    public enum ShowType
    {
        /**
         * 未设置文本前的展示类型
         */
        NONE,

        /**
         * 两段文本在同一行展示，中间间隔两个空格
         */
        SING_LINE,

        /**
         * 第一段文本未被截断，第二段文本另起一行展示
         */
        TWO_LINE_NO_SPLIT,

        /**
         * 第一段文本截断换行，其剩余部分与第二段文本在第二行完整展示
         */
        TWO_LINE_SPLIT_NO_ELLIPSIS,

        /**
         * 第一段文本截断换行，第二行放不下时其剩余部分再截断并加省略号
         */
        TWO_LINE_SPLIT_ELLIPSIS;
    }

    private NoteListTextView textView;

    /**
     * NONE until the first posted update runs.
     */
    private ShowType showType = ShowType.NONE;

    private String mainText = StringUtils.emptyString();

    private String subText = StringUtils.emptyString();

    /**
     * Number of mainText characters on the first line; set only by splitText, and -1 before that.
     */
    private int firstLineEndPosition = -1;

    /**
     * Number of the remainder's characters kept before the ellipsis; it is set only in the
     * ellipsis branch, so other modes leave the previous value.
     */
    private int secondLineEndPosition = -1;

    public TwoLineEllipsisView(Context context)
    {
        this(context, null);
    }

    public TwoLineEllipsisView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TwoLineEllipsisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoLineEllipsisView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    // 测量字符串宽度
    private int measureTextWidth(String text, TextPaint textPaint)
    {
        // getTextBounds gives the glyphs' bounding box, not the advance that measureText returns,
        // so the result can differ from the drawn width.
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    private void updateText(String mainText, String subText)
    {
        this.mainText = mainText;
        this.subText = subText;

        // 控件实际内容宽度
        int contentWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();

        Logger.logInfoFormatted("TwoLineEllipsisView",
                "setText -> width:{0},contentWidth:{1}",
                getWidth(),
                contentWidth);

        TextPaint textPaint = this.textView.getPaint();

        int mainTextWidth = measureTextWidth(mainText, textPaint);

        // 情况1：当两段文本展示在一行时的宽度
        int oneLineWidth = mainTextWidth + measureTextWidth("  ", textPaint) + measureTextWidth(subText, textPaint);
        // Strictly less: with contentWidth 300, widths of 200 + 10 + 80 = 290 fit on one line,
        // while a total of 300 would not.
        if(oneLineWidth < contentWidth)
        {
            // 一行展示两段文本，并且两段文本间有两个空格的间距
            this.textView.setText(String.format("%s%s%s", mainText, "  ", subText));

            // 设置当前是单个显示的类型
            this.showType = ShowType.SING_LINE;

            return;
        }

        // 情况2:第一段文本不被截断展示，第二段文本另起一行，与第一段文本左对齐展示
        if(mainTextWidth <= contentWidth)
        {
            // Example: with contentWidth 300, a main text of width 260 puts the sub text on the
            // second line, while 310 goes to splitText.
            this.textView.setText(String.format("%s%s", mainText + System.lineSeparator(), subText));

            // 设置当前是两段的类型
            this.showType = ShowType.TWO_LINE_NO_SPLIT;

            return;
        }

        // 情况3：第一段文本超出一行，截断后换行展示
        splitText(mainText, subText, contentWidth, textPaint);
    }

    // 第一段文本截断换行，第二行展示其剩余部分与第二段文本，两段内容之间间距为两个空格
    private void splitText(String mainText, String subText, int contentWidth, TextPaint textPaint)
    {
        // 测量第一段的宽度
        int remainMainTextWidth = measureTextWidth(mainText, textPaint);

        // 从尾部逐字符截断第一段文本，直到能在一行内展示
        this.firstLineEndPosition = mainText.length();
        // Trims one character at a time from the end until the prefix fits. An empty prefix
        // measures 0, and the loop stops at the empty prefix even if contentWidth is negative.
        while(contentWidth - remainMainTextWidth < 0 && this.firstLineEndPosition > 0)
        {
            // Re-measures the whole shorter prefix at each step; e.g. a 10-character main text
            // whose first 7 characters fit ends with firstLineEndPosition 7.
            remainMainTextWidth = measureTextWidth(mainText.substring(0, --this.firstLineEndPosition), textPaint);
        }

        // 第一段文本在第一行放不下的剩余部分
        String mainBottomText = mainText.substring(this.firstLineEndPosition);

        // 合并展示从firstLineEndPosition到尾部的主标题内容以及两个空格后的副标题
        String temp = mainBottomText + "  " + subText;
        int showTextWidth = measureTextWidth(temp, textPaint);

        // The second line needs the remainder, two spaces and the sub text within contentWidth;
        // otherwise the remainder is cut too.
        if(showTextWidth > contentWidth)
        {
            // 当temp拼接起来后不能在控件一行展示完成时，将进行截断展示
            int fiveDpInPx = DimenUtils.dipToPx(getContext(), 20.0F);
            // The budget for the remainder reserves the width of "...  " plus the sub text, and 20
            // dp converted to pixels; e.g. 300 - (90 + 60) = 150 if 20 dp is 60 px.
            int contentWidthWithEllipsis = contentWidth - (measureTextWidth("...  " + subText, textPaint) + fiveDpInPx);
            Logger.logInfoFormatted("TwoLineEllipsisView",
                    "splitShow -> rightTextWidth:{0},5dp:{1},contentWidth:{2}",
                    measureTextWidth("...  " + subText, textPaint),
                    fiveDpInPx,
                    contentWidthWithEllipsis);
            // 截断方式与处理mainText的方式一致
            int mainTextWidth = measureTextWidth(mainBottomText.substring(0, this.secondLineEndPosition = mainBottomText.length()), textPaint);

            // Runs at most once per remainder character and stops once a prefix is strictly
            // narrower than the budget; if none is, the position reaches 0 and only the ellipsis
            // and the sub text follow the line break.
            for(int i = 0; i < mainBottomText.length(); ++i)
            {
                if(contentWidthWithEllipsis - mainTextWidth > 0)
                {
                    Logger.logInfoFormatted("TwoLineEllipsisView", "splitShow -> for break mainTextWidth:{0}", mainTextWidth, textPaint);
                    break;
                }
                // 从尾部逐字符截断mainBottomText
                this.secondLineEndPosition--;
                // 重新更新宽度
                mainTextWidth = measureTextWidth(mainBottomText.substring(0, this.secondLineEndPosition), textPaint);
            }

            Logger.logInfoFormatted("TwoLineEllipsisView",
                    "splitShow -> leftTextWidth:{0}",
                    measureTextWidth(mainBottomText.substring(0, this.secondLineEndPosition), textPaint));

            // 构造展示的主标题（添加截断部分的省略号），副标题
            this.textView.setText(String.format("%s%s",
                    mainText.substring(0, this.firstLineEndPosition) + System.lineSeparator(),
                    String.format("%s%s%s%s", mainBottomText.substring(0, this.secondLineEndPosition), "...", "  ", subText)));

            // 设置当前展示的类型
            this.showType = ShowType.TWO_LINE_SPLIT_ELLIPSIS;
        }
        else
        {
            // 设置主副标题的展示内容
            this.textView.setText(String.format("%s%s",
                    mainText.substring(0, this.firstLineEndPosition) + System.lineSeparator(),
                    temp));

            // 设置当前展示的类型
            this.showType = ShowType.TWO_LINE_SPLIT_NO_ELLIPSIS;
        }
    }

    // 初始化
    private void init(Context context)
    {
        LayoutInflater.from(context)
                .inflate(R.layout.hinote_layout_two_line_ellipsis_components, this);
        this.textView = findViewById(R.id.tv_line_one);
    }

    public void setMainAndSubText(String mainText, String subText)
    {
        // Deferred with post, so the width is read later, not at call time; the getters reflect
        // the new texts only after the runnable runs.
        post(() -> updateText(mainText, subText));
    }

    public int getFirstLineEndPosition()
    {
        return firstLineEndPosition;
    }

    public String getMainText()
    {
        return mainText;
    }

    public int getSecondLineEndPosition()
    {
        return secondLineEndPosition;
    }

    public String getShowMainText()
    {
        String showMainText = StringUtils.emptyString();
        if(this.mainText == null)
        {
            return showMainText;
        }

        switch(this.showType)
        {
        case SING_LINE:
        case TWO_LINE_SPLIT_NO_ELLIPSIS:
        case TWO_LINE_NO_SPLIT:
            showMainText = this.mainText;
            break;
        case TWO_LINE_SPLIT_ELLIPSIS:
            // The visible main characters are those on line one plus those before the ellipsis,
            // e.g. 12 + 5 gives the first 17; when the sum reaches the full length, the empty
            // string set above is returned.
            if((this.firstLineEndPosition
                    + this.secondLineEndPosition) < this.mainText.length())
            {
                showMainText = this.mainText.substring(0,
                        this.firstLineEndPosition + this.secondLineEndPosition);
            }
            break;
        default:
            Logger.logDebugFormatted("TwoLineEllipsisView",
                    "getShowMainText -> need setText(String mainText, String subTitle) first");
            break;
        }

        return showMainText;
    }

    public ShowType getShowType()
    {
        return showType;
    }

    public String getSubText()
    {
        return subText;
    }

    public Optional<NoteListTextView> getTextView()
    {
        return Optional.ofNullable(textView);
    }
}
