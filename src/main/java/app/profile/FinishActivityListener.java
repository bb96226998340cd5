package app.profile;

import android.view.View;

/**
 * Calls finish() on fragment.getActivity(); ProfileFragment attaches it to its back button.
 */
public class FinishActivityListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    public FinishActivityListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Сработает при клике на View
     *
     * @param v View на который мы вызвали клик слушателя
     */
    @Override
    public void onClick(View v) {
        this.fragment.getActivity().finish();
    }
}
