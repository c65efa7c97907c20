/*
 * Maps an integer graphic type to a new editor instance on every call. Several types share one
 * editor class: 0, 2 and 15 get the line editor; 3, 4 and 16 get the arc editor; 6 and 8 get the
 * vertex-drag editor. Types not listed, such as 13, return null, so every caller has to check for
 * null before using the result.
 */
package com.huawei.graphicengine.edit.editor;

public class EditorFactory {

    public static GraphEditor createEditor(int type) {
        GraphEditor editor;
        switch (type) {
            case 0:
            case 2:
            case 15:
                editor = new LineGraphicHandler();
                break;
            case 1:
                editor = new BrokenLineEditor();
                break;
            case 3:
            case 4:
            case 16:
                editor = new ArcEditor();
                break;
            case 5:
                editor = new PolygonEditor();
                break;
            case 6:
            case 8:
                editor = new VertexDragEditor();
                break;
            case 7:
                editor = new ScalePolygonEditor();
                break;
            case 9:
                editor = new CircleEditor();
                break;
            case 10:
                editor = new OvalEditor();
                break;
            case 11:
                editor = new PentagonEditor();
                break;
            case 12:
                editor = new PeachHeartEditor();
                break;
            case 14:
                editor = new RotatedPolygonEditor();
                break;
            case 17:
                editor = new MidPointEditor();
                break;
            default:
                editor = null;
                break;
        }
        return editor;
    }
}
