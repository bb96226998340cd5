package app.ui.lists;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.profile.MessagesFragment;
import app.profile.NotificationsFragment;

public class ContentFragment extends FragmentPagerAdapter {

    /**
     * Only forwards the FragmentManager argument to the FragmentPagerAdapter constructor.
     */
    public ContentFragment(FragmentManager fm) {
        super(fm);
    }

    /**
     * The inbox tabs: 0 is the activity feed, 1 the chat list.
     */
    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new NotificationsFragment() : new MessagesFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
