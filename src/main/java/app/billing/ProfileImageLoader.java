package app.billing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.model.User;
import cache.CachePolicies;
import com.zalvolio.rhymersblock.Global.RBApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.TargetAction;
import app.text.CommentTextFormatter;
import imaging.ImageRequests;

import java.util.HashMap;
import java.util.Random;

/**
 * At most one pending url and one Target are tracked per view, in static maps.
 */
public class ProfileImageLoader {

    /**
     * Generated placeholders are keyed by user and size, and nothing here removes them.
     */
    public static HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    public static HashMap<ImageView, String> pendingUrls = new HashMap<>();
    public static HashMap<ImageView, Target> pendingTargets = new HashMap<>();

    public static Bitmap createProfileBitmap(User user, int size) {

        String cacheKey = CommentTextFormatter.normalize(user.objectId) + "_profile_image_" + size;
        Bitmap cached = bitmapCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }

        Bitmap newBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();

        // Draw a random light background
        final Random random = new Random(System.currentTimeMillis());
        // Each component is nextInt(256)/2 + 125, which gives 125 to 252, so the colour is always
        // light. Caching keeps it stable per key.
        paint.setColor(Color.rgb(random.nextInt(256) / 2 + 125, random.nextInt(256) / 2 + 125, random.nextInt(256) / 2 + 125));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);

        // Draw username text on top
        paint.setColor(Color.BLACK);
        paint.setTypeface(FontCache.loadFont("font/rapscript.otf", RBApplication.appContext));
        // The text is 40% of the side, so 150 px gives 60 px.
        paint.setTextSize((int) (size / 2.5));
        paint.setTextAlign(Paint.Align.CENTER);
        int xPos = (canvas.getWidth() / 2);
        // Ascent is negative, so subtracting half of descent+ascent centres the glyphs on the
        // middle.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        // At most the first two characters are drawn, so a one-letter name draws one.
        final String usernameString = user.username.substring(0, Math.min(user.username.length(), 2));
        canvas.drawText(usernameString, xPos, yPos, paint);

        bitmapCache.put(cacheKey, newBitmap);

        return newBitmap;
    }

    public static void loadImageInto(final String url, final ImageView imageView) {

        // if there's an existing pending view, cancel it and remove it from the list
        String existingUrl = pendingUrls.get(imageView);
        // A request for the url already pending on this view is not restarted.
        if (existingUrl != null && existingUrl.equals(url)) {
            // return - the current one is already loading
            return;
        } else {
            pendingUrls.remove(imageView);
            // A late result from the replaced request fails the url check in onBitmapLoaded.
            pendingTargets.remove(imageView);
            imageView.setImageBitmap(null);
        }

        // An empty or null url leaves the view cleared.
        if (!TextUtils.isEmpty(url)) {

            // create an image-loading callback
            final Target target = new Target() {
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    pendingUrls.remove(imageView);
                    pendingTargets.remove(imageView);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The bitmap is applied only if this view still waits for the same url.
                    String target = pendingUrls.get(imageView);
                    if (url.equals(target)) {
                        imageView.setImageBitmap(bitmap);
                        pendingUrls.remove(imageView);
                        pendingTargets.remove(imageView);
                    }
                }
            };

            // add to pending list
            pendingUrls.put(imageView, url);
            // The map keeps a strong reference to the Target, which Picasso holds only weakly.
            pendingTargets.put(imageView, target);

            // start loading the image
            final Picasso picasso = Picasso.get();
            RequestCreator requestCreator = picasso.load(url);

            long started = System.nanoTime();

            ImageRequests.checkMainThread();

            Request.Builder data = requestCreator.data;

            boolean hasImages = data.a != null || data.b != 0;
            if (!hasImages) {
                picasso.a(target);
            } else {
                Request request = requestCreator.createRequest(started);
                String requestKey = ImageRequests.createKey(request);

                // A memory hit is delivered synchronously and no further request is submitted.
                if (CachePolicies.canReadFromMemory(0)) {
                    Bitmap bitmap = picasso.quickMemoryCacheCheck(requestKey);
                    if (bitmap != null) {
                        picasso.a(target);
                        target.onBitmapLoaded(bitmap, Picasso.LoadedFrom.MEMORY);
                        return;
                    }
                }

                TargetAction action = new TargetAction(picasso, target, request, 0, 0, null, requestKey, null, 0);
                picasso.c(action);
            }
        }
    }

    public static void showProfileImage(User user, final ImageView imageView) {
        // Clearing the pending url makes loadImageInto start a fresh load even for the same url.
        pendingUrls.remove(imageView);
        imageView.setImageBitmap(null);
        // A null user or username leaves the view blank. Without a thumbnail url, a generated 150
        // px two-letter bitmap is shown.
        if (user != null && user.username != null) {
            if (!TextUtils.isEmpty(user.profilePicThumbnailUrl)) {
                ProfileImageLoader.loadImageInto(user.profilePicThumbnailUrl, imageView);
            } else {
                imageView.setImageBitmap(createProfileBitmap(user, 150));
            }
        }
    }

}
