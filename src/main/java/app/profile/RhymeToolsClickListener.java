/*
 * Builds and shows the rhyme-list tools popup: a title-less dialog with a transparent window,
 * placed just above the fragment's settings container and themed from ThemeSettings. Each option
 * either opens an activity (new rhyme, move folder, pro version), opens a themed follow-up dialog
 * (delete, rename, new folder), or writes the "display" or "sort" key in "my_prefs" and reloads
 * the fragment. The filled pills mirror those keys: a missing or empty value selects list or date,
 * any other value selects folders or title. RhymeListFragment's static folderStack and folders are
 * read as shared state.
 */
package app.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.billing.DialogFactory;
import app.billing.ViewStyler;
import app.listeners.ColorHelper;
import app.listeners.ColorUtils;
import app.model.Folder;
import app.model.ThemeSettings;
import app.session.SessionManager;
import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.MoveToFolderActivity;
import com.zalvolio.rhymersblock.Activities.ProVersionActivity;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;

/**
 * Keeps only the list fragment; every click inflates a new dialog and wires new listeners to its
 * views.
 */
public class RhymeToolsClickListener implements View.OnClickListener {

    public final RhymeListFragment fragment;

    public RhymeToolsClickListener(RhymeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        int[] location = new int[2];
        // Fills location with the screen-pixel x and y of the container's top-left corner; only y
        // is used for placement below.
        fragment.settingsContainer.getLocationOnScreen(location);
        Log.d("location_y_fab", "x: " + location[0] + ", y: " + location[1]);

        final Dialog dialog = new Dialog(fragment.getActivity());
        // The no-title feature has to be requested before setContentView, or the dialog throws
        // when the feature is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rhyme_book_tools);
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Display size in pixels; height is the reference for the bottom-anchored offset.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // With BOTTOM|END gravity, params.y counts up from the bottom edge and params.x in from
        // the end edge.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.END;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Example: height 2000 and container top at y 1700 give y = 2000 - 1700 + 20 = 320, so the
        // dialog's bottom sits 20 px above the container.
        params.y = height - location[1] + 20;
        params.x = 50;
        // The attributes are reapplied so the changed gravity and offsets take effect on the
        // window.
        dialog.getWindow().setAttributes(params);
        Log.d("location_y_fab", " screen x: " + width + ", y: " + height);
        // A transparent window background lets the layout's own background shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(fragment.getActivity().getResources().getColor(R.color.colorTransparent)));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        int finalTextColor;
        // backgroundColor is stored without a leading '#'; Color.parseColor throws
        // IllegalArgumentException if the result is not a valid colour. A true result here gives
        // white pill labels and icons, and false gives black.
        if(ViewStyler.getInstance().isLightColor(Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor))) {
            finalTextColor = Color.WHITE;
        } else {
            finalTextColor = Color.BLACK;
        }

        RelativeLayout dividerAddNew = dialog.findViewById(R.id.rl_separator);
        RelativeLayout dividerAddFolder= dialog.findViewById(R.id.rl_separator_2);
        RelativeLayout dividerFurtherOptions = dialog.findViewById(R.id.rl_separator_3);
        RelativeLayout dividerTitle= dialog.findViewById(R.id.rl_separator_4);
        RelativeLayout dividerFolders = dialog.findViewById(R.id.rl_separator_5);
        RelativeLayout dividerSort= dialog.findViewById(R.id.rl_separator_6);
        ViewStyler.getInstance().setBackgroundHex(dividerAddNew, ThemeSettings.getInstance().separatorColor);
        ViewStyler.getInstance().setBackgroundHex(dividerAddFolder, ThemeSettings.getInstance().separatorColor);
        ViewStyler.getInstance().setBackgroundHex(dividerFurtherOptions, ThemeSettings.getInstance().separatorColor);
        ViewStyler.getInstance().setBackgroundHex(dividerTitle, ThemeSettings.getInstance().separatorColor);
        ViewStyler.getInstance().setBackgroundHex(dividerFolders, ThemeSettings.getInstance().separatorColor);
        ViewStyler.getInstance().setBackgroundHex(dividerSort, ThemeSettings.getInstance().separatorColor);

        // ivProIcon is the iv_add_new image, tinted with the accent colour below.
        ImageView ivProIcon = dialog.findViewById(R.id.iv_add_new);
        Drawable d;
        // API 24 and up uses VectorDrawableCompat and older versions use AppCompatResources;
        // mutate() keeps the tint from reaching other users of the same drawable state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            d = VectorDrawableCompat.create(fragment.getContext().getResources(), R.drawable.add_plus_circle, null);
            d.mutate();
        } else {
            d = AppCompatResources.getDrawable(fragment.getContext(), R.drawable.add_plus_circle).mutate();
        }
        d = DrawableCompat.wrap(d);
        d.setTint(Color.parseColor("#" + ThemeSettings.getInstance().accentColor));
        ivProIcon.setImageDrawable(d);

        RelativeLayout displayContainer = dialog.findViewById(R.id.switcher_display);
        RelativeLayout sortContainer = dialog.findViewById(R.id.switcher_sort);
        // addColor is the accent used for the switcher outlines and filled pills.
        int addColor = ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor);
        if(ViewStyler.getInstance().isLightColor(addColor) && ViewStyler.getInstance().isLightColor(finalTextColor)) {
            // When the accent and the text colour both test light, alpha drops to 204 of 255,
            // about 80% opacity.
            addColor = androidx.core.graphics.ColorUtils.setAlphaComponent(addColor, 204);
        }
        // Both switcher backgrounds must be GradientDrawable shapes, or these casts throw
        // ClassCastException; the stroke is 2 px wide.
        GradientDrawable dispBg = (GradientDrawable) displayContainer.getBackground() ;
        dispBg.setStroke(2 , addColor);
        GradientDrawable sortBg = (GradientDrawable) sortContainer.getBackground() ;
        sortBg.setStroke(2 , addColor);


        final LinearLayout furtherOptionsLayout = dialog.findViewById(R.id.furtherFolderOptionsLL);
        // Move, rename and remove are hidden when folderStack holds exactly one entry, and shown
        // for any other size.
        if(RhymeListFragment.folderStack.size() == 1) {
            furtherOptionsLayout.setVisibility(View.GONE);
        } else {
            furtherOptionsLayout.setVisibility(View.VISIBLE);
        }
        final RelativeLayout removeCurrentFolderContainer = dialog.findViewById(R.id.container_remove_current_folder);
        final RelativeLayout moveFolderContainer = dialog.findViewById(R.id.container_move_folder);
        final RelativeLayout renameFolderContainer = dialog.findViewById(R.id.container_rename_folder);
        // Unlike the other options, this one leaves the tools popup open; the result comes back to
        // the fragment under addNoteRequestCode.
        moveFolderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moveFolderIntent = new Intent(fragment.getActivity(), MoveToFolderActivity.class);
                moveFolderIntent.putExtra("sourceFolder", fragment.currentFolder);
                fragment.startActivityForResult(moveFolderIntent, fragment.addNoteRequestCode);
            }
        });
        removeCurrentFolderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The folder to delete is read from the top of folderStack when the option is
                // tapped and handed to DeleteFolderClickListener.
                final String currentFolder = RhymeListFragment.folderStack.peek();
                final Dialog deleteDialog = DialogFactory.createDeleteNoteDialog(fragment.getActivity());
                TextView dismissDialog = (TextView)deleteDialog.findViewById(R.id.dismissConfirmation);
                TextView deleteNote = (TextView)deleteDialog.findViewById(R.id.deleteConfirmation);
                ImageView infoIcon = (ImageView) deleteDialog.findViewById(R.id.warning);
                TextView infoDesc = (TextView)deleteDialog.findViewById(R.id.desc_apology);
                RelativeLayout bgDialog = deleteDialog.findViewById(R.id.bg_dialog);

                ViewStyler.getInstance().tintImage(infoIcon, ThemeSettings.getInstance().highlightColor);
                ViewStyler.getInstance().styleTextViewColor(dismissDialog, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
                ViewStyler.getInstance().styleTextViewColor(infoDesc, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
                GradientDrawable bgDrawable = (GradientDrawable)bgDialog.getBackground();
                // Paints the dialog shape with the theme background, then the returned styler
                // colours the confirm label with highlightColor in the bold font.
                ColorHelper.applyBackgroundColor(new StringBuilder("#"), ThemeSettings.getInstance().backgroundColor, bgDrawable)
                        .styleTextViewColor(deleteNote, ThemeSettings.getInstance().highlightColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().textSize, fragment.getContext());
                dismissDialog.setOnClickListener(new DismissClickListener(fragment, deleteDialog));
                deleteNote.setOnClickListener(new DeleteFolderClickListener(fragment, currentFolder, deleteDialog));
            }
        });
        TextView deleteLabel = dialog.findViewById(R.id.tv_remove_folder);
        TextView moveLabel = dialog.findViewById(R.id.tv_move_folder);
        TextView renameFolder = dialog.findViewById(R.id.tv_rename_folder);
        ImageView ivAddFolder = dialog.findViewById(R.id.iv_add_folder);
        ImageView ivRemoveFolder = dialog.findViewById(R.id.iv_remove_folder);
        ImageView ivMoveFolder = dialog.findViewById(R.id.iv_move_folder);
        ImageView ivRenameFolder = dialog.findViewById(R.id.iv_rename_folder);


        ImageView displayIconTitle = dialog.findViewById(R.id.iv_option_title);
        ImageView displayIconFolders = dialog.findViewById(R.id.iv_option_folders);
        ImageView displayIconList = dialog.findViewById(R.id.iv_option_list);
        ImageView displayIconDate = dialog.findViewById(R.id.iv_option_date);
        // The four display and sort icons use the same white-or-black choice as their pill labels
        // further down.
        displayIconDate.setColorFilter(finalTextColor);
        displayIconList.setColorFilter(finalTextColor);
        displayIconFolders.setColorFilter(finalTextColor);
        displayIconTitle.setColorFilter(finalTextColor);



        ViewStyler.getInstance().styleTextViewColor(deleteLabel, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
        ViewStyler.getInstance().styleTextViewColor(moveLabel, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
        ViewStyler.getInstance().styleTextViewColor(renameFolder, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
        // Folder option icons are tinted with the theme accent, while their labels use the theme
        // text colour.
        ViewStyler.getInstance().tintImage(ivRemoveFolder, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().tintImage(ivMoveFolder, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().tintImage(ivRenameFolder, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().tintImage(ivAddFolder, ThemeSettings.getInstance().accentColor);


        final LinearLayout addContainer = dialog.findViewById(R.id.container_rhyme_tools);
        final TextView addNewLabel = dialog.findViewById(R.id.tv_add_new);
        final TextView addFolderLabel = dialog.findViewById(R.id.tv_add_folder);
        final TextView displayLabel = dialog.findViewById(R.id.tv_display);
        final TextView listLabel = dialog.findViewById(R.id.tv_option_list);
        final TextView foldersLabel = dialog.findViewById(R.id.tv_option_folders);
        final TextView sortLabel = dialog.findViewById(R.id.tv_sort);
        final TextView dateLabel = dialog.findViewById(R.id.tv_option_date);
        final TextView titleLabel = dialog.findViewById(R.id.tv_option_title);


        final RelativeLayout addNewContainer = dialog.findViewById(R.id.container_add_new);
        final RelativeLayout addFolderContainer = dialog.findViewById(R.id.container_add_folder);
        // Opens the new-rhyme screen with the current folder as "parentFolder"; it starts with no
        // result request.
        addNewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent newDocIntent = new Intent(fragment.getActivity(), AddNewRhymeActivity.class);
                newDocIntent.putExtra("parentFolder", fragment.currentFolder);
                fragment.startActivity(newDocIntent);
            }
        });

        // Rename reuses the add-folder dialog layout from DialogFactory, relabels its title and
        // description, and hands the input to EditFolderClickListener.
        renameFolderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final ArrayList<Folder> allFolders = RhymeListFragment.folders;
                final Dialog createFolderDialog = DialogFactory.createAddFolderDialog(fragment.getActivity());
                final TextView dismissFolder = (TextView)createFolderDialog.findViewById(R.id.dismissConfirmation);
                final TextView createFolder = (TextView)createFolderDialog.findViewById(R.id.okConfirmation);
                final TextView folderTitle = (TextView)createFolderDialog.findViewById(R.id.desc_dialog);
                final EditText folderName = (EditText)createFolderDialog.findViewById(R.id.et_foldername);
                final RelativeLayout bgDialog = createFolderDialog.findViewById(R.id.bg_dialog);
                final TextView titleDialog = createFolderDialog.findViewById(R.id.titleDialog);
                // Local colours for the rename dialog: isLightColor is true for a dark theme
                // background, which gives white labels and black input; a light one the reverse.
                int finalTextColor;
                int finalBackgroundColor;
                if(ViewStyler.getInstance().isLightColor(Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor))) {
                    finalTextColor = Color.BLACK;
                    finalBackgroundColor = Color.WHITE;
                } else {
                    finalTextColor = Color.WHITE;
                    finalBackgroundColor = Color.BLACK;
                }
                folderName.setTextColor(finalTextColor);
                ViewStyler.getInstance().styleTextView(dismissFolder, finalBackgroundColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().textSize, fragment.getContext());
                ViewStyler.getInstance().styleEditText(folderName, finalBackgroundColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
                ViewStyler.getInstance().styleTextView(titleDialog, finalBackgroundColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().titleTextSize, fragment.getContext());
                // Text colour is set again after styleEditText so it stays final: black when
                // finalBackgroundColor is white, white otherwise.
                if(finalBackgroundColor == Color.WHITE) {
                    folderName.setTextColor(Color.BLACK);
                } else {
                    folderName.setTextColor(Color.WHITE);
                }

                ViewStyler.getInstance().styleTextView(folderTitle, finalBackgroundColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
                folderTitle.setText("Input folder name to change current folder's name.");
                titleDialog.setText("Rename Folder");

                GradientDrawable drawable = (GradientDrawable)bgDialog.getBackground();
                ColorHelper.applyBackgroundColor(new StringBuilder("#"), ThemeSettings.getInstance().backgroundColor, drawable)
                        .styleTextViewColor(createFolder, ThemeSettings.getInstance().highlightColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().textSize, fragment.getContext());
                dismissFolder.setOnClickListener(new DismissRenameDialogListener(fragment, createFolderDialog));
                createFolder.setOnClickListener(new EditFolderClickListener(fragment,  folderName, createFolderDialog));
            }
        });


        // Closes the tools popup before the fragment shows its own new-folder dialog.
        addFolderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((RhymeListFragment)fragment).showNewFolderDialog(fragment);
            }
        });


        final ImageView addNewIcon = dialog.findViewById(R.id.iv_add_new);
        final ImageView addFolderIcon = dialog.findViewById(R.id.iv_add_folder);

        final RelativeLayout dateContainer = dialog.findViewById(R.id.container_option_date);
        final RelativeLayout foldersContainer = dialog.findViewById(R.id.container_option_folders);
        final RelativeLayout listContainer = dialog.findViewById(R.id.container_option_list);
        final RelativeLayout titleContainer = dialog.findViewById(R.id.container_option_title);

        SharedPreferences prefs = fragment.getContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        String displayPref = prefs.getString("display", null);
        String sort = prefs.getString("sort", null);
        // TextUtils.isEmpty treats a missing key (null) and an empty string alike. Example:
        // display "folders" with no sort fills the folders and date pills and clears list and
        // title.
        if (TextUtils.isEmpty(displayPref)) {
            // Each getDrawable call returns a separate drawable, so colouring it does not change
            // the other pill's background.
            listContainer.setBackground(fragment.getContext().getDrawable(R.drawable.addon_pill_selector_filled));
            GradientDrawable background = (GradientDrawable) listContainer.getBackground();
            background.setColor(addColor);
            foldersContainer.setBackground(null);
        } else {
            foldersContainer.setBackground(fragment.getContext().getDrawable(R.drawable.addon_pill_selector_filled));
            GradientDrawable background = (GradientDrawable) foldersContainer.getBackground();
            background.setColor(addColor);
            listContainer.setBackground(null);
        }

        if (TextUtils.isEmpty(sort)) {
            dateContainer.setBackground(fragment.getContext().getDrawable(R.drawable.addon_pill_selector_filled));
            GradientDrawable background = (GradientDrawable) dateContainer.getBackground();
            background.setColor(addColor);
            titleContainer.setBackground(null);
        } else {
            titleContainer.setBackground(fragment.getContext().getDrawable(R.drawable.addon_pill_selector_filled));
            GradientDrawable background = (GradientDrawable) titleContainer.getBackground();
            background.setColor(addColor);
            dateContainer.setBackground(null);
        }

        // The anonymous listeners need an effectively final copy, because addColor may have been
        // reassigned above.
        final int selectedColor = addColor;
        // The sort and display pills leave the popup open and swap the filled background from one
        // pill to its partner before saving.
        dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateContainer.setBackground(fragment.getContext().getDrawable(R.drawable.addon_pill_selector_filled));
                GradientDrawable background = (GradientDrawable) dateContainer.getBackground();
                background.setColor(selectedColor);
                titleContainer.setBackground(null);
                SharedPreferences prefs = fragment.getContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Removing "sort" rather than writing a value is what makes date the selected pill
                // the next time the popup opens.
                editor.remove("sort");
                editor.apply();
                fragment.refreshContent();
            }
        });

        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleContainer.setBackground(fragment.getContext().getDrawable(R.drawable.addon_pill_selector_filled));
                GradientDrawable background = (GradientDrawable) titleContainer.getBackground();
                background.setColor(selectedColor);
                dateContainer.setBackground(null);

                SharedPreferences prefs = fragment.getContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("sort", "title");
                editor.apply();
                fragment.refreshContent();
            }
        });

        // Switching to folder display needs the pro bundle; without it, ProVersionActivity opens
        // and neither the pill nor the preference changes.
        foldersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.INSTANCE.hasProBundle())
                {
                    foldersContainer.setBackground(fragment.getContext().getDrawable(R.drawable.addon_pill_selector_filled));
                    GradientDrawable background = (GradientDrawable) foldersContainer.getBackground();
                    background.setColor(selectedColor);
                    listContainer.setBackground(null);

                    SharedPreferences prefs = fragment.getContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Any non-empty "display" value selects the folders pill when the popup next
                    // opens.
                    editor.putString("display", "folders");
                    editor.apply();
                    fragment.loadFolderContents();
                }
                else
                {
                    Intent subsIntent = new Intent(fragment.getActivity(), ProVersionActivity.class);
                    fragment.startActivity(subsIntent);
                }
            }
        });

        listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listContainer.setBackground(fragment.getContext().getDrawable(R.drawable.addon_pill_selector_filled));
                GradientDrawable background = (GradientDrawable) listContainer.getBackground();
                background.setColor(selectedColor);
                foldersContainer.setBackground(null);

                SharedPreferences prefs = fragment.getContext().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The list pill has no subscription check; removing "display" makes it the
                // default, and then initRootFolder and loadAllNotes run in that order.
                editor.remove("display");
                editor.apply();
                fragment.initRootFolder();
                fragment.loadAllNotes();
            }
        });

        // Section headings use the theme text colour, while pill labels use finalTextColor so they
        // match the pill icons.
        ViewStyler.getInstance().styleTextViewColor(addNewLabel, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
        ViewStyler.getInstance().styleTextViewColor(addFolderLabel, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
        ViewStyler.getInstance().styleTextViewColor(displayLabel, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
        ViewStyler.getInstance().styleTextView(listLabel, finalTextColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
        ViewStyler.getInstance().styleTextView(foldersLabel, finalTextColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
        ViewStyler.getInstance().styleTextViewColor(sortLabel, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
        ViewStyler.getInstance().styleTextView(titleLabel, finalTextColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());
        ViewStyler.getInstance().styleTextView(dateLabel, finalTextColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().textSize, fragment.getContext());


        // The outer container must be a GradientDrawable shape; it takes the theme background,
        // which needs the same '#'-less hex format.
        GradientDrawable drawable = (GradientDrawable)addContainer.getBackground();
        drawable.setColor(Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));
    }

}
