package com.zalvolio.rhymersblock.Activities;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Applies the refetched like count to the open note.
 */
public class LikeCountCallback implements GetCallback<ParseObject> {


    public final NoteActivity.LikeCountLoader parent;

    public LikeCountCallback(NoteActivity.LikeCountLoader likeCountLoader) {

        this.parent = likeCountLoader;
    }

    @Override
    public void done(ParseObject model, ParseException e) {

        // Cleared before the null check, so a failed fetch still allows another like.
        this.parent.activity.likeInProgress = false;

        //Only update when the object was fetched.
        if (model != null) {

            //Now update the liked counter for the note itself.
            this.parent.activity.noteModel.allTimeLikeCount = model.getInt("allTimeLikeCount");

            //Reflect the changes in respect counter on the screen.
            this.parent.activity.loadRespectCount();

            //Refresh the main buttons of the UI.
            this.parent.activity.updateRespectView();
        }
    }
}
