/*
 * Turns pen strokes into per-point feature rows and time offsets and hands them to the
 * PointContainer singleton, alongside a serialization-based list deep copy and a UTF-8 text
 * writer. Times are measured from the first control point of the first stroke, and each stroke of
 * two or more points gets a running block number. Errors in the copy and in the writer are printed
 * rather than thrown.
 */
package com.huawei.ai_editor.utils;

import com.huawei.ai_editor.PointContainer;
import com.huawei.enginenativelib.model.Point;
import com.huawei.enginenativelib.model.Stroke;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * Round-trips src through Java serialization so nested objects are copied too; every element
     * must be Serializable, and any failure is printed and yields null.
     */
    public static <T> List<T> deepCopy(List<T> src) {
        List<T> dest = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            dest = (List<T>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * 将笔画的控制点转换为坐标行和时间序列，并保存到PointContainer
     */
    public static   void convertStrokesToPoints(List<Stroke> strokes) {
        if (strokes == null || strokes.isEmpty()) {
            return;
        }
        List<List<Float>> coordinates = new ArrayList<>();
        List<Float> scalars = new ArrayList<>();
        // Returns without updating PointContainer when the first stroke has no points, because
        // that stroke's first point sets the zero of the time axis.
        if (strokes.get(0).getControlPoints().isEmpty()) {
            return;
        }
        long startTime = strokes.get(0).getControlPoints().get(0).getTime();
        int blockNum = 0;
        for (int i = 0; i < strokes.size(); i++) {
            for (int j = 0; j < strokes.get(i).getControlPoints().size(); j++) {
                Point point = strokes.get(i).getControlPoints().get(j);
                float x = point.getX();
                float y = point.getY();
                long currentTime = point.getTime();
                // Seconds since the first point: a point 1500 ms later gets 1.5.
                float scalar = (float) (currentTime - startTime)/1000;
                // A stroke with a single control point adds no row and does not advance blockNum.
                if(strokes.get(i).getControlPoints().size()>1) {
                    // type marks position within the stroke: 0 for the first point, 1 for the last
                    // and 2 for interior points, so a three-point stroke yields 0, 2, 1.
                    int type = 0;
                    if (j == 0) type = 0;
                    else if (j == (strokes.get(i).getControlPoints().size() - 1)) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    // Each row is [x, −y, type, absolute time as float, block number]; the y sign
                    // flip matches the negated y that TextLayoutUtil tests against.
                    List<Float> oneDemist = new ArrayList<>();
                    oneDemist.add(x);
                    oneDemist.add(-1 * y);
                    oneDemist.add((float) type);
                    oneDemist.add((float) currentTime);
                    oneDemist.add((float) blockNum);
                    coordinates.add(oneDemist);
                    scalars.add(scalar);
                    // blockNum advances after a stroke's last point, so strokes of two or more
                    // points are numbered 0, 1, 2 and so on in order.
                    if (type == 1) {
                        blockNum++;
                    }
                }

            }
        }

        PointContainer.getInstance().setNormalList(coordinates);
        PointContainer.getInstance().setScalarSeries(scalars);
    }


    /**
    * 指定某一个文件夹位置，新建一个文件
    * @param path 文件夹地址
    */
    public static   void writeTextToFile(String path,String fileName,String text){

        try {
            // Creates the folder chain and the file when they are missing; FileOutputStream then
            // truncates the file, so the call replaces any earlier text.
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs(); //如果文件夹不存在就创建它
            }
            File textFile = new File(file,fileName);
            if (!textFile.exists()){
                textFile.createNewFile(); //如果文件不存在就创建它
            }

            //              输出器写文件
            FileOutputStream fileOutputStream = new FileOutputStream(textFile);
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(fileOutputStream, Charset.forName("UTF-8")));
            //              写进去的内容
            bufferedWriter.write(text,0,text.length());
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
