/*
 * Opens the share dialog for the note being edited in AddNewRhymeActivity. A click toggles the
 * tools menu and builds a full-screen, titleless dialog whose separators, texts, icons and
 * container take colours from ThemeSettings. The copy, more-options, public switch and close
 * controls are wired to their own listeners. When the activity has a note, its preview, lock icon
 * and public switch reflect it. For a private note the sharing icons get a gray filter and their
 * titles a fixed colour.
 */
package app.listeners;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;
import java.util.Objects;

import app.billing.ViewStyler;
import app.model.Note;
import app.model.ThemeSettings;

public class ShareDialogListener implements View.OnClickListener {
    public final AddNewRhymeActivity activity;

    public ShareDialogListener(AddNewRhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // toggleToolsMenu runs before any dialog setup, so the menu changes state on every click,
        // whatever happens afterwards.
        activity.toggleToolsMenu();
        AddNewRhymeActivity activity = this.activity;
        Dialog refreshDialog;
        Objects.requireNonNull(activity);
        refreshDialog = new Dialog(activity);
        refreshDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's container drawable, coloured below,
        // appear as the visible box. MATCH_PARENT for both sizes makes the window fill the screen.
        DialogWindowUtil.setupDialogWindow(refreshDialog.getWindow(), new ColorDrawable(activity.getResources().getColor(R.color.colorTransparent)),
                refreshDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshDialog.setContentView(R.layout.dialog_share);
        // Both the back action and a tap outside the content dismiss the dialog, in addition to
        // the close label wired below.
        refreshDialog.setCancelable(true);
        refreshDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its views are looked up and styled. The lookups below still
        // work because setContentView already ran.
        refreshDialog.show();

        RelativeLayout rl_separator_1 = refreshDialog.findViewById(R.id.rl_separator_1);
        RelativeLayout rl_separator_2 = refreshDialog.findViewById(R.id.rl_separator_2);
        RelativeLayout rl_separator_3 = refreshDialog.findViewById(R.id.rl_separator_3);
        RelativeLayout rl_separator_4 = refreshDialog.findViewById(R.id.rl_separator_4);
        RelativeLayout rl_separator_5 = refreshDialog.findViewById(R.id.rl_separator_5);
        RelativeLayout rl_separator_6 = refreshDialog.findViewById(R.id.rl_separator_6);

        // All six separators take the same theme separator colour.
        ViewStyler.getInstance().setBackgroundHex(rl_separator_1, ThemeSettings.current().separatorColor);
        ViewStyler.getInstance().setBackgroundHex(rl_separator_2, ThemeSettings.current().separatorColor);
        ViewStyler.getInstance().setBackgroundHex(rl_separator_3, ThemeSettings.current().separatorColor);
        ViewStyler.getInstance().setBackgroundHex(rl_separator_4, ThemeSettings.current().separatorColor);
        ViewStyler.getInstance().setBackgroundHex(rl_separator_5, ThemeSettings.current().separatorColor);
        ViewStyler.getInstance().setBackgroundHex(rl_separator_6, ThemeSettings.current().separatorColor);


        TextView tv_title_facebook = refreshDialog.findViewById(R.id.tv_title_facebook);
        TextView tv_title_insta = refreshDialog.findViewById(R.id.tv_title_insta);
        TextView tv_title_copy = refreshDialog.findViewById(R.id.tv_title_copy);
        TextView tv_title_more_option = refreshDialog.findViewById(R.id.tv_title_more_option);
        TextView tv_title_twitter = refreshDialog.findViewById(R.id.tv_title_twitter);

        TextView tv_desc_facebook = refreshDialog.findViewById(R.id.tv_desc_facebook);
        TextView tv_desc_copy = refreshDialog.findViewById(R.id.tv_desc_copy);
        TextView tv_desc_insta = refreshDialog.findViewById(R.id.tv_desc_insta);
        TextView tv_desc_twitter = refreshDialog.findViewById(R.id.tv_desc_twitter);
        TextView tv_desc_more_option = refreshDialog.findViewById(R.id.tv_desc_more_option);


        // The five description labels use the secondary colour and the fixed size string "13"
        // instead of the theme's text size.
        ViewStyler.getInstance().styleTextViewColor(tv_desc_facebook, ThemeSettings.current().secondaryTextColor,
                ThemeSettings.current().regularFont,
                "13", activity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(tv_desc_copy, ThemeSettings.current().secondaryTextColor,
                ThemeSettings.current().regularFont,
                "13", activity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(tv_desc_insta, ThemeSettings.current().secondaryTextColor,
                ThemeSettings.current().regularFont,
                "13", activity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(tv_desc_twitter, ThemeSettings.current().secondaryTextColor,
                ThemeSettings.current().regularFont,
                "13", activity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(tv_desc_more_option, ThemeSettings.current().secondaryTextColor,
                ThemeSettings.current().regularFont,
                "13", activity.getApplicationContext());


        RelativeLayout rl_container = refreshDialog.findViewById(R.id.rl_container_dialog);
        // mutate() gives this view its own drawable state, so setting the colour does not change
        // other views built from the same drawable resource. The cast requires the container's
        // background to be a GradientDrawable. Color.parseColor throws IllegalArgumentException if
        // "#" plus the theme value is not a valid colour.
        GradientDrawable shape = (GradientDrawable) rl_container.getBackground().mutate();
        shape.setColor(Color.parseColor("#" + ThemeSettings.current().dialogBackgroundColor));


        TextView tv_title_share = refreshDialog.findViewById(R.id.title_share);
        TextView tvnotename = refreshDialog.findViewById(R.id.tv_note_name);
        TextView tv_public_on_block = refreshDialog.findViewById(R.id.tv_public_on_block);
        TextView tv_public_on_block_desc = refreshDialog.findViewById(R.id.tv_public_on_block_desc);


        TextView close_refresh_dialog = refreshDialog.findViewById(R.id.close_refresh_dialog);

        SwitchCompat switchPublic = refreshDialog.findViewById(R.id.switch_public);

        ImageView iv_lock_share = refreshDialog.findViewById(R.id.iv_lock_share);
        ImageView iv_facebook = refreshDialog.findViewById(R.id.iv_facebook);
        ImageView iv_twitter = refreshDialog.findViewById(R.id.iv_twitter);
        ImageView iv_insta = refreshDialog.findViewById(R.id.iv_insta);
        ImageView iv_copy = refreshDialog.findViewById(R.id.iv_copy);
        ImageView iv_more_option = refreshDialog.findViewById(R.id.iv_more_option);

        RelativeLayout rl_copy = refreshDialog.findViewById(R.id.rl_copy);
        RelativeLayout rl_more_option = refreshDialog.findViewById(R.id.rl_more_option);
        // The copy and more-options rows get their listeners whether or not the note is public.
        rl_copy.setOnClickListener(new CopyShareUrlListener(activity));
        rl_more_option.setOnClickListener(new ShareTextListener(activity));
        // Only four icons go in this list. The more-options icon is left out, so it keeps its
        // primary text colour tint even when the note is private.
        ArrayList<ImageView> sharingImages = new ArrayList<>();
        sharingImages.add(iv_facebook);
        sharingImages.add(iv_twitter);
        sharingImages.add(iv_insta);
        sharingImages.add(iv_copy);

        // The note can be null, which the check below handles; ShareSwitchListener is given the
        // same value either way.
        Note note = activity.getNote();
        ViewStyler.getInstance().tintImage(iv_more_option, ThemeSettings.current().primaryTextColor);
        // SRC_ATOP keeps the thumb's own shape and alpha but fills it with the theme switch
        // colour.
        switchPublic.getThumbDrawable().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.current().switchColor), PorterDuff.Mode.SRC_ATOP);

        // The more-options drawable is mutated before filtering, so this tint stays on this view's
        // copy of the drawable.
        iv_more_option.getDrawable().mutate().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.current().primaryTextColor), PorterDuff.Mode.SRC_ATOP);

        // The listener is attached before setChecked below, so setting the switch to the note's
        // state fires it whenever that state differs from the layout's initial one.
        switchPublic.setOnCheckedChangeListener(
                new ShareSwitchListener(activity, note, sharingImages, iv_copy,
                        tv_title_facebook, tv_title_insta, tv_title_copy,
                        tv_title_more_option, tv_title_twitter)
        );
        ViewStyler.getInstance().styleTextViewColor(tv_public_on_block_desc, ThemeSettings.current().secondaryTextColor,
                ThemeSettings.current().regularFont,
                "13", activity.getApplicationContext());
        // Closing from the label goes through CloseDialogListener, which is built with this dialog
        // instance.
        close_refresh_dialog.setOnClickListener(
                new CloseDialogListener(activity, refreshDialog)
        );

        // With no note, the preview text, lock icon, switch state and share title colours all stay
        // as the layout defines them.
        if (note != null) {
            tvnotename.setText(note.getPreview());
            final int lockDrawableId;

            // Example: a public note shows the unlock drawable and a checked switch; a private one
            // shows the lock drawable and an unchecked switch.
            if (note.isPublic) {
                lockDrawableId = R.drawable.unlock;
            } else {
                lockDrawableId = R.drawable.lock;
            } // end else is not public

            Drawable lockDrawable = activity.getResources().getDrawable(lockDrawableId, null);
            // The lock drawable is tinted with the theme lock icon colour before it is placed in
            // the ImageView.
            lockDrawable.setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.current().lockIconColor), PorterDuff.Mode.SRC_ATOP);
            iv_lock_share.setImageDrawable(lockDrawable);

            switchPublic.setChecked(note.isPublic);
            if (!note.isPublic) {


                // Each icon's drawable is mutated first, so the gray filter applies only to this
                // view's copy.
                for (ImageView imageView : sharingImages) {
                    Drawable unwrappedDrawable = imageView.getDrawable();
                    Drawable wrappedDrawable = unwrappedDrawable.mutate();
                    wrappedDrawable.setColorFilter(android.graphics.Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                }
                // A private note gives all five share titles the fixed colour string "CDCDCD"
                // instead of a theme colour.
                ViewStyler.getInstance().styleTextViewColor(tv_title_facebook, "CDCDCD",
                        ThemeSettings.current().regularFont,
                        ThemeSettings.current().textSize, activity.getApplicationContext());
                ViewStyler.getInstance().styleTextViewColor(tv_title_insta, "CDCDCD",
                        ThemeSettings.current().regularFont,
                        ThemeSettings.current().textSize, activity.getApplicationContext());
                ViewStyler.getInstance().styleTextViewColor(tv_title_copy, "CDCDCD",
                        ThemeSettings.current().regularFont,
                        ThemeSettings.current().textSize, activity.getApplicationContext());
                ViewStyler.getInstance().styleTextViewColor(tv_title_more_option, "CDCDCD",
                        ThemeSettings.current().regularFont,
                        ThemeSettings.current().textSize, activity.getApplicationContext());
                ViewStyler.getInstance().styleTextViewColor(tv_title_twitter, "CDCDCD",
                        ThemeSettings.current().regularFont,
                        ThemeSettings.current().textSize, activity.getApplicationContext());

            } else {
                // A public note gives the same five titles the theme primary text colour, so they
                // are styled in both states.
                ViewStyler.getInstance().styleTextViewColor(tv_title_facebook, ThemeSettings.current().primaryTextColor,
                        ThemeSettings.current().regularFont,
                        ThemeSettings.current().textSize, activity.getApplicationContext());
                ViewStyler.getInstance().styleTextViewColor(tv_title_insta, ThemeSettings.current().primaryTextColor,
                        ThemeSettings.current().regularFont,
                        ThemeSettings.current().textSize, activity.getApplicationContext());
                ViewStyler.getInstance().styleTextViewColor(tv_title_copy, ThemeSettings.current().primaryTextColor,
                        ThemeSettings.current().regularFont,
                        ThemeSettings.current().textSize, activity.getApplicationContext());
                ViewStyler.getInstance().styleTextViewColor(tv_title_more_option, ThemeSettings.current().primaryTextColor,
                        ThemeSettings.current().regularFont,
                        ThemeSettings.current().textSize, activity.getApplicationContext());
                ViewStyler.getInstance().styleTextViewColor(tv_title_twitter, ThemeSettings.current().primaryTextColor,
                        ThemeSettings.current().regularFont,
                        ThemeSettings.current().textSize, activity.getApplicationContext());

            }
        }
        // These three labels are styled after the note branch, so they get theme colours whether
        // or not a note exists.
        ViewStyler.getInstance().styleTextViewColor(tv_title_share, ThemeSettings.current().primaryTextColor,
                ThemeSettings.current().regularFont,
                ThemeSettings.current().textSize, activity.getApplicationContext());

        ViewStyler.getInstance().styleTextViewColor(tv_public_on_block, ThemeSettings.current().primaryTextColor,
                ThemeSettings.current().regularFont,
                ThemeSettings.current().textSize, activity.getApplicationContext());

        ViewStyler.getInstance().styleTextViewColor(tvnotename, ThemeSettings.current().secondaryTextColor,
                ThemeSettings.current().regularFont,
                ThemeSettings.current().textSize, activity.getApplicationContext());

    }

}
