/*
 * Binds chat messages to a RecyclerView, choosing one of two row layouts by whether each message
 * came from the current user. Binding a row resolves the message's conversation and sender, then
 * fills in the name, timestamp, a read or delivery status line, join and leave notices, tappable
 * mentions and web links, an optional image attachment loaded through Glide, and theme colours.
 * The status and notices read the shared chat, selectedMessage and deliveredIds fields, so chat
 * must be set before any row is bound. A change to those fields only shows once the affected rows
 * are bound again.
 */
package app.ui.lists;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;
import com.zalvolio.rhymersblock.Activities.SingleChatActivity;
import com.zalvolio.rhymersblock.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.billing.ProfileImageLoader;
import app.billing.ViewStyler;
import app.database.ConversationDataManager;
import app.listeners.ColorHelper;
import app.listeners.ColorUtils;
import app.model.Chat;
import app.model.Message;
import app.model.ThemeSettings;
import app.model.User;
import app.session.SessionManager;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder and the styling switch near
     * the end of onBindViewHolder both branch on them, and each code maps to its own layout and
     * holder subclass.
     */
    private static final int VIEWTYPE_SELF_MESSAGE = 0;
    private static final int VIEWTYPE_OTHER_MESSAGE = 1;

    /**
     * Status text is built only for the row whose guid matches this message's guid; every other
     * row from the current user shows at most the retry text.
     */
    public Message selectedMessage;
    /**
     * The conversation whose members, lastReadTimes, leftTimes and addedTimes drive the status and
     * notices; it is separate from each message's own chat field, which is used only to find the
     * sender.
     */
    public Chat chat;

    /**
     * Neighbouring entries are compared for name grouping, the one-minute timestamp gap and the
     * notice windows, and all of these assume that timestamps rise with position.
     */
    public List<Message> messages = new ArrayList<>();
    public Context context;
    /**
     * Guids of messages known to have been delivered; a message still flagged unread whose guid is
     * missing here shows the retry text and is resent when tapped.
     */
    public Set<String> deliveredIds = new HashSet<>();

    public ChatActionListener listener;

    public ChatMessageAdapter(Context context, ChatActionListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        Message msg = messages.get(position);
        boolean isSelf = msg.isFromCurrentUser();
        if (isSelf) {
            return VIEWTYPE_SELF_MESSAGE;
        }
        return VIEWTYPE_OTHER_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a code other than the two below, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEWTYPE_SELF_MESSAGE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message_self, parent, false);
                holder = new SelfMessageHolder(view);
                break;
            }
            case VIEWTYPE_OTHER_MESSAGE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message_other, parent, false);
                holder = new OtherMessageHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);
        // The message's conversation is looked up by chatGuid on first bind and cached on the
        // message, so later binds skip the lookup.
        if (message.chat == null) {
            message.chat = ConversationDataManager.getConversationByGuid(message.chatGuid);
        }
        // The id-to-member map is built once per chat object and stored on it, so every row from
        // that chat reuses it; a repeated objectId keeps the later member.
        if (message.chat.membersById == null) {
            HashMap<String, User> membersById = new HashMap();
            for (User member : message.chat.members) {
                membersById.put(member.objectId, member);
            }
            message.chat.membersById = membersById;
        }
        // The sender found here feeds the avatar, the name text and both profile tap handlers
        // below.
        User user = message.chat.membersById.get(message.userId);

        MessageHolder messageHolder = ((MessageHolder) holder);

        ProfileImageLoader.showProfileImage(user, ((MessageHolder) holder).avatarImage);

        messageHolder.messageText.setText(message.message);

        // The pattern gives the month without padding, the day padded to two digits, a four-digit
        // year, two spaces, then 12-hour time with AM or PM, shown in the device's current time
        // zone.
        TimeZone tz = Calendar.getInstance().getTimeZone();
        SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy  h:mm a", Locale.ENGLISH);
        sdf.setTimeZone(tz);
        messageHolder.timestampText.setText(sdf.format(new java.util.Date(message.timestamp)));
        messageHolder.nameText.setText(user.username);
        // The name shows only at the start of a run: on the first row, or when the previous row
        // has a different userId.
        messageHolder.nameText.setVisibility(position == 0 || !messages.get(position - 1).userId.equals(messages.get(position).userId) ? View.VISIBLE : View.GONE);
        // The timestamp is hidden when the next message of the same sender follows within a minute
        messageHolder.timestampText.setVisibility(isLastOfGroup(position) || !(!isLastOfGroup(position) && (messages.get(position + 1).timestamp - messages.get(position).timestamp) <= (60 * 1000)) ? View.VISIBLE : View.GONE);

        // Only the current user's own messages get status text; other rows keep it empty, so
        // statusText is hidden for them.
        StringBuilder status = new StringBuilder();
        if (message.userId.equals(ParseUser.getCurrentUser().getObjectId())) {
            if (this.selectedMessage != null && this.selectedMessage.guid.equals(message.guid)) {
                boolean isRead = false;
                // With exactly two members, Read needs the other member to have read both this
                // message and the next row, if there is one. Example: last read at 5000, this
                // message at 4000 and the next own message at 6000 gives not read.
                if (this.chat.members.size() == 2) {
                    User userInChat = this.chat.getOtherUser();

                    Message nextMsg = position == messages.size() - 1 ? null : messages.get(position + 1);
                    isRead = isReadByUser(message, userInChat)
                            && (nextMsg == null || isReadByUser(nextMsg, userInChat));

                    if (isRead) {
                        status.append("Read");
                    }
                }

                // Delivered is the fallback when Read was not set and the unread flag is clear; in
                // groups this branch is the only way to reach Delivered.
                if (!isRead && !message.unread) {
                    status.append("Delivered");
                }
            }

            // In larger groups only active members are checked, and the current user is skipped by
            // the cached session user's id.
            if (this.chat.members.size() > 2
                    && (this.selectedMessage != null && message.guid.equals(this.selectedMessage.guid))) {
                boolean hasRead = false;
                boolean allRead = true;
                List<String> readNames = new ArrayList<>();
                for (User user1: this.chat.getActiveMembers()) {
                    if (user1.objectId.equals(SessionManager.INSTANCE.getCachedUser().objectId)) {
                        continue;
                    }
                    if (isReadByUser(message, user1)) {
                        hasRead = true;
                        readNames.add(user1.username);
                    }
                    else {
                        allRead = false;
                    }
                }

                String start = "";
                if (readNames.size() == 0) {
                    start = "Not read";
                }
                else if (allRead) {
                    start = "Read by all";
                }
                else {
                    start = "Read by ";
                    for (int i = 0; i < readNames.size(); i++) {
                        if (i > 0) {
                            start = start + ", ";
                        }
                        start = start + readNames.get(i);
                    }
                }

                // The read label replaces anything appended above only when at least one member
                // has read the message; otherwise the Delivered text stays.
                if (hasRead) {
                    status = new StringBuilder(start);
                }
            }

            // This text is added for any own message still flagged unread and absent from
            // deliveredIds, selected or not, and matches the condition under which the container
            // tap resends.
            if (message.unread
                    && !this.deliveredIds.contains(message.guid)) {
                status.append("Not Delivered (Tap to Retry)");
            }
        }
        String statusStr = status.toString();
        messageHolder.statusText.setVisibility(android.text.TextUtils.isEmpty(statusStr) ? View.GONE : View.VISIBLE);
        messageHolder.statusText.setText(statusStr);

        String addedLeftStr = null;
        StringBuilder addedLeft = new StringBuilder();
        // Each member's join or leave event goes under the row it follows: after this message's
        // timestamp and no later than the next row's, with the last row taking every later event.
        // The two notices are put in time order. Example: added at 100, left at 200, this message
        // at 50 and the next at 300 gives the added line first.
        Message nextMessage = position == messages.size() - 1 ? null : messages.get(position + 1);
        for (User user1 : this.chat.members) {
            Long leftTime = this.chat.leftTimes.get(user1.objectId);
            Long addedTime = this.chat.addedTimes.get(user1.objectId);
            if (leftTime == null || addedTime == null || leftTime >= addedTime) {
                appendAddedNotice(addedLeft, user1, message, nextMessage, addedTime);
                appendLeftNotice(addedLeft, user1, message, nextMessage, leftTime);
            }
            else {
                appendLeftNotice(addedLeft, user1, message, nextMessage, leftTime);
                appendAddedNotice(addedLeft, user1, message, nextMessage, addedTime);

            }
        }
        if (addedLeft.length() > 0) {
            addedLeftStr = addedLeft.toString();
        }
        messageHolder.addedLeftText.setVisibility(android.text.TextUtils.isEmpty(addedLeftStr) ? View.GONE : View.VISIBLE);
        messageHolder.addedLeftText.setText(addedLeftStr);

        int colorInt;
        // Own messages take the text colour the view has before the theme styling below, so a
        // recycled holder reports the colour from its previous bind.
        if (message.isFromCurrentUser()) {
            colorInt = messageHolder.messageText.getCurrentTextColor();
        } else {
            colorInt = ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getCurrent().accentColor);
        }
        messageHolder.messageText.setLinkTextColor(colorInt);

        final SpannableStringBuilder str = new SpannableStringBuilder(message.message);
        // A mention is an @ followed by letters, digits, dots or underscores that neither starts
        // nor ends with a dot or underscore; the lookahead requires at least three more characters
        // of any kind. Example: @bob_. matches @bob, and the span receives bob without the @.
        Pattern userPattern = Pattern.compile("@(?=.{3,20})(?![_.])[a-zA-Z0-9._]+(?<![_.])");
        Matcher matcher = userPattern.matcher(str);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            String userLinkText = str.subSequence(start + 1, end).toString();
            str.setSpan(new UserProfileSpan(this, userLinkText), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(colorInt), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // A link needs http or https, a host with a dot and a 1 to 6 character ending, then
        // optional path characters; LinkSpan receives the whole matched text.
        Pattern linkPattern = Pattern.compile("https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)");
        matcher = linkPattern.matcher(str);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            String linkText = str.subSequence(start, end).toString();
            str.setSpan(new LinkSpan(this, linkText), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(colorInt), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // LinkMovementMethod is what lets the clickable spans above receive taps inside the
        // TextView.
        messageHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        messageHolder.messageText.setText(str);
        // These resets clear a recycled holder's placeholder drawable, image target and click
        // handler so that a text-only row does not keep the previous attachment.
        messageHolder.messageText.setCompoundDrawables(null, null, null, null);
        messageHolder.imageTarget = null;

        messageHolder.messageText.setOnClickListener(null);

        String attachmentUrl = message.attachmentUrl;
        if (attachmentUrl == null) {
            // Without an explicit attachment, the first image-looking URL in the text is used:
            // optional http, s and colon, then //, then any characters without quotes up to an
            // image extension.
            Pattern pattern = Pattern.compile("(http)?s?:?(\\/\\/[^\"']*\\.(?:png|jpg|jpeg|gif|png|svg))");
            Matcher m = pattern.matcher(message.message);
            if (m.find()) {
                int start = m.start();
                int end = m.end();
                attachmentUrl = message.message.subSequence(start, end).toString();
            }
        }

        if (!TextUtils.isEmpty(attachmentUrl)) {
            messageHolder.messageText.setOnClickListener(new ImageClickListener(this, messageHolder));
            // A 600-pixel square in the theme's secondary text colour sits above the text while
            // the image loads into the target.
            int dimen = 600;
            ShapeDrawable mDrawable = new ShapeDrawable();
            mDrawable.setBounds(0, 0, dimen, dimen);
            mDrawable.getPaint().setColor(Color.parseColor("#" + ThemeSettings.getCurrent().secondaryTextColor));

            messageHolder.messageText.setCompoundDrawables(null, mDrawable, null, null);

            // A message that is only the URL shows no text; otherwise a newline separates the
            // spanned text from the image above it.
            if (attachmentUrl.equals(message.message)) {
                messageHolder.messageText.setText("");
            } else if (!TextUtils.isEmpty(message.message)) {
                messageHolder.messageText.setText(new SpannableStringBuilder("\n").append(str));
            }

            // A .gif ending selects the animated loader, and anything else loads as a bitmap;
            // either target is kept on the holder and cleared above on the next bind.
            if (attachmentUrl.endsWith(".gif")) {
                messageHolder.imageTarget = new GifLoadCallback(this, messageHolder);
                GifLoadCallback jpegTarget = (GifLoadCallback) messageHolder.imageTarget;
                // Builds an animated-image request for the attachment
                Glide.with(this.context).asGif()
                        .load(attachmentUrl)
                        .into(jpegTarget);
            } else {
                messageHolder.imageTarget = new BitmapLoadCallback(this, messageHolder);
                BitmapLoadCallback jpegTarget = (BitmapLoadCallback) messageHolder.imageTarget;
                RequestBuilder<android.graphics.Bitmap> request = Glide.with(this.context)
                        .asBitmap();
                request.load(attachmentUrl)
                        .into(jpegTarget);
            }
        }

        switch (holder.getItemViewType()) {

            case VIEWTYPE_SELF_MESSAGE:
                MessageHolder selfHolder = (SelfMessageHolder) holder;
                ViewStyler.getInstance().styleTextViewColor(selfHolder.nameText, ThemeSettings.getCurrent().primaryTextColor, ThemeSettings.getCurrent().boldFont, ThemeSettings.getCurrent().fontSize, context);
                ViewStyler.getInstance().styleTextViewColor(selfHolder.messageText, ThemeSettings.getCurrent().selfTextColor, ThemeSettings.getCurrent().font, ThemeSettings.getCurrent().fontSize, context);
                ViewStyler.getInstance().styleTextViewColor(selfHolder.timestampText, ThemeSettings.getCurrent().secondaryTextColor, ThemeSettings.getCurrent().font, "12", context);
                ViewStyler.getInstance().styleTextViewColor(selfHolder.statusText, ThemeSettings.getCurrent().secondaryTextColor, ThemeSettings.getCurrent().boldFont, "12", context);
                ViewStyler.getInstance().styleTextViewColor(selfHolder.addedLeftText, ThemeSettings.getCurrent().secondaryTextColor, ThemeSettings.getCurrent().boldFont, "12", context);
                ((GradientDrawable)selfHolder.messageText.getBackground()).setColor(Color.parseColor("#" + ThemeSettings.getCurrent().accentColor));
                break;
            case VIEWTYPE_OTHER_MESSAGE:
                OtherMessageHolder otherHolder = (OtherMessageHolder)holder;
                // Other users' text is white when isLightColor reports true for the bubble colour,
                // and black otherwise.
                int otherTextColor = ViewStyler.getInstance().isLightColor(Color.parseColor("#" + ThemeSettings.getCurrent().otherBubbleColor)) ? Color.WHITE : Color.BLACK;
                ViewStyler.getInstance().styleTextViewColor(otherHolder.nameText, ThemeSettings.getCurrent().primaryTextColor, ThemeSettings.getCurrent().boldFont, ThemeSettings.getCurrent().fontSize, context);
                ViewStyler.getInstance().styleTextView(otherHolder.messageText, otherTextColor, ThemeSettings.getCurrent().font, ThemeSettings.getCurrent().fontSize, context);
                GradientDrawable background = (GradientDrawable) otherHolder.messageText.getBackground();
                // applyBackgroundColor colours the bubble and returns the styler used for the
                // timestamp.
                ColorHelper.applyBackgroundColor(new StringBuilder("#"), ThemeSettings.getCurrent().otherBubbleColor, background)
                        .styleTextViewColor(otherHolder.timestampText, ThemeSettings.getCurrent().secondaryTextColor, ThemeSettings.getCurrent().font, "12", context);
                ViewStyler.getInstance().styleTextViewColor(otherHolder.statusText, ThemeSettings.getCurrent().secondaryTextColor, ThemeSettings.getCurrent().boldFont, "12", context);
                ViewStyler.getInstance().styleTextViewColor(otherHolder.addedLeftText, ThemeSettings.getCurrent().secondaryTextColor, ThemeSettings.getCurrent().boldFont, "12", context);
                break;
        }

        messageHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.unread
                        && !deliveredIds.contains(message.guid)) {
                    // Resending needs the context to be the single-chat screen; messages with an
                    // attachment go through uploadAndSend, and the rest through sendMessage.
                    if (ChatMessageAdapter.this.context instanceof SingleChatActivity) {
                        SingleChatActivity activity = (SingleChatActivity) ChatMessageAdapter.this.context;
                        if (!TextUtils.isEmpty(message.attachmentUrl)) {
                            activity.uploadAndSend(message);
                        } else {
                            activity.sendMessage(message);
                        }
                    }
                }
            }
        });

        messageHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name and the avatar both open the sender's profile, so the adapter's context
                // must be an Activity.
                OtherUserActivity.launch((Activity) context, user, false);
            }
        });

        ((MessageHolder) holder).avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUserActivity.launch((Activity) context, user, false);
            }
        });
    }

    public static class SelfMessageHolder extends MessageHolder {
        public SelfMessageHolder(View itemView) {
            super(itemView);
        }
    }

    public static class OtherMessageHolder extends MessageHolder {
        public OtherMessageHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Both row layouts must define all of these view ids, since the same lookups serve both
     * subclasses.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView messageText;
        public TextView timestampText;
        public TextView nameText;
        public TextView statusText;
        public TextView addedLeftText;
        public CircleImageView avatarImage;
        /**
         * The Glide target for the row's current attachment, or null when the row has none.
         */
        public Target<?> imageTarget = null;

        public MessageHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_message);
            messageText = itemView.findViewById(R.id.tv_chat_message);
            timestampText = itemView.findViewById(R.id.timestamp);
            nameText = itemView.findViewById(R.id.tv_user_name);
            avatarImage = itemView.findViewById(R.id.iv_user_image);
            statusText = itemView.findViewById(R.id.status_tv);
            addedLeftText = itemView.findViewById(R.id.added_left_tv);
        }
    }

    /**
     * Declares no methods; the adapter only stores the instance passed to its constructor.
     */
    public interface ChatActionListener {
    }

    /**
     * True for the final row or when the next row has a different sender. Example: senders A, A, B
     * give false, true, true.
     */
    public boolean isLastOfGroup(int position) {
        if (position >= messages.size() - 1) {
            return true;
        }

        String itemUserId = messages.get(position).userId;
        String nextUserId = messages.get(position + 1).userId;

        if (!nextUserId.equals(itemUserId)) {
            return true;
        }
        return false;
    }

    /**
     * A user's own messages count as read by them; otherwise their last-read time in the adapter's
     * chat must be at or after a positive timestamp. Example: last read at 5000 covers a message
     * at 5000 but not one at 5001.
     */
    public boolean isReadByUser(Message message, User user) {
        if (message.userId.equals(user.objectId)) {
            return true;
        }
        Long latestRead = this.chat.lastReadTimes.get(user.objectId);
        return latestRead != null
                && message.timestamp > 0
                && latestRead >= message.timestamp;
    }

    /**
     * Adds a line when leftTime is positive, after this message, and no later than the next
     * message (or anywhere after on the last row); a newline goes between lines.
     */
    public void appendLeftNotice(StringBuilder addedLeft, User user1, Message message, Message nextMessage, Long leftTime) {
        if (leftTime != null
                && leftTime > 0
                && leftTime > message.timestamp && (nextMessage == null || leftTime <= nextMessage.timestamp)) {
            if (addedLeft.length() > 0) {
                addedLeft.append("\n");
            }
            addedLeft.append(user1.username + " left the chat.");
        }
    }

    /**
     * Uses the same window and newline rule as appendLeftNotice, but for the time the member was
     * added.
     */
    public void appendAddedNotice(StringBuilder addedLeft, User user1, Message message, Message nextMessage, Long addedTime) {
        if (addedTime != null
                && addedTime > 0
                && addedTime > message.timestamp && (nextMessage == null || addedTime <= nextMessage.timestamp)) {
            if (addedLeft.length() > 0) {
                addedLeft.append("\n");
            }
            addedLeft.append(user1.username + " was added to the chat.");
        }
    }
}
