/*
 * Swipe touch listener built from a context that keeps its BlockFragment in a public field.
 */
package app.profile;

import android.content.Context;

import app.billing.SwipeTouchListener;

public class FolderListView extends SwipeTouchListener {
    public final BlockFragment fragment;

    public FolderListView(BlockFragment fragment, Context ctx) {
        super(ctx);
        this.fragment = fragment;
    }
}
