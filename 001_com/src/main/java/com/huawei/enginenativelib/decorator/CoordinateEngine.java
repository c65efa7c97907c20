/*
 * Wraps a page, rescales the coordinates it receives with a 2x2 matrix before passing them on, and
 * maps selection rectangles coming back through the inverse matrix. The matrix starts as the
 * identity and becomes diagonal in initTile, where both diagonal entries are multiplied by
 * NOTE_PAGE_WIDTH / notePageWidth. The matrix has no translation part, so positions, drag deltas
 * and paste offsets are all scaled alike. Angles, factors and view ids pass through unchanged.
 */
package com.huawei.enginenativelib.decorator;

import android.graphics.RectF;
import android.util.Log;

import com.huawei.enginenativelib.AppContext;
import com.huawei.enginenativelib.engine.IPage;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokesInfo;

import java.util.List;
import java.util.UUID;

public class CoordinateEngine extends PageDecorator {

  //转换矩阵
  public float[][] transform;

  public CoordinateEngine(IPage page){
    super(page);
    transform = new float[][]{{1,0}, {0,1}};
  }

  /**
   * Multiplies the column vector (x, y) by transform and returns a new array on each call. With
   * the diagonal set to 0.5, (100, 40) becomes (50, 20).
   */
  public final float[] transformPoint(float x, float y) {
    float[] resutl = new float[2];
    resutl[0] = transform[0][0] * x + transform[0][1] * y;
    resutl[1] = transform[1][0] * x + transform[1][1] * y;
    return resutl;
  }
  @Override
  public void animationStrokes(List<UUID> strokeIds, float vectorX, float vectorY) {
    float[] point = transformPoint(vectorX, vectorY);
    super.animationStrokes(strokeIds, point[0], point[1]);
  }

  @Override
  public void asyncPasteStrokesByGivenStrokes(StrokesInfo info, float halfWidth, float halfHeight) {
    float[] point = transformPoint(halfWidth, halfHeight);
    super.asyncPasteStrokesByGivenStrokes(info, point[0], point[1]);
  }

  @Override
  public void deleteSelectedStrokes() {
    super.deleteSelectedStrokes();
  }

  @Override
  public StrokesInfo getSelectedStrokes() {
    return super.getSelectedStrokes();
  }

  @Override
  public void initTile(int notePageWidth, int fboTileNum, int screenWidth, int screenHeight) {
    super.initTile(notePageWidth, fboTileNum, screenWidth, screenHeight);
    // Scales from the given page width to the fixed 1000-unit note width, so notePageWidth 2000
    // gives rate 0.5. The entries are multiplied, not assigned, so each further initTile call
    // compounds the rate on top of the previous one.
    float rate = AppContext.NOTE_PAGE_WIDTH / (float)notePageWidth;
    transform[0][0] *= rate;
    transform[1][1] *= rate;
  }

  @Override
  public void moveAnimationCanvas(UUID canvasId, float dx, float dy) {
    float[] point = transformPoint(dx, dy);
    super.moveAnimationCanvas(canvasId, point[0], point[1]);
  }

  @Override
  public void moveTextStrokes(float scaleX, float scaleY) {
    float[] point = transformPoint(scaleX, scaleY);
    super.moveTextStrokes(point[0], point[1]);
  }

  @Override
  public void onSelectCompleted(RectF viewRectF, RectF noteRectF) {
    // Selection rectangles arrive in the wrapped page's units and are converted back with the
    // inverse. With rate 0.5 the inverse is 2, so a left edge of 50 becomes 100.
    float[][] tmp = invertMatrix(transform);
    RectF tmpViewRectF = new RectF();
    if (viewRectF != null) {
      // Each corner, (left, top) and (right, bottom), is mapped as a point; with a positive
      // diagonal matrix, left stays left of right.
      tmpViewRectF.left = tmp[0][0] * viewRectF.left + tmp[0][1] * viewRectF.top;
      tmpViewRectF.top = tmp[1][0] * viewRectF.left + tmp[1][1] * viewRectF.top;
      tmpViewRectF.right = tmp[0][0] * viewRectF.right + tmp[0][1] * viewRectF.bottom;
      tmpViewRectF.bottom = tmp[1][0] * viewRectF.right + tmp[1][1] * viewRectF.bottom;
    }
    RectF tmpNoteRectF = new RectF();
    if (noteRectF != null) {
      tmpNoteRectF.left = tmp[0][0] * noteRectF.left + tmp[0][1] * noteRectF.top;
      tmpNoteRectF.top = tmp[1][0] * noteRectF.left + tmp[1][1] * noteRectF.top;
      tmpNoteRectF.right = tmp[0][0] * noteRectF.right + tmp[0][1] * noteRectF.bottom;
      tmpNoteRectF.bottom = tmp[1][0] * noteRectF.right + tmp[1][1] * noteRectF.bottom;
    }
    // A null input stays null, so the listener receives null rather than the zeroed RectF built
    // above.
    super.onSelectCompleted(viewRectF==null?null:tmpViewRectF, noteRectF==null ? null : tmpNoteRectF);
  }

  @Override
  public void pasteHighlightStrokes(List<Stroke> strokes, float halfWidth, float halfHeight) {
    float[] point = transformPoint(halfWidth, halfHeight);
    super.pasteHighlightStrokes(strokes, point[0], point[1]);
  }

  @Override
  public void rotateSelectedStrokes(float degree, int viewId) {
    super.rotateSelectedStrokes(degree, viewId);
  }


  @Override
  public void rotateSelectedStrokesByGivenCenter(float pivotX, float pivotY, float shiftX, int viewId) {
    float[] point = transformPoint(pivotX, pivotY);
    // Only the pivot is treated as a point; the third argument is forwarded unscaled.
    super.rotateSelectedStrokesByGivenCenter(point[0], point[1], shiftX, viewId);
  }

  @Override
  public void scaleSelectedStrokes(float factor, int viewId) {
    super.scaleSelectedStrokes(factor, viewId);
  }

  @Override
  public void scaleSelectedStrokesByGivenCenter(float centerX, float centerY, float value, int viewId) {
    float[] point = transformPoint(centerX, centerY);
    super.scaleSelectedStrokesByGivenCenter(point[0], point[1], value, viewId);
  }

  @Override
  public void syncPasteStrokesByGivenStrokes(StrokesInfo info, float halfWidth, float halfHeight) {
    float[] point = transformPoint(halfWidth, halfHeight);
    super.syncPasteStrokesByGivenStrokes(info, point[0], point[1]);
  }

  @Override
  public void translateSelectedStrokes(float dx, float dy, int viewId) {
    float[] point = transformPoint(dx, dy);
    super.translateSelectedStrokes(point[0], point[1], viewId);
  }
  /**
   * Gauss-Jordan inversion: builds [matrix | identity], scales each pivot row to 1 and clears that
   * column from the other rows, which leaves the inverse in the right half. No rows are swapped,
   * so pivots are taken in diagonal order.
   */
  public final float[][] invertMatrix(float[][] matrix) {
    int n = matrix.length;
    float[][] augmentedMatrix = new float[n][2 * n];
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n; j++) {
        augmentedMatrix[i][j] = matrix[i][j]; // 原始矩阵的值
      }
      augmentedMatrix[i][n + i] = 1; // 添加单位矩阵部分
    }
    // 通过初等行变换将原始矩阵化为单位矩阵
    for (int i = 0; i < n; i++) {
      // 将主元素变为1
      float pivot = augmentedMatrix[i][i];
      for (int j = i; j < 2 * n; j++) {
        augmentedMatrix[i][j] /= pivot;
      }
      // 消去主元素所在列的其他元素
      for (int k = 0; k < n; k++) {
        if (k != i) {
          float factor = augmentedMatrix[k][i];
          // Columns left of i are already zero in every row except their own pivot row, so
          // elimination starts at column i.
          for (int j = i; j < 2 * n; j++) {
            augmentedMatrix[k][j] -= factor * augmentedMatrix[i][j];
          }
        }
      }
    }
    for (int i = 0; i <n; i++) {
      for (int j = 0; j < n; j++) {
        // If the left half did not reduce to the identity within 1e-6, the error is logged and the
        // identity is returned, so rectangles pass through unchanged.
        if(i==j && Math.abs(augmentedMatrix[i][j]-1)>0.000001) {
          Log.e("CoordinateEngine", "matrix error");
          return new float[][]{{1, 0}, {0, 1}};
        }
        if(i!=j && Math.abs(augmentedMatrix[i][j])>0.000001) {
          Log.e("CoordinateEngine", "matrix error");
          return new float[][]{{1, 0}, {0, 1}};
        }
      }
    }
    // 提取逆矩阵部分
    float[][] inverseMatrix = new float[n][n];
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n; j++) {
        // For example, [[0.5, 0], [0, 0.5]] reduces to rows [1, 0, 2, 0] and [0, 1, 0, 2], so this
        // copies out [[2, 0], [0, 2]].
        inverseMatrix[i][j] = augmentedMatrix[i][n + j];
      }
    }
    return inverseMatrix;
  }
}
