/*
 * Derives display values from content beans. It picks image URLs, reads the first file's size and
 * formats it as a localized KB or MB measure, and maps payment info and content-type codes to
 * string resources. formatFileSize relies on getFileSize, which returns 0 whenever the bean, its
 * file list, the first file or its resource is missing. Missing inputs mostly yield an empty
 * string or zero rather than an exception.
 */
package com.huawei.hinote.rescenter.utils.json;

import android.content.Context;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.main.bean.FileListBean;
import com.huawei.hinote.rescenter.ui.main.bean.ImgListBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.List;
import java.util.Locale;

/**
 * ParseUtil
 */
public class ParseUtil {
    /**
     * "#.#" keeps at most one decimal digit. Locale.ROOT symbols force a '.' separator whatever
     * the device locale is, so Double.valueOf can parse the formatted text back.
     */
    private static final DecimalFormat SIZE_FORMAT = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT));

    public static String getCoverUrl(List<ImgListBean> list) {
        // Returns the URL of the first non-null image whose type equals "cover". An empty or null
        // list, or no match, gives "".
        if (!ListUtil.isEmpty(list)) {
            for (ImgListBean bean : list) {
                if (bean != null && ObjectUtils.equals("cover", bean.getImgType())) {
                    return bean.getImgUrl();
                }
            }
        }
        return "";
    }

    /**
     * 获取图片url集合第一个图片
     * @param list 图片url集合
     * @return 第一个图片url
     */
    public static String getFirstImgUrl(List<ImgListBean> list) {
        if (!ListUtil.isEmpty(list)) {
            // Only the first element is considered, so a null first entry gives "" even when later
            // entries exist.
            ImgListBean imgListBean = list.get(0);
            if (imgListBean == null) {
                return "";
            }
            return imgListBean.getImgUrl();
        }
        return "";
    }

    /**
     * 获取资源文件大小
     * @param dataBean 实体对象
     * @return 文件大小
     */
    public static long getFileSize(SimpleContentListBean dataBean) {
        if (dataBean == null || dataBean.getFileList() == null || dataBean.getFileList().isEmpty()) {
            Logger.warn("ParseUtil", "dataBean or fileList is null");
            return 0L;
        }
        // Only the first file in the list counts toward the size.
        FileListBean fileListBean = dataBean.getFileList().get(0);
        if (fileListBean == null || fileListBean.getFileResource() == null) {
            Logger.warn("ParseUtil", "fileListBean or fileResource is null");
            return 0L;
        }
        return fileListBean.getFileResource().getFileSize();
    }

    /**
     * 格式化文件大小
     * @param dataBean 实体对象
     * @param context context
     * @return 转换单位后的文件大小
     */
    public static String formatFileSize(SimpleContentListBean dataBean, Context context) {
        // Uses the device's default locale with the short unit form.
        Format format = MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.SHORT);
        try {
            long fileSize = getFileSize(dataBean);
            // A zero or negative size is shown unchanged in KB, with no division.
            if (fileSize <= 0) {
                return format.format(new Measure(fileSize, MeasureUnit.KILOBYTE));
            }
            // The threshold 1048576 is 1024 × 1024 bytes. The divisions are on doubles, so the
            // fraction is kept: 1536 bytes gives 1.5 KB.
            if (fileSize < 1048576L) {
                return format.format(new Measure(
                        Double.valueOf(SIZE_FORMAT.format(fileSize / 1024.0)),
                        MeasureUnit.KILOBYTE));
            } else {
                // For example, 1572864 bytes / 1024 / 1024 gives 1.5 MB. At 1048575 bytes the KB
                // branch applies: 1023.999 rounds under "#.#" to 1024, giving 1024 KB.
                return format.format(new Measure(
                        Double.valueOf(SIZE_FORMAT.format(fileSize / 1024.0 / 1024.0)),
                        MeasureUnit.MEGABYTE));
            }
        } catch (NumberFormatException exception) {
            Logger.error("ParseUtil", exception.getMessage());
            return format.format(new Measure(0, MeasureUnit.KILOBYTE));
        }
    }

    /**
     * 获取需要展示的付费类型
     * @param context 上下文
     * @param dataBean 实体对象
     * @return 付费类型
     */
    public static String getPayType(Context context, SimpleContentListBean dataBean) {
        if (context == null) {
            Logger.warn("ParseUtil", "getPayType context is null");
            return "";
        }
        // Missing payment info, or a payType of zero or below, is shown as free; any positive
        // payType shows the pay flag string.
        if (dataBean.getPaymentInfo() == null || dataBean.getPaymentInfo().getPayType() <= 0) {
            return context.getString(R.string.rc_pay_type_free);
        } else {
            return context.getString(R.string.rc_pay_flag);
        }
    }

    /**
     * 获取资源类型展示信息的字符串
     * @param context 上下文
     * @param contentType 资源类型
     * @return 资源类型描述
     */
    public static String getContentTypeName(Context context, String contentType) {
        if (context == null || contentType == null) {
            Logger.warn("ParseUtil", "parseContentType context or contentType is null");
            return "";
        }
        // Only the codes "9", "10" and "11" map to string resources; any other code is logged and
        // returns "".
        switch (contentType) {
            case "9":
                return context.getString(R.string.hinote_note_cover);
            case "10":
                return context.getString(R.string.rc_tab_sticker);
            case "11":
                return context.getString(R.string.hinote_shade);
            default:
                Logger.warn("ParseUtil", "unrecognized resource type");
                return "";
        }
    }
}
