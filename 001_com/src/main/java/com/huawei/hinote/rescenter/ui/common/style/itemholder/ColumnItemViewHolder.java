package com.huawei.hinote.rescenter.ui.common.style.itemholder;

import android.content.Context;
import android.graphics.Color;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.AbsColumnViewHolder;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.download.weight.DownloadButton;
import com.huawei.hinote.rescenter.ui.common.ImageLoadAdapter;
import com.huawei.hinote.rescenter.ui.common.config.ItemConfig;
import com.huawei.hinote.rescenter.ui.main.bean.PaymentInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Constants;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.bireport.BiEvent;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.bireport.BiReport;
import com.huawei.hinote.rescenter.utils.json.ParseUtil;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.List;
import java.util.Optional;

/**
 * The shared content row used in column layouts. The ItemConfig passed to the constructor fixes,
 * once per holder, which views are visible, which corners are rounded and what margins are used.
 * bindItem then fills that fixed shape with one item. It sets the texts, the rank badge, the cover
 * or first image, and the data for both download buttons. A click opens the details page, calls
 * setBiContentInfo and reports a CONTENT_PAY_COLUMN event with the current analytics parameters.
 */
public class ColumnItemViewHolder extends AbsColumnViewHolder<SimpleContentListBean>
{
    private final ImageView imageView;
    private final ImageView cornerImage;
    private final TextView newProductText;
    private final TextView titleText;
    private final TextView subtitleText;
    private final TextView detailSubtitleText;
    private final TextView timesText;
    private final HwCheckBox checkBox;
    private final DownloadButton rightButton;
    private final View itemRoot;
    /**
     * Bound to data on every bindItem call together with rightButton. Only their visibility, set
     * by config, decides which one the user sees.
     */
    private DownloadButton downloadButton;
    /**
     * Context used to resolve the content type label shown in timesText.
     */
    private Context context;
    /**
     * Last item bound. bindItem overwrites it on every call.
     */
    private SimpleContentListBean bean;

    public ColumnItemViewHolder(@NonNull View itemView, ItemConfig config, Context context) {
        super(itemView);
        this.context = context;
        itemRoot = itemView.findViewById(R.id.item);
        imageView = itemView.findViewById(R.id.img_item);
        cornerImage = itemView.findViewById(R.id.img_corner);
        newProductText = itemView.findViewById(R.id.img_new_product);
        titleText = itemView.findViewById(R.id.title_item);
        subtitleText = itemView.findViewById(R.id.subtitle_item);
        detailSubtitleText = itemView.findViewById(R.id.detail_subtitle_item);
        timesText = itemView.findViewById(R.id.textview_item);
        checkBox = itemView.findViewById(R.id.checkbox);
        rightButton = itemView.findViewById(R.id.bt_right);
        downloadButton = itemView.findViewById(R.id.hwDownload);
        // Config is applied only at construction, so a recycled holder keeps the visibility and
        // margins chosen here. bindItem changes only content.
        setProperty(config);
    }

    @Override
    public void bindColumnSize(Size cellSize, BaseColumn currentColumn) {
    }

    @Override
    public void bindItem(SimpleContentListBean data, int position, List<SimpleContentListBean> list)
    {
        if (data == null) {
            Logger.debug("ColumnItemViewHolder", "data is null");
            return;
        }
        // The analytics column name doubles as the entrance flag for both buttons. When no
        // parameters or no name is present, the fixed string "ColumnItemViewHolder" is used
        // instead.
        final String columnName = Optional.ofNullable(biParam).map(BiParam::getColumnName)
                .orElse("ColumnItemViewHolder");
        bean = data;
        downloadButton.bindData(data);
        rightButton.bindData(data);
        downloadButton.setEntranceBiFlag(columnName);
        rightButton.setEntranceBiFlag(columnName);
        setRankBadge(data);
        Optional.ofNullable(data.getBaseInfo()).ifPresent(baseInfo -> {
            titleText.setText(baseInfo.getTitle());
            subtitleText.setText(baseInfo.getSubtitle());
            detailSubtitleText.setText(baseInfo.getSubtitle());
            // The "new" label is shown only when the corner label equals "new". Any other value,
            // including null, hides it.
            if (ObjectUtils.isEqual(baseInfo.getCornerLabel(), "new")) {
                newProductText.setVisibility(View.VISIBLE);
            } else {
                newProductText.setVisibility(View.GONE);
            }
        });
        // timesText shows a localized name for the content type rather than a count.
        timesText.setText(ParseUtil.getContentTypeName(context, data.getContentType()));
        itemView.setOnClickListener(v -> onItemClick(data, v));
        // Content type "7" uses the first image in the list, and every other type uses the cover
        // image.
        final String imageUrl = ObjectUtils.isEqual("7", data.getContentType())
                ? ParseUtil.getFirstImgUrl(data.getImgList()) : ParseUtil.getCoverUrl(data.getImgList());
        ImageLoadAdapter.loadImage(imageView, imageUrl);
    }

    private void onItemClick(SimpleContentListBean item, View view)
    {
        if (FastClick.isFastClick()) {
            return;
        }
        // Navigation happens before the analytics fields are filled in and reported. A FastClick
        // rejection skips all three steps.
        ActivityUtil.startDetailsPageActivity(view.getContext(), item.getContentId());
        setBiContentInfo(item);
        reportContentDetailEvent(item);
    }

    private void reportContentDetailEvent(SimpleContentListBean item) {
        final BiParam safeBiParam = Optional.ofNullable(biParam).orElse(new BiParam());
        // Pay type defaults to 0 when the item has no payment info.
        final int payType = Optional.ofNullable(item.getPaymentInfo())
            .map(PaymentInfoBean::getPayType).orElse(0);
        BiReport.getInstance().report(BiEvent.CONTENT_PAY_COLUMN.getEventId(),
            BiEvent.CONTENT_PAY_COLUMN.getEventMessage(),
            safeBiParam.getContentId(),
            safeBiParam.getContentName(),
            safeBiParam.getColumnId(),
            safeBiParam.getColumnName(),
            item.getContentType(),
            payType);
    }

    private void setProperty(ItemConfig config)
    {
        // A null config leaves every view as the layout inflated it.
        if (config == null) {
            return;
        }
        // Each step below reads a different config flag and touches its own views, so their order
        // does not matter.
        setRadius(config);
        setBadgeProperty(config);
        setTitleProperty(config);
        setSubTitleProperty(config);
        setDetailTitleProperty(config);
        setTimesProperty(config);
        setCheckBoxProperty(config);
        setButtonProperty(config);
        setBackGroundColor(config);
    }

    private void setRadius(ItemConfig config) {
        // A highlighted item rounds the whole row to 16dp. Otherwise only the cover image is
        // rounded.
        if (config.isHighlighted()) {
            UiUtils.setRoundCorner(itemRoot, UiUtils.dpToPx(16));
        } else {
            UiUtils.setRoundCorner(imageView, UiUtils.dpToPx(16));
        }
    }

    private void setBadgeProperty(ItemConfig config) {
        // The rank corner image is visible only when the config is editable. setRankBadge later
        // sets only its picture.
        cornerImage.setVisibility(config.isEditable() ? View.VISIBLE : View.GONE);
    }

    private void setTitleProperty(ItemConfig config) {
        if (titleText == null) {
            return;
        }
        // The title's visibility follows isSelectable. When isShowArrow is false, its start and
        // end margins are also zeroed.
        if (!config.isSelectable()) {
            titleText.setVisibility(View.GONE);
            return;
        }
        if (!config.isShowArrow()) {
            if (titleText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
                params.setMarginStart(0);
                params.setMarginEnd(0);
                titleText.setLayoutParams(params);
            }
        }
        titleText.setVisibility(View.VISIBLE);
    }

    private void setSubTitleProperty(ItemConfig config) {
        if (subtitleText == null) {
            return;
        }
        if (!config.isClickable()) {
            subtitleText.setVisibility(View.GONE);
            return;
        }
        subtitleText.setVisibility(View.VISIBLE);
        // When bold, the subtitle is limited to a single line with a fixed height of 19dp.
        if (config.isBold()) {
            subtitleText.setMaxLines(1);
            ViewGroup.LayoutParams layoutParams = subtitleText.getLayoutParams();
            layoutParams.height = UiUtils.dpToPx(19);
            subtitleText.setLayoutParams(layoutParams);
        }
    }

    private void setDetailTitleProperty(ItemConfig config) {
        if (detailSubtitleText == null) {
            return;
        }
        // The detail subtitle is shown only when the config is checkable. It displays the same
        // subtitle text as subtitleText.
        if (!config.isCheckable()) {
            detailSubtitleText.setVisibility(View.GONE);
            return;
        }
        detailSubtitleText.setVisibility(View.VISIBLE);
    }

    private void setTimesProperty(ItemConfig config) {
        if (timesText == null) {
            return;
        }
        // The type label follows isExpandable.
        if (!config.isExpandable()) {
            timesText.setVisibility(View.GONE);
            return;
        }
        timesText.setVisibility(View.VISIBLE);
    }

    private void setCheckBoxProperty(ItemConfig config) {
        // The checkbox is shown when isHidden returns true, and hidden otherwise.
        checkBox.setVisibility(config.isHidden() ? View.VISIBLE : View.GONE);
    }

    private void setButtonProperty(ItemConfig config) {
        if (rightButton == null || downloadButton == null) {
            return;
        }
        // isPinned takes precedence. When pinned, only the right button is made visible and the
        // download button is left as inflated. When neither flag is set, neither button is
        // touched.
        if (config.isPinned()) {
            rightButton.setVisibility(View.VISIBLE);
        } else if (config.isWithIcon()) {
            downloadButton.setVisibility(View.VISIBLE);
            // Without a badge, the download button's end margin is removed.
            if (!config.isShowBadge() && downloadButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) downloadButton
                        .getLayoutParams();
                params.setMarginEnd(0);
                downloadButton.setLayoutParams(params);
            }
            if (downloadButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) downloadButton
                        .getLayoutParams();
                // The top margin is 20dp in multi-select configs and 4dp otherwise. The other
                // three margins are kept.
                params.setMargins(params.leftMargin, UiUtils.dpToPx(config.isMultiSelect() ? 20 : 4),
                        params.rightMargin, params.bottomMargin);
                downloadButton.setLayoutParams(params);
            }
        }
    }

    private void setBackGroundColor(ItemConfig config) {
        // Only a config without a divider clears the background, making it transparent. Otherwise
        // the layout's background stays.
        if (!config.isShowDivider()) {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setRankBadge(SimpleContentListBean item) {
        // The badge picture is keyed by the item's sort index. Items whose index has no icon leave
        // the corner image unchanged.
        final Integer badge = Constants.RANK_ICONS.get(item.getSortIndex());
        if (badge == null) {
            return;
        }
        cornerImage.setImageResource(badge);
    }
}
