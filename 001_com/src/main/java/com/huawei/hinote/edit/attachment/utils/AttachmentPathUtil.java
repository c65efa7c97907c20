/*
 * Computes the on-page outline of a note attachment as a closed Path. getAttachmentPath reads the
 * attachment's size and position and mirrors X in RTL layout. It insets a rectangle by 5 dp on
 * each side, then maps the four corners through a matrix that translates to the attachment's
 * position and scales about the moved center. buildPath then joins the mapped corners. Both early
 * exits return an empty Path, never null.
 */
package com.huawei.hinote.edit.attachment.utils;

import android.graphics.Matrix;
import android.graphics.Path;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.note.NoteElement;
import com.huawei.hinote.edit.utils.NoteUtils;

/**
 * 附件路径工具类
 *
 */
public class AttachmentPathUtil {

    /**
     * 获取附件路径
     *
     * @param attachment 附件
     * @param pageContext 页面绘制的上下文
     * @return 图片边缘路径
     */
    public static Path getAttachmentPath(NoteElement attachment, PageContext pageContext) {
        if (attachment == null) {
            return new Path();
        }

        // Width comes from getPixelWidth and height from getHeight; both are in the attachment's
        // own unscaled coordinates.
        int originWidth = attachment.getPixelWidth();
        int originHeight = attachment.getHeight();
        // The page record is used only as an existence check; an attachment whose page id has no
        // record gets an empty outline.
        if (NotePageDaoImpl.getInstance().getPageInfo(attachment.getPageId()) == null) {
            Logger.warn("AttachmentPathUtil", "pageEntity is null");
            return new Path();
        }


        int posX;
        // In RTL layout X is mirrored as pageContext.getPageCount() minus the width minus posX, so
        // with 1000, 200 and 50 the box starts at 750.
        if (NoteUtils.isRtlLayout()) {
            posX = pageContext.getPageCount() - originWidth - attachment.getPosX();
        } else {
            posX = attachment.getPosX();
        }
        // 图片偏移值，表示图片距离边缘的值
        int offset = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 5.0F);

        //计算出一个框的参数，框出来的是一张图像的边框，边框位于图像的边缘
        float[] originPoint = new float[8];
        // Corners run top-left, top-right, bottom-right, bottom-left in local coordinates; with
        // width 200, height 100 and a 10 px offset they are (10,10), (190,10), (190,90), (10,90).
        originPoint[0] = offset;
        originPoint[1] = offset;
        originPoint[2] = originWidth - offset;
        originPoint[3] = offset;
        originPoint[4] = originWidth - offset;
        originPoint[5] = originHeight - offset;
        originPoint[6] = offset;
        originPoint[7] = originHeight - offset;

        //计算原始的矩形的中心
        float[] originCenterPoint = new float[]{originWidth / 2.0F, originHeight / 2.0F};

        //复制原始的点的数组和中心点的数组
        float[] newPoint = originPoint.clone();
        float[] newCenterPoint = originCenterPoint.clone();
        Logger.info("AttachmentPathUtil", "posX is {0}",posX);

        Matrix matrix = new Matrix();
        matrix.setTranslate(posX, attachment.getPosY());
        matrix.mapPoints(newPoint, originPoint);//应用位移
        matrix.mapPoints(newCenterPoint, originCenterPoint);//记录位移后的中心点位置

        //获取缩放因子
        float scale = attachment.getScale();
        Logger.info("AttachmentPathUtil", "scale is {0}",scale);
        //绕着中心点进行缩放
        matrix.postScale(scale, scale, newCenterPoint[0], newCenterPoint[1]);
        // The final corners come from mapping the untouched originPoint through the combined
        // matrix; mapping newPoint instead would apply the translation twice.
        matrix.mapPoints(newPoint, originPoint);//记录矩阵变换后点的新位置
        matrix.mapPoints(newCenterPoint, originCenterPoint);//同时记录新的中心点位置，此时中心点不变，界限偏移了。

        return buildPath(newPoint);
    }

    /**
     * 通过四个坐标位置得到一个路径对象
     *
     * @param position 坐标点
     * @return 图片边缘路径
     */
    private static Path buildPath(float[] position) {
        Path path = new Path();
        // position must hold at least eight values; the last lineTo returns to the first corner,
        // so the outline is closed by a segment rather than by close().
        path.moveTo(position[0], position[1]);
        path.lineTo(position[2], position[3]);
        path.lineTo(position[4], position[5]);
        path.lineTo(position[6], position[7]);
        path.lineTo(position[0], position[1]);
        return path;
    }
}
