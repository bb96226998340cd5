/*
 * Shows a note's comments page by page and lets the user post one. onCreate takes the note from
 * the intent and closes at once without it. It then wires a CommentsAdapter for the thread and a
 * MentionListAdapter with a MentionHelper for @-suggestions, and starts two loads: loadComments
 * for page commentPage and loadMentionUsers for the writers the user follows. loadComments keeps
 * comments oldest first by prepending each older page reversed, and reloadComments points the
 * adapter at that list. containsUser checks whether a writer is already in mentionUsers.
 */
package com.zalvolio.rhymersblock.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.MentionHelper;
import app.billing.ViewStyler;
import app.listeners.CommentPostListener;
import app.listeners.CommentsAccessibilityDelegate;
import app.listeners.CommentsCloseListener;
import app.listeners.CommentsTextWatcher;
import app.listeners.MentionPickerCallback;
import app.listeners.PasscodeGuardActivity;
import app.listeners.UserSearchCallback;
import app.model.Comment;
import app.model.NoteSocialModel;
import app.model.ThemeSettings;
import app.model.User;
import app.ui.lists.CommentsAdapter;
import app.ui.lists.MentionListAdapter;

/**
 * All comments of a published note, a page at a time with older pages on top, and a box to post
 * one with @mentions of the writers one follows. Takes the note as the "model" extra.
 */
public class CommentsActivity extends PasscodeGuardActivity {

    /**
     * Comments per fetched page, and the count that decides whether the "View previous" row stays.
     */
    public static final int PAGE_SIZE = 20;

    public RelativeLayout container, headerContainer, dividerLine;
    public ImageView backButton;
    public TextView activityTitle, sendText;
    /**
     * commentInput is assigned the same EditText as commentEditText in onCreate.
     */
    public EditText commentEditText, commentInput;
    public RecyclerView commentsRecyclerView, mentionList;
    public CommentsAdapter commentsAdapter;
    public MentionListAdapter mentionAdapter;
    /**
     * suggestionHelper is set to the same MentionHelper object as mentionHelper.
     */
    public MentionHelper mentionHelper, suggestionHelper;

    public NoteSocialModel noteModel;
    /**
     * Carries the note that new comments are posted on.
     */
    public Comment parentComment = new Comment();
    /**
     * Kept oldest first; loadComments inserts each older page at the front.
     */
    public ArrayList<Comment> comments = new ArrayList<>();
    /**
     * The same list object is passed to MentionHelper, so filling it here changes the helper's
     * source too.
     */
    public ArrayList<User> mentionUsers = new ArrayList<>();
    /**
     * Zero-based page index used for the skip; page 0 holds the newest comments and clears the
     * list when it arrives.
     */
    public int commentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        noteModel = (NoteSocialModel) getIntent().getSerializableExtra("model");
        // Without the extra the screen finishes before any view or query is set up, and the return
        // keeps the rest of onCreate from using a null note.
        if (noteModel == null) {
            finish();
            return;
        }
        parentComment.note = noteModel.note;

        container = findViewById(R.id.container);
        headerContainer = findViewById(R.id.header_container);
        dividerLine = findViewById(R.id.divider_line_top_header);
        backButton = findViewById(R.id.back);
        activityTitle = findViewById(R.id.activityTitle);
        sendText = findViewById(R.id.tv_post_comment);
        commentEditText = findViewById(R.id.et_comment);
        commentInput = commentEditText;
        commentsRecyclerView = findViewById(R.id.rv_comments);
        mentionList = findViewById(R.id.rv_mention_user);

        commentsAdapter = new CommentsAdapter(this);
        commentsAdapter.listener = new CommentsActivityCallback(this);
        // Hidden until the first page shows whether older comments exist.
        commentsAdapter.showPreviousButton = false;
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentsRecyclerView.setAdapter(commentsAdapter);

        mentionAdapter = new MentionListAdapter(this, new MentionPickerCallback(this));
        mentionList.setLayoutManager(new LinearLayoutManager(this));
        mentionList.setAdapter(mentionAdapter);
        mentionHelper = new MentionHelper(this, mentionList, commentsRecyclerView, commentEditText, mentionAdapter, mentionUsers);
        suggestionHelper = mentionHelper;

        backButton.setOnClickListener(new CommentsCloseListener(this));
        sendText.setOnClickListener(new CommentPostListener(this, this));
        commentEditText.addTextChangedListener(new CommentsTextWatcher(this, this));
        commentEditText.setAccessibilityDelegate(new CommentsAccessibilityDelegate(this));

        applyTheme();
        loadComments();
        loadMentionUsers();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
        ViewStyler.getInstance().styleStatusBar(this);
    }

    public void applyTheme() {
        ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getInstance().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getInstance().headerColor);
        ViewStyler.getInstance().setBackgroundHex(dividerLine, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getInstance().backIconColor);
        ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getInstance().titleColor, ThemeSettings.getInstance().primaryFont, ThemeSettings.getInstance().titleFontSize, getApplicationContext());
        ViewStyler.getInstance().styleEditTextColor(commentEditText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().secondaryFont, ThemeSettings.getInstance().bodyFontSize, getApplicationContext());
        // The hint colour is parsed from "#" plus the theme's hex string; Color.parseColor throws
        // IllegalArgumentException if that is not a valid colour.
        commentEditText.setHintTextColor(Color.parseColor("#" + ThemeSettings.getInstance().hintColor));
        ViewStyler.getInstance().styleTextViewColor(sendText, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().primaryFont, ThemeSettings.getInstance().bodyFontSize, getApplicationContext());
    }

    /**
     * Fetches page commentPage, newest first, and puts it above the comments already shown, oldest
     * on top. A full page leaves the "View previous..." row in place for the next one.
     */
    public void loadComments() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Comment");
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        // A Note pointer built from the id alone is enough for whereEqualTo to match comments by
        // note without fetching the note.
        ParseObject noteObj = new ParseObject("Note");
        noteObj.setObjectId(noteModel.note.objectId);
        query.whereEqualTo("note", noteObj);
        // Newest first, so the skip walks back in time: page 0 is the latest 20 and page 1 the 20
        // before them.
        query.orderByDescending("createdAt");
        query.include("user");
        query.setLimit(PAGE_SIZE);
        // For example, commentPage 2 skips 40 and fetches the 41st to 60th comments counting from
        // the newest.
        query.setSkip(commentPage * PAGE_SIZE);
        // Captured so the callback acts on the page that was requested, even if commentPage
        // changes before it returns.
        final int page = commentPage;
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // A failed fetch leaves the list and the button as they were.
                if (e != null) {
                    return;
                }
                ArrayList<Comment> older = new ArrayList<>();
                for (ParseObject obj : objects) {
                    older.add(new Comment(obj));
                }
                // Each page arrives newest first; reversing it and inserting it at 0 keeps the
                // whole list oldest first. With 40 comments, page 0 gives c21 to c40, then page 1
                // puts c1 to c20 above them.
                Collections.reverse(older);
                if (page == 0) {
                    // Page 0 replaces rather than adds, so loading again from the start does not
                    // duplicate rows.
                    comments.clear();
                }
                comments.addAll(0, older);
                // Exactly 20 rows keeps the button. If exactly 20 were left, the next fetch
                // returns 0 rows and hides it.
                commentsAdapter.showPreviousButton = objects.size() == PAGE_SIZE;
                reloadComments();
                if (page == 0) {
                    // Only the first page scrolls to the bottom, where the newest comment is;
                    // older pages do not scroll.
                    commentsRecyclerView.scrollToPosition(commentsAdapter.getItemCount() - 1);
                }
            }
        });
    }

    public void reloadComments() {
        // The adapter gets the activity's list object itself, so later changes to comments show
        // after the next notify.
        commentsAdapter.comments = comments;
        commentsAdapter.notifyDataSetChanged();
    }

    /**
     * The writers one follows are the ones offered after an "@".
     */
    public void loadMentionUsers() {
        // Queries the current user's following relation; getCurrentUser() is dereferenced, so a
        // signed-in user is required.
        ParseQuery<ParseUser> query = ParseUser.getCurrentUser().<ParseUser>getRelation("following").getQuery();
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        query.findInBackground(new UserSearchCallback(this));
    }

    /**
     * Linear scan by objectId that returns false on an empty list; equals is called on each user's
     * objectId, so every entry needs a non-null id.
     */
    public boolean containsUser(String objectId) {
        for (User user : mentionUsers) {
            if (user.objectId.equals(objectId)) {
                return true;
            }
        }
        return false;
    }
}
