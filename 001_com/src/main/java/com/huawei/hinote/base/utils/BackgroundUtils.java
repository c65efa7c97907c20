/*
 * Static helpers for note background templates. Two JSON assets, the template list and the
 * per-template text margins, are parsed on first need into static fields, and later calls read the
 * cached objects; the AssetManager is taken from the application when the class loads. Each margin
 * getter calls loadMarginConfig, then bounds-checks the index and returns an empty Optional on any
 * failure. The class also resolves a shading's sentence string by resource name, decodes
 * downsampled bitmaps, and picks image and edge limits from device RAM and e-ink mode.
 */
package com.huawei.hinote.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.BackgroundTemplate;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateTextMarginEntity;
import com.huawei.hinote.shading.NoteShadingManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 背景模板文件工具类
 */
public class BackgroundUtils {
    /** AssetManager */
    private static final AssetManager assets = AppGlobalContext.getApplication().getAssets();

    /** TextMarginEntity */
    private static TemplateTextMarginEntity marginConfig;

    /** TemplateConfigEntity */
    private static BackgroundTemplate templateConfig;

    private BackgroundUtils() {
    }

    /**
     * Accenture的TextMargin配置
     *
     * @param position index
     * @return margin info optional.
     */
    public static Optional<TemplateTextMarginEntity.TextMarginInfo> getAccentureMargin(int position) {
        // If the asset was missing or failed to parse, marginConfig stays null and the result is
        // empty. A position that CollectionUtils.isValidIndex rejects also gives empty instead of
        // calling get.
        loadMarginConfig();
        if (marginConfig == null) {
            return Optional.empty();
        }
        List<TemplateTextMarginEntity.TextMarginInfo> list = marginConfig.getAccentureMarginList();
        if (CollectionUtils.isValidIndex(list, position)) {
            return Optional.of(list.get(position));
        }
        return Optional.empty();
    }

    /**
     * 返回所有其他模板
     * Get template background list
     *
     * @return List<TemplateBackgroundInfo>
     */
    public static List<BackgroundTemplate.TemplateBackgroundInfo> getTemplateBackgroundList() {
        // A new list is built on each call, so callers can change it without touching the cached
        // config. Entries keep the group order of the addAll calls below.
        loadTemplateConfig();
        if (templateConfig == null) {
            return new ArrayList<>();
        }
        List<BackgroundTemplate.TemplateBackgroundInfo> backgroundList = new ArrayList<>();
        backgroundList.addAll(templateConfig.getTabletTemplateList());
        backgroundList.addAll(templateConfig.getA4TemplateList());
        backgroundList.addAll(templateConfig.getPhoneTemplateList());
        backgroundList.addAll(templateConfig.getHmwTemplateList());
        backgroundList.addAll(templateConfig.getThumbnailTemplateList());
        backgroundList.addAll(templateConfig.getHmwOldTemplateList());
        return backgroundList;
    }

    /**
     * 通过背景标签查询格言
     */
    public static String getShadingSentence(String tag) {
        // Resolution goes tag to ShadingInfo title id to string resources by name. An empty tag or
        // a tag queryInfo does not know yields an empty title id.
        if (TextUtils.isEmpty(tag)) {
            return StringUtils.emptyString();
        }
        // 首先通过tag获取名称
        String titleResourceId = Optional.ofNullable(NoteShadingManager.getInstance().queryInfo(tag))
                .map(ShadingInfo::getTitleId)
                .orElse(StringUtils.emptyString());
        // 然后获取格言文字
        String sentenceResourceId = titleResourceId + "_sentence";
        String sentence = StringUtils.emptyString();
        // Because of the "_sentence" suffix this name is never empty, so a lookup always runs. For
        // an unknown tag it looks up the bare name "_sentence".
        if (!StringUtils.isEmpty(sentenceResourceId)) {
            sentence = getStringResource(sentenceResourceId);
        }
        // Example: with title id N, the string named N_sentence is returned if it exists and is
        // non-empty, otherwise the string named N, otherwise an empty string.
        if (!StringUtils.isEmpty(sentence)) {
            return sentence;
        }
        if (!StringUtils.isEmpty(titleResourceId)) {
            return getStringResource(titleResourceId);
        }
        return sentence;
    }

    /**
     * BookNote的TextMargin配置
     *
     * @param position index
     * @return margin info optional.
     */
    public static Optional<TemplateTextMarginEntity.TextMarginInfo> getBookNoteMargin(int position) {
        // Same lookup as getAccentureMargin, on the book-note list.
        loadMarginConfig();
        if (marginConfig == null) {
            return Optional.empty();
        }
        List<TemplateTextMarginEntity.TextMarginInfo> list = marginConfig.getBookNoteMarginList();
        if (CollectionUtils.isValidIndex(list, position)) {
            return Optional.of(list.get(position));
        }
        return Optional.empty();
    }

    /**
     * Compress Bitmap Image
     *
     * @param imagePath   imagePath
     * @param limitLength limit length
     * @return bitmap image
     */
    public static Bitmap getCompressBitmap(String imagePath, int limitLength) {
        Logger.debug("BackgroundUtils", "getCompressBitmap, limitLength:{0}", limitLength);
        // A null path returns null; every later branch returns whatever BitmapFactory produces.
        if (imagePath == null) {
            Logger.warn("BackgroundUtils", "the imagePath is null");
            return null;
        }
        // A limit of 0 would divide by zero below, so the full-size image is decoded instead.
        if (limitLength == 0) {
            Logger.warn("BackgroundUtils", "the limit length is 0");
            return BitmapFactory.decodeFile(imagePath);
        }
        // 获取图片的初始宽和高
        BitmapFactory.Options options = BitmapUtils.getImageOptions(imagePath);
        // A non-positive width means the bounds could not be read, so no scale can be worked out
        // and the image is decoded at full size.
        if (options.outWidth <= 0) {
            Logger.warn("BackgroundUtils", "the image width is invalid.");
            return BitmapFactory.decodeFile(imagePath);
        }
        Logger.debug("BackgroundUtils", "getCompressBitmap, width:{0} height:{1}",
                options.outWidth, options.outHeight);
        // Integer division rounds the scale down. Example: 4000x3000 with limit 1000 gives 4,
        // decoding to about 1000x750. With limit 1500 it gives 2, about 2000x1500, which is larger
        // than the limit. BitmapFactory rounds inSampleSize down to a power of two, so 3 acts as
        // 2.
        int scale = Math.max(options.outHeight, options.outWidth) / limitLength;
        // A scale of 0, from an image smaller than the limit or a negative limit, becomes 1, which
        // means no downsampling.
        options.inSampleSize = scale <= 0 ? 1 : scale;
        // Cleared so this decode returns pixels rather than only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * CornellNote的TextMargin配置
     *
     * @param position index
     * @return margin info optional.
     */
    public static Optional<TemplateTextMarginEntity.TextMarginInfo> getCornellMargin(int position) {
        // Same lookup as getAccentureMargin, on the Cornell list.
        loadMarginConfig();
        if (marginConfig == null) {
            return Optional.empty();
        }
        List<TemplateTextMarginEntity.TextMarginInfo> list = marginConfig.getCornellMarginList();
        if (CollectionUtils.isValidIndex(list, position)) {
            return Optional.of(list.get(position));
        }
        return Optional.empty();
    }

    /**
     * Meeting的TextMargin配置
     */
    public static Optional<TemplateTextMarginEntity.TextMarginInfo> getMeetingMargin(int position) {
        // Same lookup as getAccentureMargin, on the meeting list.
        loadMarginConfig();
        if (marginConfig == null) {
            return Optional.empty();
        }
        List<TemplateTextMarginEntity.TextMarginInfo> list = marginConfig.getMeetingMarginList();
        if (CollectionUtils.isValidIndex(list, position)) {
            return Optional.of(list.get(position));
        }
        return Optional.empty();
    }

    /**
     * 加载图像的最大长度
     */
    public static int getImageMaxLength() {
        // The RAM check queries ActivityManager on every call; nothing is cached.
        return isLargeRamDevice() ? 2000 : 1000; // 大于等于4G内存的设备设置加载图像的最大长度为2000
    }

    /**
     * 获取原图最大边长
     */
    public static int getMaxImageSide() {
        return 2560;
    }

    /**
     * QuestionNote的TextMargin配置
     *
     * @param position index
     * @return margin info optional.
     */
    public static Optional<TemplateTextMarginEntity.TextMarginInfo> getQuestionMargin(int position) {
        // Same lookup as getAccentureMargin, on the question list.
        loadMarginConfig();
        if (marginConfig == null) {
            return Optional.empty();
        }
        List<TemplateTextMarginEntity.TextMarginInfo> list = marginConfig.getQuestionMarginList();
        if (CollectionUtils.isValidIndex(list, position)) {
            return Optional.of(list.get(position));
        }
        return Optional.empty();
    }

    /**
     * Schedule的TextMargin配置
     *
     * @param position index
     * @return margin info optional.
     */
    public static Optional<TemplateTextMarginEntity.TextMarginInfo> getScheduleMargin(int position) {
        // Same lookup as getAccentureMargin, on the schedule list.
        loadMarginConfig();
        if (marginConfig == null) {
            return Optional.empty();
        }
        List<TemplateTextMarginEntity.TextMarginInfo> list = marginConfig.getScheduleMarginList();
        if (CollectionUtils.isValidIndex(list, position)) {
            return Optional.of(list.get(position));
        }
        return Optional.empty();
    }

    private static String getStringResource(String resourceName) {
        // Looks the string up by name at run time in the app's own package. getIdentifier returns
        // 0 when no such resource exists, and that maps to an empty string instead of an exception
        // from getString.
        int resourceId = AppGlobalContext.getApplication().getResources().getIdentifier(resourceName, "string",
                AppGlobalContext.getApplication().getPackageName());
        if (resourceId == 0) {
            return StringUtils.emptyString();
        }
        return AppGlobalContext.getApplication().getString(resourceId);
    }

    /**
     * 获取app边距
     */
    public static int getEdgeMargin() {
        // E-ink mode gets the smaller margin, 350 instead of 500.
        return ScreenUtils.isEInkMode() ? 350 : 500;
    }

    /**
     * SWOT的TextMargin配置
     *
     * @param position index
     * @return margin info optional.
     */
    public static Optional<TemplateTextMarginEntity.TextMarginInfo> getSwotMargin(int position) {
        // Same lookup as getAccentureMargin, on the SWOT list.
        loadMarginConfig();
        if (marginConfig == null) {
            return Optional.empty();
        }
        List<TemplateTextMarginEntity.TextMarginInfo> list = marginConfig.getSwotMarginList();
        if (CollectionUtils.isValidIndex(list, position)) {
            return Optional.of(list.get(position));
        }
        return Optional.empty();
    }

    /**
     * TimeManagement的TextMargin配置
     *
     * @param position index
     * @return margin info optional.
     */
    public static Optional<TemplateTextMarginEntity.TextMarginInfo>
        getTimeManagementMargin(int position) {
        // Same lookup as getAccentureMargin, on the time-management list.
        loadMarginConfig();
        if (marginConfig == null) {
            return Optional.empty();
        }
        List<TemplateTextMarginEntity.TextMarginInfo> list = marginConfig.getTimeManagementMarginList();
        if (CollectionUtils.isValidIndex(list, position)) {
            return Optional.of(list.get(position));
        }
        return Optional.empty();
    }

    /**
     * 获取设备运行内存，获取失败则返回0
     */
    private static long getTotalMemory() {
        Context context = AppGlobalContext.getApplication();
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        // A missing ActivityManager yields 0, which makes isLargeRamDevice false and so selects
        // the smaller image limit.
        if (activityManager == null) {
            Logger.warn("BackgroundUtils", "activity manager is null.");
            return 0L;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * WeekPlan的TextMargin配置
     *
     * @param position index
     * @return margin info optional.
     */
    public static Optional<TemplateTextMarginEntity.TextMarginInfo> getWeekPlanMargin(int position) {
        // Same lookup as getAccentureMargin, on the week-plan list.
        loadMarginConfig();
        if (marginConfig == null) {
            return Optional.empty();
        }
        List<TemplateTextMarginEntity.TextMarginInfo> list = marginConfig.getWeekPlanMarginList();
        if (CollectionUtils.isValidIndex(list, position)) {
            return Optional.of(list.get(position));
        }
        return Optional.empty();
    }

    private static void loadTemplateConfig() {
        // Once parsed, the object is reused. After a failed parse the field stays null, so the
        // next call tries to read and parse the asset again.
        if (templateConfig != null) {
            return;
        }
        // Try-with-resources closes the asset stream on both success and failure. Only IOException
        // and JSONException are caught and logged.
        try (InputStream inputStream = assets.open("template_resource_config.json")) {
            templateConfig = JSON.parseObject(inputStream, BackgroundTemplate.class);
        } catch (IOException | JSONException e) {
            Logger.error("BackgroundUtils", "initTemplateEntity: parseAssetJsonFile failed");
        }
    }

    private static void loadMarginConfig() {
        // Same lazy load as loadTemplateConfig, for the margin asset; every margin getter depends
        // on it.
        if (marginConfig != null) {
            return;
        }
        try (InputStream inputStream = assets.open("template_margin_config.json")) {
            marginConfig = JSON.parseObject(inputStream, TemplateTextMarginEntity.class);
        } catch (IOException | JSONException e) {
            Logger.error("BackgroundUtils", "initTextMarginEntity: parseAssetJsonFile failed");
        }
    }

    private static boolean isLargeRamDevice() {
        // Integer division from bytes to GiB truncates. Example: 4,294,967,296 bytes gives 4
        // (large), while 3,900,000,000 bytes gives 3 (not large).
        long gram = getTotalMemory() / 1024 / 1024 / 1024;
        Logger.debug("BackgroundUtils", "the device ram memory is {0} G", gram);
        return gram >= 4L;
    }
}
