/*
 * Glide target that puts a loaded bitmap above a chat message's text, scaled to 600 pixels high.
 * It draws only while holder.imageTarget is still this object, so a result that arrives after the
 * holder was given another target is dropped.
 */
package app.ui.lists;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapLoadCallback extends CustomTarget<Bitmap> {

    public final ChatMessageAdapter owner;
    public final ChatMessageAdapter.MessageHolder holder;

    public BitmapLoadCallback(ChatMessageAdapter owner, ChatMessageAdapter.MessageHolder holder) {
        super();
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

        try {
            if (holder.imageTarget == this) {
                Drawable drawable = new BitmapDrawable(owner.context.getResources(), bitmap);

                //scale the image to a fixed height, keeping its aspect ratio
                drawable.setBounds(0, 0,
                        (int) ((float) 600 / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth()), 600);

                // Compound drawables use the bounds set above, so a bitmap with an intrinsic size
                // of 1200×800 shows at 900×600 (600/800*1200). The top slot, index 1, is the one
                // ImageClickListener reads.
                holder.messageText.setCompoundDrawables(null, drawable, null, null);
            }
        } catch (Exception e) {
            // Any failure while building or attaching the drawable is only logged, and the message
            // is left without an image.
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so when Glide clears the load, any drawable already set on the message
     * text stays.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
