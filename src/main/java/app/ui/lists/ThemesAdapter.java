/*
 * Lists themes as preview cards. Each card is drawn in its own theme's text color, title font,
 * accent and background, while the font size comes from the theme now in use, so every card shares
 * one text size. Tapping a card goes through ThemeItemClickListener, which reads items at the
 * holder's current position and opens the detail screen. The caller fills items and notifies the
 * adapter.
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

import com.zalvolio.rhymersblock.Activities.ThemesOverviewActivity;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

public class ThemesAdapter extends RecyclerView.Adapter<ThemesAdapter.ThemeViewHolder> {
    /**
     * The results of the theme and font singleton calls are discarded; context and host are kept
     * for binding and for the click listener.
     */
    public ThemesAdapter(Context c, ThemesOverviewActivity.ThemeSelectionListener host) {
        this.context = c;
        this.host = host;
        ThemeFontManager.getInstance(context);
        ThemeSettings.getCurrent();
    }

    public Context context;
    public ThemesOverviewActivity.ThemeSelectionListener host;
    /**
     * Read by index both when binding and by ThemeItemClickListener at tap time.
     */
    public ArrayList<ThemeSettings> items = new ArrayList<>();

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout cardContainer;
        public RelativeLayout fillerLayout;
        public TextView fontNameView;
        public ImageView openThemeIcon;

        public ThemeViewHolder(View v) {
            super(v);
            cardContainer = (RelativeLayout) v.findViewById(R.id.card_container_theme_overview);
            fillerLayout = (RelativeLayout) v.findViewById(R.id.fillerRL);
            fontNameView = (TextView) v.findViewById(R.id.font_name_theme_overview);
            openThemeIcon = (ImageView) v.findViewById(R.id.openThemeIV);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        holder.fontNameView.setText(items.get(position).name);

        // The listener gets the holder rather than the position, so it resolves the theme when the
        // tap happens.
        holder.cardContainer.setOnClickListener(new ThemeItemClickListener(this, holder));

        // Color and font come from the listed theme, but the size comes from
        // ThemeSettings.getCurrent(), so previews follow the user's current size setting.
        ViewStyler.getInstance().styleTextViewColor(holder.fontNameView,
                items.get(position).textColor,
                items.get(position).titleFont,
                ThemeSettings.getCurrent().fontSize,
                context);

        ViewStyler.getInstance().tintImage(holder.openThemeIcon, items.get(position).accentColor);

        // The card background and the filler strip show the listed theme's background and accent
        // colors, so each card previews its palette.
        ViewStyler.getInstance().setBackgroundHex(holder.cardContainer, items.get(position).backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(holder.fillerLayout, items.get(position).accentColor);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_overview, parent, false);

        return new ThemeViewHolder(v);
    }
}
