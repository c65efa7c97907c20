package com.huawei.hinote.shading.load;

import android.graphics.drawable.Drawable;

import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.listener.ResourceLoadProcess;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.ShadingTemplateInfo;
import com.huawei.hinote.edit.template.BkgTemplate;
import com.huawei.hinote.edit.template.BkgTemplateManagerImpl;
import com.huawei.hinote.edit.template.TemplateParam;
import com.huawei.hinote.shading.ShadingOp;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

/**
 * ShadingDownloadLoadProcess
 *
 */
public class ShadingDownloadLoadProcess implements ResourceLoadProcess, ShadingOp {

    @Override
    public List<ShadingInfo> loadShadings(String type) {
        // Returns null, so the manager's loadShadings moves on to the system loader.
        return null;
    }

    @Override
    public Optional<Drawable> loadDrawable(ShadingParams shadingParams) {
        if (shadingParams == null || StringUtils.isEmpty(shadingParams.getPath())) {
            return Optional.empty();
        }
        TemplateParam templateParam = new TemplateParam();
        templateParam.setTemplateId(shadingParams.getPath());
        templateParam.setPageSize(PageSize.ratioOfType(shadingParams.getPageSize()));
        // Landscape when orientation is 1 or the path itself contains "_land"; the default
        // orientation of -1 alone stays portrait.
        templateParam.setLandFlag(shadingParams.getOrientation() == 1
                || shadingParams.getPath().contains("_land") ? 1 : 0);
        templateParam.setBkgIndex(shadingParams.getColor());
        BkgTemplate bkgTemplate = BkgTemplateManagerImpl.getInstance().getTemplate(templateParam);
        PageAttr pageAttr =  PageAttr.obtain(
                templateParam.getLandFlag(), templateParam.getPageSize());
        // Page size times scale, truncated to int: a width of 1000 at scaleX 0.5 gives 500.
        return bkgTemplate.getDrawable((int) (pageAttr.getWidth() * shadingParams.getScaleX()),
                (int) (pageAttr.getHeight() * shadingParams.getScaleY()));
    }

    @Override
    public ShadingInfo getInfo(String id) {
        if (StringUtils.isEmpty(id) || !id.startsWith("ShadingFile://")) {
            return null;
        }
        // The text after the prefix is read as JSON for a ShadingTemplateInfo; if decoding yields
        // null, null is returned.
        String background = id.substring("ShadingFile://".length());
        ShadingTemplateInfo backgroundBean = GsonUtils.fromJson(background,
                ShadingTemplateInfo.class);
        if (backgroundBean == null) {
            return null;
        }
        ShadingInfo backgroundEntity = new ShadingInfo();
        backgroundEntity.setId(backgroundBean.getId());
        try {
            // Example: a file path "a.pdf" becomes <canonical files dir>/pdf_template/a.pdf.
            String baseFiledPath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                    + File.separator + "pdf_template" + File.separator + backgroundBean.getFilePath();
            backgroundEntity.setPdf(baseFiledPath);
        } catch (IOException e) {
            Logger.logError("ShadingDownloadLoadProcess",
                    "shading path is empty");
        }
        return backgroundEntity;
    }

    @Override
    public ShadingInfo queryInfo(String id) {
        return getInfo(id);
    }

    @Override
    public void onLoadComplete() {

    }
}
