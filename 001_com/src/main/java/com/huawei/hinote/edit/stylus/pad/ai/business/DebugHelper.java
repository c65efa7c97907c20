/*
 * Draws recognition results as a debugging overlay. setResult parses a page result string into a
 * SketchRecognizeResult, clearResult drops it, and drawResult scales the canvas by the assistant's
 * view scale and draws each word's bounding box outline and label in translucent blue. The result
 * field is volatile and replaced whole, so drawing sees either the old or the new parse.
 */
package com.huawei.hinote.edit.stylus.pad.ai.business;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.hinote.edit.recognize.StylusRecognizeResultUtil;
import com.huawei.hinote.search.model.BoundingBox;
import com.huawei.hinote.search.model.SketchRecognizeResult;
import com.huawei.hinote.search.model.Word;

class DebugHelper {
    private final Paint paint;

    private volatile SketchRecognizeResult result;

    private final AiBusinessAssistant assistant;

    public DebugHelper(@NonNull AiBusinessAssistant assistant) {
        this.assistant = assistant;
        paint = new Paint();
        paint.setColor(Color.BLUE);
        // Alpha 100 out of 255 keeps the overlay translucent over the strokes.
        paint.setAlpha(100);
    }

    public void clearResult() {
        result = null;
    }

    public void drawResult(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (result == null) {
            return;
        }

        Iterable<Word> words = result.getWords();
        if (words == null) {
            return;
        }
        // The canvas state is saved so the scale applied for the words is undone afterwards.
        int count = canvas.save();
        canvas.scale(assistant.getStrokeScale(), assistant.getStrokeScale());
        words.forEach(word -> drawWordItem(canvas, word));
        canvas.restoreToCount(count);
    }

    private void drawWordItem(Canvas canvas, Word word) {
        drawWord(canvas, word);
    }

    /**
     * Words without a bounding box are skipped; the box is outlined first, then the label is
     * filled at the box's x and y position.
     */
    private void drawWord(Canvas canvas, Word word) {
        String label = word.getLabel();
        BoundingBox bbox = word.getBoundingBox();
        if (bbox == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(new RectF(bbox.getRectF()), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setTextSize(20);
        canvas.drawText(label, bbox.getXPos(), bbox.getYPos(), paint);
    }

    public void setResult(String pageRecognizeResult) {
        result = StylusRecognizeResultUtil.parseSketchResult(pageRecognizeResult);
    }
}
