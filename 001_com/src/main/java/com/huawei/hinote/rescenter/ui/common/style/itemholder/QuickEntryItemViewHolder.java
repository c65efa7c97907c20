package com.huawei.hinote.rescenter.ui.common.style.itemholder;

import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.AbsColumnViewHolder;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.deeplink.DeepLinkUtil;
import com.huawei.hinote.rescenter.network.utils.LanguageUtil;
import com.huawei.hinote.rescenter.ui.common.ImageLoadAdapter;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ImgListBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.bireport.BiEvent;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.bireport.BiReport;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

import java.util.List;
import java.util.Optional;

/**
 * A quick entry tile made of an image and a title. bindColumnSize stores the current column and
 * adapts padding, gravity, weight and text size to a four-column, eight-column or other layout,
 * with different paddings for Chinese and for compact tiles. bindItem then sets the title and
 * loads the image whose type matches the stored column. For that reason, the image can be resolved
 * only after bindColumnSize has run with a non-null column. A click calls setBiContentInfo,
 * reports a CONTENT_PAGE event and follows the item's jump URL as a deep link.
 */
public class QuickEntryItemViewHolder extends AbsColumnViewHolder<SimpleContentListBean>
{
    /**
     * Fixed at construction. It selects the smaller start padding in the eight-column and wider
     * layouts.
     */
    private final boolean compact;
    private final TextView textView;
    private final ImageView imageView;
    private final View blankView;
    /**
     * Set by bindColumnSize and read later by pickImageUrl. It stays null until a column has been
     * bound.
     */
    private BaseColumn column;

    public QuickEntryItemViewHolder(@NonNull View itemView, boolean compact)
    {
        super(itemView);
        textView = itemView.findViewById(R.id.quick_text);
        imageView = itemView.findViewById(R.id.quick_img);
        blankView = itemView.findViewById(R.id.blank);
        this.compact = compact;
        UiUtils.setRoundCorner(itemView, UiUtils.dpToPx(8));
    }

    @Override
    public void bindColumnSize(Size cellSize, BaseColumn currentColumn)
    {
        // The column is stored before the guard below, so pickImageUrl can use it even when the
        // layout params are not LinearLayout params.
        this.column = currentColumn;
        // Padding depends on whether the system language is "zh". Every other language uses the
        // non-zh values.
        final String language = LanguageUtil.getSystemLocale().getLanguage();
        final ViewGroup.LayoutParams textViewLayoutParams = textView.getLayoutParams();
        if (!(textViewLayoutParams instanceof LinearLayout.LayoutParams) || column == null) {
            return;
        }

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textViewLayoutParams;
        // Four columns place the title below the image. The blank view is hidden, the text is
        // centered horizontally at 12sp, and the top padding is 16dp for zh and 12dp otherwise.
        if (column.isFourColumns()) {
            blankView.setVisibility(View.GONE);
            int bottom = language.equals("zh") ? UiUtils.dpToPx(16) : UiUtils.dpToPx(12);
            textView.setPadding(UiUtils.dpToPx(6), bottom, UiUtils.dpToPx(6), 0);
            lp.gravity = GravityCompat.START;
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(12);
        } else if (column.isEightColumns()) {
            blankView.setVisibility(View.VISIBLE);
            if (language.equals("zh")) {
                textView.setPadding(UiUtils.dpToPx(compact ? 16 : 24), 0, 0, 0);
            } else {
                textView.setPadding(UiUtils.dpToPx(12), 0, 0, 0);
            }
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.weight = 1.5f;
            textView.setGravity(GravityCompat.START);
            textView.setTextSize(16);
        } else {
            blankView.setVisibility(View.VISIBLE);
            if (language.equals("zh")) {
                textView.setPadding(UiUtils.dpToPx(compact ? 48 : 62), 0, 0, 0);
            } else {
                textView.setPadding(UiUtils.dpToPx(compact ? 24 : 54), 0, 0, 0);
            }
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.weight = 3.25f;
            textView.setGravity(GravityCompat.START);
            textView.setTextSize(16);
        }
        // Re-applies the modified params so the weight and gravity changes take effect.
        textView.setLayoutParams(lp);
    }

    @Override
    public void bindItem(SimpleContentListBean data, int position, List<SimpleContentListBean> list)
    {
        if (data == null) {
            Logger.debug("QuickEntryItemViewHolder", "no data to filled into home quick entry");
            return;
        }
        // Without base info, the title is not set and no click listener is attached.
        Optional.ofNullable(data.getBaseInfo()).ifPresent(baseInfo -> {
            textView.setText(baseInfo.getTitle());
            itemView.setOnClickListener(v -> onItemClick(data, baseInfo, v));
        });
        // An empty or null image list shows the default color drawable directly. Otherwise that
        // drawable serves as the placeholder while the chosen URL loads, and that URL may be an
        // empty string.
        if (!ListUtil.isEmpty(data.getImgList())) {
            ImageLoadAdapter.loadImageWithPlaceholder(imageView, pickImageUrl(data.getImgList()),
                    R.drawable.rc_default_color_bg);
        } else {
            imageView.setImageResource(R.drawable.rc_default_color_bg);
        }
    }

    private void onItemClick(SimpleContentListBean data, BaseInfoBean baseInfo, View view)
    {
        // Analytics content fields are set before reporting. The deep link jump happens last.
        setBiContentInfo(data);
        reportEntranceEvent();
        // jump to deep link
        DeepLinkUtil.jumpWithLink(baseInfo.getJumpUrl(), view.getContext());
    }

    private void reportEntranceEvent() {
        // Guards against biParam never having been set on this holder.
        final BiParam safeBiParam = Optional.ofNullable(biParam).orElse(new BiParam());
        BiReport.getInstance().report(BiEvent.CONTENT_PAGE.getEventId(),
            BiEvent.CONTENT_PAGE.getEventMessage(),
            safeBiParam.getContentId(),
            safeBiParam.getContentName(),
            safeBiParam.getColumnId(),
            safeBiParam.getColumnName(),
            safeBiParam.getPageId(),
            safeBiParam.getPageName());
    }

    private String pickImageUrl(List<ImgListBean> imgList)
    {
        // With no column bound yet, no image type can be chosen, so an empty URL is returned.
        if (column == null) {
            return "";
        }

        // image type matching the current column layout
        final String type;
        // For example, a four-column layout picks "phone_vertical", eight columns pick
        // "pad_vertical" and twelve columns pick "pad_horizontal". Any other layout returns an
        // empty URL.
        if (column.isFourColumns()) {
            type = "phone_vertical";
        } else if (column.isEightColumns()) {
            type = "pad_vertical";
        } else if (column.isTwelveColumns()) {
            type = "pad_horizontal";
        } else {
            return "";
        }
        return findImageUrl(imgList, type);
    }

    /**
     * Returns the URL of the first entry, in list order, whose image type equals the requested
     * type. Null entries are skipped, and an empty string is returned when nothing matches.
     */
    private String findImageUrl(List<ImgListBean> imgList, String type)
    {
        for (ImgListBean imgListBean : imgList) {
            if (imgListBean == null || !ObjectUtils.isEqual(imgListBean.getImgType(), type)) {
                continue;
            }
            return imgListBean.getImgUrl();
        }
        return "";
    }
}
