/*
 * Reads bytes and text from app assets or file paths, writes UTF-8 text to a directory, picks a
 * storage directory, and turns nested boxed lists into jagged primitive arrays. Asset and storage
 * calls get their context from ContextUtil.getAppContext(). Every reader and writer catches its
 * I/O exceptions and prints them, so a failed read gives the caller null, an empty string or the
 * text read so far, and a failed write just returns. readAssetFileText hands its open stream to
 * readStreamToString, which closes it. Each converter allocates its inner arrays in one pass and
 * fills them in a second. Three nested TypeToken subclasses carry stroke list types for Gson.
 */
package com.huawei.associate.utils;

import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.huawei.enginenativelib.model.Stroke;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;

public class FileUtil {

    /**
     * read file from assets
     *
     * @param child get local file path
     * @param file file name
     * @return asset bytes
     */
    public static byte[] readAssetBytes(String child, String file) {
        // The context and AssetManager lookup sits outside the try, so an exception at this point
        // reaches the caller.
        AssetManager am = ContextUtil.getAppContext().getAssets();
        // Stays null if opening or reading throws, and that null is what the caller gets.
        byte[] buffer = null;
        try {
            InputStream is;
            // A non-null child is joined to the name with a slash, e.g. child "models" and file
            // "a.bin" open "models/a.bin"; a null child opens the name as given.
            if (child != null) {
                is = am.open(child + "/" + file);
            } else {
                is = am.open(file);
            }
            // The buffer is sized from available(), the count the stream reports it can deliver
            // without blocking, and one read() call fills it.
            int length = is.available();
            Log.e("FileUtil", "readFileFromAssets length:" + length);
            buffer = new byte[length];
            is.read(buffer);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * read text file from assets
     *
     * @param child get local file path
     * @param file file name
     * @return asset text
     */
    public static String readAssetText(String child, String file) {
        AssetManager am = ContextUtil.getAppContext().getAssets();
        StringBuilder result = new StringBuilder();
        try {
            InputStream is;
            if (child != null) {
                is = am.open(child + "/" + file);
            } else {
                is = am.open(file);
            }
            // Decodes with the platform default charset, which is UTF-8 on Android.
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            // readLine strips line terminators, so lines are joined with no separator: "a\nb"
            // yields "ab".
            while ((line = br.readLine()) != null) {
                result.append(line);
            }
            br.close();
            isr.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception the text read before it is returned; if the asset could not be
        // opened, the result is empty.
        return result.toString();
    }

    /**
     * get Storage dir
     */
    public static File getStorageDir() {
        // getExternalFilesDir returns null when shared storage is unavailable, so both a null and
        // a missing directory fall back to the internal files directory.
        File file = ContextUtil.getAppContext().getExternalFilesDir("");
        if (file == null || !file.exists()) {
            file = ContextUtil.getAppContext().getFilesDir();
        }

        return file;
    }

    /**
     * Read stream to string.
     */
    public static String readStreamToString(InputStream in) {
        StringBuilder result = new StringBuilder();
        BufferedReader br = null;
        String line;

        try {
            // Same default charset and separator-free joining of lines as readAssetText.
            br = new BufferedReader(new InputStreamReader(in));
            while ((line = br.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            // read exception ignored, the text read so far is returned.
        } finally {
            // br is null only if building the reader threw; closing it also closes the stream
            // passed in, so the caller must not reuse that stream.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // close exception ignored.
                }
            }
        }
        return result.toString();
    }

    /**
     * list to array3.
     *
     * @param list data list
     * @return array3
     */
    public static double[][][] toDoubleArray3(List<List<List<Object>>> list) {
        Log.e("FileUtil", "list3ToArray3: ");
        // Each row gets its own source list's length, so rows may differ, e.g. [[[1], [2, 3]]]
        // gives inner rows of 1 and 2 doubles.
        double[][][] out = new double[list.size()][][];
        for (int i = 0; i < (list.size()); i++) {
            List<List<Object>> listData = list.get(i);
            out[i] = new double[listData.size()][];
            for (int j = 0; j < (listData.size()); j++) {
                List<Object> listData1 = listData.get(j);
                out[i][j] = new double[listData1.size()];
            }
        }
        for (int i = 0; i < (list.size()); i++) {
            List<List<Object>> listData = list.get(i);
            for (int j = 0; j < (listData.size()); j++) {
                List<Object> listData1 = listData.get(j);
                for (int k = 0; k < (listData1.size()); k++) {
                    double doubleValue;
                    Object value = listData1.get(k);
                    // Each element is mapped by its runtime type; any type not matched below,
                    // including Double, String or null, becomes 0.
                    if (value instanceof Long) {
                        Long longValue = (Long) value;
                        doubleValue = new BigDecimal(longValue).doubleValue();
                    } else if (value instanceof Float) {
                        Float floatValue = (Float) value;
                        // Infinite or NaN floats are logged and replaced by 0, so every output
                        // value is finite.
                        if (Float.isInfinite(floatValue) || Float.isNaN(floatValue)) {
                            Log.e("FileUtil", "list3ToArray3: value is infinite or nan， k = " + k);
                            floatValue = 0f;
                        }
                        // Going through the float's decimal string keeps its short form: 0.1f
                        // becomes 0.1 rather than the 0.10000000149011612 a direct widening gives.
                        doubleValue = new BigDecimal(Float.toString(floatValue)).doubleValue();
                    } else if (value instanceof Integer) {
                        Integer integerValue = (Integer) value;
                        doubleValue = integerValue;
                    } else if (value instanceof Boolean) {
                        Boolean booleanValue = (Boolean) value;
                        // true becomes 1 and false becomes 0.
                        doubleValue = booleanValue ? 1 : 0;
                    } else {
                        doubleValue = 0;
                    }
                    out[i][j][k] = doubleValue;
                }
            }
        }
        return out;
    }

    /**
     * list to array4.
     *
     * @param list data list
     * @return array4
     */
    public static double[][][][] toDoubleArray4(List<List<List<List<Object>>>> list) {
        Log.e("FileUtil", "list4ToArray4: ");
        double[][][][] out = new double[list.size()][][][];
        for (int i = 0; i < (list.size()); i++) {
            List<List<List<Object>>> listData = list.get(i);
            out[i] = new double[listData.size()][][];
            for (int j = 0; j < (listData.size()); j++) {
                List<List<Object>> listData1 = listData.get(j);
                out[i][j] = new double[listData1.size()][];
                for (int k = 0; k < (listData1.size()); k++) {
                    List<Object> listData2 = listData1.get(k);
                    out[i][j][k] = new double[listData2.size()];
                }
            }
        }
        for (int i = 0; i < (list.size()); i++) {
            List<List<List<Object>>> listData = list.get(i);
            for (int j = 0; j < (listData.size()); j++) {
                List<List<Object>> listData1 = listData.get(j);
                for (int k = 0; k < (listData1.size()); k++) {
                    List<Object> listData2 = listData1.get(k);
                    for (int l = 0; l < (listData2.size()); l++) {
                        double doubleValue;
                        Object value = listData2.get(l);
                        if (value instanceof Long) {
                            Long longValue = (Long) value;
                            doubleValue = new BigDecimal(longValue).doubleValue();
                        } else if (value instanceof Float) {
                            Float floatValue = (Float) value;
                            if (Float.isInfinite(floatValue) || Float.isNaN(floatValue)) {
                                Log.e("FileUtil", "list3ToArray3: value is infinite or nan， k = " + k);
                                floatValue = 0f;
                            }
                            doubleValue = new BigDecimal(Float.toString(floatValue)).doubleValue();
                        } else if (value instanceof Integer) {
                            Integer integerValue = (Integer) value;
                            doubleValue = integerValue;
                        } else if (value instanceof Boolean) {
                            Boolean booleanValue = (Boolean) value;
                            doubleValue = booleanValue ? 1 : 0;
                        } else {
                            doubleValue = 0;
                        }
                        out[i][j][k][l] = doubleValue;
                    }
                }
            }
        }
        return out;
    }

    /**
     * fill float array
     *
     * @param out out array
     * @param list data array
     * @param index index in out to fill
     */
    public static void fillFloatArray(float[][][] out, List<List<Double>> list, int index) {
        // Replaces only out[index]; out must already be longer than index, or
        // ArrayIndexOutOfBoundsException is thrown.
        out[index] = new float[list.size()][];
        for (int k = 0; (k < list.size()); k++) {
            out[index][k] = new float[list.get(k).size()];
        }
        for (int k = 0; (k < list.size()); k++) {
            List<Double> list2 = list.get(k);
            for (int l = 0; (l < list2.size()); l++) {
                // Each Double is narrowed to float, keeping about seven significant digits; a null
                // element throws NullPointerException.
                out[index][k][l] = list.get(k).get(l).floatValue();
            }
        }
    }

    /**
     * to float array2
     *
     * @param in data list
     * @return float array
     */
    public static float[][] toFloatArray2(List<List<Float>> in) {
        float[][] out = new float[in.size()][];
        for (int k = 0; (k < in.size()); k++) {
            out[k] = new float[in.get(k).size()];
        }
        for (int k = 0; (k < in.size()); k++) {
            for (int l = 0; (l < in.get(k).size()); l++) {
                // Auto-unboxing here throws NullPointerException on a null element, as do the
                // Integer and Double converters below.
                out[k][l] = in.get(k).get(l);
            }
        }
        return out;
    }

    /**
     * list to array.
     *
     * @param list data list
     * @return array
     */
    public static int[][] toIntArray2(List<List<Integer>> list) {
        int[][] out = new int[list.size()][];
        for (int i = 0; i < (list.size()); i++) {
            out[i] = new int[list.get(i).size()];
        }
        for (int i = 0; i < (list.size()); i++) {
            List<Integer> listData = list.get(i);
            for (int j = 0; j < (listData.size()); j++) {
                out[i][j] = listData.get(j);
            }
        }
        return out;
    }

    /**
     * file to byte array
     *
     * @param filePath file path
     * @return byte array
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] buffer = null;
        Log.e("FileUtil", "pathFileToByteArray>>>>filePath: " + filePath);
        File file = new File(filePath);
        // A missing file is only logged; the FileInputStream constructor then throws, the catch
        // prints it and null is returned.
        if (!file.exists()) {
            Log.e("FileUtil", "file no exist!");
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            // Sized from available() and filled by a single read(), as in readAssetBytes.
            int length = fis.available();
            Log.e("FileUtil", "readFileFromAssets length:" + length);
            buffer = new byte[length];
            fis.read(buffer);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * list to array
     *
     * @param in data array
     * @return double array
     */
    public static double[][] toDoubleArray2(List<List<Double>> in) {
        double[][] out = new double[in.size()][];
        for (int i = 0; i < in.size(); i++) {
            out[i] = new double[in.get(i).size()];
        }
        for (int i = 0; i < in.size(); i++) {
            List<Double> listData = in.get(i);
            for (int j = 0; j < listData.size(); j++) {
                out[i][j] = listData.get(j);
            }
        }
        return out;
    }

    /**
     * 从asset中读取文件
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    public static String readAssetFileText(String filePath) {
        AssetManager am = ContextUtil.getAppContext().getAssets();
        // Starts empty so a failed open returns an empty string instead of null.
        String result = "";
        try {
            InputStream is = am.open(filePath);
            // readStreamToString closes the stream, so it is not closed here.
            result = readStreamToString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将字符串写入文件
     */
    public static void writeStringToFile(String filePath, String fileName, String data) {
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {
                // The result of mkdirs is not checked; if the directory is still missing, creating
                // or opening the file below throws IOException, which the catch prints.
                dir.mkdirs();
            }
            File saveFile = new File(dir, fileName);
            // FileOutputStream below opens without append, so an existing file is truncated and
            // overwritten.
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(saveFile);
            // Encodes as UTF-8 whatever the platform default is.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, Charset.forName("UTF-8")));
            bw.write(data, 0, data.length());
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclassing TypeToken fixes the generic type in the superclass, so Gson can read nested
     * lists of Stroke with their element type intact.
     */
    static class StrokeListListTypeToken extends TypeToken<List<List<Stroke>>> {
        public StrokeListListTypeToken() {
        }
    }

    /**
     * Captures List<Stroke> for single-level stroke lists.
     */
    static class StrokeListTypeToken extends TypeToken<List<Stroke>> {
        public StrokeListTypeToken() {
        }
    }

    /**
     * Captures the same List<Stroke> type as StrokeListTypeToken.
     */
    static class OtherStrokeListTypeToken extends TypeToken<List<Stroke>> {
        public OtherStrokeListTypeToken() {
        }
    }
}
