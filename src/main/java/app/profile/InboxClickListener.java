/*
 * Opens InboxActivity on click, building the intent from the fragment's host activity and starting
 * it through the fragment itself.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.InboxActivity;

public class InboxClickListener implements View.OnClickListener {

    public final BlockFragment fragment;

    public InboxClickListener(BlockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), InboxActivity.class);
        fragment.startActivity(intent);
    }

}
