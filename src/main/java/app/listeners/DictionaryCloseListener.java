/*
 * Finishes DictionaryLookupActivity when the attached view is clicked, closing that screen and
 * returning to the activity beneath it.
 */
package app.listeners;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.DictionaryLookupActivity;

public class DictionaryCloseListener implements View.OnClickListener {

    public final DictionaryLookupActivity activity;

    public DictionaryCloseListener(DictionaryLookupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
