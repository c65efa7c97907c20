/*
 * Loads text from the app's assets, parses strings of numbers separated by three spaces into
 * doubles, and reads a file on disk into a byte array. The three methods share no state.
 * readAssetText and readFileToBytes catch their own exceptions and return whatever they hold at
 * that point. parseDoubles lets parse errors propagate.
 */
package com.huawei.strokecls.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class FileUtil {
    /**
     * 读文件， 从 assets 文件夹中.
     *
     * @param fileDir the file dir
     * @param fileName the file name
     * @return the String
     */
    public static String readAssetText(Context context, String fileDir, String fileName) {
        AssetManager am = context.getAssets();
        InputStream is;
        InputStreamReader isr;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // A null fileDir opens fileName at the assets root. Otherwise the two are joined with
            // a slash, so "model" and "a.txt" open "model/a.txt".
            if (fileDir != null) {
                is = am.open(fileDir + "/" + fileName);
            } else {
                is = am.open(fileName);
            }
            isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            // readLine strips line endings and none are appended back, so the lines are joined
            // with no separator.
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            br.close();
            isr.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * String to double[]
     *
     * @param data data
     */
    public static double[] parseDoubles(String data) {
        // Splits on exactly three spaces and drops empty pieces. "1.5   2" gives [1.5, 2.0], and
        // six spaces in a row still give two tokens. A token that is not a number throws
        // NumberFormatException.
        List<String> tokens =
                Arrays.stream(data.split("   "))
                        .filter(FileUtil::isNotEmpty)
                        .collect(Collectors.toList());
        double[] result = new double[tokens.size()];
        for (int i = 0; i < tokens.size(); i++) {
            result[i] = Double.parseDouble(tokens.get(i));
        }
        return result;
    }

    private static boolean isNotEmpty(String s) {
        return !s.isEmpty();
    }

    /**
     * @param filePath file path
     * @return byte[]
     */
    public static byte[] readFileToBytes(String filePath) {
        Log.e("FileUtil", "pathFileToByteArray>>>>filePath: " + filePath);
        File file = new File(filePath);
        byte[] result = new byte[0];
        if (!file.exists()) {
            Log.e("FileUtil", "file no exist!");
            return result;
        }
        try {
            FileInputStream is = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read call. A missing
            // file returns the empty array instead.
            int length = is.available();
            Log.e("FileUtil", "readFileFromAssets length:" + length);
            result = new byte[length];
            is.read(result);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
