/*
 * Shows the options sheet for a note, with rows to copy its share URL, report it, or cancel. The
 * sheet comes from DialogFactory's profile-tools dialog, and every label and row is coloured from
 * ThemeSettings. Copying writes note.getUrl() to the system clipboard. Reporting sends the note's
 * objectId to the "reportNoteInappropriate" cloud function behind a progress overlay. Toasts,
 * alerts and the removal of the overlay go through the parent activity passed in, while the
 * dialog, clipboard service and the overlay's showing use the NoteActivity.
 */
package app.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;
import app.billing.ViewStyler;
import app.model.ThemeSettings;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.zalvolio.rhymersblock.Activities.NoteActivity;
import com.zalvolio.rhymersblock.R;

import java.util.HashMap;

public class NoteOptionsClickListener implements View.OnClickListener {

    public final NoteActivity noteActivity;
    public final Activity activity;
    public NoteOptionsClickListener(NoteActivity activity, Activity parentActivity) {
        noteActivity = activity;
        this.activity = parentActivity;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = DialogFactory.createProfileToolsDialog(noteActivity);


        TextView options = dialog.findViewById(R.id.tv_options);
        TextView copyLink = dialog.findViewById(R.id.tv_copyLink);
        TextView report = dialog.findViewById(R.id.tv_report);
        TextView cancel = dialog.findViewById(R.id.tv_cancel);

        RelativeLayout b = dialog.findViewById(R.id.container);
        RelativeLayout copy = dialog.findViewById(R.id.rl_copy_link);
        RelativeLayout rp = dialog.findViewById(R.id.rl_report);

        // The report row is forced visible, whatever visibility the dialog layout gives it.
        rp.setVisibility(View.VISIBLE);


        // The headline and cancel labels use the plain text colour, while the two actions use the
        // accent colour; all four use the large text size.
        ViewStyler.getInstance().styleTextViewColor(options, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().largeTextSize,
                noteActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(copyLink, ThemeSettings.getInstance().accentTextColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().largeTextSize,
                noteActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(report, ThemeSettings.getInstance().accentTextColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().largeTextSize,
                noteActivity.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(cancel, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().largeTextSize,
                noteActivity.getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(b, ThemeSettings.getInstance().backgroundColor);

        // Both action rows have GradientDrawable backgrounds, which are recoloured to the theme's
        // cell colour. The cast throws ClassCastException if the layout gives either row another
        // drawable type.
        GradientDrawable dr = (GradientDrawable)copy.getBackground();
        dr.setColor(Color.parseColor("#" + ThemeSettings.getInstance().cellColor));

        GradientDrawable gr = (GradientDrawable)rp.getBackground();
        gr.setColor(Color.parseColor("#" + ThemeSettings.getInstance().cellColor));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) noteActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The first argument is only the clip's user-visible label; the clip text itself
                // is the note's share URL.
                ClipData clip = ClipData.newPlainText("Rhymer's Block", noteActivity.note.getUrl());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(activity, "Copied Share URL to Clipboard", Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }
        });

        rp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The overlay goes up before the cloud call. The callback calls
                // hideOverlayForActivity on both success and failure before reporting the outcome.
                ProgressOverlay.showOverlayAsync(noteActivity);

                // Query parameters
                HashMap<String, Object> params = new HashMap<>();
                params.put("noteId", noteActivity.note.objectId);
                // Invoke cloud function
                ParseCloud.callFunctionInBackground("reportNoteInappropriate", params, new FunctionCallback<Object>() {
                    @Override
                    public void done(Object object, ParseException e) {
                        // A failure shows an alert and leaves the user on the note; a success
                        // shows a short toast. Neither branch retries.
                        ParseException ex = (ParseException) e;
                        ProgressOverlay.hideOverlayForActivity(activity);
                        if (ex != null) {
                            DialogFactory.createAlertDialog(activity, "Error", "Could not report post. Please try again later.");
                        }
                        else {
                            Toast.makeText(activity, "Report Submitted. Thank you!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The dialog is dismissed as soon as the call is queued, without waiting for the
                // callback. The overlay stays up on its own until the result arrives.
                dialog.dismiss();
            }
        });
    }
}
