/*
 * Binds a list of comments into a RecyclerView, optionally preceded by a single "View previous..."
 * row at position 0. Each comment row loads the author's avatar, links the comment text, shows a
 * relative timestamp and restyles its views from ThemeSettings.current() on each bind. The avatar
 * and username open the author's profile through the two comment click listeners. The top row
 * hands paging to ViewPreviousClickListener, which reaches the hosting comments screen through the
 * listener field. The context must be an Activity, since it is cast to one for linking and for
 * launching profiles.
 */
package app.ui.lists;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;

import app.billing.DateUtilsKt;
import app.billing.ProfileImageLoader;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.model.Comment;
import app.model.ThemeSettings;
import app.model.User;

public class CommentsAdapter extends RecyclerView.Adapter {
    /**
     * Comments in display order; index i appears at adapter position i, or at i + 1 while the
     * previous row is shown.
     */
    public ArrayList<Comment> comments = new ArrayList<>();
    public Context context;
    /**
     * Adds the extra top row and is read by the item count, the view type and binding, so change
     * it together with a data-set notification.
     */
    public boolean showPreviousButton = true;
    /**
     * Stays null until the host sets it; while it is null, tapping the previous row does nothing.
     */
    public CommentsCallback listener = null;

    public interface CommentsCallback {
    }

    /**
     * Calls ThemeFontManager.getInstance and ThemeSettings.current() before storing the context,
     * and keeps neither result.
     */
    public CommentsAdapter(Context context) {
        ThemeFontManager.getInstance(context);
        ThemeSettings.current();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Example: 3 comments with the previous row shown give 4 items; without the row, 3.
        return comments.size() + (showPreviousButton ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the previous row and occurs only at position 0; every other position is a
        // comment row of type 0.
        return (showPreviousButton && position == 0) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentHolder commentHolder = (CommentHolder) holder;
        // Maps adapter position to list index: with the row shown, position 3 becomes comment 2.
        int index = position-(showPreviousButton ? 1 : 0);
        // True unless this is the previous row, whose holder has none of the comment views to
        // fill.
        if ((showPreviousButton ? 1 : 0) <= 0 || position != 0) {
            Comment c = comments.get(index);
            User u = c.user;
            String username = u.username;
                ProfileImageLoader.showProfileImage(u, commentHolder
                        .avatar);

                // launch the user profile when clicked
                commentHolder.avatar.setOnClickListener(new CommentProfileClickListener(this, c));

                // launch the user profile when username clicked
                commentHolder.userName.setOnClickListener(new CommentAuthorClickListener(this, c));

                c.linkify(commentHolder.commentText,
                        (Activity) context);
                // A comment under a minute old reads "0 minutes ago" from relativeDate and is
                // shown as "just now"; older ones show timeAgo in lower case.
                if (DateUtilsKt.relativeDate(c.timestamp).equals("0 minutes ago")) {
                    commentHolder.timestamp.setText("just now");
                } else {
                    commentHolder.timestamp.setText(DateUtilsKt.timeAgo(
                            c.timestamp).toLowerCase());
                }

                commentHolder.userName.setText(username);
                // Colors and fonts are applied on every bind rather than once at creation, so a
                // recycled row takes the theme that is current at bind time.
                ViewStyler.getInstance().setBackgroundHex(commentHolder.container,
                        ThemeSettings.current().backgroundColor);
                ViewStyler.getInstance().styleTextViewColor(commentHolder.timestamp,
                        ThemeSettings.current().timestampColor,
                        ThemeSettings.current().timestampFontName,
                        ThemeSettings.current()
                                .fontSize, context);

                ViewStyler.getInstance().styleTextViewColor(commentHolder.userName, ThemeSettings.current()
                                .textColor,
                        ThemeSettings.current().boldFontName, ThemeSettings.current()
                                .fontSize,
                        context);
                ViewStyler.getInstance().styleTextViewColor(commentHolder.commentText, ThemeSettings
                                .current()
                                .textColor,
                        ThemeSettings.current().fontName, ThemeSettings.current()
                                .fontSize,
                        context);
                ViewStyler.getInstance().setBackgroundHex(commentHolder.separator,ThemeSettings
                        .current().separatorColor);
            }
        }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentHolder holder;
        // The previous row is a plain centered TextView built in code, spanning the parent's width
        // with a minimum height of 120 pixels.
        if (viewType == 1) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setMinHeight(120);
            tv.setText("View previous...");
            ViewStyler.getInstance().styleTextViewColor(tv, ThemeSettings.current().textColor,
                    ThemeSettings.current().boldFontName, ThemeSettings.current()
                            .fontSizeFor(2), context);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv.setLayoutParams(lp);
            tv.setOnClickListener(new ViewPreviousClickListener(this));
            // Wrapped in a CommentHolder only to match the adapter's holder type.
            holder = new CommentHolder(tv);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_comments, parent, false);
            holder = new CommentHolder(v);
        }
        return holder;
    }


    /**
     * Looks up a comment row's views once per holder. Around the previous row's TextView every
     * field stays null, because that view carries none of these ids.
     */
    public static class CommentHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public de.hdodenhof.circleimageview.CircleImageView avatar;
        public TextView userName;
        public TextView timestamp;
        public TextView commentText;

        public RelativeLayout separator;

        public CommentHolder(View itemView) {
            super(itemView);
            container =  itemView.findViewById(R.id.container_add_comment);
            avatar =  itemView.findViewById(R.id.iv_user_image);
            userName =  itemView.findViewById(R.id.tv_user_name);
            commentText = itemView.findViewById(R.id.tv_user_comment);
            timestamp = itemView.findViewById(R.id.timestamp);
            separator = itemView.findViewById(R.id.rl_separator);
        }
    }
}
