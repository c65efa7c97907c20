package com.huawei.hinote.edit.template;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.ShadingInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class PdfTemplateLoader {
    private static File copyAsset(Context context, String assetName) throws IOException {
        // The copy keeps the asset's relative path under the cache directory and is rewritten on
        // every call.
        File file = new File(context.getCacheDir(), assetName);

        int lastSlashIndex = assetName.lastIndexOf('/');
        if (lastSlashIndex != -1) {
                // 包含子目录，需要创建对应的本地目录
                File parentDir = file.getParentFile();
                // A mkdirs failure is only logged; the FileOutputStream below then throws an
                // IOException, which loadFromAsset catches.
                if (parentDir != null && !parentDir.exists()) {
                    if (!parentDir.mkdirs()) {
                        Logger.logWarnWithTag("PDFBkgLoader", "mkdirs false");
                    }
                }
        }
        // Both streams are closed by try-with-resources; the asset is copied in 1 KB chunks until
        // read returns -1.
        try (InputStream inputStream = context.getAssets().open(assetName); OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        }
        return file;
    }

    private static String buildAssetPath(TemplateParam info, String file) {
        String loc;

        // An unrecognised page size, or one without a folder in the switch below, yields null and
        // so no PDF template.
        PageSize pageSize = PageSize.fromRatio(info.getPageSize());
        if (pageSize == null) {
            return null;
        }

        switch (pageSize) {
            case TABLET:
                loc = "tablet";
                break;
            case PHONE:
                loc = "phone";
                break;
            case HI_NOTE_A4:
                loc = "a4";
                break;
            case HMW:
                loc = "hmw";
                break;
            case HMW_OLD:
                loc = "hmw_old";
                break;
            default:
                return null;
        }

        String orientation = "";
        // Only land flag 1 selects landscape; any other value is treated as portrait.
        if (info.getLandFlag() == 1) {
            orientation = "land";
        } else {
            orientation = "port";
        }

        // E.g. PHONE, portrait and name "grid" give "pdf_template/phone/port/grid.pdf".
        return String.format(Locale.ENGLISH, "%s/%s/%s/%s.pdf", "pdf_template", loc, orientation, file);
    }

    public static PdfTemplate load(final TemplateParam param, final ShadingInfo shadingInfo) {
        if (param == null || shadingInfo == null) {
            Logger.logWarnWithTag("PDFBkgLoader", "load param null");
            return null;
        }

        String pdfFile = shadingInfo.getPdf();
        if (StringUtils.isEmpty(pdfFile)) {
            return null;
        }

        // 有可能是本地pdf文件
        if (!StringUtils.isEmpty(param.getTemplateId()) && param.getTemplateId().startsWith("ShadingFile://")) {
            File file = new File(pdfFile);
            if (file.exists() && file.isFile()) {
                return new PdfTemplate(file, param);
            }

            Logger.logWarnWithTag("PDFBkgLoader", "data file is not exists");
            return null;
        } else {
            String assetPath = buildAssetPath(param, pdfFile);
            Logger.logDebugFormatted("PDFBkgLoader", "PDFBkgLoader {0}", assetPath);

            if (assetPath == null) {
                return null;
            }

            return loadFromAsset(param, assetPath);
        }
    }

    @Nullable
    private static PdfTemplate loadFromAsset(@NonNull final TemplateParam param, String assetPath) {
        try {
            // Any IOException from opening or copying the asset is logged and becomes a null
            // result.
            File file = copyAsset(AppGlobalContext.getApplication(), assetPath);
            if (file.exists()) {
                return new PdfTemplate(file, param);
            }
        } catch (IOException e) {
            Logger.logWarnWithTag("PDFBkgLoader", "fromFileAsset exception");
        }

        return null;
    }
}
