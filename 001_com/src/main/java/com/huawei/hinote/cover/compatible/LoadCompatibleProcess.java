/*
 * Decides which covers need compatibility handling, driven by a JSON asset rather than code. The
 * constructor loads the asset once and keeps each CoverEnum whose type string appears in its cover
 * type list. matchesCoverType then checks a cover's ID against the type heads of those kept enums.
 * If the asset fails to load, parse or list anything, the list stays empty and every match returns
 * false.
 */
package com.huawei.hinote.cover.compatible;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.data.entity.CoverInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** 对哪些类型的封面进行兼容处理。通过加载配置文件实现 */
public class LoadCompatibleProcess implements Compatible {
    private List<CoverEnum> coverEnums;

    public LoadCompatibleProcess() {
        coverEnums = CollectionUtils.newArrayList();
        loadCompatibleTypes();
    }

    /** 判断封面类型是否需要处理 */
    public boolean matchesCoverType(CoverInfo coverInfo) {
        if (coverInfo == null || StringUtils.isEmpty(coverInfo.getId())) {
            return false;
        }
        // A cover matches when its ID starts with any kept enum's type head. For example, a head
        // of "abc" matches the ID "abc_01".
        return coverEnums.stream()
            .anyMatch(coverEnum -> coverInfo.getId().startsWith(coverEnum.getTypeHead()));
    }

    private void loadCompatibleTypes() {
        CompatibleTypes types = null;
        // 加载配置文件
        try (InputStream inputStream =
            AppGlobalContext.getApplication().getAssets().open("note_cover_type_compatible.json")) {
            // IOException and JSONException are both logged and swallowed, which leaves types
            // null. The null check below then returns with no enums kept.
            types = JSON.parseObject(inputStream, CompatibleTypes.class);
        } catch (IOException | JSONException e) {
            Logger.logErrorAndCollect("LoadCompatibleProcess", "parseAssetJsonFile failed");
        }
        if (types == null) {
            Logger.logError("LoadCompatibleProcess", "Load Compatible types is failed");
            return;
        }
        List<String> coverTypes = types.getCoverTypes();
        if (CollectionUtils.isEmpty(coverTypes)) {
            return;
        }
        // Looping over CoverEnum.values() keeps the list in enum declaration order. Config strings
        // that match no enum type are silently ignored, and a duplicated string still adds the
        // enum only once.
        CoverEnum[] coverEnums = CoverEnum.values();
        for (CoverEnum coverEnum : coverEnums) {
            if (coverTypes.contains(coverEnum.getType())) {
                this.coverEnums.add(coverEnum);
            }
        }
    }

}
