/*
 * Shows one shared note to read, with its author, a Respect (like) toggle, a preview of recent
 * comments, rhyme colouring and an optional audio player. onCreate binds the views, themes them,
 * attaches the listeners and reads the NoteSocialModel from the "model" extra, finishing at once
 * when it is missing. It then fills the screen with profanity-masked text and starts two
 * background Parse queries: one for whether the current user liked the note, one for the latest
 * comments. saveContent, applyHighlightSpans and updateRespectView share the fields liked,
 * likeInProgress, savedText and pendingText. The listener classes receive the activity itself and
 * act through its public fields and methods.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Global.RBApplication;
import com.zalvolio.rhymersblock.R;
import com.zalvolio.rhymersblock.Utils.LinedEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import listeners.AddCommentClickListener;
import app.listeners.ColorHelper;
import listeners.CommentsOptionClickListener;
import listeners.ContentLayoutChangeListener;
import app.listeners.NoteActionClickListener;
import app.listeners.NoteBackClickListener;
import app.listeners.NoteCloseListener;
import app.listeners.NoteOptionsClickListener;
import app.listeners.NoteRefreshClickListener;
import app.listeners.NoteToggleListener;
import app.listeners.PasscodeGuardActivity;
import listeners.RespectContainerClickListener;
import listeners.SelfCommentClickListener;
import listeners.StaticDetailsClickListener;
import listeners.ViewAllCommentsClickListener;

import app.billing.AdManager;
import app.billing.FontMetricsLineHeightSpan;
import app.billing.InAppReviewPrompter;
import app.billing.ObjectCache;
import app.billing.ProfanityFilter;
import app.billing.ProfileImageLoader;
import app.billing.ResultCallback;
import app.billing.SoundCloudPlayer;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;

import app.rhyme.color.RhymeColorCoder;
import app.session.SessionManager;
import app.model.Comment;
import app.model.Note;
import app.model.NoteSocialModel;
import app.model.ThemeSettings;
import app.model.User;

/**
 * Fields and methods are public because the listener objects built in onCreate are given this
 * activity and work on it directly.
 */
public class NoteActivity extends PasscodeGuardActivity {

    //Views
    public RelativeLayout container;
    public RelativeLayout dividerLineTop, headerContainer, staticDetailsContainer, respectContainer;
    public TextView activityTitle;
    public ImageView backButton, respectOnIcon, proBadge, userImage;
    public TextView userName, respectCount;
    public TextView noteTitle;

    public ScrollView scrollView;

    /**
     * contentEditText holds the note text and is disabled in onCreate, so it is read-only here;
     * highlightEditText is handed to RhymeColorCoder as its preview editor.
     */
    public LinedEditText contentEditText, highlightEditText;
    public LinearLayout bottomBar, commentsContainer;
    public ImageView commentsOption, eyeOption, respectOption, cloudOption, dotsOption;
    public RelativeLayout addCommentContainer;
    public CircleImageView selfUserImage;
    public TextView selfUserName, selfCommentEdit;
    public TextView viewAllComments;

    //Data
    public boolean liked = false;
    /**
     * Taken from noteModel.note in onCreate; later methods read it, so they assume onCreate got
     * past the null-model check.
     */
    public Note note = null;


    /**
     * Deserialized from the "model" intent extra; when it is null onCreate finishes before any
     * other code uses it.
     */
    public NoteSocialModel noteModel = null;
    /**
     * Starts true so the first onResume scrolls to the top; onResume clears it, so later resumes
     * keep the scroll position unless something sets it back to true.
     */
    public boolean scrollToTopPending = true;


    /**
     * Rebuilt on each successful loadComments: the five newest comments in oldest-first order,
     * with an optional featured entry inserted at index 0.
     */
    public ArrayList<Comment> comments = new ArrayList<>();

    /**
     * Runs from onCreate and again on every onResume, so theme values changed while another screen
     * was open are applied when the user returns.
     */
    public void applyThemeStyles() {
        // Hide the ruled lines of both editors.
        contentEditText.setShowsLines(false);
        highlightEditText.setShowsLines(false);

        // Tint back button with the back icon colour
        ViewStyler.getInstance().tintImage(backButton, ThemeSettings.getInstance().backIconColor);
        ViewStyler.getInstance().tintImage(proBadge, ThemeSettings.getInstance().accentColor);
        // Main title in this note activity
        ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getInstance().titleColor, ThemeSettings.getInstance().primaryFont, ThemeSettings.getInstance().titleFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(respectCount, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().secondaryFont, ThemeSettings.getInstance().bodyFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(noteTitle, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().primaryFont, ThemeSettings.getInstance().titleFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(userName, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().primaryFont, ThemeSettings.getInstance().bodyFontSize, getApplicationContext());
        ViewStyler.getInstance().setBackgroundHex(dividerLineTop, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().setBackgroundHex(container, ThemeSettings.getInstance().backgroundColor);
        // Header bar (title + back)
        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getInstance().headerColor);
        ViewStyler.getInstance().setBackgroundHex(staticDetailsContainer, ThemeSettings.getInstance().backgroundColor);
        // The editor's font and size come from ThemeFontManager, not ThemeSettings, so the note
        // body can use a different font from the titles and labels.
        ViewStyler.getInstance().styleEditTextColor(contentEditText, ThemeSettings.getInstance().textColor, ThemeFontManager.getInstance(getApplicationContext()).getFont(getApplicationContext()), ThemeFontManager.getInstance(getApplicationContext()).getFontSize(getApplicationContext()), getApplicationContext());
        // Same font and size as contentEditText, but the text colour is transparent.
        ViewStyler.getInstance().styleEditText(highlightEditText, Color.TRANSPARENT, ThemeFontManager.getInstance(getApplicationContext()).getFont(getApplicationContext()), ThemeFontManager.getInstance(getApplicationContext()).getFontSize(getApplicationContext()), getApplicationContext());

        //Bottom action bar theming
        ViewStyler.getInstance().setBackgroundHex(bottomBar, ThemeSettings.getInstance().bottomBarColor);
        ViewStyler.getInstance().tintImage(commentsOption, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(respectOption, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().tintImage(dotsOption, ThemeSettings.getInstance().iconColor);
        ViewStyler.getInstance().setBackgroundHex(addCommentContainer, ThemeSettings.getInstance().backgroundColor);
        ViewStyler.getInstance().styleTextViewColor(selfUserName, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().primaryFont, ThemeSettings.getInstance().bodyFontSize, getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(selfCommentEdit, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().secondaryFont, ThemeSettings.getInstance().bodyFontSize, getApplicationContext());
        // hintColor is kept without a leading "#", so one is prepended before Color.parseColor
        // parses it.
        selfCommentEdit.setHintTextColor(Color.parseColor("#" + ThemeSettings.getInstance().hintColor));
        ViewStyler.getInstance().styleTextViewColor(viewAllComments, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().primaryFont, ThemeSettings.getInstance().bodyFontSize, getApplicationContext());
        // The underline flag is added to respectCount's current paint flags, and the result
        // replaces viewAllComments' flags.
        viewAllComments.setPaintFlags(respectCount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


    }

    /**
     * Reads only noteModel.allTimeLikeCount and liked. For example, a count of 3 shows "3 Respect"
     * and a count of 0 shows the prompt. Because the count comes only from the model, flipping
     * liked changes the colours but not the number.
     */
    public void updateRespectView() {
        if (noteModel.allTimeLikeCount > 0) {
            respectCount.setText(noteModel.allTimeLikeCount + " Respect");
        } else {
            respectCount.setText("Like this? Tap Respect.");
        }

        if (liked) {
            // The cast requires the respect container's background to be a GradientDrawable, and
            // setColor changes that drawable in place.
            GradientDrawable background = (GradientDrawable) respectContainer.getBackground();
            // Liked: ColorHelper fills the container with the accent colour, and the styler it
            // returns tints the "on" icon in the same colour.
            ViewStyler styler = ColorHelper.applyBackgroundColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor, background);
            styler.tintImage(respectOnIcon, ThemeSettings.getInstance().accentColor);
            ViewStyler.getInstance().tintImage(respectOption, ThemeSettings.getInstance().activeIconColor);
        } else {
            GradientDrawable background = (GradientDrawable) respectContainer.getBackground();
            // Not liked: the fill is cleared to transparent and the icon is tinted black.
            background.setColor(Color.TRANSPARENT);
            respectOnIcon.setColorFilter(Color.BLACK);
            ViewStyler.getInstance().tintImage(respectOption, ThemeSettings.getInstance().iconColor);

        }

    }

    /**
     * The text last passed to the colour coder; saveContent compares against it to skip
     * recolouring unchanged text.
     */
    public String savedText = null;
    /**
     * The latest text seen by saveContent; a delayed run goes ahead only if this still equals the
     * snapshot it was scheduled with.
     */
    public String pendingText = null;

    /**
     * Debounced recolouring. With delayed=true, a run is scheduled one second later and is dropped
     * if newer text arrived in the meantime. For example, calls with "a" and then "ab" within a
     * second: the "a" timer finds pendingText "ab" and does nothing, and only the "ab" timer
     * recolours. force=true skips the unchanged-text check.
     */
    public void saveContent(boolean delayed, final boolean force) {
        // Remember the latest text.
        pendingText = contentEditText.getText().toString();

        // Get the current text and snapshot it.
        String text = pendingText;
        // Returns early when the text equals the last saved text, unless forced.
        if (!force && text.equals(savedText)) {
            return;
        }
        final String snapshot = pendingText;

        // Post a message to the main thread message queue to wait for a delay before executing.
        if (delayed) {
            // The Handler runs on the application's main looper, so the delayed run happens on the
            // UI thread where the editors may be touched.
            Looper mainLooper = RBApplication.appContext.getMainLooper();
            Handler handler = new Handler(mainLooper);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Check for further text changes.
                    if (snapshot.equals(pendingText)) {
                        // Re-enters with delayed=false to do the real save, keeping the original
                        // force flag.
                        saveContent(false, force);
                    }
                }
            }, 1000);
            RhymeColorCoder.getInstance().revision++;
        } else {
            // Actually save the text.
            savedText = snapshot;
            // Add text colors.
            RhymeColorCoder.getInstance().setEditor(contentEditText);
            // The preview editor is attached only when the coder points at a different editor.
            // Before that, it is filled with the coder's previous text, because the new snapshot
            // is stored only afterwards.
            RhymeColorCoder coder = RhymeColorCoder.getInstance();
            if (coder.previewEditor != highlightEditText) {
                coder.previewEditor = highlightEditText;
                highlightEditText.setText(coder.text);
            }
            coder = RhymeColorCoder.getInstance();
            // Text and revision are updated before colorText runs below.
            coder.text = snapshot;
            coder.revision++;
            // Only color on option to color.
            RhymeColorCoder.getInstance().setColoringEnabled(SessionManager.INSTANCE.isRhymeHighlightingEnabled());
            RhymeColorCoder.getInstance().colorText(null);
            // Update the text spans.
            applyHighlightSpans();
        }
    }

    @Override
    public void onBackPressed() {
        // The back navigation is recorded first, then either a review prompt or an interstitial ad
        // follows.
        NavigationTracker.onBackNavigation();

        // finish() is called only from the ad callback; when requestReview returns true, this
        // method neither shows the ad nor finishes the activity.
        if (!InAppReviewPrompter.getInstance().requestReview(this)) {
            // Review prompt not shown: show the interstitial ad
            Context applicationContext = getApplicationContext();
            // The shared AdManager is created lazily with the application context on first use,
            // then reused.
            if (AdManager.instance == null) {
                AdManager.instance = new AdManager(applicationContext);
            }
            AdManager.instance.showInterstitial(this, new AdManager.AdCallback() {
                @Override
                public void onFinished() {
                    finish();
                }
            });
        }
        // The player is released immediately on both paths, even while the ad may still be
        // showing.
        SoundCloudPlayer.getInstance().releasePlayer();

    }

    /**
     * Order matters: views must be bound before applyThemeStyles and the listeners use them, and
     * the model must be read before note, the player or the queries use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);


        container = (RelativeLayout) findViewById(R.id.container);
        scrollView = findViewById(R.id.sv);
        dividerLineTop = (RelativeLayout) findViewById(R.id.divider_line_top_header);
        activityTitle = (TextView) findViewById(R.id.activityTitle);
        backButton = (ImageView) findViewById(R.id.back);
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        proBadge = findViewById(R.id.probadge);
        userImage = (ImageView) findViewById(R.id.iv_user);
        userName = (TextView) findViewById(R.id.user_name);
        respectCount = (TextView) findViewById(R.id.user_respect_count);
        noteTitle = (TextView) findViewById(R.id.note_title);
        contentEditText = (LinedEditText) findViewById(R.id.content_ET);
        highlightEditText = (LinedEditText) findViewById(R.id.highlight_ET);
        staticDetailsContainer = (RelativeLayout) findViewById(R.id.static_note_details_container);
        respectContainer = (RelativeLayout) findViewById(R.id.container_respect);
        respectOnIcon = (ImageView) findViewById(R.id.iv_respect);
        respectOnIcon = (ImageView) findViewById(R.id.iv_respect_on);
        bottomBar = findViewById(R.id.bottom_bar);
        commentsOption = (ImageView) findViewById(R.id.option_comments);
        eyeOption = (ImageView) findViewById(R.id.option_eye);
        respectOption = (ImageView) findViewById(R.id.option_respect);
        cloudOption = (ImageView) findViewById(R.id.option_cloud);
        dotsOption = (ImageView) findViewById(R.id.option_dots);
        addCommentContainer = (RelativeLayout) findViewById(R.id.container_add_comment);
        selfUserImage = (CircleImageView) findViewById(R.id.iv_self_user_comment);
        selfUserName = (TextView) findViewById(R.id.name_self_user_comment);
        selfCommentEdit = (TextView) findViewById(R.id.et_self_user_comment);
        commentsContainer = (LinearLayout) findViewById(R.id.container_comments);
        viewAllComments = (TextView) findViewById(R.id.tv_view_all_comments);


        // Apply theme styles
        applyThemeStyles();

        backButton.setOnClickListener(new NoteBackClickListener(this));

        commentsContainer.setOnClickListener(new NoteActionClickListener(this));

        cloudOption.setOnClickListener(new NoteRefreshClickListener(this));
        NoteOptionsClickListener listener = new NoteOptionsClickListener(this, this);
        dotsOption.setOnClickListener(listener);
        respectOption.setOnClickListener(new NoteCloseListener(this));
        eyeOption.setOnClickListener(new NoteToggleListener(this));
        commentsOption.setOnClickListener(new CommentsOptionClickListener(this));
        addCommentContainer.setOnClickListener(new AddCommentClickListener(this));

        viewAllComments.setOnClickListener(new ViewAllCommentsClickListener(this));

        respectContainer.setOnClickListener(new RespectContainerClickListener(this));
        selfCommentEdit.setOnClickListener(new NoteActionClickListener(this));
        respectCount.setOnClickListener(new LikedWritersClickListener(this));

        staticDetailsContainer.setOnClickListener(new StaticDetailsClickListener(this, this));

        contentEditText.addOnLayoutChangeListener(new ContentLayoutChangeListener(this));

        // Without this extra the screen finishes and returns, so nothing below runs with a null
        // model.
        noteModel = (NoteSocialModel) getIntent().getSerializableExtra("model");
        if (noteModel == null) {
            finish();
            return;
        }

        note = noteModel.note;

        // SoundCloudPlayer is a shared singleton, so its fields are overwritten here to point at
        // this screen's root view and this note, with no listener and no tools button.
        SoundCloudPlayer player = SoundCloudPlayer.getInstance();
        player.rootView = container;
        player.activity = this;
        player.track = note;
        player.listener = null;
        player.showToolsButton = false;
        player.enabled = true;
        // The player view is added only when the note has an audio URL.
        if(!TextUtils.isEmpty(note.audioUrl)) {
            SoundCloudPlayer.getInstance().addPlayerView();
        }

        ProfileImageLoader.showProfileImage(noteModel.user, userImage);
        ProfileImageLoader.showProfileImage(SessionManager.INSTANCE.getCachedUser(), selfUserImage);

        // Requires a logged-in Parse user, because getCurrentUser returns null otherwise and this
        // call would throw.
        selfUserName.setText(ParseUser.getCurrentUser().getUsername());
        userName.setText(noteModel.user.username);
        proBadge.setVisibility(noteModel.user.isProUser ? View.VISIBLE : View.INVISIBLE);
        // The title is shown profanity-masked, and a note with an empty title gets a zero-height
        // title view.
        noteTitle.setText(ProfanityFilter.maskProfanity(note.getTitle()));
        if (TextUtils.isEmpty(note.title)) {
            noteTitle.setHeight(0);
        }
        // The text is trimmed and masked before display, and the editor is disabled so the note
        // cannot be edited here.
        contentEditText.setText(ProfanityFilter.maskProfanity(note.getText().trim()));
        contentEditText.setEnabled(false);

        applyHighlightSpans();
        updateRespectView();
        respectCount.setPaintFlags(respectCount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Both loads finish in the background and update the views from their callbacks.
        // saveContent(false, true) colours the text at once, even though savedText is still null.
        loadRespectCount();
        loadComments();
        saveContent(false, true);
        updateEyeIcon();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapply theme styles
        applyThemeStyles();
        ViewStyler.getInstance().styleStatusBar(this);

        if (scrollToTopPending) {
            scrollView.smoothScrollTo(0, 0);
            scrollToTopPending = false;
        }
    }

    /**
     * Uses the active colour while rhyme highlighting is on in the session; call it again after
     * that setting changes.
     */
    public void updateEyeIcon() {
        if (SessionManager.INSTANCE.isRhymeHighlightingEnabled()) {
            ViewStyler.getInstance().tintImage(eyeOption, ThemeSettings.getInstance().activeIconColor);
        } else {
            ViewStyler.getInstance().tintImage(eyeOption, ThemeSettings.getInstance().iconColor);

        }
    }

    /**
     * Fetches the five newest comments from the network only, never from cache, and includes each
     * comment's user so that name and picture are available. The note is matched through a pointer
     * built from its id, without fetching the note itself.
     */
    public void loadComments() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Comment");
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        ParseObject noteObj = new ParseObject("Note");
        noteObj.setObjectId(noteModel.note.objectId);
        query.whereEqualTo("note", noteObj);
        query.orderByDescending("createdAt");
        query.include("user");
        query.setLimit(5);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // On error the current list and views stay as they were.
                if (e == null) {
                    comments.clear();
                    for (ParseObject obj : objects) {
                        Comment c = new Comment(obj);
                        comments.add(c);
                    }
                    // The server returns newest first, and reversing turns that into oldest first.
                    // For example, comments t1..t7 come back as t7..t3 and are shown as t3..t7.
                    Collections.reverse(comments);


                    // A featured note gets a synthetic first comment from a local User. Its
                    // picture is the app's featured logo as an android.resource URI, and it
                    // carries the featured text and time.
                    if (noteModel.isFeatured && !TextUtils.isEmpty(noteModel.featuredText)) {
                        Comment fakeComment = new Comment();
                        User featuredUser = new User();
                        featuredUser.username = "Featured on Rhymer's Block";
                        fakeComment.user = featuredUser;
                        Uri playStoreIconUri = Uri.parse("android.resource://"
                                + getApplicationContext().getPackageName() + "/" + R.drawable.featured_logo);
                        fakeComment.user.profilePicThumbnailUrl = playStoreIconUri.toString();
                        fakeComment.text = noteModel.featuredText;
                        fakeComment.timestamp = noteModel.whenFeatured;
                        comments.add(0, fakeComment);
                    }

                    // Old rows are removed first, so reloading, for instance after
                    // CommentsActivity reports back, does not duplicate them.
                    commentsContainer.removeAllViews();

                    LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    for (Comment comment : comments) {
                        // Each row is inflated without a parent and then appended to
                        // commentsContainer.
                        View commentView = inflater.inflate(R.layout.container_comment, null, false);
                        ImageView ivUserImage = (ImageView) commentView.findViewById(R.id.iv_user_image);
                        TextView tvUserName = (TextView) commentView.findViewById(R.id.tv_user_name);
                        TextView tvUserComment = (TextView) commentView.findViewById(R.id.tv_user_comment);
                        tvUserName.setText(comment.user.username);
                        tvUserComment.setText(comment.text);

                        ViewStyler.getInstance().styleTextViewColor(tvUserName, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().primaryFont, ThemeSettings.getInstance().bodyFontSize, getApplicationContext());
                        ViewStyler.getInstance().styleTextViewColor(tvUserComment, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().secondaryFont, ThemeSettings.getInstance().bodyFontSize, getApplicationContext());

                        ProfileImageLoader.showProfileImage(comment.user, ivUserImage);
                        comment.linkify(tvUserComment, NoteActivity.this);

                        tvUserComment.setOnClickListener(new SelfCommentClickListener(NoteActivity.this, tvUserComment));
                        commentsContainer.addView(commentView);
                    }

                }
            }
        });

    }

    /**
     * Decides whether the current user liked the note by counting users in the NoteSocial's
     * usersWhoLiked relation whose id matches the current user's id; a count above 0 means liked.
     * The NoteSocial is addressed by id only.
     */
    public void loadRespectCount() {
        ParseObject noteSocial = new ParseObject("NoteSocial");
        noteSocial.setObjectId(noteModel.objectId);
        ParseRelation<ParseUser> relation = noteSocial.getRelation("usersWhoLiked");
        ParseQuery<ParseUser> relationQuery = relation.getQuery();
        relationQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
        relationQuery.whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());
        relationQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    // Only liked changes here; allTimeLikeCount keeps the value that came with the
                    // model.
                    liked = count > 0;
                    updateRespectView();
                }
            }
        });
    }

    /**
     * Rebuilding from toString() drops any spans already on the content editor's text. One
     * FontMetricsLineHeightSpan built from the editor's paint then covers the whole text, and
     * INCLUSIVE_INCLUSIVE lets it grow over text inserted at either end.
     */
    public void applyHighlightSpans() {
        SpannableString spannable = new SpannableString(contentEditText.getText().toString());
        FontMetricsLineHeightSpan span = new FontMetricsLineHeightSpan(contentEditText.getPaint());
        spannable.setSpan(span, 0, contentEditText.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentEditText.setText(spannable);
    }

    public void openComments() {
        // A callback is stored in ObjectCache under CommentsActivity and "refreshComments" before
        // launch; whatever result comes back, it ignores the result and reloads the comment
        // preview.
        ObjectCache.putCached(CommentsActivity.class, "refreshComments", new ResultCallback() {
            @Override
            public void onResult(Object result, Exception e) {
                loadComments();
            }
        });
        Intent iComments = new Intent(NoteActivity.this, CommentsActivity.class);
        // Passes the same model on under the same "model" key that onCreate reads.
        iComments.putExtra("model", noteModel);
        startActivityFromChild(NoteActivity.this, iComments, 0);
    }

    /**
     * Blocks toggleRespect from starting a second server call while one is pending.
     */
    public boolean likeInProgress = false;

    /**
     * Optimistic update: liked is flipped and shown before the cloud function "setNoteLiked"
     * receives the new state and the note id.
     */
    public void toggleRespect() {

        if (likeInProgress) {
            return;
        }
        likeInProgress = true;
        liked = !liked;
        updateRespectView();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("toLike", liked);
        params.put("noteId", noteModel.note.objectId);
        ParseCloud.callFunctionInBackground("setNoteLiked", params, new LikeCountLoader(this) {

            @Override
            public void done(ParseObject appUser, ParseException e) {
                if (e == null) {
                    if (appUser != null) {
                        // This branch does not reset likeInProgress, unlike the other two. The
                        // fetch callback is given this loader, not the activity.
                        appUser.fetchIfNeededInBackground(new LikeCountCallback(this));

                    } else {
                        likeInProgress = false;
                    }
                } else {
                    Log.d("note_activity", e.getLocalizedMessage());
                    // The server kept the old state: show it again and allow another tap.
                    likeInProgress = false;
                    // Reverts using the value that was sent rather than the current field. For
                    // example, if toLike was true, a failure sets liked back to false.
                    liked = !(Boolean) params.get("toLike");
                    updateRespectView();
                }
            }
        });

        updateRespectView();

    }

    /**
     * The setNoteLiked callback; LikeCountCallback reaches this activity through it.
     */
    public abstract static class LikeCountLoader implements FunctionCallback<ParseObject> {
        /**
         * Set once in the constructor; it is the callback's only reference to the activity.
         */
        public final NoteActivity activity;

        public LikeCountLoader(NoteActivity activity) {
            this.activity = activity;
        }
    }
}
