package com.huawei.hinote.edit.resource.model;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * preset sticker manifest entity
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@NotObfuscationPointCut
public class PresetStickerManifest {
    /**
     * the displayed name of the preset sticker
     */
    @JSONField(name = "name")
    private String name;

    /**
     * the displayed English name of the preset sticker
     */
    @JSONField(name = "englishName")
    private String englishName;

    /**
     * the ID of the preset sticker
     */
    @JSONField(name = "presetId")
    private String presetId;

    /**
     * the stretchable items of the preset sticker
     */
    @JSONField(name = "stretchableItems")
    private List<StretchableItem> stretchableItems;
}
