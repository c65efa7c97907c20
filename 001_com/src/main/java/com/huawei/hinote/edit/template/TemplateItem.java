/*
 * Builds the page background for a note template from a background name and a page-size type id.
 * The result is either a plain drawable resource or a laid-out view whose text labels are placed
 * from per-template margin ratios. The constructor rewrites the shared template prefix of the name
 * into a per-page-size form. getScaledDrawable and getTemplateView then check that name against
 * the template background list. For a listed name, prepareView turns it back into the shared form,
 * inflates the layout of that name, finds and positions the template's labels and lays the view
 * out at page size; getScaledDrawable then renders that view into a bitmap, while an unlisted name
 * falls back to a drawable resource.
 */
package com.huawei.hinote.edit.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BackgroundUtils;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.LanguageUtils;
import com.huawei.hinote.data.entity.BackgroundTemplate.TemplateBackgroundInfo;
import com.huawei.hinote.data.entity.TemplateTextMarginEntity.TextMarginInfo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

/**
 * An instance is bound to one name and page size, and each public call on a listed name inflates a
 * fresh layout into layoutView, replacing any earlier one.
 */
public class TemplateItem {
    /**
     * Fixed top-margin ratios for the meeting labels, used only in portrait when the margin data
     * is bypassed: the PHONE set for page type 3 and the TABLET set for other scaled pages, each
     * multiplied by pageWidth. Both sets grow in the order topic, time, recorded, place, reviewer,
     * which stacks the five labels down one column.
     */
    private static final float MEETING_REVIEWER_MARGIN_RATIO_TABLET = 0.4015f;

    private static final float MEETING_PLACE_MARGIN_RATIO_TABLET  = 0.3128f;
    private static final float MEETING_TIME_MARGIN_RATIO_TABLET   = 0.1355f;
    private static final float MEETING_TOPIC_MARGIN_RATIO_TABLET  = 0.0413f;
    private static final float MEETING_TIME_MARGIN_RATIO_PHONE    = 0.0994f;
    private static final float MEETING_PLACE_MARGIN_RATIO_PHONE   = 0.2281f;
    private static final float MEETING_REVIEWER_MARGIN_RATIO_PHONE = 0.2924f;
    private static final float MEETING_TOPIC_MARGIN_RATIO_PHONE     = 0.0351f;
    private static final float MEETING_RECORDED_MARGIN_RATIO_PHONE   = 0.1637f;
    private static final float MEETING_RECORDED_MARGIN_RATIO_TABLET = 0.224f;
    /**
     * Source of resources for name lookups, of the package name and of the layout inflater.
     */
    private final Context context;

    /**
     * Page-size type id as passed in; it selects the name rewrite rules and the margin data from
     * BackgroundUtils, and the value 3 picks the phone meeting ratios.
     */
    private final int pageSizeId;

    /**
     * Long side of the page from PageSize. The margins and widths of every template but SWOT are
     * ratios multiplied by it in both orientations, and it is the layout width in landscape or the
     * height in portrait.
     */
    private final int pageWidth;

    /**
     * When false, a portrait meeting page of any type but 3 takes its label margins from the
     * margin data; when true, it uses the fixed TABLET ratios.
     */
    private final boolean scaled;

    /**
     * Set by inflateLayout from a "_land" suffix on the name; read by prepareView for the layout
     * size and by the margin code to pick the landscape entry (index 1) of a ratio list.
     */
    private boolean landscape = false;

    /**
     * Starts in the per-page-size form made by initBackgroundImageId and is rewritten in place by
     * toResourceName, loadDrawable and inflateLayout, so its form depends on which calls have run.
     */
    private String backgroundImageId;

    /**
     * Root of the inflated template layout; null until prepareView runs.
     */
    private View layoutView;

    /**
     * Labels looked up in the inflated layout; only the set belonging to the selected template is
     * assigned by a call.
     */
    private TextView point;

    private TextView action;

    private TextView bookName;

    private TextView author;

    private TextView excerpts;

    private TextView perceptions;

    private TextView topics;

    private TextView meetingTime;

    private TextView place;

    private TextView reviewer;

    private TextView recorded;

    private TextView date;

    private TextView subject;

    private TextView reason;

    private TextView misunderstanding;

    private TextView recap;

    private TextView solution;

    private TextView masteryDegree;

    private TextView keyword;

    private TextView note;

    private TextView summary;

    private TextView advantages;

    private TextView deficient;

    private TextView opportunity;

    private TextView challenge;

    private TextView urgent;

    private TextView notUrgent;

    private TextView important;

    private TextView notImportant;

    private TextView done;

    private TextView todoTime;

    private TextView events;

    private TextView monday;

    private TextView tuesday;

    private TextView wednesday;

    private TextView thursday;

    private TextView friday;

    private TextView saturday;

    private TextView sunday;

    /**
     * pageWidth comes from the long side of the page size for typeId, and the name is then
     * converted to its per-page-size form. Example for type 3: the shared prefix is replaced by
     * "ic_phone_", so a name ending in "cornell" becomes "ic_phone_cornell".
     */
    public TemplateItem(@NonNull Context context, @NonNull String backgroundImageId, int typeId, boolean scaled) {
        this.context = context;
        pageSizeId = typeId;
        pageWidth = PageSize.fromType(typeId).getLongSide();
        this.scaled = scaled;
        initBackgroundImageId(backgroundImageId);
    }

    /**
     * True only when the list entry's name equals templateName exactly; equals is called on the
     * entry name, so that name must not be null.
     */
    private static boolean matchesBackgroundName(String templateName,
        TemplateBackgroundInfo item) {
        return item.getName().equals(templateName);
    }

    /**
     * Reverses the prefix rewrite of initBackgroundImageId for the current page type, so the name
     * matches the shared layout names that selectTemplateLayout switches on. Type 4 also drops an
     * "_ink" part. Type 1 is not listed and only logs; initBackgroundImageId leaves type 1 names
     * as they are, so there is no prefix to undo.
     */
    private void toResourceName() {
        switch (pageSizeId) {
            case 0:
                backgroundImageId = backgroundImageId.replace("ic_tablet_", "hinote_template_ic_");
                break;
            case 2:
                backgroundImageId = backgroundImageId.replace("ic_hmw_", "hinote_template_ic_");
                break;
            case 3:
                backgroundImageId = backgroundImageId.replace("ic_phone_", "hinote_template_ic_");
                break;
            case 5:
                backgroundImageId = backgroundImageId.replace("ic_", "hinote_template_ic_");
                break;
            case 4:
                backgroundImageId = backgroundImageId.replace("ic_hmw_", "hinote_template_ic_");
                backgroundImageId = backgroundImageId.replace("_ink", "");
                break;
            case 6:
                backgroundImageId = backgroundImageId.replace("ic_hmw_old_", "hinote_template_ic_");
                break;
            default:
                Logger.logInfoFormatted("TemplateItem", "mBackgroundImageId is default value.");
                break;
        }
    }

    /**
     * Maps the shared prefix to "ic_tablet_" for type 0, "ic_hmw_" for 2 and 4, "ic_phone_" for 3,
     * "ic_" for 5 and "ic_hmw_old_" for 6, while type 1 keeps the name. A name without the shared
     * prefix passes through replace unchanged, and unknown types log an error and keep the name.
     */
    private void initBackgroundImageId(String backgroundImageId) {
        switch (pageSizeId) {
            case 0:
                this.backgroundImageId = backgroundImageId.replace("hinote_template_ic_", "ic_tablet_");
                break;
            case 1:
                this.backgroundImageId = backgroundImageId;
                break;
            case 2:
                this.backgroundImageId = backgroundImageId.replace("hinote_template_ic_", "ic_hmw_");
                break;
            case 3:
                this.backgroundImageId = backgroundImageId.replace("hinote_template_ic_", "ic_phone_");
                break;
            case 4:
                this.backgroundImageId = backgroundImageId.replace("hinote_template_ic_", "ic_hmw_");
                break;
            case 6:
                this.backgroundImageId = backgroundImageId.replace("hinote_template_ic_", "ic_hmw_old_");
                // Type 6 drops every "_land" part here, so inflateLayout never treats such a name
                // as landscape.
                if (this.backgroundImageId.contains("_land")) {
                    this.backgroundImageId = this.backgroundImageId.replace("_land", "");
                }
                break;
            case 5:
                this.backgroundImageId = backgroundImageId.replace("hinote_template_ic_", "ic_");
                // Only the exact result "ic_phone_meeting" gets the "_small" suffix.
                if (this.backgroundImageId.equals("ic_phone_meeting")) {
                    this.backgroundImageId = this.backgroundImageId + "_small";
                }
                break;
            default:
                Logger.logError("TemplateItem", "Unknown backgroundImageId.");
                this.backgroundImageId = backgroundImageId;
        }
        Logger.logInfoFormatted("TemplateItem", "mBackgroundImageId is {0}", this.backgroundImageId);
    }

    /**
     * Names not in the template list come straight from a drawable resource of that name,
     * unscaled; listed names are built as a view and rendered. Example: a 1400 by 2000 layout with
     * factors 0.5 and 0.5 yields a 700 by 1000 bitmap.
     */
    public Optional<Drawable> getScaledDrawable(float xAxisScaleX, float yAxisScaleY) {
        if (!isBackgroundAvailable(backgroundImageId)) {
            return loadDrawable();
        }
        prepareView();
        return captureScaledDrawable(xAxisScaleX, yAxisScaleY);
    }

    /**
     * Returns the laid-out view itself for listed names, with its background drawable cleared;
     * unlisted names yield empty rather than the drawable fallback used by getScaledDrawable.
     */
    public Optional<View> getTemplateView() {
        if (!isBackgroundAvailable(backgroundImageId)) {
            return Optional.empty();
        }
        prepareView();
        layoutView.setBackground(null);
        return Optional.ofNullable(layoutView);
    }

    /**
     * Capture scaled drawable and convert to Drawable
     * @param xAxisScaleX xAxisScaleX
     * @param yAxisScaleY yAxisScaleY
     * @return Optional<Drawable> Drawable be converted
     */
    private Optional<Drawable> captureScaledDrawable(float xAxisScaleX, float yAxisScaleY) {
        Drawable drawable;
        // The bitmap size follows the layout set in prepareView, so this must run after it;
        // ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap(layoutView.getWidth(), layoutView.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapUtils.viewToBitmap(bitmap, layoutView);
        // Guards against an unusable bitmap before its size is read for scaling.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || bitmap.isRecycled()) {
            Logger.logError("TemplateItem", "bitmap is null.");
            return Optional.empty();
        }
        // The floats go through String.valueOf so BigDecimal sees their short decimal form, for
        // example 0.5f becomes 0.5. Scaling is skipped, and the rendered bitmap reused, when both
        // factors lie within 1e-6 of 1.0.
        BigDecimal scaleX = new BigDecimal(String.valueOf(xAxisScaleX));
        BigDecimal scaleY = new BigDecimal(String.valueOf(yAxisScaleY));
        BigDecimal imageScale = new BigDecimal("1.0");
        if (Math.abs(imageScale.subtract(scaleX).floatValue()) > 1.0E-6f || Math
            .abs(imageScale.subtract(scaleY).floatValue()) > 1.0E-6f) {
            // Target sizes are truncated: factor 0.75 on a width of 1401 gives 1050.
            Optional<Bitmap> scaleBitmap = BitmapUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * xAxisScaleX),
                (int) (bitmap.getHeight() * yAxisScaleY));
            drawable = new BitmapDrawable(null, scaleBitmap.get());
        } else {
            drawable = new BitmapDrawable(null, bitmap);
        }
        // Auto-mirroring lets the drawable flip horizontally under a right-to-left layout
        // direction.
        drawable.setAutoMirrored(true);
        return Optional.of(drawable);
    }

    /**
     * Checks the name against the template background list after removing every "_land" and "_ink"
     * part; for example "ic_tablet_cornell_land" is looked up as "ic_tablet_cornell". The stripped
     * copy is local, so the field keeps its suffixes.
     */
    private boolean isBackgroundAvailable(String backgroundImageId) {
        String templateName = backgroundImageId;
        if (templateName.contains("_land")) {
            templateName = templateName.replace("_land", "");
        }
        if (templateName.contains("_ink")) {
            templateName = templateName.replace("_ink", "");
        }
        // Copied to an effectively final local so the lambda can capture it.
        String finalTemplateName = templateName;
        return BackgroundUtils.getTemplateBackgroundList().stream()
            .anyMatch(item -> matchesBackgroundName(finalTemplateName, item));
    }

    /**
     * Order matters. The name must be in its shared form before inflateLayout looks the layout up
     * by it. inflateLayout must strip "_land" and set landscape before selectTemplateLayout
     * matches the name and the margin code reads the flag. Measuring comes before layout so the
     * children have measured sizes when they are positioned.
     */
    private void prepareView() {
        // A name already holding the shared prefix, such as one left by an earlier call, skips the
        // reverse rewrite.
        if (!backgroundImageId.contains("hinote_template_ic_")) {
            toResourceName();
        }
        inflateLayout();
        selectTemplateLayout();
        // UNSPECIFIED lets each child take its own desired size; the root's frame is then forced
        // to the page size by layout.
        layoutView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int shortSide = PageSize.fromType(pageSizeId).getShortSide();
        // Landscape puts the long side across: a page with long side 2000 and short side 1400 is
        // laid out 2000 wide and 1400 high, or 1400 by 2000 in portrait.
        if (landscape) {
            layoutView.layout(0, 0, pageWidth, shortSide);
        } else {
            layoutView.layout(0, 0, shortSide, pageWidth);
        }
    }

    /**
     * Fallback for names outside the template list, which looks up a drawable of that exact name.
     * Type 4 first turns "ic_hmw_" back into the shared prefix, while other types keep their
     * per-page-size name. getIdentifier returns 0 when no such resource exists, which yields
     * empty.
     */
    private Optional<Drawable> loadDrawable() {
        if (pageSizeId == 4) {
            backgroundImageId = backgroundImageId.replace("ic_hmw_", "hinote_template_ic_");
        }
        int drawableId = context.getResources().getIdentifier(backgroundImageId, "drawable", context.getPackageName());
        if (drawableId > 0) {
            Drawable drawable = context.getDrawable(drawableId);
            drawable.setAutoMirrored(true);
            return Optional.ofNullable(drawable);
        }
        return Optional.empty();
    }

    /**
     * Inflates the layout resource named like the background without a parent view. The children
     * get LayoutParams from their own parent in the layout, and the margin code changes them only
     * when they are FrameLayout params.
     */
    private void inflateLayout() {
        int layoutId = context.getResources().getIdentifier(backgroundImageId, "layout", context.getPackageName());
        Logger.logDebugFormatted("TemplateItem", "layoutId is {0}", layoutId);
        layoutView = LayoutInflater.from(context).inflate(layoutId, null);
        // The suffix is removed only after inflating, because the landscape layout is looked up
        // under the suffixed name, while selectTemplateLayout matches the stripped one; landscape
        // records which variant was inflated.
        if (backgroundImageId.contains("_land")) {
            backgroundImageId = backgroundImageId.replace("_land", "");
            landscape = true;
        } else {
            landscape = false;
        }
    }

    /**
     * Dispatches on the stripped shared name to one of nine templates, each first finding its
     * labels and then applying margins, since the apply methods write to those fields. Any other
     * name leaves the inflated view as the layout file defines it.
     */
    private void selectTemplateLayout() {
        switch (backgroundImageId) {
            case "hinote_template_ic_cornell":
                findCornellViews();
                loadCornellBackground();
                break;
            case "hinote_template_ic_question":
                findQuestionViews();
                loadQuestionBackground();
                break;
            case "hinote_template_ic_todo":
                findTodoViews();
                loadTodoBackground();
                break;
            case "hinote_template_ic_meeting":
                findMeetingViews();
                loadMeetingBackground();
                break;
            case "hinote_template_ic_booknote":
                findBookNoteViews();
                loadBookNoteBackground();
                break;
            case "hinote_template_ic_accenture":
                findAccentureViews();
                loadAccentureBackground();
                break;
            case "hinote_template_ic_time_management":
                findTimeManagementViews();
                loadTimeManagementBackground();
                break;
            case "hinote_template_ic_swot":
                findSwotViews();
                loadSwotBackground();
                break;
            case "hinote_template_ic_week_plan":
                findWeekPlanViews();
                loadWeekPlanBackground();
                break;
            default:
                break;
        }
    }

    private void findQuestionViews() {
        date = layoutView.findViewById(R.id.date);
        subject = layoutView.findViewById(R.id.subject);
        reason = layoutView.findViewById(R.id.reason);
        misunderstanding = layoutView.findViewById(R.id.misunderstanding);
        // recap uses the same summary id as the Cornell template's summary label.
        recap = layoutView.findViewById(R.id.summary);
        solution = layoutView.findViewById(R.id.solution);
        masteryDegree = layoutView.findViewById(R.id.mastery_degree);
    }

    private void findMeetingViews() {
        topics = layoutView.findViewById(R.id.topics);
        meetingTime = layoutView.findViewById(com.huawei.hinote.edit.R.id.time);
        place = layoutView.findViewById(R.id.place);
        reviewer = layoutView.findViewById(R.id.reviewer);
        recorded = layoutView.findViewById(R.id.recorded);
    }

    private void findWeekPlanViews() {
        monday = layoutView.findViewById(R.id.monday);
        tuesday = layoutView.findViewById(R.id.tuesday);
        wednesday = layoutView.findViewById(R.id.wednesday);
        thursday = layoutView.findViewById(R.id.thursday);
        friday = layoutView.findViewById(R.id.friday);
        saturday = layoutView.findViewById(R.id.saturday);
        sunday = layoutView.findViewById(R.id.sunday);
    }

    private void findCornellViews() {
        keyword = layoutView.findViewById(R.id.keyword);
        note = layoutView.findViewById(R.id.note);
        summary = layoutView.findViewById(R.id.summary);
    }

    private void findTodoViews() {
        done = layoutView.findViewById(R.id.done);
        todoTime = layoutView.findViewById(com.huawei.hinote.edit.R.id.time);
        events = layoutView.findViewById(R.id.events);
    }

    private void findSwotViews() {
        advantages = layoutView.findViewById(R.id.advantages);
        deficient = layoutView.findViewById(R.id.deficient);
        opportunity = layoutView.findViewById(R.id.opportunity);
        challenge = layoutView.findViewById(R.id.challenge);
    }

    private void findTimeManagementViews() {
        urgent = layoutView.findViewById(R.id.urgent);
        notUrgent = layoutView.findViewById(R.id.un_urgent);
        important = layoutView.findViewById(R.id.important);
        notImportant = layoutView.findViewById(R.id.un_important);
    }

    private void findAccentureViews() {
        point = layoutView.findViewById(R.id.point);
        action = layoutView.findViewById(R.id.action);
    }

    private void findBookNoteViews() {
        bookName = layoutView.findViewById(R.id.book_name);
        author = layoutView.findViewById(R.id.author);
        excerpts = layoutView.findViewById(R.id.excerpts);
        perceptions = layoutView.findViewById(R.id.perceptions);
    }

    private void loadAccentureBackground() {
        // Each load method asks BackgroundUtils for the margin data of this page type and applies
        // it only when present; with no data the labels keep the positions of the layout file.
        BackgroundUtils.getAccentureMargin(pageSizeId).ifPresent(this::applyAccentureLayout);
    }

    /**
     * Ratio lists hold the portrait value at index 0 and the landscape value at index 1, except
     * X0, which is always read at index 0. Each ratio times pageWidth, truncated, gives the
     * margin: a landscape Y0 ratio of 0.05 with pageWidth 2000 puts both labels 100 below the top.
     */
    private void applyAccentureLayout(TextMarginInfo marginInfo) {
        int marginStartPoint = (int) (marginInfo.getMarginX0().get(0) * pageWidth);
        int marginStartAction = (int) ((landscape ? marginInfo.getMarginX1().get(1) : marginInfo.getMarginX1().get(0)) * pageWidth);
        int marginTop = (int) ((landscape ? marginInfo.getMarginY0().get(1) : marginInfo.getMarginY0().get(0)) * pageWidth);
        setAccentureMargins(marginStartPoint, marginStartAction, marginTop);
        setAccentureWidths(marginInfo);
    }

    private void setAccentureWidths(TextMarginInfo marginInfo) {
        // Both labels get the same width from the first text-length ratio.
        double typeWidth = marginInfo.getTextLength().get(0);
        point.setWidth((int) (typeWidth * pageWidth));
        action.setWidth((int) (typeWidth * pageWidth));
    }

    /**
     * point starts at the X0 margin and action at the X1 margin, both on the same top row; right
     * and bottom margins are reset to 0.
     */
    private void setAccentureMargins(int marginStartPoint, int marginStartAction, int marginTop) {
        if (point.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) point.getLayoutParams()).setMargins(
                marginStartPoint, marginTop, 0, 0);
        }
        if (action.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) action.getLayoutParams()).setMargins(
                marginStartAction, marginTop, 0, 0);
        }
    }

    private void loadSwotBackground() {
        BackgroundUtils.getSwotMargin(pageSizeId).ifPresent(this::applySwotLayout);
    }

    /**
     * Unlike the other templates, SWOT scales by the laid-out sides: collectionLength is the
     * horizontal side and collectionWidth the vertical one, and the two swap in landscape.
     */
    private void applySwotLayout(TextMarginInfo marginInfo) {
        PageSize pageSize = PageSize.fromType(pageSizeId);
        int collectionLength = landscape ? pageSize.getLongSide() : pageSize.getShortSide();
        int collectionWidth = landscape ? pageSize.getShortSide() : pageSize.getLongSide();
        setSwotMargins(marginInfo, collectionLength, collectionWidth);
        setSwotWidths(marginInfo, collectionLength);
    }

    private void setSwotWidths(TextMarginInfo marginInfo, int collectionLength) {
        // All four labels share one width: a 1400 horizontal side with ratio 0.45 gives 630.
        int expectedWidth = (int) (collectionLength * marginInfo.getTextLength().get(0));
        advantages.setWidth(expectedWidth);
        deficient.setWidth(expectedWidth);
        opportunity.setWidth(expectedWidth);
        challenge.setWidth(expectedWidth);
    }

    /**
     * One ratio (X0 at index 0) serves both axes, scaled by each side: portrait 1400 by 2000 with
     * 0.1 gives marginX 140 and marginY 200. Only the named sides are set and the rest keep their
     * layout values; advantages and deficient share a bottom margin, opportunity and challenge a
     * top margin, advantages and opportunity a right margin, and deficient and challenge a left
     * margin.
     */
    private void setSwotMargins(TextMarginInfo marginInfo, int collectionLength, int height) {
        float marginRatio = marginInfo.getMarginX0().get(0);
        int marginX = (int) (collectionLength * marginRatio);
        int marginY = (int) (height * marginRatio);
        if (advantages.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) advantages.getLayoutParams();
            params.rightMargin = marginX;
            params.bottomMargin = marginY;
        }
        if (deficient.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) deficient.getLayoutParams();
            params.leftMargin = marginX;
            params.bottomMargin = marginY;
        }
        if (opportunity.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) opportunity.getLayoutParams();
            params.topMargin = marginY;
            params.rightMargin = marginX;
        }
        if (challenge.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) challenge.getLayoutParams();
            params.leftMargin = marginX;
            params.topMargin = marginY;
        }
    }

    private void loadTimeManagementBackground() {
        BackgroundUtils.getTimeManagementMargin(pageSizeId).ifPresent(this::applyTimeManagementMargins);
    }

    /**
     * X0 is read at index 0 in both orientations, while X1, Y0 and Y1 switch to index 1 in
     * landscape; all are scaled by pageWidth.
     */
    private void applyTimeManagementMargins(TextMarginInfo marginInfo) {
        int marginX0 = (int) (marginInfo.getMarginX0().get(0) * pageWidth);
        int marginX1 = (int) ((landscape ? marginInfo.getMarginX1().get(1) : marginInfo.getMarginX1().get(0)) * pageWidth);
        int marginY0 = (int) ((landscape ? marginInfo.getMarginY0().get(1) : marginInfo.getMarginY0().get(0)) * pageWidth);
        int marginY1 = (int) ((landscape ? marginInfo.getMarginY1().get(1) : marginInfo.getMarginY1().get(0)) * pageWidth);
        setTimeManagementMargins(marginX0, marginX1, marginY0, marginY1);
        setTimeManagementWidths(marginInfo);
    }

    private void setTimeManagementWidths(TextMarginInfo marginInfo) {
        double typeWidth = marginInfo.getTextLength().get(0);
        // All four labels share the textLength[0] width.
        urgent.setWidth((int) (typeWidth * pageWidth));
        notUrgent.setWidth((int) (typeWidth * pageWidth));
        important.setWidth((int) (typeWidth * pageWidth));
        notImportant.setWidth((int) (typeWidth * pageWidth));
    }

    /**
     * setMargins takes left, top, right and bottom. urgent gets X1 left and Y0 top, notUrgent X1
     * left and Y0 bottom, important Y1 top and X0 right, and notImportant X0 left and Y1 top;
     * every other side is zeroed.
     */
    private void setTimeManagementMargins(int marginX0, int marginX1, int marginY0, int marginY1) {
        if (urgent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) urgent.getLayoutParams()).setMargins(
                marginX1, marginY0, 0, 0);
        }
        if (notUrgent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) notUrgent.getLayoutParams()).setMargins(
                marginX1, 0, 0, marginY0);
        }
        if (important.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) important.getLayoutParams()).setMargins(
                0, marginY1, marginX0, 0);
        }
        if (notImportant.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) notImportant.getLayoutParams()).setMargins(
                marginX0, marginY1, 0, 0);
        }
    }

    private void loadWeekPlanBackground() {
        BackgroundUtils.getWeekPlanMargin(pageSizeId).ifPresent(this::applyWeekPlanLayout);
    }

    private void applyWeekPlanLayout(TextMarginInfo marginInfo) {
        setWeekPlanMargins(marginInfo);
        setWeekPlanWidths(marginInfo);
    }

    private void setWeekPlanWidths(TextMarginInfo marginInfo) {
        double typeWidth = marginInfo.getTextLength().get(0);
        // All seven day labels share the textLength[0] width.
        monday.setWidth((int) (typeWidth * pageWidth));
        tuesday.setWidth((int) (typeWidth * pageWidth));
        wednesday.setWidth((int) (typeWidth * pageWidth));
        thursday.setWidth((int) (typeWidth * pageWidth));
        friday.setWidth((int) (typeWidth * pageWidth));
        saturday.setWidth((int) (typeWidth * pageWidth));
        sunday.setWidth((int) (typeWidth * pageWidth));
    }

    /**
     * Stacks the day labels in one column at X0. The first row's top is Y0 and each following row
     * adds X1, the orientation-dependent step, while X0 and Y0 are always read at index 0. Example
     * with Y0 100 and step 50: non-Arabic gives Monday 100 through Saturday 350 and Sunday 400,
     * and Arabic gives Sunday 100, Monday 150 through Saturday 400.
     */
    private void setWeekPlanMargins(TextMarginInfo marginInfo) {
        int marginX0 = (int) (marginInfo.getMarginX0().get(0) * pageWidth);
        int marginY0 = (int) (marginInfo.getMarginY0().get(0) * pageWidth);
        int marginX1 = (int) ((landscape ? marginInfo.getMarginX1().get(1) : marginInfo.getMarginX1().get(0)) * pageWidth);
        // In Arabic, Sunday takes the first row before marginY0 is advanced.
        if (LanguageUtils.isArabic()) {
            if (sunday.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) sunday.getLayoutParams()).setMargins(
                    marginX0, marginY0, 0, 0);
            }
        }
        // Each day is placed one row (marginX1) below the previous one.
        if (monday.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            // Monday moves down one row only in Arabic, because Sunday holds the first row there.
            if (LanguageUtils.isArabic()) {
                marginY0 += marginX1;
            }
            ((FrameLayout.LayoutParams) monday.getLayoutParams()).setMargins(
                marginX0, marginY0, 0, 0);
        }
        // The running top advances only for a day whose params are FrameLayout params, so a day
        // without them leaves no gap in the column.
        if (tuesday.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            marginY0 += marginX1;
            ((FrameLayout.LayoutParams) tuesday.getLayoutParams()).setMargins(
                marginX0, marginY0, 0, 0);
        }
        if (wednesday.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            marginY0 += marginX1;
            ((FrameLayout.LayoutParams) wednesday.getLayoutParams()).setMargins(
                marginX0, marginY0, 0, 0);
        }
        if (thursday.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            marginY0 += marginX1;
            ((FrameLayout.LayoutParams) thursday.getLayoutParams()).setMargins(
                marginX0, marginY0, 0, 0);
        }
        if (friday.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            marginY0 += marginX1;
            ((FrameLayout.LayoutParams) friday.getLayoutParams()).setMargins(
                marginX0, marginY0, 0, 0);
        }
        if (saturday.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            marginY0 += marginX1;
            ((FrameLayout.LayoutParams) saturday.getLayoutParams()).setMargins(
                marginX0, marginY0, 0, 0);
        }
        // Outside Arabic, Sunday goes one row below Saturday without changing marginY0 again.
        if (!LanguageUtils.isArabic()) {
            if (sunday.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) sunday.getLayoutParams()).setMargins(
                    marginX0, marginY0 + marginX1, 0, 0);
            }
        }
    }

    private void loadBookNoteBackground() {
        BackgroundUtils.getBookNoteMargin(pageSizeId).ifPresent(this::applyBookNoteLayout);
    }

    /**
     * Lays the labels out as a two-by-two grid. bookName and excerpts share the X0 column, and
     * author and perceptions the X1 column. Y0 is the top of the first row, and Y1, passed on as
     * marginBottom, is the top margin of the second row.
     */
    private void applyBookNoteLayout(TextMarginInfo marginInfo) {
        int marginStartBookname = (int) (marginInfo.getMarginX0().get(0) * pageWidth);
        int marginStartAuthor = (int) ((landscape ? marginInfo.getMarginX1().get(1) : marginInfo.getMarginX1().get(0)) * pageWidth);
        int marginTop = (int) ((landscape ? marginInfo.getMarginY0().get(1)
            : marginInfo.getMarginY0().get(0)) * pageWidth);
        int marginBottom = (int) ((landscape ? marginInfo.getMarginY1().get(1)
            : marginInfo.getMarginY1().get(0)) * pageWidth);
        setBookNoteMargins(marginStartBookname, marginStartAuthor, marginTop, marginBottom);
        setBookNoteWidths(marginInfo);
    }

    private void setBookNoteWidths(TextMarginInfo marginInfo) {
        double typeWidth = marginInfo.getTextLength().get(0);
        // All four labels share the textLength[0] width.
        bookName.setWidth((int) (typeWidth * pageWidth));
        author.setWidth((int) (typeWidth * pageWidth));
        excerpts.setWidth((int) (typeWidth * pageWidth));
        perceptions.setWidth((int) (typeWidth * pageWidth));
    }

    private void setBookNoteMargins(int marginStartBookName, int marginStartAuthor, int marginTop,
        int marginBottom) {
        if (bookName.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) bookName.getLayoutParams()).setMargins(marginStartBookName,
                marginTop, 0, 0);
        }
        if (excerpts.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) excerpts.getLayoutParams()).setMargins(marginStartBookName,
                marginBottom, 0, 0);
        }
        if (author.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) author.getLayoutParams()).setMargins(marginStartAuthor,
                marginTop, 0, 0);
        }
        if (perceptions.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) perceptions.getLayoutParams()).setMargins(marginStartAuthor,
                marginBottom, 0, 0);
        }
    }

    private void loadTodoBackground() {
        BackgroundUtils.getScheduleMargin(pageSizeId).ifPresent(this::applyTodoMargins);
    }

    /**
     * Three columns share one top row: done at X0, time at X1 (landscape at index 1) and events at
     * X2. X0 and X2 are always read at index 0.
     */
    private void applyTodoMargins(TextMarginInfo marginInfo) {
        int marginStartDone = (int) (marginInfo.getMarginX0().get(0) * pageWidth);
        int marginStartTodoTime = (int) ((landscape ? marginInfo.getMarginX1().get(1)
            : marginInfo.getMarginX1().get(0)) * pageWidth);
        int marginStartEvents = (int) (marginInfo.getMarginX2().get(0) * pageWidth);
        int marginTop = (int) ((landscape ? marginInfo.getMarginY0().get(1)
            : marginInfo.getMarginY0().get(0)) * pageWidth);
        setTodoMargins(marginStartDone, marginStartTodoTime, marginStartEvents, marginTop);
        setTodoWidths(marginInfo);
    }

    /**
     * textLength holds the done width at index 0 and the time width at index 1. The events width
     * is at index 2 for landscape and index 3 for portrait, so the list needs at least four
     * entries.
     */
    private void setTodoWidths(TextMarginInfo marginInfo) {
        List<Float> marginMax = marginInfo.getTextLength();
        double doneTypeWidth = marginMax.get(0);
        double todoTimeTypeWidth = marginMax.get(1);
        double eventMarginLandscape = marginMax.get(2);
        double eventMarginPortrait = marginMax.get(3);
        double eventsTypeWidth = landscape ? eventMarginLandscape : eventMarginPortrait;
        done.setWidth((int) (doneTypeWidth * pageWidth));
        todoTime.setWidth((int) (todoTimeTypeWidth * pageWidth));
        events.setWidth((int) (eventsTypeWidth * pageWidth));
    }

    private void setTodoMargins(int marginStartDone, int marginStartTodoTime,
        int marginStartEvents, int marginTop) {
        if (done.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) done.getLayoutParams()).setMargins(marginStartDone,
                marginTop, 0, 0);
        }
        if (todoTime.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) todoTime.getLayoutParams()).setMargins(marginStartTodoTime,
                marginTop, 0, 0);
        }
        if (events.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) events.getLayoutParams()).setMargins(marginStartEvents,
                marginTop, 0, 0);
        }
    }

    private void loadQuestionBackground() {
        BackgroundUtils.getQuestionMargin(pageSizeId).ifPresent(this::applyQuestionLayout);
    }

    private void applyQuestionLayout(TextMarginInfo marginInfo) {
        setQuestionMargins(marginInfo);
        setQuestionWidths(marginInfo);
    }

    /**
     * Index 0 of textLength is the row step used by setQuestionMargins. Widths come from indexes 1
     * and 2 in portrait and 3 and 4 in landscape, hence the five-entry minimum; with fewer entries
     * the widths from the layout file stay.
     */
    private void setQuestionWidths(TextMarginInfo marginInfo) {
        List<Float> marginMax = marginInfo.getTextLength();

        if (marginMax.size() < 5) {
            // Invalid array.
            return;
        }

        // Example: landscape gives landscapeIdx 1, so the date-column width is read at index 3 and
        // the misunderstanding-column width at index 4.
        int landscapeIdx = landscape ? 1 : 0;
        double maxDate = marginMax.get(1 + landscapeIdx * 2);
        double maxMisunderstanding = marginMax.get(2 + landscapeIdx * 2);

        date.setWidth((int) (maxDate * pageWidth));
        subject.setWidth((int) (maxDate * pageWidth));
        reason.setWidth((int) (maxDate * pageWidth));
        recap.setWidth((int) (maxDate * pageWidth));
        masteryDegree.setWidth((int) (maxDate * pageWidth));

        misunderstanding.setWidth((int) (maxMisunderstanding * pageWidth));
        solution.setWidth((int) (maxMisunderstanding * pageWidth));
    }

    /**
     * Every ratio list is read at index 0 in portrait and index 1 in landscape. Column 0 holds
     * date, subject and reason one step apart from row 0, then recap at row 1 and masteryDegree at
     * row 2. Column 1 holds misunderstanding at row 0 and solution at row 1. Example: row 0 at 200
     * with a step of 60 puts date, subject and reason at 200, 260 and 320.
     */
    private void setQuestionMargins(TextMarginInfo marginInfo) {

        int landscapeIdx = landscape ? 1 : 0;
        int marginStartCol0 = (int) (marginInfo.getMarginX0().get(0 + landscapeIdx) * pageWidth);
        int marginStartCol1 = (int) (marginInfo.getMarginX1().get(0 + landscapeIdx) * pageWidth);
        int marginTopRow0 = (int) (marginInfo.getMarginY0().get(0 + landscapeIdx) * pageWidth);
        int marginTopRow1 = (int) (marginInfo.getMarginY1().get(0 + landscapeIdx) * pageWidth);
        int marginTopRow2 = (int) (marginInfo.getMarginY2().get(0 + landscapeIdx) * pageWidth);
        int offsetHeight = (int) (marginInfo.getTextLength().get(0) * pageWidth);

        setViewMargins(date, marginStartCol0, marginTopRow0);
        setViewMargins(subject, marginStartCol0, marginTopRow0 + offsetHeight);
        setViewMargins(reason, marginStartCol0, marginTopRow0 + offsetHeight * 2);
        setViewMargins(recap, marginStartCol0, marginTopRow1);
        setViewMargins(masteryDegree, marginStartCol0, marginTopRow2);

        setViewMargins(misunderstanding, marginStartCol1, marginTopRow0);
        setViewMargins(solution, marginStartCol1, marginTopRow1);
    }

    /**
     * Views whose params are not FrameLayout params are left untouched; otherwise the right and
     * bottom margins become 0.
     */
    private void setViewMargins(TextView view, int startMarginX,
        int topMarginY) {
        if (!(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        ((FrameLayout.LayoutParams) view.getLayoutParams()).setMargins(
                startMarginX, topMarginY, 0, 0);
    }

    private void loadCornellBackground() {
        BackgroundUtils.getCornellMargin(pageSizeId).ifPresent(this::applyCornellLayout);
    }

    /**
     * keyword and summary share the X0 start, and note starts at X1. keyword and note share the Y0
     * top, and summary sits at Y1; X0 is always read at index 0.
     */
    private void applyCornellLayout(TextMarginInfo marginInfo) {
        int marginStartKeyword = (int) (marginInfo.getMarginX0().get(0) * pageWidth);
        int marginStartNote = (int) ((landscape ? marginInfo.getMarginX1().get(1) : marginInfo.getMarginX1().get(0)) * pageWidth);
        int marginTopKeyword = (int) ((landscape ? marginInfo.getMarginY0().get(1) : marginInfo.getMarginY0().get(0)) * pageWidth);
        int marginTopSummary = (int) ((landscape ? marginInfo.getMarginY1().get(1) : marginInfo.getMarginY1().get(0)) * pageWidth);
        setCornellMargins(marginStartKeyword, marginStartNote, marginTopKeyword, marginTopSummary);
        setCornellWidths(marginInfo);
    }

    private void setCornellWidths(TextMarginInfo marginInfo) {
        double typeWidth = marginInfo.getTextLength().get(0);
        keyword.setWidth((int) (typeWidth * pageWidth));
        note.setWidth((int) (typeWidth * pageWidth));
        summary.setWidth((int) (typeWidth * pageWidth));
    }

    private void setCornellMargins(int marginStartKeyword, int marginStartNote, int marginTopKeyword,
        int marginTopSummary) {
        if (keyword.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) keyword.getLayoutParams()).setMargins(marginStartKeyword,
                marginTopKeyword, 0, 0);
        }
        if (note.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) note.getLayoutParams()).setMargins(marginStartNote,
                marginTopKeyword, 0, 0);
        }
        if (summary.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) summary.getLayoutParams()).setMargins(marginStartKeyword,
                marginTopSummary, 0, 0);
        }
    }

    private void loadMeetingBackground() {
        BackgroundUtils.getMeetingMargin(pageSizeId).ifPresent(this::applyMeetingLayout);
    }

    /**
     * Here X0 switches with orientation as well. topics, time and recorded share the X0 start, and
     * place and reviewer start at X1. Y0 is the topics row, Y1 the row of time and place, and Y2
     * the row of recorded and reviewer.
     */
    private void applyMeetingLayout(TextMarginInfo marginInfo) {
        List<Float> width = marginInfo.getMarginX0();
        List<Float> xT0 = marginInfo.getMarginY0();
        List<Float> xT1 = marginInfo.getMarginY1();
        List<Float> xT2 = marginInfo.getMarginY2();

        int marginStartTopics = (int) ((landscape ? width.get(1) : width.get(0)) * pageWidth);
        int marginTopTopics = (int) ((landscape ? xT0.get(1) : xT0.get(0)) * pageWidth);
        int marginTopRecorded = (int) ((landscape ? xT2.get(1) : xT2.get(0)) * pageWidth);
        int marginTopTime = (int) ((landscape ? xT1.get(1) : xT1.get(0)) * pageWidth);
        List<Float> width1 = marginInfo.getMarginX1();
        int marginStartOtherCols = (int) ((landscape ? width1.get(1) : width1.get(0)) * pageWidth);
        setMeetingMargins(marginStartTopics, marginTopTopics, marginTopRecorded, marginTopTime, marginStartOtherCols);
        setMeetingWidths(marginInfo);
    }

    private void setMeetingWidths(TextMarginInfo marginInfo) {
        // All five labels share the textLength[0] width.
        double typeWidth = marginInfo.getTextLength().get(0);
        topics.setWidth((int) (typeWidth * pageWidth));
        meetingTime.setWidth((int) (typeWidth * pageWidth));
        place.setWidth((int) (typeWidth * pageWidth));
        reviewer.setWidth((int) (typeWidth * pageWidth));
        recorded.setWidth((int) (typeWidth * pageWidth));
    }

    /**
     * Each setter uses the margin data only for landscape pages or unscaled pages of a type other
     * than 3. Otherwise it uses the fixed ratios and the X0 start, which moves place and reviewer
     * into the first column as well.
     */
    private void setMeetingMargins(int marginStartTopics, int marginTopTopics, int marginTopRecorded,
        int marginTopTime, int marginStartOtherCols) {
        setTopicsMargins(marginStartTopics, marginTopTopics);
        setMeetingTimeMargins(marginStartTopics, marginTopTime);
        setRecordedMargins(marginStartTopics, marginTopRecorded);
        setPlaceMargins(marginStartTopics, marginStartOtherCols, marginTopTime);
        setReviewerMargins(marginStartTopics, marginStartOtherCols, marginTopRecorded);
    }

    /**
     * Portrait type 3 uses the PHONE ratio and other scaled portrait pages the TABLET ratio.
     * Example: pageWidth 2000 with the phone time ratio gives a top margin of 198 after
     * truncation.
     */
    private void setMeetingTimeMargins(int marginStartTopics, int marginTopTime) {
        if (!(meetingTime.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) meetingTime.getLayoutParams();
        if (landscape || (pageSizeId != 3 && !scaled)) {
            params.setMargins(marginStartTopics, marginTopTime, 0, 0);
        } else if (pageSizeId == 3) {
            params.setMargins(marginStartTopics, (int) (pageWidth * MEETING_TIME_MARGIN_RATIO_PHONE), 0, 0);
        } else {
            params.setMargins(marginStartTopics, (int) (pageWidth * MEETING_TIME_MARGIN_RATIO_TABLET), 0, 0);
        }
    }

    private void setTopicsMargins(int marginStartTopics, int marginTopTopics) {
        if (!(topics.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams topicsParams = (FrameLayout.LayoutParams) topics.getLayoutParams();
        if (landscape || (pageSizeId != 3 && !scaled)) {
            topicsParams.setMargins(marginStartTopics, marginTopTopics, 0, 0);
        } else if (pageSizeId == 3) {
            topicsParams.setMargins(marginStartTopics, (int) (pageWidth * MEETING_TOPIC_MARGIN_RATIO_PHONE), 0, 0);
        } else {
            topicsParams.setMargins(marginStartTopics, (int) (pageWidth * MEETING_TOPIC_MARGIN_RATIO_TABLET), 0, 0);
        }
    }

    private void setRecordedMargins(int marginStartTopics, int marginTopRecorded) {
        if (!(recorded.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams recordedParams = (FrameLayout.LayoutParams) recorded.getLayoutParams();
        if (landscape || (pageSizeId != 3 && !scaled)) {
            recordedParams.setMargins(marginStartTopics, marginTopRecorded, 0, 0);
        } else if (pageSizeId == 3) {
            recordedParams.setMargins(marginStartTopics, (int) (pageWidth * MEETING_RECORDED_MARGIN_RATIO_PHONE), 0, 0);
        } else {
            recordedParams.setMargins(marginStartTopics, (int) (pageWidth * MEETING_RECORDED_MARGIN_RATIO_TABLET), 0, 0);
        }
    }

    /**
     * With margin data, reviewer shares the second column with place, in the recorded row. With
     * the fixed ratios it moves to the first column, below the other four labels.
     */
    private void setReviewerMargins(int marginStartTopics, int marginStartOtherCols, int marginTopRecorded) {
        if (!(reviewer.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams ParamsPlace = (FrameLayout.LayoutParams) reviewer.getLayoutParams();
        if (landscape || (pageSizeId != 3 && !scaled)) {
            ParamsPlace.setMargins(marginStartOtherCols, marginTopRecorded, 0, 0);
        } else if (pageSizeId == 3) {
            ParamsPlace.setMargins(marginStartTopics, (int) (pageWidth * MEETING_REVIEWER_MARGIN_RATIO_PHONE), 0, 0);
        } else {
            ParamsPlace.setMargins(marginStartTopics, (int) (pageWidth * MEETING_REVIEWER_MARGIN_RATIO_TABLET), 0, 0);
        }
    }

    /**
     * With margin data, place sits in the time row of the second column. Otherwise it goes to the
     * first column at its fixed ratio.
     */
    private void setPlaceMargins(int marginStartTopics, int marginStartOtherCols, int marginTopTime) {
        if (!(place.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams ParamsPlace = (FrameLayout.LayoutParams) place.getLayoutParams();
        if (landscape || (pageSizeId != 3 && !scaled)) {
            ParamsPlace.setMargins(marginStartOtherCols, marginTopTime, 0, 0);
        } else if (pageSizeId == 3) {
            ParamsPlace.setMargins(marginStartTopics, (int) (pageWidth * MEETING_PLACE_MARGIN_RATIO_PHONE), 0, 0);
        } else {
            ParamsPlace.setMargins(marginStartTopics, (int) (pageWidth * MEETING_PLACE_MARGIN_RATIO_TABLET), 0, 0);
        }
    }
}
