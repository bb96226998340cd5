package app.ui.lists;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashSet;

/**
 * Handles the markPromotedContentViewed result for one batch of promotion ids.
 */
public class PromotionCallback implements FunctionCallback<Object> {

    public final PromotedNotesAdapter owner;
    public final HashSet promotionIds;

    public PromotionCallback(PromotedNotesAdapter owner, HashSet promotionIds) {

        this.owner = owner;
        this.promotionIds = promotionIds;
    }

    @Override
    public void done(Object object, ParseException e) {


        //promotion views updated? if yes remove
        if (e == null) {
            // On failure the ids stay queued, so the next timer run sends them again.
            owner.viewedPromotionIds.removeAll(promotionIds);
        }

        //set view count update in progress to false
        owner.viewUpdateInProgress = false;
    }
}
