/*
 * Embeds a SoundCloud widget in a WebView inside a player bar that is added to rootView, and keeps
 * native controls in step with it. The page's script reports events by navigating to custom-scheme
 * URLs; shouldOverrideUrlLoading parses them to fill in the title, duration and artwork, swap
 * play/pause icons, start or stop progressTimer and move the expanded dialog's seek bar. Native
 * controls talk back through evaluateJavascript calls such as toggle() and seek(). All state sits
 * in public fields of one shared instance: rootView, activity and track must be set before
 * addPlayerView, and enabled gates the add, show, hide, toggle, release and URL-dialog methods.
 * showPlayer, hidePlayer and releasePlayer re-anchor the view with id sv above either the bar or
 * bottom_bar.
 */
package app.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.R;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.listeners.ColorHelper;
import app.listeners.DialogWindowUtil;
import app.model.Note;
import app.model.ThemeSettings;

/**
 * Callers and the helper listeners read and write this object's public fields directly, so no
 * state is private to one method.
 */
public class SoundCloudPlayer {
    /**
     * Created on the first getInstance call; the WebView handlers and UrlResultCallback also reach
     * the player through getInstance.
     */
    public static SoundCloudPlayer instance;
    /**
     * Must be a RelativeLayout holding views with ids bottom_bar, sv and option_cloud, because
     * addPlayerView casts it and anchors sv against the bar.
     */
    public View rootView;
    public Activity activity;
    /**
     * addPlayerView dereferences audioUrl, so this must be set before the bar is built; the
     * open-link button reads it again on each tap.
     */
    public Note track;
    /**
     * Non-null only between a play message and the next pause message or releasePlayer; the null
     * check on play prevents a second timer from starting.
     */
    public CountDownTimer progressTimer;
    /**
     * UrlResultCallback casts this to AddNewRhymeActivity.SongUrlHandler, so it must hold that
     * type before a URL is confirmed.
     */
    public AddNewRhymeActivity.SongUrlListener listener;
    /**
     * Refers to the expanded dialog only while it is open; the WebView handlers touch its views
     * only when it is non-null.
     */
    public Dialog expandedDialog = null;
    /**
     * True while the user drags the expanded seek bar, so incoming position messages leave the
     * thumb where the finger put it.
     */
    public boolean seeking = false;

    /**
     * When false, addPlayerView, showPlayer, hidePlayer, togglePlayer, releasePlayer and
     * showUrlDialog return at once, and the tools icon ignores taps.
     */
    public boolean enabled = false;
    /**
     * When false, the tools icon on the bar is set GONE.
     */
    public boolean showToolsButton = false;

    public static SoundCloudPlayer getInstance() {
        if (instance == null) {
            instance = new SoundCloudPlayer();
        }

        return instance;
    }

    /**
     * Builds the bar at most once per attach: it returns early when disabled, when a bar is
     * already in rootView, or when the track link is empty; otherwise it inflates, styles and
     * wires the bar, then appends it to rootView.
     */
    public void addPlayerView() {
        if (!enabled) return;
        // The guard relies on the inflated layout carrying this id; releasePlayer removes the bar,
        // after which a new one can be built.
        if (rootView.findViewById(R.id.layout_container_soundcloud) != null) {
            return;
        }

        // check if track is valid
        if (TextUtils.htmlEncode(track.audioUrl).isEmpty()) {
            // htmlEncode only swaps characters for entities, so its result is empty exactly when
            // audioUrl is empty, and an empty link gets no bar.
            return;
        }

        // Inflating with a null parent drops the layout root's own params, so params are built
        // below and set on the view explicitly.
        final LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.activity_test_soundcloud, null);
        // Full width and natural height, placed above bottom_bar within rootView's RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (showToolsButton) {
            lp.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
        }
        else {
            lp.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
        }

        view.setLayoutParams(lp);

        // One-element arrays let the anonymous WebViewClient store values that the click handlers
        // read later; all of them stay null until the page sends its details message.
        final String[] songTitle = new String[1];
        final String[] songDuration = new String[1];
        // Raw milliseconds as the page sends them, e.g. 215000; this is parsed for the timer, the
        // seek-bar percentage and seek targets, while songDuration holds the formatted form.
        final String[] songTime = new String[1];
        // Decoded artwork link, loaded with Picasso when the expanded dialog opens.
        final String[] artworkUrl = new String[1];

        final RelativeLayout layoutContainer = view.findViewById(R.id.container_view);
        final RelativeLayout statusLayout = view.findViewById(R.id.container_status_widget);
        final WebView webView = (WebView) view.findViewById(R.id.webview);
        final TextView titleText = view.findViewById(R.id.song_title);
        final TextView timeText = view.findViewById(R.id.song_seek);
        final RelativeLayout toggleLayout = view.findViewById(R.id.rl_toggle_play);
        final ImageView playIcon = view.findViewById(R.id.toggle_play);
        final ImageView moreIcon = view.findViewById(R.id.rhyme_tools);

        final TextView statusText = view.findViewById(R.id.tv_status_widget);
        // The option_cloud icon sits in rootView, not in the bar; it is tinted active here, and
        // showPlayer and hidePlayer switch its tint.
        final ImageView cloudIcon = (ImageView) rootView.findViewById(R.id.option_cloud);
        ViewStyler.getInstance().tintImage(cloudIcon, ThemeSettings.getInstance().cloudColorActive);

        String urlString = track.audioUrl.replaceAll("m.soundcloud", "soundcloud");

        // embedded widget page; player events are reported back through rhymersblock:// urls
        String finalHtmlContent = "<html>\n" +
                "<body>\n" +
                "<iframe id=\"iframe\" width=\"100%\" height=\"50\" scrolling=\"no\" frameborder=\"no\" src=\"https://w.soundcloud.com/player/?url=" +
                TextUtils.htmlEncode(urlString) +
                "&color=ff5500&auto_play=true&show_artwork=false&hide_related=true&show_comments=false&show_user=true&show_reposts=false\"></iframe>\n" +
                "\n" +
                "    <script src=\"https://w.soundcloud.com/player/api.js\" type=\"text/javascript\"> var contextForAudioAutoplay = new AudioContext();</script>\n" +
                "    <script type=\"text/javascript\">    \n" +
                "        var trackUrl = null\n" +
                "        var widgetIframe = document.getElementById('sc-widget')\n" +
                "        var widget = SC.Widget(\"iframe\")\n" +
                "        \n" +
                "        function play() {\n" +
                "            widget.toggle();\n" +
                "        }\n" +
                "    \n" +
                "        function pause() {\n" +
                "            widget.pause();\n" +
                "        }\n" +
                "    \n" +
                "        function toggle() {            widget.toggle();\n" +
                "        }\n" +
                "        \n" +
                "        function next() {\n" +
                "            widget.next();\n" +
                "        }\n" +
                "        \n" +
                "        function prev() {\n" +
                "            widget.prev();      \n" +
                "        }\n" +
                "    \n" +
                "widget.bind(SC.Widget.Events.READY, function() {\n" +
                "            \n" +
                "            window.location.href = \"rhymersblock://sc_player_ready\";\n" +
                "                    \n" +
                "            widget.getCurrentSound(function(currentSound) {\n" +
                "" +
                "if (currentSound == null){ window.location.href =" +
                "\"rhymersblock://sc_player_failed_to_load\"; return;}" +
                "               var title = encodeURIComponent(currentSound.title);\n" +
                "               var artworkUrl = encodeURIComponent(currentSound.artwork_url);\n" +
                "               window.location.href = \"rhymersblock://sc_player_details?title=\" + title + \"&duration=\" + currentSound.duration + \"&artwork_url=\" + artworkUrl;\n" +
                "            });\n" +
                "        });" +
                "  " +
                "widget.bind(SC.Widget.Events.LOAD_PROGRESS, function(e) {\n" +
                "            window.location.href = \"rhymersblock://sc_player_loading?loadedProgress=\" + e.loadedProgress;\n" +
                "        });\n" +
                "        \n" +
                "        widget.bind(SC.Widget.Events.PLAY_PROGRESS, function(e) {\n" +
                "        });\n" +
                "        \n" +
                "        widget.bind(SC.Widget.Events.PLAY, function() {\n" +
                "                    \n" +
                "            window.location.href = \"rhymersblock://sc_player_playing\";\n" +
                "        });\n" +
                "        \n" +
                "        widget.bind(SC.Widget.Events.PAUSE, function() {\n" +
                "                    \n" +
                "            window.location.href = \"rhymersblock://sc_player_paused\";\n" +
                "        });" +
                "        function checkIfPaused() {\n" +
                "            widget.isPaused(function(result) {\n" +
                "              window.location.href = \"rhymersblock://sc_player_is_paused_result?result=\" + result;\n" +
                "            });\n" +
                "        }\n" +
                "        function getCurrentPosition() {\n" +
                "            widget.getPosition(function(result) {\n" +
                "              window.location.href = \"rhymersblock://sc_player_current_position?currentPosition=\" + result;\n" +
                "            });\n" +
                "        }\n" +
                "    \n" +
                "        function checkIfPausedExpanded() {\n" +
                "            widget.isPaused(function(result) {\n" +
                "              window.location.href = \"rhymersblock://expanded_result?result=\" + result;\n" +
                "            });\n" +
                "        }\n" +
                "    \n" +
                "        function seek(position) {\n" +
                "            widget.seekTo(position);\n" +
                "        }\n" +
                "        \n" +
                "        function loadNewTrack(scTrackUrl)\n" +
                "        {\n" +
                "            if (scTrackUrl != null)\n" +
                "            {\n" +
                "                var iframe = document.getElementById('iframe');\n" +
                "                iframe.src = \"https://w.soundcloud.com/player/?url=\" + scTrackUrl + \"&color=ff5500" +
                "&auto_play=true&show_artwork=false&hide_related=true&show_comments=false&show_user=true&show_reposts=false\";\n" +
                "            }\n" +
                "            \n" +
                "        }\n" +
                "    \n" +
                "    </script>" +
                "</body>\n" +
                "    \n" +
                "</html>\n";

        webView.setVisibility(View.VISIBLE);
        // Needed for the embedded script and for every evaluateJavascript call below, such as
        // toggle(), seek() and checkIfPausedExpanded().
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without this, the iframe's auto_play=true would wait for a user gesture before any sound
        // starts.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // The client doubles as the message channel: the page's event handlers navigate to
        // custom-scheme URLs, and this client decodes them on the UI thread instead of loading
        // them.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only logged; a track that fails to load is reported separately by the page as
                // sc_player_failed_to_load.
                Log.d("chrom", "received error: " + error.toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every message URL contains the scheme name; each check below is a substring
                // test, and apart from the pause/playing else-if they are independent.
                if (url.contains("rhymersblock")) {

                    // Sent after READY with the current sound's encoded title, its raw duration in
                    // ms and its encoded artwork link.
                    if (url.contains("sc_player_details")) {
                        Log.d("chromium", "url = " + url);

                        // The offsets skip the markers: 6 for title=, 10 for &duration= and 13 for
                        // &artwork_url=. For ?title=My%20Song&duration=215000&artwork_url=x the
                        // parts are My%20Song, 215000 and x; encodeURIComponent escapes & in the
                        // title, so no marker can appear inside it.
                        String initialTitle = url.substring(url.indexOf("title=") + 6, url.indexOf("&duration"));
                        String duration = url.substring(url.indexOf("&duration") + 10, url.indexOf("&artwork_url"));
                        String encodedArtworkUrl = url.substring(url.indexOf("&artwork_url") + 13);

                        try {
                            // Decoding turns My%20Song into My Song; UTF-8 is always supported by
                            // Java, so the catch is not expected to run.
                            titleText.setText(URLDecoder.decode(initialTitle, "UTF-8"));
                            songTitle[0] = URLDecoder.decode(initialTitle, "UTF-8");
                            artworkUrl[0] = URLDecoder.decode(encodedArtworkUrl, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Seeds the text in the form position / total, e.g. 0:00 / 3:35 for 215000
                        // ms; the position handler and the expanded dialog later split this text
                        // on the slash.
                        timeText.setText("0:00 / " + SoundCloudPlayer.getInstance().formatTime(duration));
                        songDuration[0] = SoundCloudPlayer.getInstance().formatTime(duration);
                        // Until this runs songTime is null, so a PLAY message that arrives first
                        // starts no timer.
                        songTime[0] = duration;
                    }

                    // The page sends ready before it asks for the current sound, so a failed load
                    // shows the status strip again after ready has hidden it; the rootView check
                    // ignores messages that arrive after releasePlayer removed the bar.
                    if (url.contains("sc_player_ready")) {

                        if (rootView.findViewById(R.id.layout_container_soundcloud) != null) {
                            final RelativeLayout statusLayout = (RelativeLayout) activity.findViewById(R.id.container_status_widget);
                            statusLayout.setVisibility(View.GONE);
                        }
                    }

                    // Shows the status strip over the bar with a fixed message; the rootView check
                    // skips this once the bar is gone.
                    if (url.contains("sc_player_failed_to_load")) {
                        if (rootView.findViewById(R.id.layout_container_soundcloud) != null) {
                            final RelativeLayout statusLayout = (RelativeLayout) activity.findViewById(R.id.container_status_widget);
                            statusLayout.setVisibility(View.VISIBLE);
                            TextView statusText = (TextView) activity.findViewById(R.id.tv_status_widget);
                            statusText.setText("Failed to load given track link");
                        }
                    }

                    // Only PAUSE events match here, since sc_player_is_paused_result does not
                    // contain this text. The bar, and the dialog if it is open, show the play
                    // arrow, and progressTimer is stopped and cleared so polling ends until the
                    // next play.
                    if (url.contains("sc_player_paused")) {
                        playIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_play_arrow_black_24dp));
                        ImageView finalPlayIcon = playIcon;
                        ViewStyler.getInstance().tintImage(finalPlayIcon, ThemeSettings.getInstance().playerColor);

                        if (expandedDialog != null) {
                            ImageView playIcon = (ImageView) expandedDialog.findViewById(R.id.toggle_play_expanded);
                            playIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_play_arrow_black_24dp));
                            ViewStyler.getInstance().tintImage(playIcon, ThemeSettings.getInstance().playerColor);
                            Log.d("chromium", "expanded view not null");
                        }

                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer = null;
                            Log.d("seekbarProgress", "cancelling timer: " + true);
                        }

                    } else if (url.contains("sc_player_playing")) {
                        // Shows the pause icon in both places; because this is an else-if, a URL
                        // that matched pause never also starts the timer.
                        playIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_pause_black_24dp));
                        ImageView finalPlayIcon = playIcon;
                        ViewStyler.getInstance().tintImage(finalPlayIcon, ThemeSettings.getInstance().playerColor);

                        if (expandedDialog != null) {
                            ImageView playIcon = (ImageView) expandedDialog.findViewById(R.id.toggle_play_expanded);
                            playIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_pause_black_24dp));
                            ViewStyler.getInstance().tintImage(playIcon, ThemeSettings.getInstance().playerColor);
                        }

                        // poll the widget position while playing
                        if (songTime[0] != null) {
                            // Parses the raw millisecond string, e.g. 215000; the timer receives
                            // that length, a 100 ms tick and the WebView, and a repeated play
                            // without a pause in between starts no second timer.
                            int trackDuration = Integer.parseInt(songTime[0]);
                            Log.d("seekbarProgress", "got duration: " + trackDuration);
                            if (progressTimer == null) {
                                progressTimer = new PositionPollTimer(SoundCloudPlayer.this, trackDuration, 100L, webView).start();
                            }
                        }
                    }

                    // Answer to the checkIfPausedExpanded() call made by the bar tap; true means
                    // paused, so the dialog shows the play arrow, otherwise the pause icon. The
                    // message is handled after that tap's onClick returns, so expandedDialog
                    // already points at the new dialog.
                    if (url.contains("expanded_result?")) {
                        if (expandedDialog != null) {
                            // result= is 7 characters, so the substring is the bare boolean text,
                            // true or false.
                            int startPos = url.indexOf("result=") + 7;
                            String state = url.substring(startPos);

                            if (state.equals("true")) {
                                ImageView playIcon = (ImageView) expandedDialog.findViewById(R.id.toggle_play_expanded);
                                playIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_play_arrow_black_24dp));
                                ViewStyler.getInstance().tintImage(playIcon, ThemeSettings.getInstance().playerColor);
                            } else {
                                ImageView playIcon = (ImageView) expandedDialog.findViewById(R.id.toggle_play_expanded);
                                playIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_pause_black_24dp));
                                ViewStyler.getInstance().tintImage(playIcon, ThemeSettings.getInstance().playerColor);
                            }
                        }
                    }

                    // currentPosition= is 16 characters; the value is in ms and may carry a
                    // fraction, e.g. 83456.7.
                    if (url.contains("sc_player_current_position")) {
                        int startPos = url.indexOf("currentPosition=") + 16;
                        String position = url.substring(startPos, url.length());

                        // Needs timeText in the position / total form: 0:00 / 3:35 splits into
                        // '0:00 ' and ' 3:35', and with 83456.7 the new text becomes 1:23 / 3:35.
                        String[] splitCurrentTime = timeText.getText().toString().split("/");
                        timeText.setText(getInstance().formatTime(position) + " /" + splitCurrentTime[1]);

                        if (expandedDialog != null) {
                            TextView startDuration = ((TextView) expandedDialog.findViewById(R.id.tv_start_duration));

                            startDuration.setText(getInstance().formatTime(position));
                            // Percentage on the seek bar's 0 to 100 scale: 83456.7 / 215000 * 100
                            // = 38.8, truncated to 38; songTime must already be set by the details
                            // message.
                            int result = (int) (Float.parseFloat(position) / Float.parseFloat(songTime[0]) * 100);

                            // Skipped while the user is dragging, so polling does not pull the
                            // thumb back before onStopTrackingTouch sends the seek.
                            if (!seeking)
                                ((SeekBar) expandedDialog.findViewById(R.id.seekbar)).setProgress(result);
                        }
                    }
                }
                // Returning true for every URL keeps the WebView on the generated page; the
                // custom-scheme messages are never loaded.
                return true;
            }
        });

        // Loading the page starts the widget; with auto_play on and no gesture needed, playback
        // begins on its own, and the READY, details and PLAY messages then drive the handlers
        // above.
        webView.loadDataWithBaseURL("", finalHtmlContent, "text/html", "UTF-8", "");

        // Tints the bar's play icon before any PLAY or PAUSE message swaps its drawable.
        ImageView finalPlayIcon2 = playIcon;
        ViewStyler.getInstance().tintImage(finalPlayIcon2, ThemeSettings.getInstance().playerColor);

        ViewStyler.getInstance().tintImage(moreIcon, ThemeSettings.getInstance().playerColor);

        // Bar texts use the theme's player color, font and size; the bar and the status strip get
        // the accent background below.
        ViewStyler.getInstance().styleTextViewColor(titleText, ThemeSettings.getInstance().playerColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().textSize, activity);
        ViewStyler.getInstance().styleTextViewColor(timeText, ThemeSettings.getInstance().playerColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().textSize, activity);
        ViewStyler.getInstance().styleTextViewColor(statusText, ThemeSettings.getInstance().playerColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().textSize, activity);

        ViewStyler.getInstance().setBackgroundHex(layoutContainer, ThemeSettings.getInstance().accentHex);
        ViewStyler.getInstance().setBackgroundHex(statusLayout, ThemeSettings.getInstance().accentHex);

        // Any click listener makes the status strip clickable, so taps on it are consumed there
        // instead of passing to views underneath.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });

        // Tapping the bar opens the expanded player: it asks the page for its paused state, builds
        // a bottom dialog just above the bar, stores it in expandedDialog and fills it from the
        // values the details message saved.
        layoutContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The answer comes back as an expanded_result message, which sets the dialog's
                // play/pause icon.
                webView.evaluateJavascript("javascript:checkIfPausedExpanded();", null);

                final int[] location = new int[2];
                // Top-left corner of the tapped bar in screen pixels; location[1] is its top edge.
                v.getLocationOnScreen(location);
                final Activity mContext = activity;
                Dialog dialogEditSubFolder = new Dialog(mContext);
                dialogEditSubFolder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogEditSubFolder.setContentView(R.layout.dialog_expanded_sound_cloud);

                Display display = mContext.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                // Display height in pixels, the reference for the bottom-anchored offset.
                display.getSize(size);
                int x = size.x;
                int y = size.y;

                // With Gravity.BOTTOM, WindowManager.LayoutParams.y counts upward from the bottom
                // edge.
                dialogEditSubFolder.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                dialogEditSubFolder.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final WindowManager.LayoutParams lp = dialogEditSubFolder.getWindow().getAttributes();

                // place the dialog just above the tapped player bar
                lp.y = y - location[1] + 20;

                // Example: a 2000 px display and a bar whose top is at 1700 give y = 2000 - 1700 +
                // 20 = 320, so the dialog's bottom sits 20 px above the bar's top.
                dialogEditSubFolder.getWindow().setAttributes(lp);

                Log.d("location_y_fab", " screen x: " + x + ", y: " + y);

                // Transparent window background, so only the layout's own shape is drawn.
                Drawable mD = new ColorDrawable(mContext.getResources().getColor(R.color.colorTransparent));
                dialogEditSubFolder.getWindow().setBackgroundDrawable(mD);
                dialogEditSubFolder.setCancelable(true);
                dialogEditSubFolder.setCanceledOnTouchOutside(true);

                dialogEditSubFolder.show();
                // Set only after show(); from here on the position, pause, playing and
                // expanded_result handlers update this dialog.
                expandedDialog = dialogEditSubFolder;

                // Cleared on both dismiss and cancel, so later messages stop touching a closed
                // dialog; the next tap replaces it with a fresh one.
                expandedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        expandedDialog = null;
                    }
                });

                expandedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        expandedDialog = null;
                    }
                });

                final RelativeLayout dialogContainer = (RelativeLayout) dialogEditSubFolder.findViewById(R.id.container);
                final TextView openCloudButton = (TextView) dialogEditSubFolder.findViewById(R.id.rl_open_sc);
                final TextView dialogTitle = (TextView) dialogEditSubFolder.findViewById(R.id.tv_song_title);
                final TextView seekStart = (TextView) dialogEditSubFolder.findViewById(R.id.tv_start_duration);
                final TextView seekEnd = (TextView) dialogEditSubFolder.findViewById(R.id.tv_end_duration);
                final SeekBar seekBar = (SeekBar) dialogEditSubFolder.findViewById(R.id.seekbar);
                final ImageView artwork = (ImageView) dialogEditSubFolder.findViewById(R.id.iv_artwork);
                final ImageView playIcon = (ImageView) dialogEditSubFolder.findViewById(R.id.toggle_play_expanded);
                final RelativeLayout toggle = (RelativeLayout) dialogEditSubFolder.findViewById(R.id.rl_toggle_play_expanded);

                // Copies the current position from the bar text, e.g. '1:23 ' from 1:23 / 3:35;
                // the end label takes songDuration.
                String[] split = timeText.getText().toString().split("/");
                seekStart.setText(split[0]);

                // The button's background must be a GradientDrawable; it gets the accent fill and
                // a 2 px stroke in the player color.
                GradientDrawable shape = (GradientDrawable) openCloudButton
                        .getBackground();
                shape.setColor(Color.parseColor("#" + ThemeSettings.getInstance().accentHex));
                shape = (GradientDrawable) openCloudButton.getBackground();
                shape.setStroke(2, Color.parseColor("#" + ThemeSettings.getInstance().playerColor));

                ViewStyler.getInstance().tintImage(finalPlayIcon2, ThemeSettings.getInstance().playerColor);

                ViewStyler.getInstance().styleTextViewColor(dialogTitle, ThemeSettings.getInstance().playerColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().textSize, activity);
                ViewStyler.getInstance().styleTextViewColor(openCloudButton, ThemeSettings.getInstance().playerColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().textSize, activity);
                ViewStyler.getInstance().styleTextViewColor(seekStart, ThemeSettings.getInstance().playerColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().textSize, activity);
                ViewStyler.getInstance().styleTextViewColor(seekEnd, ThemeSettings.getInstance().playerColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().textSize, activity);

                ViewStyler.getInstance().setBackgroundHex(dialogContainer, ThemeSettings.getInstance().accentHex);
                // Artwork, title and total come from the details message and are null if it never
                // arrived.
                Picasso.get().load(artworkUrl[0]).into(artwork, null);
                dialogTitle.setText(songTitle[0]);
                seekEnd.setText(songDuration[0]);

                // SRC_ATOP paints the thumb fully in the player color, while MULTIPLY tints the
                // progress track; newappendANdGetColor adds the # before parsing.
                seekBar.getThumb().setColorFilter(new PorterDuffColorFilter(newappendANdGetColor("#", ThemeSettings.getInstance().playerColor), PorterDuff.Mode.SRC_ATOP));

                seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(newappendANdGetColor("#", ThemeSettings.getInstance().playerColor),
                        PorterDuff.Mode.MULTIPLY));
                // A range of 0 to 100 makes progress a percentage, matching the value the position
                // handler computes.
                seekBar.setMax(100);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Suspends position updates to the thumb until the finger lifts.
                        seeking = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        int prog = seekBar.getProgress();
                        Log.d("seekbarProgress", "getprogress: " + prog);

                        seeking = false;
                        // Converts the percentage back to milliseconds: progress 40 with songTime
                        // 215000 gives 0.4 * 215000 = 86000.0, sent as seek(86000.0).
                        float seekTo = (float) prog / 100 * Integer.parseInt(songTime[0]);

                        webView.evaluateJavascript(
                                "javascript:seek(" + seekTo + ");",
                                null);
                    }

                });

                (toggle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only asks the widget to toggle; the icons change when the resulting PLAY
                        // or PAUSE message arrives.
                        webView.evaluateJavascript(
                                "javascript:toggle();",
                                null);
                    }
                });

                openCloudButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the stored link with ACTION_VIEW, started through
                        // MainActivity.instance rather than activity, so that instance must be
                        // set.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(track.audioUrl));
                        MainActivity.instance.startActivity(browserIntent);
                    }
                });
            }
        });

        final WebView finalWebView = webView;
        // Same toggle as the dialog's button; the icons follow the PLAY and PAUSE messages.
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalWebView.evaluateJavascript(
                        "javascript:toggle();",
                        null);
            }
        });

        // A hidden view gets no taps, so the listener below only runs when showToolsButton is
        // true.
        if (!showToolsButton)
            moreIcon.setVisibility(View.GONE);

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // enabled is read at tap time, so disabling the player after the bar was built
                // also disables its tools.
                if (!enabled) return;
                final Activity mContext = activity;
                Dialog dialogEditSubFolder = new Dialog(mContext);
                dialogEditSubFolder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogEditSubFolder.setContentView(R.layout.dialog_soundcloud_tools);

                // Bottom-anchored with no margins; setupDialogWindow receives the translucent
                // background and a full-width, wrap-height size.
                dialogEditSubFolder.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                dialogEditSubFolder.getWindow().getAttributes().verticalMargin = 0;
                dialogEditSubFolder.getWindow().getAttributes().horizontalMargin = 0;

                final Window window = dialogEditSubFolder.getWindow();
                DialogWindowUtil.setupDialogWindow(
                        window, new ColorDrawable(mContext.getResources().getColor(R.color.colorDialogTransclucent)), dialogEditSubFolder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogEditSubFolder.setCancelable(true);
                dialogEditSubFolder.setCanceledOnTouchOutside(true);
                dialogEditSubFolder.show();
                final TextView finalTitle = (TextView) dialogEditSubFolder.findViewById(R.id.tv_options);
                final TextView finalButton = (TextView) dialogEditSubFolder.findViewById(R.id.tv_cancel);

                final RelativeLayout dialogContainer = (RelativeLayout) dialogEditSubFolder.findViewById(R.id.container);
                final TextView removeText = (TextView) dialogEditSubFolder.findViewById(R.id.tv_remove_audio_track);
                final TextView changeText = (TextView) dialogEditSubFolder.findViewById(R.id.tv_change_audio_track);
                final RelativeLayout removeLayout = (RelativeLayout) dialogEditSubFolder.findViewById(R.id.rl_remove_audio_track);
                final RelativeLayout changeLayout = (RelativeLayout) dialogEditSubFolder.findViewById(R.id.rl_change_audio_track);

                // Both rows are set visible each time the dialog opens.
                removeLayout.setVisibility(View.VISIBLE);
                changeLayout.setVisibility(View.VISIBLE);

                ViewStyler.getInstance().styleTextViewColor(finalTitle, ThemeSettings.getInstance().secondaryColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().toolsTextSize, activity);
                ViewStyler.getInstance().styleTextViewColor(removeText, ThemeSettings.getInstance().playerColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().toolsTextSize, activity);
                ViewStyler.getInstance().styleTextViewColor(changeText, ThemeSettings.getInstance().playerColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().toolsTextSize, activity);
                ViewStyler.getInstance().styleTextViewColor(finalButton, ThemeSettings.getInstance().secondaryColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().toolsTextSize, activity);

                ViewStyler.getInstance().setBackgroundHex(dialogContainer, ThemeSettings.getInstance().backgroundColor);
                GradientDrawable shape = (GradientDrawable) changeLayout
                        .getBackground();
                shape.setColor(Color.parseColor("#" + ThemeSettings.getInstance().accentHex));
                shape = (GradientDrawable) removeLayout.getBackground();
                shape.setColor(Color.parseColor("#" + ThemeSettings.getInstance().accentHex));

                // The cancel, change and remove rows each receive this player and the tools
                // dialog.
                finalButton.setOnClickListener(new DialogDismissListener(SoundCloudPlayer.this, dialogEditSubFolder));

                changeLayout.setOnClickListener(new DismissAndConfirmClickListener(SoundCloudPlayer.this, dialogEditSubFolder));

                removeLayout.setOnClickListener(new ResetRhymeClickListener(SoundCloudPlayer.this, dialogEditSubFolder));
            }
        });

        ((RelativeLayout) rootView).addView(view);

        // rootView must be a RelativeLayout for the addView cast just above; sv is anchored above
        // the new bar so the two do not overlap, and hidePlayer and releasePlayer move it back
        // above bottom_bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.sv).getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_container_soundcloud);
        rootView.findViewById(R.id.sv).setLayoutParams(layoutParams);
    }

    /**
     * Prepends the prefix and parses the result, e.g. # and ff5500 give
     * Color.parseColor("#ff5500"); a string it cannot parse makes parseColor throw
     * IllegalArgumentException.
     */
    private int newappendANdGetColor(String hashChar, String colorString) {
        String finalColor = hashChar + colorString;
        return Color.parseColor(finalColor);
    }

    /**
     * Makes the bar INVISIBLE without pausing or unloading the page, so sound keeps playing and
     * showPlayer can bring the bar back; the cloud icon turns inactive and sv returns above
     * bottom_bar.
     */
    public void hidePlayer() {
        if (!enabled) return;
        if (rootView.findViewById(R.id.layout_container_soundcloud) != null) {
            rootView.findViewById(R.id.layout_container_soundcloud).setVisibility(View.INVISIBLE);

            ImageView cloudIcon = (ImageView) rootView.findViewById(R.id.option_cloud);
            ViewStyler.getInstance().tintImage(cloudIcon, ThemeSettings.getInstance().cloudColorInactive);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.sv).getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
            rootView.findViewById(R.id.sv).setLayoutParams(layoutParams);

        }
    }

    /**
     * False both when no bar was added and when the bar is hidden; unlike the other methods it
     * ignores enabled.
     */
    public boolean isPlayerVisible() {
        View container = rootView.findViewById(R.id.layout_container_soundcloud);
        if (container == null) {
            return false;
        }
        return rootView.findViewById(R.id.layout_container_soundcloud).getVisibility() == View.VISIBLE;
    }

    /**
     * Tears the bar down: about:blank replaces the widget page before the bar leaves rootView, sv
     * moves back above bottom_bar and the polling timer is cancelled, so a later addPlayerView
     * builds everything anew.
     */
    public void releasePlayer() {
        if (!enabled) return;
        if (rootView.findViewById(R.id.layout_container_soundcloud) != null) {

            // Found by id through the activity, which returns the first view with id webview in
            // the activity's window.
            WebView v = (WebView) activity.findViewById(R.id.webview);
            v.loadUrl("about:blank");
            ((RelativeLayout) rootView).removeView(activity.findViewById(R.id.layout_container_soundcloud));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.sv).getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
            rootView.findViewById(R.id.sv).setLayoutParams(layoutParams);

            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
                Log.d("seekbarProgress", "cancelling timer: " + true);

            }
        }
    }

    /**
     * prefill means editing the current link: the field starts with track.audioUrl, and the flag
     * travels through UrlDialogClickListener to UrlResultCallback, where it chooses between saving
     * and reloading or handing the URL to listener.
     */
    public final void showUrlDialog(final boolean prefill) {

        if (!enabled) return;
        final Activity mContext = activity;
        Dialog dialogEditSubFolder = new Dialog(mContext);
        dialogEditSubFolder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEditSubFolder.setContentView(R.layout.dialog_add_soundcloud_url);

        final Window window = dialogEditSubFolder.getWindow();
        DialogWindowUtil.setupDialogWindow(
                window, new ColorDrawable(mContext.getResources().getColor(R.color.colorTransparent)), dialogEditSubFolder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialogEditSubFolder.setCancelable(true);
        dialogEditSubFolder.setCanceledOnTouchOutside(true);
        dialogEditSubFolder.show();
        final TextView finalTitle = (TextView) dialogEditSubFolder.findViewById(R.id.dismissConfirmation);
        final TextView finalButton = (TextView) dialogEditSubFolder.findViewById(R.id.okConfirmation);
        final TextView finalDesc = (TextView) dialogEditSubFolder.findViewById(R.id.desc_dialog);
        final EditText finalEditText = (EditText) dialogEditSubFolder.findViewById(R.id.et_foldername);

        final RelativeLayout layoutContainer = (RelativeLayout) dialogEditSubFolder.findViewById(R.id.bg_dialog);

        final TextView dialogTitle = (TextView) dialogEditSubFolder.findViewById(R.id.titleDialog);

        if (prefill && track != null && !TextUtils.isEmpty(track.audioUrl)) {
            finalEditText.setText(track.audioUrl);
        }

        // -1 is 0xFFFFFFFF, opaque white; it becomes black when isLightColor reports the
        // background as not light.
        int textColor = -1;
        boolean isLightColor = ViewStyler.getInstance().isLightColor(Color.parseColor("#" + ThemeSettings.getInstance().backgroundColor));
        if (!isLightColor) {
            textColor = Color.BLACK;
        }

        // The input text is black whatever the theme.
        finalEditText.setTextColor(Color.BLACK);

        ViewStyler.getInstance().styleTextView(finalTitle, textColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().textSize, activity);
        ViewStyler.getInstance().styleEditText(finalEditText, Color.BLACK, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().textSize, activity);
        ViewStyler.getInstance().styleTextView(dialogTitle, textColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().toolsTextSize, activity);
        ViewStyler.getInstance().styleTextView(finalDesc, textColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().textSize, activity);

        GradientDrawable shape = (GradientDrawable) layoutContainer
                .getBackground();
        ColorHelper.applyBackgroundColor(new StringBuilder("#"), ThemeSettings.getInstance().backgroundColor, shape);

        ViewStyler.getInstance().styleTextViewColor(finalButton, ThemeSettings.getInstance().buttonColor, ThemeSettings.getInstance().boldFont, ThemeSettings.getInstance().textSize, activity);

        // The view with id dismissConfirmation closes the dialog without submitting.
        finalTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEditSubFolder.dismiss();
            }
        });

        // Validation, the fetch and dismissal happen in UrlDialogClickListener.
        finalButton.setOnClickListener(new UrlDialogClickListener(this, finalEditText, prefill, dialogEditSubFolder));
    }

    public void showPlayer() {
        if (!enabled) return;
        if (rootView.findViewById(R.id.layout_container_soundcloud) != null) {
            rootView.findViewById(R.id.layout_container_soundcloud).setVisibility(View.VISIBLE);

            ImageView cloudIcon = (ImageView) rootView.findViewById(R.id.option_cloud);
            ViewStyler.getInstance().tintImage(cloudIcon, ThemeSettings.getInstance().cloudColorActive);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.sv).getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_container_soundcloud);
            rootView.findViewById(R.id.sv).setLayoutParams(layoutParams);
        }
    }

    /**
     * Three cases: a visible bar is hidden, a hidden bar is shown, and with no bar the URL dialog
     * opens with an empty field.
     */
    public void togglePlayer() {
        if (!enabled) return;
        if (rootView.findViewById(R.id.layout_container_soundcloud) != null) {
            if (rootView.findViewById(R.id.layout_container_soundcloud).getVisibility() == View.VISIBLE)
                hidePlayer();
            else showPlayer();
        } else {

            showUrlDialog(false);
        }
    }

    // formats a duration in milliseconds as [h:]m:ss
    public String formatTime(String duration) {

        // Splits on a literal dot and keeps the whole-millisecond part, e.g. 83456.7 becomes
        // 83456.
        String[] splitTime = duration.split("\\.");

        if (duration.contains(".")) {
            duration = splitTime[0];
        }
        String x;

        // After the fraction is dropped the text must be an int literal, otherwise parseInt throws
        // NumberFormatException; integer division discards the leftover milliseconds.
        int secTotal = Integer.parseInt(duration) / 1000;
        int hours = secTotal / 3600;
        int minutes = (secTotal % 3600) / 60;
        int seconds = secTotal % 60;

        // Examples: 215000 gives 3:35, 59000 gives 0:59, and 3725000 gives 1:2:05, because minutes
        // are not padded after an hour part.
        x = hours == 0 ? "" : hours + ":";
        x += minutes == 0 ? "0:" : minutes + ":";
        // Seconds are padded to two digits: 0 gives 00, 5 gives 05, and 35 stays 35.
        x += seconds == 0 ? "00" : seconds < 10 ? "0" + seconds : seconds;
        return x;
    }

}
