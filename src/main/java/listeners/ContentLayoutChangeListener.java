package listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.NoteActivity;

/**
 * Colours the note's rhymes once its editor has a size, as the editor screen does.
 */
public class ContentLayoutChangeListener implements View.OnLayoutChangeListener {

    public final NoteActivity activity;

    public ContentLayoutChangeListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // oldBottom is 0 only on the editor's first layout.
        if (oldBottom == 0) {
            activity.saveContent(false, true);
        }
    }
}
