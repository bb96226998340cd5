/*
 * Two image helpers: one creates an empty, uniquely named JPEG file in the app's external pictures
 * directory, the other redraws a bitmap at a given size, scaling each axis on its own so the
 * aspect ratio is not kept.
 */
package app.billing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        String imageFileName = "IMG_" +
                timeStamp + "_";
        File storageDir = context
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a generated number between prefix and suffix, so files made within
        // the same second still get distinct names; a null directory falls back to the default
        // temp directory.
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        return image;
    }

    public static Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight) {
        Bitmap output = Bitmap.createBitmap(newWidth, newHeight,
                Bitmap.Config.ARGB_8888);

        float scaleX = newWidth / (float) source.getWidth();
        float scaleY = newHeight / (float) source.getHeight();
        float pivotX = newWidth / 2.0f;
        float pivotY = newHeight / 2.0f;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(output);
        canvas.setMatrix(matrix);
        // Example: 200x100 into 100x100 gives scales 0.5 and 1 about (50,50); drawing at (-50,0)
        // maps source x -50..150 onto 0..100, so the source fills the output exactly.
        canvas.drawBitmap(source, pivotX - source.getWidth() / 2, pivotY
                - source.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return output;
    }
}
