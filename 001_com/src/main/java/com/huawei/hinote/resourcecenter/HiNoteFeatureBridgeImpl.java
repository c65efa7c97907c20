/*
 * Routes resource-center events into the note app. Deletions and finished downloads go to one
 * ResourceCenterAware that the bridge holds for its whole lifetime. Importing a resource opens the
 * new-note screen with the content id and a template mode chosen from the content type.
 */
package com.huawei.hinote.resourcecenter;

import android.app.Application;
import android.content.Intent;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.edit.resource.manager.ResourceCenterAware;
import com.huawei.hinote.noteshelf.activity.CenterNewNoteActivity;
import com.huawei.hinote.rescenter.api.interfaces.HiNoteFeatureBridge;
import com.huawei.hinote.rescenter.storage.entity.DownloadEntity;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;

import java.util.List;

/**
 * 资源中心桥接
 *
 */
public class HiNoteFeatureBridgeImpl implements HiNoteFeatureBridge {
    /**
     * Created once in the constructor and shared by both download callbacks, so they act on the
     * same instance.
     */
    private final ResourceCenterAware resourceCenterAware;

    public HiNoteFeatureBridgeImpl() {
        this.resourceCenterAware = new ResourceCenterAware();
    }

    @Override
    public void onResourcesDeleted(List<DownloadSimpleEntity> downloadSimpleEntities) {
        resourceCenterAware.onDownloadsDeleted(downloadSimpleEntities);
    }

    @Override
    public void onDownloadAdded(DownloadEntity downloadEntity) {
        resourceCenterAware.onDownloadEnd(downloadEntity);
    }

    @Override
    public void importResource(DownloadEntity downloadEntity) {
        Intent intent = new Intent(AppGlobalContext.getApplication(), CenterNewNoteActivity.class);
        Application application = AppGlobalContext.getApplication();
        String contentType = downloadEntity.getContentType();
        // Content type "11" maps to template mode 5 and "9" to mode 4. For any other type only a
        // warning is logged, and the activity is still started with no setTemplateMode extra.
        if (contentType.equals("11")) {
            intent.putExtra("setTemplateMode", 5);
        } else if (contentType.equals("9")) {
            intent.putExtra("setTemplateMode", 4);
        } else {
            Logger.logWarnWithTag("HiNoteFeatureBridgeImpl",
                "not support content type");
        }
        intent.putExtra("resourceContentId", downloadEntity.getContentId());
        // Launched from the application context, so no calling activity is needed.
        ActivityUtils.startActivitySafely(application, intent);
    }
}
