/*
 * Draws a horizontal row of page-indicator dots, each dot a plain View whose background is a
 * bitmap drawn once and then reused. Styled attributes set the sizes, colours, margin and the
 * paint style of unselected dots. The constructor turns these values into two DocView templates: a
 * round unselected dot and a pill-shaped selected one. Callers set the dot count first, which also
 * hides the row for one dot or fewer. They then call setSelectedIndex, which wraps the index and
 * rebuilds every child view.
 */
package com.huawei.hinote.rescenter.ui.common.widget.banner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

import java.lang.ref.WeakReference;

/**
 * 可以更改小圆点的形状数目的layout
 */
public class IndicatorLayout extends LinearLayout {
    private static final String TAG = "IndicatorLayout";

    // 指示点尺寸
    private int normalSize;

    /**
     * Height in pixels of the selected dot, which is drawn twice as wide.
     */
    private int selectedSize;

    // 点之间的间隔
    private int dotMargin;

    // 指示点周围画笔的宽度
    private int normalStrokeWidth;

    // 未选中状态下指示点颜色
    private int normalColor;

    // 选中状态下指示点颜色
    private int selectedColor;

    // 指示点样式
    private Paint.Style normalStyle;

    private static final int selectedColorRes = R.color.banner_select_white;

    private static final int normalColorRes = R.color.banner_white;

    /**
     * Set by setIndicatorDotNumber; refreshDots adds this many child views.
     */
    private int dotNumber = 0;

    private int selectedIndex = 0;

    /**
     * Templates built once in the constructor; every rebuild stamps fresh views from them.
     */
    private DocView normalDot;

    private DocView selectedDot;

    /**
     * Builder-like template for one kind of dot. Each static with* helper changes the given
     * instance and returns it, so calls can nest, and createView makes a new View from the current
     * settings. One Paint and one LayoutParams object belong to each template and are shared by
     * every view it creates.
     */
    private static final class DocView {
        @NonNull
        private Context context;

        @ColorInt
        private int color;

        private int margin;

        private int size;

        private Paint mPaint;

        private LinearLayout.LayoutParams layoutParams;

        private boolean pill = false;

        /**
         * Held weakly, so the bitmap can be reclaimed, and buildView draws it again once it has
         * been cleared. It is not redrawn after a later change of colour, size or style, so a
         * template should be fully set up before its first createView.
         */
        private WeakReference<Bitmap> cachedBitmap;


        static View createView(DocView docView) {
            return docView.buildView();
        }

        static DocView withColor(DocView docView, @ColorInt int color) {
            return docView.setColor(color);
        }

        static DocView withPill(DocView docView, boolean isPill){
            return docView.setPill(isPill);
        }

        static DocView withMargin(DocView docView, int margin){
            return docView.setMargin(margin);
        }

        static DocView withSize(DocView docView, int size){
            return docView.setSize(size);
        }

        static DocView withStrokeWidth(DocView docView, int strokeWidth){
            return docView.setStrokeWidth(strokeWidth);
        }

        static DocView withStyle(DocView docView, Paint.Style style){
            return docView.setStyle(style);
        }

        /**
         * The defaults are the unselected colour, a 4 dp margin on every side and a 6 dp size. No
         * Paint exists until setColor, setStrokeWidth or setStyle creates one.
         */
        private DocView(@NonNull Context context) {
            this.context = context;
            this.color = ContextCompat.getColor(context, normalColorRes);
            this.margin = UiUtils.dpToPx(4);
            this.layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.layoutParams.setMargins(margin, margin, margin, margin);
            this.size = UiUtils.dpToPx(6);
        }

        private View buildView(){

            View view = new View(context);

            // A pill is twice as wide as it is tall; a size of 18 px gives an 18 px high, 36 px
            // wide view.
            layoutParams.width = pill ? 2 * size : size;
            layoutParams.height = size;
            view.setLayoutParams(layoutParams);

            Bitmap circleBitmap;

            if (cachedBitmap != null && cachedBitmap.get() != null) {
                circleBitmap = cachedBitmap.get();
            } else{
                circleBitmap = createCircleBitmap();
            }

            // createCircleBitmap returns null when no Paint has been set, and the view is then
            // left without a background.
            if (circleBitmap != null){
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), circleBitmap);
                view.setBackground(bitmapDrawable);
            }

            return view;
        }

        private Bitmap createCircleBitmap(){
            Bitmap circleBitmap = null;

            if(mPaint == null) {
                Logger.error(TAG, "createCircleBitmap paint is null");
                return null;
            }
            mPaint.setAntiAlias(true);

            // The pill is a rounded rectangle on a canvas twice as wide as it is tall, with a
            // corner radius equal to the full height.
            if(pill) {
                circleBitmap = Bitmap.createBitmap(size * 2, size,
                    Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(circleBitmap);
                mPaint.getStrokeWidth();
                RectF rectf = new RectF(0, 0, size * 2.0f, size);
                canvas.drawRoundRect(rectf, size, size, mPaint);
            } else {
                circleBitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(circleBitmap);
                mPaint.getStrokeWidth();
                // For FILL the circle fills the square. For stroke styles the radius shrinks by
                // the stroke width while the centre stays at size/2. With size 12 and stroke 2,
                // the circle centres at 6 with radius 4, and the 2 px stroke spans 3 to 5 from the
                // centre, so it stays inside the bitmap.
                float rectF = 0;
                float w = size / 2.0f;
                if(!Paint.Style.FILL.equals(mPaint.getStyle())) {
                    rectF = mPaint.getStrokeWidth();
                    w -= rectF;
                }
                canvas.drawCircle(rectF + w, rectF + w, w, mPaint);
            }
            cachedBitmap = new WeakReference<>(circleBitmap);
            return circleBitmap;
        }

        /**
         * The first call creates the Paint. Later calls only recolour it, and that affects views
         * created afterwards.
         */
        private DocView setColor(@ColorInt int color){
            this.color = color;
            if (mPaint == null){
                initPaint(color);
            }else{
                mPaint.setColor(this.color);
            }
            return this;
        }

        private DocView setPill(boolean isPill){
            this.pill = isPill;
            return this;
        }

        private DocView setMargin(int margin){
            layoutParams.setMargins(margin, margin, margin, margin);
            this.margin = margin;
            return this;
        }

        private void initPaint(@ColorInt int color){
            mPaint = new Paint();
            mPaint.setColor(color);
        }

        private DocView setSize(int size){
            this.size = size;
            return this;
        }

        private DocView setStrokeWidth(int strokeWidth){
            if (mPaint == null){
                initPaint(color);
            }
            mPaint.setStrokeWidth(strokeWidth);
            return this;
        }

        private DocView setStyle(Paint.Style style){
            if (mPaint == null){
                initPaint(color);
            }
            mPaint.setStyle(style);
            return this;
        }
    }

    static int getNormalColorRes() {
        return normalColorRes;
    }


    /**
     * If an attribute is missing, the defaults apply: 6 dp for both sizes, a 4 dp margin, no
     * stroke, and the two colour resources.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorLayout, defStyleAttr, 0);
        if (typedArray == null) {
            return;
        }
        normalSize = typedArray.getDimensionPixelSize(R.styleable.IndicatorLayout_doc_normalSize,
                UiUtils.dpToPx(6));
        dotMargin = typedArray.getDimensionPixelSize(R.styleable.IndicatorLayout_doc_margin,
                UiUtils.dpToPx(4));
        selectedSize = typedArray.getDimensionPixelSize(R.styleable.IndicatorLayout_doc_selectedSize,
                UiUtils.dpToPx(6));
        normalStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.IndicatorLayout_doc_normalStrokeWidth,
                0);
        normalColor = typedArray.getColor(R.styleable.IndicatorLayout_doc_normalColor,
                ContextCompat.getColor(context, normalColorRes));
        selectedColor = typedArray.getColor(R.styleable.IndicatorLayout_doc_selectedColor,
                ContextCompat.getColor(context, selectedColorRes));
        // Style values: 0 is fill, 1 is stroke and 2 is fill and stroke. Any other value is only
        // logged and leaves normalStyle unset.
        int normalStyleType = typedArray.getInt(R.styleable.IndicatorLayout_doc_normalStyle, 0);
        typedArray.recycle();
        // 检查style属性
        switch (normalStyleType) {
            case 2:
                normalStyle = Paint.Style.FILL_AND_STROKE;
                break;
            case 1:
                normalStyle = Paint.Style.STROKE;
                break;
            case 0:
                normalStyle = Paint.Style.FILL;
                break;
            default:
                Logger.warn(TAG, "no support style type");
                break;
        }
    }

    /**
     * Discards all children and recreates them on every call. For example, 3 dots with
     * selectedIndex 1 give normal, selected, normal. An index outside 0 to dotNumber-1 leaves
     * every dot unselected.
     */
    private void refreshDots() {
        removeAllViews();
        for (int i = 0; i < dotNumber; i++) {
            if (selectedIndex == i) {
                addView(DocView.createView(selectedDot));
            } else {
                addView(DocView.createView(normalDot));
            }
        }
    }

    public IndicatorLayout(Context context) {
        this(context, null);
    }

    public IndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes must be read before the templates are built, because the templates copy the
     * field values when they are created.
     */
    public IndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        initDotLayoutParams(context);
    }

    /**
     * The nested calls run from the innermost outward: colour, margin, style, size, not a pill,
     * then stroke width.
     */
    private void createNormalDot(Context context){
        normalDot = DocView
                .withStrokeWidth(DocView
                        .withPill(DocView
                                .withSize(DocView
                                        .withStyle(DocView
                                                .withMargin(DocView
                                                        .withColor(new DocView(context), normalColor), dotMargin), normalStyle), normalSize), false), normalStrokeWidth);
    }

    /**
     * The selected dot is always a filled pill of selectedSize and gets no stroke width.
     */
    private void createSelectedDot(Context context){
        selectedDot = DocView
                .withSize(DocView
                        .withPill(DocView
                                .withStyle(DocView
                                        .withMargin(DocView
                                                .withColor(new DocView(context), selectedColor), dotMargin), Paint.Style.FILL), true), selectedSize);
    }

    private void initDotLayoutParams(Context context) {
        createSelectedDot(context);
        createNormalDot(context);
    }

    /**
     * 设置小圆点个数
     *
     * @param indicatorDotNumber 小圆点个数
     */
    public void setIndicatorDotNumber(int indicatorDotNumber) {
        // Visibility changes only when it differs from the current value. No dots are redrawn
        // here; the new count takes effect at the next setSelectedIndex.
        if (indicatorDotNumber <= 1) {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        }
        this.dotNumber = indicatorDotNumber;
    }

    /**
     * 用户设置当前点档位置
     *
     * @param positionNum 被选中的点档序号
     */
    public void setSelectedIndex(int positionNum) {
        // Positions at or above dotNumber are wrapped;
        // example dotNumber 4, position 9 gives 1.
        if (positionNum >= dotNumber && dotNumber != 0) {
            selectedIndex = positionNum % dotNumber;
        } else {
            // Positions below dotNumber, including negative ones, and any position when dotNumber
            // is 0, are stored unchanged; with 0 dots, refreshDots adds no views.
            selectedIndex = positionNum;
        }
        refreshDots();
    }
}
