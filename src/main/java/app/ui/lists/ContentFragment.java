package app.ui.lists;

public class ContentFragment extends androidx.fragment.app.r_2 {

    /**
     * Only forwards the k_2 argument to the r_2 constructor.
     */
    public ContentFragment(androidx.fragment.app.k_2 fm) {
        super(fm);
    }
}
