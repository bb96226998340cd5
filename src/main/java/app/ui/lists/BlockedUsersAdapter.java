/*
 * Shows the blocked-users list as themed rows, each with a remove icon. A tap on that icon hands
 * the row's bind-time position to UnblockClickListener, which asks for confirmation. After a
 * confirmed unblock, UnblockDeleteCallback removes the entry from blockedUsers and calls
 * notifyDataSetChanged, so every row is rebound.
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

import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;
import java.util.List;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.model.ThemeSettings;
import app.model.User;

public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.ViewHolder>{

    public Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView nameText;
        public RelativeLayout container;
        public RelativeLayout dividerLine;
        public ImageView removeIcon;

        public ViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.search_suggestion);
            container = (RelativeLayout) v.findViewById(R.id.container);
            dividerLine = (RelativeLayout) v.findViewById(R.id.divider_line);
            removeIcon = (ImageView) v.findViewById(R.id.remove);
        }
    }
    /**
     * Each entry is one row, read by index both here and in the unblock listeners. Whoever changes
     * it must notify the adapter.
     */
    public List<User> blockedUsers = new ArrayList();

    /**
     * The results of the theme and font singleton calls are discarded; only the context is kept
     * for styling during binds.
     */
    public BlockedUsersAdapter (Context c) {
        this.context = c;
        ThemeFontManager.getInstance(context);
        ThemeSettings.getCurrent();
    }

    @Override
    public int getItemCount() {
        return blockedUsers.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        User blockedUser = blockedUsers.get(position);

        holder.nameText.setText(blockedUser.username);
        // Styling is set on every bind because holders are recycled and may still carry another
        // theme's colors or fonts.
        ViewStyler.getInstance().styleTextViewColor(holder.nameText,
                ThemeSettings.getCurrent().textColor,
                ThemeSettings.getCurrent().bodyFont,
                ThemeSettings.getCurrent().fontSize,
                context);

        ViewStyler.getInstance().setBackgroundHex(holder.container, ThemeSettings.getCurrent().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(holder.dividerLine, ThemeSettings.getCurrent().separatorColor);
        ViewStyler.getInstance().tintImage(holder.removeIcon, ThemeSettings.getCurrent().accentColor);

        // The listener keeps the position as it is at bind time. It stays correct only because
        // each removal is followed by notifyDataSetChanged, which rebinds every row with fresh
        // positions.
        holder.removeIcon.setOnClickListener(new UnblockClickListener(this, position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blocked_user, parent, false);

        return new ViewHolder(v);
    }
}
