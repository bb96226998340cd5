/*
 * For a saved note, each switch change does two things. The note is written only when its privacy
 * actually differs. The sharing icons and titles are restyled every time, so they follow the
 * switch state.
 */
package app.listeners;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

import java.util.ArrayList;
import java.util.Calendar;

import app.billing.ViewStyler;
import app.database.NoteDataManager;
import app.model.Note;
import app.model.ThemeSettings;
import app.session.SyncManager;

/**
 * The share dialog's "public on The Block" switch: saves the note's new privacy for the next sync
 * and dims the sharing rows while the note is private, as ShareDialogListener draws them.
 */
public class ShareSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final AddNewRhymeActivity activity;
    private final Note note;
    private final ArrayList<ImageView> sharingImages;
    private final ImageView copyIcon;
    private final TextView[] titles;

    public ShareSwitchListener(AddNewRhymeActivity activity, Note note, ArrayList<ImageView> sharingImages, ImageView copyIcon,
                               TextView facebookTitle, TextView instaTitle, TextView copyTitle, TextView moreTitle, TextView twitterTitle) {
        this.activity = activity;
        this.note = note;
        this.sharingImages = sharingImages;
        this.copyIcon = copyIcon;
        // Grouped into one array so a single loop restyles all five titles alike.
        this.titles = new TextView[]{facebookTitle, instaTitle, copyTitle, moreTitle, twitterTitle};
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isPublic) {
        // An unsaved note has nothing to share.
        if (note == null) {
            return;
        }
        // Skips the write when the switch already matches the note, so modifiedTime is not bumped
        // and no sync starts needlessly.
        if (note.isPublic != isPublic) {
            note.isPublic = isPublic;
            // locked is set to true whichever way privacy changes, as PrivacyChangeConfirmListener
            // also does.
            note.locked = true;
            note.modifiedTime = Calendar.getInstance().getTimeInMillis();
            // Saved first and then the sync is started, the same order as in
            // PrivacyChangeConfirmListener.
            NoteDataManager.saveNote(note);
            SyncManager.getInstance().startSync();
            activity.updateLockIcon();
        }

        // mutate() gives each drawable its own state, so the grey filter does not reach other
        // views that share that drawable resource.
        for (ImageView imageView : sharingImages) {
            if (isPublic) {
                imageView.getDrawable().mutate().clearColorFilter();
            } else {
                imageView.getDrawable().mutate().setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        }
        if (isPublic) {
            // The copy row works only for public notes.
            ViewStyler.getInstance().tintImage(copyIcon, ThemeSettings.current().primaryTextColor);
        }
        // Private titles use the fixed light grey "CDCDCD", written without '#' like the theme's
        // hex strings.
        String titleColor = isPublic ? ThemeSettings.current().primaryTextColor : "CDCDCD";
        for (TextView title : titles) {
            ViewStyler.getInstance().styleTextViewColor(title, titleColor, ThemeSettings.current().regularFont,
                    ThemeSettings.current().textSize, activity.getApplicationContext());
        }
    }
}
