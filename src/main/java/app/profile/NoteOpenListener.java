/*
 * Opens NoteActivity for a tapped block item, starting it from the host BlockFragment. The item's
 * NoteSocialModel goes into the intent under the "model" key; the Note argument is not put in the
 * intent.
 */
package app.profile;

import android.content.Intent;

import app.model.Note;
import app.model.NoteSocialModel;
import com.zalvolio.rhymersblock.Activities.NoteActivity;

public class NoteOpenListener implements BlockFragment.BlockItemListener {

    public final BlockFragment host;

    public NoteOpenListener(BlockFragment host) {
        this.host = host;
    }


    @Override
    public void onItemClick(Note note, NoteSocialModel model) {
        Intent intent = new Intent(host.getActivity(), NoteActivity.class);
        intent.putExtra("model",model);
        host.startActivity(intent);
    }
}
