/*
 * Drives the signed-in user's own profile tab against the backend. It seeds an account with a
 * tagline, respect count, picture and 21 public rhymes. It then checks the header, paging by 20, a
 * pull refresh after another account follows, the copy-link menu and the avatar opening the image
 * viewer.
 */
package com.zalvolio.rhymersblock.users;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.parse.ParseFile;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.ImageActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.R;

import org.junit.Test;

import app.profile.ProfileFragment;

public class ProfileTest extends UsersTest {

    @Test
    public void ownProfileShowsTheAccountPagesItsRhymesByTwentyAndAPullBringsNewCounts() throws Exception {
        ParseUser fan = newUser("fan");
        ParseUser me = newUser("me");
        me.put("tagline", "my line");
        me.put("likeCount", 7);
        me.put("profilePic", new ParseFile("me.jpg", new byte[]{1, 2, 3}));
        me.save();
        // Makes Rhyme 0 to Rhyme 20 with publishedDate growing by a second each, so Rhyme 20 is
        // newest and must be listed first.
        publish(me, 21);
        MainActivity main = startApp(me);
        main.bottomNavigation.setSelectedItemId(R.id.navigation_profile);
        ProfileFragment profile = profileTab(main);
        await(() -> profile.notes.size() == 20);
        assertEquals(me.getUsername(), profile.nameText.getText().toString());
        assertEquals("my line", profile.taglineText.getText().toString());
        assertEquals("7", profile.respectCountText.getText().toString());
        assertEquals("0", profile.followersCountText.getText().toString());
        assertEquals(View.GONE, profile.proBadge.getVisibility()); // no line shows it to its own writer
        assertEquals("Rhyme 20", profile.notes.get(0).title);
        // Position 19 is the last row of the first page of 20, so reaching it makes the list fetch
        // the next page, which holds only the 21st rhyme.
        profile.profileList.scrollToPosition(19);
        await(() -> profile.notes.size() == 21);

        // The follow is made as fan through the cloud function, so the open profile only sees it
        // once the refresh listener runs.
        callAs(fan, "setUserFollowed", follow(me));
        pull(profile.swipeRefresh);
        await(() -> "1".contentEquals(profile.followersCountText.getText()));

        profile.dotsText.performClick();
        dialog().findViewById(R.id.rl_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.lyricsapp.test/user/" + me.getObjectId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        profile.userAvatar.performClick();
        Intent image = nextIntent();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(me.getParseFile("profilePic").getUrl(), image.getStringExtra("image"));
    }
}
