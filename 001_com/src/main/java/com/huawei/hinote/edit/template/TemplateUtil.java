/*
 * Builds note background drawables and drawing units from template parameters.
 * createBackgroundDrawable and loadTemplateDrawable look up a BkgTemplate for a TemplateParam and
 * draw it at the size PageAttr gives for the orientation and page ratio. loadTemplateDrawable
 * first turns a shading id, which may carry a "_land" marker, into those parameters.
 * createTemplateItem instead turns the shading's image id into a TemplateItem, and the deprecated
 * createColorDrawable stacks that item's drawable over a solid color layer.
 */
package com.huawei.hinote.edit.template;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.shading.NoteShadingManager;

import java.util.Optional;

/**
 * 模板工具类
 *
 */
public class TemplateUtil {
    private TemplateUtil() {
    }

    /**
     * 根据参数容器获取背景 Drawable
     *
     * @param templateParam 参数容器
     * @return Drawable
     */
    @Deprecated
    public static Drawable createColorDrawable(TemplateParam templateParam) {
        if (templateParam == null) {
            Logger.warn("TemplateUtil", "templateParam is null");
            return null;
        }
        // The bottom layer is a solid fill of the bkgIndex color; the template layer is added
        // above it when one can be made.
        Drawable colorDrawable = new ColorDrawable(templateParam.getBkgIndex());
        LayerDrawable colorLayerDrawable = new LayerDrawable(new Drawable[]{colorDrawable});
        addTemplateLayer(templateParam, colorLayerDrawable);
        return colorLayerDrawable;
    }

    /**
     * 根据参数容器获取背景 Drawable
     *
     * @param templateParam 参数容器
     * @return Drawable
     */
    public static Drawable createBackgroundDrawable(TemplateParam templateParam) {
        if (templateParam == null) {
            Logger.warn("TemplateUtil", "templateParam is null");
            return null;
        }
        BkgTemplate template = BkgTemplateManagerImpl.getInstance().getTemplate(templateParam);
        // PageAttr turns the orientation flag and aspect ratio into the pixel width and height the
        // template is drawn at.
        PageAttr attr = PageAttr.obtain(templateParam.getLandFlag(), templateParam.getPageSize());
        // getDrawable returns an Optional, so a template that yields no drawable gives null here.
        return template.getDrawable(attr.getWidth(), attr.getHeight()).orElse(null);
    }

    /**
     * 通过模板 id 获取背景 Drawable
     *
     * @param shadingId   模板 id
     * @param color       背景色
     * @param pageSizeType 笔记页类型
     * @param scaleX      X 缩放
     * @param scaleY      Y 缩放
     * @return Drawable
     */
    public static Optional<Drawable> loadTemplateDrawable(@NonNull String shadingId, int color, int pageSizeType,
                                                          float scaleX, float scaleY) {
        if (StringUtils.isEmpty(shadingId)) {
            return Optional.empty();
        }
        // Ids containing "_ink" skip the shading lookup and are drawn directly from the id as a
        // TemplateItem at the requested scale.
        if (shadingId.contains("_ink")) {
            return new TemplateItem(AppGlobalContext.getApplication(), shadingId, pageSizeType, false).getScaledDrawable(scaleX, scaleY);
        }
        boolean isLand = false;
        // The "_land" marker only sets the orientation and is removed before the lookup: an id
        // ending in "_land" is looked up without the suffix and drawn with land flag 1.
        if (shadingId.contains("_land")) {
            isLand = true;
        }
        shadingId = shadingId.replace("_land", "");
        TemplateInfo shadingInfo = NoteShadingManager.getInstance().getInfo(shadingId);
        TemplateParam templateParam = new TemplateParam();
        templateParam.setTemplateId(shadingInfo.getId());
        // pageSizeType becomes an aspect ratio here, and PageAttr turns that ratio into pixel
        // dimensions below.
        templateParam.setPageSize(PageSize.ratioOfType(pageSizeType));
        templateParam.setLandFlag(isLand ? 1 : 0);
        templateParam.setBkgIndex(color);
        BkgTemplate template = BkgTemplateManagerImpl.getInstance().getTemplate(templateParam);
        PageAttr attr = PageAttr.obtain(templateParam.getLandFlag(), templateParam.getPageSize());
        // The full page size is scaled and truncated to int. With a scale of 0.2, a page 1001
        // pixels wide gives a preview 200 pixels wide.
        return template.getDrawable((int) (attr.getWidth() * scaleX), (int) (attr.getHeight() * scaleY));
    }

    /**
     * 创建笔画背景绘图单元
     *
     * @param templateParam 参数容器
     * @return TemplateItem
     */
    public static TemplateItem createTemplateItem(TemplateParam templateParam) {
        if (templateParam == null) {
            Logger.warn("TemplateUtil", "templateParam is null");
            return null;
        }
        // A ratio that matches no PageSize returns null, and so do an unknown template id and a
        // blank image id.
        PageSize pageSize = PageSize.fromRatio(templateParam.getPageSize());
        if (pageSize == null) {
            return null;
        }
        ShadingInfo shadingInfo = NoteShadingManager.getInstance().queryInfo(templateParam.getTemplateId());
        if (shadingInfo == null) {
            return null;
        }
        String shadingId = shadingInfo.getImageId();
        if (StringUtils.isBlank(shadingId)) {
            return null;
        }
        // Landscape is marked by appending "_land" to the image id.
        if (templateParam.getLandFlag() == 1) {
            shadingId += "_land";
        }

        // PageSize.toType maps the matched size back to the type code that TemplateItem takes.
        return new TemplateItem(AppGlobalContext.getApplication(), shadingId, PageSize.toType(pageSize), false);
    }

    /**
     * Adds the template drawable at scale 1 as the top layer. When no item can be built, or the
     * item yields no drawable, only the color layer remains.
     */
    private static void addTemplateLayer(TemplateParam templateParam, LayerDrawable layerDrawable) {
        TemplateItem layerItem = createTemplateItem(templateParam);
        if (layerItem == null) {
            return;
        }
        layerItem.getScaledDrawable(1.0f, 1.0f).ifPresent(layerDrawable::addLayer);
    }
}
