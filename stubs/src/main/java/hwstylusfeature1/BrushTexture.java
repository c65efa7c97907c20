package hwstylusfeature1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the stylus feature package's brush texture table: the textured brush types and
 * the drawables of that package that hold their textures.
 */
public enum BrushTexture {
    PENCIL(3, "brush_texture_pencil"),
    MARKER(4, "brush_texture_marker");

    private final int typeId;

    private final String drawableName;

    BrushTexture(int typeId, String drawableName) {
        this.typeId = typeId;
        this.drawableName = drawableName;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * The texture bitmaps the given package context holds for this brush; none when it has none.
     */
    public Bitmap[] getTextures(Context context) {
        List<Bitmap> textures = new ArrayList<>();
        int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if (resId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                textures.add(bitmap);
            }
        }
        return textures.toArray(new Bitmap[0]);
    }
}
