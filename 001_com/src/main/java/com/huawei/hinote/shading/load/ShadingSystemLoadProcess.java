/*
 * Serves the built-in shadings described by the note_background_config.json asset. onLoadComplete
 * parses that file, trying up to three times, and stores each category's list in a map keyed by
 * the ShadingEnum type string. Every query method calls it first, so the map is filled on first
 * use and a failed parse is tried again on the next call. queryInfo finds an entry by id within
 * the set its category names, and getInfo scans all sets by image id. loadDrawable turns the image
 * id it finds into a drawable, picking the ink or landscape variant.
 */
package com.huawei.hinote.shading.load;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.listener.ResourceLoadProcess;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteShading;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateSet;
import com.huawei.hinote.edit.template.TemplateUtil;
import com.huawei.hinote.shading.ShadingEnum;
import com.huawei.hinote.shading.ShadingOp;
import com.huawei.hinote.shading.ShadingTemplateSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 背景图层加载
 *
 */
public class ShadingSystemLoadProcess implements ResourceLoadProcess, ShadingOp {

    private static final String TAG = "BackgroundLoadProcess";

    /**
     * Upper bound on parse attempts per onLoadComplete call.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Used only inside the synchronized onLoadComplete, and reset to 0 before and after each
     * loading round.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * 图层集合(key为图层类型,value为集合)
     */
    private Map<String, ShadingTemplateSet> sets = CollectionUtils.newHashMap();


    /**
     * DOWNLOADED has no list in the config and falls to the default branch, yielding null.
     */
    private List<ShadingInfo> selectList(NoteShading backgrounds, ShadingEnum shadingType) {
        List<ShadingInfo> datas = null;
        switch (shadingType) {
            case BASE:
                datas = backgrounds.getBaseShadingList();
                break;
            case HANDWRITE:
                datas = backgrounds.getHandWriteShadingList();
                break;
            case PLAN:
                datas = backgrounds.getPlanShadingList();
                break;
            case LEARNING:
                datas = backgrounds.getLearningShadingList();
                break;
            default:
                break;
        }
        return datas;
    }

    private static ShadingInfo findInSet(String backgroundId, ShadingTemplateSet set) {
        return set.getData(backgroundId).orElse(null);
    }

    /**
     * Sets the reference to the first entry whose image id equals backgroundId; the early checks
     * make later sets a no-op once a match exists, since forEach cannot stop early.
     */
    private static void matchImage(AtomicReference<ShadingInfo> reference,
            String backgroundId, String key, ShadingTemplateSet set) {
        if (reference.get() != null) {
            return;
        }
        for (ShadingInfo data : set.getList()) {
            if (reference.get() != null) {
                return;
            }
            if (StringUtils.isEqual(data.getImageId(), backgroundId)) {
                reference.set(data);
                return;
            }
        }
    }

    private static ShadingTemplateSet createSet(List<ShadingInfo> datas, String key) {
        return new ShadingTemplateSet(datas);
    }

    @Override
    public List<ShadingInfo> loadShadings(String type) {
        // An empty type gives a new empty list, and so does a type with no set.
        if (StringUtils.isEmpty(type)) {
            return CollectionUtils.newEmptyArrayList();
        }
        onLoadComplete();
        return Optional.ofNullable(sets.get(type))
                .map(TemplateSet::getList)
                .orElse(CollectionUtils.newEmptyArrayList());
    }

    @Override
    public Optional<Drawable> loadDrawable(ShadingParams shadingParams) {
        if (shadingParams == null || StringUtils.isEmpty(shadingParams.getPath())) {
            return Optional.empty();
        }
        ShadingInfo info = queryInfo(shadingParams.getPath());
        if (info == null) {
            return Optional.empty();
        }
        // The image id comes from the config entry, not from the path; ink takes priority over
        // landscape, so an ink request on an e-ink screen never gets the "_land" suffix.
        String imageId = info.getImageId();
        if (StringUtils.isEmpty(imageId)) {
            return Optional.empty();
        }
        //是否是墨水屏
        if (ScreenUtils.isEInkMode() && shadingParams.isInk()) {
            //如果是墨水屏，需要取ink的图片
            imageId = BitmapUtils.addSuffix(imageId, "_ink");
        } else {
            //横屏时，需要取land的图片
            if (shadingParams.getOrientation() == 1) {
                imageId = BitmapUtils.addSuffix(imageId, "_land");
            }
        }
        return TemplateUtil.loadTemplateDrawable(imageId, shadingParams.getColor(),
                shadingParams.getPageSize(), shadingParams.getScaleX(), shadingParams.getScaleY());
    }

    @Override
    public ShadingInfo getInfo(String id) {
        if (StringUtils.isEmpty(id)) {
            // Unlike queryInfo, getInfo never returns null: an empty id or no match yields a blank
            // ShadingInfo.
            return new ShadingInfo();
        }
        onLoadComplete();
        AtomicReference<ShadingInfo> backgroundReference = new AtomicReference<>();
        // Matches on image id across all sets; HashMap iteration order is unspecified, so if
        // several sets share an image id, any one of them may be returned.
        sets.forEach((key, set) -> matchImage(backgroundReference, id, key, set));
        return Optional.ofNullable(backgroundReference.get()).orElse(new ShadingInfo());
    }

    @Override
    public ShadingInfo queryInfo(String id) {
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        onLoadComplete();
        // Example: "plan3" is typed "plan" and looked up by id in the plan set; an id with no
        // known prefix costs a database count inside typeOf.
        return Optional.ofNullable(sets.get(ShadingEnum.typeOf(id)))
                .map(set -> findInSet(id, set)).orElse(null);
    }

    @Override
    public synchronized void onLoadComplete() {
        // Runs only while the map is empty, so after a success the asset is not parsed again;
        // synchronized so that concurrent first calls do not both parse it.
        if (CollectionUtils.isMapEmpty(sets)) {
            retryCount.getAndSet(0);
            NoteShading noteBackgrounds = null;
            // At most MAX_RETRY_COUNT attempts; a thrown exception or a null parse result each
            // count as one attempt.
            while (noteBackgrounds == null && retryCount.get() < MAX_RETRY_COUNT) {
                try (InputStream inputStream = AppGlobalContext.getApplication().getAssets()
                        .open("note_background_config.json")) {
                    noteBackgrounds = JSON.parseObject(inputStream, NoteShading.class);
                } catch (IOException | JSONException e) {
                    Logger.logErrorAndCollect(TAG, "parseAssetJsonFile failed");
                }
                retryCount.incrementAndGet();
            }
            // After three failures the map stays empty and the method returns, leaving the next
            // call to try again.
            if (noteBackgrounds == null) {
                retryCount.getAndSet(0);
                Logger.logError(TAG, "loadResource: note background is null");
                return;
            }
            retryCount.getAndSet(0);
            ShadingEnum[] shadingTypes = ShadingEnum.values();
            for (ShadingEnum type : shadingTypes) {
                List<ShadingInfo> datas = selectList(noteBackgrounds, type);
                // Every enum value gets a set, including DOWNLOADED with its null list.
                sets.computeIfAbsent(type.getType(), key -> createSet(datas, key));
            }
        }
    }
}
