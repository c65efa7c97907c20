/*
 * Displays detail images in column-sized cards with rounded corners, each loaded from its URL with
 * Glide. MyColumnConfig gives the column system the width of each card. On twelve-column layouts
 * that width comes from the column width, span ratio and density; on other layouts it is the
 * parent width minus its gaps, divided by the ratio. bindColumnSize then sets each image's height
 * to 800/1280 of the width it receives.
 */
package com.huawei.hinote.rescenter.ui.main.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.AbsColumnRecyclerView;
import com.huawei.hinote.rescenter.columnsystem.AbsColumnViewHolder;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.columnsystem.option.ColumnConfig;
import com.huawei.hinote.rescenter.columnsystem.option.CountOption;
import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.ui.main.bean.ImgListBean;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

import java.util.List;
import java.util.Objects;

/**
 * 卡片详情页展示view
 *

 */
public class CommonDetailView extends AbsColumnRecyclerView<ImgListBean, CommonDetailView.DetailViewHolder> {
    public CommonDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paddingEnabled = true;
    }

    @Override
    public ColumnConfig getColumnConfig() {
        return new MyColumnConfig();
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.rc_detalis_item;
    }

    @Override
    public DetailViewHolder createViewHolder(View view, int position) {
        return new DetailViewHolder(view);
    }

    public static class DetailViewHolder extends AbsColumnViewHolder<ImgListBean> {
        private final ImageView imageView;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.details_image);
            UiUtils.setRoundCorner(itemView, UiUtils.dpToPx(16));
        }

        @Override
        public void bindColumnSize(Size size, BaseColumn column) {
            ViewGroup.LayoutParams params=imageView.getLayoutParams();
            // The height is the width scaled by 800/1280 in integer math, multiplying first to
            // keep precision. For example, a 640 px wide card gets 512000 / 1280 = 400 px.
            params.height=800*size.getWidth()/1280;
            imageView.setLayoutParams(params);
        }

        @Override
        public void bindItem(ImgListBean data,
                         int position,
                         List<ImgListBean> dataList) {
            // A null bean or an empty URL returns before Glide is called, which leaves the image
            // view unchanged.
            if (Objects.isNull(data) || ObjectUtils.isEmpty(data.getImgUrl())) {
                return;
            }
            Glide.with(imageView).load(data.getImgUrl()).into(imageView);
        }
    }

    private static class MyColumnConfig extends ColumnConfig{
        MyColumnConfig() {
            // Each of the three CountOptions pairs a span ratio with the gap count used in
            // getColumnSize, such as ratio 1.2 with 1 gap.
            super(new CountOption(1.2F, 1), new CountOption(1.84F, 1), new CountOption(4, 3));
        }

        @Override
        public Size getColumnSize(BaseColumn column, Size parentSize) {
            SizeOption sizeOption = getSizeOption(column, parentSize);
            CountOption countOption = getCountOption(column);
            // A missing option or a ratio of 0 or less returns a 0x0 size, so the division by spec
            // below never sees zero.
            float spec = countOption == null ? 0 : countOption.getRatio();
            if (spec <= 0) {
                return new Size(0, 0);
            }
            int count = countOption == null ? 0 : countOption.getCount();
            if (column.isTwelveColumns()) {
                // On twelve-column layouts the width is column width × ratio × density, plus one
                // common gap per counted gap. For example, column width 40, ratio 4, density 2 and
                // 3 gaps of 24 px give 320 + 72 = 392 px.
                float originWidth = column.getColumnWidth() * spec * column.getDensity() + count * sizeOption.getCommonGap();
                return new Size(Math.round(originWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // On other layouts the end, side and inter-card gaps are subtracted from the
                // parent width, and the rest is divided by the ratio. For example, a 1080 px
                // parent with zero end and side gaps, one 24 px gap and ratio 1.2 gives (1080 -
                // 24) / 1.2 = 880 px.
                float avgWidth = (parentSize.getWidth() - (sizeOption.getEndGap() + sizeOption.getSideGap()) - count * sizeOption.getCommonGap()) / spec;
                return new Size(Math.round(avgWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public SizeOption getSizeOption(BaseColumn column, Size parent) {
            // Without a column the shared default SizeOption is used. Otherwise the column gutter
            // is multiplied by density and passed as the third SizeOption value.
            if (column == null) {
                return SizeOption.DEFAULT;
            } else {
                float density = column.getDensity();
                float vGutter = column.getGutter() * density;
                return new SizeOption(0, 0, vGutter);
            }
        }
    }
}
