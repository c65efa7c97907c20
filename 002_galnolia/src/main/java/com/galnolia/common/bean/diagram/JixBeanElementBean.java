/*
 * Gson-mapped model of one recognized diagram element. Elements nest through the cell and elements
 * lists, and an Item can hold elements too, so a parsed result forms a tree of JixBeanElementBean
 * nodes. Item carries geometry: the endpoints x1/y1/x2/y2 and the shape fields cx, cy, rx, ry and
 * the angles. WordsBean carries recognized text with its candidates. getPoints is the only method
 * that computes anything: it walks items and flattens each item's endpoints into one float list,
 * passing every coordinate through HWRCommonUtil.mmToPx with the shared common module.
 */
package com.galnolia.common.bean.diagram;

import com.google.gson.annotations.SerializedName;
import com.galnolia.common.bean.BoundingBox;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.module.ICommonModule;
import com.galnolia.common.util.HWRCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class JixBeanElementBean {

    /**
     * Gson reads the JSON key "bounding-box" into this field. A hyphen cannot appear in a Java
     * name, so the annotation supplies the mapping; Item and WordsBean use the same key.
     */
    @SerializedName("bounding-box")
    private BoundingBox boundingbox;
    /**
     * Child nodes of the same type. Together with elements this makes the bean recursive, and Gson
     * fills nested levels to any depth.
     */
    private List<JixBeanElementBean> cell;
    /**
     * Ids of linked elements, kept as plain strings; nothing in this bean resolves them to
     * objects.
     */
    private List<String> connected;
    private List<JixBeanElementBean> elements;
    private String id;
    /**
     * Geometry pieces read by getPoints. That method iterates this list directly, so it must be
     * set before the call.
     */
    private List<Item> items;
    private String kind;
    private String label;
    private String parent;
    private String path;
    /**
     * Declared as Object, so Gson fills it with its generic types (maps, lists, numbers, strings)
     * rather than a typed class.
     */
    private List<Object> ports;
    private String type;
    private List<WordsBean> words;

    public BoundingBox getBoundingbox() {
        return boundingbox;
    }

    public List<JixBeanElementBean> getCell() {
        return cell;
    }

    public List<String> getConnected() {
        return connected;
    }

    public List<JixBeanElementBean> getElements() {
        return elements;
    }

    public String getId() {
        return id;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    public String getParent() {
        return parent;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns four floats per item, in item order, so the list size is four times items.size(). An
     * empty items list gives an empty list, and a new list is built on every call with nothing
     * cached.
     */
    public List<Float> getPoints() {
        List<Float> pointList = new ArrayList<>();
        // The module is fetched once and reused for every conversion in this call.
        ICommonModule commonModule = CommonModule.getCommonModule();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            // Each endpoint coordinate is converted on its own, and x and y values go through the
            // same mmToPx call with the same module.
            float x1 = HWRCommonUtil.mmToPx(commonModule,item.getX1());
            float y1 = HWRCommonUtil.mmToPx(commonModule,item.getY1());
            float x2 = HWRCommonUtil.mmToPx(commonModule,item.getX2());
            float y2 = HWRCommonUtil.mmToPx(commonModule,item.getY2());

            // Every item adds its four values, so the list stays in x, y pairs. Example: items
            // (0,0)-(10,0) give the list [0, 0, 10, 0] after conversion.
            pointList.add(x1);
            pointList.add(y1);
            pointList.add(x2);
            pointList.add(y2);
        }
        return pointList;
    }

    public List<Object> getPorts() {
        return ports;
    }

    public String getType() {
        return type;
    }

    public List<WordsBean> getWords() {
        return words;
    }

    public void setBoundingbox(BoundingBox boundingbox) {
        this.boundingbox = boundingbox;
    }

    public void setCell(List<JixBeanElementBean> cell) {
        this.cell = cell;
    }

    public void setConnected(List<String> connected) {
        this.connected = connected;
    }

    public void setElements(List<JixBeanElementBean> elements) {
        this.elements = elements;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPorts(List<Object> ports) {
        this.ports = ports;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWords(List<WordsBean> words) {
        this.words = words;
    }

    /**
     * One geometric piece of an element. Only x1, y1, x2 and y2 are read elsewhere in this file;
     * the other shape fields are carried through from the JSON unchanged.
     */
    public static class Item {

        @SerializedName("bounding-box")
        private BoundingBox boundingbox;
        /**
         * cx, cy, rx, ry and the angle fields are doubles, while the endpoints below are floats,
         * so the two groups keep different precision.
         */
        private double cx;
        private double cy;
        private List<JixBeanElementBean> elements;
        private String id;
        private String kind;
        private String label;
        private double phi;
        private String reco;
        private double rotateAngle;
        private double rx;
        private double ry;
        private double startAngle;
        private double sweepAngle;
        private String type;
        private List<WordsBean> words;
        /**
         * Endpoint coordinates as parsed. getPoints converts them, but these getters return them
         * unconverted.
         */
        private float x1;
        private float x2;
        private float y1;
        private float y2;
        /**
         * Starts as "none" and keeps that value when the JSON has no such key, because Gson builds
         * Item through its no-argument constructor, which runs these initializers.
         */
        private String endDecoration = "none";
        private String startDecoration = "none";

        public BoundingBox getBoundingbox() {
            return boundingbox;
        }

        public double getCx() {
            return cx;
        }

        public double getCy() {
            return cy;
        }

        public List<JixBeanElementBean> getElements() {
            return elements;
        }

        public String getEndDecoration() {
            return endDecoration;
        }

        public String getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getLabel() {
            return label;
        }

        public double getPhi() {
            return phi;
        }

        public String getReco() {
            return reco;
        }

        public double getRotateAngle() {
            return rotateAngle;
        }

        public double getRx() {
            return rx;
        }

        public double getRy() {
            return ry;
        }

        public double getStartAngle() {
            return startAngle;
        }

        public String getStartDecoration() {
            return startDecoration;
        }

        public double getSweepAngle() {
            return sweepAngle;
        }

        public String getType() {
            return type;
        }

        public List<WordsBean> getWords() {
            return words;
        }

        public float getX1() {
            return x1;
        }

        public float getX2() {
            return x2;
        }

        public float getY1() {
            return y1;
        }

        public float getY2() {
            return y2;
        }

        public void setBoundingbox(BoundingBox boundingbox) {
            this.boundingbox = boundingbox;
        }

        public void setCx(double cx) {
            this.cx = cx;
        }

        public void setCy(double cy) {
            this.cy = cy;
        }

        public void setElements(List<JixBeanElementBean> elements) {
            this.elements = elements;
        }

        public void setEndDecoration(String endDecoration) {
            this.endDecoration = endDecoration;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPhi(double phi) {
            this.phi = phi;
        }

        public void setReco(String reco) {
            this.reco = reco;
        }

        public void setRotateAngle(double rotateAngle) {
            this.rotateAngle = rotateAngle;
        }

        public void setRx(double rx) {
            this.rx = rx;
        }

        public void setRy(double ry) {
            this.ry = ry;
        }

        public void setStartAngle(double startAngle) {
            this.startAngle = startAngle;
        }

        public void setStartDecoration(String startDecoration) {
            this.startDecoration = startDecoration;
        }

        public void setSweepAngle(double sweepAngle) {
            this.sweepAngle = sweepAngle;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWords(List<WordsBean> words) {
            this.words = words;
        }

        public void setX1(float x1) {
            this.x1 = x1;
        }

        public void setX2(float x2) {
            this.x2 = x2;
        }

        public void setY1(float y1) {
            this.y1 = y1;
        }

        public void setY2(float y2) {
            this.y2 = y2;
        }
    }

    /**
     * Recognized text attached to an element or item: label holds the text, and candidates holds a
     * list of strings delivered with it.
     */
    public static class WordsBean {

        @SerializedName("bounding-box")
        private BoundingBox boundingbox;
        private List<String> candidates;
        private String label;

        public BoundingBox getBoundingbox() {
            return boundingbox;
        }

        public List<String> getCandidates() {
            return candidates;
        }

        public String getLabel() {
            return label;
        }

        public void setBoundingbox(BoundingBox boundingbox) {
            this.boundingbox = boundingbox;
        }

        public void setCandidates(List<String> candidates) {
            this.candidates = candidates;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
