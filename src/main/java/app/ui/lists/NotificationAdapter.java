/*
 * Shows activity-feed notifications in an endless-scroll RecyclerView and opens what a
 * notification refers to. Each row shows the notification text with every occurrence of the
 * triggering user's name made tappable, plus a quoted comment for comment notifications. Like
 * notifications add the first line of a locally stored note, and every row gets a relative time
 * and theme colours. Taps go to listener classes that receive the adapter, holder and item.
 * openNotification fetches a note's social record through Parse and opens the note screen when the
 * current user may see it, or opens a profile for follows.
 */
package app.ui.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.zalvolio.rhymersblock.Activities.NoteActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;
import com.zalvolio.rhymersblock.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.billing.DateUtilsKt;
import app.billing.DialogFactory;
import app.billing.ProfileImageLoader;
import app.billing.ProgressOverlay;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.database.DatabaseHelper;
import app.database.NoteDataManager;
import app.listeners.ColorUtils;
import app.model.ActivityFeedItem;
import app.model.Note;
import app.model.NoteSocialModel;
import app.model.ThemeSettings;
import app.session.SessionManager;

public class NotificationAdapter extends EndlessScrollAdapter {

    public ArrayList<ActivityFeedItem> notifications = new ArrayList<>();
    public Context context;

    public NotificationAdapter(Context context) {
        super();
        // Both calls are made for their side effects; the returned values are discarded.
        ThemeFontManager.getInstance(context);
        ThemeSettings.getCurrent();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 999 marks the loading footer, as decided by the parent's isLoadingPosition;
        // onCreateViewHolder and onBindViewHolder must use the same code.
        if (isLoadingPosition(position))
            return 999;

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 999)
            return new NotificationHolder(createLoadingFooter(parent));
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications, parent, false);
            return new NotificationHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        NotificationHolder notificationHolder = (NotificationHolder) holder;

        // Footer rows get no binding; only notification rows are filled in.
        if (!isLoadingPosition(position)) {
            ((NotificationHolder) holder).commentText.setVisibility(View.GONE);
            final ActivityFeedItem item = notifications.get(position);
            String text = item.text;
            ((NotificationHolder) holder).titleText.setText(text);
            // Comment notifications show the comment in double quotes when one is attached.
            if (item.type.equals("commented")) {
                if (item.comment != null && item.comment.text != null) {
                    ((NotificationHolder) holder).commentText.setVisibility(View.VISIBLE);
                    ((NotificationHolder) holder).commentText.setText("\"" + item.comment.text + "\"");

                }
            } else if (item.type.equals("liked")) {
                final String objectId = item.targetObjectId;
                Note note;
                // Liked notifications look up the note locally by its Parse id while holding the
                // database helper's lock; on a hit the first line of the note is appended.
                // Example: text T and note text a newline b gives T: "a".
                synchronized (DatabaseHelper.getInstance()) {
                    String query = "SELECT * FROM notes WHERE parseId=?";
                    note = null;
                    try {
                        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
                        Cursor c = db.rawQuery(query, new String[]{objectId});
                        if (c.moveToNext()) {
                            note = NoteDataManager.cursorToNote(c);
                            c.close();
                        }
                        else {
                            c.close();
                            db.close();
                        }
                    }
                    catch (Exception e) {
                        // An exception is printed and leaves note null, so the title is shown
                        // without the quote.
                        e.printStackTrace();
                    }
                }
                if (note != null) {
                    String[] lines = note.text.split("\n");
                    text = text + ": \"" + lines[0] + "\"";
                }
            }
            SpannableString str = new SpannableString(text);
            // The accent colour is applied to each name match through its own span object, because
            // setting the same span object again would move it rather than add a second one.
            final ForegroundColorSpan hyperlinkSpan = new ForegroundColorSpan(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getCurrent().accentColor));

            // Every match of the triggering user's name becomes tappable, not just the first. The
            // name is matched literally.
            Matcher matcher = Pattern.compile(Pattern.quote(item.triggeringUser.username)).matcher(str);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                str.setSpan(new UserNameSpan(this, item), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(hyperlinkSpan.getForegroundColor()), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            (((NotificationHolder) holder)).titleText.setMovementMethod(LinkMovementMethod.getInstance());
            (((NotificationHolder) holder)).titleText.setText(str);

            String relative = DateUtilsKt.relativeDate(item.createdTime);
            // A relative date of exactly 0 minutes ago shows as just now; otherwise the lowercased
            // timeAgo text is shown.
            if (relative.equals("0 minutes ago"))
                (((NotificationHolder) holder)).timestampText.setText("just now");
            else
                (((NotificationHolder) holder)).timestampText.setText(DateUtilsKt.timeAgo(item.createdTime).toLowerCase());

            ProfileImageLoader.showProfileImage(item.triggeringUser, ((NotificationHolder) holder).avatarImage);

            ViewStyler.getInstance().setBackgroundHex(((NotificationHolder) holder).container, ThemeSettings.getCurrent().containerColor);

            ViewStyler.getInstance().setBackgroundHex(((NotificationHolder) holder).separator, ThemeSettings.getCurrent().separatorColor);
            ViewStyler.getInstance().styleTextViewColor(((NotificationHolder) holder).timestampText, ThemeSettings.getCurrent().secondaryTextColor, ThemeSettings.getCurrent().dateFont, ThemeSettings.getCurrent().fontSize, context);
            ViewStyler.getInstance().styleTextViewColor(((NotificationHolder) holder).titleText, ThemeSettings.getCurrent().primaryTextColor, ThemeSettings.getCurrent().font, ThemeSettings.getCurrent().fontSize, context);
            ViewStyler.getInstance().styleTextViewColor(((NotificationHolder) holder).commentText, ThemeSettings.getCurrent().secondaryTextColor, ThemeSettings.getCurrent().font, ThemeSettings.getCurrent().fontSize, context);

            ((NotificationHolder) holder).titleText.setOnClickListener(new SelectableTextClickListener(this, (NotificationHolder) holder, item));

            (((NotificationHolder) holder).container).setOnClickListener(new SelectableTextTapListener(this, (NotificationHolder) holder, item));
        }
    }

    public static class NotificationHolder extends RecyclerView.ViewHolder {
        public NotificationHolder(View itemView) {
            super(itemView);
            this.container = (RelativeLayout) itemView
                    .findViewById(R.id.container);

            avatarImage = (CircleImageView) itemView
                    .findViewById(R.id.iv_user);

            titleText = (TextView) itemView
                    .findViewById(R.id.notification_title_tv);
            commentText = (TextView) itemView
                    .findViewById(R.id.notification_comment_tv);
            timestampText = (TextView) itemView
                    .findViewById(R.id.timestamp_tv);
            separator = (RelativeLayout) itemView
                    .findViewById(R.id.rl_separator);
        }

        public RelativeLayout separator;
        public TextView commentText;
        public CircleImageView avatarImage;
        public TextView titleText;
        public TextView timestampText;
        public RelativeLayout container;
    }

    /**
     * Comment, like and follower notifications query the note's social record from the network
     * only, including its user, the note and the note's author, and take at most one match. The
     * overlay is shown before the background query.
     */
    public void openNotification(ActivityFeedItem item) {
        if (item.type.equals("commented") || item.type.equals("liked") || item.type.equals("follower")) {
            ProgressOverlay.showOverlayAsync((Activity)context);
            ParseQuery<ParseObject> query = ParseQuery.getQuery("NoteSocial");
            query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            query.include("user");
            query.include("note");
            query.include("note.user");
            query.setLimit(1);

            ParseObject obj = new ParseObject("Note");
            obj.setObjectId(item.targetObjectId);
            query.whereEqualTo("note", obj);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject result, ParseException e) {
                    // The overlay is hidden before the result is checked, so a failed query also
                    // clears it; a null result does nothing more.
                    ProgressOverlay.hideOverlayForActivity((Activity) context);
                    if (result != null) {
                        NoteSocialModel model = new NoteSocialModel(result);

                        // The note opens when the current user owns the social record or the note
                        // is public; otherwise an alert is shown.
                        if (model.user.objectId.equals(SessionManager.INSTANCE.getCachedUser().objectId)
                                || model.note.isPublic) {
                            Intent newIntent = new Intent(context, NoteActivity.class);
                            newIntent.putExtra("model", model);

                            context.startActivity(newIntent);
                        } else {
                            DialogFactory.createAlertDialog(context, null, "This rhyme has been changed to private since.");
                        }
                    }
                }
            });
        }

        // followed is a separate type from follower and opens the triggering user's profile
        // instead of a note.
        if (item.type.equals("followed")) {
            OtherUserActivity.launch((Activity)context, item.triggeringUser, false);
        }
    }

}
