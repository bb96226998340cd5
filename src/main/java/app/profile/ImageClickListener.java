package app.profile;

import android.content.Intent;
import android.view.View;

import app.session.SessionManager;
import com.zalvolio.rhymersblock.Activities.ImageActivity;

public class ImageClickListener implements View.OnClickListener
{
    public final ProfileFragment fragment;

    public ImageClickListener(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        SessionManager sessionManager = SessionManager.INSTANCE;
        // Does nothing when the cached user has no profile image; otherwise the image is passed as
        // the "image" extra.
        if(sessionManager.getCachedUser().profilePicUrl!=null) {
            Intent intent = new Intent(fragment.e(), ImageActivity.class);
            intent.putExtra("image", sessionManager.getCachedUser().profilePicUrl);
            fragment.startActivity(intent);
        }
    }
}
