/*
 * Runs an AI delete on a page: it removes the highlighted strokes, gathers the strokes that must
 * shift, gives the listener both id lists, and then animates the shift. Each StrokeOptionBean with
 * a non-zero order adds a group keyed by its related stroke ids, holding a per-frame offset list
 * and a scaleX/scaleY pair. With more than one group, every group is moved once by its scale pair;
 * otherwise the offsets are played one per frame through Choreographer. The frameOffsets field is
 * overwritten while groups are collected and supplies the frame count, so collection must finish
 * before playback starts.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business.edit;

import android.util.Pair;
import android.view.Choreographer;

import androidx.annotation.NonNull;

import com.huawei.ai_editor.StrokeOptionBean;
import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class IntelligentAnimation {


    /**
     * May stay null; every callback site checks it, so deletion and animation still run without a
     * listener.
     */
    private AnimationListener animationListener;
    /**
     * 笔画选项列表
     */
    private final List<StrokeOptionBean> strokeOptions;
    /**
     * 页面接口对象
     */
    private final IPage page;

    /**
     * After collectStrokesToDelete, holds the points of the last non-zero-order option; its size
     * becomes the frame count. It starts empty, which gives zero frames.
     */
    private List<List<Float>> frameOffsets = new ArrayList<>();

    /**
     * 动画缩放比例
     */
    private final float animationScale;

    /**
     * 构造函数
     *
     * @param page 页面接口对象
     * @param strokeOptions 笔画选项列表
     * @param scale 缩放比例
     */
    public IntelligentAnimation(@NonNull IPage page, @NonNull List<StrokeOptionBean> strokeOptions, float scale) {
        this.page = page;
        this.strokeOptions = strokeOptions;
        this.animationScale = scale;
    }

    /**
     * Returns a stateful filter that passes a value only the first time its key appears.
     * ConcurrentHashMap rejects null keys, so a null key throws NullPointerException.
     */
    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> markSeen(seen, keyExtractor, t);
    }

    private static <T> boolean markSeen(Map<Object, Boolean> seen, Function<? super T, ?> keyExtractor, T t) {
        Object apply = keyExtractor.apply(t);
        return seen.putIfAbsent(apply, Boolean.TRUE) == null;
    }

    /**
     * 生成按笔画id去重后的笔画id到笔画的map
     * @param strokes 笔画列表
     * @return 生成的map
     */
    private Map strokeMapById(List<Stroke> strokes){
        // Collectors.toMap throws IllegalStateException on a repeated key, so the distinct filter
        // first keeps only the first stroke for each uuid.
        return strokes.stream().filter(distinctByKey(Stroke::getUuid)).collect(Collectors.toMap(stroke -> stroke.getUuid(), stroke -> identity(stroke)));
    }

    private static Stroke identity(Stroke stroke) {
        return stroke;
    }

    /**
     * 收集动画所需的笔迹数据
     *
     * @param page 页面接口
     * @param movingStrokes 需要移动的笔迹列表(出参)
     * @return 包含动画所需数据的映射，key为关联笔画id列表，value为动画参数
     */
    private Map<List<UUID>, Pair<List<List<Float>>, List<Float>>> collectStrokesToDelete(IPage page, List<Stroke> movingStrokes) {
        // A null page or a null stroke list leaves the lookup map empty, because Optional.map
        // turns a null result into an empty Optional. An option is skipped when its stroke is
        // missing and its related list is empty. Order 0 options are only logged. Every other
        // option adds a group and appends each related stroke found in the map to movingStrokes,
        // so a stroke shared by several options is added more than once. Groups with equal
        // related-id lists overwrite each other, and the later option wins.
        Map<List<UUID>, Pair<List<List<Float>>, List<Float>>> strokeIdMap = new HashMap<>();

        // 1. 尝试获取所有笔迹并构建ID到笔迹的映射
        List<Stroke> allStrokes = Optional.ofNullable(page)
                .map(IPage::getAllStrokes)
                .map(ArrayList::new)
                .orElse(null);

        // 构建笔迹ID映射表，如果获取失败则使用空映射表
        Map<UUID, Stroke> idStrokeMap = Optional.ofNullable(allStrokes)
                .map(this::strokeMapById)
                .orElse(CollectionUtils.newHashMap());

        // 2. 遍历所有笔迹选项进行处理
        for (StrokeOptionBean option : strokeOptions) {
            int optionType = option.getOrder();
            UUID strokeId = option.getStrokeUuid();
            List<UUID> relatedStrokeIds = option.getRelatedUuids();

            // 获取当前选项对应的笔迹
            Stroke rulerStroke = idStrokeMap.get(strokeId);

            // 记录处理日志
            boolean isStrokeNull = rulerStroke == null;
            Logger.logInfoFormatted("AI_STY_IntelligentAnimation",
                    "intelligentDelete optionType:{0},strokeId:{1},strokeNull:{2}",
                    optionType, strokeId, isStrokeNull);

            // 如果笔迹和关联笔迹都为空，跳过处理
            if (rulerStroke == null && CollectionUtils.isEmpty(relatedStrokeIds)) {
                Logger.logWarnWithTag("AI_STY_IntelligentAnimation","intelligentDelete stroke empty");
                continue;
            }

            // 3. 根据选项类型处理
            if (optionType == 0) {
                // 类型为0时只记录删除ID
                Logger.logDebugFormatted("AI_STY_IntelligentAnimation",
                        "intelligentDelete delete StrokeId:{0}", strokeId);
            } else {
                // 其余类型：准备动画参数并记录移动笔迹
                List<List<Float>> smoothPoints = option.getPoints();
                // Reassigned for every non-zero option, so after the loop it holds the last such
                // option's points.
                frameOffsets = smoothPoints;

                // 存储关联笔迹ID与动画参数的关联
                strokeIdMap.put(relatedStrokeIds,
                    new Pair<>(smoothPoints, Arrays.asList(option.getScaleX(), option.getScaleY())));

                // 将相关笔迹添加到待处理列表
                for (int i = 0; i < relatedStrokeIds.size(); i++) {
                    Stroke relatedStroke = idStrokeMap.get(relatedStrokeIds.get(i));
                    if (relatedStroke != null) {
                        movingStrokes.add(relatedStroke);
                    }
                }
            }
        }

        return strokeIdMap;
    }

    /**
     * 执行智能删除操作
     * 删除高亮笔画，收集关联笔画并处理动画效果
     */
    public void intelligentDelete() {
        // 1. 获取并处理需要删除的高亮笔迹
        List<UUID> deletedStrokeIds = page.getHighlightStrokes()
                .stream()
                .filter(Objects::nonNull)
                .map(Stroke::getUuid)
                .collect(Collectors.toList());

        // 执行引擎层面的笔迹删除
        page.deleteHighlightStrokes();

        // 2. 收集与删除笔迹相关的移动笔迹ID
        List<Stroke> movedStrokes = new ArrayList<>();
        Map<List<UUID>, Pair<List<List<Float>>, List<Float>>> animationData =
                collectStrokesToDelete(page, movedStrokes);
        List<UUID> movedStrokeIds = movedStrokes.stream()
                .map(Stroke::getUuid)
                .collect(Collectors.toList());

        Logger.logDebugFormatted("AI_STY_IntelligentAnimation",
                "intelligentDelete delete moveIds:{0}", GsonUtils.toJson(movedStrokeIds));

        // 3. 通知监听器
        if (animationListener != null) {
            animationListener.onStrokesDeleted(deletedStrokeIds, movedStrokeIds);
        }

        // frameOffsets is read only here, after collectStrokesToDelete has set it. The listener
        // has already received the id lists before any animation runs.
        playGroupAnimation(frameOffsets.size(), animationData);
    }

    /**
     * With two or more groups, each group's scaleX and scaleY are multiplied by animationScale and
     * applied in one call, and the animation ends at once. For example, the pair (0.5, 0.2) with
     * scale 2 passes (1.0, 0.4). With zero or one group, frames run through Choreographer, whose
     * getInstance throws IllegalStateException on a thread without a Looper.
     */
    private void playGroupAnimation(int frameCount, Map<List<UUID>, Pair<List<List<Float>>, List<Float>>> animationGroups) {
        if (animationGroups.size() > 1) {
            for (Map.Entry<List<UUID>, Pair<List<List<Float>>, List<Float>>> entry : animationGroups.entrySet()) {
                List<UUID> ids = entry.getKey();
                Pair<List<List<Float>>, List<Float>> pointPair = entry.getValue();
                page.animationStrokes(ids, pointPair.second.get(0) * getScale(), pointPair.second.get(1) * getScale());
                Logger.logDebugFormatted("AI_STY_IntelligentAnimation","engineHandleAnimationGroup more ids:{0}", GsonUtils.toJson(ids));
            }
            page.animationStrokesEnd();
            if (animationListener != null) {
                animationListener.onAnimationEnd();
            }
        } else {
            AtomicInteger frames = new AtomicInteger(0);
            MyFrameCallback myFrameCallback = new MyFrameCallback(frames, frameCount, animationGroups);
            Choreographer choreographer = Choreographer.getInstance();
            choreographer.postFrameCallback(myFrameCallback);
        }
    }

    private float getScale() {
        return  animationScale;
    }

    /**
     * Steps one frame per vsync callback, using the shared counter to pick each group's point, and
     * posts itself again until the last frame.
     */
    private class MyFrameCallback implements Choreographer.FrameCallback {
        private final AtomicInteger frames;
        private final int frameCount;
        private final Map<List<UUID>, Pair<List<List<Float>>, List<Float>>> animationGroups;

        private void runFrame() {
            int currentFrame = frames.getAndAdd(1);
            // For example, frameCount 3 runs indices 0, 1 and 2 and ends at index 2 without
            // posting again. With frameCount 0 the first call lands here and reports the end
            // without calling animationStrokesEnd.
            if (currentFrame >= frameCount) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
                return;
            }
            for (Map.Entry<List<UUID>, Pair<List<List<Float>>, List<Float>>> entry : animationGroups.entrySet()) {
                List<UUID> ids = entry.getKey();
                List<List<Float>> pointList = entry.getValue().first;
                // Each point is an x, y offset scaled by animationScale: point [3, -1] with scale
                // 2 passes (6, -2). In the single-group case this list is frameOffsets itself, so
                // every index stays in range.
                page.animationStrokes(ids,
                        pointList.get(currentFrame).get(0) * getScale(), pointList.get(currentFrame).get(1) * getScale());
                Logger.logDebugFormatted("AI_STY_IntelligentAnimation","frameAnimation end ids:{0}", GsonUtils.toJson(ids));
            }
            if (currentFrame == frameCount - 1) {
                page.animationStrokesEnd();
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            } else {
                Choreographer choreographer = Choreographer.getInstance();
                choreographer.postFrameCallback(this);
            }
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            runFrame();
        }

        private MyFrameCallback(AtomicInteger frames, int frameCount, Map<List<UUID>, Pair<List<List<Float>>, List<Float>>> animationGroups) {
            this.frames = frames;
            this.frameCount = frameCount;
            this.animationGroups = animationGroups;
        }
    }


    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }
    /**
     * Both callbacks run on the thread that called intelligentDelete, because
     * Choreographer.getInstance binds to that thread's Looper. onStrokesDeleted comes first;
     * onAnimationEnd follows when playback finishes.
     */
    public interface AnimationListener {
        void onStrokesDeleted(List<UUID> deletedStrokeIds, List<UUID> moveStrokeIds);
        void onAnimationEnd();
    }
}
