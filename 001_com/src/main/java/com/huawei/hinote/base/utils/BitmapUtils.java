/*
 * Static helpers decode, size, rotate, crop, round and composite Android bitmaps, and save them as
 * JPEG thumbnails. Imports from a URI or a path follow one chain. buildBitmap checks size and free
 * storage. decodeSizedBitmapFromUri or decodeSizedBitmapFromPath then read the header on one
 * stream to pick a sample size for the screen, decode pixels from a second stream, and rotate by
 * the EXIF orientation. Crops use a region decoder, except GIF and BMP, which are decoded whole
 * and cut. Shared state is the suffix list and maxTextureSize, both filled once when the class
 * loads; resizeBitmap recycles its input, while transformBitmap, scaleBitmap and the corner and
 * rotate helpers leave the source to the caller.
 */
package com.huawei.hinote.base.utils;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.utils.TemplateUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 转换工具
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    /**
     * Filled once by the static block with four entries that are matched exactly, so forms such as
     * ".PNG" are not entries. The list is public and mutable and is shared by every caller.
     */
    public static final List<String> imageSuffixes = new ArrayList<>();
    /**
     * The largest EGL pbuffer width reported by any config on the default display, raised to at
     * least 8192. It is fixed once the class has loaded.
     */
    public static final int maxTextureSize;

    static {
        imageSuffixes.add(".jpg");
        imageSuffixes.add(".png");
        imageSuffixes.add(".jpeg");
        imageSuffixes.add(".JPG");
        // This runs EGL initialisation and termination on the default display the first time any
        // member of this class is touched, so that first use carries the cost on whatever thread
        // touches it.
        maxTextureSize = queryMaxTextureSize();
    }

    /**
     * Private so the class is used only through its static members.
     */
    private BitmapUtils() {
    }

    /**
     * Returns false only when the text after the last dot is gif or bmp in any case. A path with
     * no dot, or with a dot only at index 0, counts as not GIF/BMP. Example: "/a/b.Gif" gives
     * suffix "Gif", so false; "/a.d/file" gives suffix "d/file", so true.
     */
    private static boolean isNotGifOrBmp(String path) {
        int index = path.lastIndexOf(".");
        if (index > 0) {
            String suffix = path.substring(index + 1);
            return !(suffix.equalsIgnoreCase("gif") || suffix.equalsIgnoreCase("bmp"));
        }
        return true;
    }

    /**
     * 获取bitmap尺寸信息
     */
    public static void printBitmapSize(Bitmap bitmap) {
        // Null is ignored, so this can be called on the results of decodes that may have failed.
        if (bitmap == null) {
            return;
        }
        Logger.logDebugFormatted(TAG, "printBitmapSize-> width{0} X height {1}",
                bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 将一个bitmap转换成特定大小的bitmap
     *
     * @param bm 需要转换的bitmap
     * @param newWidth 转换后的宽
     * @param newHeight 转换后的高
     * @return 转换之后的bitmap
     */
    public static Optional<Bitmap> resizeBitmap(Bitmap bm, int newWidth, int newHeight) {
        Logger.logDebugFormatted(TAG, "returnResizedBitmap -> newWidth{0}, newHeight {1}",
                newWidth, newHeight);
        if (bm == null) {
            Logger.logWarnWithTag(TAG, "returnResizedBitmap -> bm null");
            return Optional.empty();
        }
        // Zero target sizes are refused here; negative sizes are not checked and reach
        // Bitmap.createBitmap.
        if (newWidth == 0 || newHeight == 0) {
            Logger.logWarnWithTag(TAG, "returnResizedBitmap -> size contains zero");
            return Optional.empty();
        }
        final int width = bm.getWidth();
        final int height = bm.getHeight();
        if (width == 0 || height == 0) {
            Logger.logWarnWithTag(TAG, "returnResizedBitmap -> size error");
            return Optional.empty();
        }

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Each axis is scaled on its own, so the aspect ratio is not kept. Example: 400x200
        // resized to 100x100 gives scaleWidth 0.25 and scaleHeight 0.5.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        // release the source bitmap
        if (newBitmap != bm) {
            // The caller's bitmap is recycled whenever a new object was made, so the caller must
            // not draw or read it after this call. If createBitmap hands back the same object,
            // that object stays live.
            bm.recycle();
        }
        return Optional.ofNullable(newBitmap);
    }

    /**
     * 保存bitmap
     *
     * @param context 上下文
     * @param bitmap bitmap
     * @param notePageEntity 页面实体类
     * @return 缩略图路径，失败时返回空字符串
     */
    public static String saveThumbNail(Context context, Bitmap bitmap, NotePageEntity notePageEntity) {
        if (context == null || bitmap == null || notePageEntity == null) {
            Logger.logError(TAG, "saveThumbNail->params is invalid.");
            return "";
        }
        String path;
        try {
            // Canonical path of the app-private files directory. Thumbnails go into its
            // "thumbnail" subfolder, which is created on first use.
            path = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            Logger.logError(TAG, "saveThumbNail-> fail to get directory path");
            return "";
        }
        File fileDir = new File(path, "thumbnail");
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                Logger.logError(TAG, "saveThumbNail-> file dir mk failed.");
                return "";
            }
        }
        // The file name depends only on the page id, so saving the same page again overwrites its
        // earlier thumbnail.
        String fileName = FileUtils.getThumbnailName(notePageEntity.getId());
        File file = new File(fileDir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 保存缩略图
            int quality = getCompressQuality(bitmap);
            printBitmapSize(bitmap);
            // Choosing the quality costs up to three in-memory JPEG encodes (90, 80, 70) before
            // this final encode to disk.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            // 获取缩略图在本地的路径
            return file.getCanonicalPath();
        } catch (IOException e) {
            // Any I/O failure, including one from opening or canonicalising the file, returns "",
            // so callers test for an empty string instead of catching.
            Logger.logErrorAndCollect(TAG, "saveThumbNail: flushing occur exception");
            return "";
        }
    }

    /**
     * 设置背景位图
     *
     * @param context 上下文
     * @param resName 资源名称
     * @param view 待设置背景视图
     * @param id 数据库存储的id
     */
    public static void setImageBackground(Context context, String resName, ImageView view, String id) {
        if (context == null || view == null || TextUtils.isEmpty(resName)) {
            Logger.logError(TAG, "setImageBackground: invalid params.");
            return;
        }
        // 根据资源名称进行背景设置
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        // When resName is not a drawable in this package, the background name the cover manager
        // gives for the stored id is looked up instead.
        if (0 == resId) {
            resId = context.getResources().getIdentifier(NoteCoverManager.getInstance()
                    .getBackgroundIdForCover(id), "drawable", context.getPackageName());
        }
        Drawable drawable = context.getDrawable(resId);
        if (drawable != null) {
            // Auto-mirroring flips the background in right-to-left layouts.
            drawable.setAutoMirrored(true);
        }
        view.setBackground(drawable);
    }

    /**
     * 此方法用于裁剪图片的角
     *
     * @param bitmap 用于裁剪的图片
     * @param radii 需要裁剪的图片角的大小
     * @param cornerFlags 需要裁剪的位置标识 : 1:左上，2:右上, 4:左下， 8:右下，可以同时凑成其他组合，
     * 例如右上和左下： 2 + 4. 全部：1 + 2 + 4 + 8 = 15
     * @return 返回值：裁剪后的图片
     */
    public static Bitmap clipBitmapCorners(Bitmap bitmap, int radii, int cornerFlags) {
        if (bitmap == null) {
            Logger.logWarnWithTag(TAG, "source bitmap is null");
            return null;
        }
        // The output is a new ARGB_8888 bitmap of the same size. The source is left untouched and
        // must still be unrecycled when it is drawn below.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        final float roundPx = radii;
        paint.setAntiAlias(true);
        // Clearing to fully transparent makes pixels outside the mask stay transparent after the
        // SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);
        final int color = -12434878;
        paint.setColor(color);
        // The rounded rectangle is the mask. Every corner is rounded first, then corners that were
        // not asked for are squared off below.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // 未指定裁剪的角恢复为直角
        int rectCornerFlags = (~cornerFlags) & 0xF;
        // Bits set here mark corners that stay square. Example: cornerFlags 6 (top-right plus
        // bottom-left) gives (~6) & 0xF = 9, so bits 1 and 8 square off the top-left and
        // bottom-right corners.
        if ((rectCornerFlags & 1) != 0) {
            // Filling a radius-sized square in this corner covers the rounded cut and restores a
            // sharp corner.
            canvas.drawRect(0, 0, roundPx, roundPx, paint);
        }
        if ((rectCornerFlags & 2) != 0) {
            canvas.drawRect(rectF.right - roundPx, 0, rectF.right, roundPx, paint);
        }
        if ((rectCornerFlags & 4) != 0) {
            canvas.drawRect(0, rectF.bottom - roundPx, roundPx, rectF.bottom, paint);
        }
        if ((rectCornerFlags & 8) != 0) {
            canvas.drawRect(rectF.right - roundPx, rectF.bottom - roundPx,
                    rectF.right, rectF.bottom, paint);
        }
        // SRC_IN keeps source pixels only where the mask was painted, so the rounded cut-outs
        // become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * convert view to bitmap
     *
     * @param destBitmap dest bitmap
     * @param sourceView source view
     */
    public static void viewToBitmap(Bitmap destBitmap, View sourceView) {
        if (destBitmap == null || sourceView == null) {
            Logger.logError(TAG, "viewToBitmap: view is null");
            return;
        }
        // The Canvas wraps destBitmap directly, so destBitmap must be mutable. Drawing beyond its
        // size is clipped.
        Canvas canvas = new Canvas(destBitmap);
        // Laying the view out again at its current bounds positions its children before drawing,
        // even for a view that was never attached.
        sourceView.layout(sourceView.getLeft(), sourceView.getTop(),
                sourceView.getRight(), sourceView.getBottom());
        sourceView.draw(canvas);
    }

    /**
     * 将背景添加到图片上
     *
     * @param backgroundDrawable 背景
     * @param bitmap 图片
     * @param imageMaxHeightRatio 目标高宽比
     * @return Drawable
     */
    public static Drawable addBgToImage(Drawable backgroundDrawable, Bitmap bitmap,
            double imageMaxHeightRatio) {
        // A zero ratio would divide by zero further down, so the background is returned unchanged
        // instead. Bad input therefore yields the background, not the image.
        if (bitmap == null || imageMaxHeightRatio == 0 || bitmap.isRecycled()) {
            Logger.logWarnWithTag(TAG, "the param is invalid");
            return backgroundDrawable;
        }
        Logger.logDebugFormatted(TAG, "start add bg to image: {0} * {1}", bitmap.getWidth(),
                bitmap.getHeight());
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The ratio is height over width, and this is the canvas height the image's width would
        // need. Example: a 1000x500 image with ratio 1.0 asks for 1000.
        int fixedBitmapHeight = (int) (bitmapWidth * imageMaxHeightRatio);
        Logger.logDebugFormatted(TAG, "fixedBitmapHeight:{0}", fixedBitmapHeight);
        // A difference of up to 2 pixels either way counts as a match, so the image is wrapped
        // without any background.
        if ((fixedBitmapHeight >= bitmapHeight - 2 && fixedBitmapHeight <= bitmapHeight + 2)) {
            Logger.logDebugFormatted(TAG, "the height size is similar, return orig");
            return new BitmapDrawable(null, bitmap);
        }
        int fixedBitmapWidth = bitmapWidth;
        int orgWidth = bitmapWidth;
        // When the image is taller than the ratio allows, its height is kept and the width is
        // widened. Example: a 500x1000 image with ratio 1.0 gets width 1000, so the canvas is
        // 1000x1000 with the image centred horizontally.
        if (fixedBitmapHeight < bitmapHeight) {
            fixedBitmapHeight = bitmapHeight;
            fixedBitmapWidth = (int) (bitmapHeight / imageMaxHeightRatio);
            Logger.logDebugFormatted(TAG, "fixedBitmapWidth:{0}", fixedBitmapWidth);
            if (fixedBitmapWidth >= orgWidth - 2 && fixedBitmapWidth <= orgWidth + 2) {
                Logger.logDebugFormatted(TAG, "the width size is similar, return orig");
                return new BitmapDrawable(null, bitmap);
            }
        } else {
            // Otherwise the width is kept and the canvas grows to fixedBitmapHeight, leaving
            // background bands above and below. Example: 1000x500 at ratio 1.0 becomes a 1000x1000
            // canvas.
            fixedBitmapWidth = orgWidth;
        }
        return getBitmapDrawable(backgroundDrawable, bitmap, fixedBitmapWidth, fixedBitmapHeight);
    }

    /**
     *  给图片后面加上指定后缀
     * @param imgId 加上后缀的图片id
     * @param suffix 后缀
     * @return 处理结果
     */
    public static String addSuffix(String imgId, String suffix) {
        // Null or empty input comes back as is, which may be null.
        if (TextUtils.isEmpty(imgId) || TextUtils.isEmpty(suffix)) {
            return imgId;
        }
        // The check is case-sensitive: "a.JPG" with suffix ".jpg" becomes "a.JPG.jpg".
        if (imgId.endsWith(suffix)) {
            // 判断图片是否已含有后缀
            return imgId;
        }
        Logger.logDebugFormatted(TAG, "addSuffix-> imgId: {0}", imgId);
        return imgId + suffix;
    }

    /**
     * 获取jpg或png的Bitmap
     *
     * @param context context
     * @param pictureUri pictureUri
     * @param isScreen isScreen
     * @return 压缩成功的Bitmap
     */
    public static Bitmap buildBitmap(Context context, Uri pictureUri, boolean isScreen) {
        if (context == null) {
            Logger.logError(TAG, "buildBitmap fail,context is null.");
            return null;
        }
        if (pictureUri == null) {
            Logger.logError(TAG, "buildBitmap fail,pictureUri is null.");
            return null;
        }
        // The size is read from the URI before decoding, so invalid or oversized files are refused
        // without opening a decoder.
        long fileSize = FileUtils.getUriContentSize(pictureUri);
        if (!FileUtils.isValidSize(fileSize)) {
            Logger.logError(TAG, "file size is error");
            return null;
        }
        // On low storage the user is shown a toast and null is returned, the same result as a
        // failed decode.
        if (FileUtils.checkStorageLow(fileSize)) {
            ToastUtils.showShortToastRes(context, R.string.hinote_note_pad_full_storage);
            return null;
        }
        // Decoding then follows decodeSizedBitmapFromUri, with screen-size sampling only when
        // isScreen is true.
        return decodeSizedBitmapFromUri(context, pictureUri, isScreen);
    }

    /**
     * 获取图片压缩质量
     *
     * @param bitmap 需要压缩的图片
     * @return 图片压缩质量
     */
    public static int getCompressQuality(Bitmap bitmap) {
        // Null yields 0. saveThumbNail never passes null here because it rejects null first.
        if (bitmap == null) {
            return 0;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 90, and only 90, 80 or 70 can come back for a non-null bitmap.
        int options = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // The loop runs while the encoded JPEG is over 5120 KB, measured in whole KB. Example: 7
        // MB at 90 drops to 80; if still over, it drops to 70 and stops whether or not it then
        // fits.
        while (baos.toByteArray().length / 1024 > 5 * 1024) {
            options -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Breaking right after the encode at 70 caps the work at three encodes in total: 90,
            // 80 and 70.
            if (options <= 70) {
                break;
            }
        }
        Logger.logInfo("image compress options is " + options);
        return options;
    }

    /**
     * 将图片变换至指定缩放比例和旋转角度的图像
     *
     * @param bitmap 原图
     * @param scaleX 水平缩放比例
     * @param scaleY 垂直缩放比例
     * @param rotation 旋转角度
     * @return Bitmap
     */
    public static Optional<Bitmap> transformBitmap(Bitmap bitmap, float scaleX, float scaleY,
                                                   int rotation) {
        if (bitmap == null) {
            return Optional.empty();
        }
        Matrix matrix = new Matrix();
        // The y scale is applied first, then the x scale, then rotation about the origin.
        // createBitmap moves the transformed bounds back to 0,0, so negative scales flip the image
        // rather than move it out of view.
        matrix.postScale(1, scaleY);
        matrix.postScale(scaleX, 1);
        matrix.postRotate(rotation);
        // Unlike resizeBitmap, the source is not recycled here; the caller still owns it.
        Bitmap transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return Optional.ofNullable(transformedBitmap);
    }

    private static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        // The preferred colour space is set on the options before decoding, but the SVG branch
        // never uses options, so sampling and pixel config apply only to raster files.
        TemplateUtils.setPreferredColorSpace(options, AppGlobalContext.getApplication());
        return SvgUtils.isSvgFile(path) ? SvgUtils.decodeSvgFile(path) :
                BitmapFactory.decodeFile(path, options);
    }

    /**
     * 根据指定的采样率解码图片
     *
     * @param filePath 图片的绝对路径
     * @param calculatedScale 当前图片应缩放的倍数
     * @return 返回指定大小的Bitmap
     */
    public static Optional<Bitmap> decodeSampledBitmap(String filePath, int calculatedScale) {
        if (StringUtils.isEmpty(filePath)) {
            return Optional.empty();
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 2 decode at full size. BitmapFactory rounds the sample down to a power of
        // two, so 3 decodes like 2.
        options.inSampleSize = calculatedScale;
        // 当inJustDecodeBounds设为false时BitmapFactory.decodeFile会将图片载入内存
        options.inJustDecodeBounds = false;
        // 这里是内存占用最大的一个参数，我们用8888选型做解码
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = decodeBitmap(filePath, options);
        // A null decode covers unreadable files and unsupported formats alike; the two cases are
        // not told apart.
        if (bitmap == null) {
            Logger.logError(TAG, "bitmap is null");
            return Optional.empty();
        }
        return Optional.of(bitmap);
    }

    /**
     *  从指定文件中解码原图并压缩图片大小
     * @param context 上下文
     * @param uri 图片信息所包含的handle
     * @param isScreen 是否针对屏幕进行压缩
     * @return 压缩成功的Bitmap
     */
    public static Bitmap decodeSizedBitmapFromUri(Context context, Uri uri, boolean isScreen) {
        if (context == null || uri == null) {
            Logger.logInfo("imageSizeCompress: data error");
            return null;
        }
        InputStream stream = null;
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // The URI is opened twice. This first stream is consumed by the bounds-only decode in
            // computeScreenOptions, so pixels come from a second, fresh stream. When isScreen is
            // false, this stream is opened but never read.
            stream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = null;
            if (isScreen) {
                // 全屏下的缩略图处理
                options = computeScreenOptions(context, stream);
            }
            inputStream = context.getContentResolver().openInputStream(uri);
            // With null options (isScreen false) the image is decoded at full resolution.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // If the EXIF read inside throws IOException, bitmap already holds the decoded,
            // unrotated image, and that image is what gets returned.
            bitmap = rotateBitmapByUri(uri, bitmap);
        } catch (IOException | SecurityException | IllegalStateException exception) {
            // SecurityException covers a URI without a granted permission. Each of these errors
            // yields null unless the decode had already finished.
            Logger.logErrorAndCollect(TAG, "imageSizeCompress: uri error");
        } finally {
            // Closing happens in finally, so every path, including exceptions and the unread first
            // stream, releases what was opened.
            FileUtils.closeQuietly(stream);
            FileUtils.closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     * 从指定文件中解码原图并压缩图片大小
     *
     * @param context 上下文
     * @param filePath 文件路径
     * @param isScreen 是否针对屏幕进行缩放
     * @return 转换成功的Bitmap
     */
    public static Bitmap decodeSizedBitmapFromPath(Context context, String filePath, boolean isScreen) {
        if (context == null || filePath == null) {
            Logger.logInfo("imageSizeCompress: data error");
            return null;
        }
        FileInputStream stream = null;
        FileInputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // SVG files skip sampling. SvgUtils decodes them whole, and they are then rotated by
            // the file's EXIF orientation; the finally block still runs on this early return.
            if (SvgUtils.isSvgFile(filePath)) {
                ExifInterface exif = new ExifInterface(filePath);
                bitmap = SvgUtils.decodeSvgFile(filePath);
                return rotateBitmapByExif(bitmap, exif);
            }
            // This uses the same two-stream pattern as the URI variant: the first FileInputStream
            // is spent on bounds, and the second feeds the pixel decode.
            stream = new FileInputStream(filePath);
            BitmapFactory.Options options = null;
            if (isScreen) {
                // 全屏下的缩略图处理
                options = computeScreenOptions(context, stream);
            }
            inputStream = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // Rotation is read from EXIF at the same path. An IOException there leaves the
            // unrotated decode as the result.
            bitmap = rotateBitmapByPath(filePath, bitmap);
        } catch (IOException | NumberFormatException exception) {
            // NumberFormatException, declared by the EXIF helpers, is handled like an I/O error:
            // the method returns whatever bitmap was decoded so far, possibly null.
            Logger.logErrorAndCollect(TAG, "imageSizeCompress: filePath error");
        } finally {
            FileUtils.closeQuietly(stream);
            FileUtils.closeQuietly(inputStream);
        }
        return bitmap;
    }

    /**
     *  加载背景Bitmap
     * @param imgPath 需要加载的bitmap
     * @return 加载后的bitmap
     */
    public static Optional<Bitmap> loadBackgroundBitmap(String imgPath) {
        if (StringUtils.isEmpty(imgPath)) {
            return Optional.empty();
        }
        // Decoding is delegated to BackgroundUtils with a fixed argument of 5120. An empty result
        // means that call returned null.
        return Optional.ofNullable(
                BackgroundUtils.getCompressBitmap(imgPath, 5120));
    }

    private static Optional<Bitmap> decodeRegionBitmap(String path, Rect rect) {
        try (InputStream stream = new FileInputStream(path)) {
            // The region decoder reads only the pixels inside rect, so large images can be cropped
            // without loading them whole.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(stream, false);
            if (decoder == null) {
                Logger.logWarnWithTag(TAG, "getCropBitmapByRegion->decoder is null");
                return Optional.empty();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // These options only fix the pixel format. There is no sampling, so the result has
            // rect's full size.
            Bitmap regionBitmap = decoder.decodeRegion(rect, options);
            decoder.recycle();
            // The decoder is not recycled if decodeRegion throws; an I/O, security or state
            // exception falls back to loading the whole background image, not the crop.
            return Optional.ofNullable(regionBitmap);
        } catch (IOException | SecurityException | IllegalStateException exception) {
            Logger.logErrorAndCollect(TAG, "getCropBitmapByRegion: has exception");
            return loadBackgroundBitmap(path);
        } catch (IllegalArgumentException exception) {
            // IllegalArgumentException, for instance from a rect lying outside the image, returns
            // empty instead of falling back, so callers must handle a missing crop.
            Logger.logWarnWithTag(TAG, "getCropBitmapByRegion illArgEx");
            return Optional.empty();
        }
    }

    private static Optional<Bitmap> cropWholeBitmap(String path, Rect rect) {
        // GIF and BMP files come here, and the whole file is decoded before rect is cut out.
        Bitmap wholeBitmap = BitmapFactory.decodeFile(path);
        if (wholeBitmap == null) {
            return Optional.empty();
        }
        try {
            // createBitmap throws IllegalArgumentException when rect reaches past the decoded
            // image's edges, and that becomes an empty result. Example: a 100x100 image with rect
            // (50,50,150,150) gives empty.
            Bitmap bitmap = Bitmap.createBitmap(wholeBitmap, rect.left, rect.top, rect.width(),
                    rect.height());
            return Optional.ofNullable(bitmap);
        } catch (IllegalArgumentException exception) {
            Logger.logWarnWithTag(TAG, "getBitmapByWholeBitmap illArgEx");
            return Optional.empty();
        }
    }

    /**
     * Paints drawable over a canvas of width by height and centres bitmap on it. Everything is
     * shrunk together so the longer side is at most 2560 pixels.
     */
    @NonNull
    private static BitmapDrawable getBitmapDrawable(Drawable drawable, Bitmap bitmap, int width,
            int height) {
        Logger.logDebugFormatted(TAG, "getBitmapDrawable bitmapDrawable width={0},height={1}",
                width, height);
        int fixedWidth = width;
        int fixedHeight = height;
        float scale = 1.0f;
        int length = Math.max(width, height);
        int upperLimit = 2560;
        if (length > upperLimit) {
            // Example: width 1000 and height 5120 give scale 2.0 and a 500x2560 canvas; the
            // integer casts drop any fractions.
            scale = length / (upperLimit * 1.0f);
            fixedWidth = (int) (fixedWidth / scale);
            fixedHeight = (int) (fixedHeight / scale);
            Logger.logDebugFormatted(TAG, "getBitmapDrawable bitmapDrawable length too large, do scale={0}", scale);
        }
        Bitmap scaledBitmap = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        if (drawable != null) {
            drawable.setBounds(0, 0, fixedWidth, fixedHeight);
            // The background is stretched to the already-reduced canvas bounds and is drawn before
            // the canvas scale below, so it is not shrunk twice.
            drawable.draw(canvas);
        }
        float scaleSize = 1.0f / scale;
        // After this scale, drawing uses unscaled coordinates, so the centring below uses the
        // original width and height. Example: continuing 1000x5120, a 1000x1000 bitmap drawn at
        // (0, 2060) lands at (0, 1030), sized 500x500.
        canvas.scale(scaleSize, scaleSize);
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2f,
                (height - bitmap.getHeight()) / 2f, null);
        return new BitmapDrawable(null, scaledBitmap);
    }

    /**
     *   计算options
     * @param reqWidth 请求的宽
     * @param reqHeight 请求的高
     * @param stream 输入流
     * @return BitmapFactory.Options
     */
    public static BitmapFactory.Options computeSampleOptions(int reqWidth, int reqHeight,
            InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, but it
        // still consumes the stream, so pixels must be decoded from another stream.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        // 图片原始高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // The larger rounded ratio wins, so both sides end up near or under the request. Example:
        // a 4000x3000 image against 1080x2340 gives round(1.28)=1 and round(3.70)=4, so
        // inSampleSize is 4.
        int imageScale = Math.max(Math.round((float) height / reqHeight),
                Math.round((float) width / reqWidth));
        // A ratio of 1 or less, or a failed header read that leaves outWidth and outHeight at -1,
        // keeps the default sample and decodes at full size.
        if (imageScale > 1) {
            options.inSampleSize = imageScale;
        }
        // Resetting this lets the same options object decode pixels when it is passed to
        // decodeStream next.
        options.inJustDecodeBounds = false;
        return options;
    }

    @NonNull
    private static BitmapFactory.Options computeScreenOptions(Context context, InputStream stream) {
        // The screen size comes from the given context's display metrics, in pixels.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 获取屏幕的宽高
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // 计算BitmapFactory.Options
        return computeSampleOptions(width, height, stream);
    }

    /**
     * 获取剪切框内的bitmap
     *
     * @param fileName 原始图片路径
     * @param cropRect 剪切矩形框
     * @return null or Bitmap
     */
    public static Optional<Bitmap> getCropBitmapByRegion(String fileName, Rect cropRect) {
        // Empty or inverted rectangles are refused before any file is opened.
        if (StringUtils.isEmpty(fileName) || cropRect == null || cropRect.width() <= 0
                || cropRect.height() <= 0) {
            Logger.logWarnWithTag(TAG, "getCropBitmapByRegion->params is invalid");
            return Optional.empty();
        }
        // GIF and BMP go to the whole-file crop; every other name uses the region decoder.
        return isNotGifOrBmp(fileName) ? decodeRegionBitmap(fileName, cropRect)
                : cropWholeBitmap(fileName, cropRect);
    }

    /**
     * 获取bitmapOption
     *
     * @param filePath 要获取bitmapOption的路径
     * @return BitmapFactory.Options
     */
    public static BitmapFactory.Options getImageOptions(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The returned options are never null. On bad input, outWidth and outHeight keep their 0
        // defaults.
        if (TextUtils.isEmpty(filePath)) {
            Logger.logInfo("getImageOptions: data error");
            return options;
        }
        String fileSuffix = FileUtils.getSuffix(filePath).toLowerCase(Locale.ROOT);
        // Any suffix containing "svg" is measured by SvgUtils, and only outWidth and outHeight are
        // set. If no size comes back, the options stay at their defaults.
        if (fileSuffix.contains("svg")) {
            Size size = SvgUtils.getSvgDimension(filePath);
            if (size == null) {
                Logger.logError(TAG, "getImageOptions: svg size is null.");
                return options;
            }
            options.outWidth = size.getWidth();
            options.outHeight = size.getHeight();
            return options;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            // inJustDecodeBounds is still true in the returned options, so a caller must set it
            // back to false before decoding pixels with them.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException exception) {
            // A failure to open the file leaves the defaults in place; it is logged but not
            // reported to the caller.
            Logger.logErrorObject("imageSizeCompress: error");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    Logger.logErrorObject("imageSizeCompress:close inputStream error");
                }
            }
        }
        return options;
    }

    private static int queryMaxTextureSize() {
        EGL egl = EGLContext.getEGL();
        // A platform EGL that is not EGL10 gets the 8192 floor without any query.
        if (!(egl instanceof EGL10)) {
            return 8192;
        }
        // Initialise
        int maxTextureSize = 0;
        // Get an EGL instance
        EGL10 egl10 = (EGL10) egl;
        // Get to the default display.
        EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // We can now initialise EGL for that display
        int[] version = new int[2];
        egl10.eglInitialize(display, version);
        int[] totalConfigurations = new int[1];
        // The first call passes a null array and learns only how many configs exist; the second
        // fills an array of exactly that size.
        egl10.eglGetConfigs(display, null, 0, totalConfigurations);
        EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
        egl10.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);
        int[] textureSize = new int[1];
        // Example: configs that report at most 4096 end up as 8192 after the floor below, while
        // one reporting 16384 gives 16384.
        for (int i = 0; i < totalConfigurations[0]; i++) {
            // Go through all the configurations and find whatever is the max texture size
            egl10.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH,
                    textureSize);
            // Keeps the largest pbuffer width seen so far. With zero configs the maximum stays 0,
            // and the floor applies.
            if (maxTextureSize < textureSize[0]) {
                maxTextureSize = textureSize[0];
            }
        }
        // Release
        egl10.eglTerminate(display);
        // Return largest texture size found, or default
        return Math.max(maxTextureSize, 8192);
    }

    /**
     * 根据目标尺寸拉伸绘制图片，不保留原有长宽比
     *
     * @param bitmap 需要scale的图
     * @param targetWidth 目标宽
     * @param targetHeight 目标高
     * @return Optional<Bitmap>
     */
    public static Optional<Bitmap> scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null) {
            Logger.logWarnWithTag(TAG, "bitmap is null");
            return Optional.empty();
        }
        // A targetWidth or targetHeight that is not positive makes createBitmap throw
        // IllegalArgumentException, which this method does not catch.
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Filtering smooths the stretch. Because src and dst each span a whole bitmap, the result
        // takes the target's aspect ratio, not the source's.
        paint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, result.getWidth(), result.getHeight());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, src, dst, paint);
        return Optional.of(result);
    }

    /**
     * 根据exif的方向旋转Bitmap
     *
     * @param src 需要旋转的Bitmap
     * @param exif exif
     * @return Bitmap
     */
    private static Bitmap rotateBitmapByExif(@NonNull Bitmap src, ExifInterface exif) {
        // A missing tag reads as ORIENTATION_NORMAL. Mirrored and transposed tags fall to the
        // default branch and are left unrotated.
        int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int angle = 0;
        switch (tag) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            default:
                Logger.logInfoFormatted(TAG, "the degree is no need change");
        }
        // With no rotation, the very same object is returned untouched.
        if (angle == 0) {
            return src;
        }
        Logger.logInfoFormatted(TAG, "the rotate degree is {0}", angle);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // This null check comes after the angle is known, so a null src comes back as null either
        // way.
        if (src == null) {
            Logger.logWarnWithTag(TAG, "param src is null");
            return src;
        }
        // A 90 or 270 degree turn swaps the sides, so a 4000x3000 source becomes 3000x4000. The
        // source is not recycled.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * 按照路径获取需要旋转的bitmap
     *
     * @param path 路径
     * @param src 需要旋转的bitmap
     * @return Bitmap
     * @throws IOException IOException
     * @throws NumberFormatException NumberFormatException
     */
    private static Bitmap rotateBitmapByPath(String path, Bitmap src)
            throws IOException, NumberFormatException {
        Logger.logInfoFormatted(TAG, "start get rotate bitmap by path");
        // A null bitmap is returned before the file is opened, so failed decodes cause no EXIF
        // read.
        if (src == null) {
            Logger.logWarnWithTag(TAG, "get rotate bitmap by path failed, the src is null");
            return src;
        }
        ExifInterface exif = new ExifInterface(path);
        return rotateBitmapByExif(src, exif);
    }

    /**
     * 按照uri获取需要旋转的bitmap
     *
     * @param uri uri
     * @param src 需要旋转的bitmap
     * @return Bitmap
     * @throws IOException IOException
     */
    @SuppressLint("Range")
    private static Bitmap rotateBitmapByUri(Uri uri, Bitmap src) throws IOException {
        Logger.logInfoFormatted(TAG, "start get rotate bitmap by uri");
        try {
            // The query goes through the application context's resolver, not the caller's, and
            // asks for every column.
            Cursor cursor = AppGlobalContext.getApplication()
                    .getContentResolver().query(uri, null, null, null);
            try {
                // With no row there is no path to read EXIF from, so the bitmap is returned
                // unrotated.
                if (cursor == null || !cursor.moveToFirst()) {
                    Logger.logWarnWithTag(TAG, "the cursor is null");
                    return src;
                }
                // The DATA column holds a file system path. A provider that does not expose it
                // gives -1 here, and the image is left unrotated.
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index == -1) {
                    Logger.logWarnWithTag(TAG, "the index is -1");
                    return src;
                }
                String path = cursor.getString(index);
                if (TextUtils.isEmpty(path)) {
                    Logger.logWarnWithTag(TAG, "the file path is empty");
                    return src;
                }
                // An IOException from the EXIF read is not caught below. It goes to the caller,
                // which then keeps the unrotated decode.
                return rotateBitmapByPath(path, src);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (SecurityException | SQLException | CursorIndexOutOfBoundsException
                | IllegalStateException
                | NumberFormatException ex) {
            // Each of these failures keeps the image as decoded, without rotation.
            Logger.logWarnWithTag(TAG, "get rotate bitmap by uri failed");
            return src;
        }
    }

    /**
     * 获取圆角的bitmap
     *
     * @param context 上下文
     * @param bitmap 需要圆角的bitmap
     * @return RoundedBitmap
     */
    public static Optional<Bitmap> getRoundCornerBitmapDp(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return Optional.empty();
        }
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff000000;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            // The radius is 8 dp converted to pixels for this context's density, so the rounding
            // looks the same across screens.
            int roundPx = DimenUtils.dipToPx(context, 8.0f);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);

            // 上下都圆角化
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // SRC_IN keeps source pixels only inside the rounded mask drawn above, leaving the
            // corners transparent.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
            return Optional.of(output);
        } catch (IllegalArgumentException ex) {
            // On IllegalArgumentException the unrounded source comes back instead of empty, so a
            // present result does not prove rounding happened.
            return Optional.of(bitmap);
        }
    }

    /**
     * 将图像的4个角都切成圆角
     *
     * @param bitmap 待处理的图像
     * @param rx 圆角的水平半径
     * @return 处理好的圆角图像
     */
    public static Optional<Bitmap> roundBitmapCorners(Bitmap bitmap, float rx) {
        if (bitmap == null) {
            return Optional.empty();
        }
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);

            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // A new Paint draws in opaque black, which is enough to mark the mask. rx serves as
            // both the horizontal and the vertical radius.
            canvas.drawRoundRect(rectF, rx, rx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return Optional.of(output);
        } catch (IllegalArgumentException ex) {
            // As in getRoundCornerBitmapDp, a failure hands back the unrounded source.
            return Optional.of(bitmap);
        }
    }

    /**
     * 检查LayerDrawable是否包含BitmapDrawable且是否有效
     *
     * @param layerDrawable 检查layerDrawable
     * @return true: valid false:invalid
     */
    public static boolean isLayerDrawableValid(LayerDrawable layerDrawable) {
        if (layerDrawable == null) {
            return false;
        }
        // An empty LayerDrawable counts as valid. Layers that are not BitmapDrawables are skipped,
        // so only bitmap layers can make the result invalid.
        int layerDrawableNum = layerDrawable.getNumberOfLayers();
        boolean ret = true;
        try {
            // The loop stops at the first bad bitmap, because ret turns false.
            for (int drawableIndex = 0; drawableIndex < layerDrawableNum && ret; drawableIndex++) {
                Drawable drawable = layerDrawable.getDrawable(drawableIndex);
                if (drawable == null || !(drawable instanceof BitmapDrawable)) {
                    continue;
                }
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // A null, recycled or empty bitmap in any bitmap layer marks the whole set
                // invalid.
                if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0
                        || bitmap.getHeight() <= 0) {
                    ret = false;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            // The result keeps whatever was decided before the exception.
            Logger.logError(TAG, "layerDrawable bitmap is invild");
        }
        return ret;
    }

    /**
     * 检查imagePath对应的图片旋转角度是否为90, 180, 270
     *
     * @param imagePath 图片路径
     * @return 是否需要旋转
     */
    public static boolean needsOrientationRotate(String imagePath) {
        // Null gives false without touching the file system.
        if (imagePath == null) {
            Logger.logWarnWithTag(TAG, "isPictureOrientationNormal path invalid");
            return false;
        }
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Logger.logDebugFormatted(TAG, "checkAndModifyImageOrientationRotate {0}", tag);
            // These are exactly the tags rotateBitmapByExif turns into a rotation, so true here
            // means that method would rotate the image.
            return tag == ExifInterface.ORIENTATION_ROTATE_90
                    || tag == ExifInterface.ORIENTATION_ROTATE_180
                    || tag == ExifInterface.ORIENTATION_ROTATE_270;
        } catch (IOException | NumberFormatException e) {
            // An unreadable file or bad EXIF value is reported as not needing rotation.
            Logger.logWarnWithTag(TAG, "checkAndModifyImageOrientationRotate go ioe");
            return false;
        }
    }

    /**
     * Shows a cover in the new-note preview: the cover's own file when it has one, otherwise its
     * background.
     *
     * @param activity the screen showing the preview
     * @param backgroundId background id of the cover, used when no cover is known under coverId
     * @param imageView preview view
     * @param coverId cover id
     */
    public static void loadCoverPreview(Activity activity, String backgroundId, ImageView imageView, String coverId) {
        // A finishing activity is skipped, so no loader starts for a screen that is closing.
        if (activity == null || activity.isFinishing() || imageView == null) {
            return;
        }
        NoteCoverManager manager = NoteCoverManager.getInstance();
        com.huawei.hinote.data.entity.CoverInfo coverInfo = manager.getCoverInfo(coverId);
        // A result with no id means no cover is known under coverId. A fresh CoverInfo carrying
        // only backgroundId is used instead, so the preview shows that background.
        if (StringUtils.isEmpty(coverInfo.getId())) {
            coverInfo = new com.huawei.hinote.data.entity.CoverInfo();
            coverInfo.setBackgroundId(backgroundId);
        }
        // The loader key comes from the cover type, and that loader draws the cover into
        // imageView.
        manager.loadCoverForType(manager.getCoverLoaderKey(coverInfo.getCoverType()), coverInfo, imageView);
    }
}
