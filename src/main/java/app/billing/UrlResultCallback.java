/*
 * Hides the overlay that UrlDialogClickListener showed, then, depending on prefill, either passes
 * the link to the activity's saveNote and rebuilds the player, or hands it to the player's
 * listener.
 */
package app.billing;

import android.util.Log;

import com.zalvolio.rhymersblock.Activities.AddNewRhymeActivity;

// Receives the resolved track URL after the entered link has been fetched.
public class UrlResultCallback implements ResultCallback {
    public final UrlDialogClickListener dialogListener;

    public UrlResultCallback(UrlDialogClickListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onResult(Object result, Exception error) {

        ProgressOverlay.hideOverlayForActivity(dialogListener.player.activity);

        String audioURl = (String) result;

        if (dialogListener.prefill) {
            AddNewRhymeActivity activity = ((AddNewRhymeActivity.SongUrlHandler) dialogListener.player.listener).activity;
            activity.saveNote(audioURl, false);

            // releasePlayer runs first because addPlayerView returns early while a bar is still
            // attached.
            SoundCloudPlayer.getInstance().releasePlayer();
            SoundCloudPlayer.getInstance().addPlayerView();
            Log.d("testSounddebug", "on create song url changed");
        } else {
            ((AddNewRhymeActivity.SongUrlHandler) dialogListener.player.listener).onSongUrl(audioURl);
        }
    }
}
