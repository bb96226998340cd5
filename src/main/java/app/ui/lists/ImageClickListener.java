/*
 * Click handler on a chat message that opens the message's top compound drawable in ImageActivity.
 * The drawable does not travel in the intent. It is passed through ObjectCache under the
 * ImageActivity class and the key "drawable", and the listener's activity is then flagged as
 * having a child open.
 */
package app.ui.lists;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.ImageActivity;

import app.billing.ObjectCache;
import app.listeners.ChatEventListener;

public class ImageClickListener implements View.OnClickListener {

    public final ChatMessageAdapter owner;
    public final ChatMessageAdapter.MessageHolder holder;

    public ImageClickListener(ChatMessageAdapter owner, ChatMessageAdapter.MessageHolder holder) {

        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view){

        Drawable[] compoundDrawables = holder.messageText.getCompoundDrawables();

        if (compoundDrawables.length > 0) {

            // Index 1 is the top slot, where the bitmap and GIF load callbacks put the image.
            Drawable drawable = compoundDrawables[1];

            //display image
            ChatEventListener listener = (ChatEventListener) owner.listener;
            // owner.listener must be a ChatEventListener, or the cast above throws. The drawable
            // is cached before the activity starts, so ImageActivity can read it back with the
            // same class and key.
            ObjectCache.putCached(ImageActivity.class, "drawable", drawable);

            Intent intent = new Intent(listener.activity, ImageActivity.class);
            listener.activity.startActivity(intent);
            listener.activity.childActivityOpened = true;
        }
    }
}
