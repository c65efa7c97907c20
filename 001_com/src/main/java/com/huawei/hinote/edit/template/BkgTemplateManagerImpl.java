/*
 * Process-wide singleton that hands out background templates for a TemplateParam and caches each
 * under a key built from the param's fields. On a cache miss, getTemplate tries a PDF template
 * when the shading record names a PDF, and otherwise falls back to a colour drawable. Only
 * non-null results are cached, and clearCache destroys every cached template before emptying the
 * map.
 */
package com.huawei.hinote.edit.template;

import android.graphics.drawable.Drawable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.shading.NoteShadingManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 背景模板管理，按模板参数缓存已加载的模板
 *
 */
public class BkgTemplateManagerImpl implements BkgTemplateManager {
    /**
     * Static and concurrent, and shared by every caller of the singleton; entries stay until
     * clearCache.
     */
    private static final Map<String, BkgTemplate> templateCache = new ConcurrentHashMap<>();

    private String buildCacheKey(TemplateParam param) {

        // Joins template id, land flag, page size and background index with underscores, so params
        // that differ in any of these four fields get separate entries.
        return param.getTemplateId() + "_" + param.getLandFlag() + "_" + param.getPageSize() + "_" + param.getBkgIndex();
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and only once, by JVM class-initialisation rules.
     */
    private static class InstanceHolder {
        private static final BkgTemplateManagerImpl INSTANCE = new BkgTemplateManagerImpl();

        static BkgTemplateManagerImpl getInstance() {
            return INSTANCE;
        }
    }

    public static BkgTemplateManagerImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    private BkgTemplateManagerImpl () {

    }

    private BkgTemplate loadTemplate(TemplateParam param) {
        ShadingInfo shadingInfo = NoteShadingManager.getInstance().queryInfo(param.getTemplateId());
        BkgTemplate template;
        // A PDF is tried only when a shading record exists and names a PDF; a null from the PDF
        // loader falls through to the drawable path instead of failing.
        if (shadingInfo != null && !StringUtils.isEmpty(shadingInfo.getPdf())) {
            template = PdfTemplateLoader.load(param, shadingInfo);
            if (template != null) {
                return template;
            }

        }

        template = DrawableBkgLoader.load(param);
        if (template != null) {
            return template;
        }

        return null;
    }

    public void clearCache() {
        Logger.logDebugFormatted("BkgTemplateManagerImpl", "clearCache");
        // Templates are destroyed before the map is emptied, so a PdfTemplate closes its renderer
        // while it is still reachable here.
        templateCache.values().forEach(BkgTemplate::destroy);
        templateCache.clear();
    }

    public BkgTemplate getTemplate(final TemplateParam param) {
        if (param == null) {
            Logger.logWarnWithTag("BkgTemplateManagerImpl", "param is null");
            return null;
        }

        String key = buildCacheKey(param);
        BkgTemplate template = templateCache.get(key);
        if (template != null) {
            return template;
        }

        // A null load is not cached, so the next call with the same param tries loading again.
        template = loadTemplate(param);
        if (template != null) {
            Logger.logDebugFormatted(
                    "BkgTemplateManagerImpl", "init template {0}={1}", key, template.getClass().getSimpleName());
            templateCache.put(key, template);
            return template;
        }

        return null;
    }

    private static class DrawableBkgLoader {
        static DrawableTemplate load(final TemplateParam param) {
            return loadDrawable(param);
        }

        private static DrawableTemplate loadDrawable(final TemplateParam param) {
            // 生成 preview绘制数据
            Drawable drawable = TemplateUtil.createColorDrawable(param);
            if (drawable != null) {
                return new DrawableTemplate(drawable);
            }

            return null;
        }
    }
}
