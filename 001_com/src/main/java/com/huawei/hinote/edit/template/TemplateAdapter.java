/*
 * Binds a list of shading and cover templates into RecyclerView cards, choosing each card's
 * layout, preview image, title and check mark. onBindViewHolder routes each item by its runtime
 * type to bindShadingItem or bindCoverItem. Both of those end in updateSelectedState, which
 * compares the item's id with selectedId for shadings or with selectedCoverId for covers. The
 * selection ids, backgroundColor and shadingType are shared state set through setters,
 * sortBySelectedId or updateStyle. The setters do not refresh rows, while updateStyle calls
 * notifyDataSetChanged. Taps reach the listener registered through
 * setOnRecyclerViewItemClickListener, with the tapped position and the item at that position.
 */
package com.huawei.hinote.edit.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.load.ShadingLoad;

import java.util.List;
import java.util.Optional;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {
    private final Context context;
    /**
     * The constructor stores the caller's list directly, so sortBySelectedId reorders that same
     * list in place.
     */
    private final List<? extends TemplateInfo> templates;
    private OnItemClickListener itemClickListener;
    /**
     * Id of the shading item that shows the check mark; a null or empty value marks no shading.
     */
    private String selectedId;
    /**
     * Id of the cover item that shows the check mark, matched only against CoverInfo items.
     */
    private String selectedCoverId;
    private boolean landMode;
    /**
     * Serves both as the view type returned for shading items and as the orientation passed to
     * shading previews; onCreateViewHolder treats view type 1 as the landscape layout.
     */
    private int shadingType;
    /**
     * Holds a color resource id, not a color value. 0 means unset: shading cards then skip
     * tinting, and their previews get color 0.
     */
    private int backgroundColor;

    /**
     * Called with the adapter position and the item read from the backing list when a card is
     * tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TemplateInfo info);
    }

    public TemplateAdapter(Context context, List<? extends TemplateInfo> templates) {
        this.templates = templates;
        this.context = context;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setSelectedCoverId(String selectedCoverId) {
        this.selectedCoverId = selectedCoverId;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setLandMode(boolean landMode) {
        this.landMode = landMode;
    }

    /**
     * Picks one of four pairs of selector foreground and check icon from two tests: whether
     * backgroundColor is the dark note background resource, and whether the screen is in e-ink
     * mode. For example, the dark background on an e-ink screen gives the ink_black pair. Returns
     * without changing anything when the context or its resources are missing.
     */
    private void setBackgroundSelector(LinearLayout llSelectorView,
        ImageView imageView) {
        if (null == context) {
            Logger.error("TemplateAdapter", "setBackGroundSelector,context is null.");
            return;
        }
        Resources resources = context.getResources();
        if (null == resources) {
            Logger.error("TemplateAdapter", "setBackGroundSelector,resources is null.");
            return;
        }
        if (backgroundColor == R.color.note_background_color_dark) {
            if (ScreenUtils.isEInkMode()) {
                llSelectorView.setForeground(resources.getDrawable(R.drawable.template_selector_ink_black, null));
                imageView.setBackground(resources.getDrawable(R.drawable.ic_checkin_ink_black, null));
            } else {
                llSelectorView.setForeground(resources.getDrawable(R.drawable.template_selector_black, null));
                imageView.setBackground(resources.getDrawable(R.drawable.ic_checkin_black, null));
            }
        } else {
            if (ScreenUtils.isEInkMode()) {
                llSelectorView.setForeground(resources.getDrawable(R.drawable.template_selector_ink, null));
                imageView.setBackground(resources.getDrawable(R.drawable.ic_checkin_ink, null));
            } else {
                llSelectorView.setForeground(resources.getDrawable(R.drawable.template_selector, null));
                imageView.setBackground(resources.getDrawable(R.drawable.ic_checkin, null));
            }
        }
    }

    /**
     * E-ink mode is checked before the view type, so e-ink screens always get the ink layout.
     * Otherwise view type 1, which getItemViewType returns only for shading items while
     * shadingType is 1, selects the landscape layout.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (ScreenUtils.isEInkMode()) {
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_item_ink, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_item_land, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_item, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * Binding stops when the context or its resources are missing or the position is out of range,
     * and the recycled view is left as it was. Items that are neither ShadingInfo nor CoverInfo
     * get only the click listener.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (context == null || context.getResources() == null) {
            Logger.warn("TemplateAdapter", "mContext is null = " + (context == null));
            return;
        }
        if (!AppCommonUtils.isValidIndex(templates, position)) {
            Logger.warn("TemplateAdapter", "mTemplateItems or position is error");
            return;
        }
        holder.rootView.setOnClickListener(view -> dispatchItemClick(position, view));
        TemplateInfo template = templates.get(position);

        // The runtime type decides both the binder and which selection id the check mark is
        // compared against.
        if (template instanceof ShadingInfo) {
            bindShadingItem(holder, (ShadingInfo) template);
        } else if (template instanceof CoverInfo) {
            bindCoverItem(holder, (CoverInfo) template, position);
        }
    }

    /**
     * Fills a shading card. It tints the background and selector when a color is set, loads a
     * preview through NoteShadingManager, sets the localized title and hides the cover image view.
     */
    private void bindShadingItem(ViewHolder holder, ShadingInfo template) {
        holder.cardView.setBackground(context.getDrawable(R.drawable.template_item_background_bg));
        String id = template.getId();
        // Only a set color resource tints the background view and swaps in the matching selector
        // drawables.
        if (0 != backgroundColor) {
            holder.backgroundView.setBackgroundColor(context.getColor(backgroundColor));
            setBackgroundSelector(holder.selectorLayout, holder.selectedIcon);
        }
        // A missing id and a failed load both clear the preview, so a recycled holder does not
        // show the previous item's image. The request uses page size type 4 on e-ink screens and 5
        // otherwise, and a scale of 0.2 on each axis.
        if (!StringUtils.isEmpty(id)) {
            // The color is resolved from backgroundColor only when it is set; otherwise 0 is
            // passed as the color.
            Optional<Drawable> drawable = NoteShadingManager.getInstance().loadDrawable(ShadingLoad.ShadingParams.create()
                .setPath(id).setOrientation(shadingType)
                .setColor(0 != backgroundColor ? context.getColor(backgroundColor) : 0)
                .setPageSize(ScreenUtils.isEInkMode() ? 4 : 5).setScaleX(0.2f).setScaleY(0.2f));
            drawable.ifPresent(shadingDrawable -> setShadingDrawable(holder, shadingDrawable));
            if (!drawable.isPresent()) {
                holder.backgroundView.setImageDrawable(null);
            }
        } else {
            holder.backgroundView.setImageDrawable(null);
        }

        // The title id is a string resource name, resolved at run time with getIdentifier against
        // this app's package.
        String titleId = template.getTitleId();
        if (!titleId.isEmpty()) {
            int titleIdInt = context.getResources().getIdentifier(titleId, "string",
                context.getPackageName());
            holder.textView.setText(context.getString(titleIdInt));
        }
        // Shading cards show their picture only through backgroundView.
        holder.imageView.setVisibility(View.GONE);
        updateSelectedState(holder, template);
    }

    private static void setShadingDrawable(ViewHolder holder, Drawable drawable) {
        holder.backgroundView.setImageDrawable(drawable);
    }

    /**
     * Fills a cover card from resource names, setting the background drawable, the foreground
     * image and a numbered title, and then updates the check mark.
     */
    private void bindCoverItem(ViewHolder holder, CoverInfo template, int position) {
        holder.cardView.setBackground(context.getDrawable(R.drawable.template_item_cover_bg));
        String backgroundId = template.getBackgroundId();
        if (!backgroundId.isEmpty()) {
            int drawableIdInt = context.getResources().getIdentifier(backgroundId, "drawable",
                    context.getPackageName());
            // A background name that resolves to no resource gives id 0, so the name
            // NoteCoverManager returns for this cover id is tried instead.
            if (drawableIdInt == 0) {
                drawableIdInt = context.getResources().getIdentifier(
                        NoteCoverManager.getInstance().getBackgroundIdForCover(template.getId()),
                        "drawable",
                        context.getPackageName());
            }
            Drawable drawable = context.getDrawable(drawableIdInt);
            if (drawable != null) {
                // Auto-mirroring lets the background flip when the layout direction is
                // right-to-left.
                drawable.setAutoMirrored(true);
            }
            holder.backgroundView.setBackground(drawable);
        }

        // Holders of view type 0 may have been bound to shading items before, and bindShadingItem
        // hides this view, so it is shown again here.
        holder.imageView.setVisibility(View.VISIBLE);
        String imageId = template.getImageId();
        if (!imageId.isEmpty()) {
            int imageIdInt = context.getResources().getIdentifier(imageId, "drawable",
                    context.getPackageName());
            // An image name that resolves to nothing clears the image instead of leaving the
            // previous one.
            if (imageIdInt == 0) {
                holder.imageView.setImageDrawable(null);
            } else {
                holder.imageView.setImageDrawable(context.getDrawable(imageIdInt));
            }
        }

        String titleId = template.getTitleId();
        if (!titleId.isEmpty()) {
            int titleIdInt = context.getResources().getIdentifier(titleId, "string",
                context.getPackageName());
            // The title string is a format pattern filled with the one-based position: the cover
            // at position 2 is labelled with 3.
            String coverName = String.format(context.getString(titleIdInt), position + 1);
            holder.textView.setText(coverName);
        }
        updateSelectedState(holder, template);
    }

    /**
     * The check icon is visible only when the item's id equals the selection id for its kind. A
     * null or empty selection hides the icon on every item of that kind.
     */
    private void updateSelectedState(ViewHolder holder, TemplateInfo template) {
        if (template instanceof ShadingInfo) {
            ShadingInfo shadingTemplate = (ShadingInfo) template;
            if (StringUtils.isEmpty(selectedId)
                || !selectedId.equals(shadingTemplate.getId())) {
                holder.selectedIcon.setVisibility(View.GONE);
            } else {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        }
        if (template instanceof CoverInfo) {
            CoverInfo coverTemplate = (CoverInfo) template;
            if (StringUtils.isEmpty(selectedCoverId)
                || !selectedCoverId.equals(coverTemplate.getId())) {
                holder.selectedIcon.setVisibility(View.GONE);
            } else {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (templates == null) {
            return 0;
        }
        return templates.size();
    }

    /**
     * Shading items use shadingType as their view type, and every other item uses 0, so a new
     * shadingType changes which layout new holders inflate.
     */
    @Override
    public int getItemViewType(int position) {
        if (CollectionUtils.isValidIndex(templates, position)
            && templates.get(position) instanceof ShadingInfo) {
            return shadingType;
        }
        return 0;
    }

    /**
     * Caches the views of one template card; the lookups run once per inflated view rather than on
     * every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        LinearLayout rootView;
        ImageView backgroundView;
        ImageView selectedIcon;
        CardView cardView;
        LinearLayout selectorLayout;

        ViewHolder(View itemView) {
            super(itemView);
            selectorLayout = itemView.findViewById(R.id.ll_template_selector);
            imageView = itemView.findViewById(R.id.template_image);
            textView = itemView.findViewById(R.id.template_text);
            rootView = itemView.findViewById(R.id.template_root_view);
            backgroundView = itemView.findViewById(R.id.template_background);
            selectedIcon = itemView.findViewById(R.id.item_selected_icon);
            cardView = itemView.findViewById(R.id.template_card);
        }
    }

    public void setOnRecyclerViewItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Does nothing when no listener is registered. Otherwise the item is read from the list when
     * the tap happens.
     */
    private void dispatchItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, templates.get(position));
        }
    }

    /**
     * Sets the shading selection and sorts the shared list with compareTemplates. The RecyclerView
     * is not notified here.
     */
    public void sortBySelectedId(String id) {
        selectedId = id;
        templates.sort(this::compareTemplates);
    }

    // Moves the selected shading to the front
    private int compareTemplates(TemplateInfo a, TemplateInfo b) {
        // Only the first argument is examined. A non-shading first argument compares equal, a
        // shading whose id matches selectedId sorts before b, and any other shading sorts after b.
        if (!(a instanceof ShadingInfo)) {
            return 0;
        }
        // With a null selectedId, equals is always false, so no shading is treated as the selected
        // one.
        if (((ShadingInfo) a).getId().equals(selectedId)) {
            return -1;
        }
        return 1;
    }

    /**
     * Rows are rebound only when shadingType changes. A call with the same shadingType returns
     * early and leaves landMode unchanged too.
     */
    public void updateStyle(int shadingType, boolean landMode) {
        if (shadingType == this.shadingType) {
            return;
        }
        this.shadingType = shadingType;
        this.landMode = landMode;
        notifyDataSetChanged();
    }
}
