/*
 * Item listener for the profile's notes list that opens NoteActivity for a tapped note. Only the
 * social model travels, as the "model" extra; the Note argument is not passed.
 */
package app.profile;

import android.content.Intent;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

import app.model.Note;
import app.model.NoteSocialModel;

public class OpenNoteListener implements BlockFragment.BlockItemListener {
    public final ProfileFragment profileFragment;
    public OpenNoteListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }
    @Override
    public void onItemClick(Note item, NoteSocialModel socialModel) {
        // open note
        Intent intent = new Intent(profileFragment.getActivity(), NoteActivity.class);
        intent.putExtra("model", socialModel);
        profileFragment.startActivity(intent);
    }
}
