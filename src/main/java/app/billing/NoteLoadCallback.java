/*
 * Handles the result of a note lookup by opening NoteActivity for the first matching row, passed
 * as a NoteSocialModel under the "model" extra.
 */
package app.billing;

import android.content.Intent;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.zalvolio.rhymersblock.Activities.NoteActivity;

import app.model.NoteSocialModel;

import java.util.List;

public class NoteLoadCallback implements FindCallback<ParseObject> {

    public final DeepLinkHandler.NoteHolder holder;

    public NoteLoadCallback(DeepLinkHandler.NoteHolder holder) {
        this.holder = holder;
    }

    @Override
    public void done(List<ParseObject> noteSocialModels, ParseException exception) {
        // Errors and empty result lists are dropped silently, so the user stays on the current
        // screen, and any rows after the first are ignored.
        if (exception == null) {

            if (noteSocialModels.size() > 0) {
                NoteSocialModel model = new NoteSocialModel(noteSocialModels.get(0));

                Intent intent = new Intent(holder.activity, NoteActivity.class);
                intent.putExtra("model", model);
                holder.activity.startActivity(intent);
            }
        }
    }
}
