/*
 * Posts the text typed in CommentsActivity as a new comment on the parent comment's note. The text
 * is formatted and trimmed, and blank input does nothing. Otherwise a progress overlay covers the
 * activity while the "addComment" cloud function runs in the background. Its callback hides the
 * overlay, then either shows an error dialog or appends a locally built Comment. On success it
 * also reloads and scrolls the list, clears the input and runs any "refreshComments" callback
 * cached for CommentsActivity.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.zalvolio.rhymersblock.Activities.CommentsActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.billing.DialogFactory;
import app.billing.ObjectCache;
import app.billing.ProgressOverlay;
import app.billing.ResultCallback;
import app.model.Comment;
import app.session.SessionManager;
import app.text.CommentTextFormatter;

public class CommentPostListener implements View.OnClickListener {

    public final CommentsActivity commentsActivity;
    public final Activity activity;

    public CommentPostListener(CommentsActivity commentsActivity, Activity activity) {
        this.commentsActivity = commentsActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String commentTxt = commentsActivity.commentEditText.getText().toString();
        commentTxt = CommentTextFormatter.format(commentTxt);
        // Trimming after formatting means text that formats to only whitespace counts as empty and
        // is not posted.
        commentTxt = commentTxt.trim();

        if (commentTxt.length() > 0) {
            ProgressOverlay.showOverlayAsync(activity);

            final Comment comment = new Comment();
            // The timestamp comes from the device clock at click time, and this local copy is what
            // gets added to the list on success.
            comment.timestamp = new Date().getTime();
            comment.text = commentTxt;
            comment.user = SessionManager.INSTANCE.getCachedUser();
            // Needs parentComment and its note to be non-null, since the note's objectId is sent
            // as the "noteId" parameter below.
            comment.note = commentsActivity.parentComment.note;

            // save comment
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("noteId", comment.note.objectId);
            params.put("commentText", comment.text);
            ParseCloud.callFunctionInBackground("addComment", params, new FunctionCallback<Object>() {

                @Override
                public void done(Object o, ParseException throwable) {
                    ParseException e = (ParseException) throwable;

                    ProgressOverlay.hideOverlayForActivity(activity);
                    if (e != null) {
                        DialogFactory.createAlertDialog(activity, "Error", "Could not post comment. Please try again later.");
                    } else {
                        commentsActivity.comments.add(comment);
                        commentsActivity.reloadComments();
                        // Scrolls to the adapter's last position, the end of the list after the
                        // reload.
                        commentsActivity.commentsRecyclerView.scrollToPosition(commentsActivity.commentsAdapter.getItemCount() - 1);

                        // empty the UI
                        commentsActivity.commentEditText.setText("");

                        // reload the UI for the note
                        ResultCallback callback = (ResultCallback) ObjectCache.getCached(CommentsActivity.class, "refreshComments");
                        // The cached callback is optional; when nothing is stored under this class
                        // and key, the note refresh is skipped.
                        if (callback != null) {
                            callback.onResult(null, null);
                        }
                    } // end else
                } // end done

            });

        }
    }

}
