/*
 * Fills chat-list rows from the chats list: avatar, display name, a relative timestamp, a preview
 * line, an unread dot and theme styling. Whether the current user has left a chat decides if the
 * row shows the leave time or the last message. A tap on a row goes through ChatItemClickListener,
 * which looks up the chat by adapter position when the tap happens and passes it to
 * host.onChatSelected. The caller fills chats and must notify the adapter after changing it.
 */
package app.ui.lists;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.billing.DateUtilsKt;
import app.billing.ProfileImageLoader;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.model.Chat;
import app.model.Message;
import app.model.ThemeSettings;
import app.profile.MessagesFragment;
import app.session.SessionManager;

public class ChatsAdapter extends RecyclerView.Adapter<ChatsAdapter.ChatViewHolder> {
    /**
     * Read by index both when binding and by ChatItemClickListener when a row is tapped.
     */
    public ArrayList<Chat> chats = new ArrayList<>();
    public Context context;
    /**
     * Receives the chat that the user selected.
     */
    public MessagesFragment.MessageListener host;

    /**
     * The results of the theme and font singleton calls are discarded.
     */
    public ChatsAdapter(Context c, MessagesFragment.MessageListener host) {
        this.context = c;
        ThemeFontManager.getInstance(context);
        ThemeSettings.getCurrent();
        this.host = host;
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public CircleImageView avatarView;
        public TextView timestampView;
        public TextView messageView;
        public TextView unreadDot;
        public TextView userNameView;
        public RelativeLayout separatorLayout;

        public ChatViewHolder(View v) {
            super(v);
            container = (RelativeLayout) v.findViewById(R.id.container);
            avatarView = (CircleImageView) v.findViewById(R.id.iv_user);
            userNameView = (TextView) v.findViewById(R.id.user_name);
            messageView = (TextView) v.findViewById(R.id.user_message);
            unreadDot = (TextView) v.findViewById(R.id.unread_dot);
            timestampView = (TextView) v.findViewById(R.id.timestamp);
            separatorLayout = (RelativeLayout) v.findViewById(R.id.rl_separator);
        }
    }

    @Override
    public int getItemCount() {
        return this.chats.size();
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        Chat item = (Chat) this.chats.get(position);

        // Avatar choice: a non-empty thumbnail URL is loaded first. Otherwise more than two
        // members shows the group drawable (three members, no URL → group icon). Otherwise the
        // other user's profile image is shown.
        String photoUrl = item.photoThumbnailUrl;
        if (!TextUtils.isEmpty(photoUrl)) {
            ProfileImageLoader.loadImageInto(photoUrl, holder.avatarView);
        } else if (item.members.size() > 2) {
            holder.avatarView.setImageResource(R.drawable.group);
        } else {
            ProfileImageLoader.showProfileImage(item.getOtherUser(), holder.avatarView);
        }
        holder.userNameView.setText(item.getDisplayName());

        // Both branches set the timestamp and message text, including to empty strings, so a
        // recycled holder never shows an earlier chat's text.
        if (item.hasLeft()) {
            // User has left this chat
            String currentUserId = SessionManager.INSTANCE.getCachedUser().objectId;
            // The leave time is keyed by the current user's objectId. A missing key yields null,
            // and the timestamp is then cleared.
            Long leftTime = item.leftTimes.get(currentUserId);
            if (leftTime != null) {
                holder.timestampView.setText(DateUtilsKt.timeAgo(leftTime));
            } else {
                holder.timestampView.setText("");
            }
            holder.messageView.setText("You left this chat.");
        } else {
            Message lastMessage = item.getLastMessage();
            if (lastMessage != null) {
                holder.timestampView.setText(DateUtilsKt.timeAgo(lastMessage.timestamp));
                holder.messageView.setText(lastMessage.message);

                // Check if the message contains an image link (png, jpg, gif, etc.)
                Pattern p3 = Pattern.compile("(http)?s?:?(\\/\\/[^\"']*\\.(?:png|jpg|jpeg|gif|png|svg))");
                // The pattern is compiled on every bind. Because the scheme part is optional, a
                // match needs only "//" followed by non-quote characters and an image extension,
                // and find() looks anywhere in the text. For example, "look //host/a.png" shows
                // "[Sent Image]".
                Matcher m3 = p3.matcher(lastMessage.message);
                if (m3.find()) {
                    if (lastMessage.message.toLowerCase().endsWith(".gif")) {
                        holder.messageView.setText("[Sent GIF]");
                    } else {
                        holder.messageView.setText("[Sent Image]");
                    }
                }
            } else {
                holder.timestampView.setText("");
                holder.messageView.setText("");
            }
        }

        // Show the unread dot only for flagged chats the current user hasn't left
        holder.unreadDot.setVisibility(!item.archived || item.hasLeft() ? View.GONE : View.VISIBLE);

        ViewStyler.getInstance().setBackgroundHex(holder.container, ThemeSettings.getCurrent().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(holder.separatorLayout, ThemeSettings.getCurrent().separatorColor);
        ViewStyler.getInstance().styleTextViewColor(holder.timestampView, ThemeSettings.getCurrent().mutedTextColor, ThemeSettings.getCurrent().captionFont, ThemeSettings.getCurrent().fontSize, context);
        ViewStyler.getInstance().styleTextViewColor(holder.userNameView, ThemeSettings.getCurrent().textColor, ThemeSettings.getCurrent().titleFont, ThemeSettings.getCurrent().fontSize, context);
        ViewStyler.getInstance().styleTextViewColor(holder.messageView, ThemeSettings.getCurrent().textColor, ThemeSettings.getCurrent().bodyFont, ThemeSettings.getCurrent().fontSize, context);
        // The dot is styled as text, in the accent color and sized by dotSize instead of fontSize.
        ViewStyler.getInstance().styleTextViewColor(holder.unreadDot, ThemeSettings.getCurrent().accentColor, ThemeSettings.getCurrent().titleFont, ThemeSettings.getCurrent().dotSize, context);

        // The listener is given the holder rather than the position, so a row that has moved since
        // binding still opens the right chat.
        holder.container.setOnClickListener(new ChatItemClickListener(this, holder));
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messages, parent, false);

        return new ChatViewHolder(v);
    }
}
