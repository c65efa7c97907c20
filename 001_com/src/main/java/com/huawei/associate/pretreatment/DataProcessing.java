/*
 * Turns raw pen points into one feature vector per character. loadData flattens the input into x
 * and y lists, with NaN marking stroke breaks and y flipped in sign, and copies each character's
 * index range from the PointDataInfo entries. loadMeanStats then builds a template from the mean
 * table for each character key from 1 to 6763: absolute points, their width and height, and
 * whether the template qualifies. computeStrokeFeatures reads those template maps, so it must run
 * second; it centers each character's strokes, thins them with DPCompress and emits either plain
 * point deltas or deltas rescaled to the template. loadAndProcess runs the two steps in that
 * order, and getFeatures returns the result.
 */
package com.huawei.associate.pretreatment;

import android.util.Log;

import com.huawei.associate.StringBuilderFactory;
import com.huawei.mspaint.pretreatment.PointDataInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DataProcessing {
    /**
     * Flat coordinate lists covering every input entry in order; a NaN at the same index in both
     * marks a stroke break, and ys holds y with its sign flipped by loadData.
     */
    private List<Float> xs;
    private List<Float> ys;
    /**
     * Per character, the half-open range [start, end) into xs and ys, taken from
     * PointDataInfo.startIndex and endIndex and aligned with charKeys by position.
     */
    private List<Integer> starts;
    private List<Integer> ends;
    private List<String> labels;
    private List<Integer> codes;
    private List<Float> weights;
    /**
     * One entry per character, aligned with starts. Only the first element is read: it selects the
     * row of the mean table and the template maps, 0 is logged as a character missing from the
     * table, and values above 6763 take the plain delta path.
     */
    private List<List<Integer>> charKeys;
    private List<List<List<List<List<Object>>>>> cache = new ArrayList();
    /**
     * Maps a character position to its key when the template's third components add up to at least
     * 6; keyed by position, so a repeated character gets one entry per occurrence.
     */
    private Map<Integer, List<Integer>> qualifiedKeys = new LinkedHashMap();
    /**
     * Width and height of each template's absolute points, keyed by character key rather than
     * position, so repeated characters share one entry.
     */
    private Map<Integer, Float> xRanges;
    private Map<Integer, Float> yRanges;
    /**
     * Template points after accumulatePositions, by key; computeFeatureVector takes the first of
     * them as the opening triple of the feature vector.
     */
    private Map<Integer, List<List<Float>>> normalizedStrokes;
    private Map<Integer, List<Float>> resultCache = new LinkedHashMap();
    /**
     * Feature vector per character position; the LinkedHashMap keeps insertion order, which is
     * ascending position.
     */
    private Map<Integer, List<Float>> features;
    /**
     * One list per character, appended in position order, holding the compressed (x, y, end flag)
     * triples. It stays empty for keys 0 and above 6763, and it is never cleared, so repeated
     * calls keep appending.
     */
    public List<List<List<Float>>> pointSets = new ArrayList();

    private static Float negate(Float value) {
        return value * -1.0F;
    }

    public DataProcessing(List<List<Double>> strokes, List<PointDataInfo> infos, List<List<Integer>> charKeys) {
        this.loadData(strokes, infos, charKeys);
    }

    /**
     * Splits at each NaN into subList views backed by vals, dropping the NaNs: [1, 2, NaN, 3]
     * gives [[1, 2], [3]]. Two NaNs in a row or a leading NaN give an empty list, while a trailing
     * NaN adds no empty tail because start then equals the size.
     */
    public static List<List<Float>> splitByNaN(List<Float> vals) {
        ArrayList result = new ArrayList();
        int start = 0;
        int nval;
        for(nval = 0; nval < vals.size(); ++nval) {
            if (vals.get(nval).isNaN()) {
                result.add(vals.subList(start, nval));
                start = nval + 1;
            }
        }

        if (start < vals.size()) {
            result.add(vals.subList(start, vals.size()));
        }

        return result;
    }

    private static double xValue(Float value) {
        return value.floatValue();
    }

    private static double yValue(Float value) {
        return value.floatValue();
    }

    private static Float subtractMeanX(float mean, Float value) {
        return value - mean;
    }

    private static Float subtractMeanY(float mean, Float value) {
        return value - mean;
    }

    /**
     * Finds the bounding box of the input points and takes the scale as the mean of template
     * height over input height and template width over input width. For a template 100 wide and 50
     * high against input 50 wide and 25 high, the rate is (50/25 + 100/50) / 2 = 2. Each input
     * point needs at least three components.
     */
    private List<Float> computeFeatureVector(List<List<Float>> pointSets, float xRange, float yRange, List<List<Float>> zifeature) {
        int num_step = pointSets.size();
        int num_dim = ((List)pointSets.get(0)).size();
        float xMax = (Float)((List)pointSets.get(0)).get(0);
        float xMin = (Float)((List)pointSets.get(0)).get(0);
        float yMax = (Float)((List)pointSets.get(0)).get(1);
        float yMin = (Float)((List)pointSets.get(0)).get(1);

        for(int step = 1; step < num_step; ++step) {
            if (xMax < (Float)((List)pointSets.get(step)).get(0)) {
                xMax = (Float)((List)pointSets.get(step)).get(0);
            }

            if (xMin > (Float)((List)pointSets.get(step)).get(0)) {
                xMin = (Float)((List)pointSets.get(step)).get(0);
            }

            if (yMax < (Float)((List)pointSets.get(step)).get(1)) {
                yMax = (Float)((List)pointSets.get(step)).get(1);
            }

            if (yMin > (Float)((List)pointSets.get(step)).get(1)) {
                yMin = (Float)((List)pointSets.get(step)).get(1);
            }
        }

        float UnifiedRate = (yRange / (yMax - yMin) + xRange / (xMax - xMin)) / 2.0F;
        List<Float> ins = new ArrayList();
        // The first triple comes from the template, not the input, so n input points give 3 + 3(n
        // - 1) values.
        ins.addAll((Collection)zifeature.get(0));

        for(int i = 1; i < num_step; ++i) {
            List<Float> delta = new ArrayList();

            for(int dim = 0; dim < num_dim; ++dim) {
                delta.add(pointSets.get(i).get(dim) - pointSets.get(i - 1).get(dim));
            }

            // x and y steps are both scaled; y is also negated, undoing the flip loadData applied
            // to the raw coordinates.
            delta.set(0, delta.get(0) * UnifiedRate);
            delta.set(1, delta.get(1) * -1.0F * UnifiedRate);
            // The third slot holds the current point's end flag, not a difference.
            delta.set(2, pointSets.get(i).get(2));
            ins.addAll(delta);
        }

        return ins;
    }

    /**
     * Keeps the first point as the same list object and turns every later point into its
     * difference from the previous one, negating the y difference and putting the current point's
     * third component in the last slot. For example, (0, 0, 0) followed by (3, 5, 1) gives (3, -5,
     * 1).
     */
    public List<List<Float>> computeDeltas(List<List<Float>> pointSet) {
        List<Float> keep = (List)pointSet.get(0);
        List<List<Float>> deltas = new ArrayList();
        deltas.add(keep);

        for(int i = 1; i < pointSet.size(); ++i) {
            List<Float> delta = new ArrayList();
            List<Float> nowpoint = (List)pointSet.get(i);
            List<Float> lastpoint = (List)pointSet.get(i - 1);

            for(int j = 0; j < nowpoint.size(); ++j) {
                Float now = nowpoint.get(j);
                Float last = lastpoint.get(j);
                delta.add(now - last);
            }

            delta.set(1, delta.get(1) * -1.0F);
            delta.set(delta.size() - 1, pointSet.get(i).get(2));
            deltas.add(delta);
        }

        return deltas;
    }

    /**
     * Returns vectors in ascending character position; computeStrokeFeatures must have run, since
     * features is null until then.
     */
    public List<List<Float>> getFeatures() {
        List<List<Float>> list = new ArrayList();

        for (Integer key : this.features.keySet()) {
            list.add(this.features.get(key));
        }

        return list;
    }

    /**
     * Any entry that does not have exactly two values becomes a NaN separator in both lists, so a
     * stroke break takes up one index and the PointDataInfo ranges count it. Each call replaces
     * the earlier lists.
     */
    public void loadData(List<List<Double>> strokes, List<PointDataInfo> infos, List<List<Integer>> charKeys) {
        System.currentTimeMillis();
        this.charKeys = charKeys;
        this.xs = new ArrayList();
        this.ys = new ArrayList();
        int i = 0;

        for(int size = strokes.size(); i < size; ++i) {
            List<Double> point = (List)strokes.get(i);
            double x;
            if (point.size() == 2) {
                x = point.get(0);
                this.xs.add((float)x);
                double y = point.get(1);
                this.ys.add((float)y);
            } else {
                // 非坐标点作为笔画分隔
                this.xs.add(Float.NaN);
                this.ys.add(Float.NaN);
            }
        }

        // Flips the sign of every y, leaving NaN as NaN, and collects the result into a new list.
        this.ys = (List)this.ys.stream().map(DataProcessing::negate).collect(Collectors.toList());
        this.starts = new ArrayList();
        this.ends = new ArrayList();
        this.labels = new ArrayList();
        this.codes = new ArrayList();
        this.weights = new ArrayList();
        i = 0;

        for(int size = infos.size(); i < size; ++i) {
            PointDataInfo info = infos.get(i);
            this.starts.add(info.startIndex);
            this.ends.add(info.endIndex);
            this.labels.add(info.word);
            this.codes.add(info.index);
            this.weights.add(info.confidence);
        }

        System.currentTimeMillis();
    }

    /**
     * The range and mean maps need an entry for every key from 1 to 6763 found in charKeys, since
     * their values are unboxed without a check.
     */
    public void computeStrokeFeatures(Map<Integer, Float> xRangesMap, Map<Integer, Float> yRangesMap, Map<Integer, List<List<Float>>> meanMap, Map<Integer, List<Integer>> qualifiedKeys) {
        List<List<Integer>> charKeys = this.charKeys;
        Map<Integer, List<List<Float>>> xStrokes = new LinkedHashMap();
        Map<Integer, List<List<Float>>> yStrokes = new LinkedHashMap();
        this.features = new LinkedHashMap();
        List<Float> datas = new ArrayList();
        int size = this.starts.size();

        for(int i = 0; i < size; ++i) {
            // Each character's slice of the flat lists is split into strokes. The strokes are
            // views into xs and ys.
            List<List<Float>> tmpx = splitByNaN(this.xs.subList(this.starts.get(i), this.ends.get(i)));
            List<List<Float>> tmpy = splitByNaN(this.ys.subList(this.starts.get(i), this.ends.get(i)));
            xStrokes.put(i, tmpx);
            yStrokes.put(i, tmpy);
        }

        for(int i = 0; i < size; ++i) {
            List<Integer> key = charKeys.get(i);
            List<List<Float>> xstrokes = xStrokes.get(i);
            List<List<Float>> ystrokes = yStrokes.get(i);
            // Dropping empty strokes keeps the stroke lists, lineLengths and temp aligned index by
            // index. At least one stroke must remain, because stroke 0 is read next.
            xstrokes.removeIf(List::isEmpty);
            ystrokes.removeIf(List::isEmpty);
            int strokeCount = xstrokes.size();
            List<Float> allX = xstrokes.get(0).stream().collect(Collectors.toList());
            List<Float> allY = ystrokes.get(0).stream().collect(Collectors.toList());
            List<Integer> lineLengths = new ArrayList();
            int a = xstrokes.get(0).size();
            if (a != 0) {
                lineLengths.add(a);
            }

            if (strokeCount > 1) {
                for(int j = 1; j < strokeCount; ++j) {
                    allX.addAll(xstrokes.get(j));
                    allY.addAll(ystrokes.get(j));
                    int b = xstrokes.get(j).size();
                    if (b != 0) {
                        lineLengths.add(b);
                    }
                }
            }

            // 以所有点的均值为中心平移坐标
            float centerx = (float) allX.stream().mapToDouble(DataProcessing::xValue).sum() / allX.size();
            float centery = (float) allY.stream().mapToDouble(DataProcessing::yValue).sum() / allY.size();
            List<Float> centeredX = allX.stream().map(value -> subtractMeanX(centerx, value)).collect(Collectors.toList());
            List<Float> centeredY = allY.stream().map(value -> subtractMeanY(centery, value)).collect(Collectors.toList());
            // 每笔的末点标记为 1，其余为 0
            List<List<Integer>> temp = new ArrayList();
            int m = 0;
            int k = 0;

            for (Integer linelen : lineLengths) {
                // Each stroke is replaced by its slice of the centered lists, taken in order by
                // length; lengths 3 and 2 take centered indices 0 to 2 and then 3 to 4.
                xstrokes.set(m, centeredX.subList(k, linelen + k));
                ystrokes.set(m, centeredY.subList(k, linelen + k));
                // A stroke's last point gets flag 1 and all others 0, so a one-point stroke gets
                // just [1].
                List<Integer> line = new ArrayList(Collections.nCopies(linelen - 1, 0));
                line.add(1);
                temp.add(line);
                k += linelen;
                ++m;
            }

            List<List<Float>> transpoint = new ArrayList();
            List<List<Float>> usefulkeys = new ArrayList();

            for(k = 0; k < strokeCount; ++k) {
                // transpoint collects every centered point of every stroke, uncompressed, as (x,
                // y, flag) triples.
                List<Float> stopx = new ArrayList(xstrokes.get(k));
                List<Float> stopy = new ArrayList(ystrokes.get(k));
                List<Integer> isstop = new ArrayList(temp.get(k));

                for(m = 0; m < stopx.size(); ++m) {
                    List<Float> tempphoint = new ArrayList();
                    tempphoint.add(stopx.get(m));
                    tempphoint.add(stopy.get(m));
                    tempphoint.add((float) isstop.get(m).intValue());
                    transpoint.add(tempphoint);
                }

                if (key.get(0) == 0) {
                    Log.e("DataProcessing", StringBuilderFactory.start("mean_zi_info, hanzi_all_csv has no this character, key: ").append(key.get(0)).toString());
                } else if (key.get(0) <= 6763) {
                    try {
                        ArrayList<Point> temppoints = new ArrayList();

                        for(int p = 0; p < stopx.size(); ++p) {
                            temppoints.add(new Point(p, stopx.get(p).floatValue(), stopy.get(p).floatValue()));
                        }

                        List<List<Float>> compressed = new ArrayList();
                        if (xstrokes.get(k).size() > 2) {
                            int pixel_compression_rate = 2;
                            DPCompress compress = new DPCompress(temppoints, pixel_compression_rate);
                            List<Point> selectedPoints = compress.getSelectedPoints();

                            for (Point point : selectedPoints) {
                                List<Float> intuplemp = new ArrayList();
                                intuplemp.add(point.getX());
                                intuplemp.add(point.getY());
                                intuplemp.add(0.0F);
                                compressed.add(intuplemp);
                            }
                        } else {
                            for (Point point : temppoints) {
                                List<Float> intuplemp = new ArrayList();
                                intuplemp.add(point.getX());
                                intuplemp.add(point.getY());
                                intuplemp.add(0.0F);
                                compressed.add(intuplemp);
                            }
                        }

                        // Marks the last kept point as the stroke end. compressed cannot be empty
                        // here, since every remaining stroke has at least one point.
                        compressed.get(compressed.size() - 1).set(2, 1.0F);
                        usefulkeys.addAll(compressed);
                    } catch (Exception e) {
                        Log.e("DataProcessing", StringBuilderFactory.start("json_data_read>>>>e.getMessage(): ").append(e.getMessage()).append(", index1: ").append(i).toString());
                        e.printStackTrace();
                    }
                }
            }

            this.pointSets.add(usefulkeys);
            // Keys 0 and above 6763 have no template, so their feature is the flattened plain
            // deltas of all points, three values per point.
            if (key.get(0) == 0) {
                List<List<Float>> outPut = this.computeDeltas(transpoint);
                datas = new ArrayList();

                for (List<Float> item : outPut) {
                    datas.addAll(item);
                }

                this.features.put(i, datas);
            } else if (key.get(0) > 6763) {
                List<List<Float>> outPut = this.computeDeltas(transpoint);
                datas = new ArrayList();

                for (List<Float> item : outPut) {
                    datas.addAll(item);
                }

                this.features.put(i, datas);
            } else {
                // A single stroke reduced to just its two ends keeps all its original points; in
                // every other case the compressed points are scaled.
                if (xstrokes.size() != 1 || usefulkeys.size() != 2) {
                    transpoint = usefulkeys;
                }

                List<Float> useOutPut = this.computeFeatureVector(transpoint, xRangesMap.get(key.get(0)).floatValue(), yRangesMap.get(key.get(0)).floatValue(), meanMap.get(key.get(0)));
                this.features.put(i, useOutPut);
            }
        }

        Log.e("DataProcessing", "json_data_read: complete!");
    }

    /**
     * Null or empty input only logs and leaves the template maps as they were. Each template row
     * is read as flat triples: 9 floats give three points, and any trailing one or two floats are
     * ignored. The table must have a row at every key up to 6763 that appears in charKeys.
     */
    public void loadMeanStats(float[][] mean) {
        if (mean == null) {
            Log.e("DataProcessing", "mean_zi_info: mean is null!");
            return;
        }

        if (mean.length == 0) {
            Log.e("DataProcessing", "mean_zi_info: mean.length is 0!");
        } else {
            this.xRanges = new LinkedHashMap();
            this.yRanges = new LinkedHashMap();
            this.normalizedStrokes = new LinkedHashMap();

            for(int i = 0; i < this.charKeys.size(); ++i) {
                List<Integer> key = (List)this.charKeys.get(i);
                if (key.get(0) == 0) {
                    Log.e("DataProcessing", StringBuilderFactory.start("mean_zi_info, hanzi_all_csv has no this character, key: ").append(key.get(0)).toString());
                } else if (key.get(0) <= 6763) {
                    float[] data = mean[key.get(0)];
                    List<List<Float>> tmpMeans = new ArrayList();

                    int k;
                    for(k = 0; k < data.length / 3; ++k) {
                        List<Float> localPoint = new ArrayList();

                        for(int j = 0; j < 3; ++j) {
                            localPoint.add(data[k * 3 + j]);
                        }

                        tmpMeans.add(localPoint);
                    }

                    // The rows are treated as steps: accumulatePositions turns them into absolute
                    // points with y flipped.
                    tmpMeans = this.accumulatePositions(tmpMeans);
                    float dennomint = 0.0F;

                    for(k = 0; k < tmpMeans.size(); ++k) {
                        dennomint += (Float)((List)tmpMeans.get(k)).get(2);
                    }

                    // qualifiedKeys is never cleared, so its entries carry over between calls.
                    if (dennomint >= 6.0F) {
                        this.qualifiedKeys.put(i, key);
                    }

                    // The bounding box is taken over the absolute points, so the stored width and
                    // height are the extent of the whole template.
                    float xMax = (Float)((List)tmpMeans.get(0)).get(0);
                    float xMin = (Float)((List)tmpMeans.get(0)).get(0);
                    float yMax = (Float)((List)tmpMeans.get(0)).get(1);
                    float yMin = (Float)((List)tmpMeans.get(0)).get(1);

                    for(k = 1; k < data.length / 3; ++k) {
                        if (xMax < (Float)((List)tmpMeans.get(k)).get(0)) {
                            xMax = (Float)((List)tmpMeans.get(k)).get(0);
                        }

                        if (xMin > (Float)((List)tmpMeans.get(k)).get(0)) {
                            xMin = (Float)((List)tmpMeans.get(k)).get(0);
                        }

                        if (yMax < (Float)((List)tmpMeans.get(k)).get(1)) {
                            yMax = (Float)((List)tmpMeans.get(k)).get(1);
                        }

                        if (yMin > (Float)((List)tmpMeans.get(k)).get(1)) {
                            yMin = (Float)((List)tmpMeans.get(k)).get(1);
                        }
                    }

                    this.xRanges.put(key.get(0), xMax - xMin);
                    this.yRanges.put(key.get(0), yMax - yMin);
                    this.normalizedStrokes.put(key.get(0), tmpMeans);
                }
            }

        }
    }

    /**
     * loadMeanStats must run first, since computeStrokeFeatures reads the maps it fills; both
     * durations are logged in milliseconds.
     */
    public void loadAndProcess(float[][] mean) {
        long singleLoadStart = System.currentTimeMillis();
        this.loadMeanStats(mean);
        long singleLoadEnd = System.currentTimeMillis();
        this.computeStrokeFeatures(this.xRanges, this.yRanges, this.normalizedStrokes, this.qualifiedKeys);
        long singleFeatureEnd = System.currentTimeMillis();
        Log.i("DataProcessing", StringBuilderFactory.start("mean_zi_info.time=").append(singleLoadEnd - singleLoadStart).append(" json_data_read.time=").append(singleFeatureEnd - singleLoadEnd).toString());
    }

    /**
     * Running sums turn steps into positions while the third component is copied as given, then
     * every y is negated. For example, [[1, 2, 0], [3, 4, 1]] sums to [[1, 2, 0], [4, 6, 1]] and
     * ends as [[1, -2, 0], [4, -6, 1]]. The first output point is the input's own list, so its y
     * is negated in place.
     */
    public List<List<Float>> accumulatePositions(List<List<Float>> points) {
        List<List<Float>> accumulate = new ArrayList();
        accumulate.add((List)points.get(0));
        long iter1 = (long)points.size();
        long iter2 = (long)((List)points.get(0)).size();

        for(int i = 1; i < iter1; ++i) {
            List<Float> temppoint = new ArrayList();

            for(int j = 0; j < iter2; ++j) {
                float delta = (Float)((List)points.get(i)).get(j);
                delta += (Float)((List)accumulate.get(i - 1)).get(j);
                temppoint.add(delta);
            }

            // Overwrites the summed third component with the raw one, so end flags are not
            // accumulated.
            temppoint.set(2, (Float)((List)points.get(i)).get(2));
            accumulate.add(temppoint);
        }

        // The flip comes after all sums, so the sums use the original signs.
        for(int i = 0; i < iter1; ++i) {
            List<Float> tempPoint = (List)accumulate.get(i);
            tempPoint.set(1, -tempPoint.get(1));
        }

        return accumulate;
    }

}
