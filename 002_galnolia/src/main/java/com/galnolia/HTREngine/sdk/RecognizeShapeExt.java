/*
 * Extra display data for a recognized shape: a font scale used when an angle is shown rotated, and
 * a list of notes, each a text at an x, y position. clone builds a new list with a new copy of
 * each note, so notes added to or changed in the copy leave the original alone. The note strings
 * themselves are shared but cannot change.
 */
package com.galnolia.HTREngine.sdk;

import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.List;

public class RecognizeShapeExt implements Cloneable{


    //角度旋转时，文字显示的倍数
    private float showAngleFontScale;

    public List<RecognizeShapeNote> getRecognizeShapeNoteList() {
        return recognizeShapeNoteList;
    }

    /**
     * Created empty and handed out by the getter, so callers add notes by changing the returned
     * list directly.
     */
    private List<RecognizeShapeNote> recognizeShapeNoteList = new ArrayList<>();

    public float getShowAngleFontScale() {
        return showAngleFontScale;
    }

    public void setShowAngleFontScale(float showAngleFontScale) {
        this.showAngleFontScale = showAngleFontScale;
    }


    /**
     * 仅供内部使用
     */
    @Override
    protected RecognizeShapeExt clone() {
        RecognizeShapeExt shapeExt = new RecognizeShapeExt();
        shapeExt.showAngleFontScale = this.showAngleFontScale;
        // When HWRUtil reports the list as empty, the clone keeps its own new empty list.
        if (HWRUtil.isNotEmpty(recognizeShapeNoteList)) {
            for (RecognizeShapeNote shapeNote : recognizeShapeNoteList) {
                shapeExt.getRecognizeShapeNoteList().add(shapeNote.clone());
            }
        }
        return shapeExt;
    }


    public static class RecognizeShapeNote implements Cloneable{
        public float x;
        public float y;
        public String note;

        public RecognizeShapeNote(float x, float y, String note) {
            this.x = x;
            this.y = y;
            this.note = note;
        }

        /**
         * 仅供内部使用
         */
        @Override
        protected RecognizeShapeNote clone() {
            return new RecognizeShapeNote(this.x, this.y, this.note);
        }
    }

}
