package com.zalvolio.rhymersblock.Activities;

/**
 * Told when the user navigates back from a note. Nothing in the app reads such a record, so it
 * keeps none.
 */
public class NavigationTracker {

    public static void onBackNavigation() {
    }
}
