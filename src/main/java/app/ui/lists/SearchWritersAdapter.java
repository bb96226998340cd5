/*
 * RecyclerView adapter that lists users with a selection tick on each row. selectedUsers is shared
 * with the ParticipantToggleListener that each bind attaches to the row container. Because bind
 * sets the tick from that list, reused rows show the right selection state. Fonts and colors come
 * from the ThemeSettings and ViewStyler singletons.
 */
package app.ui.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;
import com.zalvolio.rhymersblock.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.billing.ProfileImageLoader;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.model.ThemeSettings;
import app.model.User;

public class SearchWritersAdapter extends EndlessScrollAdapter {

    /**
     * The rows in display order. Bind positions and getItemCount both index this list.
     */
    public ArrayList<User> users = new ArrayList<>();
    /**
     * The users that are currently ticked, matched with User.equals. ParticipantToggleListener
     * adds to it and removes from it when a row is tapped.
     */
    public ArrayList<User> selectedUsers = new ArrayList<>();

    public static class WriterViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public TextView nameText;
        public RelativeLayout container;
        public ImageView proBadge, tickIcon;

        public WriterViewHolder(View itemView) {
            super(itemView);

            this.nameText = itemView.findViewById(R.id.name_user);
            this.container = itemView.findViewById(R.id.container);
            this.proBadge = itemView.findViewById(R.id.probadge);
            this.avatar = itemView.findViewById(R.id.iv_user);
            this.tickIcon = itemView.findViewById(R.id.tick);

            RelativeLayout divider = itemView.findViewById(R.id.divider_line);
        }
    }

    public Context context;

    public SearchWritersAdapter(Context context, SearchWritersActivity.SelectionListener listener) {
        this.context = context;

        // The results are discarded, so any effect here comes only from the getInstance calls.
        ThemeFontManager.getInstance(context);
        ThemeSettings.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the item_add_participant layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_participant, parent, false);
        return new WriterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderGen, int position) {
        WriterViewHolder h = (WriterViewHolder) holderGen;

        final User user = users.get(position);

        h.nameText.setText(user.username);

        // Sets the avatar on each bind, so a reused row gets the current user's picture.
        ProfileImageLoader.showProfileImage(user, h.avatar);

        //apply theme fonts
        ViewStyler.getInstance().styleTextViewColor(
                h.nameText,
                ThemeSettings.getInstance().primaryTextColor,
                ThemeSettings.getInstance().labelFont,
                ThemeSettings.getInstance().labelTextSize,
                context);

        //apply theme colors
        ViewStyler.getInstance().tintImage(h.proBadge, ThemeSettings.getInstance().accentColor);

        // The badge is set on every bind because holders are reused.
        if (user.isProUser) {
            h.proBadge.setVisibility(View.VISIBLE);
        } else {
            h.proBadge.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the tick's space here, while ParticipantToggleListener hides it with
        // GONE. Both leave the tick hidden.
        h.tickIcon.setVisibility(selectedUsers.contains(user) ? View.VISIBLE : View.INVISIBLE);
        ViewStyler.getInstance().tintImage(h.tickIcon, ThemeSettings.getInstance().accentColor);

        // A new listener per bind holds this row's user and holder, so a reused holder toggles the
        // user it now shows.
        h.container.setOnClickListener(new ParticipantToggleListener(this, user, h));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
