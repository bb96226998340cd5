/*
 * Tests the writer lists: searching by a name prefix, the follow labels, opening another user's
 * profile and one's own from a row, the followers and following lists from the profile tab, and
 * the paged list of who respected a note. Each test seeds the backend before starting the app,
 * through UsersTest's sign-up or its direct account creation.
 */
package com.zalvolio.rhymersblock.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.CurrentUserProfileActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;
import com.zalvolio.rhymersblock.Activities.SearchWritersActivity;
import com.zalvolio.rhymersblock.R;

import org.junit.Test;

import java.util.List;

import app.model.NoteSocialModel;
import app.model.User;
import app.profile.BlockFragment;
import app.profile.ProfileFragment;
import app.ui.lists.SearchWritersAdapter2;

public class WritersTest extends UsersTest {

    /** The row the list shows for this writer. */
    static SearchWritersAdapter2.WriterHolder row(SearchWritersActivity list, ParseUser writer) {
        // Only rows currently attached to the RecyclerView are searched, matched by their name
        // text, so a writer not yet bound or scrolled out of view gives null.
        RecyclerView view = list.suggestedWritersList;
        for (int i = 0; i < view.getChildCount(); i++) {
            SearchWritersAdapter2.WriterHolder holder = (SearchWritersAdapter2.WriterHolder) view.getChildViewHolder(view.getChildAt(i));
            if (writer.getUsername().contentEquals(holder.nameText.getText())) {
                return holder;
            }
        }
        return null;
    }

    @Test
    public void searchListsFollowersAndFollowingLabelWhomYouFollowAndATapOpensTheProfile() throws Exception {
        // The unique prefix is shared by the three new accounts, so the search is expected to
        // match exactly them.
        String prefix = unique("sw");
        ParseUser followed = newUser(prefix);
        ParseUser follower = newUser(prefix);
        ParseUser me = newUser(prefix);
        // me follows followed as the current user, and follower follows me through callAs, giving
        // me one follower and one followed account.
        ParseCloud.callFunction("setUserFollowed", follow(followed));
        callAs(follower, "setUserFollowed", follow(me));
        MainActivity main = startApp(me);
        main.bottomNavigation.setSelectedItemId(R.id.navigation_block);
        ((BlockFragment) main.getSupportFragmentManager().findFragmentByTag(main.tabTags[1])).searchIcon.performClick();
        SearchWritersActivity search = next(SearchWritersActivity.class);
        // The prefix is typed upper-cased, so the three matches depend on the search ignoring
        // case, against the lower-cased normalizedUsername that newUser stores.
        search.searchInput.setText(prefix.toUpperCase());
        // Waits until all three writers are listed and the followed writer's row is bound with the
        // Following label; follower, whom me does not follow, shows Follow.
        await(() -> search.writers.size() == 3 && row(search, followed) != null
                && "Following".contentEquals(row(search, followed).followText.getText()));
        assertEquals("Follow", row(search, follower).followText.getText().toString());

        // Another writer's row opens OtherUserActivity with that writer's User model. One's own
        // row opens CurrentUserProfileActivity, whose profile fragment shows a back button that
        // finishes it.
        row(search, follower).container.performClick();
        Intent profile = nextIntent();
        assertEquals(OtherUserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(follower.getObjectId(), ((User) profile.getSerializableExtra("model")).objectId);
        row(search, me).container.performClick();
        CurrentUserProfileActivity own = next(CurrentUserProfileActivity.class);
        ProfileFragment ownProfile = (ProfileFragment) own.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.VISIBLE, ownProfile.backButton.getVisibility());
        ownProfile.backButton.performClick();
        assertTrue(own.isFinishing());

        main.bottomNavigation.setSelectedItemId(R.id.navigation_profile);
        // The followers label and the following count each open SearchWritersActivity, holding
        // only the one matching account.
        profileTab(main).followersText.performClick();
        SearchWritersActivity followers = next(SearchWritersActivity.class);
        await(() -> followers.writers.size() == 1);
        assertEquals(follower.getObjectId(), followers.writers.get(0).objectId);
        profileTab(main).followingCountText.performClick();
        SearchWritersActivity following = next(SearchWritersActivity.class);
        await(() -> following.writers.size() == 1);
        assertEquals(followed.getObjectId(), following.writers.get(0).objectId);
    }

    @Test
    public void whoRespectedANoteIsListedAHundredAtATime() throws Exception {
        // 101 likers are created on the backend in parallel, one more than a page, and added to
        // the usersWhoLiked relation of the NoteSocial of a public note by me.
        List<String> fans = accounts(unique("lk"), 101);
        ParseUser me = newUser("me");
        ParseObject note = new ParseObject("Note");
        note.put("user", me);
        note.put("isPublic", true);
        note.save();
        ParseObject social = new ParseObject("NoteSocial");
        social.put("note", note);
        social.put("user", me);
        social.put("isPublic", true);
        for (String fan : fans) {
            social.getRelation("usersWhoLiked").add(ParseUser.createWithoutData(ParseUser.class, fan));
        }
        social.save();
        MainActivity main = startApp(me);

        // As NoteActivity's respect count opens it.
        NoteSocialModel model = new NoteSocialModel(social);
        // Opened in liked mode with the note's social model, the first page holds 100 writers, and
        // scrolling to position 99 loads the last one.
        main.startActivity(new Intent(main, SearchWritersActivity.class).putExtra("model", model.user)
                .putExtra("social", model).putExtra("mode", SearchWritersActivity.SearchWritersMode.SearchWritersModeLiked));
        SearchWritersActivity liked = next(SearchWritersActivity.class);
        await(() -> liked.writers.size() == 100);
        liked.suggestedWritersList.scrollToPosition(99);
        await(() -> liked.writers.size() == 101);
    }
}
