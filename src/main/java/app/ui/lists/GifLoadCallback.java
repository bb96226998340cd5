package app.ui.lists;

import android.graphics.drawable.Drawable;

import java.nio.ByteBuffer;

import pl.droidsonroids.gif.GifInfoHandle;

import drawable.GifImageDrawable;
import resource.GifResource;
import target.ImageTarget;
import transition.LoadTransition;

public class GifLoadCallback extends ImageTarget {

    public final ChatMessageAdapter.MessageHolder holder;

    public GifLoadCallback(ChatMessageAdapter owner, ChatMessageAdapter.MessageHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onResourceReady(Object resource, LoadTransition transition) {
        GifResource gifResult = (GifResource) resource;

        try {
            // Applies the result only if this holder still expects this target. A recycled holder
            // drops late results.
            if (holder.imageTarget == this) {
                ByteBuffer byteBuffer = gifResult.getBuffer();

                final GifInfoHandle gifInfoHandle = new GifInfoHandle(byteBuffer);

                GifImageDrawable gifDrawable = new GifImageDrawable(gifInfoHandle, null, null, true);

                //scale the gif to a fixed height, keeping its aspect ratio
                gifDrawable.setBounds(0, 0, (int) ((float) 600 / gifDrawable.height * gifDrawable.width), 600);

                // The gif goes in the top slot, which ImageClickListener reads.
                holder.messageText.setCompoundDrawables(null, gifDrawable, null, null);
            }

        } catch (Exception e) {
            // On failure the message text keeps its current drawables.
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
