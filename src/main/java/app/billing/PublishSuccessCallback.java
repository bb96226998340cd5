/*
 * Makes the note in the owner's shared state public and locked, stamps its modified time with now,
 * saves it, starts a sync, shows a success alert and then calls the owner's callback with two
 * nulls. The result and error passed in are not read.
 */
package app.billing;

import java.util.Calendar;

import app.database.NoteDataManager;
import app.model.Note;
import app.session.SyncManager;

public class PublishSuccessCallback implements ResultCallback {

    public final RefreshCheckCallback owner;

    public PublishSuccessCallback(RefreshCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object result, Exception error) {
        Note profile = owner.refreshState.profile;
        profile.isPublic = true;
        profile.locked = true;
        profile.modifiedTime = Calendar.getInstance().getTimeInMillis();
        NoteDataManager.saveNote(profile);
        SyncManager.getInstance().startSync();
        DialogFactory.createAlertDialog(owner.activity, "Success", "Your piece is now public on The Block! Check it out in the Newest Feed.");
        owner.callback.onResult(null, null);
    }
}
