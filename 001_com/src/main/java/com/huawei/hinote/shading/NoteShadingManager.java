package com.huawei.hinote.shading;

import android.graphics.drawable.Drawable;

import com.huawei.hinote.cloud.shading.ShadingSaver;
import com.huawei.hinote.common.enums.TemplateAttr;
import com.huawei.hinote.common.listener.ResourceLoadProcess;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.ShadingTemplateInfo;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.shading.load.ShadingDownloadLoadProcess;
import com.huawei.hinote.shading.load.ShadingLoad;
import com.huawei.hinote.shading.load.ShadingSystemLoadProcess;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 信纸类背景图层
 *
 */
public class NoteShadingManager implements ShadingOp, ResourceLoadProcess {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile NoteShadingManager instance;

    private static final Object lock = new Object();

    /**
     * The order sets priority: loadShadings and onLoadComplete visit download before system.
     */
    private final String[] sourceTypes = new String[]{
            "download",
            "system"};

    /**
     * Kept in a field as well as in loaders so that loadShadings can fall back to it directly.
     */
    private final ShadingSystemLoadProcess systemLoader = new ShadingSystemLoadProcess();

    private final Map<String, ShadingOp> loaders = new ConcurrentHashMap<>();

    private final ShadingSaver saver = new ShadingSaver();

    private NoteShadingManager() {
        initLoaders();
    }

    /**
     * 获取单例
     *
     * @return 信纸类背景管理类
     */
    public static NoteShadingManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NoteShadingManager();
                }
            }
        }
        return instance;
    }

    private void initLoaders() {
        loaders.put("download", new ShadingDownloadLoadProcess());
        loaders.put("system", systemLoader);
    }

    @Override
    public List<ShadingInfo> loadShadings(String type) {
        // Returns the first non-empty list; the download loader returns null here, so the system
        // loader's list is the one used.
        for (String sourceType : sourceTypes) {
            ShadingOp op = loaders.get(sourceType);
            if (op != null) {
                List<ShadingInfo> datas = op.loadShadings(type);
                if (!CollectionUtils.isEmpty(datas)) {
                    return datas;
                }
            }
        }
        // Reached when every loader gave null or an empty list; the system loader then returns an
        // empty list for an empty or unknown type.
        return systemLoader.loadShadings(type);
    }

    @Override
    public Optional<Drawable> loadDrawable(ShadingParams shadingParams) {
        if (shadingParams == null || StringUtils.isEmpty(shadingParams.getPath())) {
            return Optional.empty();
        }
        String sourceType = shadingParams.getPath().startsWith(
                "ShadingFile://") ? "download"
                : "system";
        ShadingLoad load = loaders.get(sourceType);
        if (load == null) {
            return Optional.empty();
        }
        return load.loadDrawable(shadingParams);
    }

    @Override
    public ShadingInfo getInfo(String id) {
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        String sourceType = id.startsWith("ShadingFile://")
                ? "download" : "system";
        ShadingOp op = loaders.get(sourceType);
        if (op == null) {
            return null;
        }
        return op.getInfo(id);
    }

    @Override
    public ShadingInfo queryInfo(String id) {
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        String sourceType = id.startsWith("ShadingFile://")
                ? "download" : "system";
        ShadingOp op = loaders.get(sourceType);
        if (op == null) {
            return null;
        }
        // When the loader has no entry, a paper record with this id yields a minimal ShadingInfo
        // holding only the id and the record's file path as pdf; with no record, null is returned.
        ShadingInfo info = op.queryInfo(id);
        if (info == null) {
            PaperEntity paperEntity = AppDatabase.getInstance().getPaperDao().findLatestById(id);
            if (paperEntity != null) {
                info = new ShadingInfo();
                info.setId(id);
                info.setPdf(paperEntity.getFilePath());
            }
        }
        return info;
    }

    @Override
    public void onLoadComplete() {
        for (String sourceType : sourceTypes) {
            // Only loaders that also implement ResourceLoadProcess are notified; the system loader
            // uses the call to parse its config the first time.
            Optional.ofNullable(loaders.get(sourceType))
                    .filter(ResourceLoadProcess.class::isInstance)
                    .map(ResourceLoadProcess.class::cast)
                    .ifPresent(ResourceLoadProcess::onLoadComplete);
        }
    }

    /**
     * 保存模板
     *
     * @param pageEntity 笔记页数据实体
     */
    public void saveTemplate(NotePageEntity pageEntity) {
        // Nothing is saved when the page background has no paper record or the record has no file
        // path.
        PaperEntity paperEntity = AppDatabase.getInstance().getPaperDao().findLatestById(
                pageEntity.getBackground());
        if (paperEntity == null || StringUtils.isEmpty(paperEntity.getFilePath())) {
            return;
        }
        ShadingTemplateInfo templateInfo = new ShadingTemplateInfo(pageEntity.getBackground(),
                paperEntity.getFilePath());
        // The attr carries the background as name, page color as type, orientation as count and
        // page ratio as ratio.
        TemplateAttr attr = new TemplateAttr();
        attr.setName(pageEntity.getBackground());
        attr.setType(pageEntity.getPageColor());
        attr.setCount(pageEntity.getPageOrientation());
        attr.setRatio(pageEntity.getPageRatio());
        saver.saveNotePageShading(pageEntity, attr, templateInfo);
    }

    /**
     * 解析模板
     *
     * @param notePageEntity 笔记页数据
     * @param templateAttr   模板属性
     * @return 已解析的模板格式
     */
    public String resolveTemplate(NotePageEntity notePageEntity, TemplateAttr templateAttr) {
        PaperEntity paperEntity = AppDatabase.getInstance().getPaperDao().findLatestById(
                templateAttr.getName());
        // Without a paper file, the template name itself is returned as the reference.
        if (paperEntity == null || StringUtils.isEmpty(paperEntity.getFilePath())) {
            return templateAttr.getName();
        }
        ShadingTemplateInfo templateInfo = new ShadingTemplateInfo(templateAttr.getName(),
                paperEntity.getFilePath());
        return saver.buildShadingReference(notePageEntity, templateAttr, templateInfo);
    }
}
