/*
 * Opens SearchWritersActivity from BlockFragment's search icon, with the "mode" extra set to
 * SearchWritersModeSearch.
 */
package app.profile;

import android.content.Intent;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;

public class SearchClickListener implements View.OnClickListener
{
    public final BlockFragment fragment;

    public SearchClickListener(BlockFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), SearchWritersActivity.class);
        intent.putExtra("mode", SearchWritersActivity.SearchWritersMode.SearchWritersModeSearch);
        fragment.startActivity(intent);
    }
}
