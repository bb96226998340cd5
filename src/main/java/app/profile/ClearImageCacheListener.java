/*
 * Clears the user session and deletes the cached profile images when a view is clicked, then
 * recreates the host activity. Two images are removed from the internal cache directory and one
 * from the external cache directory. Each deletion result is only logged, so a missing file does
 * not stop the remaining steps.
 */
package app.profile;

import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import java.io.File;

import app.session.SessionManager;

public class ClearImageCacheListener implements View.OnClickListener {
    public final SettingsFragment settingsFragment;

    public ClearImageCacheListener(SettingsFragment host) {
        settingsFragment = host;
    }

    /**
     * Сработает при клике на View
     *
     * @param v View на который мы вызвали клик слушателя
     */
    // Очистка кэша с изображениями
    // Проверяем были ли удалены все файлы в наличии и выводим результат
    @Override
    public void onClick(View v) {
        // The session is cleared before any file is touched, so it is reset even when no image
        // exists.
        SessionManager.INSTANCE.clearSession();
        // Wraps the fragment's activity to reach its cache directories, so the fragment must be
        // attached when clicked.
        ContextWrapper cache = new ContextWrapper(settingsFragment.getActivity());
        File dir = cache.getCacheDir();
        File file = new File(dir, "profile_picture_thumb.jpg");
        File fullFile = new File(dir, "profile_picture_full.jpg");
        if (file.delete() == true) {
            Log.d("removing_profile", "successfully removed thumb image");
        } else {
            Log.d("removing_profile", "unable to removed thumb image");
        }
        if (fullFile.delete() == true) {
            Log.d("removing_profile", "successfully removed full image");
        } else {
            Log.d("removing_profile", "unable to removed full image");
        }
        // The camera image lives in the external cache, unlike the two profile pictures above.
        dir = cache.getExternalCacheDir();
        File fullCameraFile = new File(dir, "camera_profile.png");
        if (fullCameraFile.delete() == true) {
            Log.d("removing_profile", "successfully removed camera image");
        } else {
            Log.d("removing_profile", "unable to removed camera image");
        }
        // Runs last, after the session and every file deletion have been handled, so the recreated
        // activity starts from that cleared state.
        settingsFragment.getActivity().recreate();
    }
}
