package app.portal.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops a picture to a circle of the given size with a white border
 * of the given width, as the profile and conversation pictures show.
 */
public class ImageTransform implements Transformation {
    private final int size;
    private final int borderWidth;

    public ImageTransform(int size, int borderWidth) {
        this.size = size;
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        float radius = size / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius - borderWidth, paint);
        if (scaled != source) {
            scaled.recycle();
        }
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "circle(" + size + "," + borderWidth + ")";
    }
}
