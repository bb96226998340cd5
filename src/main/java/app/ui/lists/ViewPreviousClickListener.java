/*
 * Loads the next page of comments when the "View previous..." row is tapped. It does nothing until
 * the adapter's listener is set, and that listener must be a CommentsActivityCallback whose
 * activity is a CommentsActivity. The page counter is raised before loadComments runs, so that
 * call sees the new page, for example 1 after 0.
 */
package app.ui.lists;

import android.view.View;

import com.zalvolio.rhymersblock.Activities.CommentsActivity;
import com.zalvolio.rhymersblock.Activities.CommentsActivityCallback;

/**
 * Page to previous set of comments
 */
public class ViewPreviousClickListener implements View.OnClickListener {
    public final CommentsAdapter adapter;

    public ViewPreviousClickListener(CommentsAdapter a){
        this.adapter = a;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null){
            CommentsActivity cm = (CommentsActivity)((CommentsActivityCallback)
                    adapter.listener).activity;
            // move to the next page and load it
            cm.commentPage=cm.commentPage + 1;
            cm.loadComments();
        }
    }
}
