/*
 * Displays a mixed list of Folder and Note objects in a RecyclerView, using one row layout that
 * holds a section for every row kind and shows only the section that fits the position. The row
 * count is the item count plus five: the first position after the items is the add-note row, the
 * next is the add-folder row, and the last three show nothing. Clicks go to listener objects built
 * with this adapter and, for notes and child folders, the bound item. Every bind reapplies theme
 * colours and fonts from ThemeSettings through ViewStyler, and onItemMove reorders items during a
 * drag.
 */
package app.ui.lists;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.zalvolio.rhymersblock.Global.RBApplication;
import com.zalvolio.rhymersblock.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.model.Folder;
import app.model.Note;
import app.model.ThemeSettings;
import app.profile.RhymeListFragment;

public class NotesAdapter extends RecyclerView.Adapter {
    /**
     * Navigation callback from the constructor, reachable by the listener objects that receive
     * this adapter.
     */
    public RhymeListFragment.NavigationListener folderListener;
    public Context context;
    /**
     * Raw list in display order; Folder and Note entries become rows, and any other entry renders
     * as an empty row. This class never adds to it; onItemMove only reorders it in place.
     */
    public ArrayList items = new ArrayList();
    /**
     * Guid of the folder shown as the header row; a folder whose guid equals it gets the Current
     * Folder section instead of the child-folder section, and while it is null no folder matches.
     */
    public String currentFolderId = null;

    public NotesAdapter(Context context, RhymeListFragment.NavigationListener folderListener) {
        this.context = context;
        this.folderListener = folderListener;
    }

    @Override
    public int getItemCount() {
        // Five rows beyond the items: with 3 items the count is 8, positions 0 to 2 are data, 3
        // adds a note, 4 adds a folder, and 5 to 7 are blank.
        return items.size() + 5;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every row, so any holder can be recycled into any row kind;
        // onBindViewHolder must therefore reset every section each time.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_main_display_note, viewGroup, false);

        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ItemViewHolder holder = (ItemViewHolder) holder1;

        // Hide every section first, because a recycled holder may still show the sections of the
        // row it last displayed; each branch below re-shows only its own.
        holder.audioIcon.setVisibility(View.GONE);
        holder.unlockIcon.setVisibility(View.GONE);
        holder.addNoteContainer.setVisibility(View.GONE);
        holder.noteDateCreated.setVisibility(View.GONE);
        holder.noteTitle.setVisibility(View.GONE);
        holder.currentFolderContainer.setVisibility(View.GONE);
        holder.childFolderContainer.setVisibility(View.GONE);
        holder.addFolderContainer.setVisibility(View.GONE);

        // prepare data for this row
        Object currentItem;
        boolean isFolder, isNote;
        Note note;
        Folder folder;
        // The add rows sit right after the data: with 3 items, position 3 adds a note and position
        // 4 adds a folder.
        final boolean addFolderRow = position == items.size() + 1;
        final boolean addNoteRow = position == items.size();

        // Positions past the data have no item, and a null item leaves both isNote and isFolder
        // false.
        currentItem = (position < items.size()) ? items.get(position) : null;
        isFolder = (currentItem != null && currentItem instanceof Folder);
        isNote = (currentItem != null && currentItem instanceof Note);
        note = (isNote) ? (Note) currentItem : null;
        folder = (isFolder) ? (Folder) currentItem : null;

        if (addFolderRow) {
            Log.d("in_list", "folder");

            // this row is for adding a new folder
            holder.addFolderContainer.setVisibility(View.VISIBLE);
            holder.addFolderContainer.setOnClickListener(
                    new MuteChatClickListener(NotesAdapter.this)
            );
        }else if (addNoteRow) {
            Log.d("in_list", "notes");

            // this row is for adding a new note
            holder.addNoteContainer.setVisibility(View.VISIBLE);
            holder.addNoteContainer.setOnClickListener(
                    new LeaveChatClickListener(NotesAdapter.this)
            );
        }else {
            // this row contains data, or is a trailing filler row
            if (isNote && !TextUtils.isEmpty(note.guid)) {
                    holder.noteTitle.setVisibility(View.VISIBLE);
                    holder.noteDateCreated.setVisibility(View.VISIBLE);

                //show dates
                Log.d("in_list", "modifed: "+note.modifiedTime+", created: "+note.createdTime);
                // A note whose modified time equals its created time, as compared here, is
                // labelled Created; any other note shows its modified time.
                if(note.modifiedTime==note.createdTime){
                    // The pattern gives abbreviated weekday, day without leading zero, abbreviated
                    // month and four-digit year, in the device's default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
                    String dateString = sdf.format(note.createdTime);
                    holder.noteDateCreated.setText("Created: "+dateString);
                }else{
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
                    String dateString = sdf.format(note.modifiedTime);
                    holder.noteDateCreated.setText("Modified: "+dateString);
                }

                // Get icon
                holder.childFolderContainer.setVisibility(View.GONE);
                holder.currentFolderContainer.setVisibility(View.GONE);
                // The unlock icon marks public notes and the audio icon marks notes with a
                // non-empty audio URL.
                holder.unlockIcon.setVisibility((note.isPublic) ? View.VISIBLE : View.GONE);
                holder.audioIcon.setVisibility((!TextUtils.isEmpty(note.audioUrl)) ? View.VISIBLE : View.GONE);

                // Get name
                // make it a single line TEXT
                if(!TextUtils.isEmpty(note.title)){
                    holder.noteTitle.setText(note.title.replaceAll(System.getProperty("line.separator")," "));
                }else if(TextUtils.isEmpty(note.text)){
                    holder.noteTitle.setText("Untitled");
                }
                else{
                    // Splits on newline only; a text of nothing but spaces trims to empty and
                    // still yields one empty element, so the row shows a blank title.
                    String[] words=note.text.trim().split("\n");
                    holder.noteTitle.setText(words[0]);
                }


                // Hide row specific to different data type
                holder.addFolderContainer.setVisibility(View.GONE);
                holder.addNoteContainer.setVisibility(View.GONE);

                //set click listeners
                holder.noteTitle.setOnClickListener(new ReportUserClickListener(this, note));
                holder.noteDateCreated.setOnClickListener(new BlockUserClickListener(this, note));
            } else if (isFolder && folder.getGuid().equals(currentFolderId)) {
                holder.currentFolderContainer.setVisibility(View.VISIBLE);
                holder.currentFolderHeading.setText("Current Folder: " + folder.getName());
                holder.currentFolderContainer.setOnClickListener(new DeleteChatClickListener(this));

                ViewStyler.getInstance().styleTextViewColor(holder.currentFolderHeading, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().defaultFontSize, context);
                ViewStyler.getInstance().tintImage(holder.currentFolderIcon, ThemeSettings.getInstance().folderIconColor);
            }else if (isFolder ) {
                holder.childFolderContainer.setVisibility(View.VISIBLE);
                holder.childFolderName.setText(folder.getName());
                holder.childFolderDateCreated.setText("2nd December");

                ViewStyler.getInstance().tintImage(holder.childFolderIcon, ThemeSettings.getInstance().folderIconColor);
                ViewStyler.getInstance().tintImage(holder.childFolderChevron, ThemeSettings.getInstance().folderIconColor);
                ViewStyler.getInstance().styleTextViewColor(holder.childFolderName, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().defaultFontSize, context);
                ViewStyler.getInstance().styleTextViewColor(holder.childFolderDateCreated, ThemeSettings.getInstance().secondaryTextColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().dateStyle, context);
                holder.childFolderContainer.setOnClickListener(new ShareClickListener(NotesAdapter.this, folder));

                //Show date created for folder
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
                String dateString = sdf.format(folder.createdTime);
                holder.childFolderDateCreated.setText("Created "+dateString);

            }else {
                // Filler positions and items that are neither Note nor Folder keep every section
                // hidden but still receive the styling below.
                Log.d("in_list", "dummy");

            }
        }

        // Theme/colour styling
        ViewStyler.getInstance().styleTextViewColor(holder.addFolderText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().defaultFontSize, context);
        ViewStyler.getInstance().styleTextViewColor(holder.addNoteText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().defaultFontSize, context);
        ViewStyler.getInstance().styleTextViewColor(holder.noteDateCreated, ThemeSettings.getInstance().secondaryTextColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().getTextSize(-2), context);
        // The note title takes its font from ThemeFontManager using the application context, while
        // the other labels use ThemeSettings.fontName.
        ViewStyler.getInstance().styleTextViewColor(holder.noteTitle, ThemeSettings.getInstance().textColor, ThemeFontManager.getInstance(RBApplication.appContext).getCurrentFont(RBApplication.appContext), ThemeSettings.getInstance().defaultFontSize, context);
        ViewStyler.getInstance().tintImage(holder.audioIcon, ThemeSettings.getInstance().audioIconColor);
        Drawable notesDrawable, folderDrawable;

        // From API 24 the drawables are built with VectorDrawableCompat, earlier through
        // AppCompatResources; in both paths mutate() gives this row its own drawable state so the
        // tint below does not change other uses of the same resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources mResources = context.getResources();

            notesDrawable = VectorDrawableCompat.create(mResources, R.drawable.cricle_bg, null);
            notesDrawable.mutate();

            folderDrawable = VectorDrawableCompat.create(mResources, R.drawable.ic_folder_black_24dp, null);
            folderDrawable.mutate();
        } else {
            notesDrawable = AppCompatResources.getDrawable(context, R.drawable.cricle_bg).mutate();
            folderDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_folder_black_24dp).mutate();
        }

        // tint the circle icon
        notesDrawable = DrawableCompat.wrap(notesDrawable);
        // Theme colours are stored without the leading #, so one is prepended; Color.parseColor
        // accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on anything else.
        notesDrawable.setTint(Color.parseColor("#" + ThemeSettings.getInstance().folderIconColor));
        holder.notesIcon.setBackground(notesDrawable);

        // tint the folder icon
        folderDrawable = DrawableCompat.wrap(folderDrawable);
        folderDrawable.setTint(Color.parseColor("#" + ThemeSettings.getInstance().folderIconColor));
        holder.folderIcon.setBackground(folderDrawable);

        // tint the background of the container
        LayerDrawable shape = (LayerDrawable) holder.container.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) shape.getDrawable(0);
        gradientDrawable.setColor(Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));
        GradientDrawable stroke = (GradientDrawable) shape.getDrawable(1);
        // Stroke width is 1 pixel, since setStroke takes pixels.
        stroke.setStroke(1, Color.parseColor("#" + ThemeSettings.getInstance().strokeColor));
    }


    /**
     * Moves one item to toPosition by swapping neighbours step by step, so the items between shift
     * one place and keep their order: from 1 to 4 the swaps are 1-2, 2-3, 3-4. Both positions must
     * be below items.size(), since the add and blank rows have no entry and Collections.swap would
     * throw IndexOutOfBoundsException. Always returns true.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        // the items are MOVED FIRST!
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }

        // Notified after the list is reordered, so the adapter already reports the new order when
        // RecyclerView animates the move.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }


    /**
     * Looks up every section's views once per inflated row of item_main_display_note, so binding
     * only toggles and fills them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout addNoteContainer, addFolderContainer, container, currentFolderContainer, childFolderContainer;
        public TextView noteTitle, noteDateCreated, addNoteText, addFolderText, currentFolderHeading, childFolderName, childFolderDateCreated;
        public ImageView notesIcon, folderIcon, currentFolderIcon;
        public ImageView childFolderIcon, childFolderChevron, audioIcon, unlockIcon;
        public ItemViewHolder(View itemView) {
            super(itemView);
            noteTitle = (TextView) itemView.findViewById(R.id.noteTitle);
            noteDateCreated = (TextView) itemView.findViewById(R.id.noteDateCreated);

            addNoteText =  itemView.findViewById(R.id.tv_add_new_note);
            addFolderText = itemView.findViewById(R.id.tv_add_new_folder);
            addFolderContainer = itemView.findViewById(R.id.addFolderContainer);
            addNoteContainer = itemView.findViewById(R.id.addNoteContainer);
            folderIcon = itemView.findViewById(R.id.folderIV);
            notesIcon = itemView.findViewById(R.id.notesIv);
            container = itemView.findViewById(R.id.container);

            currentFolderContainer = itemView.findViewById(R.id.currentFolderContainer);
            childFolderContainer = itemView.findViewById(R.id.childFolderContainer);
            currentFolderIcon = itemView.findViewById(R.id.currentFolderIv);
            currentFolderHeading = itemView.findViewById(R.id.tvCurrentFolderHeading);
            childFolderIcon = itemView.findViewById(R.id.childFolderIv);
            childFolderChevron = itemView.findViewById(R.id.childFolderChevron);
            childFolderName = itemView.findViewById(R.id.tvChildFolderName);
            childFolderDateCreated = itemView.findViewById(R.id.childFolderDateCreated);
            audioIcon = (ImageView) itemView.findViewById(R.id.iv_audio);
            unlockIcon = (ImageView) itemView.findViewById(R.id.iv_unlock);
        }
    }

}
