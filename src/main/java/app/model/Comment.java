/*
 * Holds one comment on a note and turns its text into tappable links for display. The constructor
 * copies author, note, creation time and text from a Parse object. linkify then scans the text
 * twice: @mentions open the named user's profile after a background query, and http(s) URLs open
 * as a deep link or an HTML dialog. Both kinds of link take the theme color and lose their
 * underline.
 */
package app.model;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.DeepLinkHandler;
import app.billing.ProgressOverlay;
import app.billing.WebContentLoader;
import app.listeners.ColorUtils;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.OtherUserActivity;

import java.io.Serializable;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Comment implements Serializable {
  public User user;
  public Note note;
  public long timestamp;
  public String text;

  /**
   * Works on a SpannableStringBuilder copy of text, so the field itself is never changed; the
   * theme hex gets a "#" prefix before parsing. Call it with the Activity that owns textView,
   * since every click handler uses it.
   */
  public void linkify(TextView textView, final Activity activity) {
    ForegroundColorSpan fgSpan = new ForegroundColorSpan(ColorUtils.appendAndParseColor(new StringBuilder("#"),
            ThemeSettings.getInstance().colorHex));

    textView.setLinkTextColor(fgSpan.getForegroundColor());

    SpannableStringBuilder spanText = new SpannableStringBuilder(text);

    // The lookahead needs at least three characters after the "@", and a name may not start or end
    // with "." or "_". For "hi @ab_c." the match is "@ab_c": the trailing dot is dropped by
    // backtracking.
    final String usernameRegex = "@(?=.{3,20})(?![_.])[a-zA-Z0-9._]+(?<![_.])";
    Pattern pattern = Pattern.compile(usernameRegex);
    Matcher matcher = pattern.matcher(spanText);
    while(matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();

      // Skipping start+1 drops the "@", so the query gets the bare username, for example "ab_c".
      final String username = spanText.subSequence(start + 1, end).toString();

      ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
          ParseQuery<ParseUser> query = ParseUser.getQuery();
          // NETWORK_ONLY skips the query cache, so the profile comes from the server each time.
          query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
          query.setLimit(1);
          query.whereEqualTo("username", username);

          // The overlay shown here is hidden first thing in the callback, on both the success and
          // the error path.
          ProgressOverlay.showOverlayAsync(activity);
          query.getFirstInBackground(new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser user, ParseException ex) {
              ProgressOverlay.hideOverlayForActivity(activity);
              if (ex == null) {
                User myUser = new User(user);
                OtherUserActivity.launch(activity, myUser, false);
              } else {
                Toast.makeText(activity, "Could not load profile", Toast.LENGTH_SHORT).show();
              }
            }
          });
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          // The link keeps its color but draws no underline.
          ds.setUnderlineText(false);
        }
      };
      spanText.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanText.setSpan(fgSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    // Requires an http or https scheme, a host, and a dot followed by one to six letters, digits
    // or parentheses; an optional path, query or fragment may follow.
    final String urlRegex = "https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}" +
            "\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)";
    pattern = Pattern.compile(urlRegex);
    matcher = pattern.matcher(spanText);
    while(matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();

      final String url = spanText.subSequence(start, end).toString();

      ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
          // The HTML dialog is the fallback, used only when openDeepLink returns false.
          if (!DeepLinkHandler.openDeepLink(activity, url)) {
            WebContentLoader.showHtmlDialog(activity, url);
          }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setUnderlineText(false);
        }
      };
      spanText.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanText.setSpan(fgSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setText(spanText);
  }

  public Comment() {
  }

  /**
   * Author and note are built only when their pointed-to data has been fetched; otherwise those
   * fields stay null. The note gets position 0, and a missing creation date gives timestamp 0.
   */
  public Comment(ParseObject object) {
    object.getObjectId();

    ParseUser user = (ParseUser) object.get("user");
    if (user != null && user.isDataAvailable()) {
      this.user = new User(user);
    }

    ParseObject note = (ParseObject) object.get("note");
    if (note != null && note.isDataAvailable()) {
      this.note = new Note(0, note);
    }

    Date date = object.getCreatedAt();
    this.timestamp = date != null ? date.getTime() : 0;

    text = object.getString("text");
  }
}
