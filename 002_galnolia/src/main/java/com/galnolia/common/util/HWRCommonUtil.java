/*
 * Static helpers for the handwriting engine: locale lookup, timestamp strings, reflective
 * construction, conversion of captured pen points into RecognizePath strokes, millimetre-to-pixel
 * scaling and file input and output. The saveTestToolPoints overloads serialise strokes to JSON
 * with Gson and name each file through getCurrentTimeMillisByFormat. readFile2String decodes
 * whatever readFile2BytesByStream returns.
 */
package com.galnolia.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.gson.Gson;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.common.bean.HWEPointV2;
import com.galnolia.common.bean.HWEPointV3;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.module.ICommonModule;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HWRCommonUtil {
    private static final String TAG = "HWRCommonUtil";
    /**
     * 512 KiB, used both as the BufferedInputStream size and as the copy buffer in
     * readFile2BytesByStream.
     */
    private static int sBufferSize = 512 * 1024;

    /**
     * Gives "language_country" from the configuration locale, for example "en_US"; "zh_HK" and
     * "zh_MO" are folded into "zh_TW" and all other values pass through unchanged.
     */
    public static String getCurrentLanguage(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        String lan = conf.locale.getLanguage() + "_" + conf.locale.getCountry();
        if (lan.equals("zh_HK") || lan.equals("zh_MO")) {
            lan = "zh_TW";
        }
        return lan;
    }

    public static String getCurrentTimeMillisByFormat() {
        return getCurrentTimeMillisByFormat("");
    }

    /**
     * Uses the public no-argument constructor; if instantiation or access fails, the stack trace
     * is printed and null is returned, so callers must check for null.
     */
    public static <T> T getNewObject(Class<T> clazz) {
        T t = null;
        try {
            t = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Each down record opens a new path, and every record, the down one included, is appended to
     * the latest path, so the first record must be a down record. Example: down, move, up, down,
     * up gives two paths of three and two points.
     */
    public static List<RecognizePath> hwePointV2RecognizePathList(HWEPointV2 hwePointV2) {
        List<RecognizePath> recognizePathList = new ArrayList<>();
        RecognizePath recognizePath = null;
        for (HWEPointV2.PointRecord pointRecord : hwePointV2.getPointRecords()) {
            if (pointRecord.isDown()) {
                recognizePath = new RecognizePath();
                recognizePathList.add(recognizePath);
            }
            recognizePath.getPoints().add(new RecognizePoint(pointRecord.getX(), pointRecord.getY(),
                    pointRecord.getPressure(), pointRecord.getEventTime(), pointRecord.getAction()));
        }
        return recognizePathList;
    }

    /**
     * Makes one path per HWEPointV3 regardless of actions; only x, y and action are kept, not the
     * pressure and event time that the V2 converter carries over.
     */
    public static List<RecognizePath> hwePointV3RecognizePathList(List<HWEPointV3> points) {
        List<RecognizePath> recognizePathList = new ArrayList<>();
        for (HWEPointV3 hwePointV3 : points) {
            RecognizePath recognizePath = new RecognizePath();
            recognizePathList.add(recognizePath);
            for (HWEPointV3.Point pointRecord : hwePointV3.getPointRecords()) {
                recognizePath.getPoints().add(new RecognizePoint(pointRecord.getX(), pointRecord.getY(),
                        pointRecord.getAction()));
            }
        }
        return recognizePathList;
    }

    public static boolean isWhileList() {
        return HWREngineVariable.sWhileList.contains(HWREngineVariable.sAndroidId);
    }

    public static float mmToDpi(ICommonModule iCommonModule, double doubleValue) {
        return mmToPx(iCommonModule, doubleValue);
    }

    /**
     * Millimetres divided by 25.4 give inches, which are multiplied by the display's horizontal
     * pixels per inch. Example: 10 mm at an xdpi of 254 gives 100 pixels.
     */
    public static float mmToPx(ICommonModule iCommonModule, double d) {
        return iCommonModule.getApplication().getResources().getDisplayMetrics().xdpi * ((float) (d / 25.4));
    }

    /**
     * Reads the whole file into memory. Returns null when the file cannot be opened or a read
     * fails; once opened, the stream is closed in the finally block.
     */
    public static byte[] readFile2BytesByStream(File file) {
        try {
            InputStream fis = new BufferedInputStream(new FileInputStream(file), sBufferSize);
            ByteArrayOutputStream os = null;
            try {
                os = new ByteArrayOutputStream();
                byte[] b = new byte[sBufferSize];
                int len;
                while ((len = fis.read(b, 0, sBufferSize)) != -1) {
                    os.write(b, 0, len);
                }
                return os.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readFile2String(File file) {
        return readFile2String(file, "utf-8");
    }

    /**
     * Writes the JSON to the CommonModule singleton's export directory, named as the timestamp
     * plus "_point.txt". Returns the absolute path, or an empty string after an IOException is
     * logged.
     */
    public static String saveTestToolPoints(List<RecognizePath> strokesList) {
        String fileName = getCurrentTimeMillisByFormat("") + "_point.txt";
        String string = new Gson().toJson(strokesList);
        try {
            File file = new File(CommonModule.getCommonModule().getExportPintPath(), fileName);
            FileWriter fw = new FileWriter(file.getAbsolutePath());
            fw.write(string);
            fw.flush();
            fw.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "saveTouchPoints error " + e.getMessage());
            return "";
        }
    }

    /**
     * Same as the overload above, but the export directory comes from the given module.
     */
    public static String saveTestToolPoints(ICommonModule iCommonModule, List<RecognizePath> strokesList) {
        String string = new Gson().toJson(strokesList);
        try {
            File file = new File(iCommonModule.getExportPintPath(), getCurrentTimeMillisByFormat("") + "_point.txt");
            FileWriter fw = new FileWriter(file.getAbsolutePath());
            fw.write(string);
            fw.flush();
            fw.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "saveTouchPoints error " + e.getMessage());
            return "";
        }
    }

    public static boolean writeFileFromString(File file, String string) {
        return writeFileFromString(file, string, false);
    }

    public static String getCurrentTimeMillisByFormat(String simpleDateFormat) {
        // An empty pattern selects a millisecond-precision default, so saves made in different
        // milliseconds get different file names.
        simpleDateFormat = HWRUtil.isEmpty(simpleDateFormat) ? "yyyy-MM-dd-HH-mm-ss-SSS" : simpleDateFormat;
        // DateFormat.format accepts the Long millisecond value as a Number; the default locale and
        // time zone apply.
        return new SimpleDateFormat(simpleDateFormat).format(System.currentTimeMillis());
    }

    public static String readFile2String(File file, String charsetName) {
        byte[] bytes = readFile2BytesByStream(file);
        // A read failure comes back as null, while an unknown charset name gives an empty string
        // below.
        if (bytes == null) return null;
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns false for null arguments, and also when the file did not exist and could not be
     * created.
     */
    public static boolean writeFileFromString(File file, String string, boolean append) {
        if (file == null || string == null) return false;
        BufferedWriter bw = null;
        try {
            // An existing file is reused as it is; createNewFile throws IOException when the
            // parent directory is missing, which ends in the catch and returns false.
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
            // FileWriter uses the platform default charset; append chooses between writing at the
            // end of the file and truncating it.
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.write(string);
            // The finally block still runs after this return and closes the writer, which flushes
            // BufferedWriter's buffered text to the file.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Same export as the public overloads, but into the caller's directory, with the default
     * timestamp pattern written inline.
     */
    private static String saveTestToolPoints(List<RecognizePath> strokesList, String filePath) {
        String simpleDateFormat = "yyyy-MM-dd-HH-mm-ss-SSS";
        String DateFormat = new SimpleDateFormat(simpleDateFormat).format(System.currentTimeMillis());
        String string = new Gson().toJson(strokesList);
        try {
            File file = new File(filePath, DateFormat + "_point.txt");
            FileWriter fw = new FileWriter(file.getAbsolutePath());
            fw.write(string);
            fw.flush();
            fw.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "saveTouchPoints error " + e.getMessage());
            return "";
        }
    }
}
