/*
 * Static helpers for handwriting stroke data: log-level mapping between Android and the engine,
 * null and empty checks, in-place removal of strokes with unusable points, conversion among
 * RecognizePath, NAIPath and NBIAxisPath or into point lists, whole-stream reading, and the
 * Android ID lookup. No mutable state is shared. Filters edit the list they are given, while list
 * converters build new lists and return an empty one for null or empty input.
 */
package com.galnolia.common.util;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.common.callback.CoreCheckConditionCallback;
import com.galnolia.nai.sdk.NAIPath;
import com.galnolia.nbi.sdk.NBIAxisPath;
import com.galnolia.nbi.sdk.NBIAxisPoint;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HWRUtil {

    /**
     * 缓存流大小
     */
    private static final int sBufferSize = 512 * 1024;

    /**
     * 将Android日志等级转换为引擎日志等级
     */
    public static int andLogLevel2EngineLogLevel(int androidLogLevel) {
        // Bands are tested in ascending order and the first match wins: Android 2 becomes engine
        // 3, and Android 5 skips the first three tests and becomes engine 1.
        int engineLogLevel;

        if (androidLogLevel <= 0)
            engineLogLevel = 0; // none
        else if (androidLogLevel <= 3) // 3=Log.DEBUG
            engineLogLevel = 3; // debug
        else if (androidLogLevel == 4) // 4=Log.INFO
            engineLogLevel = 2; // info
        else if (androidLogLevel <= 6) // 5=Log.WARN, 6=Log.ERROR
            engineLogLevel = 1; // warn
        else
            // log level above Log.ERROR(6) maps to none
            engineLogLevel = 0; // none

        return engineLogLevel;
    }

    /**
     * 一旦检测条件满足，直接返回true
     */
    public static boolean checkEmpty(CoreCheckConditionCallback... objects) {
        // Only a null array counts as empty here, because an array matches isEmpty(Object); with
        // no arguments the loop is skipped and the result is false. Callbacks are asked in order,
        // and the first empty checkCondition result stops the scan, so later callbacks are not
        // invoked.
        if (isEmpty(objects))
            return true;
        for (CoreCheckConditionCallback object : objects)
            if (isEmpty(object.checkCondition()))
                return true;
        return false;
    }

    /**
     * 所有对象均不为null才返回true
     */
    public static boolean checkNotEmpty(CoreCheckConditionCallback... objects) {
        // Exact negation of checkEmpty, so a call with no arguments returns true.
        return !checkEmpty(objects);
    }

    /**
     * Engine levels 1 to 3 map to Android ERROR, INFO and DEBUG, and anything else maps to 0. The
     * round trip is not always the identity: Android 5 goes to engine 1 and comes back as 6.
     */
    public static int engineLogLevel2AndLogLevel(int engineLogLevel) {
        int androidLogLevel;
        if (engineLogLevel == 1)
            androidLogLevel = 6; // 6=Log.ERROR
        else if (engineLogLevel == 2)
            androidLogLevel = 4; // 4=Log.INFO
        else if (engineLogLevel == 3)
            androidLogLevel = 3; // 3=Log.DEBUG
        else
            androidLogLevel = 0;
        return androidLogLevel;
    }

    /**
     * Removes entries through the iterator, which avoids a ConcurrentModificationException. It
     * drops each null path and each path whose points are null, empty, or hold a NaN or infinite
     * coordinate; a null or empty list is left alone.
     */
    public static void filterEmptyPoints(List<RecognizePath> pathList) {
        if (isEmpty(pathList))
            return;
        Iterator<RecognizePath> iterator = pathList.iterator();
        while (iterator.hasNext()) {
            RecognizePath path = iterator.next();
            if (isEmpty(path))
                //移除空数据
                iterator.remove();
            else if (isNaN(path.getPoints()))
                //移除异常数据
                iterator.remove();
        }
    }

    /**
     * Same filtering as filterEmptyPoints, for NAIPath lists.
     */
    public static void filterEmptyPointsByNAIPath(List<NAIPath> pathList) {
        if (isEmpty(pathList))
            return;
        Iterator<NAIPath> iterator = pathList.iterator();
        while (iterator.hasNext()) {
            NAIPath path = iterator.next();
            if (isEmpty(path))
                //移除空数据
                iterator.remove();
            else if (isNaN(path.getPoints()))
                //移除异常数据
                iterator.remove();
        }
    }

    /**
     * Same filtering again, with points taken from getNbiAxisPointList and checked by
     * isNaNByNBIAxisPath.
     */
    public static void filterEmptyPointsByNBIAxisPath(List<NBIAxisPath> pathList) {
        if (isEmpty(pathList))
            return;
        Iterator<NBIAxisPath> iterator = pathList.iterator();
        while (iterator.hasNext()) {
            NBIAxisPath path = iterator.next();
            if (isEmpty(path))
                //移除空数据
                iterator.remove();
            else if (isNaNByNBIAxisPath(path.getNbiAxisPointList()))
                //移除异常数据
                iterator.remove();
        }

    }

    public static String getAndroidID(Context context) {
        // A null ID and one fixed ID value both come back as an empty string, so the result is
        // never null and that fixed value is never returned.
        String androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if ("9774d56d682e549c".equals(androidID))
            return "";
        if (androidID == null)
            return "";
        return androidID;
    }

    public static NAIPath getNAIPath(RecognizePath path) {
        // Points are cloned one by one into a new list. The path value is carried over only when
        // non-null, the extension is cloned only when present, and the id is copied; path and its
        // mPoints must be non-null.
        NAIPath naiPath = new NAIPath();
        naiPath.mPoints = new ArrayList<>();
        for (RecognizePoint recognizePoint : path.mPoints) {
            naiPath.mPoints.add(recognizePoint.clone());
        }
        if (path.getPath() != null) {
            naiPath.setPath(path.getPath());
        }
        if (path.getRecognizePathExt() != null)
            naiPath.setRecognizePathExt(path.getRecognizePathExt().clone());
        naiPath.setId(path.getId());
        return naiPath;
    }

    public static List<NAIPath> getNAIPathList(List<RecognizePath> pathList) {
        // Converts each path with getNAIPath, keeping order; null or empty input gives an empty
        // list, never null.
        List<NAIPath> result = new ArrayList<>();
        if (isEmpty(pathList))
            return result;
        for (RecognizePath path : pathList) {
            result.add(HWRUtil.getNAIPath(path));
        }
        return result;
    }

    /**
     * 将NBIAxisPath转换为RecognizePath
     */
    public static RecognizePath getRecognizePath(NBIAxisPath nbiAxisPath) {
        // Same copying rules as getNAIPath, applied in the other direction, from NBIAxisPath.
        RecognizePath path = new RecognizePath();
        path.mPoints = new ArrayList<>();
        for (NBIAxisPoint point : nbiAxisPath.getNbiAxisPointList()) {
            path.mPoints.add(point.clone());
        }
        if (nbiAxisPath.getPath() != null)
            path.setPath(nbiAxisPath.getPath());
        if (nbiAxisPath.getRecognizePathExt() != null)
            path.setRecognizePathExt(nbiAxisPath.getRecognizePathExt().clone());
        path.setId(nbiAxisPath.getId());
        return path;
    }

    /**
     * 用于列表转二维数组的方法
     */
    public static List<List<RecognizePoint>> getRecognizePointList(List<RecognizePath> pathList) {
        // Builds one inner list per path, in order; each is whatever getPoints returns, added
        // without copying.
        List<List<RecognizePoint>> result = new ArrayList<>();
        if (isEmpty(pathList))
            return result;
        for (RecognizePath path : pathList) {
            result.add(path.getPoints());
        }
        return result;
    }

    /**
     * 用于列表转一维数组的方法
     */
    public static List<RecognizePoint> getRecognizePointListV2(List<RecognizePath> pathList) {
        // Flattens the points in stroke order, so stroke boundaries are lost: paths of 3 and 2
        // points give one list of 5.
        List<RecognizePoint> result = new ArrayList<>();
        if (isEmpty(pathList))
            return result;
        for (RecognizePath path : pathList) {
            result.addAll(path.getPoints());
        }
        return result;
    }

    /**
     * Null check only; an empty array, or a collection not typed as List, still counts as
     * non-empty.
     */
    public static boolean isEmpty(Object object) {
        return object == null;
    }

    public static boolean isEmpty(List<?> objectList) {
        if (objectList == null)
            return true;
        else
            return objectList.isEmpty();
    }

    public static boolean isMainThread() {
        // Compares the current thread with the main Looper's thread; the manager uses this to
        // refuse recognition on the UI thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * A null or empty point list counts as invalid; otherwise the first NaN or infinite x or y
     * ends the scan with true.
     */
    private static boolean isNaN(List<RecognizePoint> pointList) {
        if (isEmpty(pointList))
            return true;
        for (RecognizePoint recognizePoint : pointList) {
            if (Double.isNaN(recognizePoint.x)
                    || Double.isInfinite(recognizePoint.x)
                    || Double.isNaN(recognizePoint.y)
                    || Double.isInfinite(recognizePoint.y)) {
                //有一个是NaN，立即返回true
                return true;
            }
        }
        //未检测到NaN，返回false
        return false;
    }

    private static boolean isNaNByNBIAxisPath(List<NBIAxisPoint> pointList) {
        if (isEmpty(pointList))
            return true;
        for (NBIAxisPoint recognizePoint : pointList) {
            if (Double.isNaN(recognizePoint.x)
                    || Double.isInfinite(recognizePoint.x)
                    || Double.isNaN(recognizePoint.y)
                    || Double.isInfinite(recognizePoint.y)) {
                //有一个是NaN，立即返回true
                return true;
            }
        }
        //未检测到NaN，返回false
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static boolean isNotEmpty(List<?> objectList) {
        return !isEmpty(objectList);
    }

    public static List<RecognizePath> nbiAxisPath2recognizePath(List<NBIAxisPath> naiAxisList) {
        List<RecognizePath> result = new ArrayList<>();
        if (isEmpty(naiAxisList))
            return result;
        for (NBIAxisPath nbiAxisPath : naiAxisList) {
            result.add(getRecognizePath(nbiAxisPath));
        }
        return result;
    }

    /**
     * 读取asserts文件内容
     */
    public static byte[] readAssertsFileToByte(InputStream inputStream) {
        // Reads until read returns -1 and appends each chunk to the byte stream; on an IOException
        // the partial data is dropped and null is returned.
        byte[] result;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        InputStream is = new BufferedInputStream(inputStream, sBufferSize);
        try {
            byte[] buf = new byte[sBufferSize];
            int len;
            while ((len = is.read(buf, 0, sBufferSize)) != -1) {
                os.write(buf, 0, len);
            }
            result = os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Closing the BufferedInputStream also closes the caller's inputStream.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String readAssertsFileToString(InputStream inputStream) {
        // Decodes with the platform default charset, so the asset text must be stored in that
        // charset.
        return new String(readAssertsFileToByte(inputStream), Charset.defaultCharset());
    }

    public static NBIAxisPath recognizePath2NBIAxisPath(RecognizePath strokePath) {
        // Returns null, not an empty path, when the input or its point list is null or empty.
        // Otherwise each point is wrapped in a new NBIAxisPoint and added to the new path's own
        // list.
        if (isEmpty(strokePath))
            return null;
        NBIAxisPath nbiAxisPath = new NBIAxisPath();
        nbiAxisPath.setId(strokePath.getId());
        ArrayList<RecognizePoint> pointList = strokePath.getPoints();
        if (isEmpty(pointList))
            return null;
        for (RecognizePoint point : pointList) {
            nbiAxisPath.getNbiAxisPointList().add(new NBIAxisPoint(point));
        }
        return nbiAxisPath;
    }
}
