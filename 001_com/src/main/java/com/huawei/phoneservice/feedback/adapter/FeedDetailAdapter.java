/*
 * Binds each feedback problem entry into a chat-style detail row: the user's question text and
 * time, any attached media, a reply picture, the reply text with its time, and a useful/useless
 * evaluation area. onBindViewHolder fetches the entry and calls bindItem, which runs bindHeader,
 * bindMediaList and bindPicture, fills the reply section, calls bindEvaluate, and finally
 * overrides the evaluation area when the entry already has a score. User actions (previewing or
 * removing a media thumbnail, and the two evaluation taps) are forwarded to the FeedDetailListener
 * given through setListener. Each callback reads the listener at click time, so it can be set
 * after rows are bound. A pre-draw listener switches the reply container between row and column
 * layout once the reply text has been measured.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqTimeStringUtil;
import com.huawei.phoneservice.faq.base.util.ModuleConfigUtils;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.entity.ProblemActionInfo;
import com.huawei.phoneservice.feedback.photolibrary.internal.utils.TimeFormatUtils;
import com.huawei.phoneservice.feedback.widget.BaseMediaAdapter;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder2;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackMediaData;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;
import com.huawei.phoneservice.feedbackcommon.photolibrary.MimeType;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every row is inflated from one layout and bound by position, with the entry for each position
 * supplied by BaseMediaAdapter.getItem.
 */
public class FeedDetailAdapter extends BaseMediaAdapter<FeedBackResponse
        .ProblemEnity> {

    /**
     * Used to inflate rows, read string resources, format times and reach FeedbackMediaData; the
     * first-row header text is only built when it is non-null.
     */
    private Context context;

    /**
     * Receives all media and evaluation callbacks; while it is null, those taps do nothing.
     */
    private FeedDetailAdapter.FeedDetailListener listener;

    /**
     * Passed to ModuleConfigUtils.feedbackAssessmentEnabled each time a row's evaluation area is
     * decided, so it controls whether ratings are offered or shown.
     */
    private boolean assessmentEnabled;

    /**
     * 构造方法
     *
     * @param context context
     */
    public FeedDetailAdapter(Context context, boolean assessmentEnabled) {
        this.context = context;
        this.assessmentEnabled = assessmentEnabled;
    }

    /**
     * 处理mediaItems的index
     *
     * @param mediaItems
     * @param attachId
     * @return
     */
    private int findMediaIndex(List<MediaItem> mediaItems, String attachId) {
        // A null list gives -1, the same value as an id that is not found, so callers need only
        // one check before calling onMediaRemove.
        if (mediaItems == null) {
            return -1;
        }
        for (int i = 0; i < mediaItems.size(); i++) {
            // attachId is the receiver of equals, so it must be non-null; if the id occurs more
            // than once, the first match wins.
            if (attachId.equals(mediaItems.get(i).getAttachId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 绑定回复图片
     *
     * @param holder
     * @param problemEnity item数据
     */
    private void bindPicture(FeedbackItemViewHolder holder, FeedBackResponse.ProblemEnity problemEnity) {
        // The reply picture list is shown only when the entry has a picture URL; otherwise it is
        // hidden, which also clears what a recycled holder showed before.
        if (problemEnity.getPicURL() != null) {
            holder.replyImageList.setVisibility(View.VISIBLE);
            // Two one-element lists hold the same URL: urls is handed to the display adapter,
            // while picUrlMedia is captured by the callback and used to build MediaItems when a
            // removal is requested.
            List urls = new ArrayList<>();
            urls.add(problemEnity.getPicURL());

            List picUrlMedia = new ArrayList<>();
            picUrlMedia.add(problemEnity.getPicURL());

            holder.replyImageList.setLayoutManager(new LinearLayoutManager(context));
            BaseMediaAdapter<FeedMedia> adapter = new ReplayMediaAdapter(context, new MediaActionListener() {
                @Override
                public void onMediaAction(int itemPosition, ImageView filePathImageView, RelativeLayout linearPreview, RelativeLayout linearDelete, ImageView imgDelete, String filePath, String attachId, long duration, boolean isPreview) {
                    if (listener != null) {
                        if (isPreview) {
                            listener.onMediaPreview(filePath, attachId, filePathImageView, linearPreview, linearDelete, imgDelete, duration);

                        } else {
                            // Media items are rebuilt at click time, so they reflect which files
                            // exist on disk at that moment rather than at bind time.
                            List<MediaItem> mediaItems = buildMediaItems(picUrlMedia);

                            int index = findMediaIndex(mediaItems, attachId);
                            if (index != -1) {
                                listener.onMediaRemove(mediaItems, index);
                            }
                        }

                    }
                }
            });
            holder.replyImageList.setAdapter(adapter);
            adapter.setData(urls);
        } else {
            holder.replyImageList.setVisibility(View.GONE);
        }
    }

    /**
     * 设置item View的内容
     *
     * @param holder
     * @param problemEnity item数据
     */
    private void bindHeader(FeedbackItemViewHolder holder, FeedBackResponse.ProblemEnity problemEnity, int position) {

        // Only the first row, and only when a context exists, shows the formatted description
        // followed by a label line and the problem id on its own line; every other row shows the
        // plain description.
        if (position == 0 && context != null) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer
                    .append(context.getResources().getString(R.string.feedback_sdk_desc, problemEnity.getProblemDesc()))
                    .append("\n")
                    .append(context.getResources().getString(R.string.feedback_sdk_desc_numb))
                    .append("\n")
                    .append(problemEnity.getProblemId());
            holder.myContent.setText(stringBuffer);
        } else {
            holder.myContent.setText(problemEnity.getProblemDesc());
        }

        // A time from today shows only hours and minutes, such as "14:05". Older times are
        // formatted with the full date, passed through FaqTimeStringUtil, and then have every dash
        // replaced by a slash.
        if (TimeFormatUtils.isToday(problemEnity.getCreateTime(), context)) {
            holder.imgChatTime.setText(TimeFormatUtils.formatTime(problemEnity.getCreateTime(), "HH:mm", context));
        } else {
            String datetime = TimeFormatUtils.formatTime(problemEnity.getCreateTime(),
                    "yyyy-MM-dd HH:mm", context);
            holder.imgChatTime.setText(FaqTimeStringUtil.formatDateString(datetime, context).replace("-", "/"));
        }
    }

    /**
     * 处理ActionInfo
     *
     * @param problemActionInfo
     * @param holder
     * @param problemEnity
     * @param position
     * @param score
     */
    private void fillActionInfo(ProblemActionInfo problemActionInfo, FeedbackItemViewHolder holder,
                                FeedBackResponse.ProblemEnity problemEnity, int position, String score) {
        // Copies the row's evaluation views, problem id, position and score into the info object,
        // so the listener can send the rating and update that same row afterwards. The score is
        // "1" for useful and "0" for useless.
        problemActionInfo.setResolvedIcon(holder.resolvedIcon);
        problemActionInfo.setUnresolvedIcon(holder.unresolvedIcon);
        problemActionInfo.setFromContent(holder.fromContent);
        problemActionInfo.setEvaluateLayout(holder.evaluateLayout);
        problemActionInfo.setProblemId(problemEnity.getProblemId());
        problemActionInfo.setPosition(position);
        problemActionInfo.setScore(score);
    }

    /**
     * Converts attachments into MediaItems by looking up each attach id in FeedbackMediaData.
     * Entries that cannot be resolved are skipped, so the result can be shorter than the input and
     * its indexes may not match the input positions.
     */
    private List<MediaItem> buildMediaItems(List<FeedMedia> mediaList) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            FeedMedia feedMedia = mediaList.get(i);
            MediaEntity mediaEntity = FeedbackMediaData.getInstance(context).getMediaEntityByAttach(feedMedia.getAttachId());
            if (mediaEntity != null) {
                String path = null;
                // Prefers the original file path and falls back to the cached copy; if neither
                // file exists, the attachment is dropped.
                if (new File(mediaEntity.path).exists()) {
                    path = mediaEntity.path;
                } else if (new File(mediaEntity.cache).exists()) {
                    path = mediaEntity.cache;
                }
                if (!TextUtils.isEmpty(path)) {
                    // The size string goes through Long.parseLong, so a non-numeric size throws
                    // NumberFormatException. A null duration becomes 0.
                    MediaItem mediaItem = new MediaItem(MimeType.getSuffixFromUrl(mediaEntity.url), path,
                            Long.parseLong(feedMedia.getSize()), mediaEntity.duration == null ? 0L : mediaEntity.duration,
                            feedMedia.getAttachId(), mediaEntity.strUri);
                    mediaItems.add(mediaItem);
                }
            }
        }
        return mediaItems;
    }

    /**
     * 绑定MediaList
     *
     * @param holder
     * @param problemEnity
     */
    private void bindMediaList(FeedbackItemViewHolder holder, FeedBackResponse.ProblemEnity problemEnity) {
        // The question media list is shown only for a non-empty media list; otherwise it is hidden
        // so a recycled holder does not keep stale thumbnails.
        if (!FaqCommonUtils.isEmpty(problemEnity.getMediaItemList())) {
            holder.questionImageList.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            // The callback captures this copy, taken at bind time, for its removal lookups, while
            // the adapter itself displays the entry's own list.
            List<FeedMedia> mediaList = new ArrayList<>(problemEnity.getMediaItemList());
            BaseMediaAdapter<FeedMedia> adapter = new FromMediaAdapter(context, new MediaActionListener() {
                @Override
                public void onMediaAction(int itemPosition, ImageView filePathImageView, RelativeLayout linearPreview, RelativeLayout linearDelete, ImageView imgDelete, String filePath, String attachId, long duration, boolean isPreview) {
                    if (listener != null) {
                        if (isPreview) {
                            listener.onMediaPreview(filePath, attachId, filePathImageView, linearPreview, linearDelete, imgDelete, duration);

                        } else {
                            List<MediaItem> mediaItems = buildMediaItems(mediaList);

                            int index = findMediaIndex(mediaItems, attachId);
                            if (index != -1) {
                                listener.onMediaRemove(mediaItems, index);
                            }
                        }

                    }
                }
            });
            holder.questionImageList.setLayoutManager(layoutManager);
            holder.questionImageList.setAdapter(adapter);
            adapter.setData(problemEnity.getMediaItemList());
        } else {
            holder.questionImageList.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定item view
     *
     * @param holder
     * @param problemEnity
     * @param position
     */
    private void bindItem(FeedbackItemViewHolder holder, FeedBackResponse.ProblemEnity problemEnity, int position) {
        bindHeader(holder, problemEnity, position);
        bindMediaList(holder, problemEnity);
        bindPicture(holder, problemEnity);
        // Without an answer, the reply time, evaluation area and message area are all hidden. With
        // an answer, the time uses the same today or older formatting rule as the question time.
        if (TextUtils.isEmpty(problemEnity.getAnswer())) {
            holder.chatTime.setVisibility(View.GONE);
            holder.evaluateLayout.setVisibility(View.GONE);
            holder.messageLayout.setVisibility(View.GONE);
        } else {
            holder.chatTime.setVisibility(View.VISIBLE);
            holder.messageLayout.setVisibility(View.VISIBLE);
            if (TimeFormatUtils.isToday(problemEnity.getAnswerTime(),
                    context)) {
                holder.chatTime.setText(TimeFormatUtils.formatTime(problemEnity.getAnswerTime(), "HH:mm", context));
            } else {
                String chatTime = TimeFormatUtils.formatTime(problemEnity.getAnswerTime(), "yyyy-MM-dd HH:mm", context);
                holder.chatTime.setText(FaqTimeStringUtil.formatDateString(chatTime, context).replace("-", "/"));
            }
            holder.evaluateContent.setText(problemEnity.getAnswer());
        }
        // bindEvaluate runs before the score block below, so when a score exists, the read-only
        // state set there replaces whatever bindEvaluate left.
        bindEvaluate(holder, problemEnity, position);
        // A scored reply shows only the chosen rating as a gray, disabled icon with its matching
        // text. For example, score "1" shows the useful icon and the "yes" text and hides the
        // useless icon; "0" does the reverse.
        if (!TextUtils.isEmpty(problemEnity.getAnswer()) && !TextUtils.isEmpty(problemEnity.getScore())
                && ModuleConfigUtils.feedbackAssessmentEnabled(assessmentEnabled)) {
            holder.evaluateLayout.setVisibility(View.VISIBLE);
            if ("1".equals(problemEnity.getScore())) {
                holder.resolvedIcon.setImageResource(R.drawable.feedback_sdk_ic_comment_useful_gray);
                holder.resolvedIcon.setVisibility(View.VISIBLE);
                holder.resolvedIcon.setEnabled(false);
                holder.unresolvedIcon.setVisibility(View.GONE);
                holder.fromContent.setText(context.getResources().getString(R.string.feedback_sdk_question_details_evalua_yes));
            }
            if ("0".equals(problemEnity.getScore())) {
                holder.unresolvedIcon.setImageResource(R.drawable.feedback_sdk_ic_comment_useless_gray);
                holder.unresolvedIcon.setVisibility(View.VISIBLE);
                holder.unresolvedIcon.setEnabled(false);
                holder.resolvedIcon.setVisibility(View.GONE);
                holder.fromContent.setText(context.getResources().getString(R.string.feedback_sdk_question_details_evalua_no));
            }
        }
    }


    /**
     * 绑定评价图标
     *
     * @param holder
     * @param problemEnity
     * @param position
     */
    private void bindEvaluate(final FeedbackItemViewHolder holder,
                              final FeedBackResponse.ProblemEnity problemEnity, final int position) {
        //有回复 并且没有评分
        if (!TextUtils.isEmpty(problemEnity.getAnswer()) && TextUtils.isEmpty(problemEnity.getScore())
                && ModuleConfigUtils.feedbackAssessmentEnabled(assessmentEnabled)) {
            // The listener is registered before the row is drawn so the reply's line count is
            // known at the next pre-draw.
            holder.evaluateContent.getViewTreeObserver().addOnPreDrawListener(
                    new OrientationPreDrawListener(holder)
            );

            // When a reply has no score yet, both icons are shown in color and enabled so the user
            // can rate it.
            holder.evaluateLayout.setVisibility(View.VISIBLE);
            holder.resolvedIcon.setImageResource(R.drawable.feedback_sdk_ic_comment_useful);
            holder.unresolvedIcon.setImageResource(R.drawable.feedback_sdk_ic_comment_useless);
            holder.resolvedIcon.setEnabled(true);
            holder.unresolvedIcon.setEnabled(true);
            holder.unresolvedIcon.setVisibility(View.VISIBLE);
            holder.resolvedIcon.setVisibility(View.VISIBLE);

            // Each tap first checks NoDoubleClickUtil to drop rapid repeat clicks, then builds a
            // fresh info object with score "1" (useful) or "0" (useless).
            holder.resolvedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoDoubleClickUtil.isDoubleClick(v)) {
                        return;
                    }
                    if (listener != null) {
                        ProblemActionInfo problemActionInfo = new ProblemActionInfo();
                        fillActionInfo(problemActionInfo, holder, problemEnity, position, "1");
                        listener.onUsefulClick(problemActionInfo);
                    }
                }
            });
            holder.unresolvedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoDoubleClickUtil.isDoubleClick(v)) {
                        return;
                    }
                    if (listener != null) {
                        ProblemActionInfo problemActionInfo = new ProblemActionInfo();
                        fillActionInfo(problemActionInfo, holder, problemEnity, position, "0");
                        listener.onUselessClick(problemActionInfo);
                    }
                }
            });
        } else {
            // In every other case only the resolved icon is hidden; the remaining views keep what
            // bindItem or the score block sets.
            holder.resolvedIcon.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * viewType is ignored, so every row uses the same question-list layout and holder type.
     */
    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedbackItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.feedback_sdk_item_imgfrom_questionlist, parent, false));
    }

    /**
     * The cast relies on every holder having come from onCreateViewHolder above.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        FeedBackResponse.ProblemEnity problemEnity = getItem(position);
        bindItem((FeedbackItemViewHolder) holder, problemEnity, position);
    }

    public void setListener(FeedDetailAdapter.FeedDetailListener listener) {
        this.listener = listener;
    }

    /**
     * 回复内容达到三行时改为纵向排列
     */
    private static class OrientationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        /**
         * Holds the row whose reply text is measured; the listener is static, so it keeps no
         * reference to the adapter.
         */
        private final FeedbackItemViewHolder holder;

        OrientationPreDrawListener(FeedbackItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onPreDraw() {
            // Removes itself first, so it runs only once per registration even if the row is
            // redrawn.
            holder.evaluateContent.getViewTreeObserver().removeOnPreDrawListener(this);
            int lineCount = holder.evaluateContent.getLineCount();
            LinearLayout evaluateContainer = holder.evaluateContainer;
            // A reply of three or more lines stacks its container vertically; for example, two
            // lines stay horizontal and four become vertical.
            if (lineCount >= 3) {
                evaluateContainer.setOrientation(LinearLayout.VERTICAL);
            } else {
                evaluateContainer.setOrientation(LinearLayout.HORIZONTAL);
            }
            // Returning false cancels the current draw, so the next pass lays out with the new
            // orientation.
            return false;

        }
    }

    /**
     * Interface：FeedDetailListener
     *
     */
    public interface FeedDetailListener {
        /**
         * 无用
         *
         * @param problemActionInfo
         */
        void onUselessClick(ProblemActionInfo problemActionInfo);

        /**
         * 有用
         *
         * @param problemActionInfo
         */
        void onUsefulClick(ProblemActionInfo problemActionInfo);

        /**
         * 预览媒体
         *
         * @param imgUri
         * @param attachId
         */
        void onMediaPreview(String imgUri, String attachId, ImageView imageView, RelativeLayout linearPreview, RelativeLayout linearDelete, ImageView imgDelete, long duration);

        /**
         * 媒体列表及所点击的位置
         *
         * @param imgUri
         * @param index
         */
        void onMediaRemove(List<MediaItem> imgUri, int index);
    }


    /**
     * 处理Uri解析的问题
     *
     */
    static class UriDeserializer implements JsonDeserializer<Uri> {
        /**
         * Reads the element as a string and passes it to Uri.parse; the element is expected to be
         * a JSON string value.
         */
        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext co)
                throws JsonParseException {
            return Uri.parse(json.getAsString());
        }
    }
}
