package com.huawei.ai_editor.process;
import android.util.Log;
import com.huawei.ai_editor.PointContainer;
import com.huawei.ai_editor.utils.MathUtil;
import com.huawei.common.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.operation.distance.DistanceOp;

public class BoundingBoxProcess {
    /**
     * Screen width.
     */
    public static int maxWidth = 2560;
    /**
     * Screen height.
     */
    public static int screenHeight = 1600;
    /**
     * Max value of maxWidth and screenHeight.
     */
    public static int counter = 0;

    private List<List<List<Float>>> boxRects = new ArrayList<>();

    private PointContainer pointContainer;

    {
        pointContainer = PointContainer.getInstance();
    }

    /**
     * 解析笔迹json，生成字符、单词和行的检测框，并写入 PointContainer.
     * @param penJson 笔迹的json格式数据
     */
    public void computeRects(String penJson) {
        LogUtil.e("BoundingBoxProcess", "get_rect: start");
        List<List<Float>> pointBuffer = new ArrayList<>();
        JSONObject penJsonObject;
        try {
            penJsonObject = new JSONObject(penJson);
        } catch (JSONException e) {
            return;
        }

        JSONArray chars;
        chars = penJsonObject.optJSONArray("chars");
        int len = chars.length();
        float bounding_boxw_tmp = 0;//上一框的宽度
        float bounding_boxh_tmp = 0;//上一框的高度
        float bounding_boxx_tmp = 0;//上一框的x
        float bounding_boxy_tmp = 0;//上一框的y
        float same_n = 0;           //与当前字符重叠的字符数
        StringBuilder strChar = new StringBuilder();
        for (int m = 0; m < len; m++) {
            JSONObject njsonobj = chars.optJSONObject(m);
            String label = njsonobj.optString("label");
            JSONObject bounding_boxJson = njsonobj.optJSONObject("bounding_box");
            float bounding_boxw = (float)bounding_boxJson.optDouble("width");
            float bounding_boxh = (float)bounding_boxJson.optDouble("height");
            float bounding_boxx = (float)bounding_boxJson.optDouble("x");
            float bounding_boxy = (float)bounding_boxJson.optDouble("y");
            // A newline gets an all-zero box so pointBuffer and strChar stay index-aligned one
            // entry per character.
            if("\n".equals(label)){//处理换行问题
                List<Float> tmp = new ArrayList<>();
                tmp.add(0f);
                tmp.add(0f);
                tmp.add(0f);
                tmp.add(0f);
                pointBuffer.add(tmp);
                strChar.append('\n');
                continue;
            }
            if(" ".equals(label)){//区分空格
                // A space's x is nudged by one so a space sharing a box with the character before
                // it is not merged into that character's run.
                bounding_boxx++;
            }
            boolean same = is_same_rect(bounding_boxx,bounding_boxy,bounding_boxw,bounding_boxh,
                    bounding_boxx_tmp,bounding_boxy_tmp,bounding_boxw_tmp,bounding_boxh_tmp);
            if(!same && same_n == 0){
                List<Float> tmp = new ArrayList<Float>();
                tmp.add(bounding_boxx);
                tmp.add(bounding_boxy * -1);
                tmp.add(bounding_boxw);
                tmp.add(bounding_boxh * -1);
                pointBuffer.add(tmp);
                strChar.append(label);
                bounding_boxw_tmp=bounding_boxw;
                bounding_boxh_tmp=bounding_boxh;
                bounding_boxx_tmp=bounding_boxx;
                bounding_boxy_tmp=bounding_boxy;
                continue;
            }
            // A run of identical boxes has just ended: the single box pushed for the run is
            // replaced by same_n+1 equal slices side by side, one per character. For a shared box
            // of width 90 and same_n=2, three boxes of width 30 start at x, x+30 and x+60.
            if(!same && same_n != 0){
                pointBuffer.remove(pointBuffer.size() - 1);
                for (int i = 0; i < same_n + 1; ++i) {
                    float bounding_boxw_t = bounding_boxw_tmp / (float) (same_n + 1);
                    List<Float> tmp = new ArrayList<Float>();
                    tmp.add(bounding_boxx_tmp+i*bounding_boxw_t);
                    tmp.add(bounding_boxy_tmp * -1);
                    tmp.add(bounding_boxw_t);
                    tmp.add(bounding_boxh_tmp * -1);
                    pointBuffer.add(tmp);
                }
                // The new, different box is reread from the JSON, so the x bumped for a space
                // label is not kept in the previous-box state.
                bounding_boxw_tmp=(float)bounding_boxJson.optDouble("width");
                bounding_boxh_tmp=(float)bounding_boxJson.optDouble("height");
                bounding_boxx_tmp=(float)bounding_boxJson.optDouble("x");
                bounding_boxy_tmp=(float)bounding_boxJson.optDouble("y");
                List<Float> tmp = new ArrayList<Float>();
                tmp.add(bounding_boxx_tmp);
                tmp.add(bounding_boxy_tmp * -1);
                tmp.add(bounding_boxw_tmp);
                tmp.add(bounding_boxh_tmp * -1);
                pointBuffer.add(tmp);
                same_n=0;
                strChar.append(label);
                continue;
            }
            // A box equal to the previous one adds a character but no box yet; the split is
            // deferred until a different box arrives, or done here if this is the last character.
            if(same){
                same_n++;
                strChar.append(label);
                if(m == len - 1){
                    pointBuffer.remove(pointBuffer.size() - 1);
                    for (int i = 0; i < same_n + 1; ++i) {
                        float bounding_boxw_t = bounding_boxw_tmp / (float) (same_n + 1);
                        List<Float> tmp = new ArrayList<Float>();
                        tmp.add(bounding_boxx_tmp+i*bounding_boxw_t);
                        tmp.add(bounding_boxy_tmp * -1);
                        tmp.add(bounding_boxw_t);
                        tmp.add(bounding_boxh_tmp * -1);
                        pointBuffer.add(tmp);
                    }
                    same_n = 0;
                }
            }
        }
        // A closing newline with a zero box ensures the last word is flushed and the last line is
        // added to lineStr in the loops below.
        List<Float> tmp = new ArrayList<>();
        tmp.add(0f);
        tmp.add(-0f);
        tmp.add(0f);
        tmp.add(-0f);
        pointBuffer.add(tmp);
        strChar.append('\n');
        StringBuilder word = new StringBuilder("");//current word
        List<List<Float>> wordBoxes = new ArrayList<>();//save current word boxes

        List<List<Float>> ocrBoxPoints = new ArrayList<>();//all word boxes
        List<String> ocrStrWord = new ArrayList<>();//text string array
        for (int k = 0; k < pointBuffer.size(); k++) {
            // strChar and pointBuffer are walked together, so each character must have exactly one
            // box at the same index.
            char c = strChar.charAt(k);
            List<Float> p = pointBuffer.get(k);
            if (isLetter(c)) {
                word.append(c);
                wordBoxes.add(p);
                if (k == pointBuffer.size() - 1) {//last character-and last word exists
                    float minx = 2147483647;//整数的最大值
                    float miny = 2147483647;//整数的最大值
                    float maxx = -2147483648;//整数的最小值
                    float maxy = -2147483648;//整数的最小值
                    for (int m = 0; m < wordBoxes.size(); m++) {
                        minx = Math.min(minx, wordBoxes.get(m).get(0));
                        maxx = Math.max(maxx, wordBoxes.get(m).get(0) + wordBoxes.get(m).get(2));
                        // With y and height stored negated, y+h is the lower edge, so the min over
                        // it and the max over y give the union of the word's boxes.
                        miny = Math.min(miny, wordBoxes.get(m).get(1) + wordBoxes.get(m).get(3));//处理y轴下滑问题
                        maxy = Math.max(maxy, wordBoxes.get(m).get(1));
                    }
                    List<Float> rectN = new ArrayList<>();
                    rectN.add(minx);
                    rectN.add(maxy);
                    rectN.add(maxx - minx);
                    // miny - maxy is the negated height of the union, matching the sign of the
                    // per-character boxes.
                    rectN.add(miny - maxy);
                    ocrBoxPoints.add(rectN);
                    ocrStrWord.add(word.toString());
                }

            } else {//new text-and add into temp buffer
                if (word.length() == 0) {//last is not letter
                    // Non-letter characters, spaces and newlines included, each become their own
                    // entry with their own box.
                    ocrBoxPoints.add(p);
                    ocrStrWord.add(String.valueOf(c));
                } else {//last is letter,add into temp buffer
                    float minx = 2147483647;//整数的最大值
                    float miny = 2147483647;//整数的最大值
                    float maxx = -2147483648;//整数的最小值
                    float maxy = -2147483648;//整数的最小值
                    for (int m = 0; m < wordBoxes.size(); m++) {
                        minx = Math.min(minx, wordBoxes.get(m).get(0));
                        maxx = Math.max(maxx, wordBoxes.get(m).get(0) + wordBoxes.get(m).get(2));
                        miny = Math.min(miny, wordBoxes.get(m).get(1) + wordBoxes.get(m).get(3));
                        maxy = Math.max(maxy, wordBoxes.get(m).get(1));
                    }
                    List<Float> rectN=new ArrayList<>();
                    rectN.add(minx);
                    rectN.add(maxy);//处理y轴下滑问题
                    rectN.add(maxx - minx);
                    rectN.add(miny - maxy);
                    ocrBoxPoints.add(rectN);
                    ocrBoxPoints.add(p);
                    ocrStrWord.add(word.toString());
                    ocrStrWord.add(String.valueOf(c));
                    word.setLength(0);
                    wordBoxes.clear();
                }
            }
        }
        List<List<Float>> lineRect = new ArrayList<>();
        List<List<List<Object>>> lineStr = new ArrayList<>(); //所有行
        List<List<Object>> strLine = new ArrayList<>(); //当前行的文本及检测框
        for(int j = 0; j < ocrBoxPoints.size(); j++){
            String ss = ocrStrWord.get(j);
            List<Float> mat = ocrBoxPoints.get(j);
            // Entries go into the current line; a newline entry is appended and then closes the
            // line, so every line in lineStr ends with its newline entry.
            if(!"\n".equals(ss)){
                List<Object> temp = new ArrayList<>();
                temp.add(ss);
                temp.add(mat.get(0));
                temp.add(mat.get(1));
                temp.add(mat.get(2));
                temp.add(mat.get(3));
                strLine.add(temp);
            }else{
                List<Object> temp = new ArrayList<>();
                temp.add(ss);
                temp.add(mat.get(0));
                temp.add(mat.get(1));
                temp.add(mat.get(2));
                temp.add(mat.get(3));
                strLine.add(temp);
                lineStr.add(strLine);
                strLine = new ArrayList<>();
            }
        }
        JSONArray lineTmp = penJsonObject.optJSONArray("line_box");
        // Without line boxes nothing is written to PointContainer, so it keeps whatever it held
        // before.
        if(lineTmp == null || lineTmp.length() == 0){
            return;
        }
        int lineNum = lineTmp.length();
        for(int i=0;i<lineNum;i++){
            JSONObject njsonobj = lineTmp.optJSONObject(i);
            LogUtil.e("BoundingBoxProcess", ">>>>linebox:" + njsonobj);
            float w=(float)njsonobj.optDouble("width");
            float h=(float)njsonobj.optDouble("height");
            float x=(float)njsonobj.optDouble("x");
            float y=(float)njsonobj.optDouble("y");
            // Line boxes are stored with y and height negated, the same sign convention as the
            // character boxes, so clamping against them compares like with like.
            List<Float> modelLine = Arrays.asList(x, y * -1, w, h * -1);
            lineRect.add(modelLine);
        }
        LogUtil.e("BoundingBoxProcess", ">>>>line_rect:" + lineRect);

        // 取与文本行数对应的行框
        List<List<Float>> lineRectAdjust = new ArrayList<>();   // 每一行的坐标
        // Only the first lineStr.size() line boxes are kept, paired by position with text lines;
        // lineRect must have at least that many entries or get(i) throws.
        for(int i=0;i<lineStr.size();i++) {
            lineRectAdjust.add(lineRect.get(i));
        }

        List<List<List<Float>>> ocrBoxAll = new ArrayList<>(); //所有的实际检测框
        List<List<Float>> ocrBoxRects = new ArrayList<>(); //所有检测框的 x、y、w、h
        List<String> strOcrLine = new ArrayList<>(); //所有单词合集
        int indexN = -1;              //记录检测框的索引值
        for(int j =0; j < lineStr.size(); j++){
            //对行数据精细化处理
            List<Float> spaceRect = lineRectAdjust.get(j);
            int wordNum = lineStr.get(j).size();
            List<List<Float>> ocrBoxLine = new ArrayList<>(); //当前行的检测框
            for(int k = 0; k < wordNum; k++) {
                String strTmp = (String) lineStr.get(j).get(k).get(0);
                if (" ".equals(strTmp) || "\n".equals(strTmp)){
                    continue;
                }
                indexN++;
                List<Float> matData = new ArrayList<>();
                matData.add((Float) lineStr.get(j).get(k).get(1));
                matData.add((Float) lineStr.get(j).get(k).get(2));
                matData.add((Float) lineStr.get(j).get(k).get(3));
                matData.add((Float) lineStr.get(j).get(k).get(4));
                //此处对所有box框中的x坐标和w宽度进行优化校正，最后加入lindex、cindex坐标索引
                matData.add((float)j);
                matData.add((float)indexN);
                // Each word box is clamped horizontally into its line box: x is raised to the
                // line's left edge and the width trimmed so the right edge does not pass the
                // line's right edge. For a line at x=100, w=400 and a word at x=90, w=50, x
                // becomes 100 and w stays 50, ending at 150.
                if (matData.get(0) < spaceRect.get(0)) {
                    matData.set(0, spaceRect.get(0));
                }
                if (matData.get(0) + matData.get(2) > spaceRect.get(0) + spaceRect.get(2)) {
                    matData.set(2, spaceRect.get(0) + spaceRect.get(2) - matData.get(0));
                }
                ocrBoxLine.add(matData);
                //将box框和文字分别压入合集
                List<Float> tmp2 = new ArrayList<>();
                tmp2.add(matData.get(0));
                tmp2.add(matData.get(1));
                tmp2.add(matData.get(2));
                tmp2.add(matData.get(3));
                ocrBoxRects.add(tmp2);
                strOcrLine.add(strTmp);
            }
            ocrBoxAll.add(ocrBoxLine);
        }
        /**
         * 赋值
         */
        pointContainer.setTextLabels(strOcrLine);
        // ocrBoxAll holds, per text line, rows of six values: x, y, w, h, the line index j and the
        // running box index indexN that skips spaces and newlines.
        pointContainer.setCurveSeries(ocrBoxAll);
        pointContainer.setPointBuffer(lineRectAdjust);
        pointContainer.setBoxPoints(ocrBoxRects);

        LogUtil.e("BoundingBoxProcess", "get_rect: end");
    }

    /**
     *
     * @param x1 x值
     * @param y1 y值
     * @param w1 宽度
     * @param h1 高度
     * @param x2 上一框x值
     * @param y2 上一框y值
     * @param w2 上一框宽度
     * @param h2 上一框高度
     * @return 重复与否
     */
    public boolean is_same_rect(float x1, float y1, float w1, float h1,
                                float x2, float y2, float w2, float h2) {
        // Exact float equality: boxes count as the same only when all four values match exactly.
        return w1 == w2 && h1 == h2 && x1 == x2 && y1 == y2;
    }

    /**
     * Each list holds four corners as x,y pairs in order; the first corner is repeated to close
     * the ring. Returns true only for a positive overlap area, so boxes that just touch do not
     * count.
     */
    public boolean polygonsOverlap(List<Float> mat1, List<Float> mat2){
        GeometryFactory factory = new GeometryFactory();
        Polygon polygon1 = factory.createPolygon(new Coordinate[]{
                new Coordinate(mat1.get(0), mat1.get(1)),//第1个点的x和y值
                new Coordinate(mat1.get(2), mat1.get(3)),//第2个点的x和y值
                new Coordinate(mat1.get(4), mat1.get(5)),//第3个点的x和y值
                new Coordinate(mat1.get(6), mat1.get(7)),//第4个点的x和y值
                new Coordinate(mat1.get(0), mat1.get(1)),});//要和以上四个点之一相同，形成一个闭环
        Polygon polygon2 = factory.createPolygon(new Coordinate[]{
                new Coordinate(mat2.get(0), mat2.get(1)),//第1个点的x和y值
                new Coordinate(mat2.get(2), mat2.get(3)),//第2个点的x和y值
                new Coordinate(mat2.get(4), mat2.get(5)),//第3个点的x和y值
                new Coordinate(mat2.get(6), mat2.get(7)),//第4个点的x和y值
                new Coordinate(mat2.get(0), mat2.get(1)),});//要和以上四个点之一相同，形成一个闭环
        Geometry intersection = polygon1.intersection(polygon2);
        return (float) intersection.getArea() > 0;
    }

//compute average Distance between line boxes
    public float meanSegmentDistance(List<List<List<Float>>> ocrBoxes) {
        if(ocrBoxes == null || ocrBoxes.size() == 0){
            return -1;
        }
        List<Float> dis = new ArrayList<>();
        for (List<List<Float>> m:ocrBoxes) {
            Coordinate[] cood1 = new Coordinate[]{
                    new Coordinate(m.get(0).get(0), m.get(0).get(1)),//第1个点的x和y值
                    new Coordinate(m.get(0).get(2), m.get(0).get(3)),//第2个点的x和y值
            };
            Coordinate[] cood2 = new Coordinate[]{
                    new Coordinate(m.get(0).get(4), m.get(0).get(5)),//第3个点的x和y值
                    new Coordinate(m.get(0).get(6), m.get(0).get(7)),//第4个点的x和y值
            };
            GeometryFactory factory = new GeometryFactory();
            LineString lineString1 = factory.createLineString(cood1);
            LineString lineString2 = factory.createLineString(cood2);
            DistanceOp distanceOp = new DistanceOp(lineString1, lineString2);
            dis.add((float) distanceOp.distance());
        }
        return MathUtil.mean(dis);
    }

    /**
     * 将获取的文本数据进行 box 格式化.
     * @param penJson 笔迹的json格式数据
     */
    public void process(String penJson) {
        // counter is set to the larger of maxWidth and screenHeight before the boxes are built.
        BoundingBoxProcess.counter = Math.max(BoundingBoxProcess.maxWidth, BoundingBoxProcess.screenHeight);
        Log.e("BoundingBoxProcess", "screenWidth:" + maxWidth + ",screenHeight:" + screenHeight + ",max:" + counter);
        this.computeRects(penJson);
        processBoundingBoxes();
    }

//delete character tones
    public String removeToneMarks(String str) {
        str = str.replaceAll("[āáǎăà]", "a");
        str = str.replaceAll("[ēéěěè]", "e");
        str = str.replaceAll("[īíǐĭì]", "i");
        str = str.replaceAll("[ōóǒŏò]", "o");
        str = str.replaceAll("[ūúǔù]", "u");
        str = str.replaceAll("[ǖǘǚǜ]", "v");
        return str;
    }

    /**
     * 合并相互重叠的检测框，结果写入 PointContainer.
     * @param ocrBoxPoints all boxes,each box (four corner points, index)
     * @param ocrStrWord strings list,each single character
     * @param ocrBoxPointsBig back ground boxes
     */
    public void mergeOverlapping(List<List<Float>> ocrBoxPoints,
                                 List<String> ocrStrWord,
                                 List<List<List<Float>>> ocrBoxPointsBig) {
//检测框的叠加关系
        List<List<Integer>> indexM = new ArrayList<>();
        List<List<List<Float>>> outBig = ocrBoxPointsBig;
        List<List<Float>> outPoints = ocrBoxPoints;
        List<String> outTxt = ocrStrWord;

        // Boxes are walked from the end; when box i is merged into an earlier-listed box j it is
        // dropped from the working copies, which then replace the out lists, so later indices i
        // still fall inside the shrunk list.
        for(int i = outPoints.size() - 1; i > -1; i--) { //从后向前遍历所有检测框
            List<List<List<Float>>> restBig = new ArrayList<>(outBig);
            List<List<Float>> restPoints = new ArrayList<>(outPoints);
            List<String> restTxt = new ArrayList<>(outTxt);
            List<Float> cc = outPoints.get(i);
            restPoints.remove(i);
            restTxt.remove(i);
            restBig.remove(i);
            int indexcc = restPoints.size() - 1;
            for(int j = indexcc; j > -1; j--){
                List<Float> oo = restPoints.get(j);
                float areacc = coincideRatio(cc,oo);
                // Box rows have nine values: four corners as x,y pairs and an index at position 8.
                // Merge when cc starts right of oo and its second value is smaller while they
                // overlap, or when coincideRatio exceeds 0.9.
                if((cc.get(0) > oo.get(0) && cc.get(2) < oo.get(2) && polygonsOverlap(cc,oo))|| areacc > 0.9){
                    // Text is joined in index order, so the lower-indexed box's text comes first.
                    if(cc.get(8) < oo.get(8)){
                        restTxt.set(j, outTxt.get(i) + restTxt.get(j));
                    }
                    else{
                        restTxt.set(j, restTxt.get(j) + outTxt.get(i));
                    }
                    // This appends into the list held at j, which restBig shares with outBig and
                    // the caller's list, so the caller's data changes too.
                    restBig.get(j).addAll(outBig.get(i));
                    // indexM records each merge as a pair, smaller index first.
                    float padx = Math.min(cc.get(8), oo.get(8));
                    List<Integer> cmm = new ArrayList<>();
                    if(padx == cc.get(8)){
                        cmm.add(cc.get(8).intValue());
                        cmm.add(oo.get(8).intValue());
                    }
                    else{
                        cmm.add(oo.get(8).intValue());
                        cmm.add(cc.get(8).intValue());
                    }
                    indexM.add(cmm);
                    float xx = Math.min(cc.get(0),oo.get(0));
                    float yy = Math.max(cc.get(1),oo.get(1));
                    float ww = Math.max(cc.get(2),oo.get(2));
                    float hh = Math.min(cc.get(5),oo.get(5));
                    // The merged box is rebuilt as an axis-aligned rectangle from the combined
                    // extremes, keeping the smaller index.
                    restPoints.set(j, Arrays.asList(xx, yy, ww, yy, ww, hh, xx, hh, padx));
                    outPoints=restPoints;
                    outTxt=restTxt;
                    outBig=restBig;
                    break;
                }
            }
        }
        pointContainer.setScaleSeries(outPoints);
        pointContainer.setLabelNames(outTxt);
        pointContainer.setDashSeries(outBig);

//键值组合重新排序
        Collections.sort(indexM, (o1, o2) -> compareIntPairB(o1, o2));
        // The second sort fully reorders by the second element, so the earlier sort only decides
        // the order of pairs with equal second elements, and only when this comparator keeps them
        // in place. It never returns 0, so ties count as less.
        Collections.sort(indexM, new Comparator<List<Integer>>(){
            @Override
            public int compare(List<Integer> o1, List<Integer> o2) {
                return o1.get(1) <= o2.get(1) ? -1 : 1;
            }
        });
        pointContainer.setSegmentIndices(indexM);
    }

    public List<Integer> indexesOf(final List<Float> list, float v) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Compares unboxed floats exactly, so NaN is never matched.
            if (list.get(i) == v) {
                indices.add(i);
            }
        }

        return indices;
    }

}
