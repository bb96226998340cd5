/*
 * Pages through writer search results, one row per user with an avatar, a name, a pro badge and a
 * follow label. It builds on EndlessScrollAdapter: while loading, the last position becomes a
 * loading footer of view type 999 instead of a user row. Follow state comes from followingIds,
 * matched against each user's objectId. A follow tap flips the label through FollowToggleListener,
 * and a row tap reports the user to the WriterClickListener through FollowClickListener.
 */
package app.ui.lists;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.billing.ProfileImageLoader;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.model.ThemeSettings;
import app.model.User;

public class SearchWritersAdapter2 extends EndlessScrollAdapter {
    public ArrayList<User> users = new ArrayList<>();
    public Context context;
    public SearchWritersActivity.WriterClickListener listener;
    /**
     * Object ids of users already followed; a row shows "Following" when its user's id is in this
     * set, and "Follow" otherwise.
     */
    public Set<String> followingIds = new HashSet<>();

    public SearchWritersAdapter2(Context context, SearchWritersActivity.WriterClickListener listener) {
        this.context = context;
        ThemeFontManager.getInstance(context);
        ThemeSettings.current();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts only users and adds no row for the footer, which takes over the last user
        // position instead.
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 users while loading, position 9 gets type 999 and is built as the
        // footer, so the tenth user is not drawn until loading ends.
        return isLoadingPosition(position) ? 999 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WriterHolder writerHolder = (WriterHolder) holder;
        // The footer holder has nothing to bind.
        if (!isLoadingPosition(position)) {
            User user = users.get(position);
            writerHolder.nameText.setText(user.username);
            // Cleared first so that a recycled row does not keep the previous user's picture.
            writerHolder.avatar.setImageBitmap(null);

            ViewStyler.getInstance().styleTextViewColor(writerHolder.nameText,
                    ThemeSettings.current().textColor,
                    ThemeSettings.current().boldFontName,
                    ThemeSettings.current().fontSize, context);
            ViewStyler.getInstance().styleTextViewColor(writerHolder.followText,ThemeSettings.current().followTextColor,
                    ThemeSettings.current().fontName,
                    ThemeSettings.current().fontSize, context);
           ViewStyler.getInstance().tintImage(writerHolder.badge,ThemeSettings.current().highlightColor);

            // GONE rather than INVISIBLE, so the badge takes no space in rows for users who are
            // not pro.
            if (user.isProUser) {
                writerHolder.badge.setVisibility(View.VISIBLE);
            }
            else {
                writerHolder.badge.setVisibility(View.GONE);
            }

            if (followingIds.contains(user.objectId)) {
                GradientDrawable drawable = (GradientDrawable) writerHolder.followLayout.getBackground();
                drawable.setColor(Color.parseColor(new StringBuilder("#").append(ThemeSettings.current().followBackgroundColor).toString()));
                writerHolder.followText.setText("Following");
            }
            else {
                GradientDrawable drawable = (GradientDrawable) writerHolder.followLayout.getBackground();
                drawable.setColor(Color.parseColor(new StringBuilder("#").append(ThemeSettings.current().followBackgroundColor).toString()));
                writerHolder.followText.setText("Follow");
            }

            writerHolder.avatar.setImageBitmap(null);
            ProfileImageLoader.showProfileImage(user,writerHolder.avatar);

            // Tapping the follow area flips its label in place.
            writerHolder.followLayout.setOnClickListener(new FollowToggleListener(this, writerHolder));
            // FollowClickListener reads the position from the holder when tapped, so it stays
            // correct after rows move.
            writerHolder.container.setOnClickListener(new FollowClickListener(this, writerHolder));
        }
    }

    /**
     * One holder type serves both the user rows and the loading footer.
     */
    public static class WriterHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView nameText;
        public ImageView badge;

        public RelativeLayout followLayout;
        public TextView followText;
        public de.hdodenhof.circleimageview.CircleImageView avatar;

        public WriterHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_user);
            container = itemView.findViewById(R.id.container);
            followText = itemView.findViewById(R.id.tv_follow);
            followLayout = itemView.findViewById(R.id.rl_follow);
            badge = itemView.findViewById(R.id.probadge);
            avatar = itemView.findViewById(R.id.iv_user);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WriterHolder holder;
        // 999 marks the footer, matching the value that getItemViewType returns.
        if (viewType == 999) {
            View view = createLoadingFooter(parent);
            holder = new WriterHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_search_writers_adapter, parent,
                    false);
            holder = new WriterHolder(v);
        }
        return holder;
    }
}
