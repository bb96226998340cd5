/*
 * Glide target for animated GIFs. It takes the encoded bytes Glide loaded, rebuilds them as a
 * pl.droidsonroids GifDrawable and places that drawable above the message text at 600 pixels high.
 * It acts only while holder.imageTarget is still this object, which drops late results for a
 * holder that has moved on.
 */
package app.ui.lists;

import android.graphics.drawable.Drawable;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class GifLoadCallback extends CustomTarget<GifDrawable> {

    public final ChatMessageAdapter.MessageHolder holder;

    public GifLoadCallback(ChatMessageAdapter owner, ChatMessageAdapter.MessageHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onResourceReady(GifDrawable gifResult, Transition<? super GifDrawable> transition) {

        try {
            if (holder.imageTarget == this) {
                // The raw GIF buffer is handed over so that the second library decodes and
                // animates the frames itself.
                ByteBuffer byteBuffer = gifResult.getBuffer();

                pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(byteBuffer);

                //scale the gif to a fixed height, keeping its aspect ratio
                gifDrawable.setBounds(0, 0, (int) ((float) 600 / gifDrawable.getIntrinsicHeight() * gifDrawable.getIntrinsicWidth()), 600);

                // The GIF goes in the top slot, index 1. A 300×150 GIF ends up 1200×600
                // (600/150*300).
                holder.messageText.setCompoundDrawables(null, gifDrawable, null, null);
            }

        } catch (Exception e) {
            // Decoding or layout errors are logged, and the message stays without an image.
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
