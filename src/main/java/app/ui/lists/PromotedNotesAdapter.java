/*
 * RecyclerView adapter for a note feed with paid promotions mixed in. setLoadState(0) clears the
 * promotion state. For sort modes 1, 2, 3, 4 and 8 it also queries up to 20 Promote rows from the
 * past week, and their results go to NotesQueryCallback. setNotes inserts promotedNotes into the
 * list that rows display, and onBindViewHolder styles each row and marks it as featured or
 * promoted. Each bind of a promoted row also records its promotion id and restarts a 30-second
 * timer, which sends the collected ids to the markPromotedContentViewed cloud function.
 * PromotionCallback then clears viewUpdateInProgress.
 */
package app.ui.lists;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.zalvolio.rhymersblock.Global.RBApplication;
import com.zalvolio.rhymersblock.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.billing.DateUtilsKt;
import app.billing.ProfanityFilter;
import app.billing.ProfileImageLoader;
import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.model.Note;
import app.model.NoteSocialModel;
import app.model.ThemeSettings;
import app.model.User;
import app.profile.BlockFragment;
import app.session.SessionManager;

public class PromotedNotesAdapter extends EndlessScrollAdapter {

    /**
     * Holds at most one pending timer, because startPromotionTimer cancels the old one before
     * replacing it.
     */
    public CountDownTimer promotionTimer;
    /**
     * The notes exactly as last passed to setNotes, with no promoted inserts.
     */
    public List<Note> notes = new ArrayList<>();
    /**
     * The list that rows show, which is notes plus any inserted promoted notes. Bind positions and
     * getItemCount both index this list.
     */
    public List<Note> displayedNotes = new ArrayList<>();
    /**
     * Social data keyed by note objectId. onBindViewHolder reads the entry for each displayed
     * note, so every displayed objectId needs an entry, which addProfiles supplies.
     */
    public Map<String, NoteSocialModel> socials = new HashMap<>();
    /**
     * Chooses weeklyLikeCount when true and allTimeLikeCount otherwise.
     */
    public boolean showWeeklyLikes = false;
    /**
     * Defaults to 2. Promotions are loaded and inserted only when this is 1, 2, 3, 4 or 8.
     */
    public int sortBy = 2;
    /**
     * Promoted notes in order. Index 0 is inserted at position 3 and index n at (n+1)*10.
     */
    public List<Note> promotedNotes = new ArrayList<>();

    /**
     * The objectIds of promoted notes. Bind uses them to show the promoted flag and record views,
     * and setNotes uses them to avoid inserting next to another promoted note.
     */
    public Set<String> promotedNoteIds = new HashSet<>();
    /**
     * Maps a note objectId to the promotion id that is reported when that note is bound.
     */
    public HashMap<String, String> promotionIdsByNote = new HashMap<>();
    /**
     * Promotion ids that were seen but not yet confirmed by the server. Binds add to this set, and
     * PromotionCallback removes the ids it sent once the call succeeds.
     */
    public Set<String> viewedPromotionIds = new HashSet<>();
    /**
     * True while a markPromotedContentViewed call is outstanding, so the timer does not start a
     * second call.
     */
    public boolean viewUpdateInProgress = false;
    public Context context;
    public BlockFragment.BlockItemListener listener;

    public PromotedNotesAdapter(Context context, BlockFragment.BlockItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // 999 marks the loading footer row, and onCreateViewHolder switches on the same code.
        return this.isLoadingPosition(position) ? 999 : 0;
    }

    @Override
    public void setLoadState(int state) {
        // The state is used as the scroll listener's current page, and 0 means a fresh first page.
        this.scrollListener.currentPage = state;
        // Only a fresh load resets isLastPage, so paging can continue after an earlier end.
        if (state == 0) {
            this.scrollListener.isLastPage = false;
        }
        if (state == 0) {
            // A refresh drops the old promotions right away. A setNotes call made before the query
            // answers therefore inserts none.
            this.promotedNotes.clear();
            this.promotedNoteIds.clear();
            int sortBy = this.sortBy;
            if (sortBy == 1 || sortBy == 2 || sortBy == 3 || sortBy == 4 || sortBy == 8) {
                final ArrayList<Note> queriedNotes = new ArrayList<>();
                final HashMap<String, List<String>> promotedImageDownloadMap = new HashMap<>();
                ParseQuery postQuery = ParseQuery.getQuery("Promote");
                // Takes at most 20 promotions. Those viewed least recently come first, with ties
                // broken by ascending counter.
                postQuery.setLimit(20);
                // Skips the local cache, so each refresh reflects current server data.
                postQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
                postQuery.orderByAscending("dateViewed");
                postQuery.addAscendingOrder("counter");
                Calendar oneWeekAgo = Calendar.getInstance();

                // 7*60*60*24*1000 = 604,800,000 ms, one week, which still fits in an int (maximum
                // 2,147,483,647).
                oneWeekAgo.setTimeInMillis(System.currentTimeMillis() - 7 * 60 * 60 * 24 * 1000);

                postQuery.whereGreaterThan("whenPromoted", oneWeekAgo.getTime());

                // The includes make the response carry the note, its social, and the social's note
                // and user, which saves further fetches per row.
                postQuery.include("note");
                postQuery.include("social");
                postQuery.include("social.note");
                postQuery.include("social.note.user");

                // Runs in the background. The two empty collections are handed to the callback
                // together with this adapter.
                postQuery.findInBackground(new NotesQueryCallback(this, queriedNotes, promotedImageDownloadMap));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both branches build a PromotedNoteViewHolder. For the footer view its lookups find
        // nothing, and bind never reads them because loading positions are skipped.
        switch (i) {
            case 999:
                View listFooterView = createLoadingFooter(viewGroup);
                return new PromotedNoteViewHolder(listFooterView);
            default:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile_notes, viewGroup, false);
                return new PromotedNoteViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows get no binding.
        if (!this.isLoadingPosition(position)) {
            final PromotedNoteViewHolder vh = (PromotedNoteViewHolder) holder;

            //apply theme fonts
            ViewStyler.getInstance().styleTextViewColor(
                    vh.titleText,
                    ThemeSettings.getInstance().primaryTextColor,
                    ThemeFontManager.getInstance(RBApplication.appContext).getCurrentFont(RBApplication.appContext),
                    ThemeSettings.getInstance().textSize(1),
                    context);

            ViewStyler.getInstance().styleTextViewColor(
                    vh.nameText,
                    ThemeSettings.getInstance().primaryTextColor,
                    ThemeSettings.getInstance().textFont,
                    ThemeSettings.getInstance().textSize(-1),
                    context);

            // A fallback name from the stored preferences. It is replaced below by the author's
            // username when the social has a user.
            SharedPreferences prefs2 = this.context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
            String username = prefs2.getString("username", null);

            vh.nameText.setText(username);

            ViewStyler.getInstance().styleTextViewColor(
                    vh.timeText,
                    ThemeSettings.getInstance().secondaryTextColor,
                    ThemeSettings.getInstance().textFont,
                    ThemeSettings.getInstance().textSize(-1),
                    context);

            ViewStyler.getInstance().styleTextViewColor(
                    vh.likesText,
                    ThemeSettings.getInstance().accentColor,
                    ThemeSettings.getInstance().countFont,
                    ThemeSettings.getInstance().textSize(-1),
                    context);

            //apply theme colors
            ViewStyler.getInstance().tintImage(vh.likesIcon, ThemeSettings.getInstance().accentColor);
            ViewStyler.getInstance().tintImage(vh.audioImage, ThemeSettings.getInstance().accentColor);

            ViewStyler.getInstance().tintImage(vh.proBadge, ThemeSettings.getInstance().accentColor);
            ViewStyler.getInstance().setBackgroundHex(vh.separator, ThemeSettings.getInstance().separatorColor);

            Drawable featuredBackground = vh.featuredFlag.getBackground();
            // accentColor is a hex string without '#'. Color.parseColor throws
            // IllegalArgumentException if the result is malformed.
            int featuredColor = Color.parseColor("#" + ThemeSettings.getInstance().accentColor);
            DrawableCompat.wrap(featuredBackground).setTint(featuredColor);
            Drawable promotedBackground = vh.promotedFlag.getBackground();
            int promotedColor = Color.parseColor("#" + ThemeSettings.getInstance().accentColor);
            DrawableCompat.wrap(promotedBackground).setTint(promotedColor);

            final Note note = this.displayedNotes.get(position);
            // Every field below is read from this model, so it must be present for the note's
            // objectId.
            NoteSocialModel noteSocialModel = this.socials.get(note.objectId);

            //we must remove profanity
            String withoutProfanity = note.cleanText(note.getPreview());

            // The text is cleaned by the note first, and ProfanityFilter then masks whatever
            // remains.
            vh.titleText.setText(ProfanityFilter.maskProfanity(withoutProfanity));

            if (TextUtils.isEmpty(note.audioUrl)) {
                vh.audioImage.setVisibility(View.GONE);
            } else {
                vh.audioImage.setVisibility(View.VISIBLE);
            }

            //set probadge
            vh.proBadge.setVisibility(noteSocialModel.user != null && noteSocialModel.user.isProUser ? View.VISIBLE : View.GONE);

            // A relative date of exactly "0 minutes ago" shows as "just now". Anything else shows
            // timeAgo in lower case.
            if (DateUtilsKt.relativeDate(noteSocialModel.publishedTime).equals("0 minutes ago")) {
                vh.timeText.setText("just now");
            } else {
                vh.timeText.setText(DateUtilsKt.timeAgo(noteSocialModel.publishedTime).toLowerCase());
            }

            int likeCount = showWeeklyLikes ? noteSocialModel.weeklyLikeCount : noteSocialModel.allTimeLikeCount;

            vh.likesText.setText(Integer.toString(likeCount));

            // INVISIBLE rather than GONE keeps the row's layout the same whether or not the note
            // has likes.
            if (likeCount == 0) {
                vh.likesText.setVisibility(View.INVISIBLE);
                vh.likesIcon.setVisibility(View.INVISIBLE);
            } else {
                vh.likesText.setVisibility(View.VISIBLE);
                vh.likesIcon.setVisibility(View.VISIBLE);
            }

            User user = noteSocialModel.user;

            if (user != null) {
                vh.nameText.setText(user.username);

                // Clears the previous bitmap first, so a reused row does not show the old author's
                // picture while the new one loads.
                vh.notesImage.setImageBitmap(null);

                ProfileImageLoader.showProfileImage(noteSocialModel.user, vh.notesImage);
            }

            // Holders are reused, so both flags are reset every time. Featured wins over promoted
            // when both apply.
            vh.featuredFlag.setVisibility(View.GONE);
            vh.promotedFlag.setVisibility(View.GONE);

            if (noteSocialModel.isFeatured) {
                vh.featuredFlag.setVisibility(View.VISIBLE);
                vh.featuredFlag.bringToFront();

                ViewStyler.getInstance().tintImage(vh.featuredIcon, ThemeSettings.getInstance().labelColor);
                ViewStyler.getInstance().styleTextViewColor(
                        vh.featuredLabel,
                        ThemeSettings.getInstance().labelColor,
                        ThemeSettings.getInstance().labelFont,
                        ThemeSettings.getInstance().labelTextSize,
                        context);

                //tell content container to anchor below featured flag
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vh.contentContainer.getLayoutParams();
                // Anchors the content below the visible flag. removeRule first drops any BELOW
                // rule left from an earlier bind.
                lp2.removeRule(RelativeLayout.BELOW);
                lp2.addRule(RelativeLayout.BELOW, R.id.rl_featured_flag);
                vh.contentContainer.setLayoutParams(lp2);
            } else if (promotedNoteIds.contains(note.objectId)) {
                vh.promotedFlag.setVisibility(View.VISIBLE);
                vh.promotedFlag.bringToFront();

                ViewStyler.getInstance().tintImage(vh.promotedIcon, ThemeSettings.getInstance().labelColor);
                ViewStyler.getInstance().styleTextViewColor(
                        vh.promotedLabel,
                        ThemeSettings.getInstance().labelColor,
                        ThemeSettings.getInstance().labelFont,
                        ThemeSettings.getInstance().labelTextSize,
                        context);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) vh.contentContainer.getLayoutParams();
                lp2.removeRule(RelativeLayout.BELOW);
                lp2.addRule(RelativeLayout.BELOW, R.id.rl_promoted_flag);
                vh.contentContainer.setLayoutParams(lp2);
            }

            // A new listener is made per bind, so a reused holder opens the note it currently
            // shows.
            vh.container.setOnClickListener(new NoteClickListener(this, note));

            //record views for promoted notes
            if (promotedNoteIds.contains(note.objectId)) {
                // The target is a set, so repeat binds of the same promotion collapse. Each bind
                // restarts the 30-second countdown.
                viewedPromotionIds.add(promotionIdsByNote.get(note.objectId));
                startPromotionTimer();
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.displayedNotes.size();
    }

    public void addProfiles(HashMap<String, NoteSocialModel> profiles) {
        // Entries with the same objectId are overwritten. A full refresh follows, because any
        // visible row may depend on them.
        this.socials.putAll(profiles);
        notifyDataSetChanged();
    }

    public void setNotes(List<Note> notes) {
        // Both fields start out sharing the caller's list. For promotion sorts, displayedNotes is
        // then replaced by a copy, so the caller's list is not changed by the inserts.
        this.notes = notes;
        this.displayedNotes = notes;

        int sortBy = this.sortBy;

        if (sortBy == 1 || sortBy == 2 || sortBy == 3 || sortBy == 4 || sortBy == 8) {
            List<Note> updatedNotes = new ArrayList<>(this.notes);

            // With 3 promoted notes and 40 notes, they go to positions 3, 20 and 30. Each position
            // indexes the growing copy, so an earlier insert shifts later notes down by one.
            for (int index = 0; index < this.promotedNotes.size(); index++) {
                int position;
                if (index == 0) {
                    position = 2 + 1;
                } else {
                    position = (index + 1) * 10;
                }

                // The position must be strictly below the size. A 3-note feed therefore skips
                // position 3, and a 15-note feed gets only the first promotion.
                if (updatedNotes.size() > position) {
                    Note promotedNote = this.promotedNotes.get(index);
                    Note replacedNote = updatedNotes.get(position);

                    // Skips the insert when the note already at that position is itself promoted.
                    if (!promotedNoteIds.contains(replacedNote.objectId)) {
                        updatedNotes.add(position, promotedNote);
                    }
                }
            }

            this.displayedNotes = updatedNotes;

            notifyDataSetChanged();
        }

        // Sort modes without promotions show notes unchanged and are refreshed here.
        notifyDataSetChanged();
    }

    public void startPromotionTimer() {
        // Cancelling and replacing works as a debounce, so the report fires 30 s after the most
        // recent promoted bind.
        if (promotionTimer != null) {
            promotionTimer.cancel();
        }

        // Only onFinish matters. The 1-second ticks do nothing.
        promotionTimer = new CountDownTimer(30_000L, 1_000L) {
            @Override
            public void onTick(long l) {
                //do nothing
            }

            @Override
            public void onFinish() {

                if (viewedPromotionIds.isEmpty()) {
                    return;
                }

                // A report is still in flight, so the send waits another 30 s rather than
                // overlapping with it.
                if (viewUpdateInProgress) {
                    startPromotionTimer();
                    return;
                }

                // Set before the async call. PromotionCallback clears it whether the call succeeds
                // or fails.
                viewUpdateInProgress = true;

                // A snapshot of the ids. Ids added while the call runs stay in viewedPromotionIds,
                // because PromotionCallback removes only the ones in this copy.
                HashSet promotionIds = new HashSet(viewedPromotionIds);

                // PromotionIdsParams sends the snapshot under the key "promotionIds".
                ParseCloud.callFunctionInBackground("markPromotedContentViewed", new PromotionIdsParams(PromotedNotesAdapter.this, promotionIds), new PromotionCallback(PromotedNotesAdapter.this, promotionIds));
            }
        }.start();
    }

    /**
     * Looks up every row view once at creation. For the loading footer view these lookups return
     * null.
     */
    public static class PromotedNoteViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container, contentContainer, promotedFlag, featuredFlag, separator;

        public TextView titleText, nameText, timeText, likesText, featuredLabel, promotedLabel;

        public ImageView notesImage, audioImage, likesIcon, proBadge, promotedIcon, featuredIcon;

        public PromotedNoteViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleNoteProfile);
            nameText = itemView.findViewById(R.id.name_user);
            timeText = itemView.findViewById(R.id.time_user);
            likesText = itemView.findViewById(R.id.likesTv);
            likesIcon = itemView.findViewById(R.id.likesIv);
            notesImage = itemView.findViewById(R.id.iv_notes);
            audioImage = itemView.findViewById(R.id.iv_audio);
            proBadge = itemView.findViewById(R.id.iv_pro_badge);
            container = itemView.findViewById(R.id.container);
            contentContainer = itemView.findViewById(R.id.container_content_item);
            promotedFlag = itemView.findViewById(R.id.rl_promoted_flag);
            featuredFlag = itemView.findViewById(R.id.rl_featured_flag);
            featuredLabel = itemView.findViewById(R.id.tv_featured_flag);
            promotedLabel = itemView.findViewById(R.id.tv_promoted_flag);
            promotedIcon = itemView.findViewById(R.id.iv_promoted_flag);
            featuredIcon = itemView.findViewById(R.id.iv_featured_flag);
            separator = itemView.findViewById(R.id.line_separator);
        }
    }
}
