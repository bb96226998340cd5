/*
 * Callback for asking a host to show a fragment in a given layout container.
 */
package app.billing;

import androidx.fragment.app.Fragment;

public interface FragmentSelectionListener {
    void showFragment(int layoutId, Fragment fragment);
}
