// Stand-in for the image-cropper library's crop screen (the library is not served). It shows the
// picked image with a square frame that can be dragged, crops the image to that frame on "Crop",
// writes the result to the cache folder and returns it as a CropImage.ActivityResult under
// CropImage.CROP_IMAGE_EXTRA_RESULT; "Cancel" returns RESULT_CANCELED, a failure
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int MAX_SIDE = 2048;

    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            bitmap = decode((Uri) getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE));
        } catch (IOException e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new CropImage.ActivityResult(null, e));
            return;
        }
        cropView = new CropView(this, bitmap);
        LinearLayout buttons = new LinearLayout(this);
        // Only Cancel and Crop are offered here; the library's crop screen also lets the user
        // rotate and flip the image before cropping.
        buttons.addView(button("Cancel", v -> finishWith(RESULT_CANCELED, null)), new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(button("Crop", v -> crop()), new LinearLayout.LayoutParams(0, -2, 1));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(cropView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(buttons, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        setContentView(root);
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 40, 0, 40);
        button.setBackgroundColor(Color.argb(160, 0, 0, 0));
        button.setOnClickListener(listener);
        return button;
    }

    /** Reads the image, halving its size until its longer side is at most MAX_SIDE. */
    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No image to crop");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("Not an image: " + uri);
        }
        return decoded;
    }

    private void crop() {
        // The frame here is always a square of the image's shorter side that can only be moved,
        // unlike the library, whose default crop window is resizable with no fixed aspect ratio.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, cropView.left, cropView.top, side, side);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // The output is JPEG at quality 95; the library's default output is JPEG at quality
            // 90.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new CropImage.ActivityResult(null, e));
            return;
        }
        finishWith(RESULT_OK, new CropImage.ActivityResult(Uri.fromFile(file), null));
    }

    private void finishWith(int resultCode, CropImage.ActivityResult result) {
        Intent data = new Intent();
        if (result != null) {
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result);
        }
        setResult(resultCode, data);
        finish();
    }

    /**
     * Draws the image fitted to the view and the largest square on it; dragging moves the square
     * along the image's longer side. left/top are the square's corner in image pixels.
     */
    static class CropView extends View {
        private final Bitmap image;
        private final Paint frame = new Paint();
        private final Paint shade = new Paint();
        int left, top;
        private float scale, offsetX, offsetY, lastX, lastY;

        CropView(Context context, Bitmap image) {
            super(context);
            this.image = image;
            int side = Math.min(image.getWidth(), image.getHeight());
            left = (image.getWidth() - side) / 2;
            top = (image.getHeight() - side) / 2;
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(4);
            shade.setColor(Color.argb(140, 0, 0, 0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            scale = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
            offsetX = (getWidth() - image.getWidth() * scale) / 2;
            offsetY = (getHeight() - image.getHeight() * scale) / 2;
            RectF shown = new RectF(offsetX, offsetY, offsetX + image.getWidth() * scale, offsetY + image.getHeight() * scale);
            canvas.drawBitmap(image, null, shown, null);
            float side = Math.min(image.getWidth(), image.getHeight()) * scale;
            RectF square = new RectF(offsetX + left * scale, offsetY + top * scale, 0, 0);
            square.right = square.left + side;
            square.bottom = square.top + side;
            canvas.drawRect(shown.left, shown.top, shown.right, square.top, shade);
            canvas.drawRect(shown.left, square.bottom, shown.right, shown.bottom, shade);
            canvas.drawRect(shown.left, square.top, square.left, square.bottom, shade);
            canvas.drawRect(square.right, square.top, shown.right, square.bottom, shade);
            canvas.drawRect(square, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE && scale > 0) {
                int side = Math.min(image.getWidth(), image.getHeight());
                left = clamp(left + Math.round((event.getX() - lastX) / scale), image.getWidth() - side);
                top = clamp(top + Math.round((event.getY() - lastY) / scale), image.getHeight() - side);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        private static int clamp(int value, int max) {
            return Math.max(0, Math.min(value, max));
        }
    }
}
