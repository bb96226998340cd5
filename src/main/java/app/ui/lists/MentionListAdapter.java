/*
 * Shows users who can be picked for a mention, each row with an avatar and a username styled from
 * the current theme. Tapping a row reports its user, through MentionClickListener, to the
 * UserSelectListener given at construction. setUsers replaces the whole list, dropping repeats,
 * and refreshes every row.
 */
package app.ui.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;

import app.billing.ProfileImageLoader;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.model.ThemeSettings;
import app.model.User;

public class MentionListAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order; replace them through setUsers so the view is notified.
     */
    public ArrayList<User> users = new ArrayList<>();
    public Context context;
    public UserSelectListener listener;

    public MentionListAdapter(Context context, UserSelectListener listener) {
        this.context = context;
        ThemeFontManager.getInstance(context);
        ThemeSettings.current();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MentionHolder mentionHolder = (MentionHolder) holder;
        mentionHolder.userName.setText(users.get(position).username);

        ProfileImageLoader.showProfileImage(users.get(position), mentionHolder.avatar);

        ViewStyler.getInstance().styleTextViewColor(mentionHolder.userName,
                ThemeSettings.current().textColor, ThemeSettings.current().fontName,
                ThemeSettings.current().fontSize, context);

        ViewStyler.getInstance().setBackgroundHex(mentionHolder.container,
                ThemeSettings.current().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(mentionHolder.separator,
                ThemeSettings.current().separatorColor);
        // The listener keeps the holder rather than a position and resolves the user through
        // holder.getAdapterPosition() at click time.
        mentionHolder.container.setOnClickListener(new MentionClickListener(this, mentionHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R
                .layout.item_mention_user, parent, false);
        return new MentionHolder(v);
    }

    /**
     * Clears the list before refilling it, so the new users replace the old ones instead of being
     * appended. A user is skipped when users.contains finds an equal one already added: given a,
     * b, a, the list becomes a, b. Each check scans the list so far, so the cost grows
     * quadratically with the input size.
     */
    public void setUsers(ArrayList<User> usrs) {
        users.clear();
        for (User user : usrs) {
            if (!users.contains(user)) {
                users.add(user);
            }
        }
        // Refreshes everything, since any row may have changed.
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views, looked up once per holder.
     */
    public static class MentionHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public de.hdodenhof.circleimageview.CircleImageView avatar;
        public TextView userName;
        public RelativeLayout separator;

        public MentionHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_user_image);
            container = itemView.findViewById(R.id.container);
            separator = itemView.findViewById(R.id.rl_separator);
            userName = itemView.findViewById(R.id.tv_user_name);
        }
    }

    /**
     * Implemented by the screen that hosts the list; it receives the tapped user.
     */
    public interface UserSelectListener {
        void onUserSelected(User user);
    }
}
