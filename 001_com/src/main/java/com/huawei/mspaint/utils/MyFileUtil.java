/*
 * Static helpers that load app assets and files into byte arrays, strings, float tables and
 * serialized maps, and that turn nested boxed lists from models or JSON into primitive arrays of
 * two to five dimensions. Stroke lists are copied point by point, parsed from Gson or org.json
 * text, or deep-copied through Java serialization. Every method is static, and no state is shared
 * beyond the log tag. The asset readers, loadDataFile and getRootFile get their Context from
 * ContextUtil. Most readers and writers catch and print I/O or parse failures, so callers get
 * null, an empty value or a partly filled result rather than an exception.
 */
package com.huawei.mspaint.utils;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.mspaint.pretreatment.PointDataInfo;
import com.huawei.associate.recognize.model.CharBoundBox;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFileUtil {

    /**
     * Log tag used by assetFileToByteArray and readFileToMap; pathFileToByteArray passes the same
     * text as a literal.
     */
    private static final String TAG = "MyFileUtil";

    /**
     * Reads a whole asset into one byte array. With a null dir the filename is the asset path;
     * otherwise the two are joined with a slash, so dir "model" and filename "a.bin" open
     * "model/a.bin". Returns null if the open throws. An exception after allocation still returns
     * the allocated buffer.
     */
    public static byte[] assetFileToByteArray(String dir, String filename) {
        AssetManager assetManager = ContextUtil.getContext().getAssets();

        byte[] buffer = null;
        try {
            InputStream is = null;
            if (dir != null) {
                is = assetManager.open(dir + "/" + filename);
            } else {
                is = assetManager.open(filename);
            }

            // The buffer size comes from available() before the single read call, and the log line
            // reports that same length.
            int length = is.available();

            buffer = new byte[length];
            is.read(buffer);
            Log.e(TAG, "assetFileToByteArray>>>>filename: " + filename + ", length: " + length);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Parses a UTF-8 text asset whose lines are space-separated: the first token is a row index
     * and the rest are the floats for that row. For example, the line "2 0.5 1.5" sets result[2]
     * to {0.5f, 1.5f}. A later line with the same index replaces the earlier row. rowLen sets the
     * outer length, so it must be at least 1 and above every index in the file. Only IOException
     * is caught, so a bad number or an out-of-range index throws out of the method.
     */
    public static float[][] assetFileToFloatArray2(String filePath, int rowLen) {
        float[][] resultArray = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            is = ContextUtil.getContext().getResources().getAssets().open(filePath);
            isr = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(isr);

            String text;
            resultArray = new float[rowLen][];
            // Row 0 starts as an empty array so it is non-null even when the file has no line for
            // index 0. Every other row the file does not name stays null.
            resultArray[0] = new float[0];
            while ((text = reader.readLine()) != null) {
                // Splits on single spaces, so two spaces in a row give an empty token, which
                // Float.parseFloat rejects.
                String[] dataSplit = text.split(" ");
                int rowNumber = Integer.parseInt(dataSplit[0]);
                resultArray[rowNumber] = new float[dataSplit.length - 1];
                for (int i = 1; i < dataSplit.length; i++) {
                    resultArray[rowNumber][i - 1] = Float.parseFloat(dataSplit[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultArray;
    }

    /**
     * Concatenates every line of an asset with the line terminators dropped, using the default
     * charset. For example, the lines "{\"a\":" and "1}" give "{\"a\":1}". On any exception it
     * returns the text read so far, or an empty string if the open failed.
     */
    public static String assetFileToString(String dir, String filename) {
        AssetManager assetManager = ContextUtil.getContext().getAssets();
        StringBuilder builder = new StringBuilder();
        try {
            InputStream is;
            if (dir != null) {
                is = assetManager.open(dir + "/" + filename);
            } else {
                is = assetManager.open(filename);
            }
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            isr.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Builds an n-by-5 array with one row per box and the columns x, y, width, height, idx in that
     * order. An empty list gives a zero-row array. Array.newInstance with dimensions {size, 5}
     * allocates the same as new double[size][5].
     */
    public static double[][] boundingBoxListToArray(List<CharBoundBox> brushList) {
        int[] row = {brushList.size(), 5};
        double[][] array = (double[][]) Array.newInstance(double.class, row);
        for (int i = 0; i < brushList.size(); i++) {
            CharBoundBox charBoundBox = brushList.get(i);
            array[i][0] = charBoundBox.getX();
            array[i][1] = charBoundBox.getY();
            array[i][2] = charBoundBox.getWidth();
            array[i][3] = charBoundBox.getHeight();
            array[i][4] = charBoundBox.getIdx();
        }
        return array;
    }

    /**
     * Rebuilds each stroke from its constructor fields and each control point from the point
     * fields copied below, so the copy holds new Stroke and Point objects. A null list gives an
     * empty list, and the output keeps the input order.
     */
    public static List<Stroke> copyBrush(List<Stroke> brush) {
        if (brush == null) {
            return new ArrayList<>();
        }
        List<Stroke> copyBrush = new ArrayList<Stroke>(brush.size());
        for (int i = 0; i < brush.size(); i++) {
            Stroke oldStroke = brush.get(i);

            /* build a new stroke */
            Stroke newStroke = new Stroke(oldStroke.getPathType(), oldStroke.getStartTime(),
                    oldStroke.getPenType(), oldStroke.getPenWidth(),
                    oldStroke.getPenColor(), oldStroke.getRangeStart(),
                    oldStroke.getRangeEnd(), oldStroke.isAtBottom(),
                    oldStroke.getShapeType());
            /* copy points */
            List<Point> controlPointsList = oldStroke.getControlPoints();
            // getControlPoints must return a non-null list here, or the loop throws.
            for (Point p : controlPointsList) {
                // The fifth constructor argument is false for every copied point, whatever the
                // source held. Time, offset, orientation, tilt and speed are then set one by one.
                Point point = new Point(p.getX(), p.getY(), p.getPress(), p.getActionId(), false);
                point.setTime(p.getTime());
                point.setOffset(p.getOffset());
                point.setOrientation(p.getOrientation());
                point.setTilt(p.getTilt());
                point.setSpeed(p.getSpeed());
                newStroke.addControlPoint(point);
            }

            /* add the copied stroke to copyBrush */
            copyBrush.add(newStroke);
        }
        return copyBrush;
    }

    /**
     * Deep-copies by writing the list to an in-memory object stream and reading it back, so the
     * list and every element must be Serializable. A serialization failure or any other exception
     * is printed and null is returned. The cast back to List<T> is unchecked.
     */
    public static <T> List<T> deepCopyList(List<T> src) {
        List<T> list = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            list = (List<T>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Reads one Java-serialized object from the file, such as a map written by saveMapToFile. On a
     * missing file or a stream or class error, the empty LinkedHashMap created first is returned.
     * An object that is not a Map throws ClassCastException at the cast, which is not caught.
     */
    public static Map<String, List<List<Double>>> readFileToMap(File file) {
        Map<String, List<List<Double>>> map = new LinkedHashMap<>();
        try {
            FileInputStream fi = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fi);
            map = ((Map<String, List<List<Double>>>) ois.readObject());
            Log.e(TAG, "readFileToMap>>>>result: " + map);
            ois.close();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Converts a ragged three-level list into a double array of the same shape in two passes. The
     * first pass allocates every level with the size of the matching list, and the second fills in
     * the values. Long and Integer convert numerically. A Float goes through its decimal string,
     * so 0.1f becomes 0.1 rather than 0.10000000149011612, and an infinite or NaN Float becomes 0.
     * A Boolean gives 1 or 0, and any other value, including a Double or null, gives 0.
     */
    public static double[][][] list3ToArray3(List<List<List<Object>>> list) {
        double[][][] array = new double[list.size()][][];
        for (int i = 0; i < list.size(); i++) {
            List<List<Object>> row = list.get(i);
            array[i] = new double[row.size()][];
            for (int j = 0; j < row.size(); j++) {
                List<Object> col = row.get(j);
                array[i][j] = new double[col.size()];
            }
        }

        double value;
        Object ele;
        for (int i = 0; i < list.size(); i++) {
            List<List<Object>> row = list.get(i);
            for (int j = 0; j < row.size(); j++) {
                List<Object> col = row.get(j);
                for (int k = 0; k < col.size(); k++) {
                    ele = col.get(k);
                    if (ele instanceof Long) {
                        Long aLong = (Long) ele;
                        // Longs beyond 2^53 are rounded to the nearest double and lose their low
                        // digits.
                        value = new BigDecimal(aLong).doubleValue();
                    } else if (ele instanceof Float) {
                        float f = (float) ele;
                        if (Float.isInfinite(f) || Float.isNaN(f)) {
                            f = 0f;
                        }
                        // Float.toString gives the shortest decimal that identifies the float, and
                        // BigDecimal parses that decimal rather than the float's exact binary
                        // value.
                        value = new BigDecimal(Float.toString(f)).doubleValue();
                    } else if (ele instanceof Integer) {
                        value = (Integer) ele;
                    } else if (ele instanceof Boolean) {
                        value = (boolean) ele ? 1 : 0;
                    } else {
                        value = 0;
                    }
                    array[i][j][k] = value;
                }

            }
        }

        return array;
    }

    /**
     * Same two-pass allocation and element mapping as list3ToArray3, one level deeper.
     */
    public static double[][][][] list4ToArray4(List<List<List<List<Object>>>> list) {
        double[][][][] array = new double[list.size()][][][];
        for (int i = 0; i < list.size(); i++) {
            List<List<List<Object>>> cube = list.get(i);
            array[i] = new double[cube.size()][][];
            for (int j = 0; j < cube.size(); j++) {
                List<List<Object>> row = cube.get(j);
                array[i][j] = new double[row.size()][];
                for (int k = 0; k < row.size(); k++) {
                    List<Object> col = row.get(k);
                    array[i][j][k] = new double[col.size()];
                }
            }
        }

        double value;
        Object ele;
        for (int i = 0; i < list.size(); i++) {
            List<List<List<Object>>> cube = list.get(i);
            for (int j = 0; j < cube.size(); j++) {
                List<List<Object>> row = cube.get(j);
                for (int k = 0; k < row.size(); k++) {
                    List<Object> col = row.get(k);
                    for (int m = 0; m < col.size(); m++) {
                        ele = col.get(m);
                        if (ele instanceof Long) {
                            Long aLong = (Long) ele;
                            value = new BigDecimal(aLong).doubleValue();
                        } else if (ele instanceof Float) {
                            float f = (float) ele;
                            if (Float.isInfinite(f) || Float.isNaN(f)) {
                                f = 0f;
                            }
                            value = new BigDecimal(Float.toString(f)).doubleValue();
                        } else if (ele instanceof Integer) {
                            value = (Integer) ele;
                        } else if (ele instanceof Boolean) {
                            value = (boolean) ele ? 1 : 0;
                        } else {
                            value = 0;
                        }
                        array[i][j][k][m] = value;
                    }
                }
            }
        }

        return array;
    }

    /**
     * Same two-pass allocation and element mapping as list3ToArray3, two levels deeper.
     */
    public static double[][][][][] list5ToArray5(List<List<List<List<List<Object>>>>> list) {
        double[][][][][] array = new double[list.size()][][][][];
        for (int i = 0; i < list.size(); i++) {
            List<List<List<List<Object>>>> featureBlock = list.get(i);
            array[i] = new double[featureBlock.size()][][][];
            for (int j = 0; j < featureBlock.size(); j++) {
                List<List<List<Object>>> cube = featureBlock.get(j);
                array[i][j] = new double[cube.size()][][];
                for (int k = 0; k < cube.size(); k++) {
                    List<List<Object>> row = cube.get(k);
                    array[i][j][k] = new double[row.size()][];
                    for (int m = 0; m < row.size(); m++) {
                        List<Object> col = row.get(m);
                        array[i][j][k][m] = new double[col.size()];
                    }

                }
            }
        }

        double value;
        Object ele;
        for (int i = 0; i < list.size(); i++) {
            List<List<List<List<Object>>>> featureBlock = list.get(i);
            for (int j = 0; j < featureBlock.size(); j++) {
                List<List<List<Object>>> cube = featureBlock.get(j);
                for (int k = 0; k < cube.size(); k++) {
                    List<List<Object>> row = cube.get(k);
                    for (int m = 0; m < row.size(); m++) {
                        List<Object> col = row.get(m);
                        for (int n = 0; n < col.size(); n++) {
                            ele = col.get(n);
                            if (ele instanceof Long) {
                                Long aLong = (Long) ele;
                                value = new BigDecimal(aLong).doubleValue();
                            } else if (ele instanceof Float) {
                                float f = (float) ele;
                                if (Float.isInfinite(f) || Float.isNaN(f)) {
                                    f = 0f;
                                }
                                value = new BigDecimal(Float.toString(f)).doubleValue();
                            } else if (ele instanceof Integer) {
                                value = (Integer) ele;
                            } else if (ele instanceof Boolean) {
                                value = (boolean) ele ? 1 : 0;
                            } else {
                                value = 0;
                            }
                            array[i][j][k][m][n] = value;
                        }
                    }
                }
            }
        }
        return array;
    }

    /**
     * Unboxes a ragged three-level Float list into float[][][] of the same shape. Unlike the
     * Object converters above, a null element throws NullPointerException, and NaN or infinite
     * values are kept as they are.
     */
    public static float[][][] listF3ToArrayF3(List<List<List<Float>>> list) {
        float[][][] array = new float[list.size()][][];
        for (int i = 0; i < list.size(); i++) {
            List<List<Float>> l1 = list.get(i);
            array[i] = new float[l1.size()][];
            for (int j = 0; j < l1.size(); j++) {
                List<Float> l2 = l1.get(j);
                array[i][j] = new float[l2.size()];
            }
        }
        for (int i = 0; i < list.size(); i++) {
            List<List<Float>> l1 = list.get(i);
            for (int j = 0; j < l1.size(); j++) {
                List<Float> l2 = l1.get(j);
                for (int k = 0; k < l2.size(); k++) {
                    float aFloat = l2.get(k).floatValue();
                    array[i][j][k] = aFloat;
                }
            }

        }
        return array;
    }

    /**
     * Fills slice dim1 of a caller-owned array in place and narrows each Double to float. rf3 must
     * already be longer than dim1, and any slice already at that index is replaced. A null Double
     * throws NullPointerException.
     */
    public static void listFloatArray3(float[][][] rf3, List<List<Double>> list, int dim1) {
        rf3[dim1] = new float[list.size()][];
        for (int i1 = 0; i1 < list.size(); i1++) {
            rf3[dim1][i1] = new float[list.get(i1).size()];
        }
        for (int i1 = 0; i1 < list.size(); i1++) {
            for (int i2 = 0; i2 < list.get(i1).size(); i2++) {
                rf3[dim1][i1][i2] = list.get(i1).get(i2).floatValue();
            }
        }
    }

    /**
     * Unboxes each Integer in order; a null element throws NullPointerException.
     */
    public static int[] listToArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Unboxes each Float in order; a null element throws NullPointerException.
     */
    public static float[] listToFloatArray(List<Float> list) {
        float[] array = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Allocates each row to its list's length, then unboxes the values, so the result keeps the
     * ragged shape.
     */
    public static float[][] listToFloatArray2(List<List<Float>> list) {
        float[][] array = new float[list.size()][];
        for (int i = 0; i < array.length; i++) {
            array[i] = new float[list.get(i).size()];
        }
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                array[i][j] = list.get(i).get(j);
            }
        }
        return array;
    }

    /**
     * Opens the file through the ContentResolver using a file URI and returns its lines as UTF-8
     * text with the line terminators dropped. Returns null if opening or reading throws an
     * IOException.
     */
    public static String loadDataFile(File file) {
        StringBuilder fileContent = new StringBuilder();
        try {
            InputStream instream = ContextUtil.getContext().getContentResolver().openInputStream(Uri.fromFile(file));
            BufferedReader buffreader = new BufferedReader
                    (new InputStreamReader(instream, Charset.forName("UTF-8")));
            String line;
            while ((line = buffreader.readLine()) != null) {
                fileContent.append(line);
            }
            return fileContent.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies values in the map's iteration order. A value that is not an Integer leaves 0 in its
     * slot but still moves the index on, so positions stay lined up with entries. For example,
     * entries 1:5, 2:"x", 3:7 in that order give {5, 0, 7}.
     */
    public static int[] mapToIntArray(Map<Integer, Object> map) {
        int[] array = new int[map.size()];
        int index = 0;
        for (Map.Entry<Integer, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                array[index] = (Integer) value;
            }
            index++;
        }
        return array;
    }

    /**
     * Unboxes a ragged Integer list into int[][] of the same shape; a null element throws
     * NullPointerException.
     */
    public static int[][] mapToIntArray2(List<List<Integer>> list) {
        int[][] array = new int[list.size()][];
        for (int i = 0; i < array.length; i++) {
            array[i] = new int[list.get(i).size()];
        }
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                array[i][j] = list.get(i).get(j);
            }
        }
        return array;
    }

    /**
     * Uses the app's external files directory, and falls back to the internal files directory when
     * the external one is null or does not exist on disk.
     */
    public static File getRootFile() {
        File fileDir = ContextUtil.getContext().getExternalFilesDir("");
        if (fileDir == null || !fileDir.exists()) {
            fileDir = ContextUtil.getContext().getFilesDir();
        }
        return fileDir;
    }

    /**
     * Returns an empty array when the path does not exist, or when commons-io throws before the
     * result is assigned. Otherwise it returns the whole file. The log prints only the text after
     * the last slash of the path.
     */
    public static byte[] pathFileToByteArray(String filePath) {
        File file = new File(filePath);
        byte[] bytes = new byte[0];
        if (!file.exists()) {
            Log.e(TAG, "file no exist!");
            return bytes;
        }
        try {
            bytes = FileUtils.readFileToByteArray(file);
            String[] splits = filePath.split("/");
            Log.e("MyFileUtil", "pathFileToByteArray>>>>filename: " + splits[splits.length - 1] + ", length:" + bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Writes into arrays the caller allocates. resultArray needs at least list.size() rows of
     * length 4 or more, and wordArray needs at least list.size() slots; otherwise an index
     * exception is thrown. The columns are startIndex, endIndex, confidence and lineNo, each
     * stored as a float.
     */
    public static void pointDataInfoToArray(List<PointDataInfo> list,
                                            float[][] resultArray,
                                            String[] wordArray) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            PointDataInfo data = list.get(i);
            float[] row = resultArray[i];
            row[0] = data.startIndex;
            row[1] = data.endIndex;
            row[2] = data.confidence;
            row[3] = data.lineNo;
            wordArray[i] = data.word;
        }
    }

    /**
     * Unboxes a ragged Double list into double[][] of the same shape; a null element throws
     * NullPointerException.
     */
    public static double[][] pointDataToDoubleArray2(List<List<Double>> list) {
        double[][] array = new double[list.size()][];
        for (int i = 0; i < array.length; i++) {
            array[i] = new double[list.get(i).size()];
        }
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                double aDouble = list.get(i).get(j);
                array[i][j] = aDouble;
            }
        }
        return array;
    }

    /**
     * Parses JSON holding a list of stroke lists with Gson. Null or empty text returns null, and
     * malformed JSON is printed and also returns null. The anonymous TypeToken subclass keeps the
     * nested generic type, so Gson builds Stroke objects rather than maps.
     */
    public static List<List<Stroke>> readBeautyZi(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<List<Stroke>> result = null;
        try {
            Type listType = new TypeToken<List<List<Stroke>>>() {
            }.getType();
            result = new Gson().fromJson(json, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same Gson parsing as readBeautyZi, but for a flat stroke list. Null or empty text and
     * malformed JSON both give null.
     */
    public static List<Stroke> readOriginZi(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<Stroke> result = null;
        try {
            Type listType = new TypeToken<List<Stroke>>() {
            }.getType();
            result = new Gson().fromJson(json, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parsing identical to readOriginZi, with the same null results.
     */
    public static List<Stroke> readStrokeList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<Stroke> result = null;
        try {
            Type listType = new TypeToken<List<Stroke>>() {
            }.getType();
            result = new Gson().fromJson(json, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hand-parses a JSON array in which each object holds an "mPoints" array of points with the
     * keys x, y, t and action. Each stroke comes from the no-arg constructor, and each Point gets
     * only these four values. Null or empty text, or a root that is not an array, returns null. An
     * element that is not an object, or that lacks mPoints, makes the loop throw
     * NullPointerException.
     */
    public static List<Stroke> readStrokeListFromDemo(String json) {
        List<Stroke> strokes = new ArrayList<Stroke>();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray root = null;
        try {
            root = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        for (int i = 0; i < root.length(); i++) {
            JSONObject jsonObject = root.optJSONObject(i);
            JSONArray points = jsonObject.optJSONArray("mPoints");

            Stroke stroke = new Stroke();
            for (int m = 0; m < points.length(); m++) {
                JSONObject jsonObjectPoint = points.optJSONObject(m);
                // A missing x or y gives NaN from optDouble, and a missing t or action gives 0.
                float x = (float) jsonObjectPoint.optDouble("x");
                float y = (float) jsonObjectPoint.optDouble("y");
                long time = jsonObjectPoint.optLong("t");
                int actionId = jsonObjectPoint.optInt("action");
                // Action ids 1 and 2 are swapped between the input format and Point, and every
                // other id passes through. For example, 0 stays 0 and 1 becomes 2.
                if (actionId == 1) actionId = 2;
                else if (actionId == 2) actionId = 1;
                Point point = new Point();
                point.setX(x);
                point.setY(y);
                point.setTime(time);
                point.setActionId(actionId);
                stroke.addControlPoint(point);
            }
            strokes.add(stroke);
        }
        return strokes;
    }

    /**
     * Treats fileName as a directory and creates it, with its parents, if needed. It then writes
     * the map with Java serialization to a file named charLabel inside it, replacing any earlier
     * content; readFileToMap reads it back. The map and its lists must be Serializable.
     * IOExceptions are printed, not thrown.
     */
    public static void saveMapToFile(String fileName, String charLabel, Map<String, List<List<Double>>> map) {
        try {

            File dir = new File(fileName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, charLabel);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fo = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fo);
            oos.writeObject(map);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same directory and file handling as saveMapToFile, but writes data as UTF-8 text and
     * replaces the file's content. A null data throws NullPointerException, which the IOException
     * handler does not catch.
     */
    public static void saveToFile(String fileNameStr, String charLabel, String data) {
        try {
            File dir = new File(fileNameStr);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, charLabel);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fo = new FileOutputStream(file);
            BufferedWriter bw = new BufferedWriter
                    (new OutputStreamWriter(fo, Charset.forName("UTF-8")));
            bw.write(data, 0, data.length());
            bw.flush();
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
