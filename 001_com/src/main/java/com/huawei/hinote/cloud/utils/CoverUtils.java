/*
 * Builds note cover bitmaps and reads and writes cover configuration JSON files. Every cover is
 * 340x486: generateContentCover fits a page bitmap onto a canvas filled with the theme color,
 * centering landscape pages and cropping portrait ones, optionally blurs it, then clips it with
 * ROUND_CORNER_PATH, while generateCoverBitmap draws a drawable resource into the same clipped
 * frame. ROUND_CORNER_PATH is built once during class initialization, so the RTL state it reads at
 * that moment holds for the rest of the process. The config methods are static synchronized and so
 * share the class lock, and writeCoverConfig writes a ".back" file first, copying it to the real
 * path only after a complete write.
 */
package com.huawei.hinote.cloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.huawei.hinote.cloud.data.CoverConfig;
import com.huawei.hinote.cloud.manager.ConfigManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.UserConfigEntity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * 封面工具类
 *
 */
public class CoverUtils {
    private static final String TAG = "CoverUtils";

    /**
     * This is resolved once, when the class loads; later changes to the directory reported by
     * CloudFileUtils.getCoverFileDirPath() are not picked up here.
     */
    private static final String COVER_DIRECTORY = CloudFileUtils.getCoverFileDirPath();

    /**
     * createCoverPath reads each field as a corner size, not as a rectangle edge: in LTR, top=50
     * rounds the top-right corner, right=50 the bottom-right, and bottom=0 and left=0 leave the
     * left corners square.
     */
    private static final RectF COVER_RECT_F = new RectF(0, 50, 50, 0);

    /**
     * Every failed or rejected config read returns this null, so callers of getCoverConfig and
     * loadCoverConfig must check for null.
     */
    private static final CoverConfig EMPTY_COVER_CONFIG = null;

    /**
     * 笔记封面宽度
     */
    private static final int COVER_WIDTH = 340;

    /**
     * 封面圆角
     */
    private static final float COVER_ROUND_CORNER = 0;

    /**
     * 封面高度
     */
    private static final int COVER_HEIGHT = 486;

    /**
     * Static fields initialize in textual order, so this field must stay below COVER_RECT_F; if it
     * came first, createCoverPath would get a null rect and return an empty Path.
     */
    private static final Path ROUND_CORNER_PATH =
        createCoverPath(COVER_WIDTH, COVER_HEIGHT, COVER_RECT_F, COVER_ROUND_CORNER);

    private CoverUtils() {
    }

    /**
     * 生成封面路径
     *
     * @param width 宽度
     * @param height 高度
     * @param cornerRect 圆角矩形
     * @param cornerRadius 圆角半径
     * @return 封面路径
     */
    public static Path createCoverPath(int width, int height, RectF cornerRect, float cornerRadius) {
        // A zero size, a null rect or a radius that is negative or larger than width yields an
        // empty Path instead of a partial outline.
        if (isInvalidPathParams(width, height, cornerRect, cornerRadius)) {
            return new Path();
        }
        // In RTL the rect fields swap roles, for example top and left trade places for the top
        // corners, so the same rect gives a mirrored outline.
        boolean isRtl = ScreenUtils.isRtlLayout();
        // With the class constants in LTR (340x486, rect 0,50,50,0, radius 0), the outline starts
        // at (0,0) and runs along the top to (290,0).
        Path coverPath = new Path();
        // 以top轴正方向为起始绘制点

        // 起点偏移
        coverPath.moveTo(
            isRtl ? cornerRect.top : Math.max(cornerRadius, cornerRect.left),
            0);

        // 是否可以构建圆角
        final boolean isLeftTopCornerEnable = (cornerRect.top != 0 && !isRtl)
            || (cornerRect.left != 0 && isRtl);

        // TOP轴到右上角
        coverPath.lineTo(width - (isRtl ? Math.max(cornerRadius, cornerRect.left) : cornerRect.top),
            0);

        // 构建右上角圆弧
        if (isLeftTopCornerEnable) {
            // The control point sits on the sharp corner, so the quadratic curve bends from
            // (290,0) to (340,50) in the example instead of meeting at a point.
            coverPath.quadTo(width, 0,
                width, isRtl ? cornerRect.left : cornerRect.top);
        }

        // 是否可以构建圆角
        final boolean isRightTopCornerEnable = (cornerRect.right != 0 && !isRtl)
            || (cornerRect.bottom != 0 && isRtl);

        // top轴到右下角
        coverPath.lineTo(isRtl ? width - cornerRadius : width,
            height - (isRtl ? cornerRect.bottom : cornerRect.right));

        // 构建右下角圆弧
        if (isRightTopCornerEnable) {
            // In the example the right edge runs down to (340,436), and this curve turns through
            // corner (340,486) to end at (290,486).
            coverPath.quadTo(width, height,
                width - (isRtl ? cornerRect.bottom : cornerRect.right), height);
        }

        // 是否可以构建圆角
        boolean isRightBottomEnable = (cornerRect.bottom != 0 && !isRtl)
            || (cornerRect.right != 0 && isRtl);

        // top轴到左下角
        coverPath.lineTo(isRtl ? cornerRect.right : Math.max(cornerRadius, cornerRect.bottom),
            height);

        // 构建左下角圆弧
        if (isRightBottomEnable) {
            // Skipped in the LTR example because bottom is 0, so the bottom edge runs straight to
            // (0,486).
            coverPath.quadTo(0, height,
                0, height - (isRtl ? cornerRect.right : cornerRect.bottom));
        }
        // top轴到左上角
        coverPath.lineTo(isRtl ? 0 : cornerRadius, isRtl ? cornerRect.top : cornerRect.left);
        // In the LTR example the left edge has already returned to (0,0), and with left at 0 no
        // arc is added there.
        boolean isLeftTopEnable = (cornerRect.left != 0 && !isRtl)
            || (cornerRect.top != 0 && isRtl);

        // 构建左上角圆弧
        if (isLeftTopEnable) {
            coverPath.quadTo(0, 0, isRtl ? cornerRect.top : cornerRect.left, 0);
        }
        return coverPath;
    }

    /**
     * 在竖屏页面上计算源图裁剪区域
     * 通过比较长宽比，裁剪源图以适配目标
     *
     * @param srcWidth 原始大小的宽度
     * @param srcHeight 原始大小的高度
     * @param targetWidth 目标的宽度
     * @param targetHeight 目标的高度
     * @return 大小
     */
    private static Rect calcPortraitSrcRect(int srcWidth, int srcHeight, int targetWidth, int targetHeight) {
        // The crop is anchored at the top-left, so the right or bottom of the source is cut.
        // Example: a 1000x2000 source for 340x486 has ratio 0.5 below about 0.6996, so offset =
        // (int)(2000 - 1000/0.6996) = 570 and the rect is 1000x1430, keeping the top part.
        final Rect rect = new Rect();
        // 需要缩小x轴宽度
        float srcRatio = srcWidth / (float) srcHeight;
        float targetRatio = targetWidth / (float) targetHeight;
        if (srcRatio > targetRatio) {
            // 需要缩小src的x轴
            int offsetDistance = (int) (srcWidth - targetRatio * srcHeight);
            rect.set(0, 0, srcWidth - offsetDistance, srcHeight);
        } else {
            // 需要缩小src的y轴
            int offsetDistance = (int) (srcHeight - srcWidth / targetRatio);
            rect.set(0, 0, srcWidth, srcHeight - offsetDistance);
        }
        Logger.logDebugFormatted(TAG,
            "calcSrcRectOnPortraitPage src:{0}x{1},dst:{2}x{3},rect={4}",
            srcWidth, srcHeight, targetWidth, targetHeight, rect);
        return rect;
    }

    /**
     * 在横屏页面上计算目标绘制区域
     * 通过比较长宽比，将内容居中绘制到目标范围内
     *
     * @param srcWidth 原始宽度
     * @param srcHeight 原始高度
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return 大小
     */
    private static RectF calcLandscapeTargetRect(
        int srcWidth, int srcHeight, int targetWidth, int targetHeight) {
        // The two ratios are source-to-target scales per axis, and the larger one decides the fit.
        // Example: 1600x900 into 340x486 gives 4.71 against 1.85, so placementY = 486 - 900/4.71 ≈
        // 294.75 and the image fills the full width from y≈147.4 to y≈338.6.
        final RectF rect = new RectF();
        // 宽、高方向的缩放比例
        float srcRatio = srcWidth / (float) targetWidth;
        float targetRatio = srcHeight / (float) targetHeight;
        if (srcRatio > targetRatio) {
            // 上下留白
            float placementY = (float) targetHeight - srcHeight / srcRatio;
            rect.set(0, placementY / 2, targetWidth, targetHeight - placementY / 2);
        } else {
            // 左右留白
            float placementX = (float) targetWidth - srcWidth / targetRatio;
            rect.set(placementX / 2, 0, targetWidth - placementX / 2, targetHeight);
        }
        Logger.logDebugFormatted(TAG,
            "calcTargetRectOnLandscapePage src:{0}x{1},dst:{2}x{3},rectF={4}",
            srcWidth, srcHeight, targetWidth, targetHeight, rect);
        return rect;
    }

    /**
     * 生成内容图片
     *
     * @param context 上下文
     * @param bitmap 图片
     * @param needBlur 是否模糊
     * @return 生成的封面
     */
    public static Bitmap generateContentCover(Context context, Bitmap bitmap, boolean needBlur) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            Logger.logWarnWithTag(TAG, "generateContentCover param invalid");
            return null;
        }
        // A zero side would feed a zero or infinite ratio into the crop and placement math, so it
        // is rejected here.
        if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            Logger.logWarnWithTag(TAG, "generateContentCover bitmap size error");
            return null;
        }
        Bitmap drawLeafBitmap = drawBitmapOntoCover(context, bitmap);
        // The blur result goes straight on; generateRoundCornerCover returns null if it gets a
        // null or recycled bitmap.
        Bitmap coverResultBitmap = needBlur
            ? BitmapBlurUtil.blurBitmap(context, drawLeafBitmap)
            : drawLeafBitmap;
        return generateRoundCornerCover(coverResultBitmap);
    }

    /**
     * 将页面内容放入封面
     * 所有东西都采取保留原长宽比的条件绘制
     *
     * @param context 上下文
     * @param bitmap 页面内容
     * @return 绘制好的封面
     */
    private static Bitmap drawBitmapOntoCover(Context context, Bitmap bitmap) {
        boolean isDarkMode = ThemeUtils.isDarkMode(context);
        // The fill is drawn before the page content, so the bands left by a landscape fit show the
        // theme's background color.
        int color = isDarkMode ? 0xFF313131 : 0xFFFFFFFF;
        final Bitmap drawBitmap = Bitmap.createBitmap(COVER_WIDTH, COVER_HEIGHT, Bitmap.Config.ARGB_8888);
        final Canvas coverCanvas = new Canvas(drawBitmap);
        coverCanvas.drawColor(color);

        // 将原始内容填入bitmap中
        if (bitmap.getWidth() > bitmap.getHeight()) {
            // 横屏排版，此时上下留白
            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Only a bitmap strictly wider than tall takes this branch; a square page goes to the
            // portrait crop, which keeps all of it since its ratio 1 is above the cover's.
            RectF targetRect = calcLandscapeTargetRect(bitmap.getWidth(), bitmap.getHeight(),
                drawBitmap.getWidth(), drawBitmap.getHeight());

            // 根据计算结果开始绘图
            coverCanvas.drawBitmap(bitmap, srcRect, targetRect, null);
        } else {
            // 竖屏排版，此时裁剪源图
            Rect srcRect = calcPortraitSrcRect(bitmap.getWidth(), bitmap.getHeight(),
                coverCanvas.getWidth(), coverCanvas.getHeight());
            // The cropped source already has the cover's aspect ratio, so it is stretched over the
            // whole canvas without distortion.
            RectF targetRect = new RectF(0, 0, coverCanvas.getWidth(), coverCanvas.getHeight());

            // 根据计算结果开始绘图
            coverCanvas.drawBitmap(bitmap, srcRect, targetRect, null);
        }
        return drawBitmap;
    }

    /**
     * 生成编辑好的封面
     *
     * @param context 上下文
     * @param resId 资源id
     * @return 编辑好的封面
     */
    public static Bitmap generateCoverBitmap(Context context, int resId) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "generateCoverBitmap context null");
            return null;
        }
        final Bitmap coverBitmap = Bitmap.createBitmap(COVER_WIDTH, COVER_HEIGHT, Bitmap.Config.ARGB_8888);
        final Canvas coverCanvas = new Canvas(coverBitmap);
        // The clip is set before anything is drawn, so both the background fill and the drawable
        // stay inside the cover outline.
        coverCanvas.clipPath(ROUND_CORNER_PATH);

        // 封面背景色
        int color = ThemeUtils.isDarkMode(context) ? 0xFF313131 : 0xFFFFFFFF;
        coverCanvas.drawColor(color);

        // 封面内容
        Drawable coverDrawable = ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
        // A drawable that fails to resolve leaves a cover holding only the background color.
        if (coverDrawable != null) {
            coverDrawable.setBounds(new Rect(0, 0, COVER_WIDTH, COVER_HEIGHT));
            coverDrawable.draw(coverCanvas);
        }
        return coverBitmap;
    }

    /**
     * 生成圆角封面
     *
     * @param contentBitmap 待处理的图片
     * @return 编辑好的封面
     */
    private static Bitmap generateRoundCornerCover(Bitmap contentBitmap) {
        if (contentBitmap == null || contentBitmap.isRecycled() || contentBitmap.getWidth() == 0
            || contentBitmap.getHeight() == 0) {
            Logger.logWarnWithTag(TAG, "generateRoundCornerCover bitmap invalid");
            return null;
        }

        Bitmap coverRoundCornerBitmap = Bitmap.createBitmap(contentBitmap.getWidth(), contentBitmap.getHeight(),
            Bitmap.Config.ARGB_8888);
        // The new bitmap matches the input's size, but the clip path uses fixed 340x486
        // coordinates, so any pixels outside that outline stay transparent.
        Canvas roundCoverCanvas = new Canvas(coverRoundCornerBitmap);

        // 裁剪
        roundCoverCanvas.clipPath(ROUND_CORNER_PATH);

        // 画原图
        roundCoverCanvas.drawBitmap(contentBitmap, 0f, 0f, null);
        return coverRoundCornerBitmap;
    }

    /**
     * 获取封面配置详情文件
     *
     * @param coverConfigPath 封面配置详情文件路径地址
     * @return 封面配置详情文件
     */
    public static synchronized CoverConfig getCoverConfig(String coverConfigPath) {
        // A missing file returns null without opening a stream.
        if (!FileUtils.isFileExists(coverConfigPath)) {
            return EMPTY_COVER_CONFIG;
        }
        // The file is decoded as UTF-8 whatever the platform default is.
        try (BufferedReader bufferedReader = new BufferedReader(
            new InputStreamReader(new FileInputStream(coverConfigPath), StandardCharsets.UTF_8))) {
            StringBuilder loadString = new StringBuilder();
            String lineStr;
            // readLine drops line terminators, so the lines are joined with no separator; line
            // breaks between JSON tokens are only whitespace.
            while ((lineStr = bufferedReader.readLine()) != null) {
                loadString.append(lineStr);
            }
            // An empty file returns null instead of being handed to the JSON parser.
            if (loadString.length() == 0) {
                return EMPTY_COVER_CONFIG;
            }
            return GsonUtils.fromJson(loadString.toString(), CoverConfig.class);
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, "getCoverConfig : file not found");
        } catch (IOException e) {
            Logger.logError(TAG, "getCoverConfig : io error");
        }
        // Reached only when opening or reading the file threw.
        return EMPTY_COVER_CONFIG;
    }

    /**
     * 获取笔记本对应的封面配置详情文件
     *
     * @param coverConfigPath 封面配置详情文件路径地址
     * @return 封面配置详情文件
     */
    public static synchronized CoverConfig loadCoverConfig(String coverConfigPath) {
        // The path is checked before any directory is created or any file is read.
        if (!isCoverConfigPath(coverConfigPath)) {
            return EMPTY_COVER_CONFIG;
        }
        // The cover directory is created here if needed; when createDir fails, the config is not
        // read at all.
        if (!FileUtils.createDir(COVER_DIRECTORY)) {
            return EMPTY_COVER_CONFIG;
        }
        return getCoverConfig(coverConfigPath);
    }

    /**
     * 配置文件路径是否在封面配置文件路径上
     *
     * @param coverConfigPath 配置文件路径
     * @return 是否是封面配置详情文件路径
     */
    public static boolean isCoverConfigPath(String coverConfigPath) {
        // Both tests use substring matching: ".../files/cover_directory/a_coverConfig.json"
        // passes, ".../sync_download/x.json" fails on the file name, and a name such as
        // "a_coverConfig.json.back" also passes.
        if (StringUtils.isEmpty(coverConfigPath)
            || (!coverConfigPath.contains("/files/cover_directory/") && !coverConfigPath.contains("sync_download"))) {
            return false;
        }
        String fileName = FileUtils.getFileName(coverConfigPath);
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }
        return fileName.contains("_coverConfig.json");
    }

    /**
     * 路径构建是否不合法
     *
     * @param width 宽度
     * @param height 高度
     * @param cornerRect 圆角矩形
     * @param cornerRadius 圆角半径
     * @return 是否不合法
     */
    private static boolean isInvalidPathParams(int width, int height, RectF cornerRect, float cornerRadius) {
        // Only zero, not negative, width and height are rejected; the radius must fall between 0
        // and width inclusive.
        return width == 0 || height == 0 || cornerRect == null || cornerRadius > width || cornerRadius < 0;
    }

    /**
     * 写入封面详情文件
     *
     * @param userConfig 用户配置信息
     * @param coverConfig 封面配置详情文件
     */
    public static synchronized void writeCoverConfig(UserConfigEntity userConfig, CoverConfig coverConfig) {
        if (userConfig == null || coverConfig == null) {
            Logger.logWarnWithTag(TAG, "writeCoverConfig coverConfig is empty");
            return;
        }
        // The directory is looked up again here, unlike COVER_DIRECTORY, which was fixed when the
        // class loaded.
        if (!FileUtils.createDir(CloudFileUtils.getCoverFileDirPath())) {
            Logger.logWarnWithTag(TAG, "writeCoverConfig create dir failed");
            return;
        }
        String coverConfigPath = ConfigManager.getInstance().getCoverConfigPath(userConfig);
        // The backup sits beside the target, and any stale copy from an earlier write is removed
        // before writing starts.
        String tmpPath = coverConfigPath + ".back";
        FileUtils.deleteFile(tmpPath);
        boolean writeSuccess = false;
        // The createNewFile result only decides whether the label is set now; FileOutputStream
        // below creates the file either way.
        if (FileUtils.createNewFile(tmpPath)) {
            // 设置安全标签
            DataSafeUtils.setSecurityLevelS3(tmpPath);
            Logger.logWarnWithTag(TAG, "writeCoverConfig create file success");
        }
        // This changes the caller's config object in place, so the saved JSON always carries a
        // list.
        if (CollectionUtils.isEmpty(coverConfig.getCoverList())) {
            coverConfig.setCoverList(CollectionUtils.newEmptyArrayList());
        }
        try (BufferedWriter fileWriter = new BufferedWriter(
            new OutputStreamWriter(new FileOutputStream(tmpPath), StandardCharsets.UTF_8))) {
            fileWriter.write(GsonUtils.toJson(coverConfig));
            // Set only after the whole JSON string has been handed to the writer, so a failure
            // partway through keeps it false.
            writeSuccess = true;
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, "writeCoverConfig : file not found");
        } catch (IOException e) {
            Logger.logError(TAG, "writeCoverConfig : io error");
        }
        // A failed write deletes the backup and leaves any existing config file untouched.
        if (!writeSuccess) {
            Logger.logWarnWithTag(TAG, "writeCoverConfig : write failed");
            FileUtils.deleteFile(tmpPath);
            return;
        }
        // 保存封面配置文件
        if (!FileUtils.copyFileWithCreate(new File(tmpPath), new File(coverConfigPath))) {
            // If the copy fails, the ".back" file stays on disk and the target gets no new
            // security label.
            return;
        }
        // The label is set only after a successful copy, and the backup is removed last.
        Logger.logDebugFormatted(TAG, "writeCoverConfig : write success");
        // 设置安全标签
        DataSafeUtils.setSecurityLevelS3(coverConfigPath);
        // 删除临时文件
        FileUtils.deleteFile(tmpPath);
    }
}
