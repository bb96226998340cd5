/*
 * Opens the comment author's profile in OtherUserActivity when the username is tapped, passing
 * false as the launch flag. The adapter's context is cast to an Activity, so the adapter must be
 * built with one.
 */
package app.ui.lists;

import android.app.Activity;
import android.view.View;

import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import app.model.Comment;

public class CommentAuthorClickListener implements View.OnClickListener {
    public final CommentsAdapter adapter;
    public final Comment comment;

    public CommentAuthorClickListener(CommentsAdapter a,
            final Comment comment) {
        this.adapter = a;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        OtherUserActivity.launch((Activity) adapter.context,
                comment.user, false);
    }
}
